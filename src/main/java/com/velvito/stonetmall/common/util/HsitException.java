/*
 * Singleton with two roles: dealException maps a caught exception to a Chinese message for the
 * user, and init installs the same instance as the process-wide default handler for uncaught
 * exceptions. Most matching compares exact classes, so a subclass falls through to later checks;
 * ConnectException and ConnectTimeoutException use instanceof. uncaughtException prints the trace,
 * then passes it to the handler that was the default at the first init.
 */
package com.velvito.stonetmall.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.xml.sax.SAXParseException;

public class HsitException extends Exception implements Thread.UncaughtExceptionHandler{
	
	/**
	 * Numeric codes named to match the ERR_TYPE messages below; dealException returns only the
	 * messages.
	 */
	public static final int ERR_CODE_UNKNOWN = 10001;
	public static final int ERR_CODE_NULL_POINT = 10002;
	public static final int ERR_CODE_FILE_NOT_FOUND = 10003;
	public static final int ERR_CODE_UNKNOWN_HOST = 10004;
	public static final int ERR_CODE_SOCKET_TIMEOUT = 10005;
	public static final int ERR_CODE_ILLEGAL_STATE = 10006;
	public static final int ERR_CODE_CONNECT = 10007;
	public static final int ERR_CODE_ORG_XML_SAX_SAXPARSE = 10008;
	public static final int ERR_CODE_ANDROID_DATABASE_SQLITE = 10009;
	public static final int ERR_CODE_IO = 10010;
	public static final int ERR_CODE_INDEX_OUT_OF_BOUNDS = 10011;
	public static final int ERR_CODE_SOCKET_ECONNRESET = 10012;
	public static final int ERR_CODE_IO_EOF = 10013;
	public static final int ERR_CODE_SQLITE_DISK_IO = 10014;
	public static final int ERR_CODE_SQLITE_NO_SUCH_COLUMN = 10015;
	public static final int ERR_CODE_SQLITE_NO_SUCH_TABLE = 10016;
	public static final int ERR_CODE_HTTP_CONNECT_ERROR = 10017;

	/**
	 * Messages returned by dealException; several network cases share the same text.
	 */
	public static final String ERR_TYPE_UNKNOWN = "数据解析异常，请重试";
	public static final String ERR_TYPE_NULL_POINT = "空指针错误";
	public static final String ERR_TYPE_FILT_NOT_FOUND = "文件不存在";
	public static final String ERR_TYPE_UNKNOWN_HOST = "网络连接失败，请重试";
	public static final String ERR_TYPE_SOCKET_TIMEOUT = "网络连接失败，请重试";
	public static final String ERR_TYPE_ILLEGAL_STATE = "非法状态错误";
	public static final String ERR_TYPE_CONNECT = "网络连接失败，请重试";
	public static final String ERR_TYPE_ORG_XML_SAX_SAXPARSE = "XML数据解析失败";
	public static final String ERR_TYPE_ANDROID_DATABASE_SQLITE = "SQLite错误";	
	public static final String ERR_TYPE_IO = "文件操作失败";
	public static final String ERR_TYPE_INDEX_OUT_OF_BOUNDS = "数组越界";
	public static final String ERR_TYPE_SOCKET_ECONNRESET = "与服务器连接中断";
	public static final String ERR_TYPE_IO_EOF = "数据流已关闭";
	public static final String ERR_TYPE_SQLITE_DISK_IO = "数据库读取失败";
	public static final String ERR_TYPE_SQLITE_NO_SUCH_COLUMN = "数据库列名错误";
	public static final String ERR_TYPE_SQLITE_NO_SUCH_TABLE = "数据库表名错误";
	public static final String ERR_TYPE_HTTP_CONNECT_ERROR = "网络连接没有打开";


	private static final long serialVersionUID = -3016130710112071202L;
	/**
	 * Created lazily by the synchronized getInstance, so there is one instance per process.
	 */
	private static HsitException mException;
	
	private Context context;
	/**
	 * Marked transient so serializing this Exception skips them.
	 */
	private transient Thread.UncaughtExceptionHandler mDefaultHandler;
	/**
	 * Kept apart from a null test on mDefaultHandler, since the default captured at the first init
	 * may itself be null.
	 */
	private transient boolean mDefaultHandlerKept;
	
	public static synchronized HsitException getInstance(){
		if(mException == null){
			mException = new HsitException();	
		}
		return mException;
	}
	
	public String dealException(Exception exception){
		// Every branch below assigns hasErr, so this starting value is never returned.
		String hasErr = "与服务器连接中断";
		// exception must be non-null. Exact-class tests mean a subclass such as
		// MalformedURLException fails the IOException test, drops to the message checks, and ends
		// with ERR_TYPE_UNKNOWN.
		if(exception.getClass().equals(NullPointerException.class)){
			hasErr = ERR_TYPE_NULL_POINT;//"空指针错误";
		}else if(exception.getClass().equals(FileNotFoundException.class)){
			hasErr = ERR_TYPE_FILT_NOT_FOUND;//"文件不存在";
		}else if(exception.getClass().equals(UnknownHostException.class)){
			hasErr = ERR_TYPE_UNKNOWN_HOST;//"网络连接失败，请重试";
		}else if(exception.getClass().equals(SocketTimeoutException.class)){
			hasErr = ERR_TYPE_SOCKET_TIMEOUT;//"网络连接失败，请重试";
		}else if(exception.getClass().equals(IllegalStateException.class)){
			hasErr = ERR_TYPE_ILLEGAL_STATE;//"非法状态错误";
		}else if(exception instanceof ConnectException){
			hasErr = ERR_TYPE_CONNECT;//"网络连接失败，请重试";
		}else if(exception.getClass().equals(SAXParseException.class)){
			hasErr = ERR_TYPE_ORG_XML_SAX_SAXPARSE;//"XML数据解析失败";
		}else if(exception.getClass().equals(SQLiteDatabase.class)){
			hasErr = ERR_TYPE_ANDROID_DATABASE_SQLITE;//"SQLite错误";
		}else if(exception.getClass().equals(IOException.class)){
			hasErr = ERR_TYPE_IO;//"文件操作失败";
		}else if(exception.getClass().equals(IndexOutOfBoundsException.class)){
			hasErr = ERR_TYPE_INDEX_OUT_OF_BOUNDS;//"数组越界";
		}else if(exception.getClass().equals(SocketException.class)){
			hasErr = ERR_TYPE_SOCKET_ECONNRESET;//"与服务器连接中断";
		}else if(exception.getClass().equals(EOFException.class)){
			hasErr = ERR_TYPE_SOCKET_ECONNRESET;//"与服务器连接中断";
		}else if(exception.getClass().equals(SQLiteDiskIOException.class)){
			hasErr = ERR_TYPE_SQLITE_DISK_IO;//"数据库读取失败";
		}else if(exception.getMessage() != null && exception.getMessage().contains("no such column")){
			hasErr = ERR_TYPE_SQLITE_NO_SUCH_COLUMN;//"数据库列名错误";
		}else if(exception.getMessage() != null && exception.getMessage().contains("no such table")){
			hasErr = ERR_TYPE_SQLITE_NO_SUCH_TABLE;//"数据库表名错误";
		}else if(exception instanceof ConnectTimeoutException){
			hasErr = ERR_TYPE_CONNECT;//"网络连接失败，请重试";
		}else{
			hasErr = ERR_TYPE_UNKNOWN;//"数据解析异常，请重试";
		}
        // The trace is printed whichever branch matched.
        exception.printStackTrace();
        
		return hasErr;
	}
	
	public void init(Context ctx) {
		// This replaces the default handler for every thread in the process. The handler that the
		// first call replaces is kept and still receives every uncaught exception. A later call
		// keeps no other: the default may by then be one that passes on to this one.
		if (!mDefaultHandlerKept) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			mDefaultHandlerKept = true;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
		context = ctx;
	}
    
	/**
	 * Private so instances come only from getInstance.
	 */
	private HsitException() {
	};
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		// If there was no default handler at the first init, the exception is only printed.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
    
}
