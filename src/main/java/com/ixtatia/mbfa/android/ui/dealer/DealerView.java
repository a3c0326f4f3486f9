/*
 * Display contract for a dealer screen: a loading indicator and one dealer.
 */
package com.ixtatia.mbfa.android.ui.dealer;

import com.ixtatia.mbfa.android.domain.dealer.DealerWidgetVO;

public interface DealerView {

	void showLoading();

	void showDealer(DealerWidgetVO dealer);

	void hideLoading();
}
