/*
 * Opens another user's profile, goes to the friends both users share, and checks the paged list
 * and the profile it opens. The profile is launched with the extras the app uses for another
 * person's page, built from the store's view of that user. The common friends screen must get the
 * other user's id, list the eleven shared friends ten at a time, and leave out the user's other
 * friend.
 */
package com.telvizo.client.ym.view.circle;

import static org.junit.Assert.*;
import static testing.App.*;

import android.content.Intent;

import backend.User;

import com.beltetor.client.ym.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.util.JSON;
import com.telvizo.client.ym.view.circle.activity.CommonFriendsActivity;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import testing.AppRunner;
import testing.Circles;
import testing.Users;

/** The friends one has in common with another user, paged. */
@RunWith(AppRunner.class)
public class CommonFriendsTest {

    @Test
    public void commonFriendsPageAndOpenTheProfile() {
        User me = Circles.member("褚医生", Circles.unique("仁和医院"), "杭州", Circles.unique("麻醉科"));
        User other = Circles.member("卫医生", Circles.unique("他院"), "宁波", Circles.unique("儿科"));
        List<User> common = new ArrayList<>();
        // Eleven shared friends are one more than a page holds, which forces a second load.
        for (int i = 1; i <= 11; i++) {
            User f = Circles.member("共同好友" + i, Circles.unique("医院"), "杭州", Circles.unique("科"));
            Circles.befriend(me, f);
            Circles.befriend(other, f);
            common.add(f);
        }
        // A friend of only the logged-in user must not count as common.
        Circles.befriend(me, Circles.member("只是我的好友", Circles.unique("医院"), "杭州", Circles.unique("科")));
        Users.login(me);

        UserInfo shown = JSON.fromJson(Users.store().view(other, me).toString(), UserInfo.class);
        // These three extras mark the profile as another person's page for someone who is not a
        // friend.
        PersonalInformationActivity profile = launch(PersonalInformationActivity.class,
                new Intent().putExtra("FROM", "other_person").putExtra("other_person_info", shown).putExtra("is_friend", false));
        click(profile, R.id.rl_common_friends);
        Intent intent = Circles.next(profile, CommonFriendsActivity.class);
        // The screen gets the other user's id, and the shared friends are worked out against the
        // logged-in user.
        assertEquals(other.id, intent.getLongExtra("user_id", 0));
        CommonFriendsActivity screen = launch(CommonFriendsActivity.class, intent);

        PullToRefreshListView list = view(screen, R.id.listview);
        waitFor("the first page", () -> Circles.rows(list.getRefreshableView()).size() == 10);
        Circles.pullUp(list);
        waitFor("the second page", () -> Circles.rows(list.getRefreshableView()).size() == 11);
        assertTrue(Circles.rows(list.getRefreshableView()).get(10).contains("共同好友11"));
        assertFalse(Circles.rows(list.getRefreshableView()).toString().contains("只是我的好友"));

        // The eleventh row, loaded by the pull-up, must open the profile of the eleventh common
        // friend.
        Circles.tapRow(list.getRefreshableView(), 10);
        Intent opened = Circles.next(screen, PersonalInformationActivity.class);
        assertEquals(common.get(10).id, ((UserInfo) opened.getSerializableExtra("other_person_info")).getId());
    }
}
