/*
 * Covers three sharing paths: an SMS invitation from the circle menu, WeChat sharing of a card
 * page and of text from the web bridge, and WeChat's answer arriving at the entry activity.
 * Choices in the share dialogs are made with Common.pickRow by row index, and each WeChat request
 * is read back with WXApiStandIn.getLastRequest right after the pick.
 */
package com.telvizo.client.ym.view.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.content.Intent;
import android.os.Bundle;

import backend.User;

import com.beltetor.client.ym.R;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXApiStandIn;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.telvizo.client.ym.view.circle.activity.ExpandCircleActivity;
import com.telvizo.client.ym.view.circle.activity.MyFriendsActivity;
import com.telvizo.client.ym.view.discovery.activity.WebActivity;
import com.telvizo.client.ym.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import testing.AppRunner;
import testing.Common;
import testing.Users;

/** Invite by SMS, share to WeChat, share text to a friend in the app. */
@RunWith(AppRunner.class)
public class ShareTest {

    /**
     * Pops the application's next started activity; each call consumes one, so successive calls
     * see starts in order.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void anSmsInvitationCarriesTheInviteText() {
        User me = Users.doctor("秦医生");
        Users.login(me);
        ExpandCircleActivity menu = launch(ExpandCircleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExpandCircleActivity.class));
        click(menu, R.id.ll_lfumc_invite);
        // Row 0 of the invite choices is expected to start the SMS intent.
        Common.pickRow(0);
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // "smsto:" with no number leaves the recipient to the user; the body must end with the
        // register link carrying the inviter's id.
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").endsWith("/user/register?uid=" + me.id));
    }

    @Test
    public void myCardIsSharedToTheWeChatTimelineAsAPage() {
        User me = Users.doctor("尤医生");
        synchronized (Users.store()) {
            // The profile is marked card-complete under the store's lock before sign-in, and the
            // test expects the share to go ahead with it set.
            me.profile.addProperty("is_card_complete", true);
        }
        Users.login(me);
        WebActivity card = launch(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("FROM", 89));
        click(card, R.id.share);
        Common.pickRow(0);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiStandIn.getLastRequest();
        // Scene 1 with a webpage object whose URL holds the personal card path and the user's
        // account_id, plus non-empty thumbnail bytes.
        assertEquals(1, req.scene);
        assertEquals("医树名片", req.message.title);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("/daily/personalcard?id=" + me.get("account_id")));
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void aPageSharesTextToAWeChatChatOrToAFriendPickedInTheApp() throws Exception {
        Users.login(Users.doctor("许医生"));
        // Reuses WebViewTest's open and web helpers to reach the page's "telvizo" JavaScript
        // interface object.
        Object telvizo = WebViewTest.web(WebViewTest.open("https://m.app-host.example/daily/news"))
                .getJavascriptInterface("telvizo");
        // shareTo opens a choice; row 1 sends the text to WeChat with scene 0, while the second
        // call picks row 0, which opens the in-app friend picker.
        Common.js(telvizo, "shareTo", "一篇好文章");
        Common.pickRow(1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXApiStandIn.getLastRequest();
        assertEquals(0, req.scene);
        assertEquals("一篇好文章", ((WXTextObject) req.message.mediaObject).text);

        Common.js(telvizo, "shareTo", "一篇好文章");
        Common.pickRow(0);
        Intent picker = started();
        assertEquals(MyFriendsActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is started with 7777 under "go_my_friend" and the shared text under
        // "ChatMsgText".
        assertEquals(7777, picker.getIntExtra("go_my_friend", -1));
        assertEquals("一篇好文章", picker.getStringExtra("ChatMsgText"));
    }

    @Test
    public void weChatsAnswerIsShownAndTheEntryCloses() {
        // A successful response is serialised into a Bundle the way the WeChat SDK hands one over;
        // launching the entry activity with it should toast "分享成功" and finish.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        WXEntryActivity entry = launch(WXEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(answer));
        assertEquals("分享成功", toast());
        assertTrue(entry.isFinishing());
    }
}
