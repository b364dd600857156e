package org.bradetia.appfw.plugin;

import java.util.EventObject;
import java.util.Set;

import org.apache.log4j.Logger;
import org.bradetia.binding.POID;

/**
 * an event representing a change in the business data structures contained
 * within a plugin.
 * 
 */
public class PluginDataChangeEvent extends EventObject {
  /**
   * log4j
   */
  private final static Logger log = Logger.getLogger(PluginDataChangeEvent.class);

  public enum ChangeType {

    ADD,
    UPDATE,
    REMOVE
  }
  private ChangeType operation;
  private Set<POID> affectedObjects;

  /**
   * constructor.
   * @param plugin  the {@link PluginBase} which was changed
   * @param op  the kind of change
   * @param objects  the affected objects
   */
  public PluginDataChangeEvent(final PluginBase plugin, final ChangeType op,
          final Set<POID> objects) {
    // The plugin becomes the event source. EventObject rejects a null source with
    // IllegalArgumentException.
    super(plugin);
    this.operation = op;
    // The set is stored by reference, so later changes by the caller are visible to listeners.
    this.affectedObjects = objects;
  }

  /**
   * returns the operation.
   * @return one of the static enum ChangeType
   */
  public ChangeType getChangeType() {
    return operation;
  }

  /**
   * returns the affected objects.
   * @return the affected objects
   */
  public Set<POID> getAffectedObjects() {
    return affectedObjects;
  }
}
