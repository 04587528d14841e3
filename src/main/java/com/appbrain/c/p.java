/*
 * Keeps named string and long maps in memory as a SharedPreferences-style store, one shared
 * instance per name, saved to the subfolder ab of the app's files directory as <name>.dat. a(name,
 * context) returns the cached instance or builds one, either loading the .dat file or, when it is
 * absent, importing a shared_prefs XML of the same name. Getters lock on the instance, and so do
 * the editor's put, remove and clear methods, which change the maps at once. apply and commit only
 * raise editCount and, unless a run is already pending, pass a task that runs flush to ah.a with
 * 100. flush copies both maps, encodes strings then longs, and replaces the file through a .tmp
 * copy.
 */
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
     * One instance per name, shared by every caller; a(name, context) reads and fills this map
     * while holding its lock, so two threads asking for the same name get the same object.
     */
    private static final HashMap<String, p> instances = new HashMap<>();
    // String values
    private final Map<String, String> strings = new HashMap<>();
    // Long values (ints, booleans and floats are stored as longs)
    private final Map<String, Long> longs = new HashMap<>();
    // Whether a flush has been scheduled
    final AtomicBoolean flushScheduled = new AtomicBoolean();

    // Number of edits so far
    private final AtomicInteger editCount = new AtomicInteger(0);
    // Edit count at the last successful write
    private final AtomicInteger savedEditCount = new AtomicInteger(-1);

    /**
     * Target .dat file; flush writes a sibling with .tmp appended and renames it onto this path.
     */
    private final File file;

    /*
     * Runnable to flush this instance to the file.
     */
    Runnable flush = new Runnable() {
        @Override
        public final void run() {
            try {
                // Lock on the saved edit count so that only one thread
                // writes at a time.
                synchronized (savedEditCount) {
                    // curEditCount is read before the maps are copied, so an apply that lands
                    // during this write leaves editCount above the value saved at the end, and the
                    // run it schedules writes again. Example: savedEditCount 3 and editCount 5
                    // leads to a write that saves 5; a later run with editCount still 5 returns at
                    // once.
                    int curEditCount = editCount.get();
                    if (curEditCount <= savedEditCount.get()) {
                        // The newest changes have already been saved.
                        return;
                    }
                    // The encoded content goes into an in-memory buffer that starts at 32 KB and
                    // grows as needed; the files are only touched after all of it is produced.
                    ByteArrayOutputStream os = new ByteArrayOutputStream(32 * 1024);
                    com.appbrain.f.g dw = com.appbrain.f.g.a(os, 128);
                    Map<String, String> stringsCopy;
                    Map<String, Long> longsCopy;
                    // Copies are taken under the instance lock, the same lock the getters and
                    // editor methods take, so the encoding loops below do not hold up readers or
                    // writers.
                    synchronized (p.this) {
                        stringsCopy = new HashMap<>(strings);
                        longsCopy = new HashMap<>(longs);
                    }
                    // Each section ends with a marker string, which allows
                    // the reader to find its end.
                    for (Map.Entry<String, String> entry : stringsCopy.entrySet()) {
                        dw.a(entry.getKey());
                        dw.a(entry.getValue());
                    }
                    dw.a("~~%%!!");
                    for (Map.Entry<String, Long> entry : longsCopy.entrySet()) {
                        dw.a(entry.getKey());
                        dw.a(entry.getValue().longValue());
                    }
                    dw.a("~~%%!!");
                    dw.a();
                    os.close();

                    byte[] byteArr = os.toByteArray();
                    // Writing to a separate .tmp file first means a failure inside writeFile
                    // leaves the previous .dat as it was.
                    File temp = new File(file.getPath() + ".tmp");
                    writeFile(temp, byteArr);

                    // The target is made writable before the rename, because the renamed .tmp
                    // replaces it.
                    makeWritable(file);
                    boolean ok = temp.renameTo(file);
                    // Fallback order when the rename fails: delete the target and retry the rename
                    // while the .tmp still exists; if that also fails or the .tmp is gone, write
                    // the bytes straight into the target in place.
                    if (!ok) {
                        ag.a("rename " + temp + " to " + file + " failed.");
                        if (!file.delete()) {
                            ag.a("unable to delete file " + file);
                        }
                        ok = false;
                        if (!temp.exists()) {
                            ag.a("temp file is gone after failed rename " + temp);
                        } else {
                            ok = temp.renameTo(file);
                            if (ok) {
                                ag.a("rename succeeded after deleting target file");
                            }
                        }
                        if (!ok) {
                            ag.a("writing file directly");
                            writeFile(file, byteArr);
                        }
                    }
                    // Reached only after one of the write paths finished without throwing; an
                    // exception skips this, so the next run of flush still sees editCount ahead
                    // and writes again.
                    savedEditCount.set(curEditCount);
                }
            } catch (Exception e) {
                // Errors are not rethrown, so the task queued by apply sees no failure.
                ag.a(new IllegalStateException("Couldn't write to " + file, e));
            }

        }
    };

    private p(File file) {
        this.file = file;
    }

    /**
     * Example: name "settings" maps to <filesDir>/ab/settings.dat and, for import, to
     * shared_prefs/settings.xml under the parent of the files directory.
     */
    public static p a(String name, Context context) {
        synchronized (instances) {
            p instance = instances.get(name);
            if (instance == null) {
                File dir = new File(context.getFilesDir(), "ab");
                dir.mkdirs();

                File f = new File(dir, name + ".dat");
                instance = new p(f);
                // An existing .dat always wins; the XML is consulted only when there is no .dat,
                // and importFrom's commit queues a write that creates one, so later calls load the
                // .dat instead.
                if (f.exists()) {
                    instance.load();
                } else {
                    // Check whether there is a file in shared_prefs from which
                    // we should import data.
                    String parent = context.getFilesDir().getParent();
                    File sharedPrefsDir = new File(parent, "shared_prefs");
                    if (new File(sharedPrefsDir, name + ".xml").exists()) {
                        instance.importFrom(context.getSharedPreferences(name, Context.MODE_PRIVATE));
                    }
                }
                instances.put(name, instance);
            }
            return instance;
        }
    }

    /*
     * Imports data from the given SharedPreferences instance. This will only be
     * done if this instance doesn't have any data.
     */
    private synchronized void importFrom(SharedPreferences prefs) {
        // Integer and Long values go to the long map unchanged, Boolean as 1 or 0, and Float as
        // its raw int bits (1.0f becomes 1065353216); strings go to the string map. Any other
        // type, such as a string set, is passed to ag.a and dropped.
        Iterator<? extends Map.Entry<String, ?>> it = prefs.getAll().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ?> e = it.next();
            Object o = e.getValue();
            if (o instanceof String) {
                strings.put(e.getKey(), (String) o);
            } else if (o instanceof Integer) {
                longs.put(e.getKey(), Long.valueOf(((Integer) o).longValue()));
            } else if (o instanceof Long) {
                longs.put(e.getKey(), (Long) o);
            } else if (o instanceof Boolean) {
                longs.put(e.getKey(), Long.valueOf(((Boolean) o).booleanValue() ? 1L : 0L));
            } else if (o instanceof Float) {
                longs.put(e.getKey(), Long.valueOf(Float.floatToIntBits(((Float) o).floatValue())));
            } else {
                ag.a("Unhandled value type:  " + e.getKey() + " " + o + " " + o.getClass());
            }
        }
        // commit raises editCount and queues a flush, which is how the imported values reach the
        // .dat file.
        a().commit();
    }

    /**
     * Does nothing for a missing file, so it can be called before the file is first created.
     */
    private static void makeWritable(File file) {
        if (!file.exists()) {
            return;
        }
        if (!file.canWrite()) {
            ag.a("making file " + file + " writable.");
            file.setWritable(true);
        }
    }

    private static void writeFile(File file, byte[] byteArr) throws IOException {
        makeWritable(file);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(byteArr);
        } finally {
            // ab.a receives the stream in finally whether or not the write threw; os is still null
            // if opening the file failed.
            ab.a(os);
        }
    }

    /**
     * Reads entries in the same order flush writes them: string key/value pairs up to the marker,
     * then key/long pairs up to the marker. On any exception, entries already read stay in the
     * maps and the remaining ones are not loaded.
     */
    private void load() {
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(file), 32768);
            com.appbrain.f.f dr = com.appbrain.f.f.a(is);
            synchronized (this) {
                for (;;) {
                    String key = dr.i();
                    if ("~~%%!!".equals(key)) {
                        break;
                    }
                    String value = dr.i();
                    strings.put(key, value);
                }
                for (;;) {
                    String key = dr.i();
                    if ("~~%%!!".equals(key)) {
                        break;
                    }
                    Long value = Long.valueOf(dr.d());
                    longs.put(key, value);
                }
            }
        } catch (Exception e) {
            ag.a(new IllegalStateException("Error reading from " + file, e));
        } finally {
            ab.a(is);
        }
    }

    /**
     * Reads only the long map and narrows with a cast, so a value stored with putLong(4294967297L)
     * comes back as 1; booleans come back as 1 or 0, and floats as their int bits.
     */
    public final synchronized int a(String key, int defValue) {
        Long v = longs.get(key);
        return v == null ? defValue : (int) v.longValue();
    }

    public final synchronized long a(String key, long defValue) {
        Long v = longs.get(key);
        return v == null ? defValue : v.longValue();
    }

    /**
     * Put, remove and clear change the shared maps as soon as they are called, not when apply
     * runs; apply and commit only mark that a write is due.
     */
    public final SharedPreferences.Editor a() {
        return new SharedPreferences.Editor() {
            @Override
            public final void apply() {
                editCount.incrementAndGet();
                // Only the first apply while no run is pending hands a task to ah.a. The flag is
                // reset at the start of that task, before flush, so an apply arriving during the
                // write queues another run.
                if (flushScheduled.compareAndSet(false, true)) {
                    ah.a(new Runnable() {
                        @Override
                        public final void run() {
                            flushScheduled.set(false);
                            flush.run();
                        }
                    }, 100L);
                }
            }

            @Override
            public final SharedPreferences.Editor clear() {
                synchronized (p.this) {
                    strings.clear();
                    longs.clear();
                }
                return this;
            }

            @Override
            public final boolean commit() {
                // Returns true without waiting, because the write happens later in the queued task
                // and its errors never reach here.
                apply();
                return true;
            }

            @Override
            public final SharedPreferences.Editor putBoolean(String key, boolean value) {
                synchronized (p.this) {
                    longs.put(key, Long.valueOf(value ? 1L : 0L));
                }
                return this;
            }

            @Override
            public final SharedPreferences.Editor putFloat(String key, float value) {
                synchronized (p.this) {
                    // Floats share the long map as raw bits; to read one back, pass the int
                    // getter's result to Float.intBitsToFloat.
                    longs.put(key, Long.valueOf(Float.floatToIntBits(value)));
                }
                return this;
            }

            @Override
            public final SharedPreferences.Editor putInt(String key, int value) {
                synchronized (p.this) {
                    longs.put(key, Long.valueOf(value));
                }
                return this;
            }

            @Override
            public final SharedPreferences.Editor putLong(String key, long value) {
                synchronized (p.this) {
                    longs.put(key, Long.valueOf(value));
                }
                return this;
            }

            @Override
            public final SharedPreferences.Editor putString(String key, String value) {
                synchronized (p.this) {
                    strings.put(key, value);
                }
                return this;
            }

            @Override
            public final SharedPreferences.Editor putStringSet(String key, Set set) {
                throw new UnsupportedOperationException();
            }

            @Override
            public final SharedPreferences.Editor remove(String key) {
                // A key can be in both maps if it was put once as a string and once as a number,
                // so it is removed from both.
                synchronized (p.this) {
                    strings.remove(key);
                    longs.remove(key);
                }
                return this;
            }
        };
    }

    /**
     * Looks only in the string map; a numeric value under the same key is ignored.
     */
    public final synchronized String a(String key, String defValue) {
        String v = strings.get(key);
        return v == null ? defValue : v;
    }

    /**
     * True when the key is in either map, whatever the type of its value.
     */
    public final synchronized boolean a(String key) {
        return strings.containsKey(key) || longs.containsKey(key);
    }
}
