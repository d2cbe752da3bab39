/*
 * Stand-in for the TelephonyManagerPlus library, which no reachable registry serves: only the
 * members this SDK calls, over the Android API. Each gives the SIM operator code (MCC+MNC) of one
 * SIM slot from SubscriptionManager and TelephonyManager, or "" where there is none.
 */
package ir.siaray.telephonymanagerplus;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * Both slot getters share one lookup that reads the slot's active subscription and asks a
 * TelephonyManager scoped to that subscription; if no subscription is found or reading it is
 * refused, only slot 0 falls back to the default SIM.
 */
public class TelephonyManagerPlus {
    private final Context context;

    private TelephonyManagerPlus(Context context) {
        this.context = context;
    }

    public static TelephonyManagerPlus getInstance(Context context) {
        return new TelephonyManagerPlus(context);
    }

    public String getSimOperatorCode1() {
        return getSimOperatorCode(0);
    }

    public String getSimOperatorCode2() {
        return getSimOperatorCode(1);
    }

    private String getSimOperatorCode(int slotIndex) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        }
        SubscriptionInfo info = null;
        try {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context
                    .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (subscriptionManager != null) {
                info = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slotIndex);
            }
        } catch (SecurityException e) {
            // Without READ_PHONE_STATE only the default SIM can be read.
        }
        String code = null;
        if (info != null) {
            code = telephonyManager.createForSubscriptionId(info.getSubscriptionId()).getSimOperator();
        } else if (slotIndex == 0) {
            code = telephonyManager.getSimOperator();
        }
        return code == null ? "" : code;
    }
}
