/*
 * One module of the home page body. It holds layout sizes, a link, the channel id, code and title,
 * colours, and its content. That content comes as info items, a product list or a seckill
 * response. Fields are public and filled directly, and toString is the only method.
 */
package com.lordadex.android.template.bean.inner;

import com.lordadex.android.template.bean.BeanHomeSeckillResponse;

import java.util.List;

public class HomeMainBodyBean {

    /**
     * Height, margin and width are kept as strings, not numbers.
     */
    public String height;
    public String margin;
    public String width;
    public String link;                            // 没有 item 但是 条的link 要跳
    public String sequence;
    public int positon;                             // 该模块位置
    public int channelId;
    public String channelCode;
    public String channelTitle;
    public String pprd;                             // 跨境仓 2 进口仓 3 保税仓 4
    public List<HomeMainBodyInfoBean> item;        // 有时候为空
    public String linkName;
    public String fontColor;                        // 字体颜色和标题颜色 十六进制表示
    public String titleColor;
    public String countdownColor;
    public List<ProductItem> productList;

    public BeanHomeSeckillResponse seckillProduct;  // 秒杀新版

    /**
     * Prints link, sequence, margin, channel fields, item and linkName only; channelId, an int, is
     * quoted like the strings.
     */
    public String toString() {
        return "HomeMainBodyBean{" +
                "link='" + link + '\'' +
                ", sequence='" + sequence + '\'' +
                ", margin='" + margin + '\'' +
                ", channelId='" + channelId + '\'' +
                ", channelCode='" + channelCode + '\'' +
                ", channelTitle='" + channelTitle + '\'' +
                ", item='" + item + '\'' +
                ", linkName='" + linkName + '\'' +
                '}';
    }
}
