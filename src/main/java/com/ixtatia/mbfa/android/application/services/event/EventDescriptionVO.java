package com.ixtatia.mbfa.android.application.services.event;

import com.ixtatia.mbfa.android.application.Environment;

import java.util.Arrays;

/** Container class for event configuration */
public final class EventDescriptionVO {

    public final String text;

    /**
     * A null or empty array means no environment restriction in EventServiceImpl.logEvent.
     */
    final Environment[] environments;

    /**
     * Both constructors set this to false.
     */
    final boolean monitored;

    public final DisplayType displayType;

    /**
     * Defaults the display type to CODE; passing no environments gives an empty array.
     */
    public EventDescriptionVO(String text, Environment... environments) {
        this(text, DisplayType.CODE, environments);
    }

    public EventDescriptionVO(String text, DisplayType displayType, Environment... environments) {
        this.text = text;
        this.displayType = displayType;
        this.environments = environments;
        this.monitored = false;
    }

    @Override
    public final String toString() {
        return "EventDescriptionVO{" +
                "text='" + text + '\'' +
                ", environments=" + Arrays.toString(environments) +
                ", isMonitored=" + monitored +
                ", displayType=" + displayType +
                '}';
    }

    /**
     * An enum which gives information about the event display type.
     */
    public enum DisplayType {

        /** The event should be displayed with numerical fault code */
        CODE,

        /** The event should be displayed with textual fault code interpretation */
        TEXT
    }
}
