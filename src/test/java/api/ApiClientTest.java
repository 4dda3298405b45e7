/*
 * Sends an ad request through AdManager to the local backend, then checks what ApiClient sent and
 * what came back on EventBus. Each test registers itself as a subscriber. requestAds then pumps
 * the main looper until onEvent has stored an AdInfo. The assertions read that answer together
 * with the request the server recorded.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dranerel.commonbusinesslib.utils.AppInfoUtil;
import com.lordadex.android.template.bean.AdInfo;
import com.lordadex.android.template.bean.param.ParamAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;
import backend.BackendServer;
import de.greenrobot.event.EventBus;
import service.AdManager;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Last AdInfo delivered on the bus; it is null until an answer arrives, and that is what
     * requestAds waits for.
     */
    private AdInfo answer;

    /**
     * EventBus finds this subscriber method by its onEvent name and AdInfo parameter once register
     * has run.
     */
    public void onEvent(AdInfo info) {
        answer = info;
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
        // The login-expired flag lives on the ApiClient singleton and outlasts a test, so it is
        // cleared here after the expiry test sets it.
        ApiClient.getInstance().setLoginExpired(false);
    }

    private void requestAds(Object tag) {
        ParamAds params = new ParamAds();
        params.adPosition = "app_top";
        params.adType = "3";
        AdManager.getInstance().requestAds(params, tag);
        // The answer arrives through the main looper, so the test must run it; await fails with an
        // AssertionError after 10 s.
        backend.await(() -> answer != null);
    }

    @Test
    public void managerCallCarriesSessionAndBodyAndAnswersWithTheCallersTag() {
        AppInfoUtil.setXToken("token-1");
        AppInfoUtil.setUin("u-9");
        requestAds("my-tag");

        // last returns the newest request recorded for that path, which is checked here for the
        // session headers and the JSON body.
        BackendServer.Received request = backend.server.last("app/api/v1/mall/getAds");
        assertEquals("POST", request.method);
        assertEquals("token-1", request.header("xToken"));
        assertEquals("u-9", request.header("uin"));
        assertTrue(request.body.contains("\"adPosition\":\"app_top\""));
        assertTrue(answer.isSuccessCode());
        assertTrue(answer.isEquals("my-tag"));
        assertEquals("ad-1001", answer.getData().id);
    }

    @Test
    public void serverErrorReachesTheCallerAsErrorCode() {
        // Replaces the server's reply for this path; the tag 7 must still come back with the error
        // so callers can match it.
        backend.server.answer("app/api/v1/mall/getAds", 500, "{\"code\":500}");
        requestAds(7);
        assertTrue(answer.isErrorCode());
        assertTrue(answer.isEquals(7));
    }

    @Test
    public void loginExpiredAnswerSetsTheExpiredStateAndDropsTheSession() {
        AppInfoUtil.setXToken("old");
        // A 401 code inside an HTTP 200 body is what this test expects ApiClient to treat as an
        // expired login.
        backend.server.answer("app/api/v1/mall/getAds", 200, "{\"code\":401,\"desc\":\"login expired\"}");
        requestAds(null);
        assertTrue(ApiClient.getInstance().isLoginExpired());
        assertFalse(AppInfoUtil.isLogin());
        assertFalse(answer.isSuccessCode());
    }
}
