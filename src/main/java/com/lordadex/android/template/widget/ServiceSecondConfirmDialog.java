/*
 * Shows a second, non-cancelable statement dialog with one paragraph that links to the service and
 * privacy pages, letting the user either go back and review the terms or decline. show stores the
 * callback and adds the fragment with a commit that tolerates state loss. initView builds the
 * linked text and wires two buttons. Each button dismisses the dialog before telling the
 * ServiceSecondConfirmCallback which one was tapped.
 */
package com.lordadex.android.template.widget;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.base.dialog.BaseDialogFragment;

public class ServiceSecondConfirmDialog extends BaseDialogFragment {
    private static final String TAG = "ServiceSecondConfirmDialog";

    private TextView contentView;
    private ServiceSecondConfirmCallback callback;

    /**
     * Tapping opens the service terms in TWebActivity with the URL from AppConstants and a
     * localized title as the "url" and "EXTRA_TITLE" extras.
     */
    private final ClickableSpan serviceSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            Intent intent = new Intent(activity, TWebActivity.class);
            intent.putExtra("url", AppConstants.getURL(AppConstants.PATH_SERVICE_URL));
            intent.putExtra("EXTRA_TITLE", getString(R.string.user_setting_service));
            activity.startActivity(intent);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // After the default link styling, the underline is removed and the link is tinted with
            // base_color_BC1.
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.base_color_BC1));
        }
    };

    /**
     * Same as serviceSpan, but for the privacy policy URL and title.
     */
    private final ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            Intent intent = new Intent(activity, TWebActivity.class);
            intent.putExtra("url", AppConstants.getURL(AppConstants.PATH_PRIVACY_URL));
            intent.putExtra("EXTRA_TITLE", getString(R.string.user_setting_privacy));
            activity.startActivity(intent);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.base_color_BC1));
        }
    };

    private void setupText() {
        final String content = getString(R.string.service_statement_second_confirm);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);

        // Fixed character ranges of the service and privacy links in the confirm text
        builder.setSpan(serviceSpan, 22, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // End indexes are exclusive, so the service link covers characters 22 to 31 and the
        // privacy link 33 to 42; the resource must hold at least 43 characters or setSpan throws
        // IndexOutOfBoundsException.
        builder.setSpan(privacySpan, 33, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Transparent so that pressing a link shows no highlight behind it.
        contentView.setHighlightColor(Color.TRANSPARENT);
        contentView.setText(builder);
        // Needed for the ClickableSpans to receive taps at all.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Dismisses with state loss allowed, then asks the caller to let the user read the statement
     * again.
     */
    private void onCheckAgainClick(View view) {
        dismissAllowingStateLoss();

        if (callback != null) {
            callback.onCheckAgain();
        }
    }

    /**
     * Dismisses, then reports that the user declined a second time.
     */
    private void onDisagreeClick(View view) {
        dismissAllowingStateLoss();

        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    protected void initView(View view) {
        contentView = view.findViewById(R.id.tvContent);
        setupText();

        view.findViewById(R.id.tvCheckAgain).setOnClickListener(this::onCheckAgainClick);
        view.findViewById(R.id.tvDisagree).setOnClickListener(this::onDisagreeClick);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns off back-button and outside-touch dismissal, so one of the two buttons must be
        // used; unlike the first dialog, the window size is not changed here.
        setCancelable(false);
    }

    public void show(FragmentActivity activity, ServiceSecondConfirmCallback callback) {
        // Held only in this field, so a recreated fragment has no callback and its button taps
        // just dismiss.
        this.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.service_second_confirm_dialog_layout;
    }

    /**
     * Both methods are called after the dialog has already been dismissed.
     */
    public interface ServiceSecondConfirmCallback {
        void onCancel();

        void onCheckAgain();
    }


}
