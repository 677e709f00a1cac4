/*
 * Static file helpers: a recursive directory delete and a byte-for-byte copy.
 */
package com.velsania.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {

	/**
	 * Deletes children depth first so each directory is empty when its own delete runs; failed
	 * deletes are not reported, and a missing dir does nothing.
	 */
	public static void deleteRecursively(File dir)
    {
        if (dir.exists())
        {
            File[] files = dir.listFiles();
            if ((files != null) && (files.length > 0))
            {
                int count = files.length;
                for (int j = 0; j < count; j++)
                {
                    File child = files[j];
                    if (child.isFile())
                        child.delete();
                    else
                        deleteRecursively(child);
                }
            }
            dir.delete();
        }
    }
	
	/**
	 * Returns true only when the source exists and all bytes were written; it creates the
	 * destination's parent directories first and copies through a 1 KB buffer.
	 */
	public static boolean copyFile(File src, File dst) {
		boolean result = false;
		if (src.exists()) {
			dst.getParentFile().mkdirs();
			FileInputStream in = null;
			FileOutputStream out = null;
			try {
				in = new FileInputStream(src);
				out = new FileOutputStream(dst);
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// out is closed in the finally of in's close, so a failing in.close()
						// still reaches it; an error closing out turns the result to false.
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
								result = false;
							}
						}
					}
				}
			}
		}
		return result;
	}
}
