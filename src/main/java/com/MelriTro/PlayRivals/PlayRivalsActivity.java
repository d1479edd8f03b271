package com.MelriTro.PlayRivals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity's launch activity. onCreate stores it in the static activity field that the static helpers
 * read.
 */
public class PlayRivalsActivity extends UnityPlayerActivity implements
        ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * This is the main Activity of the application. We will launch
     * Unity view from this activity.
     */

    //This attribute is always pointing to the running instance.
    public static PlayRivalsActivity activity;

    private String resumedUri;
    private String googleAdId;

    /**
     * One background thread shared by all instances, so tasks run one at a time in order. Uncaught
     * exceptions on it are logged rather than left to the default handler.
     */
    private static Executor exec = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    Log.e(getClass().getName(), e.getMessage());
                }
            });
            return thread;
        }
    });


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before getGoogleAdId, which dereferences this field.
        activity = this;
        retrieveGoogleAdId(this);
        Log.w("PlayRivals", "PlayRivals activity created for the first time.");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        Log.w("PlayRivals", "Got On Activity result callback");
        if (resultCode == RESULT_OK) {
            Log.w("Dinga Store","Purchase successful with the request code of : "+requestCode);
            // Message format is "SUCCESSFUL,<requestCode>", e.g. "SUCCESSFUL,42". Any result code
            // other than RESULT_OK sends the fixed "FAILED,Unknown error".
            UnityPlayer.UnitySendMessage("DingaStoreManager", "OnPurchased","SUCCESSFUL,"+requestCode);
        }
        else {
            // handle failure
            Log.w("Dinga Store","Purchase successful with the request code of : "+requestCode);
            UnityPlayer.UnitySendMessage("DingaStoreManager", "OnPurchased","FAILED,Unknown error");
        }
    }

    /*
          Once we received the new Intent, we send its URL to the
          PlayRivalsManager object to notify the resumed URL Scheme.
    */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent is not called, so getIntent() still returns the starting intent.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            resumedUri = "";
        }
        else {

            resumedUri = data.toString();
        }
        Log.w("PlayRivalsManager", "ResumedURLScheme : " + resumedUri);
        UnityPlayer.UnitySendMessage( "PlayRivalsManager", "ResumedURLScheme",
            resumedUri);
    }

    /**
     * Fetches the Google advertising id on a background thread.
     */
    private void retrieveGoogleAdId(final Activity activity) {
        exec.execute(new Runnable() {
            public void run() {

                try {
                    // Checks, without initialising the class, that the Play services advertising
                    // client is present. If it is not, the task ends after one log line.
                    Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient", false,
                        getClass().getClassLoader());
                }
                catch (ClassNotFoundException e) {
                    Log.e(getClass().getName(), "GAID retrieval failed, GPGS not available");
                    return;
                }
                try {
                    // getAdvertisingIdInfo blocks and must not run on the main thread, hence the
                    // executor.
                    AdvertisingIdClient.Info googleAdInfo =
                        AdvertisingIdClient.getAdvertisingIdInfo(activity);
                    // Until this assignment runs, getGoogleAdId returns null.
                    googleAdId = googleAdInfo.getId();
                    Log.d(getClass().getName(), "GAID retrieved: " + googleAdId);
                }
                catch (Throwable e) {
                    Log.e(getClass().getName(), "GAID retrieval failed: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Callback for the result from requesting permissions.
     * ActivityCompat#requestPermissions(android.support.v4.app.Activity, String[], int).
     * <p>
     *
     * For request code 999 the results are sent to the Unity client as "|"-separated
     * JSON objects holding the permission and its raw grant status.
     *
     * @param requestCode  The request code passed in ActivityCompat.requestPermissions(android
     * .support.v4.app.Activity,
     *                     String[], int)
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either android.content.pm.PackageManager.PERMISSION_GRANTED
     *                     or android.content.pm.PackageManager.PERMISSION_DENIED. Never null.
     * @see ActivityCompat.OnRequestPermissionsResultCallback
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == 999) {
            Log.d(getClass().getName(), "Permission request result callback...");
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (String permission : permissions) {

                // Example output:
                // {"Permission":"android.permission.CAMERA","RawStatus":0}|{"Permission":"android.permission.SEND_SMS","RawStatus":-1}.
                // 0 means granted and -1 denied.
                if (sb.length() > 0) {
                    sb.append("|");
                }
                JSONObject jo = new JSONObject();
                try {
                    jo.put("Permission", permission);
                    // i indexes grantResults in step with permissions; the two arrays are
                    // parallel.
                    jo.put("RawStatus", grantResults[i]);
                    sb.append(jo.toString());

                }
                catch (JSONException ex) {
                    Log.w(getClass().getName(), ex.getMessage());
                }
                ++i;
            }

            UnityPlayer.UnitySendMessage("PlayRivalsManager", "AndroidPermissionCallback", sb
                .toString());
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Throws NullPointerException if no PlayRivalsActivity has been created yet.
     */
    public static String getGoogleAdId() {
        return activity.googleAdId;
    }

}
