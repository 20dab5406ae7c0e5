// Stand-in for the image loader of the HTTP library: loads an http(s) url (kept in a disk cache folder)
// or a local file into an ImageView, decoding off the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;

public class BitmapUtils {
	private final File diskCacheDir;
	private final LruCache<String, Bitmap> memoryCache;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private int poolSize = 3;
	private ExecutorService pool = HttpUtils.newPool(poolSize);

	public BitmapUtils(Context context, String diskCacheDir, float memoryCachePercent) {
		this.diskCacheDir = new File(diskCacheDir);
		memoryCache = new LruCache<String, Bitmap>(Math.max(1, (int) (Runtime.getRuntime().maxMemory() * memoryCachePercent))) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	public void configThreadPoolSize(int size) {
		if (size != poolSize) {
			pool.shutdown();
			poolSize = size;
			pool = HttpUtils.newPool(size);
		}
	}

	public void display(final ImageView view, final String uri) {
		if (TextUtils.isEmpty(uri)) {
			return;
		}
		final Bitmap.Config config = bitmapConfig;
		pool.execute(() -> {
			Bitmap bitmap = memoryCache.get(uri);
			if (bitmap == null) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = config;
					// The file is decoded at its full size, never scaled down to fit the
					// ImageView, unlike the library, which samples large images down.
					bitmap = BitmapFactory.decodeFile(file(uri).getPath(), options);
				} catch (Exception e) {
					Log.w("BitmapUtils", "cannot load " + uri, e);
				}
				if (bitmap == null) {
					return;
				}
				memoryCache.put(uri, bitmap);
			}
			final Bitmap result = bitmap;
			new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(result));
		});
	}

	private File file(String uri) throws Exception {
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			return new File(uri);
		}
		byte[] md5 = MessageDigest.getInstance("MD5").digest(uri.getBytes(StandardCharsets.UTF_8));
		File file = new File(diskCacheDir, String.format("%032x", new BigInteger(1, md5)));
		if (!file.exists()) {
			diskCacheDir.mkdirs();
			File part = new File(file.getPath() + ".tmp");
			HttpURLConnection c = (HttpURLConnection) new URL(uri).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(15000);
			try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part)) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1; ) {
					out.write(buf, 0, n);
				}
			} finally {
				c.disconnect();
			}
			part.renameTo(file);
		}
		return file;
	}
}
