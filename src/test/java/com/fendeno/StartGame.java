/*
 * Runs MainActivity once with no assertions, so every logged call and every game message prints to
 * the console in order for reading by hand.
 */
package com.fendeno;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the game's activity as Android does, with Robolectric as the host, and prints its log. */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() {
		// This is set before the build, so the launch's own logs are printed too.
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
