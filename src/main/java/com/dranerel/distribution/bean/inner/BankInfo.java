/*
 * Bank entry as an id and a display name, both text.
 */
package com.dranerel.distribution.bean.inner;

public class BankInfo  {

    public String id;
    public String name;
}
