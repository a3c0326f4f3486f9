/*
 * Hosts the app's screens behind two drawer lists: a main navigation list chosen by user state and
 * a vehicle list chosen by vehicle state, both owned by one NavigationManager that performs the
 * actual navigation. onCreate wires the drawers, toolbar and toggle, navigates to the default item
 * on a fresh start, then replays deep-link extras on top of it. Observer callbacks from the OBD
 * connection model, ignition model, export handler and auth events are posted to the main thread
 * and refresh the header, title and export dialogs. These observers are attached in onResume and
 * detached in onPause, while the SetupMarker listener stays registered from onCreate to onDestroy.
 * Instance state keeps the title, selected drawer position, vehicle-list state, last action and
 * back-stack entries, which onRestoreInstanceState feeds back into NavigationManager.
 */
package com.ixtatia.mbfa.android.ui.navigation;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.AppStateDetector;
import com.ixtatia.mbfa.android.application.handler.export.ExportHandler;
import com.ixtatia.mbfa.android.application.handler.migration.MigrationHandler;
import com.ixtatia.mbfa.android.application.services.diagnosis.DiagnosisService;
import com.ixtatia.mbfa.android.application.services.trip.TripService;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService.UserState;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService.VehicleState;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationBackStack;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.application.services.vehicle.VehicleService;
import com.ixtatia.mbfa.android.domain.common.navigation.BackStackEntryVO;
import com.ixtatia.mbfa.android.domain.common.navigation.NavigationHeaderVO;
import com.ixtatia.mbfa.android.domain.common.navigation.NavigationItemVO;
import com.ixtatia.mbfa.android.domain.diagnosis.model.IgnitionModel;
import com.ixtatia.mbfa.android.domain.diagnosis.model.ObdConnectionStateChangedModel;
import com.ixtatia.mbfa.android.domain.setup.SetupMarker;
import com.ixtatia.mbfa.android.domain.sync.NotificationWrapper;
import com.ixtatia.mbfa.android.domain.user.UserVO;
import com.ixtatia.mbfa.android.domain.vehicle.VehicleVO;
import com.ixtatia.mbfa.android.ui.common.TrackedActionBarActivity;
import com.ixtatia.mbfa.android.ui.common.UiThread;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.utils.IntentUtils;
import com.ixtatia.mbfa.android.ui.common.utils.PermissionUtils;
import com.ixtatia.mbfa.android.ui.disclaimer.DisclaimerModeListener;
import com.ixtatia.mbfa.android.ui.disclaimer.DisclaimerUtils;
import com.google.inject.Inject;
import com.caltelix.cc.app.toolkit.authentication.auth_management.AuthSession;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Named;

import roboguice.event.EventListener;
import roboguice.event.EventManager;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Main activity hosting all domain fragments. The concrete fragment is selected by using the navigation.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends TrackedActionBarActivity implements DisclaimerModeListener, NavigationView
{
	/**
	 * Global event bus: SetupMarker events are observed from onCreate until onDestroy,
	 * NotificationWrapper auth events only between onResume and onPause.
	 */
	@Inject
	@Named("GlobalEventManager")
	private EventManager eventManager;

	@Inject
	private NavigationService navigationService;

	@Inject
	private DiagnosisService diagnosisService;

	@Inject
	private VehicleService vehicleService;

	@Inject
	private UserService userService;

	@Inject
	private TripService tripService;

	@Inject
	private NavigationBackStack navigationBackStack;

	@Inject
	private ExportHandler exportHandler;

	@Inject
	private AppSettings appSettings;

	@Inject
	private ObdConnectionStateChangedModel obdConnectionModel;

	@Inject
	private IgnitionModel ignitionModel;

	/**
	 * Checked once in onCreate to offer migration, and run again from onRequestPermissionsResult
	 * once permissions are granted.
	 */
	@Inject
	MigrationHandler migrationHandler;

	// ViewGroups from layout
	@InjectView(R.id.drawer_layout)
	private DrawerLayout drawerLayout;

	@InjectView(R.id.left_drawer)
	private RecyclerView leftDrawer;

	@InjectView(R.id.vehicle_list)
	private RecyclerView vehicleList;

	@InjectView(R.id.toolbar)
	private Toolbar toolbar;

	@InjectView(R.id.toolbar_title)
	private TextView toolbarTitle;

	@InjectView(R.id.navigation_drawer)
	private ViewGroup navigationDrawer;

	@InjectView(R.id.vehicle_list_background)
	private View vehicleListBackground;

	@InjectView(R.id.footer_icon_provider)
	private ImageView footerIconProvider;

	@InjectView(R.id.footer_title_provider)
	private TextView footerTitleProvider;

	@InjectView(R.id.footer_icon_data_protection)
	private ImageView footerIconDataProtection;

	@InjectView(R.id.footer_text_data_protection)
	private TextView footerTextDataProtection;

	/**
	 * Set after a deep link has navigated, and saved in instance state so a recreated activity
	 * does not replay the same intent extras.
	 */
	private boolean deepLinkDelivered;

	/**
	 * Created with the activity, so it posts to the main looper; used for the delayed drawer-item
	 * and header-icon navigation.
	 */
	final Handler handler = new Handler();

	Runnable pendingIconAction = null;

	/**
	 * Copy-on-write, so drawer callbacks iterate a snapshot and a listener may add or remove
	 * itself during onVisible or onHidden without breaking the loop.
	 */
	List<NavigationListener> navigationListeners = new CopyOnWriteArrayList<NavigationListener>();

	/**
	 * Built once in onCreate so the same instances can be added in onResume and removed in
	 * onPause; each callback may arrive off the UI thread and re-posts its work to the main
	 * thread.
	 */
	private Observer obdStateObserver;
	private Observer ignitionObserver;
	private Observer exportObserver;
	private EventListener<SetupMarker> vehicleStateListener;
	private EventListener<NotificationWrapper> authStateListener;

	/**
	 * The DrawerToggle is a kind of hamburger menu on the ActionBar. It is bound with the left DrawerLayout.
	 * That means clicking on the button opens the drawer with the navigation menu. Clicking the button a second time
	 * closes the view again.
	 */
	private ActionBarDrawerToggle drawerToggle;

	/**
	 * Created in onCreate with this activity as its view; it holds both adapters, the vehicle
	 * header, the current action and the back stack used across save and restore.
	 */
	NavigationManager navigationManager;

	/**
	 * When true, the next refreshUi navigates to the default item once and resets the flag, so
	 * later resumes keep the current screen.
	 */
	boolean navigateToDefaultOnResume;

	/**
	 * Keeps the toolbar button in step with the fragment back stack: menu icon when the stack is
	 * empty, back arrow otherwise.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener()
	{
		@Override
		public void onBackStackChanged()
		{
			updateDrawerIndicator();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		appSettings.clearKey("MBFA_SETTING=");

		// set up shadow and scrim of the drawer.
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		drawerLayout.setScrimColor(ContextCompat.getColor(this, R.color.drawerOverlay));

		final NavigationView navigationView = this;
		// The manager has to exist before the adapters are stored on it, because both click
		// listeners and the backdrop listener read from it.
		navigationManager = new NavigationManager(this);

		// Tapping the backdrop behind the vehicle list only collapses that list; the drawer itself
		// stays open.
		vehicleListBackground.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				navigationManager.header.close();
			}
		});

		final UserState userState = navigationManager.determineUserState();
		new StringBuilder("users state is=").append(userState);
		// The listener for the main list resolves clicks through navigationManager.adapter, so the
		// adapter must be stored there as well as set on the RecyclerView.
		final NavigationAdapter leftDrawerAdapter = new NavigationAdapter(navigationService.getItemsForUserState(userState), createClickListener(false));
		navigationManager.adapter = leftDrawerAdapter;
		leftDrawer.setAdapter(leftDrawerAdapter);
		leftDrawer.setLayoutManager(new LinearLayoutManager(this));
		// With no item animator, adapter updates such as selection changes redraw at once instead
		// of animating.
		leftDrawer.setItemAnimator(null);

		final VehicleState vehicleState = navigationManager.determineVehicleState();
		new StringBuilder("vehicle state is=").append(vehicleState);
		// The vehicle list's adapter lives on the header, where the vehicle-side click listener
		// looks items up.
		final NavigationAdapter rightDrawerAdapter = new NavigationAdapter(navigationService.getItemsForVehicleState(vehicleState), createClickListener(true));
		navigationManager.header.adapter = rightDrawerAdapter;

		vehicleList.setAdapter(rightDrawerAdapter);
		vehicleList.setLayoutManager(new LinearLayoutManager(this));
		vehicleList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		vehicleList.setItemAnimator(null);

		// set up the ActionBar
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// The toolbar's own title is hidden; the overridden setTitle methods write into
		// toolbarTitle instead.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(R.drawable.menu_icon);

		// set up the drawer toggle
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigationOpen, R.string.navigationClose)
		{
			/**
			 * Called when a drawer has settled in a completely closed state.
			 */
			@Override
			public void onDrawerClosed(View view)
			{
				// After closing, listeners are told the content is visible again and the vehicle
				// list is collapsed, so the drawer always reopens on the main list.
				super.onDrawerClosed(view);
				invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
				syncState();
				updateDrawerIndicator();
				if (navigationListeners != null)
				{
					for (final NavigationListener listener : navigationListeners)
					{
						listener.onVisible();
					}
				}
				if (pendingIconAction != null)
				{
					pendingIconAction = null;
				}
				navigationManager.header.close();
			}

			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView)
			{
				// Listeners are told the content is hidden, and the soft keyboard is dismissed so
				// it does not cover the open drawer.
				super.onDrawerOpened(drawerView);
				invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
				syncState();
				updateDrawerIndicator();

				if (navigationListeners != null)
				{
					for (final NavigationListener listener : navigationListeners)
					{
						listener.onHidden();
					}
				}
				IntentUtils.hideKeyboard(MainActivity.this);

			}
		};

		// Shown in place of the hamburger whenever updateDrawerIndicator disables the indicator
		// because fragments are on the back stack.
		drawerToggle.setHomeAsUpIndicator(R.drawable.back_btn);
		/* Add synced DrawerToggle to drawer layout as DrawerListener. */
		drawerLayout.addDrawerListener(drawerToggle);
		// Paired with the removal in onDestroy.
		getFragmentManager().addOnBackStackChangedListener(backStackListener);

		// if there is no saved instance state, navigate to the first menu item. In any other cases navigation action is handled
        // completely via onRestoreInstanceState.
        if (savedInstanceState == null)
        {
            // select the default item from the global menu.
            navigationManager.navigateToDefault();
        }

        // Runs after the default navigation, so a deep link is pushed on top of the default screen
        // and back returns to it.
        handleDeepLinks(getIntent(), savedInstanceState);

		// OBD connection changes redraw the header's connection state and ignition display.
		obdStateObserver = new Observer()
		{
			@Override
			public void update(Observable observable, Object o)
			{
				UiThread.runOnMainThread(new Runnable()
				{
					@Override
					public void run()
					{
						updateVehicleState();
					}
				});
			}

		};
		ignitionObserver = new Observer()
		{
			@Override
			public void update(Observable observable, Object o)
			{
				UiThread.runOnMainThread(new Runnable()
				{
					@Override
					public void run()
					{
						navigationManager.onIgnitionChanged();
					}
				});
			}

		};
		// Vehicle setup changes trigger a full refreshUi.
		vehicleStateListener = new EventListener<SetupMarker>()
		{
			@Override
			public void onEvent(final SetupMarker setupMarker)
			{
				UiThread.runOnMainThread(new Runnable()
				{
					@Override
					public void run()
					{
						handleOnVehicleStateChanged(setupMarker);
					}
				});
			}
		};

		// Any auth state change redraws the header, titles and exports; the session is read only
		// to build the message text.
		authStateListener = new EventListener<NotificationWrapper>()
		{
			@Override
			public void onEvent(final NotificationWrapper notificationWrapper)
			{
				UiThread.runOnMainThread(new Runnable()
				{
					@Override
					public void run()
					{
						AuthSession authenticator = notificationWrapper.notification.getSession();

						new StringBuilder("MainActivity: Update ui by authentication state change event. authenticator={isAuthenticated=")
								.append(authenticator.isLoggedIn()).append(", userInfo=").append(authenticator.getAttributes()).append("}");
						refreshUi();
					}
				});
			}
		};

		// Export handler changes show any dialogs for pending exports.
		exportObserver = new Observer()
		{
			@Override
			public void update(Observable observable, Object o)
			{
				UiThread.runOnMainThread(new Runnable()
				{
					@Override
					public void run()
					{
						showPendingExports();
					}
				});
			}
		};

		// refresh the ui on vehicle setup changes
		eventManager.registerObserver(SetupMarker.class, vehicleStateListener);
		// The dialog only informs the user; MigrationConfirmCallback handles what follows its
		// confirmation.
		if (migrationHandler.needsMigration())
		{
			CustomDialog customDialog = new CustomDialog(this)
					.configureWithTitleRes(CustomDialog.State.INFO, R.string.logBookDatabaseMigrationText);
			customDialog.listener = new MigrationConfirmCallback(MainActivity.this);
			customDialog.show();
		}
	}

	@NonNull
	private DebouncedClickListener createClickListener(final boolean isVehicleSide)
	{
		// One factory serves both lists; isVehicleSide selects which adapter the clicked position
		// is read from.
		return new DebouncedClickListener()
		{
			@Override
			public void onItemClick(final View view, final int position)
			{
				// Navigation runs 100 ms after the tap, and the item is looked up by position only
				// when the runnable runs, so a null or disabled item at that moment is ignored.
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// pick the item either from the vehicle list or from the main navigation
						NavigationItemVO item;
						if (isVehicleSide)
						{
							item = navigationManager.header.adapter.getItem(position);
						}
						else
						{
							item = navigationManager.adapter.getItem(position);
						}
						if (item != null && item.enabled)
						{
							navigationManager.navigateToAction(item.action, null, true, false, false);
						}
					}
				}, 100);
			}
		};
	}

	/**
	 * Handles possible deep links delivered as extras with the start intent.
	 * <p/>
	 * <ul>
	 * <li>a refuel entry</li>
	 * <li>a reminder entry</li>
	 * </ul>
	 *
	 * @param savedInstanceState the instance state bundle related to the lifecycle call onCreate or null if called in onNewIntent().
	 * @param intent             the intent including the extras of an application deep link.
	 */
	private void handleDeepLinks(final Intent intent, final Bundle savedInstanceState)
	{
		// Deep links are honoured only with a current user and at least one vehicle; otherwise the
		// extras are ignored and nothing is marked delivered.
		if (userService.getCurrentUser() != null && vehicleService.getAllVehicles().size() > 0)
		{
			// there exist at least one vehicle to which a reminder could be assigned to.

			if (savedInstanceState == null || !savedInstanceState.getBoolean("already_delivered_deep_links", false))
			{
				// REFUEL_ENTRY is checked first, so an intent carrying both extras opens the
				// refuel flow and never the reminder.
				if (intent.hasExtra("REFUEL_ENTRY"))
				{
					// REFUEL is pushed first so the details screen, which receives all intent
					// extras, sits above the refuel list.
					navigationManager.navigate(NavigationService.Action.REFUEL, null, true, false);
					navigationManager.navigate(NavigationService.Action.REFUEL_DETAILS, intent.getExtras(), true, true);
					deepLinkDelivered = true;
				}
				else if (intent.hasExtra("REMINDER_ENTRY"))
				{
					navigationManager.navigate(NavigationService.Action.REMINDER, null, true, false);
					deepLinkDelivered = true;
				}
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// remember whether the deep links were already delivered.
		outState.putBoolean("already_delivered_deep_links", deepLinkDelivered);

		outState.putCharSequence("title", getTitle());

		// Saved so onRestoreInstanceState can reselect the same drawer item; -1 after a footer
		// click is stored as is.
		int selected = navigationManager.adapter.selectedPosition;
		outState.putInt("drawer_pos", selected);
		outState.putBoolean("vehicle_navigation", navigationManager.header.opened);

		final NavigationService.Action lastAction = navigationManager.currentAction;
		if (lastAction != null)
		{
			outState.putString("last_action", lastAction.toString());
		}

		// Entries are stored under "entry0", "entry1" and so on in iteration order; for example
		// three entries give entry0 to entry2, and restore stops at the missing entry3.
		int i = 0;
		for (BackStackEntryVO backStackEntry : navigationManager.backStackService.getEntries())
		{
			outState.putParcelable("entry" + i, backStackEntry);
			i++;
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			CharSequence value = savedInstanceState.getString("title");
			setTitle(value);
			deepLinkDelivered = savedInstanceState.getBoolean("already_delivered_deep_links", false);

			// Defaults to 0, the first drawer item, if the key is missing.
			int selected = savedInstanceState.getInt("drawer_pos");
			navigationManager.selectItem(selected);

			boolean isNavigationOpen = savedInstanceState.getBoolean("vehicle_navigation", false);
			if (isNavigationOpen)
			{
				navigationManager.header.open();
			}

			String actionName = savedInstanceState.getString("last_action");
			if (actionName != null)
			{
				// valueOf expects the exact enum name written by onSaveInstanceState and throws
				// for an unknown name.
				navigationManager.currentAction = NavigationService.Action.valueOf(actionName);
			}

			// Cleared first so restored entries are not added after ones already present.
			navigationManager.backStackService.clear();
			int i = 0;
			BackStackEntryVO backStackEntry = null;
			// Reads consecutive indexes until the first missing one, so a gap in numbering would
			// drop every entry after it.
			do
			{
				backStackEntry = savedInstanceState.getParcelable("entry" + i);
				if (backStackEntry != null)
				{
					navigationManager.addBackStackEntry(backStackEntry);
				}
				i++;
			}
			while (backStackEntry != null);

		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Each registration here has a matching removal in onPause, so callbacks only reach a
		// resumed activity.
		eventManager.registerObserver(NotificationWrapper.class, authStateListener);
		exportHandler.addObserver(exportObserver);
		obdConnectionModel.addObserver(obdStateObserver);
		ignitionModel.addObserver(ignitionObserver);
		// Runs on every resume to catch changes that happened while the observers were detached.
		refreshUi();
	}

	/**
	 * Refresh all ui elements.
	 */
	void refreshUi()
	{
		// The header is updated first, then the pending default navigation, user title, vehicle
		// header, connection state, toolbar icon and export dialogs.
		navigationManager.updateHeader();
		if (navigateToDefaultOnResume)
		{
			// navigate to the default item once if it was requested.
			navigationManager.navigateToDefault();
			navigateToDefaultOnResume = false;
		}
		UserVO currentUser = userService.getCurrentUser();
		if (currentUser != null)
		{
			// The user's name becomes the title of the actions shown in the USER and
			// USER_NO_VEHICLE states.
			navigationManager.setActionTitle(currentUser.getName(), NavigationService.UserState.USER, NavigationService.UserState.USER_NO_VEHICLE);
		}
		VehicleVO vehicle = vehicleService.getActiveVehicle();
		if (vehicle != null)
		{
			// With no active vehicle the header keeps whatever it showed before.
			navigationManager.header.update(new NavigationHeaderVO(vehicle.getDisplayName(), vehicle.imagePath));
		}
		updateVehicleState();
		updateDrawerIndicator();
		showPendingExports();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		eventManager.unregisterObserver(NotificationWrapper.class, authStateListener);
		obdConnectionModel.deleteObserver(obdStateObserver);
		ignitionModel.deleteObserver(ignitionObserver);
		exportHandler.deleteObserver(exportObserver);
		// Any open export dialog is closed; the next refreshUi shows pending exports again through
		// showPendingExports.
		exportHandler.dismissExportDialog();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		// For this request code, migration runs only if all of
		// MigrationHandler.REQUIRED_PERMISSIONS are now granted; otherwise finishAffinity closes
		// this activity and those below it in the task. Other codes go to the superclass.
		switch (requestCode)
		{
			case 2352:
				if(PermissionUtils.hasPermissions(this, MigrationHandler.REQUIRED_PERMISSIONS))
				{
					(new Object[1])[0] = "onRequestPermissionsResult# permissions are set. start the android 6 migration.";
					migrationHandler.runMigration(this);
				}
				else
				{
					(new Object[1])[0] = "onRequestPermissionsResult# permissions are not set. close the app.";
					finishAffinity();
				}

			break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Refresh the ui elements if the vehicle status is changed.
	 *
	 * @param setupMarker marker for the singular action
	 */
	final void handleOnVehicleStateChanged(final SetupMarker setupMarker)
	{
		// Calls arrive already on the main thread through UiThread, in which case runOnUiThread
		// runs refreshUi at once rather than queueing it.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				refreshUi();
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		// If the drawer is currently open, close it instead of navigating back.
		if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START))
		{
			drawerLayout.closeDrawers();
		}
		else
		{
			// if back navigation is possible do that now before we handle any other events
			if (!navigationManager.backStackService.navigateBack(this))
			{
				int selected = navigationManager.adapter.selectedPosition;
				// True only for position 0: back leaves the activity from the first drawer item,
				// while any other position, including -1 after a footer click, returns to the
				// default item first.
				if (selected >= 0 && selected <= 0)
				{
					super.onBackPressed();
				}
				else
				{
					navigationManager.navigateToDefault();
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		// While the hamburger is shown, the toggle consumes the home tap to open or close the
		// drawer; once fragments disable the indicator, the same button acts as back.
		if (drawerToggle.isDrawerIndicatorEnabled() && drawerToggle.onOptionsItemSelected(item))
		{
			return true;
		}
		else if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters the listeners that outlive onPause, which are added only in onCreate.
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		// unregister listener for vehicle setups
		eventManager.unregisterObserver(SetupMarker.class, vehicleStateListener);
		drawerLayout.removeDrawerListener(drawerToggle);

		super.onDestroy();
	}

	final void updateVehicleState()
	{
		// Shown as connected only if the diagnosis service is connected and the active vehicle is
		// the connected one; with no active vehicle the connection indicator is left unchanged.
		if (vehicleService.getActiveVehicle() != null)
		{
			if (diagnosisService.isConnectedVehicle(vehicleService.getActiveVehicle()) && diagnosisService.isConnected())
			{
				navigationManager.header.updateConnectionState(true);
			}
			else
			{
				navigationManager.header.updateConnectionState(false);
			}
		}
		// The ignition display is refreshed even when there is no active vehicle.
		navigationManager.onIgnitionChanged();
	}

	final void updateDrawerIndicator()
	{
		// For example, with one fragment on the stack the indicator is disabled and the back_btn
		// icon appears; at zero the menu icon is set on the toolbar again explicitly.
		if (getFragmentManager().getBackStackEntryCount() > 0)
		{
			drawerToggle.setDrawerIndicatorEnabled(false);
		}
		else
		{
			drawerToggle.setDrawerIndicatorEnabled(true);
			toolbar.setNavigationIcon(R.drawable.menu_icon);
		}
	}

	public void onFooterClicked(View view)
	{
		String disclaimerMode;
		Bundle bundle = new Bundle();
		// A view tagged with the privacy key opens the privacy page; any other tag, including
		// none, opens the provider page.
		if (getString(R.string.keyNavigationFooterPrivacy).equals(view.getTag()))
		{
			disclaimerMode = DisclaimerUtils.PAGE.PRIVACY.page;
		}
		else
		{
			disclaimerMode = DisclaimerUtils.PAGE.PROVIDER.page;
		}
		bundle.putString("mode", disclaimerMode);
		// The disclaimer opens outside the drawer selection, so afterwards the drawer is closed,
		// the current action is cleared and no list item stays highlighted.
		navigationManager.openAction(NavigationService.Action.DISCLAIMER, bundle, false, true);

		refresh();
		navigationManager.currentAction = null;
		navigationManager.adapter.setSelectedPosition(-1);
	}

	public void onHeaderClicked(View view)
	{
		// The vehicle list is toggled only when a user state with vehicles is known; in UNKNOWN or
		// USER_NO_VEHICLE the header instead opens the add-vehicle flow.
		if (navigationManager.userState != UserState.UNKNOWN && navigationManager.userState != UserState.USER_NO_VEHICLE)
		{
			if (navigationManager.header.opened)
			{
				navigationManager.header.close();
			}
			else
			{
				navigationManager.header.open();
			}
		}
		else
		{
			Bundle args = new Bundle();
			// This flag is sent to the add-vehicle screen set to false.
			args.putBoolean(NavigationManager.toggleAfterActivityCallKey, false);
			navigationManager.navigate(NavigationService.Action.VEHICLE_MANAGE_ADD, args, true, false);
		}
	}

	public void onHeaderIconClicked(View view)
	{
		// The drawer closes at once and the default item opens 300 ms later.
		pendingIconAction = new Runnable()
		{
			@Override
			public void run()
			{
				navigationManager.navigateToDefault();
			}
		};
		handler.postDelayed(pendingIconAction, 300L);
		refresh();

	}

	@Override
	public void setTitle(CharSequence title)
	{
		// The built-in title is hidden, so the text is also written to toolbarTitle.
		super.setTitle(title);
		toolbarTitle.setText(title);
	}

	@Override
	public void setTitle(int titleId)
	{
		super.setTitle(titleId);
		toolbarTitle.setText(titleId);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newer intent; passing a null bundle means its
		// deep-link extras are always handled.
		setIntent(intent);
		handleDeepLinks(intent, null);
	}

	@Override
	public final NavigationManager getNavigationManager()
	{
		return navigationManager;
	}

	@Override
	public final void showNavigation()
	{
		drawerLayout.openDrawer(navigationDrawer);
	}

	@Override
	public final void refresh()
	{
		// Only closes the navigation drawer; onDrawerClosed then notifies listeners and collapses
		// the vehicle list.
		drawerLayout.closeDrawer(navigationDrawer);
	}

	@Override
	public final void setToggleEnabled(boolean enabled)
	{
		// true locks the drawer closed so it cannot be swiped open; false unlocks it.
		if (enabled)
		{
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		else
		{
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
	}

	@Override
	public final void addListener(NavigationListener listener)
	{
		navigationListeners.add(listener);
	}

	@Override
	public final void removeListener(NavigationListener listener)
	{
		navigationListeners.remove(listener);
	}

	@Override
	public final AppStateDetector.ActivityType getActivityType()
	{
		return AppStateDetector.ActivityType.DIAGNOSIS;
	}

	/***
	 * Lets the export handler show its export dialogs for the vehicles.
	 */
	final void showPendingExports()
	{
		// The vehicle list and this activity are passed on; the export handler decides which
		// export dialogs to show.
		List<VehicleVO> vehicles = vehicleService.getVehicles(false);
		exportHandler.showExportDialogs(vehicles, this);
	}

	@Override
	public final void onDisclaimerModeChanged(String disclaimerMode, boolean inDisclaimer)
	{
		// A null mode is ignored; each footer icon and text pair is activated only while its own
		// page is shown, and an unknown mode changes nothing.
		if (disclaimerMode != null)
		{
			if (DisclaimerUtils.PAGE.PRIVACY.page.equals(disclaimerMode))
			{
				footerIconDataProtection.setActivated(inDisclaimer);
				footerTextDataProtection.setActivated(inDisclaimer);
			}
			if (DisclaimerUtils.PAGE.PROVIDER.page.equals(disclaimerMode))
			{
				footerIconProvider.setActivated(inDisclaimer);
				footerTitleProvider.setActivated(inDisclaimer);
			}
		}
	}

}
