/*
 * Result code and message shared by every response model in this package.
 */
package cn.com.chinatelecom.account.lib.model;

import java.io.Serializable;

/**
 * 接口返回的结果码和说明，result为0表示成功
 */
public class BaseResModel implements Serializable {

    /**
     * Defaults to -7999, so an unfilled model never reads as success (0).
     */
    public int result = -7999;

    public String msg;
}
