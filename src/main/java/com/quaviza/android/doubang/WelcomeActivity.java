/*
 * Entry screen that either hands off to MainActivity or shows four introductory layouts in a
 * PageFrameLayout. The choice rests on SharedPreferencesProvider.isFirstSP.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.quaviza.android.doubang.dataprovider.SharedPreferencesProvider;
import com.quaviza.android.doubang.widget.PageFrameLayout;

/**
 * 欢迎页面
 */
public class WelcomeActivity extends ModaBaseActivity {
	private PageFrameLayout contentFrameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The translucent status flag is added before super.onCreate, so the window has it before
		// any content is set.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		super.onCreate(savedInstanceState);
		// The pages show at the first start only; entering from the last page records it.
		if (!new SharedPreferencesProvider(this).isFirstSP()) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_welcome);

		contentFrameLayout = (PageFrameLayout) findViewById(R.id.contentFrameLayout);
		contentFrameLayout.setUpViews(new int[]{R.layout.page_tab1,R.layout.page_tab2,R.layout.page_tab3,R.layout.page_tab4},0,0);
	}
}
