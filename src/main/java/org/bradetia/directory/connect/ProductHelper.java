package org.bradetia.directory.connect;

public class ProductHelper extends ConnectionHelper {
}
