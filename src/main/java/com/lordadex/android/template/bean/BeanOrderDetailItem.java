/*
 * Empty class with no fields or methods.
 */
package com.lordadex.android.template.bean;

public class BeanOrderDetailItem {
}
