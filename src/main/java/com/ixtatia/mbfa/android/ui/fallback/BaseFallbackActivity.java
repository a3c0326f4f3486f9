/*
 * Base screen for a swipeable set of instruction pages with dot indicators and a cancel button.
 * Subclasses provide the page fragments and a title string. onCreate places the pages in a
 * FallbackPagerAdapter, sets up the pager and the dot count, and makes the cancel button show the
 * title and close the activity. The indicator follows page changes only between onResume and
 * onPause.
 */
package com.ixtatia.mbfa.android.ui.fallback;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.TrackedActionBarActivity;
import com.ixtatia.mbfa.android.ui.common.view.ViewPagerIndicator;

import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Base class for fallback activities, use {@link #getPages()} to return a list
 * of {@link com.ixtatia.mbfa.android.ui.fallback.FallbackPageFragment}, which are used to
 * display the pages the viewpager in this class.
 *
 */
@ContentView( R.layout.activity_fallback_container )
public abstract class BaseFallbackActivity extends TrackedActionBarActivity
{
	@InjectView( R.id.viewpager )
	private ViewPager viewPager;

	@InjectView( R.id.viewpager_indicator )
	private ViewPagerIndicator viewPagerIndicator;

	@InjectView( R.id.toolbar_button_cancel )
	private Button cancelButton;

	@Override protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		final FallbackPagerAdapter adapter = new FallbackPagerAdapter( getFragmentManager() );
		// The pages are set before setAdapter, because the pager asks the adapter for its count
		// and items right away.
		adapter.pages = getPages();

		int margin = ( int )this.getResources().getDimension( R.dimen.vehicleChangeViewpagerMargin );
		this.viewPager.setPageMargin( margin );
		// Together with the page margin, this lets the pager draw pages into its padding area.
		this.viewPager.setClipToPadding( false );

		viewPager.setAdapter( adapter );

		// One dot per page; the count is fixed once, here, for the life of the activity.
		viewPagerIndicator.createDots( adapter.getCount() );

		cancelButton.setText( getTitleResId() );
		cancelButton.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( final View v )
			{
				finish();
			}
		} );
	}

	@Override protected void onResume()
	{
		super.onResume();
		// Added here and removed in onPause, so it is registered only once per resume.
		viewPager.addOnPageChangeListener( viewPagerIndicator );
	}

	@Override protected void onPause()
	{
		super.onPause();
		viewPager.removeOnPageChangeListener( viewPagerIndicator );
	}

	public abstract List< FallbackPageFragment > getPages();

	public abstract int getTitleResId();
}
