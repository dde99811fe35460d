/*
 * Maps one region row to the cityinfo table through xUtils annotations, each column named like its
 * field; instances are plain holders that the xUtils database reads and writes.
 */
package com.quaviza.android.doubang.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A region of the server's region list, stored in the local database.
 */
@Table(name = "cityinfo")
public class CityEntity {
    /**
     * regionId is the primary key and is not generated, so it must be set before the row is saved;
     * it is a String, not a number.
     */
    @Column(name = "regionId", isId = true)
    private String regionId;
    @Column(name = "regionName")
    private String regionName;
    @Column(name = "parentId")
    private String parentId;
    @Column(name = "regionCode")
    private String regionCode;

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }
}
