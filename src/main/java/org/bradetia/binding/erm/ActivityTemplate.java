/*
 * Adds no members to Activity; only the type itself sets it apart.
 */
package org.bradetia.binding.erm;

public interface ActivityTemplate extends Activity {
}
