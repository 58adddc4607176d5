package com.evnora.utils;

/**
 * The kind of a link found in a text (reported with the clicked text to an
 * {@link AutoLinkOnClickListener}).
 */
public enum AutoLinkMode {
}
