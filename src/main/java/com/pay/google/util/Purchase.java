/*
 * Parses one purchase JSON string, keeping productId as the sku and purchaseToken for
 * consumePurchase. If either field is missing, the constructor throws JSONException; toString
 * shows the raw JSON.
 */
package com.pay.google.util;

import org.json.JSONException;
import org.json.JSONObject;

// A purchase as the store describes it in INAPP_PURCHASE_DATA
public class Purchase {
	String mSku, mToken, mOriginalJson;

	public Purchase(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.getString("productId");
		mToken = o.getString("purchaseToken");
		mOriginalJson = json;
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}
