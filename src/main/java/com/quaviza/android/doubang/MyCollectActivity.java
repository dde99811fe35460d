/*
 * Menu of the user's collections: onCreate sends the back button and the three collection rows to
 * this activity's onClick, which starts the list screen for questions, news or knowledge.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 我的收藏: one entry for each of the user's collections, opening the collected questions, news
 * and knowledge.
 */
public class MyCollectActivity extends ModaBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.rl_collect_question).setOnClickListener(this);
        findViewById(R.id.rl_collect_news).setOnClickListener(this);
        findViewById(R.id.rl_collect_knowledge).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Of the four views registered in onCreate, only the back button reaches the default
        // branch. A view registered later without its own case would close the screen instead of
        // opening anything.
        switch (v.getId()) {
            case R.id.rl_collect_question:
                startActivity(new Intent(this, MyInvitationActivity.class));
                break;
            case R.id.rl_collect_news:
                startActivity(new Intent(this, MyInformationActivity.class));
                break;
            case R.id.rl_collect_knowledge:
                startActivity(new Intent(this, CollectKnowledgeActivity.class));
                break;
            default:
                finish();
                break;
        }
    }
}
