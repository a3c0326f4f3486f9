/*
 * Deletes stale files in the background each time this service is constructed. The constructor
 * builds an Observable whose body runs on the RxJava io scheduler, does all cleanup, then signals
 * completion. Work happens only when the user session reports logged in. It first visits every
 * Exporter binding found in the RoboGuice injector and removes entries older than ten days from
 * each exporter's zip file location. It then deletes image files under the image loader's
 * resources directory that no vehicle references, passing each handled file to the subscriber
 * through onNext.
 */
package com.ixtatia.mbfa.android.application.services.cleanup;

import android.content.Context;

import com.ixtatia.mbfa.android.application.handler.export.Exporter;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.utils.CompareUtils;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.ixtatia.mbfa.android.ui.common.utils.image.FrameworkImageLoader;
import com.google.inject.Binding;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import roboguice.RoboGuice;

import rx.Observable.OnSubscribe;
import rx.Subscriber;

/**
 * This service cleans up old files of all bound {@link Exporter}s and vehicle images which are
 * no longer used.
 **/
@Singleton
public class CleanupService implements CleanupMarker {

    /**
     * Read inside the subscription body to decide whether any cleanup runs at all.
     */
    final UserService session;
    final Context context;
    private final VehicleService vehicleService;

    @Inject
    public CleanupService(final Context context, VehicleService vehicleService, final UserService session) {
        this.context = context;
        this.vehicleService = vehicleService;
        this.session = session;

        // Because the Observable is created and subscribed right here, constructing the singleton
        // is what starts the cleanup; subscribeOn moves the file system work off the calling
        // thread, and observeOn delivers the notifications on the Android main thread.
        rx.Observable.create(new OnSubscribe() {
            @Override
            public final void call(Object o) {
                final Subscriber subscriber = (Subscriber) o;
                // When no user is logged in nothing is deleted and the stream just completes.
                if (session.isLoggedIn()) {
                    final Injector injector = RoboGuice.getInjector(context);
                    // Each exporter is obtained through its binding's provider, so the binding's
                    // scope decides whether this creates a new instance or reuses one.
                    for (Binding<Exporter> binding : injector.findBindingsByType(TypeLiteral.get(Exporter.class))) {
                        Exporter exporter = binding.getProvider().get();

                        new StringBuilder("CleanupService: cleanupExportables# do cleanup for binding=").append(binding.getKey()).append(", exportable=").append(exporter);

                        File zipFile = exporter.getZipFile();
                        cleanupDirectory(zipFile, subscriber);
                    }

                    // Runs only after all exporter locations have been processed.
                    cleanupExportDirectory(subscriber);
                }

                subscriber.onCompleted();
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Collects the file names of all non-blank vehicle image paths, meaning the part after the
     * last separator (for example '/images/car1.png' gives 'car1.png'), then deletes every file in
     * the resources directory whose name is not among them; with no vehicles, every file there is
     * removed.
     */
    final void cleanupExportDirectory(Subscriber<? super File> subscriber) {
        List<String> usedImageResources = new ArrayList<>();
        for (VehicleVO vehicleVO : vehicleService.getAllVehicles()) {
            if (!CompareUtils.isBlank(vehicleVO.imagePath)) {
                usedImageResources.add(vehicleVO.imagePath.substring(vehicleVO.imagePath.lastIndexOf(File.separator) + 1));
            }
        }

        // If the directory was never created there is nothing to compare and the method returns.
        File imageResourceDir = FrameworkImageLoader.resourcesDir(context);
        if (imageResourceDir.exists()) {
            for (File file : imageResourceDir.listFiles()) {
                String imageName = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(File.separator) + 1);
                if (!usedImageResources.contains(imageName)) {
                    cleanupFile(file, subscriber);
                    subscriber.onNext(file);
                }
            }
        }
    }

    /**
     * A null or missing location is skipped. Otherwise each direct child is aged by the days
     * between its last-modified time and now, as computed by DateUtils.daysBetween with the device
     * locale; entries 10 or more days old are deleted, so a 9-day-old file stays and a 10-day-old
     * one goes. Subdirectories are not descended into.
     */
    final void cleanupDirectory(File file, Subscriber<? super File> subscriber) {
        new StringBuilder("CleanupService: cleanupDirectory# try cleanup for file or directory=").append(file).append("...");

        // for each file do analyze
        if (file != null && file.exists()) {
            for (File f : file.listFiles()) {
                long daysPassed = DateUtils.daysBetween(new Date(f.lastModified()), new Date(), context.getResources().getConfiguration().locale);

                new StringBuilder("CleanupService: cleanupDirectory# analyse {file=").append(f.getAbsolutePath()).append(", age=").append(daysPassed).append(" days} for cleanup...");

                // check if the file is older than 10 days
                if (daysPassed >= 10) {
                    new StringBuilder("CleanupService: cleanupDirectory# {file=").append(f.getAbsolutePath()).append("} is to old, do the cleanup!");
                    cleanupFile(f, subscriber);
                } else {
                    new StringBuilder("CleanupService: cleanupDirectory# {file=").append(f.getAbsolutePath()).append("} is ok, do nothing!");
                }
            }
        }
    }

    /**
     * Reports the file to the subscriber whether or not File.delete returned true, so an onNext
     * does not by itself mean the file is gone.
     */
    private static void cleanupFile(File file, Subscriber<? super File> subscriber) {
        if (!file.canWrite()) {
            new StringBuilder("CleanupService: cleanupFile# file=").append(file.getAbsolutePath()).append("is not writable, skip cleanup!");
        }
        final boolean deleted = file.delete();
        new StringBuilder("CleanupService: cleanupFile# file=").append(file.getAbsolutePath()).append(" was deleted=").append(deleted).append(".");
        subscriber.onNext(file);
    }
}
