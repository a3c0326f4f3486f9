/*
 * Read-only view of one trouble code entry, with code, message, detail, timestamp and sporadic or
 * static status.
 */
package com.caltelix.cc.aftermarket.app.android.framework.vehiclediagnosis;

import java.util.Date;

public interface IErrorDetail {
    public String getCode();
    public String getMessage();
    public String getDetail();
    public Date   getTimestamp();
    public Status getStatus();

    public enum Status {
        SPORADIC, STATIC;
    }
}
