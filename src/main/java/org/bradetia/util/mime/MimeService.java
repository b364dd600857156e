package org.bradetia.util.mime;

/**
 * The service the MIME type and MIME object wrappers belong to; it identifies where their MIME
 * data comes from. It offers nothing the GUI calls yet.
 */
public class MimeService {
}
