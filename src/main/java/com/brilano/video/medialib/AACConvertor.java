/*
 * Converts media to AAC through Mp4Convertor's seven-argument convert; each overload fills in
 * defaults.
 */
package com.brilano.video.medialib;

public class AACConvertor extends Mp4Convertor {

	public AACConvertor() {

	}

	public AACConvertor(Callback cb) {
		super(cb);
	}

	@Override
	public int convert(String inPath, String outPath) {
		// Without a range, -1 goes in for both start and duration, and progress reporting is on
		// only when a callback is set.
		return convert(inPath, outPath, 0, -1, -1, 0, callback != null);
	}

	@Override
	public int convert(String inPath, String outPath, double ss, double duration) {
		return convert(inPath, outPath, 0, ss, duration, 0, callback != null);
	}

	public int convert(String inPath, String outPath, int mode, double ss, double duration) {
		return convert(inPath, outPath, mode, ss, duration, 0, callback != null);
	}

}
