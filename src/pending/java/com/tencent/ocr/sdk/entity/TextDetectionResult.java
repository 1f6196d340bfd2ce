/*
 * Pairs a recognised value with the polygon of its text box; value starts as "" while polygon
 * starts null.
 */
package com.tencent.ocr.sdk.entity;

import O7.c_2;

import java.util.List;

public class TextDetectionResult {

    /**
     * 文本框坐标
     */
    @c_2("Polygon")
    private List<Coord> polygon;
    /**
     * 数据值
     * Text类型
     */
    @c_2("Value")
    private String value = "";

    /**
     * 文本框坐标
     */
    public List<Coord> getPolygon() {
        return polygon;
    }

    /**
     * 数据值
     * Text类型
     */
    public String getValue() {
        return value;
    }

    public void setPolygon(List<Coord> polygon) {
        this.polygon = polygon;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Prints only the value, so putting a field into a string gives its text, or null if
        // setValue(null) was called.
        return value;
    }
}
