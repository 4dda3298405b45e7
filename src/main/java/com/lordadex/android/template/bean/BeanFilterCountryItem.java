/*
 * One country option for filtering: an int id and its display name.
 */
package com.lordadex.android.template.bean;

public class BeanFilterCountryItem {

    public int countryId;
    public String countryName;

}
