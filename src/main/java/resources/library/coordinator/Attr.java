/*
 * Integer attribute resource identifiers for the coordinator layout library, covering font
 * loading, alpha, keylines, anchoring, inset edges, behavior and status bar background. Names also
 * present in resources.library.core.Attr carry the same values there.
 */
package resources.library.coordinator;

public final class Attr {
  public static final int font = 0x7f0400d0;
  public static final int fontProviderAuthority = 0x7f0400d2;
  public static final int fontProviderCerts = 0x7f0400d3;
  public static final int fontProviderFetchStrategy = 0x7f0400d4;
  public static final int fontProviderFetchTimeout = 0x7f0400d5;
  public static final int fontProviderPackage = 0x7f0400d6;
  public static final int fontProviderQuery = 0x7f0400d7;
  public static final int fontStyle = 0x7f0400d8;
  public static final int fontVariationSettings = 0x7f0400d9;
  public static final int fontWeight = 0x7f0400da;
  public static final int ttcIndex = 0x7f0401cf;
  public static final int alpha = 0x7f040027;
  public static final int keylines = 0x7f040106;
  public static final int statusBarBackground = 0x7f04016d;
  public static final int layout_dodgeInsetEdges = 0x7f040110;
  public static final int layout_keyline = 0x7f040112;
  public static final int layout_anchor = 0x7f04010b;
  public static final int layout_anchorGravity = 0x7f04010c;
  public static final int layout_insetEdge = 0x7f040111;
  public static final int layout_behavior = 0x7f04010d;

  static {
    // coordinatorLayoutStyle is given its value in this static block, so unlike the fields above
    // it is not a compile-time constant. Other classes read it at runtime instead of copying the
    // number in. Assigning it before its declaration is legal because the use is only the target
    // of an assignment.
    coordinatorLayoutStyle = 0x7f04009e;
  }

  public static final int coordinatorLayoutStyle;
}
