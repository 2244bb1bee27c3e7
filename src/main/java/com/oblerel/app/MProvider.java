/*
 * Declares a FileProvider subclass that adds no behaviour of its own.
 */
package com.oblerel.app;

import androidx.core.content.FileProvider;

public class MProvider extends FileProvider {
}
