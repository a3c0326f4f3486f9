/*
 * Provides a dialog preference that shows a single-choice list of text entries, each paired by
 * position with an integer from a resource array. The constructor reads the row layout, entries,
 * values, settings key and divider flags from styled attributes, and takes the AppSettings object
 * from the hosting activity's MBFAApplication. When the dialog view is bound, a
 * ListPreferenceAdapter draws the check marks. Tapping a row writes its integer both to
 * AppSettings under keyId and to the preference's own storage, refreshes the summary, notifies the
 * change listener and cancels the dialog.
 */
package com.ixtatia.mbfa.android.ui.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtatia.mbfa.android.AppStyleables;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.MBFAApplication;

@SuppressWarnings("deprecation")
public class ListPreference
  extends DialogPreference
{
  private final CharSequence[] entries;
  final int[] entryValues;
  final int keyId;
  private final boolean showDivider;
  private final boolean showBottomDivider;
  private ListView listView;
  private final int layoutResId;
  /**
   * Holds an integer taken from entryValues, either the one last tapped or the one restored in
   * onSetInitialValue, rather than a row position.
   */
  int selectedIndex;
  AppSettings settings;
  private int pendingIndex = -1;
  
  public ListPreference(@NonNull Context context, @NonNull AttributeSet attrs)
  {
    super(context, attrs);
    TypedArray a = getContext().obtainStyledAttributes(attrs, AppStyleables.ListPreference);
    // Falls back to the platform single-choice row layout when the attribute is absent.
    this.layoutResId = a.getResourceId(3, android.R.layout.simple_list_item_single_choice);
    this.entries = a.getTextArray(5);
    int id = a.getResourceId(4, 0);
    // entries and entryValues are matched by position, so both resource arrays must have the same
    // length and order.
    this.entryValues = a.getResources().getIntArray(id);
    this.keyId = a.getResourceId(0, 0);
    this.showDivider = a.getBoolean(2, false);
    this.showBottomDivider = a.getBoolean(1, true);
    a.recycle();
    // The context must be an Activity whose application is an MBFAApplication, or these casts
    // throw ClassCastException.
    this.settings = ((MBFAApplication)((Activity)context).getApplication()).settings;
  }
  
  protected void onBindDialogView(@NonNull View view)
  {
    super.onBindDialogView(view);
    
    // The dialog layout must contain a ListView with the platform list id, or the setAdapter call
    // below fails with a NullPointerException.
    this.listView = ((ListView)view.findViewById(android.R.id.list));
    ListPreferenceAdapter adapter = new ListPreferenceAdapter(this, getContext(), this.layoutResId, this.entries);
    
    this.listView.setAdapter(adapter);
    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        ListPreference.this.updateSelection(position);
        ListPreference.this.selectedIndex = ListPreference.this.entryValues[position];
        // The chosen value goes to AppSettings first and then to the preference's own storage
        // through persistInt, so both stores hold the same number.
        ListPreference.this.settings.setInt(ListPreference.this.keyId, ListPreference.this.selectedIndex);
        ListPreference.this.persistInt(ListPreference.this.selectedIndex);
        ListPreference.this.updateSummary(ListPreference.this.selectedIndex);
        ListPreference.this.updateSummary(position);
        ListPreference.this.callChangeListener(Integer.valueOf(ListPreference.this.selectedIndex));
        // The choice is already saved at this point, so cancelling only closes the dialog.
        ListPreference.this.getDialog().cancel();
      }
    });
    updateSelection(this.selectedIndex);
    
    ((TextView)view.findViewById(android.R.id.message)).setText(getDialogMessage());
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
  
  protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
  {
    super.onPrepareDialogBuilder(builder);
    // Clearing the positive button leaves a tap on a row as the way to commit a choice.
    builder.setPositiveButton(null, null);
  }
  
  protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
  {
    super.onSetInitialValue(restoreValue, defaultValue);
    
    // A missing default falls back to the first configured value, so for entryValues {5, 10}
    // newValue is 5.
    int newValue = defaultValue != null ? ((Integer)defaultValue).intValue() : this.entryValues[0];
    
    this.selectedIndex = (restoreValue ? this.settings.getInt(this.keyId, newValue) : newValue);
    updateSummary(this.selectedIndex);
  }
  
  protected Object onGetDefaultValue(TypedArray a, int index)
  {
    // Reads the XML default as an integer and yields -1 if the attribute cannot be read as one.
    return Integer.valueOf(a.getInteger(index, -1));
  }
  
  final void updateSelection(int index)
  {
    // Before the dialog is first bound, listView is null, so this call does nothing.
    if ((this.listView != null) && (this.listView.getAdapter() != null))
    {
      ((ListPreferenceAdapter)this.listView.getAdapter()).selectedPosition = index;
      ((ListPreferenceAdapter)this.listView.getAdapter()).notifyDataSetChanged();
    }
  }
  
  final void updateSummary(int index)
  {
    // index must lie within entries, or an ArrayIndexOutOfBoundsException is thrown.
    setSummary(this.entries[index].toString());
  }
}
