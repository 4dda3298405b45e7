/*
 * Demo screen that wires a SpreadView to a SpreadAdapter and fakes two-second loads for refresh
 * and load more. SpreadView posts its own auto refresh when it is constructed, and that refresh
 * fires after onCreate has set the listeners, so the first refresh reaches onRefresh.
 */
package com.dranerel.commonbusinesslib.widget.spread;

import android.os.Bundle;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.lib.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import com.dranerel.commonbusinesslib.R;

public class SpreadDemoActivity extends ApActivity implements SpreadView.RefreshListener, SpreadView.LoadMoreListener {

    private static final String TAG = "SpreadDemoActivity";
    private SpreadView spreadView;
    private SpreadAdapter adapter;

    private List<String> createData() {
        List<String> datas = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            datas.add("position" + 0);
        }
        return datas;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spread_demo_activity);

        adapter = new SpreadAdapter();

        // The recycler view gets its layout manager before the adapter. Registering the load-more
        // listener is also what attaches the scroll handler.
        spreadView = (SpreadView) findViewById(R.id.elevenView);
        spreadView.initRecyclerView();
        spreadView.setOnRefreshListener(this);
        spreadView.setOnLoadMoreListener(this);
        spreadView.setAdapter(adapter);

        adapter.addData(createData());
    }

    @Override
    public void onRefresh() {
        LogUtil.i(TAG, "onRefresh");
        spreadView.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.setData(createData());
                spreadView.refreshComplete();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        LogUtil.i(TAG, "onLoadMore");
        spreadView.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.addData(createData());
                // Each load appends ten items and passes 50 as the cap. After a refresh leaves 10
                // items, loads reach 20, 30, 40 and then 50; at 50 the count is no longer below
                // the cap, so load more turns off until the next refresh.
                spreadView.loadMoreComplete(adapter.getItemCount(), 50);
            }
        }, 2000);
    }
}
