/*
 * Main test screen. On creation it inflates its layout and attaches four listeners: one makes the
 * image show a toast, and three buttons open the second, native-based and original-based test
 * screens. It then enables Logger2 and lists the package of each activity that answers the
 * ptsdk.action.ORIGINAL_MAIN action. Key, touch and generic motion events are passed to Logger2
 * with testText as the target view.
 */
package com.talsavia.ptsdk.test;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbevik.bloodstroke.R;
import com.talsavia.ptsdk.activity.GrapeBaseActivity;
import com.talsavia.ptsdk.activity.MainCore;
import com.talsavia.ptsdk.log.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TestActivity extends GrapeBaseActivity {
    private TextView testText;
    private TextView statusText;
    private TextView packageListText;
    private ImageView image;
    private Button openActivity2Button;
    private Button openNativeActivityButton;
    private Button openOriginalActivityButton;
    private int[] slots = new int[4];

    /**
     * Adds one entry per matching activity, so a package offering two such activities appears
     * twice. An empty list means nothing on the device resolves the action.
     */
    private ArrayList<String> queryOriginalPackages() {
        ArrayList<String> allPackageName = new ArrayList<String>();
        Intent intent = new Intent("ptsdk.action.ORIGINAL_MAIN", null);
        List<ResolveInfo> list = this.getPackageManager().queryIntentActivities(intent, 0);
        Iterator<ResolveInfo> i = list.iterator();

        while (i.hasNext()) {
            ResolveInfo ri = i.next();
            allPackageName.add(ri.activityInfo.packageName);
        }
        return allPackageName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The MainCore instance is not kept, so only its constructor's work matters here.
        new MainCore();

        testText = (TextView) findViewById(R.id.test1);
        statusText = (TextView) findViewById(R.id.gc_billing_info_sms_3);
        packageListText = (TextView) findViewById(R.id.gc_billing_info_sms_1);

        image = (ImageView) findViewById(R.id.gc_billing_is_no_sound);
        image.setOnTouchListener(new ImageTouchToastListener(this));

        openActivity2Button = (Button) findViewById(R.id.gc_billing_title);
        openActivity2Button.setOnClickListener(new StartTestActivity2Listener(this));

        openNativeActivityButton = (Button) findViewById(R.id.gc_billing_info_sms_2);
        openNativeActivityButton.setOnClickListener(new StartTestNativeActivityListener(this));

        openOriginalActivityButton = (Button) findViewById(R.id.gc_billing_info_sms_4);
        openOriginalActivityButton.setOnClickListener(new StartTestOriginalActivityListener(this));

        // Logger2 is initialised and enabled before the log call below and before onCreate
        // returns, which is ahead of any event handler that forwards to it.
        Logger2.init();
        Logger2.setEnabled(true);

        Logger2.log("xxccdd");

        ArrayList<String> packages = queryOriginalPackages();
        // Each package goes on its own line with a trailing newline, so packages p1 and p2 give
        // "p1\np2\n". With none, the view reads Empty.
        if (packages.size() != 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < packages.size(); i++) {
                buffer.append(packages.get(i) + "\n");
            }
            packageListText.setText(buffer);
        }
        else
            packageListText.setText("Empty");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true without calling super marks every key down, and in onKeyUp every key up,
        // as consumed, so the superclass key handlers are skipped.
        Logger2.logEvent("TestActivity", event, testText);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger2.logEvent("TestActivity", event, testText);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touch events are logged and then still handed to the superclass, unlike the key events
        // above.
        Logger2.logEvent("TestActivity", ev, testText);
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent ev) {
        Logger2.logGenericMotionEvent("TestActivity", ev, testText);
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
