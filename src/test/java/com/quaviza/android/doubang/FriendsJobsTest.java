/*
 * Robolectric tests that drive the friends, experts, groups, circle and home screens against a
 * local TestServer whose Store is seeded directly. Each test seeds users, friend links, groups,
 * questions or videos through the static helpers at the bottom, logs in, builds activities and
 * clicks their views. It then waits with TestServer.await on BooleanSupplier conditions and checks
 * views, started intents, toasts and Store rows. An intent one screen starts is taken off its
 * shadow and used to build the next screen, so a test follows the app's own navigation. Names
 * carry System.nanoTime tags so that searches match only the rows the running test made.
 */
package com.quaviza.android.doubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.quaviza.android.doubang.event.ExitGroupEvent;
import com.quaviza.android.doubang.fragment.CircleFragment;
import com.quaviza.android.doubang.fragment.FriendFragment;
import com.quaviza.android.doubang.fragment.HomeFragment;
import com.quaviza.android.doubang.fragment.MyFriendFragment;
import com.quaviza.android.doubang.model.CircleEntity;
import com.quaviza.android.doubang.model.ClassifyForVideo;
import com.quaviza.android.doubang.model.GroupInfo;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.server.Store;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.widget.MultiStateView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

/**
 * Runs under Robolectric, so activities, dialogs, toasts and popups are shadows that can be read
 * back without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {

    /**
     * Runs after each test so that replies a test left in flight land before the next test starts
     * and cannot change its screens or toasts.
     */
    @After
    public void quiesce() throws Exception {
        TestServer.quiesce();
    }

    @Test
    public void expertListFiltersByKeywordAndHandsThePickedExpertBack() throws Exception {
        // Logs in as a fixed account that the later search expects to find an expert named 李专家
        // for.
        TestServer.login("13800000001", "farmer123");
        // Keeps the controller so the friends intent can later be delivered to this same
        // MainActivity instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // my page's 我的好友 brings the one main screen back (singleTask) on its friends tab
        MyHomePageActivity home = Robolectric.buildActivity(MyHomePageActivity.class).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.my_home_gv);
        // Clicks the cell whose adapter item is the "我的好友" label, whatever its position in the
        // grid.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("我的好友".equals(grid.getAdapter().getItem(i))) {
                grid.getAdapter().getView(i, null, grid).performClick();
            }
        }
        // Takes the intent the click started so it can be delivered by hand instead of building a
        // second MainActivity.
        Intent friends = shadowOf(home).getNextStartedActivity();
        // Checks singleTask first, because only then does delivering the intent through newIntent
        // match what the platform does.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(friends.getComponent(), 0).launchMode);
        // Pausing before newIntent and resuming after follows the lifecycle order an existing
        // singleTask activity gets.
        controller.pause().newIntent(friends).resume();
        // After the new intent, the friends tab must be the only one of the two tab fragments left
        // visible.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof HomeFragment || tab instanceof FriendFragment) {
                // The fragment's toString is the failure message; the expected value is true only
                // for FriendFragment, so HomeFragment must be hidden.
                assertEquals(tab.toString(), tab instanceof FriendFragment, !tab.isHidden());
            }
        }
        ExpertListActivity experts = Robolectric.buildActivity(ExpertListActivity.class).setup().get();
        ListView list = (ListView) experts.findViewById(R.id.content_view);
        MultiStateView state = (MultiStateView) experts.findViewById(R.id.multiStateView);
        // The recommendation header is expected while the list shows the unfiltered load.
        TestServer.await(loaded(state));
        assertEquals(View.VISIBLE, experts.findViewById(R.id.expert_recommend).getVisibility());

        ((EditText) experts.findViewById(R.id.et_surch)).setText("病虫害");
        TestServer.await(loaded(state));
        // With a keyword the recommendation header is hidden and the first row is the matching
        // expert.
        assertEquals(View.GONE, experts.findViewById(R.id.expert_recommend).getVisibility());
        assertEquals("李专家", ((UserInfo) list.getAdapter().getItem(0)).getUserName());

        // Picking an expert finishes the list and hands the choice to the question screen.
        list.performItemClick(null, 0, 0);
        assertTrue(experts.isFinishing());
        // The started-activity queue is read through main's shadow even though the expert list
        // started the intent, so the queue is shared.
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionUploadingActivity.class.getName(), ask.getComponent().getClassName());
        // The extras carry the kind of target, the expert's id and name, which the question screen
        // receives.
        assertEquals("expert", ask.getStringExtra("type"));
        assertEquals("1002", ask.getStringExtra("id"));
        assertEquals("李专家", ask.getStringExtra("name"));
        // Exactly one activity was started by the pick; a second queued intent would be
        // null-checked here.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void expertListLoadsTheNextPageWithoutRepeatingAFullLastPage() throws Exception {
        // A unique tag keeps the count to this test's twenty experts even when earlier tests left
        // other experts in the store.
        String tag = "分页" + System.nanoTime();
        for (int i = 0; i < 20; i++) {
            // Twenty experts of type "2" whose names all contain the tag.
            newUser("2", tag + i);
        }
        ExpertListActivity experts = Robolectric.buildActivity(ExpertListActivity.class).setup().get();
        ListView list = (ListView) experts.findViewById(R.id.content_view);
        MultiStateView state = (MultiStateView) experts.findViewById(R.id.multiStateView);
        // Waits for the screen's own first load before starting the tagged search, so its reply
        // cannot replace the search results.
        TestServer.await(loaded(state));
        experts.searchExpert(tag, HttpLoadEnum.LOADFIRST);
        TestServer.await(loaded(state));
        // All twenty tagged experts arrive on the first load.
        assertEquals(20, list.getAdapter().getCount());
        // Loading more with the same keyword must append nothing: a count of forty would mean the
        // full first page was appended again.
        experts.searchExpert(tag, HttpLoadEnum.LOADMORE);
        TestServer.await(loaded(state));
        assertEquals(20, list.getAdapter().getCount());
    }

    @Test
    public void createGroupWithAPictureFromMyGroupsThenAddAFriendAsMember() throws Exception {
        // The creator is a farmer; the friend becomes the only candidate the add-members screen
        // can offer.
        JsonObject me = loginNewUser("1", "建群人");
        JsonObject friend = newUser("1", "群友" + System.nanoTime());
        befriend(me, friend);
        // the main screen loads the category tree the group's category is picked from
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the category tree is cached in the local xUtils database with its first row
        // mentioning 番茄; any read error just means not yet.
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                try {
                    List<ClassifyForVideo> rows = x.getDb(QuaviZaApplication.getDaoConfig()).findAll(ClassifyForVideo.class);
                    return rows != null && !rows.isEmpty() && rows.get(0).getClassifyMessage().contains("番茄");
                } catch (Exception e) {
                    return false;
                }
            }
        });
        // The picture is placed in the public pictures folder, where the image pick on the create
        // screen is expected to find it.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(pictures, "group.png"));
        // A few bytes suffice: only the uploaded file's name is checked later.
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        out.close();

        MyHomePageActivity home = Robolectric.buildActivity(MyHomePageActivity.class).setup().get();
        GridView menu = (GridView) home.findViewById(R.id.my_home_gv);
        // The fifth menu cell is expected to open my groups; screen() fails if a different
        // activity was started.
        menu.getAdapter().getView(4, null, menu).performClick();
        // The controller is kept so the screen can be paused and resumed to reload after the group
        // is created.
        ActivityController<MyGroupActivity> myGroups = screen(home, MyGroupActivity.class);
        MyGroupActivity groups = myGroups.get();
        groups.findViewById(R.id.ll_create_group).performClick();
        final CreateGroupActivity create = start(groups, CreateGroupActivity.class);
        // The image cell is clicked so the create screen picks up group.png as the group picture.
        create.findViewById(R.id.iv_img).performClick();
        create.findViewById(R.id.ll_select_type).performClick();
        // The category picker is a PopupWindow, read back from the application shadow as the
        // latest one shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView classes = (ListView) popup.getContentView().findViewById(R.id.add_classify_listView);
        // The first category row's grid holds its second-level categories; its first check box is
        // expected to be 番茄.
        View firstClass = classes.getAdapter().getView(0, null, classes);
        GridView seconds = (GridView) firstClass.findViewById(R.id.add_view_classify_item_gv);
        ((CheckBox) seconds.getAdapter().getView(0, null, seconds).findViewById(R.id.cb_type)).performClick();
        // Checking the box writes the chosen category into the create screen at once, without a
        // server call.
        assertEquals("番茄", ((TextView) create.findViewById(R.id.tv_type)).getText().toString());
        String name = "番茄群" + System.nanoTime();
        ((EditText) create.findViewById(R.id.et_name)).setText(name);
        ((EditText) create.findViewById(R.id.et_jieshao)).setText("一起种番茄");
        // Submitting is asynchronous: the screen finishes only once the server has accepted the
        // group.
        create.findViewById(R.id.tv_create_group).performClick();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return create.isFinishing();
            }
        });
        assertEquals("创建群组成功", ShadowToast.getTextOfLatestToast());
        // Looks the group up by its unique name to read the stored portrait path.
        JsonObject group = TestServer.get().store.find("chatGroup", "groupName", name);
        assertTrue(new File(Store.str(group, "portrait")).getName().endsWith("group.png"));

        // back on my groups the new group is listed, with me as its creator
        myGroups.pause().resume();
        ListView mine = (ListView) groups.findViewById(R.id.lv_my_group);
        TestServer.await(rows(mine, 1));
        GroupInfo shown = (GroupInfo) mine.getAdapter().getItem(0);
        assertEquals(name, shown.getGroupName());
        assertEquals("作物-番茄", ((TextView) mine.getAdapter().getView(0, null, mine).findViewById(R.id.tv_type)).getText().toString());
        // The member count is 1: the creator alone.
        assertEquals("1", shown.getCoun());
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.iv_image).performClick();
        ActivityController<GroupCreateDetailActivity> details = screen(groups, GroupCreateDetailActivity.class);
        GroupCreateDetailActivity detail = details.get();
        GridView people = (GridView) detail.findViewById(R.id.gv_people);
        // Three cells: the creator plus the add and delete cells that follow the members.
        TestServer.await(rows(people, 3));
        // the second to last cell adds members: the friends not in the group yet
        people.performItemClick(null, 1, 1);
        final GroupAddActivity add = start(detail, GroupAddActivity.class);
        ListView candidates = (ListView) add.findViewById(R.id.plv_user);
        TestServer.await(rows(candidates, 1));
        // Passing the row view lets the candidate list mark this row as picked before the add
        // button submits it.
        candidates.performItemClick(candidates.getAdapter().getView(0, null, candidates), 0, 0);
        add.findViewById(R.id.ll_add).performClick();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return add.isFinishing();
            }
        });
        // Resuming reloads the members: two members plus the two action cells give four.
        details.pause().resume();
        TestServer.await(rows(people, 4));
        assertEquals("群组成员（2）", ((TextView) detail.findViewById(R.id.tv_group_num)).getText().toString());
        // The new member sits after the creator at position 1.
        assertEquals(Store.str(friend, "userName"), ((UserInfo) people.getAdapter().getItem(1)).getUserName());
    }

    @Test
    public void createGroupAsksForCategoryNameWithoutSpacesAndIntroduction() throws Exception {
        // The fixed account is enough; the checks never reach the server.
        TestServer.login("13800000001", "farmer123");
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        // Submitting an empty form stops at the first rule, a missing category.
        create.findViewById(R.id.tv_create_group).performClick();
        assertEquals("请选择群组分类", ShadowToast.getTextOfLatestToast());

        // editing, as the creator's detail screen opens it, starts with the group's category
        GroupInfo group = new GroupInfo();
        group.setId("6101");
        group.setClassifyId("11");
        group.setCname("番茄");
        group.setGroupName("番茄种植交流群");
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), CreateGroupActivity.class);
        edit.putExtra("group", group);
        create = Robolectric.buildActivity(CreateGroupActivity.class, edit).setup().get();
        EditText name = (EditText) create.findViewById(R.id.et_name);
        View send = create.findViewById(R.id.tv_create_group);
        // Two spaces count as no name at all, not as a name with spaces.
        name.setText("  ");
        send.performClick();
        assertEquals("请输入群组名称", ShadowToast.getTextOfLatestToast());
        // A name with an inner space is refused separately from an empty one.
        name.setText("番茄 种植");
        send.performClick();
        assertEquals("群组名称不能输入空格", ShadowToast.getTextOfLatestToast());
        // A valid name moves on to the last rule, the missing introduction.
        name.setText("番茄种植");
        send.performClick();
        assertEquals("请输入群组介绍", ShadowToast.getTextOfLatestToast());
        // No rule passed, so the screen stays open.
        assertTrue(!create.isFinishing());
    }

    @Test
    public void searchRecommendedAndHotGroupsThenJoinOneFromTheSearch() throws Exception {
        // The owner is an expert; with the member the new group starts with two members.
        JsonObject owner = newUser("2", "群主" + System.nanoTime());
        JsonObject member = newUser("1", "成员");
        String tag = "寻群" + System.nanoTime();
        // Created before the searching user, so it is the newest group that user is not in.
        JsonObject group = newGroup(tag + "交流群", owner, member);
        JsonObject me = loginNewUser("1", "找群人");

        // three of each: the new user is in none of them
        int shown = Math.min(3, TestServer.get().store.all("chatGroup").size());
        MyGroupActivity groups = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
        ListView hot = (ListView) groups.findViewById(R.id.lv_hot_group);
        TestServer.await(rows(hot, shown));
        // The "more" row opens the group search screen.
        groups.findViewById(R.id.ll_more).performClick();
        SearchGroupActivity search = start(groups, SearchGroupActivity.class);
        ListView recommended = (ListView) search.findViewById(R.id.lv_my_group);
        TestServer.await(rows(recommended, shown));
        // the newest group the user is not in comes first, with its join button
        assertEquals(tag + "交流群", ((GroupInfo) recommended.getAdapter().getItem(0)).getGroupName());
        // The join button shows because the logged-in user is not a member.
        assertEquals(View.VISIBLE, recommended.getAdapter().getView(0, null, recommended).findViewById(R.id.tv_group_add).getVisibility());

        EditText box = (EditText) search.findViewById(R.id.et_surch);
        box.setText(tag);
        // Only the IME search action starts the search, which opens a separate result screen.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchDetailGroupActivity found = start(search, SearchDetailGroupActivity.class);
        ListView results = (ListView) found.findViewById(R.id.plv_group);
        TestServer.await(loaded((MultiStateView) found.findViewById(R.id.multiStateView)));
        // The tag matches exactly one group.
        assertEquals(1, results.getAdapter().getCount());
        View row = results.getAdapter().getView(0, null, results);
        // Two members: owner and member.
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
        // Joining is done from the result row's own button.
        row.findViewById(R.id.tv_group_add).performClick();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "成功加入，现在请和农友们一起沟通交流吧！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // the join tells the lists to reload: the group now counts the user among its members
        TestServer.await(loaded((MultiStateView) found.findViewById(R.id.multiStateView)));
        row = results.getAdapter().getView(0, null, results);
        // Now a member, the row hides its join button and counts three members.
        assertEquals(View.GONE, row.findViewById(R.id.tv_group_add).getVisibility());
        assertEquals("3", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
        // The user is new, so any membership row with its id can only come from this join.
        assertNotNull(TestServer.get().store.find("groupMember", "userId", Store.str(me, "id")));

        // A fresh my-groups screen lists the joined group as the user's only group.
        MyGroupActivity again = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
        ListView mine = (ListView) again.findViewById(R.id.lv_my_group);
        TestServer.await(rows(mine, 1));
        assertEquals(Store.str(group, "id"), ((GroupInfo) mine.getAdapter().getItem(0)).getId());
    }

    @Test
    public void groupDetailShowsItsMembersAndJoiningOpensTheGroupChat() throws Exception {
        JsonObject owner = newUser("2", "详情群主");
        JsonObject member = newUser("1", "详情成员");
        JsonObject group = newGroup("详情群" + System.nanoTime(), owner, member);
        // The viewer is in neither group, so the detail screen offers joining.
        loginNewUser("1", "看群人");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class);
        // The screen needs both the server's group id and the chat group id.
        open.putExtra("groupId", Store.str(group, "id"));
        open.putExtra("hxGroupId", Store.str(group, "hxGroupId"));
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, open).setup().get();
        GridView people = (GridView) detail.findViewById(R.id.gv_people);
        // A non-creator's member grid has only the member cells: owner and member.
        TestServer.await(rows(people, 2));
        assertEquals("群组成员（2）", ((TextView) detail.findViewById(R.id.tv_group_num)).getText().toString());
        assertEquals("作物-番茄", ((TextView) detail.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("详情成员", ((TextView) people.getAdapter().getView(1, null, people).findViewById(R.id.tv_name)).getText().toString());

        // a member's cell opens the member's home: an expert's or a farmer's
        people.performItemClick(null, 0, 0);
        // Waits for the start because it may follow a server reply; peek leaves the intent queued
        // for the read below.
        TestServer.await(started(detail));
        Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals(MyHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Store.str(owner, "id"), home.getStringExtra("userId"));
        people.performItemClick(null, 1, 1);
        TestServer.await(started(detail));
        home = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), home.getComponent().getClassName());

        // Joining opens the group chat and closes the detail screen.
        detail.findViewById(R.id.tv_add_group).performClick();
        TestServer.await(started(detail));
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Store.str(group, "hxGroupId"), chat.getStringExtra("userId"));
        // Group chats are opened with the chat type as the int 2, unlike single chats, whose extra
        // is an EMMessage.ChatType.
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertTrue(detail.isFinishing());

        // a second join is refused and leaves the screen as it is
        detail = Robolectric.buildActivity(GroupDetailActivity.class, open).setup().get();
        TestServer.await(rows((GridView) detail.findViewById(R.id.gv_people), 3));
        detail.findViewById(R.id.tv_add_group).performClick();
        // Joining again only shows a toast and keeps the screen open.
        TestServer.await(toast("已经是群组成员"));
        assertTrue(!detail.isFinishing());
    }

    /** Receives the news that a group was left or dismissed. */
    public static class GroupGone {
        /**
         * Written on whatever thread EventBus delivers on and read after the await that follows
         * the action.
         */
        public int count;

        /**
         * Found by EventBus through its onEvent name and ExitGroupEvent parameter, so the class
         * and method must stay public.
         */
        public void onEvent(ExitGroupEvent event) {
            count++;
        }
    }

    @Test
    public void aMemberSeesTheMemberDetailAndLeavesTheGroup() throws Exception {
        JsonObject owner = newUser("2", "退群群主");
        JsonObject me = loginNewUser("1", "退群人");
        // The logged-in user is a plain member, so tapping the group opens the member's detail
        // screen, not the creator's.
        JsonObject group = newGroup("退群群" + System.nanoTime(), owner, me);
        MyGroupActivity groups = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
        ListView mine = (ListView) groups.findViewById(R.id.lv_my_group);
        TestServer.await(rows(mine, 1));
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.iv_image).performClick();
        final GroupInDetailActivity detail = start(groups, GroupInDetailActivity.class);
        GridView people = (GridView) detail.findViewById(R.id.gv_people);
        TestServer.await(rows(people, 2));
        assertEquals("群组成员（2）", ((TextView) detail.findViewById(R.id.tv_group_num)).getText().toString());
        // While still a member, sending to the group succeeds.
        assertEquals(0, sendToGroup(group));

        GroupGone gone = new GroupGone();
        // The try/finally makes sure the listener leaves the default bus even when the wait fails,
        // so later tests do not post to it.
        EventBus.getDefault().register(gone);
        try {
            detail.findViewById(R.id.tv_exit_group).performClick();
            // Leaving needs the confirmation dialog's OK button.
            ShadowDialog.getLatestDialog().findViewById(R.id.cs_ok).performClick();
            TestServer.await(new BooleanSupplier() {
                @Override
                public boolean getAsBoolean() {
                    return detail.isFinishing();
                }
            });
        } finally {
            EventBus.getDefault().unregister(gone);
        }
        assertEquals("退出群组成功", ShadowToast.getTextOfLatestToast());
        // Leaving posts the exit event exactly once.
        assertEquals(1, gone.count);
        // Only the owner's membership row is left.
        assertEquals(1, TestServer.get().store.where("groupMember", "groupId", Store.str(group, "id")).size());
        assertEquals(7, sendToGroup(group)); // not a member

        // typed in the group's chat, the refused text stays there with its failure mark
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        open.putExtra("userId", Store.str(group, "hxGroupId"));
        open.putExtra("chatType", 2);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ((EditText) chat.findViewById(R.id.et_content)).setText("还在吗");
        chat.findViewById(R.id.bt_send).performClick();
        ListView messages = (ListView) chat.findViewById(R.id.lv_message);
        // The last row of the message list is the text just typed.
        View row = messages.getAdapter().getView(messages.getCount() - 1, null, messages);
        assertEquals("还在吗", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
        // The status mark shows that the send was refused.
        assertEquals(View.VISIBLE, row.findViewById(R.id.msg_status).getVisibility());
        // Logs in as the owner to read the owner's copy of the group conversation.
        TestServer.login(Store.str(owner, "phone"), "pw123456");
        // only the text sent while a member arrived
        assertEquals(1, EMClient.getInstance().chatManager().getConversation(Store.str(group, "hxGroupId")).getAllMessages().size());
    }

    @Test
    public void aMemberLeavesTheGroupWhoseDetailsFailedToLoad() throws Exception {
        // The user is a plain member of a group whose owner is a new expert.
        JsonObject me = loginNewUser("1", "快退人");
        JsonObject group = newGroup("快退群" + System.nanoTime(), newUser("2", "快退群主"), me);
        MyGroupActivity groups = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
        ListView mine = (ListView) groups.findViewById(R.id.lv_my_group);
        TestServer.await(rows(mine, 1));
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.iv_image).performClick();
        // The server address is read from a system property; it is pointed at a local address
        // expected to refuse connections so the detail requests fail.
        String server = System.getProperty("doubang.server");
        System.setProperty("doubang.server", "http://127.0.0.1:1/");
        final GroupInDetailActivity detail;
        try {
            // The screen is built while the address is bad, and quiesce waits for its failed
            // requests before the address is restored.
            detail = start(groups, GroupInDetailActivity.class);
            TestServer.quiesce();
        } finally {
            // Restored in finally so a failure here cannot leave later requests, and later tests,
            // pointing at the bad address.
            System.setProperty("doubang.server", server);
        }
        // Leaving must still work even though the screen never loaded its details.
        detail.findViewById(R.id.tv_exit_group).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cs_ok).performClick();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return detail.isFinishing();
            }
        });
        // Only the owner's membership row is left.
        assertEquals(1, TestServer.get().store.where("groupMember", "groupId", Store.str(group, "id")).size());
    }

    @Test
    public void theCreatorEditsRemovesAMemberButNotHimselfThenDismissesTheGroup() throws Exception {
        // The logged-in user is the creator, so tapping the group opens the creator's detail
        // screen.
        JsonObject me = loginNewUser("2", "管群人");
        JsonObject member = newUser("1", "被删成员");
        JsonObject group = newGroup("管理群" + System.nanoTime(), me, member);
        MyGroupActivity groups = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
        ListView mine = (ListView) groups.findViewById(R.id.lv_my_group);
        TestServer.await(rows(mine, 1));
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.iv_image).performClick();
        ActivityController<GroupCreateDetailActivity> details = screen(groups, GroupCreateDetailActivity.class);
        final GroupCreateDetailActivity detail = details.get();
        final GridView people = (GridView) detail.findViewById(R.id.gv_people);
        // Two members plus the add and delete cells make four.
        TestServer.await(rows(people, 4));

        // the last cell switches to delete mode; the creator's own cell then does nothing
        people.performItemClick(null, 3, 3);
        assertEquals(View.VISIBLE, people.getAdapter().getView(1, null, people).findViewById(R.id.iv_del).getVisibility());
        assertEquals(View.GONE, people.getAdapter().getView(0, null, people).findViewById(R.id.iv_del).getVisibility());
        // The dialog shown last before the tap; still being the latest afterward means the tap on
        // the creator's own cell opened none.
        Dialog before = ShadowDialog.getLatestDialog();
        people.performItemClick(null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog() == before);
        // Tapping the member's cell asks for confirmation before removing.
        people.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.cs_ok).performClick();
        // One member plus the two action cells leaves three.
        TestServer.await(rows(people, 3));
        assertEquals("删除成员成功", ShadowToast.getTextOfLatestToast());
        assertEquals("群组成员（1）", ((TextView) detail.findViewById(R.id.tv_group_num)).getText().toString());

        // Editing reuses the create screen, prefilled from the group, so only the name is changed.
        detail.findViewById(R.id.ll_bianji).performClick();
        final CreateGroupActivity edit = start(detail, CreateGroupActivity.class);
        final String renamed = "改名群" + System.nanoTime();
        ((EditText) edit.findViewById(R.id.et_name)).setText(renamed);
        edit.findViewById(R.id.tv_create_group).performClick();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return edit.isFinishing();
            }
        });
        assertEquals("修改群组成功", ShadowToast.getTextOfLatestToast());
        // Resuming makes the detail screen reload, so the new name shows.
        details.pause().resume();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ((TextView) detail.findViewById(R.id.group_name)).getText().toString().equals(renamed);
            }
        });

        GroupGone gone = new GroupGone();
        EventBus.getDefault().register(gone);
        try {
            // Dismissing also asks for confirmation and posts the exit event once.
            detail.findViewById(R.id.tv_adissolve_group).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.cs_ok).performClick();
            TestServer.await(new BooleanSupplier() {
                @Override
                public boolean getAsBoolean() {
                    return detail.isFinishing();
                }
            });
        } finally {
            EventBus.getDefault().unregister(gone);
        }
        assertEquals("解散群组成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, gone.count);
        // The group row and all its membership rows are gone from the store.
        assertTrue(TestServer.get().store.find("chatGroup", "id", Store.str(group, "id")) == null);
        assertTrue(TestServer.get().store.where("groupMember", "groupId", Store.str(group, "id")).isEmpty());
        assertEquals(5, sendToGroup(group)); // no such group
    }

    @Test
    public void friendsTabListsExpertsAndFarmersCollapsedThenChatsWithAndDeletesAFriend() throws Exception {
        // The logged-in user is a farmer with one expert friend and five farmer friends.
        JsonObject me = loginNewUser("1", "交友人");
        JsonObject expert = newUser("2", "好友专家");
        befriend(me, expert);
        JsonObject[] farmers = new JsonObject[5];
        for (int i = 0; i < farmers.length; i++) {
            farmers[i] = newUser("1", "好友农民" + i);
            // Linked with the farmer as userId, the reverse of befriend(me, expert), so friends
            // are found from both sides of a link.
            befriend(farmers[i], me);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // bars holds the bottom tab views indexed by tab constants.
        main.bars[MainActivity.TAB_FRIEND].performClick();
        View page = fragment(main, MyFriendFragment.class).getView();
        ListView experts = (ListView) page.findViewById(R.id.lv_expert);
        final ListView common = (ListView) page.findViewById(R.id.lv_common);
        // Waits for the collapsed farmer list: four rows out of five.
        TestServer.await(rows(common, 4));
        assertEquals(1, experts.getAdapter().getCount());
        // One expert fits the collapsed list, so its "more" view is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.tv_more1).getVisibility());
        TextView more = (TextView) page.findViewById(R.id.tv_more2);
        assertEquals(View.VISIBLE, more.getVisibility());
        // Expanding shows all five and turns the label into "收起".
        more.performClick();
        assertEquals(5, common.getAdapter().getCount());
        assertEquals("收起", more.getText().toString());

        // Tapping the fifth row opens a single chat with that friend.
        common.performItemClick(null, 4, 4);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        String friendId = ((UserInfo) common.getAdapter().getItem(4)).getId();
        assertEquals(friendId, chat.getStringExtra("userId"));
        // Single chats carry the chat type as a serializable EMMessage.ChatType.
        assertEquals(EMMessage.ChatType.Chat, chat.getSerializableExtra("chatType"));

        // A received message from the friend is saved first so a local conversation exists for the
        // deletion to remove.
        EMMessage said = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        said.setFrom(friendId);
        said.addBody(new EMTextMessageBody("在吗"));
        EMClient.getInstance().chatManager().saveMessage(said);
        // Deleting starts from a long press on the row and a confirmation dialog.
        common.getOnItemLongClickListener().onItemLongClick(common, null, 4, 4);
        ShadowDialog.getLatestDialog().findViewById(R.id.cs_ok).performClick();
        // Four friends remain, which the collapsed list shows in full.
        TestServer.await(rows(common, 4));
        assertEquals("删除好友成功", ShadowToast.getTextOfLatestToast());
        // With no more than four friends left the "more" view hides.
        assertEquals(View.GONE, more.getVisibility());
        assertTrue(EMClient.getInstance().chatManager().getConversation(friendId) == null);
        // The friend link may have been stored in either direction, so both are checked.
        assertTrue(TestServer.get().store.where("friend", "friendId", friendId).isEmpty()
                && TestServer.get().store.where("friend", "userId", friendId).isEmpty());
    }

    @Test
    public void addFriendFindsAUserByNameAndAddsHimWithAGreeting() throws Exception {
        loginNewUser("1", "加友人");
        // The tag makes the other user the only search match.
        String tag = "农友" + System.nanoTime();
        JsonObject other = newUser("1", tag);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bars[MainActivity.TAB_FRIEND].performClick();
        // The add button belongs to the main screen and opens the add-friend screen.
        main.findViewById(R.id.iv_add_friend).performClick();
        AddFriendActivity add = start(main, AddFriendActivity.class);
        // the screen's own recommendations land before the search, so they cannot replace its lists
        TestServer.quiesce();
        EditText box = (EditText) add.findViewById(R.id.et_surch);
        box.setText(tag);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView common = (ListView) add.findViewById(R.id.lv_common);
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return common.getAdapter().getCount() == 1;
            }
        });
        View row = common.getAdapter().getView(0, null, common);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_addfriend).getVisibility());
        // The add button shows on the row because the user is not yet a friend.
        row.findViewById(R.id.tv_addfriend).performClick();
        TestServer.await(toast("添加好友成功"));
        // Adding sends a greeting to the new friend's conversation.
        EMConversation greeting = EMClient.getInstance().chatManager().getConversation(Store.str(other, "id"));
        assertEquals("我们已经是好友啦，开始聊天吧！", greeting.getLastMessage().getBody().getMessage());
        // the add tells the lists to reload: the user is a friend now
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "1".equals(((UserInfo) common.getAdapter().getItem(0)).getIfFriend());
            }
        });
        assertEquals(View.GONE, common.getAdapter().getView(0, null, common).findViewById(R.id.tv_addfriend).getVisibility());
        // The main screen's friends tab also reloads and now lists the single friend.
        ListView friends = (ListView) fragment(main, MyFriendFragment.class).getView().findViewById(R.id.lv_common);
        TestServer.await(rows(friends, 1));
    }

    @Test
    public void recommendationsLeadWithUsersOfTheSameCropAndLeaveOutFriendsAndMe() throws Exception {
        // A unique crop makes the three other users the only ones sharing it.
        String crop = "葡萄" + System.nanoTime();
        JsonObject me = loginNewUser("1", "推荐人");
        // The returned user object is changed after creation; the assertions below expect the
        // server to answer with the new crop.
        me.addProperty("cropType", crop);
        JsonObject friend = newUser("1", "已是好友");
        friend.addProperty("cropType", crop);
        befriend(me, friend);
        JsonObject grower = newUser("1", "同种人");
        grower.addProperty("cropType", crop);
        JsonObject expert = newUser("2", "同行专家");
        // An expert matches by having the crop in his professional field.
        expert.addProperty("professionalField", crop + "栽培");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        final ListView common = (ListView) add.findViewById(R.id.lv_common);
        final ListView experts = (ListView) add.findViewById(R.id.lv_expert);
        // Waits until both recommendation lists have rows.
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return common.getAdapter().getCount() > 0 && experts.getAdapter().getCount() > 0;
            }
        });
        // Users with the same crop come first in each list.
        assertEquals("同种人", ((UserInfo) common.getAdapter().getItem(0)).getUserName());
        assertEquals("同行专家", ((UserInfo) experts.getAdapter().getItem(0)).getUserName());
        // No row may be the logged-in user or an existing friend.
        for (int i = 0; i < common.getAdapter().getCount(); i++) {
            String id = ((UserInfo) common.getAdapter().getItem(i)).getId();
            assertTrue(!id.equals(Store.str(me, "id")) && !id.equals(Store.str(friend, "id")));
        }
    }

    @Test
    public void searchFromTheFriendsTabFindsFriendsAndMyGroupsAndOpensTheirChats() throws Exception {
        String tag = "搜" + System.nanoTime();
        JsonObject me = loginNewUser("1", "搜索人");
        // One expert and five farmer friends, all named with the tag.
        befriend(me, newUser("2", tag + "专家"));
        for (int i = 0; i < 5; i++) {
            befriend(me, newUser("1", tag + "农友" + i));
        }
        // A tagged user who is not a friend, so the search must leave him out.
        newUser("1", tag + "路人");
        // The only tagged group the user belongs to.
        JsonObject group = newGroup(tag + "群", newUser("2", "别人"), me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bars[MainActivity.TAB_FRIEND].performClick();
        View page = fragment(main, MyFriendFragment.class).getView();
        ((EditText) page.findViewById(R.id.et_surch)).setText(tag);
        // The search icon opens a separate search screen with the query.
        page.findViewById(R.id.iv_search).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // clearing the box reloads the friend list; the search goes on in its own screen
        while (next != null && !SearchMailActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        // The query travels in the "str1" extra.
        assertEquals(tag, next.getStringExtra("str1"));
        SearchMailActivity search = Robolectric.buildActivity(SearchMailActivity.class, next).setup().get();
        ListView common = (ListView) search.findViewById(R.id.lv_common);
        ListView experts = (ListView) search.findViewById(R.id.lv_expert);
        ListView groups = (ListView) search.findViewById(R.id.lv_group);
        // Friends are collapsed to four of five; one expert and one group match.
        TestServer.await(rows(common, 4));
        assertEquals(1, experts.getAdapter().getCount());
        assertEquals(1, groups.getAdapter().getCount());
        // Expanding the friends list shows all five.
        search.findViewById(R.id.tv_more2).performClick();
        assertEquals(5, common.getAdapter().getCount());

        // A group result opens its group chat.
        groups.performItemClick(null, 0, 0);
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Store.str(group, "hxGroupId"), chat.getStringExtra("userId"));
        assertEquals(2, chat.getIntExtra("chatType", 0));
        // An expert result opens a single chat with that expert.
        experts.performItemClick(null, 0, 0);
        chat = shadowOf(search).getNextStartedActivity();
        assertEquals(((UserInfo) experts.getAdapter().getItem(0)).getId(), chat.getStringExtra("userId"));
    }

    @Test
    public void circleListsMyFriendsItemsNewestFirstPageByPage() throws Exception {
        // The logged-in user sees only the items of his friends.
        JsonObject me = loginNewUser("1", "看圈人");
        JsonObject friend = newUser("2", "圈内专家");
        befriend(me, friend);
        for (int i = 1; i <= 21; i++) {
            // Times run 08:01 to 08:21, e.g. i=7 gives "2030-01-01 08:07:00", so 圈子问题21 is the
            // newest question.
            question(friend, "圈子问题" + i, String.format("2030-01-01 08:%02d:00", i));
        }
        // The video, at 09:00, is newer than every question.
        JsonObject video = knowledge("video", friend, "圈子视频", "2030-01-01 09:00:00");
        // Newer than all of them but from a stranger, so its absence from the top row shows the
        // filter.
        question(newUser("1", "陌生人"), "陌生人的问题", "2030-01-02 08:00:00");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bars[MainActivity.TAB_FRIEND].performClick();
        CircleFragment circle = fragment(main, CircleFragment.class);
        ListView list = (ListView) circle.getView().findViewById(R.id.plv_listview);
        // The first page holds twenty rows: the video and questions 21 down to 3.
        TestServer.await(rows(list, 20));
        // page 1 is asked for twice (on create and on resume): the second reply lands before the load-more
        TestServer.quiesce();
        CircleEntity first = (CircleEntity) list.getAdapter().getItem(0);
        assertEquals(Store.str(video, "id"), first.getId());
        // Video rows are marked with file type "1".
        assertEquals("1", first.getFileType());
        assertEquals("圈子问题21", ((CircleEntity) list.getAdapter().getItem(1)).getTitle());
        // Rows show the asker's name.
        assertEquals("圈内专家", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name_zhuanjia)).getText().toString());

        // Loading more adds the two oldest questions, 2 and 1, making twenty-two.
        circle.getCircleList(HttpLoadEnum.LOADMORE);
        TestServer.await(rows(list, 22));
        assertEquals("圈子问题1", ((CircleEntity) list.getAdapter().getItem(21)).getTitle());
        // Tapping a question row opens its detail with the question id.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionParticularsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(((CircleEntity) list.getAdapter().getItem(1)).getId(), open.getStringExtra("quid"));
    }

    @Test
    public void circlePraisesAndCollectsAQuestionAndCollectsThenDropsAVideo() throws Exception {
        JsonObject me = loginNewUser("1", "点赞人");
        JsonObject friend = newUser("1", "圈内农友");
        befriend(me, friend);
        // The question, at 08:00, is newer than the video at 07:00, so it is row 0 and the video
        // row 1.
        JsonObject asked = question(friend, "要点赞的问题", "2031-01-01 08:00:00");
        JsonObject video = knowledge("video", friend, "要收藏的视频", "2031-01-01 07:00:00");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bars[MainActivity.TAB_FRIEND].performClick();
        // the list may be reloaded meanwhile: its current rows are read, not the first ones
        final ListView list = (ListView) fragment(main, CircleFragment.class).getView().findViewById(R.id.plv_listview);
        TestServer.await(rows(list, 2));
        // page 1 is asked for twice (on create and on resume): the second reply lands before the taps
        TestServer.quiesce();
        // The row view is taken once; its check boxes act on the question.
        View row = list.getAdapter().getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.cb_praise)).performClick();
        TestServer.await(toast("喜欢+1"));
        assertEquals("1", ((CircleEntity) list.getAdapter().getItem(0)).getLaudnum());
        // The question object the test holds shows the server recorded the praise.
        assertTrue(asked.getAsJsonArray("lauds").toString().contains(Store.str(me, "id")));
        ((CheckBox) row.findViewById(R.id.cb_collect)).performClick();
        TestServer.await(toast("收藏+1"));
        assertEquals(1, TestServer.get().store.where("questionCollect", "quId", Store.str(asked, "id")).size());

        View videoRow = list.getAdapter().getView(1, null, list);
        CheckBox collect = (CheckBox) videoRow.findViewById(R.id.cb_collect);
        // Videos have no praise box, only collect.
        assertEquals(View.GONE, videoRow.findViewById(R.id.cb_praise).getVisibility());
        // Collecting a video sets its mycollect to "1"; a second tap clears it to "".
        collect.performClick();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "1".equals(((CircleEntity) list.getAdapter().getItem(1)).getMycollect());
            }
        });
        assertEquals(1, TestServer.get().store.where("knowledgeCollect", "itemId", Store.str(video, "id")).size());
        collect.performClick();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "".equals(((CircleEntity) list.getAdapter().getItem(1)).getMycollect());
            }
        });
        // The box is unchecked again and the collect row is removed.
        assertTrue(!collect.isChecked());
        assertTrue(TestServer.get().store.where("knowledgeCollect", "itemId", Store.str(video, "id")).isEmpty());
    }

    @Test
    public void myHomePageShowsMyProfileAsTheServerKeepsIt() throws Exception {
        // Created under one name, then changed in the store before the screen loads.
        JsonObject me = loginNewUser("1", "旧名字");
        me.addProperty("userName", "新名字");
        me.addProperty("point", "88");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user icon on the main screen opens my home page.
        main.findViewById(R.id.iv_user).performClick();
        final MyHomePageActivity home = start(main, MyHomePageActivity.class);
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ((TextView) home.findViewById(R.id.name)).getText().toString().equals("新名字");
            }
        });
        // Points show with 金豆, and the address only its part before the first comma.
        assertEquals("88金豆", ((TextView) home.findViewById(R.id.point)).getText().toString());
        assertEquals("山东省", ((TextView) home.findViewById(R.id.adess)).getText().toString());
        // Loading the page also updates the user info the application keeps.
        assertEquals("新名字", QuaviZaApplication.getUserInfo().getUserName());
        assertEquals(Store.str(me, "id"), QuaviZaApplication.getUserInfo().getId());
    }

    @Test
    public void aFarmersHomeOpenedByIdShowsHisPlotsAddsHimAndThenChats() throws Exception {
        loginNewUser("1", "访客");
        JsonObject farmer = newUser("1", "种地人");
        // The farmer's crop, area and one plot are stored on the user for his home page to show.
        farmer.addProperty("cropType", "玉米");
        farmer.addProperty("cropArea", "12");
        JsonObject plot = new JsonObject();
        plot.addProperty("areaName", "东地");
        plot.addProperty("cropType", "玉米");
        plot.addProperty("cropArea", "12");
        JsonArray plots = new JsonArray();
        plots.add(plot);
        farmer.add("userCropList", plots);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class);
        open.putExtra("userId", Store.str(farmer, "id"));
        final UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, open).setup().get();
        final TextView add = (TextView) home.findViewById(R.id.tv_addfriend);
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ((TextView) home.findViewById(R.id.tv_name)).getText().toString().equals("种地人");
            }
        });
        assertEquals("山东省", ((TextView) home.findViewById(R.id.tv_address)).getText().toString());
        // The area line holds a non-breaking space after the label.
        assertEquals("【种植面积】\u00a0 12亩", ((TextView) home.findViewById(R.id.tv_zhongzhimianji)).getText().toString());
        ListView plotList = (ListView) home.findViewById(R.id.user_ordinary_list);
        // Each plot shows as name, crop and area.
        assertEquals("【东地】   玉米   12亩", ((TextView) plotList.getAdapter().getView(0, null, plotList).findViewById(R.id.areaName)).getText().toString());
        assertEquals("+加好友", add.getText().toString());
        // Adding a friend turns the button into "私信" and shows the message view.
        add.performClick();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return add.getText().toString().equals("私信");
            }
        });
        assertEquals(View.VISIBLE, home.findViewById(R.id.sixin).getVisibility());
        // Once friends, the same button opens a chat with him.
        add.performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Store.str(farmer, "id"), chat.getStringExtra("userId"));
    }

    @Test
    public void aFriendIsAddedFromHisHomeWhoseProfileFailedToLoad() throws Exception {
        loginNewUser("1", "急加人");
        JsonObject expert = newUser("2", "急加专家" + System.nanoTime());
        // The expert's home opens by user id while the server address is bad, so its profile never
        // loads.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class).putExtra("userId", Store.str(expert, "id"));
        String server = System.getProperty("doubang.server");
        System.setProperty("doubang.server", "http://127.0.0.1:1/");
        MyHomeActivity home;
        try {
            home = Robolectric.buildActivity(MyHomeActivity.class, open).setup().get();
            // Waits for the failed requests before the address is restored.
            TestServer.quiesce();
        } finally {
            System.setProperty("doubang.server", server);
        }
        final TextView add = (TextView) home.findViewById(R.id.tv_addfriend);
        // The add still works without the loaded profile.
        add.performClick();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return add.getText().toString().equals("私信");
            }
        });
    }

    @Test
    public void anExpertsHomeFromTheAddFriendListAddsHimAndMyOwnHidesTheButton() throws Exception {
        // The logged-in user is an expert, so the final check opens his own home.
        JsonObject me = loginNewUser("2", "我这个专家");
        String tag = "专家" + System.nanoTime();
        JsonObject expert = newUser("2", tag);
        expert.addProperty("title", "研究员");
        expert.addProperty("professionalField", "果树栽培");
        expert.addProperty("serviceYear", "15");
        // The add-friend screen's own recommendations are let land before searching.
        AddFriendActivity find = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        // the screen's own recommendations land before the search, so they cannot replace its lists
        TestServer.quiesce();
        EditText box = (EditText) find.findViewById(R.id.et_surch);
        box.setText(tag);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView experts = (ListView) find.findViewById(R.id.lv_expert);
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return experts.getAdapter().getCount() == 1;
            }
        });
        // The expert's image in the result row opens his home.
        experts.getAdapter().getView(0, null, experts).findViewById(R.id.iv_expert_img).performClick();
        final MyHomeActivity home = start(find, MyHomeActivity.class);
        final TextView add = (TextView) home.findViewById(R.id.tv_addfriend);
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The title line is used to tell that the profile has loaded.
                return ((TextView) home.findViewById(R.id.tv_work_name)).getText().toString().equals("【职称】研究员");
            }
        });
        assertEquals("【专业领域】果树栽培", ((TextView) home.findViewById(R.id.tv_zhuanyelingyu)).getText().toString());
        assertEquals("【从业年限】15年", ((TextView) home.findViewById(R.id.tv_congyeshijian)).getText().toString());
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return add.getText().toString().equals("私信");
            }
        });
        EMConversation greeting = EMClient.getInstance().chatManager().getConversation(Store.str(expert, "id"));
        // The greeting saved in the new conversation is the text the test expects when the added
        // user is an expert.
        assertEquals("你好，很高兴和您一起探讨农业知识！", greeting.getLastMessage().getBody().getMessage());
        // Now a friend, the button opens a chat with the expert.
        add.performClick();
        assertEquals(Store.str(expert, "id"), shadowOf(home).getNextStartedActivity().getStringExtra("userId"));

        Intent mine = new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class);
        mine.putExtra("userId", Store.str(me, "id"));
        // Opening his own home hides the add button.
        final MyHomeActivity own = Robolectric.buildActivity(MyHomeActivity.class, mine).setup().get();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ((TextView) own.findViewById(R.id.tv_name)).getText().toString().equals("我这个专家");
            }
        });
        assertEquals(View.GONE, own.findViewById(R.id.tv_addfriend).getVisibility());
    }

    /**
     * Counter shared by all tests in the JVM, so every created phone number differs from earlier
     * ones.
     */
    private static int accounts;

    /** A new user of the type ("1" farmer, "2" expert) kept on the server. */
    private static JsonObject newUser(String userType, String name) {
        JsonObject user = new JsonObject();
        user.addProperty("userName", name);
        // For the first account with nanoTime ending in 1234 this gives "13600011234": a running
        // number plus the last four digits of nanoTime.
        user.addProperty("phone", String.format("1360%03d%04d", ++accounts, (int) (System.nanoTime() % 10000)));
        user.addProperty("password", "pw123456");
        user.addProperty("userType", userType);
        user.addProperty("address", "山东省,潍坊市,寿光市");
        user.addProperty("point", "30");
        return TestServer.get().store.add("user", user);
    }

    /**
     * Creates a user and logs in as him with the shared password, returning the stored user.
     */
    private static JsonObject loginNewUser(String userType, String name) throws InterruptedException {
        JsonObject user = newUser(userType, name);
        TestServer.login(Store.str(user, "phone"), "pw123456");
        return user;
    }

    /**
     * Adds one link with a as userId and b as friendId.
     */
    private static void befriend(JsonObject a, JsonObject b) {
        JsonObject link = new JsonObject();
        link.addProperty("userId", Store.str(a, "id"));
        link.addProperty("friendId", Store.str(b, "id"));
        TestServer.get().store.add("friend", link);
    }

    /** A group of the creator's (category 番茄) with the other members. */
    private static JsonObject newGroup(String name, JsonObject creator, JsonObject... members) {
        Store store = TestServer.get().store;
        JsonObject group = new JsonObject();
        // The chat group id comes from the store's own id generator.
        group.addProperty("hxGroupId", store.newId());
        group.addProperty("groupName", name);
        group.addProperty("describe", "种植经验交流");
        group.addProperty("classifyId", "11");
        group.addProperty("creatUserId", Store.str(creator, "id"));
        group.addProperty("portrait", "");
        store.add("chatGroup", group);
        for (JsonObject member : concat(creator, members)) {
            JsonObject m = new JsonObject();
            m.addProperty("groupId", Store.str(group, "id"));
            m.addProperty("userId", Store.str(member, "id"));
            store.add("groupMember", m);
        }
        return group;
    }

    /** Sends to the group's chat as the logged-in user: 0 when sent, else the chat SDK's error code. */
    private static int sendToGroup(JsonObject group) {
        final int[] result = {-1};
        EMMessage message = EMMessage.createTxtSendMessage("大家好", Store.str(group, "hxGroupId"));
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                result[0] = 0;
            }

            @Override
            public void onError(int code, String error) {
                result[0] = code;
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        return result[0];
    }

    /**
     * Puts first ahead of rest: one element in rest gives an array of two.
     */
    private static JsonObject[] concat(JsonObject first, JsonObject[] rest) {
        JsonObject[] all = new JsonObject[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    /** A published question of the asker's with the time it was asked. */
    private static JsonObject question(JsonObject asker, String content, String time) {
        JsonObject q = new JsonObject();
        q.addProperty("userId", Store.str(asker, "id"));
        q.addProperty("classifyId", "11");
        q.addProperty("content", content);
        q.addProperty("creatTime", time);
        q.addProperty("top", "0");
        q.addProperty("state", "1");
        q.add("pictures", new JsonArray());
        q.add("lauds", new JsonArray());
        return TestServer.get().store.add("question", q);
    }

    /** A published video or image-text of the uploader's. */
    private static JsonObject knowledge(String kind, JsonObject uploader, String title, String time) throws Exception {
        JsonObject k = new JsonObject();
        k.addProperty("userId", Store.str(uploader, "id"));
        k.addProperty("title", title);
        k.addProperty("classifyId", "1,11");
        k.addProperty("releaseStatus", "4");
        k.addProperty("uploadDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime());
        k.addProperty("firstThumbnailUrl", "");
        return TestServer.get().store.add(kind, k);
    }

    /**
     * Finds a fragment of the type among the main screen's fragments or one level of their child
     * fragments, else fails the test.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Idling the main looper first runs pending fragment transactions, such as those the tab
        // click queued.
        shadowOf(main.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            // the friends tab's pager keeps its pages in the tab's own fragment manager
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page)) {
                    return type.cast(page);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The activity that from started last, created and shown. */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        return screen(from, type).get();
    }

    /**
     * Takes the next started intent off the shared queue, checks its target class and runs the
     * full setup lifecycle on a new activity.
     */
    private static <T extends Activity> ActivityController<T> screen(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Whether the reply of the last request has been shown. */
    private static BooleanSupplier loaded(final MultiStateView state) {
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return state.getView(MultiStateView.ViewState.LOADING).getVisibility() == View.GONE;
            }
        };
    }

    /**
     * Uses peek so the intent stays queued for the caller to read.
     */
    private static BooleanSupplier started(final Activity from) {
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        };
    }

    /**
     * Done when the latest toast has exactly this text.
     */
    private static BooleanSupplier toast(final String text) {
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /**
     * Done when the list has an adapter with exactly count rows; the adapter can be null until the
     * first reply arrives.
     */
    private static BooleanSupplier rows(final AdapterView<?> list, final int count) {
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        };
    }
}
