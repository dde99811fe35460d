// Stand-in for the Youku cloud player SDK, a video renderer that can't be had here: the error
// detail type a PlayerListener receives. The stand-in player never fails, so it makes none.
package com.youku.cloud.module;

public class PlayerErrorInfo {
}
