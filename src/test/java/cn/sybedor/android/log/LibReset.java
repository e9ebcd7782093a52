package cn.sybedor.android.log;

import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The library keeps singletons that hold the context of their first caller, and statics outlive a
 * Robolectric test. Each test starts them afresh for its own application.
 */
final class LibReset {

    private LibReset() {
    }

    /**
     * Drops the singletons, mounts external storage (the log file is kept only then) and returns
     * this test's application.
     */
    static Context fresh() throws Exception {
        for (Class<?> c : new Class<?>[] {LogController.class, ReportFactory.class,
                ReportWriter.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The first file in dir that holds want (the library writes on its own threads), or null
     * after 10 s.
     */
    static File waitForFile(File dir, String want) throws Exception {
        for (int i = 0; i < 100; i++) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile() && read(file).contains(want)) {
                        return file;
                    }
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

}
