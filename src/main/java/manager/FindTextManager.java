package manager;

import com.dranerel.distribution.api.DistMainService;
import com.dranerel.distribution.bean.BeanDistFindText;
import com.dranerel.distribution.bean.DistBeanHomeQueryAct;

import api.ApiClient;

/**
 * 分销首页请求（DistMainService）：发现文章列表、最新项目，结果以对应的bean发出
 */
public class FindTextManager {

    private static final FindTextManager INSTANCE = new FindTextManager();

    public static FindTextManager getInstance() {
        return INSTANCE;
    }

    private DistMainService service() {
        return ApiClient.getInstance().create(DistMainService.class);
    }

    /**
     * 发现文章列表，按sortType排序
     */
    public void loadFindTexts(int startNum, int pageSize, String sortType) {
        ApiClient.getInstance().enqueue(service().getDistFindList(startNum, pageSize, sortType), BeanDistFindText.class, null);
    }

    /**
     * 最新项目
     */
    public void refresh() {
        ApiClient.getInstance().enqueue(service().getHomeQueryActList(), DistBeanHomeQueryAct.class, null);
    }
}
