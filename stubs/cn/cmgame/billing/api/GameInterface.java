/*
 * Answers every doBilling call at once with the static resultCode, only prints on initializeApp
 * and viewMoreGames, and shows a plain exit dialog whose two buttons call the callback.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the carrier's game billing SDK. Billing answers unpaid (result 2) unless a test
 * sets resultCode; the exit dialog calls back on its two buttons.
 */
public class GameInterface {
    public static int resultCode = 2;
    public static boolean musicEnabled = true;

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public static void initializeApp(Activity activity, String gameName, String companyName, String servicePhone) {
        System.out.println("GameInterface.initializeApp " + gameName);
    }

    public static void doBilling(Context context, boolean useSms, boolean repeated, String billingIndex,
            String cpParam, IPayCallback callback) {
        callback.onResult(resultCode, billingIndex, null);
    }

    public static void exit(Activity activity, final GameExitCallback callback) {
        new AlertDialog.Builder(activity).setMessage("Exit?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirmExit();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancelExit();
                    }
                }).show();
    }

    public static void viewMoreGames(Context context) {
        System.out.println("GameInterface.viewMoreGames");
    }

    public static boolean isMusicEnabled() {
        return musicEnabled;
    }
}
