package es.dordeza.photoeditpro.media;

import android.animation.ValueAnimator;

/**
 * Moves the drawer toggle between the bars (0) and the arrow (1) as slideDrawer animates.
 */
class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

  private final MainActivity activity;

  AnimationUpdateListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    activity.drawerToggle.setOffset((Float) animation.getAnimatedValue());
  }
}
