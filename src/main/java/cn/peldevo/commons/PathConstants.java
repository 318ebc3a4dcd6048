/*
 * Builds five public path strings when the class loads, each by decoding a fixed text and
 * appending it to the decoded base path. basePath is declared first because static fields
 * initialize in textual order; declared later, it would still be null during concatenation.
 */
package cn.peldevo.commons;

/**
 * @Description: 路径常量类
 */
public class PathConstants {
    // 基础路径
    private static final String basePath = decryptString("009aObibdbd+j7badddg8j");

    /**
     * 路径A
     */
    public static final String pathA = basePath + decryptString("003Ybjba3f");

    /**
     * 路径B
     */
    public static final String pathB = basePath + decryptString("0055bjbabebgba");

    /**
     * 路径C
     */
    public static final String pathC = basePath + decryptString("005^bj=hWbh6a!ba");

    /**
     * 路径D
     */
    public static final String pathD = basePath + decryptString("003%bj be");

    /**
     * 路径E
     */
    public static final String pathE = basePath + decryptString("004<bjdgRbe");

    /**
     * Passes the text to ReceiverRegistry.decode with key 97, while
     * ProductStateStore.decryptString uses key 99.
     */
    public static String decryptString(String str) {
        return ReceiverRegistry.decode(str, 97);
    }
}
