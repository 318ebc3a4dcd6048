// Stand-in for TakePhoto (com.jph.takephoto), which no registry here serves: one picture taken or
// picked, as a file.
package com.jph.takephoto.model;

public class TImage {

    private final String compressPath;

    public TImage(String path) {
        compressPath = path;
    }

    /**
     * The file to use. No compression is configured, so it is the picture itself.
     */
    public String getCompressPath() {
        return compressPath;
    }
}
