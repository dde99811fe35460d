package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.UserInfo;
import java.util.List;

/**
 * A page of the friends that can be added to a group.
 */
public class GroupAddListResponse {
    private UserList userList;

    public UserList getUserList() {
        return userList;
    }

    public void setUserList(UserList userList) {
        this.userList = userList;
    }

    /**
     * One page of users.
     */
    public static class UserList {
        private List<UserInfo> items;

        public List<UserInfo> getItems() {
            return items;
        }

        public void setItems(List<UserInfo> items) {
            this.items = items;
        }
    }
}
