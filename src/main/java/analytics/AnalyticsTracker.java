/*
 * Keeps one process-wide tracker that turns page lifecycle, view, event, click and URL calls into
 * Record objects and writes each one to the debug log, so nothing is stored or sent. Page creation
 * is the only call that changes state. It consumes any pending sourceTag and referer URL set
 * earlier and appends the page name to a rolling chain. The alias methods all forward to one
 * implementation, and every recording path ends in a method synchronized on the single instance.
 */
package analytics;

import android.text.TextUtils;

import com.dranerel.lib.base.utils.LogUtil;

import java.util.LinkedList;

/**
 * 统计：记录页面浏览和点击事件。
 * 不上报服务器，记录用 LogUtil 打印。
 * 参数顺序与调用方一致：(ptag 或事件 id, otPtag, 页面名, 来源, 店铺 id, 附加信息)。
 */
public class AnalyticsTracker {

    /**
     * Each recording method sets exactly one of these as Record.type; for example, trackClick
     * always uses TYPE_CLICK.
     */
    public static final String TYPE_PAGE_CREATE = "page_create";
    public static final String TYPE_PAGE_RESUME = "page_resume";
    public static final String TYPE_PAGE_VIEW = "page_view";
    public static final String TYPE_PAGE_START = "page_start";
    public static final String TYPE_EVENT = "event";
    public static final String TYPE_CLICK = "click";
    public static final String TYPE_URL = "url";

    /** 页面链最多记住的页面数 */
    private static final int MAX_CHAIN = 10;

    private static final String TAG = "AnalyticsTracker";

    /**
     * Created eagerly and never replaced, and the private constructor keeps it the only instance,
     * so the chain and the pending values are shared by every caller.
     */
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    /**
     * 来源标签，形如 "OT.x-IN.ptag"。网页打开商品页前设置，下一个页面创建时若没有 otPtag 则用它，用后清空。
     */
    public String sourceTag;

    /**
     * 页面链：最近创建的页面名，以 "-" 连接，加购时拼进 pprd。
     */
    public String pageChain = "";

    /**
     * Backing list for pageChain, oldest name first, never longer than MAX_CHAIN after
     * onPageCreate returns.
     */
    private final LinkedList<String> chainPages = new LinkedList<>();

    /** 跳转前所在网页的地址，下一个页面创建时作为来源，用后清空 */
    private String refererUrl;

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    /**
     * 同 getInstance()
     */
    public static AnalyticsTracker getTracker() {
        return INSTANCE;
    }

    /**
     * 页面创建
     */
    public synchronized void onPageCreate(String ptag, String otPtag, String pageName, String source, String shopId, String info) {
        // Explicit arguments win over pending values. With otPtag empty and sourceTag "OT.a-IN.b",
        // the record gets "OT.a-IN.b". With otPtag "x", the record gets "x" and the pending tag is
        // still discarded.
        String ot = TextUtils.isEmpty(otPtag) ? sourceTag : otPtag;
        String from = TextUtils.isEmpty(source) ? refererUrl : source;
        // Both pending values are cleared on every page creation, whether or not they were used,
        // so each applies to at most the next created page.
        sourceTag = null;
        refererUrl = null;
        // A page with an empty or null name is still recorded but leaves the chain untouched.
        if (!TextUtils.isEmpty(pageName)) {
            chainPages.add(pageName);
            // When the eleventh name is added, the first is removed, so the chain always holds the
            // latest ten names.
            if (chainPages.size() > MAX_CHAIN) {
                chainPages.removeFirst();
            }
            // The string is rebuilt from the list each time rather than appended to, so a name
            // dropped from the head also disappears from pageChain.
            pageChain = TextUtils.join("-", chainPages);
        }
        add(new Record(TYPE_PAGE_CREATE, ptag, ot, pageName, from, shopId, info));
    }

    /**
     * 页面回到前台
     */
    public synchronized void onPageResume(String pageName) {
        add(new Record(TYPE_PAGE_RESUME, null, null, pageName, null, null, null));
    }

    /**
     * 页面（Tab、子 View）浏览
     */
    public synchronized void logPageView(String ptag, String otPtag, String pageName, String source, String shopId, String info) {
        add(new Record(TYPE_PAGE_VIEW, ptag, otPtag, pageName, source, shopId, info));
    }

    /**
     * 页面（Tab、子 View）开始显示
     */
    public synchronized void logPageStart(String pageName) {
        add(new Record(TYPE_PAGE_START, null, null, pageName, null, null, null));
    }

    /**
     * 事件
     *
     * @param eventId 事件 id，如 "11007.1.3"
     * @param info    附加信息
     */
    public void trackEvent(String eventId, String info) {
        // Not synchronized itself; the lock is taken by the six-argument overload it calls.
        trackEvent(eventId, null, null, null, null, info);
    }

    /**
     * 事件，带页面信息
     */
    public synchronized void trackEvent(String eventId, String otPtag, String pageName, String source, String shopId, String info) {
        add(new Record(TYPE_EVENT, eventId, otPtag, pageName, source, shopId, info));
    }

    /**
     * 同 trackEvent
     */
    public void track(String eventId, String info) {
        trackEvent(eventId, info);
    }

    /**
     * 同 trackEvent
     */
    public void track(String eventId, String otPtag, String pageName, String source, String shopId, String info) {
        trackEvent(eventId, otPtag, pageName, source, shopId, info);
    }

    /**
     * 点击
     */
    public void trackClick(String eventId, String info) {
        trackClick(eventId, null, null, null, null, info);
    }

    /**
     * 点击，带页面信息
     */
    public synchronized void trackClick(String eventId, String otPtag, String pageName, String source, String shopId, String info) {
        add(new Record(TYPE_CLICK, eventId, otPtag, pageName, source, shopId, info));
    }

    /**
     * 记录一个链接（没有 ptag 时上报整个链接）
     */
    public synchronized void reportUrl(String url) {
        add(new Record(TYPE_URL, null, null, null, url, null, null));
    }

    /**
     * 同 reportUrl
     */
    public void setReportUrl(String url) {
        reportUrl(url);
    }

    /**
     * 跳转前所在网页的地址
     */
    public synchronized void setRefererUrl(String url) {
        // Held until the next onPageCreate, which uses it only if that call passes an empty
        // source; a later call here overwrites a value not yet consumed.
        refererUrl = url;
    }

    /**
     * 同 setRefererUrl
     */
    public void setReferrerUrl(String url) {
        setRefererUrl(url);
    }

    /**
     * 同 setRefererUrl
     */
    public void setPageUrl(String url) {
        setRefererUrl(url);
    }

    /**
     * The only sink for every Record: it is handed to LogUtil.debug under TAG and then dropped.
     */
    private void add(Record record) {
        LogUtil.debug(TAG, record);
    }

    /**
     * 一条统计记录
     */
    public static class Record {
        public final String type;
        /** ptag 或事件 id */
        public final String id;
        public final String otPtag;
        public final String pageName;
        public final String source;
        public final String shopId;
        public final String info;

        public Record(String type, String id, String otPtag, String pageName, String source, String shopId, String info) {
            this.type = type;
            this.id = id;
            this.otPtag = otPtag;
            this.pageName = pageName;
            this.source = source;
            this.shopId = shopId;
            this.info = info;
        }

        @Override
        public String toString() {
            // String concatenation prints absent fields as "null", so every field appears, in the
            // same order as the constructor arguments.
            return type + " id=" + id + " otPtag=" + otPtag + " page=" + pageName + " source=" + source
                    + " shopId=" + shopId + " info=" + info;
        }
    }
}
