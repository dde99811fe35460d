/*
 * Robolectric tests that drive the app's question screens end to end against the in-process
 * TestServer: the hot and new question lists, asking, the question detail with replies, adoption,
 * praise and collect, and the per-user question lists. Tests put records into the server's store,
 * log in through TestServer, build activities with Robolectric, and then poll with await() while
 * idling the main looper until the screen shows the server's answer. Objects returned by the store
 * are read again later to see what the app changed on the server. The static account counter is
 * shared across tests, so each new account gets a different name and phone number.
 */
package com.quaviza.android.doubang;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaviza.android.doubang.dialog.ReplyDialog;
import com.quaviza.android.doubang.fragment.HotQuestionFragment;
import com.quaviza.android.doubang.model.ClassifyForVideo;
import com.quaviza.android.doubang.fragment.NewQuestionFragment;
import com.quaviza.android.doubang.fragment.QuestionFragment;
import com.quaviza.android.doubang.server.Store;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class QuestionJobsTest {

    /**
     * Runs after every test so server work started by one test is settled before the next begins;
     * the missing-question test also calls it mid-test before checking the callback's effect.
     */
    @After
    public void quiesce() throws Exception {
        TestServer.quiesce();
    }

    /**
     * Counts accounts made by loginNewUser across the whole run; it is never reset, so names and
     * phone numbers keep growing from test to test.
     */
    private static int accounts;

    /** A fresh account on the stand-in server, logged in as the app does. */
    private static JsonObject loginNewUser() throws InterruptedException {
        // The account is added straight to the store and then logged in, so the returned object is
        // the stored record; tests read fields such as id, phone and point from it later.
        JsonObject user = new JsonObject();
        // Builds an eleven-digit phone number: the account counter padded to three digits, then
        // the low four decimal digits of nanoTime. For example, counter 1 and nanoTime ending in
        // 0042 give 13600010042. The time part keeps numbers apart between runs.
        String phone = String.format("1360%03d%04d", ++accounts, (int) (System.nanoTime() % 10000));
        user.addProperty("userName", "提问人" + accounts);
        user.addProperty("phone", phone);
        user.addProperty("password", "pw123456");
        user.addProperty("userType", "1");
        user.addProperty("address", "河南省,郑州市");
        TestServer.get().store.add("user", user);
        TestServer.login(phone, "pw123456");
        return user;
    }

    /** A picture file where the gallery picker finds it. */
    private static File picture(String name) throws IOException {
        // The public pictures directory is where the gallery picker looks. mkdirs is needed
        // because Robolectric's external storage starts empty.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        // The body is "picture " followed by the file name, so the upload test can match each file
        // the server received back to its source by reading the bytes.
        Files.write(file.toPath(), ("picture " + name).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Waits for an activity start that happens in a callback rather than at once. It peeks first
     * so the check does not consume the intent, and then takes that same intent with
     * getNextStartedActivity.
     */
    private static Intent awaitStarted(final Activity activity) throws InterruptedException {
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The question tab of a newly started main screen, once the main screen has kept the classes. */
    private static MainActivity questionTab() throws InterruptedException {
        // Makes sure the server exists before MainActivity starts, so the requests made at startup
        // find it.
        TestServer.get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen fetches the classes and saves them in the local xUtils database. The
        // test waits for exactly one saved row whose message mentions the tomato class, because
        // chooseClass and the type labels depend on those classes being kept.
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                try {
                    List<ClassifyForVideo> kept = x.getDb(QuaviZaApplication.getDaoConfig()).findAll(ClassifyForVideo.class);
                    return kept != null && kept.size() == 1 && kept.get(0).getClassifyMessage().contains("番茄");
                } catch (DbException e) {
                    // A failing database read makes the test fail instead of being treated as "not
                    // yet".
                    throw new IllegalStateException(e);
                }
            }
        });
        // Clicking the question tab's bar button only after the classes are stored means its lists
        // load with labels.
        main.bars[MainActivity.TAB_QUESTION].performClick();
        return main;
    }

    /**
     * Builds a reply in the shape the server stores: not adopted (adopt 0), with no pictures and
     * no lauds. It is linked to the question through the store id of q, so q must already have
     * been stored.
     */
    private static JsonObject storedReply(JsonObject q, String userId, String content) {
        JsonObject r = new JsonObject();
        r.addProperty("quId", Store.str(q, "id"));
        r.addProperty("userId", userId);
        r.addProperty("content", content);
        r.addProperty("creatTime", "2026-10-01 09:00:00");
        r.addProperty("adopt", 0);
        r.add("pictures", new JsonArray());
        r.add("lauds", new JsonArray());
        // Returns the stored object itself. The adopt and praise tests read its adopt and lauds
        // fields after the app acts, so they depend on the store changing this same object.
        return TestServer.get().store.add("questionReply", r);
    }

    private static JsonObject question(String userId, String classifyId, String content) {
        // Stores a published, unpinned question (state "1", top "0") with no pictures or lauds.
        // Every question gets the same creation time, so order between them comes from the server
        // and not from the time.
        JsonObject q = new JsonObject();
        q.addProperty("userId", userId);
        q.addProperty("classifyId", classifyId);
        q.addProperty("content", content);
        q.addProperty("creatTime", "2026-10-01 08:00:00");
        q.addProperty("top", "0");
        q.addProperty("state", "1");
        q.add("pictures", new JsonArray());
        q.add("lauds", new JsonArray());
        return TestServer.get().store.add("question", q);
    }

    /**
     * Idles the main looper first so pending fragment transactions have attached their views. It
     * searches the activity's fragments and one level of child fragments, returning the list with
     * the given id from the first fragment of the given class. It fails the test if none is found.
     */
    private static ListView list(FragmentActivity activity, Class<? extends Fragment> tab, int id) {
        shadowOf(getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return (ListView) f.getView().findViewById(id);
            }
            // the question tab's pager keeps its pages in the tab's own fragment manager
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (tab.isInstance(page)) {
                    return (ListView) page.getView().findViewById(id);
                }
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /** Runs the main looper until condition holds (laying out lists here can take seconds). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives each wait 30 seconds, because laying out long lists under Robolectric can be slow.
        long end = System.currentTimeMillis() + 30000;
        // The condition is checked before idling, so one that already holds returns at once
        // without running queued work.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the condition");
            }
            // Each pass runs queued main-thread work and then sleeps 10 ms, so work on other
            // threads can make progress and post its results before the next check.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static View row(ListView list, int position) {
        // Builds a new row from the adapter (no convertView) instead of reading an on-screen
        // child, so any position can be read even if the list has not laid it out. Clicks on it
        // still reach whatever listeners the adapter set.
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(ListView list, int position) {
        // Passes the position as the row id too, so listeners see the same value whichever of the
        // two they read.
        list.performItemClick(row(list, position), position, position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Checks the class named name in the class popup that is showing. */
    private static void chooseClass(String name) {
        // Reads the most recent popup window the app showed. It must still be showing, which means
        // the step before this opened the class chooser.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup lists class groups, and each group row holds a grid of check boxes. The search
        // walks every group and every cell, in order.
        ListView groups = (ListView) popup.getContentView().findViewById(R.id.add_classify_listView);
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            View group = groups.getAdapter().getView(i, null, groups);
            ListAdapter cells = ((GridView) group.findViewById(R.id.add_view_classify_item_gv)).getAdapter();
            for (int j = 0; j < cells.getCount(); j++) {
                CheckBox box = (CheckBox) cells.getView(j, null, null).findViewById(R.id.cb_type);
                if (box.getText().toString().equals(name)) {
                    // This flips the first box whose label matches, so it selects the class only
                    // when that box starts unchecked. The flip is what lets the popup's change
                    // listener act on the choice.
                    box.setChecked(!box.isChecked());
                    return;
                }
            }
        }
        // Reached only when no box in any group carries the name.
        throw new AssertionError("no class " + name);
    }

    /** Pulls the layout's content up past its foot, as a finger does to load more. */
    private static void pullUp(PullToRefreshLayout layout) {
        // Every event shares one timestamp. The layout only follows the y positions, and the time
        // is not checked.
        long t = SystemClock.uptimeMillis();
        // Presses at y=400 and then moves up in 20-pixel steps (380, 360 … 0, twenty moves), so
        // the drag passes the load-more threshold smoothly instead of jumping.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y >= 0; y -= 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Releasing at the top finishes the gesture, and that is what starts the load-more
        // request.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    @Test
    public void hotAndNewListsShowStoredQuestionsPageByPageFilteredByClass() throws Exception {
        // Twenty-one questions in class 16 make more than one page of 20, so paging can be seen.
        for (int i = 1; i <= 21; i++) {
            question("1001", "16", "苹果问题" + i);
        }
        // The expected total is counted from the store and not taken as 21, so any seeded
        // questions in the same class are counted too.
        final int apples = TestServer.get().store.where("question", "classifyId", "16").size();
        MainActivity main = questionTab();
        final ListView hot = list(main, HotQuestionFragment.class, R.id.plv_question);
        final ListView fresh = list(main, NewQuestionFragment.class, R.id.plv_question);
        // Both tabs load on their own, so the test waits until each has at least one row.
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return hot.getAdapter().getCount() > 0 && fresh.getAdapter().getCount() > 0;
            }
        });
        // the pinned question leads both lists; the newest comes next in the new list
        assertEquals("番茄叶子发黄卷曲是什么原因？", text(row(hot, 0), R.id.tv_usertitle));
        // Row 0 of both lists is the seeded pinned question, so in the new list the newest added
        // question is row 1. With the loop above that is the 21st.
        assertEquals("作物-番茄", text(row(hot, 0), R.id.tv_type));
        assertEquals("苹果问题21", text(row(fresh, 1), R.id.tv_usertitle));

        // tapping the selected hot tab again offers the classes; choosing one lists its first page
        TabLayout tabs = (TabLayout) main.getmQuestionFragment().getView().findViewById(R.id.id_stickynavlayout_indicator);
        // Selecting tab 0 while it is already selected opens the class popup instead of changing
        // page.
        tabs.getTabAt(0).select();
        chooseClass("苹果");
        // Waiting for an apple label in row 0, and not just for any rows, skips over the
        // unfiltered rows still shown from before.
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return hot.getAdapter().getCount() > 0 && text(row(hot, 0), R.id.tv_type).equals("作物-苹果");
            }
        });
        // The first filtered page holds 20 rows, the server's page size seen here.
        assertEquals(20, hot.getAdapter().getCount());
        for (int i = 0; i < 20; i++) {
            assertEquals("作物-苹果", text(row(hot, i), R.id.tv_type));
        }
        PullToRefreshLayout refresh = (PullToRefreshLayout) hot.getParent();
        // Scrolling to the last of the 20 rows puts the list at its bottom. Idling lays that out,
        // and only then does pullUp count as loading more.
        hot.setSelection(19);
        shadowOf(getMainLooper()).idle();
        pullUp(refresh);
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The second page fills the list up to every apple question in the store. If the
                // 21 added here were the only ones, it would add one row.
                return hot.getAdapter().getCount() == apples;
            }
        });
        assertEquals("作物-苹果", text(row(hot, apples - 1), R.id.tv_type));

        // a short page ends the paging: the next pull asks for nothing
        hot.setSelection(apples - 1);
        shadowOf(getMainLooper()).idle();
        pullUp(refresh);
        assertEquals("没有更多数据！！！", ShadowToast.getTextOfLatestToast());
        assertEquals(apples, hot.getAdapter().getCount());

        // choosing the class again loads its first page anew, and paging goes on from there
        tabs.getTabAt(0).select();
        chooseClass("苹果");
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return hot.getAdapter().getCount() == 20;
            }
        });
        hot.setSelection(19);
        shadowOf(getMainLooper()).idle();
        pullUp(refresh);
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return hot.getAdapter().getCount() == apples;
            }
        });
    }

    @Test
    public void askingWithTextAndPicturesStoresTheQuestionAndItLeadsTheNewList() throws Exception {
        // The user has to be logged in, or the ask options lead to the login screen instead, as
        // the last test shows.
        final JsonObject me = loginNewUser();
        File first = picture("leaf1.jpg");
        File second = picture("leaf2.png");
        // Giving the third picture a modification time a minute ahead makes it the newest, so the
        // picker puts it first in the grid where the delete below can reach it.
        picture("leaf3.jpg").setLastModified(System.currentTimeMillis() + 60000);
        MainActivity main = questionTab();
        QuestionFragment tab = main.getmQuestionFragment();
        // The add icon opens the panel of ask options, and question_all starts the upload screen
        // at once, with no wait.
        tab.getView().findViewById(R.id.iv_add_question).performClick();
        assertEquals(View.VISIBLE, tab.mRl_add_btn.getVisibility());
        tab.getView().findViewById(R.id.question_all).performClick();
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionUploadingActivity.class.getName(), ask.getComponent().getClassName());

        final QuestionUploadingActivity upload = Robolectric.buildActivity(QuestionUploadingActivity.class, ask).setup().get();
        upload.findViewById(R.id.ll_type).performClick();
        // The class popup here must list the classes the main screen stored, which is why
        // questionTab ran first.
        chooseClass("黄瓜");
        // The label joins a group name and a class name. The stored question must then carry this
        // class's id, 12, as asserted after sending.
        assertEquals("作物-黄瓜", ((TextView) upload.findViewById(R.id.tv_type)).getText().toString());
        ((EditText) upload.findViewById(R.id.et_content)).setText("黄瓜叶片有白粉怎么办？");
        final RecyclerView grid = (RecyclerView) upload.findViewById(R.id.recycler);
        shadowOf(getMainLooper()).idle();
        // The first grid cell opens the picker. With a picker and three pictures, the grid goes to
        // four items.
        grid.getChildAt(0).findViewById(R.id.fiv).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(4, grid.getAdapter().getItemCount());
        // the newest picture, first in the grid, is taken out again
        grid.getChildAt(0).findViewById(R.id.ll_del).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(3, grid.getAdapter().getItemCount());

        // Sending runs in the background. The test waits for the app's own AlertDialog, which
        // shows only after the server answers, so all the asserts on the store come after it.
        upload.mTv_top_right_button.performClick();
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ShadowDialog.getLatestDialog() instanceof com.quaviza.android.doubang.widget.AlertDialog;
            }
        });
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The question is found by the new user's id, because that user has no other questions.
        JsonObject stored = TestServer.get().store.find("question", "userId", Store.str(me, "id"));
        assertEquals("黄瓜叶片有白粉怎么办？", Store.str(stored, "content"));
        assertEquals("12", Store.str(stored, "classifyId"));
        JsonArray pictures = stored.getAsJsonArray("pictures");
        assertEquals(2, pictures.size());
        List<String> sent = new ArrayList<String>();
        for (int i = 0; i < 2; i++) {
            // Each stored pictureUrl is a file path on the server side. Reading the bytes shows
            // which source files were uploaded, whatever name the server gave them.
            sent.add(new String(Files.readAllBytes(new File(Store.str(pictures.get(i).getAsJsonObject(), "pictureUrl")).toPath()),
                    StandardCharsets.UTF_8));
        }
        // Exactly leaf1 and leaf2 arrived, so the deleted newest picture (leaf3) was not sent.
        assertTrue(sent.contains("picture leaf1.jpg") && sent.contains("picture leaf2.png"));
        // Asking gives this user 5 points, and the server also writes a point record for it.
        assertEquals("5", Store.str(me, "point"));
        assertEquals("提问", Store.str(TestServer.get().store.find("point", "userId", Store.str(me, "id")), "moduleName"));
        // Confirming the dialog is what closes the upload screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue(upload.isFinishing());

        // the detail shows the two pictures; a tap browses them all
        QuestionParticularsActivity detail = detail(stored);
        // With two pictures, the second image view shows and the third stays hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_2).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_3).getVisibility());
        detail.findViewById(R.id.iv_2).performClick();
        Intent browse = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoBrowse.class.getName(), browse.getComponent().getClassName());
        // Tapping the second image opens the browser at index 1. The list it receives is the
        // stored URLs as a JSON array in stored order.
        assertEquals("1", browse.getStringExtra("LOCATION"));
        assertEquals(new Gson().toJson(Arrays.asList(Store.str(pictures.get(0).getAsJsonObject(), "pictureUrl"),
                Store.str(pictures.get(1).getAsJsonObject(), "pictureUrl"))), browse.getStringExtra("SHOW_PIC"));

        // A new main screen is needed because the earlier one's lists are not refreshed by the
        // upload. Row 0 is again the pinned question.
        final ListView fresh = list(questionTab(), NewQuestionFragment.class, R.id.plv_question);
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return fresh.getAdapter().getCount() > 1;
            }
        });
        assertEquals("黄瓜叶片有白粉怎么办？", text(row(fresh, 1), R.id.tv_usertitle));
        assertEquals("作物-黄瓜", text(row(fresh, 1), R.id.tv_type));
    }

    @Test
    public void askingWithoutTextOrClassShowsTheCodesMessagesAndSendsNothing() throws Exception {
        JsonObject me = loginNewUser();
        // The intent is built by hand with the same "type" extra that the panel's question_all
        // would send.
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), QuestionUploadingActivity.class).putExtra("type", "all");
        QuestionUploadingActivity upload = Robolectric.buildActivity(QuestionUploadingActivity.class, ask).setup().get();
        upload.mTv_top_right_button.performClick();
        // Content is checked before class, so the first submit with both empty shows only the
        // content message.
        assertEquals("请输入内容...", ShadowToast.getTextOfLatestToast());
        ((EditText) upload.findViewById(R.id.et_content)).setText("没有选类型的问题");
        upload.mTv_top_right_button.performClick();
        assertEquals("请选择类型...", ShadowToast.getTextOfLatestToast());
        // Idling runs any queued work, so a request started by mistake would have reached the
        // store before the check below.
        shadowOf(getMainLooper()).idle();
        assertEquals(null, TestServer.get().store.find("question", "userId", Store.str(me, "id")));
        assertTrue(!upload.isFinishing());
    }

    /** The question detail screen as a list row opens it. */
    private static QuestionParticularsActivity detail(JsonObject q) throws InterruptedException {
        // The extra is named "quid". The detail screen loads that question from the server by this
        // id.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QuestionParticularsActivity.class)
                .putExtra("quid", Store.str(q, "id"));
        final QuestionParticularsActivity activity = Robolectric.buildActivity(QuestionParticularsActivity.class, open).setup().get();
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The reply-count label fills only once the server's answer has been shown, so a
                // non-empty label means the detail is loaded.
                return ((TextView) activity.findViewById(R.id.huida)).getText().length() > 0;
            }
        });
        return activity;
    }

    /** The detail's bottom bar (the reply rows use some of its ids too). */
    private static View bar(QuestionParticularsActivity activity) {
        // Taking tv_huida's parent keeps later searches inside the bottom bar. findViewById on the
        // whole activity could find a reply row's view that uses the same id.
        return (View) activity.findViewById(R.id.tv_huida).getParent();
    }

    private static ListView replies(QuestionParticularsActivity activity) {
        return (ListView) activity.findViewById(R.id.zz_listview);
    }

    /** Sends a reply from the reply screen that opening intent starts. */
    private static void reply(Intent opening, String content) throws InterruptedException {
        // The opening intent must target ReplyActivity. A logged-out user gets the login screen
        // instead, and that would fail here.
        assertEquals(ReplyActivity.class.getName(), opening.getComponent().getClassName());
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, opening).setup().get();
        ((EditText) reply.findViewById(R.id.et_content)).setText(content);
        reply.mTv_top_right_button.performClick();
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Checks that the dialog is showing and not only that it is the latest one, so a
                // dialog left from an earlier step is not taken for the confirmation.
                return ShadowDialog.getLatestDialog() instanceof ReplyDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue(reply.isFinishing());
    }

    @Test
    public void detailListsRepliesAndTakesRepliesToTheQuestionAndToAReply() throws Exception {
        // Each loginNewUser logs the new account in, so after the helper is made, the helper is
        // the one viewing and replying.
        JsonObject asker = loginNewUser();
        final JsonObject q = question(Store.str(asker, "id"), "13", "小麦叶子上有黄色条纹");
        JsonObject helper = loginNewUser();
        QuestionParticularsActivity activity = detail(q);
        assertEquals("小麦叶子上有黄色条纹", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("作物-小麦", ((TextView) activity.findViewById(R.id.tv_zuowu)).getText().toString());
        // The address is stored as two parts split by a comma. The detail shows them joined
        // without it.
        assertEquals("河南省郑州市", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("共回答0条", ((TextView) activity.findViewById(R.id.huida)).getText().toString());

        activity.findViewById(R.id.tv_huida).performClick();
        // tv_huida opens the reply screen for the question itself, and the logged-in helper sends
        // the reply.
        reply(shadowOf(activity).getNextStartedActivity(), "是条锈病，尽早喷药");
        // A new detail is needed to see the new reply, because the open one is not refreshed after
        // replying.
        activity = detail(q);
        assertEquals("共回答1条", ((TextView) activity.findViewById(R.id.huida)).getText().toString());
        View first = row(replies(activity), 0);
        assertEquals("是条锈病，尽早喷药", text(first, R.id.tv_content));
        assertEquals(Store.str(helper, "userName"), text(first, R.id.name));
        // A reply to the question names nobody, so the line that names whom it answers stays
        // hidden.
        assertEquals(View.GONE, first.findViewById(R.id.reply_content).getVisibility());
        JsonObject note = TestServer.get().store.find("message", "relevanceId", Store.str(q, "id"));
        assertEquals(Store.str(asker, "id"), Store.str(note, "userId"));
        // The reply also leaves a message for the asker, tied to the question, of type 4 with one
        // unread reply.
        assertEquals("4|1", Store.str(note, "type") + "|" + Store.str(note, "replyNum"));

        // the asker answers the helper's reply: the new reply names whom it answers
        TestServer.login(Store.str(asker, "phone"), "pw123456");
        activity = detail(q);
        // The reply row's own tv_huifu opens a reply to that reply, unlike the bar's tv_huida.
        row(replies(activity), 0).findViewById(R.id.tv_huifu).performClick();
        reply(shadowOf(activity).getNextStartedActivity(), "谢谢，用什么药？");
        activity = detail(q);
        // seen by the asker; his own reply counts none
        assertEquals("0", Store.str(note, "replyNum"));
        assertEquals(2, replies(activity).getAdapter().getCount());
        View second = row(replies(activity), 1);
        assertEquals("谢谢，用什么药？", text(second, R.id.tv_content));
        assertEquals(Store.str(helper, "userName"), text(second, R.id.reply_content));
        assertEquals(View.VISIBLE, second.findViewById(R.id.huifu).getVisibility());
    }

    @Test
    public void aQuestionTheServerNoLongerHasClosesItsDetailWithAMessage() throws Exception {
        TestServer.get();
        // No question in the store has this id, so the server's answer gives the detail screen
        // nothing to show.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QuestionParticularsActivity.class).putExtra("quid", "99999999");
        QuestionParticularsActivity activity = Robolectric.buildActivity(QuestionParticularsActivity.class, open).setup().get();
        // Settles the pending load so its callback has run before the screen and the toast are
        // checked.
        TestServer.quiesce();
        assertTrue(activity.isFinishing());
        assertEquals("网络不稳，稍后再尝试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyTheAskerAdoptsAReplyAndTheAdoptionShowsToEveryone() throws Exception {
        JsonObject asker = loginNewUser();
        JsonObject q = question(Store.str(asker, "id"), "14", "玉米叶片发红");
        JsonObject helper = loginNewUser();
        // The first reply comes from user 1002 and the helpful one is stored second, so it sits at
        // row 1 until it is adopted.
        storedReply(q, "1002", "缺磷，补施磷肥");
        final JsonObject helpful = storedReply(q, Store.str(helper, "id"), "先看根系");

        // another user sees no adopt box
        View row = row(replies(detail(q)), 1);
        assertEquals(View.GONE, row.findViewById(R.id.caina).getVisibility());

        TestServer.login(Store.str(asker, "phone"), "pw123456");
        final QuestionParticularsActivity activity = detail(q);
        row = row(replies(activity), 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.caina).getVisibility());
        assertEquals("采纳", text(row, R.id.tv_caina1));
        row.findViewById(R.id.caina).performClick();
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The wait also needs the adopted reply to have moved to row 0, which shows the
                // list was reloaded after the server agreed.
                return "采纳成功".equals(ShadowToast.getTextOfLatestToast())
                        && text(row(replies(activity), 0), R.id.tv_content).equals("先看根系");
            }
        });
        assertEquals(1, helpful.get("adopt").getAsInt());
        // The adoption raised the helper's stored points to 120.
        assertEquals("120", Store.str(helper, "point"));
        // the adopted reply leads, marked for every viewer
        TestServer.login(Store.str(helper, "phone"), "pw123456");
        row = row(replies(detail(q)), 0);
        assertEquals("先看根系", text(row, R.id.tv_content));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_caina).getVisibility());
        assertEquals("已采纳", text(row, R.id.tv_caina));
        assertTrue(((CheckBox) row.findViewById(R.id.caina)).isChecked());

        // the asker takes the adoption back
        TestServer.login(Store.str(asker, "phone"), "pw123456");
        // As the asker, clicking the box on the adopted row again takes the adoption back.
        row(replies(detail(q)), 0).findViewById(R.id.caina).performClick();
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "取消采纳".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(0, helpful.get("adopt").getAsInt());
    }

    @Test
    public void anEmptyReplyShowsTheCodesMessageAndAnsweringLoggedOutGoesToLogin() throws Exception {
        JsonObject q = question("1001", "21", "尿素怎么施？");
        QuestionParticularsActivity activity = detail(q);
        activity.findViewById(R.id.tv_huida).performClick();
        assertEquals(Login_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        loginNewUser();
        activity = detail(q);
        activity.findViewById(R.id.tv_huida).performClick();
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        reply.mTv_top_right_button.performClick();
        assertEquals("请输入标题...", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idle();
        assertTrue(!reply.isFinishing());
        assertEquals(0, TestServer.get().store.where("questionReply", "quId", Store.str(q, "id")).size());
    }

    @Test
    public void praiseAndCollectToggleOnTheServerAndTheirCounts() throws Exception {
        JsonObject asker = loginNewUser();
        JsonObject q = question(Store.str(asker, "id"), "11", "番茄裂果");
        // The reply belongs to user 1002 and is praised later by the viewer to check reply lauds.
        JsonObject reply = storedReply(q, "1002", "水分要均匀");
        final JsonObject me = loginNewUser();
        final QuestionParticularsActivity activity = detail(q);
        // The shoucang box drives the tv_shoucang count and adds to the question's lauds. The
        // fenxiang box drives tv_fenxiang and writes a questionCollect record.
        final TextView praised = (TextView) bar(activity).findViewById(R.id.tv_shoucang);
        final TextView collected = (TextView) bar(activity).findViewById(R.id.tv_fenxiang);
        assertEquals("0", praised.getText().toString());

        bar(activity).findViewById(R.id.shoucang).performClick();
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "1".equals(praised.getText().toString());
            }
        });
        // The counts change only after the server answers, so the toast is checked after the count
        // has moved.
        assertEquals("喜欢+1", ShadowToast.getTextOfLatestToast());
        bar(activity).findViewById(R.id.fenxiang).performClick();
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "1".equals(collected.getText().toString());
            }
        });
        assertEquals(Store.str(q, "id"), Store.str(TestServer.get().store.find("questionCollect", "userId", Store.str(me, "id")), "quId"));

        // the server kept both: a fresh detail shows them checked
        QuestionParticularsActivity again = detail(q);
        assertTrue(((CheckBox) bar(again).findViewById(R.id.shoucang)).isChecked());
        assertTrue(((CheckBox) bar(again).findViewById(R.id.fenxiang)).isChecked());
        assertEquals("1", ((TextView) bar(again).findViewById(R.id.tv_fenxiang)).getText().toString());

        // un-collect and withdraw the praise
        bar(again).findViewById(R.id.fenxiang).performClick();
        // The counts are looked up again in the new detail, because the views held above belong to
        // the old screen.
        final TextView collectedAgain = (TextView) bar(again).findViewById(R.id.tv_fenxiang);
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "0".equals(collectedAgain.getText().toString());
            }
        });
        assertEquals("收藏-1", ShadowToast.getTextOfLatestToast());
        assertEquals(null, TestServer.get().store.find("questionCollect", "userId", Store.str(me, "id")));
        bar(again).findViewById(R.id.shoucang).performClick();
        final TextView praisedAgain = (TextView) bar(again).findViewById(R.id.tv_shoucang);
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "0".equals(praisedAgain.getText().toString());
            }
        });
        // Withdrawing the praise empties the question's stored lauds.
        assertEquals(0, q.getAsJsonArray("lauds").size());

        // praising a reply
        View row = row(replies(again), 0);
        row.findViewById(R.id.fenxiang).performClick();
        final TextView replyPraised = (TextView) row.findViewById(R.id.tv_fenxiang);
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "1".equals(replyPraised.getText().toString());
            }
        });
        // The reply's lauds now hold the viewer's id as the only entry.
        assertEquals(Store.str(me, "id"), reply.getAsJsonArray("lauds").get(0).getAsString());
    }

    @Test
    public void praiseWhenLoggedOutAsksToLogInAndLeavesTheBoxUnchecked() throws Exception {
        // No loginNewUser call, so the detail is viewed logged out.
        JsonObject q = question("1001", "11", "番茄落花");
        final QuestionParticularsActivity activity = detail(q);
        final CheckBox praise = (CheckBox) bar(activity).findViewById(R.id.shoucang);
        praise.performClick();
        // The login screen starts at once, while the toast is posted, so the toast has to be
        // waited for.
        assertEquals(Login_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "请先登录".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The box is set back to unchecked, and nothing reached the server.
        assertTrue(!praise.isChecked());
        assertEquals("0", ((TextView) bar(activity).findViewById(R.id.tv_shoucang)).getText().toString());
        assertEquals(0, q.getAsJsonArray("lauds").size());
    }

    private static ListView userList(FragmentActivity activity, final int page) throws InterruptedException {
        // Both user-question screens keep their two tabs in a ViewPager with id vp_message.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_message);
        Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        // Idling first lets the pager attach the fragment, so its view exists before it is read.
        shadowOf(getMainLooper()).idle();
        return (ListView) tab.getView().findViewById(R.id.zz_listview);
    }

    private static void awaitRows(final ListView list, final int count) throws InterruptedException {
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The adapter can still be null before the first load, and the count must match
                // exactly, so a list that has only part of its rows keeps the wait going.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    @Test
    public void myQuestionsListWhatIAskedAndWhatIAnswered() throws Exception {
        JsonObject me = loginNewUser();
        question(Store.str(me, "id"), "15", "水稻倒伏怎么预防？");
        // The reply is added to seeded question 5003 so that this user has answered one question
        // they did not ask.
        storedReply(TestServer.get().store.find("question", "id", "5003"), Store.str(me, "id"), "可以一起用");
        MainActivity main = questionTab();
        main.getmQuestionFragment().getView().findViewById(R.id.iv_user).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(MyHomePageActivity.class.getName(), home.getComponent().getClassName());
        MyHomePageActivity page = Robolectric.buildActivity(MyHomePageActivity.class, home).setup().get();
        GridView menu = (GridView) page.findViewById(R.id.my_home_gv);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View item = menu.getAdapter().getView(i, null, menu);
            // Matches the menu entry by its shown label, since the grid gives no other handle on
            // it.
            if (((TextView) item.findViewById(R.id.home_tv)).getText().toString().equals("我的问题")) {
                item.performClick();
            }
        }
        Intent mine = shadowOf(page).getNextStartedActivity();
        MyQuestionActivity activity = Robolectric.buildActivity(MyQuestionActivity.class, mine).setup().get();
        ListView asked = userList(activity, 0);
        awaitRows(asked, 1);
        assertEquals("水稻倒伏怎么预防？", text(row(asked, 0), R.id.tv_usertitle));
        // The question stored with state "1" shows as published in the asked tab.
        assertEquals("已发布", text(row(asked, 0), R.id.tv_zhuangtai));
        ListView answered = userList(activity, 1);
        awaitRows(answered, 1);
        assertEquals("复合肥和有机肥能一起用吗？", text(row(answered, 0), R.id.tv_usertitle));
        click(answered, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        // Opening an answered row passes the question's id under "quid", the same extra the detail
        // screen reads.
        assertEquals("5003", open.getStringExtra("quid"));
    }

    @Test
    public void anotherUsersQuestionsOpenFromTheAskersHomePage() throws Exception {
        JsonObject asker = loginNewUser();
        JsonObject q = question(Store.str(asker, "id"), "23", "玉米种子怎么选？");
        // Both questions have the same creation time. The asserts below show the second one stored
        // leading the list.
        question(Store.str(asker, "id"), "23", "种子包衣有什么用？");
        loginNewUser();
        QuestionParticularsActivity detail = detail(q);
        detail.findViewById(R.id.iv_headp).performClick();
        // The head tap starts the user's home page only after a callback, so the start is waited
        // for.
        Intent home = awaitStarted(detail);
        assertEquals(UserHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Store.str(asker, "id"), home.getStringExtra("userId"));
        final UserHomeActivity user = Robolectric.buildActivity(UserHomeActivity.class, home).setup().get();
        // the profile arrives from the server before its questions can be opened
        final String name = Store.str(asker, "userName");
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return name.equals(((TextView) user.findViewById(R.id.tv_name)).getText().toString());
            }
        });
        // question_ji opens the user's questions only once the profile is there, which is why the
        // name is waited for first.
        user.findViewById(R.id.question_ji).performClick();
        Intent his = shadowOf(user).getNextStartedActivity();
        HeQuestionActivity activity = Robolectric.buildActivity(HeQuestionActivity.class, his).setup().get();
        ListView asked = userList(activity, 0);
        awaitRows(asked, 2);
        assertEquals("种子包衣有什么用？", text(row(asked, 0), R.id.tv_usertitle));
        // This list shows the class label inside brackets, not in the plain group-class form used
        // elsewhere.
        assertEquals("[农资-种子]", text(row(asked, 0), R.id.tv_type));
        // the second tab's own load answers with no rows: its empty view shows
        final MultiStateView answered = (MultiStateView) userList(activity, 1).getParent();
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return answered.getView(MultiStateView.ViewState.EMPTY).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(0, userList(activity, 1).getAdapter().getCount());
    }

    @Test
    public void askingAnExpertFromHisHomePageNamesHimOnTheQuestion() throws Exception {
        final JsonObject me = loginNewUser();
        // Opening the main screen stores the classes, because the class popup later in this test
        // needs them.
        questionTab();
        // Seeded question 5002 names an expert, so its help-request block is shown with the
        // expert's name.
        QuestionParticularsActivity seeded = detail(TestServer.get().store.find("question", "id", "5002"));
        assertEquals(View.VISIBLE, seeded.findViewById(R.id.qiuzhu).getVisibility());
        assertEquals("李专家专家", ((TextView) seeded.findViewById(R.id.qiuzhu_zhuanjia)).getText().toString());
        seeded.findViewById(R.id.qiuzhu_zhuanjia).performClick();
        Intent home = shadowOf(seeded).getNextStartedActivity();
        // Tapping the name passes the expert's user id, 1002.
        assertEquals("1002", home.getStringExtra("userId"));
        final MyHomeActivity expert = Robolectric.buildActivity(MyHomeActivity.class, home).setup().get();
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "李专家".equals(((TextView) expert.findViewById(R.id.tv_name)).getText().toString());
            }
        });
        // tv_true starts asking with type "expert". The upload screen then records this expert on
        // the question.
        expert.findViewById(R.id.tv_true).performClick();
        Intent ask = shadowOf(expert).getNextStartedActivity();
        assertEquals("expert", ask.getStringExtra("type"));
        QuestionUploadingActivity upload = Robolectric.buildActivity(QuestionUploadingActivity.class, ask).setup().get();
        upload.findViewById(R.id.ll_type).performClick();
        chooseClass("番茄");
        ((EditText) upload.findViewById(R.id.et_content)).setText("请专家看看番茄病斑");
        upload.mTv_top_right_button.performClick();
        // No dialog is waited for here, so the test polls the store until the new question
        // appears.
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return TestServer.get().store.find("question", "userId", Store.str(me, "id")) != null;
            }
        });
        JsonObject asked = TestServer.get().store.find("question", "userId", Store.str(me, "id"));
        assertEquals("1002", Store.str(asked, "expertId"));
        assertEquals("李专家专家", ((TextView) detail(asked).findViewById(R.id.qiuzhu_zhuanjia)).getText().toString());
    }

    @Test
    public void theAddPanelClosesWhenAListMovesAndAskingLoggedOutGoesToLogin() throws Exception {
        MainActivity main = questionTab();
        QuestionFragment tab = main.getmQuestionFragment();
        View add = tab.getView().findViewById(R.id.iv_add_question);
        // Opening the panel also hides the add icon, so the two swap places.
        add.performClick();
        assertEquals(View.VISIBLE, tab.mRl_add_btn.getVisibility());
        assertEquals(View.GONE, add.getVisibility());

        ListView hot = list(main, HotQuestionFragment.class, R.id.plv_question);
        long t = SystemClock.uptimeMillis();
        // A press and a 50-pixel upward move on the hot list count as the list moving.
        hot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        hot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 150, 0));
        // Runs the main looper ahead by one second, so delayed work started by the move finishes
        // before the checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, tab.mRl_add_btn.getVisibility());
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        // The user is logged out here, so the general ask option opens the login screen.
        tab.getView().findViewById(R.id.question_all).performClick();
        assertEquals(Login_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The expert ask option also sends a logged-out user to login.
        tab.getView().findViewById(R.id.question_expert).performClick();
        assertEquals(Login_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
