// Stand-in for the share and sign-in SDK (not served by any registry; a sign-in service is not rebuilt).
// A Weixin mini program to share.
package com.umeng.socialize.media;

public class UMMin extends UMWeb {
    public String path;
    public String userName;

    public UMMin(String webpageUrl) {
        super(webpageUrl);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
