/*
 * Empty class with no fields or methods, carrying no data itself.
 */
package com.lordadex.android.wxapi.bean;

public class BeanWXSuccessBack {
}
