/*
 * Wrapper for one result string returned after quoting shared content.
 */
package com.dranerel.distribution.bean.inner;

/**
 * dataInfo: 分享商圈内容
 */
public class TextQuoteInfo {

    public String result;
}
