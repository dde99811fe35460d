package com.quaviza.android.doubang.fragment;

import android.widget.BaseAdapter;

import com.quaviza.android.doubang.adapter.LabourAdapter;

/**
 * The labour offers (type "2") that the logged-in user posted, in the rows of the labour tab.
 */
public class LabourPostedFragment extends RecruitPostedFragment {

    @Override
    protected String getType() {
        return "2";
    }

    @Override
    protected BaseAdapter newAdapter() {
        return new LabourAdapter(getActivity(), mRecruitEntityList);
    }
}
