/*
 * Drives WebViewActivity: the URL it loads with user id and token, the "telvizo" JavaScript
 * interface, links caught by its WebViewClient, and a picture picked for the page and uploaded.
 * open() starts the page as the app's screens do and waits for the first load, and web() returns
 * the WebView's shadow for inspection. pickPicture needs a loaded page; it registers Gallery as
 * the "media" provider before delivering the pick result, so the activity's lookup of the picked
 * Uri resolves to a real file. Upload outcomes show up as javascript: URLs loaded back into the
 * page.
 */
package com.telvizo.client.ym.view.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;

import backend.Backend;
import backend.Store;
import backend.User;

import com.beltetor.client.ym.R;
import com.telvizo.client.api.Membership;
import com.telvizo.client.beans.param.UserInfo;
import com.telvizo.client.ym.view.common.activity.WebViewActivity;
import com.telvizo.client.ym.view.my.activity.CertificateIndexActivity;
import com.telvizo.im.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import testing.AppRunner;
import testing.Circles;
import testing.Common;
import testing.Users;

/** The in-app browser, its JavaScript bridge, links and a picture upload. */
@RunWith(AppRunner.class)
public class WebViewTest {

    /** The gallery: its one picture's file, as MediaStore answers a picked image's DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * Must be set before the provider is queried; it is static because Robolectric creates the
         * provider instance, not the test.
         */
        static File picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query, whatever its Uri or projection, gets one row whose DATA column holds
            // the picture's absolute path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{picture.getAbsolutePath()});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A page opened the way the app's screens open one (showWebViewActivity), with the token. */
    static WebViewActivity open(String url) {
        // A plain activity is the caller, so next() can read the started intent and launch the
        // page from it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.showWebViewActivity(caller, "积分商城", url, true);
        WebViewActivity page = next(WebViewActivity.class);
        ShadowWebView web = shadowOf((WebView) view(page, R.id.wv_lwva_browser));
        // Loading may happen after the activity is set up, so the helper waits until some URL has
        // been loaded.
        waitFor("the page to load", () -> web.getLastLoadedUrl() != null);
        return page;
    }

    static ShadowWebView web(Activity page) {
        return shadowOf((WebView) view(page, R.id.wv_lwva_browser));
    }

    @Test
    public void thePageGetsTheUserAndAFreshToken() {
        User me = Users.doctor("蒋医生");
        Users.login(me);
        WebViewActivity page = open("https://m.health-app.example/daily/store");
        String url = web(page).getLastLoadedUrl();
        // The expected query has user_id first and client next, and the next check requires
        // access_token last, as "w" followed by the md5 of the user's token.
        assertTrue(url, url.startsWith("https://m.health-app.example/daily/store?user_id=" + me.id + "&client="));
        assertTrue(url, url.endsWith("&access_token=w" + Store.md5(me.token)));
        // The title view's text, brackets stripped, equals the title passed to
        // showWebViewActivity.
        assertEquals("积分商城", texts(view(page, R.id.tv_lwva_title)).replaceAll("[\\[\\]]", ""));
    }

    @Test
    public void thePageReachesTheAppThroughTheBridge() throws Exception {
        Users.login(Users.doctor("沈医生"));
        WebViewActivity page = open("https://m.app-host.example/daily/news");
        ShadowWebView web = web(page);
        // onPageStarted is called with the page's own URL; the link test later shows that getToken
        // depends on the URL passed here.
        web.getWebViewClient().onPageStarted(view(page, R.id.wv_lwva_browser), web.getLastLoadedUrl(), null);
        Object telvizo = web.getJavascriptInterface("telvizo");
        assertEquals(Membership.getToken(), Common.js(telvizo, "getToken"));

        Common.js(telvizo, "openUrl", "https://m.app-host.example/daily/rank");
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("https://m.app-host.example/daily/rank", opened.getStringExtra(WebViewActivity.SHOW_WEB_VIEW_URL));

        Common.js(telvizo, "openAuths", "");
        assertEquals(CertificateIndexActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        User friend = Users.doctor("孔医生");
        Circles.imOnline();
        // The msg value is URL-encoded UTF-8 and must arrive decoded as "一起聊聊"; imOnline() is
        // called first so the chat can start.
        Common.js(telvizo, "chatTo", "uid=" + friend.id + "&msg=%E4%B8%80%E8%B5%B7%E8%81%8A%E8%81%8A&type=1");
        Intent chat = Users.nextIntent(page);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(friend.id, ((UserInfo) chat.getSerializableExtra("intent_user_info")).getId());
        assertEquals("一起聊聊", chat.getStringExtra("ChatMsgText"));
    }

    @Test
    public void aChatRequestWithoutAUserIsIgnored() throws Exception {
        Users.login(Users.doctor("钱医生"));
        WebViewActivity page = open("https://m.app-host.example/daily/news");
        Object telvizo = web(page).getJavascriptInterface("telvizo");
        // Neither an empty query nor one without uid may start anything or close the page.
        Common.js(telvizo, "chatTo", "");
        Common.js(telvizo, "chatTo", "msg=hi");
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }

    @Test
    public void theAppsOwnLinksOpenInTheAppAndOthersHaveNoToken() throws Exception {
        Users.login(Users.doctor("韩医生"));
        WebViewActivity page = open("https://m.app-host.example/daily/news");
        ShadowWebView web = web(page);
        WebView view = view(page, R.id.wv_lwva_browser);
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view,
                "telvizo://treeapp/openurl/https://m.app-host.example/daily/topic?id=7"));
        assertEquals("https://m.app-host.example/daily/topic?id=7",
                shadowOf(page).getNextStartedActivity().getStringExtra(WebViewActivity.SHOW_WEB_VIEW_URL));

        // Once a page on a host outside the app starts, getToken answers null.
        web.getWebViewClient().onPageStarted(view, "https://elsewhere.example/", null);
        assertNull(Common.js(web.getJavascriptInterface("telvizo"), "getToken"));
    }

    /** The page asks for a picture; the user picks the gallery's picture. */
    private static void pickPicture(WebViewActivity page) throws Exception {
        // External storage is reported as mounted before the page asks for a picture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebView view = view(page, R.id.wv_lwva_browser);
        // The native/image/select URL is caught by the client and turns into an ACTION_PICK
        // request for a result.
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(view,
                "https://m.healthapp.example/native/image/select"));
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Gallery.picture = Common.plainPicture();
        // Registered under the "media" authority, which the content Uri delivered next points at.
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
    }

    @Test
    public void aPicturePickedForThePageIsUploadedAndHandedToIt() throws Exception {
        Users.login(Users.doctor("杨医生"));
        WebViewActivity page = open("https://m.healthapp.example/daily/profile");
        pickPicture(page);
        // Success shows as the page being sent javascript:SetFileId('...'); the regex keeps the
        // text between the quotes, e.g. "javascript:SetFileId('abc')" gives "abc".
        waitFor("the upload", () -> web(page).getLastLoadedUrl().startsWith("javascript:SetFileId("));
        String id = web(page).getLastLoadedUrl().replaceAll(".*'(.*)'.*", "$1");
        synchronized (Backend.shared().files) {
            // The backend must hold non-empty bytes under that id, read under its lock.
            assertTrue(Backend.shared().files.data.get(id).length > 0);
        }
    }

    @Test
    public void aPageLeftWhileItsPictureUploadsClosesItsProgress() throws Exception {
        Users.login(Users.doctor("曹医生"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.showWebViewActivity(caller, "积分商城", "https://m.healthapp.example/daily/profile", true);
        // Built with a controller, unlike open(), so the page can be paused, stopped and destroyed
        // while the upload runs.
        ActivityController<WebViewActivity> controller =
                Robolectric.buildActivity(WebViewActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        waitFor("the page to load", () -> web(controller.get()).getLastLoadedUrl() != null);
        pickPicture(controller.get());
        controller.pause().stop().destroy();
        // Runs the remaining background work after destroy; the latest dialog, the progress, must
        // then not be showing.
        afterTasks("the upload");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedUploadCancelsThePagesSelection() throws Exception {
        User me = Users.doctor("金医生");
        Users.login(me);
        WebViewActivity page = open("https://m.healthapp.example/daily/profile");
        // Signing in again on the server ends the session the page holds, so the upload fails and
        // the page must receive CancelSelect.
        Users.store().signIn(me); // the session ends on the server (signed in elsewhere)
        pickPicture(page);
        waitFor("the upload to fail", () -> "javascript:CancelSelect()".equals(web(page).getLastLoadedUrl()));
    }
}
