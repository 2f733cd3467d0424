/*
 * Launches the app's launcher screen under Robolectric and prints its text views. It then
 * publishes a local pay server, grants the phone permission and sets a SIM subscriber ID, so that
 * the wrapper returned by getInstance can run payInit, buy one item and restore. After each step
 * it prints any toast or alert that step showed.
 */
package com.lorbevik.bloodstroke;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbevik.bloodstroke.client.IAPWrapper;
import com.lorbevik.bloodstroke.server.PayServer;
import com.talsavia.ptsdk.test.TestScreensTest;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Android's part (launch the manifest's launcher activity and print its views), then
 * Unity's part against the pay-server stand-in, buying the item given as -Ditem.
 * Run: mvn -q test -Dtest=Start -Ditem=117
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Walks the tree depth first. TextView and its subclasses print their text, groups print
     * nothing themselves but recurse into their children, and any other view prints only its class
     * name.
     */
    private static void printViews(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i));
            }
        } else {
            System.out.println("  " + view.getClass().getSimpleName());
        }
    }

    private static void printShown() {
        // Main-looper work posted during the step runs first, so toasts and dialogs shown from
        // callbacks are counted.
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Every shown dialog is cast to AlertDialog, so any other kind of dialog throws here.
            System.out.println("alert: " + shadowOf((AlertDialog) dialog).getMessage());
        }
        // Resetting makes the next call report only what the following step showed.
        ShadowToast.reset();
        ShadowDialog.reset();
    }

    @Test
    public void run() throws Exception {
        Activity activity = TestScreensTest.launch();
        System.out.println("launched " + activity.getClass().getName() + ":");
        printViews(activity.findViewById(android.R.id.content));

        PayServer server = new PayServer();
        // The address is published before the wrapper runs, so that its requests reach this
        // server.
        System.setProperty("bloodstroke.payserver", server.address());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // HelpersTest maps prefix 46003 to ETypeCTCC.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSubscriberId("460030123456789");

        // getInstance runs with this activity already set, the same order IAPWrapperTest keeps.
        UnityPlayer.currentActivity = activity;
        IAPWrapper wrapper = IAPWrapper.getInstance();
        System.out.println("wrapper: " + wrapper.getClass().getSimpleName());
        wrapper.payInit();
        // Without -Ditem the run buys item 117.
        String item = System.getProperty("item", "117");
        System.out.println("purchaseProduct(" + item + ")");
        wrapper.purchaseProduct(item);
        printShown();
        System.out.println("restoreIAPData()");
        wrapper.restoreIAPData();
        printShown();
        server.stop();
    }
}
