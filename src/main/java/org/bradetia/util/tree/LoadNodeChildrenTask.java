package org.bradetia.util.tree;

public abstract class LoadNodeChildrenTask<T> {
}
