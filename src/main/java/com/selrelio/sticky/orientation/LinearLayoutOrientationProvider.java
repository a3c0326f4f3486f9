/*
 * Reads the orientation and reverse-layout flag from a RecyclerView's LinearLayoutManager. Both
 * methods throw IllegalStateException when the list uses any other layout manager.
 */
package com.selrelio.sticky.orientation;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public final class LinearLayoutOrientationProvider implements OrientationProvider {
  @Override
  public final int getOrientation2(RecyclerView recyclerView) {
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    ensureLinearLayoutManager(layoutManager);
    return ((LinearLayoutManager) layoutManager).getOrientation();
  }

  @Override
  public final boolean isReverseLayout(RecyclerView recyclerView) {
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    ensureLinearLayoutManager(layoutManager);
    return ((LinearLayoutManager) layoutManager).getReverseLayout();
  }

  /**
   * A null layout manager also fails the instanceof test, so a RecyclerView with no layout manager
   * throws IllegalStateException here rather than failing in the cast.
   */
  private static void ensureLinearLayoutManager(RecyclerView.LayoutManager layoutManager) {
    if (!(layoutManager instanceof LinearLayoutManager))
      throw new IllegalStateException("StickyListHeadersDecoration can only be used with a LinearLayoutManager.");
  }
}
