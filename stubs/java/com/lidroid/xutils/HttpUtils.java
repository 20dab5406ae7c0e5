// Stand-in for the HTTP library's client: requests and downloads on HttpURLConnection in a thread pool,
// callbacks posted to the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private int timeout = 15000;
	/**
	 * Stays 0 until configCurrentHttpCacheExpiry is called, so by default no GET answer is reused.
	 * The library instead caches GET answers for a default period.
	 */
	private long cacheExpiry;
	private int poolSize = 3;
	private ExecutorService pool = newPool(poolSize);
	private final Map<String, Map.Entry<Long, String>> cache = new ConcurrentHashMap<>();

	public HttpUtils() {
	}

	public HttpUtils(int timeoutMs) {
		timeout = timeoutMs;
	}

	static ExecutorService newPool(int size) {
		return Executors.newFixedThreadPool(size, r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		});
	}

	public void configTimeout(int timeoutMs) {
		timeout = timeoutMs;
	}

	public void configRequestThreadPoolSize(int size) {
		if (size != poolSize) {
			pool.shutdown();
			poolSize = size;
			pool = newPool(size);
		}
	}

	/** A GET answer body is reused for this many ms for the same url. */
	public void configCurrentHttpCacheExpiry(long ms) {
		cacheExpiry = ms;
	}

	public HttpHandler send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		return new Task(method, url, null, callBack);
	}

	public HttpHandler download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
		return download(url, target, autoResume, false, callBack);
	}

	/** The file is always fetched whole (a resume starts it over); autoRename is not supported. */
	public HttpHandler download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		return new Task(HttpRequest.HttpMethod.GET, url, target, callBack);
	}

	private final class Task extends HttpHandler implements Runnable {
		private final HttpRequest.HttpMethod method;
		private final String url;
		private final String target;
		private final RequestCallBack<Object> callBack;
		private volatile int run;

		@SuppressWarnings("unchecked")
		Task(HttpRequest.HttpMethod method, String url, String target, RequestCallBack<?> callBack) {
			this.method = method;
			this.url = url;
			this.target = target;
			this.callBack = (RequestCallBack<Object>) callBack;
			pool.execute(this);
		}

		@Override
		public void resume() {
			if (isPaused() || isCancelled()) {
				super.resume();
				run++;
				pool.execute(this);
			}
		}

		private boolean stopped(int r) {
			return isPaused() || isCancelled() || r != run;
		}

		private void post(final int r, final Runnable action) {
			if (callBack != null) {
				new Handler(Looper.getMainLooper()).post(() -> {
					if (!stopped(r)) {
						action.run();
					}
				});
			}
		}

		@Override
		public void run() {
			final int r = run;
			post(r, () -> callBack.onStart());
			boolean useCache = target == null && method == HttpRequest.HttpMethod.GET && cacheExpiry > 0;
			Map.Entry<Long, String> hit = useCache ? cache.get(url) : null;
			if (hit != null && System.currentTimeMillis() - hit.getKey() < cacheExpiry) {
				post(r, () -> callBack.onSuccess(new ResponseInfo<Object>(hit.getValue())));
				return;
			}
			HttpURLConnection c = null;
			try {
				c = (HttpURLConnection) new URL(url).openConnection();
				c.setConnectTimeout(timeout);
				c.setReadTimeout(timeout);
				c.setRequestMethod(method.name());
				int code = c.getResponseCode();
				if (code >= 300) {
					final String msg = code + " " + c.getResponseMessage();
					post(r, () -> callBack.onFailure(new HttpException(code, msg), msg));
				} else if (target == null) {
					final String body;
					try (InputStream in = c.getInputStream()) {
						body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					}
					if (useCache) {
						cache.put(url, new AbstractMap.SimpleEntry<>(System.currentTimeMillis(), body));
					}
					post(r, () -> callBack.onSuccess(new ResponseInfo<Object>(body)));
				} else {
					save(r, c);
				}
			} catch (final IOException | RuntimeException e) {
				post(r, () -> callBack.onFailure(new HttpException(0, e.toString()), e.getClass().getName()));
			} finally {
				if (c != null) {
					c.disconnect();
				}
			}
		}

		private void save(int r, HttpURLConnection c) throws IOException {
			final File file = new File(target);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			final long total = c.getContentLengthLong();
			long current = 0;
			long last = 0;
			try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1; ) {
					if (stopped(r)) {
						return;
					}
					out.write(buf, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (total > 0 && current < total && now - last >= 100) {
						last = now;
						final long cur = current;
						post(r, () -> callBack.onLoading(total, cur, false));
					}
				}
			}
			final long done = current;
			post(r, () -> callBack.onLoading(done, done, false));
			post(r, () -> callBack.onSuccess(new ResponseInfo<Object>(file)));
		}
	}
}
