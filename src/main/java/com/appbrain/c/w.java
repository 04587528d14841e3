/*
 * Caches serialized objects on disk, one file per key inside dir, named by the key's hashCode.
 * Reads, writes and deletes are each queued on one single-thread executor, so they run in
 * submission order and writesUntilTrim is only touched from that thread. Each file holds the key,
 * a write timestamp and the value. A read checks the stored key and age before handing the value
 * to the callback, and every tenth write trims the directory, oldest files first, by total size
 * and file count.
 */
package com.appbrain.c;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class w {
    // Executor for all disk work
    private ExecutorService executor;
    // Cache directory
    private File dir;
    // Writes left until the next size check
    private int writesUntilTrim;
    // Maximum total size in bytes
    private int maxBytes;
    // Maximum number of files, 0 for no limit
    private int maxFiles;
    // Maximum age in days, 0 for no limit
    private int maxAgeDays;

    /**
     * Starts the trim countdown at 10 writes; a maxAgeDays or maxFiles of 0 or less turns that
     * limit off.
     */
    public w(File dir, int maxBytes, int maxFiles, int maxAgeDays) {
        dir.mkdirs();
        this.dir = dir;
        this.maxBytes = maxBytes;
        this.maxFiles = maxFiles;
        this.maxAgeDays = maxAgeDays;
        this.writesUntilTrim = 10;
        this.executor = Executors.newSingleThreadExecutor();
    }

    public final int a() {
        return maxBytes;
    }

    /**
     * Two keys with the same hashCode share a path, so a later write replaces the earlier entry;
     * the key stored inside the file lets a read tell them apart.
     */
    public final String a(Object key) {
        return new File(dir, "" + key.hashCode()).getAbsolutePath();
    }

    public final void a(final Object key, final s callback) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    String path = a(key);
                    FileInputStream in = new FileInputStream(path);
                    try {
                        ObjectInputStream ois = new ObjectInputStream(in);
                        // A stored key that differs, as after a hash collision, is reported as a
                        // miss with null.
                        if (!ois.readObject().equals(key)) {
                            callback.a(null);
                            return;
                        }
                        long timestamp = ois.readLong();
                        // The age limit is in days; with a limit of 2, entries written more than
                        // 172,800,000 ms ago are deleted and treated as a miss.
                        if (maxAgeDays > 0 && timestamp < System.currentTimeMillis()
                                - maxAgeDays * (1000L * 60 * 60 * 24)) {
                            // The delete is queued behind this task on the same executor, so it
                            // runs after this read finishes.
                            b(key);
                            callback.a(null);
                            return;
                        }
                        Object result = ois.readObject();
                        callback.a(result);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    callback.a(null);
                }
            }
        });
    }

    public final void a(final Object key, final Object value) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    String path = a(key);
                    // Opening the stream truncates any existing file at this path, and the file's
                    // modification time becomes the age the trim below sorts by.
                    ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(path));
                    try {
                        oos.writeObject(key);
                        oos.writeLong(System.currentTimeMillis());
                        oos.writeObject(value);
                    } finally {
                        oos.close();
                    }
                } catch (Exception e) {
                    // Do nothing
                }
                // The countdown runs even when the write failed.
                writesUntilTrim--;
                if (writesUntilTrim > 0) {
                    return;
                }
                // Reduce the size.
                writesUntilTrim = 10;
                File[] existing = dir.listFiles();
                if (existing == null) {
                    return;
                }
                // Modification times are captured once before sorting, so the comparator sees
                // fixed values even if files change during the sort; equal times fall back to path
                // order.
                long size = 0L;
                final Map<File, Long> lastModMap = new HashMap<>();
                List<File> existingList = new ArrayList<>(Arrays.asList(existing));
                for (File file : existingList) {
                    size += file.length();
                    lastModMap.put(file, Long.valueOf(file.lastModified()));
                }
                final int count = existingList.size();
                Collections.sort(existingList, new Comparator<File>() {
                    @Override
                    public final int compare(File file1, File file2) {
                        Long lastMod1 = lastModMap.get(file1);
                        Long lastMod2 = lastModMap.get(file2);
                        if (lastMod1 == null) {
                            lastMod1 = Long.valueOf(0);
                        }
                        if (lastMod2 == null) {
                            lastMod2 = Long.valueOf(0);
                        }
                        int compareTo = lastMod1.compareTo(lastMod2);
                        return compareTo != 0 ? compareTo : file1.compareTo(file2);
                    }
                });
                // Files are removed oldest first until the total is within maxBytes and, when
                // maxFiles is set, at most maxFiles minus 10 remain. Example: maxFiles 50 and 45
                // files under the byte limit stops the loop at i = 5, deleting the 5 oldest.
                for (int i = 0; i < count; i++) {
                    // Delete starting with the oldest entries if either the
                    // space used is too big or the number of files is too
                    // big.
                    if (size <= maxBytes
                            && (maxFiles <= 0 || count - i <= maxFiles - 10)) {
                        break;
                    }
                    size -= existingList.get(i).length();
                    existingList.get(i).delete();
                }
            }
        });
    }

    /**
     * Deletion is queued like reads and writes, so it happens after every earlier task for this
     * cache.
     */
    public final void b(final Object key) {
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    String path = a(key);
                    new File(path).delete();
                } catch (Exception e) {
                    // Do nothing
                }
            }
        });
    }
}
