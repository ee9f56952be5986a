package fr.m6.m6replay.vending.expansion.zipfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A zip file whose entries are read by their path, e.g. "json/themes.json".
 */
public class ZipResourceFile {

    private final File mFile;
    private final ZipFile mZipFile;

    /**
     * @throws IOException when the file is missing or is no zip
     */
    public ZipResourceFile(String zipFileName) throws IOException {
        mFile = new File(zipFileName);
        mZipFile = new ZipFile(mFile);
    }

    /**
     * The content of the entry, or null when the zip has no such entry.
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = mZipFile.getEntry(assetPath);
        return entry != null && !entry.isDirectory() ? mZipFile.getInputStream(entry) : null;
    }

    File getFile() {
        return mFile;
    }
}
