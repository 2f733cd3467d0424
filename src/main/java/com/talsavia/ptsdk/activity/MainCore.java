package com.talsavia.ptsdk.activity;

/**
 * The SDK's core; the test screen only creates it.
 */
public class MainCore {
}
