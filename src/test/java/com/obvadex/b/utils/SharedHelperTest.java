/*
 * Checks that SharedHelper stores and reads int, String, long, boolean and float values, and that
 * the default value's type picks the getter. It also checks that a double is never written, and
 * that ZkSharedUtil reads and writes the same store.
 */
package com.obvadex.b.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.obvadex.zkad.utils.ZkSharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void defaultTypePicksGetterAndUnsupportedTypeWritesNothing() {
        SharedHelper.put(context, "w", 720);
        SharedHelper.put(context, "ua", "agent");
        SharedHelper.put(context, "t", 5L);
        SharedHelper.put(context, "on", true);
        SharedHelper.put(context, "f", 1.5f);
        // Doubles are not a supported type, so this put writes nothing, as the contains check
        // below shows.
        SharedHelper.put(context, "d", 2.5d);
        assertEquals(Integer.valueOf(720), SharedHelper.get(context, "w", 0));
        assertEquals("agent", SharedHelper.get(context, "ua", ""));
        assertEquals(Long.valueOf(5L), SharedHelper.get(context, "t", 0L));
        assertEquals(Boolean.TRUE, SharedHelper.get(context, "on", false));
        assertEquals(Float.valueOf(1.5f), SharedHelper.get(context, "f", 0f));
        assertFalse(SharedHelper.contains(context, "d"));
        // A Double default has no matching getter, so null comes back even though "w" holds 720.
        assertNull(SharedHelper.get(context, "w", 2.5d));
        // both helpers share one file
        assertEquals("agent", ZkSharedUtil.get(context, "ua", ""));
        // ZkSharedUtil skips doubles as well.
        ZkSharedUtil.put(context, "d", 2.5d);
        assertFalse(ZkSharedUtil.contains(context, "d"));
        // A removal through one helper is seen by the other, and other keys are left alone.
        ZkSharedUtil.remove(context, "ua");
        assertFalse(SharedHelper.contains(context, "ua"));
        assertTrue(SharedHelper.contains(context, "w"));
    }
}
