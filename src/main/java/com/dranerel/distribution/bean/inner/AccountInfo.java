/*
 * Member account record made Serializable; every field is a String, so all of them serialize.
 */
package com.dranerel.distribution.bean.inner;

import java.io.Serializable;

/**
 * dataInfo: 会员账户信息
 */
public class AccountInfo implements Serializable {

    public String account;
    public String boundType;
    public String bankName;
    public String userName;
    public String phone;
}
