package mm.sms.purchasesdk;

import java.util.HashMap;

/**
 * Stand-in for the carrier's SMS purchase SDK: the listener for init and billing results.
 */
public interface OnSMSPurchaseListener {
    void onBillingFinish(int code, HashMap result);

    void onInitFinish(int code);
}
