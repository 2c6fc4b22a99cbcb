/*
 * Holds a single private tab name; no code here reads or sets it.
 */
package com.eltavo.constellation.camera.adapter;

public class WaterMarkTab {
    private String tabName;
}
