/*
 * One search filter option, holding a string id and a name.
 */
package com.lordadex.android.template.bean;

public class BeanFilterSearchItem {

    public String id;
    public String name;

}
