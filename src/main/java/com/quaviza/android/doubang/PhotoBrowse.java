/*
 * Shows a swipeable full-screen gallery of image paths passed in by the launching Intent. init
 * decodes the "SHOW_PIC" JSON into cricleList, sets the pager's Adapter, jumps to "LOCATION" and
 * keeps the "n/total" counter in step through a page listener. Adapter reads cricleList for its
 * count and for each page, and Glide loads each image into a zoom-enabled PhotoView. getHttpBitmap
 * and savePicture are standalone helpers for fetching a remote bitmap and writing one to storage.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.quaviza.android.doubang.adapter.HackyViewPager;
import com.quaviza.android.doubang.widget.PhotoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class PhotoBrowse extends BaseActivity{
    private HackyViewPager view_page_photo;
    private TextView photoNum;
    /**
     * Filled once in init; the adapter, the counter and onPageSelected all read it, so it must be
     * set before setAdapter runs.
     */
    private List<String> cricleList;

    @Override
    public int getLayout() {
        return R.layout.photo_look;
    }

    @Override
    public void init() {
        view_page_photo= (HackyViewPager) findViewById(R.id.view_page_photo);
        photoNum= (TextView) findViewById(R.id.photo_location);


        Intent intent=getIntent();
        String listStr=intent.getStringExtra("SHOW_PIC");
        // LOCATION arrives as a string, not an int extra; a missing or non-numeric value throws
        // here and stops init.
        int location= Integer.valueOf(intent.getStringExtra("LOCATION"));
        // Uses the inherited gson to turn the JSON array string into a List<String> of image paths
        // or URLs.
        cricleList=gson.fromJson(listStr, new TypeToken<List<String>>(){}.getType());

        view_page_photo.setAdapter(new Adapter());
        view_page_photo.setCurrentItem(location);
        // The counter is 1-based: for location 0 in a 3-item list it shows "1/3".
        photoNum.setText(location+1+"/"+cricleList.size());
        view_page_photo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the counter in step with swipes, using the same 1-based "i+1/size" format
                // as the first display.
                photoNum.setText(i+1+"/"+cricleList.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return cricleList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the inflated page view itself as the key object, so a
            // reference comparison is enough to match them.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view=LayoutInflater.from(PhotoBrowse.this).inflate(R.layout.photo_img, null);
            PhotoView photo=(PhotoView) view.findViewById(R.id.voucherDetailedImg);
            // Turns on the PhotoView's own zoom handling before the image is loaded.
            photo.enable();
            photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Log.e("photoPath", cricleList.get(position));
            // Glide shows the loading image while fetching and the fallback image if the load
            // fails.
            Glide.with(PhotoBrowse.this)
                    .load(cricleList.get(position)).placeholder(R.mipmap.loading)
                    .error(R.mipmap.vidodt)
                    .into(photo);
            container.addView(view);

            photo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                 // Returning false leaves the long press unconsumed, so it has no effect of its
                 // own.
                 return false;
                }
            });

            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single tap on any photo closes the browser.
                    finish();
                }
            });


            return view;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view=(View) object;
            // Removes the same view that instantiateItem added, which is the object the pager
            // hands back.
            container.removeView(view);
        }
    }

    /**
     * Blocking read of the whole URL stream; on a malformed URL or I/O failure it prints the error
     * and returns null, so callers must check for null.
     */
    public Bitmap getHttpBitmap(String url){
        URL webUrl;
        Bitmap bitmap = null;
        try {
            webUrl = new URL(url);
            InputStream inputStream = webUrl.openStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a full-quality JPEG named imageName+".jpg" under a fixed storage path;
     * bitmap must be non-null, and file errors are only printed.
     */
    public void savePicture(Bitmap bitmap, String imageName) {
        String fileName;
        File file;
        fileName = "/mnt/sdcard/"+ imageName +".jpg";
        file = new File(fileName);

        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                // Closing in finally releases the file even when compress or flush fails.
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
