/*
 * Progress event: gress is a whole percent, totall the full byte size, and state is STATE_FAIL or
 * STATE_DOWNING, the default.
 */
package com.dranerel.lib.autoupdate.bean;

import java.text.DecimalFormat;

public class UpdateCont {
    public static final int STATE_FAIL = -1;
    public static final int STATE_DOWNING = 0;
    int gress;
    long totall;
    int state = 0;

    /**
     * Converts bytes to megabytes with one decimal: 5,242,880 bytes gives "共5.0M". Below 1 MB the
     * pattern drops the leading zero, as in ".5".
     */
    public String getAllSize() {
        float sizeKb = totall * 1.0f / 1024 / 1024;
        return "共" + new DecimalFormat(".0").format(sizeKb) + "M";
    }

    public int getGress() {
        return gress;
    }

    public int getState() {
        return state;
    }

    public long getTotall() {
        return totall;
    }

    public void setGress(int gress) {
        this.gress = gress;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTotall(long totall) {
        this.totall = totall;
    }
}
