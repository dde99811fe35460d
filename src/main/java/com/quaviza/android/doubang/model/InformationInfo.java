package com.quaviza.android.doubang.model;

/**
 * 描述：个人信息的实体类
 */

public class InformationInfo {

}
