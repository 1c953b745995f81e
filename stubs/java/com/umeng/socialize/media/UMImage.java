// Stand-in for the share and sign-in SDK (not served by any registry; a sign-in service is not rebuilt).
// An image to share: a drawable resource, a Bitmap or a URL.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public final Object source;
    public UMImage thumb;

    public UMImage(Context context, int drawableRes) {
        this.source = drawableRes;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.source = bitmap;
    }

    public UMImage(Context context, String url) {
        this.source = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
