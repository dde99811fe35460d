/*
 * Shows thumbnails of an existing exclusive-data entry in a four-column grid. The "oldUrlData"
 * extra holds a JSON array that Gson turns into ExclusiveEntity objects. The first thumbnail URL
 * of each data info in each entity is gathered into one flat list. UpdateAdapter then draws that
 * list in a RecyclerView.
 */
package com.quaviza.android.doubang;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaviza.android.doubang.adapter.UpdateAdapter;
import com.quaviza.android.doubang.model.ExclusiveEntity;
import com.quaviza.android.doubang.utils.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class UpdateBaseActivity extends ModaBaseActivity {
    private RecyclerView mRecycler;
    private Gson gson;
    private TextView mTv_type;
    /**
     * Filled once in onCreate and handed to the adapter as the same list object, so its order is
     * the grid order.
     */
    private List<String> pathList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTv_type= (TextView) findViewById(R.id.tv_type);
        gson=new Gson();
        // The extra must be a JSON array of ExclusiveEntity.
        List<ExclusiveEntity> retList=gson.fromJson(
                getIntent().getStringExtra("oldUrlData"),
                new TypeToken<List<ExclusiveEntity>>(){}.getType());
        // collect the first thumbnail of every picture in every entry
        for(int i=0;i<retList.size();i++){
            // Entries are walked in order, then their infos. Two entries with 2 and 3 infos give 5
            // paths, and the first two come from the first entry.
            for(int j=0;j<(retList.get(i).getExclusiveDataInfos().size());j++){
                pathList.add(retList.get(i).getExclusiveDataInfos().get(j).getFirstThumbnailUrl());
            }
        }
        setContentView(R.layout.activity_add_image);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        // The manager lays out four columns and scrolls vertically, without reversing.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(manager);
        UpdateAdapter adapter = new UpdateAdapter(this, pathList);
        mRecycler.setAdapter(adapter);

    }
}
