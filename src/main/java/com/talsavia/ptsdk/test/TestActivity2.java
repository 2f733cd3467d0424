/*
 * Second test screen. It inflates a layout, attaches a toast-showing touch listener to the image
 * and logs only touch events that reach the activity, writing them through Logger2 together with
 * testText. Key events go straight to the superclass without logging, and Logger2 is neither
 * initialised nor enabled in this class.
 */
package com.talsavia.ptsdk.test;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbevik.bloodstroke.R;
import com.talsavia.ptsdk.activity.GrapeBaseActivity;
import com.talsavia.ptsdk.log.Logger2;

public class TestActivity2 extends GrapeBaseActivity {

    private TextView testText;
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_facebook_friendpickerfragment);

        testText = (TextView) findViewById(R.id.test1);

        image = (ImageView) findViewById(R.id.gc_billing_is_no_sound);
        image.setOnTouchListener(new TestActivity2ImageTouchListener(this));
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
        // Logged under the tag TestActivity2 before the superclass gets the event.
        Logger2.logEvent("TestActivity2", ev, testText);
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
