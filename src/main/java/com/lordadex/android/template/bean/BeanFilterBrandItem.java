/*
 * One brand option of the brand filter list, pairing a country id and name with two brand name
 * strings and a logo string.
 */
package com.lordadex.android.template.bean;

public class BeanFilterBrandItem {

    public int countryId;
    public String countryName;
    public String brandNameCh;
    public String brandNameEn;
    public String brandLogo;
    public int brandid;

}
