// Stand-in for the billing SDK's start, which is not rebuilt here: it logs the call.
package com.JiFei;

import android.app.Activity;
import android.util.Log;

public class SDKControler {
	public static void onCreate(Activity activity) {
		Log.i("JiFei", "SDKControler.onCreate");
	}
}
