/*
 * Answer of the version check, with four string fields. The force flag is kept as text rather than
 * a boolean, and each field has only a getter.
 */
package com.bradavo.wealth.data;

/**
 * 版本检测：最新版本号、是否强制更新("1")、下载地址、更新说明
 */
public class VersionData {
    private String version;
    private String forceUpdate;
    private String url;
    private String desc;

    public String getVersion() {
        return version;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }
}
