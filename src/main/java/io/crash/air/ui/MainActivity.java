package io.crash.air.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import io.crash.air.R;
import io.crash.air.core.DirFactorProvider;
import io.crash.air.core.GcmInstanceIdSenderService;
import io.crash.air.ui.dialog.AboutDialogFragment;
import io.crash.air.utils.Constants;

import timber.log.Timber;

/**
 * Hosts the list, details, RSVP and search screens in one pane and switches between them by
 * hiding and showing fragments. The list, details and RSVP fragments are retained and found again
 * by tag after recreation; the search fragment is removed when the user leaves it.
 */
public class MainActivity extends AppCompatActivity {

    private static final String LIST_FRAGMENT_TAG = "list";
    private static final String DETAILS_FRAGMENT_TAG = "details";
    private static final String RSVP_FRAGMENT_TAG = "rsvp";
    private static final String SEARCH_FRAGMENT_TAG = "search";

    private AppListFragment mAppListFragment;
    private AppDetailsFragment mAppDetailsFragment;
    private AppRsvpFragment mAppRsvpFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.v("trace-onCreate [savedInstanceState]=[%s]", savedInstanceState);
        super.onCreate(savedInstanceState);

        final FragmentManager fm = getSupportFragmentManager();
        mAppListFragment = (AppListFragment) fm.findFragmentByTag(LIST_FRAGMENT_TAG);
        mAppDetailsFragment = (AppDetailsFragment) fm.findFragmentByTag(DETAILS_FRAGMENT_TAG);
        mAppRsvpFragment = (AppRsvpFragment) fm.findFragmentByTag(RSVP_FRAGMENT_TAG);

        if (mAppListFragment == null) {
            mAppListFragment = new AppListFragment();
            mAppDetailsFragment = new AppDetailsFragment();
            mAppRsvpFragment = new AppRsvpFragment();
            // Details come before the list: the list's service connection opens the details'
            // binder latch, and the list renders the selected app into the details view.
            fm.beginTransaction()
                    .add(android.R.id.content, mAppDetailsFragment, DETAILS_FRAGMENT_TAG)
                    .add(android.R.id.content, mAppRsvpFragment, RSVP_FRAGMENT_TAG)
                    .add(android.R.id.content, mAppListFragment, LIST_FRAGMENT_TAG)
                    .hide(mAppDetailsFragment)
                    .hide(mAppRsvpFragment)
                    .commit();
            fm.executePendingTransactions();
        }
        updateUpButton(fm.findFragmentByTag(SEARCH_FRAGMENT_TAG) != null
                || !mAppDetailsFragment.isHidden());
    }

    /**
     * The list has its view by now, so a selection made here is not dropped by its first render.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState == null) {
            final String invitationToken = getInvitationToken();
            if (!TextUtils.isEmpty(invitationToken)) {
                mAppListFragment.loadRsvpOrPost(invitationToken);
            }
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Timber.v("trace-onNewIntent [intent]=[%s]", intent);
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Acts on the extras that notifications and the debug dialog send: an app to open, a download
     * error to show, an invitation to load.
     */
    private void handleIntent(Intent intent) {
        final String packageName = intent.getStringExtra(Constants.EXTRA_PACKAGE_NAME);
        if (packageName != null) {
            mAppListFragment.loadAppProgramatically(packageName);
        }
        final Throwable error = (Throwable) intent.getSerializableExtra(Constants.EXTRA_EXCEPTION);
        if (error != null) {
            mAppListFragment.showError(error instanceof Exception ? (Exception) error : new Exception(error));
        }
        final String rsvpId = intent.getStringExtra(Constants.RSVP_ID_PARAMETER);
        if (!TextUtils.isEmpty(rsvpId)) {
            mAppListFragment.loadRsvpOrPost(rsvpId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.menu_debug).setVisible(Constants.SHOW_DEBUG_MENU);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_about:
                AboutDialogFragment.newInstance().show(getSupportFragmentManager(), null);
                return true;
            case R.id.menu_debug:
                new DebugFragment().show(getSupportFragmentManager(), null);
                return true;
        }
        // Up (android.R.id.home) is left to the fragment on screen.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentByTag(SEARCH_FRAGMENT_TAG) != null) {
            showDetailsFragment();
        } else if (!mAppDetailsFragment.isHidden()) {
            showListFragment();
        } else {
            super.onBackPressed();
        }
    }

    public AppListFragment getAppListFragment() {
        return mAppListFragment;
    }

    public AppDetailsFragment getAppDetailsFragment() {
        return mAppDetailsFragment;
    }

    public AppRsvpFragment getAppRsvpFragment() {
        return mAppRsvpFragment;
    }

    public void showListFragment() {
        showScreen(mAppListFragment, null);
    }

    public void showDetailsFragment() {
        showScreen(mAppDetailsFragment, null);
    }

    public void showRsvpFragment() {
        showScreen(mAppRsvpFragment, null);
    }

    public void showReleaseSearchFragment(String packageName, boolean focusSearchView) {
        showScreen(null, ReleaseSearchFragment.create(packageName, focusSearchView));
    }

    /**
     * Shows one of the retained screens, or adds the given search screen, hiding the others. A
     * search screen that was showing is removed.
     */
    private void showScreen(Fragment screen, Fragment search) {
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment fragment : new Fragment[] {mAppListFragment, mAppDetailsFragment, mAppRsvpFragment}) {
            if (fragment == screen) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        final Fragment oldSearch = fm.findFragmentByTag(SEARCH_FRAGMENT_TAG);
        if (oldSearch != null) {
            transaction.remove(oldSearch);
        }
        if (search != null) {
            transaction.add(android.R.id.content, search, SEARCH_FRAGMENT_TAG);
        }
        transaction.commit();
        updateUpButton(search != null || screen == mAppDetailsFragment);
    }

    private void updateUpButton(boolean showUp) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(showUp);
    }

    /**
     * Shows the invitation screen in its loading state.
     */
    public void beginRsvpLayout() {
        showRsvpFragment();
        mAppRsvpFragment.loadRsvpStart();
    }

    /**
     * Ends the invitation screen; after an error the list is shown again.
     */
    public void endRsvpLayout(boolean hadError) {
        mAppRsvpFragment.loadRsvpEnd(hadError);
        if (hadError) {
            showListFragment();
        }
    }

    /**
     * Sends this device's push id to the server, once the user holds a token.
     */
    public void configurePush() {
        startService(new Intent(this, GcmInstanceIdSenderService.class));
    }

    /**
     * The invitation token this build carries: null when none, "" when it was already accepted.
     */
    public String getInvitationToken() {
        return new DirFactorProvider(this).getInvitationToken();
    }
}
