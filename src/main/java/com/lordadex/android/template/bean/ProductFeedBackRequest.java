/*
 * Feedback request body holding a message and a list of image strings.
 */
package com.lordadex.android.template.bean;

import java.util.List;

/**
 * 反馈
 */
public class ProductFeedBackRequest {

    public String msg;
    public List<String> img;
}
