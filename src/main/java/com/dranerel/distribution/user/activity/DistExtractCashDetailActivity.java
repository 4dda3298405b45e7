/*
 * Shows the user's cash-withdrawal history as a list. onCreate requests the whole history once
 * through DistApiManager, and the answer arrives as a DistBeanUserExtractCashHistory bus event,
 * delivered only between onResume and onPause. The handler either shows the rows with their header
 * and footer lines or swaps all of them for a no-data view.
 */
package com.dranerel.distribution.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanUserExtractCashHistory;
import com.dranerel.distribution.bean.inner.ExtractRecord;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;

import api.DistApiManager;

import java.text.SimpleDateFormat;

/**
 * 提现明细
 */
public class DistExtractCashDetailActivity extends ApActivity implements View.OnClickListener {

    private RelativeLayout backButton;
    private ListView listView;
    private ExtractRecordAdapter adapter;
    private View lastLineView;
    private View headLineView;
    private RelativeLayout noDataView;
    private int pageSize = 500;
    private int pageStart = 0;

    /**
     * The history request takes no paging arguments, so one call fetches the full list.
     */
    private void initData() {
        pageStart = 0;
        DistApiManager.getInstance().requestExtractHistory();
    }

    public void initView() {
        backButton = (RelativeLayout) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.itemLv);
        adapter = new ExtractRecordAdapter(context, R.layout.dist_cash_record_item);
        listView.setAdapter(adapter);
        lastLineView = findViewById(R.id.lastLineV);
        headLineView = findViewById(R.id.headLineV);
        noDataView = (RelativeLayout)findViewById(R.id.noDataView);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dist_cash_record);
        initView();
        initData();
    }

    /**
     * Checks run in order: an error code shows a generic network-error toast, a success code fills
     * or empties the list, and any other code shows the server's desc.
     */
    public void onEvent(DistBeanUserExtractCashHistory bean) {
        if (bean.isErrorCode()) {
            ToastUtils.showToast(context, getString(R.string.network_error));
        } else if (bean.isSuccessCode()) {
            // A missing data or list hides the list and both separator lines and shows the no-data
            // view. An empty but present list still shows the list, with no rows.
            if (bean.data == null || bean.data.list == null) {
                listView.setVisibility(View.GONE);
                lastLineView.setVisibility(View.GONE);
                headLineView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);

            } else {
                pageStart = bean.data.startNum;
                listView.setVisibility(View.VISIBLE);
                lastLineView.setVisibility(View.VISIBLE);
                headLineView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                // Appends to the existing rows; initData only runs from onCreate, so the adapter
                // is filled once per screen instance.
                adapter.addAll(bean.data.list);
                LogUtil.debug("BDEGO", "list" + bean.data.list.size());
            }

        } else {
            ToastUtils.showToast(context, bean.desc);
        }
    }

    /**
     * Fills each record row with its name, its money amount formatted through MoneyUtils, and its
     * status text as received.
     */
    public class ExtractRecordAdapter extends SimpleListAdapter<ExtractRecord> {

        public ExtractRecordAdapter(Context mContext, int idLayout) {
            super(mContext, idLayout);
        }

        @Override
        protected void convert(ViewHolder holder, ExtractRecord item) {
            LogUtil.debug("BDEGO", "convert" + item.cashName);
            holder.setText(R.id.cashTitleTV, item.cashName);
            holder.setText(R.id.cashMoneyTV, MoneyUtils.format(item.cashMoney));
            new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            holder.setText(R.id.cashStatusTV, item.cashStatus);
        }
    }




    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so history events are only handled while the
        // screen is in the foreground.
        EventBusUtils.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBusUtils.register(this);
    }
}
