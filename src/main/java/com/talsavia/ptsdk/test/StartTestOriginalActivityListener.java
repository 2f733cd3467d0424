/*
 * Click listener that opens TestOriginalActivity with an explicit intent, using the stored
 * activity both as the intent's context and to start it.
 */
package com.talsavia.ptsdk.test;

import android.content.Intent;
import android.view.View;

class StartTestOriginalActivityListener implements View.OnClickListener {
    final TestActivity activity;

    StartTestOriginalActivityListener(TestActivity _activity) {
        this.activity = _activity;
    }

    @Override 
    public void onClick(View v) {
        final Intent intent = new Intent(activity, TestOriginalActivity.class);
        activity.startActivity(intent);
    }

}
