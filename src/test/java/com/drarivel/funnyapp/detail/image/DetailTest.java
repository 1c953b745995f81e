/*
 * Checks the picture detail screen. It opens from a home card and, once loaded, lists six rows: a
 * picture carousel, the intro with its author, and recommendations, with links onward from the
 * author and from a recommendation. With several pictures the carousel advances every three
 * seconds on the main looper, and with a single picture it schedules nothing.
 */
package com.drarivel.funnyapp.detail.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarivel.funnyapp.R;
import com.drarivel.funnyapp.ServerTestBase;
import com.drarivel.funnyapp.main.MainActivity;
import com.drarivel.funnyapp.personalcenter.PersonalCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DetailTest extends ServerTestBase {
    private static RecyclerView rows(ImageDetailActivity detail) throws Exception {
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        // Six rows with row 2 bound means the recommendations have arrived, not just the header
        // rows.
        waitFor(() -> list.getAdapter().getItemCount() == 6 && list.findViewHolderForAdapterPosition(2) != null);
        return list;
    }

    @Test
    public void cardOpensDetailWithCarouselIntroAuthorAndRecommendations() throws Exception {
        MainActivity home = home();
        click(loadedPage(home, 0).findViewHolderForAdapterPosition(0).itemView);
        ImageDetailActivity detail = next(home, ImageDetailActivity.class);
        assertEquals("f1", detail.getIntent().getStringExtra("feed_id"));
        RecyclerView list = rows(detail);

        ViewPager pager = list.getChildAt(0).findViewById(R.id.view_pager);
        ViewGroup dots = (ViewGroup) ((ViewGroup) list.getChildAt(0).findViewById(R.id.indicator_view)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(dots.getChildAt(0).isSelected());
        // Autoplay has a delayed task pending right after load; advancing the looper 3000 ms moves
        // to picture 1 and its dot, and another 3000 ms wraps back to 0.
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(dots.getChildAt(1).isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(0, pager.getCurrentItem());

        TextView intro = list.getChildAt(1).findViewById(R.id.content_text_view);
        // The intro starts folded at three lines; a click unfolds it by setting 1000, and a second
        // click folds it back.
        assertEquals(3, intro.getMaxLines());
        click(intro);
        assertEquals(1000, intro.getMaxLines());
        click(intro);
        assertEquals(3, intro.getMaxLines());

        click(list.getChildAt(1).findViewById(R.id.user_name_text_view));
        assertEquals("u1", next(detail, PersonalCenterActivity.class).getIntent().getStringExtra("user_id"));
        // Position 2 is the first recommendation, which opens another detail for f2.
        click(list.findViewHolderForAdapterPosition(2).itemView);
        assertEquals("f2", next(detail, ImageDetailActivity.class).getIntent().getStringExtra("feed_id"));
    }

    @Test
    public void singlePictureDoesNotAutoplay() throws Exception {
        ImageDetailActivity detail = Robolectric.buildActivity(ImageDetailActivity.class,
                new Intent().putExtra("feed_id", "f2")).setup().visible().get();
        ViewPager pager = rows(detail).getChildAt(0).findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        // With one picture no task is scheduled, so the next scheduled time is zero.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
