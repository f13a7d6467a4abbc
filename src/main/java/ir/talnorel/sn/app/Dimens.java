/*
 * Holds spacing and size values converted from dp to pixels once, when the class loads, as public
 * static fields.
 */
package ir.talnorel.sn.app;

import ir.talnorel.sn.util.DimensionUtils;

/**
 * Configurable dimensions data holder.
 *
 */
public class Dimens
{

  public static int spacingSmall = DimensionUtils.dpToPx(4);
  public static int spacingMedium = DimensionUtils.dpToPx(8);
  public static int largeSize = DimensionUtils.dpToPx(205);
}
