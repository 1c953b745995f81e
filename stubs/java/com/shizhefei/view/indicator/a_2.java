// Stand-in for the indicator library's autoplay banner (not served by any registry): a c_2 whose
// pager turns to the next page, wrapping round, every interval once c() starts it.
package com.shizhefei.view.indicator;

import android.support.v4.view.ViewPager;

public class a_2 extends c_2 {
    private long interval = 3000L;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
                viewPager.postDelayed(this, interval);
            }
        }
    };

    /** tabsClickable: whether a tap on a dot turns to its page. */
    public a_2(b_2 indicator, ViewPager viewPager, boolean tabsClickable) {
        super(indicator, viewPager);
        this.tabsClickable = tabsClickable;
    }

    public void a(long interval) {
        this.interval = interval;
    }

    public void c() {
        viewPager.removeCallbacks(next);
        viewPager.postDelayed(next, interval);
    }
}
