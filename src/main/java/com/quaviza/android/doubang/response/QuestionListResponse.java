package com.quaviza.android.doubang.response;

/**
 * A page of questions.
 */
public class QuestionListResponse {
}
