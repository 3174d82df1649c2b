/*
 * Wraps the billing service for one context. startSetup binds it, and once it connects stores the
 * service and reports whether in-app items are supported; every later call uses that stored
 * service without a null check, so setup must have connected first. A purchase runs in two halves:
 * launchPurchaseFlow opens the store screen and remembers the request code and listener, then
 * handleActivityResult, fed from the activity's onActivityResult, reads the answer. Consume and
 * inventory calls run on the caller's thread and post only the listener callback through a
 * Handler. dispose unbinds.
 */
package com.pay.google.util;

import android.app.*;
import android.content.*;
import android.content.IntentSender.SendIntentException;
import android.os.*;

import com.pay.google.billing.IInAppBillingService;

import crazy.kt.tools.Tools;

import org.json.JSONException;

// Google Play billing (API 3) for the game
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * Any nonzero code makes IabResult.isFailure true, so listeners see this exactly as they see a
	 * store error.
	 */
	public static final int IABHELPER_ERROR = -1000; // the helper's own failures

	boolean mDebugLog;
	Context mContext;
	/**
	 * Set in onServiceConnected and cleared on disconnect or dispose; it is null until the bind
	 * completes.
	 */
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * This and mPurchaseListener come from the last launchPurchaseFlow, so a second launch before
	 * the first answer replaces both.
	 */
	int mRequestCode;
	OnIabPurchaseFinishedListener mPurchaseListener;

	// no signature check: the key goes unused
	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public IInAppBillingService getService() {
		return mService;
	}

	// Binds the billing service and asks if it sells in-app items
	public void startSetup(OnIabSetupFinishedListener listener) {
		if (mDebugLog) Tools.Log("IabHelper", "Starting in-app billing setup.");
		// Android delivers these callbacks later on the main thread, so the setup listener runs
		// from onServiceConnected and not from startSetup, except when binding fails at once.
		mServiceConn = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					// A RemoteException becomes IABHELPER_ERROR, so the listener is still called
					// exactly once per connection.
					response = mService.isBillingSupported(3, mContext.getPackageName(), "inapp");
				} catch (RemoteException e) {
					response = IABHELPER_ERROR;
				}
				listener.onIabSetupFinished(new IabResult(response, "Billing v3 support"));
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// When the bind fails, mServiceConn is cleared so that dispose never unbinds a connection
		// that was not made, and the listener gets code 3 right away.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(3 /* billing unavailable */, "No billing service on device."));
		}
	}

	public void dispose() {
		if (mServiceConn != null) mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
	}

	// Opens the store's purchase screen; its answer comes back through handleActivityResult
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		int response;
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, "inapp", "");
			response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// The listener is not called here on success; the screen's answer arrives with
				// this requestCode in onActivityResult, and the return skips the failure report
				// below.
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
		} catch (RemoteException | SendIntentException e) {
			response = IABHELPER_ERROR;
		}
		// Reached on a nonzero store code or an exception. For example, PlayStore answers 4 for an
		// unknown sku, giving "Unable to buy item x (response: 4)".
		listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
	}

	// Hands the purchase flow's result to its listener; false for another request code
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// False lets the caller hand the result on to other handlers.
		if (requestCode != mRequestCode || mPurchaseListener == null) return false;
		Purchase purchase = null;
		// RESULT_CANCELED gives 1, and RESULT_OK without data gives IABHELPER_ERROR; otherwise the
		// RESPONSE_CODE extra is used, counting as 0 when it is absent. A paid PlayStore flow
		// sends RESULT_OK with code 0, so the data is parsed.
		int response = resultCode != Activity.RESULT_OK ? 1 /* user canceled */
				: data == null ? IABHELPER_ERROR : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		if (response == BILLING_RESPONSE_RESULT_OK) {
			try {
				// A malformed or absent INAPP_PURCHASE_DATA, caught below, turns the OK into
				// IABHELPER_ERROR and leaves the purchase null.
				purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
			} catch (JSONException | NullPointerException e) {
				response = IABHELPER_ERROR;
			}
		}
		mPurchaseListener.onIabPurchaseFinished(new IabResult(response, "Purchase"), purchase);
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		int response;
		try {
			// This runs synchronously despite the name. new Handler() needs a Looper on the
			// calling thread, and the callback runs only after the current message, which is why
			// tests idle the main looper.
			response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
		} catch (RemoteException e) {
			response = IABHELPER_ERROR;
		}
		IabResult result = new IabResult(response, "Consume of sku " + purchase.getSku());
		new Handler().post(() -> listener.onConsumeFinished(purchase, result));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inv = new Inventory();
		int response;
		try {
			Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), "inapp", null);
			response = ownedItems.getInt("RESPONSE_CODE");
			if (response == BILLING_RESPONSE_RESULT_OK) {
				// Entries are keyed by sku, so a later purchase of the same sku replaces an
				// earlier one.
				for (String purchaseData : ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
					Purchase purchase = new Purchase(purchaseData);
					inv.mPurchaseMap.put(purchase.getSku(), purchase);
				}
			}
		} catch (RemoteException | JSONException e) {
			// A bad entry fails the whole result, though purchases parsed before it stay in inv.
			response = IABHELPER_ERROR;
		}
		IabResult result = new IabResult(response, "Inventory refresh");
		new Handler().post(() -> listener.onQueryInventoryFinished(result, inv));
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}
}
