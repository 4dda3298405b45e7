/*
 * Builds the view once in the constructor: it loads the picture URL into a Fresco view, sets or
 * hides the description, and routes all three clickable views to onClick. The callback can be set
 * any time before a click. Every click dismisses, and only the picture and the confirm button
 * trigger onConfirm.
 */
package com.dranerel.commonbusinesslib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 支付成功后的活动弹窗：一张图和一段说明。点图或“立即查看”回调 PayCallback.onConfirm() 并关闭，点关闭只关闭。
 */
public class PayDialog extends Dialog implements View.OnClickListener {

    private final SimpleDraweeView pictureView;
    private final View confirmButton;
    private final View closeButton;
    private PayCallback callback;

    /**
     * @param picture 图片地址
     * @param desc    说明文字，为空时不显示
     */
    public PayDialog(Context context, String picture, String desc) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.pay_dialog_layout);
        pictureView = (SimpleDraweeView) findViewById(R.id.pay_dialog_picture);
        TextView descText = (TextView) findViewById(R.id.pay_dialog_desc);
        confirmButton = findViewById(R.id.pay_dialog_confirm);
        closeButton = findViewById(R.id.pay_dialog_close);

        // An empty or null picture makes no image request, so the view shows only what the layout
        // defines.
        if (!TextUtils.isEmpty(picture)) {
            pictureView.setImageURI(picture);
        }
        descText.setText(desc);
        descText.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);

        pictureView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The callback runs before dismiss, so it still sees the dialog showing. With a null
        // callback, the picture and confirm clicks only dismiss.
        if ((v == pictureView || v == confirmButton) && callback != null) {
            callback.onConfirm();
        }
        dismiss();
    }

    public interface PayCallback {
        void onConfirm();
    }
}
