/*
 * Groups the province, city and county lists for location selection, each a list of AreaBean. This
 * class keeps no link between the three lists, and each getter returns the stored list, which is
 * null until set.
 */
package com.fenmefen.android.entity;

import java.util.List;

/**
 * 获取所有的省市区
 */

public class LocationAreaBean {

    private List<AreaBean> provinceList;
    private List<AreaBean> cityList;
    private List<AreaBean> countyList;

    public List<AreaBean> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(List<AreaBean> provinceList) {
        this.provinceList = provinceList;
    }

    public List<AreaBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<AreaBean> cityList) {
        this.cityList = cityList;
    }

    public List<AreaBean> getCountyList() {
        return countyList;
    }

    public void setCountyList(List<AreaBean> countyList) {
        this.countyList = countyList;
    }
}
