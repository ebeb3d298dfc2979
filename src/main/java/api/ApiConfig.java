package api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.settings.LocationRecorder;
import cn.valririo.www.mo.AreaDomainConfig;

/**
 * Where the cloud service is. The host is a setting ("apiHost"), so a device (or the local
 * stand-in server) can be pointed at another service; every path is built on it.
 */
public class ApiConfig {

    public static final String DEFAULT_HOST = "http://127.0.0.1:8080/";

    /** Parameters every call sends (the account and the terminal), filled on sign-in. */
    public static final Map<String, Object> commonParams = new HashMap<>();

    /** The service's base URL; reads the setting each time. */
    public static String baseUrl = getHost();

    /** The service's host (the same base URL). */
    public static String host = baseUrl;

    /** The start screen's pictures. */
    public static String splashUrl = buildUrl("pos/v1/clientSplashScreen/query");

    private static List<AreaDomainConfig> areaDomains = new ArrayList<>();

    public static String getHost() {
        String host = LocationRecorder.getString("apiHost", DEFAULT_HOST);
        return host.endsWith("/") ? host : host + "/";
    }

    /** Points the app at another service host and rebuilds the URLs made from it. */
    public static void setHost(String host) {
        LocationRecorder.putString("apiHost", host);
        baseUrl = getHost();
        ApiConfig.host = baseUrl;
        appHost = baseUrl;
        splashUrl = buildUrl("pos/v1/clientSplashScreen/query");
        REGISTER_URL = buildUrl("auth/user/register/");
    }

    public static String buildUrl(String path) {
        return buildUrl(getHost(), path);
    }

    public static String buildUrl(String base, String path) {
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }

    /** Product pictures are served under the host's image path. */
    public static String getImageHost() {
        return buildUrl("img/");
    }

    public static String getImageUrlPrefix() {
        return getImageHost();
    }

    /** The service's domains for each area, as it last sent them. */
    public static void setAreaDomains(List<AreaDomainConfig> domains) {
        areaDomains = domains == null ? new ArrayList<>() : new ArrayList<>(domains);
    }

    public static List<AreaDomainConfig> getAreaDomains() {
        return areaDomains;
    }

    /** Registers a new shop account (account, tel, encryptPassword ...; signed with the password). */
    public static String REGISTER_URL = buildUrl("auth/user/register/");

    /** The host of the app's own services (the app download addresses): the service's host. */
    public static String appHost = getHost();

    /** A path of the service's API, on the host. */
    public static String buildApiUrl(String path) {
        return buildUrl(path);
    }

    /** Where the demo accounts offered to try the app are fetched: a setting ("demoAccountUrl"). */
    public static String getDemoAccountUrl() {
        return LocationRecorder.getString("demoAccountUrl", "https://demo.shop.example/shop-api2/posClient/queryDemoAccount");
    }

    /** The picture service that whitens a product photo's background: a setting ("imageSegmentationUrl"). */
    public static String imageSegmentationUrl() {
        return LocationRecorder.getString("imageSegmentationUrl", "http://ai-design.example:8090/api/v1/image_segmentation");
    }
}
