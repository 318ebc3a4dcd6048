// Stand-in for XXPermissions (com.hjq.permissions), which no registry here serves: the answer to
// a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /**
     * Called with the permissions granted, when at least one is; all tells whether that is every
     * permission asked for.
     */
    void hasPermission(List<String> granted, boolean all);

    /**
     * Called with the permissions denied, when at least one is; quick tells whether one of them
     * was denied for good (the system will not ask again).
     */
    void noPermission(List<String> denied, boolean quick);
}
