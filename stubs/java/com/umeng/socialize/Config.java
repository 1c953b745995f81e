// Stand-in for the share and sign-in SDK (not served by any registry; a sign-in service is not rebuilt).
package com.umeng.socialize;

public class Config {
    /** Whether the SDK's own Weixin handling is used. */
    public static boolean isUmengWx;
}
