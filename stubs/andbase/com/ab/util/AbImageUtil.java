// Working replacement of AndBase's AbImageUtil (com.ab.util) for this app: decodes image files, scaled down when asked.
package com.ab.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class AbImageUtil {

	/** 解码文件; 失败时为 null */
	public static Bitmap getBitmap(File file) {
		return BitmapFactory.decodeFile(file.getPath());
	}

	/** 解码文件并等比缩小到不超过 maxWidth x maxHeight; 失败时为 null */
	public static Bitmap getScaleBitmap(File file, int maxWidth, int maxHeight) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), o);
		o.inJustDecodeBounds = false;
		if (o.outWidth <= 0 || o.outHeight <= 0) return null;
		// 按 2 的幂取样, 取样后仍不小于目标尺寸
		float fit = Math.min(maxWidth / (float) o.outWidth, maxHeight / (float) o.outHeight);
		o.inSampleSize = 1;
		while (1f / (o.inSampleSize * 2) >= fit) {
			o.inSampleSize *= 2;
		}
		Bitmap b = BitmapFactory.decodeFile(file.getPath(), o);
		if (b == null) return null;
		float scale = Math.min(1f, Math.min(maxWidth / (float) b.getWidth(), maxHeight / (float) b.getHeight()));
		if (scale >= 1f) return b;
		return Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * scale)),
				Math.max(1, Math.round(b.getHeight() * scale)), true);
	}
}
