/*
 * A filter reports whether it is enabled and maps FilterResult frames.
 */
package unnamed;

public interface TransformFilter {
  boolean isEnabled();

  FilterResult apply(FilterResult inputFrame);
}
