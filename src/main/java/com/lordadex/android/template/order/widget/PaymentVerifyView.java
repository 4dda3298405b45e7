/*
 * Binds the pre-card and points switches found in the activity's own layout, and runs a lazily
 * built pay-password dialog. Switch changes are forwarded to PaymentVerifyListener. bindFeePage
 * sets visibility, texts and switch states from a fee result, and updateTotal stores the amount
 * the dialog will show. requestVerify, showVerifyCode and showVerifyError all open the same dialog
 * and differ only in the message line. Confirm hands a non-empty password to the listener without
 * closing, and the caller closes the dialog through dismissVerify.
 */
package com.lordadex.android.template.order.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.utils.MoneyUtils;
import com.dranerel.commonbusinesslib.widget.view.SwitchView;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanFeePage;

import java.math.BigDecimal;

/**
 * 确认订单页的预付卡、积分抵扣开关与支付密码验证：开关在页面布局里，切换时交给PaymentVerifyListener；
 * 用预付卡或积分时下单前输入支付密码
 */
public class PaymentVerifyView {

    public interface PaymentVerifyListener {
        /**
         * 输入了支付密码
         */
        void onPasswordEntered(String payPassword);

        /**
         * 使用或不用预付卡
         */
        void onPreCardToggled(boolean isChecked);

        /**
         * 使用或不用积分
         */
        void onVipCardToggled(boolean isChecked);
    }

    private final Activity activity;
    private final View preCardLayout;
    private final SwitchView preCardSwitch;
    private final TextView preCardText;
    private final View vipPointLayout;
    private final SwitchView vipPointSwitch;
    private final TextView vipPointText;

    private PaymentVerifyListener listener;
    /**
     * Defaults to zero, so the dialog shows a zero amount if updateTotal was never called.
     */
    private BigDecimal total = BigDecimal.ZERO;

    private Dialog verifyDialog;
    private TextView amountText;
    private TextView messageText;
    private EditText passwordEdit;

    public PaymentVerifyView(Activity activity) {
        this.activity = activity;
        preCardLayout = activity.findViewById(R.id.preCardRL);
        preCardSwitch = (SwitchView) activity.findViewById(R.id.preCardSwitch);
        preCardText = (TextView) activity.findViewById(R.id.preCardTV);
        vipPointLayout = activity.findViewById(R.id.vipPointRL);
        vipPointSwitch = (SwitchView) activity.findViewById(R.id.vipPointSwitch);
        vipPointText = (TextView) activity.findViewById(R.id.vipPointTV);

        // Toggles are forwarded in both directions. If setListener has not been called yet, they
        // are dropped.
        preCardSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                if (listener != null) {
                    listener.onPreCardToggled(true);
                }
            }

            @Override
            public void toggleToOff(SwitchView view) {
                if (listener != null) {
                    listener.onPreCardToggled(false);
                }
            }
        });
        vipPointSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                if (listener != null) {
                    listener.onVipCardToggled(true);
                }
            }

            @Override
            public void toggleToOff(SwitchView view) {
                if (listener != null) {
                    listener.onVipCardToggled(false);
                }
            }
        });
    }

    public void setListener(PaymentVerifyListener listener) {
        this.listener = listener;
    }

    /**
     * 按费用结果显示可用的预付卡（余额）和积分（可抵金额），开关为服务器所选
     */
    public void bindFeePage(BeanFeePage fee) {
        // A null result or null data leaves every view unchanged.
        if (fee == null || fee.data == null) {
            return;
        }
        BeanFeePage.FeePageInfo info = fee.data;
        // The texts and switch states below are set even when the layout is hidden.
        preCardLayout.setVisibility(info.isCanUsePreCardPay ? View.VISIBLE : View.GONE);
        preCardText.setText(activity.getString(R.string.order_pre_card_balance, MoneyUtils.format(info.preCardTotalPrice)));
        // The switch is on only when isSelectedPreCard is exactly "1"; null or any other value
        // turns it off.
        preCardSwitch.setOpened("1".equals(info.isSelectedPreCard));

        vipPointLayout.setVisibility(info.isCanUseVipPay ? View.VISIBLE : View.GONE);
        // A null point total is shown as "0". toPlainString avoids exponent notation, so 1E+3
        // shows as "1000".
        vipPointText.setText(activity.getString(R.string.order_vip_point,
                info.userPointTotal == null ? "0" : info.userPointTotal.toPlainString(),
                MoneyUtils.format(info.userPointTotalPrice)));
        vipPointSwitch.setOpened("1".equals(info.isSelectedPoint));
    }

    /**
     * 应付金额，显示在支付密码框上
     */
    public void updateTotal(BigDecimal total) {
        // The value is only stored. An open dialog shows it only after the next showDialog call.
        this.total = total;
    }

    /**
     * 输入支付密码
     */
    public void requestVerify() {
        // A null message hides the message line.
        showDialog(null);
    }

    /**
     * 支付密码没有通过，再次输入（verifyNum为还可输入的次数）
     */
    public void showVerifyCode(int verifyNum) {
        // The remaining attempt count is formatted into the retry string.
        showDialog(activity.getString(R.string.order_pay_password_retry, verifyNum));
    }

    /**
     * 支付密码错误：显示服务器的说明，再次输入
     */
    public void showVerifyError(String desc) {
        showDialog(desc);
    }

    public void dismissVerify() {
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
    }

    /**
     * All three entry points come here. The views are built on the first call and reused after
     * that.
     */
    private void showDialog(String message) {
        if (verifyDialog == null) {
            verifyDialog = new Dialog(activity);
            verifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            verifyDialog.setContentView(R.layout.dialog_order_pay_password);
            amountText = (TextView) verifyDialog.findViewById(R.id.tv_verify_amount);
            messageText = (TextView) verifyDialog.findViewById(R.id.tv_verify_message);
            passwordEdit = (EditText) verifyDialog.findViewById(R.id.et_pay_password);
            verifyDialog.findViewById(R.id.tv_verify_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog directly without notifying the listener.
                    verifyDialog.dismiss();
                }
            });
            verifyDialog.findViewById(R.id.tv_verify_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String password = passwordEdit.getText().toString().trim();
                    // An empty password keeps the dialog open and shows a hint instead of calling
                    // the listener.
                    if (TextUtils.isEmpty(password)) {
                        messageText.setText(R.string.order_pay_password_empty);
                        messageText.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (listener != null) {
                        // The dialog stays open. The caller either closes it with dismissVerify or
                        // reopens it with a message through showVerifyCode or showVerifyError.
                        listener.onPasswordEntered(password);
                    }
                }
            });
        }
        amountText.setText(MoneyUtils.format(total));
        messageText.setText(message);
        // TextUtils.isEmpty is true for null, so requestVerify hides the message line.
        messageText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        // The password field is cleared on every show, so each retry starts empty.
        passwordEdit.setText("");
        verifyDialog.show();
    }
}
