/*
 * Holds an offset and limit for paging through results; the one-argument constructor leaves offset
 * at 0, so it addresses the first page.
 */
package com.ixtatia.mbfa.android.domain.common.pagination;

public final class PageDetectorVO {
    public int offset;
    public int limit;

    public PageDetectorVO(int limit) {
        this.limit = limit;
    }

    public PageDetectorVO(int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public String toString() {
        return "PageDetectorVO{" +
                "offset=" + offset +
                ", limit=" + limit +
                '}';
    }
}
