package com.MelriTro.PlayRivals;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Telephony;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SMS receiving, turned on and off through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class SMSReceiverTest {
    /** A GSM SMS-DELIVER from +31641600986 with the text "How are you?". */
    private static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";

    @Test
    public void receivedSmsReachesUnityWhileTheServiceRuns() {
        PlayRivalsActivity game = Robolectric.buildActivity(PlayRivalsActivity.class).setup().get();
        PackageManager packageManager = game.getPackageManager();
        ComponentName receiver = new ComponentName(game, SMSReceiver.class);
        PlayRivals.instance().StartSMSService();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packageManager.getComponentEnabledSetting(receiver));

        byte[] pdu = new byte[PDU.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(PDU.substring(2 * i, 2 * i + 2), 16);
        }
        // Two parts in one broadcast, as a long message arrives.
        game.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
            .putExtra("pdus", new Object[] {pdu, pdu}).putExtra("format", "3gpp"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("PlayRivalsManager.SMSReceived: How are you?How are you?"),
            PlayRivalsTest.unityMessages());

        PlayRivals.instance().StopSMSService();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packageManager.getComponentEnabledSetting(receiver));
    }
}
