// Stand-in for the HTTP library's answer holder: the body (String) or the saved file (File).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
