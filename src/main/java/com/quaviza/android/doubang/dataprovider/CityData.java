package com.quaviza.android.doubang.dataprovider;

import com.quaviza.android.doubang.model.CityItem1;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities the city picker offers: the prefecture-level cities of Heilongjiang, each with its
 * pinyin (full name, matched by the search box) and its Chinese name.
 */
public class CityData {
    private static final String[][] CITIES = {
            {"HAERBIN", "哈尔滨"}, {"QIQIHAER", "齐齐哈尔"}, {"MUDANJIANG", "牡丹江"}, {"JIAMUSI", "佳木斯"},
            {"DAQING", "大庆"}, {"SUIHUA", "绥化"}, {"HEIHE", "黑河"}, {"YICHUN", "伊春"}, {"DAXINGANLING", "大兴安岭"},
            {"QITAIHE", "七台河"}, {"JIXI", "鸡西"}, {"HEGANG", "鹤岗"}, {"SHUANGYASHAN", "双鸭山"}};

    /**
     * A new list of the cities, in the picker's order.
     */
    public static List<CityItem1> getSampleContactList() {
        List<CityItem1> list = new ArrayList<CityItem1>();
        for (String[] city : CITIES) {
            CityItem1 item = new CityItem1();
            item.setFullName(city[0]);
            item.setNickName(city[1]);
            list.add(item);
        }
        return list;
    }
}
