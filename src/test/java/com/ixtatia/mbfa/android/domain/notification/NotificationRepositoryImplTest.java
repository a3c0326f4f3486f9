/*
 * Saves four reminder notifications through the repository's save2 into an ActiveAndroid database
 * opened before each test, then runs two searches on them. One search filters by reminder id, data
 * type and user. The other filters by user and type and groups by a named column. The save helper
 * fills each notification in the same way, so the tests differ only in reminder id, user and
 * notification type.
 */
package com.ixtatia.mbfa.android.domain.notification;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.ixtatia.mbfa.android.application.services.notification.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;

/** The search that the local notifications rest on: a reminder's notifications of the current user, one per reminder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationRepositoryImplTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own repository object.
     */
    private final NotificationRepositoryImpl repository = new NotificationRepositoryImpl();

    @Before
    public void openDatabase() {
        // NotificationRecord is the only model registered, because it is the one whose rows the
        // repository saves and searches.
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .addModelClass(NotificationRecord.class).create());
    }

    @Test
    public void findsTheNotificationsOfAReminderOfTheUserAndGroupsThemByReminder() {
        // Reminder 7 has two notifications of user-1 and one of user-2, and reminder 8 has one of
        // user-1.
        save("7", "user-1", NotificationService.NotificationType.FIRST);
        save("7", "user-1", NotificationService.NotificationType.EXPIRE);
        save("8", "user-1", NotificationService.NotificationType.EXPIRE);
        save("7", "user-2", NotificationService.NotificationType.EXPIRE);

        NotificationSearchVO ofReminder = new NotificationSearchVO();
        // The search's dataId is the number 7, while the saved notifications hold the text "7".
        // The assertion below shows that the two still match.
        ofReminder.dataId = 7;
        ofReminder.dataType = NotificationService.DataType.REMINDER;
        ofReminder.userId = "user-1";
        // Of reminder 7's three notifications, only user-1's FIRST and EXPIRE match. user-2's is
        // left out, which gives 2.
        assertEquals(2, repository.search(ofReminder).size());

        NotificationSearchVO perReminder = new NotificationSearchVO();
        perReminder.userId = "user-1";
        perReminder.dataType = NotificationService.DataType.REMINDER;
        // groupByColumn names the table column "DataId". user-1's three rows fall into reminder 7
        // (two rows) and reminder 8 (one row), so two rows come back.
        perReminder.groupByColumn = "DataId";
        List<NotificationVO> grouped = repository.search(perReminder);
        assertEquals(2, grouped.size());
    }

    /**
     * Builds a REMINDER notification of the given type, stamped with the current time, for the
     * given reminder and user, and saves it.
     */
    private void save(String reminderId, String userId, NotificationService.NotificationType type) {
        NotificationVO notification = new NotificationVO(type, new Date());
        notification.dataId = reminderId;
        notification.dataType = NotificationService.DataType.REMINDER;
        notification.userId = userId;
        repository.save2(notification);
    }
}
