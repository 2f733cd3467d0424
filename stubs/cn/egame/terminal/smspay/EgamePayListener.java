package cn.egame.terminal.smspay;

/**
 * Stand-in for the carrier's SMS payment SDK: the payment result listener.
 */
public interface EgamePayListener {
    void paySuccess(String payCode);

    void payFailed(String payCode, int errorInt);

    void payCancel(String payCode);
}
