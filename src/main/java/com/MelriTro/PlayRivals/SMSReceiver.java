package com.MelriTro.PlayRivals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.unity3d.player.UnityPlayer;

/**
 * Enabled by PlayRivals.StartSMSService. Hands each received SMS to Unity as SMSReceived, the
 * parts of a multi-part message joined into one text.
 */
public class SMSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            text.append(message.getMessageBody());
        }
        UnityPlayer.UnitySendMessage("PlayRivalsManager", "SMSReceived", text.toString());
    }
}
