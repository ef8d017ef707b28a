/*
 * An empty final class with no members and no state.
 */
package com.pelvitec.asimov.config;

public final class Config {
}
