/*
 * Extends BaseResponse with three wrapped lists: friends, experts and chat groups. Friends and
 * experts share the nested UserList type, each holding its own UserInfo items, while groups use
 * ChatGroupList with GroupInfo items. Each wrapper stays null unless set, so callers check it
 * before calling getItems.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.GroupInfo;
import com.quaviza.android.doubang.model.UserInfo;
import java.util.List;

/**
 * The user's friends, experts and groups.
 */
public class FriendResponse extends BaseResponse {
    private UserList userList;
    /**
     * Same UserList type as userList but a separate object; filling one leaves the other
     * untouched.
     */
    private UserList expertList;
    private ChatGroupList chatGroupList;

    public UserList getUserList() {
        return userList;
    }

    public void setUserList(UserList userList) {
        this.userList = userList;
    }

    public UserList getExpertList() {
        return expertList;
    }

    public void setExpertList(UserList expertList) {
        this.expertList = expertList;
    }

    public ChatGroupList getChatGroupList() {
        return chatGroupList;
    }

    public void setChatGroupList(ChatGroupList chatGroupList) {
        this.chatGroupList = chatGroupList;
    }

    /**
     * One page of users.
     */
    public static class UserList {
        /**
         * Null if the wrapper was created without items.
         */
        private List<UserInfo> items;

        public List<UserInfo> getItems() {
            return items;
        }

        public void setItems(List<UserInfo> items) {
            this.items = items;
        }
    }

    /**
     * One page of groups.
     */
    public static class ChatGroupList {
        /**
         * Holds GroupInfo entries, unlike UserList, so the two wrappers cannot be swapped.
         */
        private List<GroupInfo> items;

        public List<GroupInfo> getItems() {
            return items;
        }

        public void setItems(List<GroupInfo> items) {
            this.items = items;
        }
    }
}
