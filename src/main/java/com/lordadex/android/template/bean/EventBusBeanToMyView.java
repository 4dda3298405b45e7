/*
 * Fieldless class; an instance carries nothing beyond its type.
 */
package com.lordadex.android.template.bean;

public class EventBusBeanToMyView {
}
