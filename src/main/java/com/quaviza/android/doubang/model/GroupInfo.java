/*
 * Holds one chat group and maps it to the groupinfo table through xUtils annotations, each column
 * named like its field. Because it is Serializable, a whole group can be put into an Intent or
 * Bundle as a serializable extra. Every field is a String, including coun and myGroup, and nothing
 * is checked.
 */
package com.quaviza.android.doubang.model;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A chat group; also cached in the local database.
 */
@Table(name = "groupinfo")
public class GroupInfo implements Serializable {
    /**
     * id is the primary key and is not generated, so it must be set before saving; hxGroupId is
     * kept in a separate column beside it.
     */
    @Column(name = "id", isId = true)
    private String id;
    @Column(name = "hxGroupId")
    private String hxGroupId;
    @Column(name = "groupName")
    private String groupName;
    @Column(name = "portrait")
    private String portrait;
    @Column(name = "describe")
    private String describe;
    @Column(name = "name")
    private String name;
    @Column(name = "cname")
    private String cname;
    @Column(name = "classifyId")
    private String classifyId;
    /**
     * creatUserId is stored as a plain String column, not as a link to another table.
     */
    @Column(name = "creatUserId")
    private String creatUserId;
    /**
     * coun is a String column like the rest, so numeric use needs parsing.
     */
    @Column(name = "coun")
    private String coun;
    /**
     * myGroup is a String, so any test on it compares Strings.
     */
    @Column(name = "myGroup")
    private String myGroup;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHxGroupId() {
        return hxGroupId;
    }

    public void setHxGroupId(String hxGroupId) {
        this.hxGroupId = hxGroupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public String getCreatUserId() {
        return creatUserId;
    }

    public void setCreatUserId(String creatUserId) {
        this.creatUserId = creatUserId;
    }

    public String getCoun() {
        return coun;
    }

    public void setCoun(String coun) {
        this.coun = coun;
    }

    public String getMyGroup() {
        return myGroup;
    }

    public void setMyGroup(String myGroup) {
        this.myGroup = myGroup;
    }
}
