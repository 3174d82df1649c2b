/*
 * Declares the Play billing service's Binder interface, version 3, which IabHelper always calls
 * with apiVersion 3. It covers the support check, product details, the buy intent, owned purchases
 * and consumption, and the Bundle answers carry a RESPONSE_CODE.
 */
package com.pay.google.billing;

import android.os.*;

// Google Play's in-app billing service, API version 3
public interface IInAppBillingService extends IInterface {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the object that a Stub attached under DESCRIPTOR in its constructor, which is
		 * how a bound PlayStore comes back here. A binder with no local interface under DESCRIPTOR
		 * yields null.
		 */
		public static IInAppBillingService asInterface(IBinder obj) {
			return obj == null ? null : (IInAppBillingService) obj.queryLocalInterface(DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
