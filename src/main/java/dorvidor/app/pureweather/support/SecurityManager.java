/*
 * A singleton that loads a native library and builds a "Status" request parameter: a comma-joined
 * app tag, current time in milliseconds and random UUID, encrypted with a key string returned from
 * native code.
 */
package dorvidor.app.pureweather.support;

import android.content.Context;

import com.velrimex.app.core.common.utils.Logger;
import com.velrimex.app.core.common.utils.crypto.EncryptUtils;

import dorvidor.app.pureweather.App;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SecurityManager {

    private SecurityManager() {
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates the single instance exactly once.
     */
    private static class InstanceHolder {
        private static final SecurityManager INSTANCE = new SecurityManager();
    }

    public static SecurityManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static {
        // Runs during class initialisation, so the library is loaded before getAmapJni can be
        // called; if loading fails, the class cannot be used.
        System.loadLibrary("native-lib");
    }

    public boolean isSupported(Context context) {
        return true;
    }

    /**
     * 使用 native 层返回的字符串加密生成 Status 参数
     *
     * @return Status 参数 Map
     */
    public Map<String, String> buildStatusParams() {
        Map<String, String> params = new HashMap<>();
        try {
            // Any exception from the native call or from encryption is caught below, and the
            // caller then receives an empty map with no Status entry.
            String status = EncryptUtils.encrypt("pureweather," + new Date().getTime() + "," + UUID.randomUUID(), getAmapJni(App.instance));
            params.put("Status", status);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("e: " + e);
        }
        return params;
    }

    public native String getAmapJni(Context act);
}
