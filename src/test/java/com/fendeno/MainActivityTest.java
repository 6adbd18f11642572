/*
 * Robolectric tests that start MainActivity and check what it tells the game, the payment classes
 * and analytics. The payment and game classes report through android.util.Log, so most assertions
 * read ShadowLog. UnityPlayer's tag holds every message to the game as "object.method value", and
 * sent() drains the log so each check sees only what happened since its last call. Phone state is
 * set on the shadowed TelephonyManager before start(), and payment results follow the static paid
 * flags that the @After hook resets. Answers are checked only after idle() has advanced the paused
 * main looper.
 */
package com.fendeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.JiFei.Ed_Sdk;
import com.LCSDK.PaymentCtl;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Set by every start(), so a test that starts again drives the newest activity through it.
	 */
	private ActivityController<MainActivity> controller;

	/**
	 * The paid flags are static and can outlive a test, so both are cleared here; otherwise a test
	 * that sets one could leave later tests paid.
	 */
	@After
	public void notPaid() {
		PaymentCtl.setPaid(false);
		Utils.getInstances().setPaid(false);
	}

	/** Launches the activity as Android does and lets the payment SDK start 2 s later. */
	private MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return controller.get();
	}

	/**
	 * Robolectric's paused main looper runs posted work only when told to; advancing its clock 2 s
	 * runs everything due by then, delayed posts included.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * Messages logged under one tag since the last ShadowLog.clear(), oldest first.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** What reached the game since the last call. */
	private static List<String> sent() {
		List<String> messages = logs(UnityPlayer.TAG);
		// This clears every tag, not only the game's, so later logs() calls also start fresh.
		ShadowLog.clear();
		return messages;
	}

	/**
	 * Changes made here are seen by activities started afterwards and, as the phone-info test
	 * shows, by calls on a running one.
	 */
	private static ShadowTelephonyManager phone() {
		Context app = RuntimeEnvironment.getApplication();
		return shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
	}

	@Test
	public void startSendsPayVersionAndPlatformBySimAndCarrier() {
		// Case 1 is no usable SIM and code 46001, a Unicom code that TelephoneUtils maps to
		// provider 2. The game is expected to get PayVersionType 2 for the absent SIM and
		// PlatformType 2.
		phone().setSimState(TelephonyManager.SIM_STATE_ABSENT);
		phone().setSimOperator("46001");
		start();
		// This is read before sent() clears the log; both payment starts were logged during
		// start()'s idle.
		assertEquals(Arrays.asList("GameUtils.init", "PaymentCtl.initFunction"), logs("LCSDK"));
		List<String> sent = sent();
		assertTrue(sent.contains("PlatformSetting.SetPayVersionType 2"));
		assertTrue(sent.contains("PlatformSetting.SetPlatformType 2"));
		assertTrue(sent.contains("PlatformSetting.SetTelephoneNumber 4001234567"));
		assertTrue(sent.contains("PlatformSetting.SetChannelType 0"));

		// Case 2 has an empty operator, so TelephoneUtils takes the IMSI's first five digits,
		// 46003. That Telecom code gives provider 3, which the game receives as PlatformType 1.
		phone().setSimState(TelephonyManager.SIM_STATE_READY);
		phone().setSimOperator("");
		phone().setSubscriberId("460030912121001");
		start();
		sent = sent();
		assertTrue(sent.contains("PlatformSetting.SetPlatformType 1"));
		assertFalse(sent.contains("PlatformSetting.SetPayVersionType 2"));

		// Case 3 uses 46007, a Mobile code (provider 1), which is sent as PlatformType 0.
		phone().setSimOperator("46007");
		start();
		assertTrue(sent().contains("PlatformSetting.SetPlatformType 0"));

		// Case 4 uses 31026, which is in no list, so the provider is 0 and no PlatformType message
		// is sent at all.
		phone().setSimOperator("31026");
		start();
		assertFalse(String.join("\n", sent()).contains("SetPlatformType"));
	}

	@Test
	public void setUnitySendsTheAppConfig() {
		MainActivity activity = start();
		sent();
		// The expected list is exact, so any new, missing or reordered setting message fails the
		// test.
		activity.SetUnity();
		assertEquals(Arrays.asList(
				"PlatformSetting.SetShowMoreGame false",
				"PlatformSetting.SetShowAboutInfo true",
				"PlatformSetting.SetTelephoneNumber 4001234567",
				"PlatformSetting.SetChannelType 0",
				"PlatformSetting.SetPayVersionType 0",
				"PlatformSetting.SetPayVersionEnable true",
				"PlatformSetting.SetPlatformType 0",
				"PlatformSetting.SetABType 0"), sent());
	}

	@Test
	public void switchesAreTrueOnlyForOne() {
		start();
		sent();
		// Only the value 1 turns a switch on; 2, 0 and -1 all give false.
		MainActivity.setIsView(1);
		MainActivity.setIsView(2);
		MainActivity.setIsDrop(1);
		MainActivity.setIsDrop(0);
		MainActivity.setIsDropB(1);
		MainActivity.setIsDropB(-1);
		assertEquals(Arrays.asList(
				"PlatformSetting.SetPlayFingerGuideState true",
				"PlatformSetting.SetPlayFingerGuideState false",
				"PlatformSetting.SetATypeBagState true",
				"PlatformSetting.SetATypeBagState false",
				"PlatformSetting.SetBTypeBagState true",
				"PlatformSetting.SetBTypeBagState false"), sent());
	}

	@Test
	public void setIsDropCReadsEachSwitchFromItsBit() {
		start();
		sent();
		// 5 is binary 101, so bits 0 and 2 turn CTypeBagState and OpenTurnPlate on and every other
		// switch is false. Bits 8 and up are 0, so the button text is sent as 0.
		MainActivity.setIsDropC(5);
		assertEquals(Arrays.asList(
				"PlatformSetting.SetCTypeBagState true",
				"PlatformSetting.SetIsShowedMonthCardGift false",
				"PlatformSetting.SetOpenTurnPlate true",
				"PlatformSetting.SetOpenExchangeActivity false",
				"PlatformSetting.SetOpenSmashEgg false",
				"PlatformSetting.SetIsNewPlayerGiftState false",
				"PlatformSetting.SetIsShowComplainBtn false",
				"PlatformSetting.SetPayButtonText 0"), sent());
		// Each entry names the switch for one of the low eight bits; bit 5 is null because setting
		// it alone turns nothing on.
		String[] switches = {"SetCTypeBagState", "SetIsShowedMonthCardGift", "SetOpenTurnPlate",
				"SetOpenExchangeActivity", "SetOpenSmashEgg", null, "SetIsNewPlayerGiftState", "SetIsShowComplainBtn"};
		for (int bit = 0; bit < switches.length; bit++) {
			// With one bit set at a time, only the matching message may end in true.
			MainActivity.setIsDropC(1 << bit);
			List<String> on = new ArrayList<>();
			for (String message : sent()) {
				if (message.endsWith(" true")) {
					on.add(message);
				}
			}
			assertEquals(switches[bit] == null ? Arrays.asList() : Arrays.asList("PlatformSetting." + switches[bit] + " true"), on);
		}
		// Bits 8 and up pick the pay button text: codes 1, 2 and 3 (values 256, 512 and 768) map
		// to these entries in order. The text is always the last message sent.
		String[] texts = {"立即购买", "立即抢购", "立即领取"};
		for (int code = 1; code <= 3; code++) {
			MainActivity.setIsDropC(code << 8);
			List<String> sent = sent();
			assertEquals("PlatformSetting.SetPayButtonText " + texts[code - 1], sent.get(sent.size() - 1));
		}
	}

	@Test
	public void phoneInfoJsonHoldsThePhoneAndTheManifest() throws Exception {
		MainActivity activity = start();
		// These values are set after start, so GetPhoneInfoJsonData must read the phone on each
		// call.
		phone().setDeviceId("865000000000001");
		phone().setSubscriberId("460010000000001");
		JSONObject json = new JSONObject(activity.GetPhoneInfoJsonData());
		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		String mac = wifi.getConnectionInfo().getMacAddress();
		assertEquals(mac, json.getString("MAC"));
		assertEquals("865000000000001", json.getString("IMEI"));
		assertEquals("460010000000001", json.getString("IMSI"));
		// versionCode comes back as a string and channelid as a number.
		assertEquals("1", json.getString("versionCode"));
		assertEquals(1001, json.getInt("channelid"));

		// With no device id, the IMEI field falls back to the Wi-Fi MAC.
		phone().setDeviceId(null);
		assertEquals(mac, new JSONObject(activity.GetPhoneInfoJsonData()).getString("IMEI"));

		// Without the READ_PHONE_STATE permission, the method returns the plain string 404 instead
		// of JSON.
		phone().setReadPhoneStatePermission(false);
		assertEquals("404", activity.GetPhoneInfoJsonData());
	}

	@Test
	public void payAnswersTheCallerWithAToast() {
		MainActivity activity = start();
		sent();
		// PaymentCtl starts unpaid, so this order fails; idle() lets any posted answer run before
		// the checks.
		activity.Pay(3, "Shop", "OnPay");
		idle();
		assertEquals(Arrays.asList("Shop.OnPay Fail"), sent());
		assertEquals("获取失败", ShadowToast.getTextOfLatestToast());

		// With the flag set, the same call takes the success path, and the reply goes to the
		// object and method the caller named.
		PaymentCtl.setPaid(true);
		activity.Pay(3, "Shop", "OnPay");
		idle();
		assertEquals(Arrays.asList("Shop.OnPay Success"), sent());
		assertEquals("获取成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void monthCardAnswersByTheUnicomResult() {
		MainActivity activity = start();
		sent();
		// Code 16 is answered by the Unicom Utils flag, not by PaymentCtl: result 2 gives Fail,
		// and 1 after setPaid gives Success.
		activity.Pay(16, "Shop", "OnMonthCard");
		idle();
		assertEquals(Arrays.asList("Shop.OnMonthCard Fail"), sent());

		Utils.getInstances().setPaid(true);
		activity.Pay(16, "Shop", "OnMonthCard");
		idle();
		assertEquals(Arrays.asList("Shop.OnMonthCard Success"), sent());
	}

	@Test
	public void giftVersionIsTwoOfflineAndMappedOnline() {
		start();
		sent();
		// When online, the expected types map the second argument as 0→1, 1→0, 3→3 and 7→2.
		MainActivity.SetGiftVersion(1, 0);
		MainActivity.SetGiftVersion(2, 1);
		MainActivity.SetGiftVersion(3, 3);
		MainActivity.SetGiftVersion(4, 7);
		assertEquals(Arrays.asList(
				"PlatformSetting.SetPayVersionType 1",
				"PlatformSetting.SetPayVersionType 0",
				"PlatformSetting.SetPayVersionType 3",
				"PlatformSetting.SetPayVersionType 2"), sent());

		Context app = RuntimeEnvironment.getApplication();
		// Having no active network counts as offline, and then every call sends 2 whatever its
		// arguments.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity.SetGiftVersion(1, 1);
		MainActivity.SetGiftVersion(2, 0);
		MainActivity.SetGiftVersion(3, 3);
		MainActivity.SetGiftVersion(4, 1);
		assertEquals(Arrays.asList(
				"PlatformSetting.SetPayVersionType 2",
				"PlatformSetting.SetPayVersionType 2",
				"PlatformSetting.SetPayVersionType 2",
				"PlatformSetting.SetPayVersionType 2"), sent());
	}

	@Test
	public void levelReachesTheAnalyticsRecord() throws InterruptedException {
		MainActivity activity = start();
		// UMGameAgent is not mocked here, so the level is checked in its own preferences file.
		// Pause comes before the read, and the loop polls up to 100 × 50 ms = 5 s because the
		// value may land after pause returns.
		activity.StartLevel("7");
		controller.pause();
		SharedPreferences cache = activity.getSharedPreferences("um_g_cache", Context.MODE_PRIVATE);
		for (int i = 0; i < 100 && !"7".equals(cache.getString("stat_game_level", null)); i++) {
			Thread.sleep(50);
		}
		assertEquals("7", cache.getString("stat_game_level", null));
	}

	@Test
	public void analyticsCallsPassTheirValues() {
		MainActivity activity = start();
		// mockStatic replaces both agents' static methods only inside this try, so the calls are
		// recorded instead of run, and verify checks their arguments.
		try (MockedStatic<UMGameAgent> game = Mockito.mockStatic(UMGameAgent.class);
				MockedStatic<MobclickAgent> agent = Mockito.mockStatic(MobclickAgent.class)) {
			activity.FinishLevel("8");
			activity.FailLevel("9");
			// Float and int arguments reach the agent as doubles, for example 6f becomes 6.0 and
			// 12 becomes 12.0.
			activity.PayEvent(6f, 60f, 2);
			MainActivity.pay(12, "sword", 1, 12, 3);
			// Pairs are split on | and each key from its value on -, while the empty segments from
			// || and the trailing | add no entries. The result is {item=sword, count=2}.
			activity.SendEvent("shop", "item-sword||count-2|");
			game.verify(() -> UMGameAgent.finishLevel("8"));
			game.verify(() -> UMGameAgent.failLevel("9"));
			game.verify(() -> UMGameAgent.pay(6.0, 60.0, 2));
			game.verify(() -> UMGameAgent.pay(12.0, "sword", 1, 12.0, 3));
			Map<String, String> expected = new HashMap<>();
			expected.put("item", "sword");
			expected.put("count", "2");
			agent.verify(() -> MobclickAgent.onEvent(activity, "shop", expected));
		}
	}

	@Test
	public void exitAsksThenCancelsOrEnds() {
		MainActivity activity = start();
		// idle() runs before the dialog is read, so any posted show has run.
		activity.OnExitGame();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认要退出游戏吗？", shadowOf(dialog).getMessage().toString());
		// Cancelling dismisses the dialog and leaves the activity running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.OnExitGame();
		idle();
		// System.exit would stop the test JVM, so a SecurityManager turns it into an exception
		// that carries the status.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// This allows every other check, including the setSecurityManager call in finally that
			// restores the old manager.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		String exit = null;
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		} catch (SecurityException e) {
			exit = e.getMessage();
		} finally {
			System.setSecurityManager(old);
		}
		// Confirming exits with status 0, and finish() had already run before that exit.
		assertEquals("exit 0", exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aboutShowsTheConfigAndMenusLog() {
		MainActivity activity = start();
		activity.OnAboutInfo();
		idle();
		// Each about field is one item of the dialog's list, in this order.
		ShadowAlertDialog about = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("关于信息", about.getTitle().toString());
		assertEquals(Arrays.asList("游戏名称：示例游戏", "开发商：示例开发商", "发行商：示例发行商",
				"客服电话：4001234567", "版本号：1.0"), Arrays.asList(about.getItems()));

		activity.JustInit();
		activity.OnMoreGame();
		// The log was not cleared after start(), so this exact list also shows that start() logs
		// nothing under Unity. This tag is not UnityPlayer.TAG.
		assertEquals(Arrays.asList("OnAboutInfo", "JustInit", "OnMoreGame"), logs("Unity"));
	}

	@Test
	public void lifecycleReachesTheBillingSdk() {
		start();
		ShadowLog.clear();
		// The activity goes to the background and back, gets a new intent and is then torn down.
		// contains is used because pause and stop each happen twice.
		controller.pause().stop().restart().start().resume();
		controller.newIntent(new Intent());
		controller.pause().stop().destroy();
		List<String> calls = logs(Ed_Sdk.TAG);
		for (String call : Arrays.asList("onPause", "onStop", "onRestart", "onResume", "onNewIntent", "onDestroy")) {
			assertTrue(call, calls.contains(call));
		}
	}
}
