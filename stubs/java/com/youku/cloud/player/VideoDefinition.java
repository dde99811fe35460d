// Stand-in for the Youku cloud player SDK, a video renderer that can't be had here: the
// definitions a player can prefer.
package com.youku.cloud.player;

public enum VideoDefinition {
    VIDEO_HD
}
