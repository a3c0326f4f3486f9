/*
 * Map fragment that lays a full-size transparent TouchInterceptLayout over its map view, so that
 * touches on the map are reported to the listener the host sets.
 */
package com.ixtatia.mbfa.android.ui.common.view;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapFragment;

public final class MapOverlayFragment
    extends MapFragment {
    /**
     * The overlay reads this on each touch event; while it is null, no touch is reported.
     */
    public TouchCallback listener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = super.onCreateView(inflater, container, savedInstanceState);

        final TouchInterceptLayout transparentView = new TouchInterceptLayout(this, getActivity());
        transparentView.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));

        // The overlay is added only when the map fragment produced a view, which is cast to
        // ViewGroup to hold it.
        if (ret != null) {
            ((ViewGroup)ret).addView(transparentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return ret;
    }
}
