/*
 * Holds one shared Hashtable that SoftReferenceCache fills with evicted entries.
 */
package app.cache.soft;

import java.util.Hashtable;

public class CacheStore {

	public Hashtable map = new Hashtable();

}
