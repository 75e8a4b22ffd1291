package com.brilano.video.medialib;

public class AudioGluer {
    static {
        System.loadLibrary("zenffmpeg");
        System.loadLibrary("mediaapi");
    }

    /**
     * Glue the inputs and output the result to path.
     * Inputs with audio are first converted to temporary m4a files.
     *
     * @param audios audio inputs.
     * @return a negative code if a conversion failed, else the result of glue.
     */
    public int convertAndGlue(final String output, final String[] audios) {
        // Temporary files sit next to each input with ".glue.tmp.m4a" appended; they are not
        // deleted here.
        String[] actualAudios = new String[audios.length];
        for (int i = 0; i < audios.length; i++) {
            MediaApi api = new MediaApi();
            // Only inputs with audio are converted; other inputs are passed to glue unchanged.
            if (api.getMediaInfo(audios[i]).hasAudio()) {
                actualAudios[i] = audios[i] + ".glue.tmp.m4a";
                Mp4Convertor convertor = new Mp4Convertor();
                int ret = convertor.convert(audios[i], actualAudios[i]);
                // The first failed conversion stops the loop, so later inputs are not processed
                // and earlier temporary files are kept.
                if (ret < 0) {
                    return ret;
                }
            } else {
                actualAudios[i] = audios[i];
            }
        }
        return glue(output, actualAudios);
    }

    /**
     *
     * @param output the output path.
     * @param audios audio inputs.
     */
    public native int glue(String output, String[] audios);

}
