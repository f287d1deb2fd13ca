package d.b.b.b.a;

/**
 * Stand-in for the ad SDK's listener; ads are not rebuilt. b() is called when an ad closes,
 * c(code) when one fails to load.
 */
public class b_2 {
    public void b() {
    }

    public void c(int errorCode) {
    }
}
