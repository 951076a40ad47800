package com.daltaro.view.animation;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.DecelerateInterpolator;

public class CircularRevealAnimator {

    public static void reveal(View v, int x, int y, int duration) {
        // The view is hidden before the check; with x or y equal to 0 it is shown without a
        // reveal.
        v.setVisibility(View.INVISIBLE);
        if (x != 0 && y != 0) {
            // The reveal grows from radius 0 at (x, y) to the larger of the view's width and
            // height.
            Animator anim = ViewAnimationUtils.createCircularReveal(v, x, y, 0, Math.max(v.getWidth(), v.getHeight()));
            anim.setDuration(duration);
            anim.setInterpolator(new DecelerateInterpolator());

            v.setVisibility(View.VISIBLE);
            anim.start();
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }

}
