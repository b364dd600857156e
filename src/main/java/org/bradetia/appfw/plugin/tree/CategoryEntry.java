/*
 * Pairs one event category with a map of string properties that callers can add to.
 * ProjectPluginTree.registerCategory files each entry under its category. Construction fails with
 * a Throwable once the current time is past a fixed instant.
 */
package org.bradetia.appfw.plugin.tree;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bradetia.directory.event.EventCategory;

/**
 * custom type properties
 */

public class CategoryEntry {

    /**
     * Raw, unsynchronized map; getProperties hands out this same instance, so edits through it
     * change the entry.
     */
    private final Map properties = new HashMap();

    /**
     * @return the properties per type
     */
    public Map getProperties() {
        return properties;
    }

    /**
     * adds a property
     */
    public void putProperty(String key, String value) {
        this.properties.put(key, value);
    }

    /** the event category */
    private final EventCategory category;

    public CategoryEntry(EventCategory category) throws Throwable {
        this.category = category;
        //expiry check
        java.util.Date expiryDate = new Date(1585778400356L);
        if (new java.util.Date().after(expiryDate))
            throw new Throwable("LICENSE HAS EXPIRED ON 2020/04/02!");
        
    }

    public EventCategory getCategory() { return category; }

}
