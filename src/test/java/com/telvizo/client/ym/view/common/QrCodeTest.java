/*
 * Exercises the QR card screen and the scanner's album path under Robolectric. Each test signs a
 * member in, drives the screens through the shared App helpers, and checks the started intents,
 * toasts or the decoded bitmap. The scan helper and profileOpened are used in that order: the scan
 * causes a profile screen to start, and profileOpened pops the application's next started intent.
 * DeviceHeap is installed for the whole class so the album decode has free heap to size by.
 */
package com.telvizo.client.ym.view.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Debug;
import android.widget.ImageView;

import backend.User;

import com.beltetor.client.ym.R;
import com.telvizo.client.ym.view.circle.activity.ExpandCircleActivity;
import com.telvizo.client.ym.view.common.activity.MyQrCodeActivity;
import com.telvizo.client.ym.view.common.activity.ScanQrCodeActivity;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDebug;

import java.io.File;

import testing.AppRunner;
import testing.Common;
import testing.Users;

/** My QR card, and scanning a code from a picture in the album. */
@RunWith(AppRunner.class)
@Config(shadows = QrCodeTest.DeviceHeap.class)
public class QrCodeTest {

    /** A phone has free native heap; Robolectric reports none, which the album decode sizes by. */
    @Implements(Debug.class)
    public static class DeviceHeap extends ShadowDebug {
        @Implementation
        protected static long getNativeHeapFreeSize() {
            // 64L << 20 is 64 × 1,048,576 = 67,108,864 bytes, so every call reports 64 MiB free.
            return 64L << 20;
        }
    }

    /**
     * The payload the app's own code is expected to carry; only the user id varies, so a test can
     * compare a decoded card or build a scannable picture for any user.
     */
    private static String code(User u) {
        return "https://qr.example/release/?package=app&uid=" + u.id + "&action=scan";
    }

    @Test
    public void myCardShowsWhoIAmAndACodeOfMyId() throws Exception {
        User me = Common.member("王医生");
        Users.login(me);
        // The card is reached through the menu and then the scanner rather than launched directly,
        // so this navigation path is part of what is checked.
        ExpandCircleActivity menu = launch(ExpandCircleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExpandCircleActivity.class));
        click(menu, R.id.ll_lfumc_scan);
        click(next(ScanQrCodeActivity.class), R.id.tv_qr_code);
        MyQrCodeActivity card = next(MyQrCodeActivity.class);
        // texts() renders each text of the view tree in brackets, which is why the checks look for
        // "[...]" pieces.
        String shown = texts(card.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[王医生]") && shown.contains("[北京协和医院]"));
        ImageView qr = view(card, R.id.iv_qr_code);
        // Round trip: the shown bitmap is decoded back to a string, which must equal code(me)
        // exactly.
        assertEquals(code(me), Common.readQr(((BitmapDrawable) qr.getDrawable()).getBitmap()));
    }

    /** Opens the scanner and hands it the picture as the album's picker returns it. */
    private static ScanQrCodeActivity scan(File picture) {
        ScanQrCodeActivity scan = launch(ScanQrCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanQrCodeActivity.class));
        click(scan, R.id.btn_album);
        // The album button starts a request for a result whose EXTRA_INTENT holds the ACTION_PICK
        // intent, so the action is read from that inner intent.
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Answers the request with RESULT_OK and a file Uri, as the picker would; the scanner then
        // decodes that file.
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return scan;
    }

    private static Intent profileOpened() {
        // Reads the application's queue rather than one activity's, so it finds the profile
        // whichever screen started it; if nothing was started, the null fails before the class
        // name is compared.
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PersonalInformationActivity.class.getName(), profile.getComponent().getClassName());
        return profile;
    }

    @Test
    public void aCodeFromTheAlbumOpensThatPersonsProfile() throws Exception {
        User me = Common.member("钱医生");
        User other = Common.member("孙医生");
        Users.login(me);
        ScanQrCodeActivity scan = scan(Common.qrPicture(code(other)));
        Intent profile = profileOpened();
        // A code for someone who is not a friend opens the profile marked "mi_push" with that
        // user's id, and the scanner finishes itself.
        assertEquals("mi_push", profile.getStringExtra("FROM"));
        assertEquals(other.id, profile.getLongExtra("user_id", -1));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void theCodeDecidesBetweenOneselfAndAFriend() throws Exception {
        User me = Common.member("李医生");
        User friend = Common.member("周医生");
        // The friendship is made mutual, with both lists changed while the store's lock is held.
        synchronized (Users.store()) {
            me.friends.add(friend.id);
            friend.friends.add(me.id);
        }
        Users.login(me);
        scan(Common.qrPicture(code(friend)));
        Intent profile = profileOpened();
        assertEquals("other_person", profile.getStringExtra("FROM"));
        assertTrue(profile.getBooleanExtra("is_friend", false));
        // A second scan in the same test, of the signed-in user's own code, must open the profile
        // as "one_self".
        scan(Common.qrPicture(code(me)));
        assertEquals("one_self", profileOpened().getStringExtra("FROM"));
    }

    @Test
    public void aPictureWithoutTheAppsCodeSaysSo() throws Exception {
        Users.login(Common.member("吴医生"));
        ScanQrCodeActivity scan = scan(Common.plainPicture());
        // An image with no code gives "未发现二维码" and leaves the scanner open for another try.
        assertEquals("未发现二维码", toast());
        assertFalse(scan.isFinishing());
        // A readable code that is not in the app's format gives "账号不存在" instead.
        scan(Common.qrPicture("https://example.org/other"));
        assertEquals("账号不存在", toast());
        Intent started;
        // Drains every intent started during the test and requires that none is the profile
        // screen; implicit intents such as the picker's have no component, hence the null guard.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNotEquals(PersonalInformationActivity.class.getName(), started.getComponent() == null ? null : started.getComponent().getClassName());
        }
    }
}
