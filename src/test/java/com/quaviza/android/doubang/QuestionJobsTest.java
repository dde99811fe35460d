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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaviza.android.doubang.fragment.HotQuestionFragment;
import com.quaviza.android.doubang.fragment.NewQuestionFragment;
import com.quaviza.android.doubang.fragment.QuestionFragment;
import com.quaviza.android.doubang.server.Store;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class QuestionJobsTest {

    private static int accounts;

    /** A fresh account on the stand-in server, logged in as the app does. */
    private static JsonObject loginNewUser() throws InterruptedException {
        JsonObject user = new JsonObject();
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
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), ("picture " + name).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static Intent awaitStarted(final Activity activity) throws InterruptedException {
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The question tab of a newly started main screen. */
    private static MainActivity questionTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bars[MainActivity.TAB_QUESTION].performClick();
        return main;
    }

    private static JsonObject question(String userId, String classifyId, String content) {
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

    private static ListView list(FragmentActivity activity, Class<? extends Fragment> tab, int id) {
        shadowOf(getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return (ListView) f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /** Runs the main looper until condition holds (laying out lists here can take seconds). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the condition");
            }
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Checks the class named name in the class popup that is showing. */
    private static void chooseClass(String name) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView groups = (ListView) popup.getContentView().findViewById(R.id.add_classify_listView);
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            View group = groups.getAdapter().getView(i, null, groups);
            ListAdapter cells = ((GridView) group.findViewById(R.id.add_view_classify_item_gv)).getAdapter();
            for (int j = 0; j < cells.getCount(); j++) {
                CheckBox box = (CheckBox) cells.getView(j, null, null).findViewById(R.id.cb_type);
                if (box.getText().toString().equals(name)) {
                    box.setChecked(!box.isChecked());
                    return;
                }
            }
        }
        throw new AssertionError("no class " + name);
    }

    /** Pulls the layout's content up past its foot, as a finger does to load more. */
    private static void pullUp(PullToRefreshLayout layout) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y >= 0; y -= 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    @Test
    public void hotAndNewListsShowStoredQuestionsPageByPageFilteredByClass() throws Exception {
        for (int i = 1; i <= 21; i++) {
            question("1001", "16", "苹果问题" + i);
        }
        MainActivity main = questionTab();
        final ListView hot = list(main, HotQuestionFragment.class, R.id.plv_question);
        final ListView fresh = list(main, NewQuestionFragment.class, R.id.plv_question);
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return hot.getAdapter().getCount() > 0 && fresh.getAdapter().getCount() > 0;
            }
        });
        // the pinned question leads both lists; the newest comes next in the new list
        assertEquals("番茄叶子发黄卷曲是什么原因？", text(row(hot, 0), R.id.tv_usertitle));
        assertEquals("作物-番茄", text(row(hot, 0), R.id.tv_type));
        assertEquals("苹果问题21", text(row(fresh, 1), R.id.tv_usertitle));

        // tapping the selected hot tab again offers the classes; choosing one lists its first page
        TabLayout tabs = (TabLayout) main.findViewById(R.id.id_stickynavlayout_indicator);
        tabs.getTabAt(0).select();
        chooseClass("苹果");
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return hot.getAdapter().getCount() > 0 && text(row(hot, 0), R.id.tv_type).equals("作物-苹果");
            }
        });
        assertEquals(20, hot.getAdapter().getCount());
        for (int i = 0; i < 20; i++) {
            assertEquals("作物-苹果", text(row(hot, i), R.id.tv_type));
        }
        PullToRefreshLayout refresh = (PullToRefreshLayout) hot.getParent();
        hot.setSelection(19);
        shadowOf(getMainLooper()).idle();
        pullUp(refresh);
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return hot.getAdapter().getCount() == 21;
            }
        });
        assertEquals("苹果问题1", text(row(hot, 20), R.id.tv_usertitle));

        // a short page ends the paging: the next pull asks for nothing
        hot.setSelection(20);
        shadowOf(getMainLooper()).idle();
        pullUp(refresh);
        assertEquals("没有更多数据！！！", ShadowToast.getTextOfLatestToast());
        assertEquals(21, hot.getAdapter().getCount());
    }

    @Test
    public void askingWithTextAndPicturesStoresTheQuestionAndItLeadsTheNewList() throws Exception {
        final JsonObject me = loginNewUser();
        File first = picture("leaf1.jpg");
        File second = picture("leaf2.png");
        MainActivity main = questionTab();
        QuestionFragment tab = main.getmQuestionFragment();
        tab.getView().findViewById(R.id.iv_add_question).performClick();
        assertEquals(View.VISIBLE, tab.mRl_add_btn.getVisibility());
        tab.getView().findViewById(R.id.question_all).performClick();
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionUploadingActivity.class.getName(), ask.getComponent().getClassName());

        final QuestionUploadingActivity upload = Robolectric.buildActivity(QuestionUploadingActivity.class, ask).setup().get();
        upload.findViewById(R.id.ll_type).performClick();
        chooseClass("黄瓜");
        assertEquals("作物-黄瓜", ((TextView) upload.findViewById(R.id.tv_type)).getText().toString());
        ((EditText) upload.findViewById(R.id.et_content)).setText("黄瓜叶片有白粉怎么办？");
        final RecyclerView grid = (RecyclerView) upload.findViewById(R.id.recycler);
        shadowOf(getMainLooper()).idle();
        grid.getChildAt(0).findViewById(R.id.fiv).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(3, grid.getAdapter().getItemCount());

        upload.mTv_top_right_button.performClick();
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ShadowDialog.getLatestDialog() instanceof com.quaviza.android.doubang.widget.AlertDialog;
            }
        });
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = TestServer.get().store.find("question", "userId", Store.str(me, "id"));
        assertEquals("黄瓜叶片有白粉怎么办？", Store.str(stored, "content"));
        assertEquals("12", Store.str(stored, "classifyId"));
        JsonArray pictures = stored.getAsJsonArray("pictures");
        assertEquals(2, pictures.size());
        List<String> sent = new ArrayList<String>();
        for (int i = 0; i < 2; i++) {
            sent.add(new String(Files.readAllBytes(new File(Store.str(pictures.get(i).getAsJsonObject(), "pictureUrl")).toPath()),
                    StandardCharsets.UTF_8));
        }
        assertTrue(sent.contains("picture leaf1.jpg") && sent.contains("picture leaf2.png"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        assertTrue(upload.isFinishing());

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
        Intent ask = new Intent(RuntimeEnvironment.getApplication(), QuestionUploadingActivity.class).putExtra("type", "all");
        QuestionUploadingActivity upload = Robolectric.buildActivity(QuestionUploadingActivity.class, ask).setup().get();
        upload.mTv_top_right_button.performClick();
        assertEquals("请输入内容...", ShadowToast.getTextOfLatestToast());
        ((EditText) upload.findViewById(R.id.et_content)).setText("没有选类型的问题");
        upload.mTv_top_right_button.performClick();
        assertEquals("请选择类型...", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idle();
        assertEquals(null, TestServer.get().store.find("question", "userId", Store.str(me, "id")));
        assertTrue(!upload.isFinishing());
    }
}
