package com.quaviza.android.doubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaviza.android.doubang.event.ExitGroupEvent;
import com.quaviza.android.doubang.model.Action;
import com.quaviza.android.doubang.model.ClassifyForVideo;
import com.quaviza.android.doubang.model.GroupInfo;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.server.Store;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.widget.MultiStateView;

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
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {

    /** Receives what the expert list posts for the question being written. */
    public static class ExpertPick {
        public Action action;

        public void onEvent(Action action) {
            this.action = action;
        }
    }

    @Test
    public void expertListFiltersByKeywordAndHandsThePickedExpertBack() throws Exception {
        TestServer.login("13800000001", "farmer123");
        ExpertListActivity experts = Robolectric.buildActivity(ExpertListActivity.class).setup().get();
        ListView list = (ListView) experts.findViewById(R.id.content_view);
        MultiStateView state = (MultiStateView) experts.findViewById(R.id.multiStateView);
        TestServer.await(loaded(state));
        assertEquals(View.VISIBLE, experts.findViewById(R.id.expert_recommend).getVisibility());

        ((EditText) experts.findViewById(R.id.et_surch)).setText("病虫害");
        TestServer.await(loaded(state));
        assertEquals(View.GONE, experts.findViewById(R.id.expert_recommend).getVisibility());
        assertEquals("李专家", ((UserInfo) list.getAdapter().getItem(0)).getUserName());

        ExpertPick pick = new ExpertPick();
        EventBus.getDefault().register(pick);
        try {
            list.performItemClick(null, 0, 0);
        } finally {
            EventBus.getDefault().unregister(pick);
        }
        assertEquals("add_expert_action", pick.action.getAction());
        assertEquals("1002,李专家", pick.action.getMessage());
        assertTrue(experts.isFinishing());
    }

    @Test
    public void expertListLoadsTheNextPageWithoutRepeatingAFullLastPage() throws Exception {
        String tag = "分页" + System.nanoTime();
        for (int i = 0; i < 20; i++) {
            newUser("2", tag + i);
        }
        ExpertListActivity experts = Robolectric.buildActivity(ExpertListActivity.class).setup().get();
        ListView list = (ListView) experts.findViewById(R.id.content_view);
        MultiStateView state = (MultiStateView) experts.findViewById(R.id.multiStateView);
        TestServer.await(loaded(state));
        experts.searchExpert(tag, HttpLoadEnum.LOADFIRST);
        TestServer.await(loaded(state));
        assertEquals(20, list.getAdapter().getCount());
        experts.searchExpert(tag, HttpLoadEnum.LOADMORE);
        TestServer.await(loaded(state));
        assertEquals(20, list.getAdapter().getCount());
    }

    @Test
    public void createGroupWithAPictureFromMyGroupsThenAddAFriendAsMember() throws Exception {
        JsonObject me = loginNewUser("1", "建群人");
        JsonObject friend = newUser("1", "群友" + System.nanoTime());
        befriend(me, friend);
        // the main screen loads the category tree the group's category is picked from
        Robolectric.buildActivity(MainActivity.class).setup();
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
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(pictures, "group.png"));
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        out.close();

        MyHomePageActivity home = Robolectric.buildActivity(MyHomePageActivity.class).setup().get();
        GridView menu = (GridView) home.findViewById(R.id.my_home_gv);
        menu.getAdapter().getView(4, null, menu).performClick();
        ActivityController<MyGroupActivity> myGroups = screen(home, MyGroupActivity.class);
        MyGroupActivity groups = myGroups.get();
        groups.findViewById(R.id.ll_create_group).performClick();
        final CreateGroupActivity create = start(groups, CreateGroupActivity.class);
        create.findViewById(R.id.iv_img).performClick();
        create.findViewById(R.id.ll_select_type).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView classes = (ListView) popup.getContentView().findViewById(R.id.add_classify_listView);
        View firstClass = classes.getAdapter().getView(0, null, classes);
        GridView seconds = (GridView) firstClass.findViewById(R.id.add_view_classify_item_gv);
        ((CheckBox) seconds.getAdapter().getView(0, null, seconds).findViewById(R.id.cb_type)).performClick();
        assertEquals("番茄", ((TextView) create.findViewById(R.id.tv_type)).getText().toString());
        String name = "番茄群" + System.nanoTime();
        ((EditText) create.findViewById(R.id.et_name)).setText(name);
        ((EditText) create.findViewById(R.id.et_jieshao)).setText("一起种番茄");
        create.findViewById(R.id.tv_create_group).performClick();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return create.isFinishing();
            }
        });
        assertEquals("创建群组成功", ShadowToast.getTextOfLatestToast());
        JsonObject group = TestServer.get().store.find("chatGroup", "groupName", name);
        assertTrue(new File(Store.str(group, "portrait")).getName().endsWith("group.png"));

        // back on my groups the new group is listed, with me as its creator
        myGroups.pause().resume();
        ListView mine = (ListView) groups.findViewById(R.id.lv_my_group);
        TestServer.await(rows(mine, 1));
        GroupInfo shown = (GroupInfo) mine.getAdapter().getItem(0);
        assertEquals(name, shown.getGroupName());
        assertEquals("作物-番茄", ((TextView) mine.getAdapter().getView(0, null, mine).findViewById(R.id.tv_type)).getText().toString());
        assertEquals("1", shown.getCoun());
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.iv_image).performClick();
        ActivityController<GroupCreateDetailActivity> details = screen(groups, GroupCreateDetailActivity.class);
        GroupCreateDetailActivity detail = details.get();
        GridView people = (GridView) detail.findViewById(R.id.gv_people);
        TestServer.await(rows(people, 3));
        // the second to last cell adds members: the friends not in the group yet
        people.performItemClick(null, 1, 1);
        final GroupAddActivity add = start(detail, GroupAddActivity.class);
        ListView candidates = (ListView) add.findViewById(R.id.plv_user);
        TestServer.await(rows(candidates, 1));
        candidates.performItemClick(candidates.getAdapter().getView(0, null, candidates), 0, 0);
        add.findViewById(R.id.ll_add).performClick();
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return add.isFinishing();
            }
        });
        details.pause().resume();
        TestServer.await(rows(people, 4));
        assertEquals("群组成员（2）", ((TextView) detail.findViewById(R.id.tv_group_num)).getText().toString());
        assertEquals(Store.str(friend, "userName"), ((UserInfo) people.getAdapter().getItem(1)).getUserName());
    }

    @Test
    public void createGroupAsksForCategoryNameWithoutSpacesAndIntroduction() throws Exception {
        TestServer.login("13800000001", "farmer123");
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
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
        name.setText("  ");
        send.performClick();
        assertEquals("请输入群组名称", ShadowToast.getTextOfLatestToast());
        name.setText("番茄 种植");
        send.performClick();
        assertEquals("群组名称不能输入空格", ShadowToast.getTextOfLatestToast());
        name.setText("番茄种植");
        send.performClick();
        assertEquals("请输入群组介绍", ShadowToast.getTextOfLatestToast());
        assertTrue(!create.isFinishing());
    }

    @Test
    public void searchRecommendedAndHotGroupsThenJoinOneFromTheSearch() throws Exception {
        JsonObject owner = newUser("2", "群主" + System.nanoTime());
        JsonObject member = newUser("1", "成员");
        String tag = "寻群" + System.nanoTime();
        JsonObject group = newGroup(tag + "交流群", owner, member);
        JsonObject me = loginNewUser("1", "找群人");

        // three of each: the new user is in none of them
        int shown = Math.min(3, TestServer.get().store.all("chatGroup").size());
        MyGroupActivity groups = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
        ListView hot = (ListView) groups.findViewById(R.id.lv_hot_group);
        TestServer.await(rows(hot, shown));
        groups.findViewById(R.id.ll_more).performClick();
        SearchGroupActivity search = start(groups, SearchGroupActivity.class);
        ListView recommended = (ListView) search.findViewById(R.id.lv_my_group);
        TestServer.await(rows(recommended, shown));
        // the newest group the user is not in comes first, with its join button
        assertEquals(tag + "交流群", ((GroupInfo) recommended.getAdapter().getItem(0)).getGroupName());
        assertEquals(View.VISIBLE, recommended.getAdapter().getView(0, null, recommended).findViewById(R.id.tv_group_add).getVisibility());

        EditText box = (EditText) search.findViewById(R.id.et_surch);
        box.setText(tag);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchDetailGroupActivity found = start(search, SearchDetailGroupActivity.class);
        ListView results = (ListView) found.findViewById(R.id.plv_group);
        TestServer.await(loaded((MultiStateView) found.findViewById(R.id.multiStateView)));
        assertEquals(1, results.getAdapter().getCount());
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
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
        assertEquals(View.GONE, row.findViewById(R.id.tv_group_add).getVisibility());
        assertEquals("3", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
        assertNotNull(TestServer.get().store.find("groupMember", "userId", Store.str(me, "id")));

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
        loginNewUser("1", "看群人");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class);
        open.putExtra("groupId", Store.str(group, "id"));
        open.putExtra("hxGroupId", Store.str(group, "hxGroupId"));
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, open).setup().get();
        GridView people = (GridView) detail.findViewById(R.id.gv_people);
        TestServer.await(rows(people, 2));
        assertEquals("群组成员（2）", ((TextView) detail.findViewById(R.id.tv_group_num)).getText().toString());
        assertEquals("作物-番茄", ((TextView) detail.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("详情成员", ((TextView) people.getAdapter().getView(1, null, people).findViewById(R.id.tv_name)).getText().toString());

        // a member's cell opens the member's home: an expert's or a farmer's
        people.performItemClick(null, 0, 0);
        TestServer.await(started(detail));
        Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals(MyHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Store.str(owner, "id"), home.getStringExtra("userId"));
        people.performItemClick(null, 1, 1);
        TestServer.await(started(detail));
        home = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), home.getComponent().getClassName());

        detail.findViewById(R.id.tv_add_group).performClick();
        TestServer.await(started(detail));
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Store.str(group, "hxGroupId"), chat.getStringExtra("userId"));
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertTrue(detail.isFinishing());

        // a second join is refused and leaves the screen as it is
        detail = Robolectric.buildActivity(GroupDetailActivity.class, open).setup().get();
        TestServer.await(rows((GridView) detail.findViewById(R.id.gv_people), 3));
        detail.findViewById(R.id.tv_add_group).performClick();
        TestServer.await(toast("已经是群组成员"));
        assertTrue(!detail.isFinishing());
    }

    /** Receives the news that a group was left or dismissed. */
    public static class GroupGone {
        public int count;

        public void onEvent(ExitGroupEvent event) {
            count++;
        }
    }

    @Test
    public void aMemberSeesTheMemberDetailAndLeavesTheGroup() throws Exception {
        JsonObject owner = newUser("2", "退群群主");
        JsonObject me = loginNewUser("1", "退群人");
        JsonObject group = newGroup("退群群" + System.nanoTime(), owner, me);
        MyGroupActivity groups = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
        ListView mine = (ListView) groups.findViewById(R.id.lv_my_group);
        TestServer.await(rows(mine, 1));
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.iv_image).performClick();
        final GroupInDetailActivity detail = start(groups, GroupInDetailActivity.class);
        GridView people = (GridView) detail.findViewById(R.id.gv_people);
        TestServer.await(rows(people, 2));
        assertEquals("群组成员（2）", ((TextView) detail.findViewById(R.id.tv_group_num)).getText().toString());

        GroupGone gone = new GroupGone();
        EventBus.getDefault().register(gone);
        try {
            detail.findViewById(R.id.tv_exit_group).performClick();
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
        assertEquals(1, gone.count);
        assertEquals(1, TestServer.get().store.where("groupMember", "groupId", Store.str(group, "id")).size());
    }

    @Test
    public void theCreatorRemovesAMemberButNotHimselfThenDismissesTheGroup() throws Exception {
        JsonObject me = loginNewUser("2", "管群人");
        JsonObject member = newUser("1", "被删成员");
        JsonObject group = newGroup("管理群" + System.nanoTime(), me, member);
        MyGroupActivity groups = Robolectric.buildActivity(MyGroupActivity.class).setup().get();
        ListView mine = (ListView) groups.findViewById(R.id.lv_my_group);
        TestServer.await(rows(mine, 1));
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.iv_image).performClick();
        final GroupCreateDetailActivity detail = start(groups, GroupCreateDetailActivity.class);
        final GridView people = (GridView) detail.findViewById(R.id.gv_people);
        TestServer.await(rows(people, 4));

        // the last cell switches to delete mode; the creator's own cell then does nothing
        people.performItemClick(null, 3, 3);
        assertEquals(View.VISIBLE, people.getAdapter().getView(1, null, people).findViewById(R.id.iv_del).getVisibility());
        assertEquals(View.GONE, people.getAdapter().getView(0, null, people).findViewById(R.id.iv_del).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        people.performItemClick(null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog() == before);
        people.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.cs_ok).performClick();
        TestServer.await(rows(people, 3));
        assertEquals("删除成员成功", ShadowToast.getTextOfLatestToast());
        assertEquals("群组成员（1）", ((TextView) detail.findViewById(R.id.tv_group_num)).getText().toString());

        GroupGone gone = new GroupGone();
        EventBus.getDefault().register(gone);
        try {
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
        assertTrue(TestServer.get().store.find("chatGroup", "id", Store.str(group, "id")) == null);
        assertTrue(TestServer.get().store.where("groupMember", "groupId", Store.str(group, "id")).isEmpty());
    }

    private static int accounts;

    /** A new user of the type ("1" farmer, "2" expert) kept on the server. */
    private static JsonObject newUser(String userType, String name) {
        JsonObject user = new JsonObject();
        user.addProperty("userName", name);
        user.addProperty("phone", String.format("1360%03d%04d", ++accounts, (int) (System.nanoTime() % 10000)));
        user.addProperty("password", "pw123456");
        user.addProperty("userType", userType);
        user.addProperty("address", "山东省,潍坊市,寿光市");
        user.addProperty("point", "30");
        return TestServer.get().store.add("user", user);
    }

    private static JsonObject loginNewUser(String userType, String name) throws InterruptedException {
        JsonObject user = newUser(userType, name);
        TestServer.login(Store.str(user, "phone"), "pw123456");
        return user;
    }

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

    private static JsonObject[] concat(JsonObject first, JsonObject[] rest) {
        JsonObject[] all = new JsonObject[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    /** The activity that from started last, created and shown. */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        return screen(from, type).get();
    }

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

    private static BooleanSupplier started(final Activity from) {
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        };
    }

    private static BooleanSupplier toast(final String text) {
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    private static BooleanSupplier rows(final AdapterView<?> list, final int count) {
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        };
    }
}
