package com.MelriTro.PlayRivals;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * The device's SIM slots as TelephonyManager reports them when getInstance is called, since a SIM
 * can change while the game runs. Slot 1 is slot index 0 and slot 2 is index 1.
 */
public class TelephonyInfo {

    private final String imsiSIM1;
    private final String imsiSIM2;
    private final boolean isSIM1Ready;
    private final boolean isSIM2Ready;
    private final boolean isDualSIM;

    private TelephonyInfo(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        isDualSIM = telephonyManager.getPhoneCount() > 1;
        isSIM1Ready = telephonyManager.getSimState(0) == TelephonyManager.SIM_STATE_READY;
        isSIM2Ready = telephonyManager.getSimState(1) == TelephonyManager.SIM_STATE_READY;
        imsiSIM1 = readImsi(context, telephonyManager, 0);
        imsiSIM2 = readImsi(context, telephonyManager, 1);
    }

    public static TelephonyInfo getInstance(Context context) {
        return new TelephonyInfo(context);
    }

    /**
     * The subscriber id of the SIM in the slot, or null when the slot is empty or the id can't be
     * read (without READ_PHONE_STATE), so that CallPhone works with CALL_PHONE alone.
     */
    private static String readImsi(Context context, TelephonyManager telephonyManager, int slot) {
        try {
            SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot);
            return info == null ? null
                : telephonyManager.createForSubscriptionId(info.getSubscriptionId()).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getImsiSIM1() {
        return imsiSIM1;
    }

    public String getImsiSIM2() {
        return imsiSIM2;
    }

    public boolean isSIM1Ready() {
        return isSIM1Ready;
    }

    public boolean isSIM2Ready() {
        return isSIM2Ready;
    }

    public boolean isDualSIM() {
        return isDualSIM;
    }
}
