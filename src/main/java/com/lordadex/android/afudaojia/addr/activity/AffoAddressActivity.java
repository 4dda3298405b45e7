/*
 * Shows the user's delivery addresses for picking one and hands the picked address back to the
 * caller. onCreate reads the preselected id and asks AddressApi for the list. The reply arrives as
 * an AffoBeanAddressList event, which is received only between onResume and onPause. That event
 * feeds AddressAdapter.setAddresses, which puts the addresses flagged inner first, then a null
 * title row, then the rest. Adding, logging in and editing are launched for a result. Their
 * replies either reload the list through initData or drop one entry locally through
 * removeAddressById.
 */
package com.lordadex.android.afudaojia.addr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.LocalStoreUtils;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.lordadex.android.R;
import com.lordadex.android.afudaojia.bean.AffoBeanAddressList;
import com.lordadex.android.afudaojia.bean.inner.AddressInfo;
import com.lordadex.android.afudaojia.bean.request.GetAddressRequest;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.template.order.widget.FillRecyclerView;

import de.greenrobot.event.EventBus;

import api.AddressApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择收货地址
 */

public class AffoAddressActivity extends ApActivity implements View.OnClickListener {

    /**
     * Key used both to read the preselected address id from the launching intent and to pass an
     * address to the edit page.
     */
    public static final String EXTRA_ADDRESS_KEY = "EXTRA_ADDRESS";

    public static final int REQUEST_CODE_ADD = 100;
    public static final int REQUEST_CODE_LOGIN = 101;
    public static final int REQUEST_CODE_UPDATE = 102;

    private FillRecyclerView addressList;
    private View emptyView;
    private AddressAdapter adapter;

    /**
     * Id of the address shown as checked. It defaults to -1 when the caller passes none, so no row
     * is checked unless some address has aid -1.
     */
    public long selectedAddressId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 登录成功后进入新增地址
            if (REQUEST_CODE_LOGIN == requestCode) {
                // 跳转到新增地址页面
                Intent intent = new Intent(this, AffoAddressAddActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ADD);
                return;
            }

            if (REQUEST_CODE_UPDATE == requestCode) {
                // The edit page reports which address it touched and whether it was deleted. A
                // deletion is applied to the local list; any other outcome reloads from the
                // server.
                long aid = data.getLongExtra("RESULT_AID", -1);
                String type = data.getStringExtra("TYPE_OPERATE");

                if (type.equals("TYPE_DEL")) {
                    adapter.removeAddressById(aid);
                } else {
                    initData();
                }
                return;
            }

            if (REQUEST_CODE_ADD == requestCode) {
                initData();
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving by back still reports RESULT_OK, but with an empty intent that has no
        // RESULT_ADDRESS extra.
        setResult(Activity.RESULT_OK, new Intent());
        super.onBackPressed();
    }

    /**
     * 绑定监听器
     */
    private void bindClickListeners() {
        findViewById(R.id.backIV).setOnClickListener(this);
        findViewById(R.id.addAddressBtn).setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Only starts the request. The list comes back asynchronously through
        // onEvent(AffoBeanAddressList), which also closes the dialog.
        GetAddressRequest request = new GetAddressRequest();
        request.storeId = LocalStoreUtils.getStoreId();
        AddressApi.getInstance().getAddressList(request.toJson());
    }

    /**
     * 初始化视图
     */
    private void initView() {
        addressList = (FillRecyclerView) findViewById(R.id.addressRV);
        emptyView = findViewById(R.id.emptyTV);

        adapter = new AddressAdapter();
        addressList.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        addressList.setLayoutManager(layoutManager);
        addressList.setHasFixedSize(true);
        addressList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIV:
                onBackPressed();
                break;
            case R.id.addAddressBtn:
                // Adding needs a logged-in user. Otherwise login is started with
                // REQUEST_CODE_LOGIN, and onActivityResult opens the add page once it succeeds.
                if (AppInfoUtil.isLogin()) {
                    // 跳转到新增地址页面
                    Intent intent = new Intent(this, AffoAddressAddActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_ADD);
                    return;
                }
                LoginNavigator.startLogin(this, "ENTER_FROM_RESULT", REQUEST_CODE_LOGIN);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lordadex.android.R.layout.affo_addr_activity);

        Intent intent = getIntent();
        // The id is read before initView, so the first bind after data arrives already knows which
        // row to check.
        selectedAddressId = intent.getLongExtra(EXTRA_ADDRESS_KEY, -1);
        initView();
        bindClickListeners();
        initData();
    }

    /**
     * 我的收货地址基本订阅事件
     */
    public void onEvent(AffoBeanAddressList addrList) {
        // A successful reply replaces the whole list. The empty view shows when the data is null
        // or empty. A failed reply keeps the current rows and shows a network or generic error
        // toast.
        dismissDialog();
        if (addrList.isSuccessCode()) {
            adapter.setAddresses(addrList.data);
            emptyView.setVisibility(addrList.data == null || addrList.data.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            ToastUtils.show(AffoAddressActivity.this, getString(addrList.isErrorCode() ? R.string.text_network_error : R.string.user_address_addr_fail));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Receiving events only while resumed means a list reply that arrives while another page
        // is on top is not delivered here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * Holds addresses plus at most one null entry, which marks the title row placed before the
     * addresses that are not inner.
     */
    public class AddressAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        protected List<AddressInfo> addressList = new ArrayList<>();

        @Override
        public int getItemViewType(int position) {
            // A null entry is the title row and gets view type 1; every real address gets type 0.
            if (addressList.get(position) == null) {
                return 1;
            }
            return 0;
        }

        @Override
        public int getItemCount() {
            return addressList == null ? 0 : addressList.size();
        }

        /**
         * Appends as given, without grouping and without inserting the title row, unlike
         * setAddresses.
         */
        public void addAddresses(List<AddressInfo> infoList) {
            if (null == infoList) {
                return;
            }

            addressList.addAll(infoList);
            notifyDataSetChanged();
        }

        public void clearAddresses() {
            addressList.clear();
            notifyDataSetChanged();
        }

        public List<AddressInfo> getAddressList() {
            return addressList;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType == 1) {
                return RecyclerViewHolder.create(context, viewGroup, R.layout.affo_select_addr_item_title);
            } else {
                return RecyclerViewHolder.create(context, viewGroup, R.layout.affo_select_addr_item);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            final AddressInfo address = addressList.get(position);
            // The title row has nothing to bind; its layout is static.
            if (address == null) {
                return;
            }
            holder.setText(R.id.nameTV, address.receiver);
            holder.setText(R.id.addrTV, address.formatAddress());
            holder.setText(R.id.phoneTV, address.receiverPhone);

            // The check box is shown only for inner addresses. It is reset to unchecked first,
            // because holders are reused, and then checked when aid equals selectedAddressId.
            holder.setVisible(R.id.selectLCB, address.inner);

            holder.setChecked(R.id.selectLCB, false);
            if (selectedAddressId == address.aid) {
                holder.setChecked(R.id.selectLCB, true);
            }

            // 选择地址
            if (address.inner) {
                // Only inner rows can be picked. Tapping one returns the address under
                // RESULT_ADDRESS with RESULT_OK and closes the page.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("RESULT_ADDRESS", address);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }

            // 编辑地址
            holder.setOnClickListener(R.id.editIV, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AffoAddressActivity.this, AffoAddressUpdateActivity.class);
                    intent.putExtra(EXTRA_ADDRESS_KEY, address);
                    // The delete option is offered when the list has more than one entry. The
                    // count includes the null title row, so one inner plus one other address gives
                    // a size of 3.
                    intent.putExtra("EXTRA_IS_DEL", addressList.size() > 1);
                    startActivityForResult(intent, REQUEST_CODE_UPDATE);
                }
            });
        }

        /**
         * Removes only the first address with a matching aid. The loop breaks right after the
         * removal, so it never advances a for-each iterator over a list it has just changed. The
         * list is then regrouped.
         */
        public void removeAddressById(long aid) {
            if (!addressList.isEmpty()) {
                for (AddressInfo address : addressList) {
                    if (address == null) {
                        continue;
                    }

                    if (address.aid == aid) {
                        addressList.remove(address);
                        break;
                    }
                }
            }
            // Passes the adapter's own list. This works because setAddresses copies the entries
            // into bindList and notBindList before clearing. The old null title row is skipped
            // there and added again only if addresses that are not inner remain.
            setAddresses(addressList);
        }

        /**
         * Regroups the input, keeping order within each group. For example [A inner, B not, C
         * inner] becomes [A, C, null, B]: four items, with the title at position 2. Null input or
         * empty input leaves an empty list.
         */
        public void setAddresses(List<AddressInfo> addressList) {
            List<AddressInfo> bindList = new ArrayList<>();
            List<AddressInfo> notBindList = new ArrayList<>();

            if (addressList == null || addressList.isEmpty()) {
                this.addressList.clear();
            } else {
                if (!addressList.isEmpty()) {
                    for (AddressInfo address : addressList) {
                        if (address == null) {
                            continue;
                        }

                        if (address.inner) {
                            bindList.add(address);
                        } else {
                            notBindList.add(address);
                        }
                    }
                }

                this.addressList.clear();
                this.addressList.addAll(bindList);
                // 不可配送的地址前插入标题行
                if (!notBindList.isEmpty()) {
                    this.addressList.add(null);
                    this.addressList.addAll(notBindList);
                }
            }
            notifyDataSetChanged();
        }
    }
}
