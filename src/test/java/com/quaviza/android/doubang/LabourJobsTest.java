package com.quaviza.android.doubang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LabourJobsTest {

    @Test
    public void photoBrowsePagesThroughThePicturesAndClosesOnATap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoBrowse.class);
        intent.putExtra("SHOW_PIC", "[\"/sdcard/a.jpg\",\"/sdcard/b.jpg\",\"/sdcard/c.jpg\"]");
        intent.putExtra("LOCATION", "1");
        PhotoBrowse browse = Robolectric.buildActivity(PhotoBrowse.class, intent).setup().get();
        TextView counter = (TextView) browse.findViewById(R.id.photo_location);
        ViewPager pager = (ViewPager) browse.findViewById(R.id.view_page_photo);
        assertEquals("2/3", counter.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());

        ViewGroup page = (ViewGroup) pager.getChildAt(pager.getChildCount() - 1);
        page.findViewById(R.id.voucherDetailedImg).performClick();
        assertTrue(browse.isFinishing());
    }

    @Test
    public void phoneConsultOpensAndGoesBack() {
        PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class).setup().get();
        phone.findViewById(R.id.ll_back).performClick();
        assertTrue(phone.isFinishing());
    }
}
