package com.quaviza.android.doubang;

import android.os.Bundle;

import com.quaviza.android.doubang.fragment.KnowledgeFragment;

/**
 * The knowledge screens (public and my knowledge repository) on their own, as the service tab's
 * knowledge entry opens them; KnowledgeFragment's back button closes this screen.
 */
public class KnowledgeActivity extends ModaBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_knowledge, new KnowledgeFragment()).commit();
        }
    }
}
