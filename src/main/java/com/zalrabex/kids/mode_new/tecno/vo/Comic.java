package com.zalrabex.kids.mode_new.tecno.vo;

/**
 * One page of a comic, as listed in the comic's 1.txt.
 */
public class Comic {
	private String id;
	private String background;

	public void setId(String id) {
		this.id = id;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}
}
