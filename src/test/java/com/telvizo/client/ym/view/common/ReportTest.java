/*
 * Checks the report screen: a reason picked from its list travels with the report and is stored by
 * the backend, while sending without a reason is refused on the screen and stores nothing. Both
 * tests open the screen through open(), which builds the ReportRequest extra directly.
 */
package com.telvizo.client.ym.view.common;

import static org.junit.Assert.*;
import static testing.App.*;

import android.content.Intent;
import android.widget.ListView;

import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonObject;
import com.telvizo.client.beans.param.ReportRequest;
import com.telvizo.client.ym.view.common.activity.ReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import testing.AppRunner;
import testing.Users;

/** Report a user with a reason. */
@RunWith(AppRunner.class)
public class ReportTest {

    /** The report screen as a profile's "report" button opens it (ExtraBottomView). */
    private static ReportActivity open(User reported) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
        // The first test expects the stored record to carry report_type 1 and item_id equal to the
        // reported user's id, matching the first two values here.
        intent.putExtra(ReportActivity.INTENT_EXTRA_REPORT,
                new ReportRequest(1, reported.id, "", reported.id, "页面，用户信息页面", -1));
        return launch(ReportActivity.class, intent);
    }

    @Test
    public void theChosenReasonReachesTheServer() {
        User me = Users.doctor("郑医生");
        User other = Users.doctor("冯医生");
        Users.login(me);
        ReportActivity report = open(other);
        ListView reasons = view(report, R.id.lv_report);
        // Builds row 2 from the adapter and clicks its container; the stored reason is then
        // expected to be 2, the same index.
        click(reasons.getAdapter().getView(2, null, reasons).findViewById(R.id.rl_report_item_container));
        click(report, R.id.tv_send);
        // Sending completes asynchronously; the screen finishing marks the end, after which the
        // success toast is checked.
        waitFor("the report to be sent", report::isFinishing);
        assertEquals(report.getString(R.string.home_report_success_hint), toast());
        JsonObject kept;
        synchronized (Users.store()) {
            // The newest report is the last in the list, read while the store is locked.
            kept = Users.store().reports.get(Users.store().reports.size() - 1);
        }
        assertEquals(me.id, kept.get("reporter").getAsLong());
        assertEquals(other.id, kept.get("item_id").getAsLong());
        assertEquals(1, kept.get("report_type").getAsInt());
        assertEquals(2, kept.get("reason").getAsInt());
    }

    @Test
    public void nothingIsSentWithoutAReason() {
        User me = Users.doctor("陈医生");
        Users.login(me);
        // The count is taken before the screen opens, so an unchanged count afterwards proves
        // nothing was stored.
        int before = Users.store().reports.size();
        ReportActivity report = open(Users.doctor("褚医生"));
        click(report, R.id.tv_send);
        assertEquals(report.getString(R.string.home_choose_report_reason), toast());
        // After the refusal toast the screen stays open for a reason to be picked.
        assertFalse(report.isFinishing());
        assertEquals(before, Users.store().reports.size());
    }
}
