/*
 * Checks the login, smsLogin and QR-code login calls of CtAuth against the local backend. init
 * gives CtAuth the application and signing key before each test. The tests then check the parsed
 * AuthResult fields and the form body the server received. They also check that each request
 * carries a sign equal to an HMAC-SHA1, computed here with DataSigner over the other parameters.
 */
package cn.com.chinatelecom.account.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.client.DataSigner;
import cn.com.chinatelecom.account.lib.model.AuthResult;
import cn.com.chinatelecom.account.lib.ui.QrCodeWebViewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;

import backend.BackendRule;

/**
 * 一键登录的客户端对着服务的替身：签名的请求，按答复得出结果
 */
@RunWith(RobolectricTestRunner.class)
public class CtAuthTest {

    /**
     * Key passed to init and reused by assertSigned; the client and the check must use the same
     * value for the signatures to match.
     */
    private static final String SECRET = "ct-secret-0512";

    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void init() {
        // CtAuth is a singleton, so it is given the application and key again before every test.
        CtAuth.getInstance().init(app, SECRET);
    }

    /** 表单的参数（sign除外）按名字排序连起来，按密钥签名后应等于sign */
    private static void assertSigned(String form) throws Exception {
        // TreeMap keeps names sorted, which is the order the signed text is built in; if a name
        // repeats, only its last value is kept.
        Map<String, String> params = new TreeMap<>();
        for (String pair : form.split("&")) {
            String[] nameValue = pair.split("=", 2);
            // Limit 2 keeps any '=' inside a value. Values are URL-decoded before signing, so
            // "b=x%20y" is signed as "b=x y".
            params.put(nameValue[0], URLDecoder.decode(nameValue[1], "UTF-8"));
        }
        // sign is removed before the text is built, because it is not part of what was signed.
        String sign = params.remove("sign");
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Pairs are joined with '&' and no leading separator: b=2, sign=…, a=1 gives
            // "a=1&b=2".
            plain.append(plain.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        assertEquals(DataSigner.hmacSha1(plain.toString(), SECRET), sign);
    }

    @Test
    public void loginGivesTheAuthResultOfTheAnswer() throws Exception {
        // login returns the AuthResult directly; unlike the AdManager path, no looper pumping is
        // needed.
        AuthResult result = CtAuth.getInstance().login(app, "nm8f2a61c0b7e94d3a", "app-sign");

        assertEquals(0, result.result);
        assertEquals("at_5d0c9b7a1e2f4c38", result.accessToken);
        assertEquals(2592000L, result.atExpiresIn);
        assertEquals("oc_3f9a7b21d4e6", result.openId);
        // The body is a URL-encoded form, so the access code appears as a name=value pair.
        String sent = backend.server.last("ctaccount/api/v1/login").body;
        assertTrue(sent.contains("accessCode=nm8f2a61c0b7e94d3a"));
        assertSigned(sent);
    }

    @Test
    public void errorAnswerGivesItsErrorCode() {
        backend.server.answer("ctaccount/api/v1/login", 200, "{\"result\":-8101,\"msg\":\"accessCode已失效\"}");
        AuthResult expired = CtAuth.getInstance().login(app, "nm_expired", "app-sign");
        assertEquals(-8101, expired.result);
        assertEquals("accessCode已失效", expired.msg);

        // 答复不是JSON时为-7003
        backend.server.answer("ctaccount/api/v1/smsLogin", 502, "Bad Gateway");
        // A 502 whose body is not JSON must map to -7003 instead of throwing.
        assertEquals(-7003, CtAuth.getInstance().smsLogin(app, "nm_sms", "app-sign").result);
    }

    @Test
    public void qrCodeLoginOpensTheSignedPageOfTheService() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The result callback is empty because only the started page is checked.
        CtAuth.getInstance().openQrCodeLoginActivity(caller, "app-sign", "nm8f2a61c0b7e94d3a", result -> { });

        Intent page = shadowOf(caller).getNextStartedActivity();
        assertEquals(QrCodeWebViewActivity.class.getName(), page.getComponent().getClassName());
        Uri url = Uri.parse(page.getStringExtra("requestUrl"));
        // clearQuery strips the parameters so the page address can be compared on its own; the
        // query is checked separately below.
        assertEquals("http://127.0.0.1:18080/ctaccount/wap/qrcode_login.html", url.buildUpon().clearQuery().toString());
        assertEquals("app-sign", url.getQueryParameter("appSign"));
        // getEncodedQuery keeps the percent-encoding, which assertSigned decodes itself.
        assertSigned(url.getEncodedQuery());
    }
}
