/*
 * Four strings for one share: a title, a body text and two URLs. All are stored unchanged through
 * plain accessors, next to BaseResponse's fields.
 */
package com.quaviza.android.doubang.response;

/**
 * What an invitation shares.
 */
public class ShareResponse extends BaseResponse {
    private String title;
    private String context;
    /**
     * These are two separate addresses, one for the picture and one for the invite link. Neither
     * is checked for form when it is set.
     */
    private String inviteFriendPictureUrl;
    private String userInviteFriendUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getInviteFriendPictureUrl() {
        return inviteFriendPictureUrl;
    }

    public void setInviteFriendPictureUrl(String inviteFriendPictureUrl) {
        this.inviteFriendPictureUrl = inviteFriendPictureUrl;
    }

    public String getUserInviteFriendUrl() {
        return userInviteFriendUrl;
    }

    public void setUserInviteFriendUrl(String userInviteFriendUrl) {
        this.userInviteFriendUrl = userInviteFriendUrl;
    }
}
