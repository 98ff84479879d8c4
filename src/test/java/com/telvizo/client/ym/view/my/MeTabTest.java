/*
 * Hosts the profile tab fragment in a bare fragment activity after logging a doctor in, then
 * checks the header text and that tapping each row starts the right screen. The test waits for the
 * name view to exist before reading any text, and the header check builds its expected text from
 * the logged-in user's id. Rows and screens are paired by index. Each click is followed by popping
 * the next started intent, so the pops stay in step with the clicks.
 */
package com.telvizo.client.ym.view.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.content.Intent;

import backend.User;

import com.beltetor.client.ym.R;
import com.telvizo.client.ym.view.misc.activity.SettingsActivity;
import com.telvizo.client.ym.view.my.activity.CertificateIndexActivity;
import com.telvizo.client.ym.view.my.activity.EditPersonalInformationActivity;
import com.telvizo.client.ym.view.my.activity.MyIntegralActivity;
import com.telvizo.client.ym.view.my.activity.PersonalInformationActivity;
import com.telvizo.client.ym.view.my.fragment.MyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import roboguice.activity.RoboFragmentActivity;
import testing.AppRunner;
import testing.Users;

/** The "me" tab (shown in MainActivity's side menu; here in a bare host) leads to the jobs' screens. */
@RunWith(AppRunner.class)
public class MeTabTest {

    @Test
    public void theTabShowsOneselfAndItsRowsOpenTheirScreens() {
        User me = Users.doctor("曹医生");
        Users.login(me);
        RoboFragmentActivity host = Robolectric.buildActivity(RoboFragmentActivity.class).setup().get();
        // commit() only schedules the transaction, so the fragment's views are not there yet. The
        // waitFor on the next line is what lets the fragment attach before any view is looked up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment()).commit();
        waitFor("the tab", () -> host.findViewById(R.id.me_detail_name) != null);
        assertTrue(texts(host.getWindow().getDecorView()).startsWith("[曹医生] [内科 心内科] [医脉号：" + me.id + "]"));

        // rows[i] must start screens[i]. The loop indexes both arrays by rows.length, so they have
        // to keep the same length and order.
        int[] rows = {R.id.portrait, R.id.ll_personla_information, R.id.ll_identity_authentication, R.id.ll_integral, R.id.ll_set};
        Class<?>[] screens = {PersonalInformationActivity.class, EditPersonalInformationActivity.class,
                CertificateIndexActivity.class, MyIntegralActivity.class, SettingsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(host, rows[i]);
            // Exactly one intent is popped per click. A row that starts nothing yields null here
            // and fails at getComponent.
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
