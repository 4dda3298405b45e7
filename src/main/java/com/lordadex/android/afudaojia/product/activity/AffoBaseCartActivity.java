/*
 * Puts a shopping-cart footer bar beneath whatever content a subclass supplies, and keeps that bar
 * in step with the cart stored on the server for the current store. initViews installs a fixed
 * frame. The overridden setContentView methods then place each subclass layout inside
 * contentLayout. Cart changes such as adding, checking and deleting are sent as requests through
 * PayUrls, and the onEvent handlers take the matching result beans. On success most of them call
 * refreshCart, whose AffoBeanCartList result replaces cartList and cartItems and redraws the
 * badge, total, notice, pay button and bottom-sheet list. Tapping the bar toggles a bottom sheet
 * of items, and tapping the pay button sends the checked items to order confirmation.
 */
package com.lordadex.android.afudaojia.product.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.utils.LocalStoreUtils;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.FillListView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanAddToCart;
import com.lordadex.android.afudaojia.bean.AffoBeanAddToCartNotAnimation;
import com.lordadex.android.afudaojia.bean.AffoBeanCartList;
import com.lordadex.android.afudaojia.bean.AffoBeanDeleteCart;
import com.lordadex.android.afudaojia.bean.AffoBeanUpdateCart;
import com.lordadex.android.afudaojia.bean.AffoBeanUpdateCheckState;
import com.lordadex.android.afudaojia.bean.AffoClassOrderPreCart;
import com.lordadex.android.afudaojia.bean.AffoProductItem;
import com.lordadex.android.afudaojia.bean.AffoProductSelectItem;
import com.lordadex.android.afudaojia.order.activity.AffoOrderConfirmActivity;
import com.lordadex.android.afudaojia.product.adapter.AffoCartListAdapter;
import com.lordadex.android.afudaojia.product.view.CartPopupView;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;

import api.PayUrls;
import analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must let super.onCreate run before calling setContentView, because contentLayout is
 * only assigned in initViews and both overrides write into it.
 */
public class AffoBaseCartActivity extends ApActivity implements View.OnClickListener {
    /**
     * Last successful cart result. It is null until the first successful AffoBeanCartList arrives,
     * and the sheet, badge and pay button are all drawn from it.
     */
    private AffoBeanCartList cartList;
    public ImageView cartImage;
    public TextView toPayText;
    public FrameLayout contentLayout;
    private AffoCartListAdapter productAdapter;
    /**
     * Temporary "+1" label that is shown only while the add-to-cart animation runs.
     */
    private TextView cartAddText;//添加到购物车的动画
    public TextView cartBadgeText;
    public TextView cutText;
    public TextView moneyText;
    public RelativeLayout bottomItemLayout;
    private View bottomView;
    /**
     * Items of the last successful cart, or an empty list when that result had no data. It stays
     * null until the first result, which onClick checks before reading it.
     */
    private List<AffoBeanCartList.AffoBeanCartItem> cartItems;
    private View emptyView;

    /**
     * This field and selectAllCheckBox are reassigned on every toggle, because createPopupView
     * inflates a fresh sheet view each time.
     */
    private TextView popupCartNumText; //购物车商品总量
    private CheckBox selectAllCheckBox; //购物车全选框
    private PopupWindow popupWindow;
    /**
     * A separate popup list with its own listener. Its select-all callback feeds the same
     * updateCheckedState as the bottom sheet.
     */
    private CartPopupView cartPopupView;

    private RelativeLayout priceLayout;
    private BottomSheetLayout bottomSheetLayout;

    /**
     * 刷新购物车
     */
    public void refreshCart() {
        // Only logged-in users fetch the cart. Otherwise nothing is requested and the bar keeps
        // whatever it last showed. The result comes back as an AffoBeanCartList.
        if (AppInfoUtil.isLogin()) {
            PayUrls.getInstance().getCartList(AffoBeanCartList.buildParam(LocalStoreUtils.getStoreId()));
        }
    }

    public void hideBottomView() {
        bottomView.setVisibility(View.GONE);
    }

    public void showBottomView() {
        bottomView.setVisibility(View.VISIBLE);
    }

    public void updatePopupList(AffoBeanCartList cartList) {
        cartPopupView.updateData(cartList);
    }

    /**
     * Sends one entry per cart item, all with the same state, so the whole cart is checked or
     * unchecked in a single request. For example, three items with state 1 give three entries,
     * each with checkedState 1. The AffoBeanUpdateCheckState result then triggers a refresh.
     */
    private void updateCheckedState(int checkState) {
        List<AffoProductSelectItem> list = new ArrayList<>();
        for (int i = 0; i < cartItems.size(); i++) {
            AffoProductSelectItem selectItem = new AffoProductSelectItem();
            selectItem.checkedState = checkState;
            selectItem.itemCode = cartItems.get(i).itemCode;
            list.add(selectItem);
        }
        PayUrls.getInstance().updateCheckState(AffoBeanUpdateCheckState.buildParam(LocalStoreUtils.getStoreId(), list));
    }

    private void showPopup() {
        cartPopupView.show((ApActivity) context, bottomItemLayout, cartList);
    }

    private void togglePopup() {
        // A new sheet view and adapter are built on every tap, even when the sheet is only being
        // closed. createPopupView must run before refreshPopup, so that the adapter, count label
        // and checkbox it fills already exist.
        View view = createPopupView();

        refreshPopup();

        // An open sheet is closed. A closed sheet opens only when the cart has items, so tapping
        // with an empty or not-yet-loaded cart does nothing.
        if (bottomSheetLayout.isSheetShowing()) {
            bottomSheetLayout.dismissSheet();
        } else {
            if (cartList == null || cartList.data == null || cartList.data.items.isEmpty())
                return;
            bottomSheetLayout.showWithSheetView(view);  //点击购物车数量，显示购物车数据
        }
    }

    //创建弹出视图
    private View createPopupView() {
        // Inflated against the decor view without attaching, so layout params resolve while the
        // bottom sheet takes ownership of the view.
        View view = LayoutInflater.from(this).inflate(R.layout.affo_cart_base_pop, (ViewGroup) getWindow().getDecorView(), false);
        ListView productListView = (FillListView) view.findViewById(R.id.productLV);
        RelativeLayout clearLayout = (RelativeLayout) view.findViewById(R.id.clearRL);
        selectAllCheckBox = (CheckBox) view.findViewById(R.id.selectAllCB);
        popupCartNumText = (TextView) view.findViewById(R.id.cartNumTV);

        RelativeLayout selectAllLayout = (RelativeLayout) view.findViewById(R.id.selectAllRl);

        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClearDialog();
            }
        });

        // Reads the checkbox's current state and requests the opposite: checked sends 0 to uncheck
        // everything, and unchecked sends 1. The box itself changes only when the refreshed cart
        // reaches refreshPopup.
        selectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectAllCheckBox.isChecked()) {
                    updateCheckedState(0);
                } else {
                    updateCheckedState(1);
                }
            }
        });

        // Replaced on each inflate, so refreshPopup always fills the adapter of the most recently
        // built sheet.
        productAdapter = new AffoCartListAdapter(context);
        productListView.setAdapter(productAdapter);

        return view;
    }

    //绘制商品列表
    private void refreshPopup() {
        // productAdapter stays null until the bar is first tapped, so before that a cart result
        // updates only the footer.
        if (cartList != null && cartList.data != null && productAdapter != null) {
            productAdapter.clear();
            popupCartNumText.setText(cartList.data.totalNumber + "");
            selectAllCheckBox.setChecked(cartList.data.isCheckedAll);
            productAdapter.addAll(cartList.data.items);
            productAdapter.notifyDataSetChanged();
            // When the cart becomes empty, for example after clearing all items, an open sheet is
            // closed.
            if (cartList.data.items.isEmpty()) {
                bottomSheetLayout.dismissSheet();
            }
        }
    }

    /**
     * The cart is refreshed only when the animation ends, so after an add the badge and total
     * update once the "+1" has finished.
     */
    private void playAddAnimation() {
        cartAddText.setVisibility(View.VISIBLE);
        cartAddText.setText("+1");
        Animation addCartAnimation = AnimationUtils.loadAnimation(this, R.anim.affo_cart_anim);
        cartAddText.startAnimation(addCartAnimation);
        addCartAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cartAddText.setVisibility(View.GONE);
                refreshCart();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void playBottomAnimation(View view) {
        Animation bottomAnimation = AnimationUtils.loadAnimation(this, R.anim.affo_cart_bottom);
        view.startAnimation(bottomAnimation);
        bottomAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                cartImage.setVisibility(View.GONE);
                cartBadgeText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Request bodies take lists, so a single code and quantity are wrapped in a one-element list.
     */
    private List<AffoProductItem> buildSingleItemList(String itemCode, int number) {
        List<AffoProductItem> list = new ArrayList<>();
        AffoProductItem item = new AffoProductItem();
        item.itemCode = itemCode;
        item.number = number;
        list.add(item);
        return list;
    }

    /**
     * Adds a quantity of 1 per call. A successful AffoBeanAddToCart result plays the "+1"
     * animation, which then refreshes the cart.
     */
    public void addToCart(String itemCode) {
        PayUrls.getInstance().addToCart(AffoBeanAddToCart.buildParam(LocalStoreUtils.getStoreId(), buildSingleItemList(itemCode, 1)));
    }

    /**
     * Only the positive button deletes the items and closes the dialog. For any other button this
     * listener does nothing.
     */
    private void showClearDialog() {
        final CommonDialog commonDialog = new CommonDialog.CommonDialogBuilder().setContext(context).setTitle(R.string.text_notify).setTitleGravity(Gravity.CENTER).setContent(R.string.cart_clear_desc).setContentGravity(Gravity.CENTER).setCancelable(true).setPositiveButton(R.string.text_confirm)
                .setNegativeButton(R.string.text_cancel).setCanceledOnTouchOutside(true).build();
        commonDialog.setOnButtonClickListener(new CommonDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int index, int which, Dialog dialog) {
                if (which == Dialog.BUTTON_POSITIVE) {
                    deleteAllItems();
                    commonDialog.dismiss();
                }
            }
        });
        commonDialog.show();
    }

    /**
     * Removes every item currently in cartItems by code alone, without quantities. The
     * AffoBeanDeleteCart result refreshes the cart, and the empty result then closes the sheet.
     */
    private void deleteAllItems() {
        List<AffoProductItem> list = new ArrayList<>();
        for (int i = 0; i < cartItems.size(); i++) {
            AffoProductItem item = new AffoProductItem();
            item.itemCode = cartItems.get(i).itemCode;
            list.add(item);
        }
        PayUrls.getInstance().deleteCart(AffoBeanAddToCart.buildParam(LocalStoreUtils.getStoreId(), list));
    }

    private void initViews() {
        // Calls the superclass version directly, because this class's own setContentView writes
        // into contentLayout, which has not been found yet.
        super.setContentView(R.layout.affo_product_base_cart_new);
        cartImage = (ImageView) findViewById(R.id.cartIV);
        toPayText = (TextView) findViewById(R.id.toPayBtn);
        contentLayout = (FrameLayout) findViewById(R.id.contentFL);
        bottomItemLayout = (RelativeLayout) findViewById(R.id.bottomItemRL);
        bottomView = findViewById(R.id.bottomView);
        moneyText = (TextView) findViewById(R.id.moneyTV);
        cartBadgeText = (TextView) findViewById(R.id.cartNumTV);
        cutText = (TextView) findViewById(R.id.cutTV);
        cartAddText = (TextView) findViewById(R.id.cartAddTV);
        priceLayout = (RelativeLayout) findViewById(R.id.priceRL);

        bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomSheetLayout);
        bottomSheetLayout.setPeekOnDismiss(true);

        // Reverses the opening step: the price block slides back in and the cart icon reappears.
        // The badge returns only if the cart still holds more than zero items.
        bottomSheetLayout.addOnSheetDismissedListener(new OnSheetDismissedListener() {
            @Override
            public void onDismissed(BottomSheetLayout bottomSheetLayout) {
                slideInView(priceLayout);
                cartImage.setVisibility(View.VISIBLE);
                if ((cartList.data != null) && (cartList.data.totalNumber > 0)) {
                    cartBadgeText.setVisibility(View.VISIBLE);
                } else {
                    cartBadgeText.setVisibility(View.GONE);
                }
            }
        });

        // As the sheet prepares to open, the icon and badge are hidden and the price block slides
        // 140 pixels to the left.
        bottomSheetLayout.addOnSheetStateChangeListener(new BottomSheetLayout.OnSheetStateChangeListener() {
            @Override
            public void onSheetStateChanged(BottomSheetLayout.State state) {
                if ((state == BottomSheetLayout.State.PREPARING) && (state == BottomSheetLayout.State.PREPARING)) {
                    cartImage.setVisibility(View.INVISIBLE);
                    cartBadgeText.setVisibility(View.INVISIBLE);
                    slideOutView(priceLayout);
                }
            }
        });

        toPayText.setOnClickListener(this);
        bottomItemLayout.setOnClickListener(this);

        // 初始化购物车列表
        cartPopupView = new CartPopupView(new CartPopupView.CartPopupListener() {
            @Override
            public void onItemClick(String itemCode) {

            }

            @Override
            public void onCheckAllChanged(boolean isCheck) {
                if (isCheck) {
                    updateCheckedState(0);
                } else {
                    updateCheckedState(1);
                }
            }

            @Override
            public void onStart() {
                cartImage.setVisibility(View.GONE);
                cartBadgeText.setVisibility(View.GONE);
            }

            @Override
            public void onDismiss() {
                cartImage.setVisibility(View.VISIBLE);
                cartBadgeText.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Subclass layouts replace whatever is inside contentLayout, leaving the footer bar in
        // place. onContentChanged is called as the platform's setContentView would call it.
        contentLayout.removeAllViews();
        View.inflate(context, layoutResID, contentLayout);
        onContentChanged();
    }

    @Override
    public void setContentView(View view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view);
        onContentChanged();
    }

    @Override
    public void onClick(View view) {
        // A tap on the footer bar toggles the sheet and logs a tracking event.
        if (view == bottomItemLayout) {
            togglePopup();
            AnalyticsTracker.getInstance().trackEvent("11011.1.2", AppInfoUtil.getTrackParam());
        } else if (view == toPayText) {//去结算
            // Nothing happens when no cart has loaded yet or the cart is empty.
            if (cartItems == null || cartItems.size() == 0) {
                return;
            }
            AnalyticsTracker.getInstance().trackEvent("11011.1.3", AppInfoUtil.getTrackParam());
            AffoClassOrderPreCart orderPreCart = new AffoClassOrderPreCart();
            StringBuffer codeSB = new StringBuffer();
            StringBuffer numSB = new StringBuffer();
            // Builds two parallel comma-joined strings from checked items only, where checkedState
            // is 1. For example, A with 2 checked, B with 1 unchecked and C with 5 checked give
            // "A,C" and "2,5" once the trailing commas are removed.
            for (int i = 0; i < cartItems.size(); i++) {
                if (cartItems.get(i).checkedState == 1) {
                    codeSB.append(cartItems.get(i).itemCode);
                    codeSB.append(",");
                    numSB.append(cartItems.get(i).number);
                    numSB.append(",");
                }
            }
            // If nothing is checked, a toast is shown instead of opening order confirmation.
            if (codeSB.length() > 0) {
                codeSB.deleteCharAt(codeSB.length() - 1);
                numSB.deleteCharAt(numSB.length() - 1);

                orderPreCart.NumberInfo = numSB.toString();
                orderPreCart.productCodeInfo = codeSB.toString();
                Intent intent = new Intent(context, AffoOrderConfirmActivity.class);
                intent.putExtra("extra_cart_info", orderPreCart);
                startActivity(intent);
            } else {
                ToastUtils.show(context, getString(R.string.affo_cart_no_product));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen re-fetches the cart, so changes made elsewhere show up in
        // the footer.
        refreshCart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handling order: a success code plays the "+1" animation, an error code shows the generic
     * network message, and otherwise the server's desc is shown if it is non-empty. If none of
     * these apply, the result is ignored.
     */
    public void onEvent(AffoBeanAddToCart event) {
        if (event == null)
            return;
        if (event.isSuccessCode()) {
            LogUtil.info("AffoBeanProductDetail:" + event.toString());
            playAddAnimation();
        } else if (event.isErrorCode()) {
            ToastUtils.show(context, getString(R.string.network_error));
        } else if (!TextUtils.isEmpty(event.desc)) {
            ToastUtils.show(context, event.desc);
        }
    }

    /**
     * Same handling as an animated add, except that success refreshes the cart straight away with
     * no "+1".
     */
    public void onEvent(AffoBeanAddToCartNotAnimation event) {
        if (event == null)
            return;
        if (event.isSuccessCode()) {
            LogUtil.info("AffoBeanProductDetail:" + event.toString());
            refreshCart();
        } else if (event.isErrorCode()) {
            ToastUtils.show(context, getString(R.string.network_error));
        } else if (!TextUtils.isEmpty(event.desc)) {
            ToastUtils.show(context, event.desc);
        }
    }

    /**
     * A successful check-state change re-fetches the cart, so the checkboxes, total and pay list
     * reflect the server.
     */
    public void onEvent(AffoBeanUpdateCheckState event) {
        if (event == null) {
            return;
        }
        if (event.isSuccessCode()) {
            LogUtil.info("AffoCartView:" + event.toString());
            refreshCart();
        } else if (event.isErrorCode()) {
            ToastUtils.show(context, context.getString(R.string.network_error));
        } else if (!TextUtils.isEmpty(event.desc)) {
            ToastUtils.show(context, event.desc);
        }
    }

    /**
     * A successful quantity update is followed by a cart refresh.
     */
    public void onEvent(AffoBeanUpdateCart event) {
        if (event == null)
            return;
        if (event.isSuccessCode()) {
            LogUtil.info("AffoBeanProductDetail:" + event.toString());
            refreshCart();
        } else if (event.isErrorCode()) {
            ToastUtils.show(context, getString(R.string.network_error));
        } else if (!TextUtils.isEmpty(event.desc)) {
            ToastUtils.show(context, event.desc);
        }
    }

    /**
     * A successful delete is followed by a cart refresh, which closes the sheet once the list
     * comes back empty.
     */
    public void onEvent(AffoBeanDeleteCart event) {
        if (event == null)
            return;
        if (event.isSuccessCode()) {
            LogUtil.info("AffoBeanProductDetail:" + event.toString());
            refreshCart();
        } else if (event.isErrorCode()) {
            ToastUtils.show(context, getString(R.string.network_error));
        } else if (!TextUtils.isEmpty(event.desc)) {
            ToastUtils.show(context, event.desc);
        }
    }

    /**
     * Central redraw point: every successful cart result updates the stored state and then each
     * part of the footer and sheet.
     */
    public void onEvent(AffoBeanCartList event) {
        if (event == null)
            return;
        LogUtil.debug("AffoBeanCartList:" + event);
        if (event.isSuccessCode()) {
            cartList = event;
            // An empty list stands in when data is missing, so later size checks and loops never
            // see a null from this path.
            cartItems = event.data != null ? event.data.items : new ArrayList<AffoBeanCartList.AffoBeanCartItem>();
            //刷新购物车数量
            if (event.data != null && event.data.totalNumber > 0) {
                cartBadgeText.setText(event.data.totalNumber + "");
                if (bottomSheetLayout.isSheetShowing()) {
                    cartBadgeText.setVisibility(View.GONE);
                } else {
                    cartBadgeText.setVisibility(View.VISIBLE);
                }
            } else {
                cartBadgeText.setVisibility(View.GONE);
                cartBadgeText.setText("0");
            }
            // Shows totolPrice after a unit prefix, or a separate placeholder string when the
            // price is missing or empty.
            if (event.data != null && !TextUtils.isEmpty(event.data.totolPrice)) {
                moneyText.setText(getString(R.string.dist_my_generalize_price_unit) + event.data.totolPrice);
            } else {
                moneyText.setText(getString(R.string.my_generalize_price_unit2));
            }
            cutText.setText(event.data != null ? event.data.notice : "");
            // The pay button's colour tells whether the cart has any items.
            if (cartList != null && cartList.data != null && !cartList.data.items.isEmpty()) {
                toPayText.setBackgroundColor(getResources().getColor(R.color.base_color_BC1));
            } else {
                toPayText.setBackgroundColor(getResources().getColor(R.color.base_color_BC2));
            }

            // The separate popup is updated only while it is showing. refreshPopup then redraws
            // the bottom-sheet list.
            if (cartPopupView.isShowing()) {
                cartPopupView.updateData(event);
            }
            refreshPopup();

        } else if (event.isErrorCode()) {
            // Unlike the other handlers, a cart-list error uses a long toast.
            ToastUtils.showLong(context, context.getString(R.string.network_error));
        } else if (!TextUtils.isEmpty(event.desc)) {
            ToastUtils.show(context, event.desc);
        }

    }

    /**
     * Moves the view's translationX from -140 to 0 pixels over 500 ms. slideOutView runs the same
     * move in reverse.
     */
    private void slideInView(View view) {
        ObjectAnimator mAnimatorTranslateY = ObjectAnimator.ofFloat(view, "translationX", -140.0f, -0.0f);
        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.play(mAnimatorTranslateY);
        mAnimatorSet.setDuration(500);
        mAnimatorSet.start();
    }

    private void slideOutView(View view) {
        ObjectAnimator mAnimatorTranslateY = ObjectAnimator.ofFloat(view, "translationX", 0.0f, -140.0f);
        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.play(mAnimatorTranslateY);
        mAnimatorSet.setDuration(500);
        mAnimatorSet.start();
    }
}
