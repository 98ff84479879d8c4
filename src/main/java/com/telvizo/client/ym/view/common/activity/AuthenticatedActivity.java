/*
 * Base class for screens that need a signed-in session. onCreate checks membership; on failure it
 * calls the onUnauthorized hook and finishes, and otherwise it registers a receiver for the kick
 * broadcast. Received intents go to onHandleReceive, which sends the kick action to onKick, and
 * the default onKick finishes the screen. Subclasses can override isAuthenticated, onUnauthorized
 * and onKick.
 */
package com.telvizo.client.ym.view.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.telvizo.client.api.Membership;
import com.telvizo.client.app.BaseBroadcastReceiver;
import com.telvizo.client.app.BaseMvpActivity;
import com.telvizo.client.ym.ActivityHolder;
import com.telvizo.im.IMContext;
import com.telvizo.im.app.IMContextProvider;

public abstract class AuthenticatedActivity
        extends BaseMvpActivity
        implements IMContextProvider {
    private BaseBroadcastReceiver mReceiver =  new BaseBroadcastReceiver() {

        @Override
        protected void handleReceive(Context context, Intent intent) {
            AuthenticatedActivity.this.onHandleReceive(context, intent);
        }
    };
    // the receiver is only registered for authenticated sessions
    private boolean mReceiverRegistered;

    /**
     * Subclasses that override this should call super, or the kick action will no longer reach
     * onKick.
     */
    protected void onHandleReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if ("com.telvizo.im.intent.action.kick".equals(action)) {
            onKick(context);
            return;
        }
    }

    @Override
    public IMContext getIMContext() {
        // Casts the Application without an instanceof check, so the app class must implement
        // IMContextProvider or this throws ClassCastException.
        IMContextProvider provider = (IMContextProvider) getApplication();
        return provider == null ? null : provider.getIMContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHolder.getInstance().add(this);
        super.onCreate(savedInstanceState);

        if (!isAuthenticated(this)) {
            // handle unauthorized
            onUnauthorized(this);
            // Called after super.onCreate has already run, so subclass setup that follows still
            // executes on a screen that is finishing.
            finish();
        } else {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.telvizo.im.intent.action.kick");
            registerReceiver(mReceiver, filter);
            mReceiverRegistered = true;
        }
    }
    @Override
    protected void onDestroy() {
        ActivityHolder.getInstance().remove(this);
        super.onDestroy();
        if (mReceiver != null && mReceiverRegistered) {
            unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }
    }

    protected boolean isAuthenticated(Context context) {
        return Membership.isAuthenticated(context);
    }

    protected void onUnauthorized(Context context) {
    }

    protected void onKick(Context context) {
        finish();
    }
}
