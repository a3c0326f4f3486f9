/*
 * Stores notifications through ActiveAndroid, converting between the NotificationVO that callers
 * pass and the NotificationRecord table row. Every write that changes a row (save2, an update that
 * finds a matching row, a delete that finds its row) calls publishChange, so observers of this
 * ObservableModel are told with no data. save2 and update write the row id back into the given VO.
 * Reads go through findRecord or a built query, and toVO copies each row into a new VO.
 */
package com.ixtatia.mbfa.android.domain.notification;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.ixtatia.mbfa.android.domain.common.model.ObservableModel;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationRepositoryImpl extends ObservableModel implements NotificationRepository {

    @Override
    public long save2(NotificationVO record) {
        NotificationRecord entry = new NotificationRecord(record);
        long id = entry.save();
        record.id = id;
        publishChange();
        return id;
    }

    @Override
    public void update(NotificationVO record) {
        NotificationRecord entry = findRecord(record.id);
        // Only an existing row owned by the same user is rewritten; a null userId on the VO
        // throws, and dataId and userId keep their stored values.
        if (entry != null && record.userId.equals(entry.userId)) {
            entry.dataType = record.dataType;
            entry.date = record.date;
            entry.nextId = record.nextId;
            entry.type = record.type;
            entry.sharedNotificationId = record.sharedNotificationId;

            entry.save();
            record.id = entry.getId();
            publishChange();
        }
    }

    private static NotificationRecord findRecord(long id) {
        Select select = new Select();
        From from = select.from(NotificationRecord.class);
        // Id is ActiveAndroid's primary key column; executeSingle yields null when no row matches,
        // which every caller checks.
        From from2 = from.where(String.format("%s = ?", "Id"), id);
        NotificationRecord record = (NotificationRecord) from2.executeSingle();
        return record;
    }

    @Override
    public void delete(long id) {
        NotificationRecord record = findRecord(id);
        if (record != null) {
            record.delete();
            publishChange();
        }
    }

    @Override
    public NotificationVO findById(long id) {
        NotificationRecord record = findRecord(id);
        return record == null ? null : toVO(record);
    }

    @Override
    public List<NotificationVO> search(NotificationSearchVO searchVO) {
        Select select = new Select();
        From from;
        // A non-blank groupByColumn turns the query into a distinct select grouped by that column
        // name, used as given.
        if (!CompareUtils.isBlank(searchVO.groupByColumn)) {
            From selectFrom = select.distinct().from(NotificationRecord.class);
            from = selectFrom.groupBy(searchVO.groupByColumn);
        } else {
            from = select.from(NotificationRecord.class);
        }

        if (!CompareUtils.isBlank(searchVO.userId)) {
            String query = String.format("%s = ?", "UserId");
            from.where(query, searchVO.userId);
        }
        // Each criterion adds a where clause only when set; a dataId of 0 or less and null or
        // blank values are skipped, so an empty search returns all rows.
        if (searchVO.dataId > 0) {
            String query = String.format("%s = ?", "DataId");
            from.where(query, searchVO.dataId);
        }
        if (searchVO.date != null) {
            String query = String.format("%s = ?", "Date");
            from.where(query, searchVO.date);
        }
        if (searchVO.dataType != null) {
            String query = String.format("%s = ?", "DataType");
            from.where(query, searchVO.dataType);
        }
        List<NotificationRecord> executed = from.execute();
        List<NotificationVO> result = new ArrayList<>(executed.size());
        for (NotificationRecord record : executed) {
            result.add(NotificationRepositoryImpl.toVO(record));
        }
        return result;
    }

    /**
     * Starts from the type constructor, then overwrites every other field, including the -1
     * default of sharedNotificationId.
     */
    private static NotificationVO toVO(NotificationRecord record) {
        NotificationVO vo = new NotificationVO(record.type);
        vo.id = record.getId();
        vo.dataId = record.dataId;
        vo.dataType = record.dataType;
        vo.date = record.date;
        vo.nextId = record.nextId;
        vo.date = record.date;
        vo.userId = record.userId;
        vo.sharedNotificationId = record.sharedNotificationId;
        return vo;
    }
}
