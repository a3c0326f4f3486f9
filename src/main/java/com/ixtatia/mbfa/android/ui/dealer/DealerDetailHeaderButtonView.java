/*
 * Compound view that shows an icon and a title, both read from styled XML attributes and placed in
 * a layout inflated into this view itself. Enabling or disabling the view passes the same state on
 * to both children so that they can draw their enabled or disabled look. The title can also be
 * read or set later as text or as a string resource.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatia.mbfa.android.AppStyleables;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.view.TintableImageView;

public class DealerDetailHeaderButtonView extends LinearLayout {

    private TextView titleView;
    private TintableImageView iconView;

    public DealerDetailHeaderButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 holds the title and index 1 the icon resource; -1 is used to mark that no icon
        // was given.
        final TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.DealerDetailHeaderButtonView);

        final String title = a.getString(0);
        final int icon = a.getResourceId(1, -1);

        // The array is recycled right after both values are read and is not touched afterwards.
        a.recycle();

        final View root = inflate(getContext(), R.layout.view_dealer_detail_header_button, this);

        titleView = (TextView) root.findViewById(R.id.title);
        iconView = (TintableImageView) root.findViewById(R.id.icon);

        // The children exist only after inflation, so they are given the view's current enabled
        // state here; later changes reach them through setEnabled.
        titleView.setEnabled(isEnabled());
        iconView.setEnabled(isEnabled());

        setTitle(title);
        setIcon(icon);
    }

    /**
     * Leaves the layout's own image in place when no icon attribute was given.
     */
    private void setIcon(final int aIconResId) {
        if (aIconResId != -1) {
            iconView.setImageResource(aIconResId);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setTitle(final String aText){
        titleView.setText(aText);
    }

    @SuppressWarnings("UnusedDeclaration")
    public String getTitle(){
        return titleView.getText().toString();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setTitle(final int aResText){
        titleView.setText(aResText);
    }

    @Override
    public void setEnabled(final boolean aEnabled) {
        super.setEnabled(aEnabled);
        titleView.setEnabled(aEnabled);
        iconView.setEnabled(aEnabled);
    }

}
