package com.lordadex.android.template.bean.param;

import java.util.List;

/**
 * Request body for posting a product comment; each field maps to a same-named request key, and
 * isAnonymous and the ids default to 0 when unset.
 */
public class ParamAddComment {
    public List<ImageInfo> imageList;   //	评论图片列表	imageList
    public String commentContent;   //	评论内容	commentContent
    public String orderNo;  //	订单号	orderNo
    public String productCode;  //	商品编码	productCode
    public String createTime;   //	创建时间	createTime
    public String headImageUrl; //	用户头像	headImageUrl
    public String nickName; //	用户昵称	nickName
    public int uin; //	用户uin	uin
    public int commentId;   //	评论ID	commentId

    public int isAnonymous; //	是否匿名	isAnonymous

    public static class ImageInfo {
        public String imageUrl; //	评论图片URL	imageUrl
        public int commentId;   //	评论ID	commentId
    }
}
