package com.quaviza.android.doubang.request;

/**
 * 问答Model
 */
public class QuestionReplyRequest {

}
