/*
 * Thin request layer over DistMainService. Each public method builds one call and hands it to
 * ApiClient.enqueue together with the bean class the response is read into, so callers get results
 * as those beans rather than as return values. Nothing is stored between calls, and the service
 * proxy is fetched again for every request.
 */
package manager;

import com.dranerel.distribution.api.DistMainService;
import com.dranerel.distribution.bean.BeanDistFindText;
import com.dranerel.distribution.bean.BeanFindRedPoint;
import com.dranerel.distribution.bean.DistBeanHome;
import com.dranerel.distribution.bean.DistBeanHomeAd;
import com.dranerel.distribution.bean.DistBeanHomeCategoryList;
import com.dranerel.distribution.bean.DistBeanHomeQueryAct;
import com.dranerel.distribution.bean.DistBeanPopupAd;

import api.ApiClient;

/**
 * 分销首页请求（DistMainService）：发现文章列表、最新项目、发现页红点、首页信息和分类标签、广告，
 * 结果以对应的bean发出
 */
public class FindTextManager {

    private static final FindTextManager INSTANCE = new FindTextManager();

    public static FindTextManager getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on each request instead of held in a field, so this singleton keeps no state of
     * its own.
     */
    private DistMainService service() {
        return ApiClient.getInstance().create(DistMainService.class);
    }

    /**
     * 发现文章列表，按sortType排序
     */
    public void loadFindTexts(int startNum, int pageSize, String sortType) {
        // startNum and pageSize are passed through unchanged; any paging arithmetic is up to the
        // caller.
        ApiClient.getInstance().enqueue(service().getDistFindList(startNum, pageSize, sortType), BeanDistFindText.class, null);
    }

    /**
     * 最新项目
     */
    public void refresh() {
        ApiClient.getInstance().enqueue(service().getHomeQueryActList(), DistBeanHomeQueryAct.class, null);
    }

    /**
     * 发现页是否有未读文章（红点）
     */
    public void getFindRedPoint() {
        ApiClient.getInstance().enqueue(service().getFindRedPoint(), BeanFindRedPoint.class, null);
    }

    /**
     * 首页信息：Banner、推广统计、限时返利、赚钱头条
     */
    public void getHomePage() {
        ApiClient.getInstance().enqueue(service().getHomePage(), DistBeanHome.class, null);
    }

    /**
     * 首页分类标签
     */
    public void getHomeCategoryList() {
        ApiClient.getInstance().enqueue(service().getHomeCategoryList(), DistBeanHomeCategoryList.class, null);
    }

    /**
     * 首页广告图
     */
    public void getHomeAd() {
        ApiClient.getInstance().enqueue(service().getHomeAd(), DistBeanHomeAd.class, null);
    }

    /**
     * 某个入口（location）的弹窗广告，返回带上调用方的tag
     */
    public void showPopupAd(String location, Object tag) {
        // This is the only request here with a non-null extra: the caller's tag rides along so
        // whoever receives DistBeanPopupAd can match the reply to its own request.
        ApiClient.getInstance().enqueue(service().showPopupAd(location), DistBeanPopupAd.class, tag);
    }
}
