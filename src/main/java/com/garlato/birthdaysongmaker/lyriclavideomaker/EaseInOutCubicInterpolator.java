/*
 * Cubic ease-in-out: accelerates until input 0.5, then decelerates; 0 maps to 0, 0.5 to 0.5, 1 to
 * 1.
 */
package com.garlato.birthdaysongmaker.lyriclavideomaker;

import android.animation.TimeInterpolator;

public class EaseInOutCubicInterpolator implements TimeInterpolator {
  @Override
  public float getInterpolation(float input) {
    float a = input * 2;
    if (a < 1) return 0.5f * a * a * a;
    a = a - 2;
    return (1.0f / 2) * (a * a * a + 2);
  }
}
