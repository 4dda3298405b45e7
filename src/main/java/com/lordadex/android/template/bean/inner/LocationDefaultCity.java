/*
 * Plain address-level record for a default city, with public fields and a toString.
 */
package com.lordadex.android.template.bean.inner;

public class LocationDefaultCity {

    public String addressAttr;
    public int addressId;
    public int addressLevel;
    public String addressName;
    public String areaCode;
    public int parentAddressId;
    public String path;
    public String pathCh;
    public String zipCode;

    /**
     * Pairs are joined with no separator, and int ids print as numbers with 0 when unset.
     */
    public String toString() {
        return "{addressAttr=" + this.addressAttr + "addressId=" + this.addressId + "addressLevel=" + this.addressLevel + "addressName=" + this.addressName + "areaCode=" + this.areaCode + "parentAddressId=" + this.parentAddressId + "path=" + this.path +
                "pathCh=" + this.pathCh + "zipCode=" + this.zipCode + "}";
    }
}
