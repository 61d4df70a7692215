/*
 * Attribute resource identifiers for font loading and alpha. The font values match the fields of
 * the same name in the coordinator Attr class.
 */
package resources.library.core;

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

  static {
    // alpha is assigned here, so it is not a compile-time constant, and code using it reads the
    // field at runtime.
    alpha = 0x7f040027;
  }

  public static final int alpha;
}
