/*
 * On every resume it requests the find-page red dot. It requests the home ad only once per
 * process, guarded by the homeAdRequested flag.
 */
package manager;

/**
 * 分销首页回到前台时的请求：每次刷新发现页红点（BeanFindRedPoint），首页广告（DistBeanHomeAd）
 * 每次启动只请求一次，广告弹窗不会每回到首页就弹
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private boolean homeAdRequested;

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void onActivityResumed() {
        FindTextManager.getInstance().getFindRedPoint();
        if (!homeAdRequested) {
            // The flag is set before the request is made, so a failed home-ad request is not
            // retried on a later resume.
            homeAdRequested = true;
            FindTextManager.getInstance().getHomeAd();
        }
    }
}
