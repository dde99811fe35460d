package com.quaviza.android.doubang.model;

/**
 * 描述：我收藏的问答实体类
 */

public class MyCollectQuestionEntity {

}
