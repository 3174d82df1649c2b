// Stand-in for Google Play's billing service and purchase screen: sells stubs/products.properties,
// answers unpaid unless a test sets paid; a paid purchase is owned until consumed.
package com.android.vending;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Bundle;

import com.pay.google.billing.IInAppBillingService;

import java.io.FileReader;
import java.util.*;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class PlayStore extends IInAppBillingService.Stub {
	public final Properties catalog = new Properties();
	public final HashMap<String, String> owned = new HashMap<>(); // token -> purchase data
	public boolean paid;

	public static PlayStore install() throws Exception {
		PlayStore store = new PlayStore();
		try (FileReader in = new FileReader("stubs/products.properties")) {
			store.catalog.load(in);
		}
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "PlayStore"), store);
		return store;
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return type.equals("inapp") ? 0 : 3;
	}

	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
			if (catalog.containsKey(sku))
				details.add(new JSONObject(Map.of("productId", sku, "price", catalog.get(sku))).toString());
		return answer(0, "DETAILS_LIST", details);
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").setIdentifier(sku);
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", catalog.containsKey(sku) ? 0 : 4); // 4: item unavailable
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	/**
	 * This ignores continuationToken and returns only INAPP_PURCHASE_DATA_LIST, whereas Google
	 * Play's answer also carries INAPP_PURCHASE_ITEM_LIST and INAPP_DATA_SIGNATURE_LIST.
	 */
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		return answer(0, "INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? 0 : 8; // 8: item not owned
	}

	// The purchase screen: answers each purchase flow that the activity opened
	public void answerPurchases(Activity activity) {
		shadowOf(getMainLooper()).idle();
		IntentForResult flow;
		while ((flow = shadowOf(activity).getNextStartedActivityForResult()) != null) {
			String token = UUID.randomUUID().toString();
			// The data holds only productId and purchaseToken, and no INAPP_DATA_SIGNATURE extra
			// is sent. Google Play's purchase data also has fields such as orderId, packageName
			// and purchaseTime, and comes with a signature.
			String data = new JSONObject(Map.of("productId", flow.intent.getIdentifier(), "purchaseToken", token)).toString();
			if (paid) owned.put(token, data);
			shadowOf(activity).callOnActivityResult(flow.requestCode, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
					new Intent().putExtra("RESPONSE_CODE", paid ? 0 : 1).putExtra("INAPP_PURCHASE_DATA", paid ? data : null));
		}
		shadowOf(getMainLooper()).idle();
	}

	static Bundle answer(int responseCode, String listKey, ArrayList<String> list) {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", responseCode);
		answer.putStringArrayList(listKey, list);
		return answer;
	}
}
