/*
 * Builds each DistEditService call and passes it to ApiClient.enqueue with a reply bean and a null
 * tag. Publishing, editing and quoting all reply with DistBeanAddEssay, so the bean class alone
 * does not say which of the three finished. The class keeps no state, and its alias methods only
 * forward.
 */
package api;

import com.dranerel.distribution.api.DistEditService;
import com.dranerel.distribution.bean.BeanDeleteEssay;
import com.dranerel.distribution.bean.BeanDistFindText;
import com.dranerel.distribution.bean.DistBeanAddEssay;
import com.dranerel.distribution.bean.DistBeanEssayDetail;
import com.dranerel.distribution.bean.DistBeanTextQuote;

/**
 * 文章请求（DistEditService）：详情、发布、修改、收录、删除、精选列表、点赞，结果以对应的bean发出
 */
public class EssayApi {

    private static final EssayApi INSTANCE = new EssayApi();

    public static EssayApi getInstance() {
        return INSTANCE;
    }

    private DistEditService service() {
        return ApiClient.getInstance().create(DistEditService.class);
    }

    /**
     * 文章详情
     */
    public void requestDetail(String eid) {
        ApiClient.getInstance().enqueue(service().getEssayDetail(eid), DistBeanEssayDetail.class, null);
    }

    public void requestEssayDetail(String eid) {
        requestDetail(eid);
    }

    /**
     * 发布文章（status：DRAFT草稿，ISSUE发表）
     */
    public void addEssay(String plist, String title, String titleImg, String content, String canQuote, String status) {
        // status and canQuote are strings passed unchanged to releaseEssay; nothing here limits
        // status to the two values named above.
        ApiClient.getInstance().enqueue(service().releaseEssay(plist, title, titleImg, content, canQuote, status),
                DistBeanAddEssay.class, null);
    }

    /**
     * 修改文章
     */
    public void updateEssay(String eid, String plist, String title, String titleImg, String content, String canQuote,
                            String status) {
        // Same argument list as addEssay with eid in front, sent to alterEssay; eid selects the
        // article to change.
        ApiClient.getInstance().enqueue(service().alterEssay(eid, plist, title, titleImg, content, canQuote, status),
                DistBeanAddEssay.class, null);
    }

    /**
     * Forwards to updateEssay with the arguments in the same order.
     */
    public void editEssay(String eid, String plist, String title, String titleImg, String content, String canQuote,
                          String status) {
        updateEssay(eid, plist, title, titleImg, content, canQuote, status);
    }

    /**
     * 收录（引用）文章，结果以DistBeanAddEssay发出
     */
    public void requestTextQuote(String eid) {
        ApiClient.getInstance().enqueue(service().quoteEssay(eid), DistBeanAddEssay.class, null);
    }

    /**
     * 删除文章
     */
    public void deleteEssay(String eid) {
        // Replies with its own BeanDeleteEssay class, unlike the three requests that share
        // DistBeanAddEssay.
        ApiClient.getInstance().enqueue(service().deleteEssay(eid), BeanDeleteEssay.class, null);
    }

    /**
     * 精选文章列表
     */
    public void loadFindTexts(int startNum, int pageSize) {
        ApiClient.getInstance().enqueue(service().getDistFindTextList(startNum, pageSize), BeanDistFindText.class, null);
    }

    /**
     * 点赞文章（quoteText走的是likeEssay）
     */
    public void likeEssay(String eid) {
        ApiClient.getInstance().enqueue(service().quoteText(eid), DistBeanTextQuote.class, null);
    }

    /**
     * Alias of likeEssay, so it too sends quoteText and replies with DistBeanTextQuote.
     */
    public void like(String eid) {
        likeEssay(eid);
    }
}
