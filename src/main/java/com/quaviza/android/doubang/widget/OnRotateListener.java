package com.quaviza.android.doubang.widget;

interface OnRotateListener {
    /**
     * when rotate.
     *
     * @param x x轴.
     * @param y y轴.
     * @param z z轴.
     */
    public void onRotate(float x, float y, float z);
}
