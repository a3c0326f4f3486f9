/*
 * Date picker dialog that is built on a ResourceFixContextWrapper whenever needsResourceFix
 * reports true.
 */
package com.ixtatia.mbfa.android.ui.common.view;

import android.app.DatePickerDialog;
import android.content.Context;

public final class SafeDatePickerDialog
    extends DatePickerDialog {
    public SafeDatePickerDialog(Context context, OnDateSetListener callback, int year, int month, int day) {
        super(ResourceFixContextWrapper.needsResourceFix() ? new ResourceFixContextWrapper(context) : context, callback, year, month, day);
    }

    /**
     * The empty body means the inherited onStop behaviour does not run.
     */
    protected final void onStop() {
    }
}
