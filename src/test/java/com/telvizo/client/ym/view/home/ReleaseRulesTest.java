/*
 * Covers rules ReleaseActivity enforces when a comment is written. A picture removed from the grid
 * is left out of the published images. Empty text is refused with a toast, and nothing is stored.
 * An uncertified user can't tick the anonymous box and is shown a dialog whose confirm button
 * starts CertificateIndexActivity. commentOn launches the release screen directly with the extras
 * a comment needs, so no launching page or result hand-off is involved.
 */
package com.telvizo.client.ym.view.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;


import com.beltetor.client.ym.R;
import com.google.gson.JsonObject;
import com.telvizo.client.ym.view.home.activity.ReleaseActivity;
import com.telvizo.client.ym.view.my.activity.CertificateIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testing.AppRunner;
import testing.Home;
import testing.Users;

/** The rules publishing rests on (pictures, refusals). */
@RunWith(AppRunner.class)
public class ReleaseRulesTest {

    private static ReleaseActivity commentOn(JsonObject topic) {
        // Opens the release screen for a comment on the topic: FROM 888, the topic's id as post_id
        // and post_type 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseActivity.class)
                .putExtra("FROM", 888).putExtra("post_id", Home.id(topic)).putExtra("post_type", 2);
        return launch(ReleaseActivity.class, intent);
    }

    @Test
    public void aRemovedPictureIsNotPublished() {
        JsonObject topic = Home.discussion(Home.channel("图片频道"), Home.user("鲁医生"), "发图", null);
        Users.login(Home.user("韦医生"));
        ReleaseActivity release = commentOn(topic);
        GridView pictures = view(release, R.id.gv_pics);
        Home.pick(release, pictures, 0, Home.picture("first"));
        Home.pick(release, pictures, 1, Home.picture("second"));
        // Read right after the second pick, while the last uploaded file is still the second
        // picture's.
        String second = PublishTest.uploaded();
        // Two picked pictures plus the add tile make 3 adapter entries; the add tile has no text,
        // so it shows no removal control.
        assertEquals(3, pictures.getAdapter().getCount());
        assertEquals("the add tile offers no removal", "", texts(pictures.getChildAt(2)));
        click(pictures.getChildAt(0).findViewById(R.id.iv_yiop_remove));
        // later(100) lets the removal's grid update run before the count drops to 2 for the one
        // remaining picture and the add tile.
        later(100);
        assertEquals(2, pictures.getAdapter().getCount());
        type(release, R.id.edt_content, "只留第二张");
        click(release, R.id.tv_sure);
        waitFor("published", release::isFinishing);
        synchronized (Users.store()) {
            JsonObject held = Users.store().feeds.get(Users.store().feeds.size() - 1);
            // Only the second picture's id remains, though both files were uploaded.
            assertEquals("[\"" + second + "\"]", held.getAsJsonArray("images").toString());
        }
    }

    @Test
    public void emptyTextIsRefusedAndOnlyCertifiedUsersPostAnonymously() {
        JsonObject topic = Home.discussion(Home.channel("规则频道"), Home.user("马医生"), "规则", null);
        Users.login(Home.user("苗医生"));
        ReleaseActivity release = commentOn(topic);
        click(release, R.id.tv_sure);
        assertEquals("请输入内容", toast());
        // A refused publish leaves the screen open, and the topic's comment_count stays 0.
        assertFalse(release.isFinishing());
        synchronized (Users.store()) {
            assertEquals(0, topic.get("comment_count").getAsLong());
        }
        CheckBox anonymous = view(release, R.id.chb_anonymous);
        anonymous.performClick();
        // For an uncertified user the click does not tick the box; it opens a dialog instead.
        assertFalse(anonymous.isChecked());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("[只有认证用户才可以匿名哦~]", texts(dialog.findViewById(R.id.tv_da_content)));
        click(dialog.findViewById(R.id.ll_da_confirm));
        // Confirming the dialog starts CertificateIndexActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CertificateIndexActivity.class.getName(), next.getComponent().getClassName());
    }
}
