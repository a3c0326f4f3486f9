package com.ixtatia.mbfa.android.domain.common.navigation;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService.Action;

/**
 * Navigation item to display in navigation menu
 */
public final class NavigationItemVO {

    public Action action;
    /**
     * Icon resource id of the navigation item.
     */
    public int iconResId;

    /**
     * Title resource id of the navigation item.
     */
    public int titleResId;

    /**
     * Title resource id of the page opened by the navigation item.
     */
    public int pageTitleResId;

    /**
     * Use a title instead of a titleResId.
     */
    public String title;

    /**
     * Additional info text of the navigation item.
     */
    public String info;

    /**
     * Whether info of navigation item should appear or not.
     */
    public boolean showInfo;
    /**
     * Whether a divider is shown or not.
     */
    public boolean showDivider;
    /**
     * Whether navigation item is enabled or not.
     */
    public boolean enabled = true;

    public NavigationItemVO() {
    }

    /**
     * Leaves pageTitleResId at 0 and title and info null.
     */
    public NavigationItemVO(Action action, int title, int icon) {
        this.action = action;
        this.titleResId = title;
        this.iconResId = icon;
    }

    /**
     * The byte argument is never read. It only sets this overload apart from the three-argument
     * one, and the divider is always shown.
     */
    public NavigationItemVO(Action action, int title, int icon, byte showDivider) {
        this(action, title, icon);
        this.showDivider = true;
    }

    public NavigationItemVO(Action action, int title, String info, int icon, boolean showDivider) {
        this(action, title, icon);
        this.showDivider = showDivider;
        this.title = info;
    }

    /**
     * Uses the fixed profile icon and profile page title, and leaves titleResId at 0.
     */
    public NavigationItemVO(Action action, String info) {
        this(action, info, (byte) 0);
        pageTitleResId = R.string.navigationTitleMyProfile;
    }

    /**
     * The byte parameter only gives this constructor a different signature from the public
     * (Action, String) one.
     */
    private NavigationItemVO(Action action, String title, byte txt) {
        this.action = action;
        this.title = title;
        iconResId = R.drawable.profil_icon;
    }

    @Override
    public String toString() {
        return "NavigationItemVO{" +
                "action=" + action +
                ", iconResId=" + iconResId +
                ", titleResId=" + titleResId +
                ", pageTitleResId=" + pageTitleResId +
                ", title='" + title + '\'' +
                ", info='" + info + '\'' +
                ", showInfo=" + showInfo +
                ", showDivider=" + showDivider +
                ", enabled=" + enabled +
                '}';
    }
}
