/*
 * Mutable holder for a dealer's two coordinate strings, phone, mail, website and name, with no
 * checks on any field; toString prints every field in single quotes, so a null field appears as
 * 'null'.
 */
package com.ixtatia.mbfa.android.domain.dealer;

/**
 * Represents a value object to wrap dealer widget data.
 */
public final class DealerWidgetVO {
    public String gpsX;
    public String gpsY;
    public String phone;
    public String mail;
    public String website;
    public String name;

    @Override
    public final String toString() {
        return "DealerWidgetVO{"
                + "gpsX='" + gpsX + '\''
                + ", gpsY='" + gpsY + '\''
                + ", phone='" + phone + '\''
                + ", mail='" + mail + '\''
                + ", website='" + website + '\''
                + ", name='" + name + '\''
                + '}';
    }
}
