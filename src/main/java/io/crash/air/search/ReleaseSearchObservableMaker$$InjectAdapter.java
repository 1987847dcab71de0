/*
 * Wires ReleaseSearchObservableMaker for dependency injection by field assignment. attach looks up
 * three bindings by key, getDependencies reports them as member dependencies, and get builds an
 * instance with the no-argument constructor and then fills its fields. attach has to run before
 * get or injectMembers, because the binding fields are null until then.
 */
package io.crash.air.search;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import io.crash.air.network.JsonClient;
import io.crash.air.network.parser.Parser;
import io.crash.air.state.AppStateManager;

import java.util.Set;

import javax.inject.Provider;

public final class ReleaseSearchObservableMaker$$InjectAdapter extends Binding<ReleaseSearchObservableMaker> implements Provider<ReleaseSearchObservableMaker>, MembersInjector<ReleaseSearchObservableMaker> {
  private Binding<Parser<SearchResponse>> mReleaseSearchResultsParser;
  private Binding<JsonClient> mJsonClient;
  private Binding<AppStateManager> mAppStateManager;

  public ReleaseSearchObservableMaker$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so each get call yields a new
    // instance.
    super("io.crash.air.search.ReleaseSearchObservableMaker", "members/io.crash.air.search.ReleaseSearchObservableMaker", false, ReleaseSearchObservableMaker.class);
  }

  @Override
  public void attach(Linker linker) {
    // The key carries the Named qualifier searchResponse, which matches the annotation on the
    // parser field.
    mReleaseSearchResultsParser = (Binding<Parser<SearchResponse>>)linker.requestBinding("@javax.inject.Named(value=searchResponse)/io.crash.air.network.parser.Parser<io.crash.air.search.SearchResponse>", ReleaseSearchObservableMaker.class, getClass().getClassLoader());
    mJsonClient = (Binding<JsonClient>)linker.requestBinding("io.crash.air.network.JsonClient", ReleaseSearchObservableMaker.class, getClass().getClassLoader());
    mAppStateManager = (Binding<AppStateManager>)linker.requestBinding("io.crash.air.state.AppStateManager", ReleaseSearchObservableMaker.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mReleaseSearchResultsParser);
    injectMembersBindings.add(mJsonClient);
    injectMembersBindings.add(mAppStateManager);
  }

  @Override
  public ReleaseSearchObservableMaker get() {
    ReleaseSearchObservableMaker result = new ReleaseSearchObservableMaker();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ReleaseSearchObservableMaker object) {
    // Direct assignment relies on the target's fields being package-visible; making them private
    // would break this method.
    object.mReleaseSearchResultsParser = mReleaseSearchResultsParser.get();
    object.mJsonClient = mJsonClient.get();
    object.mAppStateManager = mAppStateManager.get();
  }
}
