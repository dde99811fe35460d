// Stand-in for the FlowTagLayout tag library, which can't be had here: hears a click on a tag.
package com.hhl.library;

import android.view.View;

public interface OnTagClickListener {

    void onItemClick(FlowTagLayout parent, View view, int position);
}
