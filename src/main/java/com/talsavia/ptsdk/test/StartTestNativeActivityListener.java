/*
 * Click listener that opens TestNativeActivity with an explicit intent, using the stored activity
 * both as the intent's context and to start it.
 */
package com.talsavia.ptsdk.test;

import android.content.Intent;
import android.view.View;

class StartTestNativeActivityListener implements View.OnClickListener {
    final TestActivity activity;

    StartTestNativeActivityListener(TestActivity _activity) {
        this.activity = _activity;
    }

    @Override 
    public void onClick(View v) {
        final Intent intent = new Intent(activity, TestNativeActivity.class);
        activity.startActivity(intent);
    }

}
