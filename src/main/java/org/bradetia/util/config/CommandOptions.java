package org.bradetia.util.config;

public class CommandOptions<C extends Configuration> {
}
