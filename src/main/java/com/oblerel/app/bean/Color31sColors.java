/*
 * Carries one list of strings, which this class only sets; the list is kept by reference, not
 * copied.
 */
package com.oblerel.app.bean;

import java.util.List;

/**
 * A reading's reflectance values (the 31 points, 400-700 nm) under "colors", as SaveUserColors
 * wraps the colours it saves.
 */
public class Color31sColors {
	private List<String> colors;

	public void setColors(List<String> colors) {
		this.colors = colors;
	}
}
