// Stand-in for the MPAndroidChart library, a chart renderer that can't be had here:
// the part every chart component shares. It keeps whether it is enabled; text size, colour
// and typeface only steer drawing, which the stand-in does not do, so they are taken and ignored.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextSize(float size) {
    }

    public void setTextColor(int color) {
    }

    public void setTypeface(Typeface typeface) {
    }
}
