package cn.egame.terminal.smspay;

import android.app.Activity;

/**
 * Stand-in for the carrier's SMS payment SDK. A test sets resultCode: 0 pays, 1 cancels, and any
 * other code, as the default -1, fails with that code.
 */
public class EgamePay {
    public static int resultCode = -1;

    public static void pay(Activity activity, String payCode, EgamePayListener listener) {
        if (resultCode == 0) {
            listener.paySuccess(payCode);
        } else if (resultCode == 1) {
            listener.payCancel(payCode);
        } else {
            listener.payFailed(payCode, resultCode);
        }
    }
}
