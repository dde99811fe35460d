/*
 * A request bean with only the inviting user's id, held as a string.
 */
package com.quaviza.android.doubang.request;

public class InvitationShareReqest {
    private String inviteUserId;

    public String getInviteUserId() {
        return inviteUserId;
    }

    public void setInviteUserId(String inviteUserId) {
        this.inviteUserId = inviteUserId;
    }
}
