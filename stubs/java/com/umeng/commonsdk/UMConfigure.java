// Stand-in for com.umeng.commonsdk.UMConfigure (Umeng common SDK; the served one fails the bytecode
// verifier under Robolectric): no analytics, init does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) { }
}
