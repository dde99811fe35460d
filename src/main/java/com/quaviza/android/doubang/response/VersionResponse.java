/*
 * Holds a list of VersionInfo entries under ddList; VersionInfo comes from this same package, as
 * nothing imports it.
 */
package com.quaviza.android.doubang.response;

import java.util.List;

public class VersionResponse extends BaseResponse {

    private List<VersionInfo> ddList;

    public List<VersionInfo> getDdList() {
        return ddList;
    }

    public void setDdList(List<VersionInfo> ddList) {
        this.ddList = ddList;
    }
}
