/*
 * Extends an LRU cache of String keys and CachedValue values so that evicted entries move into a
 * shared CacheStore map as soft references. Every entry is counted as size zero.
 */
package app.cache.soft;

import com.koushikdutta.async.util.LruCache;

import java.lang.ref.SoftReference;

public class SoftReferenceCache extends LruCache<Object, Object> {

	public CacheStore cache = new CacheStore();

	public SoftReferenceCache(int maxSize) {
		super(maxSize);
	}
	
	@Override
	protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
		final String k = (String) key;
		final CachedValue v = (CachedValue) oldValue;
		final CachedValue nv = (CachedValue) newValue;
		// Only evictions are kept; values dropped by replacement or removal are not stored.
		if (evicted){
			// keep evicted entries softly reachable
			this.cache.map.put(k, new SoftReference(v));
		}
	}

	@Override
	protected long sizeOf(Object key, Object value) {
		final String k = (String) key;
		final CachedValue v = (CachedValue) value;
		
		// A null value throws here.
		if (v == null) throw new NullPointerException();
		return 0;
		
	}

}
