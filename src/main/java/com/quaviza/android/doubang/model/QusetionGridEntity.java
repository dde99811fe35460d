package com.quaviza.android.doubang.model;

/**
 * A crop or farm input offered in the field picker.
 */
public class QusetionGridEntity {
}
