/*
 * Shows a URL in a web view wrapped in a pull-to-refresh layout and relays special links to the
 * hosting screen over EventBus. The URL comes from the WebBean argument read in onCreate, and it
 * is loaded once onCreateView has built the views and their listeners. Links that the web view
 * parses into AppJson types 901 and 903 become AFuWebJsonBean events that hide or show the host's
 * bars, 909 steps back, and any other parsed link goes to AppJsonHandler. WebResultBean events are
 * passed back into the page as a JavaScript callback, and the back key walks the page history
 * before asking the host to close.
 */
package com.lordadex.android.template.order.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dranerel.commonbusinesslib.base.fragment.ApFragment;
import com.dranerel.commonbusinesslib.base.fragment.WebBean;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.view.TApWebView;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.AppJson;
import com.lordadex.android.R;
import com.lordadex.android.appjson.AFuWebJsonBean;
import com.lordadex.android.appjson.AppJsonHandler;
import com.lordadex.android.template.bean.WebResultBean;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class AFuWebFragment extends ApFragment {


    private static final String ARG_WEB_BEAN = AFuWebFragment.class.getSimpleName();

    public static AFuWebFragment newInstance(WebBean webBean) {
        final AFuWebFragment fragment = new AFuWebFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_WEB_BEAN, webBean);
        fragment.setArguments(args);
        return fragment;
    }

    private TApWebView webView;
    private PtrClassicFrameLayout refreshLayout;
    private String url;

    private void initRefresh() {
        PtrHeaderHolder headerHolder = PtrHandlerFactory.create(activity, refreshLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                webView.reload();
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // A pull is allowed only when the web view itself is scrolled to the top, not
                // judged by the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, webView, header);
            }
        });
        // Horizontal drags are not taken as pulls.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setHeaderView(headerHolder.getView());
        refreshLayout.addPtrUIHandler(headerHolder.getPtrUIHandler());
        // With pull-to-refresh off, the refresh starts on release past the threshold rather than
        // during the pull; the header then stays visible until onPageFinished2 calls
        // refreshComplete.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
    }

    private void initWebView() {
        webView.setOnWebViewClientListener(new TApWebView.EmptyWebViewListener() {
            @Override
            public boolean onShouldOverrideUrl(final WebView webView, final String url, final AppJson json) {
                if (json != null) {
                    // Type 901 hides and 903 restores the host's title and tab bars, 909 goes
                    // back, and any other type is dispatched with the raw url.
                    if (json.type == 901) {
                        EventBus.getDefault().post(new AFuWebJsonBean(AFuWebJsonBean.TYPE_ORDER_DES));
                    } else if (json.type == 903) {
                        EventBus.getDefault().post(new AFuWebJsonBean(AFuWebJsonBean.TYPE_NORMAL_SHOW));
                    } else if (json.type == 909) {
                        goBack();
                    } else
                        AppJsonHandler.handle(activity, url);
                }
                // The web view always overrides loading, so a plain link is loaded here.
                if (json == null) {
                    webView.loadUrl(url);
                }
                // Whatever super returns is used for every link, parsed or not.
                return super.onShouldOverrideUrl(webView, url, json);
            }

            @Override
            public void onPageStarted2(final WebView view, final String url, final Bitmap favicon) {
            }

            @Override
            public void onPageFinished2(final WebView view, final String url, final String title, final AppJson json) {
                if (json != null) {
                    // A loaded page whose URL parses to AppJson is handled again here with the
                    // fragment's context; refreshComplete runs for every finished page, so a
                    // pending pull refresh always ends.
                    AppJsonHandler.handleJson(getContext(), json, null);
                }
                refreshLayout.refreshComplete();
            }
        });
        // url was set in onCreate from the arguments, which runs before onCreateView.
        loadUrl(url);
    }

    private void loadUrl(final String url) {
        // An empty or null url is dropped without changing the stored one; if the web view does
        // not exist yet, the url is only stored.
        if (TextUtils.isEmpty(url))
            return;
        this.url = url;
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public void goBack() {
        // With no history left, posts TYPE_FINISH, which TemplateOrderMyNewActivity handles by
        // finishing itself.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            EventBus.getDefault().post(new AFuWebJsonBean(AFuWebJsonBean.TYPE_FINISH));
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing bundle or WebBean leaves url null, and loadUrl then loads nothing.
            WebBean webBean = bundle.getParcelable(ARG_WEB_BEAN);
            if (webBean != null) {
                url = webBean.getUrl();
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.afu_web_fragment, container, false);

        webView = (TApWebView) view.findViewById(R.id.webWV);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrFrameView);
        initRefresh();
        initWebView();
        // Registered on the first view creation and unregistered only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEvent(final WebResultBean event) {
        // Runs the page function named cbFunname with results; webView is assigned before the
        // fragment registers, so it exists whenever this event arrives.
        webView.callJavascript(event.cbFunname, event.results);
    }

    /**
     * Not an override; it runs only when the host passes key events in. It returns true only for
     * the back key, after goBack, so other keys fall through to the caller.
     */
    public boolean handleKeyDown(final int keyCode, final KeyEvent event) {
        LogUtil.i("mess", "onkeydown.........fragment");
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
            goBack();
            return true;
        }
        return false;
    }

}
