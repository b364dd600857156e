/*
 * Space subtype that declares no members.
 */
package org.bradetia.binding.erm;

public interface Zone extends Space {
}
