/*
 * Contract for components that hide, show, take an int type, and report visibility.
 */
package com.quaviza.android.doubang.utils.wheelview;

/**
 * 可以显示的接口（由自定义子类实现）
 *
 */
public interface CanShow {

    void hide();

    void show();

    void setType(int type);

    boolean isShow();
}
