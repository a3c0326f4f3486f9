/*
 * Provides a dialog preference that lists string-valued entries in sorted order and stores the
 * chosen string. The constructor reads entry names and value codes, sorts them ascending through
 * SortUtils.sortCountryEntries, and rebuilds both arrays through a name-to-value map so that each
 * value stays with its name. Tapping a row stores the matching string in AppSettings and in the
 * preference's own storage, refreshes the summary, notifies the change listener and cancels the
 * dialog. The checked row and the summary are found by searching entryValues for the current
 * value. A value not in the list gives -1, which leaves every row unchecked and selects a
 * placeholder summary.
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
import com.ixtatia.mbfa.android.ui.common.utils.SortUtils;
import com.ixtatia.mbfa.android.ui.firststart.countryselection.CountryEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringValueListPreference
  extends DialogPreference
{
  private final CharSequence[] entries;
  final CharSequence[] entryValues;
  final int keyId;
  private final boolean showDivider;
  private final boolean showBottomDivider;
  AppSettings settings;
  private ListView listView;
  private final int layoutResId;
  String value;
  
  public StringValueListPreference(@NonNull Context context, @NonNull AttributeSet attrs)
  {
    super(context, attrs);
    // Reuses the ListPreference styleable, but index 4 is read here as a text array of strings
    // rather than an int array.
    TypedArray a = getContext().obtainStyledAttributes(attrs, AppStyleables.ListPreference);
    this.layoutResId = a.getResourceId(3, android.R.layout.simple_list_item_single_choice);
    
    CharSequence[] tmpEntries = a.getTextArray(5);
    CharSequence[] tmpEntryValues = a.getTextArray(4);
    
    // Keyed by display name, so if two entries share a name, both end up with the value that was
    // put last.
    Map<String, String> mapNameToValue = new HashMap();
    List<String> countryNames = new ArrayList();
    List<String> countryCodes = new ArrayList();
    // tmpEntryValues must be at least as long as tmpEntries, or an ArrayIndexOutOfBoundsException
    // is thrown.
    for (int i = 0; i < tmpEntries.length; i++)
    {
      mapNameToValue.put(tmpEntries[i].toString(), tmpEntryValues[i].toString());
      countryNames.add(tmpEntries[i].toString());
      countryCodes.add(tmpEntryValues[i].toString());
    }
    List<CountryEntry> countryList = SortUtils.sortCountryEntries(getContext().getResources(), countryCodes, countryNames, SortUtils.SortOrder.ASC);
    
    // Rebuild both arrays in sorted order, keeping each value paired with its entry
    this.entries = new CharSequence[countryList.size()];
    this.entryValues = new CharSequence[countryList.size()];
    for (int i = 0; i < countryList.size(); i++)
    {
      this.entries[i] = ((CountryEntry)countryList.get(i)).name;
      // Values are looked up by the sorted entry's name, so a name missing from the map leaves
      // null in entryValues.
      this.entryValues[i] = ((CharSequence)mapNameToValue.get(((CountryEntry)countryList.get(i)).name));
    }
    this.keyId = a.getResourceId(0, 0);
    // Unlike ListPreference, the top divider is shown by default here.
    this.showDivider = a.getBoolean(2, true);
    this.showBottomDivider = a.getBoolean(1, true);
    a.recycle();
    
    this.settings = ((MBFAApplication)((Activity)context).getApplication()).settings;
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
  
  protected void onBindDialogView(@NonNull View view)
  {
    super.onBindDialogView(view);
    
    this.listView = ((ListView)view.findViewById(android.R.id.list));
    StringValueListPreferenceAdapter adapter = new StringValueListPreferenceAdapter(this, getContext(), this.layoutResId, this.entries);
    
    this.listView.setAdapter(adapter);
    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        StringValueListPreference.this.updateSelection(position);
        // entries and entryValues were rebuilt together, so the tapped position indexes matching
        // pairs.
        StringValueListPreference.this.value = StringValueListPreference.this.entryValues[position].toString();
        StringValueListPreference.this.settings.setText(StringValueListPreference.this.keyId, StringValueListPreference.this.value);
        StringValueListPreference.this.persistString(StringValueListPreference.this.value);
        StringValueListPreference.this.setSummary(StringValueListPreference.this.value);
        StringValueListPreference.this.updateSummary(position);
        StringValueListPreference.this.callChangeListener(StringValueListPreference.this.value);
        StringValueListPreference.this.getDialog().cancel();
      }
    });
    // indexOf returns -1 when the stored value matches no entry; since adapter positions start at
    // 0, no row is then checked.
    updateSelection(Arrays.asList(this.entryValues).indexOf(this.value));
    
    ((TextView)view.findViewById(android.R.id.message)).setText(getDialogMessage());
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
    
    // A null default falls back to the first value in sorted order; a non-null default must be a
    // String, or the cast throws.
    String newValue = defaultValue != null ? (String)defaultValue : this.entryValues[0].toString();
    
    // When restoring, the value comes from AppSettings through getString2, with newValue used as
    // the fallback.
    this.value = (restoreValue ? this.settings.getString2(this.keyId, newValue) : newValue);
    // A value that is not in entryValues gives index -1 and therefore the placeholder summary.
    updateSummary(Arrays.asList(this.entryValues).indexOf(this.value));
  }
  
  protected Object onGetDefaultValue(TypedArray a, int index)
  {
    // May yield null, which onSetInitialValue then replaces with the first sorted value.
    return a.getString(index);
  }
  
  final void updateSelection(int index)
  {
    // Before the dialog is first bound, listView is null, so this call does nothing.
    if ((this.listView != null) && (this.listView.getAdapter() != null))
    {
      ((StringValueListPreferenceAdapter)this.listView.getAdapter()).selectedPosition = index;
      ((StringValueListPreferenceAdapter)this.listView.getAdapter()).notifyDataSetChanged();
    }
  }
  
  final void updateSummary(int index)
  {
    // -1 is the not-found result of indexOf. It shows the pref_default_invisible string instead of
    // indexing entries.
    if (index == -1) {
      setSummary(getContext().getString(R.string.pref_default_invisible));
    } else {
      setSummary(this.entries[index].toString());
    }
  }
}
