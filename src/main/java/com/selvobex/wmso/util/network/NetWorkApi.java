/*
 * Process-wide holder for one Urls object, reached through the INSTANCE enum singleton. Its static
 * helpers join a path to the stored HTTP, WebSocket or music-player base, and setIpAndPort writes
 * the address into that shared Urls.
 */
package com.selvobex.wmso.util.network;

public enum NetWorkApi {

    INSTANCE(new Urls());

    public static void setIpAndPort(String ipAndPort) {
        INSTANCE.getUrls().setIp_port(ipAndPort);
    }
    public static String getIpAndPort() {
        return INSTANCE.getUrls().getIp_port();
    }

    private final Urls urls;

    NetWorkApi(Urls urls) {
        this.urls = urls;
    }

    public Urls getUrls() {
        return urls;
    }

    public static NetWorkApi getInstance() {
        return INSTANCE;
    }

    public static Urls getUrlsInstance() {
        return INSTANCE.getUrls();
    }
    /**
     * This is plain concatenation with no slash handling, so getHttpUrl(Constant.URL_LOG_IN_HEAD)
     * gives the base HTTP URL followed by "/wmsoWeb/register/api/AuthUser/doLogin".
     */
    public static String getHttpUrl(String urlSign){
        return getInstance().getUrls().getBaseHttpUrl() + urlSign;
    }

    public static String getMusicPlayUrl(String urlSign){
        return Urls.getMusicPlayerIp() + urlSign;
    }

    /**
     * 应用基础路径
     */
    public static String getBaseHttpUrlOfApp(){
        // This already appends "/wmsoWeb", so join only paths without that prefix, unlike
        // Constant's fields.
        return getInstance().getUrls().getBaseHttpUrl() + Constant.appBasePath;
    }

    public static String getWsUrl(String urlSign) {
        return getInstance().getUrls().getBaseWsUrl() + urlSign;
    }

    public static String getMusicPlayerIp() {
        return Urls.getMusicPlayerIp();
    }

}
