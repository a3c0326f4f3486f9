package com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend;

import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.OkUrlFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provider for the OkUrlFactory. Caching per singleton instance.
 */
public final class OkUrlFactoryProvider {
    
    /** Our default {@link Logger} for this class. */
    public static final Logger LOG = LoggerFactory.getLogger("carla-fw-network----");

    /** The one and only instance of the connection pool. */
    private static ConnectionPool connectionPool;
    /** The one and only instance of the provider. */
    private static OkUrlFactoryProvider instance;

    /**
     * Unused private constructor.
     */
    private OkUrlFactoryProvider() {
    };

    /**
     * @return the one and only {@link OkUrlFactoryProvider} instance
     */
    public static synchronized OkUrlFactoryProvider getInstance() {
        // Synchronized on the class, so concurrent first calls create one instance and log only
        // once.
        if (instance == null) {
            LOG.info("OkUrlFactoryProvider#getInstance");

            instance = new OkUrlFactoryProvider();
        }
        return instance;
    }

    /**
     * @return All client need a single instance of tha pool.
     */
    public static ConnectionPool getConnectionPool() {
        // Uses the same class lock as the static synchronized getInstance, so the pool is created
        // at most once.
        synchronized (OkUrlFactoryProvider.class) {
            if (connectionPool == null) {

                // Keeps up to 5 idle connections, each for at most 300000 ms (5 minutes).
                connectionPool = new ConnectionPool(5, 300000L);

            }
            return connectionPool;
        }
    }

    /**
     * {@link OkUrlFactory} instance for network communication handling.
     */
    OkUrlFactory urlFactory;

}
