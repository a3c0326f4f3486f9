package com.caltelix.cc.aftermarket.app.android.internal.framework.resource;

import com.caltelix.cc.aftermarket.app.android.framework.request.ConnectionConfig;
import com.caltelix.cc.aftermarket.app.android.framework.util.BackendCommException;
import com.caltelix.cc.aftermarket.app.android.internal.framework.util.backend.BackendClientProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this class stores and retrieves resources in the filesystem; missing resources are downloaded
 * from the backend
 * <p>
 * files will be stored in sub dir "resources"
 * <p>
 * <b>concurrency:</b> not thread safe
 * <p>
 */
public final class ResourceStore {

    private static final Logger logger = LoggerFactory.getLogger("carla-fw-user-------");

    private final File baseDir;
    private boolean exists;
    private final BackendClientProvider backend;

    /**
     * Throws IllegalArgumentException if the "resources" sub directory cannot be created. The
     * mkdirs result is ignored and existence is checked afterwards, so a directory that already
     * existed counts as success.
     */
    public ResourceStore(final BackendClientProvider backend, final File baseDir) {

        Validate.notNull(baseDir);
        this.backend = backend;

        this.baseDir = baseDir;
        // ensure directory exists
        final File resourceDirectory = getResourceDirectory();
        resourceDirectory.mkdirs();
        final boolean ok = resourceDirectory.exists();
        logger.debug("Created: {}", resourceDirectory.getAbsolutePath());
        if (!ok) {
            logger.error("Cannot create resource directory {}", getResourceDirectory());
            throw new IllegalArgumentException("Invalid storage path, cannot create resource directory there " +
                getResourceDirectory());
        }
    }

    /**
     * The target file is resolved before the request is sent, so an invalid name fails with a
     * config error and causes no backend traffic.
     */
    private File download(final ConnectionConfig connectionConfig, final String fileName) throws
        BackendCommException, IOException {

        Validate.notNull(fileName);
        final File resourceFile;
        try {
            resourceFile = resolveFile(fileName);
        } catch (final IOException e) {
            logger.error("Invalid resource name {}", fileName);
            throw new BackendCommException("Invalid resource name", e,
                BackendCommException.Problem.FW_CORE_BE_CLI_CONFIG_ERROR);
        }

        // download resource via client interface
        final DownloadImageRequest usePublicApi = new DownloadImageRequest(fileName);
        // A response that is not ImageData fails here with ClassCastException, before any file is
        // written.
        final ImageData returnedData = (ImageData) this.backend.getBackendClient().send(connectionConfig, usePublicApi);

        try {
            final byte[] bytes = returnedData.bytes;
            // An existing file of the same name is truncated and overwritten.
            final FileOutputStream fout = new FileOutputStream(resourceFile);
            try {
                fout.write(bytes);
            } finally {
                fout.close();
            }

            logger.info("Wrote resource to {}, len={}", resourceFile, resourceFile.length());
        } catch (final IOException e) {
            logger.error("Could not write resource {}", e);
            throw e;
        }
        return resourceFile;
    }

    /**
     * @param connectionConfig the backend connection used if the resource has to be downloaded
     * @param fileName         the name of the resource file; leading directories are ignored
     * @return a File, either with fresh contents (if it has been read from backend) or the
     * already existing contents
     */
    public final File getResource(final ConnectionConfig connectionConfig, final String fileName) throws
        BackendCommException, IOException {

        Validate.notNull(fileName);
        final File resourceFile;
        try {
            // Leading directories are dropped, so "a/img.png" and "b/img.png" both map to
            // resources/img.png and share one cached file.
            resourceFile = resolveFile(fileName);
        } catch (final IOException e) {
            logger.error("Invalid resource name {}", fileName);
            throw new IOException("Invalid resource name", e);
        }
        // Only existence is checked. An existing file is returned unchanged and never refreshed.
        // The exists field records which branch the last call took.
        if (resourceFile.exists()) {
            logger.info("Resource {} exists - returning it.", fileName);
            exists = true;
            return resourceFile;
        } else {
            logger.info("Resource {} doesn't yet exist - downloading it.", fileName);
            exists = false;
            return download(connectionConfig, fileName);
        }
    }

    /**
     * @return the file in the resource directory named like the resource name without leading
     * directories (if any)
     * @throws IOException if the resource name denotes a directory
     */
    private File resolveFile(final String resourceName) throws IOException {

        Validate.notNull(resourceName);
        final File dir = getResourceDirectory();

        Validate.notNull(resourceName);
        final File file = new File(resourceName);
        // This check resolves the name as given, so relative names are resolved against the
        // working directory rather than the resource directory.
        if (file.isDirectory()) {
            throw new IOException(resourceName + " is a directory, filename was expected");
        } else {
            final String resource = file.getName();
            final File returnedFile = new File(dir, resource);
            return returnedFile;
        }

    }

    private File getResourceDirectory() {
        // The directory is recreated on every lookup if it was removed after construction.
        final File fileDir = new File(this.baseDir, "resources");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        return fileDir;
    }

}
