/*
 * Checks how WebActivity builds and hands off URLs. The user's card page on the app's host gets
 * access_token, user_id, client and ver appended, and a link to another host with inapp=0 goes to
 * an outside ACTION_VIEW intent. Sharing sends the bare card URL. A LinkInfo opened directly loads
 * its URL with only client and ver added.
 */
package com.telvizo.client.ym.view.discovery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import backend.Store;
import backend.User;

import com.beltetor.client.ym.R;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.telvizo.client.beans.dto.LinkInfo;
import com.telvizo.client.ym.view.discovery.activity.WebActivity;
import com.telvizo.client.ym.view.home.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testing.AppRunner;
import testing.Lists;
import testing.Users;

/** Web pages. */
@RunWith(AppRunner.class)
public class WebTest {

    @Test
    public void appPagesGetTheTokenOutsideLinksOpenOutsideAndTheCardIsShared() {
        User u = Users.doctor("名片医生");
        synchronized (Users.store()) {
            // is_card_complete is set on the stored profile, under the store's lock, before the
            // user logs in.
            u.profile.addProperty("is_card_complete", true);
        }
        MainActivity main = launch(MainActivity.class, Users.login(u));
        click(main, R.id.Qr_code);
        WebActivity card = launch(WebActivity.class, Users.nextIntent(main));
        WebView web = view(card, R.id.wv_web);
        String page = "http://m.app.example/daily/personalcard?id=" + u.get("account_id");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(page + "&access_token=w" + Store.md5(u.token)
                + "&user_id=" + u.id + "&client=android&ver="));

        // The page's WebViewClient is asked directly, as a link tap inside the page would ask it,
        // and it starts an outside intent for this URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.org/app?inapp=0");
        Intent outside = Users.nextIntent(card);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://www.example.org/app?inapp=0", outside.getDataString());

        click(card, R.id.share);
        Dialog share = ShadowDialog.getLatestDialog();
        // Row 1 of the share dialog gives scene 0, where row 0 in EventTest gives scene 1; the
        // shared URL is the card page without token, user_id, client or ver.
        Lists.tap((ListView) share.findViewById(R.id.lv_dr_report), 1);
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXApiStandIn.getLastRequest();
        assertEquals(0, sent.scene);
        assertEquals(page, ((WXWebpageObject) sent.message.mediaObject).webpageUrl);

        LinkInfo link = new LinkInfo();
        link.name = "会议日程";
        link.url = "http://www.example.org/agenda?day=1";
        WebActivity other = launch(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("FROM", 49).putExtra("linf_info", link));
        String loaded = shadowOf((WebView) view(other, R.id.wv_web)).getLastLoadedUrl();
        // The loaded URL has no token or user_id, only client and ver after the link's own query;
        // it is passed as the failure message so a mismatch shows it.
        assertTrue(loaded, loaded.startsWith(link.url + "&client=android&ver="));
    }
}
