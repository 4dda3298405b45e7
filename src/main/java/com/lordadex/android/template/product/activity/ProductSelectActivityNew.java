/*
 * Shows products as a stack of swipeable cards and lets the user send the top product to the cart
 * or to the favourites. Each onResume registers for EventBus and asks ProductApi for up to 80
 * cards sorted as "recomment". The BeanProductList answer rebuilds the deck and is also kept in
 * productList, so the deck can be refilled when the swipe view reports it is nearly empty. The
 * cart and favourite buttons on each card send requests, and the BeanResult and BeanCollectProduct
 * answers swipe the top card left or right. A Handler limits how often the "no more pages" notice
 * appears while the last card is dragged.
 */
package com.lordadex.android.template.product.activity;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanCollectProduct;
import com.lordadex.android.template.bean.BeanProductList;
import com.lordadex.android.template.bean.BeanResult;
import com.lordadex.android.template.bean.inner.ProductItem;
import com.lordadex.android.template.bean.param.ParamCartUpdate;
import com.lordadex.android.template.product.view.SwipeFlingAdapterView;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import api.ApiClient;
import api.CartApi;
import api.ProductApi;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Swipe-card product picker: add the top product to the cart or to the favourites.
 */
public class ProductSelectActivityNew extends ApActivity implements View.OnClickListener, SwipeFlingAdapterView.FlingListener, SwipeFlingAdapterView.ItemClickListener {
    private int cardWidth;
    private int cardHeight;

    private SwipeFlingAdapterView swipeView;
    private CardAdapter cardAdapter;

    /**
     * Last loaded list, kept apart from the adapter's own copy, so cards removed from the deck are
     * still here for the refill in onAdapterAlmostEmpty.
     */
    List<ProductItem> productList;

    private String sortType = "recomment";
    /**
     * Size of the one card request made on each resume; no further pages are requested.
     */
    private int pageSize = 80;

    /**
     * True for about a second after the notice is shown, and further drags of the last card stay
     * silent during that time.
     */
    private boolean noMorePagesNotified = false;
    // 1: the last card is being dragged, 0: reset the notice after a delay
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Example: a drag at 0 s shows the notice and queues a reset for 1 s; drags at
                    // 0.2 s and 0.5 s queue resets for 1.2 s and 1.5 s; the 1 s reset clears the
                    // flag, and the 1.2 s one finds it already clear and removes the rest, so a
                    // drag after 1 s can show the notice again.
                    if (noMorePagesNotified) {
                        noMorePagesNotified = false;
                    } else {
                        messageHandler.removeMessages(0);
                    }
                    break;
                case 1:
                    if (!noMorePagesNotified) {
                        noMorePagesNotified = true;
                        ToastUtils.showInfo(context, getString(R.string.user_you_choose_no_next_pages));
                    }
                    // Queued on every drag event, not only the first, which is why case 0 removes
                    // the extra resets.
                    messageHandler.sendEmptyMessageDelayed(0, 1000);
                    break;
            }
            return false;
        }
    });


    private void initView() {
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        cardWidth = (int) (dm.widthPixels - 36 * dm.density);
        cardHeight = (int) (dm.heightPixels - 338 * dm.density);

        swipeView = (SwipeFlingAdapterView) findViewById(R.id.swipe_view);
        swipeView.setFlingListener(this);
        swipeView.setOnItemClickListener(this);
        swipeView.setIsNeedLoop(false);
        cardAdapter = new CardAdapter();
        swipeView.setAdapter(cardAdapter);

        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onScroll(float progress, float scroll) {
        // onScroll fires again and again during a drag, so the Handler, not this method, decides
        // whether the notice appears.
        if (swipeView.isAtLastItem()) {
            Message message = Message.obtain();
            message.what = 1;
            messageHandler.sendMessage(message);
        }
    }

    @Override
    public void onCardRemoved() {
        // The top card is index 0 in the adapter, so removing it makes the next item the top card.
        cardAdapter.removeItem(0);
    }

    @Override
    public void onAdapterAlmostEmpty(int orientation) {
        // refill the deck from the last loaded list
        if (orientation == 3) {
            // The refill reuses productList exactly as last loaded, so the same products repeat;
            // if productList is empty, the deck stays empty.
            cardAdapter.clear();
            cardAdapter.addItems(productList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_select_activity_new);

        // Starts as an empty list so that onEvent's clear and any refill before the first answer
        // work on a real object.
        productList = new ArrayList<ProductItem>();
        initView();
    }

    /**
     * ProductActivity also listens for this event type; both screens register only while resumed,
     * so the one in the foreground gets it.
     */
    public void onEvent(BeanProductList bean) {
        if (bean.isSuccessCode()) {
            LogUtil.log("onEvent bean:" + bean.toString());
            // The deck is replaced, so each resume that refetches starts from the fresh list; the
            // old cards are dropped so that the stack is rebuilt from its first item.
            cardAdapter.clear();
            swipeView.removeAllViewsInLayout();
            cardAdapter.addItems(bean.getProductList());
            // Empties the previously loaded list object before the field is pointed at the new
            // one; the adapter holds its own copy, so the deck built just above is unaffected.
            productList.clear();
            productList = bean.getProductList();
        } else if (bean.isErrorCode()) {
            ToastUtils.showInfo(context, getString(R.string.text_network_error));
        } else if (!TextUtils.isEmpty(bean.desc)) {
            ToastUtils.showInfo(context, bean.desc);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        // Sent after registering, so the answer cannot arrive before this screen listens.
        ProductApi.getInstance().requestCards(sortType, pageSize);
    }

    @Override
    public void onLeftCardExit(Object o) {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRightCardExit(Object o) {
    }

    @Override
    public void onItemClicked(MotionEvent ev, View card, Object o) {

        if (card.getTag() instanceof ViewHolder) {
            int ux = (int) ev.getRawX();
            int uy = (int) ev.getRawY();

            ViewHolder cardViewHolder = (ViewHolder) card.getTag();
            View concernView = cardViewHolder.portraitView;
            Rect rect = new Rect();
            concernView.getGlobalVisibleRect(rect);
            boolean isPortraitClicked = rect.contains(ux, uy);
            if (isPortraitClicked) {
                return;
            } else {
                rect.setEmpty();
                concernView = cardViewHolder.checkedView;
                concernView.getGlobalVisibleRect(rect);
                boolean isCheckedViewClicked = rect.contains(ux, uy);
                if (isCheckedViewClicked) {
                    return;
                }
            }
        }

    }

    public void onEvent(BeanResult bean) {
        if (bean == null) return;

        // Answer to the cart button: a success or a server-side failure both move the top card off
        // to the left, while a network-level error leaves it in place and only shows a message.
        if (bean.isSuccessCode()) {
            swipeView.swipeTopLeft();
            ToastUtils.showSuccess(context, getString(R.string.user_you_choose_to_card));
        } else if (bean.isErrorCode()) {
            ToastUtils.showInfo(context, getString(R.string.text_network_error));
        } else {
            swipeView.swipeTopLeft();
            ToastUtils.showInfo(context, bean.desc);
        }
    }

    public void onEvent(BeanCollectProduct bean) {
        if (bean == null) return;

        // Favouriting counts as done only when the code is success and data is true; success with
        // false data falls to the last branch, which still swipes right and shows desc.
        if (bean.isSuccessCode() && bean.data) {
            swipeView.swipeTopRight();
            ToastUtils.showSuccess(context, getString(R.string.user_you_choose_to_like));
        } else if (bean.isErrorCode()) {
            ToastUtils.showInfo(context, getString(R.string.text_network_error));
        } else {
            swipeView.swipeTopRight();
            ToastUtils.showInfo(context, bean.desc);
        }
    }


    /**
     * Holds the views of one bound card; getView stores it in the card's tag so a tap can be
     * checked against the parts of the card it landed on.
     */
    private static class ViewHolder {
        public SimpleDraweeView portraitView;
        public TextView nameView;
        public TextView educationView;
        public TextView workYearView;
        public CheckedTextView checkedView;
        public ImageView addCartView;
        public ImageView addLikeView;
        public TextView secondaryView;

    }

    /**
     * Backs the swipe view with its own list of items, where position 0 is the top card.
     */
    private class CardAdapter extends BaseAdapter {
        ArrayList<ProductItem> items = new ArrayList<ProductItem>();

        public CardAdapter() {
        }

        public void addItems(List<ProductItem> items) {
            // Only a change from empty notifies the view, so items appended to a non-empty deck
            // are not announced until the next clear or removeItem; the argument must not be null,
            // since ArrayList.addAll throws on null.
            if (isEmpty()) {
                this.items.addAll(items);
                notifyDataSetChanged();
            } else {
                this.items.addAll(items);
            }
        }

        public void clear() {
            this.items.clear();
            notifyDataSetChanged();
        }

        @Override
        public ProductItem getItem(int position) {
            // Out-of-range positions give null instead of throwing.
            boolean __isListEmpty = null == items || 0 == items.size();
            if (__isListEmpty || items.size() <= position) {
                return null;
            } else {
                return items.get(position);
            }
        }

        public void removeItem(int index) {
            // Out-of-range indexes are ignored, so removing from an empty deck does nothing.
            if (index > -1 && index < items.size()) {
                items.remove(index);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ProductItem item = getItem(position);
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_new_item, parent, false);
            }
            // A new holder is built on every bind, even for a reused view, so the tag always
            // describes the item now shown.
            final ViewHolder userCardViewHolder = new ViewHolder();
            convertView.setTag(userCardViewHolder);
            userCardViewHolder.portraitView = (SimpleDraweeView) convertView.findViewById(R.id.portrait);
            userCardViewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            userCardViewHolder.educationView = (TextView) convertView.findViewById(R.id.education);
            userCardViewHolder.workYearView = (TextView) convertView.findViewById(R.id.work_year);
            userCardViewHolder.checkedView = (CheckedTextView) convertView.findViewById(R.id.checkedTV);

            userCardViewHolder.portraitView.setImageURI(Uri.parse(item.productImg));
            userCardViewHolder.nameView.setText(String.format("%s", item.productName));
            // The hint shows only while the text is empty, which covers a missing country.
            userCardViewHolder.educationView.setHint("暂无");
            userCardViewHolder.educationView.setText(item.country);
            userCardViewHolder.workYearView.setHint("暂无");
            userCardViewHolder.workYearView.setText(getString(R.string.dist_my_generalize_price_unit) + item.salePrice);
            userCardViewHolder.addCartView = convertView.findViewById(R.id.addCartIV);
            userCardViewHolder.addLikeView = convertView.findViewById(R.id.addLikeIV);

            // The listener captures the item bound at this position, so the request names that
            // product; the BeanResult answer then swipes whichever card is on top.
            userCardViewHolder.addCartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ParamCartUpdate param = new ParamCartUpdate();
                    param.itemCode = item.productCode;
                    // Each tap adds one unit of the product.
                    param.num = BigDecimal.ONE;
                    CartApi.getInstance().updateCart(param);
                }
            });
            userCardViewHolder.addLikeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> param = new HashMap<String, Object>();
                    // The favourite request carries only the product code.
                    param.put("productCode", item.productCode);

                    ApiClient.getInstance().collectProduct(param);
                }
            });
            return convertView;
        }

        @Override
        public boolean isEmpty() {
            return items.isEmpty();
        }
    }
}
