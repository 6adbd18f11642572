// Stand-in for the Unity engine, which is not rebuilt here: each message to the game is logged
// under the tag "UnitySendMessage" as "object.method value", so that a run or a test can read it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static final String TAG = "UnitySendMessage";

	/**
	 * Unity would call this method on the named GameObject; this stub only logs.
	 */
	public static void UnitySendMessage(String object, String method, String value) {
		Log.i(TAG, object + "." + method + " " + value);
	}
}
