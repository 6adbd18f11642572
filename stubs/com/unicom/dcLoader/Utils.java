// Stand-in for the China Unicom billing SDK, which is not rebuilt here: a command answers its
// listener with result "2" (failed), or "1" once a test's own call to setPaid(true) says paid.
package com.unicom.dcLoader;

import android.app.Activity;
import android.util.Log;

public class Utils {
	public interface UnipayCommandResultListener {
		void CommandResult(String ret);
	}

	private static final Utils INSTANCE = new Utils();
	private boolean paid;

	public static Utils getInstances() {
		return INSTANCE;
	}

	public void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void customCommand(Activity activity, String command, UnipayCommandResultListener listener) {
		Log.i("Unipay", "customCommand " + command);
		listener.CommandResult("{\"result\":\"" + (paid ? "1" : "2") + "\"}");
	}
}
