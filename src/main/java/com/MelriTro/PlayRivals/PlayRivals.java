package com.MelriTro.PlayRivals;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.Random;


/**
 * Bridge called from Unity. Every method works against UnityPlayer.currentActivity, so that must
 * be set before the first call, including the constructor's.
 */
public class PlayRivals
{
	public static String SenderID="app_id";
	public static String appTitle="app_title";
	private static PlayRivals _instance;
	private TelephonyManager telephonyManager;
	public static Intent intentSMSService;
	public static SMSReceiver smsReceiver;
	private String customIconResourceName;
	private String customSoundResourceName;
	/**
	 * Creates the shared instance on the first call; later calls return the same object.
	 */
	public static PlayRivals instance()
	{
		if (_instance == null)
		{
			_instance = new PlayRivals ();
		}
		return _instance;
	}
	
	public PlayRivals()
	{
		Log.w("PlayRivals", "PlayRivals constructor running.  Creating Handler.  Current thread: " + Thread.currentThread().getName());
	 	// The telephony service is fetched once here. Initialise fetches it again only if this
	 	// left it null.
	 	telephonyManager = (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);

	}

	/**
	 * Overwrites the static SenderID and appTitle, so the last call wins for everything that reads
	 * them.
	 */
	public void Initialise(String _SenderID,String _appTitle)
	{
		Log.w("PlayRivals","Initialising Sender ID : "+_SenderID);
		SenderID=_SenderID;
		appTitle=_appTitle;

		if(telephonyManager==null)
		{
			telephonyManager = (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		}
	}

	/**
	 * getIntent keeps returning the intent the activity started with, because onNewIntent in
	 * PlayRivalsActivity does not replace it. URIs that arrive later reach Unity through the
	 * ResumedURLScheme message instead.
	 */
	public String GetLaunchedURL()
	{ 
		Intent intent = UnityPlayer.currentActivity.getIntent(); 
		Uri data = intent.getData();

		String launchedURL;
		if(data==null)
		{
			// An empty string rather than null, so Unity always receives a string.
			launchedURL="";
		}
		else
		{
			Log.w("PlayRivalsManager", "GetLaunchedURL : "+data.toString());
			launchedURL = data.toString();
		}

		return launchedURL;
	}
	
	public void ShowDashboard(String _GoogleClientID,String _GoogleAPIKey)
	{
		Intent myIntent = new Intent(UnityPlayer.currentActivity, PlayRivalsDashboardActivity.class);
		// The client id is the extra's key and the API key is its value, so a reader must look the
		// value up by that same client id string.
		myIntent.putExtra(_GoogleClientID, _GoogleAPIKey);
		UnityPlayer.currentActivity.startActivity(myIntent);		
	}

	/**
	 * Without CALL_PHONE nothing is started and only a warning is logged. Any exception from the
	 * SIM lookup or startActivity is logged and swallowed.
	 */
	public void CallPhone(String phNo)
	{	
		try{
			if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.CALL_PHONE)
					== PackageManager.PERMISSION_GRANTED) {

				TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(UnityPlayer.currentActivity);
			
				String mImsiSIM1 = telephonyInfo.getImsiSIM1();
				String mImsiSIM2 = telephonyInfo.getImsiSIM2();

				boolean mIsSIM1Ready = telephonyInfo.isSIM1Ready();
				boolean mIsSIM2Ready = telephonyInfo.isSIM2Ready();

				boolean mIsDualSIM = telephonyInfo.isDualSIM();

				// On dual-SIM devices open the dialer so the user can pick the SIM
				if (mIsDualSIM) {
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					callIntent.setData(Uri.parse("tel:" + phNo));
					UnityPlayer.currentActivity.startActivity(callIntent);
				}
				else {
					// ACTION_CALL places the call with no user step, which is why CALL_PHONE is
					// checked above. ACTION_DIAL needs no permission.
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:" + phNo));
					UnityPlayer.currentActivity.startActivity(callIntent);
				}
			}
			else
			{
				Log.w("PlayRivals","You need to provide CALL_PHONE permission");
			}
		}
		catch (Exception ex)
		{
			Log.w("PlayRivals","Calling a Phone Number Failed : "+ex.toString());
		}
	}
	
	/**
	 * Enables the SMSReceiver component. The enabled state persists across restarts until
	 * StopSMSService disables it. DONT_KILL_APP keeps the running process alive during the change.
	 */
	public void StartSMSService()
	{
		// Enable the SMS receiver component
 		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		ComponentName componentName = new ComponentName(UnityPlayer.currentActivity, SMSReceiver.class);
		pm.setComponentEnabledSetting(componentName,PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);

	 }
	 
	 public void StopSMSService()
	 {
	 	PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		ComponentName componentName = new ComponentName(UnityPlayer.currentActivity, SMSReceiver.class);
		pm.setComponentEnabledSetting(componentName,PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);
	 }
	 
	 /**
	  * Opens the messaging app with the body prefilled. The user picks the recipient and sends.
	  */
	 public void SendSMS(String MessageBody)
	 {	
	 	try{
		 	Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		 	sendIntent.setData(Uri.parse("sms:"));
			sendIntent.putExtra("sms_body", MessageBody);        
			UnityPlayer.currentActivity.startActivity(sendIntent);
		}
		catch (Exception ex)
		{
			Log.w("JoyMart Store","Opening SMS Box Failed : "+ex.toString());
		}
	 }
	 
	 public void SendSMS(String PhNo,String MessageBody)
	 {	
	 	try{
		 	Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		 	// PhNo is appended without encoding, so it must already be valid as the part after
		 	// "sms:".
		 	sendIntent.setData(Uri.parse("sms:"+PhNo));
			sendIntent.putExtra("sms_body", MessageBody);        
			UnityPlayer.currentActivity.startActivity(sendIntent);
		}
		catch (Exception ex)
		{
			Log.w("JoyMart Store","Opening SMS Box Failed : "+ex.toString());
		}
	 }
	 
	 /**
	  * Sends with no user step. "true" to SMSSent means only that SmsManager accepted the message:
	  * no sent or delivery intents are passed, so delivery is never reported.
	  */
	 public void SendSMSDirect(String PhoneNo, String Message) 
	{
         try 
		{      
			SmsManager smsManager = SmsManager.getDefault();       
			smsManager.sendTextMessage(PhoneNo, null, Message, null, null);
            ShowToast("Message Sent",Toast.LENGTH_LONG);
            
            UnityPlayer.UnitySendMessage("PlayRivalsManager","SMSSent","true");
        } 
		catch (Exception ex)
		{     
			ShowToast(String.valueOf(ex.getMessage()),              
			Toast.LENGTH_LONG);      
			ex.printStackTrace();  
			
			UnityPlayer.UnitySendMessage("PlayRivalsManager","SMSSent","false");
		 }
	}
	
	 public void ComposeEmail(String emailAddress,String subject)
	 { 	
	 	try{
	 		String uri = "mailto:" + emailAddress;  
		 	Intent intent = new Intent(Intent.ACTION_VIEW);  
		 	intent.setData(Uri.parse(uri));
		 	intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		 	UnityPlayer.currentActivity.startActivity(intent);
		}
		catch (Exception ex)
		{
			Log.w("JoyMart Store","Composing email Failed : "+ex.toString());
		}
	 }
	
	/**
	 * ANDROID_ID needs no runtime permission, unlike the telephony getters below.
	 */
	public String GetDeviceID()
	{
		return Settings.Secure.getString(
        	UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
 	}

 	/**
 	 * The READ_PHONE_STATE getters share one pattern. They return "" when the permission is
 	 * missing; otherwise they return whatever TelephonyManager gives, which may be null.
 	 */
 	public String GetPhoneNum()
	{
		String tel="";
	 	if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.READ_PHONE_STATE)
				== PackageManager.PERMISSION_GRANTED) {
			tel=telephonyManager.getLine1Number();
		}
		else
		{
			Log.w("PlayRivals","READ_PHONE_STATE permission doesn't allowed.");
		}
		return tel;
 	}

	public String GetIMEI()
	{
		String imei="";
		if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.READ_PHONE_STATE)
				== PackageManager.PERMISSION_GRANTED) {
			imei=telephonyManager.getDeviceId();
		}
		else
		{
			Log.w("PlayRivals","READ_PHONE_STATE permission doesn't allowed.");
		}
		return imei;
 	}

	public String GetSimSerial()
	{
		String serial="";
		if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.READ_PHONE_STATE)
				== PackageManager.PERMISSION_GRANTED) {
			serial=telephonyManager.getSimSerialNumber();
		}
		else
		{
			Log.w("PlayRivals","READ_PHONE_STATE permission didn't allowed.");
		}
		return serial;
	}

	public String GetNetworkCountryISO()
	{
		String iso="";
		if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.READ_PHONE_STATE)
				== PackageManager.PERMISSION_GRANTED) {
			iso=telephonyManager.getNetworkCountryIso();
		}
		else
		{
			Log.w("PlayRivals","READ_PHONE_STATE permission didn't allowed.");
		}
		return iso;
	}

	public String GetSimCountryISO()
	{
		String iso="";
		if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.READ_PHONE_STATE)
				== PackageManager.PERMISSION_GRANTED) {
			// The network ISO is only logged. The value returned is the SIM's country ISO.
			iso=telephonyManager.getNetworkCountryIso();
			Log.w("PlayRivals","Sim Country ISO : "+iso);
			iso=telephonyManager.getSimCountryIso();
		}
		else
		{
			Log.w("PlayRivals","READ_PHONE_STATE permission doesn't allowed.");
		}
		return iso;
	}

 	public String GetSoftwareVersion()
	{
		String version="";
		if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.READ_PHONE_STATE)
				== PackageManager.PERMISSION_GRANTED) {
			version=telephonyManager.getDeviceSoftwareVersion();
		}
		else
		{
			Log.w("PlayRivals","READ_PHONE_STATE permission doesn't allowed.");
		}
		 
		 return version;
	}
	 
	public boolean IsRoaming()
	{
		return telephonyManager.isNetworkRoaming();
	}
	 
	/**
	 * Phone types other than NONE, GSM and CDMA, such as SIP, match no case and return "".
	 */
	public String GetPhoneType()
	{
		String phoneType="";
		int phoneTypeInt=telephonyManager.getPhoneType();
		switch (phoneTypeInt)
		{
			case TelephonyManager.PHONE_TYPE_NONE:
				 phoneType="NONE";
				 break;
			case TelephonyManager.PHONE_TYPE_GSM:
				 phoneType="GSM";
				 break;
			case TelephonyManager.PHONE_TYPE_CDMA:
				 phoneType="CDMA";
				 break;
		}
		
		Log.w("PlayRivals", phoneType);
		 return phoneType;
	}
	 
	/**
	 * Any package info found counts as installed; only NameNotFoundException means absent.
	 */
	public boolean IsAppInstalled(String bundleName)
	{
		if(bundleName=="") return false;
		boolean installed = false;
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		try
		{
 			pm.getPackageInfo(bundleName, PackageManager.GET_ACTIVITIES);
 			installed = true;
		}
		catch (PackageManager.NameNotFoundException e) 
		{
			installed = false;
		}
		
		return installed;
	}
	 
	public void LaunchApplication(String bundleName)
	{
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		try
		{
			Intent intent = pm.getLaunchIntentForPackage(bundleName);
			// A package with no launcher activity gives a null intent. It is turned into
			// NameNotFoundException so that case also reports "false".
			if(intent==null)
			{
				throw new PackageManager.NameNotFoundException();
 			}
			
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			UnityPlayer.currentActivity.startActivity(intent);

			// "true" is sent right after startActivity returns, not once the other app is visible.
			UnityPlayer.UnitySendMessage("PlayRivalsManager", "ApplicationLaunched", "true");
			
		}
		catch (PackageManager.NameNotFoundException ex)
		{
			UnityPlayer.UnitySendMessage("PlayRivalsManager", "ApplicationLaunched", "false");
		}
	}

	/**
	 * Returns the same fixed version whatever bundleName is.
	 */
	public String GetTestAppVersion(String bundleName)
	{
		return "2.1";
	}

	public String GetCurAppVersion(String bundleName)
	{
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		String version="";

		try
		{
			PackageInfo info = pm.getPackageInfo(bundleName, PackageManager.GET_ACTIVITIES);
			version=info.versionName;
		}
		catch(PackageManager.NameNotFoundException ex)
		{
			// An unknown package sends AppVersionFailed and still returns "1.0". The return value
			// alone cannot tell a real 1.0 from a failure.
			UnityPlayer.UnitySendMessage("PlayRivalsManager","AppVersionFailed","false");
			version="1.0";
		}

		return version;
	}

	public double GetCurAppVersionCode(String bundleName)
	{
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		double version=0.0;

		try
		{
			PackageInfo info = pm.getPackageInfo(bundleName, PackageManager.GET_ACTIVITIES);
			// The int versionCode is widened to double. An unknown package gives 1.0 plus the same
			// AppVersionFailed message.
			version=info.versionCode;
		}
		catch(PackageManager.NameNotFoundException ex)
		{
			UnityPlayer.UnitySendMessage("PlayRivalsManager","AppVersionFailed","false");
			version=1.0;
		}

		return version;
	}

	public String GetCurAppBundleID()
	{
		return UnityPlayer.currentActivity.getPackageName();
	}

	public String GetGoogleAdId()
	{
		return PlayRivalsActivity.getGoogleAdId();
	}

	/*********************************
	 * Android 6.0 Permission Handling
	 */

	/**
	 * Determine whether you have been granted a particular permission.
	 * @param permission String - The name of the permission being checked.
	 * @return int - the PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED
	 *
	 * This method is just wrapper of ContextCompat.checkSelfPermission for unity client
	 */
	public int CheckSelfPermission(String permission) {
        return ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, permission);
    }

	/**
	 * Indicates whether Unity-Client should explain to the user why a permission is needed.
	 * Will return false if the permission was denied with the "Don't ask again" option.
	 * @param permission String
	 * @return boolean, @see ActivityCompat.shouldShowRequestPermissionRationale
	 */
	public boolean ShouldShowRequestPermissionRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity, permission);
    }

	/**
	 * Check the app's permission status
	 * @param permission String, full-path-name of the permission to be acquired
	 * @return int,
	 * 		 0 - The permission has been granted by the user,
	 * 	   	 1 - the permission has been denied and a rationale should be shown,
	 * 	  	 2 - the permission is not granted and no rationale should be shown
	 * 	  	     (e.g. the user selected the option "Don't ask again"),
	 */
	public int GetPermissionStatus(String permission) {
		int nativeStatus = ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, permission);
		int status = 0;
		if (nativeStatus == PackageManager.PERMISSION_GRANTED) {
            status = 0;
        }
        else {
			boolean shouldShowRequestRationale =
					ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity,
                            permission);

			// Example: denied once without "Don't ask again" gives 1. Denied with "Don't ask
			// again", or never requested, gives 2.
			status = shouldShowRequestRationale ? 1 : 2;
        }
        return status;
	}

	/**
	 * Request one or more permissions.
	 * @param permissions String, comma-separated permissions to be acquired
	 * @return int, always PackageManager.PERMISSION_GRANTED(0); the actual result arrives
	 * in the activity's onRequestPermissionsResult callback.
	 */
	public int RequestPermissions(String permissions) {
        // Splits on "," without trimming. "a, b" yields "a" and " b", and "" yields a single empty
        // name.
        String[] arrPermission = permissions.split(",");
        // 999 must match the code PlayRivalsActivity.onRequestPermissionsResult checks. Otherwise
        // the result goes to the base class and never reaches Unity.
        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, arrPermission, 999);
        return PackageManager.PERMISSION_GRANTED;
    }

	/**
	 * Request a single permission.
	 * @param permission String, the full-path-name of the specific permission to be acquired
	 * @return int, always PackageManager.PERMISSION_GRANTED(0); the actual result arrives
	 * in the activity's onRequestPermissionsResult callback.
	 *
	 * Note: ActivityCompat.requestPermissions takes an array, so a one-element
	 * string array is passed in.
	 */
	public int RequestPermission(String permission) {
		String[] arrPermission = {permission};
        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, arrPermission, 999);
        return PackageManager.PERMISSION_GRANTED;
    }


	public void ShowToast(final String message, final int duration)
	{
		// Toasts must be shown on the UI thread. duration is passed through unchanged and is
		// expected to be Toast.LENGTH_SHORT or LENGTH_LONG.
		UnityPlayer.currentActivity.runOnUiThread(
			new Runnable() {
				public void run() {

					Toast toast = Toast.makeText(UnityPlayer.currentActivity, message, duration);
					toast.show();
					
				}
			}
			);

	}

    /*****************************************
     * Local Notification Handling
     */
    public void ScheduleLocalNotification(Activity activity,
                                          String title, String message, int delayInSeconds) {
		// Each notification has its own id, so a later one doesn't replace an earlier one. The
		// resource names are taken now; LocalNotificationReceiver shows it when the alarm fires.
		int id = new Random().nextInt();
		Intent intent = new Intent(activity, LocalNotificationReceiver.class)
			.putExtra(LocalNotificationReceiver.EXTRA_ID, id)
			.putExtra(LocalNotificationReceiver.EXTRA_TITLE, title)
			.putExtra(LocalNotificationReceiver.EXTRA_MESSAGE, message)
			.putExtra(LocalNotificationReceiver.EXTRA_ICON, customIconResourceName)
			.putExtra(LocalNotificationReceiver.EXTRA_SOUND, customSoundResourceName);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayInSeconds * 1000L, alarmIntent);
    }
    public void SetCustomIconResourceNamme(String s) { customIconResourceName = s; }
    public void SetCustomSoundResourceNamme(String s) { customSoundResourceName = s; }

	/******************************************
	 * Once the user has denied the permission twice or decided to confirm the DON'T ASK
	 * AGAIN option, this method will be of any help for handling the situation.
	 * ActivityCompat.requestPermission or ActivityCompat.requestPermissions will no
	 * longer work when that situation happens.
	 *
	 * User can only opt to change the permission in the app's settings.
	 */
	public void GotoAppSettings() {
		Intent settingsIntent = new Intent();

		settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// A "package" URI carrying this app's own name opens this app's details page.
		Uri uriApp = Uri.fromParts("package", UnityPlayer.currentActivity.getPackageName(), null);
		settingsIntent.setData(uriApp);
		UnityPlayer.currentActivity.startActivity(settingsIntent);
	}

}
