/*
 * Shows one claim photo at view size and lets the user delete it. The PhotoVO comes from the
 * "photo" argument, and its image is loaded once the ImageView has been laid out. The trash button
 * asks for confirmation, deletes the photo through ClaimGateway and leaves the screen, and
 * onResume titles the activity with the photo's file name.
 */
package com.ixtatia.mbfa.android.ui.breakdown.claim;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.claim.ClaimGateway;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.dialog.DialogCallback;
import com.ixtatia.mbfa.android.ui.common.utils.ImageLoader;
import com.google.inject.Inject;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.PhotoVO;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Fragment that shows a photo and provides a deletion option.
 * 
 */
public final class ClaimPhotoDetailFragment extends BaseFragment {

  @InjectView(R.id.claim_photo_detail_photo)
  ImageView photoView;

  @InjectView(R.id.claim_photo_detail_trash)
  private ImageView trashButton;

  @Inject
  ClaimGateway claimService;

  /**
   * photo to be displayed
   */
  PhotoVO photo;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
    return inflater.inflate(R.layout.fragment_breakdown_claim_photo_detail, container,
      false);
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Bundle args = getArguments();
    // The image load below needs this argument, while onResume copes with a missing photo by using
    // an empty name.
    photo = args.getParcelable("photo");

    /*
     * GlobalLayoutListener in order to get a callback when view has finished
     * its measurement and will therefor return sizes != 0
     */
    photoView.getViewTreeObserver().addOnGlobalLayoutListener(
      new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          // Passes the laid-out width and height so the loader can size the image to the view. The
          // listener then removes itself, so the image loads only once rather than on every later
          // layout pass.
          ImageLoader.loadImage(
            photoView, photo.getFilePath(), photoView.getWidth(),
            photoView.getHeight(), R.drawable.placeholder_picture
            );
          photoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
      });

    // Delete photo from claim
    trashButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CustomDialog dialog =
          new CustomDialog(getActivity(), new DialogCallback() {
            @Override
            public void onConfirmed() {
              // deletePhotos takes a list, so the single photo is wrapped in one; the back action
              // afterwards closes this detail screen.
              List<PhotoVO> photos = new ArrayList<PhotoVO>();
              photos.add(photo);
              claimService.deletePhotos(photos);

              getActivity().onBackPressed();
            }
          });
        // Question dialog with a cancel button, where only confirming runs onConfirmed.
        dialog.showCancelButton = true;
        dialog.titleResId = R.string.commonDelete;
        dialog.configureWithTitleRes(
          CustomDialog.State.QUESTION, R.string.claimPhotoDetailDialogText
          );
        dialog.show();
      }
    });
  }

  @Override
  public final void onResume() {
    super.onResume();

    // Uses an empty name when no photo was passed, so the formatter always gets a non-null string.
    String photoFileName = "";
    if (photo != null) {
      photoFileName = photo.getFileName();
    }

    CharSequence title = ClaimTitleFormatter.format(getActivity(), photoFileName);
    getActivity().setTitle(title);
  }

}
