/*
 * Collects the orderer's real name and ID number for an order package and submits them. start()
 * packs an OrderUserInfo, the pay type and the package code into the intent. onCreate closes the
 * screen if info or the code is missing; otherwise it builds the views, binds the history and
 * record lists, and wires the listeners. The commit button is enabled only while both trimmed
 * fields are non-empty and the statement box is checked. submit sends the request tagged with TAG,
 * and onEvent handles only the BaseResponse that carries that same tag.
 */
package com.lordadex.android.template.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.OrderUserInfo;
import com.lordadex.android.template.utils.ListUtils;

import de.greenrobot.event.EventBus;

import api.ApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 支付时填写订购人姓名及身份证号
 */

public class OrderUserInfoActivity extends ApActivity {

    /**
     * Serves two purposes: it is the tag passed to submitOrdererInfo and the value onEvent
     * compares with response.extra. Changing it changes both sides together.
     */
    private static final String TAG = "OrderUserInfoActivity";

    /**
     * These extra keys must match the ones read in onCreate. omsCode is later sent as
     * orderPackageCode in submit.
     */
    public static void start(Context context, OrderUserInfo info, String payType, String omsCode) {
        Intent intent = new Intent(context, OrderUserInfoActivity.class);
        intent.putExtra("extra_data", info);
        intent.putExtra("extra_pay_type", payType);
        intent.putExtra("extra_oms_code", omsCode);
        context.startActivity(intent);
    }

    private OrderUserInfo info;

    private TextView payTypeTV;
    private EditText nameEdit;
    private EditText idNumEdit;
    private Button commitBtn;

    private CheckBox statementCheck;
    private RecyclerView historyList;
    private RecyclerView recordList;
    private TextView historyTitleTV;
    private TextView recordTitleTV;

    private String payType;
    private String omsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the validity check, so even on the early-finish path the
        // unregister in onDestroy has a matching register.
        EventBus.getDefault().register(this);

        info = getIntent().getParcelableExtra("extra_data");
        payType = getIntent().getStringExtra("extra_pay_type");
        omsCode = getIntent().getStringExtra("extra_oms_code");
        // A missing OrderUserInfo or package code makes the form unusable, so the screen shows an
        // error and closes before any layout is set.
        if (info == null || omsCode == null) {
            ToastUtils.showError(context, "数据异常");
            finish();
            return;
        }
        // The layout is set only after validation, so initViews and bindData run only when info
        // and omsCode exist.
        setContentView(R.layout.act_order_user_info);

        initViews();
        bindData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 网络请求响应
    public void onEvent(BaseResponse response) {
        // The dialog is dismissed for every BaseResponse posted on the bus, including ones this
        // screen did not request, before the tag filter runs.
        dismissDialog();
        // Other screens can post BaseResponse on the same bus. Only a response whose extra equals
        // TAG belongs to this screen's submit.
        if (!TAG.equals(response.extra)) {
            return;
        }
        // On success the screen closes after a toast. On failure it shows the server's desc and
        // keeps the form filled so the user can retry.
        if (response.isSuccessCode()) {
            ToastUtils.showSuccess(context, "提交成功");
            finish();
        } else {
            ToastUtils.showError(context, response.desc);
        }
    }

    private void initViews() {
        payTypeTV = findViewById(R.id.tvPayType);
        historyTitleTV = findViewById(R.id.tvHistoryTitle);
        recordTitleTV = findViewById(R.id.tvRecordTitle);
        nameEdit = findViewById(R.id.edtName);
        idNumEdit = findViewById(R.id.edtIdNum);
        commitBtn = findViewById(R.id.btnCommit);
        statementCheck = findViewById(R.id.cbStatementCheck);
        historyList = findViewById(R.id.historyRecycleList);
        recordList = findViewById(R.id.recordRecycleList);
    }

    private void bindData() {
        payTypeTV.setText(String.format("支付方式：%s", payType));
        nameEdit.setHint(String.format("%s账号正式姓名", payType));
        // Both controls start off. updateCommitEnabled turns the button on only after the user
        // fills both fields and ticks the box.
        commitBtn.setEnabled(false);
        statementCheck.setChecked(false);

        // Only histories that failed clearance are listed. For example, three histories with one
        // failure produce one row.
        List<OrderUserInfo.OrderHistory> histories = filterFailedHistory(info.historyList);

        // The title and its list are hidden together, so an empty list never leaves a header
        // without rows.
        if (ListUtils.isNotEmpty(histories)) {
            historyTitleTV.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.VISIBLE);
            historyList.setLayoutManager(new LinearLayoutManager(this));
            historyList.setAdapter(new HistoryAdapter(histories));
        } else {
            historyTitleTV.setVisibility(View.GONE);
            historyList.setVisibility(View.GONE);
        }

        // Records are shown unfiltered, straight from info.recordList.
        if (ListUtils.isNotEmpty(info.recordList)) {
            recordTitleTV.setVisibility(View.VISIBLE);
            recordList.setVisibility(View.VISIBLE);
            recordList.setLayoutManager(new LinearLayoutManager(this));
            recordList.setAdapter(new RecordAdapter(info.recordList));
        } else {
            recordTitleTV.setVisibility(View.GONE);
            recordList.setVisibility(View.GONE);
        }
    }

    // 只保留清关失败的历史记录
    private List<OrderUserInfo.OrderHistory> filterFailedHistory(List<OrderUserInfo.OrderHistory> histories) {
        // The method always returns a new list and never null, so callers can pass the result to
        // isNotEmpty without a null check.
        List<OrderUserInfo.OrderHistory> filterHistories = new ArrayList<>();
        if (ListUtils.isEmpty(histories)) {
            return filterHistories;
        }
        for (OrderUserInfo.OrderHistory history : histories) {
            if (history.isClearFailed()) {
                filterHistories.add(history);
            }
        }
        return filterHistories;
    }

    /**
     * The back button is looked up here instead of in initViews, because only its click handler is
     * needed.
     */
    private void bindListeners() {
        findViewById(R.id.backBtn).setOnClickListener(this::onBackClick);
        commitBtn.setOnClickListener(this::onCommitClick);
        statementCheck.setOnCheckedChangeListener(this::onStatementChecked);
        // Both text watchers run the same check after each edit, so typing in or clearing either
        // field updates the commit button at once.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCommitEnabled();
            }
        });
        idNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCommitEnabled();
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCommitClick(View view) {
        submit();
    }

    /**
     * The checked value is ignored. updateCommitEnabled reads the checkbox state itself.
     */
    private void onStatementChecked(CompoundButton button, boolean checked) {
        updateCommitEnabled();
    }

    /**
     * Worked example: a name of "  " trims to empty, so the button stays disabled even when the ID
     * number is filled and the box is checked.
     */
    private void updateCommitEnabled() {
        String name = nameEdit.getText().toString().trim();
        String idNum =idNumEdit.getText().toString().trim();
        boolean enabled = !TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(idNum)
                &&statementCheck.isChecked();
        commitBtn.setEnabled(enabled);
    }

    private void submit() {
        // show() is called before the request, and onEvent calls dismissDialog when a response
        // arrives.
        show();
        // The values are trimmed exactly as in updateCommitEnabled, so what gets validated is what
        // gets sent.
        String name = nameEdit.getText().toString().trim();
        String idNum =idNumEdit.getText().toString().trim();
        // The keys are the request field names. omsCode identifies the package the orderer info
        // applies to.
        Map<String, Object> map = new ArrayMap<>();
        map.put("ordererRealName", name);
        map.put("ordererIdCard", idNum);
        map.put("orderPackageCode", omsCode);
        // TAG is passed with the request, and onEvent expects the matching response's extra to
        // equal it.
        ApiClient.getInstance().submitOrdererInfo(map, TAG);
    }

    /**
     * Static nested class, so it holds no reference to the activity. It receives the
     * already-filtered history list.
     */
    private static class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

        private List<OrderUserInfo.OrderHistory> histories;
        public HistoryAdapter(List<OrderUserInfo.OrderHistory> histories) {
            this.histories = histories;
        }
        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return histories == null ? 0 : histories.size();
        }

        @Override
        public void onBindViewHolder(@NonNull HistoryAdapter.HistoryViewHolder holder, int position) {
            OrderUserInfo.OrderHistory history = histories.get(position);
            // A null entry binds nothing, so a recycled row keeps whatever text it showed before.
            if (history == null) {
                return;
            }
            // The name and the ID number are joined with two spaces on one line.
            holder.infoTV.setText(String.format("%s  %s", history.ordererRealName, history.ordererIdCard));
        }

        @NonNull
        @Override
        public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_order_user_history_list, parent, false);
            return new HistoryViewHolder(itemView);
        }

        static class HistoryViewHolder extends RecyclerView.ViewHolder {

            private TextView infoTV;

            public HistoryViewHolder(@NonNull View itemView) {
                super(itemView);
                infoTV = itemView.findViewById(R.id.tvInfo);
            }
        }
    }

    /**
     * Static like HistoryAdapter. It shows each record's content and creation time, in the order
     * given.
     */
    private static class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {

        private List<OrderUserInfo.OrderRecord> records;
        public RecordAdapter(List<OrderUserInfo.OrderRecord> records) {
            this.records = records;
        }
        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return records == null ? 0 : records.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
            OrderUserInfo.OrderRecord record = records.get(position);
            // A null record leaves both text views unchanged on a recycled row.
            if (record == null) {
                return;
            }
            holder.contentTV.setText(record.content);
            holder.createTimeTV.setText(record.createTime);
        }

        @NonNull
        @Override
        public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_order_user_record_list, parent, false);
            return new RecordViewHolder(itemView);
        }

        static class RecordViewHolder extends RecyclerView.ViewHolder {

            private TextView contentTV;
            private TextView createTimeTV;

            public RecordViewHolder(@NonNull View itemView) {
                super(itemView);
                contentTV = itemView.findViewById(R.id.tvContent);
                createTimeTV = itemView.findViewById(R.id.tvCreateTime);
            }
        }
    }
}
