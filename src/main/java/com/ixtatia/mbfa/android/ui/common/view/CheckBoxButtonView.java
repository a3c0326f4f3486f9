/*
 * Row combining a title, a checkbox and an optional description, configured from XML attributes
 * and inflated into this layout. setupView fills the views once at construction. After that, a tap
 * anywhere on the content area flips the checkbox, and callers reach the checkbox through
 * getCheckBoxView.
 */
package com.ixtatia.mbfa.android.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatia.mbfa.android.AppStyleables;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;

@SuppressWarnings("unused")
public class CheckBoxButtonView extends LinearLayout {

    /**
     * Package-visible checkbox, assigned in setupView and used by the click listener to toggle
     * state.
     */
    CheckBox checkBox;

    public CheckBoxButtonView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setupView(context, attrs, 0);
    }

    public CheckBoxButtonView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context, attrs, defStyleAttr);
    }

    private void setupView(final Context context, AttributeSet attrs, int defStyleAttr) {

        inflate(context, R.layout.view_checkbox_button, this);

        final TextView title = (TextView) findViewById(R.id.title);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        final TextView description = (TextView) findViewById(R.id.description);

        // Attribute positions as used here: 0 initial checked state, 1 title, 2 divider flag, 3
        // description text.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, AppStyleables.CheckBoxButtonView, defStyleAttr, 0);
        String titleLabel = attributes.getString(1);
        boolean isChecked = attributes.getBoolean(0, false);
        boolean isDividerEnabled = attributes.getBoolean(2, false);
        String descriptionText = attributes.getString(3);

        title.setText(titleLabel);
        checkBox.setChecked(isChecked);

        // With dividers on, both divider views show, and the title, checkbox and description are
        // moved in from the edges by commonMargin.
        if (isDividerEnabled) {
            findViewById(R.id.divider).setVisibility(VISIBLE);
            findViewById(R.id.divider1).setVisibility(VISIBLE);

            int padding = context.getResources().getDimensionPixelSize(R.dimen.commonMargin);

            ((LayoutParams) description.getLayoutParams()).leftMargin = padding;
            ((LayoutParams) description.getLayoutParams()).rightMargin = padding;

            ((LayoutParams) title.getLayoutParams()).leftMargin = padding;

            ((LayoutParams) checkBox.getLayoutParams()).rightMargin = padding;
        }

        // A blank or missing description leaves the view with the visibility its layout gives it.
        if (!CompareUtils.isBlank(descriptionText)) {
            description.setVisibility(VISIBLE);
            description.setText(descriptionText);
        }

        // Recycled only after all four values are read.
        attributes.recycle();

        // Toggling through setChecked means checkbox change listeners fire as they would for a
        // direct tap.
        findViewById(R.id.content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });

    }

    public CheckBox getCheckBoxView() {
        return checkBox;
    }

}
