package org.bradetia.util.conv;

import java.util.Set;

/**
 * The reserved words of Java, which cannot be used as names in generated code.
 */
public final class JResWords {

	private static final Set<String> RESERVED = Set.of("abstract", "assert", "boolean", "break", "byte", "case",
			"catch", "char", "class", "const", "continue", "default", "do", "double", "else", "enum", "extends",
			"final", "finally", "float", "for", "goto", "if", "implements", "import", "instanceof", "int",
			"interface", "long", "native", "new", "package", "private", "protected", "public", "return", "short",
			"static", "strictfp", "super", "switch", "synchronized", "this", "throw", "throws", "transient", "try",
			"void", "volatile", "while", "true", "false", "null", "var", "yield", "record");

	private JResWords() {
	}

	/**
	 * @return the name, with the suffix appended if the name is a reserved word
	 */
	public static String handle(String name, String suffix) {
		return RESERVED.contains(name) ? name + suffix : name;
	}
}
