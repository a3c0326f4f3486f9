/*
 * Compound view for a claim photo section that inflates its own layout and keeps references to its
 * title, description, count, camera image, toggle and divider children. Callers set a title, or
 * switch to a license plate with a photo count and a camera image. They can also show a toggle
 * whose checked state recolors the small title and shows or hides the divider.
 */
package com.ixtatia.mbfa.android.ui.breakdown.claim;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixtatia.mbfa.android.R;

/**
 * Custom ViewGroup that is used for photo sections.
 * 
 */
public final class ClaimPhotoContainerView extends RelativeLayout {

  private TextView titleLargeView;

  private ViewGroup descriptionContainer;

  private TextView titleSmallView;

  private TextView licensePlateView;

  private TextView photosCountView;

  private ImageView cameraImageView;

  private ToggleButton toggleButton;

  private View dividerView;

  private Context context;

  /**
   * Only a Context constructor exists, so instances are made in code. The layout is inflated into
   * this view before the children are looked up, and the context is kept for the color lookups in
   * setToggled.
   */
  public ClaimPhotoContainerView(Context context) {
    super(context);
    this.context = context;
    inflate(getContext(), R.layout.view_claim_photo_container, this);

    titleLargeView = (TextView) findViewById(R.id.claim_item_photo_container_title_large);
    descriptionContainer =
      (ViewGroup) findViewById(R.id.claim_item_photo_container_description);
    titleSmallView = (TextView) findViewById(R.id.claim_item_photo_container_title_small);
    licensePlateView = (TextView) findViewById(R.id.claim_item_photo_container_license_plate);
    photosCountView = (TextView) findViewById(R.id.claim_item_photo_container_photos);
    cameraImageView = (ImageView) findViewById(R.id.claim_item_photo_container_camera_image);
    toggleButton = (ToggleButton) findViewById(R.id.claim_item_photo_container_toggle);
    dividerView = findViewById(R.id.claim_item_photo_container_divider);
  }

  /**
   * The same text goes to both the large and the small title, so whichever one is visible shows
   * it.
   */
  public final void setTitle(int stringId) {
    titleLargeView.setText(stringId);
    titleSmallView.setText(stringId);
  }

  /**
   * Hides the large title and shows the description part. The photos text is shown as given, while
   * setPhotos formats a number, so 3 becomes "3".
   */
  public final void setLicensePlateAndImage(String licensePlate, String photos,
    int cameraImageId) {
    titleLargeView.setVisibility(View.GONE);
    descriptionContainer.setVisibility(View.VISIBLE);

    licensePlateView.setText(licensePlate);
    photosCountView.setText(photos);
    cameraImageView.setImageResource(cameraImageId);
  }

  public final void setPhotos(int photos) {
    photosCountView.setText(String.valueOf(photos));
  }

  /**
   * Only makes the toggle visible; nothing in this class hides it again.
   */
  public final void showToggle() {
    toggleButton.setVisibility(View.VISIBLE);
  }

  /**
   * When checked, the small title takes the accent color and the divider shows; when unchecked, it
   * takes the normal text color and the divider is removed from the layout with GONE.
   */
  public final void setToggled(boolean toggled) {
    toggleButton.setChecked(toggled);

    if (toggled) {
      titleSmallView.setTextColor(ContextCompat.getColor(context, R.color.appAccentColor));
      dividerView.setVisibility(View.VISIBLE);
    } else {
      titleSmallView.setTextColor(ContextCompat.getColor(
        context, R.color.commonTextColorNormal
        ));
      dividerView.setVisibility(View.GONE);
    }
  }
}
