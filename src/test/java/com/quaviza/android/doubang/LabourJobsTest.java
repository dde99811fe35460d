/*
 * Drives the labour-service screens, the photo browser and the phone-consult screen through
 * Robolectric, with TestServer answering the app's requests and TestServer.quiesce run after each
 * test. The first test starts from the main activity's service tab and follows the started intent
 * into LabourServiceActivity. It then narrows the recruit list by the area picker and dials a
 * listed phone. The other tests cover the posted-entries screen for a logged-in user, the login
 * redirect for a guest, picture paging and the back buttons. The list and awaitCount helpers find
 * a fragment's ListView and wait until its adapter holds a given count.
 */
package com.quaviza.android.doubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.quaviza.android.doubang.fragment.LabourFragment;
import com.quaviza.android.doubang.fragment.LabourPostedFragment;
import com.quaviza.android.doubang.fragment.RecruitFragment;
import com.quaviza.android.doubang.model.RecruitEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LabourJobsTest {

    /**
     * Runs after every test so that no request from one test lands in the next.
     */
    @After
    public void quiesce() throws Exception {
        TestServer.quiesce();
    }

    @Test
    public void recruitAndLabourListByPickedAreaAndAnEntrysPhoneAsksToDial() throws Exception {
        // Called only to get the server going before the activity issues its first request.
        TestServer.get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bars[MainActivity.TAB_SERVICE].performClick();
        main.findViewById(R.id.iv_lwxx).performClick();
        // The click only records the start intent; the target activity is built by hand from it on
        // the next lines.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LabourServiceActivity.class.getName(), open.getComponent().getClassName());
        final LabourServiceActivity labour = Robolectric.buildActivity(LabourServiceActivity.class, open).setup().get();
        final ListView recruits = list(labour, RecruitFragment.class);
        // Two recruit entries are expected before any area is picked; after the picker is
        // confirmed the same list must shrink to one.
        awaitCount(recruits, 2);

        labour.findViewById(R.id.ll_select).performClick();
        // The picker dialog can appear later than the click, so the test waits for it instead of
        // reading it at once.
        TestServer.await(new java.util.function.BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Confirms the picker with its preset wheel rows, which must select the area checked just
        // below.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitCount(recruits, 1);
        assertEquals("黑龙江哈尔滨城区", ((TextView) labour.findViewById(R.id.tv_adress)).getText().toString());
        RecruitEntity entry = (RecruitEntity) recruits.getAdapter().getItem(0);
        assertEquals("13800000001", entry.getPhone());

        // getView builds a fresh row outside the list, so clicking its phone icon fires the
        // listener the adapter set on that row.
        View row = recruits.getAdapter().getView(0, null, recruits);
        row.findViewById(R.id.iv_phone).performClick();
        Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.cs_ok).performClick();
        Intent dial = shadowOf(labour).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13800000001"), dial.getData());

        // Switching to the other tab must load its own list, which holds one entry here.
        labour.findViewById(R.id.tv_tigong).performClick();
        awaitCount(list(labour, LabourFragment.class), 1);
    }

    @Test
    public void postedEntriesOpenOnTheTabOfTheTypeAndListMine() throws Exception {
        TestServer.login("13800000001", "farmer123");
        LabourServiceActivity labour = Robolectric.buildActivity(LabourServiceActivity.class).setup().get();
        labour.findViewById(R.id.tv_tigong).performClick();
        labour.findViewById(R.id.iv_fabu).performClick();
        Intent next = shadowOf(labour).getNextStartedActivity();
        // The posting screen learns which tab to open from the int extra "type"; -1 marks a
        // missing extra.
        assertEquals(LabourServiceActivity.TIGONE_TYPE, next.getIntExtra("type", -1));

        LabourServicePostedActivity posted = Robolectric.buildActivity(LabourServicePostedActivity.class, next).setup().get();
        // Page index 1 of the pager is the tab that matches TIGONE_TYPE.
        assertEquals(1, ((ViewPager) posted.findViewById(R.id.vp_message)).getCurrentItem());
        ListView mine = list(posted, LabourPostedFragment.class);
        awaitCount(mine, 1);
        assertEquals("秋收", ((RecruitEntity) mine.getAdapter().getItem(0)).getTask());
    }

    @Test
    public void theUnpostedScreenIsForLoggedInUsersOnly() {
        // No login is done here, so the publish icon must send the user to the login screen
        // instead.
        LabourServiceActivity labour = Robolectric.buildActivity(LabourServiceActivity.class).setup().get();
        labour.findViewById(R.id.iv_fabu).performClick();
        assertEquals(Login_Activity.class.getName(), shadowOf(labour).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Matches the fragment class exactly, so a subclass of type is not found. The posted fragment
     * keeps its list under lv_posted, every other one under plv_listview; throws AssertionError
     * when no fragment of the class is attached.
     */
    private static ListView list(android.support.v4.app.FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return (ListView) f.getView().findViewById(f instanceof LabourPostedFragment ? R.id.lv_posted : R.id.plv_listview);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Reads the adapter without a null check, so it may only be used on a list whose adapter is
     * already set.
     */
    private static void awaitCount(final ListView list, final int count) throws InterruptedException {
        TestServer.await(new java.util.function.BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list.getAdapter().getCount() == count;
            }
        });
    }

    @Test
    public void photoBrowsePagesThroughThePicturesAndClosesOnATap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoBrowse.class);
        // SHOW_PIC is a JSON array of three paths, and LOCATION is the start index as a string.
        intent.putExtra("SHOW_PIC", "[\"/sdcard/a.jpg\",\"/sdcard/b.jpg\",\"/sdcard/c.jpg\"]");
        intent.putExtra("LOCATION", "1");
        PhotoBrowse browse = Robolectric.buildActivity(PhotoBrowse.class, intent).setup().get();
        TextView counter = (TextView) browse.findViewById(R.id.photo_location);
        ViewPager pager = (ViewPager) browse.findViewById(R.id.view_page_photo);
        // The counter is one-based: LOCATION "1" shows "2/3", and moving to item 2 shows "3/3".
        assertEquals("2/3", counter.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());

        // Takes the last child view the pager holds, whose image must close the browser when
        // tapped.
        ViewGroup page = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
        page.findViewById(R.id.voucherDetailedImg).performClick();
        assertTrue(browse.isFinishing());
    }

    @Test
    public void phoneConsultOpensAndGoesBack() {
        PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        phone.findViewById(R.id.ll_back).performClick();
        assertTrue(phone.isFinishing());
    }
}
