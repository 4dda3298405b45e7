/*
 * Customises the cube-sdk indicator in two places: the refresh line and a cap on how far the
 * header can be pulled.
 */
package com.dranerel.commonbusinesslib.widget.ptr_handler;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * ApPtrUIHandler 的 indicator：拉到头部全高（即圆弧画满）时刷新，且头部最多拉下
 * MAX_PULL_DP（dp，所以要先给屏幕密度）。
 */
public class ApPtrIndicator extends PtrIndicator {

    /** the farthest the header is pulled down, in dp */
    private static final float MAX_PULL_DP = 140;

    /**
     * Until setDensity is called, MAX_PULL_DP is used as pixels.
     */
    private float density = 1f;

    /**
     * 屏幕密度（px/dp），用于把 dp 换成 px
     */
    public void setDensity(float density) {
        this.density = density;
    }

    @Override
    protected void updateHeight() {
        super.updateHeight();
        // The refresh line is the header's full height, where the drawn arc closes.
        mOffsetToRefresh = getHeaderHeight();
    }

    @Override
    protected void processOnMove(float currentX, float currentY, float offsetX, float offsetY) {
        float moved = offsetY / getResistance();
        float maxPos = MAX_PULL_DP * density;
        if (getCurrentPosY() + moved > maxPos) {
            // Example: a density of 3 gives a 420 px cap. At 400 px, a 34 px step is cut to 20,
            // and at or beyond the cap the step becomes 0; upward moves are never cut.
            moved = Math.max(0, maxPos - getCurrentPosY());
        }
        setOffset(offsetX, moved);
    }
}
