/*
 * A checked exception, so parsers can throw it and LeJsHttp can return it as a result.
 */
package com.lecloud.entity.event;

/**
 * A failure of the play chain: its code (102 for the CDE, or the code that the server answered),
 * its message, and the code that the CDE reported.
 */
public class PlayError extends Exception {
	private final int code;
	/**
	 * Stays null unless setErrorCode is called.
	 */
	private String errorCode;

	public PlayError(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
