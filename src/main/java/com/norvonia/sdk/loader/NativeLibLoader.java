/*
 * Loads a native library by name, first from the normal system search path. If that fails with
 * UnsatisfiedLinkError, it loads a copy extracted from the installed APK into a private app
 * directory, taking the entry for the first supported ABI that has one and then loading it by
 * absolute path. IO failures are retried up to MAX_RETRIES times and otherwise ignored, so the
 * final System.load is what reports a library that could not be produced.
 */
package com.norvonia.sdk.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibLoader {

    /**
     * Bounds both the attempts to open the APK and the attempts to extract the entry.
     */
    private static final int MAX_RETRIES = 5;

    private static final int BUFFER_SIZE = 4096;

    private static final String libDirName = "lib";

    private NativeLibLoader() {
    }

    private static File getLibDir(final Context context) {
        // Context.getDir creates the private directory if it does not exist yet.
        return context.getDir(libDirName, Context.MODE_PRIVATE);
    }

    public static void loadLibrary(Context context, String libraryName) {

        // A null context or an empty name returns without loading anything and without an error.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(libraryName)) {
            return;
        }

        try {
            System.loadLibrary(libraryName);
        } catch (final UnsatisfiedLinkError ule) {
            File libFile = getLibFile(context, libraryName);
            // A file already present from an earlier extraction is loaded as it is; extraction
            // only runs when the file is missing.
            if (!libFile.exists()) {
                extractLibrary(context, libraryName);
            }
            // If extraction produced no file, this throws UnsatisfiedLinkError to the caller; a
            // LibraryNotFoundException from extractLibrary also propagates, since only IOException
            // is caught there.
            System.load(libFile.getAbsolutePath());
        }
    }

    private static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException ioe) {
                // Keep quiet
            }
        }
    }

    private static void copyStream(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int counter = -1;
        while ((counter = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, counter);
        }
    }

    private static class LibraryNotFoundException extends RuntimeException {
        public LibraryNotFoundException(final String libraryName) {
            super(libraryName);
        }
    }

    private static File getLibFile(final Context context, final String libraryName) {
        // System.mapLibraryName adds the platform prefix and suffix, e.g. "foo" becomes
        // "libfoo.so" on Android.
        return new File(getLibDir(context), System.mapLibraryName(libraryName));
    }

    private static void extractLibrary(final Context context, final String libraryName) {
        ZipFile zipFile = null;
        InputStream libInStream = null;
        FileOutputStream libOutStream = null;

        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            for (int i = 0; i < MAX_RETRIES; ++i) {
                try {
                    zipFile = new ZipFile(new File(appInfo.sourceDir), ZipFile.OPEN_READ);
                    break;
                } catch (final IOException ioe) {
                    // Keep quiet
                }
            }

            // Every open attempt failed; returning leaves no file, so the following System.load
            // fails.
            if (zipFile == null)
                return;

            for (int i = 0; i < MAX_RETRIES; ++i) {
                try {
                    ZipEntry libEntry = null;
                    String libEntryName = null;
                    // SUPPORTED_ABIS is in preference order, so the first ABI with a matching
                    // entry wins, e.g. lib/arm64-v8a/libfoo.so is tried before
                    // lib/armeabi-v7a/libfoo.so; older releases check only CPU_ABI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.SUPPORTED_ABIS.length > 0) {
                        for (String abi : Build.SUPPORTED_ABIS) {
                            libEntryName = "lib/" + abi + "/" + System.mapLibraryName(libraryName);
                            libEntry = zipFile.getEntry(libEntryName);
                            if (libEntry != null)
                                break;
                        }
                    } else {
                        libEntryName = "lib/" + Build.CPU_ABI + "/" + System.mapLibraryName(libraryName);
                        libEntry = zipFile.getEntry(libEntryName);
                    }

                    // A missing entry is not retried: the RuntimeException leaves the loop, skips
                    // the IOException handler and passes up through loadLibrary.
                    if (libEntry == null) {
                        if (libEntryName != null)
                            throw new LibraryNotFoundException(libEntryName);
                        else
                            throw new LibraryNotFoundException(libraryName);
                    }

                    File libFile = getLibFile(context, libraryName);
                    // Deleting first removes any partial file left by an earlier attempt; if
                    // createNewFile still fails, the next retry starts over.
                    libFile.delete();
                    if (!libFile.createNewFile())
                        continue;

                    libInStream = zipFile.getInputStream(libEntry);
                    libOutStream = new FileOutputStream(libFile);
                    copyStream(libInStream, libOutStream);
                    closeQuietly(libInStream);
                    // Nulling the closed streams keeps the finally block from closing them a
                    // second time.
                    libInStream = null;
                    closeQuietly(libOutStream);
                    libOutStream = null;

                    // Read and execute are granted to all users, and write only to the owner.
                    libFile.setReadable(true, false);
                    libFile.setExecutable(true, false);
                    libFile.setWritable(true);
                    break;
                } catch (final IOException ioe) {
                    // Keep quiet
                } finally {
                    // After an IOException in the middle of a copy, these close whatever was
                    // opened before the next retry.
                    closeQuietly(libInStream);
                    closeQuietly(libOutStream);
                }
            }

        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (final IOException ioe) {
                    // Keep quiet
                }
            }
        }
    }
}
