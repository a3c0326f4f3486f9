package com.ixtatia.mbfa.android.ui.common.utils;

import com.ixtatia.mbfa.android.application.services.reminder.ReminderService;

import java.util.Date;

/**
 * Null-safe comparisons of texts, dates and numbers.
 */
public final class CompareUtils {

    /** Two numbers closer than this are taken as equal. */
    private static final double TOLERANCE = 0.000001;

    private CompareUtils() {
    }

    /** @return true if the text is null, empty or only white space */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** @return true if the text is null or empty */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** @return true if the text has a character that is not white space */
    public static boolean hasText(String text) {
        return !isBlank(text);
    }

    public static boolean isNull(Double value) {
        return value == null;
    }

    public static boolean stringsDiffer(String first, String second) {
        return first == null ? second != null : !first.equals(second);
    }

    /** @return true if the texts differ, blank texts taken as equal */
    public static boolean isDifferent(String first, String second) {
        return isBlank(first) ? !isBlank(second) : !first.equals(second);
    }

    public static boolean datesDiffer(Date first, Date second) {
        return first == null ? second != null : !first.equals(second);
    }

    public static boolean remindersDiffer(ReminderService.Reminder first, ReminderService.Reminder second) {
        return first != second;
    }

    public static boolean notEqualWithTolerance(Double first, Double second) {
        if (first == null || second == null) {
            return first != second;
        }
        return Math.abs(first - second) > TOLERANCE;
    }
}
