/*
 * Plain holder for a located place: city name, address and cityKey, all Strings left null until
 * set; nothing here ties cityKey to city, and no lookup or check happens.
 */
package com.quaviza.android.doubang.model;

/**
 * The place found by the location service.
 */
public class LocationEntity {
    private String city;
    private String address;
    private String cityKey;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityKey() {
        return cityKey;
    }

    public void setCityKey(String cityKey) {
        this.cityKey = cityKey;
    }
}
