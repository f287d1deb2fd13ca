/*
 * Holds a single compile-time int constant named shimmer_color.
 */
package app.theme;

public final class ShimmerResources {

	public static final int shimmer_color = 2131034325;

}
