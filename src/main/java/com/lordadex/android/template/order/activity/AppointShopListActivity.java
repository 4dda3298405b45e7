/*
 * Lets the user pick one shop name from a list and returns it to the caller. start launches it for
 * a result with REQUEST_CODE_SHOP, passing a ShopListResponse.InnerData as the "param" extra.
 * onCreate finishes with a toast when that data or its shopList is missing or empty, and otherwise
 * binds the names to a RecyclerView. A tap on a row passes the row's tagged name through
 * OnShopSelectListener to finishWithShop, which returns it under EXTRA_SHOP with RESULT_OK.
 */
package com.lordadex.android.template.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.ShopListResponse;
import com.lordadex.android.template.utils.ListUtils;

import java.util.List;

public class AppointShopListActivity extends ApActivity {
    /**
     * Request code used by start; a caller's result handler can compare against it.
     */
    public static final int REQUEST_CODE_SHOP = 0x111;
    public static final String EXTRA_SHOP = "extra_shop";

    private List<String> shopList;

    /**
     * Set in a field initializer, so it already exists when initView hands it to the adapter.
     */
    private ShopListAdapter.OnShopSelectListener shopSelectListener = shop -> finishWithShop(shop);

    /**
     * No result is set on this path, so the caller receives RESULT_CANCELED and no EXTRA_SHOP.
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    private void finishWithShop(String shop) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SHOP, shop);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public static void start(Activity activity, ShopListResponse.InnerData data) {
        Intent intent = new Intent(activity, AppointShopListActivity.class);
        // The data travels as a Serializable extra and is read back with getSerializableExtra in
        // onCreate.
        intent.putExtra("param", data);
        activity.startActivityForResult(intent, REQUEST_CODE_SHOP);
    }

    private void initView() {
        RecyclerView shopListView = (RecyclerView) findViewById(R.id.shop_list);
        ShopListAdapter adapter = new ShopListAdapter(shopList, shopSelectListener);
        shopListView.setLayoutManager(new LinearLayoutManager(this));
        shopListView.setAdapter(adapter);

        findViewById(R.id.backBtn).setOnClickListener(v -> onBackClick(v));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shop_list);
        ShopListResponse.InnerData data = (ShopListResponse.InnerData) getIntent().getSerializableExtra("param");
        if (data == null || ListUtils.isEmpty(data.shopList)) {
            showToast("数据异常", 0);
            // Finishing here without setResult also gives the caller RESULT_CANCELED.
            finish();
        } else {
            // The response's list is used as is, not copied, and the adapter holds the same list.
            this.shopList = data.shopList;
            initView();
        }
    }

    /**
     * A single adapter instance is the click listener for every row, instead of one listener per
     * row.
     */
    static class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ShopViewHolder> implements View.OnClickListener {
        private List<String> shops;
        private OnShopSelectListener listener;

        public interface OnShopSelectListener {
            void onShopSelected(String shop);
        }

        private ShopListAdapter(List<String> shops, OnShopSelectListener listener) {
            this.shops = shops;
            this.listener = listener;
        }

        @Override
        public ShopListAdapter.ShopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_list_item, parent, false);
            // Attached once per created view; the shop is read from the tag at click time, so a
            // recycled view reports the name it is currently bound to.
            view.setOnClickListener(this);
            return new ShopViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ShopListAdapter.ShopViewHolder holder, int position) {
            String shop = shops.get(position);
            holder.shopNameView.setText(shop);
            // Rewritten on every bind, which keeps the tag in step with the text shown.
            holder.itemView.setTag(shop);
        }

        @Override
        public int getItemCount() {
            // A null list shows zero rows instead of throwing.
            return shops == null ? 0 : shops.size();
        }

        static class ShopViewHolder extends RecyclerView.ViewHolder {
            TextView shopNameView;

            public ShopViewHolder(View itemView) {
                super(itemView);

                shopNameView = (TextView) itemView.findViewById(R.id.tv_shop);
            }
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // A view with no bound shop has a null tag, and taps on it are ignored.
            if (tag != null) {
                if (listener != null) {
                    listener.onShopSelected((String) tag);
                }
            }
        }
    }
}
