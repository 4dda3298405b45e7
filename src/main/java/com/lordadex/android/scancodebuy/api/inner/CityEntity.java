/*
 * Holds a city the user picked along with optional located coordinates. isLocated and isValid each
 * test whether their part has been filled in.
 */
package com.lordadex.android.scancodebuy.api.inner;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.math.BigDecimal;

@Keep
public class CityEntity {
    /**
     * 是否选中
     */
    public boolean checked;
    /**
     * 用户选中城市id
     */
    public String cityCode;
    /**
     * 用户选中城市名称
     */
    public String cityName;
    /**
     * 用户定位城市经度 东西
     */
    public BigDecimal localEw;
    /**
     * 用户定位城市纬度 南北
     */
    public BigDecimal localNs;

    /**
     * 定位成功
     */
    public boolean isLocated() {
        // Both coordinates must be non-null. setLocalEwNs writes them together, so a half-set pair
        // can only come from writing the public fields directly.
        return null != localEw && null != localNs;
    }

    public boolean isValid() {
        // TextUtils.isEmpty treats both null and "" as empty, so a city that has only a cityCode
        // still counts as invalid.
        return !TextUtils.isEmpty(cityName);
    }

    public void setLocalEwNs(BigDecimal ew, BigDecimal ns) {
        this.localNs = ns;
        this.localEw = ew;
    }
}
