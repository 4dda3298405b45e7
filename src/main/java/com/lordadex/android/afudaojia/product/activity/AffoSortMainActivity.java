/*
 * Shows a two-level product category browser for the current store. onCreate registers for bus
 * events, builds the views and requests the category tree; the reply arrives in
 * onEvent(AffoBeanSortMain), which fills the left list with top-level categories and the grid with
 * the first one's sub-categories. Tapping a list row marks it selected and swaps the grid's data,
 * and tapping a grid cell opens the search result screen for that category pair. categoryId is
 * written by BigSortAdapter while it binds the selected row and read by SmallSortAdapter's click
 * handler, so a grid click uses whatever top-level row was last bound as selected.
 */
package com.lordadex.android.afudaojia.product.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.utils.LocalStoreUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanSortMain;
import com.facebook.drawee.view.SimpleDraweeView;

import api.PayUrls;

public class AffoSortMainActivity extends ApActivity implements View.OnClickListener {
    private LinearLayout searchBar;

    private TextView searchKeywordText;
    private TextView storeNameText;
    private ListView bigSortList;
    private GridView smallSortGrid;

    private BigSortAdapter bigSortAdapter;
    private SmallSortAdapter smallSortAdapter;
    private String categoryId;
    private RelativeLayout searchLayout;

    /**
     * One-based index of the selected top-level row, used as the middle part of the grid click
     * tag; it starts at 1 to match BigSortAdapter's default selection of position 0.
     */
    private int sortPosition = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the request so the response event reaches onEvent; it is
        // undone in onDestroy.
        EventBusUtils.register(this);
        setContentView(R.layout.affo_main_sort_activity);
        initView();
        setListeners();
        // The response is delivered asynchronously as an AffoBeanSortMain event, and onEvent calls
        // dismissDialog once it arrives.
        PayUrls.getInstance().getSortMain(AffoBeanSortMain.buildParam(LocalStoreUtils.getStoreId()));
        show();
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    private void setListeners() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        searchBar.setOnClickListener(this);

        bigSortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                bigSortAdapter.setSelectedPosition(position);
                // Rebinding every row repaints the highlight and, through convert, sets categoryId
                // to the newly selected row's id.
                bigSortAdapter.notifyDataSetChanged();
                smallSortAdapter.setData(((AffoBeanSortMain.BigSort) bigSortAdapter.getItem(position)).sonCate);
                // For example, tapping the third row (position 2) makes sortPosition 3.
                sortPosition = position + 1;
            }
        });
    }

    private void initView() {
        searchLayout = (RelativeLayout) findViewById(R.id.searchRL);
        searchBar = (LinearLayout) findViewById(R.id.searchView);
        searchKeywordText = (TextView) findViewById(R.id.searchKeywordET);
        storeNameText = (TextView) findViewById(R.id.storeNameTV);
        bigSortList = (ListView) findViewById(R.id.bigLV);
        smallSortGrid = (GridView) findViewById(R.id.smallGV);
        storeNameText.setText(LocalStoreUtils.getStoreName());

        bigSortAdapter = new BigSortAdapter(this, R.layout.affo_main_sort_big_item);
        bigSortList.setAdapter(bigSortAdapter);
        smallSortAdapter = new SmallSortAdapter(this, R.layout.affo_main_sort_small_item);
        smallSortGrid.setAdapter(smallSortAdapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backBtn) {
            finish();
        } else if (id == R.id.searchView || id == R.id.searchRL) {
            Intent intent = new Intent(AffoSortMainActivity.this, AffoProductSearchResultActivity.class);
            intent.putExtra("EXTRA_ACTION", "ENTER_FROM_HOME");
            startActivity(intent);
        }
    }

    /**
     * The dialog is dismissed on every response; an empty list returns early and leaves both
     * adapters unchanged.
     */
    public void onEvent(AffoBeanSortMain dataInfo) {
        dismissDialog();
        if (dataInfo.isSuccessCode()) {
            if (dataInfo.data == null || dataInfo.data.size() == 0) {
                return;
            }
            bigSortAdapter.setData(dataInfo.data);
            // The grid always gets the first category's children here, which matches the adapter's
            // selectedPosition only while it is still the default 0.
            smallSortAdapter.setData(dataInfo.data.get(0).sonCate);
        } else {
            ToastUtils.show(this, dataInfo.desc);
        }
    }

    class BigSortAdapter extends SimpleListAdapter<AffoBeanSortMain.BigSort> {
        public int selectedPosition = 0;

        public BigSortAdapter(Context ctx, int layoutId) {
            super(ctx, layoutId);
        }

        @Override
        protected void convert(final ViewHolder holder, final AffoBeanSortMain.BigSort item) {
            holder.setText(R.id.nameTV, item.name);
            // Selected rows get the white background and the visible marker icon; all other rows
            // get the grey background with the marker hidden.
            if (selectedPosition == holder.getPosition()) {
                holder.setTextColorRes(R.id.nameTV, R.color.base_color_BC1);
                holder.setBackgroundColor(R.id.bgRL, getResources().getColor(R.color.white));
                holder.setVisible(R.id.selectStateIV, true);
                // categoryId only changes when the selected row is actually bound.
                categoryId = item.id;
            } else {
                holder.setTextColorRes(R.id.nameTV, R.color.base_color_BC3);
                holder.setBackgroundColor(R.id.bgRL, getResources().getColor(R.color.base_color_BC7));
                holder.setVisible(R.id.selectStateIV, false);
            }
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }
    }

    class SmallSortAdapter extends SimpleListAdapter<AffoBeanSortMain.SmallSort> {
        public SmallSortAdapter(Context ctx, int layoutId) {
            super(ctx, layoutId);
        }

        @Override
        protected void convert(final ViewHolder holder, final AffoBeanSortMain.SmallSort item) {
            holder.setText(R.id.nameTV, item.name);
            ImageLoadUtils.loadImage((SimpleDraweeView) holder.getView(R.id.imageIV), item.logoUri);
            // The listener is replaced on every bind, so a recycled cell always opens the item it
            // currently shows.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AffoSortMainActivity.this, AffoProductSearchResultActivity.class);
                    intent.putExtra("categId", categoryId);
                    intent.putExtra("secondCategId", item.id);
                    // For example, with sortPosition 2 and a tap on the fifth grid cell (position
                    // 4), the tag is "13009.2.5".
                    intent.putExtra("EXTRA_PTAG", String.format("13009.%1$d.%2$d", sortPosition, holder.getPosition() + 1));
                    startActivity(intent);
                }
            });
        }
    }
}
