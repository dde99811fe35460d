/*
 * Carries one recruiting record as plain text fields with paired accessors. Every value, including
 * the head count, pay and times, is kept as a String exactly as set, and nothing here checks
 * formats or that the start comes before the end.
 */
package com.quaviza.android.doubang.model;

/**
 * A labour offer or a labour request.
 */
public class RecruitEntity {
    private String userName;
    private String phone;
    private String address;
    /**
     * peopleNum is a String, so a caller doing arithmetic on it must parse it and handle null or
     * non-numeric text.
     */
    private String peopleNum;
    private String task;
    private String remarks;
    private String money;
    /**
     * startTime, endTime and createTime are unparsed Strings, so ordering them needs callers to
     * agree on one format first.
     */
    private String startTime;
    private String endTime;
    private String createTime;
    /**
     * overdue is a String with no fixed set of values in this class; any text is accepted.
     */
    private String overdue;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getOverdue() {
        return overdue;
    }

    public void setOverdue(String overdue) {
        this.overdue = overdue;
    }
}
