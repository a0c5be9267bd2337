package com.dorrerel.superphone.group.view.widget;

/**
 * A pull-to-refresh header or footer and its states.
 */
public interface ILoadingLayout {

    enum State {
        /** not set yet */
        NONE,
        /** at rest */
        RESET,
        /** being pulled, not far enough to refresh */
        PULL_TO_REFRESH,
        /** pulled far enough: refreshes on release */
        RELEASE_TO_REFRESH,
        /** refreshing */
        REFRESHING,
        /** nothing more to load */
        NO_MORE_DATA,
    }

    void setState(State state);

    State getState();

    /** Height of the part that shows while refreshing. */
    int getContentSize();

    void setLastUpdatedLabel(CharSequence label);
}
