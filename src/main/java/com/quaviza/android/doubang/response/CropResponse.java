package com.quaviza.android.doubang.response;

/**
 * Reply with the crops and farm inputs.
 */
public class CropResponse extends BaseResponse {
}
