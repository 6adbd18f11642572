// Stand-in for the payment SDK, which is not rebuilt here: every order is unpaid and answered
// through MainActivity.buyFaid, unless a test's own call to setPaid(true) makes it buySuccess.
package com.LCSDK;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.fendeno.MainActivity;

public class PaymentCtl {
	private static boolean paid;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void initFunction(Activity activity, Context context) {
		Log.i("LCSDK", "PaymentCtl.initFunction");
	}

	public static void order(String payCode) {
		Log.i("LCSDK", "PaymentCtl.order " + payCode);
		if (paid) {
			MainActivity.buySuccess();
		} else {
			MainActivity.buyFaid();
		}
	}
}
