/*
 * Builds a three-page image-text screen from classification data cached in the xUtils database. It
 * reads the first ClassifyForVideo row and parses its classification JSON into a ClassifyResponse.
 * It then gives each of three ImageTextCropFragment pages that JSON plus a category label, and
 * links the pages to a TabLayout. Tab custom views come from getTabView. Selecting a tab recolours
 * it and copies that page's classId and secondClassId into this activity; unselecting a tab dims
 * it. Reselecting the current tab opens a classification popup, and the choice made there is
 * written into the page, which then restarts its search. If the table is empty or cannot be read,
 * no pages or tab styling are set up.
 */
package com.quaviza.android.doubang;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaviza.android.doubang.adapter.PublicFragmentAdapter;
import com.quaviza.android.doubang.fragment.ImageTextCropFragment;
import com.quaviza.android.doubang.in.ShowClassifyIn;
import com.quaviza.android.doubang.model.ClassifyForVideo;
import com.quaviza.android.doubang.response.ClassifyResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.utils.ShowClassifyForItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class ImageTextActivity extends ModaBaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private RelativeLayout mRl_top;
    private LinearLayout mLl_back;
    private TextView mTv_line;
    private LinearLayout mLl_banner;
    private ViewPager mVp_message;
    /**
     * Pages are added in the same order as titles, so index 0..2 is both the tab position and the
     * page; every entry is cast back to ImageTextCropFragment.
     */
    private ArrayList<Fragment> pagerItemList = new ArrayList<>();//存放每一项Item
    private Gson gson;
    private PublicFragmentAdapter mPublicFragmentAdapter;
    private ClassifyResponse response;
    /**
     * Read by position in getTabView, so it must be filled before the tab views are built.
     */
    private List<String> titles = new ArrayList<>();//Title
    /**
     * Starts at 0, so the first ids come from the first page; changeTabSelect updates it.
     */
    private int persion = 0;//记录ViewPager的位置。
    /**
     * Passed to the popup as the current second-level choice; it is refreshed on tab selection and
     * after a popup pick.
     */
    private String secondId = "";
    private String firstId = "";
    private String firstName = "";
    private String secondName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initListenner and initDate, because both use the views it looks
        // up.
        super.onCreate(savedInstanceState);
        gson = new Gson();
        setContentView(R.layout.activity_image_text);
        initView();
        initListenner();
        initDate();
    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.id_stickynavlayout_indicator);
        mRl_top = (RelativeLayout) findViewById(R.id.rl_top);
        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        mTv_line = (TextView) findViewById(R.id.tv_line);
        mLl_banner = (LinearLayout) findViewById(R.id.ll_banner);
        mVp_message = (ViewPager) findViewById(R.id.vp_message);
        // With exactly three pages, a limit of 3 keeps every page fragment alive, so switching
        // tabs does not rebuild them.
        mVp_message.setOffscreenPageLimit(3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back container is the only view registered with this listener.
            case R.id.ll_back:
                this.finish();
                break;
        }
    }

    private void initListenner() {
        mLl_back.setOnClickListener(this);
    }

    private void initDate() {
        initFragmentDate();
    }

    private void initFragmentDate() {
        DbManager db = x.getDb(QuaviZaApplication.getDaoConfig());
        List<ClassifyForVideo> videoForDb = null;
        try {
            videoForDb = db.findAll(ClassifyForVideo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (videoForDb != null && videoForDb.size() != 0) {
            titles.add("作物");
            titles.add("农资类型");
            titles.add("知识讲座");
            // Only the first cached row is used, even if the table holds more.
            response = gson.fromJson(videoForDb.get(0).getClassifyMessage(), ClassifyResponse.class);
            // Each page receives the same re-serialized JSON; only the label string differs, and
            // it selects what the page shows.
            pagerItemList.add(ImageTextCropFragment.newInstance(gson.toJson(response), "作物"));
            pagerItemList.add(ImageTextCropFragment.newInstance(gson.toJson(response), "农资"));
            pagerItemList.add(ImageTextCropFragment.newInstance(gson.toJson(response), "知识"));
            mPublicFragmentAdapter = new PublicFragmentAdapter(this.getSupportFragmentManager(), pagerItemList);
            mVp_message.setAdapter(mPublicFragmentAdapter);
            // This creates one tab per adapter page, so getTabAt(0..2) exist only because three
            // pages were added; custom views must be set after this call.
            tabLayout.setupWithViewPager(mVp_message);
            // getTabView(0) builds the highlighted look, which matches the tab that is selected
            // first.
            tabLayout.getTabAt(0).setCustomView(getTabView(0));
            tabLayout.getTabAt(1).setCustomView(getTabView(1));
            tabLayout.getTabAt(2).setCustomView(getTabView(2));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabTextColors(this.getResources().getColor(R.color.message_tv_2), this.getResources().getColor(R.color.message_tv_1));
            tabLayout.setSelectedTabIndicatorColor(this.getResources().getColor(R.color.message_tv_1));
            mVp_message.setOffscreenPageLimit(3);
            // persion is still 0 here, so the activity takes its starting ids from the first page.
            ImageTextCropFragment cropFragment = (ImageTextCropFragment) pagerItemList.get(persion);
            firstId = cropFragment.classId;
            secondId = cropFragment.secondClassId;
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(final TabLayout.Tab tab) {
                    changeTabSelect(tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    changeTabNormal(tab);
                }

                @Override
                public void onTabReselected(final TabLayout.Tab tab) {
                    ShowClassifyForItem showUtils = new ShowClassifyForItem();
                    String name = "";
                    // Maps the reselected position to a category label; any position other than 0
                    // or 1, in practice 2, takes the else branch.
                    if (tab.getPosition() == 0) {
                        name = "作物";
                    } else if (tab.getPosition() == 1) {
                        name = "农资";
                    } else {
                        name = "知识讲座";
                    }
                    // The popup is anchored to the tab strip and opens with secondId preselected.
                    // For position 2, the label "知识讲座" minus "讲座" becomes "知识", the same label
                    // given to that page at creation.
                    showUtils.showPopupWindow(ImageTextActivity.this, tabLayout, new ShowClassifyIn() {
                        @Override
                        public void clickListener(String firstid, String secondid, String fristname, String secondname) {
                            // The page is looked up by the reselected tab's position, not by
                            // persion.
                            ImageTextCropFragment cropFragment = (ImageTextCropFragment) pagerItemList.get(tab.getPosition());
                            cropFragment.classId = firstid;
                            cropFragment.secondClassId = secondid;
                            // LOADFIRST makes the page search again from its first page with the
                            // new class ids.
                            cropFragment.searchPicture(HttpLoadEnum.LOADFIRST);
                            // Storing the pick means the next popup opens with this choice.
                            secondId = secondid;
                        }
                    }, secondId, name.replace("讲座", ""));
                }
            });
        }
    }

    /**
     * 为选项卡绑定自定义布局
     */
    public View getTabView(int position) {
        // Inflated without a parent; the tab supplies the layout params when the view is attached.
        View v = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        TextView txt_title = (TextView) v.findViewById(R.id.txt_title);
        txt_title.setText(titles.get(position));
        ImageView img_title = (ImageView) v.findViewById(R.id.img_title);
        img_title.setImageResource(R.mipmap.qanswersj);
        // Tab 0 starts in the selected style with its arrow shown. Other tabs use the dim colour,
        // and their arrow is INVISIBLE, so it still takes space and the layout does not shift on
        // toggle.
        if (position == 0) {
            txt_title.setTextColor(this.getResources().getColor(R.color.message_tv_1));
            img_title.setImageResource(R.mipmap.qanswersj);
        } else {
            txt_title.setTextColor(this.getResources().getColor(R.color.message_tv_2));
            img_title.setImageResource(R.mipmap.qanswersj);
            img_title.setVisibility(View.INVISIBLE);
        }
        return v;
    }


    /**
     * Applies the same two view changes as getTabView's position-0 case, so it relies on item_tab
     * having txt_title and img_title.
     */
    private void changeTabSelect(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        ImageView imageView = (ImageView) view.findViewById(R.id.img_title);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setTextColor(this.getResources().getColor(R.color.message_tv_1));
        imageView.setVisibility(View.VISIBLE);
        // Remembers the current page for later reads of the selected page's ids.
        persion = tab.getPosition();
        ImageTextCropFragment cropFragment = (ImageTextCropFragment) pagerItemList.get(tab.getPosition());
        if (cropFragment != null){
            firstId = cropFragment.classId;
            secondId = cropFragment.secondClassId;
        }
        // Keeps the pager in step when the user taps a tab instead of swiping.
        mVp_message.setCurrentItem(tab.getPosition());
    }

    /**
     * Undoes changeTabSelect's styling for the tab losing selection, using the same dim colour as
     * getTabView.
     */
    private void changeTabNormal(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        ImageView imageView = (ImageView) view.findViewById(R.id.img_title);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setTextColor(this.getResources().getColor(R.color.message_tv_2));
        imageView.setVisibility(View.INVISIBLE);
    }
}
