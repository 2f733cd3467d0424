package com.unicom.dcLoader;

import android.content.Context;

/**
 * Stand-in for the carrier's payment SDK. Payment answers unpaid (result 2) unless a test sets
 * resultCode.
 */
public class Utils {
    public static int resultCode = 2;
    private static Utils instance;

    public interface UnipayPayResultListener {
        void PayResult(String transactionID, int resultCode, String reason);
    }

    public static Utils getInstances() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    public void init(Context context, String appSecret, String appId, String channelId, String companyName,
            String servicePhone, String gameName, String uid, UnipayPayResultListener listener) {
        System.out.println("Utils.init " + gameName);
    }

    public void setBaseInfo(Context context, boolean otherPays, boolean online, String url) {
    }

    public void pay(Context context, String chargeId, String vacCode, String description, String money,
            String orderId, UnipayPayResultListener listener) {
        listener.PayResult(orderId, resultCode, "pay " + chargeId);
    }
}
