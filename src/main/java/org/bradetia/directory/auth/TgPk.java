package org.bradetia.directory.auth;

public class TgPk {
}
