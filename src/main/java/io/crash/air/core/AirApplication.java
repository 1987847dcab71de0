/*
 * Application subclass that builds the dependency graph from three modules when it is constructed.
 * onCreate sets up crash reporting, logging and process-wide HTTP properties, and components
 * inject themselves through inject. Service registration calls are forwarded to the same
 * ApplicationModule instance that the graph holds.
 */
package io.crash.air.core;

import android.app.Application;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

import dagger.ObjectGraph;

import io.crash.air.network.NetworkModule;
import io.crash.air.utils.ProductionTree;
import io.fabric.sdk.android.Fabric;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;

import javax.inject.Qualifier;

import timber.log.Timber;

public class AirApplication extends Application {

    private final ObjectGraph mObjectGraph;
    private final ApplicationModule mApplicationModule;

    public AirApplication() {
        // This must be assigned before getModules runs, or the module list would hold null in
        // place of this module.
        mApplicationModule = new ApplicationModule();
        // The graph is built in the constructor, before onCreate. AndroidModule only stores the
        // application reference here and uses it later, when its providers are called.
        mObjectGraph = ObjectGraph.create(getModules().toArray());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        final CrashlyticsCore crashlyticsCore = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();

        final Crashlytics crashlytics = new Crashlytics.Builder()
                .core(crashlyticsCore)
                .build();

        Fabric.with(this, crashlytics);

        Timber.Tree logTree = new ProductionTree();

        Timber.plant(logTree);

        setProperties();
    }

    protected List<Object> getModules() {
        return Arrays.<Object>asList(
                new AndroidModule(this),
                new NetworkModule(),
                mApplicationModule
        );
    }

    /**
     * Fills o's injectable fields from the shared graph. Components such as services call this
     * from their own onCreate.
     */
    public void inject(Object o) {
        mObjectGraph.inject(o);
    }

    @Qualifier
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ForApplication {
    }

    private void setProperties() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
        System.setProperty("http.agent", "");
    }

    public void registerAirService(AirService airService) {
        mApplicationModule.registerAirService(airService);
    }

    public void unregisterAirService(AirService airService) {
        mApplicationModule.unregisterAirService(airService);
    }
}
