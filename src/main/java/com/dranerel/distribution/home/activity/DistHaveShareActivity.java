/*
 * Shows the user's already-shared items (products and essays) in a paged list that can be pulled
 * to refresh, loaded further, sorted by date, order count or commission, and filtered by type
 * through a popup under the title. loadShareList only sends a request through DistShareApi;
 * results come back as EventBus events handled by the onEvent overloads, which fill the adapter
 * and advance startNum. The fields startNum, sortType, sortOrder, dataType and longPressPosition
 * are shared by the tab, popup, refresh and delete paths, so each path resets or reads them before
 * it triggers a reload. Deleting goes from a long press to the confirm dialog, then to
 * deleteShare, then to the delete event, which removes the row recorded in longPressPosition.
 */
package com.dranerel.distribution.home.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.ShareUrlBuilder;
import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreListViewContainer;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.BeanDeleteSharedEssay;
import com.dranerel.distribution.bean.BeanHaveShare;
import com.dranerel.distribution.edit.activity.DistEditActivity;
import com.dranerel.distribution.edit.activity.DistPreviewActivity;
import com.dranerel.distribution.product.activity.DistProductDetailActivity;
import com.dranerel.distribution.product.activity.DistProductSearchActivity;
import com.dranerel.distribution.share.activity.RebateProductShareActivity;
import com.dranerel.distribution.share.activity.ShareMorePicActivity;
import com.dranerel.distribution.user.activity.DistDraftActivity;
import com.dranerel.lib.base.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import api.DistShareApi;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import com.dranerel.commonbusinesslib.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 已推广
 */
public class DistHaveShareActivity extends ApActivity implements View.OnClickListener, CommonDialog.DialogButtonListener {
    public static final String EXTRA_ACTION = "ENTER_ACTION";

    private TextView dateSortTab, orderSortTab, commissionSortTab, titleView, draftView;
    private ListView listView;
    private ShareAdapter shareAdapter;
    private PtrClassicFrameLayout ptrFrame;
    private LoadMoreListViewContainer loadMoreContainer;
    private PopupWindow topPopup;
    private int popupWidth;
    private View emptyView;
    private View popupTopArrow, popupAllView, popupProductView, popupTextView;
    private View addButton;

    private BeanHaveShare shareData;
    private ArrayList<String> urlList;
    private String contentText;
    String mProductName;
    String mProductKeyword;
    /**
     * Offset of the next page to request. It is set to 0 for any fresh load and afterwards
     * replaced by the startNum the server returns, so load-more continues from where the last
     * response ended.
     */
    private int startNum = 0;
    private int pageSize = 10;
    /**
     * Index of the selected sort tab: 1 date, 2 orders, 3 commission. loadShareList maps it to the
     * server's code without writing it back here.
     */
    private int sortType = 1;
    private String sortOrder = SORT_DESC;
    private String categoryCode = "ALL";
    /**
     * Current type filter, one of TYPE_ALL, TYPE_PRODUCT or TYPE_ESSAY. It decides categoryCode,
     * the commission sort code, the add button target and whether the draft link shows.
     */
    private int dataType = TYPE_ALL;
    /**
     * Confirm dialog for deleting a shared item, built once on first use and reused. Its tag
     * carries the share id of the row being deleted.
     */
    private CommonDialog sortDialog;

    private static final String SORT_DESC = "DESC";
    private static final String SORT_ASC= "ASC";
    public static final int TYPE_ALL = 1;
    public static final int TYPE_PRODUCT = 2;
    public static final int TYPE_ESSAY = 3;
    private static final String EXTRA_PRODUCT_ID = "EXTRA_PRODUCT_ID";
    private static final String EXTRA_PRODUCT_KEYWORD = "EXTRA_PRODUCT_KEYWORD";
    private static final String PRODUCT = "PRODUCT";
    private static final String ESSAY = "ESSAY";

    private static final String EXTRA_URLS = "EXTRA_URLS";
    private static final String EXTRA_PRODUCT_NAME = "EXTRA_PRODUCT_NAME";
    private static final String EXTRA_SHARE_URL = "EXTRA_SHARE_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first load so the response event posted by DistShareApi is not
        // missed. onDestroy unregisters it.
        EventBus.getDefault().register(this);

        setContentView(R.layout.dist_have_share_activity);
        initView();
        // Must run after initView because it touches the tab views. It also sets the Integer tags
        // that onSortTabClick unboxes, so the tabs need it before any click.
        resetSortTabs();

        loadShareList(startNum, sortType, sortOrder, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Wires pull-to-refresh and load-more to loadShareList. A refresh starts from offset 0; a
     * load-more reuses the current startNum. It also attaches the adapter created in initView.
     */
    private void initRefresh() {
        PtrHeaderHolder headerHolder = PtrHandlerFactory.create(context, ptrFrame);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                startNum = 0;
                loadShareList(startNum, sortType, sortOrder, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Tests the list view itself rather than the content argument, so a pull only
                // starts when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header);
            }
        });
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setHeaderView(headerHolder.getView());
        ptrFrame.addPtrUIHandler(headerHolder.getPtrUIHandler());
        // With pull-to-refresh off, the frame refreshes when the header is released rather than as
        // soon as it is pulled far enough; setKeepHeaderWhenRefresh keeps the header shown while
        // the request runs.
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);

        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setShowLoadingForFirstPage(false);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreController) {
                // startNum here is the value the last successful onEvent copied from the server,
                // so this asks for the following page.
                loadShareList(startNum, sortType, sortOrder, true);
            }
        });

        listView.setAdapter(shareAdapter);
    }

    /**
     * Binds one shared item per row and attaches its click, long-press and share-again handlers.
     * The displayed fields are chosen by info.type, while navigation, commission detail and
     * sharing treat a row as an essay when itemCode is empty.
     */
    public class ShareAdapter extends SimpleListAdapter<BeanHaveShare.BeanHaveShareInfo> {

        public ShareAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        protected void convert(ViewHolder holder, final BeanHaveShare.BeanHaveShareInfo info) {
            final SimpleDraweeView imageIV = (SimpleDraweeView) holder.getView(R.id.imageIV);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd  HH:mm:ss");

            imageIV.setAspectRatio(1f);
            // Essay rows show read count, sumCommission and titleImg. Every other type is shown as
            // a product, with sale price, rebateMoney and mainIcon.
            if (ESSAY.equals(info.type)) {
                holder.setText(R.id.nameTV, info.title);
                holder.setText(R.id.shareTimeTV, info.shareTime);
                holder.setText(R.id.typeTV, DistHaveShareActivity.this.getString(R.string.dist_find_text));
                holder.setText(R.id.priceTV, DistHaveShareActivity.this.getString(R.string.dist_have_share_read_count_s , info.readCount));
                float sumCommission = info.sumCommission;
                holder.setText(R.id.incomeTV, DistHaveShareActivity.this.getString(R.string.dist_have_share_commission, sumCommission));
                holder.setText(R.id.shareTV, DistHaveShareActivity.this.getString(R.string.dist_have_share_count_s, info.shareTimeCount));
                holder.setText(R.id.orderCountTV, DistHaveShareActivity.this.getString(R.string.dist_have_share_order_count, info.orderCount));
                ImageLoadUtils.loadImage(imageIV, info.titleImg);
            } else {
                holder.setText(R.id.nameTV, info.itemTitle);
                holder.setText(R.id.shareTimeTV, info.shareTime);
                holder.setText(R.id.typeTV, DistHaveShareActivity.this.getString(R.string.dist_find_product));
                holder.setText(R.id.priceTV, DistHaveShareActivity.this.getString(R.string.dist_have_share_price_s, info.salePrice));
                holder.setText(R.id.incomeTV, DistHaveShareActivity.this.getString(R.string.dist_have_share_commission, info.rebateMoney));
                holder.setText(R.id.shareTV, DistHaveShareActivity.this.getString(R.string.dist_have_share_count_s, info.shareTimeCount));
                holder.setText(R.id.orderCountTV, DistHaveShareActivity.this.getString(R.string.dist_have_share_order_count, info.orderCount));
                ImageLoadUtils.loadImage(imageIV, info.mainIcon);
            }

            // The commission-detail button appears only when the item has at least one order. It
            // sends eid with listType "2" for rows without an itemCode, otherwise itemCode with
            // listType "1".
            holder.setVisible(R.id.lookBtn, info.orderCount > 0);
            holder.getView(R.id.lookBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommissionDetailActivity.class);
                    intent.putExtra("contentId", TextUtils.isEmpty(info.itemCode) ? info.eid : info.itemCode);
                    intent.putExtra("listType", TextUtils.isEmpty(info.itemCode) ? "2" : "1");
                    intent.putExtra("shareId", info.shareId);
                    if (TextUtils.isEmpty(info.itemCode)) {
                        intent.putExtra("isFromMyText", true);
                    }
                    startActivity(intent);
                }
            });

            // A new listener is made on every bind so it holds this row's holder and info; it
            // records the row position when clicked.
            holder.getView(R.id.shareAgainBtn).setOnClickListener(new ShareAgainListener(this, holder, info));
            View rl = holder.getView(R.id.contentRL);
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Rows without an itemCode open the preview screen in re-edit mode; product
                    // rows open the product detail screen.
                    if (TextUtils.isEmpty(info.itemCode)) {
                        intent.putExtra("EXTRA_EID", info.eid);
                        intent.putExtra("EXTRA_ACTION", "ENTER_FROM_REEDIT");
                        intent.setClass(context, DistPreviewActivity.class);
                        startActivity(intent);
                    } else {
                        intent.putExtra("EXTRA_ITEM_CODE", info.itemCode);
                        intent.setClass(context, DistProductDetailActivity.class);
                        startActivity(intent);
                    }
                }
            });

            rl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only rows with a share id can be deleted. Returning false for the others
                    // leaves the long press unconsumed.
                    if (!TextUtils.isEmpty(info.shareId)) {
                        longPressPosition = holder.getPosition();
                        showDeleteDialog(info.shareId);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Restores the initial sort state: date tab selected, every tab showing the down arrow,
     * descending order, offset 0. It is used at start-up and whenever the type filter changes.
     */
    private void resetSortTabs() {
        startNum = 0;
        sortOrder = SORT_DESC;
        sortType = 1;
        dateSortTab.setTag(R.drawable.ic_share_down);
        orderSortTab.setTag(R.drawable.ic_share_down);
        commissionSortTab.setTag(R.drawable.ic_share_down);

        dateSortTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_share_down, 0);
        orderSortTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_share_down, 0);
        commissionSortTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_share_down, 0);

        dateSortTab.setSelected(true);
        orderSortTab.setSelected(false);
        commissionSortTab.setSelected(false);
    }

    /**
     * The pageNo and sortField arguments are only logged. The request uses the startNum field as
     * its offset and passes sortField to getSortCode. When isLoadMore is true, a loading dialog is
     * shown, and onEvent dismisses it.
     */
    private void loadShareList(int pageNo, int sortType, String sortField, boolean isLoadMore) {
        if (isLoadMore) {
            show();
        }
        // Map the sort tab (1-3) to the server's sort type for the current data type
        if (dataType == 1) {
            if (sortType == 1) {
                sortType = 1;
            } else if (sortType == 2) {
                sortType = 8;
            } else {
                sortType = 100;
            }
            // categoryCode always follows dataType here, so a type change made elsewhere takes
            // effect on the next load.
            categoryCode = "ALL";
        } else if (dataType == 2) {
            if (sortType == 1) {
                sortType = 1;
            } else if (sortType == 2) {
                sortType = 8;
            } else {
                sortType = 3;
            }
            categoryCode = "PRODUCT";
        } else if (dataType == 3) {
            if (sortType == 1) {
                sortType = 1;
            } else if (sortType == 2) {
                sortType = 8;
            } else {
                sortType = 4;
            }

            categoryCode = "ESSAY";
        }
        LogUtil.d("[mDataType:" + dataType + "][pageNo:" + pageNo + "][sortType:" + sortType + "][sortField:" + sortField + "]");
        // Example: dataType 2 with tab 3 and DESC maps to sort type 3, which getSortCode turns
        // into COMMISSIONDOWN, with category PRODUCT.
        DistShareApi.getInstance().getHaveShareList(categoryCode, getSortCode(sortType, sortField), startNum, pageSize);
    }

    /**
     * Picks the sort field from the clicked tab and works out the order from that tab's arrow,
     * then reloads from offset 0.
     */
    private void onSortTabClick(TextView tabView) {
        startNum = 0;
        sortType = (tabView == dateSortTab ? 1 : (tabView == orderSortTab ? 2 : 3));
        // The tag holds the drawable id of the arrow the tab currently shows, so it doubles as
        // that tab's remembered direction.
        boolean isDown = (Integer) tabView.getTag() == R.drawable.ic_share_down;
        // Clicking the active tab again flips its direction. Example: date tab showing down, click
        // again, arrow becomes up and order becomes ASC.
        if (tabView.isSelected()) {
            int iconId = isDown ? R.drawable.ic_share_up : R.drawable.ic_share_down;
            sortOrder = isDown ? SORT_ASC : SORT_DESC;
            tabView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconId, 0);
            tabView.setTag(iconId);
        } else {
            // Switching to another tab keeps that tab's remembered arrow: a down arrow gives DESC,
            // an up arrow ASC. The other tabs keep their icons and only lose the selected state.
            sortOrder = isDown ? SORT_DESC : SORT_ASC;
            dateSortTab.setSelected(tabView == dateSortTab);
            orderSortTab.setSelected(tabView == orderSortTab);
            commissionSortTab.setSelected(tabView == commissionSortTab);
        }

        loadShareList(startNum, sortType, sortOrder, true);
    }

    private void initView() {
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.titleTV);
        draftView = (TextView) findViewById(R.id.tv_draft);
        dateSortTab = (TextView) findViewById(R.id.tv_title1);
        orderSortTab = (TextView) findViewById(R.id.tv_title2);
        commissionSortTab = (TextView) findViewById(R.id.tv_title3);
        listView = (ListView) findViewById(R.id.lv);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrFrameView);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.loadmoreContainer);
        shareAdapter = new ShareAdapter(context, R.layout.dist_my_generalize_item);
        emptyView = findViewById(R.id.noneLL);
        addButton = findViewById(R.id.tv_add);

        draftView.setOnClickListener(this);
        dateSortTab.setOnClickListener(this);
        orderSortTab.setOnClickListener(this);
        commissionSortTab.setOnClickListener(this);
        addButton.setOnClickListener(this);
        titleView.setOnClickListener(this);

        // Runs after the views and adapter above are assigned, because it wires and uses them.
        initRefresh();
    }

    /**
     * Adapter position of the row last long-pressed or share-again clicked. The delete event
     * removes whatever row this points to at that time.
     */
    int longPressPosition = -1;

    /**
     * Sets the tag before showing because the single dialog instance is reused for every row;
     * onButtonClick reads the id back from the tag.
     */
    private void showDeleteDialog(String shareId) {
        if (sortDialog == null) {
            sortDialog = new CommonDialog.CommonDialogBuilder().setContext(DistHaveShareActivity.this).setContent(R.string.dist_text_delete_desc).setCancelButton(R.string.cancel).setConfirmButton(R.string.confirm).setCancelable(true).setCanceledOnTouchOutside(true).create();
            sortDialog.setOnButtonClickListener(this);
        }
        sortDialog.setTag(shareId);
        sortDialog.show();
    }

    /**
     * Inflates and measures the type popup once, keeping its width for centring, then on each call
     * marks the entry that matches dataType as selected before showing it.
     */
    private void showTopPopup(View anchor) {
        if (topPopup == null) {
            View contentView = View.inflate(this, R.layout.dist_have_share_pop_layout, null);
            contentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            topPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            topPopup.setOutsideTouchable(true);
            topPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_have_share_top_pop));
            popupWidth = contentView.getMeasuredWidth();
            popupTopArrow = contentView.findViewById(R.id.topIV);
            popupAllView = contentView.findViewById(R.id.allTV);
            popupProductView = contentView.findViewById(R.id.productTV);
            popupTextView = contentView.findViewById(R.id.textTV);
            popupAllView.setOnClickListener(this);
            popupProductView.setOnClickListener(this);
            popupTextView.setOnClickListener(this);
        }
        popupTopArrow.setSelected(dataType == TYPE_ALL);
        popupAllView.setSelected(dataType == TYPE_ALL);
        popupProductView.setSelected(dataType == TYPE_PRODUCT);
        popupTextView.setSelected(dataType == TYPE_ESSAY);
        // The x offset centres the popup under the anchor. Example: popup 300 px wide, title 100
        // px wide, offset -(300-100)/2 = -100. It sits 10 px below the anchor.
        topPopup.showAsDropDown(anchor, -(popupWidth - anchor.getWidth()) / 2, 10);
    }

    /**
     * Handles a page of shared items. A startNum of 0 means a fresh load, so the list is scrolled
     * to top and the adapter cleared. A later page is appended.
     */
    public void onEvent(BeanHaveShare datas) {
        if (ptrFrame != null) {
            ptrFrame.refreshComplete();
            dismissDialog();
        }
        if (datas.isSuccessCode()) {
            shareData = datas;
            if (startNum == 0) {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(0);
                    }
                });
                shareAdapter.clear();
                // A full page suggests more data. Example with pageSize 10: ten items give
                // loadMoreFinish(false, true) and keep the footer active; four items give (false,
                // false) and stop further loading.
                if (datas.data.list.size() >= pageSize) {
                    loadMoreContainer.loadMoreFinish(datas.data.list.isEmpty(), true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            } else {
                if (datas.data.list.size() >= pageSize) {
                    loadMoreContainer.loadMoreFinish(datas.data.list.isEmpty(), true);
                } else {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
            }

            // The next offset comes from the server rather than being counted here, then the rows
            // are appended and the empty view is toggled by the adapter's total count.
            startNum = datas.data.startNum;
            shareAdapter.addAll(datas.data.list);
            if (shareAdapter.getCount() == 0) {
                ptrFrame.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                ptrFrame.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        } else {
            // On failure the list is hidden and load-more is marked empty with nothing more, so
            // the footer stops asking for pages until a new load is made.
            ptrFrame.setVisibility(View.GONE);
            loadMoreContainer.loadMoreFinish(true, false);
            ToastUtils.show(context, getString(R.string.text_network_error));
        }
    }

    /**
     * Result of deleteShare. On success the row at longPressPosition is removed locally without
     * refetching.
     */
    public void onEvent(BeanDeleteSharedEssay essay) {
        if (essay.isSuccessCode()) {
            ToastUtils.show(context, getString(R.string.dist_draft_delete_succcess));
            shareAdapter.remove(longPressPosition);
            shareAdapter.notifyDataSetChanged();
            // When the last row is gone, a fresh load from offset 0 runs so the empty view or any
            // remaining server data is shown.
            if (shareAdapter.getCount() == 0) {
                startNum = 0;
                loadShareList(startNum, sortType, sortOrder, false);
            }
        } else {
            ToastUtils.show(context, getString(R.string.text_network_error));
        }
    }

    /**
     * Delete dialog callback. The deletion request is sent only when the button area equals
     * Dialog.BUTTON_NEGATIVE; any other area sends nothing.
     */
    @Override
    public void onButtonClick(int buttonId, int buttonArea, Dialog dialog) {
        // The dialog's tag holds the share id to delete
        if (buttonArea == Dialog.BUTTON_NEGATIVE) {
            DistShareApi.getInstance().deleteShare((String) sortDialog.getTag());
        }
    }

    /**
     * Turns the mapped sort type into the server's sort code. 1 gives a date code, 8 an
     * order-count code, and any other value, such as 100, 3 or 4, a commission code. Any order
     * other than DESC gives the UP variant.
     */
    public String getSortCode(int sortType, String sortOrder) {
        if (sortType == 1) {
            return sortOrder.equals(SORT_DESC) ? "DATEDOWN" : "DATEUP";
        } else if (sortType == 8) {
            return sortOrder.equals(SORT_DESC) ? "ORDERDOWN" : "ORDERUP";
        }
        return sortOrder.equals(SORT_DESC) ? "COMMISSIONDOWN" : "COMMISSIONUP";
    }

    /**
     * Dispatches clicks for the draft link, add button, title, the three sort tabs and the three
     * popup entries, all registered with this activity as listener.
     */
    @Override
    public void onClick(View v) {
        if (v == draftView) {
            startActivity(new Intent(context, DistDraftActivity.class));
        } else if (v == addButton) {
            // Essay filter opens the editor; the all and product filters open product search.
            context.startActivity(new Intent(context, dataType == TYPE_ESSAY ? DistEditActivity.class : DistProductSearchActivity.class));
        } else if (v == titleView) {
            showTopPopup(v);
        } else if (v == dateSortTab || v == orderSortTab || v == commissionSortTab) {
            onSortTabClick((TextView) v);
        } else if (v == popupAllView || v == popupProductView || v == popupTextView) {
            // dataType is updated before the selected check below; the selected state still
            // reflects what showTopPopup marked when the popup opened.
            dataType = (v == popupAllView ? TYPE_ALL : (v == popupProductView ? TYPE_PRODUCT : TYPE_ESSAY));
            topPopup.dismiss();
            titleView.setText(((TextView) v).getText());
            // The draft link is hidden only under the product filter.
            draftView.setVisibility(v == popupProductView ? View.GONE : View.VISIBLE);
            // Only choosing a different type than the one shown as selected resets the tabs and
            // reloads from offset 0.
            if (!v.isSelected()) {
                resetSortTabs();
                loadShareList(startNum, sortType, sortOrder, true);
            }
        }
    }

    /**
     * Reports a re-share of an essay row to the server when a share target is clicked, using the
     * row's shareId.
     */
    private class ShareCallback implements ShareActivity.ShareEventListener {
        final ShareAgainListener listener;

        ShareCallback(ShareAgainListener a) {
            listener = a;
        }

        @Override
        public void onShareClicked(String shareUrl) {
            DistShareApi.getInstance().reportShare(listener.info.shareId);
        }
    }

    /**
     * Reports a re-share of a product row for every channel picked, and for the multi-picture
     * channel also opens that screen with the product data.
     */
    private class RebateShareCallback implements RebateProductShareActivity.ShareListener {
        final ShareAgainListener listener;
        final String shareUrl;
        final String eid;

        RebateShareCallback(ShareAgainListener a, String s, String e) {
            listener = a;
            shareUrl = s;
            eid = e;
        }

        @Override
        public void onShareChannel(String channel) {
            DistShareApi.getInstance().reportShare(listener.info.shareId);
            // Channel "11" opens the multi-picture share screen
            if ("11".equals(channel)) {
                // These are stored on the activity fields as well as passed as extras.
                mProductKeyword = listener.info.descword;
                mProductName = listener.info.itemTitle;
                Intent intent = new Intent(context, ShareMorePicActivity.class);
                intent.putExtra(EXTRA_PRODUCT_NAME, mProductName);
                intent.putExtra(EXTRA_PRODUCT_KEYWORD, mProductKeyword);
                intent.putExtra(EXTRA_SHARE_URL, shareUrl);
                intent.putExtra(EXTRA_PRODUCT_ID, eid);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Re-shares one row. Rows without an itemCode use the general share dialog with an essay link;
     * rows with one use the rebate product dialog with a product link. Each path registers a
     * callback that reports the share.
     */
    private class ShareAgainListener implements View.OnClickListener {
        final ViewHolder holder;
        final BeanHaveShare.BeanHaveShareInfo info;
        final ShareAdapter shareAdapter;

        ShareAgainListener(ShareAdapter s, ViewHolder h, BeanHaveShare.BeanHaveShareInfo i) {
            shareAdapter = s;
            holder = h;
            info = i;
        }

        @Override
        public void onClick(View v) {
            // Recorded here as well, so a delete event that arrives later removes the row last
            // touched by either a long press or this click.
            longPressPosition = holder.getPosition();
            // The content id is the itemCode for products and falls back to eid for essays. It is
            // used both in the share link and as the product id extra.
            final String eid = ((TextUtils.isEmpty(info.itemCode)) ? info.eid : info.itemCode);
            LogUtil.i("item.itemCode:" + info.itemCode);
            if (TextUtils.isEmpty(info.itemCode)) {
                String url = ShareUrlBuilder.getEssayShareUrl(eid, AppInfoUtil.getUserId());
                // The essay body is shortened with a limit of 50 for the share text. If nothing is
                // left, a fixed share text resource is used.
                String tmp = StringUtil.truncate(info.content, 50);
                if (TextUtils.isEmpty(tmp)) {
                    tmp = DistHaveShareActivity.this.getString(R.string.dist_text_edit_share_content);
                }
                ShareActivity.getInstance(DistHaveShareActivity.this, shareAdapter.context).showShareDialogWithImageUrl(info.title, tmp, info.titleImg, url, true);
                // The listener is set after the dialog is shown, on the instance returned by
                // getInstance for the same activity and context.
                ShareActivity.getInstance(DistHaveShareActivity.this, shareAdapter.context).setShareEventListener(new ShareCallback(this));
            } else {
                final String shareTargetUrl = ShareUrlBuilder.getProductShareUrl(eid, AppInfoUtil.getUserId());
                LogUtil.i("shareTargetUrl:" + shareTargetUrl);
                // The rebate amount is turned into a string, then formatted by MoneyUtils, and
                // sent with the selling point and keyword.
                RebateProductShareActivity.getInstance(DistHaveShareActivity.this, shareAdapter.context).showShareWithImageUrl(info.itemTitle, context.getString(R.string.dist_share_product_detail_content),
                        info.mainIcon, shareTargetUrl, true, MoneyUtils.format(info.rebateMoney + ""), info.sellingPoint, info.descword);
                // The callback keeps the built link and content id so the multi-picture screen
                // receives the same values as this dialog.
                RebateProductShareActivity.getInstance(DistHaveShareActivity.this, shareAdapter.context).setShareListener(new RebateShareCallback(this, shareTargetUrl, eid));
            }
        }
    }
}
