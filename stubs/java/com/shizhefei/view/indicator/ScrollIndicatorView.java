// Stand-in for the indicator library's scrollable tab strip (not served by any registry): tabs in a
// horizontal row, the selected one coloured by its transition listener, with a bar drawn under it.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

public class ScrollIndicatorView extends HorizontalScrollView implements b_2 {
    private final LinearLayout strip;
    private com.shizhefei.view.indicator.slidebar.b_2 scrollBar;
    private com.shizhefei.view.indicator.a.a_2 transitionListener;
    private boolean splitAuto = true;
    private int selected;
    private float offset;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollBar(com.shizhefei.view.indicator.slidebar.b_2 scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(com.shizhefei.view.indicator.a.a_2 listener) {
        this.transitionListener = listener;
    }

    /** With true the tabs share the width evenly; with false each takes its own width. */
    public void setSplitAuto(boolean splitAuto) {
        this.splitAuto = splitAuto;
        setFillViewport(splitAuto);
    }

    @Override
    public void setTabs(List<View> tabs, final OnTabClickListener listener) {
        strip.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            View tab = tabs.get(i);
            tab.setOnClickListener(listener == null ? null : new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTabClick(position);
                }
            });
            strip.addView(tab, new LinearLayout.LayoutParams(splitAuto ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, splitAuto ? 1 : 0));
        }
        select(Math.min(selected, Math.max(tabs.size() - 1, 0)));
    }

    @Override
    public void select(int position) {
        selected = position;
        offset = 0;
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.setSelected(i == position);
            if (transitionListener != null) {
                transitionListener.apply(tab, i == position);
            }
        }
        View tab = strip.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float offset) {
        this.selected = position;
        this.offset = offset;
        invalidate();
    }

    /** Left edge of the bar: under the selected tab, moved towards the next one by the offset. */
    private int getBarLeft() {
        View tab = strip.getChildAt(selected);
        if (tab == null) {
            return 0;
        }
        View next = strip.getChildAt(selected + 1);
        float center = tab.getLeft() + tab.getWidth() / 2f;
        if (next != null) {
            center += (next.getLeft() + next.getWidth() / 2f - center) * offset;
        }
        return (int) (center - scrollBar.a(tab.getWidth()) / 2f);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = strip.getChildAt(selected);
        if (scrollBar == null || tab == null) {
            return;
        }
        int left = getBarLeft();
        int height = scrollBar.b(tab.getWidth());
        scrollBar.getDrawable().setBounds(left, getHeight() - height, left + scrollBar.a(tab.getWidth()), getHeight());
        scrollBar.getDrawable().draw(canvas);
    }
}
