// Stand-in for the payment SDK's start, which is not rebuilt here: it logs the call.
package com.LCSDK;

import android.app.Activity;
import android.util.Log;

public class GameUtils {
	public static void init(Activity activity) {
		Log.i("LCSDK", "GameUtils.init");
	}
}
