package com.ixtatia.mbfa.android.application.handler.export;

import java.io.File;
import java.util.List;

/**
 * Interface describing the single data exporter.
 */
public interface Exporter {

    /** Exports the whole data for the given vehicle synchronously. */
    List<File> exportData(String vin);

    /** Exports the whole data for the given vehicle asynchronously. */
    rx.Observable<List<File>> exportDataAsync(String vin);

    File getZipFile();

}
