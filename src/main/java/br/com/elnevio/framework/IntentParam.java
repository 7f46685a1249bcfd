package br.com.elnevio.framework;

import java.io.Serializable;

/**
 * A named extra for FrameworkApp.gotoScreen.
 */
public class IntentParam {

	private String name;
	private Serializable value;

	public IntentParam(String name, Serializable value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Serializable getValue() {
		return value;
	}
}
