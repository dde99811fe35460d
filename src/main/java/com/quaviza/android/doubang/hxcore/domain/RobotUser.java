/*
 * An EaseUser whose username is lower-cased before the superclass receives it, so a null name
 * throws here.
 */
package com.quaviza.android.doubang.hxcore.domain;

import com.hyphenate.easeui.domain.EaseUser;

/**
 * Robot user bean class
 */
public class RobotUser extends EaseUser {

    public RobotUser(String username) {
        super(username.toLowerCase());
    }


}
