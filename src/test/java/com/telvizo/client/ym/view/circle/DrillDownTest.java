/*
 * Walks the colleague, peer and friend-of-friend browsers down level by level, from organization
 * or city through the departments to single users. Each level is a new activity of the same class
 * started by tapping a row; down taps the row and opens that intent, rows waits until the list
 * holds the expected number of rows, and profileOf taps a user row and returns the id sent to the
 * profile screen. Fixtures use unique names, so counts depend only on the users each test creates.
 * The last test checks the empty case, where the colleague browser invites the user to find
 * friends.
 */
package com.telvizo.client.ym.view.circle;

import static org.junit.Assert.*;
import static testing.App.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import backend.User;

import com.beltetor.client.ym.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.ym.view.circle.activity.ColleagueActivity;
import com.telvizo.client.ym.view.circle.activity.ExpandCircleActivity;
import com.telvizo.client.ym.view.circle.activity.FriendOfFriendActivity;
import com.telvizo.client.ym.view.circle.activity.PeerActivity;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testing.AppRunner;
import testing.Circles;
import testing.Users;

/** Colleagues, peers and friends of friends, drilled down level by level. */
@RunWith(AppRunner.class)
public class DrillDownTest {

    /** The rows the screen's list shows once it shows the expected number. */
    private static List<String> rows(Activity screen, int n) {
        // The adapter is null until the first load, so the wait checks it before reading rows.
        ListView list = ((PullToRefreshListView) view(screen, R.id.listview)).getRefreshableView();
        waitFor(n + " rows", () -> list.getAdapter() != null && Circles.rows(list).size() == n);
        return Circles.rows(list);
    }

    /** Taps the row and opens the level it leads to (a new screen of the same class). */
    private static <T extends Activity> T down(T screen, int row) {
        // The tap on the row starts the next level.
        Circles.tapRow(((PullToRefreshListView) view(screen, R.id.listview)).getRefreshableView(), row);
        // The next level is the same class as the current screen, so that class is reused to check
        // and open the intent the tap started.
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) screen.getClass();
        return launch(type, Circles.next(screen, type));
    }

    /**
     * Returns the user id carried by the profile intent that the row's tap started.
     */
    private static long profileOf(Activity screen, int row) {
        Circles.tapRow(((PullToRefreshListView) view(screen, R.id.listview)).getRefreshableView(), row);
        Intent profile = Circles.next(screen, PersonalInformationActivity.class);
        return ((UserInfo) profile.getSerializableExtra("other_person_info")).getId();
    }

    @Test
    public void colleaguesByOrganizationAndDepartmentsThenPaged() {
        String org = Circles.unique("仁和医院");
        String dept = Circles.unique("内科");
        User me = Circles.member("何医生", org, "杭州", Circles.unique("麻醉科"));
        List<User> internists = new ArrayList<>();
        // Eleven colleagues share a department and one more has a different one, so the tab shows
        // 12 and the first level shows 11 and 1.
        for (int i = 1; i <= 11; i++) internists.add(Circles.member("内科同事" + i, org, "杭州", dept));
        User surgeon = Circles.member("外科同事", org, "杭州", Circles.unique("外科"));
        Users.login(me);
        Circles.Tab tab = launch(Circles.Tab.class, null);
        waitFor("the counts", () -> "12".equals(((TextView) view(tab, R.id.tv_lrc_colleague_num)).getText().toString()));
        click(tab, R.id.ll_lrcn_colleague);
        ColleagueActivity orgs = launch(ColleagueActivity.class, Circles.next(tab, ColleagueActivity.class));

        assertEquals(Arrays.asList("[" + org + "] [12]"), rows(orgs, 1));
        // No shown dialog may carry the show-colleague-again prompt, because the organization
        // level's count matches the tab's count.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("the count agrees with the tab's", texts(d.getWindow().getDecorView())
                    .contains(orgs.getString(R.string.show_colleague_again)));
        }
        ColleagueActivity firsts = down(orgs, 0);
        assertEquals("[" + dept + "] [11]", rows(firsts, 2).get(0));
        ColleagueActivity seconds = down(firsts, 0);
        // The second department level shows one row, the department name with a suffix appended,
        // and it still holds all 11.
        assertEquals(Arrays.asList("[" + dept + "二科] [11]"), rows(seconds, 1));
        ColleagueActivity users = down(seconds, 0);
        // Eleven users at the last level arrive as 10 and then one more after pulling up; the
        // surgeon must not be among them.
        rows(users, 10);
        Circles.pullUp(view(users, R.id.listview));
        assertTrue(rows(users, 11).get(10).contains("内科同事11"));
        assertFalse(rows(users, 11).toString().contains(surgeon.name()));
        assertEquals(internists.get(10).id, profileOf(users, 10));
    }

    @Test
    public void peersByCityOrganizationAndDepartments() {
        String dept = Circles.unique("麻醉科");
        User me = Circles.member("孔医生", Circles.unique("仁和医院"), "杭州", dept);
        User ningbo = Circles.member("宁波同行", Circles.unique("甲院"), "宁波", dept);
        Circles.member("宁波同行二", Circles.unique("乙院"), "宁波", dept);
        Circles.member("温州同行", Circles.unique("丙院"), "温州", dept);
        Users.login(me);
        Circles.Tab tab = launch(Circles.Tab.class, null);
        click(tab, R.id.ll_lrcn_peer);
        PeerActivity cities = launch(PeerActivity.class, Circles.next(tab, PeerActivity.class));

        // Peers are grouped by city, with the user's own city left out: 2 in the first listed
        // city, 1 in the second.
        assertEquals(Arrays.asList("[宁波] [2]", "[温州] [1]"), rows(cities, 2));
        PeerActivity orgs = down(cities, 0);
        assertEquals(2, rows(orgs, 2).size());
        // Both organizations in that city hold one peer each, so the row is found by name instead
        // of by position.
        PeerActivity firsts = down(orgs, rows(orgs, 2).indexOf("[" + ningbo.get("organization_name") + "] [1]"));
        assertEquals(Arrays.asList("[" + dept + "] [1]"), rows(firsts, 1));
        PeerActivity seconds = down(firsts, 0);
        assertEquals(Arrays.asList("[" + dept + "二科] [1]"), rows(seconds, 1));
        PeerActivity users = down(seconds, 0);
        assertTrue(rows(users, 1).get(0).contains("宁波同行"));
        assertEquals(ningbo.id, profileOf(users, 0));
    }

    @Test
    public void friendsOfFriendsByOrganizationAndDepartments() {
        User me = Circles.member("严医生", Circles.unique("仁和医院"), "杭州", Circles.unique("麻醉科"));
        User friend = Circles.member("华医生", Circles.unique("他院"), "杭州", Circles.unique("儿科"));
        String org = Circles.unique("甲院");
        String dept = Circles.unique("眼科");
        User wanted = Circles.member("金医生", org, "宁波", dept);
        User other = Circles.member("魏医生", org, "宁波", Circles.unique("骨科"));
        User elsewhere = Circles.member("陶医生", Circles.unique("乙院"), "宁波", dept);
        Circles.befriend(me, friend);
        // The friend has three friends: two in one organization, one in another, with the
        // department shared by the wanted doctor and the one elsewhere.
        for (User u : new User[]{wanted, other, elsewhere}) Circles.befriend(friend, u);
        Users.login(me);
        Circles.Tab tab = launch(Circles.Tab.class, null);
        click(tab, R.id.ll_lrcn_may_know);
        FriendOfFriendActivity orgs = launch(FriendOfFriendActivity.class, Circles.next(tab, FriendOfFriendActivity.class));

        // The organization with two friends of friends comes first.
        assertEquals("[" + org + "] [2]", rows(orgs, 2).get(0));
        FriendOfFriendActivity firsts = down(orgs, 0);
        assertEquals(2, rows(firsts, 2).size());
        // The wanted department's row is found by name because both department rows count 1.
        FriendOfFriendActivity seconds = down(firsts, rows(firsts, 2).indexOf("[" + dept + "] [1]"));
        assertEquals(Arrays.asList("[" + dept + "二科] [1]"), rows(seconds, 1));
        FriendOfFriendActivity users = down(seconds, 0);
        assertTrue(rows(users, 1).get(0).contains("金医生"));
        assertEquals(wanted.id, profileOf(users, 0));
    }

    @Test
    public void withoutColleaguesTheScreenInvitesToFindFriends() {
        User me = Circles.member("姜医生", Circles.unique("仁和医院"), "杭州", Circles.unique("麻醉科"));
        Users.login(me);
        Circles.Tab tab = launch(Circles.Tab.class, null);
        // Starting the colleague screen with a count of 0 puts it in its empty state.
        ColleagueActivity.showActivity(tab, 0);
        ColleagueActivity orgs = launch(ColleagueActivity.class, Circles.next(tab, ColleagueActivity.class));
        // the circle tab behind may show its own prompt first: wait for the invitation itself
        waitFor("the invitation", () -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView()).contains(orgs.getString(R.string.invite_colleague)));
        // The no-data view is shown behind the invitation dialog.
        assertTrue(view(orgs, R.id.friend_no_data).isShown());
        Dialog invite = ShadowDialog.getLatestDialog();
        // The dialog's positive button leads to the screen for expanding the circle.
        click(invite.findViewById(R.id.tv_dialog_positive));
        Circles.next(orgs, ExpandCircleActivity.class);
    }
}
