/*
 * newInstance stores the page position in the fragment's arguments, and onCreateView reads it back
 * to choose the image. The framework restores arguments when it recreates a fragment, so a rebuilt
 * page still shows the same picture.
 */
package com.dorrerel.superphone.common.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 新手介绍的一页：显示 IntroduceUIActivity.introImages 中对应位置的图片
 */
public class IntroFragmentFactory extends Fragment {

    public static Fragment newInstance(int position) {
        IntroFragmentFactory fragment = new IntroFragmentFactory();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The position must be a valid index into introImages or this throws; a missing key reads
        // as 0.
        imageView.setImageResource(IntroduceUIActivity.introImages[getArguments().getInt("position")]);
        return imageView;
    }
}
