package com.ixtatia.mbfa.android.ui.testdata;

import com.ixtatia.mbfa.android.ui.common.BaseFragment;

/**
 * Abstract fragment that sets its title on the activity in onResume().
 */
public abstract class TitledFragment extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the title comes back when this fragment is shown again.
        // getActivity() must not be null here.
        getActivity().setTitle(getString(getTitleResId()));
    }

    /**
     * Returns the resource id of the title.
     * 
     * @return resource id.
     */
    public abstract int getTitleResId();
}
