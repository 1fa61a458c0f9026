/*
 * Runs MainActivity under Robolectric with its HTTP fetches sent, through the JVM proxy
 * properties, to a local server that answers only the kits group's index page. Each test starts
 * the activity and waits by idling the main looper. It then checks the adapter's items, the
 * refresh spinner and toast, the search filter, or the intent a tapped image starts. Rows stored
 * through GridItemManager show up in the open grid, so several tests store items directly instead
 * of serving a page.
 */
package com.elsabex.dalong;

import static com.elsabex.dalong.GridItemManagerTest.item;
import static com.elsabex.dalong.GridItemManagerTest.names;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.SearchView;

import com.elsabex.dalong.activity.MainActivity;
import com.elsabex.dalong.activity.WebViewActivity;
import com.elsabex.dalong.adapter.GridAdapter;
import com.elsabex.dalong.daomanager.GridItemManager;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The grid as MainActivity starts it, the site served by a local server through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Bound to port 0 so the system picks a free port, which is read back for the proxy setting.
     */
    private HttpServer server;
    /** The group's page, or null for 404. */
    private volatile String page;
    private MainActivity activity;
    private GridAdapter adapter;

    @Before
    public void setUp() throws Exception {
        GridItemManagerTest.reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the kits index path is served; any other path, including images, gets 404, as
            // does a null page. page is read here on the server's thread.
            String body = exchange.getRequestURI().getPath().equals("/review/kits/index.html") ? page : null;
            // A length of -1 sends no body. body.length() counts chars, which equals the UTF-8
            // byte count only because table writes ASCII.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length());
            if (body != null) {
                exchange.getResponseBody().write(body.getBytes("UTF-8"));
            }
            exchange.close();
        });
        server.start();
        // From here on the app's plain-HTTP requests reach this server, and the handler matches on
        // their path.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        adapter = (GridAdapter) grid().getAdapter();
    }

    private RecyclerView grid() {
        return activity.findViewById(R.id.rv_timeline);
    }

    /**
     * Each name becomes a cell linking to its first letter, so table("Beta Two") gives href
     * B.html, img B.png, then the text. The last cell has a link but no image, and the first test
     * expects it to stay out of the grid.
     */
    private static String table(String... names) {
        StringBuilder html = new StringBuilder("<table><tr>");
        for (String name : names) {
            String file = name.substring(0, 1);
            html.append("<td><a href='").append(file).append(".html'><img src='").append(file)
                    .append(".png'></a><br>").append(name).append("</td>");
        }
        return html + "<td><a href='x.html'>No image</a></td></tr></table>";
    }

    /**
     * Polls for up to 60 s. Each round runs main-looper tasks due within 50 ms, then sleeps 20 ms
     * so background network threads can deliver. On timeout it returns quietly, leaving the next
     * assertion to fail.
     */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static void store(GridItem... items) {
        GridItemManager.get(RuntimeEnvironment.getApplication()).insertOrReplaceMultiple(new ArrayList<>(asList(items)));
    }

    @Test
    public void browsingShowsTheCellsWithOneImageAndOneLink() throws Exception {
        page = table("Alpha One", "Beta Two");
        start();
        idleUntil(() -> adapter.getItemCount() > 0);

        assertEquals(asList("Alpha One", "Beta Two"), names(adapter.getItems()));
        // The relative src B.png is resolved against the group's review folder on the site, giving
        // an absolute image URL.
        assertEquals("http://dalong.net/review/kits/B.png", adapter.getItem(1).getImage());
        assertEquals("http://dalong.net/review/kits/B.html", adapter.getItem(1).getUrl());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.srl_timeline)).isRefreshing());
    }

    @Test
    public void aGridWhoseViewIsMadeAgainStillLoads() throws Exception {
        start();
        FragmentManager fragments = activity.getFragmentManager();
        Fragment fragment = fragments.findFragmentById(android.R.id.content);
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        // Detach and attach rebuild the fragment's view, so the adapter is read again from the new
        // RecyclerView.
        adapter = (GridAdapter) grid().getAdapter();
        store(item("kits", "Alpha One", "u1"));

        assertEquals(asList("Alpha One"), names(adapter.getItems()));
    }

    @Test
    public void storedRowsStayWhenThePageCannotBeFetched() throws Exception {
        store(item("kits", "Stored", "u1"), item("tools", "Other group", "u2"));
        start();
        // No page is set, so the fetch gets 404. Waiting for a Volley log line shows the failed
        // response was handled.
        idleUntil(() -> !ShadowLog.getLogsForTag("Volley").isEmpty());

        assertFalse(ShadowLog.getLogsForTag("Volley").isEmpty());
        // The stored kits row survives the failed fetch, and the tools row never enters this
        // group's grid.
        assertEquals(asList("Stored"), names(adapter.getItems()));
    }

    @Test
    public void pullingRefetchesThePageAndReplacesItsItems() throws Exception {
        page = table("Alpha One", "Beta Two");
        start();
        idleUntil(() -> adapter.getItemCount() > 0);
        // Alpha New keeps the first letter A, so its url equals Alpha One's and replaces that row;
        // the grid then holds 3 items, not 4.
        page = table("Alpha New", "Beta Two", "Gamma Three");

        // A pull ends in the listener that GridFragment set; Robolectric runs no spinner animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.srl_timeline))).onRefresh();
        // More than two items means the refetched page has been applied.
        idleUntil(() -> adapter.getItemCount() > 2);

        assertEquals("Refreshing", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Alpha New", "Beta Two", "Gamma Three"), names(adapter.getItems()));
    }

    @Test
    public void searchBoxKeepsNamesThatContainTheTextAlsoAfterAReload() {
        start();
        SearchView search = (SearchView) activity.getActionBar().getCustomView();

        // pHA matches Alpha One but not Beta Two, so matching ignores case. The query is set
        // before storing, so the filter also applies to data that arrives afterwards.
        search.setQuery("pHA", false);
        store(item("kits", "Alpha One", "u1"), item("kits", "Beta Two", "u2"));
        assertEquals(asList("Alpha One"), names(adapter.getItems()));

        search.setQuery("", false);
        // An empty query shows every item of the group again.
        assertEquals(asList("Alpha One", "Beta Two"), names(adapter.getItems()));
    }

    @Test
    public void tappingAnImageOpensThatItemsReview() throws Exception {
        start();
        store(item("kits", "Alpha One", "u1"), item("kits", "Beta Two", "u2"));
        // Waits until both cells are laid out so a view holder exists at position 1.
        idleUntil(() -> grid().getChildCount() == 2);
        grid().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ((SearchView) activity.getActionBar().getCustomView()).setQuery("beta", false);
        idleUntil(() -> grid().getChildCount() == 1);
        grid().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img).performClick();

        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("u2", intent.getStringExtra("url"));
        assertEquals("Beta Two", intent.getStringExtra("title"));
        // The second started intent comes from the tap on the filtered grid and also carries u2.
        assertEquals("u2", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Beta Two", web.getTitle());
        // The WebView was asked to load the url extra.
        assertEquals("u2", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
