/*
 * Keeps the Weibo token in the private "weibo_token" preferences file. writeAccessToken stores the
 * token string and its expiry time, and readAccessToken rebuilds a token object from those two
 * values.
 */
package com.bradavo.wealth.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 微博AccessToken保存在SharedPreferences中
 */
public class AccessTokenKeeper {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("weibo_token", Context.MODE_PRIVATE);
    }

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // Only the token string and the expiry are saved, so other fields of the token object are
        // not restored on read.
        sp(context).edit().putString("token", token.getToken())
                .putLong("expires", token.getExpiresTime()).apply();
    }

    /**
     * 没有保存过时返回一个无效的token，不返回null
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken(sp(context).getString("token", ""));
        // An expiry of 0, used when nothing is saved, pairs with the empty token string.
        token.setExpiresTime(sp(context).getLong("expires", 0));
        return token;
    }
}
