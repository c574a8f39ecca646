/*
 * Tests NativeLibLoader's fallback: a library that System.loadLibrary cannot find by name is taken
 * from the APK and written into the app's private "lib" directory. The test writes a zip holding a
 * copy of the built native library under an unknown name. It then points the application's
 * sourceDir at that zip, loads the name and compares the extracted file byte for byte with the
 * original.
 */
package com.norvonia.sdk.loader;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NativeLibLoaderTest {
    /**
     * A new temporary folder per test holds the fake APK and is deleted afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void extractsLibraryFromApkWhenNotOnLibraryPath() throws Exception {
        // A copy of the stand-in under a name System.loadLibrary cannot find.
        String name = "FairGuardApk";
        // mapLibraryName adds the platform's prefix and suffix, e.g. lib<name>.so on Linux,
        // matching the file name the loader writes.
        String fileName = System.mapLibraryName(name);
        byte[] library = Files.readAllBytes(builtLibrary().toPath());
        File apk = tmp.newFile("app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The entry sits under lib/ and the first ABI in Build.SUPPORTED_ABIS.
            zip.putNextEntry(new ZipEntry("lib/" + Build.SUPPORTED_ABIS[0] + "/" + fileName));
            zip.write(library);
            zip.closeEntry();
        }
        Application app = RuntimeEnvironment.getApplication();
        // The application's sourceDir is set to the zip so the loader reads the library from it.
        app.getApplicationInfo().sourceDir = apk.getPath();

        NativeLibLoader.loadLibrary(app, name);

        // The extracted file is expected under the app's private "lib" directory with the mapped
        // file name.
        File extracted = new File(app.getDir("lib", Context.MODE_PRIVATE), fileName);
        assertArrayEquals(library, Files.readAllBytes(extracted.toPath()));
    }

    /** libFairGuard.so as built by the pom into java.library.path. */
    private static File builtLibrary() {
        // Each java.library.path entry is searched for the built library; when none holds it, an
        // AssertionError names the missing file.
        for (String dir : System.getProperty("java.library.path").split(File.pathSeparator)) {
            File f = new File(dir, System.mapLibraryName("FairGuard"));
            if (f.isFile()) return f;
        }
        throw new AssertionError("libFairGuard.so not on java.library.path");
    }
}
