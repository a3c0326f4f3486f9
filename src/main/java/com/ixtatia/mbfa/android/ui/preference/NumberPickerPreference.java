/*
 * Provides a dialog preference for choosing an integer between a configured minimum and maximum
 * with a NumberPicker. The summary shows the number followed by an optional unit. The value is
 * loaded from AppSettings in the constructor and again when the framework restores the initial
 * value. The picker is looked up and configured each time the dialog view is bound. A click with
 * button code -1 reads the picker, writes the number to AppSettings and the preference's own
 * storage, updates the summary and notifies the change listener.
 */
package com.ixtatia.mbfa.android.ui.preference;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixtatia.mbfa.android.AppStyleables;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.MBFAApplication;

public class NumberPickerPreference
  extends DialogPreference
{
  private final CharSequence unit;
  private final int minValue;
  private final int maxValue;
  private final boolean showDivider;
  private final boolean showBottomDivider;
  private final AppSettings settings;
  private NumberPicker picker;
  private int keyId;
  private Integer value;
  
  public NumberPickerPreference(@NonNull Context context, @NonNull AttributeSet attrs)
  {
    super(context, attrs);
    TypedArray a = getContext().obtainStyledAttributes(attrs, AppStyleables.NumberPickerPreference);
    
    this.unit = a.getText(3);
    this.minValue = a.getInt(4, 0);
    // Without attributes the range is 0 to 1.
    this.maxValue = a.getInt(5, 1);
    this.keyId = a.getResourceId(0, 0);
    this.showDivider = a.getBoolean(2, true);
    this.showBottomDivider = a.getBoolean(1, true);
    a.recycle();
    
    this.settings = ((MBFAApplication)((Activity)context).getApplication()).settings;
    // Loading here means value is already set if the dialog is bound before onSetInitialValue
    // runs, with minValue as the fallback.
    this.value = Integer.valueOf(loadValue(this.minValue));
  }
  
  protected void onBindDialogView(@NonNull View view)
  {
    super.onBindDialogView(view);
    
    // The dialog layout must contain R.id.pref_num_picker; otherwise the setup calls below throw a
    // NullPointerException.
    this.picker = ((NumberPicker)view.findViewById(R.id.pref_num_picker));
    this.picker.setDescendantFocusability(393216);
    this.picker.setMinValue(this.minValue);
    this.picker.setMaxValue(this.maxValue);
    if (this.value != null) {
      this.picker.setValue(this.value.intValue());
    }
    TextView valueView = (TextView)view.findViewById(R.id.value);
    // The unit label is optional in the layout and is skipped when absent.
    if (valueView != null) {
      valueView.setText(this.unit);
    }
  }
  
  protected View onCreateView(ViewGroup parent)
  {
    View view = super.onCreateView(parent);
    if (!this.showDivider)
    {
      View divider = view.findViewById(R.id.divider);
      if (divider != null) {
        divider.setVisibility(8);
      }
    }
    if (!this.showBottomDivider)
    {
      View divider = view.findViewById(R.id.divider1);
      if (divider != null) {
        divider.setVisibility(8);
      }
    }
    return view;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    super.onClick(dialog, which);
    // Only button code -1 stores the picker value; any other button leaves the value, settings and
    // summary unchanged.
    if (which == -1)
    {
      // picker is set in onBindDialogView, which runs before the dialog can report a click.
      this.value = Integer.valueOf(this.picker.getValue());
      int newValue = this.value.intValue();
      this.settings.setInt(this.keyId, newValue);
      
      persistInt(newValue);
      updateSummary(newValue);
      callChangeListener(this.value);
    }
  }
  
  protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
  {
    // The cases are checked in order: when restoring, AppSettings is read with minValue as
    // fallback; a null default gives minValue; an Integer is used as is; anything else is cast to
    // String and parsed, so "15" gives 15, a non-numeric string throws NumberFormatException and
    // another type throws ClassCastException.
    this.value = (restoreValue ? Integer.valueOf(loadValue(this.minValue)) : defaultValue == null ? Integer.valueOf(this.minValue) : (defaultValue instanceof Integer) ? (Integer)defaultValue : Integer.valueOf(Integer.parseInt((String)defaultValue)));
    
    updateSummary(this.value.intValue());
  }
  
  protected Object onGetDefaultValue(@NonNull TypedArray a, int index)
  {
    // Yields 1 when the attribute cannot be read as an int.
    return Integer.valueOf(a.getInt(index, 1));
  }
  
  private int loadValue(int defaultValue)
  {
    return this.settings.getInt(this.keyId, defaultValue);
  }
  
  private void updateSummary(int value)
  {
    StringBuilder valueDescription = new StringBuilder();
    valueDescription.append(value);
    // With value 15 and unit "min" the summary is "15 min"; with a null or empty unit it is just
    // "15".
    if ((this.unit != null) && (this.unit.length() > 0)) {
      valueDescription.append(" ").append(this.unit);
    }
    setSummary(valueDescription.toString());
  }
}
