/*
 * Tracks one item's display start and whether it has been reported. id and startTime are fixed at
 * construction, and only the report flag, which starts false, changes.
 */
package com.velvito.stonetmall.common.rec;

/**
 * 一次曝光记录：内容id、开始显示的时间，以及是否已上报
 */
public class Exposure {
    private String id;
    private long startTime;
    private boolean report = false;

    public Exposure(String id, long startTime) {
        this.id = id;
        this.startTime = startTime;
    }

    public String getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isReport() {
        return report;
    }

    public void setReport(boolean report) {
        this.report = report;
    }
}
