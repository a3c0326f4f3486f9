package com.ixtatia.mbfa.android;

/**
 * Attribute sets of the app's own views (declared in res/values/attrs.xml). The views read the
 * attributes by their index in the set.
 */
public final class AppStyleables {

    public static final int[] CarlocatorItemView = R.styleable.CarlocatorItemView;
    public static final int[] CheckBoxButtonView = R.styleable.CheckBoxButtonView;
    public static final int[] EditTextView = R.styleable.EditTextView;
    public static final int[] IconButton = R.styleable.IconButton;
    public static final int[] SimpleRowView = R.styleable.SimpleRowView;
    public static final int[] TintableImageView = R.styleable.TintableImageView;
    public static final int[] ViewPagerIndicator = R.styleable.ViewPagerIndicator;
    public static final int[] DealerDetailHeaderButtonView = R.styleable.DealerDetailHeaderButtonView;
    public static final int[] ListPreference = R.styleable.ListPreference;
    public static final int[] NumberPickerPreference = R.styleable.NumberPickerPreference;
    public static final int[] MBFASetupStepView = R.styleable.MBFASetupStepView;
}
