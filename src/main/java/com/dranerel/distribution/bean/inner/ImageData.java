/*
 * Image set payload: a list of image links and one short link.
 */
package com.dranerel.distribution.bean.inner;

import java.util.List;

/**
 * dataInfo: 返回图片集
 */
public class ImageData {
    public List<String> imgs;
    public String shortUrl;
}
