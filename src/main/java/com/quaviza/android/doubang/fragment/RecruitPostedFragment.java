/*
 * Loads the logged-in user's posted entries of one type from the server and shows them in a list
 * inside a MultiStateView that moves through loading, content, empty and error states. Subclasses
 * pick the type by overriding getType and the row layout by overriding newAdapter. Either adapter
 * binds mRecruitEntityList, which the response refills in place. The request is sent each time the
 * view is created.
 */
package com.quaviza.android.doubang.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.quaviza.android.doubang.QuaviZaApplication;
import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.adapter.RecruitAdapter;
import com.quaviza.android.doubang.http.BaseCallBack;
import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.model.RecruitEntity;
import com.quaviza.android.doubang.request.RecruitRequest;
import com.quaviza.android.doubang.response.RecruitResponse;
import com.quaviza.android.doubang.widget.MultiStateView;

import java.util.ArrayList;
import java.util.List;

/**
 * The recruit entries (type "1") that the logged-in user posted, in the rows of the recruit tab.
 */
public class RecruitPostedFragment extends Fragment {

    /**
     * Protected so that a subclass adapter built in newAdapter binds the same list that onResponse
     * clears and refills.
     */
    protected List<RecruitEntity> mRecruitEntityList = new ArrayList<RecruitEntity>();
    private MultiStateView mMultiStateView;
    private BaseAdapter mAdapter;
    private Gson gson = new Gson();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_posted, container, false);
        mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
        // Called from onCreateView, when the fragment is attached and the list field is already
        // set, so an override can use both getActivity() and mRecruitEntityList.
        mAdapter = newAdapter();
        ((ListView) view.findViewById(R.id.lv_posted)).setAdapter(mAdapter);
        getPostedList();
        return view;
    }

    protected String getType() {
        return "1";
    }

    protected BaseAdapter newAdapter() {
        return new RecruitAdapter(getActivity(), mRecruitEntityList);
    }

    private void getPostedList() {
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        RecruitRequest request = new RecruitRequest();
        request.setType(getType());
        // Requires a logged-in user, because getUserInfo() returns null when no one is logged in.
        request.setUserId(QuaviZaApplication.getUserInfo().getId());
        // A single request for page 1 with at most 100 entries; no further pages are requested.
        request.setNumPerPage(100);
        request.setPageNum(1);
        new HttpUtils().postForBody("https://api.example/labor/findLaborInfo", gson.toJson(request), new BaseCallBack() {
            @Override
            public void onResponse(String result) {
                RecruitResponse response = gson.fromJson(result, RecruitResponse.class);
                // Cleared and refilled rather than replaced, so the adapter's reference stays
                // valid. An empty result leads to the EMPTY state below.
                mRecruitEntityList.clear();
                mRecruitEntityList.addAll(response.getLaborInfoList().getItems());
                mAdapter.notifyDataSetChanged();
                mMultiStateView.setViewState(mRecruitEntityList.isEmpty()
                        ? MultiStateView.ViewState.EMPTY : MultiStateView.ViewState.CONTENT);
            }

            @Override
            public void onFail(String result) {
                // On failure the list keeps whatever entries it had, but the error state is shown
                // over it.
                mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
            }
        });
    }
}
