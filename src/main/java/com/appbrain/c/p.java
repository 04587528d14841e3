package com.appbrain.c;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Key-value store for string and long values. It is kept in memory and always
 * written in full to a file. String sets are not supported.
 */
public final class p {
    /**
     * Cache of instances by name, guarded by synchronizing on this map, so every caller asking for
     * the same name shares one instance and one file.
     */
    private static final HashMap h = new HashMap();
    // String values
    private final Map/* <String, String> */a = new HashMap();
    // Long values (ints, booleans and floats are stored as longs)
    private final Map/* <String, Long> */b = new HashMap();
    // Whether a flush has been scheduled
    final AtomicBoolean d = new AtomicBoolean();

    // Number of edits so far
    private final AtomicInteger e = new AtomicInteger(0);
    // Edit count at the last successful write
    private final AtomicInteger f_2 = new AtomicInteger(-1);

    private final File c;

    /*
     * Runnable to flush this instance to the file.
     */
    Runnable g_2 = new Runnable() {
        @Override
        public final void run() {
            try {
                File file2 = c;
                // Lock on the saved edit count so that only one thread
                // writes at a time.
                synchronized (f_2) {
                    int curEditCount = e.get();
                    // A flush scheduled by an older apply may run after a newer flush already
                    // saved more edits; this check then skips the redundant write.
                    if (curEditCount <= f_2.get()) {
                        // The newest changes have already been saved.
                        return;
                    }
                    int bufsize = 32 * 1024;
                    ByteArrayOutputStream os = new ByteArrayOutputStream(bufsize);
                    com.appbrain.f.g dw = com.appbrain.f.g.a(os, 128);
                    Map/* <String, String> */stringsCopy;
                    Map/* <String, Long> */longsCopy;
                    // Copies are taken under the instance lock so the maps can keep changing while
                    // the slow serialization and disk write happen without it.
                    synchronized (p.this) {
                        stringsCopy = new HashMap(a);
                        longsCopy = new HashMap(b);
                    }
                    // Each section ends with a marker string, which allows
                    // the reader to find its end.
                    for (Object/* <String, String> */entry : stringsCopy.entrySet()) {
                        dw.a((String) ((Map.Entry) entry).getKey());
                        dw.a((String) ((Map.Entry) entry).getValue());
                    }
                    // The same marker closes both sections; a key equal to it would end the
                    // section early on read and lose the rest.
                    dw.a("~~%%!!");
                    for (Object/* <String, Long> */entry : longsCopy.entrySet()) {
                        dw.a((String) ((Map.Entry) entry).getKey());
                        dw.a(((Long) ((Map.Entry) entry).getValue()).longValue());
                    }
                    dw.a("~~%%!!");
                    dw.a();
                    os.close();

                    byte[] byteArr = os.toByteArray();
                    // Writing to a side file first means an interrupted write leaves the previous
                    // file intact rather than a truncated one.
                    File temp = new File(file2.getPath() + ".tmp");
                    a(temp, byteArr);

                    // The target may have been made read-only; it is made writable before renaming
                    // over it.
                    a(file2);
                    boolean ok = temp.renameTo(file2);
                    if (!ok) {
                        ag.a("rename " + temp + " to " + file2 + " failed.");
                        // On some file systems rename fails when the target exists, so the target
                        // is deleted and the rename retried.
                        if (!file2.delete()) {
                            ag.a("unable to delete file " + file2);
                        }
                        ok = false;
                        if (!temp.exists()) {
                            ag.a("temp file is gone after failed rename " + temp);
                        } else {
                            ok = temp.renameTo(file2);
                            if (ok) {
                                ag.a("rename succeeded after deleting target file");
                            }
                        }
                        // Last resort writes the target in place; a crash here can leave a partial
                        // file that the next load reads only in part.
                        if (!ok) {
                            ag.a("writing file directly");
                            a(file2, byteArr);
                        }
                    }
                    // Recorded only after the bytes reach disk; any exception skips this, so the
                    // next apply writes again.
                    f_2.set(curEditCount);
                }
            } catch (Exception e) {
                // Errors are reported, not thrown, because this runs on a scheduled background
                // task with no caller to handle them.
                ag.a(new IllegalStateException("Couldn't write to " + c, e));
            }

        }
    };

    private p(File myFile) {
        this.c = myFile;
    }

    /**
     * Returns the single shared instance for the name, loading its file on first use. Names become
     * file names, so they must be valid in a path.
     */
    public static p a(String name, Context context) {
        synchronized (h) {
            p instance = (p) h.get(name);
            if (instance == null) {
                File dir = new File(context.getFilesDir(), "ab");
                dir.mkdirs();

                File f = new File(dir, name + ".dat");
                instance = new p(f);
                // An existing own file always wins; shared preferences are only imported when no
                // file exists yet.
                if (f.exists()) {
                    instance.b();
                } else {
                    // Check whether there is a file in shared_prefs from which
                    // we should import data.
                    String parent = context.getFilesDir().getParent();
                    File sharedPrefsDir = new File(parent, "shared_prefs");
                    if (new File(sharedPrefsDir, name + ".xml").exists()) {
                        instance.a(context.getSharedPreferences(name, 0));
                    }
                }
                h.put(name, instance);
            }
            return instance;
        }
    }

    /*
     * Imports data from the given SharedPreferences instance. This will only be
     * done if this instance doesn't have any data.
     */
    private synchronized void a(SharedPreferences prefs) {
        Iterator/* <Entry<String, ?>> */it = prefs.getAll().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            Object o = e.getValue();
            if (o instanceof String) {
                a.put(e.getKey(), o);
            } else if (o instanceof Integer) {
                b.put(e.getKey(), Long.valueOf(((Integer) o).longValue()));
            } else if (o instanceof Long) {
                b.put(e.getKey(), o);
            } else if (o instanceof Boolean) {
                b.put(e.getKey(), Long.valueOf(((Boolean) o).booleanValue() ? 1L : 0L));
            } else if (o instanceof Float) {
                b.put(e.getKey(), Long.valueOf(Float.floatToIntBits(((Float) o).floatValue())));
            } else {
                ag.a("Unhandled value type:  " + e.getKey() + " " + o + " " + o.getClass());
            }
        }
        // Schedules a write so the imported data lands in the own file and the import is not
        // repeated next time.
        a().commit();
    }

    private static void a(File file) {
        if (!file.exists()) {
            return;
        }
        if (!file.canWrite()) {
            ag.a("making file " + file + " writable.");
            file.setWritable(true);
        }
    }

    private static void a(File file3, byte[] byteArr) throws IOException {
        a(file3);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file3);
            os.write(byteArr);
        } finally {
            ab.a(os);
        }
    }

    /**
     * Reads strings until the marker, then longs until the marker. A read error keeps whatever
     * entries were read before it.
     */
    private void b() {
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(c), 32768);
            com.appbrain.f.f dr = com.appbrain.f.f.a(is);
            synchronized (this) {
                for (;;) {
                    String key = dr.i();
                    if ("~~%%!!".equals(key)) {
                        break;
                    }
                    String value = dr.i();
                    a.put(key, value);
                }
                for (;;) {
                    String key = dr.i();
                    if ("~~%%!!".equals(key)) {
                        break;
                    }
                    Long value = Long.valueOf(dr.d());
                    b.put(key, value);
                }
            }
        } catch (Exception e) {
            ag.a(new IllegalStateException("Error reading from " + c, e));
        } finally {
            ab.a(is);
        }
    }

    public final synchronized int a(String key, int defValue) {
        Long v = (Long) b.get(key);
        // Narrows to int, so a value stored with putLong beyond the int range comes back
        // truncated.
        return v == null ? defValue : (int) v.longValue();
    }

    public final synchronized long a(String key, long defValue) {
        Long v = (Long) b.get(key);
        return v == null ? defValue : v.longValue();
    }

    /**
     * Edits go straight into the maps, so they are visible to readers before apply or commit;
     * those only schedule the write.
     */
    public final SharedPreferences.Editor a() {
        return new SharedPreferences.Editor() {
            @Override
            public final void apply() {
                e.incrementAndGet();
                // Only one flush is queued at a time; further applies within the delay are covered
                // by the same write, since it reads the current maps.
                if (d.compareAndSet(false, true)) {
                    ah.a(new Runnable() {
                        @Override
                        public final void run() {
                            // Cleared before writing so an apply during the write schedules
                            // another flush instead of being lost.
                            d.set(false);
                            g_2.run();
                        }
                    }, 100L);
                }
            }

            @Override
            public final SharedPreferences.Editor clear() {
                synchronized (p.this) {
                    a.clear();
                    b.clear();
                }
                return this;
            }

            @Override
            public final boolean commit() {
                // Returns true at once; the write happens later and its failure is not reported
                // here.
                apply();
                return true;
            }

            @Override
            public final SharedPreferences.Editor putBoolean(String key, boolean value) {
                synchronized (p.this) {
                    b.put(key, Long.valueOf(value ? 1L : 0L));
                }
                return this;
            }

            @Override
            public final SharedPreferences.Editor putFloat(String key, float value) {
                synchronized (p.this) {
                    // Stores the raw float bits; they must be read back with Float.intBitsToFloat
                    // on the int value, not as a number.
                    b.put(key, Long.valueOf(Float.floatToIntBits(value)));
                }
                return this;
            }

            @Override
            public final SharedPreferences.Editor putInt(String key, int value) {
                synchronized (p.this) {
                    b.put(key, Long.valueOf(value));
                }
                return this;
            }

            @Override
            public final SharedPreferences.Editor putLong(String key, long value) {
                synchronized (p.this) {
                    b.put(key, Long.valueOf(value));
                }
                return this;
            }

            @Override
            public final SharedPreferences.Editor putString(String key, String value) {
                synchronized (p.this) {
                    a.put(key, value);
                }
                return this;
            }

            @Override
            public final SharedPreferences.Editor putStringSet(String key, Set set) {
                throw new UnsupportedOperationException();
            }

            @Override
            public final SharedPreferences.Editor remove(String key) {
                synchronized (p.this) {
                    a.remove(key);
                    b.remove(key);
                }
                return this;
            }
        };
    }

    public final synchronized String a(String key, String defValue) {
        String v = (String) a.get(key);
        return v == null ? defValue : v;
    }

    public final synchronized boolean a(String key) {
        return a.containsKey(key) || b.containsKey(key);
    }
}
