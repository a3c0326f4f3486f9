/*
 * Clickable row of an icon and a label that share one state-dependent content colour. init
 * inflates the layout, loads the icon, text and colour list from XML, and applies the colour for
 * the current state. drawableStateChanged then recolours both children whenever the row's state
 * changes, such as on press or disable.
 */
package com.ixtatia.mbfa.android.ui.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatia.mbfa.android.AppStyleables;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;

@SuppressWarnings("unused")
public class IconButton extends LinearLayout {

    private Context context;
    private ImageView iconView;
    private TextView textView;
    /**
     * Applied only when stateful; a single fixed colour in XML is never applied to the children.
     */
    private ColorStateList contentColorStateList;

    public IconButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        inflate(this.context, R.layout.view_icon_button, this);

        // Attribute positions as used here: 0 enabled, 1 text, 2 content colour, 3 icon.
        TypedArray a = this.context.obtainStyledAttributes(attrs, AppStyleables.IconButton, defStyleAttr, 0);

        if (a != null) {
            // the content color is applied manually to both icon and text
            ColorStateList contentColorStateList = a.getColorStateList(2);
            this.contentColorStateList = contentColorStateList;

            this.iconView = (ImageView) findViewById(android.R.id.icon);
            Drawable icon = a.getDrawable(3);
            if (this.iconView != null && icon != null) {
                this.iconView.setImageDrawable(icon);

                if (contentColorStateList != null && contentColorStateList.isStateful()) {
                    // Colour for the current state, or 0 when no state in the list matches.
                    this.iconView.setColorFilter(contentColorStateList.getColorForState(getDrawableState(), 0));
                }
            }

            this.textView = (TextView) findViewById(android.R.id.text1);
            final String text = a.getString(1);
            // Without text, the label keeps whatever its layout sets.
            if (CompareUtils.hasText(text)) {
                this.textView.setText(text);
            }
            if (contentColorStateList != null && contentColorStateList.isStateful()) {
                this.textView.setTextColor(contentColorStateList.getColorForState(getDrawableState(), 0));
            }

            // Must come after both children are assigned, because the setEnabled override uses
            // them without null checks.
            setEnabled(a.getBoolean(0, true));
            a.recycle();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.iconView.setEnabled(enabled);
        this.textView.setEnabled(enabled);
        // Clickable follows enabled, so a disabled button ignores taps.
        this.setClickable(enabled);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Guarded so it does nothing until init has stored the colour list and views; the icon is
        // tinted only when it has a drawable.
        if (this.contentColorStateList != null && this.contentColorStateList.isStateful()) {
            int color = this.contentColorStateList.getColorForState(getDrawableState(), 0);
            if (this.iconView != null && this.iconView.getDrawable() != null) {
                this.iconView.setColorFilter(color);
            }
            if (this.textView != null) {
                this.textView.setTextColor(color);
            }
        }
    }
}
