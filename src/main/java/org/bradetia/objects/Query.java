package org.bradetia.objects;

public interface Query {
}
