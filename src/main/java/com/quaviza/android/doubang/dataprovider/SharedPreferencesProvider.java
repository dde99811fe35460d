/*
 * Wraps SPUtils with typed getters and setters for app-wide values, each kept under a fixed key:
 * user ID, token, location, first-launch flag, message flag and the app, shop and city version
 * numbers. Every getter supplies a default and casts the SPUtils result to its own type, so each
 * key must be written only through its matching setter.
 */
package com.quaviza.android.doubang.dataprovider;

import android.content.Context;

import com.quaviza.android.doubang.utils.SPUtils;

public class SharedPreferencesProvider {

    private Context mContext;

    public SharedPreferencesProvider(Context context) {
        mContext = context;
    }

    /**
     * 存储键名
     */
    private final String LOCATION = "Location";
    /**
     * These strings are the stored key names; renaming one makes values saved under the old name
     * unreadable through this class.
     */
    private final String USERID = "userID";
    private final String ISFIRST = "isFirst";
    private final String HAVEMESSAGE = "haveMessage";
    private final String CITYLISTVERSION = "cityVersion";
    private final String TOKEN = "token";
    private final String SHOPKEYVERSION="shopVersion";
    private final String APPVERSION="appVersion";

    /**
     * 获取APP版本
     */
    public int getAppVersion() {
        // The value is cast to int, so a value of another type stored under this key would throw
        // ClassCastException here. Returns 0 when nothing has been stored.
        return (int) SPUtils.get(mContext, APPVERSION, 0);
    }

    /**
     * 设置APP版本
     *
     * @param version
     */
    public void setAppVersion(int version) {
        SPUtils.put(mContext, APPVERSION, version);
    }


    /**
     * 获取商家版本
     */
    public int getShopVersion() {
        return (int) SPUtils.get(mContext, SHOPKEYVERSION, 0);
    }

    /**
     * 设置商家版本
     *
     * @param version
     */
    public void setShopVersion(int version) {
        SPUtils.put(mContext, SHOPKEYVERSION, version);
    }


    /**
     * 获取用户归属地
     */
    public String getLocationSP() {
        // Empty string when no location has been saved.
        return (String) SPUtils.get(mContext, LOCATION, "");
    }

    /**
     * 设置用户归属地
     *
     * @param location
     */
    public void setLocationSP(String location) {
        SPUtils.put(mContext, LOCATION, location);
    }

    /**
     * 获取城市版本
     */
    public int getCityVersion() {
        // 0 until setCityVersion has been called.
        return (int) SPUtils.get(mContext, CITYLISTVERSION, 0);
    }

    /**
     * 设置城市版本
     *
     * @param version
     */
    public void setCityVersion(int version) {
        SPUtils.put(mContext, CITYLISTVERSION, version);
    }


    /**
     * 获取用户TOKEN
     */
    public String getUserTOKEN() {
        return (String) SPUtils.get(mContext, TOKEN, "");
    }

    /**
     * 设置用户TOKEN
     *
     * @param token
     */
    public void setUserTOKEN(String token) {
        SPUtils.put(mContext, TOKEN, token);
    }


    /**
     * 获取用户唯一标识
     */
    public String getUserIDSP() {
        return (String) SPUtils.get(mContext, USERID, "");
    }

    /**
     * 设置用户唯一标识
     *
     * @param id
     */
    public void setUserIDSP(String id) {
        SPUtils.put(mContext, USERID, id);
    }

    /**
     * 清除用户唯一标识
     *
     * @param id 未使用
     */
    public void removeUserIDSP(String id) {
        // Removes the entry, so getUserIDSP then returns its empty default.
        SPUtils.remove(mContext, USERID);
    }

    /**
     * 设置是否第一次点开程序
     *
     * @param isFirst
     */
    public void setIsFirstSP(boolean isFirst) {
        SPUtils.put(mContext, ISFIRST, isFirst);
    }

    /**
     * 获取是否第一次点开程序
     */
    public boolean isFirstSP() {
        // Defaults to true, so a launch with nothing stored counts as the first until
        // setIsFirstSP(false) is called.
        return (boolean) SPUtils.get(mContext, ISFIRST, true);
    }


    /**
     * 设置是否有系统消息
     *
     * @param isHave
     */
    public void setHaveMessageSP(boolean isHave) {
        SPUtils.put(mContext, HAVEMESSAGE, isHave);
    }

    /**
     * 获取是否有系统消息
     */
    public boolean haveMessageSP() {
        // False when no flag has been stored.
        return (boolean) SPUtils.get(mContext, HAVEMESSAGE, false);
    }


}
