/*
 * Covers the "me" area of the app end to end. Each test seeds rows into TestServer's store,
 * usually after loginNewUser, and builds the activities with Robolectric. Intents that one screen
 * starts are fed to the next, and the test waits on TestServer for asynchronous replies before it
 * asserts on views and on the same store rows. The helpers find lists, build and click rows, fill
 * edit dialogs and the wheel city picker, and save plots through MassifActivity. Several tests
 * call TestServer.quiesce at set points so that a page's own profile load lands before the edits
 * that follow, and quiesce also runs after every test.
 */
package com.quaviza.android.doubang;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaviza.android.doubang.fragment.ActivityFragment;
import com.quaviza.android.doubang.fragment.MessageFragment;
import com.quaviza.android.doubang.model.ClassifyForVideo;
import com.quaviza.android.doubang.server.Store;
import com.quaviza.android.doubang.utils.wheelview.WheelView;
import com.quaviza.android.doubang.web.ActivityDetailActivity;
import com.quaviza.android.doubang.web.AboutActivity;
import com.quaviza.android.doubang.web.HelpWeb;
import com.quaviza.android.doubang.web.ImageDetailActivity;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.UpdateDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    @After
    public void quiesce() throws Exception {
        TestServer.quiesce();
    }

    /**
     * Counts the accounts made in this JVM; it feeds the unique user names and the middle of the
     * phone numbers.
     */
    private static int accounts;

    /** A fresh account on the stand-in server, logged in as the app does. */
    private static JsonObject loginNewUser(String userType) throws InterruptedException {
        Store store = TestServer.get().store;
        JsonObject user = new JsonObject();
        // Yields 11 digits: "1370", the counter padded to three, then the nanoTime remainder
        // padded to four. The first account with a remainder of 42 gets "13700010042", so repeated
        // runs rarely clash.
        String phone = String.format("1370%03d%04d", ++accounts, (int) (System.nanoTime() % 10000));
        user.addProperty("userName", "用户" + accounts);
        user.addProperty("phone", phone);
        user.addProperty("password", "pw123456");
        user.addProperty("userType", userType);
        user.addProperty("point", "20");
        user.addProperty("address", "");
        user.add("userCropList", new JsonArray());
        // The row must be stored before logging in, as the login looks the phone and password up
        // in the store.
        store.add("user", user);
        TestServer.login(phone, "pw123456");
        return user;
    }

    /**
     * Stores a message addressed to user and returns the stored row, which tests read later to see
     * the fields the server changed. pushDate orders the list with the larger value first, and
     * readStatus "0" is unread.
     */
    private static JsonObject message(JsonObject user, int type, String readStatus, String relevanceId, long pushDate) {
        JsonObject m = new JsonObject();
        m.addProperty("userId", Store.str(user, "id"));
        m.addProperty("messageType", "2");
        m.addProperty("type", type);
        m.addProperty("title", "消息" + pushDate);
        m.addProperty("readStatus", readStatus);
        m.addProperty("relevanceId", relevanceId);
        m.addProperty("pushDate", pushDate);
        return TestServer.get().store.add("message", m);
    }

    /**
     * Unlike the labour test's helper this matches with isInstance, so a subclass of tab also
     * counts, and it always looks up plv_listview.
     */
    private static ListView list(FragmentActivity activity, Class<? extends Fragment> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.plv_listview);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    private static void awaitCount(final ListView list, final int count) throws InterruptedException {
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The null check lets this be called before the fragment has set its adapter.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    /**
     * Waits until the activity has started something, then consumes that intent so the next check
     * sees a later one.
     */
    private static Intent awaitStarted(final Activity activity) throws InterruptedException {
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Builds a new row view for position; it is not the one the list shows, so only its own state
     * and listeners can be checked.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void click(ListView list, int position) {
        // Passes the position as the id too, so the click listener gets equal position and id.
        list.performItemClick(row(list, position), position, position);
    }

    @Test
    public void messageTabsListMineAndOpeningOneMarksItRead() throws Exception {
        JsonObject user = loginNewUser("1");
        JsonObject unread = message(user, 2, "0", "2001", 1790000002000L);
        message(user, 3, "1", "n1", 1790000001000L);
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity activity = controller.get();
        ListView messages = list(activity, MessageFragment.class);
        awaitCount(messages, 2);
        // The unread message has the larger pushDate, so it is row 0 and shows the red dot; the
        // read one does not.
        assertEquals(View.VISIBLE, row(messages, 0).findViewById(R.id.tv_red).getVisibility());
        assertEquals(View.GONE, row(messages, 1).findViewById(R.id.tv_red).getVisibility());

        click(messages, 0);
        Intent opened = awaitStarted(activity);
        assertEquals(ImageDetailActivity.class.getName(), opened.getComponent().getClassName());
        // A type-2 message opens the image detail screen and passes its relevanceId as "id".
        assertEquals("2001", opened.getStringExtra("id"));
        assertEquals("1", Store.str(unread, "readStatus"));
        // Pausing and resuming makes the list reload, after which the first row must lose its red
        // dot.
        controller.pause().resume();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return row(messages, 0).findViewById(R.id.tv_red).getVisibility() == View.GONE;
            }
        });

        // the activity tab lists the notices for everyone and opens their page
        activity.findViewById(R.id.tv_activity).performClick();
        final ListView notices = list(activity, ActivityFragment.class);
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return notices.getAdapter().getCount() >= 1;
            }
        });
        click(notices, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), page.getComponent().getClassName());
        // The URL handed to the detail screen is fetched from TestServer to prove it serves the
        // notice's page.
        assertTrue(TestServer.page(page.getStringExtra("url")).contains("<h1>秋播技术培训</h1>"));

        // deleted notices stay deleted for this user
        activity.findViewById(R.id.ll_guanli).performClick();
        activity.findViewById(R.id.tv_all).performClick();
        activity.findViewById(R.id.tv_delete).performClick();
        // The delete reply must land before a new MessageActivity loads, or the notice could still
        // be listed.
        TestServer.quiesce();
        ListView again = list(Robolectric.buildActivity(MessageActivity.class).setup().get(), ActivityFragment.class);
        // The MultiStateView is the list's grandparent; its EMPTY view shows once no notice is
        // left for this user.
        final View empty = ((MultiStateView) again.getParent().getParent()).getView(MultiStateView.ViewState.EMPTY);
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return empty.getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void manageModeDeletesTheCheckedMessagesAndAsksForAChoiceFirst() throws Exception {
        JsonObject user = loginNewUser("1");
        message(user, 2, "0", "2001", 1790000003000L);
        message(user, 2, "0", "2002", 1790000002000L);
        message(user, 2, "0", "2003", 1790000001000L);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView messages = list(activity, MessageFragment.class);
        // The three messages differ only in pushDate, so they are listed newest first.
        awaitCount(messages, 3);

        activity.findViewById(R.id.ll_guanli).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom).getVisibility());
        activity.findViewById(R.id.tv_delete).performClick();
        // Deleting with nothing checked sends nothing and only shows a toast.
        assertEquals("请选择要删除的消息", ShadowToast.getTextOfLatestToast());

        // In manage mode an item click checks the row rather than opening the message.
        click(messages, 1);
        activity.findViewById(R.id.tv_delete).performClick();
        awaitCount(messages, 2);
        // The store is checked as well as the list, so the deletion must reach the server.
        assertEquals(2, TestServer.get().store.where("message", "userId", Store.str(user, "id")).size());

        activity.findViewById(R.id.tv_all).performClick();
        activity.findViewById(R.id.tv_delete).performClick();
        awaitCount(messages, 0);
        assertEquals(0, TestServer.get().store.where("message", "userId", Store.str(user, "id")).size());
        MultiStateView state = (MultiStateView) messages.getParent().getParent();
        assertEquals(View.VISIBLE, state.getView(MultiStateView.ViewState.EMPTY).getVisibility());
    }

    @Test
    public void feedbackNeedsATextAndIsStoredWithTheUser() throws Exception {
        JsonObject user = loginNewUser("1");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        TextView content = (TextView) feedback.findViewById(R.id.et_content);
        // Blank-only text counts as empty, so no feedback is sent.
        content.setText("   ");
        feedback.findViewById(R.id.ll_submit).performClick();
        assertEquals("请简述您的意见！", ShadowToast.getTextOfLatestToast());

        content.setText("希望增加果树的视频");
        feedback.findViewById(R.id.ll_submit).performClick();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return feedback.isFinishing();
            }
        });
        // One "suggest" row with this user's id and the exact text must have been stored.
        List<JsonObject> stored = TestServer.get().store.where("suggest", "userId", Store.str(user, "id"));
        assertEquals(1, stored.size());
        assertEquals("希望增加果树的视频", Store.str(stored.get(0), "content"));
    }

    @Test
    public void helpCenterListsTheServersEntriesEachOpeningItsPage() throws Exception {
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        ListView entries = (ListView) help.findViewById(R.id.zz_listview);
        // The list must show exactly as many entries as the store holds under "help".
        awaitCount(entries, TestServer.get().store.all("help").size());
        click(entries, 1);
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(HelpWeb.class.getName(), page.getComponent().getClassName());
        JsonObject second = TestServer.get().store.all("help").get(1);
        // The second help entry's question becomes the web screen's title, and its page must carry
        // the question as a heading.
        assertEquals(Store.str(second, "question"), page.getStringExtra("title"));
        assertTrue(TestServer.page(page.getStringExtra("url")).contains("<h1>" + Store.str(second, "question") + "</h1>"));
        HelpWeb web = Robolectric.buildActivity(HelpWeb.class, page).setup().get();
        // HelpWeb must load the URL it was given unchanged.
        assertEquals(page.getStringExtra("url"), web.webView.getUrl());
    }

    @Test
    public void aboutChecksTheVersionShowsTheUpdateAndDownloadsIt() throws Exception {
        TestServer.get();
        AboutDouBangActivity about = Robolectric.buildActivity(AboutDouBangActivity.class).setup().get();
        assertEquals("2.0.6", text(about, R.id.version_name));
        about.findViewById(R.id.about1).performClick();
        Intent us = shadowOf(about).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), us.getComponent().getClassName());
        String url = Robolectric.buildActivity(AboutActivity.class, us).setup().get().webView.getUrl();
        // Strips a "/?" and everything after it from the configured server address, then requires
        // the about page to lie under what is left.
        assertTrue(url, url.startsWith(System.getProperty("doubang.server").replaceAll("/\\?.*", "")));
        assertTrue(TestServer.page(url).contains("<h1>关于豆邦</h1>"));
        about.findViewById(R.id.vrtsion_update).performClick();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ShadowDialog.getLatestDialog() instanceof UpdateDialog;
            }
        });
        Dialog update = ShadowDialog.getLatestDialog();
        JsonObject version = TestServer.get().store.all("version").get(0);
        assertEquals("发现最新版本" + Store.str(version, "versionName"), ((TextView) update.findViewById(R.id.version)).getText().toString());
        // The update dialog adds one row per ';'-separated part of versionDescribe, so "a;b;c"
        // gives three children. Java's split drops trailing empty parts, so "a;b;" gives two.
        assertEquals(Store.str(version, "versionDescribe").split(";").length,
                ((LinearLayout) update.findViewById(R.id.addVsersonContent)).getChildCount());

        update.findViewById(R.id.ok_btn).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(BasicDownloadActivity.class.getName(), next.getComponent().getClassName());
        BasicDownloadActivity download = Robolectric.buildActivity(BasicDownloadActivity.class, next).setup().get();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) download.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one download must be queued by the download screen.
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = null;
        // Request ids are not known beforehand, so ids are tried from 0 upward until one returns a
        // request.
        for (long id = 0; request == null; id++) {
            request = downloads.getRequest(id);
        }
        assertEquals(Store.str(version, "url"), shadowOf(request).getUri().toString());
        TextView progress = (TextView) download.findViewById(R.id.tv_progress);
        shadowOf(request).setTotalSize(200);
        shadowOf(request).setBytesSoFar(50);
        // Lets 600 ms of the main looper's posted work run so the label shows the progress; 50 of
        // 200 bytes reads "正在下载 25%".
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("正在下载 25%", progress.getText().toString());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        // A successful status switches the label to done and shows the install button.
        assertEquals("下载完成", progress.getText().toString());
        assertEquals(View.VISIBLE, download.findViewById(R.id.btn_install).getVisibility());
    }

    @Test
    public void pointsShowTheBalanceAndTheDetailListNewestFirst() throws Exception {
        JsonObject user = loginNewUser("1");
        // Each record holds module name, point change and createTime. By createTime, "提问" is
        // newest, then "签到", then "注册".
        String[][] records = {{"注册", "10", "1790000001000"}, {"提问", "-5", "1790000003000"}, {"签到", "15", "1790000002000"}};
        for (String[] r : records) {
            JsonObject p = new JsonObject();
            p.addProperty("userId", Store.str(user, "id"));
            p.addProperty("moduleName", r[0]);
            p.addProperty("pointNum", r[1]);
            p.addProperty("createTime", r[2]);
            TestServer.get().store.add("point", p);
        }
        MyHomePageActivity home = Robolectric.buildActivity(MyHomePageActivity.class).setup().get();
        home.findViewById(R.id.more_point).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The balance passed on is the user's point field of "20", not the sum of the records.
        assertEquals("20", next.getStringExtra("count"));
        CoinActivity coin = Robolectric.buildActivity(CoinActivity.class, next).setup().get();
        ListView points = (ListView) coin.findViewById(R.id.content_view);
        awaitCount(points, 3);
        assertEquals("提问", ((TextView) row(points, 0).findViewById(R.id.integral_name)).getText().toString());
        assertEquals("-5", ((TextView) row(points, 0).findViewById(R.id.integral_score)).getText().toString());
        // A positive change is shown with a leading "+", and a negative one keeps its "-" as
        // stored.
        assertEquals("+15", ((TextView) row(points, 1).findViewById(R.id.integral_score)).getText().toString());
        assertEquals("20", ((TextView) coin.findViewById(R.id.coin_num)).getText().toString());

        coin.findViewById(R.id.layout_rule).performClick();
        Intent rule = shadowOf(coin).getNextStartedActivity();
        assertEquals("规则", rule.getStringExtra("title"));
        // The rule page is fetched from TestServer and must list the points for an accepted
        // answer.
        assertTrue(TestServer.page(rule.getStringExtra("url")).contains("回答被采纳 +120"));
    }

    @Test
    public void invitationSharesMyLinkAndListsThePeopleIInvited() throws Exception {
        JsonObject me = loginNewUser("1");
        JsonObject friend = new JsonObject();
        friend.addProperty("userName", "被邀请人");
        friend.addProperty("userType", "1");
        // The friend is linked to me only through inviteUserId, which is what the invited-people
        // list must follow.
        friend.addProperty("inviteUserId", Store.str(me, "id"));
        TestServer.get().store.add("user", friend);

        InvitationActivity invitation = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Sharing reads the invite details that the screen saves to the "share_detail"
                // preferences, so the test waits until "result" is stored.
                return invitation.getSharedPreferences("share_detail", Context.MODE_PRIVATE).getString("result", null) != null;
            }
        });
        invitation.findViewById(R.id.shareBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_friend).performClick();
        Intent share = shadowOf(invitation).getNextStartedActivity();
        JsonObject info = TestServer.get().store.all("invite").get(0);
        // The share link ends with the invite page and my user id as its userId parameter, and its
        // page must carry the invite title as a heading.
        assertTrue(share.getStringExtra("url").endsWith("/pages/app/invite.html?userId=" + Store.str(me, "id")));
        assertTrue(TestServer.page(share.getStringExtra("url")).contains("<h1>" + Store.str(info, "title") + "</h1>"));
        // The share description is the invite row's "context" field.
        assertEquals(Store.str(info, "context"), share.getStringExtra("description"));

        invitation.findViewById(R.id.video_detail_share).performClick();
        Intent invited = shadowOf(invitation).getNextStartedActivity();
        ShareFriendActivity people = Robolectric.buildActivity(ShareFriendActivity.class, invited).setup().get();
        ListView list = (ListView) people.findViewById(R.id.friend_lv);
        awaitCount(list, 1);
        // Only the friend whose inviteUserId is my id is listed.
        assertEquals("被邀请人", ((com.quaviza.android.doubang.model.UserInfo) list.getAdapter().getItem(0)).getUserName());
    }

    /**
     * Compares the whole text, so a label that holds more than text never matches.
     */
    private static void awaitText(final TextView view, final String text) throws InterruptedException {
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return text.equals(view.getText().toString());
            }
        });
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types text into the edit dialog shown last and confirms it. */
    private static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit_content)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's posted work so the confirmed value reaches the screen before the
        // caller reads it.
        shadowOf(getMainLooper()).idle();
    }

    /** Turns the wheels of the city picker shown last to the given rows and confirms. */
    private static void pickCity(int... rows) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<WheelView> wheels = new ArrayList<>();
        // Wheels are gathered depth-first in view order, so rows[i] turns the i-th wheel. Wheels
        // beyond rows keep their current row, and more rows than wheels throws
        // IndexOutOfBoundsException.
        collectWheels(dialog.getWindow().getDecorView(), wheels);
        for (int i = 0; i < rows.length; i++) {
            wheels.get(i).setCurrentItem(rows[i]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void collectWheels(View view, List<WheelView> wheels) {
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /** Opens the plot screen the way the profile editor does and saves the given values. */
    private static void savePlot(Activity editor, String areaName, String cropType, String cropArea) {
        // Consumes the intent the editor started last, so the caller must have just triggered the
        // plot screen.
        MassifActivity plot = Robolectric.buildActivity(MassifActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        ((EditText) plot.findViewById(R.id.et_area_name)).setText(areaName);
        ((EditText) plot.findViewById(R.id.et_crop_type)).setText(cropType);
        ((EditText) plot.findViewById(R.id.et_crop_area)).setText(cropArea);
        plot.findViewById(R.id.tv_save).performClick();
        // A save must close the plot screen at once, without waiting for the server.
        assertTrue(plot.isFinishing());
    }

    @Test
    public void farmerEditsTheProfileAndPlotsAndSeesThemAfterReload() throws Exception {
        JsonObject user = loginNewUser("1");
        MyHomePageActivity home = Robolectric.buildActivity(MyHomePageActivity.class).setup().get();
        home.findViewById(R.id.rl_title).performClick();
        ActivityController<UserCompileForOrdinaryActivity> pageController =
                Robolectric.buildActivity(UserCompileForOrdinaryActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        UserCompileForOrdinaryActivity page = pageController.get();
        // my page's and this page's own profile loads land here, not over the edits below
        TestServer.quiesce();
        page.findViewById(R.id.iv_add).performClick();
        ActivityController<MyMessageForUserActivity> editController =
                Robolectric.buildActivity(MyMessageForUserActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        MyMessageForUserActivity edit = editController.get();
        // Waits until the page's own profile load has filled the name, so the edits below are not
        // overwritten.
        awaitText((TextView) edit.findViewById(R.id.name), Store.str(user, "userName"));

        edit.findViewById(R.id.userName).performClick();
        answer("李四");
        edit.findViewById(R.id.congyenianxian).performClick();
        answer("8");
        edit.findViewById(R.id.herenjianjie).performClick();
        UserIntroduceActivity intro = Robolectric.buildActivity(UserIntroduceActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        ((EditText) intro.findViewById(R.id.et_content)).setText("种了十年大棚蔬菜");
        intro.findViewById(R.id.iv_add).performClick();
        // The introduce screen writes its text back to the editor as soon as it is saved.
        assertEquals("种了十年大棚蔬菜", text(edit, R.id.introduce));
        edit.findViewById(R.id.address).performClick();
        pickCity(1, 1);
        // Picker rows (1, 1) must give this city name; the detail address is kept apart until the
        // save.
        assertEquals("黑龙江齐齐哈尔城区", text(edit, R.id.address_for_city));
        edit.findViewById(R.id.addressDetail).performClick();
        answer("红旗村");
        edit.findViewById(R.id.addMassif).performClick();
        savePlot(edit, "东地", "玉米", "12");
        // The plot list refreshes on resume, after the plot screen has finished.
        editController.pause().resume();
        assertEquals(1, ((ListView) edit.findViewById(R.id.video_detail_listview)).getAdapter().getCount());

        edit.findViewById(R.id.iv_add).performClick();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return edit.isFinishing();
            }
        });
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The server stores the city and the detail address joined by a comma.
        assertEquals("黑龙江齐齐哈尔城区,红旗村", Store.str(user, "address"));

        // The resume reloads the profile page, which must now show every edited field and the plot
        // row.
        pageController.pause().resume();
        awaitText((TextView) page.findViewById(R.id.tv_name), "李四");
        assertEquals("黑龙江齐齐哈尔城区", text(page, R.id.tv_address));
        assertEquals("【从业年限】8年", text(page, R.id.tv_congyeshijian));
        assertEquals("种了十年大棚蔬菜", text(page, R.id.tv_jianjie));
        ListView plots = (ListView) page.findViewById(R.id.user_ordinary_list);
        // A plot row shows its name in brackets, then the crop and the area in mu.
        assertEquals("【东地】   玉米   12亩", ((TextView) row(plots, 0).findViewById(R.id.areaName)).getText().toString());
    }

    @Test
    public void plotsChangeInPlaceAreRemovedAndStopAtFive() throws Exception {
        JsonObject user = loginNewUser("1");
        ActivityController<MyMessageForUserActivity> editController = Robolectric.buildActivity(MyMessageForUserActivity.class).setup();
        MyMessageForUserActivity edit = editController.get();
        // the page's own load refills the plot list; it lands before the plots are added
        awaitText((TextView) edit.findViewById(R.id.phone_user), Store.str(user, "phone"));
        // Adds five plots, each through its own plot screen, reaching the limit checked below.
        for (int i = 1; i <= 5; i++) {
            edit.findViewById(R.id.addMassif).performClick();
            savePlot(edit, "地块" + i, "小麦", "" + i);
        }
        editController.pause().resume();
        ListView plots = (ListView) edit.findViewById(R.id.video_detail_listview);
        assertEquals(5, plots.getAdapter().getCount());
        edit.findViewById(R.id.addMassif).performClick();
        // At five plots a sixth add starts nothing and only shows a toast.
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertEquals("地块已经够多了", ShadowToast.getTextOfLatestToast());

        click(plots, 1);
        // peek leaves the intent in place, since savePlot consumes it to build the plot screen.
        Intent change = shadowOf(edit).peekNextStartedActivity();
        // Clicking an existing plot opens the plot screen in "update" mode with that plot's fields
        // filled in.
        assertEquals("update", change.getStringExtra("type"));
        assertEquals("地块2", change.getStringExtra("areaName"));
        savePlot(edit, "北地", "大豆", "7");
        // userCropList is static on the activity, so the change shows there without reading the
        // screen; the edited plot stays at index 1.
        assertEquals("北地", MyMessageForUserActivity.userCropList.get(1).getAreaName());
        assertEquals("大豆", MyMessageForUserActivity.userCropList.get(1).getCropType());

        click(plots, 0);
        MassifActivity plot = Robolectric.buildActivity(MassifActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        plot.findViewById(R.id.tv_delete).performClick();
        // Deleting plot 0 leaves four, and the plot edited above moves up to index 0.
        assertEquals(4, MyMessageForUserActivity.userCropList.size());
        assertEquals("北地", MyMessageForUserActivity.userCropList.get(0).getAreaName());
    }

    @Test
    public void avatarIsPickedFromTheDeviceAndUploaded() throws Exception {
        final JsonObject user = loginNewUser("1");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The picture folder may not exist in the test file system, so it is created first.
        pictures.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(pictures, "me.jpg"));
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        out.close();
        MyMessageForUserActivity edit = Robolectric.buildActivity(MyMessageForUserActivity.class).setup().get();
        // the page's own load (which dismisses its dialog, then fills the fields) replaces the user info; it lands before the pick
        awaitText((TextView) edit.findViewById(R.id.phone_user), Store.str(user, "phone"));
        edit.findViewById(R.id.my_photo).performClick();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "上传成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        String portrait = Store.str(user, "portrait");
        assertTrue(portrait.endsWith("me.jpg"));
        // The new portrait must reach both the stored user row and the user info the app keeps.
        assertEquals(portrait, QuaviZaApplication.getUserInfo().getPortrait());

        // a second pick hands back the newest file, not the first one, deleted since
        new File(pictures, "me.jpg").delete();
        new FileOutputStream(new File(pictures, "me2.jpg")).close();
        edit.findViewById(R.id.my_photo).performClick();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The second upload must carry me2.jpg, the newest picture left, as the portrait.
                return QuaviZaApplication.getUserInfo().getPortrait().endsWith("me2.jpg");
            }
        });
        assertTrue(Store.str(user, "portrait").endsWith("me2.jpg"));
    }

    @Test
    public void expertPicksFieldAndTitleAndTheyShowAfterReload() throws Exception {
        loginNewUser("2");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                try {
                    // Waits until MainActivity has filled the local database with the video
                    // classes. Any exception counts as not yet, including get(0) on an empty
                    // result.
                    List<ClassifyForVideo> rows = x.getDb(QuaviZaApplication.getDaoConfig()).findAll(ClassifyForVideo.class);
                    return rows != null && rows.get(0).getClassifyMessage().contains("番茄");
                } catch (Exception e) {
                    return false;
                }
            }
        });
        MyHomePageActivity home = Robolectric.buildActivity(MyHomePageActivity.class).setup().get();
        // the page's own profile load lands here, not over the edits below
        TestServer.quiesce();
        home.findViewById(R.id.rl_title).performClick();
        Intent pageIntent = shadowOf(home).getNextStartedActivity();
        // An expert account (userType "2") opens the profile page with type "2", which leads to
        // the expert screens below.
        assertEquals("2", pageIntent.getStringExtra("type"));
        ActivityController<UserCompileActivity> pageController = Robolectric.buildActivity(UserCompileActivity.class, pageIntent).setup();
        UserCompileActivity page = pageController.get();
        page.findViewById(R.id.iv_add).performClick();
        MyMessageActivity edit = Robolectric.buildActivity(MyMessageActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        awaitText((TextView) edit.findViewById(R.id.phone_user), QuaviZaApplication.getUserInfo().getPhone());
        edit.findViewById(R.id.iv_add).performClick();
        // Saving without a field is refused with a toast, before any request.
        assertEquals("领域不能为空", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.lingyu).performClick();
        FieldActivity field = Robolectric.buildActivity(FieldActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        click((ListView) field.findViewById(R.id.lv_zuowu), 0);
        assertTrue(field.isFinishing());
        // The chosen crop field shows with the "作物-" prefix; its exact name is not checked.
        assertTrue(text(edit, R.id.lingyu2).startsWith("作物-"));
        edit.findViewById(R.id.zhicheng).performClick();
        MyTechnicalActivity title = Robolectric.buildActivity(MyTechnicalActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        click((ListView) title.findViewById(R.id.lv_technical), 1);
        assertEquals("高级农艺师", text(edit, R.id.tv_zhicheng));
        edit.findViewById(R.id.congyenianxian).performClick();
        answer("15");
        edit.findViewById(R.id.herenjianjie).performClick();
        UserIntroduceActivity intro = Robolectric.buildActivity(UserIntroduceActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        ((EditText) intro.findViewById(R.id.et_content)).setText("果树栽培");
        intro.findViewById(R.id.iv_add).performClick();
        edit.findViewById(R.id.location).performClick();
        // The expert city picker has three wheels, and each is turned to the given row.
        pickCity(2, 0, 1);
        // Captures the field text after all picks, to compare it with the profile page after the
        // save.
        String chosen = text(edit, R.id.lingyu2);

        edit.findViewById(R.id.iv_add).performClick();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Waiting for the finish alone is not enough; the stored user info must also carry
                // the new title.
                return edit.isFinishing() && "高级农艺师".equals(QuaviZaApplication.getUserInfo().getTitle());
            }
        });
        pageController.pause().resume();
        assertEquals("【职称】高级农艺师", text(page, R.id.tv_work_name));
        assertEquals("【专业领域】" + chosen, text(page, R.id.tv_zhuanyelingyu));
        assertEquals("【从业年限】15年", text(page, R.id.tv_congyeshijian));
        assertEquals(text(edit, R.id.location_address), text(page, R.id.tv_address));
    }

    /** Taps the entry of the "me" grid that carries label; returns the screen it starts. */
    private static String openFromGrid(MyHomePageActivity home, String label) {
        GridView grid = (GridView) home.findViewById(R.id.my_home_gv);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Compares label with each adapter item, so the items must be the label strings
            // themselves.
            if (label.equals(grid.getAdapter().getItem(i))) {
                // The click goes to a row built fresh by getView, so only a listener set on that
                // row view fires.
                grid.getAdapter().getView(i, null, grid).performClick();
                return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
            }
        }
        throw new AssertionError("no entry " + label);
    }

    @Test
    public void meGridOpensEachEntrysScreenAndExpertsAlsoGetTheirDisk() throws Exception {
        loginNewUser("1");
        MyHomePageActivity home = Robolectric.buildActivity(MyHomePageActivity.class).setup().get();
        // the page's own profile load lands here, not over the second login's profile
        TestServer.quiesce();
        assertEquals(MyCollectActivity.class.getName(), openFromGrid(home, "我的收藏"));
        assertEquals(InvitationActivity.class.getName(), openFromGrid(home, "邀请好友"));
        assertEquals(HelpCenterActivity.class.getName(), openFromGrid(home, "帮助中心"));
        assertEquals(SetUpActivity.class.getName(), openFromGrid(home, "设置"));
        assertEquals(MyQuestionActivity.class.getName(), openFromGrid(home, "我的问题"));

        // Logs in again as an expert, and a new home page must rebuild its grid for that account.
        loginNewUser("2");
        MyHomePageActivity expert = Robolectric.buildActivity(MyHomePageActivity.class).setup().get();
        // For an expert the network disk is the first grid entry.
        assertEquals("我的网盘", ((GridView) expert.findViewById(R.id.my_home_gv)).getAdapter().getItem(0));
        assertEquals(MyNetworkDiskActivity.class.getName(), openFromGrid(expert, "我的网盘"));
    }

    @Test
    public void collectedQuestionsAreListedAndTheCheckedOnesDeleted() throws Exception {
        JsonObject user = loginNewUser("1");
        for (String quId : new String[]{"5001", "5002"}) {
            JsonObject collect = new JsonObject();
            collect.addProperty("userId", Store.str(user, "id"));
            collect.addProperty("quId", quId);
            TestServer.get().store.add("questionCollect", collect);
        }
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        collect.findViewById(R.id.rl_collect_news).performClick();
        // The news and knowledge entries only open their screens; the questions entry is followed
        // into its list.
        assertEquals(MyInformationActivity.class.getName(), shadowOf(collect).getNextStartedActivity().getComponent().getClassName());
        collect.findViewById(R.id.rl_collect_knowledge).performClick();
        assertEquals(CollectKnowledgeActivity.class.getName(), shadowOf(collect).getNextStartedActivity().getComponent().getClassName());
        collect.findViewById(R.id.rl_collect_question).performClick();
        Intent next = shadowOf(collect).getNextStartedActivity();
        MyInvitationActivity collected = Robolectric.buildActivity(MyInvitationActivity.class, next).setup().get();
        ListView list = (ListView) collected.findViewById(R.id.zz_listview);
        awaitCount(list, 2);
        collected.findViewById(R.id.ll_guanli).performClick();
        collected.findViewById(R.id.tv_delete).performClick();
        // Deleting with nothing checked only shows a toast and opens no confirm dialog.
        assertEquals("请先选择要删除的资料", ShadowToast.getTextOfLatestToast());

        row(list, 0).findViewById(R.id.cb_check).performClick();
        collected.findViewById(R.id.tv_delete).performClick();
        // Deletion waits for the confirm dialog's ok button.
        ShadowDialog.getLatestDialog().findViewById(R.id.cs_ok).performClick();
        awaitCount(list, 1);
        // One collect row for this user must remain in the store after the first delete.
        List<JsonObject> left = TestServer.get().store.where("questionCollect", "userId", Store.str(user, "id"));
        assertEquals(1, left.size());

        collected.findViewById(R.id.tv_all).performClick();
        collected.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cs_ok).performClick();
        awaitCount(list, 0);
        MultiStateView state = (MultiStateView) collected.findViewById(R.id.multiStateView);
        assertEquals(View.VISIBLE, state.getView(MultiStateView.ViewState.EMPTY).getVisibility());
    }

    @Test
    public void noUpdateDialogWhenTheStoredVersionIsNotNewer() throws Exception {
        JsonObject version = TestServer.get().store.all("version").get(0);
        String code = Store.str(version, "versionCode");
        AboutDouBangActivity about = Robolectric.buildActivity(AboutDouBangActivity.class).setup().get();
        // Reads the installed version code from the app, so the test needs no fixed number.
        int installed = about.getVersionCode();
        // Makes the stored version equal to the installed one, which must not count as newer.
        version.addProperty("versionCode", String.valueOf(installed));
        try {
            about.findViewById(R.id.vrtsion_update).performClick();
            // no dialog is the only outcome, so the reply is let land before it is looked for
            TestServer.quiesce();
            assertTrue(!(ShadowDialog.getLatestDialog() instanceof UpdateDialog));
        } finally {
            // Puts back the stored version code even when the assertion fails, since later tests
            // read the same "version" row.
            version.addProperty("versionCode", code);
        }
    }

    @Test
    public void homeTabOpensMyPageAndTheMessages() throws Exception {
        loginNewUser("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The avatar on the home tab opens my page, and the message entry opens the message list.
        main.findViewById(R.id.iv_user).performClick();
        assertEquals(MyHomePageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rl_message).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
