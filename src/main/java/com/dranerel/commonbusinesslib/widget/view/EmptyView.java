/*
 * Overlay that inflates the empty_view layout and switches it between a loading spinner, a plain
 * error text, a network or code error with a reload action, and hidden. Tapping the reload text,
 * or calling reload, shows loading unless noReloadProgress is set and then calls the
 * OnReloadListener. The isLoaded flag, set through setIsLoaded or hideAndMarkLoaded, makes
 * showNetworkError and showErrorCode return without changing anything, while showError and
 * showLoading ignore it. Each show method sets the image, error text, reload text and loading
 * layout together, so the last call decides what is shown.
 */
package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranerel.lib.base.utils.LogUtil;

import com.dranerel.commonbusinesslib.R;

public class EmptyView extends RelativeLayout {

    private boolean noReloadProgress;
    private Context context;
    private boolean isLoaded; //数据是否加载完成
    private ImageView imageView;
    private RelativeLayout loadingLayout;
    private ImageView loadingImage;
    private TextView errorTextView;
    private TextView errorSubTextView;
    private TextView loadingTextView;
    private TextView reloadTextView;
    private OnReloadListener reloadListener;

    public EmptyView(Context context) {
        super(context);
        initView(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.empty_view, this, true);
        imageView = (ImageView) findViewById(R.id.imageIV);
        errorTextView = (TextView) findViewById(R.id.errorContentTV);
        reloadTextView = (TextView) findViewById(R.id.reloadTV);
        reloadTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing, and the loading state is not shown
                // either.
                if (reloadListener != null) {
                    if (!noReloadProgress)
                        showLoading();
                    reloadListener.onReload();
                }
            }
        });
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingRL);
        loadingImage = (ImageView) findViewById(R.id.loadingIV);
        loadingTextView = (TextView) findViewById(R.id.loadingMsgTV);
        errorSubTextView = (TextView) findViewById(R.id.errorContentTV2);
    }

    private void startLoadingAnimation() {
        // The animation is loaded and started from a task posted to the image, so it begins on a
        // later pass of the UI thread rather than inside the calling show method.
        loadingImage.post(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.progress_loading_bg);
                loadingImage.startAnimation(animation);
            }
        });
    }

    private void stopLoadingAnimation() {
        loadingImage.clearAnimation();
    }

    /**
     * 隐藏所有的内容
     */
    public void hide() {
        stopLoadingAnimation();
        setVisibility(GONE);
    }

    /**
     * 适用于正常业务流程中的无数据处理，例如无订单数据显示等
     *
     * @param isLoaded 该参数会影响无网络等错误提示信息是否显示
     */
    public void hideAndMarkLoaded(boolean isLoaded) {
        // Passing true makes later network and code errors do nothing until setIsLoaded(false) is
        // called.
        setIsLoaded(isLoaded);
        hide();
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void reload() {
        // Runs the reload text's click listener, which is the same path as a user tap.
        reloadTextView.performClick();
    }

    /**
     * 显示一般性的服务器数据处理错误
     *
     * @param errorText
     */
    public void showError(String errorText) {
        // A null text is shown as empty.
        if (TextUtils.isEmpty(errorText)) {
            errorTextView.setText("");
        } else {
            errorTextView.setText(errorText);
        }
        // Unlike the other error states, this shows no image and no reload action, and it does not
        // check isLoaded.
        imageView.setVisibility(View.GONE);
        errorTextView.setVisibility(View.VISIBLE);
        reloadTextView.setVisibility(View.GONE);

        loadingLayout.setVisibility(View.GONE);
        stopLoadingAnimation();

        setVisibility(View.VISIBLE);
    }

    /**
     * 显示无网络状态
     *
     * @param error
     */
    public void showNetworkError(String error) {
        // Once the view is marked loaded, the network error is dropped and the view keeps its
        // current state.
        if (isLoaded) {
            return;
        }
        if (TextUtils.isEmpty(error)) {
            errorTextView.setText(context.getText(R.string.empty_view_network_error));
        } else {
            errorTextView.setText(error);
        }

        imageView.setVisibility(View.VISIBLE);
        errorTextView.setVisibility(View.VISIBLE);
        reloadTextView.setVisibility(View.VISIBLE);

        loadingLayout.setVisibility(View.GONE);
        stopLoadingAnimation();

        setVisibility(View.VISIBLE);
    }

    /**
     * @param code 服务器或者其他错误码
     */
    public void showErrorCode(String error, int code) {
        if (isLoaded) {
            return;
        }
        // The listed codes share one message and show the second error line, but they keep
        // whatever image was set before. Any other code, for example 500, switches to the no-wifi
        // image and the network error text and hides the second line.
        switch (code) {
            case 1015:
            case 1013:
            case 1014:
            case 1010:
            case 404:
                LogUtil.i("dev", "404,code=" + code);
                errorTextView.setText("活动太火爆啦，系统超时了");
                errorSubTextView.setVisibility(View.VISIBLE);
                break;
            default://其他一律显示网络错误
                imageView.setImageResource(R.mipmap.ic_nowifi);
                errorTextView.setText(R.string.empty_view_network_error);
                errorSubTextView.setVisibility(View.GONE);
                LogUtil.i("dev", "other,code=" + code);
                break;
        }
        imageView.setVisibility(View.VISIBLE);
        errorTextView.setVisibility(View.VISIBLE);
        reloadTextView.setVisibility(View.VISIBLE);
        setBgColor(R.color.base_color_BC7);
        loadingLayout.setVisibility(View.GONE);
        stopLoadingAnimation();

        setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        showLoadingMessage("");
    }

    /**
     * 显示 正在加载数据的 遮罩
     *
     * @param message
     */
    public void showLoadingMessage(String message) {
        // An empty or null message keeps the previous loading text, so showLoading reuses whatever
        // the last call or the layout set.
        if (!TextUtils.isEmpty(message)) {
            loadingTextView.setText(message);
        }
        // The root is made visible first, since hide may have set it to GONE.
        setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);

        imageView.setVisibility(View.GONE);
        errorTextView.setVisibility(View.GONE);
        reloadTextView.setVisibility(View.GONE);

        startLoadingAnimation();
    }

    public void setBgColor(int color) {
        // Expects a color resource id, not a color value, which is resolved through the resources
        // before being applied.
        int value = context.getResources().getColor(color);
        this.setBackgroundColor(value);
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    public void setNoReloadProgress(boolean noReloadProgress) {
        this.noReloadProgress = noReloadProgress;
    }

    public void setOnReloadListener(OnReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    public interface OnReloadListener {
        void onReload();
    }
}
