// Stand-in for the HTTP library's request handle: pause/cancel stop the transfer, resume starts it again.
package com.lidroid.xutils.http;

public class HttpHandler {
	private volatile boolean paused;
	private volatile boolean cancelled;

	public void pause() {
		paused = true;
	}

	public void cancel() {
		cancelled = true;
	}

	public void resume() {
		paused = false;
		cancelled = false;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
