/*
 * Checks the alumni screens: schools listed with their mate counts, the classmates page loaded ten
 * at a time, and the alumni page drilled down by year, then college, then major, down to users.
 * Each level is another AlumnusActivity started from the row tapped on the level above; page finds
 * a pager page by the id of its no-data view, and rows waits until the page holds the expected
 * number of rows. The fixture makes every count predictable: eleven mates at one school and one
 * alumnus at another.
 */
package com.telvizo.client.ym.view.circle;

import static org.junit.Assert.*;
import static testing.App.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.User;

import com.beltetor.client.ym.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.ym.view.circle.activity.AlumnusActivity;
import com.telvizo.client.ym.view.circle.activity.SchoolmateActivity;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import testing.AppRunner;
import testing.Circles;
import testing.Users;

/** Alumni by school; the school's mates paged, and the drill-down by year and departments. */
@RunWith(AppRunner.class)
public class AlumniTest {

    /** The list of the alumni pager's page that holds the view (classmate_no_data or alumnus_no_data). */
    private static PullToRefreshListView page(AlumnusActivity screen, int noData) {
        // Both pager pages use the same list id, so the list is found through the parent of the
        // page's own no-data view.
        return ((View) view(screen, noData).getParent()).findViewById(R.id.listview);
    }

    private static List<String> rows(PullToRefreshListView list, int n) {
        // The wait needs an adapter first, because rows are read through it and the list has none
        // until the first load.
        waitFor(n + " rows", () -> list.getRefreshableView().getAdapter() != null
                && Circles.rows(list.getRefreshableView()).size() == n);
        return Circles.rows(list.getRefreshableView());
    }

    /** Taps the alumni page's row and opens the level it leads to. */
    private static AlumnusActivity down(AlumnusActivity screen, int row) {
        Circles.tapRow(page(screen, R.id.alumnus_no_data).getRefreshableView(), row);
        // Each level is a new AlumnusActivity started by the tap, opened from the very intent the
        // tap produced.
        return launch(AlumnusActivity.class, Circles.next(screen, AlumnusActivity.class));
    }

    @Test
    public void matesOfTheSchoolPagedAndTheDrillDownKeepsTheSchool() {
        String school = Circles.unique("浙江医科大学");
        String other = Circles.unique("温州医学院");
        String college = Circles.unique("临床医学院");
        User me = Circles.member("许医生", Circles.unique("仁和医院"), "杭州", Circles.unique("麻醉科"));
        Circles.studied(me, school, "2001", college, "临床医学");
        Circles.studied(me, other, "2006", college, "临床医学");
        User[] mates = new User[11];
        for (int i = 0; i < 11; i++) {
            mates[i] = Circles.member("校友" + (i + 1), Circles.unique("医院"), "杭州", Circles.unique("科"));
            // Mates 1 to 8 entered in 2001 and mates 9 to 11 in 2003; the first six are in the
            // given college and the first four also in clinical medicine, so the drill-down
            // expects 8/3, then 6/2, then 4/2.
            String year = i < 8 ? "2001" : "2003";
            String first = i < 6 ? college : "护理学院";
            Circles.studied(mates[i], school, year, first, i < 4 ? "临床医学" : "口腔医学");
        }
        User elsewhere = Circles.member("他校校友", Circles.unique("医院"), "杭州", Circles.unique("科"));
        // This alumnus of the other school studied the same college and major in 2001 and must
        // never appear at the first school's user level.
        Circles.studied(elsewhere, other, "2001", college, "临床医学");

        Users.login(me);
        Circles.Tab tab = launch(Circles.Tab.class, null);
        // The tab's alumni count is 12: the eleven mates plus the alumnus of the second school,
        // with the user never counted.
        waitFor("the counts", () -> "12".equals(((TextView) view(tab, R.id.tv_lrc_alumnus_num)).getText().toString()));
        click(tab, R.id.ll_lrcn_alumnus);
        SchoolmateActivity schools = launch(SchoolmateActivity.class, Circles.next(tab, SchoolmateActivity.class));
        ListView schoolList = ((PullToRefreshListView) view(schools, R.id.listview)).getRefreshableView();
        waitFor("the schools", () -> schoolList.getAdapter() != null && Circles.rows(schoolList).size() == 2);
        // Schools are listed with their counts in brackets: 11 at the first school and 1 at the
        // second.
        assertEquals(Arrays.asList("[" + school + "] [11]", "[" + other + "] [1]"), Circles.rows(schoolList));
        Circles.tapRow(schoolList, 0);
        AlumnusActivity alumni = launch(AlumnusActivity.class, Circles.next(schools, AlumnusActivity.class));

        PullToRefreshListView classmates = page(alumni, R.id.classmate_no_data);
        // The first load of classmates holds 10 rows; pulling up loads the 11th, which must be the
        // last mate.
        rows(classmates, 10);
        Circles.pullUp(classmates);
        assertTrue(rows(classmates, 11).get(10).contains("校友11"));

        click(alumni, R.id.rl_alumnus_schoolmate);
        // This tap switches to the alumni page, which groups the first school's mates by entry
        // year: 8 from 2001, 3 from 2003.
        assertEquals(Arrays.asList("[2001] [8]", "[2003] [3]"), rows(page(alumni, R.id.alumnus_no_data), 2));
        AlumnusActivity firsts = down(alumni, 0);
        assertEquals(Arrays.asList("[" + college + "] [6]", "[护理学院] [2]"), rows(page(firsts, R.id.alumnus_no_data), 2));
        AlumnusActivity seconds = down(firsts, 0);
        assertEquals(Arrays.asList("[临床医学] [4]", "[口腔医学] [2]"), rows(page(seconds, R.id.alumnus_no_data), 2));
        AlumnusActivity users = down(seconds, 0);
        PullToRefreshListView found = page(users, R.id.alumnus_no_data);
        assertEquals(4, rows(found, 4).size());
        assertFalse(Circles.rows(found.getRefreshableView()).toString().contains("他校校友"));
        // The fourth row must open the profile of mates[3], so the user level lists mates in the
        // order they were created.
        Circles.tapRow(found.getRefreshableView(), 3);
        UserInfo profile = (UserInfo) Circles.next(users, PersonalInformationActivity.class).getSerializableExtra("other_person_info");
        assertEquals(mates[3].id, profile.getId());
    }
}
