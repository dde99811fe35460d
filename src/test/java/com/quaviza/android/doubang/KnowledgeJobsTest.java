/*
 * Robolectric tests that drive the knowledge-base screens end to end against TestServer and its
 * in-memory store. Each test builds an activity, clicks its views, takes the Intent the shadow
 * recorded, and builds the next activity from that Intent, since nothing is launched by itself.
 * Replies arrive asynchronously, so every check on loaded data goes through await, which polls a
 * condition through TestServer.await. Expected list sizes are computed from the store by published
 * rather than hard-coded, and login state comes from TestServer.login. Collections are read and
 * written straight in the store.
 */
package com.quaviza.android.doubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaviza.android.doubang.fragment.ImageTextCropFragment;
import com.quaviza.android.doubang.fragment.KnowledgeFragment;
import com.quaviza.android.doubang.fragment.MyKnowledgeFragment;
import com.quaviza.android.doubang.fragment.PublicKnowledgeFragment;
import com.quaviza.android.doubang.model.KnowledgeSetEntity;
import com.quaviza.android.doubang.fragment.SkillVideoCropFragment;
import com.quaviza.android.doubang.model.CommentEntity;
import com.quaviza.android.doubang.model.ExclusiveEntity;
import com.quaviza.android.doubang.model.VideoDetail;
import com.quaviza.android.doubang.model.ClassifyForVideo;
import com.quaviza.android.doubang.model.PictureEntity;
import com.quaviza.android.doubang.server.Store;
import com.quaviza.android.doubang.utils.ShareType;
import com.quaviza.android.doubang.web.ImageDetailActivity;
import com.quaviza.android.doubang.widget.MultiStateView;
import com.quaviza.android.doubang.widget.PullToRefreshLayout;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The Robolectric runner supplies shadows for the Android framework, so activities, fragments,
 * dialogs and toasts run on the JVM and can be inspected through shadowOf.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeJobsTest {

    @After
    public void quiesce() throws Exception {
        TestServer.quiesce();
    }

    /**
     * Obtains the TestServer before any activity is built in the test; the returned instance is
     * not kept here, and tests reach it again through TestServer.get().
     */
    @Before
    public void server() {
        TestServer.get();
    }

    /**
     * Follows the service tab's knowledge icon into KnowledgeActivity, checks both tab labels and
     * the video grid, then leaves with the back view.
     */
    @Test
    public void serviceTabsKnowledgeEntryOpensTheKnowledgeScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // bars is indexed by the tab constants; clicking the service bar shows the tab that holds
        // the iv_zsk icon clicked next.
        main.bars[MainActivity.TAB_SERVICE].performClick();
        main.findViewById(R.id.iv_zsk).performClick();
        // getNextStartedActivity removes the recorded Intent from the shadow's queue, so a second
        // call would return the following start or null.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(KnowledgeActivity.class.getName(), next.getComponent().getClassName());
        KnowledgeActivity knowledge = Robolectric.buildActivity(KnowledgeActivity.class, next).setup().get();
        TabLayout tabs = (TabLayout) knowledge.findViewById(R.id.id_stickynavlayout_indicator);
        assertEquals("公共知识库", tabs.getTabAt(0).getText().toString());
        assertEquals("我的知识库", tabs.getTabAt(1).getText().toString());
        final AdapterView<?> videos = (AdapterView<?>) knowledge.findViewById(R.id.gv_video);
        // The adapter is checked for null first because the grid only gets one once the
        // asynchronous reply has been handled.
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Unlike most lists here, the home video grid is expected to hold exactly four
                // entries, so this count is fixed rather than taken from published.
                return videos.getAdapter() != null && videos.getAdapter().getCount() == 4;
            }
        });
        knowledge.findViewById(R.id.ll_back).performClick();
        // isFinishing is true only if the back view called finish on the activity.
        assertTrue(knowledge.isFinishing());
    }

    @Test
    public void imageTextBrowsedByCropClassSearchedOpenedCollectedAndShared() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the stored category tree before opening screens whose class chips, class grid
        // and class popup this test checks.
        awaitClassTree();
        PublicKnowledgeFragment home = publicKnowledge(main);
        final AdapterView<?> pictures = (AdapterView<?>) home.getView().findViewById(R.id.gv_imagetext_list);
        // First waits for any rows at all, so the exact-count assertion below fails with a clear
        // count instead of timing out.
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return pictures.getAdapter() != null && pictures.getAdapter().getCount() > 0;
            }
        });
        assertEquals(5, pictures.getAdapter().getCount());
        home.getView().findViewById(R.id.tv_imagetext_more).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageTextActivity.class.getName(), next.getComponent().getClassName());

        ImageTextActivity screen = Robolectric.buildActivity(ImageTextActivity.class, next).setup().get();
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.id_stickynavlayout_indicator);
        assertEquals(3, tabs.getTabCount());
        // page returns the fragment at pager position 0, which is the crop tab; the three tabs are
        // checked just above.
        ImageTextCropFragment crops = (ImageTextCropFragment) page(screen, 0);
        final AdapterView<?> list = (AdapterView<?>) crops.getView().findViewById(R.id.lv_image_text);
        // The list must reach the number of published pictures under class 1 or its subclasses,
        // capped at 16; for example 20 such pictures would give 16, and 9 would give 9.
        awaitCount(list, published("picture", "1", null, 16));
        CheckBox first = (CheckBox) crops.getView().findViewById(R.id.cb_text1);
        assertEquals("番茄", first.getText().toString());
        assertEquals(View.VISIBLE, crops.getView().findViewById(R.id.ll_more).getVisibility());
        // Ticking the first chip narrows the query from class 1 to the subclass string "1,11",
        // which published then counts exactly.
        first.performClick();
        awaitCount(list, published("picture", "1,11", null, 16));
        assertTrue(position(list, "番茄晚疫病的识别与防治") >= 0);

        // the classes past the four chips: 苹果 picked from the grid becomes the first chip
        crops.getView().findViewById(R.id.ll_more).performClick();
        AdapterView<?> grid = (AdapterView<?>) crops.getView().findViewById(R.id.gridView);
        // The grid behind ll_more holds two classes; picking position 1 moves that class into the
        // first chip, and since no published picture carries it the list settles on its EMPTY
        // state.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        assertEquals("苹果", first.getText().toString());
        awaitState(crops, MultiStateView.ViewState.EMPTY);

        // the class popup of the reselected tab: 黄瓜
        tabs.getTabAt(0).select();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AdapterView<?> classes = (AdapterView<?>) popup.getContentView().findViewById(R.id.gv_classify_item);
        assertEquals(6, classes.getAdapter().getCount());
        // getView builds the row for position 1 directly from the adapter, so its checkbox can be
        // clicked without the grid being laid out.
        View cucumber = classes.getAdapter().getView(1, null, classes);
        ((CheckBox) cucumber.findViewById(R.id.cb_type)).performClick();
        // Choosing a class closes the popup before the list reloads.
        assertTrue(!popup.isShowing());
        awaitCount(list, published("picture", "1,12", null, 16));
        assertTrue(position(list, "黄瓜霜霉病防治要点") >= 0);

        // search within the crop tab: the whole of 作物
        tabs.getTabAt(0).select();
        ((CheckBox) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.cb_type_all)).performClick();
        awaitCount(list, published("picture", "1", null, 16));
        EditText search = (EditText) crops.getView().findViewById(R.id.et_surch);
        search.setText("锈病");
        // onEditorAction with IME_ACTION_SEARCH behaves as the keyboard's search key, starting the
        // same search as a tap on a search button would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The expected count now also requires the search text in the title, still within class 1
        // and capped at 16.
        awaitCount(list, published("picture", "1", "锈病", 16));

        // the detail: collected and shared by a logged-in user
        String phone = freshUser();
        // performItemClick takes a null view and id 0; only the position chosen from the title
        // matters to the list's click handler.
        list.performItemClick(null, position(list, "小麦条锈病早期识别"), 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2003", detail.getStringExtra("id"));
        final ImageDetailActivity picture = Robolectric.buildActivity(ImageDetailActivity.class, detail).setup().get();
        // collectStatus stays null until the detail's reply has been handled, so its becoming
        // non-null marks the end of loading.
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return picture.collectStatus != null;
            }
        });
        // TestServer.page maps the web view's URL to the page it serves, so the assertion checks
        // the served HTML rather than rendered content.
        assertTrue(TestServer.page(picture.webView.getUrl()).contains("<h1>小麦条锈病早期识别</h1>"));
        assertEquals(View.VISIBLE, picture.video_detail_collection_re.getVisibility());
        picture.video_detail_collection_re.performClick();
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // After the click the status turns to "1", and the store is then checked for a
                // matching knowledgeCollect record.
                return "1".equals(picture.collectStatus);
            }
        });
        assertTrue(collected(userIdOf(phone), "picture", "2003"));

        picture.share_layout.performClick();
        // The share view opens a dialog whose friend option starts the share screen with the
        // item's type and id.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_friend).performClick();
        Intent share = shadowOf(picture).getNextStartedActivity();
        assertEquals(FriendActivityForShare.class.getName(), share.getComponent().getClassName());
        // The type extra is a String, so the integer share constant is turned into text before
        // comparing.
        assertEquals(ShareType.DBChatShareType_ImageText + "", share.getStringExtra("type"));
        assertEquals("2003", share.getStringExtra("id"));
    }

    @Test
    public void videosBrowsedByCropClassSearchedOpenedCommentedCollectedAndShared() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitClassTree();
        PublicKnowledgeFragment home = publicKnowledge(main);
        final AdapterView<?> videos = (AdapterView<?>) home.getView().findViewById(R.id.gv_video);
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return videos.getAdapter() != null && videos.getAdapter().getCount() == 4;
            }
        });
        home.getView().findViewById(R.id.tv_video_more).performClick();
        // The "more" view's Intent is taken and built straight into the next activity in one step.
        SkillVideoActivity screen = Robolectric.buildActivity(SkillVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        SkillVideoCropFragment crops = (SkillVideoCropFragment) page(screen, 0);
        AdapterView<?> grid = (AdapterView<?>) crops.getView().findViewById(R.id.content_view);
        awaitCount(grid, published("video", "1", null, 16));
        ((CheckBox) crops.getView().findViewById(R.id.cb_text4)).performClick();
        awaitCount(grid, published("video", "1,14", null, 16));
        refreshes((PullToRefreshLayout) crops.getView().findViewById(R.id.refresh_view));
        assertTrue(position(grid, "玉米高产栽培") >= 0);

        // the knowledge search's "more videos" screen
        Intent search = new Intent(main, SearchVideoActivity.class);
        search.putExtra("searchStr", "番茄");
        SearchVideoActivity found = Robolectric.buildActivity(SearchVideoActivity.class, search).setup().get();
        AdapterView<?> results = (AdapterView<?>) found.findViewById(R.id.content_view);
        awaitCount(results, published("video", null, "番茄", 20));
        refreshes((PullToRefreshLayout) found.findViewById(R.id.refresh_view));
        results.performItemClick(null, position(results, "番茄整枝打杈技术"), 0);
        Intent detail = shadowOf(found).getNextStartedActivity();
        assertEquals("3001", detail.getStringExtra("id"));

        String phone = freshUser();
        final VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class, detail).setup().get();
        final AdapterView<?> comments = (AdapterView<?>) video.findViewById(R.id.video_detail_listview);
        // The video already has one comment in the store, so one row shows once the detail has
        // loaded.
        awaitCount(comments, 1);
        assertEquals("番茄整枝打杈技术", ((TextView) video.findViewById(R.id.video_detail_title)).getText().toString());
        assertEquals("番茄", ((TextView) video.findViewById(R.id.video_detail_classifyName)).getText().toString());
        // The player's content description must equal this fixed string for video 3001.
        assertEquals("XMzAwMQ==", video.findViewById(R.id.videoplayer).getContentDescription());
        assertEquals(View.VISIBLE, video.findViewById(R.id.comment_layout).getVisibility());

        EditText box = (EditText) video.findViewById(R.id.send_comment);
        box.setText("学到了");
        // IME_ACTION_SEND posts the comment; the list then holds two rows with the new one at
        // position 0, and the box is emptied.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        awaitCount(comments, 2);
        assertEquals("学到了", ((CommentEntity) comments.getAdapter().getItem(0)).getContent());
        assertEquals("", box.getText().toString());

        video.findViewById(R.id.video_detail_collection_re).performClick();
        final String userId = userIdOf(phone);
        // No flag on the activity shows the collect result here, so the store is polled until the
        // record appears.
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return collected(userId, "video", "3001");
            }
        });

        video.findViewById(R.id.video_detail_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_friend).performClick();
        Intent share = shadowOf(video).getNextStartedActivity();
        assertEquals(ShareType.DBChatShareType_Video + "", share.getStringExtra("type"));
        assertEquals("3001", share.getStringExtra("id"));
    }

    @Test
    public void exclusiveDataListedOpenedAndCollected() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PublicKnowledgeFragment home = publicKnowledge(main);
        // The home screen's exclusive grid shows at most five items, so the cap passed to
        // published is 5 rather than the 16 of the full list.
        awaitCount((AdapterView<?>) home.getView().findViewById(R.id.gv_zhuanshuziliao_list), published("exclusive", null, null, 5));
        home.getView().findViewById(R.id.tv_zhuanshuzhiliao_more).performClick();
        ExclusiveDataActivity list = Robolectric.buildActivity(ExclusiveDataActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.content_view);
        awaitCount(rows, published("exclusive", null, null, 16));
        EditText search = (EditText) list.findViewById(R.id.et_surch);
        search.setText("图谱");
        // Here the search starts from a click on searchLayout, not from the keyboard action used
        // on the other screens.
        list.findViewById(R.id.searchLayout).performClick();
        awaitCount(rows, published("exclusive", null, "图谱", 16));
        rows.performItemClick(null, position(rows, "番茄病害图谱"), 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("4001", detail.getStringExtra("id"));

        String phone = freshUser();
        ExclusiveActivity exclusive = Robolectric.buildActivity(ExclusiveActivity.class, detail).setup().get();
        final AdapterView<?> pictures = (AdapterView<?>) exclusive.findViewById(R.id.topic_release_content_gv);
        // The exclusive detail's picture grid holds three images for item 4001.
        awaitCount(pictures, 3);
        // Both labels join a fixed prefix with the class path and the expert's name from the
        // loaded item.
        assertEquals("分类：作物-番茄", ((TextView) exclusive.findViewById(R.id.exclusive_detail_classify)).getText().toString());
        assertEquals("专家：李专家", ((TextView) exclusive.findViewById(R.id.exclusive_detail_name)).getText().toString());
        exclusive.findViewById(R.id.video_detail_collection_re).performClick();
        final String userId = userIdOf(phone);
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return collected(userId, "exclusive", "4001");
            }
        });
    }

    @Test
    public void knowledgeSetOfAVideosExpertFromTheirHomePage() throws Exception {
        // The video is opened directly by id; the expert's name in the header shows that its reply
        // has been handled, which the click on the expert's picture needs.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        detail.putExtra("id", "3002");
        final VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class, detail).setup().get();
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "李专家".equals(((TextView) video.findViewById(R.id.expert_head_name)).getText().toString());
            }
        });
        video.findViewById(R.id.expert_head_img).performClick();
        Intent homePage = shadowOf(video).getNextStartedActivity();
        MyHomeActivity expert = Robolectric.buildActivity(MyHomeActivity.class, homePage).setup().get();
        // The expert's home page starts KnowledgeSetActivity with that expert's id as the userid
        // extra.
        expert.findViewById(R.id.zhishi_ji).performClick();
        Intent intent = shadowOf(expert).getNextStartedActivity();
        assertEquals("1002", intent.getStringExtra("userid"));
        KnowledgeSetActivity set = Robolectric.buildActivity(KnowledgeSetActivity.class, intent).setup().get();
        final AdapterView<?> rows = (AdapterView<?>) set.findViewById(R.id.zz_listview);
        // Counts every published picture and video of user 1002 across both kinds, since the
        // knowledge set lists both; the list's page of 20 caps the expected count.
        int items = 0;
        for (String kind : new String[]{"picture", "video"}) {
            for (JsonObject item : TestServer.get().store.where(kind, "userId", "1002")) {
                items += "4".equals(Store.str(item, "releaseStatus")) ? 1 : 0;
            }
        }
        awaitCount(rows, Math.min(items, 20));
        // Keeps the last index whose id is 3004; it stays -1 when no row has that id.
        int lecture = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            lecture = "3004".equals(((KnowledgeSetEntity) rows.getAdapter().getItem(i)).getId()) ? i : lecture;
        }
        rows.performItemClick(null, lecture, lecture);
        Intent opened = shadowOf(set).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3004", opened.getStringExtra("id"));
    }

    @Test
    public void collectionsListPerKindAndManageModeDeletesTheSelection() throws Exception {
        String phone = freshUser();
        final String userId = userIdOf(phone);
        // Seeds one video, two pictures and two exclusive items as collected, written straight
        // into the store before any screen loads.
        collect(userId, "video", "3001");
        collect(userId, "picture", "2002");
        collect(userId, "picture", "2004");
        collect(userId, "exclusive", "4002");
        collect(userId, "exclusive", "4001");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bars[MainActivity.TAB_KNOWLEDGE].performClick();
        KnowledgeFragment tab = knowledgeTab(main);
        // Moves the knowledge tab's pager to page 1, which holds the user's own knowledge, so its
        // fragment has a view to query.
        tab.mVp_message.setCurrentItem(1);
        MyKnowledgeFragment mine = (MyKnowledgeFragment) ((FragmentPagerAdapter) tab.mVp_message.getAdapter()).getItem(1);
        AdapterView<?> myPictures = (AdapterView<?>) mine.getView().findViewById(R.id.gv_my_imagetext_list);
        // Both seeded pictures show in the preview grid; its "more" view then opens the
        // collections screen.
        awaitCount(myPictures, 2);
        mine.getView().findViewById(R.id.tv_my_imagetext_more).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CollectKnowledgeActivity.class.getName(), next.getComponent().getClassName());

        CollectKnowledgeActivity collections = Robolectric.buildActivity(CollectKnowledgeActivity.class, next).setup().get();
        // Pages 0, 1 and 2 of the collections pager hold videos, pictures and exclusive items,
        // matching the 1, 2 and 2 seeded records awaited below.
        Fragment videoPage = page(collections, 0);
        Fragment picturePage = page(collections, 1);
        Fragment exclusivePage = page(collections, 2);
        awaitCount((AdapterView<?>) videoPage.getView().findViewById(R.id.content_view), 1);
        AdapterView<?> exclusives = (AdapterView<?>) exclusivePage.getView().findViewById(R.id.content_view);
        awaitCount(exclusives, 2);
        AdapterView<?> pictures = (AdapterView<?>) picturePage.getView().findViewById(R.id.content_view);
        awaitCount(pictures, 2);

        // the exclusive-data page: its label lights, and one ticked item is deleted alone
        assertEquals(View.GONE, collections.findViewById(R.id.ll_bottom).getVisibility());
        collections.findViewById(R.id.tv_zhuanshuziliao).performClick();
        TextView label = (TextView) collections.findViewById(R.id.tv_zhuanshuziliao);
        // Selecting the exclusive label gives it the message_tv_1 colour, which marks the current
        // page.
        assertEquals(label.getResources().getColor(R.color.message_tv_1), label.getCurrentTextColor());
        collections.findViewById(R.id.ll_guanli).performClick();
        // The id is read before deleting because the adapter's position 0 then holds the other
        // item.
        String gone = ((ExclusiveEntity) exclusives.getAdapter().getItem(0)).getId();
        exclusives.getAdapter().getView(0, null, exclusives).findViewById(R.id.cb_check).performClick();
        collections.findViewById(R.id.tv_delete).performClick();
        // Deletion runs only after the confirm dialog's cs_ok is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.cs_ok).performClick();
        awaitCount(exclusives, 1);
        assertTrue(!collected(userId, "exclusive", gone));
        assertTrue(collected(userId, "exclusive", ((ExclusiveEntity) exclusives.getAdapter().getItem(0)).getId()));
        // Clicks manage again to leave manage mode on this page.
        collections.findViewById(R.id.ll_guanli).performClick();

        collections.findViewById(R.id.tv_tuwen).performClick();
        // After switching to the picture label with manage mode off, the exclusive rows no longer
        // show their checkboxes.
        assertEquals(View.GONE, exclusives.getAdapter().getView(0, null, exclusives).findViewById(R.id.cb_check).getVisibility());
        collections.findViewById(R.id.ll_guanli).performClick();
        assertEquals(View.VISIBLE, collections.findViewById(R.id.ll_bottom).getVisibility());
        collections.findViewById(R.id.tv_delete).performClick();
        // With manage mode on but nothing ticked, delete shows this toast and opens no dialog.
        assertEquals("请先选择要删除的资料", ShadowToast.getTextOfLatestToast());

        // Position 1 is ticked and removed, while position 0 must still be collected afterwards.
        String chosen = ((PictureEntity) pictures.getAdapter().getItem(1)).getId();
        String kept = ((PictureEntity) pictures.getAdapter().getItem(0)).getId();
        View row = pictures.getAdapter().getView(1, null, pictures);
        row.findViewById(R.id.cb_check).performClick();
        collections.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cs_ok).performClick();
        awaitCount(pictures, 1);
        assertTrue(!collected(userId, "picture", chosen));
        assertTrue(collected(userId, "picture", kept));
        // After the delete the manage label reads "管理" again, so the screen has left manage mode.
        assertEquals("管理", ((TextView) collections.findViewById(R.id.tv_guanli)).getText().toString());
    }

    @Test
    public void collectedNewsListedAndDeletedInManageMode() throws Exception {
        String phone = freshUser();
        String userId = userIdOf(phone);
        // Seeds two newsCollect records whose newsId values are 3001 and 3002 for the fresh user.
        for (String newsId : new String[]{"3001", "3002"}) {
            JsonObject c = new JsonObject();
            c.addProperty("userId", userId);
            c.addProperty("newsId", newsId);
            c.addProperty("collectDate", System.currentTimeMillis());
            TestServer.get().store.add("newsCollect", c);
        }
        MyInformationActivity news = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
        AdapterView<?> rows = (AdapterView<?>) news.findViewById(R.id.zz_listview);
        awaitCount(rows, 2);
        news.findViewById(R.id.ll_guanli).performClick();
        // Delete with nothing ticked gives the same toast as on the collections screen.
        news.findViewById(R.id.tv_delete).performClick();
        assertEquals("请先选择要删除的资料", ShadowToast.getTextOfLatestToast());
        // tv_all ticks every row, so the confirmed delete empties both the list and the store.
        news.findViewById(R.id.tv_all).performClick();
        news.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cs_ok).performClick();
        awaitCount(rows, 0);
        assertTrue(TestServer.get().store.where("newsCollect", "userId", userId).isEmpty());
        MultiStateView state = (MultiStateView) news.findViewById(R.id.multiStateView);
        // With no rows left, the MultiStateView's EMPTY view is shown.
        assertEquals(View.VISIBLE, state.getView(MultiStateView.ViewState.EMPTY).getVisibility());
    }

    @Test
    public void knowledgeSetLoadsMorePagesUntilAShortOne() throws Exception {
        String phone = freshUser();
        String userId = userIdOf(phone);
        // Adds 25 published pictures for the user with rising uploadDate, so picture i is newer
        // than picture i-1.
        for (int i = 0; i < 25; i++) {
            JsonObject picture = new JsonObject();
            picture.addProperty("userId", userId);
            picture.addProperty("title", "图文" + i);
            picture.addProperty("classifyId", "2,23");
            picture.addProperty("releaseStatus", "4");
            picture.addProperty("uploadDate", 1600000000000L + i);
            TestServer.get().store.add("picture", picture);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowledgeSetActivity.class);
        intent.putExtra("userid", userId);
        KnowledgeSetActivity set = Robolectric.buildActivity(KnowledgeSetActivity.class, intent).setup().get();
        AdapterView<?> rows = (AdapterView<?>) set.findViewById(R.id.zz_listview);
        // The first page holds 20 rows, newest first, so row 0 is the picture with the highest
        // uploadDate, index 24.
        awaitCount(rows, 20);
        assertEquals("图文24", ((KnowledgeSetEntity) rows.getAdapter().getItem(0)).getTitle());
        PullToRefreshLayout refresh = (PullToRefreshLayout) set.findViewById(R.id.refresh_view);
        // Pulling up loads the next page of 5, giving 25 rows with the oldest, index 0, last.
        pullUp(refresh);
        awaitCount(rows, 25);
        assertEquals("图文0", ((KnowledgeSetEntity) rows.getAdapter().getItem(24)).getTitle());
        pullUp(refresh);
        // A further pull up only shows this toast and leaves the 25 rows in place.
        assertEquals("没有更多数据！！！", ShadowToast.getTextOfLatestToast());
        assertEquals(25, rows.getAdapter().getCount());
    }

    @Test
    public void guestsAreSentToLoginAndUnpublishedItemsHideCollectShareAndComments() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        intent.putExtra("id", "3003");
        // No freshUser call here, so the video opens for a guest.
        VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        final View comments = video.findViewById(R.id.comment_layout);
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return comments.getVisibility() == View.VISIBLE;
            }
        });
        EditText box = (EditText) video.findViewById(R.id.send_comment);
        // An empty box is refused with a toast before any login check.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请添加评论内容", ShadowToast.getTextOfLatestToast());
        box.setText("好");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // With text but no login, sending opens Login_Activity; collecting does the same, and no
        // comment reaches the store.
        assertEquals(Login_Activity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
        video.findViewById(R.id.video_detail_collection_re).performClick();
        assertEquals(Login_Activity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
        assertTrue(TestServer.get().store.where("videoDiscuss", "videoId", "3003").isEmpty());

        // an image-text still in review (2006): its detail opens without collect and share, and
        // no list shows it
        Intent review = new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class);
        review.putExtra("id", "2006");
        final ImageDetailActivity picture = Robolectric.buildActivity(ImageDetailActivity.class, review).setup().get();
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return picture.collectStatus != null;
            }
        });
        assertEquals(View.GONE, picture.video_detail_collection_re.getVisibility());
        assertEquals(View.GONE, picture.share_layout.getVisibility());
        Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchImageTextActivity.class);
        search.putExtra("searchStr", "番茄");
        SearchImageTextActivity found = Robolectric.buildActivity(SearchImageTextActivity.class, search).setup().get();
        AdapterView<?> rows = (AdapterView<?>) found.findViewById(R.id.plv_listview);
        awaitCount(rows, published("picture", null, "番茄", 20));
        // Even though its title contains the search text, the unpublished picture is not listed;
        // published leaves it out of the expected count too.
        assertTrue(position(rows, "番茄嫁接育苗") < 0);
    }

    @Test
    public void aMissingItemShowsTheServersMessageAndTheExpertsOwnDriveShowsOnlyToExperts() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExclusiveActivity.class);
        intent.putExtra("id", "999999");
        // Id 999999 is in no store kind, and the exclusive screen shows the message from the
        // server's reply as a toast.
        ExclusiveActivity exclusive = Robolectric.buildActivity(ExclusiveActivity.class, intent).setup().get();
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return "该资料不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // with no item, share does nothing; so do a missing video's share and expert picture
        exclusive.findViewById(R.id.video_detail_share).performClick();
        Intent video = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("id", "999999");
        VideoDetailActivity gone = Robolectric.buildActivity(VideoDetailActivity.class, video).setup().get();
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // A missing video shows this generic toast instead of a server message.
                return "当前网络繁忙稍后再试！！！".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        gone.findViewById(R.id.video_detail_share).performClick();
        gone.findViewById(R.id.expert_head_img).performClick();
        // null means neither the share click nor the expert picture click started an activity.
        assertEquals(null, shadowOf(gone).getNextStartedActivity());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bars[MainActivity.TAB_KNOWLEDGE].performClick();
        // While no one is logged in, my_drive is hidden and the "more" view sends the user to
        // Login_Activity.
        MyKnowledgeFragment mine = (MyKnowledgeFragment) ((FragmentPagerAdapter) knowledgeTab(main).mVp_message.getAdapter()).getItem(1);
        assertEquals(View.GONE, mine.getView().findViewById(R.id.my_drive).getVisibility());
        mine.getView().findViewById(R.id.tv_my_imagetext_more).performClick();
        assertEquals(Login_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Logs in with an expert account; onResume is called by hand so the fragment reads the new
        // login state and shows my_drive.
        TestServer.login("13800000002", "expert123");
        mine.onResume();
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.my_drive).getVisibility());
        mine.getView().findViewById(R.id.my_drive).performClick();
        assertEquals(MyNetworkDiskActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Scrolls the refresh layout's content to its end and pulls it up past the foot. */
    private static void pullUp(PullToRefreshLayout refresh) {
        // Scrolls the content child far down so that it sits at its end, which lets the following
        // upward pull count as a load-more.
        refresh.getChildAt(0).scrollTo(0, Integer.MAX_VALUE / 2);
        // Moving from y 400 to y 0 is an upward drag of 400 pixels.
        pull(refresh, 400, 0);
    }

    /**
     * Sends a down, a series of moves and an up at x 10, all stamped with the same time t, so the
     * layout sees one continuous drag from from to to.
     */
    private static void pull(PullToRefreshLayout refresh, int from, int to) {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        // y steps by 20 towards to; from 0 to 400 this sends moves at 0, 20, …, 380, with the up
        // at 400, so from and to must differ by a multiple of 20 for the loop to stop.
        for (int y = from; y != to; y += Integer.signum(to - from) * 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, to, 0));
    }

    /** Pulls the refresh layout down past its head and waits until the reply ends the refresh. */
    static void refreshes(PullToRefreshLayout refresh) throws InterruptedException {
        pull(refresh, 0, 400);
        // The second child of the refresh layout is taken as its head text view.
        final TextView head = (TextView) refresh.getChildAt(1);
        assertEquals("正在刷新...", head.getText().toString());
        // Advancing the main looper clock by one second lets delayed work posted by the refresh
        // run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The head's text leaves "正在刷新..." once the reply has ended the refresh.
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !"正在刷新...".equals(head.getText().toString());
            }
        });
    }

    /** Registers a new farmer straight in the stand-in server's store and logs in as them; their phone. */
    private static String freshUser() throws InterruptedException {
        // The number is 139 followed by a random value padded to eight digits, so 4521 gives
        // "13900004521"; each call makes a different 11-digit phone with high likelihood.
        String phone = "139" + String.format("%08d", (int) (Math.random() * 1e8));
        JsonObject user = new JsonObject();
        // substring(7) of the 11-character phone keeps its last four digits for the user name.
        user.addProperty("userName", "用户" + phone.substring(7));
        user.addProperty("phone", phone);
        user.addProperty("password", "pw123456");
        user.addProperty("userType", "1");
        TestServer.get().store.add("user", user);
        // Logs in with the password just stored, so later screens load as this user.
        TestServer.login(phone, "pw123456");
        return phone;
    }

    /**
     * Writes one knowledgeCollect record with the same userId, kind and itemId fields that
     * collected reads.
     */
    private static void collect(String userId, String kind, String itemId) {
        JsonObject c = new JsonObject();
        c.addProperty("userId", userId);
        c.addProperty("kind", kind);
        c.addProperty("itemId", itemId);
        c.addProperty("collectDate", System.currentTimeMillis());
        TestServer.get().store.add("knowledgeCollect", c);
    }

    /**
     * Looks up the user record by phone and returns its id field.
     */
    private static String userIdOf(String phone) {
        return Store.str(TestServer.get().store.find("user", "phone", phone), "id");
    }

    /**
     * Scans the user's knowledgeCollect records for one whose kind and itemId both match.
     */
    private static boolean collected(String userId, String kind, String itemId) {
        for (JsonObject c : TestServer.get().store.where("knowledgeCollect", "userId", userId)) {
            if (kind.equals(Store.str(c, "kind")) && itemId.equals(Store.str(c, "itemId"))) {
                return true;
            }
        }
        return false;
    }

    private static void awaitState(final Fragment fragment, final MultiStateView.ViewState state) throws InterruptedException {
        // The fragment's layout must hold a MultiStateView under multiStateView; the wait ends
        // when the view for state becomes visible.
        final MultiStateView view = (MultiStateView) fragment.getView().findViewById(R.id.multiStateView);
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return view.getView(state).getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * Each screen used with this keeps its pager under vp_message, and the fragment comes from the
     * pager adapter's getItem.
     */
    private static Fragment page(Activity screen, int position) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.vp_message);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /**
     * How many published items of kind the stand-in server holds in the classes (e.g. "1" or
     * "1,11"; null: any) with part in their title (null: any), up to a page of them: other tests
     * may publish more.
     */
    private static int published(String kind, String classes, String part, int page) {
        int n = 0;
        for (JsonObject item : TestServer.get().store.all(kind)) {
            // String.valueOf turns a missing classifyId into "null", so such items never match a
            // non-null classes value.
            String c = String.valueOf(Store.str(item, "classifyId"));
            // releaseStatus "4" marks an item as published; classes matches exactly or as a prefix
            // followed by a comma, so "1" matches "1" and "1,11" but not "12", while "1,11"
            // matches "1,11,5" but not "1,12".
            if ("4".equals(Store.str(item, "releaseStatus")) && (classes == null || c.equals(classes) || c.startsWith(classes + ","))
                    && (part == null || String.valueOf(Store.str(item, "title")).contains(part))) {
                n++;
            }
        }
        // For example 30 matches with page 16 give 16, since the screen shows only its first page.
        return Math.min(n, page);
    }

    /** The position of the row titled title, or -1. */
    private static int position(AdapterView<?> list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows must be pictures, videos or exclusive items; anything else fails the cast to
            // ExclusiveEntity.
            String t = item instanceof PictureEntity ? ((PictureEntity) item).getTitle()
                    : item instanceof VideoDetail ? ((VideoDetail) item).getTitle() : ((ExclusiveEntity) item).getTitle();
            if (title.equals(t)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The count must be met exactly, so a list that overshoots keeps await polling.
     */
    private static void awaitCount(final AdapterView<?> list, final int count) throws InterruptedException {
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    private static PublicKnowledgeFragment publicKnowledge(MainActivity main) {
        // Shows the knowledge tab first; page 0 of its pager holds the public knowledge fragment.
        main.bars[MainActivity.TAB_KNOWLEDGE].performClick();
        return (PublicKnowledgeFragment) ((FragmentPagerAdapter) knowledgeTab(main).mVp_message.getAdapter()).getItem(0);
    }

    private static KnowledgeFragment knowledgeTab(MainActivity main) {
        KnowledgeFragment tab = null;
        // Keeps the last KnowledgeFragment the manager lists, and the assertion fails the test if
        // there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof KnowledgeFragment) {
                tab = (KnowledgeFragment) f;
            }
        }
        assertNotNull(tab);
        // Idles the main looper so pending fragment transactions and posted work finish before the
        // tab's views are used.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return tab;
    }

    /** Waits until MainActivity's start has stored the server's category tree. */
    private static void awaitClassTree() throws InterruptedException {
        await(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                try {
                    // The tree is read from the xUtils database the application configures; the
                    // wait ends when exactly one row exists and its message holds the expected
                    // crop name.
                    List<ClassifyForVideo> rows = x.getDb(QuaviZaApplication.getDaoConfig()).findAll(ClassifyForVideo.class);
                    return rows != null && rows.size() == 1 && rows.get(0).getClassifyMessage().contains("番茄");
                } catch (Exception e) {
                    // Any exception while reading counts as not yet stored, so polling continues.
                    return false;
                }
            }
        });
    }

    /**
     * Delegates to TestServer.await, so every wait in these tests follows its polling and timeout.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        TestServer.await(condition);
    }
}
