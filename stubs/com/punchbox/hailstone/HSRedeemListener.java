package com.punchbox.hailstone;

/**
 * Stand-in for the redeem-code service: the result listener.
 */
public interface HSRedeemListener {
    void RedeemFailed(int number, String error);

    void RedeemSuccess(int number);
}
