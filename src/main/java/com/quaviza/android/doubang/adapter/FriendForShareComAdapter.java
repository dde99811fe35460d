package com.quaviza.android.doubang.adapter;

import android.content.Context;

import com.quaviza.android.doubang.model.UserInfo;

import java.util.List;

/**
 * The friends the user has invited (ShareFriendActivity): the same rows as the share's friends.
 */
public class FriendForShareComAdapter extends FriendForShareAdapter {

    public FriendForShareComAdapter(Context context, List<UserInfo> list) {
        super(context, list);
    }
}
