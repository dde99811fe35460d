package com.quaviza.android.doubang.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quaviza.android.doubang.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Loads images from URLs into ImageViews: pictures as they are, head images of users and groups
 * round. A missing URL shows the failure image.
 */
public class XutilsGetUtils {
    private static final ImageOptions IMAGE = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.loading).setFailureDrawableId(R.mipmap.vidodt).build();
    private static final ImageOptions HEAD = new ImageOptions.Builder().setCircular(true)
            .setLoadingDrawableId(R.mipmap.default_head).setFailureDrawableId(R.mipmap.default_head).build();
    private static final ImageOptions GROUP = new ImageOptions.Builder().setCircular(true)
            .setLoadingDrawableId(R.mipmap.default_group).setFailureDrawableId(R.mipmap.default_group).build();

    /** A picture, e.g. a thumbnail. */
    public static void display(ImageView imageView, String url) {
        bind(imageView, url, IMAGE, R.mipmap.vidodt);
    }

    /** A user's head image. */
    public static void display(Context context, String url, ImageView imageView) {
        bind(imageView, url, HEAD, R.mipmap.default_head);
    }

    /** A group's head image. */
    public static void displayGroup(Context context, String url, ImageView imageView) {
        bind(imageView, url, GROUP, R.mipmap.default_group);
    }

    /** A picture loaded through Glide. */
    public static void displayForGlide(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.mipmap.vidodt);
            return;
        }
        Glide.with(context).load(url).placeholder(R.mipmap.loading).error(R.mipmap.vidodt).into(imageView);
    }

    private static void bind(ImageView imageView, String url, ImageOptions options, int failure) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(failure);
            return;
        }
        x.image().bind(imageView, url, options);
    }
}
