/*
 * Checks g's results against values built here from Build.MODEL and the android_id secure setting.
 * Tests that touch settings first point SdkInitializer.context at the Robolectric application.
 */
package ly.count.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.provider.Settings;

import com.talsavia.ptsdk.core.init.SdkInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GTest {

    @Test
    public void modelIdJoinsCpuHardwareAndModel() {
        String hardware = g.d();
        assertEquals((hardware + "@" + Build.MODEL).toLowerCase(), g.a());
    }

    @Test
    public void androidIdElseRandomHex() {
        SdkInitializer.context = RuntimeEnvironment.getApplication();
        String first = g.c();
        // Before android_id is written, two calls must differ, and each must be up to 16 lowercase
        // hex digits.
        assertTrue(first.matches("[0-9a-f]{1,16}"));
        assertNotEquals(first, g.c());
        // After android_id is written through the context's resolver, the same value is expected
        // back.
        Settings.Secure.putString(SdkInitializer.context.getContentResolver(), "android_id", "0123456789abcdef");
        assertEquals("0123456789abcdef", g.c());
    }

    @Test
    public void macHexElseAndroidId() {
        SdkInitializer.context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(SdkInitializer.context.getContentResolver(), "android_id", "0123456789abcdef");
        String mac = g.e();
        // The assertion accepts either an empty string or hex pairs, and the next line expects the
        // written android_id only in the empty case.
        assertTrue(mac, mac.isEmpty() || mac.matches("([0-9a-f]{2})+"));
        assertEquals(mac.isEmpty() ? "0123456789abcdef" : mac, g.b());
    }
}
