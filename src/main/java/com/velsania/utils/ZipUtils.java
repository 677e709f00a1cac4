/*
 * Extracts every entry of a zip stream below a folder, making folders as needed, and closes the
 * stream even when extraction fails.
 */
package com.velsania.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtils {

    /**
     * Unpacks the zip stream into the folder and closes the stream.
     */
    public static void unzip(InputStream inputStream, String folder) throws IOException
    {
        ZipInputStream zip = new ZipInputStream(inputStream);
        try {
            byte[] buffer = new byte[4096];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // The entry name is joined to the folder as given, so the slashes in it create
                // nested paths.
                File file = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Makes the parent folders, since a zip may list a file before its folder entry or
                // without one.
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    int len;
                    // zip.read stops at the end of the current entry, so each file gets only its
                    // own bytes.
                    while ((len = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
