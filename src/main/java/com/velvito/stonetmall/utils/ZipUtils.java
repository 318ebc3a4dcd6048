/*
 * Extracts every entry of a zip file into a directory, creating parent folders as needed. It
 * rejects any entry whose resolved path falls outside that directory.
 */
package com.velvito.stonetmall.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压zip
 */
public class ZipUtils {

    /**
     * 把zip文件解压到目录
     *
     * @param zipFileString zip文件路径
     * @param outPathString 解压到的目录
     */
    public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        ZipEntry zipEntry;
        String szName;
        try {
            String outCanonical = new File(outPathString).getCanonicalPath();
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                String entryCanonical = new File(outPathString + File.separator + szName).getCanonicalPath();
                // Canonical paths resolve '..' segments: with output /data/a, an entry ../b/c
                // resolves to /data/b/c and is refused. Appending the separator keeps a sibling
                // such as /data/ab from passing the prefix test.
                if (!entryCanonical.equals(outCanonical) && !entryCanonical.startsWith(outCanonical + File.separator)) {
                    throw new SecurityException("Zip entry is outside the target directory: " + szName);
                }
                if (zipEntry.isDirectory()) {
                    new File(outPathString + File.separator + szName).mkdirs();
                } else {
                    File file = new File(outPathString + File.separator + szName);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[1024];
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so each file receives only its own bytes.
                    while ((len = inZip.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    out.close();
                }
            }
        } finally {
            // Closes the archive whether extraction finished or threw.
            inZip.close();
        }
    }
}
