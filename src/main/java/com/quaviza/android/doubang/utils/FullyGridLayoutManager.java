package com.quaviza.android.doubang.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A vertical GridLayoutManager whose RecyclerView, unless given an exact height, measures to the
 * height of all its rows, so it can sit inside a scrolling parent.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    /**
     * onMeasure measures cells by adapter position; a predictive pre-layout pass would hand it
     * positions from before a pending removal.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = getPaddingTop() + getPaddingBottom();
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / getSpanCount();
        // One cell per row gives the row's height.
        for (int i = 0; i < state.getItemCount(); i += getSpanCount()) {
            View cell = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) cell.getLayoutParams();
            cell.measure(View.MeasureSpec.makeMeasureSpec(cellWidth - lp.leftMargin - lp.rightMargin, View.MeasureSpec.EXACTLY),
                    ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, lp.height));
            height += cell.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            recycler.recycleView(cell);
        }
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            height = View.MeasureSpec.getSize(heightSpec);
        }
        setMeasuredDimension(width, height);
    }
}
