/*
 * Holds a login response and copies it into an AuthResultModel, the type that
 * CtAuth.setLoginResult routes to the listener.
 */
package cn.com.chinatelecom.account.lib.model;

public class AuthResultBean extends BaseResModel {

    public String accessToken;
    public String refreshToken;
    public String confirmCode;
    public String desenPhone;
    public String openId;
    public String loginMode;
    public String status;
    /**
     * Boxed Longs, so they can be null when the value is absent. They are copied across as they
     * are.
     */
    public Long atExpiresIn;
    public Long rfExpiresIn;
    public long timeStamp;

    public static AuthResultModel toAuthResultModel(AuthResultBean result) {
        AuthResultModel authResultModel = new AuthResultModel();
        // A null bean still yields a new AuthResultModel, never null. desenPhone and confirmCode
        // are not copied.
        if (result != null) {
            authResultModel.result = result.result;
            authResultModel.msg = result.msg;
            authResultModel.accessToken = result.accessToken;
            authResultModel.atExpiresIn = result.atExpiresIn;
            authResultModel.refreshToken = result.refreshToken;
            authResultModel.rfExpiresIn = result.rfExpiresIn;
            authResultModel.status = result.status;
            authResultModel.openId = result.openId;
            authResultModel.loginMode = result.loginMode;
            authResultModel.timeStamp = result.timeStamp;
        }
        return authResultModel;
    }

    @Override
    public String toString() {
        // Builds a readable one-line dump of every field for logging. The output is not JSON and
        // is not meant to be parsed.
        return "{" +
                "result='" + result + '\'' +
                ", msg=" + msg +
                ",accessToken='" + accessToken + '\'' +
                ", atExpiresIn=" + atExpiresIn +
                "', refreshToken='" + refreshToken + '\'' +
                ", rfExpiresIn=" + rfExpiresIn +
                "', timeStamp=" + timeStamp +
                "', desenPhone='" + desenPhone + '\'' +
                ", confirmCode='" + confirmCode + '\'' +
                ", openId='" + openId +
                "', status='" + status + '\'' +
                ", loginMode='" + loginMode + '\'' +
                '}';
    }
}
