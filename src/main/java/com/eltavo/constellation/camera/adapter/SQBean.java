/*
 * Pairs one row's column values, keyed by column name, with the local folder path of that
 * watermark series' unpacked files, for the database helper and the list adapters.
 */
package com.eltavo.constellation.camera.adapter;

import java.util.HashMap;

public class SQBean {
    private HashMap<String,Object> rowsBean;
    private String wmLocalUrl;

    public String getWmLocalUrl() {
        return wmLocalUrl;
    }

    public void setWmLocalUrl(String wmLocalUrl) {
        this.wmLocalUrl = wmLocalUrl;
    }



    public HashMap<String,Object> getRowsBean() {
        return rowsBean;
    }

    public void setRowsBean(HashMap<String,Object> rowsBean) {
        this.rowsBean = rowsBean;
    }
}
