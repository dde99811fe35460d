/*
 * A comment request bean holding a user id and content, both private strings.
 */
package com.quaviza.android.doubang.request;

/** 
 * 描述：评论
 */
public class ReplyRequest {
    private String userId;
    private String content;
}
