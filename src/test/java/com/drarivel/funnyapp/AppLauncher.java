/*
 * Starts the app the way the launcher would, finding the launcher activity through the package
 * manager rather than naming it. It then waits for the first home page to fill and prints the app
 * name, whatever was opened over the home screen, the title bar, the tabs, each card's texts and
 * the create button. Texts are gathered by walking the view trees, so the output follows the
 * layouts' order.
 */
package com.drarivel.funnyapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches the app as Android does, the manifest's application
 * and then its launcher activity, against the stand-in server, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher extends ServerTestBase {
    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Activity home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().visible().get();
        // Runs the main looper until the first page's list holds at least one feed, or fails after
        // about ten seconds.
        waitFor(() -> firstPage(home) != null && firstPage(home).getAdapter().getItemCount() > 0);

        System.out.println("== " + app.getString(R.string.app_name) + " (server " + server.getAddress() + ")");
        // peek reads the queued intent without consuming it; null means no screen was opened over
        // the home screen.
        Intent over = shadowOf(home).peekNextStartedActivity();
        System.out.println("Opened over it: " + (over == null ? "nothing" : over.getComponent().getShortClassName()));
        System.out.println("Title bar: " + ((TextView) home.findViewById(R.id.title_bar_right_button)).getText());
        StringBuilder tabs = new StringBuilder("Tabs:");
        collectTexts(home.findViewById(R.id.scroll_indicator_view), tabs);
        System.out.println(tabs);
        RecyclerView list = firstPage(home);
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder card = new StringBuilder("Card:");
            collectTexts(list.getChildAt(i), card);
            System.out.println(card);
        }
        System.out.println("Button: " + ((TextView) home.findViewById(R.id.create_button)).getText());
    }

    private static RecyclerView firstPage(Activity home) {
        ViewPager pager = home.findViewById(R.id.view_pager);
        // Child 0 is the first page the pager attached; this returns null until one is attached.
        return pager.getChildCount() == 0 ? null : (RecyclerView) pager.getChildAt(0).findViewById(R.id.recycler_view);
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Hidden TextViews are skipped, but a ViewGroup's own visibility is not checked, so the
        // visible children of a hidden group still print.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
