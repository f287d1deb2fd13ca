package d.b.b.b.a;

/**
 * Stand-in for the ad SDK's request; ads are not rebuilt.
 */
public class AdRequest {
}
