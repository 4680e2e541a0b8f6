/*
 * Request body that registers a push token under the given platform name.
 */
package dorvidor.app.pureweather.model;

/**
 * 推送注册 body
 */
public class PushRegisterBody {

    public String pushToken;
    public String platform;

    public PushRegisterBody(String pushToken, String platform) {
        this.pushToken = pushToken;
        this.platform = platform;
    }
}
