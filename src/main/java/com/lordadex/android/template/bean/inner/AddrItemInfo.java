/*
 * Address node for the address picker: an entry with id, level, parent id and paths that reports
 * its name as its picker text.
 */
package com.lordadex.android.template.bean.inner;

import com.lordadex.android.template.addr.view.AddrPicker;

public class AddrItemInfo extends AddrPicker.PickerItem {

    public long addressId;
    public int addressLevel;
    public String addressName;
    public long parentAddressId;
    public String path;
    public String pathCh;
    public String zipCode;

    /**
     * The PickerItem text is addressName itself, so getText and setText read and write the same
     * field.
     */
    @Override
    public String getText() {
        return addressName;
    }

    @Override
    public void setText(String s) {
        addressName = s;
    }

    @Override
    public String toString() {
        // Numeric ids are wrapped in quotes here like strings, while addressLevel is printed bare.
        return "AddrItemInfo{" +
                "addressId='" + addressId + '\'' +
                ", addressLevel=" + addressLevel +
                ", addressName='" + addressName + '\'' +
                ", parentAddressId='" + parentAddressId + '\'' +
                ", path='" + path + '\'' +
                ", pathCh='" + pathCh + '\'' +
                ", zipCode='" + zipCode + '\'' +
                '}';
    }
}
