/*
 * Dimension resource identifiers for compat button insets, padding and corner size, and for
 * notification icon sizes, margins, padding and text sizes.
 */
package resources.library.core;

public final class Dimen {
  public static final int compat_button_inset_horizontal_material = 0x7f07004e;
  public static final int compat_button_inset_vertical_material = 0x7f07004f;
  public static final int compat_button_padding_horizontal_material = 0x7f070050;
  public static final int compat_button_padding_vertical_material = 0x7f070051;
  public static final int compat_control_corner_material = 0x7f070052;
  /**
   * Declared blank and given a value in the static block below. A static final field must be
   * assigned there exactly once, or the class does not compile.
   */
  public static final int compat_notification_large_icon_max_height;
  public static final int compat_notification_large_icon_max_width;
  public static final int notification_action_icon_size = 0x7f0700c0;
  public static final int notification_action_text_size = 0x7f0700c1;
  public static final int notification_big_circle_margin = 0x7f0700c2;
  public static final int notification_content_margin_start = 0x7f0700c3;
  public static final int notification_large_icon_height = 0x7f0700c4;
  public static final int notification_large_icon_width = 0x7f0700c5;
  public static final int notification_main_column_padding_top = 0x7f0700c6;
  public static final int notification_media_narrow_margin = 0x7f0700c7;
  public static final int notification_right_icon_size = 0x7f0700c8;
  public static final int notification_right_side_padding_top = 0x7f0700c9;
  public static final int notification_small_icon_background_padding = 0x7f0700ca;
  public static final int notification_small_icon_size_as_large = 0x7f0700cb;
  public static final int notification_subtext_size = 0x7f0700cc;
  public static final int notification_top_pad = 0x7f0700cd;
  public static final int notification_top_pad_large_text = 0x7f0700ce;

  static {
    // Both large-icon limits are set here rather than at their declarations, so they are not
    // compile-time constants. Code using them reads the fields when this class is loaded instead
    // of embedding the numbers.
    compat_notification_large_icon_max_height = 0x7f070053;
    compat_notification_large_icon_max_width = 0x7f070054;
  }
}
