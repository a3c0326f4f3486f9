/*
 * Lists the stored claims for the gateway's affinity as ClaimItemView rows and lets the user open,
 * create and delete them. populateClaims rebuilds all rows from the cached claims field and
 * searches the gateway only when that cache is null; onPause and deletion reset it to force a
 * fresh search. The edit menu item enters selection mode, where rows show checkboxes that fill
 * selectedClaims, and an ActionMode offers select-all and delete. The submit button asks for a
 * name in a dialog, finds the claim with the resolved name and opens the claim overview with its
 * id. While the screen is resumed, a drawer listener ends the action mode when the drawer opens.
 */
package com.ixtatia.mbfa.android.ui.breakdown.claim;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.claim.ClaimGateway;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.dialog.DialogCallback;
import com.ixtatia.mbfa.android.ui.common.utils.ActionBarUtils;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.ixtatia.mbfa.android.ui.navigation.DebouncedClickListener;
import com.ixtatia.mbfa.android.ui.navigation.NavigationListener;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;
import com.google.inject.Inject;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.AffinityVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.ClaimVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.SearchVO;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Application view for the claim record overview.
 */
public final class ClaimRecordFragment extends BaseFragment {

  @Inject
  private VehicleService vehicleService;

  @Inject
  ClaimGateway claimService;

  @InjectView(R.id.claim_record_submit)
  private Button submitButton;

  @InjectView(R.id.claim_record_list)
  private ViewGroup recordList;

  /**
   * Cache of the search result. When it is null, the next populateClaims searches again.
   */
  List<ClaimVO> claims;
  /**
   * A new list is created each time edit is chosen. The action mode callback and the row listeners
   * read it, so edit must run before they do.
   */
  List<ClaimVO> selectedClaims;
  /**
   * Decides whether populateClaims builds checkbox rows for selection or rows that open a claim.
   */
  boolean inSelectionMode;

  private ActionMode.Callback actionModeCallback;
  /**
   * Returned by startActionMode. Row listeners, the delete confirmation and the drawer listener
   * use it to refresh or finish the mode.
   */
  ActionMode actionMode;
  CustomDialog deleteDialog;
  /**
   * Registered in onResume and removed in onPause and onDestroy.
   */
  private NavigationListener drawerCallback;

  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
          final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_breakdown_claim, container, false);
  }

  @Override
  public final void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    setHasOptionsMenu(true);

    actionModeCallback = new ActionMode.Callback() {

      @Override
      public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        ActionBarUtils.tintActionModeBar(getActivity());
        // The title shows the number of selected claims, and the delete item is visible only when
        // at least one claim is selected.
        actionMode.setTitle(getString(R.string.claimVoiceMemoTextNumberChoosen, selectedClaims.size()));

        if (selectedClaims.size() > 0) {
          menu.findItem(R.id.action_delete).setVisible(true);
        } else {
          menu.findItem(R.id.action_delete).setVisible(false);
        }

        return true;
      }

      @Override
      public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        MenuInflater inflater = actionMode.getMenuInflater();
        inflater.inflate(R.menu.breakdown_claim_menu, menu);
        // A show-as-action value of 0 is SHOW_AS_ACTION_NEVER, so select-all goes into the
        // overflow menu.
        menu.findItem(R.id.action_select).setShowAsAction(0);
        menu.findItem(R.id.action_select).setVisible(true);

        // The toolbar stays hidden while the action mode is active; onDestroyActionMode shows it
        // again.
        ActionBarUtils.hideToolbar(getActivity());

        return true;
      }

      @Override
      public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.action_select) {
          // Select-all copies every cached claim into the selection and rebuilds the rows, so
          // every checkbox appears checked. invalidate then reruns onPrepareActionMode to update
          // the count and the delete item.
          selectedClaims.clear();
          for (ClaimVO claim : claims) {
            selectedClaims.add(claim);
          }
          populateClaims();
          actionMode.invalidate();
        } else if (item.getItemId() == R.id.action_delete) {
          // Claims are deleted only after the user confirms in the dialog.
          deleteDialog = new CustomDialog(getActivity(), new DialogCallback() {

            @Override
            public void onConfirmed() {
              // delete
              if (selectedClaims.size() > 0) {
				claimService.deleteClaims(selectedClaims);
              }
              // After deletion the cache is cleared, so populateClaims searches again and the
              // removed claims disappear from the list.
              inSelectionMode = false;
              claims = null;
              populateClaims();

              // Calling the callback directly shows the toolbar, finishes the mode and rebuilds
              // the rows.
              actionModeCallback.onDestroyActionMode(actionMode);
            }
          });

          deleteDialog.titleResId = R.string.commonDelete;
          deleteDialog.showCancelButton = true;
          deleteDialog.configureWithTitleRes(CustomDialog.State.QUESTION, R.string.claimRecordDamageTextConfirmDelete);
          deleteDialog.show();
        }
        return true;
      }

      @Override
      public void onDestroyActionMode(ActionMode mode) {
        // Leaving action mode shows the toolbar again and rebuilds the rows without checkboxes.
        ActionBarUtils.showToolbar(getActivity());

        // remove menu
        mode.finish();
        inSelectionMode = false;
        populateClaims();

      }
    };

    // enable submission, create a new claim (opens the claim overview, where you can enter all data)
    submitButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(final View v) {

      // Any running action mode is finished before the name dialog opens, which leaves selection
      // mode.
      if (actionMode != null) {
        actionMode.finish();
      }
      // The dialog opens only when claims are loaded, because the default name uses claims.size()
      // + 1.
      if (getActivity() != null && claims != null) {
        View titleView = getActivity().getLayoutInflater().inflate(R.layout.breakdown_claim_edit_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.claimAddDamageReportTextTitle);

        builder.setView(titleView);
        EditText text = (EditText) titleView.findViewById(R.id.claim_dialog_edit);

        if (text != null) {
          // The hint shows the name resolveClaimName builds from an empty title and the next
          // number. For example, with 3 claims it uses number 4.
          text.setHint(claimService.resolveClaimName("", claims.size() + 1, getActivity()));
        }

        builder.setPositiveButton(R.string.commonAccept, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            String title = "";
            // get dialog input
            if (text != null) {
              title = text.getText().toString();
            }

            // The typed title goes through the same resolution as the hint. The claim found by
            // that name gives the id passed to the overview under "claim_id".
            String claimName = claimService.resolveClaimName(title, claims.size() + 1, getActivity());
            ClaimVO claim = claimService.findClaim(claimName);

            Bundle arguments = new Bundle();
            arguments.putLong("claim_id", claim.getClaimId());

            NavigationView navigationView = ((NavigationView) getActivity());
            navigationView.getNavigationManager().navigate(NavigationService.Action.CLAIM_OVERVIEW_FRAGMENT, arguments, false, true);
          }

        });

        builder.setNegativeButton(R.string.commonCancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });

        AlertDialog alertDialog = builder.show();
        if (alertDialog != null && alertDialog != null) {
          // Makes the keyboard appear right away for the name field.
          alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        
        
      }

      }
    });
  }

  @Override
  public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	  inflater.inflate(R.menu.breakdown_claim_menu, menu);
	  // Outside action mode only the edit item is made visible from the shared menu.
	  menu.findItem(R.id.action_edit).setVisible(true);
	  super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
	  if (item.getItemId() == R.id.action_edit) {
		  // enter action mode, i.e. edit claims
		  inSelectionMode = true;
		  // A fresh list means selections from an earlier action mode do not carry over.
		  selectedClaims = new ArrayList<>();

		  populateClaims();
		  // startActionMode calls onCreateActionMode and onPrepareActionMode on the callback built
		  // in onViewCreated.
		  actionMode = getActivity().startActionMode(actionModeCallback);
	  } else {
		  return super.onOptionsItemSelected(item);
	  }

	  return true;
  }

  final void populateClaims() {

	  List<AffinityVO> affinityList = new ArrayList<AffinityVO>();
	  // The search is limited to the single affinity the gateway returns.
	  affinityList.add(claimService.getAffinity());

	  SearchVO searchVO = new SearchVO();
	  searchVO.setAffinities(affinityList);

	  // The cache is filled only when the search returns a list and the cache is still null; an
	  // existing cache is kept as it is.
	  if (claimService.searchClaims(searchVO) != null) {
		  if (claims == null) {
			  claims = claimService.searchClaims(searchVO);
		  }
	  }

	  // All rows are rebuilt on each call, so every listener matches the current value of
	  // inSelectionMode.
	  recordList.removeAllViews();

	  if (claims != null) {
		  for (final ClaimVO claim : claims) {
			  if (claim != null) {
				  ClaimItemView claimItemView = new ClaimItemView(getActivity().getApplicationContext());
				  claimItemView.showPersonLayout();

				  String title = claim.getTitle();
				  String description = DateUtils.formatDate(getActivity(), claim.getCreatedDate(),
						  DateUtils.DateStyle.DEFAULT);
				  // Location details are added only when city, zip code, police report and
				  // incident description are all non-empty. For example: "<date> | City 12345,
				  // description report".
				  if (!TextUtils.isEmpty(claim.getIncidentCity()) && !TextUtils.isEmpty(claim.getIncidentZipCode())
						  && !TextUtils.isEmpty(claim.getPoliceReport()) && !TextUtils.isEmpty(claim.getIncidentDescription())) {
					  description += " | " + claim.getIncidentCity() + " " + claim.getIncidentZipCode() + ", "
							  + claim.getIncidentDescription() + " " + claim.getPoliceReport();
				  }

				  claimItemView.setPersonTitleSmall(title);
				  claimItemView.setPersonDescription(description);

				  if (inSelectionMode) {
					  // override with checkbox selector
					  claimItemView.iconView.setVisibility(View.GONE);
					  claimItemView.checkbox.setVisibility(View.VISIBLE);

					  // add selectors for selective deletion
					  final CheckBox box = (CheckBox) claimItemView.findViewById(R.id.item_checkbox);
					  // Keeps the checked state across rebuilds, for example after select-all.
					  if (selectedClaims.contains(claim)) {
						  box.setChecked(true);
					  }

					  // listener for multiselectable items
					  claimItemView.setOnClickListener(new OnClickListener() {

						  @Override
						  public void onClick(View v) {
							  // check or uncheck checkbox, add or remove from selected claims
							  box.setChecked(!box.isChecked());
							  // Checking a row adds its claim to the selection; unchecking removes
							  // it.
							  if (box.isChecked()) {
								  selectedClaims.add(claim);
								  actionMode.invalidate();
							  } else {
								  // deselect claim
								  for (int i = 0; i < selectedClaims.size(); i++) {
									  // Compares by reference, matching the same object taken from
									  // the claims cache.
									  if (selectedClaims.get(i) == claim) {
										  selectedClaims.remove(i);
									  }
								  }

								  actionMode.invalidate();

								  // if zero claims in selection, end action mode, else update menu to enable
								  if (selectedClaims.size() == 0) {
									  actionMode.finish();
								  } else {
									  actionMode.invalidate();
								  }
							  }
							  // update the action mode menu as long as selected claims are remaining
							  if (selectedClaims.size() != 0) {
								  actionMode.invalidate();
							  }

						  }
					  });
				  } else {
					  // Outside selection mode, a debounced click opens the claim overview with
					  // this claim's id.
					  claimItemView.setOnClickListener(new DebouncedClickListener() {
						  @Override
						  public void onItemClick(View paramView, int paramInt) {
							  Bundle arguments = new Bundle();
							  arguments.putLong("claim_id", claim.getClaimId());

							  NavigationView navigationView = ((NavigationView) getActivity());
							  navigationView.getNavigationManager().navigate(NavigationService.Action.CLAIM_OVERVIEW_FRAGMENT,
									  arguments, false, true);
						  }
					  });
				  }

				  recordList.addView(claimItemView);
			  }
		  }
	  }
	}

  private void unregisterDrawerCallback() {
    // The listener is removed only if onResume has registered one.
    if (drawerCallback != null) {
      ((NavigationView)getActivity()).removeListener(drawerCallback);
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    unregisterDrawerCallback();
  }

  @Override
  public final void onPause() {
    super.onPause();
    unregisterDrawerCallback();
    // Clearing the cache makes the next onResume fetch the claims fresh.
    claims = null;
  }

  @Override
  public final void onResume() {
      super.onResume();

      populateClaims();

      getActivity().setTitle(R.string.claimRecordDamageTextTitle);

      // Captured when the screen resumes; the listener checks this action, not the one that is
      // current when the drawer opens.
      final NavigationService.Action lastAction = ((NavigationView)getActivity()).getNavigationManager().currentAction;
      drawerCallback = new NavigationListener() {

          @Override
          public void onVisible() {
              // finish the action mode of claim screens as soon as the navigation drawer is opened
              if (lastAction != null) {
                  // Action names starting with "CLAIM" count as claim screens, and only for those
                  // is an active action mode finished.
                  if (lastAction.toString().startsWith("CLAIM") && actionMode != null) {
                      // finish claim actions
                      actionMode.finish();
                  }
              }
          }

          @Override
          public void onHidden() {
              // nothing to do when the drawer is hidden
          }
      };
      ((NavigationView)getActivity()).addListener(drawerCallback);
  }
}
