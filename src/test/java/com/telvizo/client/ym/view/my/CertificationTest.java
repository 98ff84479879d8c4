/*
 * Exercises identity certification under Robolectric. A doctor who has one experience record opens
 * the certificate index and picks an identity row. They choose to certify by code or by photo,
 * pick the experience in ExperienceActivity, and submit. Tests then read the store's
 * certifications list and the experience entry in the user's profile. The finished screens'
 * results are passed back with My.answer so the index reloads, and its rows are read as text.
 * Status numbers observed: an application reads 2 while a photo is under review and 3 after a
 * wrong code. An experience's certification_status reads 1, 2 or 0 after a correct code, a photo
 * or a wrong code.
 */
package com.telvizo.client.ym.view.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import backend.Backend;
import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonObject;
import com.telvizo.client.ym.view.my.activity.CertificateIndexActivity;
import com.telvizo.client.ym.view.my.activity.ChooseWayToCertificationActivity;
import com.telvizo.client.ym.view.my.activity.CodeCertificationActivity;
import com.telvizo.client.ym.view.my.activity.ExperienceActivity;
import com.telvizo.client.ym.view.my.activity.PhotoCertificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import testing.AppRunner;
import testing.My;
import testing.Pictures;
import testing.Users;

/** Certifying an identity by a code or by a photo of a certificate. */
@RunWith(AppRunner.class)
public class CertificationTest {

    @Test
    public void aCodeFromTheOrganizationCertifiesAtOnce() throws Exception {
        User me = Users.doctor("许医生");
        // My.experience returns the new experience's id, which experience() later uses to find
        // that entry in the profile.
        long experience = My.experience(me, "北京协和医院", "主治医师");
        synchronized (Users.store()) {
            // Registers the code XH plus the user's id, mapped to the same organization as the
            // experience, so only this user's code matches.
            Users.store().certificationCodes.put("XH" + me.id, "北京协和医院");
        }
        Users.login(me);
        Activity index = launch(CertificateIndexActivity.class, new Intent());
        ListView identities = view(index, R.id.lv_ylaic_list_view);
        // The prefix checks the first two identities: the doctor row and the nurse row, both
        // uncertified.
        waitFor("the six identities", () -> texts(identities).startsWith("[医生] [未认证] [护士] [未认证]"));

        // Row 0 is the doctor identity.
        My.tapRow(identities, 0);
        Activity choose = next(ChooseWayToCertificationActivity.class);
        click(choose, R.id.ll_choose_certification_with_telvizo_code);
        Activity code = next(CodeCertificationActivity.class);
        click(code, R.id.btn_ylmeac_confirm);
        // With the code field still empty, confirming only shows this toast.
        assertEquals(code.getString(R.string.my_telvizo_auth_code_can_not_empty), toast());

        pickExperience(code);
        // Picking the experience fills in its organization name.
        assertEquals("北京协和医院", My.text(code, R.id.tv_ylmeac_org_name));
        type(code, R.id.et_input_telvizo_code, "XH" + me.id);
        click(code, R.id.btn_ylmeac_confirm);
        waitFor("the certification", code::isFinishing);
        assertEquals(code.getString(R.string.my_identity_auth_success_hint), toast());
        assertEquals(1, applications(me).size());
        assertEquals(1, experience(me, experience).get("certification_status").getAsInt());
        assertTrue(me.profile.get("is_certificated").getAsBoolean());

        // Results go back down the chain in order, code to choose and then choose to index, so
        // that the index refreshes.
        My.answer(choose, code);
        My.answer(index, choose);
        waitFor("the new state", () -> texts(identities).startsWith("[医生] [已认证] [护士] [未认证]"));
    }

    @Test
    public void aPhotoIsUploadedFirstAndTheIdentityIsThenUnderReview() throws Exception {
        User me = Users.doctor("何医生");
        long experience = My.experience(me, "北京协和医院", "护师");
        Users.login(me);
        Activity index = launch(CertificateIndexActivity.class, new Intent());
        ListView identities = view(index, R.id.lv_ylaic_list_view);
        waitFor("the six identities", () -> texts(identities).contains("[护士] [未认证]"));
        // Row 1 is the nurse identity.
        My.tapRow(identities, 1);
        Activity choose = next(ChooseWayToCertificationActivity.class);
        click(choose, R.id.ll_choose_certification_upload_photo);
        Activity photo = next(PhotoCertificationActivity.class);

        pickExperience(photo);
        // External storage is marked mounted before the picture picker is opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(photo, R.id.fl_ylmeac_select_pic);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dau_choice_picture));
        // Answers the picker request that was just started with the image URI from Pictures.pick,
        // as if the album had returned it.
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Pictures.pick()));
        click(photo, R.id.btn_ylmeac_confirm);
        waitFor("the application", photo::isFinishing);
        JsonObject application = applications(me).get(0);
        assertEquals(2, application.get("status").getAsInt());
        // The nurse identity is sent as user_type "3", a string.
        assertEquals("3", application.get("user_type").getAsString());
        // The application's first image id must be a key in the backend's files, so the picture
        // was uploaded before the application was sent.
        assertTrue(Backend.shared().files.data.containsKey(application.getAsJsonArray("images").get(0).getAsString()));
        assertEquals(2, experience(me, experience).get("certification_status").getAsInt());

        My.answer(choose, photo);
        My.answer(index, choose);
        waitFor("the new state", () -> texts(identities).contains("[护士] [认证中]"));
    }

    @Test
    public void aWrongCodeIsRefusedAndTheIdentityShowsSo() {
        User me = Users.doctor("严医生");
        long experience = My.experience(me, "上海瑞金医院", "住院医师");
        Users.login(me);
        // Launched directly with IDENTITY_TYPE 0, the doctor identity, so the index and choice
        // screens are skipped.
        Activity code = launch(CodeCertificationActivity.class, new Intent().putExtra("IDENTITY_TYPE", 0));
        pickExperience(code);
        type(code, R.id.et_input_telvizo_code, "NOPE");
        click(code, R.id.btn_ylmeac_confirm);
        waitFor("the refusal", () -> code.getString(R.string.my_auth_code_error).equals(toast()));
        assertFalse(code.isFinishing());
        // A wrong code is still recorded as an application, with status 3, while the experience
        // stays at 0.
        assertEquals(3, applications(me).get(0).get("status").getAsInt());
        assertEquals(0, experience(me, experience).get("certification_status").getAsInt());
        Activity index = launch(CertificateIndexActivity.class, new Intent());
        waitFor("the state", () -> texts(view(index, R.id.lv_ylaic_list_view)).startsWith("[医生] [认证失败]"));
    }

    /** Picks the user's first experience in ExperienceActivity. */
    private static void pickExperience(Activity certification) {
        // Opens the experience list from the certification screen, taps its first row, and passes
        // the list's result back.
        click(certification, R.id.ll_ylmeac_select_wore_experience);
        Activity list = next(ExperienceActivity.class);
        My.tapRow(view(list, R.id.work_experience_listview), 0);
        My.answer(certification, list);
    }

    /**
     * Filters the store's certifications by user_id while holding the store's lock.
     */
    private static List<JsonObject> applications(User u) {
        List<JsonObject> mine = new ArrayList<>();
        synchronized (Users.store()) {
            for (JsonObject a : Users.store().certifications) {
                if (a.get("user_id").getAsLong() == u.id) mine.add(a);
            }
        }
        return mine;
    }

    /**
     * Finds the experience with the given id in the profile, holding the store's lock because the
     * backend edits the same profile. An absent id fails with an AssertionError.
     */
    private static JsonObject experience(User u, long id) {
        synchronized (Users.store()) {
            for (com.google.gson.JsonElement e : u.profile.getAsJsonArray("experience")) {
                if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no experience " + id);
    }
}
