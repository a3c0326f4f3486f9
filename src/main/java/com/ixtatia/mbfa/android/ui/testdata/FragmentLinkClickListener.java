/*
 * Opens the fragment of one FragmentEntry from the overview list and records the step in the app's
 * navigation back stack.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.app.FragmentManager;
import android.view.View;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationBackStack;
import com.ixtatia.mbfa.android.domain.common.navigation.BackStackEntryVO;

final class FragmentLinkClickListener implements android.view.View.OnClickListener
{
    final TestDataMainFragment outer;
    final FragmentEntry item;

    FragmentLinkClickListener(TestDataMainFragment testdatamainfragment, FragmentEntry fragmententry)
    {
        outer = testdatamainfragment;
        item = fragmententry;
    }

    @Override
    public final void onClick(View view)
    {
        FragmentManager fragmentmanager = outer.getActivity().getFragmentManager();
        // The fragment replaces whatever is in content_frame, and the transaction joins the back
        // stack under the fragment's tag, so Back returns to the overview list.
        fragmentmanager.beginTransaction().replace(R.id.content_frame, item.fragment).addToBackStack(item.fragment.getTag()).commit();
        NavigationBackStack navigationservice = outer.navigationService;
        // The same tag is recorded in NavigationBackStack, so both stacks name this entry alike.
        BackStackEntryVO backstackentryvo = new BackStackEntryVO(item.fragment.getTag(), true);
        navigationservice.addEntry(backstackentryvo);
    }
}
