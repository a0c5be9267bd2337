package com.dorrerel.superphone.dial.entity;

/**
 * 实体
 */
public class ValueLabel {
    /**
     * Label is null and value 0 until set.
     */
    private String label;
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int i) {
        this.value = i;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String str) {
        this.label = str;
    }
}
