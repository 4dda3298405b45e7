package com.lordadex.android.template.bean.param;

/**
 * Paging and filter parameters for a product's comment list; ints default to 0 if unset.
 */
public class ParamCommentList {

    public String productCode;  //	产品编码	productCode

    public int isComment;   //	是否晒图	isComment

    public int pageNo;  //	页码	pageNo
    public int pageSize;    //	页数	pageSize
}
