/*
 * Extends BaseResponse with one group's details and a flat list of its member UserInfo entries.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.GroupInfo;
import com.quaviza.android.doubang.model.UserInfo;
import java.util.List;

/**
 * A group and its members.
 */
public class GroupDetailResponse extends BaseResponse {
    private GroupInfo chatGroupDetails;
    /**
     * A direct List, not the items wrapper FriendResponse uses, so members are read without an
     * extra getItems step.
     */
    private List<UserInfo> userList;

    public GroupInfo getChatGroupDetails() {
        return chatGroupDetails;
    }

    public void setChatGroupDetails(GroupInfo chatGroupDetails) {
        this.chatGroupDetails = chatGroupDetails;
    }

    public List<UserInfo> getUserList() {
        return userList;
    }

    public void setUserList(List<UserInfo> userList) {
        this.userList = userList;
    }
}
