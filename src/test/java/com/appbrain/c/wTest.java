/*
 * Tests the disk cache w, built on a folder, a byte limit, a file-count limit and an age limit in
 * days, with 0 passed for the limits a test doesn't exercise. Reads go through get, which turns
 * the asynchronous callback into a return value. Stores, removals, expiry by age and trimming of
 * the oldest files are checked on the files in the folder.
 */
package com.appbrain.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class wTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    // The answer of the callback; the cache's tasks before it have all run by then.
    private static Object get(w cache, Object key) throws InterruptedException {
        // Capacity one is enough because the callback answers once; Optional carries a null
        // answer, which the queue itself can't hold.
        final BlockingQueue<Optional<Object>> answer = new ArrayBlockingQueue<>(1);
        cache.a(key, new s() {
            @Override
            public void a(Object value) {
                answer.offer(Optional.ofNullable(value));
            }
        });
        // Without an answer in five seconds, poll returns null and the orElse call throws a
        // NullPointerException instead of returning.
        return answer.poll(5, TimeUnit.SECONDS).orElse(null);
    }

    @Test
    public void putGetAndRemove() throws Exception {
        // A byte limit of 1 MiB; the file-count and age limits aren't exercised here.
        w cache = new w(folder.getRoot(), 1 << 20, 0, 0);
        // a with a key and a value stores the value.
        cache.a("Aa", "value");
        assertEquals("value", get(cache, "Aa"));
        // "BB" has the hash code of "Aa", and so its file.
        assertNull(get(cache, "BB"));

        // b deletes the entry of the key.
        cache.b("Aa");
        assertNull(get(cache, "Aa"));
    }

    @Test
    public void anEntryOlderThanTheAgeLimitIsAMissAndDeleted() throws Exception {
        w cache = new w(folder.getRoot(), 1 << 20, 0, 2);
        // a with only the key gives the path of that key's file.
        File file = new File(cache.a("old"));
        // Writes the entry by hand with Java serialization as key, write time in milliseconds,
        // then value.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject("old");
            // One second beyond this cache's two-day age limit, so the entry counts as expired.
            out.writeLong(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2) - 1000);
            out.writeObject("value");
        }
        assertNull(get(cache, "old"));
        get(cache, "other");
        // The lookup of another key before this check returns only after the earlier work, the
        // deletion included, has run.
        assertFalse(file.exists());
    }

    @Test
    public void everyTenthWriteTrimsTheOldestFiles() throws Exception {
        // Separate folders, so each folder's listing counts only the files of its own cache.
        File bytesFolder = folder.newFolder("bytes");
        File filesFolder = folder.newFolder("files");
        w bytes = new w(bytesFolder, 3000, 0, 0);
        // The same entries, under a limit of 13 files instead of a small byte limit.
        w files = new w(filesFolder, 1 << 20, 13, 0);
        long past = System.currentTimeMillis() - 100000;
        for (int i = 0; i < 10; i++) {
            for (w cache : new w[] {bytes, files}) {
                cache.a("key" + i, new byte[500]);
                get(cache, "key" + i);
                // File i gets a modification time i seconds after the base, so key0 is the oldest
                // and key9 the newest.
                new File(cache.a("key" + i)).setLastModified(past + i * 1000);
            }
        }
        long size = 0;
        for (File file : bytesFolder.listFiles()) {
            size += file.length();
        }
        // Ten 500-byte entries plus their serialization overhead exceed 3000 bytes, so files were
        // dropped, the oldest first, as the absent key0 and present key9 show.
        assertTrue(size <= 3000);
        assertFalse(new File(bytes.a("key0")).exists());
        assertTrue(new File(bytes.a("key9")).exists());
        // Within the file-count limit, ten are kept free.
        assertEquals(3, filesFolder.list().length);
        // With a limit of 13 and ten kept free, 3 files remain, and the newest, key9, is among
        // them.
        assertTrue(new File(files.a("key9")).exists());
    }
}
