/*
 * Holds the server's relative endpoint paths as string constants, plus the base URL they are
 * resolved against. RxHttp's @DefaultDomain annotation makes baseUrl the default domain, so a
 * request built with one of these paths goes to baseUrl followed by that path, for example baseUrl
 * plus api/login.
 */
package app.http;

import org.jetbrains.annotations.NotNull;

import rxhttp.wrapper.annotation.DefaultDomain;

/**
 * api地址静态类
 */
public final class ApiPaths {

    public static final ApiPaths instance = new ApiPaths();

    /**
     * Unlike the paths, this field is not final. It ends in a slash and the paths begin without
     * one, so joining them gives a single separator.
     */
    @NotNull
    @DefaultDomain
    public static String baseUrl = "https://api.service.example/";

    @NotNull
    public static final String testEncryptionPath = "test/encryption";

    @NotNull
    public static final String getAdPath = "api/getAd";

    @NotNull
    public static final String exampleListPath = "api/voice/exampleList";

    @NotNull
    public static final String voiceSavePath = "api/voice/save";

    @NotNull
    public static final String hotExampleListPath = "api/voice/hotExampleList";

    @NotNull
    public static final String anchorListPath = "api/voice/anchorList";

    @NotNull
    public static final String sendSmsPath = "api/sendsms";

    @NotNull
    public static final String loginPath = "api/login";

    @NotNull
    public static final String checkLoginPath = "api/checkLogin";

    @NotNull
    public static final String kefuQqPath = "api/getKefuQQ";

    @NotNull
    public static final String useFreeTimesPath = "api/useFreeTimes";

    @NotNull
    public static final String getVersionPath = "api/getVersion";

    @NotNull
    public static final String appStartStatsPath = "api/appStartStats";

    @NotNull
    public static final String increaseStatisticsPath = "api/voice/increaseStatistics";

    @NotNull
    public static final String cancelAccountPath = "api/cancelAccount";
}
