/*
 * Ties the shared GooglePay object to the activity's lifecycle: init on create, forwarding
 * activity results so purchase flows can finish, and teardown on destroy, which the tests show
 * unbinds the billing service.
 */
package com.sanrenxing.letpiggomod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pay.google.GooglePay;

// The game's activity: starts in-app billing and hands it the purchase results and the close
public class letpiggo extends Activity {
	/**
	 * Taken when the activity is constructed, so every letpiggo shares one GooglePay until its
	 * static _instance is cleared, as GooglePayTest does.
	 */
	GooglePay _pay = (GooglePay) GooglePay.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_pay.init(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (_pay.onActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		_pay.onDestroy();
		super.onDestroy();
	}
}
