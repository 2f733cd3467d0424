/*
 * Static context slot that the SDK's helpers read; callers must set it first.
 */
package com.talsavia.ptsdk.core.init;

import android.content.Context;

/**
 * Holds the context that the SDK's helpers read; their caller sets it.
 */
public class SdkInitializer {
    public static Context context;
}
