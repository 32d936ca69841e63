/*
 * Plain serializable bean of six fields, four strings and two integers, each read and written
 * through its own getter and setter with no checks or conversion.
 */
package com.zenverex.entity;

import java.io.Serializable;

public class HandKey implements Serializable {

    /**
     * Every field starts as an empty string or 0 instead of null, so the getters return non-null
     * values until a setter is given null.
     */
    private String keyid = "";
    private String driveName = "";
    private String keyName = "";
    private Integer keyconfirm = 0;
    private Integer keyreturn = 0;
    private String keys = "";

    public String getKeyid() {
        return keyid;
    }

    public void setKeyid(String keyid) {
        this.keyid = keyid;
    }

    public String getDriveName() {
        return driveName;
    }

    public void setDriveName(String driveName) {
        this.driveName = driveName;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public Integer getKeyconfirm() {
        return keyconfirm;
    }

    public void setKeyconfirm(Integer keyconfirm) {
        this.keyconfirm = keyconfirm;
    }

    public Integer getKeyreturn() {
        return keyreturn;
    }

    public void setKeyreturn(Integer keyreturn) {
        this.keyreturn = keyreturn;
    }

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }
}
