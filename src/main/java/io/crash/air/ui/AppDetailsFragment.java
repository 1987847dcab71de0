/*
 * Shows one app's details screen and keeps it in step with app state, downloads and the background
 * service. The fragment injects itself in onCreate, builds its view in onCreateView, and is
 * registered with the event bus only between onStart and onStop, so progress and state events
 * reach it only while it is started. showApp and onActionButtonPressed both lead into
 * renderDetailsForApp, which replaces mApp with the newest known version from AppStateManager,
 * updates the search menu item, and redraws the view and icons. Loading missing details waits on a
 * latch that onBinderAvailable releases.
 */
package io.crash.air.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import io.crash.air.R;
import io.crash.air.action.CancelDownloadOrInstallAppAction;
import io.crash.air.core.AirApplication;
import io.crash.air.core.AirService;
import io.crash.air.core.App;
import io.crash.air.core.VersionInfo;
import io.crash.air.download.AppDownloadProgress;
import io.crash.air.download.DownloadManager;
import io.crash.air.state.AppStateManager;
import io.crash.air.ui.views.ActionButtonListener;
import io.crash.air.ui.views.AppDetailsView;
import io.crash.air.ui.views.InstallAppButton;
import io.crash.air.utils.Utils;
import io.crash.air.utils.ui.IconUiUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Fragment which shows an app's details.
 */

public class AppDetailsFragment extends Fragment implements ActionButtonListener {

  @Inject IconUiUtils mIconUiUtils;
  @Inject Picasso mPicasso;
  @Inject Bus mBus;
  @Inject AppStateManager mAppStateManager;
  @Inject DownloadManager mDownloadManager;

  private AppDetailsView mDetailsView;
  private ActionButtonPressedHandler mActionButtonPressedHandler;

  /**
   * A reference to the current app being displayed.
   */
  private App mApp;
  private Menu mOptionsMenu;
  /**
   * Starts at one and is counted down by onBinderAvailable; once it reaches zero it stays open, so
   * any later await returns at once.
   */
  private CountDownLatch mBinderAvailableLatch = new CountDownLatch(1);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Timber.v("trace-onCreate [savedInstanceState]=[%s]", savedInstanceState);

    ((AirApplication) getActivity().getApplication()).inject(this);

    // Built after injection because the handler takes the injected AppStateManager and Bus; built
    // any earlier, it would receive null fields.
    mActionButtonPressedHandler = new ActionButtonPressedHandler(mAppStateManager, this, mBus);

    // Tell the system we will provide the action menu.
    setHasOptionsMenu(true);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Timber.v("trace-onActivityCreated [savedInstanceState]=[%s]", savedInstanceState);

    // This is needed to keep state across screen orientations.
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mDetailsView = new AppDetailsView(getActivity());

    ButterKnife.inject(this, mDetailsView);

    // add click listener for show more button
    if (Utils.isReleaseSearchFeatureAvailable()) {
      // The footer button opens the search screen with false, so the search view is not focused on
      // arrival.
      Button showMoreButton = (Button) mDetailsView.findViewById(R.id.list_footer_button);
      showMoreButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onClickSeeMore(false);
        }
      });
    }

    return mDetailsView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Timber.v("trace-onViewCreated [view, savedInstanceState]=[%s, %s]", view, savedInstanceState);
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    // Kept so renderDetailsForApp can update the search item's visibility when the app changes
    // later, since the menu may be built before mApp is set.
    mOptionsMenu = menu;
    if (Utils.isReleaseSearchFeatureAvailable()) {
      inflater.inflate(R.menu.nav_to_search, menu);
      menu.findItem(R.id.nav_to_search).setVisible(Utils.shouldShowReleaseSearchFor(mApp));
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Timber.v("trace-onOptionsItemSelected [item]=[%s]", item);
    boolean handled = false;
    switch (item.getItemId()) {
      case android.R.id.home:
        // navigate up
        ((MainActivity) getActivity()).showListFragment();
        handled = true;
        break;
      case R.id.nav_to_search:
        Timber.d("Clicked menu nav_to_search");
        // Passes true so the search screen focuses its search view, unlike the footer button.
        onClickSeeMore(true);
        handled = true;
        break;
    }
    // Returns false for any other item so normal menu handling continues elsewhere.
    return handled;
  }

  @Override public void onStart() {
    super.onStart();
    Timber.v("trace-onStart");
    mBus.register(this);
  }

  protected void onBinderAvailable() {
    Timber.v("trace-onBinderAvailable");
    // Releases any awaitingBinder task blocked on the latch; further calls leave the count at
    // zero.
    mBinderAvailableLatch.countDown();
  }

  @Override public void onStop() {
    Timber.v("trace-onStop");
    mBus.unregister(this);
    super.onStop();
  }

  public void onClickSeeMore(boolean focusSearchView) {
    Timber.v("trace-onClickSeeMore");

    MainActivity mainActivity  = getMainActivity();
    if (mainActivity != null) {
      // Opens release search scoped to the package of the app currently shown in mApp.
      mainActivity.showReleaseSearchFragment(mApp.getPackageName(), focusSearchView);
    }
  }

  @Subscribe public void onAppDownloadProgress(AppDownloadProgress appDownloadProgress) {
    Timber.v("trace-onAppDownloadProgress [appDownloadProgress]=%s", appDownloadProgress);
    // Forwards the event's app and the download manager to the view without checking here whether
    // it is the displayed app.
    mDetailsView.onAppDownloadProgress(appDownloadProgress.app, mDownloadManager);
  }

  public App getCurrentApp() {
    return mApp;
  }

  private MainActivity getMainActivity() {
    return (MainActivity) getActivity();
  }

  private AirService.AirServiceBinder getBinder() {
    // Reaches the service binder through the hosting MainActivity's list fragment, so it needs an
    // attached activity.
    return getMainActivity().getAppListFragment().getBinder();
  }

  public void userCancelDownload(String packageName, VersionInfo versionInfo) {
    // Cancels by posting an action on the bus; the subscribers that receive it do the actual work.
    mBus.post(CancelDownloadOrInstallAppAction.create(packageName, versionInfo));
  }

  @Override
  public void onActionButtonPressed(InstallAppButton button, App app) {
    mActionButtonPressedHandler.onActionButtonPressed(button, app);

    // Rerenders after the handler so the view reflects any state change the handler made.
    renderDetailsForApp(app);
  }

  public void showAppLoading() {
    mDetailsView.showAppLoading();
  }

  public void showApp(final App app) {
    if (app != null) {
      // An incomplete app is still rendered right away with what is known; the details request
      // runs only after the binder latch opens.
      if (!app.isAppInformationComplete()) {
        awaitingBinder(new Runnable() {
          @Override public void run() {
            getBinder().requestLoadAppDetails(app.getPackageName());
          }
        });
      }
    }
    // Also runs for null, which renderDetailsForApp ignores.
    renderDetailsForApp(app);
  }

  /**
   * Called whenever an app action has occurred; if it is applicable to us,
   * update the UI.
   * @param action  The app action which just happened
   */
  @Subscribe public void onAppStateUpdate(AppStateChangedAction action) {
    App app = action.app();
    if ( app != null) {
      // Ignores updates for other packages and any update that arrives before an app has been
      // shown, when mApp is still null.
      if (mApp != null && mApp.getPackageName().equals(app.getPackageName())) {
        renderDetailsForApp(app);
      }
    }
  }

  private void renderDetailsForApp(App app) {
    if (app != null) {
      /* Update our reference with the newest known version of the app. */
      mApp = mAppStateManager.getNewestAppFor(app.getPackageName());

      // for options menu, only show release search if applicable to the app
      if (mOptionsMenu != null) {
        final MenuItem navToSearchItem = mOptionsMenu.findItem(R.id.nav_to_search);
        if (navToSearchItem != null) {
          // Visibility follows the refreshed mApp, not the app passed in.
          navToSearchItem.setVisible(Utils.shouldShowReleaseSearchFor(mApp));
        }
      }

      // Renders mApp rather than app, so an outdated App from a caller still shows the newest
      // known state.
      mDetailsView.render(mApp, mAppStateManager, mDownloadManager, this);

      loadAppIcon(mApp);
    }
  }

  private void loadAppIcon(App app) {
    if (app != null) {
      String url = app.getIconUrl();
      Timber.v("trace-loadIconFrom [url]=[%s]", url);

      // The same URL is loaded twice: once transformed into the header background, and once
      // untransformed into the icon view with loading and error drawables.
      mPicasso.load(url)
          .transform(new Transformation() {
            @Override public Bitmap transform(Bitmap source) {
              Bitmap targetBitmap = mIconUiUtils.convertIconToAppBackground(source);
              // Recycles the source after converting it, as Picasso expects when transform returns
              // another bitmap.
              source.recycle();
              return targetBitmap;
            }

            @Override public String key() {
              // Picasso adds this key to its cache key, so the transformed and plain loads of one
              // URL are cached separately.
              return "convertIconToAppBackground";
            }
          })
          .into(mDetailsView.getHeaderBackgroundTarget());

      mPicasso.load(url).placeholder(R.drawable.app_icon_loading).error(R.drawable.app_icon_error)
          .into(mDetailsView.getIconView());
    }
  }

  // Waits for the binder to become available and executes the runnable.
  private void awaitingBinder(final Runnable action) {
    new AsyncTask<Void, Void, Boolean>() {
      @Override protected Boolean doInBackground(Void... params) {
        try {
          // Blocks a background thread, not the main thread, for at most five seconds; returns
          // true once the latch is at zero and false on timeout.
          return mBinderAvailableLatch.await(5, TimeUnit.SECONDS);

        } catch (InterruptedException e) {
          Timber.e("Interrupted while waiting for the service binder.", e);
          // An interrupt is treated like a timeout, so the action is skipped.
          return false;
        }
      }

      @Override protected void onPostExecute(Boolean binderAvailable) {
        // onPostExecute runs on the main thread, so the action uses the binder there. A fragment
        // no longer attached has no activity to reach the binder through.
        if (binderAvailable && getActivity() != null) {
          action.run();
        } else {
          // Logged on timeout or interrupt, and also when the binder arrived but the fragment has
          // no activity.
          Timber.w("AppDetailsFragment timed out while waiting for the service binder.");
        }
      }
    }.execute();
  }
}
