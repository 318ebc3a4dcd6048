/*
 * Compresses and decompresses GZIP data held in byte arrays, files and file paths. Every overload
 * ends in one of two stream methods, which copy up to 1024 bytes per read through GZIPOutputStream
 * or GZIPInputStream. The path overloads wrap the path in a File, and the file overloads that take
 * no delete flag pass true, so the source is deleted after the copy. Compressed files are named
 * from a numeric type code and written to the source's parent directory. Decompressed files take
 * the input path with ".gzip" removed.
 */
package com.velvito.stonetmall.common.app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 文件压缩的实现
 */
public class GZipUtils1 {
    /**
     * Each read takes at most this many bytes. A 2500-byte array, for example, is copied as 1024,
     * 1024 and 452.
     */
    public static final int BUFFER = 1024;
    /**
     * Appended when a file is compressed and removed by plain text replacement when it is
     * decompressed.
     */
    public static final String EXT = ".gzip";

    /**
     * 方法描述：数据压缩
     */
    public static byte[] compress(byte[] data) throws Exception {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 压缩
        compress(bais, baos);
        // Read after the stream compress has finished and closed the GZIP stream, so the trailer
        // is included. An empty input still yields a valid GZIP holding only a header and trailer.
        byte[] output = baos.toByteArray();
        baos.flush();
        baos.close();
        bais.close();
        return output;
    }

    /**
     * 方法描述：数据解压缩
     */
    public static byte[] decompress(byte[] data) throws Exception {
        // GZIPInputStream reads the header in its constructor, so an empty array throws
        // EOFException and non-GZIP bytes throw ZipException before anything is copied.
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 解压缩
        decompress(bais, baos);
        data = baos.toByteArray();
        baos.flush();
        baos.close();
        bais.close();
        return data;
    }

    /**
     * Does nothing when nothing exists at the path.
     */
    public static void deletePathFile(String path) {
        File file = new File(path);
        // Delete if tmp file exists
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 文件压缩的实现
     */
    public static void compress(File file, int type) throws Exception {
        compress(file, type, true);
    }

    /**
     * 文件解压缩
     */
    public static void decompress(File file) throws Exception {
        decompress(file, true);
    }

    /**
     * 文件压缩
     */
    public static void compress(File file, int type, boolean delete) throws Exception {
        String fileng = "";
        // Type 1 gives "/dot_android" and type 2 gives "/contacts_android". Any other type leaves
        // the name empty, so for "/data/files/a.txt" the output becomes "/data/files.gzip", a
        // sibling of the parent directory.
        if (type == 1) {
            fileng = "/dot_android";
        } else if (type == 2) {
            fileng = "/contacts_android";
        }
        new StringBuilder().append("compress_path=").append(file.getPath());
        FileInputStream fis = new FileInputStream(file);
        // Type 1 with source "/data/files/a.txt" writes "/data/files/dot_android.gzip", whatever
        // the source file is called.
        FileOutputStream fos = new FileOutputStream(file.getParent() + fileng + EXT);
        compress(fis, fos);
        fis.close();
        fos.flush();
        fos.close();
        // The source is deleted only after both streams have been closed.
        if (delete) {
            file.delete();
        }
    }

    /**
     * 文件解压缩
     */
    public static void decompress(File file, boolean delete) throws Exception {
        FileInputStream fis = new FileInputStream(file);
        // Every ".gzip" in the path is removed, so "/a/dot_android.gzip" becomes "/a/dot_android".
        // The input path is expected to contain EXT so that the output path differs from the
        // input.
        FileOutputStream fos = new FileOutputStream(file.getPath().replace(EXT, ""));
        decompress(fis, fos);
        fis.close();
        fos.flush();
        fos.close();
        if (delete) {
            file.delete();
        }
    }

    /**
     * 数据解压缩
     */
    public static void decompress(InputStream is, OutputStream os) throws Exception {

        GZIPInputStream gis = new GZIPInputStream(is);

        int count;
        byte data[] = new byte[BUFFER];
        while ((count = gis.read(data, 0, BUFFER)) != -1) {
            os.write(data, 0, count);
        }

        // Closing the GZIP stream also closes the wrapped input, but os stays open, which is why
        // the callers close their own output streams.
        gis.close();
    }

    /**
     * 数据压缩
     */
    //源文件中的压缩：
    public static void compress(InputStream is, OutputStream os) throws Exception {
        //从一个输入流中读取信息，并且将它们压缩到文件中去
        GZIPOutputStream gos = new GZIPOutputStream(os);
        int count;
        byte data[] = new byte[BUFFER];
        while ((count = is.read(data, 0, BUFFER)) != -1) {
            gos.write(data, 0, count);
        }

        // finish writes the remaining compressed data and the CRC and size trailer. close then
        // also closes os, so the later fos.close in the file version runs again on a closed
        // FileOutputStream, which that class allows.
        gos.finish();
        gos.flush();
        gos.close();
    }

    /**
     * 文件解压缩
     */
    public static void decompress(String path) throws Exception {
        decompress(path, true);
    }

    /**
     * 文件解压缩
     */
    public static void decompress(String path, boolean delete) throws Exception {
        File file = new File(path);
        decompress(file, delete);
    }

    /**
     * 文件压缩
     */
    public static void compress(String path, int type) throws Exception {
        compress(path, type, true);
    }

    /**
     * 文件压缩
     */
    public static void compress(String path, int type, boolean delete) throws Exception {
        File file = new File(path);
        compress(file, type, delete);
    }

}
