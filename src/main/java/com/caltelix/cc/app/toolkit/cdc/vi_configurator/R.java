package com.caltelix.cc.app.toolkit.cdc.vi_configurator;

public final class R {}
