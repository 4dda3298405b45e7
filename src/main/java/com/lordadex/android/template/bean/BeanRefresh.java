/*
 * Empty class that declares no fields or methods.
 */
package com.lordadex.android.template.bean;

public class BeanRefresh {
}
