/*
 * Holds integer error codes as constants; the private constructor prevents instantiation.
 */
package com.fenmefen.android.http.error;

public class APICode {
	public static final int TEL_EXIST = 40201;
	public static final int IDCARD_EXIST = 40202;

	private APICode() {
	}
}
