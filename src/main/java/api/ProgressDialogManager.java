/*
 * Singleton that starts the home page load by sending the home-info and category-list requests
 * through FindTextManager, one after the other; dismiss is an empty hook the home page calls once
 * home info arrives.
 */
package api;

import manager.FindTextManager;

/**
 * 分销首页的加载：show 发出首页信息和分类标签请求（结果以DistBeanHome、DistBeanHomeCategoryList发出），
 * 首页收到首页信息后调 dismiss。加载中的状态由首页的下拉刷新头显示，这里不另弹加载框。
 */
public class ProgressDialogManager {

    private static final ProgressDialogManager INSTANCE = new ProgressDialogManager();

    public static ProgressDialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * 开始加载首页（下拉刷新也走这里，每次都重新请求）
     */
    public void show() {
        FindTextManager.getInstance().getHomePage();
        FindTextManager.getInstance().getHomeCategoryList();
    }

    /**
     * 首页信息已返回（成功或失败）：没有要关的加载框
     */
    public void dismiss() {
    }
}
