/*
 * Enqueues the list of goods awaiting a comment on ShopOrderService, with the comment status as
 * the extra so one listener can route replies by status.
 */
package service;

import com.lordadex.android.template.api.ShopOrderService;
import com.lordadex.android.template.bean.BeanUncommentList;
import com.lordadex.android.template.bean.param.ParamCommentList;

import api.ApiClient;

/**
 * 待评价商品请求（ShopOrderService）：结果以BeanUncommentList发出，extra为评价状态
 */
public class OrderCommentService {

    private static final OrderCommentService INSTANCE = new OrderCommentService();

    public static OrderCommentService getInstance() {
        return INSTANCE;
    }

    /**
     * 第一页
     */
    public void queryCommentList(ParamCommentList param, int isComment) {
        // isComment is autoboxed to Integer as the extra; all paging state lives in param.
        ApiClient.getInstance().enqueue(ApiClient.getInstance().create(ShopOrderService.class).fetchUncommentList(param),
                BeanUncommentList.class, isComment);
    }

    /**
     * 下一页（页码在param里）
     */
    public void loadMoreCommentList(ParamCommentList param, int isComment) {
        // Same request as queryCommentList; the caller advances the page in param first.
        queryCommentList(param, isComment);
    }
}
