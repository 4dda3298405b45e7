package com.lordadex.android.template.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.base.utils.LogUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.utils.LoginNavigator;
import com.lordadex.android.template.bean.BeanMessageCentre;
import com.lordadex.android.template.utils.CacheManager;

import de.greenrobot.event.EventBus;

import api.ApiClient;

import udesk.core.event.InvokeEventContainer;
import udesk.core.model.MessageInfo;

public class TemplateMessageCentreActivity extends ApActivity implements OnClickListener {

    private RelativeLayout backLayout;
    private TextView titleText;

    private RelativeLayout logisticsLayout;
    private RelativeLayout propertyLayout;
    private RelativeLayout feedbackLayout;

    private TextView logisticsContentText;
    private TextView logisticsTimeText;
    private TextView propertyContentText;
    private TextView propertyTimeText;
    private TextView logisticsTitleText;
    private TextView propertyTitleText;
    private TextView feedbackTitleText;
    private TextView feedbackContentText;
    private ImageView logisticsTagImage;
    private ImageView propertyTagImage;
    private ImageView redDotImage;

    private static final String LOGISTICS_TYPE = "logistic"; //物流
    private static final String ASSET_TYPE = "myAsset";
    private static final String FEEDBACK_TYPE = "feedback";  //意见反馈

    private void openFeedback() {
        if (AppInfoUtil.isLoggedIn()) {
            CacheManager.getInstance(context.getApplicationContext()).startFeedback(context);
        } else {
            LoginNavigator.toLogin(TemplateMessageCentreActivity.this, true);
        }
    }

    private void initView() {
        titleText = (TextView)findViewById(R.id.titleTV);
        titleText.setText(getString(R.string.message_centre_title));

        backLayout = (RelativeLayout)findViewById(R.id.backBtn);
        logisticsLayout = (RelativeLayout)findViewById(R.id.logisticsRL);
        propertyLayout= (RelativeLayout)findViewById(R.id.propertyRL);
        feedbackLayout = (RelativeLayout)findViewById(R.id.feedbackRL);

        logisticsContentText = (TextView)findViewById(R.id.logisticsContentTV);
        logisticsTimeText = (TextView)findViewById(R.id.logisticsTimeTV);
        propertyContentText = (TextView)findViewById(R.id.propertyContentTV);
        propertyTimeText = (TextView)findViewById(R.id.propertyTimeTV);
        logisticsTitleText = (TextView)findViewById(R.id.logisticsTitleTV);
        propertyTitleText = (TextView)findViewById(R.id.propertyTitleTV);
        feedbackTitleText = (TextView)findViewById(R.id.feedbackTitleTV);
        feedbackContentText = (TextView)findViewById(R.id.feedbackContentTV);
        logisticsTagImage = (ImageView)findViewById(R.id.logisticsTagIV);
        propertyTagImage = (ImageView)findViewById(R.id.propertyTagIV);
        redDotImage = (ImageView)findViewById(R.id.redDotIV);

        backLayout.setOnClickListener(this);
        logisticsLayout.setOnClickListener(this);
        propertyLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
    }

    // Invoked by name through the udesk event binding in onCreate
    public void OnNewMsgNotice(MessageInfo message) {
        if (message != null) {
            LogUtil.log("------------OnNewMsgNotice:" + message.getMsgContent());
            redDotImage.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void onClick(View view) {
        if (view == backLayout) {
            TemplateMessageCentreActivity.this.finish();
        } else if (view == logisticsLayout) {
            logisticsTagImage.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(context, TemplateLogisticsAssistantActivity.class);
            startActivity(intent);
        } else if (view == propertyLayout) {
            propertyTagImage.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(context, TemplatePropertyMessageActivity.class);
            startActivity(intent);
        } else if (view == feedbackLayout) {
            openFeedback();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_centre);
        initView();
        InvokeEventContainer.getInstance().eventui_OnNewMessage.bind(this, "OnNewMsgNotice");
    }

    public void onEvent(BeanMessageCentre messageCentreEntity) {
        this.dismissDialog();
        if (messageCentreEntity.isSuccessCode()) {
            if (messageCentreEntity.data != null && messageCentreEntity.data.size() > 0) {
                int size = messageCentreEntity.data.size();
                for (int i = 0; i < size; ++i) {
                    if (LOGISTICS_TYPE.equals(messageCentreEntity.data.get(i).notifyType)) {
                        logisticsContentText.setText(messageCentreEntity.data.get(i).content);
                        if ((!TextUtils.isEmpty(messageCentreEntity.data.get(i).notifyTime))) {
                            logisticsTimeText.setText(messageCentreEntity.data.get(i).notifyTime);
                        }
                        if ((!TextUtils.isEmpty(messageCentreEntity.data.get(i).title))) {
                            logisticsTitleText.setText(messageCentreEntity.data.get(i).title);
                        }
                        if (messageCentreEntity.data.get(i).isRead == 0) {
                            logisticsTagImage.setVisibility(View.VISIBLE);
                        } else if (messageCentreEntity.data.get(i).isRead == 1) {
                            logisticsTagImage.setVisibility(View.INVISIBLE);
                        }
                    } else if (ASSET_TYPE.equals(messageCentreEntity.data.get(i).notifyType)) {
                        propertyContentText.setText(messageCentreEntity.data.get(i).content);
                        if ((!TextUtils.isEmpty(messageCentreEntity.data.get(i).notifyTime))) {
                            propertyTimeText.setText(messageCentreEntity.data.get(i).notifyTime);
                        }
                        if ((!TextUtils.isEmpty(messageCentreEntity.data.get(i).title))) {
                            propertyTitleText.setText(messageCentreEntity.data.get(i).title);
                        }
                        if (messageCentreEntity.data.get(i).isRead == 0) {
                            propertyTagImage.setVisibility(View.VISIBLE);
                        } else if (messageCentreEntity.data.get(i).isRead == 1) {
                            propertyTagImage.setVisibility(View.INVISIBLE);
                        }
                    } else if (FEEDBACK_TYPE.equals(messageCentreEntity.data.get(i).notifyType)) {

                    }
                }
            }
        } else {
            ToastUtils.show(context, getString(R.string.network_error));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        this.show();
        ApiClient.getInstance().queryMessageCentre();

        redDotImage.setVisibility((CacheManager.getInstance(context.getApplicationContext()).getUnreadCount() > 0) ? View.VISIBLE : View.GONE);
    }
}
