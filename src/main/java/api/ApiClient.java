package api;

import android.os.Handler;
import android.os.Looper;

import com.dranerel.commonbusinesslib.constants.AppConstants;
import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.dranerel.lib.base.utils.LogUtil;
import com.dranerel.lib.bean.BaseResponse;

import java.io.IOException;

import de.greenrobot.event.EventBus;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求：每个请求带上登录信息，在后台执行，返回的bean（带上调用方的extra）在主线程由EventBus发出；
 * 请求失败时发出同类型、错误码为BaseResponse.ERROR_CODE的bean
 */
public class ApiClient {

    /**
     * 服务器返回的登录失效码
     */
    public static final int LOGIN_EXPIRED_CODE = 401;

    private static final ApiClient INSTANCE = new ApiClient();

    private final OkHttpClient httpClient;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Retrofit retrofit;

    private volatile boolean loginExpired;

    private ApiClient() {
        httpClient = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request().newBuilder()
                    .header("xToken", AppInfoUtil.getXToken())
                    .header("uin", AppInfoUtil.getUin())
                    .build();
            return chain.proceed(request);
        }).build();
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * 当前服务器环境的接口，环境切换后重建
     */
    public synchronized <S> S create(Class<S> service) {
        String host = AppConstants.getHost();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(host)) {
            retrofit = new Retrofit.Builder().baseUrl(host).client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofit.create(service);
    }

    /**
     * 执行请求，返回的bean带上extra后发出
     */
    public <T extends BaseResponse> void enqueue(Call<T> call, final Class<T> type, final Object extra) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                T bean = response.body();
                if (!response.isSuccessful() || bean == null) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                if (bean.code == LOGIN_EXPIRED_CODE) {
                    setLoginExpired(true);
                    AppInfoUtil.clearLoginInfo();
                }
                post(bean, extra);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                LogUtil.error("ApiClient", call.request().url() + ": " + t);
                try {
                    T bean = type.newInstance();
                    bean.code = BaseResponse.ERROR_CODE;
                    bean.desc = t.getMessage();
                    post(bean, extra);
                } catch (ReflectiveOperationException e) {
                    LogUtil.error("ApiClient", e);
                }
            }
        });
    }

    private void post(final BaseResponse bean, Object extra) {
        bean.extra = extra;
        mainHandler.post(() -> EventBus.getDefault().post(bean));
    }

    public boolean isLoginExpired() {
        return loginExpired;
    }

    public void setLoginExpired(boolean expired) {
        loginExpired = expired;
    }
}
