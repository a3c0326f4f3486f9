package com.ixtatia.mbfa.android.ui.refuel;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.ui.common.pagination.BaseViewHolder;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.google.inject.Inject;

import roboguice.RoboGuice;

/**
 * viewholder to hold refuel entries
 */
public final class RefuelViewHolder extends BaseViewHolder {
    /**
     * The header title
     */
    TextView headerTitleView;
    /**
     * The context of this item
     */
    Context context;
    /**
     * The date view
     */
    TextView dateView;
    /**
     * The time view
     */
    TextView timeView;
    /**
     * The title view
     */
    TextView titleView;
    /**
     * The address view
     */
    TextView addressView;
    /**
     * Checkbox for item selection
     */
    CheckBox checkBox;
    /**
     * The app settings
     */
    @Inject
    AppSettings settings;

    /**
     * Constructor
     *
     * @param view the view
     */
    public RefuelViewHolder(View view) {
        // Without the flag, the holder is a regular row.
        this(view, false);
    }

    /**
     * Constructor
     *
     * @param view          the view
     * @param loadingViewId if it's the view for loading indicator
     */
    public RefuelViewHolder(final View view, final boolean loadingViewId) {
        super(view, loadingViewId);
        this.context = view.getContext();
        // Loading holders skip the lookups and leave the fields null. Header holders use the same
        // path, so the row fields not found in their layout are null.
        if (!loadingViewId) {
            dateView = (TextView) view.findViewById(R.id.textRefuelItemValueDate);
            timeView = (TextView) view.findViewById(R.id.textRefuelItemValueTime);
            titleView = (TextView) view.findViewById(R.id.textRefuelItemValueTitle);
            addressView = (TextView) view.findViewById(R.id.textRefuelItemValueAddress);
            checkBox = (CheckBox) view.findViewById(R.id.refuel_checkBox);
            headerTitleView = (TextView) view.findViewById(R.id.textRefuelItemHeaderTitle);
        }
        // Injection fills settings. Views are not injected because they are looked up above.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }


    /**
     * Joins two strings with delimiter
     *
     * @param str1 string to join #1
     * @param str2 string to join #2
     * @return joined string
     */
    final static String joinNonEmpty(String str1, String str2) {
        // Parts without text are skipped and ", " only goes between two parts. ("Berlin", "Main St
        // 1") gives "Berlin, Main St 1", ("", "Main St 1") gives "Main St 1", and two empty parts
        // give "".
        final StringBuilder joined = new StringBuilder();
        if (CompareUtils.hasText(str1)) {
            joined.append(str1);
        }
        if (CompareUtils.hasText(str2)) {
            if (joined.length() > 0) {
                joined.append(", ");
            }
            joined.append(str2);
        }
        return joined.toString();
    }

}
