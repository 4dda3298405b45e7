package com.dranerel.distribution.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.widget.view.ApView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanMessageCenter;
import com.dranerel.distribution.bean.inner.MessageClassify;
import com.dranerel.distribution.message.activity.DistMessageFinanceListActivity;
import com.dranerel.distribution.message.activity.DistMessageOrderListActivity;
import com.dranerel.distribution.message.activity.DistMessageSystemListActivity;
import com.dranerel.lib.base.utils.EventBusUtils;

import api.MessageRequester;

import java.util.List;

/**
 * 消息主页
 */
public class DistMessageFragment extends ApView implements View.OnClickListener {

    private RelativeLayout systemRl, orderRl, financeRl, actRl;
    private View systemIcon, orderIcon, financeIcon, actIcon;
    private TextView systemTV, financeTV, orderTV, actTV;
    private TextView systemTimeTV, financeTimeTV, orderTimeTV, actTimeTV;
    private TextView titleTV;

    public DistMessageFragment(Context context) {
        super(context);
        setContentView(R.layout.dist_message_fragment);
        initViews();
    }

    private void initViews() {
        titleTV = (TextView) findViewById(R.id.titleTV);
        titleTV.setText(context.getString(R.string.dist_text_message_title));

        systemRl = (RelativeLayout) findViewById(R.id.systemMsgRl);
        orderRl = (RelativeLayout) findViewById(R.id.orderMsgRl);
        financeRl = (RelativeLayout) findViewById(R.id.financeMsgRl);
        actRl = (RelativeLayout) findViewById(R.id.actMsgRl);

        systemIcon = findViewById(R.id.systemMsgIv);
        orderIcon = findViewById(R.id.orderMsgIv);
        financeIcon = findViewById(R.id.financeMsgIv);
        actIcon = findViewById(R.id.actMsgIv);

        systemTV = (TextView) findViewById(R.id.systemMsgTV);
        financeTV = (TextView) findViewById(R.id.financeMsgTV);
        orderTV = (TextView) findViewById(R.id.orderMsgTV);
        actTV = (TextView) findViewById(R.id.actMsgTV);

        systemTimeTV = (TextView) findViewById(R.id.systemMsgTimeTV);
        financeTimeTV = (TextView) findViewById(R.id.financeMsgTimeTV);
        orderTimeTV = (TextView) findViewById(R.id.ordereMsgTimeTV);
        actTimeTV = (TextView) findViewById(R.id.actMsgTimeTV);

        systemRl.setOnClickListener(this);
        orderRl.setOnClickListener(this);
        financeRl.setOnClickListener(this);
        actRl.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBusUtils.unregister(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onStop, so unread counts refresh only between create
        // and stop; an event posted after onStop is not received.
        EventBusUtils.register(this);
        if(context != null) {
            // Only fires the request; the reply comes back as a DistBeanMessageCenter event
            // handled by onEvent, so it must follow the register call above.
            MessageRequester.getInstance().requestMessageCenter();
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Each row hides its unread badge as soon as it is tapped, before the list opens, so the
        // badge stays hidden until the next message-center reply turns it back on.
        if (v.getId() == R.id.systemMsgRl) {
            systemIcon.setVisibility(View.GONE);
            intent.setClass(getActivity(), DistMessageSystemListActivity.class);
        } else if (v.getId() == R.id.orderMsgRl) {
            orderIcon.setVisibility(View.GONE);
            intent.setClass(getActivity(), DistMessageOrderListActivity.class);
        } else if (v.getId() == R.id.financeMsgRl) {
            financeIcon.setVisibility(View.GONE);
            intent.setClass(getActivity(), DistMessageFinanceListActivity.class);
        } else if (v.getId() == R.id.actMsgRl) {
            actIcon.setVisibility(View.GONE);
            intent.setClass(getActivity(), DistMessageOrderListActivity.class);
        }
        // If the clicked view matches none of the four rows, the intent has no target class and is
        // still started.
        getActivity().startActivity(intent);
    }

    /**
     * Rows are filled by notifyType: 1 system, 2 order, 3 finance. Other types, including the
     * activity row, are ignored, and a type missing from the list leaves its row unchanged.
     */
    public void onEvent(DistBeanMessageCenter msg) {
        if (msg == null) {
            return;
        }
        if (msg.isSuccessCode()) {
            List<MessageClassify> list = msg.data;
            if (list != null) {
                MessageClassify classify;
                for (int i = 0; i < list.size(); i++) {
                    classify = list.get(i);
                    if (classify.notifyType == 1) {
                        // The badge shows only for a positive notifyNum, so zero or a negative
                        // count hides it.
                        systemIcon.setVisibility(classify.notifyNum > 0 ? View.VISIBLE : View.GONE);
                        systemTV.setText(classify.content);
                        systemTimeTV.setText(classify.notifyTime);
                    } else if (classify.notifyType == 2) {
                        orderIcon.setVisibility(classify.notifyNum > 0 ? View.VISIBLE : View.GONE);
                        orderTV.setText(classify.content);
                        orderTimeTV.setText(classify.notifyTime);
                    } else if (classify.notifyType == 3) {
                        financeIcon.setVisibility(classify.notifyNum > 0 ? View.VISIBLE : View.GONE);
                        financeTV.setText(classify.content);
                        financeTimeTV.setText(classify.notifyTime);
                    }
                }
            }
        } else if (msg.isErrorCode()) {
        } else {
            ToastUtils.show(context, msg.desc);
        }
    }
}
