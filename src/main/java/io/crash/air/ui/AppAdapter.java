/*
 * Renders each App as a list row: icon, bold name followed by version, and package name. A
 * download-progress overlay appears on the icon while the download manager reports a download for
 * that package. Rows are recycled through a ViewHolder kept in the view's tag, so every getView
 * call resets all per-row state: badge, text, alpha, animation and progress. The injected fields
 * must be set before the first getView, because the constructor does not inject them. The update
 * badge is decided in Picasso's callback, using the app's state when the icon load finishes.
 */
package io.crash.air.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nineoldandroids.view.ViewHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import io.crash.air.R;
import io.crash.air.core.App;
import io.crash.air.download.DownloadManager;
import io.crash.air.state.AppState;
import io.crash.air.state.AppStateManager;
import io.crash.air.ui.views.DownloadProgressImageView;
import io.crash.air.utils.Utils;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Adapts between a list of {@link App} instances and their visual
 * representation in the UI
 */
public class AppAdapter extends ArrayAdapter<App> {
    /**
     * Package-private so the injection adapter can assign the field directly.
     */
    @Inject
    AppStateManager mAppStateManager;

    @Inject
    Picasso mPicasso;

    @Inject
    DownloadManager mDownloadManager;

    private final LayoutInflater mInflater;

    public AppAdapter(Context context, List<App> apps) {
        // getView builds its own rows, so the ArrayAdapter's default text binding to app_name is
        // not applied.
        super(context, R.layout.item_app, R.id.app_name, apps);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final App app = getItem(position);

        ViewHolder cachedViews;
        if (convertView == null) {
            // Inflated against the parent for layout params but not attached; the ListView
            // attaches the row itself.
            convertView = mInflater.inflate(R.layout.item_app, parent, false);
            cachedViews = new ViewHolder(convertView);
            // The holder rides in the tag, so recycled rows skip the view lookups.
            convertView.setTag(cachedViews);
        } else {
            cachedViews = (ViewHolder) convertView.getTag();
        }

        final ImageView updateIcon = cachedViews.updateIcon;
        // The badge appears only if the state is still UPDATE_AVAILABLE when the icon finishes.
        // Otherwise, or on error, it is cleared so a recycled row does not keep another app's
        // badge.
        Callback updateIconCallback = new Callback() {
            @Override
            public void onSuccess() {
                if (AppState.UPDATE_AVAILABLE.equals(mAppStateManager.getStateOf(app))) {
                    updateIcon.setImageResource(R.drawable.update_icon_circle);
                } else {
                    clearImageResource(updateIcon);
                }
            }

            @Override
            public void onError() {
                clearImageResource(updateIcon);
            }
        };

        mPicasso.load(app.getIconUrl())
                .resizeDimen(android.R.dimen.app_icon_size, android.R.dimen.app_icon_size)
                .placeholder(R.drawable.app_icon_loading)
                .error(R.drawable.app_icon_error)
                .into(cachedViews.appIcon, updateIconCallback);

        // A negative version code makes the version name empty before it is formatted.
        String appVersionName = app.getVersionCode() < 0 ? "" : app.getVersionName();
        String versionName = Utils.getVersionText(appVersionName);

        SpannableStringBuilder appName = SpannableStringBuilder.valueOf(app.getName() + " " + versionName);
        // If the name were "Maps" and the version text "v2", the row would read "Maps v2" with
        // only characters 0–4 bold. Text inserted at the start of the span becomes bold, text at
        // its end does not.
        appName.setSpan(new StyleSpan(Typeface.BOLD), 0, app.getName().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        cachedViews.appName.setText(appName);
        cachedViews.appPackage.setText(app.getPackageName());

        // reset view state left over from a recycled view
        ViewHelper.setAlpha(convertView, 1.0f);
        convertView.clearAnimation();

        // set download progress
        if (mDownloadManager.isDownloading(app.getPackageName())) {
            Timber.d("position: %s setDownloadProgressSmooth: %s", position, cachedViews.appIcon);
            float lastDownloadPercentage = mDownloadManager.getLastDownloadPercentageFor(app.getPackageName());
            // API level 10 and below use the non-animated setter; newer levels animate toward the
            // value.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                cachedViews.appIcon.setDownloadProgress(lastDownloadPercentage);
            } else {
                cachedViews.appIcon.setDownloadProgressSmooth(lastDownloadPercentage);
            }
        } else {
            Timber.d("position: %s clearDownloadProgress: %s", position, cachedViews.appIcon);
            // Clearing is needed because a recycled view may still show another app's progress.
            cachedViews.appIcon.clearDownloadProgress();
        }

        // Forces a redraw after the progress and alpha changes.
        convertView.invalidate();

        return convertView;
    }

    private static void clearImageResource(ImageView imageView) {
        // The transparent color resource blanks the badge while keeping the ImageView's size and
        // layout.
        imageView.setImageResource(android.R.color.transparent);
    }

    /**
     * Fields are package-private so the view injector can assign them.
     */
    static class ViewHolder {
        @InjectView(R.id.app_icon) DownloadProgressImageView appIcon;
        @InjectView(R.id.update_icon) ImageView updateIcon;
        @InjectView(R.id.app_name) TextView appName;
        @InjectView(R.id.app_package) TextView appPackage;

        public ViewHolder(View root) {
            ButterKnife.inject(this, root);
        }

        @Override
        public String toString() {
            return "ViewHolder{" +
                    "appIcon=" + appIcon +
                    ", updateIcon=" + updateIcon +
                    ", appName=" + appName +
                    ", appPackage=" + appPackage +
                    '}';
        }
    }
}
