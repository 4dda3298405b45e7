/*
 * Builds a dialog from a CommonDialogBuilder. The constructor applies the builder's values to a
 * fixed default layout at once, while callbacks set on the instance afterwards fire later from the
 * Dialog lifecycle. Text is resolved with a literal CharSequence taking priority over a resource
 * id. A custom layout is inflated into the content area in place of the message. Button and
 * divider visibility follow from which buttons ended up visible. The builder is kept by reference,
 * and its autoDismiss flag is read again on every button click.
 */
package com.dranerel.commonbusinesslib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranerel.commonbusinesslib.R;

/**
 * 通用对话框：标题、内容（文字或自定义布局）、两个按钮。用 CommonDialogBuilder 创建。
 * <p>
 * 按钮点击时回调 DialogButtonListener.onButtonClick(布局 id, which, 本对话框)，which 为
 * DialogInterface.BUTTON_POSITIVE(-1) 或 BUTTON_NEGATIVE(-2)；回调后若 autoDismiss（默认 true）则关闭。
 * 按钮只在设置了文字时显示。
 * setCancelText/setCancelButton 设置的是 -1 按钮，setConfirmText/setConfirmButton 设置的是 -2 按钮（调用方按此处理）。
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    /**
     * After construction only autoDismiss is read from here, at click time. All other builder
     * values are applied once in initView, so changing the builder later affects auto-dismiss
     * alone.
     */
    private final CommonDialogBuilder builder;

    /** 回调里的 id：自定义布局 id，没有时为默认布局 id */
    private final int layoutId;

    private TextView titleText;
    private TextView messageText;
    /**
     * Both buttons are TextViews from the default layout, and onClick tells them apart by object
     * identity.
     */
    private TextView positiveButton;
    private TextView negativeButton;

    /**
     * Null by default. A click still dismisses when autoDismiss is true, even with no listener.
     */
    private DialogButtonListener buttonListener;
    /**
     * The three view callbacks are independent and can all be set. onCreate calls them in the
     * order viewBinder, onViewListener, viewListener.
     */
    private DialogBinder viewBinder;
    private OnViewListener onViewListener;
    private DialogViewListener viewListener;

    /** 调用方挂在对话框上的数据（setData/setTag/setContent） */
    private Object data;

    /**
     * Reached only through build(). builder.context goes straight to Dialog, so the builder needs
     * a context before build().
     */
    private CommonDialog(CommonDialogBuilder builder) {
        super(builder.context, R.style.CommonDialogStyle);
        this.builder = builder;
        // Example: setLayout(R.layout.x) makes every callback receive x as its id. With no layout
        // set, callbacks receive the default layout id.
        this.layoutId = builder.layoutId != 0 ? builder.layoutId : R.layout.common_dialog_layout;
        initView();
    }

    private void initView() {
        // The default layout is always the shell. A custom layout only fills its content container
        // further down, so the title and buttons stay.
        setContentView(R.layout.common_dialog_layout);
        View root = findViewById(R.id.common_dialog_root);
        titleText = (TextView) findViewById(R.id.common_dialog_title);
        messageText = (TextView) findViewById(R.id.message);
        positiveButton = (TextView) findViewById(R.id.common_dialog_positive);
        negativeButton = (TextView) findViewById(R.id.common_dialog_negative);

        // Null means the layout's own background is kept. The field is an Integer so that any int
        // value, 0 included, counts as set.
        if (builder.backgroundColor != null) {
            root.setBackgroundColor(builder.backgroundColor);
        }

        // The title is gone when neither the text nor the resource gives a non-empty value. Its
        // gravity is still applied.
        CharSequence title = text(builder.title, builder.titleRes);
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleText.setText(title);
        titleText.setGravity(builder.titleGravity);

        if (builder.layoutId != 0) {
            // 自定义布局替换文字内容
            ViewGroup content = (ViewGroup) findViewById(R.id.common_dialog_content);
            messageText.setVisibility(View.GONE);
            // attachToRoot is true, so the inflated views are added directly to the content
            // container. The message view stays there but hidden.
            LayoutInflater.from(getContext()).inflate(builder.layoutId, content, true);
        } else {
            // With neither message nor messageRes set, the text is null. The message view keeps
            // whatever visibility the layout gives it.
            messageText.setText(text(builder.message, builder.messageRes));
            messageText.setGravity(builder.messageGravity);
        }

        // The positive button shows only when it has text, while the negative one can be forced
        // visible by showNegative. Example: negativeText null with showNegative true gives a
        // visible negative button labelled with the cancel string.
        initButton(positiveButton, text(builder.positiveText, builder.positiveRes), false);
        initButton(negativeButton, text(builder.negativeText, builder.negativeRes), builder.showNegative);
        // A color value wins over a color resource. With neither set, the layout's text color
        // stays.
        if (builder.positiveColor != null) {
            positiveButton.setTextColor(builder.positiveColor);
        } else if (builder.positiveColorRes != 0) {
            positiveButton.setTextColor(getContext().getResources().getColor(builder.positiveColorRes));
        }
        // Visibility is read back after initButton, so these checks see the final state. The
        // divider shows only between two visible buttons, and the whole button bar is gone when
        // neither button shows.
        boolean both = positiveButton.getVisibility() == View.VISIBLE && negativeButton.getVisibility() == View.VISIBLE;
        findViewById(R.id.common_dialog_button_divider).setVisibility(both ? View.VISIBLE : View.GONE);
        boolean any = positiveButton.getVisibility() == View.VISIBLE || negativeButton.getVisibility() == View.VISIBLE;
        findViewById(R.id.common_dialog_buttons).setVisibility(any ? View.VISIBLE : View.GONE);

        // setCanceledOnTouchOutside(true) 会让对话框重新可取消，所以只在可取消时打开
        setCanceledOnTouchOutside(builder.cancelable && builder.canceledOnTouchOutside);
        // This is called after the touch-outside setting, so when cancelable is false it is the
        // last thing set.
        setCancelable(builder.cancelable);
    }

    /**
     * 有文字或 forceShow 时显示；forceShow 而没有文字时显示“取消”
     */
    private void initButton(TextView button, CharSequence text, boolean forceShow) {
        // The label falls back to the cancel string whenever the text is empty, even for a button
        // that stays hidden.
        boolean show = !TextUtils.isEmpty(text) || forceShow;
        button.setText(TextUtils.isEmpty(text) ? getContext().getText(R.string.common_dialog_cancel) : text);
        button.setVisibility(show ? View.VISIBLE : View.GONE);
        button.setOnClickListener(this);
    }

    /**
     * Literal text wins over a resource id: setTitle("A") plus setTitle(R.string.b) shows "A". An
     * empty literal also wins, because only null falls through to the resource. With both unset
     * (resId 0) the result is null.
     */
    private CharSequence text(CharSequence text, int resId) {
        if (text != null) {
            return text;
        }
        return resId != 0 ? getContext().getText(resId) : null;
    }

    /**
     * Dialog.onCreate runs once, on the first show() or create(), after the constructor has built
     * the views. Listeners set after that point miss these one-time calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (viewBinder != null) {
            viewBinder.onInitView(layoutId, this);
        }
        if (onViewListener != null) {
            onViewListener.onViewCreated(layoutId, this);
        }
        if (viewListener != null) {
            viewListener.onViewReady(layoutId, this);
        }
    }

    /**
     * Runs on every show, after onCreate the first time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (viewBinder != null) {
            viewBinder.onBindView(layoutId, this);
        }
        if (onViewListener != null) {
            onViewListener.onViewShow(layoutId, this);
        }
    }

    /**
     * Runs when a shown dialog stops, for example on dismiss. The viewListener gets the same
     * layoutId as in onViewReady.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (viewListener != null) {
            viewListener.onViewClosed(layoutId, this);
        }
    }

    /**
     * Only the two buttons register this listener, so any view other than positiveButton counts as
     * BUTTON_NEGATIVE. The callback runs before dismissal, so it can still read the dialog and its
     * data. With autoDismiss false, the listener has to close the dialog itself.
     */
    @Override
    public void onClick(View v) {
        int which = v == positiveButton ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
        if (buttonListener != null) {
            buttonListener.onButtonClick(layoutId, which, this);
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    /**
     * -1（BUTTON_POSITIVE）按钮；调用方可替换它的点击处理
     */
    public TextView getPositiveButton() {
        // Replacing this button's OnClickListener bypasses onClick, so neither the button callback
        // nor auto-dismiss runs for it.
        return positiveButton;
    }

    /**
     * Only one button listener is held. Every alias below writes this same field, so the last call
     * wins.
     */
    public void setButtonListener(DialogButtonListener listener) {
        this.buttonListener = listener;
    }

    /** 同 setButtonListener */
    public void setOnButtonClickListener(DialogButtonListener listener) {
        setButtonListener(listener);
    }

    /** 同 setButtonListener */
    public void setDialogButtonListener(DialogButtonListener listener) {
        setButtonListener(listener);
    }

    /** 同 setButtonListener */
    public void setOnDialogButtonListener(DialogButtonListener listener) {
        setButtonListener(listener);
    }

    /** 同 setButtonListener */
    public void setOnDialogButtonClickListener(DialogButtonListener listener) {
        setButtonListener(listener);
    }

    /** 同 setButtonListener */
    public void setOnDialogClickListener(DialogButtonListener listener) {
        setButtonListener(listener);
    }

    /** 同 setButtonListener */
    public void setListener(DialogButtonListener listener) {
        setButtonListener(listener);
    }

    public void setViewBinder(DialogBinder binder) {
        this.viewBinder = binder;
    }

    public void setOnViewListener(OnViewListener listener) {
        this.onViewListener = listener;
    }

    public void setViewListener(DialogViewListener listener) {
        this.viewListener = listener;
    }

    public void setData(Object data) {
        // The dialog never reads data itself. setTag and setContent share this one field, so
        // setting a value through any of them replaces the others'.
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /** 同 setData */
    public void setTag(Object tag) {
        setData(tag);
    }

    /** 同 getData */
    public Object getTag() {
        return getData();
    }

    /** 同 setData（不是显示的文字） */
    public void setContent(Object content) {
        setData(content);
    }

    /** 同 getData */
    public Object getContent() {
        return getData();
    }

    /**
     * 按钮点击回调
     */
    public interface DialogButtonListener {
        /**
         * @param dialogId 布局 id
         * @param which    DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE
         * @param dialog   被点击的对话框
         */
        void onButtonClick(int dialogId, int which, Dialog dialog);
    }

    /**
     * 视图回调：onInitView 在第一次显示前（视图已创建）调用一次，onBindView 每次显示时调用
     */
    public interface DialogBinder {
        /**
         * Called from onCreate, before OnViewListener.onViewCreated and
         * DialogViewListener.onViewReady.
         */
        void onInitView(int layoutId, Dialog dialog);

        void onBindView(int layoutId, Dialog dialog);
    }

    /**
     * 视图回调：onViewCreated 在第一次显示前调用一次，onViewShow 每次显示时调用
     */
    public interface OnViewListener {
        void onViewCreated(int layoutId, Dialog dialog);

        void onViewShow(int layoutId, Dialog dialog);
    }

    /**
     * 视图回调：onViewReady 在第一次显示前调用一次，onViewClosed 每次关闭时调用
     */
    public interface DialogViewListener {
        void onViewReady(int layoutId, Dialog dialog);

        void onViewClosed(int layoutId, Dialog dialog);
    }

    /**
     * 同 CommonDialogBuilder
     */
    public static class Builder extends CommonDialogBuilder {
    }

    /**
     * CommonDialog 的构建器。同一设置有多个名字（调用方各用其一），都写在这里。
     */
    public static class CommonDialogBuilder {
        private Context context;
        private CharSequence title;
        private int titleRes;
        /**
         * setGravity also overwrites this default.
         */
        private int titleGravity = Gravity.CENTER;
        private CharSequence message;
        private int messageRes;
        private int messageGravity = Gravity.START | Gravity.CENTER_VERTICAL;
        private CharSequence positiveText;
        private int positiveRes;
        private CharSequence negativeText;
        private int negativeRes;
        private boolean showNegative;
        /**
         * Null means unset. It is checked before positiveColorRes, so a color value set here wins.
         */
        private Integer positiveColor;
        private int positiveColorRes;
        /**
         * 0 means no custom layout, and also selects the default layout id for callbacks.
         */
        private int layoutId;
        private Integer backgroundColor;
        /**
         * When this is false, touch-outside cancel is forced off whatever canceledOnTouchOutside
         * says.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        /**
         * Read at click time through CommonDialog.builder, not copied into the dialog.
         */
        private boolean autoDismiss = true;

        /**
         * Must be called before build(), which hands this context straight to Dialog.
         */
        public CommonDialogBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public CommonDialogBuilder context(Context context) {
            return setContext(context);
        }

        // ---------- 标题 ----------

        public CommonDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * Used only while no CharSequence title is set, because text() prefers the literal.
         */
        public CommonDialogBuilder setTitle(int resId) {
            this.titleRes = resId;
            return this;
        }

        public CommonDialogBuilder setTitleRes(int resId) {
            return setTitle(resId);
        }

        public CommonDialogBuilder title(CharSequence title) {
            return setTitle(title);
        }

        public CommonDialogBuilder title(int resId) {
            return setTitle(resId);
        }

        public CommonDialogBuilder setTitleGravity(int gravity) {
            this.titleGravity = gravity;
            return this;
        }

        public CommonDialogBuilder titleGravity(int gravity) {
            return setTitleGravity(gravity);
        }

        // ---------- 内容文字 ----------

        public CommonDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public CommonDialogBuilder setMessage(int resId) {
            this.messageRes = resId;
            return this;
        }

        public CommonDialogBuilder setContent(CharSequence message) {
            return setMessage(message);
        }

        public CommonDialogBuilder setContent(int resId) {
            return setMessage(resId);
        }

        public CommonDialogBuilder message(CharSequence message) {
            return setMessage(message);
        }

        public CommonDialogBuilder messageRes(int resId) {
            return setMessage(resId);
        }

        public CommonDialogBuilder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        public CommonDialogBuilder setContentGravity(int gravity) {
            return setMessageGravity(gravity);
        }

        public CommonDialogBuilder messageGravity(int gravity) {
            return setMessageGravity(gravity);
        }

        /**
         * 标题和内容的对齐方式
         */
        public CommonDialogBuilder setGravity(int gravity) {
            // Sets both. A later setTitleGravity or setMessageGravity overrides just one of them.
            setTitleGravity(gravity);
            return setMessageGravity(gravity);
        }

        public CommonDialogBuilder gravity(int gravity) {
            return setGravity(gravity);
        }

        // ---------- -1（BUTTON_POSITIVE）按钮 ----------

        public CommonDialogBuilder setPositiveButton(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public CommonDialogBuilder setPositiveButton(int resId) {
            this.positiveRes = resId;
            return this;
        }

        public CommonDialogBuilder setPositiveText(CharSequence text) {
            return setPositiveButton(text);
        }

        public CommonDialogBuilder setPositiveText(int resId) {
            return setPositiveButton(resId);
        }

        public CommonDialogBuilder positiveText(CharSequence text) {
            return setPositiveButton(text);
        }

        public CommonDialogBuilder positiveText(int resId) {
            return setPositiveButton(resId);
        }

        public CommonDialogBuilder setPositiveButtonText(int resId) {
            return setPositiveButton(resId);
        }

        /** 只有一个按钮时用 */
        public CommonDialogBuilder setSingleButton(int resId) {
            return setPositiveButton(resId);
        }

        /** 只有一个按钮时用 */
        public CommonDialogBuilder setButtonText(int resId) {
            return setPositiveButton(resId);
        }

        public CommonDialogBuilder setCancelButton(int resId) {
            return setPositiveButton(resId);
        }

        public CommonDialogBuilder setCancelText(CharSequence text) {
            return setPositiveButton(text);
        }

        public CommonDialogBuilder setCancelText(int resId) {
            return setPositiveButton(resId);
        }

        /**
         * @param color 颜色值
         */
        public CommonDialogBuilder setPositiveButtonTextColor(int color) {
            this.positiveColor = color;
            return this;
        }

        /**
         * @param colorRes 颜色资源 id
         */
        public CommonDialogBuilder setPositiveButtonColor(int colorRes) {
            // Used only when setPositiveButtonTextColor was never called.
            this.positiveColorRes = colorRes;
            return this;
        }

        // ---------- -2（BUTTON_NEGATIVE）按钮 ----------

        public CommonDialogBuilder setNegativeButton(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public CommonDialogBuilder setNegativeButton(int resId) {
            this.negativeRes = resId;
            return this;
        }

        public CommonDialogBuilder setNegativeText(CharSequence text) {
            return setNegativeButton(text);
        }

        public CommonDialogBuilder setNegativeText(int resId) {
            return setNegativeButton(resId);
        }

        public CommonDialogBuilder negativeText(CharSequence text) {
            return setNegativeButton(text);
        }

        public CommonDialogBuilder negativeText(int resId) {
            return setNegativeButton(resId);
        }

        public CommonDialogBuilder setConfirmButton(int resId) {
            return setNegativeButton(resId);
        }

        public CommonDialogBuilder setConfirmText(CharSequence text) {
            return setNegativeButton(text);
        }

        public CommonDialogBuilder setConfirmText(int resId) {
            return setNegativeButton(resId);
        }

        /**
         * 没有设置文字时也显示 -2 按钮（文字为“取消”）
         */
        public CommonDialogBuilder setShowNegativeButton(boolean show) {
            this.showNegative = show;
            return this;
        }

        // ---------- 自定义布局 ----------

        /**
         * 用布局替换内容文字
         */
        public CommonDialogBuilder setLayout(int layoutId) {
            // The id is also passed to every callback as dialogId or layoutId, so one listener can
            // tell several dialogs apart.
            this.layoutId = layoutId;
            return this;
        }

        public CommonDialogBuilder setCustomLayout(int layoutId) {
            return setLayout(layoutId);
        }

        public CommonDialogBuilder setContentLayout(int layoutId) {
            return setLayout(layoutId);
        }

        /**
         * @param color 对话框背景颜色值
         */
        public CommonDialogBuilder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        // ---------- 行为 ----------

        public CommonDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CommonDialogBuilder cancelable(boolean cancelable) {
            return setCancelable(cancelable);
        }

        public CommonDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        public CommonDialogBuilder canceledOnTouchOutside(boolean cancel) {
            return setCanceledOnTouchOutside(cancel);
        }

        /**
         * 点击按钮（回调之后）是否关闭对话框，默认 true
         */
        public CommonDialogBuilder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public CommonDialogBuilder setDismissOnClick(boolean autoDismiss) {
            return autoDismiss(autoDismiss);
        }

        /**
         * Each call creates a new dialog whose views are built at once from the current values.
         * Dialogs built from the same builder share it for autoDismiss.
         */
        public CommonDialog build() {
            return new CommonDialog(this);
        }

        public CommonDialog create() {
            return build();
        }
    }
}
