/*
 * Issues AdService requests through ApiClient. getAds and loadAd are aliases that all end in
 * requestAds and differ only in whether a tag is passed, so every ad reply is an AdInfo.
 */
package service;

import com.lordadex.android.template.api.AdService;
import com.lordadex.android.template.bean.AdInfo;
import com.lordadex.android.template.bean.BeanPopupAd;
import com.lordadex.android.template.bean.BeanShowPop;
import com.lordadex.android.template.bean.param.ParamAds;

import java.util.Map;

import api.ApiClient;

/**
 * 广告请求（AdService）：结果以AdInfo、BeanPopupAd、BeanShowPop发出，extra为调用方的tag
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    private AdService service() {
        return ApiClient.getInstance().create(AdService.class);
    }

    public void requestAds(ParamAds params, Object tag) {
        ApiClient.getInstance().enqueue(service().fetchAdInfo(params), AdInfo.class, tag);
    }

    public void getAds(ParamAds params, Object tag) {
        requestAds(params, tag);
    }

    public void getAds(ParamAds params) {
        // Overload without a tag: the reply's extra is null, the same as with loadAd.
        requestAds(params, null);
    }

    public void loadAd(ParamAds params) {
        requestAds(params, null);
    }

    /**
     * Popup replies carry the tag too, typed as BeanPopupAd.
     */
    public void requestPopupAd(ParamAds params, Object tag) {
        ApiClient.getInstance().enqueue(service().fetchPopupAd(params), BeanPopupAd.class, tag);
    }

    /**
     * Goes to fetchPaidLottery and yields a BeanShowPop with no tag; params are passed unchanged.
     */
    public void queryPaySuccessInfo(Map<String, Object> params) {
        ApiClient.getInstance().enqueue(service().fetchPaidLottery(params), BeanShowPop.class, null);
    }
}
