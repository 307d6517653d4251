// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.AuthInfo (app key, redirect URL, scope);
// there is no Weibo sign-in here, so nothing reads them.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
