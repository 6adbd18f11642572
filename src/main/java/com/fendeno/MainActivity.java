/*
 * Connects a Unity game to Android services. It reads billing and app settings from asset property
 * files into a shared map and pushes platform flags to the Unity object "PlatformSetting" through
 * UnitySendMessage. It also exposes methods the game calls for payments, analytics events, level
 * tracking, and the about and exit dialogs. onCreate must run first, because it stores the static
 * context and activity that the static helpers and SDK callbacks use, and it schedules payment SDK
 * setup for two seconds later. Pay records the Unity object and callback names in static fields,
 * and buySuccess, buyFaid and the month-card listener reply through them with "Success" or "Fail".
 */
package com.fendeno;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.JiFei.Ed_Sdk;
import com.JiFei.SDKControler;
import com.LCSDK.GameUtils;
import com.LCSDK.PaymentCtl;
import com.LCSDK.TelephoneUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class MainActivity extends UnityPlayerActivity {
	

	private static final String TAG = "MATRIX";

	/**
	 * Filled by InitPayCode from paycode.properties; they stay empty until then and become null if
	 * a key is absent, since Properties.getProperty returns null.
	 */
	private static String APPID = "";
	private static String APPKEY = "";

	private static String LEASE_PAYCODE = "";
	
	/**
	 * Holds pay codes under keys "1" to "15" and app settings under their property names; a value
	 * is null when its property is missing. Filled in onCreate and read by SetUnity and
	 * OnAboutInfo.
	 */
	private Map<String,String> PayCodeMap = new HashMap<String,String>();
	
	
	/**
	 * Loads paycode.properties and then appConfig.properties from assets, using mContext, so it
	 * must run after onCreate assigns it. Any exception, such as a missing file, is printed and
	 * stops loading, so entries after the failure stay absent.
	 */
	private void InitPayCode(){
		Properties p = new Properties(); 
	    Properties config = new Properties(); 
	    try {
	    	/*
	    	 * 计费信息
	    	 */
	    	p.load(mContext.getAssets().open("paycode.properties"));
	    	APPID = p.getProperty("appid");
	    	APPKEY = p.getProperty("appkey");
			// The key is shifted up by one: property paycode_0 is stored under "1" and paycode_14
			// under "15", giving 15 entries.
			for(int i=0;i<=14;i++){	
				PayCodeMap.put(String.valueOf(i+1), p.getProperty("paycode_"+i));
				Log.v(TAG,"paycode_"+i);
			}
			/*
			 * 程序相关
			 */
			config.load(mContext.getAssets().open("appConfig.properties"));
			PayCodeMap.put("show_more_btn", config.getProperty("show_more_btn"));
			PayCodeMap.put("show_about_btn", config.getProperty("show_about_btn"));
			PayCodeMap.put("app_name", config.getProperty("app_name"));
			PayCodeMap.put("develop_company_name", config.getProperty("develop_company_name"));
			PayCodeMap.put("publish_company_name", config.getProperty("publish_company_name"));
			PayCodeMap.put("tele_number", config.getProperty("tele_number"));
			PayCodeMap.put("platform_type", config.getProperty("platform_type"));
			PayCodeMap.put("version_name", config.getProperty("version_name"));
			PayCodeMap.put("exit_type", config.getProperty("exit_type"));
			PayCodeMap.put("disclaimer", config.getProperty("disclaimer"));
			PayCodeMap.put("Version", config.getProperty("Version"));
			PayCodeMap.put("VersionIndex", config.getProperty("VersionIndex"));
	 
	    } catch (Exception e) { 
	    	e.printStackTrace();
	    }
	}
	
	
	/**
	 * Sends loaded config values to Unity as they stand, null included; platform type and AB type
	 * are always sent as "0" here, whatever the SIM.
	 */
	public void SetUnity(){
		UnityPlayer.UnitySendMessage("PlatformSetting", "SetShowMoreGame", PayCodeMap.get("show_more_btn"));
		UnityPlayer.UnitySendMessage("PlatformSetting", "SetShowAboutInfo", PayCodeMap.get("show_about_btn"));
		UnityPlayer.UnitySendMessage("PlatformSetting", "SetTelephoneNumber", PayCodeMap.get("tele_number"));
		UnityPlayer.UnitySendMessage("PlatformSetting", "SetChannelType", PayCodeMap.get("exit_type"));
		UnityPlayer.UnitySendMessage("PlatformSetting", "SetPayVersionType", PayCodeMap.get("VersionIndex"));
		UnityPlayer.UnitySendMessage("PlatformSetting", "SetPayVersionEnable", "true");
		UnityPlayer.UnitySendMessage("PlatformSetting", "SetPlatformType", "0");
		UnityPlayer.UnitySendMessage("PlatformSetting", "SetABType", "0");
	}
	
	/**
	 * Set in onCreate; the static methods isOnline, ShowExitDialog, buySuccess and buyFaid read
	 * them, so they must not be called before onCreate.
	 */
	static Context mContext;
	static Activity mActivity;
	
	/**
	 * Target object and method for payment results; each Pay call overwrites them, so only the
	 * most recent caller hears "Success" or "Fail".
	 */
	public static String UnityGameObjectName = "";
	public static String unityRecallNameString = "";
	
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		// Keeps the screen on while this window is visible; the flag is set before super.onCreate
		// builds the Unity view.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		mContext = this;
		mActivity = this;
		// Fills APPID, APPKEY and PayCodeMap synchronously, relying on mContext assigned just
		// above.
		InitPayCode();
		
		/*
		 * 无SIM卡时计费版本设为2
		 */
		if(!TelephoneUtils.getSimUsable(mActivity)){
			// Without a usable SIM the pay version type becomes "2", the same value SetGiftView
			// sends for its review case.
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetPayVersionType", "2");
		}
		
		// Maps provider type to Unity platform type: 2 sends "2", 3 sends "1", 1 sends "0". Any
		// other value sends nothing and leaves Unity's current setting.
		int cardtype = TelephoneUtils.getProvidersType(mActivity);
		if(cardtype == 2)
		{
			Log.e("edlog","联通卡卡卡卡卡卡卡卡");
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetPlatformType", "2");
		}
		else if(cardtype == 3)
		{
			Log.e("edlog","电信卡卡卡卡卡卡卡卡");
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetPlatformType", "1");
		}
		else if(cardtype == 1)
		{
			Log.e("edlog","移动卡卡卡卡卡卡卡卡");
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetPlatformType", "0");
		}
		
		// Sends a fixed number, independent of the tele_number setting loaded into PayCodeMap.
		UnityPlayer.UnitySendMessage("PlatformSetting", "SetTelephoneNumber", "4001234567");
		 
		//2秒后初始化支付SDK
		Handler handler = new Handler();  
		// A Handler created here is bound to the main looper, so LCSDKinit runs on the UI thread
		// 2000 ms after onCreate returns.
		handler.postDelayed(new Runnable(){
			@Override  
			public void run() { 
				LCSDKinit(mActivity, mContext);
			}
				}, 2000);
		
		 
		// Resets Unity's channel type to "0".
		onSDKExitorGameExit();
		
		
		
		UMGameAgent.init(this);
	}

	/**
	 * Initialises the three payment helpers in this order. GameUtils receives the static mActivity
	 * while the others get the arguments, which are the same instance when called from onCreate.
	 */
	private void LCSDKinit(Activity activity,Context context){
		//初始化计费代码
	
		GameUtils.init(mActivity);
		SDKControler.onCreate(activity);
				
				PaymentCtl.initFunction(activity,context);
	}

	/**
     * 是否首次查看引导
     */
public static void setIsView(int isView){
		
		// A value of 1 turns the finger guide on; any other value, 0 or negative included, turns
		// it off.
		if(isView ==1)
		{
			UnityPlayer.UnitySendMessage("PlatformSetting","SetPlayFingerGuideState","true");  
		}
		else
		{
			UnityPlayer.UnitySendMessage("PlatformSetting","SetPlayFingerGuideState","false");  
		}
	}
	
	/**
	 * Returns a JSON string such as
	 * {"MAC":"…","IMEI":"…","IMSI":"…","versionCode":"12","channelid":3}, with versionCode as a
	 * string and channelid as an int. If any step throws, for example on a missing permission or
	 * absent meta-data, the partial JSON is dropped and "404" is returned.
	 */
	public String GetPhoneInfoJsonData() {  
		String data = "404";
		
		try {
			
			JSONObject json = new JSONObject();
			
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			
			String IMEI = tm.getDeviceId();
			String IMSI = tm.getSubscriberId();
			
			WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			String MAC = wifi.getConnectionInfo().getMacAddress();
			json.put("MAC", MAC);
			
			// The IMEI field falls back first to the Wi-Fi MAC, then to ANDROID_ID when both are
			// null or empty.
			if (TextUtils.isEmpty(IMEI)) 
			{
				IMEI = MAC;
			}
			if(TextUtils.isEmpty(IMEI))
			{
				IMEI=Settings.Secure.getString(mContext.getContentResolver(),Settings.Secure.ANDROID_ID); 
			}
			json.put("IMEI", IMEI);
			json.put("IMSI", IMSI);
			
			PackageManager pm = getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			String versionCode = String.valueOf(pinfo.versionCode);
			json.put("versionCode", versionCode);

			ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 when channelId is absent; if the manifest has no meta-data
			// at all, metaData is null and control goes to the catch.
			int channelid=info.metaData.getInt("channelId");//得到其中某个key的信息
			json.put("channelid", channelid);		
			
			//转成字符串 
			
			Log.v(TAG, json.toString());
			
			
			Log.v(TAG, "IMEI  "+IMEI+"\nIMSI  "+IMSI+"\nversionCode  "+versionCode+"\nchannelid  "+channelid+"\nMAC  "+MAC+"\n");
			data = json.toString();
			
			return data;
		} catch (Exception e) {
			e.printStackTrace() ;
		}	

		Log.v(TAG, "end");
		return data;

	} 
	
	public static void setIsDrop(int isDrop){
		
		// 1 enables A-type bag drops; any other value disables them.
		if(isDrop ==1)
		{
			Log.v("EDLOG","A 包掉落");
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetATypeBagState", "true");
		}
		else
		{
			Log.v("edlog","A 包不掉落");
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetATypeBagState", "false");
		}
	}
	
	
	public static void setIsDropB(int isDropB){
		// Same rule as setIsDrop, for B-type bags.
		if(isDropB==1){
			Log.v("EDLOG","B 包掉落");
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetBTypeBagState", "true");
		}
		else{
			Log.v("edlog","B 包不掉落");
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetBTypeBagState", "false");
		}
	}
	
	public static void setIsDropC(int isDropC){
		// Treats isDropC as a 14-bit flag word read from the rightmost character. toBinaryString
		// omits leading zeros, so the loop pads to 14 characters and every substring index stays
		// in range; longer strings keep their length and are still read from the right. Example: 5
		// becomes 00000000000101.
		String DropC = Integer.toBinaryString(isDropC);
		final int SETTINGLENGTH = 14;
		if(DropC.length() <SETTINGLENGTH )
		{
			for(; SETTINGLENGTH - DropC.length() > 0;)
			{
				DropC = "0"+DropC;
			}
		}
		// In the example 5, bit 0 is 1, so C-type bags are enabled.
		Log.e(TAG,"dc is "+DropC);
		//最后一位：是否开启C类包掉落。
		if(DropC.substring(DropC.length()-1, DropC.length()).equals("0"))
		{
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetCTypeBagState", "false");
		}
		else
		{
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetCTypeBagState", "true");
		}
		
		 
		
		/*
		 * 是否显示月卡可领取状态
		 */
		if(DropC.substring(DropC.length()-2, DropC.length()-1).equals("0"))
		{
			// Bit 1 controls whether the month-card gift shows as claimable; it is 0 for 5, so
			// "false" is sent.
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetIsShowedMonthCardGift", "false");
		}
		else
		{ 
			Log.e(TAG,"SetIsShowedMonthCardGift 开");
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetIsShowedMonthCardGift", "true");
		} 
		
		
		// Bit 2 opens the turn plate; it is 1 for 5, so "true" is sent.
		if(DropC.substring(DropC.length()-3, DropC.length()-2).equals("0"))
		{
			/*
			 * 是否显示转盘
			 */
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetOpenTurnPlate", "false");
		}
		else
		{
			/*
			 * 是否显示转盘
			 */
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetOpenTurnPlate", "true"); 
		} 
		
		
		//兑换活动
		if(DropC.substring(DropC.length()-4, DropC.length()-3).equals("0"))
		{
			// Bit 3 toggles the exchange activity.
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetOpenExchangeActivity", "false");
		}
		else
		{
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetOpenExchangeActivity", "true");
		}
		
		
		//砸蛋
		if(DropC.substring(DropC.length()-5, DropC.length()-4).equals("0"))
		{
			// Bit 4 toggles the smash-egg feature.
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetOpenSmashEgg", "false");
		}
		else
		{
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetOpenSmashEgg", "true");
		}
		
		// Bit 5 is reserved; both branches only log.
		if(DropC.substring(DropC.length()-6, DropC.length()-5).equals("0"))
		{
			/*
			 * 保留
			 */
			Log.v(TAG,"npsl");
		}
		else
		{
			/*
			 * 保留
			 */
			Log.v(TAG,"npsl");
		} 
		
		// Bit 6 controls the new-player gift.
		if(DropC.substring(DropC.length()-7, DropC.length()-6).equals("0"))
		{
			/*
			 * 是否显示新手礼包
			 */
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetIsNewPlayerGiftState", "false");
		}
		else
		{
			/*
			 *是否显示新手礼包
			 */
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetIsNewPlayerGiftState", "true");
		} 
		
		// Bit 7 controls the complaint button.
		if(DropC.substring(DropC.length()-8, DropC.length()-7).equals("0"))
		{
			/*
			 * 是否显示投诉按钮
			 */
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetIsShowComplainBtn", "false");
		}
		else
		{
			/*
			 *是否显示投诉按钮
			 */
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetIsShowComplainBtn", "true");
		} 
		
		// Bits 9 and 8 together choose the pay button text. "00" sends "0", "01" sends "buy now",
		// "10" sends "snap up now" and "11" sends "claim now". Example: 256 gives the pair "01".
		if(DropC.substring(DropC.length()-10, DropC.length()-8).equals("00"))
		{
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetPayButtonText", "0");
		}
		else if(DropC.substring(DropC.length()-10, DropC.length()-8).equals("01"))
		{
			/*
			 *立即购买
			 */
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetPayButtonText", "立即购买");
		} 
		else if(DropC.substring(DropC.length()-10, DropC.length()-8).equals("10"))
		{
			/*
			 *立即抢购
			 */
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetPayButtonText", "立即抢购");
		} 
		else if(DropC.substring(DropC.length()-10, DropC.length()-8).equals("11"))
		{
			/*
			 *立即领取
			 */
			UnityPlayer.UnitySendMessage("PlatformSetting", "SetPayButtonText", "立即领取");
		} 
		
		// Bits 11 and 10 are reserved; each of the four cases only logs.
		if(DropC.substring(DropC.length()-12, DropC.length()-10).equals("00"))
		{
			/*
			 *保留
			 */
			Log.v(TAG,"npcb");
		}
		else if(DropC.substring(DropC.length()-12, DropC.length()-10).equals("01"))
		{
			/*
			 *保留
			 */
			Log.v(TAG,"npcb");
		} 
		else if(DropC.substring(DropC.length()-12, DropC.length()-10).equals("10"))
		{
			/*
			 * 保留
			 */
			Log.v(TAG,"npcb");
		} 
		else if(DropC.substring(DropC.length()-12, DropC.length()-10).equals("11"))
		{
			/*
			 *保留
			 */
			Log.v(TAG,"npcb");
		} 
		
		
		// Bits 13 and 12 are likewise reserved and only log.
		if(DropC.substring(DropC.length()-14, DropC.length()-12).equals("00"))
		{
			Log.v(TAG,"nplbj");
		}
		else if(DropC.substring(DropC.length()-14, DropC.length()-12).equals("01"))
		{
			Log.v(TAG,"nplbj");
		} 
		else if(DropC.substring(DropC.length()-14, DropC.length()-12).equals("10"))
		{
			Log.v(TAG,"nplbj");
		} 
		else if(DropC.substring(DropC.length()-14, DropC.length()-12).equals("11"))
		{
			Log.v(TAG,"nplbj");
		} 
	}

	/**
	 * Logs the level, then forwards start, finish or failure to the analytics agent.
	 */
	public void StartLevel(String level) {
		Log.e("EDLOG", "startlev log" + level);
		UMGameAgent.startLevel(level);
	}

	public void FinishLevel(String level) {
		Log.e("EDLOG", "Finishlev log" + level);
		UMGameAgent.finishLevel(level);
	}

	public void FailLevel(String level) {
		Log.e("EDLOG", "Faillev log" + level);
		UMGameAgent.failLevel(level);
	}
	
	/**
	 * Records a payment with the analytics agent in currency, virtual coins and channel form.
	 */
	public void PayEvent(float currency, float virtualCoin, int payChannel) {
		Log.e("Unity", "PayEvent "+currency);
		UMGameAgent.pay(currency, virtualCoin, payChannel);
	}

	/**
	 * Static overload that passes cash, source label, coin count, price and source id to the
	 * analytics agent.
	 */
	public static void pay(double cash, String source, int coin, double price, int paySource) {
		Log.e("Unity", "PayEvent "+price);
		UMGameAgent.pay(cash, source, coin, price, paySource);
	}
	
	/**
	 * Stores the callback names before dispatching, so later asynchronous results reach this
	 * caller. The index is turned into its decimal string, and the choice runs on the UI thread.
	 */
	public void Pay(int PayCode_Index,String GameObjectName,String CallBackFunction) {
		UnityGameObjectName = GameObjectName;
		unityRecallNameString = CallBackFunction;
		final String payCodeStr = String.valueOf(PayCode_Index);
		Log.v("edlog","paycode_index is  "+PayCode_Index);
		runOnUiThread(new Runnable() {
			public void run() {
				/*
				 * 16 为月卡
				 */
				if(payCodeStr.equals("16") ){
					// Index 16 goes to the month-card command instead of the ordinary order path.
					PayForMonthCard();
				}
				else
				{
					// Every other index is ordered by its decimal string, e.g. 3 becomes "3".
					PaymentCtl.order(payCodeStr);	
				}
			}
		});
	}
	
	/**
	 * Sends the "month_order_10" JSON command through customCommand. The listener reads "result":
	 * "1" sends "Success", "2" or "3" send "Fail", and any other value or unparsable JSON sends no
	 * callback.
	 */
	protected void PayForMonthCard() {
		Log.e("edlog", "payformonthcard called");
		Utils.UnipayCommandResultListener crl = new Utils.UnipayCommandResultListener() {
			public void CommandResult(String ret) {
				Log.e("edlog", ret);
				try {
					JSONObject jret = new JSONObject(ret);
					String ret_result = jret.get("result").toString();
					Log.e("edlog", ret_result);
					if (ret_result.equals("3")){
						UnityPlayer.UnitySendMessage(UnityGameObjectName, unityRecallNameString, "Fail");
					}
					else if(ret_result.equals("2")){ 
						UnityPlayer.UnitySendMessage(UnityGameObjectName, unityRecallNameString, "Fail");
					}
					else if(ret_result.equals("1")){
						UnityPlayer.UnitySendMessage(UnityGameObjectName, unityRecallNameString, "Success");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		JSONObject p = new JSONObject();
		
		try{
			p.put("command", "month_order_10");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// 调用接口
		Utils.getInstances().customCommand(mActivity, p.toString(), crl);
	}

	
	/**
	 * Replies "Success" to the callback saved by the last Pay call and shows a short toast.
	 * Toast.makeText needs a thread with a Looper, such as the UI thread.
	 */
	public static void buySuccess() {
		UnityPlayer.UnitySendMessage(UnityGameObjectName, unityRecallNameString, "Success");
		Toast.makeText(mActivity, "获取成功", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Same as buySuccess but replies "Fail" with a failure toast.
	 */
	public static void buyFaid() {
		UnityPlayer.UnitySendMessage(UnityGameObjectName, unityRecallNameString, "Fail");
		Toast.makeText(mActivity, "获取失败", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Only logs; it has no other effect.
	 */
	public void JustInit() {
		Log.v("Unity", "JustInit");
	}
	/**
	 * Sets Unity's channel type back to "0".
	 */
	private void onSDKExitorGameExit() {
		UnityPlayer.UnitySendMessage("PlatformSetting", "SetChannelType", "0");
		}
	public void OnExitGame() {
		ShowExitDialog();
	}
	
	/**
	 * Builds a confirmation dialog on the UI thread. Confirming hands control to
	 * GameInterface.exit, whose callback either ends the app or shows a cancel toast. The negative
	 * button only dismisses the dialog.
	 */
	private static void ShowExitDialog() {
		Log.v("Unity", "OnGameExit");
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("温馨提示");
				builder.setMessage("确认要退出游戏吗？");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								GameInterface.exit(mActivity, new GameInterface.GameExitCallback() {
									@Override
									public void onConfirmExit() {
										mActivity.finish();
										// After finish, System.exit(0) ends the whole process
										// rather than leaving it running in the background.
										System.exit(0);
									}

									@Override
									public void onCancelExit() {
										Toast.makeText(mActivity, "取消退出", Toast.LENGTH_SHORT).show();
									}
								});
							}
						});
						
						}});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});
	}
	
	/**
	 * Only logs; it has no other effect.
	 */
	public void OnMoreGame() {
		Log.v("Unity", "OnMoreGame");
	}
	
	public void OnAboutInfo() {
		Log.v("Unity", "OnAboutInfo");
		
		runOnUiThread(new Runnable() {     
			public void run() {
				
				String AppName = "";
				String DevelopCompanyName = "";
				String PublishCompanyName = "";
				
				try {
					// Properties.load reads files as ISO-8859-1, so UTF-8 text in the file arrives
					// as mojibake. Re-encoding to those bytes and decoding them as UTF-8 restores
					// the intended characters.
					AppName = new String(PayCodeMap.get("app_name").getBytes("ISO-8859-1"),"utf-8");
					DevelopCompanyName = new String(PayCodeMap.get("develop_company_name").getBytes("ISO-8859-1"),"utf-8");
					PublishCompanyName = new String(PayCodeMap.get("publish_company_name").getBytes("ISO-8859-1"),"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				String[] items = new String[]{
						"游戏名称：" + AppName,
						"开发商：" + DevelopCompanyName,
						"发行商：" + PublishCompanyName,					
						"客服电话：" + PayCodeMap.get("tele_number"),
						"版本号："+ PayCodeMap.get("version_name")
				};
				
				// The items have no click listener, so tapping one runs no action; "确定" just
				// closes the dialog.
				new AlertDialog.Builder(mContext).setTitle("关于信息")
					.setItems(items, null)
					.setNegativeButton("确定", null)
					.show();
			}     
		});   
	}
	
	
	/*
	 * SetGiftVersion
	 * 设置计费状态
	 */
	public static void SetGiftVersion(int IsMMLoad,int iscanGouMai){
		// Every case behaves the same way: when online it forwards iscanGouMai, and when offline
		// it forces 2, the review mode. IsMMLoad only changes the log text, and the default case
		// logs nothing.
		switch (IsMMLoad) {
		case 1://mm
			if(isOnline()){
				SetGiftView(iscanGouMai);
				Log.v("MATRIX","online MM "+iscanGouMai);
			}
			else{
				SetGiftView(2);
				Log.v("MATRIX","outline MM shenhe");
				
			}
			break;
		case 2://liantong
			if(isOnline()){
				SetGiftView(iscanGouMai);
				Log.v("MATRIX","online Liantong "+iscanGouMai);
			}
			else{
				SetGiftView(2);
				Log.v("MATRIX","outline liantongshenhe");
			}
			break;
		case 3://diaxin
			if(isOnline()){
				SetGiftView(iscanGouMai);
				Log.v("MATRIX","online dianxin "+iscanGouMai);
			}
			else{
				SetGiftView(2);
				Log.v("MATRIX","online dianxin shenhe");
			}
			break;

		default:
			if(isOnline()){
				SetGiftView(iscanGouMai);
			}
			else
			{
				SetGiftView(2);
			}
			break;
		}
	}
	
	/*
	 * SetGiftView
	 * 设置计费方式
	 */
	private static void SetGiftView(int payversion){
		// Maps the caller's flag to Unity's pay version, inverting the first two: 0 gives "1", 1
		// gives "0", 3 gives "3", and 2 or any other value gives "2". Example: SetGiftVersion(1,
		// 1) while online sends "0".
		String Version ="";
		Log.d("EDLOG", "online payversion is =    " + payversion);
		switch(payversion)
		{
		case 0:
			Version = "1";//不能购买
			break;
		case 1://可以购买，
			Version = "0";
			break;
		case 2://审核
			Version = "2";
			break;
		case 3:
			Version = "3";
			break;
		default://默认版本审核
			Version = "2";
			break;
		}
		UnityPlayer.UnitySendMessage("PlatformSetting", "SetPayVersionType", Version);
		Log.d("EDLOG","send payversion to unity is =    "+Version);
	} 
	/*
	 * 判断是否联网
	 */
	private static boolean isOnline() {  
		// Returns true only if an active network exists and reports connected; it reads mContext,
		// so onCreate must have run.
		ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE); 
	    NetworkInfo networkInfo =  connMgr.getActiveNetworkInfo();
	    return (networkInfo != null && networkInfo.isConnected());
	}
	
	
	public void SendEvent(String event_id,String event_str){
		Log.v("Unity", event_id+"  "+event_str);
		// event_str is converted by StrToHash; for example, "level-3|item-sword" is sent as
		// {level=3, item=sword}.
		MobclickAgent.onEvent(mContext, event_id, StrToHash(event_str));
	}
	
	private HashMap<String,String> StrToHash(String str){
		HashMap<String,String> temp_hash = new HashMap<String,String>();
		// Splits on '|' first and then each piece on '-', skipping empty pieces. A later duplicate
		// key overwrites an earlier one, and text after a second '-' is dropped: "a-b-c" stores
		// a=b.
		String key_value_items[] = str.split("\\|");
		for(int i=0;i<key_value_items.length;i++){
			//跳过空项
			if(key_value_items[i] != null && !key_value_items[i].isEmpty()){
				String items[] = key_value_items[i].split("-");
				temp_hash.put(items[0], items[1]);
			}
		}
		return temp_hash;
	}
	
	@Override  
	protected void onPause() {  
	    // Ed_Sdk is told before super.onPause, and analytics after it; onResume keeps the same
	    // order.
	    Ed_Sdk.onPause(mActivity);  
	    super.onPause();  
	    UMGameAgent.onPause(this);
	} 
	
	@Override  
	protected void onResume() {  
	    Ed_Sdk.onResume(mActivity);  
	    super.onResume();  
	    UMGameAgent.onResume(this);
	} 
	
	@Override  
	protected void onRestart() {  
	    super.onRestart();          
	    // Here and in onNewIntent, super runs before Ed_Sdk is notified.
	    Ed_Sdk.onRestart(mActivity);  
	} 
	
	@Override  
	protected void onNewIntent(Intent intent) {  
	    super.onNewIntent(intent);  
	    Ed_Sdk.onNewIntent(intent);  
	}  
	
	@Override  
	protected void onStop() {  
	    // Ed_Sdk is notified before the superclass stops or destroys the activity.
	    Ed_Sdk.onStop(mActivity);  
	    super.onStop();  
	} 
	
	@Override  
	protected void onDestroy() {  
	    Ed_Sdk.onDestroy(mActivity);
	    super.onDestroy();  
	} 
}
