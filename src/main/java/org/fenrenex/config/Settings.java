package org.fenrenex.config;

/**
 * Settings of a screen panel.
 */
public interface Settings {
}
