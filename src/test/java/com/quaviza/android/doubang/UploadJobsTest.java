/*
 * Drives the app's network disk screens under Robolectric against the shared test server and
 * checks both the screens and the server's Store records. openDisk prepares each test: it empties
 * the device's picture and video folders, starts MainActivity, logs in a freshly made user and
 * opens MyNetworkDiskActivity from the knowledge screen. The tests then add, edit, publish or
 * delete items through the app's own screens, wait on the main looper with TestServer.await, and
 * compare list rows and stored files. The video tests point the "doubang.server" property at
 * Relay, a local socket relay that breaks the first connection after a set byte count, and restore
 * the property in finally. Every screen started goes into started, and closeScreens tears them
 * down after quiesce.
 */
package com.quaviza.android.doubang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaviza.android.doubang.fragment.KnowledgeFragment;
import com.quaviza.android.doubang.fragment.MyKnowledgeFragment;
import com.quaviza.android.doubang.fragment.NetworkDiskExclusivedataFragment;
import com.quaviza.android.doubang.fragment.NetworkDiskImagetextFragment;
import com.quaviza.android.doubang.fragment.NetworkDiskVideoFragment;
import com.quaviza.android.doubang.model.ClassifyForVideo;
import com.quaviza.android.doubang.server.StandInServer;
import com.quaviza.android.doubang.server.Store;
import com.quaviza.android.doubang.web.ImageDetailActivity;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The upload area's jobs from my network disk: image-text and exclusive data uploaded and edited,
 * videos uploaded over the socket protocol (a broken connection pauses, the retry resumes) and
 * edited, and manage mode.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest {

    /**
     * Gives each openDisk call a new phone number, so every test logs in as a user with no items
     * yet; the first call yields "13660000001" ("1366" plus seven digits). It is static so the
     * count carries on across the per-test instances.
     */
    private static final AtomicInteger USERS = new AtomicInteger();
    /**
     * Modification time given to the next file that file() writes. It grows by 10 seconds per
     * file, so each new picture or video is newer than every one written before it, even across
     * tests.
     */
    private static long lastModified = System.currentTimeMillis();

    /**
     * Controllers of every screen opened through start(), in the order they were opened.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * The network disk screen from openDisk; its tab, add and manage buttons are clicked directly.
     */
    private MyNetworkDiskActivity disk;
    /**
     * Id of the user openDisk logged in; mine() and the videoUpload lookups filter the store by
     * it.
     */
    private String userId;

    /**
     * Quiesces first, so requests still running are answered while their screens are alive and no
     * reply reaches the next test; only then are the screens paused, stopped and destroyed.
     */
    @After
    public void closeScreens() throws Exception {
        TestServer.quiesce();
        for (ActivityController<?> screen : started) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void imageTextIsUploadedAndEditedInMyNetworkDisk() throws Exception {
        openDisk();
        // Selects the image-text tab, so the add button then starts AddImageTextActivity, as
        // next() asserts.
        disk.findViewById(R.id.tv_tuwen).performClick();
        AbsListView rows = list(tab(NetworkDiskImagetextFragment.class));

        disk.findViewById(R.id.layout_add).performClick();
        AddImageTextActivity add = next(AddImageTextActivity.class);
        fill(add, "番茄苗期管理", "控水蹲苗\n适时炼苗");
        // Written before the grid is tapped so the picker finds it; its bytes are later compared
        // with the file the server keeps.
        File leaf = picture("leaf.png");
        tap(add, 0, R.id.fiv);
        add.findViewById(R.id.tv_top_right_button).performClick();
        // The add screen finishing is what shows the upload reply has come back; the toast is read
        // only after that.
        awaitFinishing(add);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        awaitRow(rows, 0, R.id.tv_title, "番茄苗期管理");
        assertEquals("作物-番茄", text(rows, 0, R.id.tv_time));
        assertEquals("已上传", text(rows, 0, R.id.tv_type));
        // The check at the end of the test reads this same object again after the edit.
        JsonObject stored = mine("picture", "番茄苗期管理");
        assertArrayEquals(Files.readAllBytes(leaf.toPath()), bytes(Store.str(stored, "pictureUrl")));
        // its detail page shows the picture, which the server hands out
        tapRow(rows, 0);
        final ImageDetailActivity detail = next(ImageDetailActivity.class);
        // The detail screen loads its page asynchronously, so the WebView's URL is polled until it
        // is set.
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return detail.webView.getUrl() != null;
            }
        });
        URL page = new URL(detail.webView.getUrl());
        // Takes the first img tag's src from the detail page's HTML; the group stops at the next
        // double quote.
        Matcher img = Pattern.compile("<img src=\"([^\"]*)\"").matcher(TestServer.page(page.toString()));
        assertTrue(img.find());
        File shown = File.createTempFile("shown", ".png");
        // The src is resolved against the page URL, so a relative path still reaches the server.
        try (InputStream in = new URL(page, img.group(1)).openStream()) {
            Files.copy(in, shown.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertArrayEquals(Files.readAllBytes(leaf.toPath()), bytes(shown.getPath()));

        // Edit mode: a row is selected first, then the top-right button opens the update screen
        // for it.
        disk.findViewById(R.id.layout_edit).performClick();
        tapRow(rows, 0);
        disk.findViewById(R.id.ll_top_right_button).performClick();
        UpdateImageTextActivity edit = next(UpdateImageTextActivity.class);
        assertEquals("番茄苗期管理", ((EditText) edit.findViewById(R.id.et_title)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_title)).setText("番茄苗期水肥管理");
        // Removes the current picture from cell 0; root.png is then the newest picture on the
        // device and is picked through the image cell.
        tap(edit, 0, R.id.upload_grid_delete);
        File root = picture("root.png");
        tap(edit, 0, R.id.upload_grid_image);
        edit.findViewById(R.id.tv_top_right_button).performClick();
        awaitFinishing(edit);
        awaitRow(rows, 0, R.id.tv_title, "番茄苗期水肥管理");
        // One row means the edit replaced the item instead of adding a second one.
        assertEquals(1, rows.getAdapter().getCount());
        assertArrayEquals(Files.readAllBytes(root.toPath()), bytes(Store.str(stored, "pictureUrl")));
    }

    @Test
    public void exclusiveDataIsUploadedAndEditedPictureByPicture() throws Exception {
        openDisk();
        disk.findViewById(R.id.tv_zhuanshuziliao).performClick();
        TextView label = (TextView) disk.findViewById(R.id.tv_zhuanshuziliao);
        // The selected tab is marked by the message_tv_1 text colour.
        assertEquals(label.getResources().getColor(R.color.message_tv_1), label.getCurrentTextColor());
        AbsListView rows = list(tab(NetworkDiskExclusivedataFragment.class));

        disk.findViewById(R.id.layout_add).performClick();
        AddExclusiveActivity add = next(AddExclusiveActivity.class);
        fill(add, "番茄病害图谱", "晚疫病与灰霉病");
        // Both pictures are on the device before the picker opens, so the single tap below adds
        // both, giving two infos.
        picture("blight.png");
        picture("mould.png");
        tap(add, 0, R.id.fiv);
        add.findViewById(R.id.tv_top_right_button).performClick();
        awaitFinishing(add);
        awaitRow(rows, 0, R.id.tv_title, "番茄病害图谱");
        JsonObject stored = mine("exclusive", "番茄病害图谱");
        JsonArray infos = stored.getAsJsonArray("exclusiveDataInfos");
        assertEquals(2, infos.size());
        // The first info is deleted in the edit below and the second is kept; their ids are
        // checked afterwards.
        String dropped = Store.str(infos.get(0).getAsJsonObject(), "id");
        String kept = Store.str(infos.get(1).getAsJsonObject(), "id");

        disk.findViewById(R.id.layout_edit).performClick();
        tapRow(rows, 0);
        disk.findViewById(R.id.ll_top_right_button).performClick();
        UpdateExclusiveActivity edit = next(UpdateExclusiveActivity.class);
        // Deletes cell 0 (the first info); spots.png is written next, and cell 1's image view then
        // picks pictures again.
        tap(edit, 0, R.id.upload_grid_delete);
        picture("spots.png");
        tap(edit, 1, R.id.upload_grid_image);
        edit.findViewById(R.id.tv_top_right_button).performClick();
        awaitFinishing(edit);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // the gallery stand-in hands back every picture on the device: the three are added
        infos = stored.getAsJsonArray("exclusiveDataInfos");
        // One kept info plus the three pictures then on the device (blight, mould, spots) makes
        // four.
        assertEquals(4, infos.size());
        assertEquals(kept, Store.str(infos.get(0).getAsJsonObject(), "id"));
        for (int i = 1; i < 4; i++) {
            // The added infos get new ids, so none of them may reuse the deleted one's.
            assertTrue(!dropped.equals(Store.str(infos.get(i).getAsJsonObject(), "id")));
        }
        // Manage mode stays on after the edit screen returns; switching to another tab turns it
        // off.
        assertTrue(tab(NetworkDiskExclusivedataFragment.class).mIsGuanli);
        disk.findViewById(R.id.tv_tuwen).performClick();
        assertTrue(!tab(NetworkDiskExclusivedataFragment.class).mIsGuanli);
    }

    @Test
    public void videoUploadPausedByABrokenConnectionResumesWhereTheServerStopped() throws Exception {
        openDisk();
        AbsListView grid = list(tab(NetworkDiskVideoFragment.class));
        // 6 MiB is 6291456 bytes; the relay lets 256 KiB (262144 bytes) of the first connection
        // through.
        byte[] video = video("tomato.mp4", 6 * 1024 * 1024);
        int cut = 256 * 1024;
        StandInServer server = TestServer.get();
        String setting = System.getProperty("doubang.server");
        // The setting is saved before the swap because TestServer.get() sets it only when it first
        // starts the server, so it must be put back by hand in finally.
        final Relay relay = new Relay(server.getUploadPort(), cut);
        System.setProperty("doubang.server", "http://127.0.0.1:" + server.getPort() + "/?upload=" + relay.port());
        try {
            disk.findViewById(R.id.layout_add).performClick();
            final NetworkDiskAddVideoActivity add = next(NetworkDiskAddVideoActivity.class);
            fill(add, "番茄整枝打杈", "单干整枝");
            tap(add, 0, R.id.fiv);
            add.findViewById(R.id.tv_top_right_button).performClick();
            // Dismisses the non-wifi prompt if it is showing; otherwise nothing happens.
            goOnWithoutWifi();
            // The catch_img view becoming visible marks the paused state after the relay broke the
            // connection.
            TestServer.await(new BooleanSupplier() {
                @Override
                public boolean getAsBoolean() {
                    return add.findViewById(R.id.catch_img).getVisibility() == View.VISIBLE;
                }
            });
            assertEquals("已暂停，请点击继续上传", ((TextView) add.findViewById(R.id.downText)).getText().toString());
            // The server's upload record for this user; the file at its path grows as bytes
            // arrive.
            final JsonObject upload = store().find("videoUpload", "userId", userId);
            // Waits until the server holds exactly the 262144 bytes the relay let through, so the
            // retry starts after the server has stored the cut part.
            TestServer.await(new BooleanSupplier() {
                @Override
                public boolean getAsBoolean() {
                    return new File(Store.str(upload, "path")).length() == cut;
                }
            });

            // Resumes; the relay's second connection passes whole.
            add.findViewById(R.id.catch_img).performClick();
            awaitFinishing(add);
            assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
            // The relay records a connection only after that connection ends, which can come after
            // the screen finishes, hence a second wait.
            TestServer.await(new BooleanSupplier() {
                @Override
                public boolean getAsBoolean() {
                    return relay.passed.size() == 2;
                }
            });
        } finally {
            System.setProperty("doubang.server", setting);
            relay.close();
        }
        // 262144 bytes on the first connection and 6291456 - 262144 = 6029312 on the second: the
        // retry sent only what the server lacked.
        assertEquals(Arrays.asList((long) cut, (long) (video.length - cut)), relay.passed);
        awaitRow(grid, 0, R.id.tv_video_name, "番茄整枝打杈");
        JsonObject stored = mine("video", "番茄整枝打杈");
        // The stored video file must equal the whole generated video.
        assertArrayEquals(video, bytes(Store.str(stored, "youkuVideoUrl")));
        assertEquals("单干整枝", Store.str(stored, "textIntroduction"));
    }

    @Test
    public void aVideoIsEditedWithANewFile() throws Exception {
        openDisk();
        AbsListView grid = list(tab(NetworkDiskVideoFragment.class));
        uploadVideo("玉米播种", grid);
        KnowledgeJobsTest.refreshes((PullToRefreshLayout) tab(NetworkDiskVideoFragment.class).getView().findViewById(R.id.refresh_view));

        disk.findViewById(R.id.layout_edit).performClick();
        tapRow(grid, 0);
        disk.findViewById(R.id.ll_top_right_button).performClick();
        UpdateVideoActivity edit = next(UpdateVideoActivity.class);
        ((EditText) edit.findViewById(R.id.et_title)).setText("玉米精量播种");
        tap(edit, 0, R.id.upload_grid_delete);
        // Written after the first video, so it is the newest on the device and is the one picked;
        // 300 KiB is 307200 bytes.
        byte[] newer = video("sowing.mp4", 300 * 1024);
        tap(edit, 0, R.id.upload_grid_image);
        edit.findViewById(R.id.tv_top_right_button).performClick();
        goOnWithoutWifi();
        awaitFinishing(edit);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        awaitRow(grid, 0, R.id.tv_video_name, "玉米精量播种");
        // The record's file must now hold the new video's bytes.
        assertArrayEquals(newer, bytes(Store.str(mine("video", "玉米精量播种"), "youkuVideoUrl")));
    }

    @Test
    public void manageModePublishesForBrowsingAndDeletesTheCheckedItemsOnly() throws Exception {
        openDisk();
        // Seeded straight into the store: one with releaseStatus "4" and two with "1"; the test
        // later checks that publishing sets "4".
        seedPicture("已发布的图文", "4");
        seedPicture("待发布的图文", "1");
        seedPicture("要删除的图文", "1");
        disk.findViewById(R.id.tv_tuwen).performClick();
        AbsListView rows = list(tab(NetworkDiskImagetextFragment.class));
        tab(NetworkDiskImagetextFragment.class).getView().findViewById(R.id.searchLayout).performClick();
        // The seeded items are loaded once the search area is clicked; the first one seeded is
        // expected at position 2.
        awaitRow(rows, 2, R.id.tv_title, "已发布的图文");

        // Publish mode with nothing selected answers with the publish-failure toast.
        disk.findViewById(R.id.layout_push).performClick();
        disk.findViewById(R.id.ll_top_right_button).performClick();
        TestServer.await(toast("发布失败"));
        // The already published row refuses to be selected.
        tapRow(rows, 2);
        assertEquals("该项不可修改", ShadowToast.getTextOfLatestToast());
        // Selects the row with status "1" and publishes it; its type text then changes and the
        // other row stays unchanged.
        tapRow(rows, 1);
        disk.findViewById(R.id.ll_top_right_button).performClick();
        awaitRow(rows, 1, R.id.tv_type, "已发布");
        assertEquals("已上传", text(rows, 0, R.id.tv_type));
        // The search screen is started directly with searchStr and must find exactly one match.
        Intent search = new Intent(disk, SearchImageTextActivity.class).putExtra("searchStr", "待发布的图文");
        AbsListView found = (AbsListView) start(SearchImageTextActivity.class, search).findViewById(R.id.plv_listview);
        awaitRow(found, 0, R.id.tv_title, "待发布的图文");
        assertEquals(1, found.getAdapter().getCount());

        // Delete mode: pressing with nothing selected asks for a choice, and the row published
        // above refuses to be selected.
        disk.findViewById(R.id.layout_delete).performClick();
        disk.findViewById(R.id.ll_top_right_button).performClick();
        assertEquals("请选择要删除的图文", ShadowToast.getTextOfLatestToast());
        tapRow(rows, 1);
        assertEquals("该项不可删除", ShadowToast.getTextOfLatestToast());
        // Selects and deletes row 0; afterwards two rows remain, its record is gone and the
        // published one is untouched.
        tapRow(rows, 0);
        disk.findViewById(R.id.ll_top_right_button).performClick();
        confirm("确定删除选中的图文吗？");
        awaitRow(rows, 0, R.id.tv_title, "待发布的图文");
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(null, mine("picture", "要删除的图文"));
        assertEquals("4", Store.str(mine("picture", "待发布的图文"), "releaseStatus"));
    }

    @Test
    public void cancellingAVideoUploadDeletesWhatWasStarted() throws Exception {
        openDisk();
        video("wheat.mp4", 6 * 1024 * 1024);
        StandInServer server = TestServer.get();
        String setting = System.getProperty("doubang.server");
        // A 64 KiB cut makes the upload pause quickly.
        Relay relay = new Relay(server.getUploadPort(), 64 * 1024);
        System.setProperty("doubang.server", "http://127.0.0.1:" + server.getPort() + "/?upload=" + relay.port());
        try {
            disk.findViewById(R.id.layout_add).performClick();
            final NetworkDiskAddVideoActivity add = next(NetworkDiskAddVideoActivity.class);
            fill(add, "小麦条锈病", "早发现早防治");
            tap(add, 0, R.id.fiv);
            add.findViewById(R.id.tv_top_right_button).performClick();
            goOnWithoutWifi();
            TestServer.await(new BooleanSupplier() {
                @Override
                public boolean getAsBoolean() {
                    return add.findViewById(R.id.catch_img).getVisibility() == View.VISIBLE;
                }
            });
            // The video record already exists on the server while the upload is paused.
            assertTrue(mine("video", "小麦条锈病") != null);

            // Back plus confirm cancels the upload; both the video record and the upload record
            // must then be gone.
            add.findViewById(R.id.ll_back).performClick();
            confirm("确定取消上传码？");
            awaitFinishing(add);
        } finally {
            System.setProperty("doubang.server", setting);
            relay.close();
        }
        assertEquals(null, mine("video", "小麦条锈病"));
        assertEquals(null, store().find("videoUpload", "userId", userId));
    }

    @Test
    public void aVideoEditWithoutAFileChangesTheTextAndAGoneVideoIsRefused() throws Exception {
        openDisk();
        AbsListView grid = list(tab(NetworkDiskVideoFragment.class));
        uploadVideo("苹果套袋", grid);

        disk.findViewById(R.id.layout_edit).performClick();
        tapRow(grid, 0);
        disk.findViewById(R.id.ll_top_right_button).performClick();
        UpdateVideoActivity edit = next(UpdateVideoActivity.class);
        ((EditText) edit.findViewById(R.id.et_title)).setText("苹果套袋技术");
        ((EditText) edit.findViewById(R.id.et_content)).setText("套袋时间\n套袋方法");
        // No new file is picked, so only the text changes and the stored file keeps its 204800
        // bytes from uploadVideo.
        edit.findViewById(R.id.tv_top_right_button).performClick();
        goOnWithoutWifi();
        awaitFinishing(edit);
        awaitRow(grid, 0, R.id.tv_video_name, "苹果套袋技术");
        JsonObject stored = mine("video", "苹果套袋技术");
        assertEquals("套袋时间\n套袋方法", Store.str(stored, "textIntroduction"));
        assertEquals(200 * 1024, new File(Store.str(stored, "youkuVideoUrl")).length());

        // Edit mode is still on; the record is removed from the store after the update screen
        // opens, so the save is answered with the video-missing toast.
        tapRow(grid, 0);
        disk.findViewById(R.id.ll_top_right_button).performClick();
        UpdateVideoActivity late = next(UpdateVideoActivity.class);
        store().remove("video", stored);
        late.findViewById(R.id.tv_top_right_button).performClick();
        goOnWithoutWifi();
        TestServer.await(toast("视频不存在"));
        // The refused save leaves the screen open and its save button clickable again.
        assertTrue(!late.isFinishing());
        assertTrue(late.mTv_top_right_button.isClickable());
    }

    @Test
    public void theAddScreensCheckTitleTextTypeAndFileInThatOrder() throws Exception {
        openDisk();
        disk.findViewById(R.id.tv_tuwen).performClick();
        disk.findViewById(R.id.layout_add).performClick();
        AddImageTextActivity add = next(AddImageTextActivity.class);
        View send = add.findViewById(R.id.tv_top_right_button);
        // Each press is refused until the next field is filled: title, then text, then type, then
        // file.
        send.performClick();
        assertEquals("请输入标题...", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_title)).setText("黄瓜霜霉病");
        send.performClick();
        assertEquals("请输入内容...", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_content)).setText("控湿");
        send.performClick();
        assertEquals("请选择类型...", ShadowToast.getTextOfLatestToast());
        pickType(add);
        send.performClick();
        assertEquals("请选择文件...", ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());
    }

    // ---- the app's start and a new user

    /**
     * The app's start (MainActivity, which loads the category tree) on a device with its storage
     * mounted and no pictures or videos yet, a new farmer logged in, the knowledge screens (as the
     * service tab opens them) and the network disk that "my knowledge"'s "more" opens.
     */
    private void openDisk() throws Exception {
        // Mounts storage and empties Pictures and DCIM, so the picker finds only files this test
        // writes; listFiles gives null when a folder does not exist yet.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String folder : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            File[] files = Environment.getExternalStoragePublicDirectory(folder).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
        // Starting the server first sets "doubang.server" before MainActivity makes its requests.
        TestServer.get();
        start(MainActivity.class, null);
        // Waits until the category tree is in the local database with the tomato entry first; any
        // exception while reading counts as not ready yet.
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
        // For the first user the phone is "13660000001" and substring(7) gives "0001" as the name
        // suffix.
        String phone = String.format("1366%07d", USERS.incrementAndGet());
        JsonObject user = new JsonObject();
        user.addProperty("userName", "上传户" + phone.substring(7));
        user.addProperty("phone", phone);
        user.addProperty("password", "upload123");
        user.addProperty("userType", "1");
        user.addProperty("point", "0");
        store().add("user", user);
        // TestServer.login also stores the token and marks the app as logged in, which the
        // knowledge screens need.
        userId = TestServer.login(phone, "upload123").getUserInfo().getId();
        KnowledgeActivity screens = start(KnowledgeActivity.class, null);
        KnowledgeFragment knowledge = null;
        MyKnowledgeFragment mine = null;
        // Keeps the last KnowledgeFragment found; without one the loop below fails on null.
        for (Fragment fragment : screens.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof KnowledgeFragment) {
                knowledge = (KnowledgeFragment) fragment;
            }
        }
        // the knowledge tab's pager keeps its pages in the tab's own fragment manager
        for (Fragment fragment : knowledge.getChildFragmentManager().getFragments()) {
            if (fragment instanceof MyKnowledgeFragment) {
                mine = (MyKnowledgeFragment) fragment;
            }
        }
        // Selects the second tab before the "more" view in MyKnowledgeFragment is clicked.
        knowledge.tabLayout.getTabAt(1).select();
        mine.getView().findViewById(R.id.tv_my_video_more).performClick();
        disk = next(MyNetworkDiskActivity.class);
        // the disk's tabs each load their (still empty) first page; those replies land before the test adds or seeds
        TestServer.quiesce();
    }

    /**
     * TestServer.get() starts the server on first use, so the store is always reachable.
     */
    private static Store store() {
        return TestServer.get().store;
    }

    /** The current user's record of collection with the given title, or null. */
    private JsonObject mine(String collection, String title) {
        // Scans the user's records and returns the first one whose title matches exactly.
        for (JsonObject record : store().where(collection, "userId", userId)) {
            if (title.equals(Store.str(record, "title"))) {
                return record;
            }
        }
        return null;
    }

    /**
     * Adds a record directly to the server with class ids "1,12" and the current time as upload
     * date, bypassing the app.
     */
    private void seedPicture(String title, String releaseStatus) {
        JsonObject picture = new JsonObject();
        picture.addProperty("userId", userId);
        picture.addProperty("title", title);
        picture.addProperty("classifyId", "1,12");
        picture.addProperty("releaseStatus", releaseStatus);
        picture.addProperty("uploadDate", System.currentTimeMillis());
        store().add("picture", picture);
    }

    /** Uploads a small video through the add screen and waits for it in the video tab. */
    private void uploadVideo(String title, AbsListView grid) throws Exception {
        // The video is 204800 bytes and named after the title; the same title always gives the
        // same bytes.
        video(title + ".mp4", 200 * 1024);
        disk.findViewById(R.id.layout_add).performClick();
        NetworkDiskAddVideoActivity add = next(NetworkDiskAddVideoActivity.class);
        fill(add, title, "介绍");
        tap(add, 0, R.id.fiv);
        add.findViewById(R.id.tv_top_right_button).performClick();
        goOnWithoutWifi();
        awaitFinishing(add);
        awaitRow(grid, 0, R.id.tv_video_name, title);
    }

    // ---- screens

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the screen through creation to resumed and visible; the controller is kept
        // for teardown.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        started.add(screen);
        return screen.get();
    }

    /** The screen the app started last, which must be of type. */
    private <T extends Activity> T next(Class<T> type) {
        // Takes the next intent the app started; if none was started, intent is null and the test
        // fails here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    private <T extends Fragment> T tab(Class<T> type) {
        // Returns the first fragment of that type in the disk's own fragment manager.
        for (Fragment fragment : disk.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not in the network disk");
    }

    private static AbsListView list(Fragment tab) {
        // content_view is a list or a grid depending on the tab, hence the common AbsListView
        // type.
        return (AbsListView) tab.getView().findViewById(R.id.content_view);
    }

    /** The text of the view id in the row at position, as the list's adapter draws it. */
    private static String text(AbsListView list, int position, int id) {
        // Builds a fresh row with no recycled view, so the adapter's current data is read whether
        // or not the row is laid out on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tapRow(AbsListView list, int position) {
        // The position is passed as the item id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void awaitRow(final AbsListView list, final int position, final int id, final String text) throws InterruptedException {
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The count is checked first so text() is never asked for a row that does not
                // exist yet.
                return list.getAdapter().getCount() > position && text.equals(text(list, position, id));
            }
        });
    }

    private static void awaitFinishing(final Activity screen) throws InterruptedException {
        TestServer.await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return screen.isFinishing();
            }
        });
    }

    private static BooleanSupplier toast(final String text) {
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    /** Answers OK when the upload asks whether to go on without wifi (the "wifi only" setting is on). */
    private static void goOnWithoutWifi() {
        // Acts only when the latest dialog is showing that exact message, so it can be called
        // whether or not the prompt appears.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()
                && "非wifi环境是否继续上传".equals(((TextView) dialog.findViewById(R.id.cs_msg)).getText().toString())) {
            dialog.findViewById(R.id.cs_ok).performClick();
        }
    }

    /** Presses OK on the confirmation dialog now shown, which must ask message. */
    private static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog asks anything else; with no dialog at all it fails on null.
        assertEquals(message, ((TextView) dialog.findViewById(R.id.cs_msg)).getText().toString());
        dialog.findViewById(R.id.cs_ok).performClick();
    }

    /** Fills in an add screen: title, text and, from the type popup, the first class of the first category. */
    private static void fill(Activity add, String title, String text) {
        ((EditText) add.findViewById(R.id.et_title)).setText(title);
        ((EditText) add.findViewById(R.id.et_content)).setText(text);
        pickType(add);
    }

    private static void pickType(Activity screen) {
        screen.findViewById(R.id.ll_type).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView categories = (ListView) popup.getContentView().findViewById(R.id.add_classify_listView);
        // The first category row is built from the adapter and its grid's first class checkbox is
        // toggled, so a second call unchecks it again.
        View first = categories.getAdapter().getView(0, null, categories);
        GridView classes = (GridView) first.findViewById(R.id.add_view_classify_item_gv);
        CheckBox tomato = (CheckBox) classes.getAdapter().getView(0, null, classes).findViewById(R.id.cb_type);
        tomato.setChecked(!tomato.isChecked());
    }

    /** Lays the screen out and taps the view id of the picture grid's cell at position. */
    private static void tap(Activity screen, int position, int id) {
        // A measured and laid-out 480 by 2000 window makes the RecyclerView create its cells;
        // without layout the view holder lookup finds none.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2000);
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycler);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    // ---- files the gallery picker finds

    /** A picture in the device's Pictures folder, newer than any made before. */
    private static File picture(String name) throws IOException {
        // 2048 bytes seeded by the name's hash, so the same name always gives the same content.
        byte[] bytes = new byte[2048];
        new Random(name.hashCode()).nextBytes(bytes);
        return file(Environment.DIRECTORY_PICTURES, name, bytes);
    }

    /** A video of size bytes in the device's DCIM folder, newer than any made before; its bytes. */
    private static byte[] video(String name, int size) throws IOException {
        byte[] bytes = new byte[size];
        new Random(name.hashCode()).nextBytes(bytes);
        file(Environment.DIRECTORY_DCIM, name, bytes);
        return bytes;
    }

    private static File file(String folder, String name, byte[] bytes) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(folder);
        dir.mkdirs();
        File file = new File(dir, name);
        OutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        // Each file is stamped 10 seconds after the previous one, keeping creation order and time
        // order the same.
        lastModified += 10000;
        file.setLastModified(lastModified);
        return file;
    }

    private static byte[] bytes(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    /**
     * A broken network between the app and the upload server: it passes the head line and the
     * reply, then on the first connection only the first cut bytes of the file before resetting
     * both sides; later connections pass whole. Keeps the file bytes passed per connection.
     */
    private static final class Relay extends Thread {
        /**
         * Written by the relay thread and read by the test thread, hence a copy-on-write list; one
         * entry per finished connection.
         */
        final List<Long> passed = new CopyOnWriteArrayList<>();
        private final ServerSocket listener;
        private final int target;
        private final long cut;

        Relay(int target, long cut) throws IOException {
            this.target = target;
            this.cut = cut;
            listener = new ServerSocket();
            // Set before bind so accepted sockets take the small receive buffer too.
            listener.setReceiveBufferSize(8192);
            listener.bind(new InetSocketAddress("127.0.0.1", 0));
            // A daemon thread, so a relay left open does not keep the JVM alive; it starts
            // listening as soon as it is built.
            setDaemon(true);
            start();
        }

        int port() {
            return listener.getLocalPort();
        }

        void close() throws IOException {
            // Closing the listener makes accept() throw, which ends the run loop.
            listener.close();
        }

        @Override
        public void run() {
            try {
                while (true) {
                    // Connections are handled one after another on this thread; each gets a fresh
                    // socket to the upload server.
                    final Socket app = listener.accept();
                    final Socket server = new Socket("127.0.0.1", target);
                    // Replies flow from the server to the app on their own thread, without a
                    // limit.
                    Thread replies = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                copy(server.getInputStream(), app.getOutputStream(), Long.MAX_VALUE);
                            } catch (IOException e) {
                                // one side went away
                            }
                        }
                    });
                    replies.setDaemon(true);
                    replies.start();
                    InputStream in = app.getInputStream();
                    OutputStream out = server.getOutputStream();
                    int c;
                    int last = -1;
                    // Copies the head up to the first CR LF byte by byte: the CR is written inside
                    // the loop and the LF after it, so "X\r\n" passes as "X\r\n"; a stream ending
                    // early still gets a trailing LF.
                    while ((c = in.read()) != -1 && !(last == '\r' && c == '\n')) {
                        out.write(c);
                        last = c;
                    }
                    out.write('\n');
                    // Only the first connection is limited to cut; the list is still empty then.
                    long limit = passed.isEmpty() ? cut : Long.MAX_VALUE;
                    long n = copy(in, out, limit);
                    passed.add(n);
                    // Reaching the limit only happens on the cut connection; a zero linger makes
                    // close reset the socket instead of ending it normally, so the app sees a
                    // broken connection.
                    if (n == limit) {
                        app.setSoLinger(true, 0);
                    }
                    // Closing both sockets also ends the reply thread through its IOException.
                    app.close();
                    server.close();
                }
            } catch (IOException e) {
                // closed
            }
        }

        /**
         * Each read asks for at most limit - n bytes, so no more than limit bytes are passed; it
         * also stops at end of stream and returns the count. With limit 262144 and full 8192-byte
         * reads that is 32 reads.
         */
        private static long copy(InputStream in, OutputStream out, long limit) throws IOException {
            byte[] buffer = new byte[8192];
            long n = 0;
            int r;
            while (n < limit && (r = in.read(buffer, 0, (int) Math.min(buffer.length, limit - n))) != -1) {
                out.write(buffer, 0, r);
                n += r;
            }
            return n;
        }
    }
}
