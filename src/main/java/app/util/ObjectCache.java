/*
 * Caches one object per class, both in an in-memory map and as a JSON file on disk, each keyed by
 * the fully qualified class name. init must run first to choose the cache directory, since fileFor
 * builds every disk path under it. The memory methods and the disk methods all synchronize on the
 * shared lock, so within this process a load never interleaves with a save or delete. The memory
 * and disk copies are kept apart, and callers decide which one to use.
 */
package app.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ObjectCache {
    public static final String dirName = "snuserobject";
    public static Object lock = new Object();
    public static Map<String, Object> memoryCache = new HashMap<String, Object>();
    public static File cacheDir;

    public static synchronized void init(Context context) {
        // Only the first call picks the directory; later calls keep it even if external storage
        // availability changes.
        if (cacheDir == null) {
            if (StorageUtils.isExternalStorageMounted()) {
                cacheDir = new File(context.getExternalFilesDir(null), dirName);
            } else {
                cacheDir = new File(context.getFilesDir(), dirName);
            }

            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        }
    }

    // One cache file per class, named after the class
    public static File fileFor(Class<?> cls) {
        File file = null;
        if (cls != null) {
            String className = cls.getName();
            file = new File(cacheDir, className);
        }
        return file;
    }

    public static void clearMemory() {
        synchronized (lock) {
            memoryCache.clear();
        }
    }

    /**
     * Looks up by the requested class name, so an object stored as a subclass is found only when
     * asked for by that subclass. The cast matches because putInMemory files each object under its
     * own runtime class name.
     */
    public static <T> T getFromMemory(Class<T> cls) {
        synchronized (lock) {
            if (cls != null) {
                Object obj = memoryCache.get(cls.getName());
                if (obj != null) {
                    @SuppressWarnings("unchecked")
                    T ret = (T) obj;
                    return ret;
                }
            }
            return null;
        }
    }

    public static <T> void putInMemory(T obj) {
        synchronized (lock) {
            // Null objects are ignored, and a second object of the same class replaces the first.
            if (obj != null) {
                String className = obj.getClass().getName();
                memoryCache.put(className, obj);
            }
        }
    }

    public static <T> void removeFromMemory(Class<T> cls) {
        synchronized (lock) {
            if (cls != null) {
                String className = cls.getName();
                if (memoryCache.containsKey(className)) {
                    memoryCache.remove(className);
                }
            }
        }
    }


    @SuppressWarnings("unchecked")
    public static <T> T loadFromDisk(Class<T> cls) {
        synchronized (lock) {
            long now = System.currentTimeMillis();
            File file = fileFor(cls);
            if (file != null && file.exists()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(file));
                    String line;
                    StringBuilder sb = new StringBuilder();
                    try {
                        // Lines are joined without their breaks, which JSON parsing tolerates
                        // because a raw newline can only be whitespace between tokens.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        Object obj = JsonUtils.fromJsonOrThrow(sb.toString(), cls);
                        AudioLog.d("getDisk time:" + (System.currentTimeMillis() - now) + "," + cls.getName());
                        return (T) obj;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return null;
        }
    }

    public static <T> void deleteFromDisk(Class<T> cls) {
        synchronized (lock) {
            File file = fileFor(cls);
            if (file != null && file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Returns true only when the JSON was written and flushed to the file.
     */
    public static <T> boolean saveToDisk(T obj) {
        synchronized (lock) {
            if (obj != null) {
                long now = System.currentTimeMillis();
                File file = fileFor(obj.getClass());
                if (file != null) {
                    BufferedWriter writer = null;
                    try {
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        String json = JsonUtils.toJson(obj);
                        // FileWriter truncates the file, so each save replaces the earlier JSON
                        // rather than appending to it.
                        writer = new BufferedWriter(new FileWriter(file), 1024);
                        writer.write(json);
                        writer.flush();
                        AudioLog.d("putDisk time:" + (System.currentTimeMillis() - now) + "," + obj.getClass().getName());
                        // The finally block still flushes and closes the writer after this return.
                        return true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (writer != null) {
                            try {
                                writer.flush();
                                writer.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Reached for a null object or when writing threw an IOException.
            return false;
        }
    }
}
