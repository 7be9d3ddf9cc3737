// Stand-in for Firebase Storage: a path under the storage folder.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {

    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String name) {
        return new StorageReference(new File(file, name));
    }

    /**
     * Copies the bytes behind the Uri, read through the app's ContentResolver, to this path, and
     * tells the result once both streams are closed.
     */
    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask();
        Exception failure = null;
        try (InputStream in = ActivityThread.currentApplication().getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException | RuntimeException e) {
            failure = e;
        }
        task.finish(failure == null ? Uri.fromFile(file) : null, failure);
        return task;
    }
}
