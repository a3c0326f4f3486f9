// Stand-in for the sticky-headers library's header view cache; its only caller (StickyHeaderDecoration) just creates one.
package com.stickyheaders.core.cache;

public class HeaderCache {
}
