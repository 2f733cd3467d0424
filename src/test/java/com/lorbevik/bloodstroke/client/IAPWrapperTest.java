/*
 * Drives the payment wrappers end to end under Robolectric. Each test resets the wrapper
 * singleton, starts a fresh pay server and sets every billing library's result code to a failing
 * value. It then buys, restores, redeems or exits, and reads what reached UnityPlayer.messages,
 * toasts and alerts. Successful purchases upload on IAPWrapper.UploadIAPDataThread threads, which
 * tests join before reading the server and which tearDown joins before stopping it. The carrier
 * comes from the SIM subscriber ID prefix, so tests set it before buying whenever the wrapper
 * checks the SIM.
 */
package com.lorbevik.bloodstroke.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.smspay.EgamePay;
import com.lorbevik.bloodstroke.server.PayServer;
import com.punchbox.hailstone.HSInstance;
import com.sun.net.httpserver.HttpServer;
import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;
import mm.sms.purchasesdk.SMSPurchase;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The payment client as Unity drives it: getInstance with UnityPlayer.currentActivity set, and
 * results read from the Unity stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IAPWrapperTest {
    /**
     * The success and failure messages for item 117, as they appear in UnityPlayer.messages.
     */
    private static final String ON_SUCCESS = "ThreeIAPManager.purchaseSuccessful(117)";
    private static final String ON_FAILED = "ThreeIAPManager.purchaseFailed(117)";

    private Activity activity;
    private PayServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(Activity.class);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        UnityPlayer.currentActivity = activity;
        UnityPlayer.messages.clear();
        // Both statics are cleared, so each test's getInstance starts from nothing rather than
        // reusing an earlier test's wrapper or activity.
        IAPWrapper.instance = null;
        IAPWrapper._activity = null;
        server = new PayServer();
        System.setProperty("bloodstroke.payserver", server.address());
        // These defaults are the failing codes the tests below use for each library: -1, 2, 2 and
        // 1214 all end in purchaseFailed.
        EgamePay.resultCode = -1;
        GameInterface.resultCode = 2;
        Utils.resultCode = 2;
        SMSPurchase.resultCode = 1214;
    }

    @After
    public void tearDown() throws InterruptedException {
        // Uploads are joined first, so none is still posting when the server stops.
        joinUploads();
        server.stop();
    }

    private void setSim(String subscriberId) {
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSubscriberId(subscriberId);
    }

    /** Buys item 117 and returns what reached Unity. */
    private List<String> buy(IAPWrapper wrapper) {
        UnityPlayer.messages.clear();
        wrapper.purchaseProduct("117");
        // The looper is idled so that any result posted to the main thread is in the list before
        // the list is copied.
        shadowOf(Looper.getMainLooper()).idle();
        return new ArrayList<String>(UnityPlayer.messages);
    }

    private String uid() {
        // The server keys unlocked items by this digest of the MAC address.
        return IAPUtil.encodeMD5String(IAPUtil.getLocalMacAddress(activity));
    }

    /** Waits for the uploads that successful purchases started. */
    private static void joinUploads() throws InterruptedException {
        // This scans every live thread, so it also waits for uploads started by earlier buy calls
        // in the same test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof IAPWrapper.UploadIAPDataThread) {
                thread.join();
            }
        }
    }

    private static String latestAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void getInstancePicksTelecomWrapperAndBuysThroughIt() {
        IAPWrapper wrapper = IAPWrapper.getInstance();
        assertTrue(wrapper instanceof IAPDXWrapper);
        // Channel 100 maps to item "117" in the wrapper's static table.
        assertEquals("117", IAPWrapper.channelNames.get(100));
        wrapper.payInit();
        // Prefix 46003 is the telecom carrier, which this wrapper accepts.
        setSim("460030123456789");
        EgamePay.resultCode = 0;
        assertEquals(Collections.singletonList(ON_SUCCESS), buy(wrapper));
        // The success path also logs under the UnityPlayer tag with this charge id.
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").stream().anyMatch(l -> l.msg.startsWith("paySuccess 116145")));
        EgamePay.resultCode = -1;
        assertEquals(Collections.singletonList(ON_FAILED), buy(wrapper));
        EgamePay.resultCode = 1;
        // Result 1 reports neither success nor failure to Unity.
        assertEquals(Collections.emptyList(), buy(wrapper));
    }

    @Test
    public void simCheckRefusesNoSimAndOtherCarriers() {
        IAPWrapper wrapper = IAPWrapper.getInstance();
        wrapper.payInit();
        EgamePay.resultCode = 0;
        // With no subscriber ID the buy is refused with a toast and nothing reaches Unity, even
        // though the billing result would be success.
        assertEquals(Collections.emptyList(), buy(wrapper));
        assertEquals("无可用SIM卡", ShadowToast.getTextOfLatestToast());
        // 46001 is a Unicom prefix, which the telecom wrapper refuses with a different toast.
        setSim("460010123456789");
        assertEquals(Collections.emptyList(), buy(wrapper));
        assertEquals("请使用电信SIM卡", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mobileGameWrapperMapsItsResults() {
        // getInstance runs first, as Unity would, before this test builds the mobile-game wrapper
        // directly.
        IAPWrapper.getInstance();
        IAPWrapper wrapper = IAPCMWrapper.newInstance();
        // No subscriber ID is set here, yet the test expects this wrapper to report results
        // without a SIM refusal.
        wrapper.payInit();
        GameInterface.resultCode = 1;
        assertEquals(Collections.singletonList(ON_SUCCESS), buy(wrapper));
        GameInterface.resultCode = 2;
        assertEquals(Collections.singletonList(ON_FAILED), buy(wrapper));
        GameInterface.resultCode = 3;
        assertEquals(Collections.emptyList(), buy(wrapper));
    }

    @Test
    public void unicomWrapperMapsItsResults() {
        IAPWrapper.getInstance();
        IAPWrapper wrapper = IAPCUWrapper.newInstance();
        wrapper.payInit();
        setSim("460060123456789");
        // Three different codes all count as success for this wrapper.
        for (int code : new int[] {1, 9, 15}) {
            Utils.resultCode = code;
            assertEquals(Collections.singletonList(ON_SUCCESS), buy(wrapper));
        }
        Utils.resultCode = 2;
        assertEquals(Collections.singletonList(ON_FAILED), buy(wrapper));
        // Codes 3 and 7 send nothing to Unity.
        for (int code : new int[] {3, 7}) {
            Utils.resultCode = code;
            assertEquals(Collections.emptyList(), buy(wrapper));
        }
        // 46000 is a mobile prefix, so the Unicom wrapper refuses it.
        setSim("460000123456789");
        assertEquals(Collections.emptyList(), buy(wrapper));
        assertEquals("请使用联通SIM卡", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mobileMarketWrapperMapsItsResults() {
        IAPWrapper.getInstance();
        IAPWrapper wrapper = IAPMMWrapper.newInstance();
        wrapper.payInit();
        // 46007 maps to ETypeCMCC, the carrier this wrapper accepts.
        setSim("460070123456789");
        SMSPurchase.resultCode = 1001;
        assertEquals(Collections.singletonList(ON_SUCCESS), buy(wrapper));
        SMSPurchase.resultCode = 1214;
        assertEquals(Collections.singletonList(ON_FAILED), buy(wrapper));
        SMSPurchase.resultCode = 1201;
        assertEquals(Collections.emptyList(), buy(wrapper));
        // 46005 is a telecom prefix, which this wrapper refuses with the mobile SIM toast.
        setSim("460050123456789");
        assertEquals(Collections.emptyList(), buy(wrapper));
        assertEquals("请使用移动SIM卡", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchasesAreUploadedAndRestored() throws Exception {
        IAPWrapper wrapper = IAPWrapper.getInstance();
        wrapper.payInit();
        setSim("460030123456789");
        EgamePay.resultCode = 0;
        buy(wrapper);
        // Joining after each buy keeps the server's list in purchase order, 117 then 118.
        joinUploads();
        UnityPlayer.messages.clear();
        wrapper.purchaseProduct("118");
        shadowOf(Looper.getMainLooper()).idle();
        joinUploads();
        assertEquals(Arrays.asList("117", "118"), server.unlocked(uid()));
        UnityPlayer.messages.clear();
        wrapper.restoreIAPData();
        // The restore sends one message with the unlocked ids joined by commas.
        assertEquals(Collections.singletonList("ThreeIAPManager.purchaseRestore(117,118)"), UnityPlayer.messages);
    }

    @Test
    public void restoreWithNothingUnlockedOrNoNetworkShowsAlert() {
        IAPWrapper wrapper = IAPWrapper.getInstance();
        // The fresh server has nothing unlocked for this uid, which ends in the no-items alert.
        wrapper.restoreIAPData();
        assertEquals("没有恢复物品！", latestAlert());
        // Without an active network the restore stops at the network alert and sends nothing to
        // Unity.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        wrapper.restoreIAPData();
        assertEquals("无网络连接,请检查网络设置", latestAlert());
        assertEquals(Collections.emptyList(), UnityPlayer.messages);
    }

    /** Serves one fixed answer on 127.0.0.1 and returns its host:port. */
    private static HttpServer serve(String body, boolean gzip) throws Exception {
        // Port 0 lets the system pick a free port, and the caller reads it back from getAddress.
        HttpServer fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixed.createContext("/", exchange -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The stream is closed before bytes.size() is read, which writes the gzip trailer, so
            // the declared length covers the whole compressed body.
            try (OutputStream out = gzip ? new GZIPOutputStream(bytes) : bytes) {
                out.write(body.getBytes("UTF-8"));
            }
            if (gzip) {
                // The header is set only for gzip bodies, so the test covers both the compressed
                // and the plain reading paths.
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            exchange.sendResponseHeaders(200, bytes.size());
            try (OutputStream out = exchange.getResponseBody()) {
                bytes.writeTo(out);
            }
        });
        fixed.start();
        return fixed;
    }

    @Test
    public void restoreRefusesBadSignAndGetReadsGzipOrPlainBodies() throws Exception {
        // Although this answer lists item 117, the test expects it to end in the no-items alert
        // with no Unity message.
        String body = "{\"status\":\"ok\",\"data\":{\"ustatus\":\"[\\\"117\\\"]\",\"sign\":\"00000000\"}}";
        HttpServer fixed = serve(body, true);
        String address = "127.0.0.1:" + fixed.getAddress().getPort();
        System.setProperty("bloodstroke.payserver", address);
        IAPWrapper.getInstance().restoreIAPData();
        assertEquals("没有恢复物品！", latestAlert());
        assertEquals(Collections.emptyList(), UnityPlayer.messages);
        // The same address serves the body compressed, and getResultJsonValue must return the
        // decompressed text unchanged.
        assertEquals(body, IAPUtil.getResultJsonValue("http://" + address + "/"));
        fixed.stop(0);
        fixed = serve(body, false);
        assertEquals(body, IAPUtil.getResultJsonValue("http://127.0.0.1:" + fixed.getAddress().getPort() + "/"));
        fixed.stop(0);
    }

    @Test
    public void redeemCodeIsUpperCasedAndSentToTheService() {
        HSInstance.register("ABCD1234", 102);
        IAPWrapper.getInstance().RedeeWithCode();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout form = (LinearLayout) shadowOf(dialog).getView();
        EditText code = (EditText) form.getChildAt(0);
        // Lower-case input is shown upper-cased, and a code shorter than eight characters shows
        // the hint in the second child.
        code.setText("abcd");
        assertEquals("ABCD", code.getText().toString());
        assertEquals("请输入八位数字或大写字母", ((TextView) form.getChildAt(1)).getText().toString());
        code.setText("abcd1234");
        // Eight characters clear the hint.
        assertEquals("", ((TextView) form.getChildAt(1)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The code registered with 102 arrives at Unity as purchaseReddemCode(119).
        assertEquals(Collections.singletonList("ThreeIAPManager.purchaseReddemCode(119)"), UnityPlayer.messages);
    }

    @Test
    public void unknownRedeemCodeShowsFailure() {
        IAPWrapper.getInstance().RedeeWithCode();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0)).setText("ZZZZ9999");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A code never registered with HSInstance ends in the failure alert and no Unity message.
        assertEquals("兑换失败:您输入的兑换码不正确或已失效", latestAlert());
        assertEquals(Collections.emptyList(), UnityPlayer.messages);
    }

    @Test
    public void mobileGameExitFinishesOnlyOnConfirm() {
        IAPWrapper.getInstance();
        IAPWrapper wrapper = IAPCMWrapper.newInstance();
        wrapper.exitGame();
        // Cancel leaves the activity running; only the positive button finishes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        wrapper.exitGame();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // musicEnabled is static on GameInterface, so it is set back to true for later tests.
        GameInterface.musicEnabled = false;
        assertFalse(wrapper.isSound());
        GameInterface.musicEnabled = true;
    }

    @Test
    public void telecomMoreGamesOpensTheWebAddress() {
        IAPWrapper wrapper = IAPWrapper.getInstance();
        wrapper.getMoreGame();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://wapgame.189.cn", intent.getDataString());
        // The telecom wrapper's exitGame leaves the activity running without any button being
        // pressed.
        wrapper.exitGame();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void restoreAlerts() {
        IAPWrapper wrapper = IAPWrapper.getInstance();
        // Each call shows its alert at once, without idling the looper.
        wrapper.purchaseRestoreSuccess();
        assertEquals("恢复物品成功！", latestAlert());
        wrapper.purchaseRestoreFailed();
        assertEquals("没有恢复物品！", latestAlert());
    }
}
