/*
 * Shows skill videos in three tabs, each a SkillVideoCropFragment given the same classification
 * JSON and its own category word. The JSON comes from the first cached ClassifyForVideo row, or
 * from an empty ClassifyResponse when none can be read. Selecting a tab recolours the custom tab
 * views and copies that fragment's classId and secondClassId into firstId and secondId.
 * Reselecting a tab opens a classification popup. The ids picked there are written into that tab's
 * fragment, which then reloads its videos. initDate must build the fragments before it touches
 * tabs 0 to 2.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaviza.android.doubang.adapter.PublicFragmentAdapter;
import com.quaviza.android.doubang.fragment.SkillVideoCropFragment;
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

public class SkillVideoActivity extends ModaBaseActivity implements View.OnClickListener {

    private Gson gson;
    private LinearLayout mLl_back;
    private TabLayout tabLayout;
    private ArrayList<Fragment> pagerItemList = new ArrayList<>();
    private PublicFragmentAdapter mPublicFragmentAdapter;
    private ViewPager mVp_message;
    private List<String> titles =new ArrayList<>();
    /**
     * Index of the selected tab. It starts at 0 and is updated by changeTabSelect.
     */
    private int persion=0;
    /**
     * Passed to the classification popup as the current second-level choice. It is set on tab
     * selection and after each popup pick.
     */
    private String  secondId="";//二级标签ID
    private String  firstId="";//一级标签ID
    private String firstName="";
    private String secondName="";
    private ClassifyResponse response;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_video);
        initView();
        initListenner();
        // gson is created before initDate, because initFragmentDate parses and serialises the
        // classification with it.
        gson=new Gson();
        initDate();
    }

    private void initView() {
        mLl_back = (LinearLayout) findViewById(R.id.ll_back);
        mVp_message = (ViewPager) findViewById(R.id.vp_message);
        tabLayout = (TabLayout) findViewById(R.id.id_stickynavlayout_indicator);
        mVp_message.setOffscreenPageLimit(3);
    }

    private void initListenner() {
        mLl_back.setOnClickListener(this);
    }



    private void initFragmentDate() {
        DbManager db= x.getDb(QuaviZaApplication.getDaoConfig());
        List<ClassifyForVideo> videoForDb=null;
        try {
             videoForDb=   db.findAll(ClassifyForVideo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // videoForDb stays null when findAll throws, so a read error and an empty table both give
        // an empty ClassifyResponse.
        if (videoForDb!=null&&videoForDb.size()!=0){
            response = gson.fromJson(videoForDb.get(0).getClassifyMessage(), ClassifyResponse.class);
        }else {
            response=new ClassifyResponse();
        }

        titles.add("作物");
        titles.add("农资类型");
        titles.add("知识讲座");
        // All three fragments get the same serialised response. Only the second argument tells
        // them apart.
        pagerItemList.add(SkillVideoCropFragment.newInstance(gson.toJson(response),"作物"));
        pagerItemList.add(SkillVideoCropFragment.newInstance(gson.toJson(response),"农资"));
        pagerItemList.add(SkillVideoCropFragment.newInstance(gson.toJson(response),"知识"));
        // The fragment order must match titles, because getTabView labels tab n with
        // titles.get(n).
        mPublicFragmentAdapter=new PublicFragmentAdapter(getSupportFragmentManager(),pagerItemList);
        mVp_message.setAdapter(mPublicFragmentAdapter);
        tabLayout.setupWithViewPager(mVp_message);
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
    private void initDate(){
        initFragmentDate();
        // getTabAt(0..2) returns tabs only after setupWithViewPager in initFragmentDate has made
        // one tab per page.
        tabLayout.getTabAt(0).setCustomView(getTabView(0));
        tabLayout.getTabAt(1).setCustomView(getTabView(1));
        tabLayout.getTabAt(2).setCustomView(getTabView(2));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabTextColors(getResources().getColor(R.color.message_tv_2), getResources().getColor(R.color.message_tv_1));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.message_tv_1));
        mVp_message.setOffscreenPageLimit(3);
        // persion is still 0 here, so the starting ids are whatever the first fragment holds right
        // after newInstance.
        SkillVideoCropFragment fragment = (SkillVideoCropFragment) pagerItemList.get(persion);
        firstId=fragment.classId;
        secondId=fragment.secondClassId;
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabSelect(tab);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabNormal(tab);
            }
            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
                // The popup gets the tab's category word. For example, position 2 picks "知识讲座",
                // and replace strips "讲座" to pass "知识", the same word given to the third
                // fragment's newInstance.
                ShowClassifyForItem showUtils=new ShowClassifyForItem();
                String name;
                if (tab.getPosition() ==0){
                     name="作物";
                }else if (tab.getPosition()==1){
                     name="农资";
                }else{
                     name="知识讲座";
                }

                    showUtils.showPopupWindow(SkillVideoActivity.this, tabLayout, new ShowClassifyIn() {
                        @Override
                        public void clickListener(String first, String second,String firstN,String secondN) {
                            // The fragment is looked up by the reselected tab's position when the
                            // user picks. After its ids change, getSkillVideo(LOADFIRST) reloads
                            // it. Only secondId is updated here; firstId keeps its value from the
                            // last tab selection.
                            SkillVideoCropFragment  fragment= (SkillVideoCropFragment) pagerItemList.get(tab.getPosition());
                            fragment.classId=first;
                            fragment.secondClassId=second;
                            fragment.getSkillVideo(HttpLoadEnum.LOADFIRST);
                            if (tab.getPosition() ==0){
                            }else if (tab.getPosition()==1){

                            }else{

                            }
                            secondId=second;
                        }
                    },secondId,name.replace("讲座",""));

            }
        });
    }
    /**
     * Tab 0 starts in the selected style: highlight colour and a visible arrow. The others start
     * grey with the arrow INVISIBLE, so it keeps its space. changeTabSelect and changeTabNormal
     * toggle these two properties.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setText(titles.get(position));
        ImageView img_title = (ImageView) view.findViewById(R.id.img_title);
        img_title.setImageResource(R.mipmap.qanswersj);
        if (position == 0) {
            txt_title.setTextColor(getResources().getColor(R.color.message_tv_1));
            img_title.setImageResource(R.mipmap.qanswersj);
        } else {
            txt_title.setTextColor(getResources().getColor(R.color.message_tv_2));
            img_title.setImageResource(R.mipmap.qanswersj);
            img_title.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Records the new index in persion, copies the fragment's ids, and moves the ViewPager to the
     * same page so the tab and page stay in step.
     */
    private void changeTabSelect(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        ImageView img_title = (ImageView) view.findViewById(R.id.img_title);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setTextColor(getResources().getColor(R.color.message_tv_1));
        img_title.setVisibility(View.VISIBLE);
        persion=tab.getPosition();
        SkillVideoCropFragment fragment= (SkillVideoCropFragment) pagerItemList.get(tab.getPosition());
        if (fragment!=null){
            firstId=fragment.classId;
            secondId=fragment.secondClassId;
        }
        mVp_message.setCurrentItem(tab.getPosition());
    }
    private void changeTabNormal(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        ImageView img_title = (ImageView) view.findViewById(R.id.img_title);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setTextColor(getResources().getColor(R.color.message_tv_2));
        img_title.setVisibility(View.INVISIBLE);
    }
}
