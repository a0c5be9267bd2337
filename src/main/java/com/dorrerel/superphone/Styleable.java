/*
 * Holds seventeen public integer arrays, each a fixed, named group of identifiers listed in
 * ascending order. The class has no methods, so it only supplies data.
 */
package com.dorrerel.superphone;

public final class Styleable
{
  /**
   * Each field is final, but that fixes only the array reference: any code can still overwrite an
   * element, and every reader then sees the change.
   */
  public static final int[] badgeAttrs = { 2130771983, 2130771984 };
  public static final int[] chipAttrs = { 2130772004, 2130772005, 2130772006, 2130772007 };
  public static final int[] cornerAttrs = { 2130772072 };
  public static final int[] dividerAttrs = { 2130772060 };
  public static final int[] gridAttrs = { 2130772027, 2130772028, 2130772029, 2130772030 };
  /**
   * 2130771977 appears both here and in switchAttrs, so these two arrays share that value.
   */
  public static final int[] indicatorAttrs = { 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982 };
  /**
   * listAttrs, switchAttrs and toolbarAttrs open with entries from a much lower range before the
   * larger values, and still keep ascending order.
   */
  public static final int[] listAttrs = { 16842976, 16843049, 2130772003 };
  public static final int[] menuAttrs = { 2130772045, 2130772046, 2130772047, 2130772048, 2130772049 };
  public static final int[] progressAttrs = { 2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044 };
  public static final int[] pullToRefreshAttrs = { 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026 };
  public static final int[] shadowAttrs = { 2130772067, 2130772068, 2130772069, 2130772070, 2130772071 };
  public static final int[] sliderAttrs = { 2130772050, 2130772051, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056, 2130772057, 2130772058, 2130772059 };
  public static final int[] stepperAttrs = { 2130772061, 2130772062, 2130772063, 2130772064, 2130772065, 2130772066 };
  public static final int[] switchAttrs = { 16842948, 16842964, 2130771969, 2130771977, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989 };
  public static final int[] tabAttrs = { 2130771971, 2130771972, 2130771973 };
  public static final int[] toolbarAttrs = { 16842927, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002 };
  public static final int[] viewAttrs = { 2130772073, 2130772074, 2130772075, 2130772076, 2130772077 };
}
