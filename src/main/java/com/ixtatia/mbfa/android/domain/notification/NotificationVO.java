package com.ixtatia.mbfa.android.domain.notification;

import com.ixtatia.mbfa.android.application.services.notification.NotificationService;

import java.util.Date;

/**
 * Equality uses only dataId, dataType, type and userId, so VOs for different rows can be equal.
 */
public final class NotificationVO {

    /**
     * Id of this notification in the local database.
     */
    public long id;

    /**
     * The id of the next notification.
     */
    public long nextId;

    /**
     * Date of the notification.
     */
    public Date date;

    /**
     * The id of the data object this notification is about.
     */
    public String dataId;

    /**
     * The type of the data object this notification is about.
     */
    public NotificationService.DataType dataType;

    /**
     * The type of this notification.
     */
    public NotificationService.NotificationType type;

    /**
     * Id of the user this notification belongs to.
     */
    public String userId;

    /**
     * The id of the related shared notification, -1 when not set.
     */
    public long sharedNotificationId = -1;

    public NotificationVO(NotificationService.NotificationType type) {
        this.type = type;
    }

    /**
     * Leaves id, nextId and dataId unset and sharedNotificationId at -1.
     */
    public NotificationVO(NotificationService.NotificationType type, Date date) {
        this(type);
        this.date = date;
    }

    /**
     * sharedNotificationId stays at -1.
     */
    public NotificationVO(long id, Date date, String dataId, NotificationService.DataType dataType, NotificationService.NotificationType type, long nextId, String userId) {
        this.id = id;
        this.date = date;
        this.dataId = dataId;
        this.dataType = dataType;
        this.type = type;
        this.nextId = nextId;
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotificationVO that = (NotificationVO) o;

        // dataId and userId must be non-null, or equals throws a NullPointerException.
        return dataId.equals(that.dataId)
                && dataType == that.dataType
                && type == that.type
                && userId.equals(that.userId);

    }

    @Override
    public int hashCode() {
        // dataId, dataType, type and userId must all be non-null, or this throws.
        int result = dataId.hashCode();
        result = 31 * result + dataType.hashCode();
        result = 31 * result + type.hashCode();
        result = 31 * result + userId.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "NotificationVO{" +
                "id=" + id +
                ", nextId=" + nextId +
                ", sharedNotificationId=" + sharedNotificationId +
                ", date=" + date +
                ", dataId='" + dataId + '\'' +
                ", dataType=" + dataType +
                ", type=" + type +
                ", userId='" + userId + '\'' +
                '}';
    }
}
