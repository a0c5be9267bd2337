/*
 * Plain mutable pair of an int value and a String label, read and written through getters and
 * setters; they start as 0 and null.
 */
package com.dorrerel.superphone.dial.entity;

/**
 * 实体
 */
public class ValueLabel {
    private String label;
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int newValue) {
        this.value = newValue;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String newLabel) {
        this.label = newLabel;
    }
}
