/*
 * Shows three parking instruction pages in the fallback pager, each built from a description
 * string, a drawable and a short key. The third page uses a FallbackDataVO constructor that takes
 * an extra byte argument. The parking title is returned for the base class to use.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.domain.fallback.FallbackDataVO;
import com.ixtatia.mbfa.android.ui.fallback.BaseFallbackActivity;
import com.ixtatia.mbfa.android.ui.fallback.FallbackPageFragment;

import java.util.Arrays;
import java.util.List;

/**
 * An activity containing the fallback instruction fragments for the parking section.
 */
public class CarlocatorFallbackActivity extends BaseFallbackActivity
{

	/**
	 * @see com.ixtatia.mbfa.android.ui.fallback.BaseFallbackActivity#getPages()
	 */
	@Override
	public List<FallbackPageFragment> getPages()
	{
		// List order is the page order in the pager and the order of the indicator dots.
		return Arrays.asList(
				FallbackPageFragment.newInstance( new FallbackDataVO( R.string.carlocatorFallbackDescriptionPage1, R.drawable.fb_parking_page1, "FB1" ) ),
				FallbackPageFragment.newInstance( new FallbackDataVO( R.string.carlocatorFallbackDescriptionPage2, R.drawable.fb_parking_page2, "FB2" ) ),
				FallbackPageFragment.newInstance( new FallbackDataVO( R.string.carlocatorFallbackDescriptionPage3, R.drawable.fb_parking_page3, "FB3", (byte) 0 ) )
				);
	}

	/**
	 * @see com.ixtatia.mbfa.android.ui.fallback.BaseFallbackActivity#getTitleResId()
	 */
	@Override
	public int getTitleResId()
	{
		// BaseFallbackActivity shows this text on its cancel button.
		return R.string.navigationTitleParking;
	}

}
