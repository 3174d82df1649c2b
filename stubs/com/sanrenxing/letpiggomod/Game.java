// Stand-in for the game engine and the device: starts letpiggo with PlayStore, prints the prices, buys
// product -Dproduct (default 1), prints the log and dialogs, and closes the activity.
package com.sanrenxing.letpiggomod;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;

import com.android.vending.PlayStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class Game {

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		PlayStore store = PlayStore.install();
		var game = Robolectric.buildActivity(letpiggo.class).setup();
		for (int i = 0; i < 4; i++)
			System.out.println("getPrice(" + i + ") = " + game.get()._pay.getPrice(i));
		game.get()._pay.paymentWithProcuctID(Integer.getInteger("product", 1));
		store.answerPurchases(game.get());
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage());
		game.destroy();
	}
}
