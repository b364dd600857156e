package org.bradetia.util.tree;

public class DefaultTreeNode {
}
