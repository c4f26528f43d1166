package unnamed;

/**
 * The native ad that a NativeAdListener callback concerns.
 */
public class AdData {
}
