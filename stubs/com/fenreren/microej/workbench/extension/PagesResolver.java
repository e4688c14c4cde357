/*
 * Stand-in for the workbench extension API, the host program that shows launch pages, which no
 * registry serves. It keeps the values set on it so that the host's part can show and change them.
 */
package com.fenreren.microej.workbench.extension;

/**
 * Handed by the host to {@link Page#finalize(PagesResolver)}.
 */
public interface PagesResolver {
}
