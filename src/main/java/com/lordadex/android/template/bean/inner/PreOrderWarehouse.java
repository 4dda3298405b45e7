package com.lordadex.android.template.bean.inner;

import java.math.BigDecimal;
import java.util.List;

public class PreOrderWarehouse {

    public BigDecimal freight;      // 运费
    public List<PreOrderItem> itemList;
    public BigDecimal itemTotalFee;
    public BigDecimal needPay;      // 该仓库需要支付的总金额
    public BigDecimal tallage;      // 保税仓和跨境仓需要算税金
    /**
     * Approve: 免验证, Empty: 未添加或未审核
     * 为空时直接提示需要 身份证验证资料(根据返回来,其他地方是可选)
     * 保税仓和 跨境仓直邮 Empty Initial Review Deny Approve
     */
    public String checkIdCard;
    public String warehouseName;    //仓库名

    /**
     * warehouseName is printed under the label deliveryDepot.
     */
    public String toString() {
        return "{freight=" + this.freight + "needPay=" + this.needPay + "itemTotalFee=" + this.itemTotalFee + "itemList=" + this.itemList + "deliveryDepot=" + this.warehouseName + "tallage=" + this.tallage + "checkIdCard=" + this.checkIdCard + "}";
    }
}
