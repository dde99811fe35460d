// Stand-in for the JPush push SDK, a push service that can't be had here: no pushes arrive; it
// keeps only whether push was stopped or resumed.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean pushStopped;

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }
}
