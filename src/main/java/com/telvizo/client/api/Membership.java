/*
 * Keeps the signed-in user's session in static fields shared by the whole process. Auto-login
 * restores it from the token stored under "TOKEN" in shared preferences and the profile cached
 * under "ME" in that user's database. The other login paths fetch the profile from AccountService
 * and then persist both. updateTokenAndProfile fills the session, and both logout methods clear it
 * along with the stored token.
 */
package com.telvizo.client.api;

import android.app.mvp.MvpException;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.inject.Inject;
import com.telvizo.client.TelviZoClient;
import com.telvizo.client.api.response.ProfileResponse;
import com.telvizo.client.api.response.TokenResponse;
import com.telvizo.client.api.service.AccountService;
import com.telvizo.client.beans.dto.ProfileDto;
import com.telvizo.client.db.DbContext;
import com.telvizo.client.util.Interceptor;
import com.telvizo.client.util.LogUtil;
import com.telvizo.client.util.SharedPreferencesUtils;
import com.telvizo.client.util.StringUtils;

public class Membership {
    /**
     * Static and injected: logout, logout_force and the token and password login paths call it, so
     * injection must complete before they run.
     */
    @Inject
    private static Interceptor mInterceptor;

    private static ProfileDto mProfile;
    /**
     * Integer.MIN_VALUE marks that no user is signed in, and -1 plays the same role for mStatus;
     * isSignIn relies on both sentinels.
     */
    private static int mUserId = Integer.MIN_VALUE;
    private static String mChatId;
    private static String mToken;
    private static int mStatus = -1;
    private static boolean mAuthenticated = false;

    private Membership membership;

    public static int getUserId() {
        return mUserId;
    }

    public static String getChatId() {
        return mChatId;
    }

    public static String getToken() {
        LogUtil.i("blank", "TOKEN :" + (mToken == null ? "null" : "<hidden>"));
        return mToken;
    }

    public static int getStatus() {
        return mStatus;
    }

    public static ProfileDto getProfile() {
        return mProfile;
    }

    /**
     * Both checks are needed because updateTokenAndProfile sets the flag even when the profile it
     * stores is null.
     */
    public static boolean isAuthenticated(Context context) {
        return mAuthenticated && mProfile != null;
    }

    public static void logout(Context context) {
        SharedPreferencesUtils.update(TelviZoClient.sharedPreferences(),
                "TOKEN", null);

        // Must run before mUserId is reset below, otherwise clear would receive Integer.MIN_VALUE
        // instead of the id of the user being logged out.
        TelviZoClient.db().ready().clear(mUserId);

        mInterceptor.token(null);

        mAuthenticated = false;
        mUserId = Integer.MIN_VALUE;
        mStatus = -1;
        mChatId = null;
        mToken = null;
        mProfile = null;
    }

    /**
     * Logs out without clearing the user's local database.
     */
    public static void logout_force(Context context) {
        SharedPreferencesUtils.update(TelviZoClient.sharedPreferences(),
                "TOKEN", null);

        mInterceptor.token(null);

        mAuthenticated = false;
        mUserId = Integer.MIN_VALUE;
        mStatus = -1;
        mChatId = null;
        mToken = null;
        mProfile = null;
    }

    /**
     * With a cached profile, restores the session without a network call or storage writes and
     * calls onLogin(FROM_AUTO) synchronously; otherwise fetches the profile asynchronously.
     * Without a stored successful token, the callback is never called.
     */
    public static void login(LoginCallback callback) {
        SharedPreferences preferences = TelviZoClient.sharedPreferences();
        TokenResponse token = SharedPreferencesUtils.get(preferences, "TOKEN",
                TokenResponse.class);

        if (token != null && token.isSuccess()) {
            DbContext dbContext = TelviZoClient.db().open(token.id);
            ProfileDto profile = dbContext.getCacheByKey("ME",
                    ProfileDto.class);

            if (profile == null) {
                login(preferences, dbContext, token, callback);

            } else {
                mInterceptor.token(token.token);
                updateTokenAndProfile(preferences, dbContext, token, profile,
                        false);
                callback.onLogin(FROM_AUTO);
            }
        }
    }

    /**
     * Sets the interceptor token before the background profile request; an absent or failed token
     * does nothing, and the callback is not called.
     */
    public static void login(TokenResponse token, LoginCallback callback) {
        if (token != null && token.isSuccess()) {
            mInterceptor.token(token.token);
            login(TelviZoClient.sharedPreferences(),
                    TelviZoClient.db().open(token.id), token, callback);
        }
    }

    private static void login(final SharedPreferences preferences,
            final DbContext dbContext, final TokenResponse token,
            final LoginCallback callback) {
        final AccountService service = TelviZoClient
                .api(AccountService.class);

        // Runs the profile fetch off the main thread; onPreExecute and onPostExecute report to the
        // callback on the main thread, every report tagged FROM_REGISTER.
        new AsyncTask<Object, Object, Object>() {
            public MvpException mError;

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    login(service, preferences, dbContext, token);
                    // Catches silent failures and stale sessions: if user 5 was signed in and the
                    // fetch for token id 7 failed, the flag is still true but 5 != 7, so this
                    // throws.
                    if (!mAuthenticated || mProfile == null
                            || mUserId != token.id) {
                        throw new IllegalStateException("Profile request failed");
                    }
                } catch (Exception e) {
                    // Any exception, including network errors, is kept here and delivered to
                    // onError in onPostExecute.
                    mError = new MvpException(e);
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                if (callback != null) {
                    callback.onProfile(FROM_REGISTER);
                }
            }

            @Override
            protected void onPostExecute(Object o) {
                if (callback != null) {
                    if (mError == null) {
                        callback.onLogin(FROM_REGISTER);

                    } else {
                        callback.onError(mError, FROM_REGISTER);
                    }
                }
            }
        }.execute();
    }

    public static final int FROM_AUTO = 0;
    public static final int FROM_LOGIN = 1;
    public static final int FROM_REGISTER = 2;

    /**
     * Synchronous password login with an MD5-hashed password. The token is returned even if the
     * profile fetch fails, so success here does not guarantee isAuthenticated.
     */
    public static TokenResponse login(String account, String password) {

        AccountService service = TelviZoClient
                .api(AccountService.class);

        AccountService.UserParam param = new AccountService.UserParam();
        param.username = account;
        param.password = StringUtils.getMd5(password);

        TokenResponse token = service.auth(param);

        if (token != null && token.isSuccess()) {
            mInterceptor.token(token.token);
            login(service, TelviZoClient.sharedPreferences(),
                    TelviZoClient.db().open(token.id), token);
        }

        return token;
    }

    private static void login(AccountService service,
            SharedPreferences preferences, DbContext dbContext,
            TokenResponse token) {
        ProfileResponse profile = service.getProfile(""
                + token.id);

        // A missing or failed profile response leaves the session untouched and throws nothing;
        // callers detect it through the session fields.
        if (profile != null && profile.isSuccess()) {
            updateTokenAndProfile(preferences, dbContext, token,
                    profile.result, true);
        }
    }

    /**
     * isNormal true saves the token to preferences and the profile to the cache; auto-login passes
     * false because both came from those stores already.
     */
    private static void updateTokenAndProfile(SharedPreferences preferences,
            DbContext dbContext, TokenResponse token, ProfileDto profile,
            boolean isNormal) {
        if (token != null && token.isSuccess()) {
            mUserId = token.id;
            mChatId = token.chat_id;
            mToken = token.token;

            mStatus = token.user_status;

            mAuthenticated = true;

            if (isNormal) {
                SharedPreferencesUtils.update(preferences, "TOKEN", token);
            }

            updateProfile(dbContext, profile, isNormal);
        }
    }

    private static void updateProfile(DbContext dbContext, ProfileDto profile,
            boolean isNormal) {
        mProfile = profile;

        if (isNormal) {
            dbContext.saveToCache("ME", mProfile);
        }
    }

    /**
     * Replaces the in-memory profile and always writes it to the cache of the database returned by
     * ready().
     */
    public static void updateProfile(ProfileDto profile) {
        updateProfile(TelviZoClient.db().ready(), profile, true);
    }

    /**
     * Checks only token-derived fields, so it can be true while isAuthenticated is false when no
     * profile was stored.
     */
    public static boolean isSignIn() {
        return (mUserId != Integer.MIN_VALUE) && (mChatId != null)
                && (mToken != null) && (mStatus != -1);
    }

    public static interface LoginCallback {
        public void onProfile(int from);

        public void onLogin(int from);

        public void onError(MvpException error, int from);
    }
}
