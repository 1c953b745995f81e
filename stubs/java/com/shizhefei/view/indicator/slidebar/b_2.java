// Stand-in for the indicator library's drawable scroll bar (not served by any registry): draws one
// drawable at the gravity's edge (only BOTTOM is used), sized by a() and b().
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class b_2 implements d_2 {
    private final Drawable drawable;

    public b_2(Context context, int drawableRes, a_2 gravity) {
        this.drawable = context.getResources().getDrawable(drawableRes);
    }

    @Override
    public int a(int tabWidth) {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int b(int tabWidth) {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
