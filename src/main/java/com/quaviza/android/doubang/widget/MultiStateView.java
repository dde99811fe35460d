package com.quaviza.android.doubang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quaviza.android.doubang.R;

/**
 * Shows either its content (the children given in the layout) or one of its own loading, empty
 * and error views. It starts on the content.
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState {
        CONTENT, LOADING, EMPTY, ERROR
    }

    private View loadingView;
    private View emptyView;
    private View errorView;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        loadingView = inflater.inflate(R.layout.msv_loading, this, false);
        emptyView = inflater.inflate(R.layout.msv_empty, this, false);
        errorView = inflater.inflate(R.layout.msv_error, this, false);
        addView(loadingView);
        addView(emptyView);
        addView(errorView);
        setViewState(ViewState.CONTENT);
    }

    /**
     * The view shown for the given state; null for CONTENT, which is the layout's own children.
     */
    public View getView(ViewState state) {
        switch (state) {
            case LOADING:
                return loadingView;
            case EMPTY:
                return emptyView;
            case ERROR:
                return errorView;
            default:
                return null;
        }
    }

    public void setViewState(ViewState state) {
        View shown = getView(state);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean stateView = child == loadingView || child == emptyView || child == errorView;
            boolean visible = shown == null ? !stateView : child == shown;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
