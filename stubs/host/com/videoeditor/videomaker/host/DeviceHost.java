// Sets up, under Robolectric, what a device gives the app: mounted external storage that holds the
// public folders, the music API server (MusicApiServer) at the address the music_api_host setting
// names, the media index (MediaIndexProvider), media info for MediaPlayer from ffprobe, a back and a
// front camera (Robolectric's camera parameters list the preview sizes 320x240 and 640x480), and a
// BitmapFactory that decodes no bitmap from data that is no image. The start runner and the tests
// call setUp() once the application exists, before any screen opens.
package com.videoeditor.videomaker.host;

import android.app.Application;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.prirovik.music.client.AppConfig;
import com.videoeditor.videomaker.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DeviceHost {

  public static MusicApiServer musicServer;

  public static void setUp() throws IOException, InterruptedException {
    Application app = RuntimeEnvironment.getApplication();
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // As on a device, external storage holds the public folders (DCIM, Music).
    ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
    // Each setup is a new device, whose app reads its file provider's roots anew.
    ReflectionHelpers.<Map<String, ?>>getStaticField(FileProvider.class, "sCache").clear();
    // As on a device, data that is no image (a video, say) decodes to no bitmap.
    ShadowBitmapFactory.setAllowInvalidImageData(false);

    String host = app.getString(R.string.music_api_host);
    musicServer = MusicApiServer.start(Uri.parse(host).getPort());
    if (!musicServer.getAddress().equals(host)) {
      // Another run on this machine holds the port: point the app at this run's server, as
      // MainApplication would with the setting.
      AppConfig.init(app, null, musicServer.getAddress(), app.getPackageName(), null, false);
    }

    Robolectric.setupContentProvider(MediaIndexProvider.class, MediaStore.AUTHORITY);

    ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
      Map<String, String> info = probe(new File((String) ReflectionHelpers.getField(dataSource, "dataSource")));
      return info == null ? null : new ShadowMediaPlayer.MediaInfo((int) (Double.parseDouble(info.get("duration")) * 1000), 0);
    });

    for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
      Camera.CameraInfo camera = new Camera.CameraInfo();
      camera.facing = facing;
      // Every device here has one back camera mounted at 90 degrees and one front camera at 270; a
      // real device reports its own cameras and angles.
      camera.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
      ShadowCamera.addCameraInfo(facing, camera);
    }
  }

  /**
   * What ffprobe tells of a media file: "duration" in seconds, "audio" and/or "video" for its
   * stream types (an attached picture, such as an mp3's cover art, is no video stream),
   * "TAG:title" and the like; null when it is not a media file.
   */
  static Map<String, String> probe(File file) {
    try {
      Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
          "format=duration:format_tags=title,artist:stream=codec_type:stream_disposition=attached_pic",
          "-of", "default=nw=1", file.getPath()).start();
      String output = new String(process.getInputStream().readAllBytes());
      if (process.waitFor() != 0) {
        return null;
      }
      Map<String, String> info = new HashMap<>();
      String streamType = null;
      for (String line : output.split("\n")) {
        int equals = line.indexOf('=');
        if (line.startsWith("codec_type=")) {
          streamType = line.substring(equals + 1);
        } else if (line.startsWith("DISPOSITION:attached_pic=")) {
          if (line.endsWith("=0")) {
            info.put(streamType, "");
          }
        } else if (equals > 0) {
          info.put(line.substring(0, equals), line.substring(equals + 1));
        }
      }
      return info.containsKey("duration") ? info : null;
    } catch (IOException | InterruptedException e) {
      return null;
    }
  }
}
