/*
 * Tests the SDK's test screens through Robolectric. launch resolves the manifest's launcher intent
 * and builds that activity. The tests then dispatch key, touch and joystick events or clicks, and
 * read the status text views, toasts, logs and started intents. Start reuses launch to show the
 * same screen.
 */
package com.talsavia.ptsdk.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorbevik.bloodstroke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {

    private static MotionEvent touch(int action) {
        // Down time is 0 and event time is the current uptime. Every event lands at (300, 450)
        // with no meta state, which the expected strings repeat as (300.0, 450.0).
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 300f, 450f, 0);
    }

    private static MotionEvent joystick() {
        MotionEvent stick = touch(MotionEvent.ACTION_MOVE);
        // The joystick source marks the move as a generic motion event rather than a touch.
        stick.setSource(InputDevice.SOURCE_JOYSTICK);
        return stick;
    }

    private static void pressBack(Activity activity) {
        // Down is sent before up, so the status ends on the up event, as the tests' "key up"
        // expectations require.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the manifest's launcher activity, as the home screen does. */
    public static Activity launch() throws ClassNotFoundException {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lorbevik.bloodstroke");
        // The class comes from the launch intent's component, so the test follows whatever
        // activity the manifest names as launcher.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, resume and visible, and passes the launch intent as the
        // activity's intent.
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    @Test
    public void launcherListsOriginalMainPackagesAndLogs() throws Exception {
        Activity activity = launch();
        // Only this package is listed, one name per line.
        assertEquals("com.lorbevik.bloodstroke\n", text(activity, R.id.gc_billing_info_sms_1));
        // The first line logged under the ptsdk tag on launch.
        assertEquals("xxccdd", ShadowLog.getLogsForTag("ptsdk").get(0).msg);
    }

    @Test
    public void listShowsEmptyWhenNothingAnswers() throws Exception {
        // With TestOriginalActivity disabled nothing answers, and the list shows Empty.
        RuntimeEnvironment.getApplication().getPackageManager().setComponentEnabledSetting(
                new ComponentName("com.lorbevik.bloodstroke", TestOriginalActivity.class.getName()),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        assertEquals("Empty", text(launch(), R.id.gc_billing_info_sms_1));
    }

    @Test
    public void launcherLogsKeysTouchesAndGenericMotionAndConsumesKeys() throws Exception {
        Activity activity = launch();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals("TestActivity: key down " + KeyEvent.KEYCODE_A, text(activity, R.id.test1));
        pressBack(activity);
        assertEquals("TestActivity: key up " + KeyEvent.KEYCODE_BACK, text(activity, R.id.test1));
        // The launcher screen consumes back, so it does not finish.
        assertFalse(activity.isFinishing());
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertEquals("TestActivity: touch ACTION_DOWN (300.0, 450.0)", text(activity, R.id.test1));
        activity.dispatchGenericMotionEvent(joystick());
        assertEquals("TestActivity: generic motion ACTION_MOVE (300.0, 450.0)", text(activity, R.id.test1));
    }

    @Test
    public void imageTouchShowsToastOnEachScreen() throws Exception {
        for (Activity activity : new Activity[] {launch(),
                Robolectric.setupActivity(TestActivity2.class), Robolectric.setupActivity(TestNativeActivity.class)}) {
            // Toasts are reset for each screen, so each screen's count starts at zero.
            ShadowToast.reset();
            View image = activity.findViewById(R.id.gc_billing_is_no_sound);
            image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
            // Only ACTION_DOWN on the image shows the toast; ACTION_UP shows none.
            assertEquals(0, ShadowToast.shownToastCount());
            image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
            assertEquals("Image is clicked", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void buttonsOpenTheOtherScreens() throws Exception {
        Activity activity = launch();
        // Buttons and screens are paired by index: each click must start the screen at the same
        // position.
        int[] buttons = {R.id.gc_billing_title, R.id.gc_billing_info_sms_2, R.id.gc_billing_info_sms_4};
        Class<?>[] screens = {TestActivity2.class, TestNativeActivity.class, TestOriginalActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            assertTrue(activity.findViewById(buttons[i]).performClick());
            // getNextStartedActivity consumes each started intent, so each loop step sees only its
            // own click.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void secondScreenLogsTouchesAndBackClosesIt() {
        Activity activity = Robolectric.setupActivity(TestActivity2.class);
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertEquals("TestActivity2: touch ACTION_DOWN (300.0, 450.0)", text(activity, R.id.test1));
        pressBack(activity);
        // Unlike the launcher, this screen lets back finish it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeScreenShowsItsLayoutAndLogsTouches() {
        Activity activity = Robolectric.setupActivity(TestNativeActivity.class);
        assertEquals("TestNativeActivity", ((TextView) activity.findViewById(R.id.gc_billing_info_sms_2)).getText());
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE));
        // The log tag is TestNativeActivity2 even though the screen is TestNativeActivity.
        assertEquals("TestNativeActivity2: touch ACTION_MOVE (300.0, 450.0)", text(activity, R.id.test1));
    }

    @Test
    public void originalScreenLogsIntoStatusAndConsumesKeys() {
        Activity activity = Robolectric.setupActivity(TestOriginalActivity.class);
        pressBack(activity);
        // This screen writes its status to gc_billing_info_sms_3 instead of test1, which stays
        // empty.
        assertEquals("TestOriginalActivity: key up " + KeyEvent.KEYCODE_BACK, text(activity, R.id.gc_billing_info_sms_3));
        assertFalse(activity.isFinishing());
        activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertEquals("TestOriginalActivity: touch ACTION_DOWN (300.0, 450.0)", text(activity, R.id.gc_billing_info_sms_3));
        activity.dispatchGenericMotionEvent(joystick());
        assertEquals("TestOriginalActivity: generic motion ACTION_MOVE (300.0, 450.0)",
                text(activity, R.id.gc_billing_info_sms_3));
        assertEquals("", text(activity, R.id.test1));
    }
}
