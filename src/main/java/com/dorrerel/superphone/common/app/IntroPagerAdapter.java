/*
 * Fills the intro pager: the page count follows IntroduceUIActivity.introImages and each
 * position's fragment comes from IntroFragmentFactory, using the activity's support fragment
 * manager.
 */
package com.dorrerel.superphone.common.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * One intro page per entry in IntroduceUIActivity.introImages.
 */
class IntroPagerAdapter extends FragmentPagerAdapter {

    final IntroduceUIActivity activity;

    public IntroPagerAdapter(IntroduceUIActivity introduceActivity) {
        super(introduceActivity.getSupportFragmentManager());
        this.activity = introduceActivity;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions run from 0 to introImages.length - 1.
        return IntroFragmentFactory.newInstance(position);
    }

    @Override
    public int getCount() {
        return IntroduceUIActivity.introImages.length;
    }
}
