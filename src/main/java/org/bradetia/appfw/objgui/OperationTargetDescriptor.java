/*
 * Maps a key (a Class, a POID or a plain String) to a list of operation descriptors, each pairing
 * an operation type with a target class and, optionally, a command class. Entries are added
 * through Map.putEntry or putEntries, which reject a second descriptor with the same type and
 * target class under one key. Class and POID lookups walk the type hierarchy breadth-first until
 * some type has a registered list, so entries made on a superclass or interface also serve its
 * subtypes. Descriptor identity is only the target class plus the operation type, which matches
 * the duplicate rule.
 */
package org.bradetia.appfw.objgui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.function.Function;

import org.apache.log4j.Logger;
import org.bradetia.binding.POID;
import org.bradetia.gui.commands.AbstractCommand;
import org.bradetia.util.CollectionsHelper;

public class OperationTargetDescriptor {
    private static final Logger log = Logger.getLogger(OperationTargetDescriptor.class);

    public static enum OperationType {
        Create, Open, Edit, Delete, Export, Import, Move, Copy, View, AddTo, RemoveFrom, Optimize
    }

    /**
     * Builds a key such as "Edit#java.lang.String" for Edit and String.class; the separator keeps
     * the type name and class name apart.
     */
    public static final String getKey(OperationType type, Class targetClass) {
        return type.toString() + "#" + targetClass.getName();
    }

    private final Class targetClass;
    private final OperationType operationType;
    private final Class<?>[] destinationClasses;
    private final Class<? extends AbstractCommand> cmd;

    public OperationTargetDescriptor(OperationType type, Class targetClass, Class... destinationClass) {
        this(type, targetClass, null, destinationClass);
    }

    public OperationTargetDescriptor(OperationType type, Class targetClass, Class<? extends AbstractCommand> cmd, Class... destinationClass) {
        this.operationType = type;
        this.targetClass = targetClass;
        // The varargs array is stored as passed; Map-created descriptors always get an empty
        // array.
        this.destinationClasses = destinationClass;
        this.cmd = cmd;
    }

    public Class getTargetClass() {
        return targetClass;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public Class<? extends AbstractCommand> getCmd() {
        return cmd;
    }

    /**
     * Returns a new HashSet on each call, so callers can change the result without touching the
     * descriptor; a null or empty array gives an empty set.
     */
    public Set<Class<?>> getDestinationClasses() {
        Set<Class<?>> setOfClasses = new HashSet();
        if (destinationClasses == null || destinationClasses.length == 0) {
            return setOfClasses;
        } else {
            setOfClasses.addAll(Arrays.asList(destinationClasses));
            return setOfClasses;
        }
    }

    public String getKey() {
        return OperationTargetDescriptor.getKey(getOperationType(), getTargetClass());
    }

    @Override
    public String toString() {
        // Falls back to a fixed marker when no command class is bound.
        return getOperationType().toString() + ": " + getTargetClass().getName() + " " + (cmd == null ? "(no bound command)" : cmd.getName());
    }

    @Override
    public int hashCode() {
        // Hashes only targetClass and operationType, the same two fields equals compares, so cmd
        // and destination classes do not affect identity.
        int hash = 7;
        hash = 23 * hash + (this.targetClass != null ? this.targetClass.hashCode() : 0);
        hash = 23 * hash + this.operationType.hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final OperationTargetDescriptor other = (OperationTargetDescriptor) obj;
        if (this.targetClass != other.targetClass && (this.targetClass == null || !this.targetClass.equals(other.targetClass))) {
            return false;
        }
        return this.operationType == other.operationType;
    }

    /**
     * Values are lists because one key can carry several operations, each with a different type or
     * target class.
     */
    public static class Map extends HashMap<Object, List<OperationTargetDescriptor>> {
        public OperationTargetDescriptor putEntry(Class classKey, OperationType type, Class targetClass) {
            return putEntryInternal(classKey, type, targetClass, null);
        }

        public OperationTargetDescriptor putEntry(String stringKey, OperationType type, Class targetClass) {
            return putEntryInternal(stringKey, type, targetClass, null);
        }

        public OperationTargetDescriptor putEntry(Class classKey, OperationType type, Class targetClass, Class<? extends AbstractCommand> cmd) {
            return putEntryInternal(classKey, type, targetClass, cmd);
        }

        public OperationTargetDescriptor putEntry(String stringKey, OperationType type, Class targetClass, Class<? extends AbstractCommand> cmd) {
            return putEntryInternal(stringKey, type, targetClass, cmd);
        }

        /**
         * Reads with super.get so the duplicate check sees only the list stored under this exact
         * key, not one inherited through the hierarchy walk in get.
         */
        private OperationTargetDescriptor putEntryInternal(Object key, OperationType type, Class targetClass, Class<? extends AbstractCommand> cmd) {
            List<OperationTargetDescriptor> operationList = super.get(key);
            if (operationList == null) {
                operationList = new ArrayList<OperationTargetDescriptor>();
                put(key, operationList);
            }

            for (OperationTargetDescriptor operationTargetDescriptor : operationList) {
                // A duplicate is the same operation type with an equal target class; the same type
                // with a different target class is allowed in one list.
                if (operationTargetDescriptor.getOperationType() == type && operationTargetDescriptor.getTargetClass().equals(targetClass)) {
                    throw new IllegalArgumentException("trying to register a duplicate operation " + type + " for " + targetClass.getName());
                }
            }
            // The command class is bound here, but no destination classes are ever set by this
            // path.
            OperationTargetDescriptor operationTargetDescriptor = new OperationTargetDescriptor(type, targetClass, cmd, new Class[0]);
            operationList.add(operationTargetDescriptor);
            return operationTargetDescriptor;
        }

        public void putEntries(Class classKey, Class targetClass, OperationType... operations) {
            for (OperationType operation : operations) {
                putEntry(classKey, operation, targetClass);
            }
        }

        public void putEntries(String stringKey, Class targetClass, OperationType... operations) {
            for (OperationType operation : operations) {
                putEntry(stringKey, operation, targetClass);
            }
        }

        /**
         * Goes through the overridden get, so a Class or POID key can be answered by an ancestor's
         * list; the first descriptor of the matching type wins and null means none.
         */
        public Class getEntry(Object object, OperationType type) {
            Class targetClass = null;
            List<OperationTargetDescriptor> operationList = get(object);
            if (operationList != null) {
                for (OperationTargetDescriptor opDesc : operationList) {
                    if (opDesc.getOperationType().equals(type)) {
                        targetClass = opDesc.getTargetClass();
                        break;
                    }
                }
            }
            return targetClass;
        }

        @Override
        public List<OperationTargetDescriptor> get(Object key) {
            List<OperationTargetDescriptor> operationsList;
             // For a POID the walk starts at its type and queries each ancestor by class name, so
             // it only finds lists registered with String keys holding class names. Lists
             // registered under Class keys are not seen here.
             if (key instanceof POID) {
                operationsList = lookupValueForClass(((POID)key).getType(), (type) -> super.get(((Class)type).getName()), null);
            } else if (key instanceof Class) {
                // For a Class key the walk queries by the Class object itself. For ArrayList, the
                // order is ArrayList, then AbstractList, List, RandomAccess, Cloneable,
                // Serializable, then the ancestors of those.
                operationsList = lookupValueForClass((Class)key, (type) -> super.get(type), null);
            } else {
                // Any other key, including a String, is a plain exact-match lookup.
                operationsList = super.get(key);
            }        
            return operationsList;    
        }

        public OperationTargetDescriptor get(Object key, OperationType op) {
            // Uses the same hierarchy-aware lookup, then returns the first descriptor whose type
            // is op, or null when there is no list or no match.
            List<OperationTargetDescriptor> operationTargetList = get(key);
            OperationTargetDescriptor operationDesc = null;

            if (CollectionsHelper.isNotEmpty(operationTargetList)) {
                for (OperationTargetDescriptor operationTargetDescriptor : operationTargetList) {
                    if (operationTargetDescriptor.getOperationType() == op) {
                        operationDesc = operationTargetDescriptor;
                        break;
                    }
                }
            }
            return operationDesc;
        }
        
        /**
         * Breadth-first walk from clazz. The first non-null result wins, and null is returned if
         * none is found. A type's superclass is queued, then its interfaces. The stop class
         * is neither queried nor expanded, so nothing above it is reached. A null stopClass
         * searches without limit.
         */
        private static <T,V> V lookupValueForClass(Class<T> clazz, Function<Class<?>,V> retriever, Class stopClass) throws IllegalArgumentException {
            V value=null;
            Queue<Class> superTypeQueue = new LinkedList<>();
            superTypeQueue.add(clazz);
            // Stops at the first type whose retriever result is non-null, so a subtype's list
            // hides every ancestor's list entirely, even for operation types it lacks.
            while (value==null && !superTypeQueue.isEmpty()) {
                Class<?> baseClass = superTypeQueue.remove();
                
                if (stopClass == null || !stopClass.equals(baseClass)) {
                    value = retriever.apply(baseClass);
                    if (value == null) {
                        Class superClass = baseClass.getSuperclass();
                        if (superClass != null) {
                            superTypeQueue.add(superClass);
                        }
                        superTypeQueue.addAll(Arrays.asList(baseClass.getInterfaces()));
                    }
                }
            }
            return value;
        }
        
    }
}
