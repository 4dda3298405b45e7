/*
 * Bottom popup for choosing a product's specification and quantity. show builds the popup once and
 * then refresh fills it from a product detail. Picking values updates the selection map. Once
 * every attribute has a value, the matching item code is computed from the prime table in
 * BeanMoreStandard and handed to the listener, which is expected to load that item and call
 * refresh. The quantity is kept between 1 and the stock or purchase limit, and the confirm buttons
 * dismiss the popup and report the action and quantity.
 */
package com.lordadex.android.template.product.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.flowlayout.FlowLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanMoreStandard;
import com.lordadex.android.template.bean.BeanProductDetail;
import com.lordadex.android.template.bean.inner.ProductDetail;
import com.lordadex.android.template.bean.inner.ProductDetailAttr;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品规格选择的底部弹层：每个属性一组可选值、购买数量、确认按钮。
 * 选满各组属性时，按各值对应数的乘积（BeanMoreStandard.parseValue算好的primeSum）找到那个规格的
 * 商品编码，交给onItemCodeChanged（页面去取那个商品，回来后refresh）。
 * action：1 加入购物车，2 立即购买，3 两个按钮都有（分别按1、2确认）
 */
public class SpecSelector implements View.OnClickListener {

    /**
     * Created by the first show and reused afterwards; it is null until then.
     */
    public PopupWindow popupWindow;
    /**
     * 换规格后等新商品详情时显示
     */
    public View loadingView;

    private final OnSpecListener listener;
    private View contentView;
    private SimpleDraweeView imageView;
    private TextView priceText;
    private TextView stockText;
    private TextView selectedText;
    private LinearLayout attrContainer;
    private TextView countText;
    private TextView addCartButton;
    private TextView buyButton;
    private TextView confirmButton;

    /**
     * The latest detail passed to show or refresh; maxCount reads its stock and purchase limit
     * from it.
     */
    private BeanProductDetail productDetail;
    /**
     * Holds the attribute groups, the value-to-prime map and the list of spec combinations that
     * buildAttrs and findItemCode read.
     */
    private BeanMoreStandard standard;
    private boolean offShelf;
    private boolean preSell;
    /**
     * 1, 2 or 3 as described on the class; 3 shows two buttons, and the other values show a single
     * confirm button that reports this value.
     */
    private int action;
    /**
     * Reset to 1 by every show and clamped by updateCount.
     */
    private int buyCount = 1;
    /**
     * 属性id到选中的值id
     */
    private final Map<Integer, Integer> selection = new LinkedHashMap<>();

    public SpecSelector(OnSpecListener listener) {
        this.listener = listener;
    }

    /**
     * 预售商品只能直接购买，不显示加入购物车
     */
    public void setPreSell(boolean preSell) {
        // Before the popup exists only the flag is stored, and updateButtons reads it when refresh
        // runs.
        this.preSell = preSell;
        if (contentView != null) {
            updateButtons();
        }
    }

    public void show(Activity activity, int action, BeanProductDetail detail, BeanMoreStandard standard, boolean offShelf) {
        this.action = action;
        this.standard = standard;
        // The views exist only after createPopup, so a refresh that runs before the first show
        // only stores its arguments.
        if (popupWindow == null) {
            createPopup(activity);
        }
        // The count is reset before refresh so that refresh's updateCount clamps the fresh value
        // of 1 against the new stock.
        buyCount = 1;
        refresh(detail, offShelf);
        // Calling show while the popup is already visible only refreshes its content, so onStart
        // fires once per opening.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            listener.onStart();
        }
    }

    /**
     * 换成这个商品（规格）的价格、库存和已选的值
     */
    public void refresh(BeanProductDetail detail, boolean offShelf) {
        // Stored even when the views are not built yet, so maxCount and updateButtons see the
        // latest values later.
        this.productDetail = detail;
        this.offShelf = offShelf;
        if (contentView == null || detail == null || detail.getProductDetail() == null) {
            return;
        }
        ProductDetail product = detail.getProductDetail();
        // The selection is replaced by the attribute values of the product just loaded, so after a
        // spec change the highlighted values are the ones reported for the new item.
        selection.clear();
        if (product.attrValueList != null) {
            for (ProductDetailAttr attr : product.attrValueList) {
                selection.put(attr.attrId, attr.attrValueId);
            }
        }
        List<String> images = product.getImageList();
        // An empty image list loads null instead of indexing into the list.
        ImageLoadUtils.loadImage(imageView, images.isEmpty() ? null : images.get(0));
        // The price goes through its string form into BigDecimal before MoneyUtils formats it.
        priceText.setText(MoneyUtils.format(new BigDecimal(String.valueOf(product.salePrice))));
        stockText.setText(contentView.getContext().getString(R.string.product_spec_stock, product.availableStock));
        buildAttrs();
        updateCount();
        updateButtons();
        // Hiding the loading view here ends the wait started by onValueSelected.
        loadingView.setVisibility(View.GONE);
    }

    private void createPopup(Activity activity) {
        contentView = LayoutInflater.from(activity).inflate(R.layout.popup_spec_selector, null);
        imageView = (SimpleDraweeView) contentView.findViewById(R.id.specImageDV);
        priceText = (TextView) contentView.findViewById(R.id.specPriceTV);
        stockText = (TextView) contentView.findViewById(R.id.specStockTV);
        selectedText = (TextView) contentView.findViewById(R.id.specSelectedTV);
        attrContainer = (LinearLayout) contentView.findViewById(R.id.specAttrLL);
        countText = (TextView) contentView.findViewById(R.id.specCountTV);
        addCartButton = (TextView) contentView.findViewById(R.id.specAddCartTV);
        buyButton = (TextView) contentView.findViewById(R.id.specBuyTV);
        confirmButton = (TextView) contentView.findViewById(R.id.specConfirmTV);
        loadingView = contentView.findViewById(R.id.specLoadingPB);
        contentView.findViewById(R.id.specCloseIV).setOnClickListener(this);
        contentView.findViewById(R.id.specMinusTV).setOnClickListener(this);
        contentView.findViewById(R.id.specPlusTV).setOnClickListener(this);
        addCartButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // The final true makes the popup focusable; with the transparent background set next and
        // outside touch enabled, a tap outside the popup dismisses it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        // Fires on every dismissal, including the close button and confirm, so the listener always
        // learns that the popup closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
    }

    /**
     * 每个属性一行名称和一组值，选中的值高亮
     */
    private void buildAttrs() {
        // Every call rebuilds all groups from scratch; the highlight and the summary text come
        // only from selection.
        attrContainer.removeAllViews();
        // Without attribute data the container stays empty and the summary is cleared.
        if (standard == null || standard.data == null || standard.data.productAttrList == null) {
            selectedText.setText("");
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(contentView.getContext());
        StringBuilder selectedNames = new StringBuilder();
        for (final BeanMoreStandard.ProductAttr attr : standard.data.productAttrList) {
            View group = inflater.inflate(R.layout.item_spec_attr_group, attrContainer, false);
            ((TextView) group.findViewById(R.id.attrNameTV)).setText(attr.attrName);
            FlowLayout valuesLayout = (FlowLayout) group.findViewById(R.id.attrValuesFL);
            if (attr.attrValueList != null) {
                for (final BeanMoreStandard.AttrValue value : attr.attrValueList) {
                    TextView valueView = (TextView) inflater.inflate(R.layout.item_spec_attr_value, valuesLayout, false);
                    valueView.setText(value.attrValueName);
                    Integer selected = selection.get(attr.attrId);
                    // The Integer is unboxed for the comparison, so values match by number; an
                    // attribute with no entry in selection highlights nothing.
                    boolean isSelected = selected != null && selected == value.attrValueId;
                    valueView.setSelected(isSelected);
                    if (isSelected) {
                        // Selected names are joined with single spaces in attribute order; for
                        // example, a color "Red" and a size "L" give "Red L".
                        selectedNames.append(selectedNames.length() > 0 ? " " : "").append(value.attrValueName);
                    }
                    valueView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onValueSelected(attr.attrId, value.attrValueId);
                        }
                    });
                    valuesLayout.addView(valueView);
                }
            }
            attrContainer.addView(group);
        }
        selectedText.setText(contentView.getContext().getString(R.string.product_spec_selected, selectedNames.toString()));
    }

    /**
     * 选了一个值：各组都选了时找出对应的商品编码
     */
    private void onValueSelected(int attrId, int valueId) {
        // Replaces any earlier value of the same attribute, so each attribute holds at most one
        // choice.
        selection.put(attrId, valueId);
        buildAttrs();
        String itemCode = findItemCode();
        // Nothing is requested until every attribute has a value and the combination is listed;
        // the loading view then stays up until the page calls refresh.
        if (itemCode != null) {
            loadingView.setVisibility(View.VISIBLE);
            listener.onItemCodeChanged(itemCode);
        }
    }

    private String findItemCode() {
        // Fewer entries than attribute groups means the choice is incomplete, so no code is looked
        // up.
        if (standard == null || standard.data == null || standard.data.productAttrList == null
                || selection.size() < standard.data.productAttrList.size()) {
            return null;
        }
        // The product of the chosen values' primes does not depend on their order; for example,
        // primes 2 and 5 for the chosen color and size give 10, and the Value whose primeSum is 10
        // supplies the code.
        long product = 1;
        for (int valueId : selection.values()) {
            Integer prime = standard.primeMap.get(valueId);
            // A value without a prime stops the search and yields null.
            if (prime == null) {
                return null;
            }
            product *= prime;
        }
        for (BeanMoreStandard.Value value : standard.data.values) {
            if (value.primeSum == product) {
                return value.productCode;
            }
        }
        // No listed combination has this product, so null is returned and onValueSelected requests
        // nothing.
        return null;
    }

    /**
     * 数量在1到库存（和限购数）之间
     */
    private int maxCount() {
        if (productDetail == null || productDetail.getProductDetail() == null) {
            return 1;
        }
        ProductDetail product = productDetail.getProductDetail();
        // Stock is floored at 1, so a product with 0 stock still allows a count of 1; a purchase
        // limit above 0 lowers the cap, so stock 20 with a limit of 5 gives 5.
        int max = Math.max(1, product.availableStock);
        if (product.maxBuyCount > 0) {
            max = Math.min(max, product.maxBuyCount);
        }
        return max;
    }

    private void updateCount() {
        // Clamps to the range 1 to maxCount(), so pressing minus at 1 goes to 0 and comes back to
        // 1, and pressing plus at the cap is undone.
        buyCount = Math.max(1, Math.min(buyCount, maxCount()));
        countText.setText(String.valueOf(buyCount));
    }

    private void updateButtons() {
        boolean both = action == 3;
        // In two-button mode a presale product shows only the buy button.
        addCartButton.setVisibility(both && !preSell ? View.VISIBLE : View.GONE);
        buyButton.setVisibility(both ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(both ? View.GONE : View.VISIBLE);
        // Off-shelf disables every button, and the single button shows the sold-out text instead
        // of confirm.
        addCartButton.setEnabled(!offShelf);
        buyButton.setEnabled(!offShelf);
        confirmButton.setEnabled(!offShelf);
        confirmButton.setText(offShelf ? R.string.product_spec_sold_out : R.string.text_confirm);
    }

    private void confirm(int actionType) {
        // Dismissing first means the listener receives onDismiss before onConfirm.
        popupWindow.dismiss();
        listener.onConfirm(actionType, buyCount);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.specCloseIV) {
            popupWindow.dismiss();
        } else if (id == R.id.specMinusTV) {
            buyCount--;
            updateCount();
        } else if (id == R.id.specPlusTV) {
            buyCount++;
            updateCount();
        } else if (id == R.id.specAddCartTV) {
            confirm(1);
        } else if (id == R.id.specBuyTV) {
            confirm(2);
        } else if (id == R.id.specConfirmTV) {
            // The single button reports the mode that was passed to show.
            confirm(action);
        }
    }

    /**
     * 换规格、弹层出现和消失、确认（动作和数量）
     */
    public interface OnSpecListener {
        /**
         * Called with the code of a fully chosen combination; the loading view stays visible until
         * refresh is called with the new detail.
         */
        void onItemCodeChanged(String itemCode);

        void onDismiss();

        void onStart();

        void onConfirm(int actionType, int buyCount);
    }
}
