package com.MelriTro.PlayRivals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: Android starts the game with a link, then this does Unity's part and prints what comes
 * back. Run with: mvn -B test -Dtest=PlayRivalsExample
 */
@RunWith(RobolectricTestRunner.class)
public class PlayRivalsExample {

    @Test
    public void run() {
        ActivityController<PlayRivalsActivity> game = Robolectric.buildActivity(PlayRivalsActivity.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse("playrivals://match/7"))).setup();

        PlayRivals bridge = PlayRivals.instance();
        bridge.Initialise("sender-1", "PlayRivals");
        System.out.println("GetLaunchedURL: " + bridge.GetLaunchedURL());
        System.out.println("GetCurAppBundleID: " + bridge.GetCurAppBundleID());
        System.out.println("GetDeviceID: " + bridge.GetDeviceID());
        bridge.ShowDashboard("client-id", "api-key");
        System.out.println("ShowDashboard opened: " + shadowOf(game.get()).getNextStartedActivity().getComponent().getClassName());

        // A link that arrives while the game runs.
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("playrivals://invite/3")));
        for (String message : PlayRivalsTest.unityMessages()) {
            System.out.println("Unity received " + message);
        }
    }
}
