/*
 * Declares no members and holds no configuration of its own.
 */
package com.evranor.core.ui;

public class BaseConfig {
}
