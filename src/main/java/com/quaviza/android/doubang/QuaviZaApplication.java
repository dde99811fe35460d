package com.quaviza.android.doubang;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.quaviza.android.doubang.dataprovider.SharedPreferencesProvider;
import com.quaviza.android.doubang.model.UserInfo;
import com.quaviza.android.doubang.response.VersionInfo;
import com.quaviza.android.doubang.widget.ProcessDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.DbManager;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the logged-in user (saved, and restored at the next start; the chat client
 * is logged in as that user's id), the local database settings, and the shop keywords that chat
 * text links to (ChatActivity loads them from the dictionary).
 */
public class QuaviZaApplication extends Application {

    private static final String USER_PREFS = "login_user";
    private static final String USER_KEY = "user";

    private static QuaviZaApplication instance;
    private static UserInfo userInfo;
    private static DbManager.DaoConfig daoConfig;

    /**
     * Keywords (dictionary entries) that chat messages turn into shop search links.
     */
    public static List<VersionInfo> mShopKeyList = new ArrayList<VersionInfo>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        // The news pages' banners load their images through Universal Image Loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        daoConfig = new DbManager.DaoConfig().setDbName("doubang.db").setDbVersion(1);
        String saved = getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).getString(USER_KEY, null);
        userInfo = saved == null ? null : new Gson().fromJson(saved, UserInfo.class);
        if (userInfo != null) {
            chatLogin(userInfo.getId());
        }
    }

    public static QuaviZaApplication getInstance() {
        return instance;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static boolean isLogin() {
        return userInfo != null;
    }

    public static DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }

    /**
     * Keeps the user as logged in, then closes the progress dialog and the login screen (each may
     * be null).
     */
    public static void loginIn(UserInfo info, Activity activity, ProcessDialog pd, Handler handler) {
        updateInfo(info);
        new SharedPreferencesProvider(instance).setUserIDSP(info.getId());
        chatLogin(info.getId());
        if (pd != null) {
            pd.dismiss();
        }
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Replaces the kept user with the given one (after a profile change).
     */
    public static void updateInfo(UserInfo info) {
        userInfo = info;
        instance.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(USER_KEY, new Gson().toJson(info)).apply();
    }

    public static void logout() {
        userInfo = null;
        instance.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE).edit().clear().apply();
        SharedPreferencesProvider provider = new SharedPreferencesProvider(instance);
        provider.removeUserIDSP(null);
        provider.setUserTOKEN("");
        EMClient.getInstance().logout(true, CHAT_CALLBACK);
    }

    /** Logs the chat client in; the chat account is the app user's id (its password too). */
    private static void chatLogin(String userId) {
        EMClient.getInstance().login(userId, userId, CHAT_CALLBACK);
    }

    /** Chat login and logout report only failures, to the log. */
    private static final EMCallBack CHAT_CALLBACK = new EMCallBack() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String error) {
            Log.e("QuaviZaApplication", "chat: " + code + " " + error);
        }

        @Override
        public void onProgress(int progress, String status) {
        }
    };
}
