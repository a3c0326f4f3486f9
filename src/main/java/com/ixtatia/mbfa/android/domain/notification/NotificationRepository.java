/*
 * Notification storage contract: save2 returns the new row id, and lookups use the local id or
 * search criteria.
 */
package com.ixtatia.mbfa.android.domain.notification;

import java.util.List;

public interface NotificationRepository {

    long save2(NotificationVO record);

    void update(NotificationVO record);

    void delete(long id);

    NotificationVO findById(long id);

    List<NotificationVO> search(NotificationSearchVO search);
}
