/*
 * Test screen built on the native base activity. It reuses the main test layout, hooks the image
 * to a touch listener that shows a toast, and passes key events unchanged to the superclass. Only
 * touch events that reach the activity are logged, through Logger2 with testText.
 */
package com.talsavia.ptsdk.test;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbevik.bloodstroke.R;
import com.talsavia.ptsdk.activity.GrapeBaseNativeActivity;
import com.talsavia.ptsdk.log.Logger2;

public class TestNativeActivity extends GrapeBaseNativeActivity {

    private TextView testText;
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        testText = (TextView) findViewById(R.id.test1);

        image = (ImageView) findViewById(R.id.gc_billing_is_no_sound);
        image.setOnTouchListener(new TestNativeActivityImageTouchListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tag given here is TestNativeActivity2, not the class name, so this screen's log
        // entries carry that label.
        Logger2.logEvent("TestNativeActivity2", ev, testText);
        return super.onTouchEvent(ev);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
