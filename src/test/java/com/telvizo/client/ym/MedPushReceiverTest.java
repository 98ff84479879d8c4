/*
 * Drives the Mi push path end to end. After log-in, the device's push registration ID must reach
 * the backend. The IM start broadcast must then resolve to the message receiver, and a
 * friend-request push must open that friend's profile.
 */
package com.telvizo.client.ym;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import backend.User;

import com.telvizo.client.ym.view.message.MessageReceiver;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;
import com.telvizo.im.IMService;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testing.AppRunner;
import testing.Users;

/** The push receiver and the IM start receiver. */
@RunWith(AppRunner.class)
public class MedPushReceiverTest {

    @Test
    public void logInUploadsThePushRegistrationAndAFriendPushOpensTheProfile() {
        Application app = RuntimeEnvironment.getApplication();
        User me = Users.doctor("韩医生");
        User friend = Users.doctor("杨医生");
        Users.login(me);
        String regId = MiPushClient.getRegId(app);
        assertNotNull(regId);
        // Polls until the stored push_token equals the registration ID, reading it while holding
        // the store's monitor.
        waitFor("the device registered", () -> {
            synchronized (Users.store()) {
                return regId.equals(me.get("push_token"));
            }
        });

        List<String> receivers = new ArrayList<>();
        // setPackage limits the query to this app, so only its own registered receivers are
        // listed.
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(
                new Intent(IMService.ACTION_IM_START).setPackage(app.getPackageName()), 0)) {
            receivers.add(r.activityInfo.name);
        }
        assertTrue(receivers.contains(MessageReceiver.class.getName()));

        MiPushMessage push = new MiPushMessage();
        // The JSON carries type 10 and the friend's id; the assertions below check that it opens
        // that id's profile.
        push.setContent("{\"type\":10,\"id\":" + friend.id + ",\"message\":\"杨医生请求加你为好友\"}");
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, push));
        Intent open = Users.nextIntent(null);
        assertEquals(PersonalInformationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(friend.id, open.getLongExtra("user_id", 0));
        assertEquals("mi_push", open.getStringExtra("FROM"));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from outside an
        // activity, as it is from a broadcast receiver.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
