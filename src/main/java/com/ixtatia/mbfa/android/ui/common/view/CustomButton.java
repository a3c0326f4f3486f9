/*
 * Button that removes any text transformation, so labels appear exactly as set, for example
 * without theme-applied capitals.
 */
package com.ixtatia.mbfa.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButton extends Button {

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTransformationMethod(null);
	}
}
