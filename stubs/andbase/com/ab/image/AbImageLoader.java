// Working replacement of AndBase's AbImageLoader (com.ab.image) for this app: downloads an image in the
// background (kept in AbFileUtil's download folder) and shows it in an ImageView.
package com.ab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ab.util.AbFileUtil;
import com.ab.util.AbMd5;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AbImageLoader {

	private static AbImageLoader instance;
	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AbImageLoader");
			t.setDaemon(true);
			return t;
		}
	});
	/** 每个 ImageView 最后要显示的 url (只在主线程读写), 列表复用的视图只显示最新的那张 */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	public static synchronized AbImageLoader getInstance(Context context) {
		if (instance == null) instance = new AbImageLoader();
		AbFileUtil.getDownloadDir(context);
		return instance;
	}

	/** 下载并显示; url 为空时视图不变 */
	public void display(final ImageView view, final String url) {
		if (view == null || url == null || url.trim().length() == 0) return;
		wanted.put(view, url);
		final File folder = AbFileUtil.getDownloadDir(null);
		final Handler main = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(folder, url);
				if (bitmap == null) return;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(wanted.get(view))) {
							wanted.remove(view);
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(File folder, String url) {
		File file = null;
		try {
			if (folder == null) folder = new File(System.getProperty("java.io.tmpdir"), "ab_download");
			folder.mkdirs();
			file = new File(folder, AbMd5.MD5(url));
			if (!file.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				if (conn.getResponseCode() / 100 != 2) return null;
				File tmp = new File(folder, file.getName() + ".part");
				InputStream in = conn.getInputStream();
				Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
				in.close();
				tmp.renameTo(file);
			}
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			if (file != null) file.delete();
			return null;
		}
	}
}
