/*
 * Defines error categories, each as a pair: an ERR_TYPE message in Chinese and an ERR_CODE number.
 */
package com.velvito.stonetmall.common.util;

public class Constants {
    // XML解析错误及异常信息
    public static final String ERR_TYPE_ORG_XML_SAX_SAXPARSE = "XML数据解析失败";
    public static final int ERR_CODE_ORG_XML_SAX_SAXPARSE = 10008;

    // 空指针错误及异常信息
    public static final String ERR_TYPE_NULL_POINT = "空指针异常";
    public static final int ERR_CODE_NULL_POINT = 10002;

    // 文件未找到错误及异常信息
    public static final String ERR_TYPE_FILT_NOT_FOUND = "文件不存在";
    public static final int ERR_CODE_FILE_NOT_FOUND = 10003;

    // 未知服务器错误及异常信息
    public static final String ERR_TYPE_UNKNOWN_HOST = "域名解析失败,查看当前网络";
    /**
     * Network failures are told apart by code: unknown host 10004, read timeout 10005, connection
     * reset 10012 and closed stream 10013.
     */
    public static final int ERR_CODE_UNKNOWN_HOST = 10004;

    // Socket超时错误及异常信息
    public static final String ERR_TYPE_SOCKET_TIMEOUT = "网络数据读取超时,查看当前网络";
    public static final int ERR_CODE_SOCKET_TIMEOUT = 10005;

    // 非法状态异常错误及异常信息
    public static final String ERR_TYPE_ILLEGAL_STATE = "非法状态异常";
    public static final int ERR_CODE_ILLEGAL_STATE = 10006;

    // 网络连接异常错误及异常信息
    public static final String ERR_TYPE_CONNECT = "网络连接发生异常";
    public static final int ERR_CODE_CONNECT = 10007;

    // SQLite异常错误及异常信息
    public static final String ERR_TYPE_ANDROID_DATABASE_SQLITE = "SQLite异常";
    /**
     * SQLite errors have two codes: 10009 for general SQLite exceptions and 10014 for disk read
     * failures.
     */
    public static final int ERR_CODE_ANDROID_DATABASE_SQLITE = 10009;

    // 文件操作异常错误及异常信息
    public static final String ERR_TYPE_IO = "文件操作失败";
    public static final int ERR_CODE_IO = 10010;

    // 数组越界异常错误及异常信息
    public static final String ERR_TYPE_INDEX_OUT_OF_BOUNDS = "数组越界异常";
    public static final int ERR_CODE_INDEX_OUT_OF_BOUNDS = 10011;

    // 未知异常错误及异常信息
    public static final String ERR_TYPE_UNKNOWN = "未捕获异常";
    /**
     * Codes 10001 through 10014 are each used exactly once, though not in declaration order; 10001
     * marks an uncaught exception and is declared here rather than first.
     */
    public static final int ERR_CODE_UNKNOWN = 10001;

    // Socket连接重置异常错误及异常信息
    public static final String ERR_TYPE_SOCKET_ECONNRESET = "与服务器连接中断";
    public static final int ERR_CODE_SOCKET_ECONNRESET = 10012;

    // 数据流关闭异常错误及异常信息
    public static final String ERR_TYPE_IO_EOF = "数据流已关闭";
    public static final int ERR_CODE_IO_EOF = 10013;

    // 数据库读取异常错误及异常信息
    public static final String ERR_TYPE_SQLITE_DISK_IO = "数据库读取失败";
    public static final int ERR_CODE_SQLITE_DISK_IO = 10014;
}
