/*
 * Tests GridItemManager and the DAO session against the database Robolectric gives each test.
 * Storing a page posts that list once on EventBus, a single store replaces by url, and lists come
 * back per group. Clearing the session drops cached objects but keeps the rows. reset runs before
 * each test so that process-wide singletons don't hold a database from an earlier test.
 */
package com.elsabex.dalong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elsabex.dalong.daomanager.DaoSessionManager;
import com.elsabex.dalong.daomanager.GridItemManager;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridItemManagerTest {

    /** Receives what is posted on EventBus. */
    public static class Collector {
        final List<Object> events = new ArrayList<>();

        /**
         * A parameter of type Object makes the default bus deliver every posted object here; in
         * these tests that is the stored page list.
         */
        public void onEvent(Object event) {
            events.add(event);
        }
    }

    /** The app's singletons outlive a test while Robolectric gives each test a new database. */
    static void reset() throws Exception {
        for (Class<?> owner : Arrays.asList(GridItemManager.class, DaoSessionManager.class, EventBus.class)) {
            // Nulling these static fields makes the next get calls build fresh managers and a
            // fresh default bus on this test's database.
            Field field = owner.getDeclaredField(owner == EventBus.class ? "defaultInstance" : "manager");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    static GridItem item(String group, String name, String url) {
        GridItem item = new GridItem();
        item.setGrup(group);
        item.setName(name);
        // The image is derived from the url, so item("kits", "A", "u1") gets the image u1.png.
        item.setImage(url + ".png");
        item.setUrl(url);
        return item;
    }

    static List<String> names(List<GridItem> items) {
        List<String> names = new ArrayList<>();
        for (GridItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @Test
    public void storesPostsReadsByGroupReplacesAndClears() {
        GridItemManager manager = GridItemManager.get(RuntimeEnvironment.getApplication());
        Collector collector = new Collector();
        EventBus.getDefault().register(collector);
        ArrayList<GridItem> page = new ArrayList<>(Arrays.asList(
                item("kits", "Alpha", "u1"), item("kits", "Beta", "u2"), item("tools", "Gamma", "u3")));

        manager.insertOrReplaceMultiple(page);
        manager.insertOrReplace(item("kits", "Alpha New", "u1"));
        // Storing null throws nothing and posts nothing: the events list below still holds only
        // the page.
        manager.insertOrReplace(null);

        assertEquals(Collections.singletonList(page), collector.events);
        // The expected order, Beta then Alpha New, means the replaced u1 row is listed after u2.
        assertEquals(Arrays.asList("Beta", "Alpha New"), names(manager.getListbyGroup("kits")));
        assertEquals(Collections.singletonList("Gamma"), names(manager.getListbyGroup("tools")));
        manager.clear();
        assertTrue(manager.getListbyGroup("kits").isEmpty());
        assertTrue(manager.getListbyGroup("tools").isEmpty());
    }

    @Test
    public void sessionClearDropsCachedEntitiesAndKeepsRows() {
        DaoSession session = DaoSessionManager.get(RuntimeEnvironment.getApplication()).getDaoSession();
        session.getGridItemDao().insert(item("kits", "Alpha", "u1"));
        GridItem cached = session.getGridItemDao().load("u1");
        // Under session identity scope, the second load of u1 returns the cached object itself.
        assertSame(cached, session.getGridItemDao().load("u1"));

        session.clear();

        GridItem reloaded = session.getGridItemDao().load("u1");
        // After session.clear the same key loads a new object from the row, which still holds
        // Alpha.
        assertNotSame(cached, reloaded);
        assertEquals("Alpha", reloaded.getName());
    }
}
