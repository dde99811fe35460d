/*
 * Shows MassifEntity plots in a list, each row giving the crop area with a unit suffix, the area
 * name and the crop type.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.model.MassifEntity;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MassifEntity> userCropList;

    public AddressAdapter(Context context, List<MassifEntity> userCropList) {
        this.inflater = LayoutInflater.from(context);
        this.userCropList = userCropList;
    }

    @Override
    public int getCount() {
        return userCropList.size();
    }

    @Override
    public MassifEntity getItem(int i) {
        return userCropList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Each call inflates a fresh row and does not reuse the view passed in, so no holder or
        // tag is kept.
        view = inflater.inflate(R.layout.address_item, null);
        TextView cropArea = view.findViewById(R.id.cropArea);
        TextView areaName = view.findViewById(R.id.areaName);
        TextView cropType = view.findViewById(R.id.cropType);
        // The area value is concatenated with the unit text, so a null area shows as null followed
        // by the unit.
        cropArea.setText(userCropList.get(i).getCropArea() + "亩");
        areaName.setText(userCropList.get(i).getAreaName());
        cropType.setText(userCropList.get(i).getCropType());
        return view;
    }
}
