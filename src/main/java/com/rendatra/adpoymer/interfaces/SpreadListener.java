package com.rendatra.adpoymer.interfaces;

/** Listener of the splash ad. */
public interface SpreadListener extends AdListener {
}
