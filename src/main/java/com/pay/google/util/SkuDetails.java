/*
 * Reads productId and price from one DETAILS_LIST entry; the price stays the store's string, and a
 * missing field throws JSONException.
 */
package com.pay.google.util;

import org.json.JSONException;
import org.json.JSONObject;

// One product of the store's getSkuDetails answer
public class SkuDetails {
	String mSku, mPrice;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.getString("productId");
		mPrice = o.getString("price");
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}
}
