package com.MelriTro.PlayRivals;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

/** The bridge's calls and the game activity's callbacks, started as Android and Unity join them. */
@RunWith(RobolectricTestRunner.class)
public class PlayRivalsTest {
    private static final String LINK = "playrivals://match/7";

    private ActivityController<PlayRivalsActivity> controller;
    private PlayRivalsActivity activity;
    private PlayRivals bridge;
    private ShadowTelephonyManager telephony;

    @Before
    public void startGame() throws Exception {
        // Each test is a new process, so the bridge is made anew for the new activity.
        Field instance = PlayRivals.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        controller = Robolectric.buildActivity(PlayRivalsActivity.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse(LINK))).setup();
        activity = controller.get();
        bridge = PlayRivals.instance();
        telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
    }

    static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void grant(String permission) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    @Test
    public void startMakesTheActivityUnitysCurrentOne() {
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, PlayRivalsActivity.activity);
    }

    @Test
    public void initialiseSetsSenderAndTitle() {
        bridge.Initialise("sender-9", "Rivals");
        assertEquals("sender-9", PlayRivals.SenderID);
        assertEquals("Rivals", PlayRivals.appTitle);
    }

    @Test
    public void launchedUrlIsTheStartLinkOrEmpty() {
        assertEquals(LINK, bridge.GetLaunchedURL());
        Robolectric.buildActivity(PlayRivalsActivity.class).setup();
        assertEquals("", bridge.GetLaunchedURL());
    }

    @Test
    public void newIntentSendsTheResumedLink() {
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("playrivals://invite/3")));
        controller.newIntent(new Intent());
        List<String> messages = unityMessages();
        assertEquals("PlayRivalsManager.ResumedURLScheme: playrivals://invite/3", messages.get(0));
        assertEquals("PlayRivalsManager.ResumedURLScheme: ", messages.get(1));
        assertEquals(LINK, bridge.GetLaunchedURL());
    }

    @Test
    public void callPhoneNeedsThePermissionAndDialsOnDualSim() {
        bridge.CallPhone("5551234");
        assertNull(nextStarted());

        grant(Manifest.permission.CALL_PHONE);
        telephony.setPhoneCount(1);
        bridge.CallPhone("5551234");
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());

        telephony.setPhoneCount(2);
        bridge.CallPhone("5551234");
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());
    }

    @Test
    public void sendSmsOpensTheMessagingAppPrefilled() {
        bridge.SendSMS("Join me");
        Intent any = nextStarted();
        assertEquals(Intent.ACTION_VIEW, any.getAction());
        assertEquals("sms:", any.getDataString());
        assertEquals("Join me", any.getStringExtra("sms_body"));

        bridge.SendSMS("5551234", "Rematch?");
        Intent toNumber = nextStarted();
        assertEquals("sms:5551234", toNumber.getDataString());
        assertEquals("Rematch?", toNumber.getStringExtra("sms_body"));
    }

    @Test
    public void sendSmsDirectSendsAndReportsToUnity() throws InterruptedException {
        // Unity calls from its own thread, which has no message loop.
        Thread unity = new Thread(new Runnable() {
            public void run() {
                bridge.SendSMSDirect("5551234", "GG");
                // SmsManager refuses an empty number.
                bridge.SendSMSDirect("", "GG");
            }
        });
        unity.start();
        unity.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5551234", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("GG", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertTrue(ShadowToast.showedToast("Message Sent"));
        assertEquals("Invalid destinationAddress", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("PlayRivalsManager.SMSSent: true", "PlayRivalsManager.SMSSent: false"), unityMessages());
    }

    @Test
    public void composeEmailOpensMailWithTheSubject() {
        bridge.ComposeEmail("rival@example.com", "Challenge");
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:rival@example.com", mail.getDataString());
        assertEquals("Challenge", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void phoneStateGettersNeedThePermission() {
        telephony.setLine1Number("5550001");
        telephony.setDeviceId("imei-1");
        telephony.setSimSerialNumber("sim-1");
        telephony.setNetworkCountryIso("lk");
        telephony.setSimCountryIso("in");
        telephony.setDeviceSoftwareVersion("12");
        String[] without = {bridge.GetPhoneNum(), bridge.GetIMEI(), bridge.GetSimSerial(),
            bridge.GetNetworkCountryISO(), bridge.GetSimCountryISO(), bridge.GetSoftwareVersion()};
        assertArrayEquals(new String[] {"", "", "", "", "", ""}, without);

        grant(Manifest.permission.READ_PHONE_STATE);
        String[] with = {bridge.GetPhoneNum(), bridge.GetIMEI(), bridge.GetSimSerial(),
            bridge.GetNetworkCountryISO(), bridge.GetSimCountryISO(), bridge.GetSoftwareVersion()};
        assertArrayEquals(new String[] {"5550001", "imei-1", "sim-1", "lk", "in", "12"}, with);
    }

    @Test
    public void deviceValuesComeFromTheDevice() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-7");
        telephony.setIsNetworkRoaming(true);
        assertEquals("android-7", bridge.GetDeviceID());
        assertTrue(bridge.IsRoaming());
    }

    @Test
    public void phoneTypeNamesNoneGsmCdmaOnly() {
        int[] types = {TelephonyManager.PHONE_TYPE_NONE, TelephonyManager.PHONE_TYPE_GSM,
            TelephonyManager.PHONE_TYPE_CDMA, TelephonyManager.PHONE_TYPE_SIP};
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            telephony.setPhoneType(types[i]);
            names[i] = bridge.GetPhoneType();
        }
        assertArrayEquals(new String[] {"NONE", "GSM", "CDMA", ""}, names);
    }

    @Test
    public void installedAppsAreFoundAndLaunched() {
        assertTrue(bridge.IsAppInstalled(activity.getPackageName()));
        assertFalse(bridge.IsAppInstalled("com.example.unknown"));
        assertFalse(bridge.IsAppInstalled(""));

        bridge.LaunchApplication(activity.getPackageName());
        assertEquals(PlayRivalsActivity.class.getName(), nextStarted().getComponent().getClassName());
        bridge.LaunchApplication("com.example.unknown");
        assertNull(nextStarted());
        assertEquals(Arrays.asList("PlayRivalsManager.ApplicationLaunched: true",
            "PlayRivalsManager.ApplicationLaunched: false"), unityMessages());
    }

    @Test
    public void appVersionsComeFromThePackageOrFallBack() {
        PackageInfo rival = new PackageInfo();
        rival.packageName = "com.example.rival";
        rival.versionName = "3.2";
        rival.versionCode = 32;
        shadowOf(activity.getPackageManager()).installPackage(rival);
        assertEquals("3.2", bridge.GetCurAppVersion("com.example.rival"));
        assertEquals(32.0, bridge.GetCurAppVersionCode("com.example.rival"), 0);
        assertTrue(unityMessages().isEmpty());

        assertEquals("1.0", bridge.GetCurAppVersion("com.example.unknown"));
        assertEquals(1.0, bridge.GetCurAppVersionCode("com.example.unknown"), 0);
        assertEquals(Arrays.asList("PlayRivalsManager.AppVersionFailed: false",
            "PlayRivalsManager.AppVersionFailed: false"), unityMessages());

        assertEquals("com.MelriTro.PlayRivals", bridge.GetCurAppBundleID());
        assertEquals("2.1", bridge.GetTestAppVersion("com.example.rival"));
    }

    @Test
    public void googleAdIdArrivesOnceFetched() throws InterruptedException {
        // The fetch that onCreate started runs on a background thread.
        for (int i = 0; i < 200 && bridge.GetGoogleAdId() == null; i++) {
            Thread.sleep(10);
        }
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), bridge.GetGoogleAdId());
    }

    @Test
    public void permissionStatusFollowsGrantAndRationale() {
        String camera = Manifest.permission.CAMERA;
        assertEquals(PackageManager.PERMISSION_DENIED, bridge.CheckSelfPermission(camera));
        assertEquals(2, bridge.GetPermissionStatus(camera));

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        assertTrue(bridge.ShouldShowRequestPermissionRationale(camera));
        assertEquals(1, bridge.GetPermissionStatus(camera));

        grant(camera);
        assertEquals(PackageManager.PERMISSION_GRANTED, bridge.CheckSelfPermission(camera));
        assertEquals(0, bridge.GetPermissionStatus(camera));
    }

    @Test
    public void permissionRequestsAndTheirResultReachUnity() {
        bridge.RequestPermissions(Manifest.permission.CAMERA + "," + Manifest.permission.SEND_SMS);
        ShadowActivity.PermissionsRequest both = shadowOf(activity).getLastRequestedPermission();
        assertEquals(999, both.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.SEND_SMS}, both.requestedPermissions);
        answerPermissionRequest(999, both.requestedPermissions, new int[] {0, -1});

        bridge.RequestPermission(Manifest.permission.CALL_PHONE);
        ShadowActivity.PermissionsRequest one = shadowOf(activity).getLastRequestedPermission();
        assertEquals(999, one.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, one.requestedPermissions);
        // A result for a request that isn't the bridge's stays away from Unity.
        answerPermissionRequest(7, one.requestedPermissions, new int[] {0});
        assertEquals(Arrays.asList("PlayRivalsManager.AndroidPermissionCallback: "
            + "{\"Permission\":\"android.permission.CAMERA\",\"RawStatus\":0}|"
            + "{\"Permission\":\"android.permission.SEND_SMS\",\"RawStatus\":-1}"), unityMessages());
    }

    /** Answers as Android does once the user has chosen in the permission dialog. */
    private void answerPermissionRequest(int requestCode, String[] permissions, int[] grantResults) {
        Intent answer = new Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grantResults);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode,
            Activity.RESULT_OK, answer);
    }

    @Test
    public void showToastShowsTheText() {
        bridge.ShowToast("Your turn", Toast.LENGTH_LONG);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your turn", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void gotoAppSettingsOpensThisAppsDetails() {
        bridge.GotoAppSettings();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.MelriTro.PlayRivals", settings.getDataString());
    }

    @Test
    public void activityResultsReportThePurchase() {
        activity.onActivityResult(42, Activity.RESULT_OK, null);
        activity.onActivityResult(43, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("DingaStoreManager.OnPurchased: SUCCESSFUL,42",
            "DingaStoreManager.OnPurchased: FAILED,Unknown error"), unityMessages());
    }
}
