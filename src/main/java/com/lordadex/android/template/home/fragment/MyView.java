/*
 * Builds a user-centre page as one pull-to-zoom list: a header (user info, order counts, a grid of
 * entries, a VIP tip, an ad and a recommendation title) sits above a two-column grid of products.
 * The constructor and onCreate send requests through several singletons, and the answers come back
 * as EventBus events to the onEvent overloads, which push data into the header helpers or refill
 * the product adapter. Products pass through a chain of three adapters: ProductAdapter holds the
 * items, HeaderFooterWrapperAdapter puts the header first, and LoadMoreWrapperAdapter adds a
 * footer last. Scroll offset drives the title bar state and a back-to-top button, and a long pull
 * re-requests products.
 */
package com.lordadex.android.template.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.AdFrequencyUtil;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.HeaderFooterWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.DensityUtil;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.template.api.AdService;
import com.lordadex.android.template.bean.AdInfo;
import com.lordadex.android.template.bean.BeanAuthCode;
import com.lordadex.android.template.bean.BeanBindVipCard;
import com.lordadex.android.template.bean.BeanUserVIPCardInfo;
import com.lordadex.android.template.bean.BeanCcbParam;
import com.lordadex.android.template.bean.BeanExitLogin;
import com.lordadex.android.template.bean.BeanOrderCount;
import com.lordadex.android.template.bean.BeanProductList;
import com.lordadex.android.template.bean.BeanRecommendStatus;
import com.lordadex.android.template.bean.BeanUserChannelInfo;
import com.lordadex.android.template.bean.BeanUserInfo;
import com.lordadex.android.template.bean.BeanUserLevelInfo;
import com.lordadex.android.template.bean.BeanUserMobileLogin;
import com.lordadex.android.template.bean.inner.ProductItem;
import com.lordadex.android.template.bean.param.ParamAds;
import com.lordadex.android.template.home.widget.MyGridView;
import com.lordadex.android.template.home.widget.MyOrderView;
import com.lordadex.android.template.home.widget.MyTitleView;
import com.lordadex.android.template.home.widget.MyUserPartView;
import com.lordadex.android.template.product.activity.ProductDetailActivity;
import com.lordadex.android.template.user.activity.RegisterMemberActivity;
import com.lordadex.android.template.user.activity.VIPCardManageActivity;
import com.lordadex.android.template.utils.CacheManager;
import com.lordadex.android.template.utils.ListUtils;
import com.lordadex.android.template.utils.TagUtils;
import com.lordadex.android.template.widget.AdView;
import com.dinuscxj.pullzoom.PullZoomBaseView;
import com.dinuscxj.pullzoom.PullZoomRecyclerView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import service.AdManager;
import api.ApiClient;
import request.ProductRequestManager;

import analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

import udesk.core.event.InvokeEventContainer;
import udesk.core.model.MessageInfo;

/**
 * Registers on the default EventBus in the constructor and unregisters in onDestroy, so each
 * public onEvent method receives matching events only while the view is alive; it also handles
 * clicks on the VIP tip, the back-to-top button and the title.
 */
public class MyView extends ApView implements View.OnClickListener {
    private TextView tipsTextView;
    private MyUserPartView userPartView;
    private MyOrderView orderView;
    private MyGridView gridView;
    private HeaderFooterWrapperAdapter headerWrapperAdapter;
    private LoadMoreWrapperAdapter loadMoreWrapperAdapter;
    private ProductAdapter productAdapter;
    public static boolean debugFlag = false;
    private View recommendHintLayout;
    private TextView recommendTitle;
    /**
     * Login state read at construction and refreshed in onCreate when AppInfoUtil reports a
     * change; here it only decides the first recommendation title.
     */
    private boolean isLoggedIn;
    /**
     * Sent with the ad request and compared with AdInfo.extra, so onEvent(AdInfo) handles only
     * answers to this view's own request.
     */
    private final String requestTag = "USER_CENTER_GET_AD";
    private AdView adView;
    private int initialScrollPosition = 0;
    /**
     * Last non-null VIP card response; the tip click handler reads it to choose between card
     * management and registration.
     */
    private BeanBindVipCard vipCard;
    private ImageView backTopView;
    private PullZoomRecyclerView recyclerView;
    private MyTitleView titleBar;

    public MyView(Context context) {
        super(context);
        // Registration comes before any request below is sent, so their responses can reach the
        // onEvent methods.
        EventBus.getDefault().register(this);// 注册事件
        // Fresco has to be initialized before any layout containing a SimpleDraweeView is
        // inflated, which initViews does for the product cells' images.
        Fresco.initialize(context);// 支持fresco加载图片
        initViews();
        isLoggedIn = AppInfoUtil.isLogin();// 是否已登录
        // The result arrives later as a BeanProductList event.
        ProductRequestManager.getInstance().requestProducts();
        // The handler is given by name as a string, so this string must stay in step with the
        // OnNewMsgNotice method name.
        InvokeEventContainer.getInstance().eventui_OnNewMessage.bind(this, "OnNewMsgNotice");// 绑定新消息通知
        ApiClient.getInstance().requestStatus();
        // Logged-out users start with the hot-sales title; onEvent(BeanRecommendStatus) may switch
        // it later.
        if (!isLoggedIn)recommendTitle.setText("热销商品");
    }

    /**
     * Asks for the user-centre ad under this view's tag; the answer returns as an AdInfo event
     * handled by onEvent(AdInfo).
     */
    private void getAds(){
        ParamAds paramAds = new ParamAds();
        paramAds.adPosition = AdService.AdLocation.USER_CENTER.getValue();
        paramAds.adType = "3";
        AdManager.getInstance().requestAds(paramAds, requestTag);// 获取广告
    }

    /**
     * Empties the product grid and hides the recommendation row in the header. Both wrapper
     * adapters are notified after clearing, since the RecyclerView is attached to the outer one,
     * and the load-more footer state is reset.
     */
    private void resetProductList() {
        recommendHintLayout.setVisibility(GONE);
        productAdapter.clear();
        headerWrapperAdapter.notifyDataSetChanged();
        loadMoreWrapperAdapter.notifyDataSetChanged();
        loadMoreWrapperAdapter.resetLoadMore();
    }

    /**
     * Inflates the page into this view, builds the header, wires the adapter chain and the
     * two-column layout, and attaches the scroll and pull listeners. It runs once from the
     * constructor, before any request is sent, because every onEvent handler uses the fields set
     * here.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.my_fragment_item_new, this);

        recyclerView = (PullZoomRecyclerView) findViewById(R.id.recycleView);

        backTopView = (ImageView) findViewById(R.id.backTopBtn);
        backTopView.setOnClickListener(this);// 回到顶部按钮监听

        // Inflated without a parent because it is handed to the header wrapper adapter, which
        // shows it as the first row of the list.
        View headerView = inflater.inflate(R.layout.my_fragment_header, null);

        adView = (AdView) headerView.findViewById(R.id.adView);

        tipsTextView = (TextView) headerView.findViewById(R.id.tipsTV);
        tipsTextView.setOnClickListener(this);

        // The title bar comes from the page layout, not the header, so it stays fixed while the
        // list scrolls.
        titleBar = new MyTitleView(getActivity(), (RelativeLayout) findViewById(R.id.titleRL));
        titleBar.setOnTitleClickListener(this);

        userPartView = new MyUserPartView(getActivity(), headerView.findViewById(R.id.userPartLayout));
        orderView = new MyOrderView(getActivity(), headerView.findViewById(R.id.orderLayout));
        gridView = new MyGridView(getActivity(), headerView.findViewById(R.id.gridLayout));

        recommendHintLayout = headerView.findViewById(R.id.recommendHintRL);
        recommendTitle = (TextView) headerView.findViewById(R.id.recommendTitle);

        // Adapter positions end up as: header at 0, products at 1 to n, load-more footer at n + 1;
        // getSpanSize below depends on this order.
        productAdapter = new ProductAdapter(getActivity(), R.layout.common_product_grid_item, new ArrayList<ProductItem>());
        headerWrapperAdapter = new HeaderFooterWrapperAdapter<>(productAdapter);
        loadMoreWrapperAdapter = new LoadMoreWrapperAdapter<>(headerWrapperAdapter);
        loadMoreWrapperAdapter.setContext(context);// 添加footview
        loadMoreWrapperAdapter.setOnLoadMoreListener(new LoadMoreWrapperAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });

        // The header must be added before the outer adapter is set on the RecyclerView so the
        // first layout already includes it.
        headerWrapperAdapter.addHeaderView(headerView);
        recyclerView.setAdapter(loadMoreWrapperAdapter);
        // Two columns: each product takes one span, the header and footer take both.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with 6 products, position 0 is the header, 1 to 6 are products and 7 (6
                // + 1) is the footer, so 0 and 7 get span 2 and the rest span 1.
                return position == 0 || position == productAdapter.getItemCount() + 1 ? 2 : 1;// headview和footview的跨列为2，item为1
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        {
            // The zoom image and the user-part layout inside the header are what the pull-to-zoom
            // view stretches while the list is pulled down.
            ImageView zoomView = (ImageView) headerView.findViewById(R.id.zoomIV);
            ViewGroup viewGroup = (ViewGroup) headerView.findViewById(R.id.userPartLayout);
            recyclerView.setZoomView(zoomView);
            recyclerView.setHeaderContainer(viewGroup);
        }

        recyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Offset in pixels from the top of the whole list, header included.
                int scrolledDy = recyclerView.computeVerticalScrollOffset();//垂直滚动的高度
                boolean scrollToTop = scrolledDy < 127;//scrolledDy是否小于写死的像素值：127
                // Below 127 px of scroll the title bar is told it is at the top, otherwise not;
                // this runs on every scroll callback.
                titleBar.setTopState(scrollToTop);
                // Visibility is changed only when it differs, so once the button is in the right
                // state a scroll callback changes nothing; the button shows from 2048 px on.
                if (scrolledDy < 2048) {     // 滚动超过2048时才显示回到顶部按钮
                    if (backTopView.getVisibility() == VISIBLE) backTopView.setVisibility(View.GONE);
                } else {
                    if (backTopView.getVisibility() == GONE) backTopView.setVisibility(View.VISIBLE);
                }
            }
        });

        // 下拉超过150时重新请求商品
        recyclerView.setOnPullZoomListener(new PullZoomBaseView.OnPullZoomListener() {
            @Override
            public void onPullStart() {
            }

            @Override
            public void onPullZooming(float offset) {
            }

            @Override
            public void onPullZoomEnd(float offset) {
                // The absolute value makes the sign of the offset irrelevant; any pull beyond 150
                // re-requests products, whose answer refills the grid through
                // onEvent(BeanProductList).
                if (Math.abs(offset) > 150) {
                    ProductRequestManager.getInstance().requestProducts();
                }
            }
        });
    }

    /**
     * Sets horizontal padding converted from dp to pixels: 44 dp on the left when a background
     * picture is present, 6 dp otherwise, and 6 dp on the right in both cases; a null view is
     * ignored.
     */
    private void setTitlePadding(TextView textView, boolean hasSrc) {
        if (textView == null) {
            return;
        }
        if (hasSrc) {
            textView.setPadding(DensityUtil.dip2px(context, 44), 0, DensityUtil.dip2px(context, 6), 0);
        } else {
            textView.setPadding(DensityUtil.dip2px(context, 6), 0, DensityUtil.dip2px(context, 6), 0);
        }
    }

    /**
     * A null card hides the tip and leaves the stored vipCard unchanged; a non-null card is stored
     * for the click handler, and the tip shows the card hint when isVip is true and the
     * registration hint otherwise.
     */
    private void updateVipHint(boolean isVip, BeanBindVipCard beanBindVipCard) {
        if (beanBindVipCard != null) {
            this.vipCard = beanBindVipCard;
            tipsTextView.setText(isVip ? R.string.vipcard_hint : R.string.register_vip_hint);
            tipsTextView.setVisibility(VISIBLE);
        } else {
            tipsTextView.setVisibility(GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in the constructor; without it the bus keeps delivering
        // events to this view after it is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so login changes made on other screens show up when the user
        // returns.
        userPartView.refreshLoginState();
        // The red dot follows the cached unread count on each resume; OnNewMsgNotice can turn it
        // on between resumes.
        titleBar.setRedDotVisibility((CacheManager.getInstance(context.getApplicationContext()).getUnreadCount() > 0) ? View.VISIBLE : View.GONE);// 右上角红点
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i("dade", "重载界面");
        initialScrollPosition = 0;
        titleBar.refresh();
        userPartView.loadUserInfo();
        orderView.requestOrderCount();
        gridView.requestData();

        getAds();

        ProductRequestManager.getInstance().requestProducts();

        //当已登陆跟未登陆之间转换的时候
        if (isLoggedIn != AppInfoUtil.isLogin()) {
            isLoggedIn = AppInfoUtil.isLogin();// 更新登录状态
        }
    }

    /**
     * Public because it is bound by name in the constructor; a null message is ignored and any
     * other turns the red dot on.
     */
    public void OnNewMsgNotice(final MessageInfo object) {
        if (null != object) {
            LogUtil.log("------------OnNewMsgNotice:" + object.getMsgContent());
            titleBar.setRedDotVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tipsTV:
                // The management screen opens only for a stored card that is both VIP and
                // complete, and only when logged in; a logged-out VIP is sent to login instead.
                if (vipCard != null && vipCard.isVip() && vipCard.isInfoFull()) {// 已经是会员
                    if (AppInfoUtil.isLogin()) {// 已登录
                        AnalyticsTracker.getInstance().track("13016.15.1", AppInfoUtil.getUserId());// 打点
                        Intent intent = new Intent(context, VIPCardManageActivity.class);
                        context.startActivity(intent);
                    } else {
                        LoginNavigator.toLogin(getActivity(), true);// 未登录要登陆
                    }
                } else {//未注册完，或者还未会员
                    // All other cases open registration, with TYPE 2 for a VIP card whose info is
                    // incomplete and 1 for a card that is not VIP.
                    Intent intent = new Intent(context, RegisterMemberActivity.class);// 去注册
                    intent.putExtra("TYPE", (vipCard.isVip()) ? 2 : 1);
                    context.startActivity(intent);
                }
                break;
            case R.id.backTopBtn:
            case R.id.titleTV:
                // Position 0 is the header, so this returns to the very top; the top state is set
                // at once rather than waiting for a scroll callback.
                recyclerView.getRecyclerView().scrollToPosition(0);// 回到顶部
                titleBar.setTopState(true);
                break;
            default:
        }
    }

    public void onEvent(AdInfo event) {
        // Only a successful, non-empty ad carrying this view's tag is handled, so ads requested by
        // other screens are ignored.
        if (event.isSuccessCode() && event.isAdNotNull() && requestTag.equals(event.extra)) {
            int frequency = event.getData().getFrequency();
            AdService.AdLocation location = AdService.AdLocation.USER_CENTER;
            // AdFrequencyUtil decides from the server frequency and the location name whether to
            // show the ad; when it says no, the ad view keeps its current visibility.
            if (AdFrequencyUtil.shouldShow(frequency, location.name()) == true) {
                adView.setVisibility(VISIBLE);// 配置我的界面广告
                adView.setAdUrlAndTargetUrl(event.getData().getImageUrl(), event.getData().getHrefUrl(), location.name());
            }
        }
    }

    public void onEvent(BeanAuthCode response) {
        // Failed responses or ones without data open nothing.
        if (!response.isSuccessCode() || response.data == null) return;
        Intent intent = new Intent(context, TWebActivity.class);
        // The three values are joined onto the constant with '&' directly, with no '?' added here.
        String url = AppConstants.PATH_VIRTUAL_PAY + "&time=" + response.data.time + "&code=" + response.data.code + "&sign=" + response.data.sign;
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Three outcomes: success fills the user part and title bar, a not-logged-in code refreshes
     * the login state, and any other failure shows a network error toast.
     */
    public void onEvent(BeanUserInfo response) {
        if (response.isSuccessCode()) {
            userPartView.setUserInfo(response);
            titleBar.setUserInfo(response.data);
        } else if (response.isNotLoginCode()) {
            userPartView.refreshLoginState();// 用户未登录
        } else {
            ToastUtils.show(context, context.getString(R.string.text_network_error));// 网络错误提示
        }
    }

    public void onEvent(BeanUserLevelInfo response) {
        if (response.isSuccessCode()) {
            userPartView.setLevelInfo(response);
        }
    }

    /**
     * A failed request clears the counts instead of keeping stale ones.
     */
    public void onEvent(BeanOrderCount response) {
        if (response.isSuccessCode()) {
            orderView.setOrderCount(response);
        } else {
            orderView.clearOrderCount();
        }
    }

    public void onEvent(BeanBindVipCard response) {
        if (response.isSuccessCode()) {
            // The tip counts as VIP only when the card is both VIP and complete; any failure hides
            // the tip.
            updateVipHint(response.isVip() && response.isInfoFull(), response);
            gridView.setVipCard(response);
        } else {
            updateVipHint(false, null);
        }
    }

    public void onEvent(BeanUserVIPCardInfo response) {
        // Failures or missing data leave the card number as it was.
        if (response.isSuccessCode() && response.data != null) {
            gridView.setCardNo(response.data.cardNo);
        }
    }

    /**
     * 用户所属渠道 监听
     */

    public void onEvent(BeanUserChannelInfo beanUserChannelInfo) {
        // Stores a non-empty activity id from the channel template in ProductRequestManager; a
        // null response, data or template, or an empty id, leaves it unchanged.
        if (null != beanUserChannelInfo) {
            if (null != beanUserChannelInfo.data && null != beanUserChannelInfo.data.template) {
                if (!TextUtils.isEmpty(beanUserChannelInfo.data.template.activityId)) {
                    ProductRequestManager.getInstance().setActivityId(beanUserChannelInfo.data.template.activityId + "");
                }
            }
        }
    }

    /**
     * Success with null data is ignored; success with an empty list disables load-more and empties
     * the grid; success with items replaces the grid contents; failure empties the grid only when
     * logged out, so a logged-in user keeps the last list.
     */
    public void onEvent(BeanProductList beanProductList) {
        if (beanProductList.isSuccessCode()) {
            if (beanProductList.data == null) return;
            List<ProductItem> productItems = beanProductList.getProductList();
            if (ListUtils.isEmpty(productItems)) {// 没有数据
                loadMoreWrapperAdapter.setLoadMoreEnabled(false);
                resetProductList();
                return;
            }
            // Clear followed by addAll replaces the list rather than appending to it.
            productAdapter.clear();
            productAdapter.addAll(productItems);// 设置数据
            // Both wrappers are notified because the RecyclerView is attached to the outer adapter
            // and positions shift by the header.
            headerWrapperAdapter.notifyDataSetChanged();
            loadMoreWrapperAdapter.notifyDataSetChanged();
            if (ListUtils.isEmpty(productItems)) {
                loadMoreWrapperAdapter.setLoadMoreEnabled(true);
            } else {
                loadMoreWrapperAdapter.setLoadMoreEnabled(false);
            }

            // The recommendation row, hidden by resetProductList, comes back once products are
            // shown.
            if (recommendHintLayout.getVisibility() == GONE) {
                recommendHintLayout.setVisibility(VISIBLE);
            }
        } else {
            if (!AppInfoUtil.isLogin()) {
                resetProductList();
            }
        }
    }

    public void onEvent(BeanCcbParam beanCcbParam) {
        // Failures are ignored and the grid keeps its previous parameters.
        if (beanCcbParam.isSuccessCode()) {
            gridView.setCcbParam(beanCcbParam.data);
        }
    }

    /**
     * 根据推荐状态切换标题，并保存是否打开推荐
     *
     * @param recommendStatus
     */
    public void onEvent(BeanRecommendStatus recommendStatus) {
        if (null != recommendStatus && null != recommendStatus.data) {

            // The guess-you-like title and a stored true flag need all three: success,
            // recommendation open and logged in; any other non-null response falls back to the
            // hot-sales title and stores false. A null response or null data changes nothing.
            if (recommendStatus.isSuccessCode() && recommendStatus.data.isOpen() && AppInfoUtil.isLogin()) {  // 已经登录了，改变标题
                recommendTitle.setText("猜您喜欢");
                AppInfoUtil.setRecommendOpen(true);
            } else {
                recommendTitle.setText("热销商品");
                AppInfoUtil.setRecommendOpen(false);
            }
        }
    }

    /**
     * 用户手机验证登录
     *
     * @param mobileLogin
     */
    public void onEvent(BeanUserMobileLogin mobileLogin) {
        // After a mobile login, waits 200 ms on this view's message queue before asking for the
        // status again.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().requestStatus();
            }
        }, 200);
    }

    public void onEvent(BeanExitLogin beanExitLogin) {
        // Logging out always resets the title to hot-sales, whatever the recommendation status
        // was.
        recommendTitle.setText("热销商品");
    }

    /**
     * Binds one ProductItem to a grid cell. Cells are recycled, so the visibility of each optional
     * view is set on every branch below and no cell keeps a label or layout from the item it
     * showed before.
     */
    public class ProductAdapter extends CommonAdapter<ProductItem> {
        public ProductAdapter(Context context, int layoutId, List<ProductItem> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final ProductItem item, int position) {
            holder.setText(R.id.itemOriginTV, item.country);
            holder.setText(R.id.itemNameTV, item.productName);
            // Limited-buy items show the promotion price instead of the sale price; either one is
            // then formatted by MoneyUtils.
            String priceText = item.salePrice;
            if (item.isLimitedBuy()) {
                priceText = String.valueOf(item.promotionPrice);
            }
            priceText = MoneyUtils.format(priceText);
            holder.setText(R.id.itemPriceTV, priceText);

            SimpleDraweeView itemImageIV = (SimpleDraweeView) holder.getView(R.id.itemImageIV);// 宽高一致
            // An aspect ratio of 1 keeps the main image square whatever the column width.
            itemImageIV.setAspectRatio(1f);
            ImageLoadUtils.loadImage(itemImageIV, item.productImg);//设置主图
            ImageLoadUtils.applyStyle(itemImageIV);

            ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.itemLabelIV), item.iconUrl);//设置小图标

            //标签显示
            TextView text1View = (TextView) holder.getView(R.id.tv_tag_1);
            TextView text2View = (TextView) holder.getView(R.id.tv_tag_2);
            // With no tags both tag views are hidden.
            if (ListUtils.isNotEmpty(item.productTags)) {
                // Only the first two tags are shown; a third or later tag is ignored.
                if (item.productTags.size() == 1) {// 有一个tag
                    TagUtils.bindTag(text1View, item.productTags.get(0));
                    text1View.setVisibility(VISIBLE);
                    text2View.setVisibility(GONE);
                } else if (item.productTags.size() >= 2) {
                    TagUtils.bindTag(text1View, item.productTags.get(0));
                    TagUtils.bindTag(text2View, item.productTags.get(1));
                    text1View.setVisibility(VISIBLE);
                    text2View.setVisibility(VISIBLE);
                }
            } else {
                text1View.setVisibility(GONE);
                text2View.setVisibility(GONE);
            }

            // 售罄
            TextView sellerOutView = (TextView) holder.getView(R.id.sellerOutTV);
            // Zero or negative stock shows the sold-out label.
            if (item.availableStock <= 0) {
                sellerOutView.setVisibility(VISIBLE);
            } else {
                sellerOutView.setVisibility(GONE);
            }
            //图片角标
            SimpleDraweeView imgMark = (SimpleDraweeView) holder.getView(R.id.iv_mark);
            if (!TextUtils.isEmpty(item.markPicture)) {
                imgMark.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadImage(imgMark, item.markPicture);
            } else {
                imgMark.setVisibility(View.GONE);
            }

            //判断是否预售
            if (item.isPreSell()) {
                // 使用预售文案，隐藏促销信息
                holder.getView(R.id.saleInfo_bottomRL).setVisibility(View.GONE);
                // The corner label is hidden here too; the promotion block below is skipped for
                // pre-sale items, so it stays hidden.
                holder.getView(R.id.itemUpRightLabelTV).setVisibility(View.GONE);
                // 显示预售布局
                holder.getView(R.id.presell_info_ll).setVisibility(View.VISIBLE);
                holder.getView(R.id.presell_right_tag).setVisibility(View.VISIBLE);
                // Prices are cast to int, dropping fractions: deposit 50.9 and tail 100.5 show 50
                // and 100, and the total is cast after adding, giving 151 rather than 150.
                holder.setText(R.id.tv_presell_deposit, (int) item.depositPrice + ""); // 定金
                holder.setText(R.id.tv_presell_tail, (int) item.tailPrice + ""); // 尾款
                holder.setText(R.id.tv_presell_realPay, (int) (item.depositPrice + item.tailPrice) + ""); // 实付款
            } else {
                holder.getView(R.id.presell_info_ll).setVisibility(View.GONE);
                holder.getView(R.id.presell_right_tag).setVisibility(View.GONE);
            }

            //活动角标和文字显示
            if (!item.isPreSell() && item.promotionInfoProduct != null) {
                // Promotion labels apply only to items that are not pre-sale and have promotion
                // info.
                if (!TextUtils.isEmpty(item.promotionInfoProduct.getTopLeftText())) {
                    holder.getView(R.id.itemUpRightLabelTV).setVisibility(View.VISIBLE);
                    holder.setText(R.id.itemUpRightLabelTV, item.promotionInfoProduct.getTopLeftText());
                } else {
                    holder.getView(R.id.itemUpRightLabelTV).setVisibility(View.GONE);
                }

                if (item.promotionInfoProduct.hasSubBottom()) {
                    holder.getView(R.id.tv_bottom_sub).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_bottom_sub, item.promotionInfoProduct.getSubBottomText());
                } else {
                    holder.getView(R.id.tv_bottom_sub).setVisibility(View.GONE);
                }

                if (item.promotionInfoProduct.hasBottom()) {
                    holder.getView(R.id.tv_bottom1).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_bottom2).setVisibility(View.VISIBLE);

                    // Text colour is applied only when both text and colour are non-empty;
                    // Color.parseColor throws on a string it cannot parse, and then white is used
                    // instead.
                    if (!TextUtils.isEmpty(item.promotionInfoProduct.bottomText)) {
                        holder.setText(R.id.tv_bottom1, item.promotionInfoProduct.bottomText);
                        if (!TextUtils.isEmpty(item.promotionInfoProduct.bottomTextColor)) {
                            try {
                                holder.setTextColor(R.id.tv_bottom1, Color.parseColor(item.promotionInfoProduct.bottomTextColor));
                            } catch (Exception e) {
                                holder.setTextColor(R.id.tv_bottom1, Color.WHITE);
                            }
                        }
                    }


                    // An empty second text leaves whatever text the recycled view held.
                    if (!TextUtils.isEmpty(item.promotionInfoProduct.bottomText2)) {
                        holder.setText(R.id.tv_bottom2, item.promotionInfoProduct.bottomText2);
                    }
                } else {
                    holder.getView(R.id.tv_bottom1).setVisibility(View.GONE);
                    holder.getView(R.id.tv_bottom2).setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.promotionInfoProduct.backgroundPicture)) {
                    holder.getView(R.id.sv_background).setVisibility(View.VISIBLE);
                    ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.sv_background), item.promotionInfoProduct.backgroundPicture);
                } else {
                    holder.getView(R.id.sv_background).setVisibility(View.GONE);
                }
                holder.getView(R.id.saleInfo_bottomRL).setVisibility(View.VISIBLE);
                // Padding depends on whether a background picture is set: 44 dp on the left with
                // one, 6 dp without.
                setTitlePadding((TextView) holder.getView(R.id.tv_bottom_sub), !TextUtils.isEmpty(item.promotionInfoProduct.backgroundPicture));
                setTitlePadding((TextView) holder.getView(R.id.tv_bottom2), !TextUtils.isEmpty(item.promotionInfoProduct.backgroundPicture));

            } else {
                holder.getView(R.id.itemUpRightLabelTV).setVisibility(View.GONE);
                holder.getView(R.id.tv_bottom1).setVisibility(View.GONE);
                holder.getView(R.id.tv_bottom2).setVisibility(View.GONE);
                holder.getView(R.id.tv_bottom_sub).setVisibility(View.GONE);
                holder.getView(R.id.sv_background).setVisibility(View.GONE);
                holder.getView(R.id.saleInfo_bottomRL).setVisibility(View.GONE);
            }


            // A new listener is set on each bind, capturing this item's product code for the
            // detail screen.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProductAdapter.this.context, ProductDetailActivity.class);
                    intent.putExtra("EXTRA_ITEM_CODE", item.productCode);
                    ProductAdapter.this.context.startActivity(intent);
                }
            });
        }
    }
}
