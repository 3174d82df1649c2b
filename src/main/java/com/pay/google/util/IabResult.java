/*
 * Pairs a response code with a message that already names it. For example, IabResult(4, "Unable to
 * buy item x") prints "IabResult: Unable to buy item x (response: 4)". Only 0 counts as success.
 */
package com.pay.google.util;

// A billing call's outcome: the store's response code (or the helper's) and a message
public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message + " (response: " + response + ")";
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + mMessage;
	}
}
