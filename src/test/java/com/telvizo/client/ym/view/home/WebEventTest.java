/*
 * Checks WebEventActivity, which loads an event's web page and turns links clicked in it into app
 * screens. The test opens the page at position 0 of a three-event list and checks that the loaded
 * URL carries the signed-in user's token, id, client and version. It then feeds the page's
 * WebViewClient links of several shapes, pops each started intent in turn, and checks the screen
 * and extras it carries. Last, it relaunches the topic-page intent produced along the way and
 * checks the links handled there.
 */
package com.telvizo.client.ym.view.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.*;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import backend.Store;
import backend.User;

import com.beltetor.client.ym.R;
import com.google.gson.JsonObject;
import com.telvizo.client.beans.home.Subject;
import com.telvizo.client.beans.param.EventInfo;
import com.telvizo.client.ym.view.discovery.activity.EventActivity;
import com.telvizo.client.ym.view.home.activity.ArticleContentActivity;
import com.telvizo.client.ym.view.home.activity.WebEventActivity;
import com.telvizo.client.ym.view.my.activity.CertificateIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import testing.AppRunner;
import testing.Home;
import testing.Users;

/** An event's web page and the links it hands to the app. */
@RunWith(AppRunner.class)
public class WebEventTest {

    /**
     * Builds a minimal EventInfo whose url is made from its id, e.g. id "71" gives
     * ".../events/71?from=app".
     */
    private static EventInfo event(String id, String title, int type) {
        EventInfo e = new EventInfo();
        e.id = id;
        e.title = title;
        e.event_type = type;
        e.url = "http://m.app.example/events/" + id + "?from=app";
        return e;
    }

    /**
     * Removes and returns the oldest intent the application has started that the test has not yet
     * consumed; returns null once none are left.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void thePageHasTheTokenAndItsLinksOpenTheScreensTheyName() {
        JsonObject article = Home.article(Home.channel("活动频道"), Home.user("潘编辑"), "活动文章");
        User me = Home.user("葛医生");
        Users.login(me);
        // Events 71 and 72 have type 11 and event 73 has type 1; the page opens on position 0,
        // event 71.
        List<EventInfo> events = new ArrayList<>(List.of(event("71", "网页活动", 11), event("72", "另一网页活动", 11), event("73", "现场活动", 1)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebEventActivity.class)
                .putExtra("FROM", 39).putExtra("evnet_info", (Serializable) events).putExtra("position", 0);
        WebEventActivity page = launch(WebEventActivity.class, intent);
        WebView web = view(page, R.id.wv_web);
        waitFor("the page", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The token parameter is "w" followed by the MD5 of the user's token; only a prefix is
        // compared because the version value after ver= is not fixed here.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://m.app.example/events/71?from=app&access_token=w" + Store.md5(me.token) + "&user_id=" + me.id + "&client=android&ver="));
        assertEquals("[网页活动]", texts(view(page, R.id.tv_web_title)));
        WebViewClient links = shadowOf(web).getWebViewClient();

        // A detail link is handled in the app and opens EventActivity for the event named by its
        // id.
        assertTrue(links.shouldOverrideUrlLoading(web, "http://127.0.0.1/native/detail/event?id=73"));
        Intent opened = next();
        assertEquals(EventActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("73", ((EventInfo) opened.getSerializableExtra("evnet_info")).id);

        // An interact link for 72 reopens WebEventActivity at position 1, the index of 72 in the
        // list, and keeps FROM 39.
        links.shouldOverrideUrlLoading(web, "http://127.0.0.1/native/interact/event?id=72");
        opened = next();
        assertEquals(WebEventActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(39, opened.getIntExtra("FROM", 0));
        assertEquals(1, opened.getIntExtra("position", -1));

        // A topic link opens a page with FROM 99 that carries the link unchanged as its url.
        links.shouldOverrideUrlLoading(web, "http://127.0.0.1/events/topic/id/5");
        Intent topic = next();
        assertEquals(99, topic.getIntExtra("FROM", 0));
        assertEquals("http://127.0.0.1/events/topic/id/5", topic.getStringExtra("url"));

        // The article screen is started only after an asynchronous step, so the test waits until
        // an intent is queued; the subject carries the stored article's title.
        links.shouldOverrideUrlLoading(web, "http://127.0.0.1/native/detail/article?id=" + Home.id(article));
        waitFor("the article", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        opened = next();
        assertEquals(ArticleContentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("活动文章", ((Subject) opened.getSerializableExtra("subject")).title);

        links.shouldOverrideUrlLoading(web, "http://127.0.0.1/native/openAuths");
        assertEquals(CertificateIndexActivity.class.getName(), next().getComponent().getClassName());

        // A link to the event list finishes the web page.
        links.shouldOverrideUrlLoading(web, "http://127.0.0.1/native/list/event");
        assertTrue(page.isFinishing());

        // the topic page (FROM 99) has no event list; its topic and article links open pages too
        WebEventActivity topicPage = launch(WebEventActivity.class, topic);
        WebView topicWeb = view(topicPage, R.id.wv_web);
        waitFor("the topic page", () -> shadowOf(topicWeb).getLastLoadedUrl() != null);
        assertEquals("[网页活动]", texts(view(topicPage, R.id.tv_web_title)));
        links = shadowOf(topicWeb).getWebViewClient();
        links.shouldOverrideUrlLoading(topicWeb, "http://127.0.0.1/events/topic/id/6");
        // On the topic page a further topic link passes the current title on.
        assertEquals("网页活动", next().getStringExtra("title"));
        links.shouldOverrideUrlLoading(topicWeb, "http://127.0.0.1/article/info/id/8?inapp=0");
        // the latest first: the browser, then the topic page again, and no in-app article page
        assertEquals("http://127.0.0.1/article/info/id/8?inapp=0", next().getDataString());
        assertEquals(topic.getStringExtra("url"), next().getStringExtra("url"));
        assertNull(next());
        // By the end the topic page is finishing.
        assertTrue(topicPage.isFinishing());
    }
}
