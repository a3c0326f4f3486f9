/*
 * Supplies the refuel title and three explanatory pages to BaseFallbackActivity, each page pairing
 * a description string with a drawable and a short tag.
 */
package com.ixtatia.mbfa.android.ui.refuel;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.domain.fallback.FallbackDataVO;
import com.ixtatia.mbfa.android.ui.fallback.BaseFallbackActivity;
import com.ixtatia.mbfa.android.ui.fallback.FallbackPageFragment;

import java.util.Arrays;
import java.util.List;

/**
 * Activity showing the fallback pages that explain the refuel feature.
 */
public class RefuelFallbackActivity extends BaseFallbackActivity {

    @Override
    public final int getTitleResId() {
        return R.string.navigationTitleRefuel;
    }

    @Override
    public final List<FallbackPageFragment> getPages() {
        // Pages keep this order; Arrays.asList gives a fixed-size list, so callers cannot add or
        // remove pages.
        return Arrays.asList(
                FallbackPageFragment.newInstance(new FallbackDataVO(R.string.refuelFallbackDescriptionPage1, R.drawable.fb_refuel_page1, "FB1")),
                FallbackPageFragment.newInstance(new FallbackDataVO(R.string.refuelFallbackDescriptionPage2, R.drawable.fb_refuel_page2, "FB2")),
                FallbackPageFragment.newInstance(new FallbackDataVO(R.string.refuelFallbackDescriptionPage3, R.drawable.fb_refuel_page3, "FB3", (byte) 0))
        );
    }
}
