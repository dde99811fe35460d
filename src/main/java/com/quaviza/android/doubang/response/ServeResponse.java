/*
 * Holds a service listing: a top-level list of BannerEntity items plus a nested MapList that
 * carries its own banner list and a list of ServeEntity rows.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.BannerEntity;
import com.quaviza.android.doubang.model.ServeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 农资服务
 */

public class ServeResponse extends BaseResponse {
    /**
     * A banner list kept at the top level, separate from the banner list inside MapList; the two
     * fields are not linked, so a caller must pick which one to read.
     */
    private ArrayList<BannerEntity> aList;
    private MapList mapList;

    public ArrayList<BannerEntity> getaList() {
        return aList;
    }

    public void setaList(ArrayList<BannerEntity> aList) {
        this.aList = aList;
    }

    public MapList getMapList() {
        return mapList;
    }

    public void setMapList(MapList mapList) {
        this.mapList = mapList;
    }

    public class MapList {
        private ArrayList<BannerEntity> banner;
        private List<ServeEntity> list;

        public ArrayList<BannerEntity> getBanner() {
            return banner;
        }

        public void setBanner(ArrayList<BannerEntity> banner) {
            this.banner = banner;
        }

        public List<ServeEntity> getList() {
            return list;
        }

        public void setList(List<ServeEntity> list) {
            this.list = list;
        }
    }
}
