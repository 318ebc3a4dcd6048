/*
 * Stand-in for the Easemob/hyphenate chat SDK's com.hyphenate.EMMultiDeviceListener (the SDK's native core,
 * libhyphenate.so, cannot run on this host): a listener of events from the user's other devices. The app only passes it
 * around as a type and calls none of its methods, so it has none here.
 */
package com.hyphenate;

public interface EMMultiDeviceListener {
}
