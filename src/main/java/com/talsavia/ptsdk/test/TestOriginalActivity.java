/*
 * Test screen on the original base activity. It inflates its layout, looks up three text views,
 * initialises and enables Logger2 and writes one log line. After that it sends key, touch and
 * generic motion events to Logger2 with statusText as the target view, while testText and listText
 * are looked up but never written here.
 */
package com.talsavia.ptsdk.test;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lorbevik.bloodstroke.R;
import com.talsavia.ptsdk.activity.GrapeBaseOriginalActivity;
import com.talsavia.ptsdk.log.Logger2;

public class TestOriginalActivity extends GrapeBaseOriginalActivity {
    private TextView testText;
    private TextView statusText;
    private TextView listText;
    private int[] slots = new int[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_facebook_login_activity_layout);
        testText = (TextView) findViewById(R.id.test1);
        statusText = (TextView) findViewById(R.id.gc_billing_info_sms_3);
        listText = (TextView) findViewById(R.id.gc_billing_info_sms_1);
        Logger2.init();
        Logger2.setEnabled(true);

        Logger2.log("xxccdd");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true without calling super consumes every key down, and in onKeyUp every key
        // up, so the superclass never handles keys.
        Logger2.logEvent("TestOriginalActivity", event, statusText);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger2.logEvent("TestOriginalActivity", event, statusText);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touch and generic motion events are logged and then still passed on to the superclass.
        Logger2.logEvent("TestOriginalActivity", ev, statusText);
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent ev) {
        Logger2.logGenericMotionEvent("TestOriginalActivity", ev, statusText);
        return super.onGenericMotionEvent(ev);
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
