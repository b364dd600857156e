package org.bradetia.objects;

public class ObjectManager {
}
