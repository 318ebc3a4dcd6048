/*
 * Fills a shared list with the class objects of the listed SDK classes when the class loads. Each
 * add has its own try, so a class absent at runtime throws NoClassDefFoundError and is skipped
 * while the rest are still added, in the order written.
 */
package cn.peldevo.commons;

import com.mob.commons.MOBLINK;
import com.mob.commons.MOBPUSH;
import com.mob.commons.SECVERIFY;
import com.mob.commons.SHARESDK;
import com.mob.commons.SMSSDK;

import java.util.LinkedList;
import java.util.List;

public class SdkRegistry {
	public static final List<Object> sdkClasses = new LinkedList<Object>();
	
	static {
		try {
			sdkClasses.add(SHARESDK.class);
		} catch(Throwable t) {}
		
		try {
			sdkClasses.add(SMSSDK.class);
		} catch(Throwable t) {}
		
		try {
			sdkClasses.add(MOBLINK.class);
		} catch(Throwable t) {}
		
		try {
			sdkClasses.add(MOBPUSH.class);
		} catch(Throwable t) {}
		
		try {
			sdkClasses.add(SECVERIFY.class);
		} catch(Throwable t) {}
		
		try {
			sdkClasses.add(FLYVERIFY.class);
		} catch(Throwable t) {}
	}
}
