package org.bradetia.util.config;

public abstract class Configuration {
}
