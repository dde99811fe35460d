/*
 * Robolectric test of app startup. It checks that the launcher intent opens WelcomeActivity and
 * pages through its four screens until the enter view appears. Clicking that view must start
 * MainActivity and finish the welcome screen, and a later welcome launch must forward to
 * MainActivity at once. It then checks that clicking a tab bar moves the selection away from the
 * home tab. TestServer.quiesce runs after each test.
 */
package com.quaviza.android.doubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void quiesce() throws Exception {
        TestServer.quiesce();
    }

    @Test
    public void launcherShowsWelcomePagesThenMainWithItsTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof QuaviZaApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        ViewGroup frame = (ViewGroup) welcome.findViewById(R.id.contentFrameLayout);
        // Children are found by position, so the pager must stay at index 0 and the enter view at
        // index 2 of contentFrameLayout.
        ViewPager pager = (ViewPager) frame.getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());
        View enter = frame.getChildAt(2);
        assertEquals(View.GONE, enter.getVisibility());

        // Index 3 is the last of the four pages, and only there does the enter view become
        // visible.
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Built with the same launch intent, so the earlier click is what must make it skip the
        // pages.
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());

        // Built from the captured intent so MainActivity receives what WelcomeActivity sent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(5, main.bars.length);
        assertTrue(main.bars[MainActivity.TAB_HOME].isSelected());
        // Selection is exclusive, so selecting the question tab must clear the home tab.
        main.bars[MainActivity.TAB_QUESTION].performClick();
        assertTrue(main.bars[MainActivity.TAB_QUESTION].isSelected());
        assertTrue(!main.bars[MainActivity.TAB_HOME].isSelected());
    }
}
