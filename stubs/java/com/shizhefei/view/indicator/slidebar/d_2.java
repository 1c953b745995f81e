// Stand-in for the indicator library's scroll bar type (not served by any registry).
package com.shizhefei.view.indicator.slidebar;

import android.graphics.drawable.Drawable;

public interface d_2 {
    /** Width of the bar under a tab of the given width. */
    int a(int tabWidth);

    /** Height of the bar under a tab of the given width. */
    int b(int tabWidth);

    Drawable getDrawable();

    enum a_2 {
        BOTTOM
    }
}
