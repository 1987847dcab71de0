/*
 * Shows a list of App releases as an expandable list. Each group row shows the version, the build
 * date, a short release-notes preview and an install button, and its one child shows the full
 * release notes. setReleases replaces the list and addReleases extends it; both clear the expanded
 * state when the package name changes, and every change calls notifyDataSetChanged so rows are
 * rebound. Expanded group positions are tracked so that a group's preview is hidden while its full
 * notes show below it. Search text from setTextToHighlight colours the first case-insensitive
 * match in version strings and release notes.
 */
package io.crash.air.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import io.crash.air.R;
import io.crash.air.core.App;
import io.crash.air.core.AppHelpers;
import io.crash.air.state.AppState;
import io.crash.air.state.AppStateManager;
import io.crash.air.ui.utils.LayoutHelpers;
import io.crash.air.ui.views.ActionButtonListener;
import io.crash.air.ui.views.InstallAppButton;
import io.crash.air.utils.ui.UiFxUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Set;

public class AppReleasesListAdapter extends BaseExpandableListAdapter {

    /**
     * Starting prefix length, in characters, for the preview search in
     * getTextWhichAtLeastFillsParent. Each failed try doubles it: 64, 128, 256, and so on.
     */
    public static final int INITIAL_LENGTH_STRING_GUESS_CHARS = 64;

    private final LayoutInflater mInflater;
    private final AppStateManager mAppStateManager;
    private final WindowManager mWindowManager;
    private final Resources mResources;
    /**
     * Group ids of the expanded groups, whose short release notes are hidden.
     */
    private final Set<Integer> mExpandedGroupIds;
    private final int mTextHighlightColor;
    /**
     * Formats build dates as a four-digit year, month and day joined by hyphens. It is shared by
     * every group row bound in getGroupView.
     */
    private final DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Package name of the current app.
     * Needed because we want to check when the app changes to clear the expanded
     * releases Set.
     */
    private String mAppPackageName;
    /**
     * Starts as an empty mutable list so that addReleases can append before any setReleases call.
     * After setReleases it is the caller's own list, and addReleases appends to that list in
     * place.
     */
    private List<App> mAppReleases = Lists.newArrayList();
    private ActionButtonListener mActionButtonListener;

    public String getTextToHighlight() {
        return mTextToHighlight;
    }

    public void setTextToHighlight(final String textToHighlight) {
        // Objects.equal treats two nulls as equal. Setting the same text again, or null after
        // null, therefore triggers no rebind.
        final boolean textChanged = !Objects.equal(mTextToHighlight, textToHighlight);
        mTextToHighlight = textToHighlight;
        if (textChanged) {
            notifyDataSetChanged();
        }
    }

    public boolean hasTextToHighlight() {
        // Both null and the empty string count as nothing to highlight.
        return !TextUtils.isEmpty(mTextToHighlight);
    }

    private String mTextToHighlight;

    public AppReleasesListAdapter(final Context context,
                                  final AppStateManager appStateManager) {
        // The services and resources are looked up once here. The window manager is later used
        // only to get the width that the preview has to fill.
        mAppStateManager = appStateManager;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mResources = context.getResources();
        mExpandedGroupIds = Sets.newHashSet();
        mTextHighlightColor = context.getResources().getColor(R.color.search_highlighted_text);
    }

    public void setReleases(final String appPackageName,
                            final List<App> releases,
                            final ActionButtonListener actionButtonListener) {
        mActionButtonListener = actionButtonListener;
        mAppReleases = releases;
        // Expanded ids are group positions, which only make sense for the same app. A new package
        // clears them, but a refresh of the same package keeps the same positions expanded.
        if (!Objects.equal(mAppPackageName, appPackageName)) {
            mAppPackageName = appPackageName;
            mExpandedGroupIds.clear();
        }
        notifyDataSetChanged();
    }

    public void addReleases(final String appPackageName,
                            final List<App> releases,
                            final ActionButtonListener actionButtonListener) {
        mActionButtonListener = actionButtonListener;
        // Appends in place to the current list, whether that is the initial empty list or the one
        // last passed to setReleases.
        mAppReleases.addAll(releases);
        if (!Objects.equal(mAppPackageName, appPackageName)) {
            mAppPackageName = appPackageName;
            mExpandedGroupIds.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // Guards against a null list, which setReleases can store.
        return mAppReleases != null ? mAppReleases.size() : 0;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // Every release has exactly one child row, which holds its full release notes.
        return 1;
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return getAppAt(groupPosition);
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        return getAppAt(groupPosition).getReleaseNotes().getBody();
    }

    @Override
    public long getGroupId(final int groupPosition) {
        // Ids are plain positions. That is why hasStableIds returns false: after a list change,
        // the same id can point to a different release.
        return groupPosition;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        // Always 0, because each group has only one child.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        //IDs can change for different apps.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View rowView, final ViewGroup parent) {
        // Inflation and ButterKnife binding run only when no recycled row is supplied. The holder
        // is kept in the row tag so later binds skip the view lookups.
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.previous_build_item, parent, false);
            final GroupViewHolder viewHolder = new GroupViewHolder();
            ButterKnife.inject(viewHolder, rowView);
            rowView.setTag(viewHolder);
        }
        final App build = getAppAt(groupPosition);
        final GroupViewHolder viewHolder = (GroupViewHolder) rowView.getTag();
        // Version name and version code are highlighted separately, so a search hit in either one
        // is coloured before AppHelpers joins them.
        final CharSequence buildVersion = AppHelpers.getFullDisplayVersion(
                highlightText(build.getVersionName()),
                highlightText(Integer.toString(build.getVersionCode())));
        viewHolder.buildVersionText.setText(buildVersion);
        viewHolder.buildDateText.setText(dateFormatter.format(build.getBuildDate()));
        // groupPosition doubles as the group id here, because getGroupId returns the position.
        setupShortReleaseNotes(rowView, build, groupPosition);
        setupInstallButton(viewHolder.installButton, build);
        return rowView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View rowView, final ViewGroup parent) {
        if (rowView == null) {
            rowView = mInflater.inflate(R.layout.previous_build_full_release_notes, parent, false);
            final ChildViewHolder viewHolder = new ChildViewHolder();
            ButterKnife.inject(viewHolder, rowView);
            rowView.setTag(viewHolder);
        }
        final App build = getAppAt(groupPosition);
        final ChildViewHolder viewHolder = (ChildViewHolder) rowView.getTag();
        final String releaseNotes = build.getReleaseNotes().getBody();
        final CharSequence releaseNotesText;
        // Null or empty notes fall back to the default string, which is never highlighted.
        if (TextUtils.isEmpty(releaseNotes)) {
            releaseNotesText = mResources.getString(R.string.app_release_notes_default);
        } else {
            releaseNotesText = highlightText(releaseNotes);
        }

        viewHolder.fullReleaseNotesText.setText(releaseNotesText);
        // Runs after setText so it acts on the text that was just set, including any highlight
        // span.
        UiFxUtils.linkify(mResources, viewHolder.fullReleaseNotesText);
        return rowView;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        // The full-notes row only displays text and does not react to taps.
        return false;
    }

    @Override
    public void onGroupCollapsed(final int groupPosition) {
        // The position is autoboxed to match the Integer entries added in onGroupExpanded.
        mExpandedGroupIds.remove(groupPosition);
        notifyDataSetChanged();
    }

    @Override
    public void onGroupExpanded(final int groupPosition) {
        mExpandedGroupIds.add(groupPosition);
        notifyDataSetChanged();
    }

    private App getAppAt(final int position) {
        return mAppReleases.get(position);
    }

    private void setupShortReleaseNotes(final View rowView,
                                        final App build,
                                        final int groupId) {
        final GroupViewHolder viewHolder = (GroupViewHolder) rowView.getTag();
        final TextView shortReleaseNotesText = viewHolder.shortReleaseNotesText;
        // An expanded group shows its full notes in the child row, so the preview would only
        // duplicate them.
        final boolean isShowingFullReleaseNotes = mExpandedGroupIds.contains(groupId);
        if (isShowingFullReleaseNotes) {
            shortReleaseNotesText.setVisibility(View.GONE);
        } else {
            final String releaseNotes = build.getReleaseNotes().getBody();
            final CharSequence releaseNotesText;
            if (TextUtils.isEmpty(releaseNotes)) {
                releaseNotesText = mResources.getString(R.string.app_release_notes_default);
            } else {
                releaseNotesText = highlightText(releaseNotes);
            }

            // The preview is measured against the whole window width, not the row's actual width.
            final int screenWidth = LayoutHelpers.getWindowWidth(mWindowManager);
            final Paint textViewPaint = shortReleaseNotesText.getPaint();
            // For example, 500 characters of notes start with a 64-character prefix. If that
            // prefix is narrower than the window, 128 is tried next, and the first prefix wider
            // than the window is shown.
            final CharSequence shortReleaseNotes = getTextWhichAtLeastFillsParent(
                    releaseNotesText,
                    screenWidth,
                    textViewPaint,
                    INITIAL_LENGTH_STRING_GUESS_CHARS);
            shortReleaseNotesText.setText(shortReleaseNotes);
            shortReleaseNotesText.setVisibility(View.VISIBLE);
        }
    }

    private CharSequence highlightText(final String releaseNotes) {
        final CharSequence styledText;
        if (hasTextToHighlight()) {
            final String queryText = getTextToHighlight();
            // Lowercasing both strings makes the match case-insensitive. indexOf finds only the
            // first occurrence, so later matches stay uncoloured.
            final String lowerCaseBody = releaseNotes.toLowerCase();
            final String lowerCaseQueryText = queryText.toLowerCase();
            final int startSearchPosition = lowerCaseBody.indexOf(lowerCaseQueryText);
            if (startSearchPosition >= 0) {
                // For example, with the body "Fixed Crash" and the query "crash", the match starts
                // at 6, the end is 6 + 5 = 11, and "Crash" is coloured.
                final int endSearchPosition = startSearchPosition + queryText.length();
                final SpannableStringBuilder spanBuilder = new SpannableStringBuilder(releaseNotes);
                // With INCLUSIVE_EXCLUSIVE, text inserted at the start of the span would take the
                // colour, but text appended at its end would not.
                spanBuilder.setSpan(
                        new ForegroundColorSpan(mTextHighlightColor),
                        startSearchPosition,
                        endSearchPosition,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                styledText = spanBuilder;
            } else {
                styledText = releaseNotes;
            }
        } else {
            styledText = releaseNotes;
        }
        return styledText;
    }

    private void setupInstallButton(final InstallAppButton button, final App build) {
        final AppState buttonState = mAppStateManager.getStateOf(build);
        // This flag and the next one let renderButton choose a label and state that depend on the
        // app's other releases, not just on this build.
        final boolean hasOtherBuildsWithActiveDownloads = mAppStateManager.hasReleasesWithActiveDownloads(build);
        final boolean hasOldVersionInstalled = mAppStateManager.isNewestAndOlderVersionInstalled(build);
        button.renderButton(build, buttonState, hasOtherBuildsWithActiveDownloads, hasOldVersionInstalled);
        // A new listener is made on every bind and holds this row's build. A recycled button
        // therefore always acts on the release it currently shows.
        button.setOnClickListener(makeListener(build, mActionButtonListener));
        // Runs after renderButton so that, without a download URL, the disabled state and the
        // no-download text override whatever renderButton set.
        if (TextUtils.isEmpty(build.getDownloadUrl())) {
            button.setEnabled(false);
            button.setText(R.string.app_download_none);
        }
    }

    /**
     * Finds a prefix of {@code releaseNotes} which, rendered on a single line with
     * {@code textPaint}, is wider than {@code parentWidth}.<br>
     * Starting with {@code guessValue} characters, the guessed length is doubled until the
     * prefix is wide enough. When the guess is no longer shorter than
     * {@code releaseNotes.length() - 1}, the whole text is returned.
     *
     * @param releaseNotes  the string of the release notes.
     * @param parentWidth   the width in pixels the text has to fill.
     * @param textPaint     the input {@code Paint} for calculating the width in pixels
     *                      of the {@code String} when rendered on the screen.
     * @param guessValue    the length of the {@code releaseNotes} String to try.
     * @return  the first guessed prefix wider than {@code parentWidth}, or the whole text.
     */
    private static CharSequence getTextWhichAtLeastFillsParent(CharSequence releaseNotes,
                                                               final int parentWidth,
                                                               final Paint textPaint,
                                                               final int guessValue) {
        // Worked through for 200-character notes. Guess 64 is below 199 and is measured; if it is
        // not wide enough, 128 is measured. If that still falls short, 256 is not below 199, so
        // the whole text is returned. If 128 is too wide, the first 128 characters are returned.
        if (guessValue < (releaseNotes.length() - 1)) {
            // Only the first guessValue characters are measured, which avoids measuring the full
            // notes while the guess is still short.
            final float textLength = textPaint.measureText(releaseNotes, 0, guessValue);
            if (textLength > parentWidth) {
                releaseNotes = releaseNotes.subSequence(0, guessValue);
            } else {
                releaseNotes = getTextWhichAtLeastFillsParent(releaseNotes, parentWidth, textPaint, guessValue * 2);
            }
        }
        return releaseNotes;
    }

    private View.OnClickListener makeListener(final App build, final ActionButtonListener actionButtonListener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The cast holds because this listener is only attached to InstallAppButton
                // instances in setupInstallButton.
                final InstallAppButton buildInstallButton = (InstallAppButton) v;
                actionButtonListener.onActionButtonPressed(buildInstallButton, build);
            }
        };
    }

    /**
     * Holds the group row's subviews, which ButterKnife fills by id when the row is inflated in
     * getGroupView.
     */
    static class GroupViewHolder {
        @InjectView(R.id.previous_build_release_notes_short) TextView shortReleaseNotesText;
        @InjectView(R.id.previous_build_install_button) InstallAppButton installButton;
        @InjectView(R.id.previous_build_version) TextView buildVersionText;
        @InjectView(R.id.previous_build_date) TextView buildDateText;
    }

    /**
     * Holds the child row's single full-notes view, which ButterKnife fills by id when the row is
     * inflated in getChildView.
     */
    static class ChildViewHolder {
        @InjectView(R.id.previous_build_release_notes_full) TextView fullReleaseNotesText;
    }
}
