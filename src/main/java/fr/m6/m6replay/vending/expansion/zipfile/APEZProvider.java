/*
 * openFile turns each request into a file on disk. It fails at once when there is no zip or no
 * path, and refuses a path that resolves outside the zip's cache folder. Otherwise it extracts the
 * entry under a lock if its copy is missing, then opens the copy read-only whatever mode was
 * asked. getType guesses from the URI's extension; query returns null, and insert, delete and
 * update throw.
 */
package fr.m6.m6replay.vending.expansion.zipfile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A read-only content provider serving the entries of a zip file: content://authority/a/b.png
 * gives the entry "a/b.png" of {@link #getZipResourceFile()}. An entry is copied once into the
 * cache directory (under the zip's name) and the copy is opened.
 */
public abstract class APEZProvider extends ContentProvider {

    /**
     * The zip to serve, or null when there is none yet (every file is then not found).
     */
    protected abstract ZipResourceFile getZipResourceFile();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ZipResourceFile zipResourceFile = getZipResourceFile();
        String path = uri.getPath();
        if (zipResourceFile == null || path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        String entryPath = path.startsWith("/") ? path.substring(1) : path;

        // The cache folder is keyed by the zip's file name, so zips with different names keep
        // separate copies.
        File base = new File(getContext().getCacheDir(), "apez/" + zipResourceFile.getFile().getName());
        File copy = new File(base, entryPath);
        // Paths such as ../../x that resolve outside base are refused. base itself is refused too,
        // since the check needs a separator after it.
        if (!isInside(base, copy)) {
            throw new FileNotFoundException(uri.toString());
        }
        // The lock on the provider makes the exists check and the extraction one step, so two
        // concurrent requests for a missing entry do not both write the same file.
        synchronized (this) {
            if (!copy.exists()) {
                try {
                    extract(zipResourceFile, entryPath, copy);
                } catch (IOException e) {
                    //noinspection ResultOfMethodCallIgnored
                    copy.delete();
                    throw new FileNotFoundException(uri + ": " + e.getMessage());
                }
            }
        }
        return ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private static boolean isInside(File base, File file) {
        try {
            // Canonical paths resolve .. and symbolic links before comparing; an IOException
            // counts as outside.
            return file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private static void extract(ZipResourceFile zipResourceFile, String entryPath, File copy) throws IOException {
        InputStream in = zipResourceFile.getInputStream(entryPath);
        // ZipResourceFile returns null both for a missing entry and for a directory.
        if (in == null) {
            throw new FileNotFoundException(entryPath);
        }
        //noinspection ResultOfMethodCallIgnored
        copy.getParentFile().mkdirs();
        // Both streams are closed even on failure, and 8 KB chunks are copied until read returns
        // -1.
        try (InputStream input = in; OutputStream output = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only provider");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only provider");
    }
}
