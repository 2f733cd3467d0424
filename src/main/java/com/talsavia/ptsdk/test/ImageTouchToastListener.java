/*
 * Touch listener that shows a short toast each time a finger first goes down on its view, using
 * the stored TestActivity as the toast's context.
 */
package com.talsavia.ptsdk.test;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

class ImageTouchToastListener implements View.OnTouchListener {
    final TestActivity activity;

    ImageTouchToastListener(TestActivity _activity) {
        this.activity = _activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        final int action = ev.getAction();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            Toast.makeText(activity, "Image is clicked", Toast.LENGTH_SHORT).show();
            break;
        }

        // Returning true consumes every touch event, including ones that show no toast, so the
        // view's own handling never sees them.
        return true;
    }

}
