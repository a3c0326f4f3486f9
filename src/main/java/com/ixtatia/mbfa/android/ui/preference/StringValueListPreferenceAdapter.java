/*
 * Provides an array adapter for StringValueListPreference rows that checks the row whose position
 * equals selectedPosition. The preference sets that field, using -1 when no value matches, and
 * calls notifyDataSetChanged so the rows redraw.
 */
package com.ixtatia.mbfa.android.ui.preference;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

final class StringValueListPreferenceAdapter
  extends ArrayAdapter<CharSequence>
{
  final StringValueListPreference preference;
  int selectedPosition = 0;
  
  public StringValueListPreferenceAdapter(StringValueListPreference preference, Context context, int resourceLayoutId, CharSequence[] objects)
  {
    super(context, resourceLayoutId, objects);
    this.preference = preference;
  }
  
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View view = super.getView(position, convertView, parent);
    // Row views that are not a CheckedTextView are returned without a check state.
    if ((view instanceof CheckedTextView)) {
      ((CheckedTextView)view).setChecked(position == this.selectedPosition);
    }
    return view;
  }
}
