package com.caltelix.cc.app.toolkit.cdc.vi_configurator_api;

public final class R {}
