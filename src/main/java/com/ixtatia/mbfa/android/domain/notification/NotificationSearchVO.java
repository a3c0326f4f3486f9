package com.ixtatia.mbfa.android.domain.notification;

import com.ixtatia.mbfa.android.application.services.notification.NotificationService;

import java.util.Date;

/**
 * Search criteria. Fields left at their default are ignored in the search.
 */
public final class NotificationSearchVO {
    /**
     * Only values above 0 filter the search.
     */
    public long dataId;
    public NotificationService.DataType dataType;
    /**
     * Group results searched by this column name
     */
    public String groupByColumn;
    /**
     * Package-private, so only code in this package can set a date filter.
     */
    Date date;
    public String userId;

    @Override
    public String toString() {
        return "NotificationSearchVO{" +
                "dataId=" + dataId +
                ", datatype=" + dataType +
                ", date=" + date +
                ", userid='" + userId + '\'' +
                '}';
    }
}
