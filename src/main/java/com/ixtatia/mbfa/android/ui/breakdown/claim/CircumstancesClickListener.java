/*
 * Click handler that holds a ClaimOverviewFragment and, on each click, calls its static
 * access$7200 with Action.CLAIM_CIRCUMSTANCES_FRAGMENT and two null arguments.
 */
package com.ixtatia.mbfa.android.ui.breakdown.claim;

import android.view.View;

import com.ixtatia.mbfa.android.application.services.navigation.NavigationService.Action;

final class CircumstancesClickListener implements View.OnClickListener
{
	final ClaimOverviewFragment fragment;

	CircumstancesClickListener(ClaimOverviewFragment claimOverviewFragment)
	{
		this.fragment = claimOverviewFragment;
	}

	@Override
	public final void onClick(View v)
	{
		ClaimOverviewFragment.access$7200(fragment, Action.CLAIM_CIRCUMSTANCES_FRAGMENT, null, null);
	}
}
