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
    private ExecutorService e;
    // Cache directory
    private File d;
    // Writes left until the next size check
    private int f;
    // Maximum total size in bytes
    private int b;
    // Maximum number of files, 0 for no limit
    private int a;
    // Maximum age in days, 0 for no limit
    private int c;

    public w(File dir, int maxBytes, int maxFiles, int maxAgeDays) {
        dir.mkdirs();
        this.d = dir;
        this.b = maxBytes;
        this.a = maxFiles;
        this.c = maxAgeDays;
        this.f = 10;
        this.e = Executors.newSingleThreadExecutor();
    }

    public final int a() {
        return b;
    }

    /**
     * Files are named by hash code only, so two keys with the same hash share a file; the stored
     * key is compared on read to tell them apart.
     */
    public final String a(Object key) {
        return new File(d, "" + key.hashCode()).getAbsolutePath();
    }

    public final void a(final Object key, final s callback) {
        e.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    String path = a(key);
                    FileInputStream in = new FileInputStream(path);
                    try {
                        ObjectInputStream ois = new ObjectInputStream(in);
                        if (!ois.readObject().equals(key)) {
                            callback.a(null);
                            return;
                        }
                        long timestamp = ois.readLong();
                        // Age limit c is in days; with c = 2, entries written more than
                        // 172,800,000 ms ago are deleted and treated as a miss.
                        if (c > 0 && timestamp < System.currentTimeMillis()
                                - c * (1000L * 60 * 60 * 24)) {
                            b(key);
                            callback.a(null);
                            return;
                        }
                        Object result = ois.readObject();
                        new StringBuilder("Diskcache hit saved ").append(new File(a(key)).length())
                                .append(" bytes for ").append(key);
                        callback.a(result);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    // Any failure, including a missing file or a class that no longer
                    // deserializes, is reported as a miss with null.
                    callback.a(null);
                }
            }
        });
    }

    public final void a(final Object key, final Object value) {
        e.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    String path = a(key);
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
                // The size check runs only once every 10 writes to avoid listing the directory on
                // each write. The counter is changed on the executor thread only.
                f--;
                if (f > 0) {
                    return;
                }
                // Reduce the size.
                f = 10;
                File[] existing = d.listFiles();
                if (existing == null) {
                    return;
                }
                long size = 0L;
                final Map/* <File, Long> */lastModMap = new HashMap();
                List/* <File> */existingList = new ArrayList(Arrays.asList(existing));
                for (Object/* <File> */existing2 : existingList) {
                    File file = (File) existing2;
                    size += file.length();
                    lastModMap.put(file, Long.valueOf(file.lastModified()));
                }
                final int count = existingList.size();
                // Sorts oldest first by the last-modified time captured before sorting, so the
                // order stays stable while files change; ties fall back to file name.
                Collections.sort(existingList, new Comparator/* <File> */() {
                    @Override
                    public final int compare(Object/* <File> */file1, Object/* <File> */file2) {
                        Long lastMod1 = (Long) lastModMap.get(file1);
                        Long lastMod2 = (Long) lastModMap.get(file2);
                        if (lastMod1 == null) {
                            lastMod1 = Long.valueOf(0);
                        }
                        if (lastMod2 == null) {
                            lastMod2 = Long.valueOf(0);
                        }
                        int compareTo = lastMod1.compareTo(lastMod2);
                        return compareTo != 0 ? compareTo : ((File) file1).compareTo((File) file2);
                    }
                });
                for (int i = 0; i < count; i++) {
                    // Delete starting with the oldest entries if either the
                    // space used is too big or the number of files is too
                    // big.
                    if (size <= b
                            && (a <= 0 || count - i <= a - 10)) {
                        break;
                    }
                    size -= ((File) existingList.get(i)).length();
                    ((File) existingList.get(i)).delete();
                }
            }
        });
    }

    public final void b(final Object key) {
        e.execute(new Runnable() {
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
