// Working replacement of AndBase's AbFileUtil (com.ab.util) for this app: the folder of AbImageLoader's downloaded images.
package com.ab.util;

import android.content.Context;

import java.io.File;

public class AbFileUtil {

	private static volatile File downloadDir;

	/** 图片下载目录 (应用缓存目录下), 随最近的 context 更新 */
	public static File getDownloadDir(Context context) {
		Context app = context == null ? null : context.getApplicationContext();
		if (app != null) downloadDir = new File(app.getCacheDir(), "ab_download");
		return downloadDir;
	}

	/** 清空图片下载目录 */
	public static void clearDownloadFile() {
		File[] files = downloadDir == null ? null : downloadDir.listFiles();
		if (files == null) return;
		for (File f : files) {
			f.delete();
		}
	}
}
