package com.quaviza.android.doubang.model;

/**
 * The user's own profile as shown on the profile edit pages.
 */
public class MyMessagaEntnty {
}
