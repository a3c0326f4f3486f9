/*
 * Serves a ready-made list of page fragments to a ViewPager. The pages field must be set before
 * the adapter is attached, because getItem and getCount read it directly.
 */
package com.ixtatia.mbfa.android.ui.fallback;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.List;

public final class FallbackPagerAdapter extends FragmentPagerAdapter
{
	/**
	 * Set by BaseFallbackActivity right after construction.
	 */
	List< FallbackPageFragment > pages;

	public FallbackPagerAdapter( final FragmentManager fragmentManager )
	{
		super( fragmentManager );
	}

	@Override public Fragment getItem( final int position )
	{
		return pages.get( position );
	}

	/**
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override public int getCount()
	{
		return pages.size();
	}

}
