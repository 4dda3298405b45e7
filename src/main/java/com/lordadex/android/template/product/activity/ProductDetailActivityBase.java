/*
 * Runs a product detail screen that loads one product by item code, fills a two-page pull-to-next
 * layout (spec panel, then detail images) and switches the bottom bar between normal buy/cart,
 * group-buy or bargain, coupon flash sale, presale and off-shelf modes. Requests go out through
 * the ProductApi, CartApi and ApiClient singletons, and their results come back as EventBus
 * onEvent calls while the activity is resumed. Each handler keeps only responses tagged with this
 * activity's hashCode() or matching the current item code. Purchase actions share state (buyCount,
 * orderFrom, presaleState, moreStandardInfo) and end in goToOrder or addToCart. If the user is not
 * logged in, they end in a login redirect whose result is replayed in onActivityResult.
 */
package com.lordadex.android.template.product.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.TimeUtil;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.nextlayout.OnItemSelectListener;
import com.dranerel.commonbusinesslib.widget.nextlayout.PullToNextLayout;
import com.dranerel.commonbusinesslib.widget.nextlayout.model.PageItem;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.template.bean.BeanBargainResponse;
import com.lordadex.android.template.bean.BeanCartCount;
import com.lordadex.android.template.bean.BeanCollectProduct;
import com.lordadex.android.template.bean.BeanMoreStandard;
import com.lordadex.android.template.bean.BeanProductDetail;
import com.lordadex.android.template.bean.BeanRemoveCollectProduct;
import com.lordadex.android.template.bean.BeanResult;
import com.lordadex.android.template.bean.BeanUserInfo;
import com.lordadex.android.template.bean.UserPreSellInfo;
import com.lordadex.android.template.bean.inner.ProductActivityInfo;
import com.lordadex.android.template.bean.inner.ProductDetail;
import com.lordadex.android.template.bean.inner.ShowFeePageParam;
import com.lordadex.android.template.bean.param.ParamArrivalNotice;
import com.lordadex.android.template.bean.param.ParamCartUpdate;
import com.lordadex.android.template.cart.activity.CartActivity;
import com.lordadex.android.template.order.activity.OrderConfirmActivity;
import com.lordadex.android.template.order.activity.TemplateOrderListNewActivity;
import com.lordadex.android.template.order.activity.TemplatePayFromOrderActivity;
import com.lordadex.android.template.product.dialog.RecommendProductDialog;
import com.lordadex.android.template.product.view.ProductDetailImageView;
import com.lordadex.android.template.product.view.ProductInfoView;
import com.lordadex.android.template.product.view.SpecSelector;
import com.lordadex.android.template.utils.JsonUtils;
import com.lordadex.android.template.utils.ListUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.video.player.lib.manager.VideoPlayerManager;

import de.greenrobot.event.EventBus;

import adapter.NextPageAdapter;
import analytics.AnalyticsTracker;
import api.ApiClient;
import api.CartApi;
import api.ProductApi;
import tracking.PprdUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductDetailActivityBase extends ApActivity implements View.OnClickListener, ProductInfoView.OnScrollChangeListener {

  /**
   * 1*24*60*60*1000 is 86,400,000, which is still below Integer.MAX_VALUE (2,147,483,647), so the
   * int product does not overflow.
   */
  public static final int ONE_DAY_MILLIS = 1 * 24 * 60 * 60 * 1000;//一天对应的毫秒数

  /**
   * Intent extra keys. onCreate reads only the item code and source keys; getSource also reads the
   * item code key.
   */
  public static final String ITEM_CODE_EXTRA = "EXTRA_ITEM_CODE"; // 商品ID
  public static final String ITEM_FROM_EXTRA = "EXTRA_ITEM_FROM"; // 来源
  public static final String ITEM_FROM_CART_EXTRA = "EXTRA_ITEM_FROM_CART"; // 来源
  public static final String PRESELL_ID_EXTRA = "presellId";
  public static final String ORDER_NO_EXTRA = "OrderNo";

  /**
   * Request codes for login and other child activities. onActivityResult matches them and, on
   * RESULT_OK, repeats the action that was interrupted (order, add to cart, open cart, collect).
   */
  public static final int REQUEST_ORDER = 145;
  public static final int REQUEST_LOGIN_ORDER = 146;
  public static final int REQUEST_REFRESH = 147;
  public static final int REQUEST_LOGIN_CART_ADD = 149;
  public static final int REQUEST_OPEN_CART = 150;
  public static final int REQUEST_LOGIN_COLLECT = 151;

  /**
   * Appended to hashCode() to build per-request tags, e.g. hashCode 12345 gives
   * "12345TAG_ADDCART". onEvent(BeanResult) uses these tags to tell add-cart results from
   * arrival-notice results.
   */
  private static final String ADD_CART_TAG = "TAG_ADDCART";
  private static final String SUBSCRIBE_PRODUCT_TAG = "TAG_SUBSCRIBEPRODUCT";

  private RecommendProductDialog recommendDialog;
  private View topView;
  private View shareRelativeLayout, shareLayout;
  private TextView distShareText;
  private View createLayout;
  private View mainView;
  private ProductInfoView specPanel;
  private ProductDetailImageView detailImagesPanel;
  private NextPageAdapter pagerAdapter;
  private PullToNextLayout pullToNextLayout;
  /**
   * Pixel range for the title bar state. updateTitleBar clamps to 0..400, and 200 (half) is where
   * the title text appears.
   */
  private int titleBarMaxOffset = 400;
  /**
   * Only written by updateTitleBar when closeLayout is true. Every call in this class passes
   * false, so it keeps its initial 0.
   */
  private int titleBarCurrentOffset = 0;
  private View buyRecommendLayout;
  private View bottomLeftLayout, bottomRightLayout;
  private View bottomLeftBackground;
  private TextView priceLeftText, priceRightText, priceTitleRightText;
  private View cartLayout;
  private TextView cartAddText;
  private ImageView backButton, shareBtn;
  private TextView navigationTitleText;
  private View couponLayout;
  private TextView couponDescriptionText;
  private Button couponOperateButton;
  public View backgroundImage;
  private View haveLayout, noneLayout;
  private View remindButton, chooseButton;
  private View addCartButton, buyButton;
  private TextView cartCountText;
  private View lineView;
  private View navigationTitleLayout;
  private View navigationTitleBackground;
  private LinearLayout presaleLayout;
  private Button payPreSaleButton;
  private TextView prePayText, tailMoneyLabel;
  private TextView tailMoneyTimeText;
  private ImageView collectImage;
  private TextView quoteText;
  private int selectedPosition;

  /**
   * At most one countdown runs at a time. Every new timer cancels the previous one first, and
   * onDestroy cancels the last one.
   */
  private CountDownTimer countdownTimer = null;

  /**
   * Y position of the last ACTION_DOWN, compared against ACTION_UP in handleTouchSwipe.
   */
  float touchStartY;

  private int titleBarOffset;
  /**
   * Back handling uses this flag. While it is false, back returns to the previous page instead of
   * leaving the screen.
   */
  private boolean titleBarFullyShown = true;

  private List<PageItem> adapterItems = new ArrayList<PageItem>();
  private HashMap<Integer, Boolean> attrCheckedMap = new HashMap<Integer, Boolean>();
  private String pendingOrderNo;
  private boolean collected = false;
  /**
   * Current product code. It is replaced when the spec popup reports a different code, and
   * product-detail responses for any other code are ignored.
   */
  public String itemCode = "";
  private String userPhone;
  private String pendingTag;
  private String fromSource = "";
  private CommonDialog phoneDialog;
  private EditText phoneEditText;

  private ImageView cartImage;
  /**
   * True when available stock is 0 or less, or when putAway is "DOWN". It disables buying and is
   * passed to the spec popup.
   */
  public boolean isOffShelf = false;
  public BeanProductDetail productDetail;
  public SpecSelector specPopup;
  /**
   * Null until specs are fetched. A loaded bean whose data is null marks a product with no
   * selectable specs, and the buy and cart paths then skip the spec dialog.
   */
  public BeanMoreStandard moreStandardInfo;

  /**
   * Quantity for the next cart update or order. The spec popup sets it, and direct paths reset it
   * to 1.
   */
  public int buyCount = 1;
  /**
   * -1 means not set, and goToOrder then uses 2. buyNow sets 6 for group buy and 10 for the coupon
   * button. The buy button clears only 6, so other values carry over to later orders.
   */
  private int orderFrom = -1; // 订单来源
  /**
   * Set only by updatePresaleInfo. When true, the spec popup's add action (type 1) goes to
   * ordering instead of the cart.
   */
  private Boolean presaleFlag = false;
  private String presaleCode;
  /**
   * -1 until presale info arrives. Values 0 to 4 drive updatePresaleButton and the branch taken in
   * goToOrder.
   */
  private int presaleState = -1;
  private int presaleStage = 0;

  /**
   * Looks up views, routes their clicks to onClick, and builds the two pager pages and the spec
   * popup. It must run before initData, because the response handlers write into these views and
   * panels.
   */
  private void initView() {
    recommendDialog = (RecommendProductDialog) findViewById(R.id.rpv);
    mainView = findViewById(R.id.main);
    pullToNextLayout = (PullToNextLayout) findViewById(R.id.nextLayout);

    buyRecommendLayout = findViewById(R.id.buyRV);
    cartImage = (ImageView) findViewById(R.id.cartIV);
    couponLayout = findViewById(R.id.rl_coupon_bottom);
    couponDescriptionText = (TextView) findViewById(R.id.tv_coupon_description);
    couponOperateButton = (Button) findViewById(R.id.btn_coupon_operate);
    couponOperateButton.setOnClickListener(this);

    bottomLeftLayout = findViewById(R.id.bottom_operate_left);
    priceLeftText = (TextView) findViewById(R.id.tv_price_left);
    bottomRightLayout = findViewById(R.id.bottom_operate_right);
    priceRightText = (TextView) findViewById(R.id.tv_price_right);
    priceTitleRightText = (TextView) findViewById(R.id.tv_price_title_right);
    cartLayout = findViewById(R.id.cartRL);
    cartAddText = (TextView) findViewById(R.id.cartAddTV);
    backButton = (ImageView) findViewById(R.id.backBtn);
    shareBtn = (ImageView) findViewById(R.id.shareBtn);
    topView = findViewById(R.id.topView);
    navigationTitleText = (TextView) findViewById(R.id.navigationTitleTV);

    addCartButton = findViewById(R.id.addCartBtn);
    buyButton = findViewById(R.id.buyBtn);
    cartCountText = (TextView) findViewById(R.id.cartNumTV);
    bottomLeftBackground = findViewById(R.id.bg_bottom_left);

    distShareText = (TextView) findViewById(R.id.distShareTV);
    shareLayout = findViewById(R.id.shareLL);
    createLayout = findViewById(R.id.createLL);
    shareRelativeLayout = findViewById(R.id.shareRL);
    quoteText = (TextView) findViewById(R.id.quoteTV);

    haveLayout = findViewById(R.id.haveLL);
    noneLayout = findViewById(R.id.noneLL);
    remindButton = findViewById(R.id.remindBtn);
    chooseButton = findViewById(R.id.chooseBtn);
    lineView = findViewById(R.id.line);
    navigationTitleLayout = findViewById(R.id.navigationTitleRL);
    navigationTitleBackground = findViewById(R.id.navigationTitleBG);

    presaleLayout = (LinearLayout) findViewById(R.id.presalebuy);
    payPreSaleButton = (Button) findViewById(R.id.payPreSaleBtn);

    backgroundImage = findViewById(R.id.bgIV);
    prePayText = (TextView) findViewById(R.id.prePayMoney);
    tailMoneyLabel = (TextView) findViewById(R.id.tailmoney);
    tailMoneyTimeText = (TextView) findViewById(R.id.tailMoneyTime);

    collectImage = (ImageView) findViewById(R.id.collectIV);

    collectImage.setOnClickListener(this);
    backgroundImage.setOnClickListener(this);
    remindButton.setOnClickListener(this);
    chooseButton.setOnClickListener(this);
    addCartButton.setOnClickListener(this);
    buyButton.setOnClickListener(this);
    payPreSaleButton.setOnClickListener(this);

    cartLayout.setOnClickListener(this);
    backButton.setOnClickListener(this);
    shareBtn.setOnClickListener(this);
    distShareText.setOnClickListener(this);
    shareLayout.setOnClickListener(this);
    createLayout.setOnClickListener(this);

    // The spec panel is page 0. Its detail action moves the title bar to full and pages forward;
    // its choose action opens the spec dialog in mode 3, which only lets the user pick a spec.
    specPanel = new ProductInfoView(this, new ProductInfoView.ActionListener() {

      @Override
      public void onShowDetail() {
        resetTitleBar();
        dismissRecommend();
      }

      @Override
      public void onChooseSpec() {
        showSpecDialog(3);
      }

    });
    specPanel.setOnScrollChangeListener(this);
    adapterItems.add(specPanel);

    // The image page starts with an empty list. onEvent(BeanProductDetail) either fills it or
    // removes it when the product has no detail images.
    detailImagesPanel = new ProductDetailImageView(this, new ArrayList<String>());
    adapterItems.add(detailImagesPanel);

    pagerAdapter = new NextPageAdapter(this, adapterItems);
    pullToNextLayout.setAdapter(pagerAdapter);

    // The 55dp size in pixels, handed to the pull layout as its animation offset.
    titleBarOffset = getResources().getDimensionPixelSize(R.dimen.width_55dp);

    pullToNextLayout.setmAnimationOffset(titleBarOffset);
    pullToNextLayout.setOnItemSelectListener(new OnItemSelectListener() {

      @Override
      public void onPageShow(int position, View view) {
      }

      // expand true marks the second page. It shows topView and the full title bar and clears
      // titleBarFullyShown, so back returns to page 0. Collapsing restores titleBarCurrentOffset
      // and hides topView.
      @Override
      public void onPageChanged(boolean expand, int index) {
        if (expand) {
          navigationTitleText.setText(R.string.product_detail_actionbar_title);
          titleBarFullyShown = false;

          topView.setVisibility(View.VISIBLE);
          updateTitleBar(titleBarMaxOffset, false);
        } else {
          titleBarFullyShown = true;
          updateTitleBar(titleBarCurrentOffset, false);

          topView.setVisibility(View.GONE);
        }
        dismissRecommend();
      }

    });

    specPopup = new SpecSelector(new SpecSelector.OnSpecListener() {

      // Choosing a spec that maps to another item code reloads the whole product. When the code is
      // unchanged, only the popup is refreshed with the current detail.
      @Override
      public void onItemCodeChanged(String itemCode) {
        if (!ProductDetailActivityBase.this.itemCode.equals(itemCode)) {
          ProductDetailActivityBase.this.itemCode = itemCode;
          show();
          initData();
        } else {
          specPopup.refresh(ProductDetailActivityBase.this.productDetail, isOffShelf);
        }
      }

      @Override
      public void onDismiss() {
        backgroundImage.setVisibility(View.GONE);
      }

      @Override
      public void onStart() {
        backgroundImage.setVisibility(View.VISIBLE);
      }

      // Type 1 adds to the cart, or goes straight to ordering when presaleFlag is set. Types 2 and
      // 3 both order, using the count chosen in the popup.
      @Override
      public void onConfirm(int actionType, int buyCount) {
        ProductDetailActivityBase.this.buyCount = buyCount;
        if (actionType == 1) {
          if (presaleFlag) {
            goToOrder();
          } else {
            addToCart();
          }
        } else if (actionType == 2) {
          goToOrder();
        } else if (actionType == 3) {
          goToOrder();
        }
      }

    });
  }

  /**
   * Builds an ACTION_SEND chooser. With a null or empty imgPath it sends plain text. With a path
   * it attaches the file as an image/png stream only when that path is an existing regular file;
   * subject and text are always added.
   */
  public static void sendShareIntent(Context context, String title, String sub, String content, String imgPath) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    if (imgPath == null || "".equals(imgPath)) {
      intent.setType("text/plain"); // 纯文本
    } else {
      File f = new File(imgPath);
      if (f.exists() && f.isFile()) {
        intent.setType("image/png");
        Uri u = Uri.fromFile(f);
        intent.putExtra(Intent.EXTRA_STREAM, u);
      }
    }
    intent.putExtra(Intent.EXTRA_SUBJECT, sub);
    intent.putExtra(Intent.EXTRA_TEXT, content);
    // NEW_TASK lets a caller whose Context is not an Activity start the chooser.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(Intent.createChooser(intent, title));
  }

  /**
   * Called from the spec-parsing worker thread, so all view work is posted to the UI thread. With
   * no spec info it hides the choose button and stops. With an empty value list it also hides the
   * button, but still opens the dialog.
   */
  public void refreshSpecAction(final int action) {
    runOnUiThread(new Runnable() {
      public void run() {
        if (null == moreStandardInfo) {
          chooseButton.setVisibility(View.GONE);
          return;
        }
        // An open popup is refreshed before showSpecDialog shows it again with the newly parsed
        // values.
        if (moreStandardInfo.data.values.size() > 0) {
          PopupWindow pw = specPopup.popupWindow;
          if (pw != null && pw.isShowing()) {
            specPopup.refresh(productDetail, isOffShelf);
          }
        } else {
          chooseButton.setVisibility(View.GONE);
        }
        showSpecDialog(action);
      }
    });
  }

  /**
   * Cancelling the timer stops ticks from writing to views after teardown. The panels, Fresco
   * memory caches and the shared video player are then released.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (countdownTimer != null) {
      countdownTimer.cancel();
    }
    specPanel.destroy();
    detailImagesPanel.release();
    Fresco.getImagePipeline().clearMemoryCaches();
    VideoPlayerManager.getInstance().onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed child activities change nothing. Each branch below assumes the login or
    // child screen succeeded.
    if (resultCode != RESULT_OK) return;

    if (requestCode == REQUEST_ORDER) {
      goToOrder();
    } else if (requestCode == REQUEST_LOGIN_ORDER) {
      goToOrder();
    } else if (requestCode == REQUEST_REFRESH) {
      // Fetches user info again; the result arrives in onEvent(BeanUserInfo).
      ApiClient.getInstance().getUserInfo(false);
    } else if (requestCode == REQUEST_LOGIN_CART_ADD) {
      addToCart();
    } else if (REQUEST_OPEN_CART == requestCode) {
      Intent intent = new Intent();
      intent.setClass(context, CartActivity.class);
      this.startActivity(intent);
    } else if (REQUEST_OPEN_CART == requestCode) {
      Intent intent = new Intent();
      intent.setClass(context, CartActivity.class);
      this.startActivity(intent);
    } else if (REQUEST_LOGIN_COLLECT == requestCode) {
      if (productDetail == null || productDetail.getProductDetail() == null) {
        return;
      }
      // Repeats the collect toggle the user tapped before logging in. The request depends on the
      // local collected flag, so the product is added when not yet collected and removed
      // otherwise.
      if (!collected) {

        Map<String, Object> params = new HashMap<>();
        params.put("productCode", productDetail.getProductDetail().productCode);
        ApiClient.getInstance().collectProduct(params, hashCode());
      } else {
        Map<String, Object> params = new HashMap<>();
        params.put("productCode", productDetail.getProductDetail().productCode);
        ApiClient.getInstance().removeCollectProduct(params, hashCode());
      }
    }
  }

  /**
   * Shows the loading dialog and requests the detail for itemCode. The response arrives in
   * onEvent(BeanProductDetail), which dismisses the dialog.
   */
  public void initData() {
    show();
    ProductApi.getInstance().getProductDetail(itemCode);
  }

  /**
   * Returns an empty string for every tag.
   */
  public String getDefaultText(int tag) {
    return "";

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.product_detail_activity);
    // Clears the window background drawable, so the layout alone paints the screen.
    getWindow().setBackgroundDrawable(null);

    // The item code comes only from the launching intent. The source extra is stored but not read
    // anywhere in this class.
    itemCode = getIntent().getStringExtra(ITEM_CODE_EXTRA);
    fromSource = getIntent().getStringExtra(ITEM_FROM_EXTRA);

    initView();
    initData();
  }

  /**
   * Unregistering here means onEvent handlers only run between onResume and onPause. Responses
   * posted while paused are not delivered to this screen.
   */
  @Override
  protected void onPause() {
    super.onPause();
    EventBus.getDefault().unregister(this);
    VideoPlayerManager.getInstance().onPause();
  }

  /**
   * Registering before the cart-count request lets its BeanCartCount reply reach the badge on
   * every return to the screen.
   */
  @Override
  protected void onResume() {
    super.onResume();
    EventBus.getDefault().register(this);
    ProductApi.getInstance().getCartCount();
    VideoPlayerManager.getInstance().onResume();
  }

  /**
   * When the detail page is shown (titleBarFullyShown false), back pages to the spec page and
   * consumes the key. Otherwise default back handling finishes the screen.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && !titleBarFullyShown) {
      titleBarFullyShown = true;
      pullToNextLayout.showPrevious();
      dismissRecommend();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    handleTouchSwipe(event);
    return super.onTouchEvent(event);
  }

  /**
   * A vertical move over 10px between down and up collapses the recommendation panel. For example,
   * down at y=300 and up at y=285 gives |-15| > 10.
   */
  private void handleTouchSwipe(MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      touchStartY = event.getY();
      break;
    case MotionEvent.ACTION_UP:
      float dis = event.getY() - touchStartY;
      if (Math.abs(dis) > 10) dismissRecommend();
      break;
    }
  }

  /**
   * recommendDialog.onClick(null) is used as the collapse toggle, so it is called only while the
   * panel is expanded.
   */
  private void dismissRecommend() {
    if (recommendDialog.isExpanded()) {
      recommendDialog.onClick(null);
    }
  }

  /**
   * Forces the full title bar, then pages to the detail page. onPageChanged then sets the page
   * state.
   */
  public void resetTitleBar() {
    updateTitleBar(titleBarMaxOffset, false);
    pullToNextLayout.showNext();
  }

  /**
   * Clamps offset to 0..titleBarMaxOffset and maps it to three states. 0 hides everything, below
   * 200 shows the background and line, and 200 to 400 also shows the title. Example: 150 shows
   * background and line only; 250 shows all three.
   */
  private void updateTitleBar(int offset, boolean closeLayout) {
    if (offset <= 0) {
      offset = 0;
    } else if (offset > titleBarMaxOffset) {
      offset = titleBarMaxOffset;
    }
    // Only a closing update remembers the offset that onPageChanged restores on collapse.
    if (closeLayout) titleBarCurrentOffset = offset;

    if (offset == 0) {
      navigationTitleBackground.setVisibility(View.GONE);
      navigationTitleText.setVisibility(View.GONE);
      lineView.setVisibility(View.GONE);
    } else if (offset > 0 && offset < titleBarMaxOffset * 0.5f) {
      navigationTitleBackground.setVisibility(View.VISIBLE);
      navigationTitleText.setVisibility(View.GONE);
      lineView.setVisibility(View.VISIBLE);
    } else if (offset >= titleBarMaxOffset * 0.5f && offset <= titleBarMaxOffset) {
      navigationTitleBackground.setVisibility(View.VISIBLE);
      navigationTitleText.setVisibility(View.VISIBLE);
      lineView.setVisibility(View.VISIBLE);
    }

  }

  /**
   * A growing top offset (scrolling down the content) collapses the recommendation panel. Upward
   * scrolls leave it alone.
   */
  @Override
  public void onScrollChanged(int leftOffset, int topOffset, int oldLeftOffset, int oldTopOffset) {
    LogUtil.info("mess", "t:" + topOffset + ",oldt:" + oldTopOffset);
    int dis = topOffset - oldTopOffset;
    if (dis > 0) dismissRecommend();
  }

  /**
   * Opens the order flow, or login with REQUEST_LOGIN_ORDER (which calls back here on success).
   * Presale states take over routing when presaleState is 0 or more; otherwise the order screen
   * gets orderFrom. ShowFeePageParam carries buyCount and itemCode as JSON under "cart_extra".
   */
  private void goToOrder() {
    // Direct purchases without an explicit source default to 2. The analytics event at the end
    // fires only in that case.
    if (orderFrom < 0) {
      orderFrom = 2;
    }

    if (AppInfoUtil.isLogin()) {
      String cartInfo = JsonUtils.toJson(new ShowFeePageParam(buyCount, itemCode));
      Intent intent = new Intent();
      intent.putExtra("cart_extra", cartInfo);

      // States 0 and 2 start nothing. State 1 confirms a deposit order. State 4 only disables the
      // presale button.
      if (presaleState >= 0) {
        switch (presaleState) {
        case 1:
          AnalyticsTracker.getInstance().track("11007.1.7", AppInfoUtil.getUserId());
          intent.putExtra("EXTRA_ORDER_FROM", 3);
          intent.setClass(this, OrderConfirmActivity.class);
          startActivity(intent);
          break;
        case 2:
          break;
        // Tail-payment stage. With both a presale order number and a tail pay number it opens the
        // payment page. With only the order number it confirms with source 8 and the order number.
        // With no order number it confirms with source 2.
        case 3:
          if (!TextUtils.isEmpty(presaleOrderNo)) {
            AnalyticsTracker.getInstance().track("11007.1.8", AppInfoUtil.getUserId());
            if (!TextUtils.isEmpty(presaleTailPayNo)) {
              intent.putExtra("isPresale", true);
              intent.putExtra("extra_orderno", presaleOrderNo);
              intent.putExtra("extra_payno", presaleTailPayNo);
              intent.putExtra("extra_payamount", presaleTailAmount);
              intent.putExtra("extra_order_from", orderFrom);
              intent.setClass(this, TemplatePayFromOrderActivity.class);
            } else {
              intent.putExtra("EXTRA_ORDER_FROM", 8);
              intent.putExtra("preOrderNo", presaleOrderNo);
              intent.setClass(this, OrderConfirmActivity.class);
            }
          } else {
            intent.putExtra("EXTRA_ORDER_FROM", 2);
            intent.setClass(this, OrderConfirmActivity.class);
          }
          startActivity(intent);
          break;
        case 4:
          payPreSaleButton.setText("尾款支付结束");
          payPreSaleButton.setEnabled(false);
          break;
        }
      } else {
        // Group buy passes the activity id, which requires productDetail and its activity to be
        // loaded.
        if (orderFrom == 6) { // 拼团
          intent.putExtra("GROUPID_EXTRA", String.valueOf(productDetail.getProductDetail().activity.activity.id));
        }
        intent.putExtra("isPreSale", false);
        intent.putExtra("EXTRA_ORDER_FROM", orderFrom);
        intent.setClass(this, OrderConfirmActivity.class);
        startActivity(intent);

        if (orderFrom == 2) {
          AnalyticsTracker.getInstance().track("11007.1.3", AppInfoUtil.getUserId());
        }
      }
    } else {
      redirectToLogin(REQUEST_LOGIN_ORDER);
    }
  }

  /**
   * Opens login and returns its result to onActivityResult under requestCode.
   */
  private void redirectToLogin(int requestCode) {
    LoginNavigator.startLogin(this, "ENTER_FROM_RESULT", requestCode);
  }

  /**
   * Records the order source, then either orders one unit directly or opens the spec dialog in
   * mode 2. Direct ordering needs a loaded product with no attribute values, or spec info known to
   * have no data.
   */
  private void buyNow(int orderFrom) {
    this.orderFrom = orderFrom;
    if ((productDetail != null && productDetail.getProductDetail() != null && ListUtils.isEmpty(productDetail.getProductDetail().attrValueList)) || (moreStandardInfo != null && moreStandardInfo.data == null)) {
      buyCount = 1;
      goToOrder();
    } else
      showSpecDialog(2);

  }

  /**
   * Sends a cart update for itemCode with buyCount and a tracking value. The reply is tagged with
   * hashCode()+ADD_CART_TAG and handled in onAddCartResult. A guest is sent to login, and
   * addToCart runs again on success.
   */
  private void addToCart() {
    if (AppInfoUtil.isLogin()) {
      ParamCartUpdate cartUpdate = new ParamCartUpdate();
      cartUpdate.itemCode = itemCode;
      cartUpdate.num = BigDecimal.valueOf(buyCount);
      cartUpdate.pprd = PprdUtils.build(getOtPtag(), getPtag(), AnalyticsTracker.getInstance().pageChain);
      CartApi cartApi = CartApi.getInstance();
      cartApi.updateCart(cartUpdate, hashCode() + ADD_CART_TAG);
    } else {
      redirectToLogin(REQUEST_LOGIN_CART_ADD);
    }
  }

  /**
   * A loaded spec bean with null data means there are no specs, so nothing opens. A loaded bean
   * shows the popup in the given mode. Without one, specs are fetched first and the dialog opens
   * when they arrive.
   */
  public void showSpecDialog(int action) {
    if (moreStandardInfo != null) {
      if (moreStandardInfo.data == null) return;

      specPopup.show(this, action, productDetail, moreStandardInfo, isOffShelf);
    } else {
      fetchMoreStandard(productDetail, action);
    }
  }

  /**
   * Returns true only when a spec request was sent. With attribute values but no spec info it
   * shows loading and requests specs, tagged with the action and owner hash. With spec info
   * already present it only refreshes an open popup. Without attribute values it closes the popup
   * and clears the spec state.
   */
  public boolean fetchMoreStandard(BeanProductDetail bean, int action) {
    if (null != bean && null != bean.getProductDetail() && ListUtils.isNotEmpty(productDetail.getProductDetail().attrValueList)) {
      if (null == moreStandardInfo) {
        show();
        ProductApi.getInstance().getMoreStandard(itemCode, new PendingRequest(action, hashCode()));
        return true;
      } else {
        PopupWindow pw = specPopup.popupWindow;
        if (pw != null && pw.isShowing()) {
          // Stock of 0 or below is passed to the popup as off-shelf; putAway is not checked here.
          specPopup.refresh(bean, bean.getProductDetail().availableStock > 0 ? false : true);
        }
      }
    } else {
      PopupWindow pw = specPopup.popupWindow;
      if (pw != null && pw.isShowing()) {
        specPopup.popupWindow.dismiss();
      }
      moreStandardInfo = null;
      specPanel.setAttrValues(null);
    }
    return false;
  }

  /**
   * Spec replies are matched by the PendingRequest owner hash, so replies for other screens are
   * dropped. A non-empty attribute list is parsed off the UI thread and the dialog opens for the
   * original action. An empty list marks the product as spec-less and continues that action with
   * quantity 1.
   */
  public void onEvent(BeanMoreStandard bean) {
    dismissDialog();

    if (null == bean || null == bean.extra || ((PendingRequest) bean.extra).ownerHash != hashCode()) {
      return;
    }

    // A failure code with a non-empty attribute list continues the original action with quantity
    // 1, without a spec choice.
    if (null != bean.data && null != bean.data.productAttrList && !bean.data.productAttrList.isEmpty()) {
      if (bean.isSuccessCode()) {
        moreStandardInfo = bean;
        // parseValue runs on a new thread. refreshSpecAction then moves back to the UI thread
        // before touching views.
        new Thread(new Runnable() {

          @Override
          public void run() {
            moreStandardInfo.parseValue();
            refreshSpecAction(((PendingRequest) bean.extra).action);
          }
        }).start();
      } else {
        onSpecConfirm(((PendingRequest) bean.extra).action, 1);
      }
    } else if (!bean.isSuccessCode()) {
      ToastUtils.showMessage(this, bean.isErrorCode() ? getString(R.string.text_network_error) : bean.desc);
    } else {
      // Nulling data makes the later "moreStandardInfo.data == null" checks treat this product as
      // having no specs.
      bean.data = null;
      moreStandardInfo = bean;
      onSpecConfirm(((PendingRequest) bean.extra).action, 1);
    }
  }

  /**
   * On success it floats "+buyCount" over the cart. When the animation ends it asks for the cart
   * count, and onEvent(BeanCartCount) updates the badge. A network error code gets a generic
   * message; other failures show the server's desc.
   */
  private void onAddCartResult(BeanResult bean) {
    if (bean.isSuccessCode()) {
      cartAddText.setVisibility(View.VISIBLE);
      cartAddText.setText("+" + buyCount);
      Animation anim = AnimationUtils.loadAnimation(this, R.anim.cart_anim);
      cartAddText.startAnimation(anim);
      anim.setAnimationListener(new Animation.AnimationListener() {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
          cartAddText.setVisibility(View.GONE);
          ProductApi.getInstance().getCartCount();
        }
      });
    } else {
      if (bean.isErrorCode()) {
        ToastUtils.showError(this, getString(R.string.text_network_error));
      } else {
        ToastUtils.showMessage(this, bean.desc);
      }
    }
  }

  /**
   * Share link = AppConstants.URL_SHARE + product code. The description is the recommend text, or
   * the product name when that is empty. The first product image is used when one exists,
   * otherwise the app logo. Does nothing until the detail has loaded.
   */
  private void shareProduct() {
    if (productDetail != null && productDetail.getProductDetail() != null) {
      AnalyticsTracker.getInstance().track("11007.1.6", AppInfoUtil.getUserId());

      final String shareURL = AppConstants.URL_SHARE + productDetail.getProductDetail().productCode;
      final String title = productDetail.getProductDetail().productName;
      String desc = title;
      if (!TextUtils.isEmpty(productDetail.getProductDetail().recommend)) {
        desc = productDetail.getProductDetail().recommend;
      }
      if (!productDetail.getProductDetail().getImageList().isEmpty()) {
        ShareActivity.getInstance(this, context).showShareDialogWithImageUrl(title, desc, productDetail.getProductDetail().getImageList().get(0), shareURL, false);
      } else {
        ShareActivity.getInstance(this, context).showShareDialog(title, desc, R.mipmap.ic_share_logo, shareURL, false);
      }

      ShareActivity.getInstance(this, context).setShareEventListener(new ShareActivity.ShareEventListener() {
        @Override
        public void onShareClicked(String channelID) {
          ApiClient.getInstance().reportShare(productDetail.getProductDetail().productCode);
          // Every click reports the share to the server. Only the listed channel IDs also send an
          // analytics event; each ID maps to its own suffix (e.g. "3" to 11007.3.6). Other IDs are
          // only reported.
          switch (channelID) {
          case "1":
            AnalyticsTracker.getInstance().track(String.format("11007.3.%d", 1), AppInfoUtil.getUserId());
            break;
          case "2":
            AnalyticsTracker.getInstance().track(String.format("11007.3.%d", 2), AppInfoUtil.getUserId());
            break;
          case "3":
            AnalyticsTracker.getInstance().track(String.format("11007.3.%d", 6), AppInfoUtil.getUserId());
            break;
          case "4":
            AnalyticsTracker.getInstance().track(String.format("11007.3.%d", 4), AppInfoUtil.getUserId());
            break;
          case "5":
            AnalyticsTracker.getInstance().track(String.format("11007.3.%d", 3), AppInfoUtil.getUserId());
            break;
          case "8":
            AnalyticsTracker.getInstance().track(String.format("11007.3.%d", 7), AppInfoUtil.getUserId());
            break;
          case "9":
            AnalyticsTracker.getInstance().track(String.format("11007.3.%d", 8), AppInfoUtil.getUserId());
            break;
          case "10":
            AnalyticsTracker.getInstance().track(String.format("11007.3.%d", 5), AppInfoUtil.getUserId());
            break;
          default:
            break;
          }
        }
      });
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.bgIV:
      backgroundImage.setVisibility(View.GONE);
      break;
    case R.id.btn_coupon_operate:
      // isCanBuy 2 means an order is already placed and awaiting payment, so the button opens the
      // order list on tab 1 instead of buying again. This reads productDetail without a null
      // check, so it relies on the detail having loaded.
      if (productDetail.getProductDetail().isCanBuy == 2) { // 已下单，待付款
        Intent intent = new Intent(context, TemplateOrderListNewActivity.class);
        intent.putExtra("EXTRA_TAB", 1);
        intent.putExtra("EXTRA_FROM", "WAITPAY");

        context.startActivity(intent);
        return;
      }
      // Source 10 marks a coupon purchase for the order screen.
      buyNow(10);
      break;
    case R.id.bottom_operate_left:
    case R.id.buyBtn:
      // Clears only the group-buy source, so a normal buy after a group-buy attempt falls back to
      // goToOrder's default of 2.
      if (orderFrom == 6) {
        orderFrom = -1;
      }
      // Same rule as buyNow: skip the spec dialog only when the product has no specs, and then buy
      // exactly one.
      if ((productDetail != null && productDetail.getProductDetail() != null && ListUtils.isEmpty(productDetail.getProductDetail().attrValueList)) || (moreStandardInfo != null && moreStandardInfo.data == null)) {
        buyCount = 1;
        goToOrder();
      } else
        showSpecDialog(2);

      break;

    case R.id.bottom_operate_right:
      // The two split buttons exist only for activity products. Group buy orders with source 6,
      // bargain starts a bargain; any other activity type does nothing.
      boolean isContainActivity = productDetail != null && productDetail.getProductDetail() != null && productDetail.getProductDetail().activity != null;
      if (!isContainActivity) {
        return;
      }

      if (productDetail.getProductDetail().activity.isGroupBuy()) {
        buyNow(6);
        AnalyticsTracker.getInstance().track("11007.1.10", AppInfoUtil.getUserId());
      } else if (productDetail.getProductDetail().activity.isBargain()) {
        openBargain();
        AnalyticsTracker.getInstance().track("11007.1.9", AppInfoUtil.getUserId());
      }
      break;
    // With a known phone number the arrival-notice dialog opens at once. Otherwise user info is
    // fetched, and onEvent(BeanUserInfo) opens the dialog when it arrives.
    case R.id.remindBtn:
      if (!TextUtils.isEmpty(userPhone)) {
        showPhoneDialog();
      } else {
        show();
        ApiClient.getInstance().getUserInfo(false);
      }
      break;
    // Mode 3 lets the user choose a spec. Without spec data, onSpecConfirm handles only modes 1
    // and 2, so this path then does nothing further.
    case R.id.chooseBtn:
      showSpecDialog(3);
      break;
    case R.id.addCartBtn:
      AnalyticsTracker.getInstance().track("11007.1.2", AppInfoUtil.getUserId());
      // Products without specs go straight to the cart with the current buyCount. Others open the
      // spec dialog in add-to-cart mode (1).
      if ((productDetail != null && productDetail.getProductDetail() != null && ListUtils.isEmpty(productDetail.getProductDetail().attrValueList)) || (moreStandardInfo != null && moreStandardInfo.data == null)) {
        addToCart();
      } else
        showSpecDialog(1);

      break;
    case R.id.cartRL:
      AnalyticsTracker.getInstance().track("11007.1.1", AppInfoUtil.getUserId());
      if (AppInfoUtil.isLogin()) {
        Intent intent = new Intent();
        intent.setClass(context, CartActivity.class);
        this.startActivity(intent);
      } else {
        redirectToLogin(REQUEST_OPEN_CART);
      }
      break;
    case R.id.backBtn:
      // Mirrors onKeyDown: from the detail page go back a page, otherwise close the screen.
      if (titleBarFullyShown == false) {
        titleBarFullyShown = true;
        pullToNextLayout.showPrevious();
        dismissRecommend();
      } else {
        finish();
      }
      break;
    case R.id.shareBtn:
    case R.id.shareLL:
    case R.id.distShareTV:
      shareProduct();
      break;
    case R.id.collectIV:
      // The analytics event is chosen by the collected state before the request; the state itself
      // changes only when the collect or remove reply succeeds.
      AnalyticsTracker.getInstance().track(collected ? "11007.1.5" : "11007.1.4", AppInfoUtil.getUserId());
      if (AppInfoUtil.isLogin()) {
        if (productDetail == null || productDetail.getProductDetail() == null) {
          break;
        }
        if (!collected) {
          Map<String, Object> params = new HashMap<>();
          params.put("productCode", productDetail.getProductDetail().productCode);
          ApiClient.getInstance().collectProduct(params, hashCode());
        } else {
          Map<String, Object> params = new HashMap<>();
          params.put("productCode", productDetail.getProductDetail().productCode);
          ApiClient.getInstance().removeCollectProduct(params, hashCode());
        }
      } else {
        redirectToLogin(REQUEST_LOGIN_COLLECT);
      }
      break;
    case R.id.payPreSaleBtn:
      goToOrder();
      break;
    default:
      break;
    }
  }

  /**
   * Only a reply tagged with this activity's hash and carrying data == true clears the collected
   * state and icon; any other reply shows its desc.
   */
  public void onEvent(BeanRemoveCollectProduct bean) {
    dismissDialog();
    if (null == bean || !bean.isEquals(hashCode())) {
      return;
    }
    // Success requires both a success code and data == true. Any other reply keeps the current
    // icon and flag.
    if (bean.isSuccessCode() && bean.data == true) {
      collectImage.setImageResource(R.mipmap.ic_commodity_like);

      collected = false;
      ToastUtils.showSuccess(context, getString(R.string.product_detail_title_collect_fail));
    } else {
      ToastUtils.showMessage(context, bean.desc);
    }
  }

  /**
   * Mirrors the removal handler. A confirmed collect sets the filled icon and collected = true.
   */
  public void onEvent(BeanCollectProduct bean) {
    dismissDialog();
    if (null == bean || !bean.isEquals(hashCode())) {
      return;
    }
    if (bean.isSuccessCode() && bean.data == true) {
      collectImage.setImageResource(R.mipmap.ic_commodity_likeclick);

      collected = true;
      ToastUtils.showSuccess(context, getString(R.string.product_detail_title_collect_success));
    } else {
      ToastUtils.showMessage(context, bean.desc);
    }
  }

  /**
   * Sets the coupon button for the flash-sale window. It returns early without start and end
   * times. isCanBuy 0 and 2 override timing; otherwise the current time is compared with start and
   * end. Example: start 90 s ahead gives a 90,000 ms countdown to the start, then a countdown to
   * the end if the end is still ahead.
   */
  private void updateCouponButton(ProductDetail productDetail) {
    if (productDetail == null || productDetail.sellStartTime == null || productDetail.sellEndTime == null) {
      return;
    }

    // isCanBuy 0 disables the button and shows the per-user limit from maxBuyCount.
    if (productDetail.isCanBuy == 0) {
      couponOperateButton.setEnabled(false);
      couponOperateButton.setText("已购买");

      String couponTips = context.getString(R.string.coupon_max_buy_tips, String.valueOf(productDetail.maxBuyCount));
      couponDescriptionText.setText(Html.fromHtml(couponTips));
      return;
    } else if (productDetail.isCanBuy == 2) {
      couponOperateButton.setEnabled(true);
      couponOperateButton.setText("去付款");
      couponDescriptionText.setText("您已下单，数量有限请尽快付款哦！");
      return;
    }

    long start = TimeUtil.getInstance().parseTime(productDetail.sellStartTime);
    long startDiff = start - System.currentTimeMillis();
    if (startDiff > 0) { // 未开始抢购
      couponOperateButton.setEnabled(false);
      couponOperateButton.setText("即将开抢");
      if (countdownTimer != null) {
        countdownTimer.cancel();
      }

      // When the pre-start countdown finishes, the end time is checked again. If time remains, the
      // sale countdown starts; otherwise the button shows the ended state.
      countdownTimer = TimeUtil.getInstance().createCountDown(startDiff, new TimeUtil.CountDownListener() {
        @Override
        public void onFinish() {
          long endTime = TimeUtil.getInstance().parseTime(productDetail.sellEndTime);
          long endDiff = endTime - System.currentTimeMillis();

          if (endDiff > 0) {
            startCouponCountdown(endDiff, productDetail.availableStock);
          } else {
            couponOperateButton.setEnabled(false);
            couponOperateButton.setText("立即购买");
            couponDescriptionText.setText("活动已结束");
          }
        }

        @Override
        public void onTick(long millisUntilFinished, String hms) {
          couponDescriptionText.setText(hms + "后开始");
        }
      });
      countdownTimer.start();
    } else {
      // Already started. An enabled button also needs stock above 0, and the end countdown runs
      // either way.
      long end = TimeUtil.getInstance().parseTime(productDetail.sellEndTime);
      long endDiff = end - System.currentTimeMillis();
      if (endDiff > 0) { // 正在抢购
        if (productDetail.availableStock > 0) {
          couponOperateButton.setEnabled(true);
          couponOperateButton.setText("立即购买");
        } else {
          couponOperateButton.setEnabled(false);
          couponOperateButton.setText("库存不足");
        }
        startCouponCountdown(endDiff, productDetail.availableStock);
      } else { // 已结束
        couponOperateButton.setEnabled(false);
        couponOperateButton.setText("立即购买");
        couponDescriptionText.setText("活动已结束");
      }
    }
  }

  /**
   * Replaces any running timer. Each tick shows the remaining time and the stock passed in, which
   * is not refreshed while counting. At finish the button is disabled and the sale shows as ended.
   */
  private void startCouponCountdown(long time, final int stock) {
    if (countdownTimer != null) {
      countdownTimer.cancel();
    }
    countdownTimer = TimeUtil.getInstance().createCountDown(time, new TimeUtil.CountDownListener() {
      @Override
      public void onFinish() {
        couponOperateButton.setEnabled(false);
        couponOperateButton.setText("立即购买");
        couponDescriptionText.setText("活动已结束");
      }

      @Override
      public void onTick(long millisUntilFinished, String hms) {
        String tips = context.getString(R.string.coupon_stock_tips, hms, String.valueOf(stock));
        couponDescriptionText.setText(Html.fromHtml(tips));
      }
    });
    countdownTimer.start();
  }

  /**
   * Main detail handler. Failure replies only toast; success sets up every panel and the bottom
   * bar. Whatever the outcome, it hides the spec popup's loading view and clears Fresco's memory
   * caches.
   */
  public void onEvent(BeanProductDetail bean) {
    dismissDialog();

    if (null == bean) {
      return;
    }

    // Replies for any code other than the current itemCode are skipped. This keeps a late reply
    // for a previously selected spec from replacing the current product.
    if (bean.isSuccessCode() && null != bean.getProductDetail() && itemCode.equals(bean.getProductDetail().productCode)) {
      // Presale info is requested per product. Its reply, onEvent(UserPreSellInfo), needs
      // productDetail, which is set just below on this same call.
      final Map<String, Object> params = new HashMap<>();
      params.put("productCode", itemCode);
      ProductApi.getInstance().getUserPreSellInfo(params);

      productDetail = bean;
      specPanel.setData(bean);

      // Without detail images the image page is removed and a new adapter is built from the
      // remaining single page.
      if (ListUtils.isEmpty(bean.getProductDetail().detailImgList)) {
        adapterItems.remove(detailImagesPanel);
        pagerAdapter = new NextPageAdapter(this, adapterItems);
        pullToNextLayout.setAdapter(pagerAdapter);
      } else {
        detailImagesPanel.onEvent(bean);
      }

      // Example: stock 5 with putAway "DOWN" is still off shelf; stock 0 is off shelf whatever
      // putAway says.
      isOffShelf = bean.getProductDetail().availableStock > 0 ? false : true;
      if ("DOWN".equals(bean.getProductDetail().putAway)) {
        isOffShelf = true;
      }

      /**
       * 商品规格、库存等信息
       */
      specPanel.setAttrValues(bean.getProductDetail().attrValueList);
      // Only refresh an already loaded popup. Otherwise specs stay unfetched until a spec dialog
      // is requested.
      if (moreStandardInfo != null) {
        specPopup.refresh(bean, isOffShelf);
      }
      if (specPopup != null) {
        // The popup's presale mode follows whether the product's activity is a presale.
        // onEvent(UserPreSellInfo) may switch it off later.
        boolean isContainActivity = bean.getProductDetail().activity != null && bean.getProductDetail().activity.isPreSell();
        specPopup.setPreSell(isContainActivity);
      }

      collectImage.setImageResource(bean.getProductDetail().isCollection == 1 ? R.mipmap.ic_commodity_likeclick : R.mipmap.ic_commodity_like);
      collected = bean.getProductDetail().isCollection == 1 ? true : false;

      // Off-shelf products show the no-stock layout with the remind button. The recommendation
      // panel gets the first category's second-level id. The choose button appears only when the
      // product is not taken down and has attribute values or loaded spec info.
      if (isOffShelf) {
        if (ListUtils.isNotEmpty(bean.getProductDetail().categoryList)) {
          recommendDialog.setParams(bean.getProductDetail().categoryList.get(0).secondCategoryId, bean.getProductDetail().availableStock > 0 ? false : true);
        }

        haveLayout.setVisibility(View.GONE);
        noneLayout.setVisibility(View.VISIBLE);
        remindButton.setVisibility(View.VISIBLE);
        if ("DOWN".equals(bean.getProductDetail().putAway)) {
          chooseButton.setVisibility(View.GONE);
        } else {
          if (ListUtils.isNotEmpty(productDetail.getProductDetail().attrValueList) || moreStandardInfo != null) {
            chooseButton.setVisibility(View.VISIBLE);
          } else {
            chooseButton.setVisibility(View.GONE);
          }
        }
      } else {
        haveLayout.setVisibility(View.VISIBLE);
        noneLayout.setVisibility(View.GONE);
      }
      shareBtn.setVisibility(View.VISIBLE);

      shareRelativeLayout.setVisibility(View.GONE);
      distShareText.setVisibility(View.GONE);
      /** 底部按钮 */
      if (!isOffShelf) {
        addCartButton.setEnabled(true);
        buyButton.setEnabled(true);
      } else {
        addCartButton.setEnabled(false);
        buyButton.setEnabled(false);
      }

      // Single products ("Y") hide add-to-cart, and the no-stock layout gets 19dp side margins.
      if (bean.getProductDetail().single.equals("Y")) {
        addCartButton.setVisibility(View.GONE);
        bottomLeftBackground.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) noneLayout.getLayoutParams();
        if (lp != null) {
          lp.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_19dp);
          lp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_19dp);
          noneLayout.setLayoutParams(lp);
        }
      }

      // In-stock products choose the bottom bar. Group buy or bargain activities use two price
      // buttons. Coupon products use the coupon bar and its timers. All others use the normal cart
      // and buy buttons.
      if (!isOffShelf) {
        boolean isContainActivity = bean.getProductDetail().activity != null;
        if (isContainActivity) {
          if (bean.getProductDetail().activity.isGroupBuy() || bean.getProductDetail().activity.isBargain()) {
            addCartButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);

            bottomLeftLayout.setVisibility(View.VISIBLE);
            bottomRightLayout.setVisibility(View.VISIBLE);
            bottomLeftLayout.setOnClickListener(this);
            bottomRightLayout.setOnClickListener(this);

            priceLeftText.setText(context.getString(R.string.product_detail_discount3, bean.getProductDetail().salePrice));
            if (bean.getProductDetail().activity.isGroupBuy()) {
              priceTitleRightText.setText("我要开团");
              priceRightText.setText(context.getString(R.string.product_detail_discount3, bean.getProductDetail().activity.activity.grouponPrice));
            } else {
              priceTitleRightText.setText("发起砍价");
              priceRightText.setText(context.getString(R.string.product_detail_discount3, bean.getProductDetail().activity.activity.promotionPrice));
            }
          }
        } else {
          if (bean.isCoupon()) {
            buyRecommendLayout.setVisibility(View.GONE);
            couponLayout.setVisibility(View.VISIBLE);

            updateCouponButton(bean.getProductDetail());
          } else {
            buyRecommendLayout.setVisibility(View.VISIBLE);
            addCartButton.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);

            bottomLeftLayout.setVisibility(View.GONE);
            bottomRightLayout.setVisibility(View.GONE);
          }
        }
      }
    } else if (bean.isErrorCode()) {
      // A network error code gets the generic message. Other failures toast the server desc and
      // log it.
      ToastUtils.showMessage(this, getString(R.string.text_network_error));
    } else {
      if (!bean.isSuccessCode()) ToastUtils.showMessage(context, bean.desc);
      LogUtil.debug("get ProductGetActList code = " + bean.desc);
    }

    if (specPopup != null) {
      View v = specPopup.loadingView;
      if (v != null) v.setVisibility(View.GONE);
    }

    Fresco.getImagePipeline().clearMemoryCaches();
  }

  /**
   * Updates the cart badge. A count of 0 hides it; failure replies leave it unchanged.
   */
  public void onEvent(BeanCartCount bean) {
    if (null == bean) {
      return;
    }

    if (bean.isSuccessCode()) {
      if (bean.getCartCount() == 0) {
        cartCountText.setVisibility(View.GONE);
      } else {
        cartCountText.setVisibility(View.VISIBLE);
        cartCountText.setText(String.valueOf(bean.getCartCount()));
      }
    }
  }
  

  /**
   * Applies only to products whose activity is a presale with activity data. It records the user's
   * presale order and tail-payment numbers, shows the presale bar with the tail-payment window,
   * and sets the button from the panel's presale state.
   */
  public void onEvent(UserPreSellInfo bean) {
    if (null == bean || !bean.isSuccessCode()) {
      return;
    }

    if (productDetail == null || productDetail.getProductDetail() == null || productDetail.getProductDetail().activity == null || !productDetail.getProductDetail().activity.isPreSell()) {
      return;
    }
    ProductActivityInfo.Activity act = productDetail.getProductDetail().activity.activity;
    if (act == null) {
      return;
    }

    joinedPresale = bean.isJoinPreSell();
    if (joinedPresale) {
      presaleOrderNo = bean.data.orderNo;
      presaleTailPayNo = bean.data.preTailPayNo;
      presaleTailAmount = bean.data.payMoney;
    }

    buyRecommendLayout.setVisibility(View.GONE);
    presaleLayout.setVisibility(View.VISIBLE);
    String time = TimeUtil.getInstance().formatTime(act.payTailStartTime) + "-" + TimeUtil.getInstance().formatTime(act.payTailEndTime);
    tailMoneyTimeText.setText(time);

    if (specPanel != null) {
      // The panel supplies the state. At -1 the method stops here, leaving the presale bar shown
      // with only the time window filled in.
      presaleState = specPanel.getPresaleState();
      if (presaleState == -1) return;

      // From state 2 on, users who did not join the presale fall back to the normal bar, and the
      // popup leaves presale mode.
      if (presaleState >= 2 && !joinedPresale) {
        buyRecommendLayout.setVisibility(View.VISIBLE);
        presaleLayout.setVisibility(View.GONE);

        specPanel.hidePresaleInfo();
        if (specPopup != null) specPopup.setPreSell(false);
        return;
      }
      specPanel.showPresaleInfo(presaleState, joinedPresale);
      // Prices are cast to int, so any fraction is dropped before display (e.g. 99.9 shows as 99).
      updatePresaleButton(presaleState, (int) act.depositPrice, (int) act.tailPrice);
    }
  }

  /**
   * Stores the state used by goToOrder and sets the label, price and button. States 0 and 1 show
   * the deposit; 2 to 4 show the tail amount. Only states 1 and 3 enable payment. Any other value
   * only updates presaleState.
   */
  public void updatePresaleButton(int presaleState, int depositPrice, int tailPrice) {
    this.presaleState = presaleState;
    switch (presaleState) {
    case 0:
      tailMoneyLabel.setText("定金：");
      prePayText.setText(context.getString(R.string.product_detail_discount5, depositPrice));
      payPreSaleButton.setEnabled(false);
      payPreSaleButton.setText("支付未开始");
      break;
    case 1:
      tailMoneyLabel.setText("定金：");
      prePayText.setText(context.getString(R.string.product_detail_discount5, depositPrice));
      payPreSaleButton.setEnabled(true);
      payPreSaleButton.setText("支付定金");
      break;
    case 2:
      tailMoneyLabel.setText("尾款：");
      prePayText.setText(context.getString(R.string.product_detail_discount5, tailPrice));
      payPreSaleButton.setEnabled(false);
      payPreSaleButton.setText("支付未开始");
      break;
    case 3:
      tailMoneyLabel.setText("尾款：");
      prePayText.setText(context.getString(R.string.product_detail_discount5, tailPrice));
      payPreSaleButton.setEnabled(true);
      payPreSaleButton.setText("支付尾款");
      break;
    case 4:
      tailMoneyLabel.setText("尾款：");
      prePayText.setText(context.getString(R.string.product_detail_discount5, tailPrice));
      payPreSaleButton.setEnabled(false);
      payPreSaleButton.setText("尾款支付结束");
      break;
    }
  }

  /**
   * Filled from the user's presale info only when isJoinPreSell is true; goToOrder uses them to
   * route tail payment.
   */
  private String presaleOrderNo = "";
  public String presaleTailPayNo;
  public String presaleTailAmount;
  private boolean joinedPresale;

  // 支付定金、尾款
  public void updatePresaleInfo(float depositPrice, float tailPrice, String presaleTime, String presaleState, String newCode, int presaleStage, String presaleCode) {
    // Public entry that switches presale mode from outside this class. The String presaleState
    // parameter hides the int field of the same name, so this method never changes the field that
    // goToOrder routes on. Stage and code are stored; only newCode "Y" shows the presale bar and
    // sets presaleFlag.
    this.presaleStage = presaleStage;
    this.presaleCode = presaleCode;
    if ("Y".equals(newCode)) {
      presaleFlag = true;
      presaleLayout.setVisibility(View.VISIBLE);
      buyRecommendLayout.setVisibility(View.GONE);
      switch (presaleStage) {
      case 1:
        tailMoneyLabel.setText("定金：");
        prePayText.setText(context.getString(R.string.product_detail_discount, depositPrice));
        payPreSaleButton.setEnabled(true);
        if ("Y".equals(presaleCode)) {
          payPreSaleButton.setText("支付尾款");
        }
        break;
      case 2:
        tailMoneyLabel.setText("尾款：");
        prePayText.setText(context.getString(R.string.product_detail_discount, tailPrice));
        payPreSaleButton.setText("支付未开始");
        payPreSaleButton.setEnabled(false);
        break;
      case 3:
        tailMoneyLabel.setText("尾款：");
        prePayText.setText(context.getString(R.string.product_detail_discount, tailPrice));
        payPreSaleButton.setText("支付尾款");
        // In stage 3 the tail-payment button is enabled only when the presaleState argument is
        // "N".
        if ("N".equals(presaleState)) {
          payPreSaleButton.setEnabled(true);
        } else {
          payPreSaleButton.setEnabled(false);
        }
        break;
      case 4:
        payPreSaleButton.setText("尾款支付结束");
        payPreSaleButton.setEnabled(false);
        break;
      }
    } else {
      presaleLayout.setVisibility(View.GONE);
      buyRecommendLayout.setVisibility(View.VISIBLE);

      presaleFlag = false;
    }
  }

  /**
   * Continues a purchase without a spec choice: action 1 adds to the cart, action 2 orders. Any
   * other action only sets buyCount.
   */
  private void onSpecConfirm(int action, int count) {
    buyCount = count;
    if (action == 1) {
      AnalyticsTracker.getInstance().track("11007.1.2", AppInfoUtil.getUserId());
      addToCart();
    } else if (action == 2) {
      AnalyticsTracker.getInstance().track("11007.1.3", AppInfoUtil.getUserId());
      goToOrder();
    }
  }

  /**
   * Generic result events are routed by tag. The add-cart reply goes to onAddCartResult. The
   * arrival-notice reply toasts its outcome and closes the loading dialog shown before
   * subscribing. Untagged or foreign results are ignored.
   */
  public void onEvent(BeanResult bean) {
    if (null == bean) {
      return;
    }

    if (bean.isEquals(hashCode() + ADD_CART_TAG)) {
      onAddCartResult(bean);
    } else if (bean.isEquals(hashCode() + SUBSCRIBE_PRODUCT_TAG)) {
      if (bean.isSuccessCode()) {
        ToastUtils.showSuccess(context, getString(R.string.product_remind_stock_succ));
      } else if (bean.isErrorCode()) {
        ToastUtils.showTip(context, getString(R.string.text_network_error));
      } else {
        ToastUtils.showTip(context, bean.desc);
      }
      dismissDialog();
    }
  }

  // Request extra that ties a spec query to the action that triggered it and to this activity
  public class PendingRequest {
    /**
     * hashCode() of the activity that sent the request; onEvent(BeanMoreStandard) drops replies
     * whose hash differs.
     */
    public int ownerHash;
    public int action;

    public PendingRequest(int action, int ownerHash) {
      this.action = action;
      this.ownerHash = ownerHash;
    }

    /**
     * Equality uses only ownerHash, so two requests from one activity are equal whatever their
     * action. An Integer equal to the hash also matches.
     */
    @Override
    public boolean equals(Object obj) {
      if (obj instanceof PendingRequest) {
        return ownerHash == ((PendingRequest) obj).ownerHash;
      } else if (obj.getClass() == int.class || obj instanceof Integer) {
        return ownerHash == ((Integer) obj).intValue();
      }
      return false;
    }
  }

  /**
   * Reports the launching item code extra, not the current itemCode, which can change after a spec
   * switch.
   */
  @Override
  public String getSource() {
    LogUtil.debug("------------------>>>>>>" + getIntent().getStringExtra(ITEM_CODE_EXTRA));
    return getIntent().getStringExtra(ITEM_CODE_EXTRA);
  }

  /**
   * A successful bargain opens the bargain web page, with the reply data formatted into
   * AppConstants.URL_GO_CUT. Failures show the desc only when it is non-empty.
   */
  public void onEvent(BeanBargainResponse bean) {
    if (bean == null) {
      return;
    }
    if (bean.isSuccessCode()) {
      ToastUtils.showSuccess(context, getString(R.string.product_open_bargain_succ));
      Intent intent = new Intent(context, TWebActivity.class);
      intent.putExtra("url", String.format(AppConstants.URL_GO_CUT, bean.data));
      context.startActivity(intent);
    } else {
      if (!TextUtils.isEmpty(bean.desc)) {
        ToastUtils.showMessage(context, bean.desc);
      }
    }
  }

  /**
   * Needs productDetail and its activity loaded (onClick checks the activity first). Returns when
   * the inner activity data is missing; otherwise it sends the activity id.
   */
  private void openBargain() {
    if (productDetail.getProductDetail().activity.activity == null) {
      return;
    }
    int id = productDetail.getProductDetail().activity.activity.id;
    Map<String, Object> params = new HashMap<>();
    params.put("id", id);
    ProductApi.getInstance().openBargain(params);
  }

  /**
   * Sends the phone number and current product code; the reply is routed by the
   * SUBSCRIBE_PRODUCT_TAG tag in onEvent(BeanResult).
   */
  private void subscribeArrivalNotice(String phone) {
    ParamArrivalNotice param = new ParamArrivalNotice();
    param.phone = phone;
    param.productCode = productDetail.getProductDetail().productCode;
    ApiClient.getInstance().subscribeArrivalNotice(param, hashCode() + SUBSCRIBE_PRODUCT_TAG);
  }

  private void showPhoneDialog() {
    // Built once and reused, so the listeners and the phone field reference are set up only on the
    // first show.
    if (phoneDialog == null) {
      phoneDialog = (new CommonDialog.Builder()).setContext(this).setContentLayout(R.layout.registration_dialog).setCancelable(true).setCanceledOnTouchOutside(false).setCancelText(R.string.text_cancel).setConfirmText(R.string.text_confirm).build();
      phoneDialog.setOnViewListener(new CommonDialog.OnViewListener() {

        @Override
        public void onViewCreated(int layoutID, Dialog dialog) {
          phoneEditText = (EditText) dialog.findViewById(R.id.phoneET);
        }

        @Override
        public void onViewShow(int layoutID, Dialog dialog) {
          // Each time the dialog shows it pre-fills the known phone number, with the cursor at the
          // end.
          if (!TextUtils.isEmpty(userPhone)) {
            phoneEditText.setTextKeepState(userPhone);
            phoneEditText.setSelection(userPhone.length());
          }
        }

      });
      phoneDialog.setOnButtonClickListener(new CommonDialog.DialogButtonListener() {

        @Override
        public void onButtonClick(int layoutID, int whichButton, Dialog dialog) {
          // BUTTON_POSITIVE only closes the dialog. BUTTON_NEGATIVE submits: a value of exactly 11
          // characters shows loading and subscribes, any other length shows a hint and keeps the
          // dialog open.
          if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss();
          } else if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
            String phone = phoneEditText.getText().toString();
            if (phone.length() == 11) {
              show();
              subscribeArrivalNotice(phone);
              dialog.dismiss();
            } else {
              ToastUtils.showHint(context, R.string.product_remind_stock_hint_err);
            }
          }
        }
      });
    }
    phoneDialog.show();
  }

  /**
   * Every successful user-info event delivered while resumed stores the phone and opens the
   * arrival-notice dialog. This includes the fetch sent for REQUEST_REFRESH.
   */
  public void onEvent(BeanUserInfo bean) {
    dismissDialog();
    if (bean == null) {
      return;
    }
    if (bean.isSuccessCode()) {
      userPhone = bean.data.phone;
      showPhoneDialog();
    }
  }

}
