/*
 * Style resource identifiers for compat notification text appearances, notification action widgets
 * and the coordinator layout widget.
 */
package resources.library.coordinator;

public final class Style {
  public static final int TextAppearance_Compat_Notification_Title = 0x7f0f011d;
  public static final int TextAppearance_Compat_Notification_Info = 0x7f0f011a;
  public static final int TextAppearance_Compat_Notification_Time = 0x7f0f011c;
  public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0f011b;
  public static final int Widget_Compat_NotificationActionContainer = 0x7f0f01c3;
  public static final int Widget_Compat_NotificationActionText = 0x7f0f01c4;
  public static final int TextAppearance_Compat_Notification = 0x7f0f0119;

  static {
    // Set in the static block rather than at its declaration, so this field is read at runtime
    // instead of being inlined as a constant.
    Widget_Support_CoordinatorLayout = 0x7f0f01f3;
  }

  public static final int Widget_Support_CoordinatorLayout;
}
