/*
 * Serializable wrapper that carries a list of SaveUserColorBean as one object; the list may be
 * null until setColors is called.
 */
package com.oblerel.app.bean;

import com.oblerel.app.bean.model.SaveUserColorBean;

import java.io.Serializable;
import java.util.List;

public class SaveUserColors implements Serializable{

	private List<SaveUserColorBean> colors;

	public List<SaveUserColorBean> getColors() {
		return colors;
	}

	public void setColors(List<SaveUserColorBean> colors) {
		this.colors = colors;
	}
}
