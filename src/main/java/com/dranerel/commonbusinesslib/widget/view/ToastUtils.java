/*
 * Static helpers that show a Toast from any thread. makeToast drops null contexts and empty text,
 * then shows the toast at once on the main thread or posts it to a shared main-thread Handler.
 * Every other method is an alias that funnels into show (short duration) or showLong (long
 * duration); the success, error and warning variants look the same as a plain short toast.
 * Resource-id variants resolve the text first, so a null context yields null text and nothing is
 * shown.
 */
package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast 工具。
 * 调用方用了多个名字表示同一件事：普通提示（show/showToast/showMessage...）、长提示（showLong...）、
 * 成功、错误、警告提示。它们都显示同一种 Toast，只有时长不同；文字为空时不显示。
 * 可在任意线程调用（onEvent 可能在后台线程），Toast 总在主线程显示。
 */
public class ToastUtils {

    /**
     * A single Handler bound to the main Looper, shared by all calls, moves toasts off background
     * threads.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    /**
     * 显示 Toast
     *
     * @param context  上下文
     * @param text     文字，为空时不显示
     * @param duration Toast.LENGTH_SHORT / Toast.LENGTH_LONG
     */
    public static void makeToast(final Context context, final CharSequence text, final int duration) {
        // Null or zero-length text shows nothing, and that includes a resource that resolves to
        // empty text.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Comparing loopers shows whether this is the main thread; a background thread without a
        // Looper gets null here and takes the posting path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The toast is built on the application context, which outlives any activity the
            // caller passed in.
            Toast.makeText(context.getApplicationContext(), text, duration).show();
        } else {
            // The posted Runnable captures context, text and duration, which is why they are
            // final; the toast appears when the main thread reaches the message.
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), text, duration).show();
                }
            });
        }
    }

    private static CharSequence text(Context context, int resId) {
        // A null context yields null text, which makeToast then ignores, so the resource variants
        // never call getText on null.
        return context == null ? null : context.getText(resId);
    }

    // ---------- 普通提示（短） ----------

    public static void show(Context context, CharSequence text) {
        // Every short-toast alias in this class ends here.
        makeToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        // An unknown resource id makes getText throw Resources.NotFoundException before any
        // emptiness check runs.
        show(context, text(context, resId));
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showResToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showShort(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showShortToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showTextToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showInfo(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showTip(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showTipToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showHint(Context context, int resId) {
        show(context, resId);
    }

    public static void showHintToast(Context context, CharSequence text) {
        show(context, text);
    }

    // ---------- 长提示 ----------

    public static void showLong(Context context, CharSequence text) {
        // This is the only long-duration path; showLongToast delegates to it.
        makeToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, CharSequence text) {
        showLong(context, text);
    }

    // ---------- 成功 ----------

    public static void showSuccess(Context context, CharSequence text) {
        // Success uses the same short toast as a plain message.
        show(context, text);
    }

    public static void showSuccessToast(Context context, CharSequence text) {
        showSuccess(context, text);
    }

    public static void showSuccessRes(Context context, int resId) {
        // The id is resolved first, and a null context shows nothing.
        showSuccess(context, text(context, resId));
    }

    // ---------- 错误 ----------

    public static void showError(Context context, CharSequence text) {
        // Error variants, network error included, are plain short toasts.
        show(context, text);
    }

    public static void showErrorToast(Context context, CharSequence text) {
        showError(context, text);
    }

    public static void showFailToast(Context context, CharSequence text) {
        showError(context, text);
    }

    public static void showNetworkError(Context context, CharSequence text) {
        showError(context, text);
    }

    // ---------- 警告 ----------

    public static void showWarning(Context context, CharSequence text) {
        // Warnings are plain short toasts as well.
        show(context, text);
    }

    public static void showWarningToast(Context context, CharSequence text) {
        showWarning(context, text);
    }

    public static void showWarn(Context context, CharSequence text) {
        showWarning(context, text);
    }
}
