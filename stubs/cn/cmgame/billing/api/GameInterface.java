// Stand-in for the China Mobile billing SDK's exit, which is not rebuilt here: the player has
// already confirmed in the game's own dialog, so exit confirms.
package cn.cmgame.billing.api;

import android.app.Activity;

public class GameInterface {
	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public static void exit(Activity activity, GameExitCallback callback) {
		callback.onConfirmExit();
	}
}
