/*
 * Immutable pair of a city string and a flag recording whether the query came from coordinates.
 */
package com.lordadex.android.scancodebuy.api.inner;

public class SCBExtra {
    public final String city;

    /**
     * 从东西南北查询的
     */
    public final boolean fromEwNs;

    public SCBExtra(String city, boolean fromEwNs) {
        this.city = city;
        this.fromEwNs = fromEwNs;
    }
}
