/*
 * Lists PesticideDetail results in pesticdes_item rows. The registration number is shown as it is,
 * while the product name, active ingredient content, certificate expiry and manufacturer each
 * follow a fixed Chinese label. The list is kept by reference and never changed here, so the
 * caller changes it and notifies the adapter.
 */
package com.quaviza.android.doubang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaviza.android.doubang.R;
import com.quaviza.android.doubang.response.PesticideDetail;

import java.util.List;

public class SearchPesticidesAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PesticideDetail> dataList;


	public SearchPesticidesAdapter(Context context, List<PesticideDetail> dataList) {
		inflater = LayoutInflater.from(context);
		this.dataList = dataList;
	}
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public PesticideDetail getItem(int i) {
		return dataList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (view == null) {
			// Inflated with no parent and without a holder, so the five views are looked up again
			// on every bind, including for recycled rows.
			view = inflater.inflate(R.layout.pesticdes_item, null);
		}
		TextView registrationNumber = (TextView) view.findViewById(R.id.registrationNumber);
		TextView productName = (TextView) view.findViewById(R.id.productName);
		TextView activeIngredient = (TextView) view.findViewById(R.id.activeIngredient);
		TextView expireTime = (TextView) view.findViewById(R.id.expireTime);
		TextView manufactor = (TextView) view.findViewById(R.id.manufactor);
		// Every field is set on each bind, so a recycled row keeps none of its previous item's
		// text.
		registrationNumber.setText(dataList.get(i).getRegistrationNumber());
		productName.setText("产品名称："+dataList.get(i).getProductName());
		activeIngredient.setText("有效成分含量："+dataList.get(i).getActiveIngredient());
		expireTime.setText("证件到期时间："+dataList.get(i).getExpireTime());
		manufactor.setText("生产厂家："+dataList.get(i).getManufactor());
        return view;
	}
}
