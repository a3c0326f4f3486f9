/*
 * Backs a RecyclerView list of CountryItem rows in which at most one row is marked selected. One
 * debounced click listener, shared by every bound holder, marks the tapped item, then clears and
 * redraws the previous one. On the first tap it enables the next button given to the constructor.
 * That button's enabled state is the only sign that selectedPosition holds a real choice.
 */
package com.ixtatia.mbfa.android.ui.firststart.countryselection;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.navigation.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public final class CountryAdapter extends RecyclerView.Adapter
{
    List<CountryItem> items;

    int selectedPosition;
    private DebouncedClickListener itemClickListener;

    public CountryAdapter(final Button nextButton)
    {
        itemClickListener = new DebouncedClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                CountryItem selectedItem = items.get(position);
                selectedItem.selected = true;
                notifyItemChanged(position);

                if(nextButton.isEnabled())
                {
                    // Compares by reference, since CountryItem does not override equals. Example:
                    // with row 2 selected, tapping 5 marks 5, clears 2 and stores 5; tapping 5
                    // again clears nothing.
                    if(!items.get(selectedPosition).equals(selectedItem))
                    {
                        items.get(selectedPosition).selected = false;
                        notifyItemChanged(selectedPosition);
                    }
                }
                else
                {
                    nextButton.setEnabled(true);
                }

                selectedPosition = position;
            }
        };
    }

    @Override
    public int getItemCount()
    {
        // Returns zero until setItems has run, because items starts out null.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        CountryViewHolder itemHolder = (CountryViewHolder) holder;
        final CountryItem item = items.get(position);
        itemHolder.listener = itemClickListener;
        itemHolder.countryLabel.setText(item.name);
        new StringBuilder("Bind Item Country Name: ").append(item.name);
        // Set from the item on every bind so a recycled row never keeps an old highlight.
        itemHolder.countryLabel.setActivated(item.selected);
    }

    public CountryItem getSelectedItem()
    {
        return items.get(selectedPosition);
    }

    public ArrayList<CountryItem> getItems()
    {
        return new ArrayList<CountryItem>(items);
    }

    public void setItems(List<CountryItem> data)
    {
        // Copies into a new list, but the elements stay shared with the caller.
        items = new ArrayList<CountryItem>();
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country, parent, false);
        return new CountryViewHolder(view);
    }
}
