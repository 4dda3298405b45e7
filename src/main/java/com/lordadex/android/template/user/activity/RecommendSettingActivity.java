/*
 * Lets the user toggle a server-side recommendation setting with a switch. onCreate registers with
 * EventBus and asks for the current status; the reply arrives as a BeanRecommendStatus event that
 * sets the switch. Each toggle sends the new value tagged with TAG. The matching BaseResponse
 * event then posts a BeanRecommendStatus back on the bus. A progress dialog is shown before every
 * request and is dismissed by whichever event arrives next.
 */
package com.lordadex.android.template.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranerel.commonbusinesslib.base.activity.ApActivity;
import com.dranerel.commonbusinesslib.widget.view.SwitchView;
import com.dranerel.commonbusinesslib.widget.view.ToastUtils;
import com.dranerel.lib.bean.BaseResponse;
import com.lordadex.android.R;
import com.lordadex.android.template.bean.BeanRecommendStatus;

import de.greenrobot.event.EventBus;

import api.ApiClient;

public class RecommendSettingActivity extends ApActivity {

    /**
     * Passed as the request tag so that onEvent(BaseResponse) can ignore responses that belong to
     * other callers on the bus.
     */
    private static final String TAG = "RecommendSettingActivity";
    private SwitchView switchView;

    public static void launch(Context context) {
        Intent intent = new Intent(context, RecommendSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_setting_activity);

        // Registered before any request is sent, so the replies posted to the bus reach the
        // onEvent methods; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        findViewById(R.id.backBtn).setOnClickListener(this::onBackClicked);
        switchView = (SwitchView) findViewById(R.id.switchView);
        switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                // 1 turns the setting on and 0 turns it off; this int is sent as is to
                // setRecommendStatus.
                updateRecommend(1);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                updateRecommend(0);
            }
        });

        fetchRecommendStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void updateRecommend(int open) {
        show();
        ApiClient.getInstance().setRecommendStatus(open, TAG);
    }

    private void fetchRecommendStatus() {
        show();
        ApiClient.getInstance().requestStatus();
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * EventBus picks this overload by event type. That includes any BeanRecommendStatus this class
     * posts itself from postRecommendStatus. A missing body is dropped silently once the dialog is
     * closed.
     */
    public void onEvent(BeanRecommendStatus recommendStatus) {
        dismissDialog();
        if (recommendStatus == null || recommendStatus.data == null) {
            return;
        }
        if (recommendStatus.isSuccessCode()) {
            switchView.setOpened(recommendStatus.data.isOpen());
        } else {
            ToastUtils.showToast(this, recommendStatus.desc);
        }
    }

    public void onEvent(BaseResponse response) {
        dismissDialog();
        // Every BaseResponse on the bus lands here and dismissDialog runs for each one, but
        // isEquals(TAG) lets only replies to this screen's own setRecommendStatus call go further.
        if (response == null || !response.isEquals(TAG)) {
            return;
        }
        if (response.isSuccessCode()) {
            postRecommendStatus();
        } else {
            ToastUtils.showToast(this, response.desc);
        }
    }

    /**
     * Posts a BeanRecommendStatus built from the switch's current position, so other bus
     * subscribers and onEvent(BeanRecommendStatus) here receive it.
     */
    private void postRecommendStatus() {
        int isOpen = switchView.isOpened() ? 0 : 1;
        EventBus.getDefault().post(new BeanRecommendStatus(isOpen));
    }

}
