/*
 * Part of the backend stand-in (see BackendServer): the app's own settings and information.
 */
package backend;

import com.google.gson.JsonObject;

public class SysApi {

    /** The version the server offers: the app's own versionCode, so it is up to date. */
    static final String APP_VERSION = "1";

    SysApi(BackendServer server) {
        server.route("/baseConf/api/SysConfAboutUs/getNowAppVersion", call -> {
            JsonObject version = new JsonObject();
            version.addProperty("version", APP_VERSION);
            version.addProperty("url", "http://" + call.exchange.getRequestHeaders().getFirst("Host")
                    + BackendServer.APP + "/download/wmso.apk");
            return version;
        });
    }
}
