/*
 * Checks the key-value store p through its own getters and through the file it writes under the
 * app's files directory. Each file test waits for one store's delayed write, copies that file
 * under a new name, sometimes a byte shorter, and opens a store of that name to read the copy.
 * Every test uses its own store names, so no file from one test is read by another.
 */
package com.appbrain.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class pTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // The file of the name, once the delayed background write has put it in place.
    private File written(String name) throws InterruptedException {
        File file = new File(context.getFilesDir(), "ab/" + name + ".dat");
        // Up to 100 polls of 50 ms, about five seconds in all, before the assertion fails.
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(file.exists());
        return file;
    }

    private void copy(File file, String name, int cut) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // The last cut bytes are dropped from the copy; a cut of 0 makes an exact copy.
        Files.write(new File(file.getParent(), name + ".dat").toPath(), Arrays.copyOf(bytes, bytes.length - cut));
    }

    @Test
    public void committedValuesAreReadBackFromTheFile() throws Exception {
        p.a("saved", context).a().putString("text", "hello").putInt("int", -7)
                .putLong("long", 1L << 40).putBoolean("flag", true).commit();
        copy(written("saved"), "reloaded", 0);

        p reloaded = p.a("reloaded", context);
        assertEquals("hello", reloaded.a("text", (String) null));
        assertEquals(-7, reloaded.a("int", 0));
        assertEquals(1L << 40, reloaded.a("long", 0L));
        // A boolean read back through the int getter gives 1 for true.
        assertEquals(1, reloaded.a("flag", 0));
    }

    @Test
    public void sharedPreferencesAreImportedWithoutAnOwnFile() throws Exception {
        // These keys exist only in the platform SharedPreferences of that name, with no .dat file
        // yet.
        context.getSharedPreferences("old", 0).edit().putString("text", "hello").putInt("int", 3)
                .putBoolean("flag", true).putFloat("ratio", 1.5f).commit();

        p imported = p.a("old", context);
        assertEquals("hello", imported.a("text", (String) null));
        assertEquals(3, imported.a("int", 0));
        assertEquals(1, imported.a("flag", 0));
        // The float comes back through the int getter as its raw bits, and Float.intBitsToFloat
        // turns them into 1.5 again.
        assertEquals(1.5f, Float.intBitsToFloat(imported.a("ratio", 0)), 0f);
        // After the import the store is expected to write its own file within the polling time of
        // written.
        written("old");
    }

    @Test
    public void aFileCutShortKeepsTheEntriesBeforeTheCut() throws Exception {
        p.a("whole", context).a().putString("text", "hello").putLong("long", 5).commit();
        // The copy lacks the last byte of the original, yet both entries below are still expected
        // to read back.
        copy(written("whole"), "cut", 1);

        p cut = p.a("cut", context);
        assertEquals("hello", cut.a("text", (String) null));
        assertEquals(5L, cut.a("long", 0L));
    }

    @Test
    public void removeClearAndContains() {
        p store = p.a("edits", context);
        // apply is enough here because every check below asks this same store object, not its
        // file.
        store.a().putString("text", "hello").putLong("long", 5).apply();
        // a with only a key answers whether the key is present.
        assertTrue(store.a("text"));
        assertTrue(store.a("long"));

        store.a().remove("text").apply();
        assertFalse(store.a("text"));
        // A removed key gives the default that was passed, here null.
        assertNull(store.a("text", (String) null));
        assertTrue(store.a("long"));

        // clear drops keys of every type, so the long goes as well.
        store.a().clear().apply();
        assertFalse(store.a("long"));
    }
}
