/*
 * Shows the user's member card in one of two panels: a card panel with name, number, points,
 * expiry and recent spending, or a no-card panel with an open-card action and a help link.
 * onResume shows a loader and requests the card info and whether a pay password is set. The
 * replies come through the two onEvent methods, which stay registered from onCreate to onDestroy.
 * The card reply picks the panel and fills its fields through bindCardInfo, while the password
 * reply sets hasPayPassword, which gates binding or changing a card. Point and record taps open
 * VIPCardIntegralRecordActivity with the bound card number.
 */
package com.lordadex.android.template.user.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.ImageLoadUtils;
import com.dranerel.commonbusinesslib.widget.dialog.CommonDialog;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.template.bean.BeanUserVIPCardInfo;
import com.lordadex.android.template.bean.BeanUserVerifyHasPayPw;
import com.lordadex.android.template.utils.UserInfoMasker;
import com.lordadex.android.template.widget.CouponTipDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import api.ApiClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VIPCardManageActivity extends ApActivity implements View.OnClickListener {
    private LinearLayout hasCardContainer;// 管理页面容器
    private TextView integralTextView; // 积分
    private TextView nameTextView; // 姓名
    private TextView cardTypeTextView;// card type
    private TextView cardNoTextView; // card number
    /**
     * Set only in bindCardInfo, so it is null until a card reply with data arrives; it is then
     * passed to the record page and the QR dialog.
     */
    private String cardNo;

    private View backView;
    private TextView changeCardTextView;
    private LinearLayout qrCodeLayout; // 显示二维码
    private View helpView;
    private CouponTipDialog qrCodeDialog;

    private RelativeLayout noCardLayout;  //未绑定时的界面
    private TextView openVipTextView;
    private View hasCardLayout;
    private TextView allIntegralTextView;//所有积分
    private TextView deadlineTextView;// 到期时间
    private TextView recentPayTextView;// 积分
    private SimpleDraweeView avatarView;// 头像

    /**
     * Stays false until the password reply arrives, so card actions tapped before then show the
     * set-password prompt.
     */
    private boolean hasPayPassword = false;
    private CommonDialog payPwDialog;

    /**
     * Requires cardInfo.data to be non-null, which onEvent checks before calling.
     */
    private void bindCardInfo(BeanUserVIPCardInfo cardInfo) {
        cardNo=cardInfo.data.cardNo;
        // showQrCode reads the name from nameTextView, which is filled below, so the next dialog
        // it builds carries this card's name and number.
        qrCodeDialog = null;
        cardNoTextView.setText("NO:  " + cardNo);
        ImageLoadUtils.loadImage(avatarView, cardInfo.data.headImgUrl);
        allIntegralTextView.setText(getString(R.string.vipcard_manage_integral_all) + cardInfo.data.effectiveScore + getString(R.string.vipcard_manage_integral_unit));
        LogUtil.print("----------------------------->>>"+cardInfo.data.name);
        nameTextView.setText(cardInfo.data.name);
        integralTextView.setText(cardInfo.data.effectiveScore);
        String dead="";
        try {
            // endDate is read with the pattern yyyy-MM-dd HH:mm:ss and shown as year, month and
            // day; an empty or unparsable value leaves the deadline label with nothing after its
            // prefix.
            if(!TextUtils.isEmpty(cardInfo.data.endDate)) {
                Date date =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(cardInfo.data.endDate);
                dead=new SimpleDateFormat("yyyy年MM月dd日").format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        deadlineTextView.setText(getString(R.string.vipcard_manage_integral_deadline) + dead);
        // Skipped when the value is empty or the literal string "null"; the view then keeps
        // whatever it showed before.
        if (!TextUtils.isEmpty(cardInfo.data.lastConsumeScore)&&!"null".equals(cardInfo.data.lastConsumeScore)) {
            recentPayTextView.setText(getString(R.string.vipcard_manage_integral_recent_pay) + cardInfo.data.lastConsumeScore);
        }
        cardTypeTextView.setText(cardInfo.data.cardType);
    }

    /**
     * The dialog is created with the name and number at that time. It is created again after card
     * info reloads.
     */
    public void showQrCode() {
        if (qrCodeDialog == null) {
            String cardName = UserInfoMasker.maskName(nameTextView.getText().toString());
            qrCodeDialog = new CouponTipDialog(context, cardName, cardNo);
        }
        qrCodeDialog.show();
    }

    public void showSetPayPwDialog() {
        // Built once and reused; only the positive button is handled, and it dismisses the dialog
        // before opening SetPayPwActivity.
        if (payPwDialog == null) {
            payPwDialog = new CommonDialog.CommonDialogBuilder().setContext(context).setTitle(R.string.vipcard_binding_tip_pw)
                    .setTitleGravity(Gravity.CENTER).setMessage(getString(R.string.vipcard_binding_tip_no_pay_pw1)).setMessageGravity(Gravity.CENTER)
                    .setPositiveButton(getString(R.string.vipcard_binding_tip_no_pay_btn_set1)).build();
            payPwDialog.setOnButtonClickListener(new CommonDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int which, int dialogButtonId, Dialog dialog) {
                    if (dialogButtonId == DialogInterface.BUTTON_POSITIVE) {
                        // 立刻设置
                        payPwDialog.dismiss();
                        Intent setPayPwIntent = new Intent(context, SetPayPwActivity.class);
                        startActivity(setPayPwIntent);
                    }
                }
            });
        }

        payPwDialog.show();
    }

    public void initView() {
        backView = findViewById(R.id.backIV);
        changeCardTextView = (TextView) findViewById(R.id.changeCardTV);
        hasCardContainer = (LinearLayout) findViewById(R.id.hasCardRL);
        nameTextView = (TextView) findViewById(R.id.nameTV);
        cardTypeTextView = (TextView) findViewById(R.id.cardTypeTV);
        integralTextView = (TextView) findViewById(R.id.integralTV);
        cardNoTextView = (TextView) findViewById(R.id.cardNOTV);
        qrCodeLayout = (LinearLayout) findViewById(R.id.qrcodeLL);
        noCardLayout = (RelativeLayout) findViewById(R.id.noCardRL);
        openVipTextView = (TextView) findViewById(R.id.openVipTV);
        helpView = findViewById(R.id.helpTV);
        allIntegralTextView = (TextView) findViewById(R.id.allIntegralTV);
        deadlineTextView = (TextView) findViewById(R.id.deadlineTV);
        recentPayTextView = (TextView) findViewById(R.id.recentPayTV);
        hasCardLayout=findViewById(R.id.hasCardLL);
        avatarView=(SimpleDraweeView)findViewById(R.id.avatorIV);


        backView.setOnClickListener(this);
        changeCardTextView.setOnClickListener(this);
        findViewById(R.id.explainTV).setOnClickListener(this);
        findViewById(R.id.recordTV).setOnClickListener(this);
        openVipTextView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        integralTextView.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only when the card panel is visible, that is, when the last card reply
        // was successful and had data.
        if(hasCardContainer.getVisibility()==View.VISIBLE) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIV:
                onBackPressed();
                break;
            case R.id.changeCardTV:
            case R.id.openVipTV:
                // Binding a new card and changing the current one both require a pay password
                // first.
                if (hasPayPassword) {
                    // 绑定会员卡
                    Intent bindIntent = new Intent(context, VIPCardBindingActivity.class);
                    startActivity(bindIntent);
                } else {
                    showSetPayPwDialog();
                }
                break;
            case R.id.explainTV:  // 会员卡说明
                Intent explainIntent = new Intent(context, TWebActivity.class);
                explainIntent.putExtra("url", AppConstants.URL_VIP_CARD_EXPLAIN);
                startActivity(explainIntent);
                break;
            case R.id.qrcodeLL:
                showQrCode();
                break;
            case R.id.integralTV:
            case R.id.recordTV:
                // cardNo can still be null here if no card reply with data has arrived.
                Intent reocrdIntent = new Intent(context, VIPCardIntegralRecordActivity.class);
                reocrdIntent.putExtra(VIPCardIntegralRecordActivity.EXTRA_CARD_NO,cardNo);
                startActivity(reocrdIntent);
                break;
            case R.id.helpTV:
                Intent ruleIntent = new Intent(context, TWebActivity.class);
                ruleIntent.putExtra("url", AppConstants.URL_CARD_RULE);
                startActivity(ruleIntent);
                // This page closes after opening the rules page.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_vipcard_manage_activity);
        // Registered for the whole lifetime of the page, so replies are handled even while another
        // page is in front.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A successful reply with data shows the card panel. A successful reply without data, or any
     * failure, shows the no-card panel and the help link, and a failure toasts the server's desc
     * when there is one.
     */
    public void onEvent(BeanUserVIPCardInfo cardInfo) {
        if (cardInfo.isSuccessCode()) {
            if(cardInfo.data!=null) {
                hasCardContainer.setVisibility(View.VISIBLE);
                hasCardLayout.setVisibility(View.VISIBLE);
                noCardLayout.setVisibility(View.GONE);
                helpView.setVisibility(View.GONE);
                bindCardInfo(cardInfo);
            } else {
                hasCardContainer.setVisibility(View.GONE);
                hasCardLayout.setVisibility(View.GONE);
                noCardLayout.setVisibility(View.VISIBLE);
                helpView.setVisibility(View.VISIBLE);
            }
        } else {
            hasCardContainer.setVisibility(View.GONE);
            hasCardLayout.setVisibility(View.GONE);
            noCardLayout.setVisibility(View.VISIBLE);
            helpView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(cardInfo.desc)) {
                ToastUtils.show(context, cardInfo.desc);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both requests repeat each time the page returns, for example after SetPayPwActivity or
        // card binding finishes, so the panels and hasPayPassword are refreshed. The loader is
        // closed in the password reply handler, not in the card handler.
        show();
        ApiClient.getInstance().requestVIPCardInfo();
        ApiClient.getInstance().verifyHasPayPassword();
    }

    /**
     * Each successful reply reporting no password reopens the prompt, so it appears on every
     * resume until a password is set. A failed reply leaves hasPayPassword unchanged.
     */
    public void onEvent(BeanUserVerifyHasPayPw hasPayPw) {
        dismissDialog();
        if (hasPayPw.isSuccessCode()) {
            hasPayPassword = hasPayPw.hasPayPasswordSet();
            if (!hasPayPassword) {
                showSetPayPwDialog();
            }
        } else if (!TextUtils.isEmpty(hasPayPw.desc)) {
            ToastUtils.show(context, hasPayPw.desc);
        }
    }
}
