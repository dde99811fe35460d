/*
 * Hosts the question area: shortcut buttons for the profile, search, experts and all questions, a
 * slide-in add panel, and a two-page ViewPager of hot and new question lists bound to a TabLayout
 * with custom tab views. Page 0 is the hot-question fragment and page 1 the new-question fragment,
 * and persion, the tab titles and the tab styling all assume that order. Whenever a tab is
 * selected, the fragment copies that page's category filter (firstId, secondId, firstName,
 * secondName). Reselecting a tab opens a category popup whose choice is written into that page and
 * starts a fresh search there. The pager must be bound to the tabs before their custom views are
 * set.
 */
package com.quaviza.android.doubang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quaviza.android.doubang.ExpertListActivity;
import com.quaviza.android.doubang.Login_Activity;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.MyHomePageActivity;
import com.quaviza.android.doubang.QuestionUploadingActivity;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.SearchActivity;
import com.quaviza.android.doubang.adapter.PublicFragmentAdapter;
import com.quaviza.android.doubang.in.ShowClassifyIn;
import com.quaviza.android.doubang.response.QuestionListResponse;
import com.quaviza.android.doubang.utils.HttpLoadEnum;
import com.quaviza.android.doubang.utils.ShowClassifyUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionFragment extends Fragment implements View.OnClickListener {
    private ImageView question_expert;
    private ImageView question_all;
    private ImageView iv_user;
    private ImageView iv_search;
    private ImageView mIv_add_question;
    private TabLayout tabLayout;
    private ViewPager vp_question;//最新问题和热门问题
    private ArrayList<Fragment> pagerItemList = new ArrayList<>();
    private PublicFragmentAdapter mPublicFragmentAdapter;
    private HotQuestionFragment mHotQuestionFragment;
    private NewQuestionFragment mNewQuestionFragment;
    /**
     * Root view inflated in onCreateView. initView looks up every child from it, so it must be set
     * first.
     */
    private View curView = null;
    private List<String> titles = new ArrayList<>();
    /**
     * Filter of the page last selected, copied from that page's public fields. secondId is also
     * handed to the category popup as the current choice.
     */
    private String secondId = "";
    private String firstId = "";
    private String firstName = "";
    private String secondName = "";
    /**
     * Index of the selected tab: 0 for hot questions, 1 for new ones.
     */
    private int persion = 0;
    private QuestionListResponse response;
    private Gson gson;
    private LinearLayout mLl_back;
    private LinearLayout mLl_close;
    public RelativeLayout mRl_add_btn;
    /**
     * Duration in milliseconds for both panel animations. It overrides whatever duration the
     * animation resources declare.
     */
    private int mAnimTime = 300;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        curView = inflater.inflate(R.layout.activity_question, container, false);
        initView();
        initListenner();
        // Must exist before initDate, because initFragmentDate serialises response with it to hand
        // to each page.
        gson = new Gson() ;
        initDate();
        return curView;
    }


    private void initView() {
        question_expert = (ImageView) curView.findViewById(R.id.question_expert);
        question_all = (ImageView) curView.findViewById(R.id.question_all);
        iv_user = (ImageView) curView.findViewById(R.id.iv_user);
        iv_search = (ImageView) curView.findViewById(R.id.iv_search);
        mLl_close = (LinearLayout) curView.findViewById(R.id.ll_close);
        mIv_add_question = (ImageView) curView.findViewById(R.id.iv_add_question);
        vp_question=(ViewPager)curView.findViewById(R.id.vp_question);
        tabLayout = (TabLayout) curView.findViewById(R.id.id_stickynavlayout_indicator);
        mRl_add_btn=(RelativeLayout)curView.findViewById(R.id.rl_add_btn);
        // With only two pages, a limit of 2 keeps both attached while either is shown, so the page
        // fields used by the tab callbacks keep pointing at created fragments.
        vp_question.setOffscreenPageLimit(2);
    }

    private void initListenner() {
        mIv_add_question.setOnClickListener(this);
        mLl_close.setOnClickListener(this);
        iv_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile shortcut needs a login and opens the login screen otherwise. The
                // expert and all-questions shortcuts below follow the same rule.
                if (QuaviZaApplication.isLogin()){
                    Intent intent = new Intent(getActivity() ,MyHomePageActivity.class);
                    getActivity().startActivity(intent);
                }else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), Login_Activity.class);
                    startActivity(intent);
                }
            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(searchIntent);
            }
        });
        question_expert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuaviZaApplication.isLogin()){
                    Intent intent = new Intent(getActivity(), ExpertListActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), Login_Activity.class);
                    startActivity(intent);
                }
            }
        });
        question_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (QuaviZaApplication.isLogin()){
                    Intent intent = new Intent(getActivity(),QuestionUploadingActivity.class);
                    // Passes type "all" to the upload screen.
                    intent.putExtra("type","all");
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), Login_Activity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initFragmentDate(){
        // Cleared first so that a repeated call does not stack extra pages.
        pagerItemList.clear();
        // Fresh pages get the serialised response and a fixed label each. They are used only when
        // no restored page replaces them below.
        mHotQuestionFragment = HotQuestionFragment.newInstance(gson.toJson(response),"作物");
        mNewQuestionFragment= NewQuestionFragment.newInstance(gson.toJson(response),"农资");
        // After recreation the pager keeps the pages restored by the child fragment manager, so
        // the fields must point at those.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof HotQuestionFragment) {
                mHotQuestionFragment = (HotQuestionFragment) f;
            } else if (f instanceof NewQuestionFragment) {
                mNewQuestionFragment = (NewQuestionFragment) f;
            }
        }
        // Insertion order fixes the page index: hot at 0, new at 1, matching the titles list and
        // the persion checks.
        pagerItemList.add(mHotQuestionFragment);
        pagerItemList.add(mNewQuestionFragment);
        mPublicFragmentAdapter = new PublicFragmentAdapter(getChildFragmentManager(),pagerItemList);
        vp_question.setAdapter(mPublicFragmentAdapter);
        // setupWithViewPager creates one tab per page, and initDate then looks these tabs up with
        // getTabAt.
        tabLayout.setupWithViewPager(vp_question);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the close control and the add button toggle the panel. The toggle picks its
            // direction from the panel's current visibility.
            case R.id.ll_close: {
                initGtidViewAnimation();
                break;
            }
            case R.id.iv_add_question:{
                initGtidViewAnimation();
                break;
            }
            default:
                break;
        }
    }

    public void initGtidViewAnimation() {
        // isShown is true only when the panel and all its ancestors are visible. In that case the
        // panel slides out and is hidden at the end; otherwise it slides in.
        if (mRl_add_btn.isShown()) {
            Animation translateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.back_right_out);
            // setFillAfter holds the panel at its end position until onAnimationEnd hides it and
            // brings back the add button.
            translateAnimation.setFillAfter(true);
            translateAnimation.setDuration(mAnimTime);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mRl_add_btn.setVisibility(View.GONE);
                    mIv_add_question.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mRl_add_btn.startAnimation(translateAnimation);
        } else {
            showAddPanel();
        }
    }

    private void showAddPanel() {
        // Visibility changes first so the slide-in plays on a visible panel, and the add button
        // stays hidden while the panel is up.
        mIv_add_question.setVisibility(View.GONE);
        mRl_add_btn.setVisibility(View.VISIBLE);
        startAddPanelAnimation(R.anim.slide_from_right);
    }
    /**
     * Plays the given animation resource on the panel with the shared duration. The listener takes
     * no action.
     */
    private void startAddPanelAnimation(int anim) {
        Animation translateAnimation = AnimationUtils.loadAnimation(getActivity(), anim);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(mAnimTime);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRl_add_btn.startAnimation(translateAnimation);
    }

    private void initDate() {
        // Must run first, because the tab lookups below need the tabs it creates.
        initFragmentDate();
        // getTabView reads titles by index, so they must be added before the custom views are
        // built and in page order.
        titles.add("最热问题");
        titles.add("最新问题");
          tabLayout.getTabAt(0).setCustomView(getTabView(0));
          tabLayout.getTabAt(1).setCustomView(getTabView(1));
        // The indicator uses the same colour as a selected tab title.
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.message_tv_1));
          vp_question.setOffscreenPageLimit(2);
        // persion is 0 at creation, so the hot page's filter is copied, but only once that page
        // has a firstId.
        if (persion==0){
            if(mHotQuestionFragment!=null && mHotQuestionFragment.firstId!=null) {
                firstId = mHotQuestionFragment.firstId;
                secondId = mHotQuestionFragment.secondId;
                firstName = mHotQuestionFragment.firstName;
                secondName = mHotQuestionFragment.secondName;
            }
        }else {
            firstId = mNewQuestionFragment.firstId;
            secondId = mNewQuestionFragment.secondId;
            firstName = mNewQuestionFragment.firstName;
            secondName = mNewQuestionFragment.secondName;
        }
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
                     // Reselecting a tab opens the category popup with type "1" and the current
                     // secondId as the preset choice.
                     ShowClassifyUtils showUtils=new ShowClassifyUtils ();
                     showUtils.seTypeForShow("1");
                     showUtils.showPopupWindow(getActivity() , tabLayout, new ShowClassifyIn() {
                         @Override
                         public void clickListener(String first, String second, String firstN, String secondN) {
                             // The chosen filter goes to the page of the reselected tab, which
                             // then reloads from the start. second must be a decimal integer
                             // string, or Integer.parseInt throws NumberFormatException. Only
                             // secondId is copied back here; the other three fields are refreshed
                             // from the page on the next tab selection.
                             if (tab.getPosition()==0){
                                 mHotQuestionFragment.firstId = first;
                                 mHotQuestionFragment.secondId = second;
                                 mHotQuestionFragment.firstName = firstN;
                                 mHotQuestionFragment.secondName = secondN;
                                 mHotQuestionFragment.searchQuestion(HttpLoadEnum.LOADFIRST,Integer.parseInt(second));
                             }else {
                                 mNewQuestionFragment.firstId = first;
                                 mNewQuestionFragment.secondId = second;
                                 mNewQuestionFragment.firstName = firstN;
                                 mNewQuestionFragment.secondName = secondN;
                                 mNewQuestionFragment.searchQuestion(HttpLoadEnum.LOADFIRST,Integer.parseInt(second));
                             }
                             secondId = second;
                         }
                     },secondId);
                 }
             });

      }

    /**
     * Builds a tab view from item_tab with the title at that position. Tab 0 starts styled as
     * selected, with the primary colour and a visible icon. Every other tab starts with the
     * secondary colour and a hidden icon, matching changeTabSelect and changeTabNormal.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab, null);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setText(titles.get(position));
        ImageView img_title = (ImageView) view.findViewById(R.id.img_title);
        img_title.setImageResource(R.mipmap.qanswersj);
        if (position==0){
            txt_title.setTextColor(getResources().getColor(R.color.message_tv_1));
           img_title.setImageResource(R.mipmap.qanswersj);
        }else {
            txt_title.setTextColor(getResources().getColor(R.color.message_tv_2));
            img_title.setImageResource(R.mipmap.qanswersj);
            img_title.setVisibility(View.INVISIBLE);
        }
       return view;
   }



    /**
     * Restyles the tab as selected, records its index in persion, copies that page's filter into
     * this fragment and moves the pager to it. For the hot page, the copy is skipped while its
     * firstId is null.
     */
    private void changeTabSelect(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        ImageView img_title = (ImageView) view.findViewById(R.id.img_title);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setTextColor(getResources().getColor(R.color.message_tv_1));
        img_title.setVisibility(View.VISIBLE);
        persion = tab.getPosition();
        if (persion==0){
            if(mHotQuestionFragment!=null && mHotQuestionFragment.firstId!=null) {
                firstId = mHotQuestionFragment.firstId;
                secondId = mHotQuestionFragment.secondId;
                firstName = mHotQuestionFragment.firstName;
                secondName = mHotQuestionFragment.secondName;
            }
        }else {
            firstId = mNewQuestionFragment.firstId;
            secondId = mNewQuestionFragment.secondId;
            firstName = mNewQuestionFragment.firstName;
            secondName = mNewQuestionFragment.secondName;
        }
        vp_question.setCurrentItem(tab.getPosition());
   }

    /**
     * Reverses the styling applied by changeTabSelect and leaves persion and the filter fields
     * untouched.
     */
    private void changeTabNormal(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        ImageView img_title = (ImageView) view.findViewById(R.id.img_title);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setTextColor(getResources().getColor(R.color.message_tv_2));
        img_title.setVisibility(View.INVISIBLE);
    }

}
