// Stand-in for the MPAndroidChart library, a chart renderer that can't be had here:
// the easing curves a chart animation can name. The stand-in chart does not animate.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInCubic
    }
}
