/*
 * A list row that inflates view_claim_item into itself, keeps references to its parts, and lets
 * callers switch its layout and show or hide a toggle, checkbox, icon and dividers. The XML
 * constructor reads the ClaimItemView styleable values by index and applies the title, icon,
 * divider and toggle settings after inflation. The plain constructor only inflates, so the
 * layout's own visibilities stay in place. The icon and checkbox fields are package-visible, so
 * ClaimRecordFragment can switch rows into selection mode directly. personId is only stored and
 * returned for callers.
 */
package com.ixtatia.mbfa.android.ui.breakdown.claim;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixtatia.mbfa.android.R;

public class ClaimItemView extends RelativeLayout {
  private View topDivider;
  private View bottomDivider;
  private TextView titleSmall, titleSmallPerson;
  private TextView titleLarge;
  private TextView description;
  private TextView descriptionPerson;
  /**
   * Package-visible, so ClaimRecordFragment can hide the icon when rows are in selection mode.
   */
  ImageView iconView;
  private ToggleButton toggle;
  /**
   * Package-visible for the same reason. isChecked, setChecked and setActionMode check it for null
   * before use.
   */
  CheckBox checkbox;
  private ImageView descriptionImage;
  private View textContainerPerson;
  /**
   * Only stored and returned here; nothing in this class reads it.
   */
  private long personId;

  public ClaimItemView(Context context) {
    super(context);
    inflateViews();
  }

  public ClaimItemView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Values are read by position 0 to 6 in the styleable order. Position 2 is read and its value
    // is dropped.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClaimItemView);

    // Clickable is read from the android namespace rather than the styleable array, and defaults
    // to true when the attribute is absent.
    boolean enabled = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "clickable", true);
    String titleSmall = typedArray.getString(0);
    String titleLarge = typedArray.getString(1);
    typedArray.getString(2);
    // -1 stands for no icon; setIcon leaves the image untouched in that case.
    int icon = typedArray.getResourceId(3, -1);
    boolean hasTopDivider = typedArray.getBoolean(4, false);
    // Defaults: bottom divider shown, top divider hidden, toggle hidden.
    boolean hasBottomDivider = typedArray.getBoolean(5, true);
    boolean hasToggle = typedArray.getBoolean(6, false);

    // The array is recycled after every value has been copied out, before inflation.
    typedArray.recycle();

    // inflate attaches the layout to this view and returns this view, so the clickable and
    // focusable flags apply to the row itself.
    View details = inflateViews();

    details.setClickable(enabled);
    details.setFocusable(enabled);

    setTitleLarge(titleLarge);
    setTitleSmall(titleSmall);
    setIcon(icon);
    setTopDividerVisibility(hasTopDivider);
    setBottomDividerVisibility(hasBottomDivider);
    setToggleVisibility(hasToggle);
  }

  private View inflateViews() {
    // Must run before any setter, because every setter uses the child references cached here.
    View view = inflate(getContext(), R.layout.view_claim_item, this);

    checkbox = (CheckBox) findViewById(R.id.item_checkbox);
    titleSmall = (TextView) findViewById(R.id.item_title_small);
    titleSmallPerson = (TextView) findViewById(R.id.item_title_small_person);
    titleLarge = (TextView)findViewById(R.id.item_title_large);
    description = (TextView)findViewById(R.id.item_description);
    descriptionPerson = (TextView)findViewById(R.id.item_description_person);
    iconView = (ImageView)findViewById(R.id.item_icon);
    descriptionImage = (ImageView)findViewById(R.id.item_description_image);
    textContainerPerson = findViewById(R.id.item_text_container_person);
    topDivider = findViewById(R.id.item_divider_top);
    bottomDivider = findViewById(R.id.item_divider_bottom);
    toggle = (ToggleButton) findViewById(R.id.item_toggle);

    return view;
  }

    /**
     * Applies a layout to the ClaimItemView for claims which just show the small title
     */
    public final void showSmallTitleLayout() {
        // Hides the large title and shows the small title with its description, for rows that need
        // only a compact heading.
        titleLarge.setVisibility(View.GONE);
        titleSmall.setVisibility(View.VISIBLE);
        description.setVisibility(View.VISIBLE);
    }

    public final void showPersonLayout() {
        // Shows the person text container and hides the large title; the small title and
        // description keep their visibility.
        textContainerPerson.setVisibility(View.VISIBLE);
        titleLarge.setVisibility(View.GONE);
    }

    /**
     * Same effect as setTopDividerVisibility, but callable from outside.
     */
    public void setTopDivider(boolean show) {
    if (show) {
      topDivider.setVisibility(View.VISIBLE);
    } else {
      topDivider.setVisibility(View.GONE);
    }
  }

  private void setIcon(int icon) {
    if (icon != -1) {
      iconView.setImageResource(icon);
    }
  }

  private void setTopDividerVisibility(boolean show) {
    if (show) {
      topDivider.setVisibility(View.VISIBLE);
    } else {
      topDivider.setVisibility(View.GONE);
    }
  }

  public void setBottomDividerVisibility(boolean show) {
    if (show) {
      bottomDivider.setVisibility(View.VISIBLE);
    } else {
      bottomDivider.setVisibility(View.GONE);
    }
  }

  public void setDescriptionIcon(int icon) {
    descriptionImage.setImageResource(icon);
    descriptionImage.setVisibility(View.VISIBLE);
  }

  public void setToggleVisibility(boolean show) {
    // The toggle and the icon share one place: whenever one is shown, the other is gone.
    if (show) {
      toggle.setVisibility(View.VISIBLE);
      iconView.setVisibility(View.GONE);
    } else {
      toggle.setVisibility(View.GONE);
      iconView.setVisibility(View.VISIBLE);
    }
  }

  public final void setToggleAndTitleColor(boolean toggleOnOff, int color) {
    // Sets the toggle state and the large title's colour together, so both reflect the same on or
    // off state.
    toggle.setChecked(toggleOnOff);
    titleLarge.setTextColor(color);
  }

  public final boolean isChecked() {
    if (checkbox != null) {
      return checkbox.isChecked();
    } else {
      return false;
    }
  }

  public void setChecked(boolean checked) {
	  if (checkbox != null) {
		  checkbox.setChecked(checked);
	  }
  }

  public String getTitleSmall() {
    return titleSmall.getText().toString();
  }

  public void setTitleSmall(String title) {
    titleSmall.setText(title);
  }

  public void setPersonTitleSmall(String title) {
    titleSmallPerson.setText(title);
  }

  public String getTitleLarge() {
    return titleLarge.getText().toString();
  }

  public void setTitleLarge(String title) {
    titleLarge.setText(title);
  }

  public String getDescription() {
    return description.getText().toString();
  }

  public void setDescription(String descriptionText) {
    description.setText(descriptionText);
  }

  public void setPersonDescription(String description) {
    descriptionPerson.setText(description);
  }

  public void setActionMode(boolean activate) {
	  // The checkbox is shown in action mode and gone otherwise; if the layout has no checkbox,
	  // nothing happens.
	  if (activate) {
		  if (checkbox != null) {
			  checkbox.setVisibility(View.VISIBLE);
		  }
	  } else {
		  if (checkbox != null) {
			  checkbox.setVisibility(View.GONE);
		  }
	  }
  }
  
  public CheckBox getCheckboxView() {
	  return checkbox;
  }

	public long getPersonId() {
		return personId;
	}

	public void setPersonId(long personId) {
		this.personId = personId;
	}
}
