package com.quaviza.android.doubang;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.quaviza.android.doubang.fragment.FriendFragment;
import com.quaviza.android.doubang.fragment.HomeFragment;
import com.quaviza.android.doubang.fragment.KnowledgeFragment;
import com.quaviza.android.doubang.fragment.QuestionFragment;
import com.quaviza.android.doubang.fragment.ServiceFragment;
import com.quaviza.android.doubang.model.Action;
import com.quaviza.android.doubang.utils.BaseDataUtils;

import de.greenrobot.event.EventBus;

/**
 * The main screen: a bottom bar of five tabs (home, service, questions, friends, knowledge), each
 * showing its fragment.
 */
public class MainActivity extends ModaBaseActivity implements View.OnClickListener {

    public static final int TAB_HOME = 0;
    public static final int TAB_SERVICE = 1;
    public static final int TAB_QUESTION = 2;
    public static final int TAB_FRIEND = 3;
    public static final int TAB_KNOWLEDGE = 4;

    /**
     * Set before starting this screen to open it on the friends tab.
     */
    public static boolean isUser = false;

    public TabBar tb = new TabBar();
    public TextView[] bars;
    private Fragment[] fragments = new Fragment[5];
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bars = new TextView[]{(TextView) findViewById(R.id.tv_tab_home), (TextView) findViewById(R.id.tv_tab_service),
                (TextView) findViewById(R.id.tv_tab_question), (TextView) findViewById(R.id.tv_tab_friend),
                (TextView) findViewById(R.id.tv_tab_knowledge)};
        for (TextView bar : bars) {
            bar.setOnClickListener(this);
        }
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        onSelect(TAB_HOME);
        tb.select(TAB_HOME, bars);
        new BaseDataUtils().getClassifyData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * An expert picked in ExpertListActivity (opened from the question and service tabs) is asked,
     * with the type, id and name extras his home page's 提问 gives (not its field extras).
     */
    public void onEventMainThread(Action msg) {
        if (msg.getAction().equals("add_expert_action")) {
            String[] expert = msg.getMessage().split(",");
            Intent intent = new Intent(this, QuestionUploadingActivity.class);
            intent.putExtra("type", "expert");
            intent.putExtra("id", expert[0]);
            intent.putExtra("name", expert[1]);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isUser) {
            isUser = false;
            onSelect(TAB_FRIEND);
            tb.select(TAB_FRIEND, bars);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < bars.length; i++) {
            if (bars[i] == v) {
                onSelect(i);
                tb.select(i, bars);
            }
        }
    }

    /**
     * Shows the fragment of the tab at index, creating it the first time.
     */
    public void onSelect(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            if (fragments[index] != null) {
                ft.add(R.id.fl_content, fragments[index], "tab" + index);
            }
        } else {
            ft.show(fragments[index]);
        }
        ft.commitNowAllowingStateLoss();
        current = index;
    }

    /**
     * The question tab's fragment (null until that tab was first shown); its lists hide its add
     * panel while they scroll.
     */
    public QuestionFragment getmQuestionFragment() {
        return (QuestionFragment) fragments[TAB_QUESTION];
    }

    private Fragment newTab(int index) {
        switch (index) {
            case TAB_HOME:
                return new HomeFragment();
            case TAB_SERVICE:
                return new ServiceFragment();
            case TAB_QUESTION:
                return new QuestionFragment();
            case TAB_FRIEND:
                return new FriendFragment();
            case TAB_KNOWLEDGE:
                return new KnowledgeFragment();
            default:
                return null;
        }
    }

    /**
     * Marks one bar of the bottom bar as selected.
     */
    public static class TabBar {
        public void select(int index, TextView[] bars) {
            for (int i = 0; i < bars.length; i++) {
                bars[i].setSelected(i == index);
            }
        }
    }
}
