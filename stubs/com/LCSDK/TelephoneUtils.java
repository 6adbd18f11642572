// Replacement for the payment SDK's SIM reader: the SIM state and carrier from TelephonyManager.
package com.LCSDK;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class TelephoneUtils {
	private static final List<String> MOBILE = Arrays.asList("46000", "46002", "46004", "46007", "46008");
	private static final List<String> UNICOM = Arrays.asList("46001", "46006", "46009");
	private static final List<String> TELECOM = Arrays.asList("46003", "46005", "46011");

	public static boolean getSimUsable(Activity activity) {
		return manager(activity).getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/** 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 anything else. */
	public static int getProvidersType(Activity activity) {
		TelephonyManager tm = manager(activity);
		String operator = tm.getSimOperator();
		if (TextUtils.isEmpty(operator)) {
			String imsi = tm.getSubscriberId();
			operator = imsi == null || imsi.length() < 5 ? "" : imsi.substring(0, 5);
		}
		if (MOBILE.contains(operator)) {
			return 1;
		}
		if (UNICOM.contains(operator)) {
			return 2;
		}
		return TELECOM.contains(operator) ? 3 : 0;
	}

	private static TelephonyManager manager(Activity activity) {
		return (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
