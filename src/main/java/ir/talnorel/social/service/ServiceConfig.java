package ir.talnorel.social.service;

/**
 * Where the app's server is. The address is a setting, not a literal: it is read once from the
 * system property "sn.server" (default: port 8080 on this machine), and tests or a start harness
 * may set it before the first request. The REST API and the media links (image/get,
 * file/download, media/stream) both live under api/v1/ on that server.
 */
public class ServiceConfig {
    public static boolean debugEnabled = false;

    private static String server = withSlash(System.getProperty("sn.server", "http://127.0.0.1:8080/"));

    public static void setServer(String url) {
        server = withSlash(url);
    }

    public static String getServer() {
        return server;
    }

    public static String getApiBaseUrl() {
        return server + "api/v1/";
    }

    public static String getMediaBaseUrl() {
        return getApiBaseUrl();
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
