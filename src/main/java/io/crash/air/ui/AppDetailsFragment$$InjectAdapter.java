/*
 * Lets Dagger's runtime graph create and fill an AppDetailsFragment. attach asks the Linker for a
 * binding for each of the five injected types, getDependencies reports them as members-injection
 * dependencies, and injectMembers copies each binding's value into the matching fragment field.
 * get builds a fragment with its no-argument constructor and then runs injectMembers, so attach
 * must have run before either injection path is used.
 */
package io.crash.air.ui;

import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import io.crash.air.download.DownloadManager;
import io.crash.air.state.AppStateManager;
import io.crash.air.utils.ui.IconUiUtils;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding which provides AppDetailsFragment and injects its members.
 */
public final class AppDetailsFragment$$InjectAdapter extends Binding<AppDetailsFragment> implements MembersInjector<AppDetailsFragment>, Provider<AppDetailsFragment> {
	
	public AppDetailsFragment$$InjectAdapter() {
		// The first key names the provided type and the second the members-only key; false marks
		// the binding as not a singleton, so each get call returns a new fragment.
		super("io.crash.air.ui.AppDetailsFragment", "members/io.crash.air.ui.AppDetailsFragment", false, AppDetailsFragment.class);
	}

	
	private Binding<IconUiUtils> mIconUiUtils;
	private Binding<Picasso> mPicasso;
	private Binding<Bus> mBus;
	private Binding<AppStateManager> mAppStateManager;
	private Binding<DownloadManager> mDownloadManager;

	
	@Override 
	@SuppressWarnings("unchecked")
	public void attach(Linker linker) {
		// Each dependency is requested by its fully qualified class name as key, with
		// AppDetailsFragment recorded as the requester and this adapter's class loader used to
		// load the class.
		mIconUiUtils = (Binding<IconUiUtils>) linker.requestBinding("io.crash.air.utils.ui.IconUiUtils", AppDetailsFragment.class, getClass().getClassLoader());
		mPicasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", AppDetailsFragment.class, getClass().getClassLoader());
		mBus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", AppDetailsFragment.class, getClass().getClassLoader());
		mAppStateManager = (Binding<AppStateManager>) linker.requestBinding("io.crash.air.state.AppStateManager", AppDetailsFragment.class, getClass().getClassLoader());
		mDownloadManager = (Binding<DownloadManager>) linker.requestBinding("io.crash.air.download.DownloadManager", AppDetailsFragment.class, getClass().getClassLoader());
	}

	
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// All five bindings go into the members-injection set and none into the get set, because
		// the fragment receives them through fields rather than constructor arguments.
		injectMembersBindings.add(mIconUiUtils);
		injectMembersBindings.add(mPicasso);
		injectMembersBindings.add(mBus);
		injectMembersBindings.add(mAppStateManager);
		injectMembersBindings.add(mDownloadManager);
	}

	
	@Override
	public void injectMembers(AppDetailsFragment object) {
		object.mIconUiUtils = mIconUiUtils.get();
		object.mPicasso = mPicasso.get();
		object.mBus = mBus.get();
		object.mAppStateManager = mAppStateManager.get();
		object.mDownloadManager = mDownloadManager.get();
	}


	@Override
	public AppDetailsFragment get() {
		AppDetailsFragment result = new AppDetailsFragment();
		injectMembers(result);
		return result;
	}

}
