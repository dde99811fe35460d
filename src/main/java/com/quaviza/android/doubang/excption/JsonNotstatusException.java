/*
 * Checked exception that only passes its message string up to Exception.
 */
package com.quaviza.android.doubang.excption;

public class JsonNotstatusException extends Exception {
    public JsonNotstatusException(String meg){
        super(meg);//把异常信息传递给父类Exception
    }
}
