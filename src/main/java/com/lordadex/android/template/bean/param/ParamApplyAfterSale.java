/*
 * Parameter holder for an after-sale application; it declares no fields.
 */
package com.lordadex.android.template.bean.param;

public class ParamApplyAfterSale {
}
