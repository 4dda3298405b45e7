/*
 * Shows a frameless share dialog with a share button and a close icon. The share button notifies
 * an optional ShareListener and then dismisses; the close icon only dismisses.
 */
package com.dranerel.commonbusinesslib.share.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dranerel.commonbusinesslib.R;

public class MorePicShareDialog extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private ImageView dismissButton;
    private TextView shareButton;
    /**
     * Optional callback; while it is null, a share tap just closes the dialog.
     */
    private ShareListener shareListener;

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    private void initView(View v) {
        shareButton = v.findViewById(R.id.shareBtn);
        dismissButton = v.findViewById(R.id.dismissIV);

        shareButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are matched by identity against the views bound in initView, so onCreateView must
        // have run before either branch can fire.
        if (view == shareButton) {
            if (shareListener != null) {
                shareListener.onShare();
            }
            this.dismiss();
        } else if (view == dismissButton) {
            this.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because DialogFragment applies the style when it builds its dialog,
        // which happens after onCreate.
        this.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.PostDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container applies the root element's layout parameters.
        rootView = View.inflate(getActivity(), R.layout.dist_more_pic_share_dialog, null);
        initView(rootView);
        loadData();
        return rootView;
    }

    private void loadData() {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    public interface ShareListener {
        void onShare();
    }
}
