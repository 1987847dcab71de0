/*
 * Base for screens about a single app. It inflates the shared app layout, binds its views, and
 * loads one icon URL twice. The first load is transformed into a background for the scroll view;
 * the second goes plainly into the icon view with loading and error drawables. Dependencies are
 * injected in onCreate through the application, views are bound in onViewCreated and cleared in
 * onDestroyView, and the instance is retained across activity recreation. Subclasses call
 * loadIconFor and may override onIconRequestComplete to learn when the icon has loaded.
 */
package io.crash.air.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import io.crash.air.R;
import io.crash.air.core.AirApplication;
import io.crash.air.core.AirService;
import io.crash.air.core.Rsvp;
import io.crash.air.ui.views.AppDetailsBackgroundScrollView;
import io.crash.air.ui.views.DownloadProgressImageView;
import io.crash.air.utils.ui.IconUiUtils;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Loads information about the app
 */
public abstract class AppBaseFragment extends Fragment {

    /**
     * Package-private so the injection adapter can set them; they stay set on the retained
     * instance.
     */
    @Inject IconUiUtils mIconUiUtils;
    @Inject Picasso mPicasso;

    @InjectView(R.id.app_base_container) AppDetailsBackgroundScrollView mBackground;
    @InjectView(R.id.app_icon) DownloadProgressImageView mIcon;
    @InjectView(R.id.app_name) TextView mName;
    @InjectView(R.id.app_package) TextView mPackage;
    @InjectView(R.id.app_version) TextView mVersion;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Timber.v("trace-onActivityCreated [savedInstanceState]=[%s]", savedInstanceState);
        super.onActivityCreated(savedInstanceState);

        // Retaining the instance keeps injected fields across activity recreation, while views are
        // still rebound each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.v("trace-onCreateView [inflater, container, savedInstanceState]=[%s, %s, %s]", inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.app_base_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Timber.v("trace-onViewCreated [view, savedInstanceState]=[%s, %s]", view, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.inject(this, view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.v("trace-onCreate [savedInstanceState]=[%s]", savedInstanceState);
        super.onCreate(savedInstanceState);

        // Injection runs only while mPicasso is null, so an already-injected fragment is not
        // injected twice. The application object must be an AirApplication for the cast to
        // succeed.
        if (mPicasso == null) {
            ((AirApplication) getActivity().getApplication()).inject(this);
        }
    }

    @Override
    public void onDestroyView() {
        Timber.v("trace-onDestroyView");
        super.onDestroyView();

        // Resetting after super leaves the view fields null until the next onViewCreated.
        ButterKnife.reset(this);
    }

    AirService.AirServiceBinder getBinder() {
        // Relies on the host being a MainActivity whose list fragment already exists.
        return ((MainActivity)getActivity()).getAppListFragment().getBinder();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Scroll the background back to the top when the fragment is shown again
        if (!hidden) {
            // Only the vertical offset is reset; the horizontal scroll position is kept.
            mBackground.scrollTo(mBackground.getScrollX(), 0);
        }
    }

    /**
     * Hook for subclasses interested in the successful loading of the app icon
     */
    protected void onIconRequestComplete() {}

    /**
     * Start loading the appropriate icon for the app
     * @param rsvp a non null rsvp with an icon url.
     */
    protected void loadIconFor(Rsvp rsvp) {
        loadIconFrom(rsvp.getAppIconUrl());
    }

    private void loadIconFrom(String url) {
        // When the fragment has no activity, neither image load is started.
        if (getActivity() != null) {
            Timber.v("trace-loadIconFrom [url]=[%s]", url);
            mPicasso.load(url)
                    .transform(new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap source) {
                            // The transformed bitmap is returned, so the source can be recycled.
                            // Picasso requires that whenever a transformation returns a new
                            // bitmap.
                            Bitmap bg = mIconUiUtils.convertIconToAppBackground(source);
                            source.recycle();
                            return bg;

                        }

                        @Override
                        public String key() {
                            // Picasso uses this key in its cache, so the background version is
                            // cached apart from the plain icon of the same URL.
                            return "convertIconToAppBackground";
                        }
                    })
                    .into(mBackground);

            Callback callback = new Callback() {
                @Override
                public void onSuccess() {
                    Timber.d("App icon loading success.");
                    // Only the plain icon load reports completion to subclasses; the background
                    // load has no callback.
                    onIconRequestComplete();
                }

                @Override
                public void onError() {
                    Timber.e("Error loading app icon.");
                }
            };

            mPicasso.load(url)
                    .placeholder(R.drawable.app_icon_loading)
                    .error(R.drawable.app_icon_error)
                    .into(mIcon, callback);
        }

    }
}
