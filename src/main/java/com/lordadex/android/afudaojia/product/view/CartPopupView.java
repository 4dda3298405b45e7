/*
 * Wraps a cart PopupWindow that is created on the first show. show builds the popup and its views
 * once, fills them from the cart, calls onStart and then displays the popup; updateData refreshes
 * the same views and closes the popup once the cart is empty. The view fields are assigned only in
 * createPopup, so updateData does nothing before the first show with a non-empty cart. Row taps
 * and select-all taps go to the listener, and every way the popup closes (dismiss(), an outside
 * tap or an emptied cart) reaches the listener through the dismiss listener.
 */
package com.lordadex.android.afudaojia.product.view;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanCartList;
import com.lordadex.android.afudaojia.product.adapter.AffoCartListAdapter;

/**
 * 购物车弹窗：在购物车栏上方弹出，显示商品行（数量加减、删除）、全选、总件数、总价和门店的起送提示。
 * 行的操作由AffoCartListAdapter发请求，页面收到购物车后用updateData刷新
 */
public class CartPopupView {

    public interface CartPopupListener {
        /**
         * 点击了一个商品行
         */
        void onItemClick(String itemCode);

        /**
         * 点击全选，isCheck为点击时全选框的状态
         */
        void onCheckAllChanged(boolean isCheck);

        /**
         * 弹窗打开
         */
        void onStart();

        /**
         * 弹窗关闭
         */
        void onDismiss();
    }

    private final CartPopupListener listener;
    private PopupWindow popupWindow;
    private AffoCartListAdapter adapter;
    private CheckBox selectAllCheckBox;
    private TextView cartNumText;
    private TextView totalPriceText;
    private TextView noticeText;

    public CartPopupView(CartPopupListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * 在anchor（购物车栏）上方弹出；购物车为空时不弹出
     */
    public void show(ApActivity activity, View anchor, AffoBeanCartList cartList) {
        // With an empty or missing cart, nothing is created, onStart is not called and no popup
        // appears.
        if (cartList == null || cartList.data == null || cartList.data.items == null || cartList.data.items.isEmpty()) {
            return;
        }
        // Created once and reused for later shows, keeping the activity passed on the first call.
        if (popupWindow == null) {
            createPopup(activity);
        }
        // The data is filled in before onStart and before the popup appears, so it opens with the
        // current cart.
        updateData(cartList);
        listener.onStart();
        // With bottom gravity, the y offset counts up from the bottom of the window, so the
        // popup's lower edge sits anchor-height pixels above it, just over an anchor that runs
        // along the bottom.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.START, 0, anchor.getHeight());
    }

    public void dismiss() {
        // Does nothing when the popup was never created or is already hidden.
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 刷新商品行、全选、总件数、总价和起送提示；购物车空了就关闭弹窗
     */
    public void updateData(AffoBeanCartList cartList) {
        // The adapter is null until createPopup runs, so calls made before the first show are
        // dropped.
        if (adapter == null || cartList == null || cartList.data == null) {
            return;
        }
        adapter.setData(cartList.data.items);
        // The select-all state and the totals come straight from the response and are not worked
        // out from the rows.
        selectAllCheckBox.setChecked(cartList.data.isCheckedAll);
        cartNumText.setText(String.valueOf(cartList.data.totalNumber));
        // Shows the unit string followed by totolPrice, or "0" when totolPrice is empty.
        totalPriceText.setText(totalPriceText.getContext().getString(R.string.dist_my_generalize_price_unit)
                + (TextUtils.isEmpty(cartList.data.totolPrice) ? "0" : cartList.data.totolPrice));
        noticeText.setText(cartList.data.notice);
        noticeText.setVisibility(TextUtils.isEmpty(cartList.data.notice) ? View.GONE : View.VISIBLE);
        // The popup closes only after the views are updated; a null item list also closes it.
        if (cartList.data.items == null || cartList.data.items.isEmpty()) {
            dismiss();
        }
    }

    private void createPopup(ApActivity activity) {
        // Inflated without a parent, so the popup's size comes from the PopupWindow constructor
        // below.
        View view = LayoutInflater.from(activity).inflate(R.layout.affo_cart_popup_view, null);
        ListView listView = (ListView) view.findViewById(R.id.productLV);
        selectAllCheckBox = (CheckBox) view.findViewById(R.id.selectAllCB);
        cartNumText = (TextView) view.findViewById(R.id.cartNumTV);
        totalPriceText = (TextView) view.findViewById(R.id.totalPriceTV);
        noticeText = (TextView) view.findViewById(R.id.noticeTV);

        adapter = new AffoCartListAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only the tapped row's item code is passed on.
                listener.onItemClick(adapter.getItem(position).itemCode);
            }
        });
        view.findViewById(R.id.selectAllRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the state the box shows at the moment of the tap, which updateData last
                // set from the response.
                listener.onCheckAllChanged(selectAllCheckBox.isChecked());
            }
        });

        // The popup is focusable and gets a transparent background with outside touches enabled,
        // so back presses and taps outside it close it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        // Every way the popup closes ends up here, so the listener hears of each dismissal.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
    }
}
