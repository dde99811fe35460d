package com.quaviza.android.doubang.server;

/**
 * Part of the stand-in for the app's backend: one area's paths (Login, question, ...). Each area
 * is one class, listed once in StandInServer.AREAS.
 */
public interface Api {

    /** Adds this area's paths with StandInServer.on. */
    void register(StandInServer server);
}
