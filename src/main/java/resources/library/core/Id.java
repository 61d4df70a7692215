/*
 * View and tag identifier constants: IDs for notification layout parts such as action containers,
 * icons, text lines, time and title, IDs named italic, normal, async, blocking and forever, and
 * tags for unhandled key events and transition groups.
 */
package resources.library.core;

public final class Id {
  public static final int action_container = 0x7f09000d;
  public static final int action_divider = 0x7f09000f;
  public static final int action_image = 0x7f090010;
  public static final int action_text = 0x7f090016;
  public static final int actions = 0x7f090017;
  public static final int async = 0x7f09001d;
  public static final int blocking = 0x7f090020;
  public static final int chronometer = 0x7f090028;
  public static final int forever = 0x7f090047;
  public static final int icon = 0x7f09004e;
  public static final int icon_group = 0x7f09004f;
  public static final int info = 0x7f090052;
  public static final int italic = 0x7f090053;
  public static final int line1 = 0x7f09005a;
  public static final int line3 = 0x7f09005b;
  public static final int normal = 0x7f09006a;
  public static final int notification_background = 0x7f09006b;
  public static final int notification_main_column = 0x7f09006c;
  public static final int notification_main_column_container = 0x7f09006d;
  public static final int right_icon = 0x7f090077;
  public static final int right_side = 0x7f090078;
  public static final int text = 0x7f0900a6;
  public static final int text2 = 0x7f0900a7;
  public static final int time = 0x7f0900b9;
  public static final int title = 0x7f0900ba;

  static {
    // The two key-event tags are assigned here and declared below, which Java permits for a plain
    // assignment. As a result, they are not compile-time constants.
    tag_unhandled_key_event_manager = 0x7f0900a3;
    tag_unhandled_key_listeners = 0x7f0900a4;
  }

  public static final int tag_unhandled_key_event_manager;
  public static final int tag_unhandled_key_listeners;
  /**
   * tag_transition_group keeps its initializer, so unlike the two fields above it is a constant
   * that using code can inline.
   */
  public static final int tag_transition_group = 0x7f0900a2;
}
