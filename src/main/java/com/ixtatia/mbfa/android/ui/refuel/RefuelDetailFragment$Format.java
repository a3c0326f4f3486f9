package com.ixtatia.mbfa.android.ui.refuel;

enum RefuelDetailFragment$Format {
    CURRENCY,
    CURRENCYDECIMAL,
    FUELAMOUNT
}
