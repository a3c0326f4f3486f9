package com.ixtatia.mbfa.android.domain.notification;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ixtatia.mbfa.android.application.services.notification.NotificationService;

import java.util.Date;

/**
 * ActiveAndroid table for notifications. The row id comes from Model and is not copied from the
 * VO.
 */
@Table(name = "Notification")
public class NotificationRecord extends Model {

    /**
     * Date of the notification.
     */
    @Column(name = "Date")
    Date date;

    /**
     * The id of the data object this notification is about.
     */
    @Column(name = "DataId")
    String dataId;

    /**
     * The type of the data object this notification is about.
     */
    @Column(name = "DataType")
    NotificationService.DataType dataType;

    /**
     * The type of this notification.
     */
    @Column(name = "Type", notNull = true)
    NotificationService.NotificationType type;


    /**
     * The id of the next notification.
     */
    @Column(name = "NextId")
    long nextId;

    /**
     * Id of the user this notification belongs to.
     */
    @Column(name = "UserId")
    String userId;

    /**
     * The id of the shared notification. see {@link NotificationVO#sharedNotificationId} for more info.
     */
    @Column(name = "SharedNotificationId")
    long sharedNotificationId;

    /**
     * Required by ActiveAndroid framework
     */
    public NotificationRecord() {
    }

    /**
     * Copies every field except id, which is assigned on save. sharedNotificationId keeps the VO's
     * value, including -1.
     */
    public NotificationRecord(NotificationVO from) {
        this.date = from.date;
        this.dataId = from.dataId;
        this.dataType = from.dataType;
        this.type = from.type;
        this.nextId = from.nextId;
        this.userId = from.userId;
        this.sharedNotificationId = from.sharedNotificationId;
    }
}
