/*
 * Drives a verification-code button from android.os.CountDownTimer. Each tick disables the button
 * and writes the remaining whole seconds into it, and the finish callback enables it again with
 * the resend text. An optional listener gets the same two events after the button is updated, and
 * the caller starts the timer with start().
 */
package com.dranerel.commonbusinesslib.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.R;

/**
 * 获取验证码按钮的倒计时：倒计时中按钮不可点并显示"N秒后重新获取"，结束后恢复可点并显示"重新获取验证码"
 */
public class SmsCountDownTimer extends CountDownTimer {

    public interface CountDownListener {
        void onTick(long time);

        void onFinish();
    }

    private final Context context;
    private final TextView button;
    private CountDownListener listener;

    /**
     * @param millisInFuture    倒计时总时长（毫秒）
     * @param countDownInterval 每次更新的间隔（毫秒）
     */
    public SmsCountDownTimer(Context context, TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.button = button;
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // 向上取整，开始时显示满时长，例如60秒
        button.setText(context.getString(R.string.utils_sms_code_countdown, (millisUntilFinished + 999) / 1000));
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(context.getString(R.string.utils_sms_code_resend));
        if (listener != null) {
            listener.onFinish();
        }
    }
}
