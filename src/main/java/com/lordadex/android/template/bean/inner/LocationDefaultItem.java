/*
 * Default location bundle holding a province, a city and a district record.
 */
package com.lordadex.android.template.bean.inner;

public class LocationDefaultItem {

    public LocationDefaultCity defaultCityId;
    public LocationDefaultDistrict defaultDistrictId;
    public LocationDefaultProvince defaultProvince;

    public String toString() {
        // Nested records print through their own toString, joined without separators; a missing
        // one prints null.
        return "{defaultProvince=" + this.defaultProvince + "defaultDistrictId=" + this.defaultDistrictId + "defaultCityId=" + this.defaultCityId + "}";
    }
}
