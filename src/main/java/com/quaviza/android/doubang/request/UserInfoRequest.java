/*
 * Holds a user id, search keywords and a friend id as strings. Which fields are set depends on the
 * call; the class checks none and unset fields stay null.
 */
package com.quaviza.android.doubang.request;

/**
 * Searches users, or adds or deletes a friend.
 */
public class UserInfoRequest {
    private String userId;
    /**
     * The keywords travel as one string; any splitting is left to the receiver.
     */
    private String keyWords;
    private String friendsId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getFriendsId() {
        return friendsId;
    }

    public void setFriendsId(String friendsId) {
        this.friendsId = friendsId;
    }
}
