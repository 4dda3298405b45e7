/*
 * Shows a non-cancelable service statement dialog whose two paragraphs carry tappable service and
 * privacy links that open a web page, and reports the user's choice through
 * ServiceConfirmCallback. show stores the callback and adds the fragment with a commit that
 * tolerates state loss. initView, given the inflated layout, looks up the paragraph views, builds
 * their linked text and wires the agree and disagree buttons. onResume sizes the window and turns
 * off cancelling every time the dialog resumes. Both paragraphs share the same two link span
 * objects.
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
import com.dranerel.lib.base.utils.DimenUtil;
import com.lordadex.android.R;
import com.lordadex.android.base.activity.TWebActivity;
import com.lordadex.android.base.dialog.BaseDialogFragment;

public class ServiceConfirmDialog extends BaseDialogFragment {
    private static final String TAG = "ServiceConfirmDialog";

    private TextView paragraph1View;
    private TextView paragraph3View;

    private ServiceConfirmCallback callback;

    /**
     * Tapping opens the service terms in TWebActivity, passing the URL built by AppConstants and a
     * localized title as the "url" and "EXTRA_TITLE" extras; it relies on the fragment's activity
     * and resources, so it works only while the fragment is attached.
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
            // Keeps the default link styling from super, then drops the underline and replaces the
            // colour, so the link reads as tinted plain text.
            ds.setUnderlineText(false);
            ds.setColor(getResources().getColor(R.color.base_color_BC1));
        }
    };

    /**
     * Same as serviceSpan, but opens the privacy policy URL with the privacy title.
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

    /**
     * Builds each paragraph from its string resource, attaches both link spans and makes the
     * TextView deliver taps to them.
     */
    private void setupText() {
        final String paragraph1 = getString(R.string.service_statement_paragraph_1);
        SpannableStringBuilder paragraph1Builder = new SpannableStringBuilder(paragraph1);

        // Fixed character ranges of the service and privacy links in the statement text
        paragraph1Builder.setSpan(serviceSpan, 63, 73, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Span ends are exclusive, so 63..73 covers ten characters (63 to 72) and the privacy link
        // starts at 74; the resource text must be at least 84 characters long or setSpan throws
        // IndexOutOfBoundsException.
        paragraph1Builder.setSpan(privacySpan, 74, 84, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A transparent highlight hides the background LinkMovementMethod paints over a link while
        // it is pressed.
        paragraph1View.setHighlightColor(Color.TRANSPARENT);
        paragraph1View.setText(paragraph1Builder);
        // Without a LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        paragraph1View.setMovementMethod(LinkMovementMethod.getInstance());

        final String paragraph3 = getString(R.string.service_statement_paragraph_3);
        SpannableStringBuilder paragraph3Builder = new SpannableStringBuilder(paragraph3);

        // Paragraph three uses the same scheme: service link on characters 9 to 18, privacy link
        // on 20 to 29, so this resource needs at least 30 characters.
        paragraph3Builder.setSpan(serviceSpan, 9, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        paragraph3Builder.setSpan(privacySpan, 20, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        paragraph3View.setHighlightColor(Color.TRANSPARENT);
        paragraph3View.setText(paragraph3Builder);
        paragraph3View.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Disables the disagree button so it can no longer be tapped after agreeing, then notifies the
     * callback; the dialog itself stays shown.
     */
    private void onAgreeClick(View view, View clicked) {

        view.findViewById(R.id.tvDisagree).setEnabled(false);

        if (callback != null) {
            callback.onAgree();
        }
    }

    /**
     * Dismisses with state loss allowed, so this works even after the activity has saved its
     * state, and only then reports the cancel.
     */
    private void onDisagreeClick(View view) {

        dismissAllowingStateLoss();

        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    protected void initView(View view) {
        paragraph1View = view.findViewById(R.id.tvParagraph1);
        paragraph3View = view.findViewById(R.id.tvParagraph3);
        setupText();

        // The lambda captures the root view so onAgreeClick can reach the disagree button.
        view.findViewById(R.id.tvAgree).setOnClickListener(v -> onAgreeClick(view, v));
        view.findViewById(R.id.tvDisagree).setOnClickListener(this::onDisagreeClick);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width is the screen width minus the pixel value DimenUtil.dip2px returns for 44dp; e.g.
        // a 1080px screen with 132px for the margin gives 948px. Height is two thirds of the
        // screen with integer division, so 2340px gives 1560px.
        final int width = DimenUtil.getScreenWidth(context) - DimenUtil.dip2px(context, 44.0F);
        final int height = DimenUtil.getScreenHeight(context) * 2 / 3;
        getDialog().getWindow().setLayout(width, height);
        // With cancelling off, back presses and outside touches no longer close the dialog,
        // leaving the two buttons as the only way out.
        setCancelable(false);
    }

    /**
     * The callback lives only in this field, so after the fragment is recreated it starts null and
     * the null checks skip every notification.
     */
    public void show(FragmentActivity activity, ServiceConfirmCallback callback) {
        this.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.service_confirm_dialog_layout;
    }

    /**
     * onCancel arrives after the dialog has been dismissed; onAgree arrives while it is still
     * showing.
     */
    public interface ServiceConfirmCallback {
        void onCancel();

        void onAgree();
    }


}
