/*
 * Immutable row of the file chooser with a name, a type text and a path. compareTo sorts rows by
 * name alone, ignoring case, so "b.swf" follows "A.swf".
 */
package com.zenrinix.flashbox;

/**
 * One row of the file chooser: a name, a type text and the full path, ordered by name.
 */
public final class FileEntry implements Comparable<FileEntry> {

	private final String name;
	private final String type;
	private final String path;

	public FileEntry(String name, String type, String path) {
		this.name = name;
		this.type = type;
		this.path = path;
	}

	public final String getName() {
		return name;
	}

	public final String getType() {
		return type;
	}

	public final String getPath() {
		return path;
	}

	@Override
	public final int compareTo(FileEntry other) {
		// The path plays no part here, so two entries with the same name in different folders
		// compare as 0.
		return name.compareToIgnoreCase(other.name);
	}
}
