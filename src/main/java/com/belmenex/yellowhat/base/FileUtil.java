/*
 * Helpers for photo handling and stream copying. readPictureDegree maps a photo's Exif orientation
 * to a clockwise angle that rotaingImageView then applies to the decoded bitmap. copy moves bytes
 * between streams for HttpClient's upload and reply reading.
 */
package com.belmenex.yellowhat.base;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片与文件工具
 */
public class FileUtil {

	/** 读取照片 Exif 中的方向，返回需要旋转的角度（0、90、180、270） */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				// Any other orientation, including flipped ones and a missing tag, counts as no
				// rotation.
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file is treated as upright rather than failing the caller.
			return 0;
		}
	}

	/** 按角度顺时针旋转图片，返回新图片 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// For 90 or 270 degrees the result has width and height swapped, so a 400x300 bitmap
		// becomes 300x400.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 把 in 的内容全部写到 out，两个流都不关闭 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			// Writes only the len bytes just read, since the last chunk usually fills buf only
			// partly.
			out.write(buf, 0, len);
		}
	}
}
