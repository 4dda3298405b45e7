/*
 * A dialog shown after a successful post, driven by a JSONObject that is set through setData
 * before the dialog is shown. updateHints picks the button label and success message from "action"
 * and "coin". Share opens a share sheet and reports the chosen channel with "eid". Back either
 * reopens the editor in re-edit mode for "ENTER_FROM_INCLUDE", finishing the host, or dismisses.
 * On dismissal, any other action leads back to DistributionActivity with CLEAR_TOP.
 */
package com.dranerel.distribution.edit.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dranerel.commonbusinesslib.share.activity.ShareActivity;
import com.dranerel.distribution.R;
import com.dranerel.distribution.DistributionActivity;
import com.dranerel.distribution.edit.activity.DistEditActivity;

import manager.ShareManager;

import org.json.JSONObject;

/**
 * 发布成功分享页面
 */
public class ShareDialog extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private JSONObject data;
    private TextView shareButton, backButton, notifyView;

    /**
     * Runs in onCreateView after bindViews, since it writes the bound TextViews; any exception
     * silently leaves the layout's default texts.
     */
    private void updateHints() {
        if (null == data) return;
        try {
            // 设置底部按钮文字
            int btnText;
            if ("ENTER_FROM_INCLUDE".equals(data.optString("action"))) {
                btnText = R.string.dist_share_dialog_hint_mdf;
            } else {
                btnText = R.string.dist_share_dialog_look_list;
            }
            backButton.setText(btnText);

            // 设置提示文字
            String reward = data.optString("coin", "");
            String hint = getActivity().getString(R.string.dist_edit_post_suc);
            if (!TextUtils.isEmpty(reward) && !"0".equals(reward)) {
                hint = getActivity().getString(R.string.dist_edit_post_suc_reward_coin, reward);
            }
            notifyView.setText(hint);
        } catch (Exception e) {
        }
    }

    private void bindViews() {
        shareButton = (TextView) rootView.findViewById(R.id.shareBtn);
        backButton = (TextView) rootView.findViewById(R.id.backBtn);
        notifyView = (TextView) rootView.findViewById(R.id.notifyTV);

        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        try {
            // Without data, taps do nothing.
            if (null == data) return;
            if (v == shareButton) {
                String content = data.optString("text");
                // optString gives "" for a missing key, which triggers the fallback share text.
                if (TextUtils.isEmpty(content)) {
                    content = getString(R.string.dist_text_edit_share_content);
                }

                ShareActivity.getInstance(getActivity(), getContext())
                        .showShareDialogWithImageUrl(data.optString("title"),
                                content, data.optString("imgUrl"), data.optString("url"), true);
                // The listener is set on the instance from getInstance after the sheet is shown;
                // each chosen channel is reported along with the post's eid.
                ShareActivity.getInstance(getActivity(), getContext()).setShareEventListener(new ShareActivity.ShareEventListener() {
                    @Override
                    public void onShareClicked(String channel) {
                        ShareManager.getInstance().reportShare(data.optString("eid"), channel);
                    }
                });
            } else if (v == backButton) {
                if ("ENTER_FROM_INCLUDE".equals(data.optString("action"))) {
                    Intent intent = new Intent();
                    String eid = data.optString("eid");
                    intent.setClass(getContext(), DistEditActivity.class);
                    intent.putExtra("EXTRA_EID", TextUtils.isEmpty(eid) ? "" : eid);
                    // The editor is reopened for the same post id in re-edit mode.
                    intent.putExtra("EXTRA_ACTION", "ENTER_FROM_REEDIT_WITH_INCLUDE");
                    getContext().startActivity(intent);
                    // Finishes the host so the editor takes its place.
                    getActivity().finish();
                } else {
                    dismiss();
                }
            }
        } catch (Exception e) {
            // Any exception during handling finishes the host activity.
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.PostDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.dist_share_dialog, null);
        bindViews();
        updateHints();
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The include path is skipped because it already navigated to the editor. CLEAR_TOP brings
        // an existing DistributionActivity forward and drops the activities above it.
        if (null != getActivity() && null != data
                && !"ENTER_FROM_INCLUDE".equals(data.optString("action"))) {
            Intent intent = new Intent(getActivity(), DistributionActivity.class);
            intent.putExtra("ENTER_ACTION", "ACTION_ENTER_MY_GENERALIZE");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onDismiss(dialog);
    }
}
