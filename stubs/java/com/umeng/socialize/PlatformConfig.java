// Stand-in for com.umeng.socialize.PlatformConfig (Umeng share), which no registry serves: keeps nothing.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) { }
}
