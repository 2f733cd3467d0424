package com.punchbox.hailstone;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the redeem-code service: a code redeems once, and only after a test registers it.
 */
public class HSInstance {
    private static final Map<String, Integer> codes = new HashMap<String, Integer>();

    public static void register(String code, int number) {
        codes.put(code, number);
    }

    public static void redeemWithCode(String code, HSRedeemListener listener) {
        Integer number = codes.remove(code);
        if (number != null) {
            listener.RedeemSuccess(number);
        } else {
            listener.RedeemFailed(-1, "invalid code " + code);
        }
    }
}
