/*
 * Shows one scan-and-buy order identified by the "extra_orderno" intent extra. onCreate subscribes
 * to EventBus, builds the views and calls initData, which asks ScanCodeBuyApi to load the order.
 * The reply arrives as an EgoBeanOrderDetail event whose handler fills the status, item list and
 * amount rows, then passes the detail to updateBottomByStatus. That method chooses the QR block,
 * the order-info block and the bottom buttons from the numeric status. A cancel goes through
 * handleCancelAction and ScanCodeBuyApi.cancelOrder, whose OrderCancelRespone event triggers a
 * reload; a "EVENT_PAY_SUC" string event also reloads.
 */
package com.lordadex.android.scancodebuy.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.TimeUtil;
import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.DensityUtil;
import com.dranerel.lib.base.utils.EventBusUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.scancodebuy.adapter.OrderItemAdapter;
import com.lordadex.android.scancodebuy.api.bean.DataOrderDetail;
import com.lordadex.android.scancodebuy.api.bean.EgoBeanOrderDetail;
import com.lordadex.android.scancodebuy.api.inner.InnerStore;
import com.lordadex.android.scancodebuy.bean.OrderCancelRespone;
import com.lordadex.android.scancodebuy.widget.scancode.ScanCodeDialog;
import com.google.zxing.WriterException;

import de.greenrobot.event.EventBus;

import api.ScanCodeBuyApi;
import qrcode.QrCodeEncoder;
import recycler.RecyclerViewHelper;

public class ScanCodeOrderDetailActivity extends ApActivity implements View.OnClickListener {

    LinearLayout bottomView;

    TextView statusText;

    RecyclerView recyclerView;

    /**
     * Both stubs are looked up in initView and each can inflate only once, so the code keeps the
     * inflated view (qrCodeView) or a flag (orderInfoInflated) to decide whether to inflate again.
     */
    ViewStub orderInfoStub;
    ViewStub qrCodeStub;
    View qrCodeView;

    /**
     * Stays "" when the extra is absent. This number, not the loaded detail's code, is what
     * cancelOrder receives and what the copy button copies.
     */
    String orderNo = "";

    OrderItemAdapter adapter;

    /**
     * Set to true by the OnInflateListener from initView while orderInfoStub.inflate() runs, so
     * only the first bindOrderInfo call inflates and looks up orderDescText and copyButton.
     */
    boolean orderInfoInflated = false;

    TextView orderDescText;
    Button copyButton;

    /**
     * Inflates the QR stub on the first call only; later calls reuse the inflated view, since a
     * ViewStub can inflate only once.
     */
    void bindQrCode(final DataOrderDetail detail) {
        if (detail == null) {
            return;
        }

        if (qrCodeView == null) {
            qrCodeView = qrCodeStub.inflate();
        }
        qrCodeView.setVisibility(View.VISIBLE);
        final View rootView = qrCodeView;
        final TextView tvCode = (TextView) rootView.findViewById(R.id.tv_order_code);
        final TextView tvTime = (TextView) rootView.findViewById(R.id.tv_order_time);
        final TextView tvTip = (TextView) rootView.findViewById(R.id.tv_order_tips);
        final ImageView ivQr = (ImageView) rootView.findViewById(R.id.imageView);

        tvCode.setText(detail.code);
        tvTime.setText(TimeUtil.getInstance().format(detail.createTime));
        // Only status 110 gets barcode_order_tip2; status 150, the other status that reaches this
        // method from updateBottomByStatus, gets tip1.
        if (detail.status == 110) {
            tvTip.setText(getString(R.string.barcode_order_tip2));
        } else {
            tvTip.setText(getString(R.string.barcode_order_tip1));
        }

        Bitmap bitmap = null;
        try {
            // Encodes the order code as a 350-pixel QR bitmap. On WriterException the bitmap stays
            // null and the ImageView keeps its previous content.
            bitmap = QrCodeEncoder.createQrCode(detail.code, 350);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            ivQr.setImageBitmap(bitmap);
        }
    }

    /**
     * Fills the order description from the code, payment trade number, creation time and pay time.
     * A missing payment gives "" for both payment fields, and a payTime of 0 also gives "".
     */
    void bindOrderInfo(final DataOrderDetail detail) {
        if (detail == null) {
            return;
        }

        // On later calls, for example after a reload, the orderDescText and copyButton from the
        // first inflation are reused.
        if (!orderInfoInflated) {
            final View rootView = orderInfoStub.inflate();
            orderDescText = (TextView) rootView.findViewById(R.id.tv_order_desp3);

            copyButton = (Button) findViewById(R.id.btnCopy);
        }

        orderDescText.setText(
                getString(R.string.barcode_order_desp3, detail.code, detail.payment != null ? detail.payment.tradeNo : "",
                        TimeUtil.getInstance().format(detail.createTime),
                        detail.payment != null && detail.payment.payTime != 0 ? TimeUtil.getInstance().format(detail.payment.payTime) : ""));
        // Each call sets a new listener that replaces the old one, so repeated reloads do not
        // stack click handlers.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 复制订单号到剪贴板
                LoginNavigator.copyOrderNo(ScanCodeOrderDetailActivity.this, orderNo);
            }
        });
    }

    /**
     * Called by updateBottomByStatus only for status 100. It inflates view_scancode_order_op2 into
     * bottomView and shows the pay amount with a cancel button and a pay button.
     */
    void showUnpaidOperations(final DataOrderDetail detail) {
        View rootView = LayoutInflater.from(this).inflate(R.layout.view_scancode_order_op2, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        bottomView.addView(rootView, params);

        TextView payTipText = (TextView) rootView.findViewById(R.id.tv_payAmount3);
        payTipText.setText(MoneyUtils.format(detail.payAmount + ""));

        TextView cancelButton = (TextView) rootView.findViewById(R.id.op_left);
        TextView payButton = (TextView) rootView.findViewById(R.id.op_right);

        // For any status other than 100, the row that was just added is removed again, which
        // leaves the bottom bar empty.
        if (detail.status != 100) {
            bottomView.removeAllViews();
        } else {
            cancelButton.setText(getString(R.string.user_order_cancel));
            payButton.setText(getString(R.string.user_order_go_pay));
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listeners test the status of the detail captured at bind time. Calling
                // handleCancelAction with 100 opens the confirmation dialog.
                if (detail.status == 100) {
                    handleCancelAction(detail.status);
                }
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detail.status == 100) {
                    // 去支付
                    LoginNavigator.openPayment(context, detail.code, detail.payAmount);
                }
            }
        });
    }


    /**
     * 显示取消/再次购买操作
     */
    void showOperationButton(final DataOrderDetail orderDetail) {
        // Inflates a one-button row with the pay amount. The label and the click action depend on
        // status: 110 cancels, 150, 160 and 170 buy again, and any other status removes the row.
        View rootView = LayoutInflater.from(this).inflate(R.layout.view_scancode_order_op, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        bottomView.addView(rootView, params);

        TextView payTipText = (TextView) rootView.findViewById(R.id.tv_payAmount2);
        payTipText.setText(MoneyUtils.format(orderDetail.payAmount + ""));

        TextView operationButton = (TextView) rootView.findViewById(R.id.btnOp);
        switch (orderDetail.status) {
            case 110:
                operationButton.setText(getString(R.string.user_order_cancel));
                break;
            case 150:
            case 160:
            case 170:
                operationButton.setText(getString(R.string.user_order_buy_again));
                break;
            default:
                bottomView.removeAllViews();
                break;
        }

        operationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (orderDetail.status) {
                    case 110:
                        handleCancelAction(orderDetail.status);
                        break;
                    case 150:
                    case 160:
                    case 170:
                        // 再次购买：根据是否有指定特定门店，选择打开门店首页还是打开门店选择界面
                        InnerStore store = orderDetail.store;
                        if (store != null) {
                            LoginNavigator.openStore(ScanCodeOrderDetailActivity.this, store.code, store.name);
                        } else {
                            // 打开门店选择界面
                            LoginNavigator.openStore(ScanCodeOrderDetailActivity.this, "", "");
                        }

                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Status 100 gets a CommonDialog with a fixed confirmation message. Any other status (110 from
     * showOperationButton) gets a ScanCodeDialog, stored in scanDialog so onDestroy can dismiss
     * it. Both paths show the progress message and call cancelOrder(orderNo); the result comes
     * back as an OrderCancelRespone event.
     */
    void handleCancelAction(int status) {
        if (status == 100) {
            CommonDialog dialog = new CommonDialog.CommonDialogBuilder()
                    .setContext(context)
                    .setTitleRes(R.string.text_notify).setTitleGravity(Gravity.CENTER)
                    .setMessage("确认取消订单？").setMessageGravity(Gravity.CENTER)
                    .setCancelable(true)
                    .setNegativeButton(R.string.text_cancel)
                    .setPositiveButton(R.string.text_confirm)
                    .setCanceledOnTouchOutside(true)
                    .build();

            dialog.setOnButtonClickListener(new CommonDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int dialogType, int dialogButton, Dialog dialog) {
                    // -1 is the value of DialogInterface.BUTTON_POSITIVE. Other button values do
                    // nothing here.
                    if (dialogButton == -1) {
                        showDialogMessage(getString(R.string.common_progress_title));
                        ScanCodeBuyApi.getInstance().cancelOrder(orderNo);
                    }
                }
            });

            dialog.show();
        } else {
            scanDialog = new ScanCodeDialog(this);
            scanDialog.show();
            scanDialog.setOnConfirmListener(new ScanCodeDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    showDialogMessage(getString(R.string.common_progress_title));
                    ScanCodeBuyApi.getInstance().cancelOrder(orderNo);
                }
            });
        }
    }

    /**
     * Looks up a TextView in the activity layout and sets getString(formatId, args) on it. If the
     * id is not in the layout, findViewById returns null and setText throws a
     * NullPointerException.
     */
    void setFormattedText(@IdRes int viewId, @StringRes int formatId, Object... args) {
        TextView textView = (TextView) findViewById(viewId);
        String text = getString(formatId, args);
        textView.setText(text);
    }

    void setTextById(@IdRes int viewId, String text) {
        TextView textView = (TextView) findViewById(viewId);
        textView.setText(text);
    }

    ScanCodeDialog scanDialog;

    /**
     * Calls showDialogMessage before requesting the detail; onEvent(EgoBeanOrderDetail) calls
     * dismissDialog when the reply arrives. It runs at startup, after a payment success event and
     * after a successful cancel.
     */
    void initData() {
        showDialogMessage(null);
        ScanCodeBuyApi.getInstance().loadOrderDetail(orderNo);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scancode_order_detail);
        // Without this extra, orderNo stays "" and that empty number is what loadOrderDetail
        // receives.
        if (getIntent().hasExtra("extra_orderno")) {
            orderNo = getIntent().getStringExtra("extra_orderno");
        }

        // Registering before initData means the subscriber is already in place when the load
        // result is posted.
        EventBusUtils.register(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a ScanCodeDialog that is still showing, so its window is not left attached to
        // the destroyed activity. Unregistering then stops events from reaching this instance.
        if (scanDialog != null && scanDialog.isShowing()) {
            scanDialog.dismiss();
        }
        EventBusUtils.unregister(this);
    }

    /**
     * Every String posted on the bus arrives here, including the "EVENT_ORDER_CANCEL" that this
     * activity posts itself. Only "EVENT_PAY_SUC" causes a reload.
     */
    public void onEvent(String action) {
        if (action == null) return;
        if (action.equals("EVENT_PAY_SUC")) {
            initData();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.debug("--------- onNewIntent --------");
    }

    /**
     * Handles three outcomes. A success with data rebinds the screen, isErrorCode shows the
     * network-error toast, and any other reply shows the server's desc if it is not empty. A
     * success with null data only dismisses the dialog.
     */
    public void onEvent(EgoBeanOrderDetail dataEvent) {
        dismissDialog();
        if (dataEvent.isSuccessCode()) {//服务端返回正确
            DataOrderDetail detail = dataEvent.data;
            if (detail != null) {
                statusText.setText(detail.statusName);
                updateBottomByStatus(detail);
                // Replaces the adapter's items and redraws the whole list.
                adapter.setItems(detail.items);
                adapter.notifyDataSetChanged();

                // The store name and the buy tip are set only when a store is present; otherwise
                // they keep their layout values.
                if (detail.store != null) {
                    setTextById(R.id.tv_order_store_name, detail.store.name);
                    findView(R.id.tv_buy_tip).setVisibility(View.VISIBLE);
                }

                bindText(R.id.tv_totalPrice_tip, getString(R.string.barcode_order_totalPrice_tip));
                bindText(R.id.tv_totalPrice, MoneyUtils.format(detail.totalPrice + ""));

                bindText(R.id.tv_discountAmount_tip, getString(R.string.barcode_order_discountAmount_tip));
                // Deductions get a leading minus. For example, a discountAmount of 5 shows as "-"
                // followed by MoneyUtils' format of "5".
                bindText(R.id.tv_discountAmount, "-" + MoneyUtils.format(detail.discountAmount + ""));

                bindText(R.id.tv_coupon_tip, getString(R.string.barcode_order_coupon_tip));
                bindText(R.id.tv_coupon, "");

                bindText(R.id.tv_couponAmount_tip, getString(R.string.barcode_order_couponAmount_tip));
                bindText(R.id.tv_couponAmount, "-" + MoneyUtils.format("" + ""));

                bindText(R.id.tv_prepayCardAmount_tip, getString(R.string.barcode_order_prepayCardAmount_tip));
                bindText(R.id.tv_prepayCardAmount, "-" + MoneyUtils.format(detail.prepayCardAmount));

                bindText(R.id.tv_payAmount_tip, getString(R.string.barcode_order_payAmount_tip));
                bindText(R.id.tv_payAmount, MoneyUtils.format(detail.payAmount + ""));

                // givePoints gets a leading plus when it is not empty, so "20" shows as "+20"; an
                // empty or null value gives "".
                setFormattedText(R.id.tv_order_desp1, R.string.barcode_order_desp1,
                        detail.memberNo, !TextUtils.isEmpty(detail.givePoints) ? "+" + detail.givePoints : "",
                        detail.totalPoints);
            }
        } else if (dataEvent.isErrorCode()) {//通信错误
            ToastUtils.show(context, getString(R.string.text_network_error));
        } else {//服务端返回错误描述
            if (!TextUtils.isEmpty(dataEvent.desc)) {
                ToastUtils.show(context, dataEvent.desc);
            }
        }
    }

    /**
     * On success it posts "EVENT_ORDER_CANCEL" for other subscribers and reloads, so the new
     * status rebuilds the bottom area. On failure it shows the server's desc if there is one.
     */
    public void onEvent(OrderCancelRespone response) {
        dismissDialog();
        if (response.isSuccessCode()) {
            EventBus.getDefault().post("EVENT_ORDER_CANCEL");
            // Hides the QR block before the reload.
            qrCodeStub.setVisibility(View.GONE);
            initData();
        } else {
            if (!TextUtils.isEmpty(response.desc)) {
                ToastUtils.show(context, response.desc);
            }
        }

    }

    /**
     * Clears bottomView first so each reload rebuilds the button row instead of adding a second
     * one. Status 100 shows order info with cancel and pay buttons. Statuses 110 and 150 add the
     * QR block and one action button, and 160 and 170 show order info and one action button. Any
     * other status leaves the bottom empty.
     */
    void updateBottomByStatus(DataOrderDetail orderDetail) {
        if (orderDetail == null) return;

        bottomView.removeAllViews();
        switch (orderDetail.status) {
            case 100:
                bindOrderInfo(orderDetail);
                showUnpaidOperations(orderDetail);
                break;
            case 110:
            case 150:
                bindQrCode(orderDetail);
                bindOrderInfo(orderDetail);
                showOperationButton(orderDetail);
                break;
            case 160:
            case 170:
                bindOrderInfo(orderDetail);
                showOperationButton(orderDetail);
                break;
            default:
                break;
        }
    }

    void initView() {
        bottomView = (LinearLayout) findView(R.id.bottomView);
        statusText = (TextView) findView(R.id.tv_order_stutas);
        findViewAndBindClick(R.id.backBtn, this);

        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new OrderItemAdapter(this, true);
        RecyclerViewHelper.setup(recyclerView, adapter);

        // Adds a 15 dp gap, converted to pixels by DensityUtil, below every item.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = DensityUtil.dip2px(getApplicationContext(), 15f);
            }
        });

        // Only the stubs are looked up here; bindQrCode and bindOrderInfo inflate their contents
        // the first time they are needed.
        qrCodeStub = (ViewStub) findView(R.id.qr_layout);

        orderInfoStub = (ViewStub) findView(R.id.orderinfo_layout);
        orderInfoStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub viewStub, View view) {
                orderInfoInflated = true;
            }
        });
    }
}
