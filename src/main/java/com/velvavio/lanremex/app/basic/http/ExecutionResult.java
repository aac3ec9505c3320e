/*
 * Holds the outcome of one request as a success flag and a server message, both fixed when the
 * object is built.
 */
package com.velvavio.lanremex.app.basic.http;

/** 一次请求的结果：是否成功及服务端返回的提示 */
public class ExecutionResult<T> {
	private boolean successed;
	private String message;

	public ExecutionResult(boolean successed, String message) {
		this.successed = successed;
		this.message = message;
	}

	public boolean isSuccessed() {
		return successed;
	}

	public String getMessage() {
		return message;
	}
}
