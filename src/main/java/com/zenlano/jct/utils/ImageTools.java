/*
 * Loads image files as reduced Bitmaps and saves Bitmaps as JPEG files. Both loaders decode twice:
 * a bounds-only pass reads the stored size, then a real decode uses a power-of-two sample size
 * chosen from that size. getDensity reads the screen density through HBApplication.application.
 */
package com.zenlano.jct.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenlano.sdk.init.HBApplication;

/**
 * 图片工具
 */
public class ImageTools {

	/**
	 * 屏幕密度
	 */
	public static float getDensity() {
		return HBApplication.application.getResources().getDisplayMetrics().density;
	}

	/**
	 * 按目标宽高缩小采样读取图片文件；读不出时返回 null
	 */
	public static Bitmap bitmapFromPath(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample while the next halving still covers both targets. For example,
		// 4000x3000 with a 1000x700 target stops at 4, giving 1000x750. A zero or negative target
		// keeps the full size.
		while (width > 0 && height > 0 && options.outWidth / (sampleSize * 2) >= width
				&& options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 读取要上传的照片，缩小到长边不超过800、短边不超过480左右；读不出时返回 null
	 */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int shortSide = Math.min(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// Example: 3264x2448 needs 8, because at 4 the long side is still 816, so the result is
		// 408x306.
		while (longSide / sampleSize > 800 || shortSide / sampleSize > 480) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 以 JPEG 保存到 CanmlTools.AppConfig.APPFILEPASS + name + ".jpg"
	 */
	public static boolean saveBitmap2file(Bitmap bitmap, String name) {
		File dir = new File(CanmlTools.AppConfig.APPFILEPASS);
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, name + ".jpg"));
			// Quality 80; an existing file with that name is overwritten.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
