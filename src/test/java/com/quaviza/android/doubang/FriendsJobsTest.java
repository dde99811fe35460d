package com.quaviza.android.doubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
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
            addUser("2", tag + i);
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
    public void createGroupSendsItsPictureAndMakesTheCreatorItsFirstMember() throws Exception {
        TestServer.login("13800000001", "farmer123");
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

        final CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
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
        Store store = TestServer.get().store;
        JsonObject group = store.find("chatGroup", "groupName", name);
        assertEquals("1001", Store.str(group, "creatUserId"));
        assertEquals("11", Store.str(group, "classifyId"));
        assertTrue(new File(Store.str(group, "portrait")).getName().endsWith("group.png"));
        assertEquals("1001", Store.str(store.where("groupMember", "groupId", Store.str(group, "id")).get(0), "userId"));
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

    private static void addUser(String userType, String name) {
        JsonObject user = new JsonObject();
        user.addProperty("userName", name);
        user.addProperty("phone", "139" + (System.nanoTime() % 100000000L));
        user.addProperty("password", "pw");
        user.addProperty("userType", userType);
        TestServer.get().store.add("user", user);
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

    private static BooleanSupplier rows(final AdapterView<?> list, final int count) {
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        };
    }
}
