/*
 * Checks the circle tab's counts, each tile's next screen and the extras it passes, and the
 * people-you-may-know list with its paging and its long-press ignore. The fixture builds one of
 * each relation around the user: eight colleagues, a friend, a friend of that friend, a peer with
 * the same department elsewhere and an alumnus. A second test covers a user without education,
 * whose alumni count is unknown and whose tile prompts for education instead.
 */
package com.telvizo.client.ym.view.circle;

import static org.junit.Assert.*;
import static testing.App.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import backend.User;

import com.beltetor.client.ym.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvizo.client.ym.view.circle.activity.ColleagueActivity;
import com.telvizo.client.ym.view.circle.activity.FriendOfFriendActivity;
import com.telvizo.client.ym.view.circle.activity.MayKnowActivity;
import com.telvizo.client.ym.view.circle.activity.MyFriendsActivity;
import com.telvizo.client.ym.view.circle.activity.PeerActivity;
import com.telvizo.client.ym.view.circle.activity.SchoolmateActivity;
import com.telvizo.client.ym.view.my.activity.CertificateIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import testing.AppRunner;
import testing.Circles;
import testing.Users;

/** The circle tab's counts and tiles; people you may know, paged and ignored. */
@RunWith(AppRunner.class)
public class CircleTabTest {

    /**
     * Reads the text of one count view on the tab.
     */
    private static String text(Circles.Tab tab, int id) {
        return ((TextView) view(tab, id)).getText().toString();
    }

    @Test
    public void tilesShowTheCountsAndOpenTheBrowsersAndMayKnowPagesAndIgnores() {
        String org = Circles.unique("仁和医院");
        String dept = Circles.unique("麻醉科");
        String school = Circles.unique("浙江医科大学");
        User me = Circles.member("周医生", org, "杭州", dept);
        Circles.studied(me, school, "2001", "临床医学院", "临床医学");
        // The eight colleagues each get a unique department so none of them is also a peer.
        for (int i = 1; i <= 8; i++) Circles.member("同事" + i, org, "杭州", Circles.unique("外科"));
        User friend = Circles.member("郑医生", Circles.unique("他院"), "宁波", Circles.unique("儿科"));
        User fof = Circles.member("王医生", Circles.unique("另院"), "温州", Circles.unique("眼科"));
        Circles.befriend(me, friend);
        Circles.befriend(friend, fof);
        // Sharing only the department name with the user makes this doctor a peer and nothing
        // else.
        Circles.member("冯医生", Circles.unique("外院"), "嘉兴", dept);
        User alumnus = Circles.member("陈医生", Circles.unique("校外院"), "湖州", Circles.unique("骨科"));
        Circles.studied(alumnus, school, "2002", "临床医学院", "口腔医学");

        Users.login(me);
        Circles.Tab tab = launch(Circles.Tab.class, null);
        waitFor("the counts", () -> text(tab, R.id.tv_lrc_colleague_num).equals("8"));
        assertEquals("1", text(tab, R.id.tv_lrc_friends_num));
        assertEquals("1", text(tab, R.id.tv_lrc_alumnus_num));
        assertEquals("1", text(tab, R.id.tv_lrc_peer_num));
        assertEquals("1", text(tab, R.id.tv_lrc_may_know_num));
        ListView suggested = view(tab, R.id.lv_circle);
        // The tab shows six suggestion cards, and the friend of a friend comes first with its one
        // common friend.
        waitFor("six people one may know", () -> suggested.getAdapter().getCount() == 6);
        assertTrue(Circles.rows(suggested).get(0).contains("王医生"));
        assertTrue(Circles.rows(suggested).get(0).contains("1个共同好友"));
        // A height above zero shows that the more link is laid out below the cards instead of
        // being squeezed out.
        assertTrue("查看更多 is reachable below the cards", view(tab, R.id.look_more).getHeight() > 0);

        click(tab, R.id.ll_lrcn_colleague);
        assertEquals(8, Circles.next(tab, ColleagueActivity.class).getIntExtra("COLLEAGUE", 0));
        click(tab, R.id.ll_lrcn_friends);
        // The friends tile passes the fixed value 5555 instead of a count, while the colleague and
        // alumni tiles pass their counts.
        assertEquals(5555, Circles.next(tab, MyFriendsActivity.class).getIntExtra("go_my_friend", 0));
        click(tab, R.id.ll_lrcn_may_know);
        Circles.next(tab, FriendOfFriendActivity.class);
        click(tab, R.id.ll_lrcn_peer);
        Circles.next(tab, PeerActivity.class);
        click(tab, R.id.ll_lrcn_alumnus);
        assertEquals(1, Circles.next(tab, SchoolmateActivity.class).getIntExtra("SCHOOLMATE", 0));
        click(tab, R.id.look_more);
        MayKnowActivity mayKnow = launch(MayKnowActivity.class, Circles.next(tab, MayKnowActivity.class));

        PullToRefreshListView list = view(mayKnow, R.id.fr_event_list_pull_to_refresh);
        // The may-know list has 11 people, the friend of a friend, 8 colleagues, the alumnus and
        // the peer, so 10 arrive first and the 11th after pulling up; the friend is never listed.
        waitFor("the first page", () -> Circles.rows(list.getRefreshableView()).size() == 10);
        Circles.pullUp(list);
        waitFor("the second page", () -> Circles.rows(list.getRefreshableView()).size() == 11);
        List<String> rows = Circles.rows(list.getRefreshableView());
        assertTrue(rows.get(0).contains("王医生"));
        assertTrue(rows.get(9).contains("陈医生"));
        assertTrue("peers come last", rows.get(10).contains("冯医生"));

        // A long press on a row opens a confirm dialog, and confirming ignores that person.
        Circles.row(list.getRefreshableView(), 0).findViewById(R.id.rl_may_know).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.ll_da_confirm));
        waitFor("the ignore", () -> "忽略成功".equals(toast()));
        // After the ignore the list drops back from 11 rows to 10, and the store records the
        // ignored user under the user's id.
        assertEquals(10, Circles.rows(list.getRefreshableView()).size());
        assertFalse(Circles.rows(list.getRefreshableView()).get(0).contains("王医生"));
        assertTrue(Users.store().ignoredPeople.get(me.id).contains(fof.id));
    }

    @Test
    public void anUnknownCountAsksForTheEducationInstead() {
        User me = Circles.member("钱医生", Circles.unique("仁和医院"), "杭州", Circles.unique("麻醉科"));
        Users.login(me);
        Circles.Tab tab = launch(Circles.Tab.class, null);
        // With no education the alumni count shows a question mark instead of a number.
        waitFor("the counts", () -> text(tab, R.id.tv_lrc_alumnus_num).equals("?"));
        click(tab, R.id.ll_lrcn_alumnus);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(tab.getString(R.string.please_improve_education_experience)));
        // The dialog's negative button is the one that opens the certificate screen where
        // education can be added.
        click(dialog.findViewById(R.id.tv_dialog_negative));
        Intent next = Circles.next(tab, CertificateIndexActivity.class);
        assertNotNull(next);
    }
}
