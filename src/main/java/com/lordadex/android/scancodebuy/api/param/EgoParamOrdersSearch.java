/*
 * Request body for a paged order search. Three constructors fill progressively more of the
 * filters. status, type and keyWord are boxed Number or String fields, so they stay null when a
 * constructor does not pass them.
 */
package com.lordadex.android.scancodebuy.api.param;

public class EgoParamOrdersSearch {
    public int pageNo;
    public int pageSize;
//    入参字段说明
//    pageNo*：请求哪一页 从1开始
//    pageSize*：一页多少条数据
//    status：订单状态（2：待付款 | 3：待使用 | 9：已完成）
//    type：订单类型（ 0：全部 | 2：其他 | 3：进走貨來 | 4：到店消费 | 5：攜帶配貨）
//    keyWord：搜索条件（商品名称 或者 订单号)
    public Number status;
    public Number type;
    public String keyWord;
    /**
     * Sets paging only; per the notes above, pageNo counts from 1.
     */
    public EgoParamOrdersSearch(int pageno, int pagesize) {
        pageNo = pageno;
        pageSize = pagesize;
    }
    /**
     * type is left null here, unlike in the five-argument form.
     */
    public EgoParamOrdersSearch(int pageno, int pagesize, Number status, String keyWord) {
        pageNo = pageno;
        pageSize = pagesize;
        this.status=status;
        this.keyWord=keyWord;
    }
    public EgoParamOrdersSearch(int pageno, int pagesize, Number status, Number type, String keyWord) {
        pageNo = pageno;
        pageSize = pagesize;
        this.status=status;
        this.type=type;
        this.keyWord=keyWord;
    }

}
