package org.bradetia.security;

public class ProjectSession {
}
