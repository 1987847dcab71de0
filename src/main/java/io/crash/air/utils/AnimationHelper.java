/*
 * Fades views in and out by animating their alpha from its current value, so a fade that was
 * interrupted can restart without a jump. Each view gets one ObjectAnimator from smoothShow or
 * smoothHide, and these run together in an AnimatorSet that is started and then returned.
 * Listeners built on DefaultAnimatorListener make shown views VISIBLE when their fade starts and
 * hidden views INVISIBLE when their fade ends.
 */
package io.crash.air.utils;

import android.view.View;

import com.google.common.collect.Lists;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

/**
 * Cross-fades views by animating their alpha, making shown views visible when the fade starts
 * and hidden views invisible when it ends.
 */
public final class AnimationHelper {
    /**
     * Accepts null, so a caller can pass the result of an earlier call, or null when nothing has
     * run yet.
     */
    public static boolean isRunning(final Animator animatorSet) {
        return animatorSet != null && animatorSet.isRunning();
    }

    public static Animator crossFade(final View fromView, final View toView) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(smoothHide(fromView),
                smoothShow(toView));
        animatorSet.start();
        return animatorSet;
    }

    public static Animator crossFadeBetween(final Animator existingAnimator,
                                             final List<View> fromView,
                                             final List<View> toView) {
        Timber.v("trace-crossFadeBetween");
        // Cancelling leaves each view at its partial alpha, e.g. 0.4, and the new fade reads that
        // value and continues from there.
        if (isRunning(existingAnimator)) {
            Timber.d("Cancelling running animation");
            existingAnimator.cancel();
        }
        return crossFadeAll(fromView, toView);
    }

    public static Animator crossFadeAll(final Iterable<View> fromView, final Iterable<View> toView) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animationList = Lists.newArrayList();

        // All animators go into one list, and playTogether starts them at once, so their order in
        // the list has no effect; two empty iterables give a set with no children.
        for (View v : toView) {
            animationList.add(smoothShow(v));
        }

        for (View v : fromView) {
            animationList.add(smoothHide(v));
        }

        animatorSet.playTogether(animationList);
        animatorSet.start();

        return animatorSet;
    }

    private static Animator smoothShow(final View view) {
        // Starting from the current alpha keeps the motion continuous; a view already at alpha 1
        // gets an animation that does not change it, but the view is still made VISIBLE at start.
        final float currentAlpha = ViewHelper.getAlpha(view);

        ObjectAnimator animator = ObjectAnimator.ofFloat(
                view, "alpha", currentAlpha, 1f);
        animator.addListener(makeVisibleOnStart(view));

        return animator;
    }

    private static Animator smoothHide(final View view) {
        final float currentAlpha = ViewHelper.getAlpha(view);

        ValueAnimator animator = ObjectAnimator.ofFloat(
                view, "alpha", currentAlpha, 0f);
        // The view stays visible while it fades and turns INVISIBLE only at the end; unlike GONE,
        // INVISIBLE keeps its layout space.
        animator.addListener(makeInvisibleOnEnd(view));

        return animator;
    }

    private static Animator.AnimatorListener makeInvisibleOnEnd(final View view) {
        return new DefaultAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        };
    }

    private static Animator.AnimatorListener makeVisibleOnStart(final View view) {
        return new DefaultAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Empty implementations of every callback, so the anonymous listeners above override only the
     * one they need.
     */
    public abstract static class DefaultAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
