// Stand-in for the indicator library's colour transition (not served by any registry): the
// selected tab's text takes one colour and the others another.
package com.shizhefei.view.indicator.a;

import android.view.View;
import android.widget.TextView;

public class a_2 {
    private int selectedColor;
    private int unselectedColor;

    public a_2 a(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        return this;
    }

    public void apply(View tab, boolean selected) {
        if (tab instanceof TextView) {
            ((TextView) tab).setTextColor(selected ? selectedColor : unselectedColor);
        }
    }
}
