// Stand-in for the indicator library's indicator type (not served by any registry): a row of tabs
// with one selected, driven by c_2.
package com.shizhefei.view.indicator;

import android.view.View;

import java.util.List;

public interface b_2 {
    /** Replaces the tabs. A tap on tab i reaches listener with i, when listener is not null. */
    void setTabs(List<View> tabs, OnTabClickListener listener);

    /** Marks one tab selected and moves the bar under it. */
    void select(int position);

    /** Moves the bar between tab position and the next one while the pager is dragged. */
    void onPageScrolled(int position, float offset);

    interface OnTabClickListener {
        void onTabClick(int position);
    }
}
