/*
 * Binds cart rows (name, price, quantity, image and check box) and turns taps into cart requests
 * through PayUrls, always for the store id from LocalStoreUtils. Each request carries a
 * one-element list. Neither the row views nor the item object are changed locally, so what a row
 * shows only changes when the page reloads the cart and resets the adapter's data.
 */
package com.lordadex.android.afudaojia.product.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.LocalStoreUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanAddToCartNotAnimation;
import com.lordadex.android.afudaojia.bean.AffoBeanCartList;
import com.lordadex.android.afudaojia.bean.AffoBeanDeleteCart;
import com.lordadex.android.afudaojia.bean.AffoBeanUpdateCart;
import com.lordadex.android.afudaojia.bean.AffoBeanUpdateCheckState;
import com.lordadex.android.afudaojia.bean.AffoProductItem;
import com.lordadex.android.afudaojia.bean.AffoProductSelectItem;

import java.util.ArrayList;
import java.util.List;

import api.PayUrls;

/**
 * 到家购物车的商品行：勾选、加一件、减一件（只剩一件时删除）。
 * 每个操作只发请求，购物车由页面收到结果后重新加载，行的状态都来自服务器
 */
public class AffoCartListAdapter extends SimpleListAdapter<AffoBeanCartList.AffoBeanCartItem> {

    public AffoCartListAdapter(Context context) {
        super(context, R.layout.affo_cart_list_item);
    }

    @Override
    protected void convert(ViewHolder holder, final AffoBeanCartList.AffoBeanCartItem item) {
        holder.setText(R.id.nameTV, item.itemName);
        // The price is turned into a string before formatting.
        holder.setText(R.id.priceTV, MoneyUtils.format(String.valueOf(item.price)));
        holder.setText(R.id.numTV, String.valueOf(item.number));
        ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.imageIV), item.pictureUrl);

        CheckBox checkBox = holder.getView(R.id.checkCB);
        // A checkedState of 1 shows the box as checked; any other value shows it unchecked.
        checkBox.setChecked(item.checkedState == 1);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选中状态取反，框的状态等购物车重新加载后再按服务器的设置
                updateCheckState(item, item.checkedState == 1 ? 0 : 1);
            }
        });
        holder.getView(R.id.plusIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus always adds exactly one unit through the no-animation call, which posts to
                // the same cart/add path as the animated add.
                PayUrls.getInstance().addToCartNoAnimation(AffoBeanAddToCartNotAnimation.buildParam(LocalStoreUtils.getStoreId(), single(item.itemCode, 1)));
            }
        });
        holder.getView(R.id.minusIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus lowers the quantity by one while more than one remains. Example: 3 becomes
                // an update to 2, while 1 (or any value of 0 or less) becomes a delete request for
                // the current number.
                if (item.number > 1) {
                    PayUrls.getInstance().updateCart(AffoBeanUpdateCart.buildParam(LocalStoreUtils.getStoreId(), single(item.itemCode, item.number - 1)));
                } else {
                    PayUrls.getInstance().deleteCart(AffoBeanDeleteCart.buildParam(LocalStoreUtils.getStoreId(), single(item.itemCode, item.number)));
                }
            }
        });
    }

    /**
     * Sends the target state for a single item; the reloaded cart, not this method, decides what
     * the box shows next.
     */
    private void updateCheckState(AffoBeanCartList.AffoBeanCartItem item, int checkedState) {
        List<AffoProductSelectItem> list = new ArrayList<>();
        AffoProductSelectItem selectItem = new AffoProductSelectItem();
        selectItem.itemCode = item.itemCode;
        selectItem.checkedState = checkedState;
        list.add(selectItem);
        PayUrls.getInstance().updateCheckState(AffoBeanUpdateCheckState.buildParam(LocalStoreUtils.getStoreId(), list));
    }

    /**
     * Wraps one item code and quantity in a list because the request builders take lists.
     */
    private static List<AffoProductItem> single(String itemCode, int number) {
        List<AffoProductItem> list = new ArrayList<>();
        AffoProductItem productItem = new AffoProductItem();
        productItem.itemCode = itemCode;
        productItem.number = number;
        list.add(productItem);
        return list;
    }
}
