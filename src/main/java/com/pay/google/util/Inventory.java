/*
 * Holds owned purchases keyed by sku; IabHelper.queryInventoryAsync fills the package-private map.
 */
package com.pay.google.util;

import java.util.HashMap;

// The purchases that the user owns
public class Inventory {
	HashMap<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return mPurchaseMap.containsKey(sku);
	}
}
