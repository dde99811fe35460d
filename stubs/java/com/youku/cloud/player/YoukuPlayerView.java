// Stand-in for the Youku cloud player SDK, a video renderer that can't be had here: a plain view
// that plays nothing and never goes full screen. It shows the video id it was asked to play as its
// content description; the activity, definition, back button setting and listener have nothing to
// steer or hear from, so they are taken and dropped.
package com.youku.cloud.player;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class YoukuPlayerView extends View {

    public YoukuPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachActivity(Activity activity) {
    }

    public void setPreferVideoDefinition(VideoDefinition definition) {
    }

    public void setShowBackBtn(boolean show) {
    }

    public void setPlayerListener(PlayerListener listener) {
    }

    public void playYoukuVideo(String vid) {
        setContentDescription(vid);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public boolean isFullScreen() {
        return false;
    }

    public void goSmallScreen() {
    }
}
