/*
 * A plain value holder: twenty private fields, each with a getter and a setter that store and
 * return the value as given, with no range check or conversion. No field depends on another, so
 * values can be set in any order, and an instance with nothing set reads 0 and 0.0 throughout.
 */
package com.milenex.entity;

import java.io.Serializable;

/**
 * Voice adapter values from the server (voice_adapter_new), p1 to p20 in the order SipManager
 * applies them to AudioConfig (the server sends p10 under the key "p01"): p9, p10, p17 and p18 are
 * gains, the others integers.
 */
public class AudioConfigInfo implements Serializable {

    /**
     * Fixed at 1, so serialized instances still read after fields are added or removed; changing a
     * field's type, such as p9 from float to int, makes older serialized forms fail to read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A field never set reads as 0, which looks the same as a 0 that was set.
     */
    private int p1;
    private int p2;
    private int p3;
    private int p4;
    private int p5;
    private int p6;
    private int p7;
    private int p8;
    /**
     * The float fields keep fractions, so a gain of 1.5 is stored exactly as given; they start at
     * 0.0 until set.
     */
    private float p9;
    private float p10;
    private int p11;
    private int p12;
    private int p13;
    private int p14;
    private int p15;
    private int p16;
    private float p17;
    private float p18;
    private int p19;
    private int p20;

    public int getP1() {
        return p1;
    }

    public void setP1(int p1) {
        this.p1 = p1;
    }

    public int getP2() {
        return p2;
    }

    public void setP2(int p2) {
        this.p2 = p2;
    }

    public int getP3() {
        return p3;
    }

    public void setP3(int p3) {
        this.p3 = p3;
    }

    public int getP4() {
        return p4;
    }

    public void setP4(int p4) {
        this.p4 = p4;
    }

    public int getP5() {
        return p5;
    }

    public void setP5(int p5) {
        this.p5 = p5;
    }

    public int getP6() {
        return p6;
    }

    public void setP6(int p6) {
        this.p6 = p6;
    }

    public int getP7() {
        return p7;
    }

    public void setP7(int p7) {
        this.p7 = p7;
    }

    public int getP8() {
        return p8;
    }

    public void setP8(int p8) {
        this.p8 = p8;
    }

    public float getP9() {
        return p9;
    }

    public void setP9(float p9) {
        this.p9 = p9;
    }

    public float getP10() {
        return p10;
    }

    /**
     * Stores the gain unchanged; nothing here limits it to a range.
     */
    public void setP10(float p10) {
        this.p10 = p10;
    }

    public int getP11() {
        return p11;
    }

    public void setP11(int p11) {
        this.p11 = p11;
    }

    public int getP12() {
        return p12;
    }

    public void setP12(int p12) {
        this.p12 = p12;
    }

    public int getP13() {
        return p13;
    }

    public void setP13(int p13) {
        this.p13 = p13;
    }

    public int getP14() {
        return p14;
    }

    public void setP14(int p14) {
        this.p14 = p14;
    }

    public int getP15() {
        return p15;
    }

    public void setP15(int p15) {
        this.p15 = p15;
    }

    public int getP16() {
        return p16;
    }

    public void setP16(int p16) {
        this.p16 = p16;
    }

    public float getP17() {
        return p17;
    }

    public void setP17(float p17) {
        this.p17 = p17;
    }

    public float getP18() {
        return p18;
    }

    public void setP18(float p18) {
        this.p18 = p18;
    }

    public int getP19() {
        return p19;
    }

    public void setP19(int p19) {
        this.p19 = p19;
    }

    public int getP20() {
        return p20;
    }

    public void setP20(int p20) {
        this.p20 = p20;
    }
}
