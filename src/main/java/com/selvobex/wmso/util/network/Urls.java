/*
 * Holds the server base address; the instance getters derive the HTTP and WebSocket bases from
 * ip_port, while the static ones go through NetWorkApi instead.
 */
package com.selvobex.wmso.util.network;

/**
 * 服务器地址：ip_port 形如 "http://127.0.0.1:8080"，由 CoreApplication 按设置写入
 */
public class Urls {

    private String ip_port;

    public String getIp_port() {
        return ip_port;
    }

    public void setIp_port(String ip_port) {
        this.ip_port = ip_port;
    }

    public String getBaseHttpUrl() {
        return ip_port;
    }

    public String getBaseWsUrl() {
        // Only a leading http is replaced, so an https base becomes wss and an http base becomes
        // ws; with ip_port unset this throws NullPointerException.
        return ip_port.replaceFirst("^http", "ws");
    }

    public static String getMusicPlayerIp() {
        return NetWorkApi.getIpAndPort();
    }

    /**
     * 上传接口返回的相对路径（如 "2018-07-29/default/1532860439173_file1.jpg"）转为完整图片地址
     */
    public static String getImgURL(String imagePath) {
        return NetWorkApi.getBaseHttpUrlOfApp() + "/upload/" + imagePath;
    }
}
