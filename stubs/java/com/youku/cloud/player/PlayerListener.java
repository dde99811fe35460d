// Stand-in for the Youku cloud player SDK, a video renderer that can't be had here: the player's
// callbacks, each doing nothing unless overridden.
package com.youku.cloud.player;

import com.youku.cloud.module.PlayerErrorInfo;

public abstract class PlayerListener {

    public void onError(int errorCode, PlayerErrorInfo errorInfo) {
    }

    public void onComplete() {
    }

    public void OnCurrentPositionChanged(int milliSeconds) {
    }

    public void onVideoNeedPassword(int errorCode) {
    }

    public void onVideoSizeChanged(int width, int height) {
    }
}
