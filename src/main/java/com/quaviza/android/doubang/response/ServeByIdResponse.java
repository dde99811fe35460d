/*
 * Holds a single ServeEntity under the name mapList, alongside the fields inherited from
 * BaseResponse; it is null until set.
 */
package com.quaviza.android.doubang.response;

import com.quaviza.android.doubang.model.ServeEntity;

public class ServeByIdResponse extends BaseResponse {

    private ServeEntity mapList;

    public ServeEntity getMapList() {
        return mapList;
    }

    public void setMapList(ServeEntity mapList) {
        this.mapList = mapList;
    }

}
