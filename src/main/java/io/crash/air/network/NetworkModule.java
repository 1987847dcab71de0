/*
 * A Dagger module supplying a Picasso image loader and five JSON parsers, each bound as a
 * singleton, with the parsers told apart by a @Named qualifier. Each parser method constructs its
 * parser and then has AirApplication inject its fields before returning it, so the parser's own
 * injected dependencies are set when it is handed out. Because complete is false, dependencies
 * such as the application Context can come from AndroidModule or other modules.
 */
package io.crash.air.network;

import android.content.Context;

import com.squareup.picasso.Picasso;

import dagger.Provides;

import io.crash.air.core.AirApplication;
import io.crash.air.core.AndroidModule;
import io.crash.air.core.AppDefinition;
import io.crash.air.core.AppUpdateResponse;
import io.crash.air.core.Rsvp;
import io.crash.air.network.parser.AppDetailsParser;
import io.crash.air.network.parser.AppListParser;
import io.crash.air.network.parser.AppRsvpParser;
import io.crash.air.network.parser.AppUpdateResponseParser;
import io.crash.air.network.parser.Parser;
import io.crash.air.network.parser.SearchResponseParser;
import io.crash.air.search.ReleaseSearchObservableMaker;
import io.crash.air.search.SearchResponse;

import java.util.List;

import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module(
    complete = false,
    includes = AndroidModule.class,
    injects = {JsonClient.class, ApkDownloadClient.class, AuthenticationManager.class, ConnectionFactory.class, CachedJsonFileController.class,
               EncryptedDataCacher.class, AppListParser.class, AppDetailsParser.class, AppRsvpParser.class, AppUpdateResponseParser.class,
               SearchResponseParser.class, ReleaseSearchObservableMaker.class},
    library = true)
public class NetworkModule {

    @Provides @Singleton Picasso providePicasso(@AirApplication.ForApplication Context context) {
        // With indicators off, loaded images carry no debug markers showing whether they came from
        // memory, disk or network.
        return new Picasso.Builder(context).indicatorsEnabled(false).build();
    }

    @Provides @Named("appslist") @Singleton Parser<List<AppDefinition>> provideAppsListParser(AirApplication application) {
        Parser<List<AppDefinition>> appsListParser = new AppListParser();
        // The parser's fields are filled through the application's graph before it is returned;
        // handing it out first would leave them null.
        application.inject(appsListParser);

        return appsListParser;
    }

    @Provides @Named("details") @Singleton Parser<AppDefinition> provideAppDetailsParser(AirApplication application) {
        Parser<AppDefinition> appDetailsParser = new AppDetailsParser();
        application.inject(appDetailsParser);

        return appDetailsParser;
    }

    @Provides @Named("rsvp") @Singleton Parser<Rsvp> provideAppRsvpParser(AirApplication application) {
        // Same pattern as the other parsers: construct, inject through the application, return
        // under the "rsvp" qualifier.
        Parser<Rsvp> appRsvpParser = new AppRsvpParser();
        application.inject(appRsvpParser);

        return appRsvpParser;
    }

    @Provides @Named("appUpdateResponse") @Singleton Parser<AppUpdateResponse> provideAppUpdateResponseParser(AirApplication application) {
        Parser<AppUpdateResponse> appUpdateResponseParser = new AppUpdateResponseParser();
        application.inject(appUpdateResponseParser);

        return appUpdateResponseParser;
    }

    @Provides @Named("searchResponse") @Singleton
    Parser<SearchResponse> provideReleaseSearchResultsParser(AirApplication application) {
        // Bound under "searchResponse" although the method name speaks of release search results;
        // injection points must use that qualifier.
        Parser<SearchResponse> searchResponseParser = new SearchResponseParser();
        application.inject(searchResponseParser);

        return searchResponseParser;
    }
}
