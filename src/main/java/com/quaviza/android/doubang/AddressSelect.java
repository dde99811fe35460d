/*
 * One level of a region hierarchy, read from a local SQLite city database by the parentId passed
 * in the intent. The rows are listed with the caller's name in the title, and tapping one returns
 * its name and parentId to the caller with result code 2 and closes the screen.
 */
package com.quaviza.android.doubang;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviza.android.doubang.adapter.AddressSelectAdapter;
import com.quaviza.android.doubang.model.City;
import com.quaviza.android.doubang.utils.CityDbUtils;

import java.util.List;

/**
 * Description : 地址选择器
 */

public class AddressSelect extends BaseActivity {
    private TextView titleName;
    private ListView select_address_list;
    private AddressSelectAdapter myAdapter;
    private List<City> cityList;
    private String name = "";
    private String parentId = "";
    private LinearLayout ll_back;

    @Override
    public int getLayout() {
        return R.layout.activity_select_address;
    }

    @Override
    public void init() {
        // Both extras are expected. A missing parentId leaves null, so parentId.equals below
        // throws.
        name = getIntent().getStringExtra("name");
        parentId = getIntent().getStringExtra("parentId");
        titleName = ((TextView) findViewById(R.id.titleName));
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        select_address_list = (ListView) findViewById(R.id.select_address_list);
        CityDbUtils cityDb = new CityDbUtils(this);
        SQLiteDatabase sqlite = cityDb.DBManager("com.quaviza.android.doubang");
        // Selects the id, name and parentId columns of every row whose parentId equals the one
        // passed in.
        cityList = cityDb.query(sqlite, new String[]{"id", "name", "parentId"}, "parentId=?", new String[]{parentId});
        // At the top level ("0") a 全国 entry with id "0" is put first. Adapter positions still
        // match cityList because the same list is handed to the adapter.
        if (parentId.equals("0")){
            cityList.add(0, new City("0","全国","0"));
        }
        myAdapter = new AddressSelectAdapter(AddressSelect.this, cityList);
        select_address_list.setAdapter(myAdapter);
        titleName.setText("当前"+name);
        inListener();
    }

    public void inListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        select_address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("name", cityList.get(position).getName());
                // The returned value is the picked row's parentId, not its own id.
                intent.putExtra("parentId", cityList.get(position).getParentId());
                // Result code 2 carries the picked name and parentId back to the caller.
                setResult(2, intent);
                finish();
            }
        });
    }
}
