/*
 * Shows the shopping cart as grouped, swipeable rows with selection, quantity, delete and
 * favourite actions, and shows a paged recommendation grid beneath an empty cart. Server responses
 * arrive as EventBus events through the onEvent methods. onEvent(BeanCartPage) rebuilds the shared
 * lists groups, groupChildren, groupItems, groupSelected and allItems, which the expandable
 * adapter, the totals and the pay button all read. User actions send CartApi or ApiClient requests
 * instead of editing those lists. A successful quantity, select or delete reply triggers a fresh
 * cart page request, and the screen redraws from that reply. onCreate registers this view with
 * EventBus and onDestroy unregisters it, so events are only handled between those two calls.
 */
package com.lordadex.android.template.home.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.loadmore.GridViewWithHeaderAndFooter;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreGridViewContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.EmptyView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.DensityUtil;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.network.config.NetworkConfig;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.template.bean.BeanCartBatch;
import com.lordadex.android.template.bean.BeanCartBatchDelete;
import com.lordadex.android.template.bean.BeanCartDelete;
import com.lordadex.android.template.bean.BeanCartNum;
import com.lordadex.android.template.bean.BeanCartPage;
import com.lordadex.android.template.bean.BeanCartRecommendList;
import com.lordadex.android.template.bean.BeanCollectProduct;
import com.lordadex.android.template.bean.BeanProductList;
import com.lordadex.android.template.bean.BeanRecommendStatus;
import com.lordadex.android.template.bean.BeanRemoveCollectProduct;
import com.lordadex.android.template.bean.BeanShoppingChannelInfo;
import com.lordadex.android.template.bean.inner.CartCategory;
import com.lordadex.android.template.bean.inner.CartProduct;
import com.lordadex.android.template.bean.inner.CartProductInfo;
import com.lordadex.android.template.bean.inner.ProductActivityInfo;
import com.lordadex.android.template.bean.inner.ProductItem;
import com.lordadex.android.template.bean.param.ParamCartBatch;
import com.lordadex.android.template.bean.param.ParamCartUpdate;
import com.lordadex.android.template.order.activity.OrderConfirmActivity;
import com.lordadex.android.template.product.activity.ProductDetailActivity;
import com.lordadex.android.template.product.activity.ProductSelectActivityNew;
import com.lordadex.android.template.user.activity.LoginActivity;
import com.lordadex.android.template.user.activity.RegisterMemberActivity;
import com.lordadex.android.template.utils.ListUtils;
import com.lordadex.android.template.utils.TagUtils;
import com.daimajia.swipe.SwipeLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import api.ApiClient;
import api.CartApi;
import request.ProductRequestManager;

import analytics.AnalyticsTracker;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FakeCartView extends ApView implements View.OnClickListener {
  /**
   * Value of putAway that marks a product as taken off sale; such rows lose their checkbox and
   * quantity controls, show a state text, and are left out of totals and orders.
   */
  public static final String putAwayDown = "DOWN";

  /**
   * Group picked in the split-payment dialog; it is reset to null when the dialog opens and after
   * either dialog button is pressed.
   */
  public String selectedGroupName = null;

  /**
   * When true, the delete bar replaces the pay bar and the delete button sends a batch delete;
   * flipped by taps on managerText and by setManageMode.
   */
  private boolean isManageMode = false;
  private View payLayout;
  private View deleteLayout;
  private TextView managerText;
  private Button deleteButton;

  private PtrClassicFrameLayout ptrLayout;

  private SimpleDraweeView bannerImage;
  private TextView selectProductText;
  private TextView recommendTitle;
  private ProductGridAdapter productAdapter;
  private GridViewWithHeaderAndFooter productGrid;
  private LoadMoreGridViewContainer loadMoreContainer;

  /**
   * Recomputed as a side effect of getTotalCount: the number of counted items whose bsFlag is "Y".
   * A value above one disables the pay button and shows the new-buyer tip.
   */
  private int newBuyerCount;

  // user attribute
  private boolean isVerified;
  /**
   * Read together with isVerified when the VIP tip is tapped, to choose which registration step to
   * open.
   */
  private boolean isMember;

  /**
   * Page of the recommendation grid. 0 means a fresh first load, so the next reply clears the grid
   * before adding. loadCart resets it and each successful recommendation reply copies its pageNo
   * here.
   */
  private int pageNo = 0;
  private int pageSize = 10;

  public Toolbar toolbar;
  public RelativeLayout emptyCartLayout;
  public RelativeLayout cartListLayout;
  private View vipTipsLayout;
  private TextView vipTipsText;
  private View newBuyerTipsLayout;

  /**
   * One entry per cart category that has at least one product. Index i here matches index i in
   * groupChildren, and the adapter's group positions index both lists.
   */
  private List<CartGroup> groups;
  private List<List<CartProductInfo>> groupChildren;

  /**
   * Maps a category name to an ArrayList of CartItem holding only that category's selected,
   * in-stock, on-sale lines. It is filled for every category in the reply and is not cleared
   * between replies, so old names keep their last entry.
   */
  public HashMap groupItems;
  /**
   * Maps a category name to "Y" or "N" and drives the group checkboxes. Clicks set it right away,
   * before the server replies, and each cart page reply rewrites it from the server's select
   * flags.
   */
  public HashMap groupSelected;

  public BigDecimal totalPrice;

  public CartExpandableAdapter cartAdapter;
  private boolean hasVipTips;
  public ExpandableListView cartList;
  public TextView totalPriceText;
  public CheckBox selectAllCheck;
  public Button payButton;

  /**
   * Flattened CartItem lists of all visible groups, in group order. It drives the totals, the pay
   * button and the child checkboxes, which are matched by productCode.
   */
  public ArrayList<CartItem> allItems;

  private EmptyView emptyView;
  private View headerLayout;
  private ImageView backTopButton;
  private String selectedCid;

  /**
   * Adapter over groups (group rows) and groupChildren (child rows). It reads the outer lists
   * directly, so after onEvent(BeanCartPage) rebuilds them, notifyDataSetChanged must run before
   * the list redraws.
   */
  class CartExpandableAdapter extends BaseExpandableListAdapter {
    Activity activity;

    public CartExpandableAdapter(Activity activity) {
      this.activity = activity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
      // Returns the raw CartProductInfo; onChildClick casts it back to reach the product.
      return groupChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
      // Ids are just positions and hasStableIds is false, so the list cannot match rows across a
      // reload by id.
      return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
      return true;
    }

    @Override
    public boolean hasStableIds() {
      return false;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parentView) {
      final CartProductInfo info = groupChildren.get(groupPosition).get(childPosition);
      final CartProduct product = info.product;
      final CartItemHolder holder;
      if (convertView == null) {
        holder = new CartItemHolder();
        convertView = View.inflate(context, R.layout.star_cart_detail_item, null);
        holder.newBuyerTag = (TextView) convertView.findViewById(R.id.tv_new_buyer_tag);
        holder.productName = (TextView) convertView.findViewById(R.id.tv_cart_product_name);
        holder.itemPrice = (TextView) convertView.findViewById(R.id.car_product_price);
        holder.hasReduceText = (TextView) convertView.findViewById(R.id.tv_has_reduce);
        holder.itemImage = (SimpleDraweeView) convertView.findViewById(R.id.iv_car_buy_image);
        holder.itemNum = (TextView) convertView.findViewById(R.id.et_cart_product_num);
        holder.itemCheck = (CheckBox) convertView.findViewById(R.id.cb_select_item);
        holder.addBtn = (RelativeLayout) convertView.findViewById(R.id.rl_add);
        holder.subtractBtn = (RelativeLayout)convertView.findViewById(R.id.rl_subtract);
        holder.likeText = (TextView) convertView.findViewById(R.id.like);
        holder.deleteText = (TextView) convertView.findViewById(R.id.delete);
        holder.limitText = (TextView) convertView.findViewById(R.id.limitTV);
        holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipeFrameView);
        holder.bottomWrapper = convertView.findViewById(R.id.bottom_wrapper_2);
        holder.regulationLayout = (LinearLayout) convertView.findViewById(R.id.regulationLL);
        holder.circleLayout = (LinearLayout) convertView.findViewById(R.id.circleLL);
        holder.collectionLayout = (LinearLayout) convertView.findViewById(R.id.collectionLL);
        holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
        holder.doubleScoreText = (TextView) convertView.findViewById(R.id.tv_double_score);
        convertView.setTag(holder);
      } else {
        holder = (CartItemHolder) convertView.getTag();
      }

      // The swipe menu in bottomWrapper is pulled out from the right edge. The setup runs on every
      // bind because the row may be recycled.
      final SwipeLayout swipeLayout = holder.swipeLayout;
      swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
      swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.bottomWrapper);
      // A tap on the row surface while the swipe menu is open only closes the menu.
      swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
            swipeLayout.close(true);
            swipeLayout.close(true);
          }
        }
      });

      // The new-buyer tag is hidden on every bind here.
      holder.newBuyerTag.setVisibility(View.GONE);
      holder.productName.setText(product.productName);

      // Price is shown with BigDecimal.toString inside a string resource, so the scale comes from
      // the server value.
      String price = product.salePrice.toString();
      holder.itemPrice.setText(context.getString(R.string.groupon_pay_price_group, price));

      // The price-drop label shows when the price at add time (addPrice) is above the current
      // salePrice and stock remains. For example, addPrice 59.90 and salePrice 49.90 give 10.00 >
      // 0, so the label shows "10.00".
      holder.hasReduceText.setVisibility(info.addPrice.subtract(product.salePrice).floatValue() > 0.0f && product.availableStock > 0 ? View.VISIBLE : View.GONE);
      LogUtil.info("mess", "price:" + info.addPrice.subtract(product.salePrice).floatValue() + ",bolean:" + (info.addPrice.subtract(product.salePrice).floatValue() > 0));
      holder.hasReduceText.setText(context.getString(R.string.product_detail_has_reduce_param, info.addPrice.subtract(product.salePrice).toString()));

      holder.itemImage.setImageURI(product.productImg);
      holder.itemNum.setText("" + info.num);
      // The tag on likeText stores the favourite state as "Y" or "N". The click handler reads it
      // and flips it right away, without waiting for the server reply.
      if ("1".equals(product.isCollection)) {
        holder.likeText.setTag("Y");
      } else {
        holder.likeText.setTag("N");
      }

      // A line is unavailable when it is out of stock or taken down. It hides the checkbox, the
      // like action and regulationLayout, and shows circleLayout plus a collection layout that
      // opens the product detail marked as coming from the cart.
      if (product.availableStock <= 0 || putAwayDown.equals(product.putAway)) {
        holder.collectionLayout.setVisibility(View.VISIBLE);
        holder.regulationLayout.setVisibility(View.GONE);
        holder.circleLayout.setVisibility(View.VISIBLE);
        holder.itemCheck.setVisibility(View.GONE);
        holder.likeText.setVisibility(View.GONE);
        holder.collectionLayout.setOnClickListener(v -> openProductDetail(product, v));
      } else {
        holder.collectionLayout.setVisibility(View.GONE);
        holder.circleLayout.setVisibility(View.GONE);
        holder.itemCheck.setVisibility(View.VISIBLE);
        holder.regulationLayout.setVisibility(View.VISIBLE);
        holder.likeText.setVisibility(View.VISIBLE);
      }

      // If a product is both sold out and taken down, the later branch runs last, so the
      // taken-down text is what stays.
      if(product.availableStock <= 0){
        holder.stateText.setText(context.getString(R.string.cart_product_sold_out));
      }

      if(putAwayDown.equals(product.putAway)){
        holder.stateText.setText(context.getString(R.string.cart_product_down));
      }

      // Tapping the name opens the detail page with only the item code.
      holder.productName.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent();
          intent.setClass(context, ProductDetailActivity.class);
          intent.putExtra("EXTRA_ITEM_CODE", product.productCode);
          context.startActivity(intent);
        }
      });

      holder.itemImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          LogUtil.info("mess", "image....click...maxbug:" + product.maxBuyCount+","+product.availableStock);
          // Unavailable products open the detail page with the from-cart marker; available ones
          // open it with only the item code.
          if (product.availableStock <= 0 || putAwayDown.equals(product.putAway)) {
            Intent intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtra("EXTRA_ITEM_CODE", product.productCode);
            intent.putExtra("EXTRA_ITEM_FROM", "EXTRA_ITEM_FROM_CART");
            context.startActivity(intent);
          } else {
            Intent intent = new Intent();
            intent.setClass(context, ProductDetailActivity.class);
            intent.putExtra("EXTRA_ITEM_CODE", product.productCode);
            context.startActivity(intent);
          }
        }
      });

      holder.addBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // maxBuyCount 0 means no per-item limit, so only stock matters. Otherwise the current
          // num must be strictly below the limit. With max 3: num 2 may go to 3, but num 3 gives
          // compareTo 0, so it cannot be added.
          boolean isCanAdd = product.maxBuyCount == 0 ? product.availableStock > 0 : (new BigDecimal(product.maxBuyCount).compareTo(info.num) > 0 && product.availableStock > 0);

          // Only a request is sent. The shown count changes when the cart page is reloaded and the
          // row is bound again.
          if (!putAwayDown.equals(product.putAway) && isCanAdd) {
            ParamCartUpdate param = new ParamCartUpdate();

            param.cid = info.cid;
            param.num = info.num.add(BigDecimal.ONE);
            param.pprd = info.pprd;

            CartApi.getInstance().updateNum(param);

          } else {
            // This toast also covers taken-down products, not only lines at the purchase limit.
            ToastUtils.show(context, "商品已达到最大购买限制.");
          }
        }
      });

      holder.subtractBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // At quantity 1, subtract asks to delete the line instead of sending 0. A quantity below
          // 1 matches neither branch and does nothing.
          if (info.num.equals(BigDecimal.ONE)) {
            showDeleteConfirm(info.cid, info.itemCode);
          } else if (info.num.compareTo(BigDecimal.ONE) > 0) {
            ParamCartUpdate param = new ParamCartUpdate();

            param.cid = info.cid;
            param.num = info.num.subtract(BigDecimal.ONE);
            param.pprd = info.pprd;

            CartApi.getInstance().updateNum(param);
          }
        }
      });

      holder.likeText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // "Y" removes the favourite; "N" logs an analytics event and adds it. The tag flips
          // right away so a second tap sends the opposite request.
          if (v.getTag().equals("Y")) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("productCode", product.productCode);
            ApiClient.getInstance().removeCollectProduct(paramMap);
            v.setTag("N");
          } else {
            AnalyticsTracker.getInstance().trackEvent("11018.2.1", AppInfoUtil.getUserId());

            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("productCode", product.productCode);
            ApiClient.getInstance().collectProduct(paramMap);
            v.setTag("Y");
          }
          swipeLayout.close(true);
        }
      });

      holder.deleteText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showDeleteConfirm(info.cid, info.itemCode);
          swipeLayout.close(true);
        }
      });

      // The checkbox state comes from allItems rather than the line's selectFlag. A line flagged
      // selected on the server but sold out or taken down is not in allItems, so it shows
      // unchecked.
      boolean isChecked = false;
      for (int j = 0; j < allItems.size(); j++) {
        if (allItems.get(j).productCode.equals(product.productCode)) {
          isChecked = true;
        }
      }

      holder.itemCheck.setChecked(isChecked);
      // onClick is used rather than onCheckedChanged, so the setChecked call just above, made
      // while binding, does not send a selection request.
      holder.itemCheck.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          LogUtil.debug("BDEGO", "checkbox onClick");

          ArrayList<SelectItem> align = new ArrayList<>();
          boolean selected = ((CheckBox) v).isChecked();
          align.add(new SelectItem(info.cid, selected));
          // if one of the items is in deselect state
          // default to group deselect state too
          if (!selected) {
            groupSelected.put(groups.get(groupPosition).name, "N");
          }
          // Sends a one-item batch. Selecting an item does not set the group to "Y" here; the
          // group state is worked out again when the cart page reloads.
          CartApi.getInstance().batchSelect(buildBatchParam(align));
        }
      });

      // This listener only logs deselection; selection requests come from onClick.
      holder.itemCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if (!isChecked) {
            LogUtil.debug("BDEGO", "checkbox deselect");
          }
        }
      });

      return convertView;
    }

    /**
     * Opens the detail page with the from-cart marker; used by the collection layout of
     * unavailable lines.
     */
    private void openProductDetail(CartProduct product, View v) {
      Intent intent = new Intent(context, ProductDetailActivity.class);
      intent.putExtra("EXTRA_ITEM_CODE", product.productCode);
      intent.putExtra("EXTRA_ITEM_FROM", "EXTRA_ITEM_FROM_CART");
      context.startActivity(intent);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
      return groupChildren.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
      return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
      return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
      return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
      CartGroupHolder holder;
      if (convertView == null) {
        holder = new CartGroupHolder();
        convertView = View.inflate(context, R.layout.star_cart_group_item, null);
        holder.title = (TextView) convertView.findViewById(R.id.group_title);
        holder.groupTips = (TextView) convertView.findViewById(R.id.group_tips);
        holder.groupCheck = (CheckBox) convertView.findViewById(R.id.group_check);
        convertView.setTag(holder);
      } else {
        holder = (CartGroupHolder) convertView.getTag();
      }

      if (holder == null) {
        holder = new CartGroupHolder();
        convertView = View.inflate(context, R.layout.star_cart_group_item, null);
        holder.title = (TextView) convertView.findViewById(R.id.group_title);
        holder.groupTips = (TextView) convertView.findViewById(R.id.group_tips);
        holder.groupCheck = (CheckBox) convertView.findViewById(R.id.group_check);
        convertView.setTag(holder);
      }

      LogUtil.debug("BDEGO", "childArray## size =" + groupChildren.size() + "  groupPosition =" + groupPosition);

      // The cast works only if the list from the cart page reply is an ArrayList, because
      // groupChildren stores that list object as it is.
      final ArrayList<CartProductInfo> items = (ArrayList<CartProductInfo>) groupChildren.get(groupPosition);
      final CartGroup cartGroup = groups.get(groupPosition);

      if (holder.title != null) {
        holder.title.setText(cartGroup.name);
        holder.groupTips.setText(cartGroup.tips);
      }

      // The group click records "Y" or "N" in groupSelected before sending, so a redraw shows the
      // new state at once. It then sends one batch that holds every child cid with the same flag.
      holder.groupCheck.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          LogUtil.debug("BDEGO", "checkbox onClick");
          ArrayList<SelectItem> select = new ArrayList<>();
          boolean isChecked = ((CheckBox) v).isChecked();

          if (isChecked) {
            groupSelected.put(cartGroup.name, "Y");
          } else {
            groupSelected.put(cartGroup.name, "N");
          }

          for (int i = 0; i < items.size(); i++) {
            select.add(new SelectItem(items.get(i).cid, isChecked));
          }

          CartApi.getInstance().batchSelect(buildBatchParam(select));
        }
      });

      // A category missing from groupSelected shows unchecked, the same as "N".
      if (groupSelected.get(cartGroup.name) != null && groupSelected.get(cartGroup.name).equals("Y")) {
        holder.groupCheck.setChecked(true);
      } else {
        holder.groupCheck.setChecked(false);
      }

      holder.groupCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
      });

      return convertView;
    }

    /**
     * Views of one child row, looked up once after inflation and reused while the row is recycled.
     */
    public class CartItemHolder {
      public TextView newBuyerTag;
      public TextView productName;
      public TextView itemPrice;
      public TextView hasReduceText;
      public CheckBox itemCheck;
      public SimpleDraweeView itemImage;
      public TextView itemNum;
      public RelativeLayout addBtn;
      public RelativeLayout subtractBtn;
      public TextView likeText;
      public TextView deleteText;
      public TextView limitText;
      public SwipeLayout swipeLayout;
      public View bottomWrapper;
      public LinearLayout regulationLayout;
      public LinearLayout circleLayout;
      public LinearLayout collectionLayout;
      public TextView stateText;
      public TextView doubleScoreText;
    }

    /**
     * Views of one group header row.
     */
    public class CartGroupHolder {
      public TextView title;
      public CheckBox groupCheck;
      public TextView groupTips;
    }
  }

  /**
   * Lists are created before views because setting the adapter and computing the pay button text
   * in initViews read them. loadCart then asks for recommendations before any cart reply arrives.
   */
  public FakeCartView(Context context) {
    super(context);

    setContentView(R.layout.star_cart_view);

    // init
    initLists();
    initViews();

    loadCart();
  }

  private void initLists() {
    this.groups = new ArrayList<>();
    this.groupChildren = new ArrayList<>();
    this.groupItems = new HashMap();
    this.groupSelected = new HashMap();
    this.allItems = new ArrayList<>();
  }

  /**
   * Sets up the recommendation grid with the banner and header as a header row, the load-more
   * footer and the back-to-top button. Items open the product detail page by productCode.
   */
  private void initListViews() {
    productGrid = (GridViewWithHeaderAndFooter) findViewById(R.id.productGV);
    productAdapter = new ProductGridAdapter(context);

    View headerView = LayoutInflater.from(context).inflate(R.layout.cart_null_header_view, null);
    this.bannerImage = (SimpleDraweeView) headerView.findViewById(R.id.bannerSV);
    this.selectProductText = (TextView) headerView.findViewById(R.id.tv_select_product);
    this.recommendTitle = (TextView) headerView.findViewById(R.id.tv_top);
    this.selectProductText.setOnClickListener(this);
    productGrid.addHeaderView(headerView);

    backTopButton = (ImageView) findViewById(R.id.backTopBtn);
    backTopButton.setOnClickListener(this);

    loadMoreContainer = (LoadMoreGridViewContainer) findViewById(R.id.loadmoreContainer);
    loadMoreContainer.useDefaultFooter();
    loadMoreContainer.setShowLoadingForFirstPage(false);
    loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
      @Override
      public void onLoadMore(LoadMoreContainer state) {
      }
    });


    loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {

      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // The back-to-top button shows once the first visible row index reaches 2 and hides again
        // near the top.
        if (firstVisibleItem >= 2) {
          backTopButton.setVisibility(View.VISIBLE);
        } else {
          backTopButton.setVisibility(View.GONE);
        }
      }
    });

    productGrid.setAdapter(productAdapter);
    productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond the adapter count are ignored. Any exception from the cast or
        // from starting the activity is caught and only printed.
        if (context != null && productAdapter != null && position < productAdapter.getCount()) {
          try {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_ITEM_CODE", ((ProductItem) productAdapter.getItem(position)).productCode);
            intent.setClass(context, ProductDetailActivity.class);
            context.startActivity(intent);
          } catch (Exception pe) {
            pe.printStackTrace();
          }
        }
      }
    });
  }


  /**
   * Pull-to-refresh asks for the cart page again. A pull is only allowed when the recommendation
   * grid can go no further up, and horizontal moves do not start a pull, so the row swipe menus
   * keep working.
   */
  private void initPtrLayout() {
    ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
    PtrHeaderHolder holder = PtrHandlerFactory.create(context, ptrLayout);

    ptrLayout.setPtrHandler(new PtrHandler() {
      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        CartApi.getInstance().requestCartPage();
      }

      @Override
      public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, productGrid, header);
      }
    });

    ptrLayout.disableWhenHorizontalMove(true);
    ptrLayout.setHeaderView(holder.getView());
    ptrLayout.addPtrUIHandler(holder.getPtrUIHandler());
    // With pull-to-refresh off, the refresh starts when the user releases the header past the
    // threshold, not while still pulling.
    ptrLayout.setPullToRefresh(false);
    ptrLayout.setKeepHeaderWhenRefresh(true);
  }

  /**
   * Resetting pageNo to 0 makes the next recommendation reply replace the grid contents instead of
   * adding to them.
   */
  private void loadCart()
  {
    pageNo = 0;
    ApiClient.getInstance().requestCartRecommend();
  }

  /**
   * Wires the toolbar, the manage toggle, the delete, pay and select-all controls, the cart list
   * and the empty view. The grid and the refresh layout are set up last, so fields such as
   * productGrid, backTopButton and ptrLayout exist only after this returns.
   */
  private void initViews() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle("");
    getActivity().setSupportActionBar(toolbar);

    payLayout = findViewById(R.id.ll_cart_pay);
    deleteLayout = findViewById(R.id.ll_cart_delete);

    deleteButton = (Button) findViewById(R.id.btn_delete);
    managerText = (TextView) findViewById(R.id.cart_manager_text);
    managerText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The hide argument is false, so managerText stays visible while switching between modes.
        isManageMode = !isManageMode;
        setManageMode(isManageMode, false);
      }
    });

    deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isManageMode) {
          // The delete list is built from the server select flags in groupChildren, so sold-out or
          // taken-down lines flagged "Y" are included as well.
          CartApi.getInstance().batchDelete(getBatchDeleteParams());
        }
      }
    });

    cartListLayout = (RelativeLayout) findViewById(R.id.cart_list);
    emptyCartLayout = (RelativeLayout) findViewById(R.id.cart_empty);
    vipTipsText = (TextView)findViewById(R.id.tv_vip_tips);
    vipTipsLayout = findViewById(R.id.ll_vip_tips);

    newBuyerTipsLayout = findViewById(R.id.ll_new_buyer_tips);

    headerLayout = findViewById(R.id.fl);

    // Pushes the header layout down by 10 dp, converted to pixels.
    setMarginTop(10);

    payButton = (Button) findViewById(R.id.btn_pay);
    // At construction allItems is still empty, so the count is "0" and the pay button starts
    // disabled until a cart page reply arrives.
    payButton.setText(getNum());
    if("0".equals(getTotalCount()) || getNewBuyerCount() > 1)
      payButton.setEnabled(false);
    else
      payButton.setEnabled(true);

    newBuyerTipsLayout.setVisibility(getNewBuyerCount() > 1 ? View.VISIBLE : View.GONE);

    // Builds the order from the stored groupItems of the first group, or of the first two groups
    // when there are more. Only lines still buyable are kept, and they are passed as JSON to
    // OrderConfirmActivity with order source 1.
    payButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        AnalyticsTracker.getInstance().trackEvent("11018.1.1", AppInfoUtil.getUserId());

        // Without any group there is nothing to pay; an empty cart gets a toast instead.
        if (groups == null) {
          return;
        }
        LogUtil.debug("BDEGO", "###groupArray size=" + groups.size());
        if (groups.size() == 0) {
          ToastUtils.show(context, "您还没有添加商品");
          return;
        } else {
          ArrayList<CartItem> listFirstSelect = new ArrayList<>();
          if (groups.size() == 1) {
            ArrayList<CartItem> listFirstOriginal = (ArrayList<CartItem>) groupItems.get(groups.get(0).name);
            if (listFirstOriginal == null || listFirstOriginal.size() <= 0) {

            } else {
              for (int i = 0; i < listFirstOriginal.size(); i++) {
                LogUtil.debug("BDEGO", "listFirstOriginal = " + listFirstOriginal.size());

                CartItem item = listFirstOriginal.get(i);
                // The scan stops at the first null or taken-down item, so later items in the same
                // group are not added.
                if (item == null || item.down) {
                  break;
                }
                // Eligibility: with no limit (max 0) stock is enough; otherwise buyNum must not
                // exceed max and stock must remain. With max 2, buyNum 2 is kept and buyNum 3 is
                // dropped. This check uses >=, unlike the add button's strict >.
                if (item.maxBuyCount == 0) {
                  if (item.availableStock > 0) {
                    listFirstSelect.add(item);
                  }
                } else if (item.maxBuyCount > 0 && (new BigDecimal(item.maxBuyCount).compareTo(item.buyNum) >= 0) && item.availableStock > 0) {
                  listFirstSelect.add(item);
                }
              }
            }
          } else {
            ArrayList<CartItem> listFirstOriginal = (ArrayList<CartItem>) groupItems.get(groups.get(0).name);
            ArrayList<CartItem> listSecondOriginal = (ArrayList<CartItem>) groupItems.get(groups.get(1).name);

            if (listFirstOriginal == null || listFirstOriginal.size() <= 0) {

            } else {
              for (int i = 0; i < listFirstOriginal.size(); i++) {
                LogUtil.debug("BDEGO", "listFirstOriginal = " + listFirstOriginal.size());

                CartItem item = listFirstOriginal.get(i);
                if (item == null || item.down) {
                  break;
                }
                if (item.maxBuyCount == 0) {
                  if (item.availableStock > 0) {
                    listFirstSelect.add(item);
                  }
                } else if (item.maxBuyCount > 0 && (new BigDecimal(item.maxBuyCount).compareTo(item.buyNum) >= 0) && item.availableStock > 0) {
                  listFirstSelect.add(item);
                }
              }
            }

            if (listSecondOriginal == null || listSecondOriginal.size() <= 0) {

            } else {
              for (int i = 0; i < listSecondOriginal.size(); i++) {
                LogUtil.debug("BDEGO", "listSecondOriginal = " + listSecondOriginal.size());
                CartItem item = listSecondOriginal.get(i);
                if (item == null || item.down) {
                  break;
                }
                if (item.maxBuyCount == 0) {
                  if (item.availableStock > 0) {
                    listFirstSelect.add(item);
                  }
                } else if (item.maxBuyCount > 0 && (new BigDecimal(item.maxBuyCount).compareTo(item.buyNum) >= 0) && item.availableStock > 0) {
                  listFirstSelect.add(item);
                }
              }
            }
          }

          // No eligible line means nothing can be ordered, so the user gets the same toast as for
          // an empty cart.
          if (listFirstSelect.size() < 1) {
            ToastUtils.show(context, "您还没有添加商品");
          } else {

            String orderJson = buildCartItemsJson(listFirstSelect);

            // buildCartItemsJson returns null only for an empty list, so this guard is a second
            // check after the size test above.
            if (TextUtils.isEmpty(orderJson)) {
              ToastUtils.show(context, "您还没有添加商品");
              return;
            }

            Intent intent = new Intent();
            intent.putExtra("EXTRA_ORDER_FROM", 1);
            intent.putExtra("cart_extra", orderJson);
            intent.setClass(getActivity(), OrderConfirmActivity.class);

            context.startActivity(intent);
          }
        }
      }
    });

    totalPriceText = (TextView) findViewById(R.id.tv_all_price);

    selectAllCheck = (CheckBox) findViewById(R.id.cb_selectAll);
    selectAllCheck.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Select-all sends every child cid of every group in one batch with the same flag and
        // marks every group the same way in groupSelected.
        boolean isSelectAll = ((CheckBox) v).isChecked();
        ArrayList<SelectItem> select = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
          ArrayList<CartProductInfo> items = (ArrayList<CartProductInfo>) groupChildren.get(i);
          for (int j = 0; j < items.size(); j++) {
            select.add(new SelectItem(items.get(j).cid, isSelectAll));
          }
          if (isSelectAll) {
            groupSelected.put(groups.get(i).name, "Y");
          } else {
            groupSelected.put(groups.get(i).name, "N");
          }
        }
        CartApi.getInstance().batchSelect(buildBatchParam(select));
      }
    });

    cartAdapter = new CartExpandableAdapter(getActivity());
    cartList = (ExpandableListView) findViewById(R.id.cart_lv);
    cartList.setAdapter(cartAdapter);
    // Returning true swallows group clicks, so groups cannot collapse. Every group is expanded
    // after each cart page reply.
    cartList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
      @Override
      public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        return true;
      }
    });
    cartList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
      @Override
      public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A child click opens the detail page for that row's product. Returning false leaves the
        // click unhandled for the list.
        final CartProduct product = ((CartProductInfo) cartAdapter.getChild(groupPosition, childPosition)).product;
        Intent intent = new Intent();
        intent.putExtra("EXTRA_ITEM_CODE", product.productCode);
        intent.setClass(context, ProductDetailActivity.class);
        context.startActivity(intent);
        return false;
      }
    });

    cartList.setDividerHeight(0);
    cartList.setVisibility(View.VISIBLE);
    cartList.setGroupIndicator(null);

    emptyView = (EmptyView) findViewById(R.id.emptyView);
    // Reload asks for the cart page again. When logged out it also restarts the recommendation
    // grid from page 0.
    emptyView.setOnReloadListener(new EmptyView.OnReloadListener() {
      @Override
      public void onReload() {
        CartApi.getInstance().requestCartPage();

        if(!AppInfoUtil.isLoggedIn())
          loadCart();
      }
    });

    initListViews();
    initPtrLayout();
  }

  /**
   * The step is passed as the TYPE extra. onClick uses 1 for non-members and 2 for members who are
   * not yet verified.
   */
  private void goRegister(int step) {
    Intent intent = new Intent(context, RegisterMemberActivity.class);
    intent.putExtra("TYPE", step);
    context.startActivity(intent);
  }


  /**
   * Shows a delete confirmation. Confirming sends deleteItem with num 0 for that cid and item
   * code, then dismisses the dialog. The list itself changes only when the cart page reloads after
   * a successful delete reply.
   */
  private void showDeleteConfirm(final String cid, final String itemCode) {
    final CommonDialog dialog = new CommonDialog.CommonDialogBuilder()
            .setContext(context)
            .setTitle(R.string.text_notify)
            .setTitleGravity(Gravity.CENTER)
            .setContent(R.string.cart_delete_desc)
            .setContentGravity(Gravity.CENTER)
            .setCancelable(Boolean.TRUE)
            .setPositiveButton(R.string.text_confirm)
            .setNegativeButton(R.string.text_cancel)
            .setCanceledOnTouchOutside(true)
            .build();
    dialog.setButtonListener(new CommonDialog.DialogButtonListener() {
      @Override
      public void onButtonClick(int id, int which, Dialog clickedDialog) {
        switch (which) {
          case Dialog.BUTTON_POSITIVE: {
            ParamCartUpdate param = new ParamCartUpdate();

            param.cid = cid;
            param.itemCode = itemCode;
            param.num = BigDecimal.ZERO;

            CartApi.getInstance().deleteItem(param);

            dialog.dismiss();
            break;
          }
          case Dialog.BUTTON_NEGATIVE: {

            break;
          }
        }
      }
    });
    dialog.show();
  }

  /**
   * Split-payment dialog for two categories. Each radio label shows the summed buyNum of the
   * eligible lines in that category. The negative button opens order confirmation for the chosen
   * category. It reads groups.get(1), so it needs at least two groups.
   */
  private void showDividePayDialog() {
    selectedGroupName = null;
    final CommonDialog dialog = new CommonDialog.CommonDialogBuilder()
            .setContext(context)
            .setTitle(R.string.please_pay_in_divide_way)
            .setTitleGravity(Gravity.CENTER)
            .setCustomLayout(R.layout.dialog_pay_in_divide)
            .setCancelable(Boolean.TRUE)
            .setPositiveButton(R.string.return_to_cart)
            .setPositiveButtonColor(R.color.base_color_BC4)
            .setNegativeButton(R.string.go_to_pay)
            .setCanceledOnTouchOutside(true)
            .build();

    dialog.setViewListener(new CommonDialog.DialogViewListener() {
      @Override
      public void onViewReady(int id, Dialog shownDialog) {
        RadioGroup pay_in_divide_rg = (RadioGroup) dialog.findViewById(R.id.radio_group);

        final RadioButton one_rb = (RadioButton) dialog.findViewById(R.id.one_rb);
        if (groupItems == null) {
          return;
        }
        ArrayList<CartItem> listFirstOriginal = (ArrayList<CartItem>) groupItems.get(groups.get(0).name);
        ArrayList<CartItem> listSecondOriginal = (ArrayList<CartItem>) groupItems.get(groups.get(1).name);
        ArrayList<CartItem> listFirstSelect = new ArrayList<>();
        ArrayList<CartItem> listSecondSelect = new ArrayList<>();
        LogUtil.print("listFirstOriginal size:" + listFirstOriginal.size());

        for (int i = 0; i < listFirstOriginal.size(); i++) {
          CartItem item = listFirstOriginal.get(i);
          if (item.maxBuyCount == 0) {
            if (item.availableStock > 0) {
              listFirstSelect.add(item);
            }
          } else if (item.maxBuyCount > 0 && (new BigDecimal(item.maxBuyCount).compareTo(item.buyNum) >= 0) && item.availableStock > 0) {
            listFirstSelect.add(item);
          }
        }
        for (int i = 0; i < listSecondOriginal.size(); i++) {
          CartItem item = listSecondOriginal.get(i);
          if (item.maxBuyCount == 0) {
            if (item.availableStock > 0) {
              listSecondSelect.add(item);
            }
          } else if (item.maxBuyCount > 0 && (new BigDecimal(item.maxBuyCount).compareTo(item.buyNum) >= 0) && item.availableStock > 0) {
            listSecondSelect.add(item);
          }
        }
        // Example: eligible lines with buyNum 2 and 1 give firstNum 3, and the label reads the
        // group name followed by "(3件)".
        BigDecimal firstNum = BigDecimal.ZERO;

        for (int i = 0; i < listFirstSelect.size(); i++) {
          firstNum = firstNum.add(listFirstSelect.get(i).buyNum);
        }
        BigDecimal secondNum = BigDecimal.ZERO;
        for (int i = 0; i < listSecondSelect.size(); i++) {
          secondNum = secondNum.add(listSecondSelect.get(i).buyNum);
        }
        // The first group is preselected, so selectedGroupName is set even if the user taps no
        // radio button.
        one_rb.setChecked(true);
        selectedGroupName = groups.get(0).name;
        one_rb.setText(groups.get(0).name + "(" + firstNum + "件)");
        one_rb.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            selectedGroupName = groups.get(0).name;
          }
        });
        RadioButton two_rb = (RadioButton) dialog.findViewById(R.id.two_rb);
        two_rb.setText(groups.get(1).name + "(" + secondNum + "件)");
        two_rb.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            selectedGroupName = groups.get(1).name;
          }
        });
      }

      @Override
      public void onViewClosed(int id, Dialog shownDialog) {

      }
    });

    dialog.setButtonListener(new CommonDialog.DialogButtonListener() {
      @Override
      public void onButtonClick(int id, int which, Dialog clickedDialog) {
        switch (which) {
          case Dialog.BUTTON_POSITIVE: {
            dialog.dismiss();
            selectedGroupName = null;
            break;
          }
          case Dialog.BUTTON_NEGATIVE: {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_ORDER_FROM", 1);
            // buildOrderItemsJson reads the whole groupItems list for the chosen group and keeps
            // lines whose stock is not zero, not the filtered lists counted above.
            intent.putExtra("cart_extra", buildOrderItemsJson(selectedGroupName));
            intent.setClass(getActivity(), OrderConfirmActivity.class);
            context.startActivity(intent);

            selectedGroupName = null;
            break;
          }
        }
      }


    });
    dialog.show();
  }

  /**
   * Only meaningful after getTotalCount has run, because that method resets and recounts the
   * value.
   */
  private int getNewBuyerCount() {
    LogUtil.print("newBuyerCount:" + newBuyerCount);
    return newBuyerCount;
  }

  /**
   * Sets the header layout's top margin in dp, converted to pixels for the current density.
   */
  private void setMarginTop(int appBarHeight) {
    final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams();

    layoutParams.topMargin = DensityUtil.dip2px(context, appBarHeight);
    headerLayout.setLayoutParams(layoutParams);
  }

  private void setNewBuyerCount(int newBuyerCount) {
    this.newBuyerCount = newBuyerCount;
  }

  /**
   * Empty input gives "￥0.00" and unparsable input gives "￥0". Otherwise the value is parsed as a
   * float and shown with two decimals, so "12.5" becomes "￥12.50".
   */
  public String formatPrice(String price) {
    if (TextUtils.isEmpty(price)) {
      return "￥0.00";
    }
    float temp = 0;
    try {
      temp = Float.parseFloat(price);
    } catch (NumberFormatException e) {
      return "￥0";
    }
    return "￥" + new DecimalFormat("0.00").format(temp);
  }

  /**
   * Shows the loading overlay and starts its animation; hideLoading reverses both.
   */
  public void showLoading() {
    findViewById(R.id.loading_view).setVisibility(VISIBLE);
    Animation animition = AnimationUtils.loadAnimation(context, R.anim.progress_loading_bg);
    findViewById(R.id.loading_image).startAnimation(animition);
  }

  /**
   * Shared click handler for the grid header's select text, the back-to-top button and the VIP
   * tip. The sender is found by comparing references.
   */
  @Override
  public void onClick(View v) {
    if(v == selectProductText){
      Intent i = new Intent(context, ProductSelectActivityNew.class);
      context.startActivity(i);
    }
    else if(v == backTopButton){
      if(productGrid != null)
        productGrid.setSelection(0);
    }
    else if (v == vipTipsLayout) {
      // A logged-out user is sent to login first, and no registration step opens.
      if(!AppInfoUtil.isLoggedIn())
      {
        context.startActivity(new Intent(context, LoginActivity.class));

        return;
      }

      // Non-members go to step 1 and unverified members to step 2; verified members get no action.
      if(!isMember)
        goRegister(1);
      else if(!isVerified && isMember)
        goRegister(2);
    }
  }

  public void hideLoading() {
    this.findViewById(R.id.loading_view).setVisibility(GONE);
    this.findViewById(R.id.loading_image).clearAnimation();
  }

  /**
   * Swaps the pay and delete bars. INVISIBLE keeps their space so the bottom layout does not
   * shift. hide=true hides the manage toggle, which the empty and error states use.
   */
  public void setManageMode(boolean isManageMode, boolean hide) {
    this.isManageMode = isManageMode;
    if (isManageMode) {
      payLayout.setVisibility(View.INVISIBLE);
      deleteLayout.setVisibility(View.VISIBLE);
      managerText.setText(getResources().getString(R.string.cart_manager_complete));
    } else {
      payLayout.setVisibility(View.VISIBLE);
      deleteLayout.setVisibility(View.INVISIBLE);
      managerText.setText(getResources().getString(R.string.cart_manager));
    }

    if (hide) managerText.setVisibility(INVISIBLE);
    else managerText.setVisibility(VISIBLE);
  }

  /**
   * Display data of one category header, copied from the cart page reply.
   */
  public class CartGroup {
    public String name;
    public String tips;
  }

  /**
   * Snapshot of one selected, buyable cart line, used for totals, the pay button state and order
   * JSON.
   */
  public class CartItem {
    public BigDecimal buyNum;
    public String productCode;
    public BigDecimal salePrice;
    public int availableStock;
    public int maxBuyCount;
    public String pprd;
    public String bsFlag = "N";
    public boolean down;
    public boolean collected;

    /**
     * Argument order differs from field order: the collected flag comes fourth, after price, and
     * the taken-down flag comes last.
     */
    public CartItem(String code, BigDecimal number, BigDecimal price, boolean c, int inventory, int max, String ppPrice, String isBS,boolean isDown) {
      buyNum = number;
      productCode = code;
      salePrice = price;
      availableStock = inventory;
      maxBuyCount = max;
      pprd = ppPrice;
      bsFlag = isBS;
      down  = isDown;
      collected = c;
    }
  }

  /**
   * One cid with its wanted select state; buildBatchParam turns a list of these into a request.
   */
  public class SelectItem {
    public String cid;
    public boolean selected;

    public SelectItem(String cid, boolean selected) {
      this.cid = cid;
      this.selected = selected;
    }
  }

  /**
   * A total count of "0" shows the settlement_price_change text; otherwise the count fills the
   * cart_settlement_price format. Each call also refreshes newBuyerCount through getTotalCount.
   */
  public String getNum() {
    if (getTotalCount().equals("0")) {
      return context.getString(R.string.settlement_price_change);
    }
    return context.getString(R.string.cart_settlement_price, getTotalCount());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The registration check keeps unregister from being called when the view was never
    // registered.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Collects the lines whose server selectFlag is "Y" across all groups, sending item code, cid
   * and pprd for each. It returns null when nothing is selected.
   */
  public ParamCartBatch getBatchDeleteParams(){
    List<ParamCartUpdate> ProductItems = new ArrayList<>();
    for (int i = 0; i < groupChildren.size(); i++) {
      List<CartProductInfo> items = groupChildren.get(i);
      for (int j = 0; j < items.size(); j++) {
        CartProductInfo item = items.get(j);
        if (item.selectFlag.equals("Y")) {
          ParamCartUpdate param = new ParamCartUpdate();
          param.itemCode = item.itemCode;
          param.cid = item.cid;
          param.pprd = item.pprd;
          ProductItems.add(param);
        }
      }
    }

    if(ProductItems.size() == 0) return null;

    ParamCartBatch batch = new ParamCartBatch();
    batch.cart = ProductItems;

    return batch;
  }

  @Override
  public void onCreate() {
    // Shows loading and asks for the cart page. A logged-out user sees the empty layout and
    // recommendations right away, without waiting for the reply. Registering after the request is
    // checked, so repeated onCreate calls do not register twice.
    super.onCreate();

    showLoading();

    CartApi.getInstance().requestCartPage();
    if(!AppInfoUtil.isLoggedIn()){
      hideLoading();
      cartListLayout.setVisibility(View.GONE);
      emptyCartLayout.setVisibility(View.VISIBLE);

      loadCart();
    }

    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  /**
   * Sums buyNum over allItems, skipping lines with zero stock, and counts lines with bsFlag "Y"
   * into newBuyerCount. For lines (2, "Y") and (1, "N") it returns "3" and leaves newBuyerCount at
   * 1.
   */
  public String getTotalCount() {
    BigDecimal num = BigDecimal.ZERO;
    setNewBuyerCount(0);
    if (allItems != null && allItems.size() > 0) {
      for (int i = 0; i < allItems.size(); i++) {
        if (allItems.get(i).availableStock != 0) {
          LogUtil.debug("BDEGO", "buynum = " + allItems.get(i).buyNum);
          num = num.add(allItems.get(i).buyNum);
          LogUtil.debug("BDEGO", "num = " + num);
          if ("Y".equals(allItems.get(i).bsFlag)) {
            // The pre-increment adds one to the field, and the setter stores that same value
            // again.
            setNewBuyerCount(++newBuyerCount);
          }
        }
      }
    }
    return num.toString();
  }

  /**
   * Sums buyNum × salePrice over the lines with stock. For 2 × 19.90 plus 1 × 5.00 the BigDecimal
   * result is "44.80".
   */
  public String getTotalAmount() {
    BigDecimal amount = BigDecimal.ZERO;
    if (allItems != null && allItems.size() > 0) {
      for (int i = 0; i < allItems.size(); i++) {
        if (allItems.get(i).availableStock != 0) {
          amount = amount.add(allItems.get(i).buyNum.multiply(allItems.get(i).salePrice));
        }
      }
    }

    return amount.toString();
  }

  /**
   * Turns each SelectItem into a cart entry with its cid and selectFlag "Y" or "N"; an empty input
   * gives an empty cart list.
   */
  public ParamCartBatch buildBatchParam(ArrayList<SelectItem> select) {
    ParamCartBatch param = new ParamCartBatch();

    List<ParamCartUpdate> newSelect = new ArrayList<ParamCartUpdate>();
    for (int i = 0, c = select.size(); i < c; i++) {
      ParamCartUpdate cart = new ParamCartUpdate();
      cart.cid = select.get(i).cid;
      cart.selectFlag = select.get(i).selected ? "Y" : "N";
      newSelect.add(cart);
    }

    param.cart = newSelect;

    return param;
  }


  /**
   * Builds a JSON array of productCode and buyNum, with pprd only when it is not empty, for the
   * lines of one category with non-zero stock. It expects groupItems to hold a list under
   * groupName.
   */
  public String buildOrderItemsJson(String groupName) {
    JSONArray OrderProductItems = new JSONArray();
    ArrayList<CartItem> items = (ArrayList<CartItem>) groupItems.get(groupName);
    for (int j = 0, k = items.size(); j < k; j++) {
      if (items.get(j).availableStock != 0) {
        LogUtil.debug("BDEGO", "productCode =" + items.get(j).productCode);
        LogUtil.debug("BDEGO", "buyNum =" + items.get(j).buyNum);
        JSONObject product = new JSONObject();
        product.put("productCode", items.get(j).productCode);
        product.put("buyNum", items.get(j).buyNum);
        if (!TextUtils.isEmpty(items.get(j).pprd)) {
          product.put("pprd", items.get(j).pprd);
        }
        OrderProductItems.add(product);
      }
    }
    return OrderProductItems.toString();

  }

  /**
   * Same JSON shape as buildOrderItemsJson, but for a given list and with no stock filter. It
   * returns null for a null or empty list.
   */
  public String buildCartItemsJson(List<CartItem> items) {
    JSONArray OrderProductItems = new JSONArray();
    if (items != null && items.size() > 0) {
      for (int j = 0, k = items.size(); j < k; j++) {
        JSONObject product = new JSONObject();
        product.put("productCode", items.get(j).productCode);
        product.put("buyNum", items.get(j).buyNum);
        if (!TextUtils.isEmpty(items.get(j).pprd)) {
          product.put("pprd", items.get(j).pprd);
        }
        OrderProductItems.add(product);
      }
      return OrderProductItems.toString();
    } else {
      return null;
    }
  }

  // events
  public void onEvent(BeanProductList info) {
    // The refresh indicator stops whatever the reply holds.
    if (ptrLayout != null)
      ptrLayout.refreshComplete();

    if (info == null) {
      return;
    }
    if (info.isSuccessCode()) {
      if (info.data == null || info.data.isEmpty()) {
        return;
      }
      // Page 0 replaces the grid; later pages are added to it.
      if (pageNo == 0) {
        productAdapter.clear();
      }

      List<ProductItem> products = info.getProductList();
      productAdapter.addAll(products);
    } else if (info.isErrorCode()) {
      ToastUtils.show(context, context.getString(R.string.network_error));
    } else {
      ToastUtils.show(context, info.desc);
    }
  }

  /**
   * Handles the recommendation reply: sets the banner image and link, fills the grid, reports
   * load-more status and stores the reply's page number.
   */
  public void onEvent(BeanCartRecommendList info) {
    if (ptrLayout != null)
      ptrLayout.refreshComplete();

    if (info == null) {
      return;
    }

    if (info.isSuccessCode()) {
      if (info.data != null && info.data.ads != null) {
        String imageUrl = info.data.ads.adPicture;
        ImageLoadUtils.loadImage(bannerImage, imageUrl);
        // The banner opens the ad link from this reply in TWebActivity.
        bannerImage.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Intent intent = new Intent(context, TWebActivity.class);
            intent.putExtra("url",info.data.ads.adLink);
            context.startActivity(intent);
          }
        });
      }

      if(info.data != null && info.data.list != null && !info.data.list.isEmpty()){
        // The grid is cleared on a fresh load (local pageNo 0) or when the reply itself is page 1
        // or lower.
        if (pageNo == 0 || info.data.pageNo <= 1) {
          productAdapter.clear();
        }
        List<ProductItem> items = new ArrayList<>();

        for (int j = 0; j < info.data.list.size(); j++) {
          BeanCartRecommendList.ProductInfo item = info.data.list.get(j);
          ProductItem product = new ProductItem(item);
          items.add(product);
        }
        productAdapter.addAll(items);
      }

      // A non-empty page tells the container that more may follow. An empty page after the first
      // tells it that no more remain.
      if (info.data.list == null || info.data.list.isEmpty()) {
        if(pageNo != 0)
          loadMoreContainer.loadMoreFinish(info.data.list.isEmpty(), false);
      }
      else{
          loadMoreContainer.loadMoreFinish(info.data.list.isEmpty(), true);
      }

      pageNo = info.data.pageNo;
    } else if (info.isErrorCode()) {
      ToastUtils.show(context, context.getString(R.string.network_error));
    } else {
      ToastUtils.show(context, info.desc);
    }
  }

  /**
   * An open recommendation status sets the personalised grid title and stores the flag globally. A
   * closed status or a failure sets the hot-sellers title and clears the flag.
   */
  public void onEvent(BeanRecommendStatus info) {
    if(info == null || info.data == null) return;

    if(info.isSuccessCode() && info.data.isOpen()){
      recommendTitle.setText("为您推荐");
      AppInfoUtil.setRecommendEnabled(true);
    }
    else{
      recommendTitle.setText("热销商品");
      AppInfoUtil.setRecommendEnabled(false);
    }
  }

  public void onEvent(BeanCollectProduct resp) {
    // A toast shows only when the reply data is true.
    if (resp.isSuccessCode()) {
      if (resp.data != null && resp.data) {
        ToastUtils.show(context, context.getString(R.string.product_detail_title_collect_success));
      }
    }
  }

  public void onEvent(BeanRemoveCollectProduct resp) {
    if (resp.isSuccessCode()) {
      if (resp.data != null && resp.data) {
        ToastUtils.show(context, context.getString(R.string.product_detail_title_collect_fail));
      }
    }
  }


  public void onEvent(BeanShoppingChannelInfo info){
    if(info != null && info.data != null && info.data.template != null){
      // The template's activityId is turned into a string to ask for that activity's details.
      ProductRequestManager.getInstance().requestActivityInfo("" + info.data.template.activityId);
    }
  }

  /**
   * Quantity update reply: on code 0 with data "true" the cart page is asked for again, and the
   * local lists are rebuilt only from that next BeanCartPage.
   */
  public void onEvent(BeanCartNum info) {
    if (info.code == 0) {
      if (info.data != null && info.data.equals("true")) {
        showLoading();
        CartApi.getInstance().requestCartPage();
      }
    }
  }

  /**
   * Batch select reply; reloads the same way, so checkbox and total changes appear after the cart
   * page arrives.
   */
  public void onEvent(BeanCartBatch info) {
    if (info.code == 0) {
      if (info.data != null && info.data.equals("true")) {
        showLoading();
        CartApi.getInstance().requestCartPage();
      }
    }
  }

  /**
   * Batch delete reply; reloads the cart on success.
   */
  public void onEvent(BeanCartBatchDelete info) {
    if (info.code == 0) {
      if (info.data != null && info.data.equals("true")) {
        showLoading();
        CartApi.getInstance().requestCartPage();
      }
    }
  }

  /**
   * Single delete reply; reloads the cart on success.
   */
  public void onEvent(BeanCartDelete info) {
    if (info.code == 0) {
      if (info.data != null && info.data.equals("true")) {
        showLoading();
        CartApi.getInstance().requestCartPage();
      }
    }
  }

  /**
   * Rebuilds all cart state from the server. It sets up groups, children and per-category selected
   * items, works out the group and select-all checkbox states, then shows either the empty layout
   * or the list with totals.
   */
  public void onEvent(BeanCartPage info) {
    LogUtil.info("BDEGO", "onEvent BeanCartPage" + info);
    if (ptrLayout != null){
      ptrLayout.refreshComplete();
      ptrLayout.setVisibility(View.VISIBLE);
    }

    if(info.code == 0 && info.data != null){
      emptyView.hide();

      // Only these three lists are cleared. groupItems and groupSelected are overwritten by
      // category name below.
      groups.clear();
      groupChildren.clear();
      allItems.clear();

      ArrayList<CartCategory> goods = (ArrayList<CartCategory>) info.data;
      boolean isGroupSelected = true;

      for (int i = 0; i < goods.size(); i++) {
        boolean isSelect = true;

        ArrayList<CartItem> select = new ArrayList<CartItem>();

        ArrayList<CartProductInfo> productsInfo = (ArrayList<CartProductInfo>) goods.get(i).list;
        if (productsInfo != null) {

          LogUtil.debug("BDEGO", "groupArray = " + groups.size());

          int totalCount = productsInfo.size();

          // Only categories with products become visible groups. groupChildren stores the reply's
          // list object itself, which the adapter later reads.
          if (totalCount > 0) {
            CartGroup group = new CartGroup();

            group.name = goods.get(i).name;
            group.tips = goods.get(i).tips;

            groups.add(group);

            for(int j = 0;j < totalCount;j++){
            }

            groupChildren.add(goods.get(i).list);

            LogUtil.debug("BDEGO", "childArray = " + groupChildren.size());
          }

          int count = 0;

          for (int j = 0; j < totalCount; j++) {
            CartProductInfo productInfo = productsInfo.get(j);
            CartProduct product = productInfo.product;

            // Selected and available lines become CartItems. Selected but unavailable lines are
            // skipped without unchecking the group. Unselected sold-out lines are counted, and
            // unselected lines in stock uncheck the group.
            if (product != null && productInfo.selectFlag.equals("Y")) {

              if(product.availableStock <= 0 || putAwayDown.equals(product.putAway)) continue;

              // The taken-down flag passed here comes from productInfo.putAway; a product-level
              // DOWN has already been skipped by the continue above.
              select.add(new CartItem(product.productCode, productInfo.num, product.salePrice, "1".equals(product.isCollection), product.availableStock, product.maxBuyCount, productInfo.pprd, product.isBS, putAwayDown.equals(productInfo.putAway)));
            } else if (product.availableStock <= 0) {
              ++count;
            } else {
              isSelect = false;
            }
          }
          // A category whose lines are all unselected and sold out is not shown as selected. For 3
          // such lines count is 3, which equals totalCount, so isSelect is false.
          if (totalCount != 0 && count == totalCount) {
            isSelect = false;
          }
        } else {
          // A category with no product list is recorded as unchecked.
          isSelect = false;
        }

        // Any unchecked category also leaves select-all unchecked.
        if (isSelect) {
          groupSelected.put(goods.get(i).name, "Y");
        } else {
          groupSelected.put(goods.get(i).name, "N");
          isGroupSelected = false;
        }

        // Stored for every category, even ones not shown, so pay and split-pay can look up any
        // name.
        groupItems.put(goods.get(i).name, select);
      }

      // Empty cart: allItems was cleared and not refilled, so the count is "0" and the pay button
      // is disabled. Recommendations load from page 0 and the manage toggle is hidden.
      if (groups.size() == 0) {
        LogUtil.debug("BDEGO", "cart is empty");

        cartListLayout.setVisibility(View.GONE);
        emptyCartLayout.setVisibility(View.VISIBLE);

        totalPriceText.setText(MoneyUtils.format(getTotalAmount()));
        payButton.setText(getNum());

        if("0".equals(getTotalCount()) || getNewBuyerCount() > 1){
          payButton.setEnabled(false);
        }
        else{
          payButton.setEnabled(true);
        }

        backTopButton.setVisibility(View.VISIBLE);

        newBuyerTipsLayout.setVisibility(getNewBuyerCount() > 1 ? View.VISIBLE : View.GONE);

        ProductRequestManager.getInstance().clear();

        loadCart();

        setManageMode(false, true);
        hideLoading();

      }
      else {

        // allItems is refilled in group order from the lists just stored; both branches give the
        // same result for one group.
        if (groups.size() == 1) {
          allItems.addAll((ArrayList<CartItem>) groupItems.get(groups.get(0).name));
        } else {
          for (int j = 0; j < groups.size(); j++) {
            allItems.addAll((ArrayList<CartItem>) groupItems.get(groups.get(j).name));
          }
        }

        // Keeps the current manage mode but shows the toggle again.
        setManageMode(isManageMode, false);
        backTopButton.setVisibility(View.GONE);

        cartListLayout.setVisibility(View.VISIBLE);
        emptyCartLayout.setVisibility(View.GONE);

        if (isGroupSelected) selectAllCheck.setChecked(true);
        else selectAllCheck.setChecked(false);

        // The list view formats the total with formatPrice, while the empty branch uses
        // MoneyUtils.format.
        totalPriceText.setText(formatPrice(getTotalAmount()));
        payButton.setText(getNum());

        if("0".equals(getTotalCount()) || getNewBuyerCount() > 1){
          payButton.setEnabled(false);
        }
        else{
          payButton.setEnabled(true);
        }

        newBuyerTipsLayout.setVisibility(getNewBuyerCount() > 1 ? View.VISIBLE : View.GONE);

        cartList.setVisibility(View.VISIBLE);

        // Every group is expanded because group clicks are consumed and could not expand them.
        for (int i = 0; i < groups.size(); i++) {
          cartList.expandGroup(i);
        }

        if (groups.size() > 0) {
          cartAdapter.notifyDataSetChanged();
        }

        hideLoading();
      }
    }
    else if(info.code == 20000){
      // Code 20000 only shows a toast and leaves the current layout as it is.
      ToastUtils.show(context, NetworkConfig.getErrorMessage(info));
    }
    else {
      // Other failures switch to the empty layout, show the error in emptyView (whose reload asks
      // again), and hide the manage toggle.
      ToastUtils.show(context, NetworkConfig.getErrorMessage(info));
      cartListLayout.setVisibility(View.GONE);
      emptyCartLayout.setVisibility(View.VISIBLE);

      emptyView.showErrorCode(info.desc, info.code);
      setManageMode(false, true);

      ProductRequestManager.getInstance().clear();
    }
  }

  /**
   * Grid adapter for recommended products, binding each ProductItem into the common product grid
   * item layout.
   */
  public class ProductGridAdapter extends SimpleListAdapter<ProductItem> {
    public ProductGridAdapter(Context context) {
      super(context, R.layout.common_product_grid_item);
    }

    /**
     * With a promotion background image the left padding grows to 44 dp so the text clears the
     * image; otherwise both sides use 6 dp.
     */
    private void setBottomPadding(TextView view, boolean hasBackground) {
      if (view == null) {
        return;
      }
      if (hasBackground) {
        view.setPadding(DensityUtil.dip2px(FakeCartView.this.context, 44.0f), 0, DensityUtil.dip2px(FakeCartView.this.context, 6.0f), 0);
        return;
      }
      view.setPadding(DensityUtil.dip2px(FakeCartView.this.context, 6.0f), 0, DensityUtil.dip2px(FakeCartView.this.context, 6.0f), 0);
    }

    @Override
    protected void convert(ViewHolder holder, ProductItem item) {
      holder.setText(R.id.itemOriginTV, item.country);
      holder.setText(R.id.itemNameTV, item.productName);
      String salePrice = item.salePrice;
      // Limited-buy items show promotionPrice instead of salePrice.
      holder.setText(R.id.itemPriceTV, MoneyUtils.format(item.isLimitedBuy() ? String.valueOf(item.promotionPrice) : salePrice));

      SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.itemImageIV);
      imageView.setAspectRatio(1.0f);
      ImageLoadUtils.loadImage(imageView, item.productImg);
      ImageLoadUtils.applyStyle(imageView);
      ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.itemLabelIV), item.iconUrl);

      TextView tagFirst = (TextView) holder.getView(R.id.tv_tag_1);
      TextView tagSecond = (TextView) holder.getView(R.id.tv_tag_2);
      // Only the first two tags are shown; a third or later tag is ignored.
      if (ListUtils.isNotEmpty(item.productTags)) {
        if (item.productTags.size() == 1) {
          TagUtils.bindTag(tagFirst, item.productTags.get(0));
          tagFirst.setVisibility(View.VISIBLE);
          tagSecond.setVisibility(View.GONE);
        } else if (item.productTags.size() >= 2) {
          TagUtils.bindTag(tagFirst, item.productTags.get(0));
          TagUtils.bindTag(tagSecond, item.productTags.get(1));
          tagFirst.setVisibility(View.VISIBLE);
          tagSecond.setVisibility(View.VISIBLE);
        }
      } else {
        tagFirst.setVisibility(View.GONE);
        tagSecond.setVisibility(View.GONE);
      }

      TextView sellOutText = (TextView) holder.getView(R.id.sellerOutTV);
      if (item.availableStock <= 0) {
        sellOutText.setVisibility(View.VISIBLE);
      } else {
        sellOutText.setVisibility(View.GONE);
      }

      SimpleDraweeView markImage = (SimpleDraweeView) holder.getView(R.id.iv_mark);
      if (!TextUtils.isEmpty(item.markPicture)) {
        markImage.setVisibility(View.VISIBLE);
        ImageLoadUtils.loadImage(markImage, item.markPicture);
      } else {
        markImage.setVisibility(View.GONE);
      }

      // Deposit and tail prices are cut to int, and the total is summed before cutting. Deposit
      // 30.5 and tail 69.9 show "30", "69" and "100".
      if (item.isPreSell()) {
        holder.getView(R.id.saleInfo_bottomRL).setVisibility(View.GONE);
        holder.getView(R.id.itemUpRightLabelTV).setVisibility(View.GONE);
        holder.getView(R.id.presell_info_ll).setVisibility(View.VISIBLE);
        holder.getView(R.id.presell_right_tag).setVisibility(View.VISIBLE);
        holder.setText(R.id.tv_presell_deposit, "" + (int) item.depositPrice);
        holder.setText(R.id.tv_presell_tail, "" + (int) item.tailPrice);
        holder.setText(R.id.tv_presell_realPay, "" + (int) (item.depositPrice + item.tailPrice));
      } else {
        holder.getView(R.id.presell_info_ll).setVisibility(View.GONE);
        holder.getView(R.id.presell_right_tag).setVisibility(View.GONE);
      }

      // With promotion info the block is filled and the method returns early; without it, the
      // lines at the end hide the promotion views.
      if (!item.isPreSell()) {
        ProductActivityInfo.PromotionInfo promotionInfo = item.promotionInfoProduct;
        if (promotionInfo != null) {
          if (!TextUtils.isEmpty(promotionInfo.getTopLeftText())) {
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
            if (!TextUtils.isEmpty(item.promotionInfoProduct.bottomText)) {
              holder.setText(R.id.tv_bottom1, item.promotionInfoProduct.bottomText);
              if (!TextUtils.isEmpty(item.promotionInfoProduct.bottomTextColor)) {
                // A color string that cannot be parsed falls back to -1, which is opaque white as
                // an ARGB int.
                try {
                  holder.setTextColor(R.id.tv_bottom1, Color.parseColor(item.promotionInfoProduct.bottomTextColor));
                } catch (Exception e) {
                  holder.setTextColor(R.id.tv_bottom1, -1);
                }
              }
            }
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
          setBottomPadding((TextView) holder.getView(R.id.tv_bottom_sub), !TextUtils.isEmpty(item.promotionInfoProduct.backgroundPicture));
          setBottomPadding((TextView) holder.getView(R.id.tv_bottom2), !TextUtils.isEmpty(item.promotionInfoProduct.backgroundPicture));
          return;
        }
      }

      // Reached for pre-sale items and items without promotion info, so leftover views from a
      // recycled cell are hidden.
      holder.getView(R.id.itemUpRightLabelTV).setVisibility(View.GONE);
      holder.getView(R.id.tv_bottom1).setVisibility(View.GONE);
      holder.getView(R.id.tv_bottom2).setVisibility(View.GONE);
      holder.getView(R.id.tv_bottom_sub).setVisibility(View.GONE);
      holder.getView(R.id.sv_background).setVisibility(View.GONE);
      holder.getView(R.id.saleInfo_bottomRL).setVisibility(View.GONE);
    }
  }
}
