/*
 * Four int resource identifiers kept as compile-time constants, so javac copies each value into
 * every class that uses it.
 */
package resources;

public final class ResourceIds {
  public static final int firstResourceId = 2131820549;

  public static final int secondResourceId = 2131820977;

  public static final int thirdResourceId = 2131820989;

  public static final int fourthResourceId = 2131820990;
}
