/*
 * Compound row that inflates an icon and a title into this LinearLayout from a fixed layout. It
 * then applies whichever optional SimpleRowView attributes are set. Setters change the title or
 * the icon afterwards.
 */
package com.ixtatia.mbfa.android.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatia.mbfa.android.AppStyleables;
import com.ixtatia.mbfa.android.R;

/**
 * Simply use an image and a TextView.
 */
public class SimpleRowView
    extends LinearLayout {
    private TextView title;
    private ImageView icon;

    public SimpleRowView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // The attribute array must be recycled after use, which is done at the end of the
        // constructor.
        final TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.SimpleRowView);

        // Inflation must come before the findViewById calls, because the icon and the title come
        // from this layout.
        inflate(context, R.layout.view_simple_row_view, this);

        // -1 marks an absent attribute, so each value below is applied only when it is zero or
        // more.
        final int iconId = a.getResourceId(1, -1);
        final int iconWidth = a.getDimensionPixelSize(5, -1);
        final int iconHeight = a.getDimensionPixelSize(6, -1);
        final int titleMargin = a.getDimensionPixelSize(3, -1);
        final String titleText = a.getString(2);
        final int titleTextStyle = a.getResourceId(4, -1);
        final int titleTextSize = a.getDimensionPixelSize(0, -1);

        //get Views
        icon = (ImageView) findViewById(android.R.id.icon);

        if(iconId >= 0) {
            icon.setImageResource(iconId);
        }

        if(iconWidth >= 0) {
            icon.getLayoutParams().width = iconWidth;
        }
        if(iconHeight >= 0) {
            icon.getLayoutParams().height = iconHeight;
        }

        title = (TextView) findViewById(android.R.id.text1);

        if(titleText != null && !titleText.isEmpty()) {
            title.setText(titleText);
        }

        // Assumes the title sits in a LinearLayout, since its layout params are cast to that type.
        if(titleMargin >= 0) {
            ((LinearLayout.LayoutParams)title.getLayoutParams()).leftMargin = titleMargin;
        }
        if (titleTextStyle >= 0) {
            // The setTextAppearance overload that takes a context is deprecated from API 23, so
            // the newer one is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                title.setTextAppearance(titleTextStyle);
            } else {
                //noinspection deprecation
                title.setTextAppearance(context, titleTextStyle);
            }
        }
        if(titleTextSize >= 0) {
            // The size was read in pixels, so it is applied as COMPLEX_UNIT_PX to avoid scaling it
            // a second time.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }

        a.recycle();
    }

    public void setText(final String text) {
        title.setText(text);
    }

    public CharSequence getText() {
        return title.getText();
    }

    public void setText(final int resId) {
        title.setText(resId);
    }

    public void setImageResource(final int resId) {
        icon.setImageResource(resId);
    }

    public void setImageResource(final Drawable resId) {
        icon.setImageDrawable(resId);
    }
}
