/*
 * Carries a navigation header's title and icon path; the public constructor hands the title to the
 * private one, then sets the icon path. Fields stay mutable.
 */
package com.ixtatia.mbfa.android.domain.common.navigation;

public final class NavigationHeaderVO {

    public String title;
    public String iconPath;
    private int layout;
    private boolean isConnected;

    public NavigationHeaderVO(String title, String iconPath) {
        this(title);
        this.iconPath = iconPath;
    }

    private NavigationHeaderVO(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "NavigationHeaderVO{" +
                "layout=" + layout +
                ", title='" + title + '\'' +
                ", iconPath='" + iconPath + '\'' +
                ", isConnected=" + isConnected +
                '}';
    }
}
