/*
 * Overview screen of the test tools. It builds one button per page from
 * PageRegistry.createPages(), each opening its page through FragmentLinkClickListener, and keeps
 * the list's scroll position across navigation and recreation. onPause saves the offset in
 * scrollPosition, onSaveInstanceState writes it to the bundle, onActivityCreated reads it back,
 * and ScrollRestoreListener applies it before the next draw.
 */
package com.ixtatia.mbfa.android.ui.testdata;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationBackStack;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.common.utils.DrawableUtils;
import com.ixtatia.mbfa.android.ui.common.view.CustomButton;
import com.google.inject.Inject;

import java.util.Iterator;

import roboguice.inject.InjectView;

public final class TestDataMainFragment extends BaseFragment
{
    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutinflater, @Nullable ViewGroup viewgroup, @Nullable Bundle bundle)
    {
        return layoutinflater.inflate(R.layout.fragment_testdata_main, viewgroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        ViewGroup viewgroup = (ViewGroup)view.findViewById(R.id.content_list);
        LayoutInflater layoutinflater = getActivity().getLayoutInflater();
        boolean flag = true;
        for(Iterator iterator = PageRegistry.createPages().iterator(); iterator.hasNext();)
        {
            final FragmentEntry item = (FragmentEntry)iterator.next();
            // Each row is inflated without being attached to the list, so it can be adjusted
            // before addView.
            ViewGroup viewgroup1 = (ViewGroup)layoutinflater.inflate(R.layout.layout_flat_button, viewgroup, false);
            // only the first entry keeps its leading child visible
            if(!flag)
                viewgroup1.getChildAt(0).setVisibility(8);
            CustomButton custombutton = (CustomButton)viewgroup1.findViewById(android.R.id.button1);
            // A titleResId of 0 or less skips the icon; a positive id is loaded through
            // DrawableUtils and used only if the drawable is non-null.
            if(item.titleResId > 0)
            {
                Drawable drawable = DrawableUtils.getDrawable(getActivity(), item.titleResId);
                if(drawable != null)
                {
                    // setCompoundDrawables draws nothing without bounds, so the icon is sized to
                    // 120 by 120 pixels. The top, right and bottom drawables already on the button
                    // are kept.
                    drawable.setBounds(0, 0, 120, 120);
                    custombutton.setCompoundDrawables(drawable, custombutton.getCompoundDrawables()[1], custombutton.getCompoundDrawables()[2], custombutton.getCompoundDrawables()[3]);
                }
            }
            // The label comes from the target fragment's getTitleResId, not from item.titleResId.
            custombutton.setText(item.fragment.getTitleResId());
            custombutton.setOnClickListener(new FragmentLinkClickListener(this, item));
            viewgroup.addView(viewgroup1);
            flag = false;
        }

        // Registered each time the view is built, so the offset is restored whether it came from
        // onPause or from a saved bundle.
        scrollView.getViewTreeObserver().addOnPreDrawListener(new ScrollRestoreListener(this));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        getActivity().setTitle(getString(R.string.testTitleOverview));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Kept in a field because the view is destroyed when another page replaces this one, while
        // the fragment instance stays on the back stack.
        scrollPosition = scrollView.getScrollY();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        if(bundle != null && scrollView != null)
            bundle.putInt("SCROLL_POSITION", scrollView.getScrollY());
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        // Runs after onViewCreated, so the value read here is already set when
        // ScrollRestoreListener fires before the first draw.
        if(bundle != null && bundle.containsKey("SCROLL_POSITION"))
            scrollPosition = bundle.getInt("SCROLL_POSITION");
    }

    @Inject
    NavigationBackStack navigationService;
    @InjectView(R.id.scrollview)
    ScrollView scrollView;
    int scrollPosition;
}
