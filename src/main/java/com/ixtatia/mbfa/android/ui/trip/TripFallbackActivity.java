/*
 * Gives BaseFallbackActivity the trip logbook's fallback content: the trips navigation title and
 * three explanation pages, each built from a description string, an illustration and a page tag.
 */
package com.ixtatia.mbfa.android.ui.trip;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.domain.fallback.FallbackDataVO;
import com.ixtatia.mbfa.android.ui.fallback.BaseFallbackActivity;
import com.ixtatia.mbfa.android.ui.fallback.FallbackPageFragment;

import java.util.Arrays;
import java.util.List;

/**
 * Activity showing the fallback pages that explain the trips logbook.
 */
public class TripFallbackActivity extends BaseFallbackActivity {

    @Override
    public final int getTitleResId() {
        return R.string.navigationTitleTrips;
    }

    @Override
    public final List<FallbackPageFragment> getPages() {
        // New fragments are created on every call and returned in page order in a fixed-size list;
        // the third page passes one more constructor argument than the others.
        return Arrays.asList(
                FallbackPageFragment.newInstance(new FallbackDataVO(R.string.tripFallbackDescriptionPage1, R.drawable.fb_trip_page1, "FB1")),
                FallbackPageFragment.newInstance(new FallbackDataVO(R.string.tripFallbackDescriptionPage2, R.drawable.fb_trip_page2, "FB2")),
                FallbackPageFragment.newInstance(new FallbackDataVO(R.string.tripFallbackDescriptionPage3, R.drawable.fb_trip_page3, "FB3", (byte) 0))
        );
    }
}
