// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry here serves:
// the layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

/**
 * Empty here, unlike the library's interface, so a listener cannot call finishRefresh or
 * finishLoadMore on the layout it is given without a cast to SmartRefreshLayout.
 */
public interface RefreshLayout {
}
