package com.galvorio.bean;

/**
 * area/getProvince, area/getCity: a province or a city.
 */
public class SelectCityBean {

    private String name;
    private String areaCode;
    /** the chosen one in a list */
    private boolean check;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

}
