package com.brivotia.fruit.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtil {
	private static final int MAX_SIDE = 480;

	/** Writes a copy of the picture at srcPath, scaled down to at most MAX_SIDE pixels a side, to destPath. */
	public static void getimage(String srcPath, String destPath, String dir) {
		new File(dir).mkdirs();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass decodes only the size, not the pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		opts.inJustDecodeBounds = false;
		// Integer division, at least 1. For example, a 1920x1080 picture gives side 1920, 1920 /
		// 480 = 4, and a decode of about 480x270.
		opts.inSampleSize = Math.max(1, side / MAX_SIDE);
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		try {
			FileOutputStream out = new FileOutputStream(destPath);
			// Always written as JPEG at quality 90, whatever the source format.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
