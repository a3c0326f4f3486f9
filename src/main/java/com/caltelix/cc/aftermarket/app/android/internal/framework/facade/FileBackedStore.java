/*
 * A final subclass of AbstractUserFacade that adds no behaviour of its own. Its only constructor
 * hands the data root directory, auth properties provider, backend client provider and OBD adapter
 * client factory unchanged to the superclass constructor.
 */
package com.caltelix.cc.aftermarket.app.android.internal.framework.facade;

import com.caltelix.cc.aftermarket.app.android.internal.framework.resource.ObdAdapterClientFactory;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.AuthPropertiesProvider;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.BackendClientProvider;

import java.io.File;

public final class FileBackedStore extends AbstractUserFacade {

	public FileBackedStore(final File dataRootDir,
			final AuthPropertiesProvider apProvider,
			final BackendClientProvider clientProvider,
			final ObdAdapterClientFactory clientFactory) {
		super(dataRootDir, apProvider, clientProvider, clientFactory);
	}

}
