package com.quaviza.android.doubang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Menu with three entries. The first two both open LocationActivity and the third opens
 * WeatherActivity. Each tap starts a new activity and leaves this one on the back stack.
 */
public class textActivity extends ModaBaseActivity {
    TextView Tv_hw;
    TextView tv_lb;
    TextView tv_wy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_main);
        Tv_hw=(TextView)findViewById(R.id.tv_hw);
        tv_lb=(TextView)findViewById(R.id.tv_lb);
        tv_wy=(TextView)findViewById(R.id.tv_wy);
        Tv_hw.setOnClickListener(new View.OnClickListener() {//货物轨迹监控
            @Override
            public void onClick(View v) {
                Intent i=new Intent(textActivity.this, LocationActivity.class);
                startActivity(i);

            }
        });
        tv_lb.setOnClickListener(new View.OnClickListener() {//列表
            @Override
            public void onClick(View v) {
                Intent  i=new Intent(textActivity.this,LocationActivity.class);
                startActivity(i);
            }
        });
        tv_wy.setOnClickListener(new View.OnClickListener() {//天气
            @Override
            public void onClick(View v) {
                Intent i=new Intent(textActivity.this,WeatherActivity.class);
                startActivity(i);
            }
        });
    }

}
