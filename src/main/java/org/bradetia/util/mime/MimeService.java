package org.bradetia.util.mime;

public class MimeService {
}
