// Stand-in for the indicator library's indicator-and-pager binding (not served by any registry): a
// tab tap turns the page, and a page turn selects the tab.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    protected final b_2 indicator;
    protected final ViewPager viewPager;
    protected boolean tabsClickable = true;

    public c_2(b_2 indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                c_2.this.indicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                c_2.this.indicator.select(position);
            }
        });
    }

    /** Fragment pages. */
    public void a(final a_2 adapter) {
        setTabs(adapter, new FragmentPagerAdapter(adapter.fragmentManager) {
            @Override
            public int getCount() {
                return adapter.a();
            }

            @Override
            public Fragment getItem(int position) {
                return adapter.a(position);
            }

            @Override
            public int getItemPosition(Object object) {
                return adapter.a(object);
            }
        });
    }

    /** View pages. */
    public void a(final c_3 adapter) {
        setTabs(adapter, new PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.a();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = adapter.b(position, null, container);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
    }

    private void setTabs(TabAdapter tabAdapter, PagerAdapter pagerAdapter) {
        List<View> tabs = new ArrayList<>();
        for (int i = 0; i < tabAdapter.a(); i++) {
            tabs.add(tabAdapter.a(i, null, (ViewGroup) indicator));
        }
        indicator.setTabs(tabs, !tabsClickable ? null : new b_2.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.setAdapter(pagerAdapter);
        indicator.select(viewPager.getCurrentItem());
    }

    interface TabAdapter {
        int a();

        View a(int position, View convertView, ViewGroup container);
    }

    /** Fragment pages: a() count, a(int, View, ViewGroup) tab, a(int) page, a(Object) page position. */
    public abstract static class a_2 implements TabAdapter {
        private final FragmentManager fragmentManager;

        public a_2(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public abstract Fragment a(int position);

        public abstract int a(Object object);
    }

    /** View pages: a() count, a(...) tab, b(...) page. */
    public abstract static class c_3 implements TabAdapter {
        public abstract View b(int position, View convertView, ViewGroup container);
    }
}
