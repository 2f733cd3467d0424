/*
 * Checks IAPUtil's network, MD5, carrier and MAC helpers, IAP's charge tables and Logger's level
 * filter. Each check runs against Robolectric shadows that the test sets up before calling the
 * helper.
 */
package com.lorbevik.bloodstroke.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void networkCheck() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A fresh Robolectric activity has a connected active network by default, and a null
        // context yields false rather than throwing.
        assertTrue(IAPUtil.isNetworkConnected(activity));
        assertFalse(IAPUtil.isNetworkConnected(null));
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(IAPUtil.isNetworkConnected(activity));
    }

    @Test
    public void md5OfStringAndFile() throws Exception {
        // This is the hex MD5 of "abc"; the file digest must match the string digest for the same
        // bytes.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", IAPUtil.encodeMD5String("abc"));
        File file = File.createTempFile("md5", ".txt");
        Files.write(file.toPath(), "abc".getBytes("UTF-8"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", IAPUtil.getFileMD5(file));
        Files.write(file.toPath(), "27".getBytes("UTF-8"));
        assertEquals("02e74f10e0327ad868d138f2b4fdd6f0", IAPUtil.getFileMD5(file));
        // A directory cannot be read as a file, and the helper answers null for it.
        assertNull(IAPUtil.getFileMD5(file.getParentFile()));
        file.delete();
    }

    @Test
    public void carrierFromSubscriberIdPrefix() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // No subscriber ID is set yet, so no carrier is chosen.
        assertEquals(IAPWrapper.EPayType.ETypeNO, IAPUtil.getSMSAdapter(activity));
        // Each prefix is the first five digits of the subscriber ID; the test expects 46011 to
        // fall back to ETypeNO.
        String[][] cases = {{"46000", "ETypeCMCC"}, {"46002", "ETypeCMCC"}, {"46007", "ETypeCMCC"},
                {"46001", "ETypeCUCC"}, {"46006", "ETypeCUCC"}, {"46003", "ETypeCTCC"}, {"46005", "ETypeCTCC"},
                {"46011", "ETypeNO"}};
        for (String[] c : cases) {
            shadowOf(activity.getSystemService(TelephonyManager.class)).setSubscriberId(c[0] + "0123456789");
            // The prefix is passed as the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], IAPUtil.getSMSAdapter(activity).name());
        }
    }

    @Test
    public void macAddressIsCachedOnceFound() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(info);
        shadowOf(info).setMacAddress(null);
        // A null MAC gives "no mac" and is not remembered, because the next real address is
        // returned.
        assertEquals("no mac", IAPUtil.getLocalMacAddress(activity));
        shadowOf(info).setMacAddress("0a:1b:2c:3d:4e:5f");
        assertEquals("0a:1b:2c:3d:4e:5f", IAPUtil.getLocalMacAddress(activity));
        shadowOf(info).setMacAddress("66:77:88:99:aa:bb");
        // Once a real address has been seen, later changes on the WifiInfo are ignored.
        assertEquals("0a:1b:2c:3d:4e:5f", IAPUtil.getLocalMacAddress(activity));
    }

    @Test
    public void chargeTableLookups() {
        assertEquals("001", IAP.getYDChargeID("117"));
        assertEquals("30000799878702", IAP.getYDMMChargeID("118"));
        assertEquals("116147", IAP.getDXChargeID("119"));
        assertEquals("131227020395", IAP.getLTChargeID("120"));
        assertEquals("15", IAP.getMoney("194"));
        assertEquals("1500现金", IAP.getDescription("201"));
        try {
            // An item missing from the table throws NullPointerException instead of returning
            // null.
            IAP.getDXChargeID("999");
            throw new AssertionError("an unknown item has no charge id");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void loggerLevels() {
        Logger logger = Logger.createLogger("levels");
        try {
            // logLevel and isDebug are static, so the finally block restores them for the other
            // tests.
            Logger.logLevel = Log.WARN;
            logger.i("info");
            logger.w("warn");
            Logger.isDebug = false;
            // With isDebug false even the error line is dropped, which leaves only the warn line
            // under this tag.
            logger.e("error");
            assertEquals(1, ShadowLog.getLogsForTag("levels").size());
            assertTrue(ShadowLog.getLogsForTag("levels").get(0).msg.startsWith("warn"));
        } finally {
            Logger.logLevel = Log.VERBOSE;
            Logger.isDebug = true;
        }
    }
}
