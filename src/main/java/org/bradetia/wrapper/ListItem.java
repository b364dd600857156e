package org.bradetia.wrapper;

public class ListItem {
}
