/*
 * Runs the find-friends flow against a fake address book that a static contact list feeds through
 * a content provider registered under the contacts authority. Each test clears that list,
 * registers the provider and logs in. It opens the find-friends menu from the circle tab and runs
 * the match, going from the intro screen to the results screen. The tests then read back what the
 * app uploaded for the user from the backend store and check the grouped result list with its add,
 * profile and SMS-invite actions. They also check that a second upload depends on the raw contact
 * version, and that an empty address book only produces a toast.
 */
package com.telvizo.client.ym.view.circle;

import static org.junit.Assert.*;
import static testing.App.*;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonObject;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.ym.view.circle.activity.AddFriendByRadarActivity;
import com.telvizo.client.ym.view.circle.activity.AddFriendsActivity;
import com.telvizo.client.ym.view.circle.activity.ExpandCircleActivity;
import com.telvizo.client.ym.view.circle.activity.MatchFriendsActivity;
import com.telvizo.client.ym.view.circle.activity.MatchResultActivity;
import com.telvizo.client.ym.view.common.activity.ScanQrCodeActivity;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import testing.AppRunner;
import testing.Circles;
import testing.Users;

/** Find friends; the address book matched against the users, the radar and the scan entry. */
@RunWith(AppRunner.class)
public class MatchContactsTest {

    /** The phone's address book: contacts (name and numbers), each raw contact with a version. */
    public static class Phone extends ContentProvider {
        /**
         * Static, so every provider instance and every test share it; each test clears it before
         * registering the provider. The entry at list index i is reported as contact _id i+1;
         * element 0 is the name and the rest are phone numbers.
         */
        static final List<String[]> CONTACTS = new ArrayList<>();
        /**
         * The same version is reported for every raw contact. The upload test raises it to signal
         * a changed address book; it is never reset.
         */
        static int version = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Queries are told apart by URI path only; projection and sort are ignored.
            String path = uri.getPath();
            if (path.equals("/contacts")) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
                // Every contact is reported with has_phone_number "1", so the app goes on to ask
                // for the numbers of each one.
                for (int i = 0; i < CONTACTS.size(); i++) c.addRow(new Object[]{i + 1, CONTACTS.get(i)[0], "1"});
                return c;
            }
            if (path.equals("/data/phones")) {
                MatrixCursor c = new MatrixCursor(new String[]{"data1"});
                // All non-digits are stripped from the selection, and what remains is read as the
                // contact id. For example, "contact_id = 2" becomes 2 and then list index 1. The
                // selection must therefore hold no digits other than the id.
                String[] contact = CONTACTS.get(Integer.parseInt(selection.replaceAll("\\D", "")) - 1);
                // Yields one row per number, starting after the name at element 0.
                for (int i = 1; i < contact.length; i++) c.addRow(new Object[]{contact[i]});
                return c;
            }
            // Any other path is answered as the raw-contacts version query: one row per contact,
            // all with the shared version.
            MatrixCursor c = new MatrixCursor(new String[]{"version"});
            for (int i = 0; i < CONTACTS.size(); i++) c.addRow(new Object[]{version});
            return c;
        }

        /**
         * None of the remaining provider members are used by the flows under test; they return
         * null or zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Runs the match from the find-friends menu and returns the results screen. */
    private static MatchResultActivity match(ExpandCircleActivity menu) {
        // The match starts from the menu item and then the intro's button. The button text must
        // switch to the matching label before the results screen is launched, and the intro must
        // be finishing once that screen opens.
        click(menu, R.id.ll_lfumc_match);
        MatchFriendsActivity intro = launch(MatchFriendsActivity.class, Circles.next(menu, MatchFriendsActivity.class));
        click(intro, R.id.tv_invite_friends);
        // Square brackets are stripped from the text collected by texts before it is compared with
        // the string resource.
        assertEquals(intro.getString(R.string.matching_friends), texts(view(intro, R.id.tv_invite_friends)).replaceAll("[\\[\\]]", ""));
        MatchResultActivity result = launch(MatchResultActivity.class, Circles.next(intro, MatchResultActivity.class));
        assertTrue(intro.isFinishing());
        return result;
    }

    private static List<JsonObject> uploaded(User u) {
        // Reads under the store's lock, the same lock the tests take around other store access.
        // The result is null when nothing has been uploaded for the user, and the tests rely on
        // that.
        synchronized (Users.store()) {
            return Users.store().contacts.get(u.id);
        }
    }

    private static ExpandCircleActivity menu() {
        Circles.Tab tab = launch(Circles.Tab.class, null);
        // The menu is started from the tab and then launched from the intent the tab recorded.
        ExpandCircleActivity.showActivity(tab);
        return launch(ExpandCircleActivity.class, Circles.next(tab, ExpandCircleActivity.class));
    }

    @Test
    public void theAddressBookIsMatchedToAddOpenOrInvite() {
        User me = Circles.member("秦医生", Circles.unique("仁和医院"), "杭州", Circles.unique("麻醉科"));
        User known = Circles.member("沈医生", Circles.unique("他院"), "宁波", Circles.unique("外科"));
        User friend = Circles.member("杨医生", Circles.unique("另院"), "温州", Circles.unique("儿科"));
        Circles.befriend(me, friend);
        Phone.CONTACTS.clear();
        // The known user's number is stored with a space after the first three digits. The upload
        // check below expects it without the space, so "13812345678" written as "138 12345678"
        // must be uploaded as "13812345678".
        Phone.CONTACTS.add(new String[]{"沈医生", known.mobile.substring(0, 3) + " " + known.mobile.substring(3)});
        Phone.CONTACTS.add(new String[]{"张三", "13700000000"});
        Phone.CONTACTS.add(new String[]{"杨医生", friend.mobile});
        // Registering under this authority routes the app's contacts queries to Phone.
        Robolectric.setupContentProvider(Phone.class, "com.android.contacts");
        Users.login(me);

        ExpandCircleActivity menu = menu();
        MatchResultActivity result = match(menu);
        // Uploaded entries follow provider order: index 0 is the known user and index 1 is the
        // unregistered contact.
        assertEquals(3, uploaded(me).size());
        assertEquals("张三", uploaded(me).get(1).get("name").getAsString());
        assertEquals(known.mobile, uploaded(me).get(0).getAsJsonArray("phones").get(0).getAsString());

        ListView list = view(result, R.id.lv_match_result);
        // Six rows are expected: three letter headers, one before each contact. By the initial of
        // each name's romanization, S comes first with the known user, Y with the friend, and Z
        // with the unregistered number.
        waitFor("the matches", () -> list.getAdapter().getCount() == 6);
        List<String> rows = Circles.rows(list);
        assertEquals("[S]", rows.get(0));
        assertTrue(rows.get(1).contains("沈医生") && rows.get(1).contains(known.get("organization_name")));
        assertEquals("[Y]", rows.get(2));
        assertEquals("[Z]", rows.get(4));
        assertTrue(rows.get(5).contains("张三") && rows.get(5).contains("13700000000"));

        // Each row's action depends on the match. A registered non-friend leads to the add-friend
        // screen, an existing friend to a profile marked is_friend, and an unregistered number to
        // an SMS invite addressed to that number.
        click(Circles.row(list, 1).findViewById(R.id.iv_match_result_item_action));
        Intent add = Circles.next(result, AddFriendsActivity.class);
        assertEquals(known.id, ((UserInfo) add.getSerializableExtra("USER_INFO")).getId());
        click(Circles.row(list, 3).findViewById(R.id.iv_match_result_item_action));
        Intent profile = Circles.next(result, PersonalInformationActivity.class);
        assertEquals(friend.id, ((UserInfo) profile.getSerializableExtra("other_person_info")).getId());
        assertTrue(profile.getBooleanExtra("is_friend", false));
        click(Circles.row(list, 5).findViewById(R.id.iv_match_result_item_action));
        Intent sms = Users.nextIntent(result);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13700000000", sms.getDataString());

        // The radar and scan entries of the same menu are only checked to open, and for the radar,
        // to close again with its back button.
        click(menu, R.id.ll_lfumc_radar);
        AddFriendByRadarActivity radar = launch(AddFriendByRadarActivity.class, Circles.next(menu, AddFriendByRadarActivity.class));
        click(radar, R.id.iv_back);
        assertTrue(radar.isFinishing());
        click(menu, R.id.ll_lfumc_scan);
        Circles.next(menu, ScanQrCodeActivity.class);
    }

    @Test
    public void theAddressBookIsUploadedAgainOnlyWhenItChanged() {
        User me = Circles.member("尤医生", Circles.unique("仁和医院"), "杭州", Circles.unique("麻醉科"));
        Phone.CONTACTS.clear();
        Phone.CONTACTS.add(new String[]{"李四", "13600000000"});
        Robolectric.setupContentProvider(Phone.class, "com.android.contacts");
        Users.login(me);
        ExpandCircleActivity menu = menu();
        match(menu);
        assertEquals(1, uploaded(me).size());

        // Removing the stored upload makes a skipped upload visible as null on the next match.
        Users.store().contacts.remove(me.id);
        match(menu);
        // With the same contacts and the same version, the second match sends nothing.
        assertNull("unchanged: not uploaded", uploaded(me));

        Phone.CONTACTS.add(new String[]{"王五", "13500000000"});
        // After a contact is added and the version is raised, the next match uploads the whole
        // book again: two entries, not one.
        Phone.version++;
        match(menu);
        assertEquals(2, uploaded(me).size());
    }

    @Test
    public void withoutContactsThereIsNothingToMatch() {
        User me = Circles.member("吕医生", Circles.unique("仁和医院"), "杭州", Circles.unique("麻醉科"));
        Phone.CONTACTS.clear();
        Robolectric.setupContentProvider(Phone.class, "com.android.contacts");
        Users.login(me);
        ExpandCircleActivity menu = menu();
        click(menu, R.id.ll_lfumc_match);
        MatchFriendsActivity intro = launch(MatchFriendsActivity.class, Circles.next(menu, MatchFriendsActivity.class));
        click(intro, R.id.tv_invite_friends);
        // With no contacts the app shows a toast instead of opening the results. The button stays
        // enabled and nothing reaches the store.
        waitFor("the answer", () -> intro.getString(R.string.no_contacts).equals(toast()));
        assertTrue(view(intro, R.id.tv_invite_friends).isEnabled());
        assertNull(uploaded(me));
    }
}
