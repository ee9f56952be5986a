/*
 * Returns an identifier that stays the same for one app install. It is a random UUID written once
 * to a file in the app's files directory, read back on later starts, and cached in a static field
 * after the first call. The synchronized accessor stops two first calls running at once from each
 * creating a file.
 */
package com.sollevia.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installation {
    private static String sID = null;
    private static final String INSTALLATION = "INSTALLATION";

    public synchronized static String id(Context context, String string) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists())
                    sID = writeInstallationFile(installation);
                else
                    sID = readInstallationFile(installation);
            } catch (Exception e) {
                // On any failure the second argument is cached as the id and the error is rethrown
                // wrapped. Later calls then return that fallback without touching the file again.
                sID = string;
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static String writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        try {
            out.write(id.getBytes());
            out.close();
        } catch (IOException e) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            // A failed write removes the partial file, so a later start makes a new id instead of
            // reading a cut-off one.
            installation.delete();
            throw e;
        }
        return id;
    }
}
