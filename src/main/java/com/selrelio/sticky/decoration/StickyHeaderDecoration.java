/*
 * Holds the shared state of a sticky-header decoration: a reusable header Rect, the
 * OrientationProvider describing the list's layout, and a HeaderCache. The public constructor
 * always creates a fresh cache.
 */
package com.selrelio.sticky.decoration;

import android.graphics.Rect;

import com.stickyheaders.core.cache.HeaderCache;
import com.selrelio.sticky.orientation.OrientationProvider;

public final class StickyHeaderDecoration {
  public final Rect headerRect = new Rect();
  public final OrientationProvider orientationProvider;
  public final HeaderCache headerCache;

  private StickyHeaderDecoration(OrientationProvider orientationProvider, HeaderCache sectionHeaderCache) {
    this.orientationProvider = orientationProvider;
    headerCache = sectionHeaderCache;
  }

  public StickyHeaderDecoration(OrientationProvider orientationProvider) {
    this(orientationProvider, new HeaderCache());
  }
}
