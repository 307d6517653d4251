// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.net.WeiboParameters: the named values of a
// request (texts, or a Bitmap sent as a PNG file).
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;

public class WeiboParameters extends LinkedHashMap<String, Object> {
    private final String mAppKey;

    public WeiboParameters(String appKey) {
        mAppKey = appKey;
    }

    public String getAppKey() {
        return mAppKey;
    }
}
