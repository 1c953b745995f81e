// Stand-in for the share and sign-in SDK (not served by any registry; a sign-in service is not rebuilt).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
