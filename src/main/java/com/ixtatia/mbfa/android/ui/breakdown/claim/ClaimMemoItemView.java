/*
 * Inflates the memo row layout into itself and exposes its title, date and duration texts, the
 * duration colour and the toggle state through simple getters and setters. The child views are
 * looked up once in the constructor, so the layout must contain all five ids.
 */
package com.ixtatia.mbfa.android.ui.breakdown.claim;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixtatia.mbfa.android.R;

/**
 * Custom view for a claim memo item row.
 */
public final class ClaimMemoItemView extends RelativeLayout {

	/**
	 * Package-visible, so code in the same package can reach the check box and the toggle
	 * directly.
	 */
	CheckBox checkBox;

	ToggleButton toggleButton;

	private TextView durationView;

	private TextView titleView;

	private TextView dateView;

	public ClaimMemoItemView(final Context context) {
		super(context);

		inflate(getContext(), R.layout.view_claim_memo_item, this);

		// The casts assume the layout's views have these types; findViewById returns null for a
		// missing id, and a later setter call would then fail.
		this.toggleButton = (ToggleButton) findViewById(R.id.claim_item_memo_button);
		this.checkBox = (CheckBox) findViewById(R.id.claim_item_memo_checkbox);
		this.titleView = (TextView) findViewById(R.id.claim_item_memo_title);
		this.dateView = (TextView) findViewById(R.id.claim_item_memo_date);
		this.durationView = (TextView) findViewById(R.id.claim_item_memo_duration);
	}

	public void setToggle(final boolean checked) {
		this.toggleButton.setChecked(checked);
	}

	public void setDurationColor(final int color) {
		this.durationView.setTextColor(color);
	}

	public String getTitle() {
		return this.titleView.getText().toString();
	}

	public void setTitle(final String title) {
		this.titleView.setText(title);
	}

	public String getDate() {
		return this.dateView.getText().toString();
	}

	public void setDate(final String date) {
		this.dateView.setText(date);
	}

	public String getDuration() {
		return this.durationView.getText().toString();
	}

	public void setDuration(final String duration) {
		this.durationView.setText(duration);
	}
}
