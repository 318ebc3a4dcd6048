/*
 * Stand-in for Huawei AppGallery Connect APM's com.huawei.agconnect.apms.instrument.Instrumented
 * (not served by any registry here): a marker on classes the APM plug-in instrumented. It does nothing.
 */
package com.huawei.agconnect.apms.instrument;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Instrumented {
}
