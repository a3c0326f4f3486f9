/*
 * Guice module that wires the app's object graph. It binds three application-owned objects as
 * fixed instances and maps each interface to one implementation, grouped as repositories,
 * diagnosis models, services, handlers and several named variants. The module sets no scopes, so
 * whether an implementation is shared or created per injection depends on annotations on the
 * classes themselves. The only runtime choice is the flashlight controller, which is picked from
 * the SDK level when the module is configured.
 */
package com.ixtatia.mbfa.android.application.services;

import android.app.Application;
import android.os.Build;

import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.AppStateDetector;
import com.ixtatia.mbfa.android.application.MBFAApplication;
import com.ixtatia.mbfa.android.application.handler.auth.AuthHandler;
import com.ixtatia.mbfa.android.application.handler.auth.AuthenticationHandler;
import com.ixtatia.mbfa.android.application.handler.vehicle2.FuelHandler;
import com.ixtatia.mbfa.android.application.handler.vehicle2.GlobalModelHandler;
import com.ixtatia.mbfa.android.application.handler.vehicle2.IgnitionHandler;
import com.ixtatia.mbfa.android.application.handler.vehicle2.IgnitionListener;
import com.ixtatia.mbfa.android.application.handler.vehicle2.Subscriber;
import com.ixtatia.mbfa.android.application.handler.vehicle2.UpdateHandler;
import com.ixtatia.mbfa.android.application.handler.workflow.ActiveWorkflowHandler;
import com.ixtatia.mbfa.android.application.handler.workflow.CyclicWorkflowHandler;
import com.ixtatia.mbfa.android.application.handler.workflow.SilentWorkflowHandler;
import com.ixtatia.mbfa.android.application.handler.workflow.WorkflowHandler;
import com.ixtatia.mbfa.android.application.handler.export.ExportHandler;
import com.ixtatia.mbfa.android.application.handler.export.ExportHandlerImpl;
import com.ixtatia.mbfa.android.application.handler.export.Exporter;
import com.ixtatia.mbfa.android.application.handler.logcat.LogcatHandler;
import com.ixtatia.mbfa.android.application.handler.logcat.LogcatHandlerImpl;
import com.ixtatia.mbfa.android.application.handler.migration.Android6MigrationHandler;
import com.ixtatia.mbfa.android.application.handler.migration.MigrationHandler;
import com.ixtatia.mbfa.android.application.handler.ssl.SslErrorMarker;
import com.ixtatia.mbfa.android.application.handler.ssl.SslErrorHandler;
import com.ixtatia.mbfa.android.application.handler.vehicle.VehicleSyncCallbacks;
import com.ixtatia.mbfa.android.application.handler.vehicle.VehicleSyncHandler;
import com.ixtatia.mbfa.android.application.database.ActiveAndroidInitStep;
import com.ixtatia.mbfa.android.application.init.InitStep;
import com.ixtatia.mbfa.android.application.services.adapterconfig.AdapterConfigService;
import com.ixtatia.mbfa.android.application.services.adapterconfig.BackendAdapterConfigService;
import com.ixtatia.mbfa.android.application.services.backend.ApiFactory;
import com.ixtatia.mbfa.android.application.services.backend.BackendServiceImpl;
import com.ixtatia.mbfa.android.application.services.blacklist.BlacklistService;
import com.ixtatia.mbfa.android.application.services.blacklist.DefaultBlacklistService;
import com.ixtatia.mbfa.android.application.services.carlocator.CarlocatorService;
import com.ixtatia.mbfa.android.application.services.carlocator.DefaultCarlocatorService;
import com.ixtatia.mbfa.android.application.services.claim.ClaimGateway;
import com.ixtatia.mbfa.android.application.services.claim.ClaimService;
import com.ixtatia.mbfa.android.application.services.cleanup.CleanupMarker;
import com.ixtatia.mbfa.android.application.services.cleanup.CleanupService;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.diagnosis.ErrorReportingDiagnosisService;
import com.ixtatia.mbfa.android.application.services.event.EventService;
import com.ixtatia.mbfa.android.application.services.event.EventServiceImpl;
import com.ixtatia.mbfa.android.application.services.flashlight.Camera2FlashlightController;
import com.ixtatia.mbfa.android.application.services.flashlight.FlashlightController;
import com.ixtatia.mbfa.android.application.services.flashlight.LegacyFlashlightController;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationHelper;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationHelperImpl;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationServiceImpl;
import com.ixtatia.mbfa.android.application.services.notification.NotificationHandler;
import com.ixtatia.mbfa.android.application.services.notification.NotificationService;
import com.ixtatia.mbfa.android.application.services.notification.NotificationServiceImpl;
import com.ixtatia.mbfa.android.application.services.refuel.RefuelService;
import com.ixtatia.mbfa.android.application.services.refuel.RefuelServiceImpl;
import com.ixtatia.mbfa.android.application.services.reminder.ReminderService;
import com.ixtatia.mbfa.android.application.services.reminder.ReminderServiceImpl;
import com.ixtatia.mbfa.android.application.services.toolkit.ToolkitComponents;
import com.ixtatia.mbfa.android.application.services.toolkit.ToolkitComponentsImpl;
import com.ixtatia.mbfa.android.application.services.trip.TripService;
import com.ixtatia.mbfa.android.application.services.trip.TripServiceImpl;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.application.services.user.UserServiceImpl;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleServiceImpl;
import com.ixtatia.mbfa.android.domain.blacklist.BlacklistRepository;
import com.ixtatia.mbfa.android.domain.blacklist.BlacklistRepositoryImpl;
import com.ixtatia.mbfa.android.domain.carlocator.CarLocatorRepository;
import com.ixtatia.mbfa.android.domain.carlocator.CarLocatorRepositoryImpl;
import com.ixtatia.mbfa.android.domain.dealer.DealerStore;
import com.ixtatia.mbfa.android.domain.dealer.DealerStoreImpl;
import com.ixtatia.mbfa.android.domain.diagnosis.model.ConnectionModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.ConnectionModelImpl;
import com.ixtatia.mbfa.android.domain.diagnosis.model.EventCodeModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.EventCodeModelImpl;
import com.ixtatia.mbfa.android.domain.diagnosis.model.FlagModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.FlagModelImpl;
import com.ixtatia.mbfa.android.domain.diagnosis.model.FuelModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.FuelModelImpl;
import com.ixtatia.mbfa.android.domain.diagnosis.model.IgnitionModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.IgnitionModelImpl;
import com.ixtatia.mbfa.android.domain.diagnosis.model.ObdConnectionStateChangedModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.ObdConnectionStateModelImpl;
import com.ixtatia.mbfa.android.domain.diagnosis.model.VinModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.VinModelImpl;
import com.ixtatia.mbfa.android.domain.event.EventRepository;
import com.ixtatia.mbfa.android.domain.event.EventRepositoryImpl;
import com.ixtatia.mbfa.android.domain.notification.NotificationRepository;
import com.ixtatia.mbfa.android.domain.notification.NotificationRepositoryImpl;
import com.ixtatia.mbfa.android.domain.refuel.ActiveRefuelRepository;
import com.ixtatia.mbfa.android.domain.refuel.RefuelRepository;
import com.ixtatia.mbfa.android.domain.reminder.ReminderRepository;
import com.ixtatia.mbfa.android.domain.reminder.ReminderRepositoryImpl;
import com.ixtatia.mbfa.android.domain.user.UserRepository;
import com.ixtatia.mbfa.android.domain.user.UserRepositoryImpl;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleRepository;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleRepositoryImpl;
import com.ixtatia.mbfa.android.ui.common.wizard.controller.WizardController;
import com.ixtatia.mbfa.android.ui.setup.workflow.SetupController;
import com.ixtatia.mbfa.android.ui.vehicle.updater.DealerValueUpdater;
import com.ixtatia.mbfa.android.ui.vehicle.updater.DiagnosisValueUpdater;
import com.ixtatia.mbfa.android.ui.vehicle.updater.HeaderValueUpdater;
import com.ixtatia.mbfa.android.ui.vehicle.updater.ParkingValueUpdater;
import com.ixtatia.mbfa.android.ui.vehicle.updater.ValueUpdater;
import com.google.inject.AbstractModule;

import static com.google.inject.name.Names.named;

public class MBFAModule extends AbstractModule {

   /**
    * Used only by configure, which casts it to MBFAApplication; any other Application subtype
    * fails there with a ClassCastException.
    */
   private Application app;

   public MBFAModule(final Application app) {
      super();
      this.app = app;
   }

   /**
    * Guice calls this once while building the injector; binding the same key twice, such as a
    * second unannotated FlashlightController, would make injector creation fail.
    */
   @Override
   protected void configure() {

      // BIND instances
      bind(AppSettings.class).toInstance(((MBFAApplication) app).settings);
      bind(MBFAApplication.class).toInstance(((MBFAApplication) app));
      bind(AppStateDetector.class).toInstance(((MBFAApplication) app).appStateDetector);

      // BIND initialization steps
      bind(InitStep.class).annotatedWith(named("database_init")).to(ActiveAndroidInitStep.class);

      // BIND repositories
      bind(UserRepository.class).to(UserRepositoryImpl.class);
      bind(VehicleRepository.class).to(VehicleRepositoryImpl.class);
      bind(DealerStore.class).to(DealerStoreImpl.class);
      bind(CarLocatorRepository.class).to(CarLocatorRepositoryImpl.class);
      bind(RefuelRepository.class).to(ActiveRefuelRepository.class);
      bind(ReminderRepository.class).to(ReminderRepositoryImpl.class);
      bind(NotificationRepository.class).to(NotificationRepositoryImpl.class);
      bind(EventRepository.class).to(EventRepositoryImpl.class);
      bind(BlacklistRepository.class).to(BlacklistRepositoryImpl.class);

      // BIND models
      bind(EventCodeModel.class).to(EventCodeModelImpl.class);
      bind(FuelModel.class).to(FuelModelImpl.class);
      bind(IgnitionModel.class).to(IgnitionModelImpl.class);
      bind(ConnectionModel.class).to(ConnectionModelImpl.class);
      bind(FlagModel.class).to(FlagModelImpl.class);
      bind(VinModel.class).to(VinModelImpl.class);
      bind(ObdConnectionStateChangedModel.class).to(ObdConnectionStateModelImpl.class);

      // BIND services
      bind(ToolkitComponents.class).to(ToolkitComponentsImpl.class);
      // UserService resolves to UserServiceImpl, through which SyncAdapter reads the current user
      // and login state.
      bind(UserService.class).to(UserServiceImpl.class);
      bind(NavigationService.class).to(NavigationServiceImpl.class);
      bind(DiagnosisService.class).to(ErrorReportingDiagnosisService.class);
      bind(CarlocatorService.class).to(DefaultCarlocatorService.class);
      bind(ApiFactory.class).to(BackendServiceImpl.class);
      bind(VehicleService.class).to(VehicleServiceImpl.class);
      // ClaimService is also bound below as the named Exporter "ClaimService: "; the two keys are
      // independent bindings.
      bind(ClaimGateway.class).to(ClaimService.class);
      bind(TripService.class).to(TripServiceImpl.class);
      // RefuelServiceImpl, TripServiceImpl, ReminderServiceImpl and DefaultCarlocatorService are
      // each bound under a second key below. Without a scope annotation on those classes, each key
      // yields a separate instance.
      bind(RefuelService.class).to(RefuelServiceImpl.class);
      bind(AdapterConfigService.class).to(BackendAdapterConfigService.class);
      bind(ReminderService.class).to(ReminderServiceImpl.class);
      bind(NotificationService.class).to(NotificationServiceImpl.class);
      bind(NavigationHelper.class).to(NavigationHelperImpl.class);
      bind(EventService.class).to(EventServiceImpl.class);
      bind(CleanupMarker.class).to(CleanupService.class);
      bind(BlacklistService.class).to(DefaultBlacklistService.class);

      // Bind flashlight controller according to SDK version
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
         bind(FlashlightController.class).to(Camera2FlashlightController.class);
      } else {
         bind(FlashlightController.class).to(LegacyFlashlightController.class);
      }

      // BIND handlers
      bind(IgnitionListener.class).to(IgnitionHandler.class);
      bind(WorkflowHandler.class).to(ActiveWorkflowHandler.class);
      // CyclicWorkflowHandler is redirected to SilentWorkflowHandler, so a request for it never
      // yields a plain CyclicWorkflowHandler.
      bind(CyclicWorkflowHandler.class).to(SilentWorkflowHandler.class);
      bind(UpdateHandler.class).to(FuelHandler.class);
      // SyncAdapter calls syncVehicles on the VehicleSyncHandler that this binding supplies.
      bind(VehicleSyncCallbacks.class).to(VehicleSyncHandler.class);
      bind(ExportHandler.class).to(ExportHandlerImpl.class);
      // AuthHandler resolves to AuthenticationHandler, the type behind SyncAdapter's
      // accountHandler field.
      bind(AuthHandler.class).to(AuthenticationHandler.class);
      bind(Subscriber.class).to(GlobalModelHandler.class);
      bind(LogcatHandler.class).to(LogcatHandlerImpl.class);
      bind(SslErrorMarker.class).to(SslErrorHandler.class);
      bind(MigrationHandler.class).to(Android6MigrationHandler.class);

      // Notification services
      bind(NotificationHandler.class).annotatedWith(named(NotificationService.DataType.REMINDER.name())).to(ReminderServiceImpl.class);
      bind(NotificationHandler.class).annotatedWith(named(NotificationService.DataType.CARLOCATOR.name())).to(DefaultCarlocatorService.class);

      // Export services
      bind(Exporter.class).annotatedWith(named("RefuelService: ")).to(RefuelServiceImpl.class);
      bind(Exporter.class).annotatedWith(named("TripService: ")).to(TripServiceImpl.class);
      bind(Exporter.class).annotatedWith(named("ClaimService: ")).to(ClaimService.class);

      //ValueUpdater
      bind(ValueUpdater.class).annotatedWith(named("ParkingValueUpdater")).to(ParkingValueUpdater.class);
      bind(ValueUpdater.class).annotatedWith(named("DiagnosisValueUpdater")).to(DiagnosisValueUpdater.class);
      bind(ValueUpdater.class).annotatedWith(named("DealerValueUpdater")).to(DealerValueUpdater.class);
      bind(ValueUpdater.class).annotatedWith(named("HeaderValueUpdater")).to(HeaderValueUpdater.class);

      // SetupBinder
      bind(WizardController.class).to(SetupController.class);

   }
}
