/*
 * Lists the accounts the user has bound and lets them open one for editing or add a new one. The
 * activity is registered with EventBus from onCreate to onDestroy, and every onResume calls
 * getAccountInfo again. So each return to this screen reloads the list through
 * onEvent(DistBeanAccountInfo), which swaps the data into BindedBankAdapter. Each row is drawn by
 * account type (ALIPAY, WX or bank card), and tapping it opens the matching binding screen with
 * the AccountInfo and the ENTER_FLAG "FROM_BINDED_LIST".
 */
package com.dranerel.distribution.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.distribution.R;
import com.dranerel.distribution.bean.DistBeanAccountInfo;
import com.dranerel.distribution.bean.inner.AccountInfo;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.base.utils.ProductUrlParser;

import de.greenrobot.event.EventBus;

import api.DistApiManager;

public class DistBindedBankListActivity extends ApActivity implements View.OnClickListener {

    /**
     * Key under which the tapped AccountInfo is put, as a Serializable, into the Intent for the
     * binding screen.
     */
    public static final String BANK_INFO_EXTRA = "bankinfo";

    private BindedBankAdapter adapter;
    private ListView bankListLV;
    private TextView rightTV;
    private TextView titleTV;
    private RelativeLayout backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_binded_bank_list_activity);
        // Registered here and unregistered in onDestroy, so list events still arrive while another
        // screen is on top.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        bankListLV = (ListView) findViewById(R.id.distBindCardLV);
        adapter = new BindedBankAdapter(this,R.layout.dist_my_bind_card_item);
        bankListLV.setAdapter(adapter);
        titleTV = (TextView) findViewById(R.id.titleTV);
        titleTV.setText(getString(R.string.dist_text_my_applycash_bind_title));
        backBtn = (RelativeLayout) findViewById(R.id.backBtn);
        rightTV = (TextView) findViewById(R.id.rightTV);
        backBtn.setOnClickListener(this);
        rightTV.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clearing before addAll replaces the list rather than appending to it. A response that is not
     * a success is ignored, and the rows shown before it stay as they were.
     */
    public synchronized void onEvent(DistBeanAccountInfo o) {
        if (o.isSuccessCode()) {
            adapter.clear();
            adapter.addAll(o.data);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == backBtn){
            this.finish();
        }else if(v == rightTV){
            // The add button passes the same ENTER_FLAG as a row tap, "FROM_BINDED_LIST", to
            // DistBindingBankListActivity.
            Intent intent = new Intent(context,DistBindingBankListActivity.class);
            intent.putExtra("ENTER_FLAG", "FROM_BINDED_LIST");
            startActivity(intent);
        }
    }

    class BindedBankAdapter extends SimpleListAdapter<AccountInfo> {

        public BindedBankAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, final AccountInfo info) {
            // boundType is final so the click listener below can use it. A null or unrecognised
            // value gets the bank-card icon, background and maskBankCard.
            final String boundType = info.boundType;
            LogUtil.debug("BDEGO", "###account = " + info.account);
            holder.setText(R.id.bankNameTV, info.bankName);
            holder.setText(R.id.trueNameTV, ProductUrlParser.maskName(info.userName));
            if ("ALIPAY".equals(boundType)) {
                holder.setImageResource(R.id.ic_dist_my_applycash_type, R.mipmap.ic_dist_my_applycash_zfb);
                holder.setBackgroundRes(R.id.bg_dist_my_applycash_item, R.drawable.bg_dist_my_applycash_zfb_item);
                holder.setText(R.id.cardIdTV, ProductUrlParser.maskAccount(info.account));
            } else if ("WX".equals(boundType)) {
                holder.setImageResource(R.id.ic_dist_my_applycash_type, R.mipmap.ic_dist_my_applycash_wx);
                holder.setBackgroundRes(R.id.bg_dist_my_applycash_item, R.drawable.bg_dist_my_applycash_wx_item);
                holder.setText(R.id.cardIdTV, ProductUrlParser.maskAccount(info.account));
            } else {
                holder.setText(R.id.cardIdTV, ProductUrlParser.maskBankCard(info.account));
                holder.setImageResource(R.id.ic_dist_my_applycash_type, R.mipmap.ic_dist_my_applycash_unionpay);
                holder.setBackgroundRes(R.id.bg_dist_my_applycash_item, R.drawable.bg_dist_my_applycash_item);
            }
            // Chooses the editor from the same boundType as the row style: ALIPAY opens
            // DistBindingZfbActivity, WX opens DistBindingWXActivity, and anything else opens
            // DistBindingBankActivity.
            holder.setOnClickListener(R.id.item_detail_bank, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent;
                    if ("ALIPAY".equals(boundType)) {
                        intent = new Intent(DistBindedBankListActivity.this.context, DistBindingZfbActivity.class);
                    } else if ("WX".equals(boundType)) {
                        intent = new Intent(DistBindedBankListActivity.this.context, DistBindingWXActivity.class);
                    } else {
                        intent = new Intent(DistBindedBankListActivity.this.context, DistBindingBankActivity.class);
                    }
                    Bundle bundle = new Bundle();
                    // putSerializable needs AccountInfo to be Serializable; the receiving screen
                    // reads it with BANK_INFO_EXTRA.
                    bundle.putSerializable(DistBindedBankListActivity.BANK_INFO_EXTRA, info);
                    intent.putExtra("ENTER_FLAG", "FROM_BINDED_LIST");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, including the first after onCreate, so the list also reloads
        // after returning from an editing screen.
        DistApiManager.getInstance().getAccountInfo();
    }
}
