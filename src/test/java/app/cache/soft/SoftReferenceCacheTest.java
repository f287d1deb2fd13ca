/*
 * Checks that SoftReferenceCache keeps newly put entries out of its soft map and that evictAll
 * moves each one there as a SoftReference to the same object, after which get returns null. It
 * also checks that a value that is not a CachedValue is refused with ClassCastException.
 */
package app.cache.soft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.ref.SoftReference;

import org.junit.Test;

public class SoftReferenceCacheTest {

    @Test
    public void evictAllKeepsEvictedEntriesAsSoftReferences() {
        SoftReferenceCache cache = new SoftReferenceCache(4);
        CachedValue first = new CachedValue();
        CachedValue second = new CachedValue();
        cache.put("a", first);
        cache.put("b", second);
        // Replacing an entry is not an eviction: the soft map stays empty.
        cache.put("b", second);
        assertEquals(0, cache.cache.map.size());

        cache.evictAll();

        assertNull(cache.get("a"));
        assertEquals(2, cache.cache.map.size());
        // assertSame shows that the reference wraps the very object that was put, not an equal
        // copy.
        assertSame(first, ((SoftReference<?>) cache.cache.map.get("a")).get());
        assertSame(second, ((SoftReference<?>) cache.cache.map.get("b")).get());
    }

    @Test(expected = ClassCastException.class)
    public void rejectsValuesOfAnotherType() {
        new SoftReferenceCache(4).put("a", "not a cached value");
    }
}
