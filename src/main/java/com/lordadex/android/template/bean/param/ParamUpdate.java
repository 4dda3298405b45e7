/*
 * Update check parameters: a terminal string and a version string.
 */
package com.lordadex.android.template.bean.param;

public class ParamUpdate {
    public String terminal;
    public String version;

}
