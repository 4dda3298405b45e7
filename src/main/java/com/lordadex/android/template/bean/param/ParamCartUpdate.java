package com.lordadex.android.template.bean.param;

import java.math.BigDecimal;

/**
 * One cart line change; num is a BigDecimal, so quantities keep exact decimal values.
 */
public class ParamCartUpdate {
    public String cid;  //	购物车ID	cid
    public String itemCode; //	商品编码	itemCode
    public String pprd; //	批次	pprd
    public BigDecimal num;  //	数量	num
    public String selectFlag;   // 是否选中 Y or N	selectFlag
    public String deleteFlag;   //   true or false 删除用  deleteFlag
}
