package com.talsavia.ptsdk.activity;

import android.app.Activity;

/**
 * Base of the SDK's test screens; they use only Activity's own members.
 */
public class GrapeBaseOriginalActivity extends Activity {
}
