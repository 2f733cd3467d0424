package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the carrier's SMS purchase SDK. An order answers unpaid (code 1214) unless a test
 * sets resultCode.
 */
public class SMSPurchase {
    public static int resultCode = 1214;
    private static SMSPurchase instance;

    public static SMSPurchase getInstance() {
        if (instance == null) {
            instance = new SMSPurchase();
        }
        return instance;
    }

    public static String getReason(int code) {
        return "SMSPurchase code " + code;
    }

    public void setAppInfo(String appId, String appKey) {
    }

    public void smsInit(Context context, OnSMSPurchaseListener listener) {
        listener.onInitFinish(0);
    }

    public void smsOrder(Context context, String payCode, OnSMSPurchaseListener listener) {
        listener.onBillingFinish(resultCode, new HashMap());
    }
}
