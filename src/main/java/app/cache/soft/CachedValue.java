/*
 * Empty class used as the value type SoftReferenceCache casts to.
 */
package app.cache.soft;

public class CachedValue {

}
