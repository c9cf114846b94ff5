package com.belmenex.yellowhat.home.unit;

/**
 * Subject tab of the old homework screen: its name, its id and whether it is selected.
 */
public class Subject {
	private String id;
	private String name;
	private boolean click;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isClick() {
		return click;
	}

	public void setClick(boolean click) {
		this.click = click;
	}
}
