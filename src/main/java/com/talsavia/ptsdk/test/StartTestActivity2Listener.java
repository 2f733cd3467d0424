/*
 * Click listener that opens TestActivity2 with an explicit intent, using the stored activity both
 * as the intent's context and to start it.
 */
package com.talsavia.ptsdk.test;

import android.content.Intent;
import android.view.View;

class StartTestActivity2Listener implements View.OnClickListener {
    final TestActivity activity;

    StartTestActivity2Listener(TestActivity _activity) {
        this.activity = _activity;
    }

    @Override 
    public void onClick(View v) {
        final Intent intent = new Intent(activity, TestActivity2.class);
        activity.startActivity(intent);
    }

}
