/*
 * Drives the activity under Robolectric against a bound PlayStore and checks GooglePay through its
 * effects: log lines captured by ShadowLog and the message of the latest AlertDialog. Each test
 * first clears the GooglePay singleton and installs a fresh store, so no billing state carries
 * over.
 */
package com.pay.google;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.android.vending.PlayStore;
import com.sanrenxing.letpiggomod.letpiggo;

import java.lang.reflect.Field;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
	PlayStore store;

	@Before
	public void newGame() throws Exception {
		Field instance = GooglePay.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null); // the singleton outlives a test
		store = PlayStore.install();
	}

	static GooglePay start() {
		// setup() runs onCreate, where _pay.init starts billing against the installed store.
		Robolectric.buildActivity(letpiggo.class).setup();
		return (GooglePay) GooglePay.getInstance();
	}

	static boolean logged(String text) {
		return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
	}

	static String lastMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void startSetsUpBillingAndQueriesOwnedItems() {
		start();
		assertTrue(logged("Setup successful."));
		assertTrue(logged("Query inventory was successful."));
		assertEquals("", lastMessage());
	}

	@Test
	public void withoutStoreSetupFailsAndNothingIsBought() {
		// declareActionUnbindable makes bindService return false, so startSetup reports code 3 at
		// once.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		GooglePay pay = start();
		assertTrue(lastMessage().startsWith("Error: Problem setting up in-app billing: "));
		pay.paymentWithProcuctID(1);
		store.answerPurchases(pay._activity);
		assertEquals("", lastMessage());
	}

	@Test
	public void pricesComeFromTheStore() {
		// getSkuDetails leaves out skus missing from the catalog, so this one gets no price, and
		// getPrice(2) is "".
		store.catalog.remove("com.sanrenxing.letpiggomod_cointhree");
		GooglePay pay = start();
		assertEquals(store.catalog.get("com.sanrenxing.letpiggomod_coinone"), pay.getPrice(0));
		assertEquals(store.catalog.get("com.sanrenxing.letpiggomod_cointwo"), pay.getPrice(1));
		assertEquals("", pay.getPrice(2));
		assertEquals(store.catalog.get("com.sanrenxing.letpiggomod_coinfour"), pay.getPrice(3));
	}

	@Test
	public void paidCoinPackIsConsumedAndUnpaidIsRefused() {
		GooglePay pay = start();
		pay.paymentWithProcuctID(1);
		// While unpaid, the store answers RESULT_CANCELED, which handleActivityResult turns into
		// code 1 and an error dialog.
		store.answerPurchases(pay._activity);
		assertTrue(lastMessage().startsWith("Error: Error purchasing: "));
		store.paid = true;
		pay.paymentWithProcuctID(1);
		// When paid, the token is owned, the purchase parses, and consumePurchase removes it,
		// which gives response 0 and an empty owned map.
		store.answerPurchases(pay._activity);
		assertTrue(logged("Consume of sku com.sanrenxing.letpiggomod_coinone (response: 0)"));
		assertTrue(store.owned.isEmpty());
	}

	@Test
	public void closingUnbindsTheStore() {
		Robolectric.buildActivity(letpiggo.class).setup().destroy();
		// destroy reaches _pay.onDestroy; exactly one unbound connection shows that the connection
		// made at setup was released.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}
}
