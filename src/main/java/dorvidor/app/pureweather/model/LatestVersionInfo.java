/*
 * Latest release info: its version code and download URL.
 */
package dorvidor.app.pureweather.model;

/**
 * APP 最新版本信息
 */
public class LatestVersionInfo {

    public int versionCode;
    public String downloadUrl;
}
