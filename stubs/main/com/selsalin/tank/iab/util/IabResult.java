/* Stand-in for Google Play in-app billing (not rebuilt): the result of a billing call. */
package com.selsalin.tank.iab.util;

public class IabResult {
	static final int OK = 0;
	static final int NOT_PAID = 1;

	private final int response;
	private final String message;

	IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
