/*
 * Shows the user's favourited products in a paged grid, with pull-to-refresh, load-more paging, a
 * sale filter toggle and removal through a confirm dialog. Requests go out through ApiClient and
 * never return a value; the results come back on EventBus and reach the matching onEvent overload,
 * so the fragment must stay registered while requests are in flight. pageStart is shared between
 * the code that sends requests and the list-response handler, which clears the grid only when that
 * value is 0. The sort button also slides mostly off screen as the grid is dragged, coordinated
 * through the animationDone and panelHidden flags.
 */
package com.lordadex.android.template.user.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.fragment.ApFragment;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.loadmore.GridViewWithHeaderAndFooter;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreGridViewContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.DensityUtil;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanRemoveCollectProduct;
import com.lordadex.android.template.bean.BeanUserCollectionPlist;
import com.lordadex.android.template.product.activity.ProductDetailActivity;
import com.lordadex.android.template.user.activity.TemplateFavouriteBrandOrProActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import api.ApiClient;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.Map;

public class TemplateFavouriteProFragment extends ApFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    public static final String EXTRA_PID_KEY = "EXTRA_PID";

    /**
     * A response with at least this many items is taken to mean another page may follow. The
     * request itself never sends this size.
     */
    private static final int PAGE_SIZE = 10;
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private GridViewWithHeaderAndFooter productGrid;
    private LoadMoreGridViewContainer loadMoreContainer;
    private CollectionAdapter adapter;
    private TextView emptyView;
    /**
     * The item whose like button was tapped last. On a successful remove response, this entry is
     * deleted from the adapter locally.
     */
    private BeanUserCollectionPlist.UserCollectionPlistInfo selectedItem;
    private RelativeLayout sortButton;
    private TextView sortText;
    //交易类型，0:全部商品，1:折扣商品
    public int saleFilter = 0;
    /**
     * Y position of the last ACTION_DOWN, compared with each move event to tell the drag
     * direction.
     */
    private float touchStartY = 0;

    /**
     * False while a slide is running, and also forced false whenever the list is empty, which
     * stops drags from sliding the panel. Set true when an animation ends or the list has items.
     */
    private boolean animationDone = true;
    /**
     * True once the button has slid out. A tap then only slides it back in instead of toggling the
     * filter.
     */
    private boolean panelHidden = false;
    /**
     * Zero-based page index for the next request. reload() sets it to 0, and each successful list
     * response adds 1.
     */
    private int pageStart = 0;

    /**
     * Must run after rootView is inflated. Pull-to-refresh is set up last because it schedules the
     * first load.
     */
    private void initViews() {
        emptyView = (TextView) rootView.findViewById(R.id.noDataTv);
        sortButton = (RelativeLayout) rootView.findViewById(R.id.sortBtn);
        sortButton.setOnClickListener(this);
        sortText = (TextView) rootView.findViewById(R.id.sortTV);
        productGrid = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.productGV);
        productGrid.setOnItemClickListener(this);
        productGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartY = motionEvent.getY();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    if (animationDone) {
                        // Only the direction counts, not the distance. For example, a start of 200
                        // and a move to 205 gives +5, a downward drag, which brings a hidden panel
                        // back.
                        if (motionEvent.getY() - touchStartY > 0) {
                            LogUtil.i("sortpanel", "down move");
                            if (panelHidden) {
                                slideFilterPanel(true);
                            }
                        } else {
                            LogUtil.i("sortpanel", "up move");
                            if (!panelHidden) {
                                slideFilterPanel(false);
                            }
                        }
                    } else {
                        // While a slide animation is still running, the start point follows the
                        // finger, so the next move compares against where the gesture now is.
                        touchStartY = motionEvent.getY();
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    touchStartY = 0;
                }
                // Returning false leaves the event to the grid, so scrolling and item clicks still
                // work.
                return false;
            }
        });
        loadMoreContainer = (LoadMoreGridViewContainer) rootView.findViewById(R.id.loadmoreContainer);
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setShowLoadingForFirstPage(true);

        adapter = new CollectionAdapter(activity, R.layout.user_like_item);
        productGrid.setAdapter(adapter);
        //데이터 로드 호출 함수 설정
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Asks for the current pageStart with the current filter. pageStart only moves
                // forward in the response handler, so a failed page is requested again next time.
                loadCollection(pageStart, saleFilter);
            }
        });
        initPullToRefresh();
    }

    @TargetApi(11)
    private void showRemoveDialog(final String productCode) {
        CommonDialog dialog = new CommonDialog.CommonDialogBuilder().setContext(activity)
                .setTitle(R.string.app_tip)
                .setTitleGravity(Gravity.CENTER)
                .setContent(R.string.user_like_remove_content)
                .setContentGravity(Gravity.START)
                .setContentGravity(Gravity.CENTER_VERTICAL)
                .setCancelable(true)
                .setPositiveButton(R.string.text_confirm)
                .setNegativeButton(R.string.text_cancel)
                .setCanceledOnTouchOutside(true).build();
        final CommonDialog cdlg = dialog;
        dialog.setOnButtonClickListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int buttonId, int whichBtn, Dialog dialogObj) {
                if (whichBtn == DialogInterface.BUTTON_POSITIVE) {
                    onLoadStart();
                    Map<String, Object> map = new HashMap<>();
                    map.put("productCode", productCode);
                    ApiClient.getInstance().removeCollectProduct(map);
                    cdlg.dismiss();
                }
            }
        });
        cdlg.show();
    }

    /**
     * @param startNum 页数：从0开始
     */
    private void loadCollection(int startNum, int issale) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("startNum", startNum);
        map.put("issale", issale);
        ApiClient.getInstance().getCollectionProductList(map);
    }

    private void initPullToRefresh() {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrFrameView);
        // The holder supplies both the header view and the UI handler attached below.
        final PtrHeaderHolder holder = PtrHandlerFactory.create(activity, refreshLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                reload();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, productGrid, header);
            }
        });
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setHeaderView(holder.getView());
        refreshLayout.addPtrUIHandler(holder.getPtrUIHandler());
        // With pull-to-refresh off, the refresh fires on release rather than as soon as the pull
        // reaches the threshold.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        // After 300 ms, autoRefresh triggers onRefreshBegin, which calls reload() and loads the
        // first page.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 300);
    }

    /**
     * Moves the sort button left by its width minus 10 dp, leaving a strip visible. For example, a
     * 120 px button at density 3 shifts to -90 px. setFillAfter keeps the button drawn at its end
     * position.
     */
    public void slideFilterPanel(final boolean animIn) {
        TranslateAnimation anim;
        // The measured width is 0 until the button has been laid out, in which case only the 10 dp
        // offset remains.
        final int slidDistance = sortButton.getMeasuredWidth();

        if (animIn) {
            anim = new TranslateAnimation(-slidDistance + DensityUtil.dip2px(activity, 10), 0, 0, 0);
            anim.setDuration(1000);
        } else {
            anim = new TranslateAnimation(0, -slidDistance + DensityUtil.dip2px(activity, 10), 0, 0);
            anim.setDuration(1000);
        }

        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                animationDone = false;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            // panelHidden changes only here, so a tap during the one-second slide still sees the
            // old state.
            @Override
            public void onAnimationEnd(Animation arg0) {
                animationDone = true;
                if (animIn) {
                    panelHidden = false;
                } else {
                    panelHidden = true;
                }
            }
        });
        sortButton.startAnimation(anim);
    }

    @Override
    public void onClick(View view) {
        // When the panel is visible, each tap flips saleFilter between 0 and 1, swaps the label,
        // empties the grid and reloads from page 0.
        if (view == sortButton) {
            if (panelHidden) {
                slideFilterPanel(true);
            } else {
                if (saleFilter == 0) {
                    saleFilter = 1;
                    sortText.setText(getString(R.string.favouriote_all_pro));
                    sortText.invalidate();
                } else {
                    saleFilter = 0;
                    sortText.setText(getString(R.string.user_favourite_pro_tips));
                    sortText.invalidate();
                }
                //重新刷新
                adapter.clear();
                reload();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must exist before any request, because responses arrive only through the
        // onEvent methods. It is removed in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_favorites_pro_fragment, container, false);
        initViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stops the refresh header first. A null event ends load-more with nothing more to load. For
     * example: pageStart 0 with 10 items clears the grid, adds them, reports more may follow and
     * sets pageStart to 1. A next page of 3 items is appended, reports no more and sets pageStart
     * to 2. Error and other codes end load-more without changing pageStart.
     */
    public void onEvent(BeanUserCollectionPlist event) {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
        if (event == null) {
            loadMoreContainer.loadMoreFinish(false, false);
            return;
        } else {
            if (event.isSuccessCode()) {
                if (pageStart == 0) {
                    adapter.clear();
                }
                // Page 0 replaces the list and later pages are appended. pageStart moves on after
                // each successful response, and a full page means more may follow.
                loadMoreContainer.loadMoreFinish(event.data.isEmpty(), event.data.size() >= PAGE_SIZE);
                adapter.addAll(event.data);
                pageStart++;
            } else if (event.isErrorCode()) {
                loadMoreContainer.loadMoreFinish(false, false);
            } else {
                loadMoreContainer.loadMoreFinish(false, false);
            }
        }
        // An empty grid shows the empty text and also blocks slide gestures through animationDone.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(activity.getString(R.string.user_like_empty));
            animationDone = false;
        } else {
            emptyView.setVisibility(View.GONE);
            animationDone = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the adapter's items are ignored.
        if (activity == null || adapter == null || position >= adapter.getCount()) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(((BeanUserCollectionPlist.UserCollectionPlistInfo) adapter.getItem(position)).productCode)) {
                Intent intent = new Intent(activity, ProductDetailActivity.class);
                intent.putExtra("EXTRA_ITEM_CODE", ((BeanUserCollectionPlist.UserCollectionPlistInfo) adapter.getItem(position)).productCode);
                // The tag ends with the 1-based position, so position 0 gives "13017.1.1".
                intent.putExtra("EXTRA_PTAG", String.format("13017.1.%d", (position + 1)));
                activity.startActivity(intent);
            } else {
                ToastUtils.show(activity, getString(R.string.user_order_product_no_wrong));
            }
        } catch (Exception e) {
            // Any exception from the cast or the activity start is printed and does not propagate.
            e.printStackTrace();
        }
    }

    /**
     * Setting pageStart to 0 makes the response handler replace the grid instead of appending to
     * it.
     */
    public void reload() {
        pageStart = 0;
        loadCollection(pageStart, saleFilter);
    }

    /**
     * Success requires both a success code and a true data flag. The row is removed locally
     * without refetching, and if the grid becomes empty, page 0 is requested again. An error code
     * shows a network toast, and other failures show the server's desc when it has one.
     */
    public void onEvent(BeanRemoveCollectProduct event) {
        dismiss();
        if (event.isSuccessCode() && event.data) {
            if (selectedItem != null) {
                adapter.remove(selectedItem);
                adapter.notifyDataSetChanged();
                if (adapter.getCount() == 0) {
                    reload();
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        } else if (event.isErrorCode()) {
            ToastUtils.show(activity, activity.getString(R.string.text_network_error));
        } else {
            if (!TextUtils.isEmpty(event.desc)) {
                ToastUtils.show(activity, event.desc);
            }
        }
    }

    /**
     * Binds country, name, formatted price and image for each row. The like button records its
     * item in selectedItem before opening the remove dialog.
     */
    class CollectionAdapter extends SimpleListAdapter<BeanUserCollectionPlist.UserCollectionPlistInfo> {

        CollectionAdapter(Context context, int layoutRes) {
            super(context, layoutRes);
        }

        @Override
        protected void convert(ViewHolder holder, final BeanUserCollectionPlist.UserCollectionPlistInfo item) {
            holder.setText(R.id.itemOriginTV, item.country);
            holder.setText(R.id.itemNameTV, item.productName);
            holder.setText(R.id.priceTV, MoneyUtils.format(item.salePrice));
            holder.setOnClickListener(R.id.likeBtn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItem = item;
                    showRemoveDialog(item.productCode);
                }
            });
            final SimpleDraweeView img = (SimpleDraweeView) holder.getView(R.id.imageIV);
            // An aspect ratio of 1 keeps each product image square.
            img.setAspectRatio(1);
            ImageLoadUtils.loadImage(img, item.productImg);
            ImageLoadUtils.applyStyle(img);
        }
    }

    /**
     * Tab 0 resets panelHidden to false without running any animation, so the button's drawn
     * position is left as it is.
     */
    public void onEvent(TemplateFavouriteBrandOrProActivity.TabSelectEvent event) {
        if (event.index == 0) {
            panelHidden = false;
        }
    }
}
