package com.zalrabex.kids.mode_new.tecno.vo;

/**
 * A value of the "time" table. KEY is the value to store; ID is the stored value it replaces in
 * an update, the value itself for one read from the table.
 */
public class Age {
	private String id;
	private String key;

	public Age(String age) {
		this(age, age);
	}

	public Age(String id, String key) {
		this.id = id;
		this.key = key;
	}

	public String getAge() {
		return key;
	}

	public String getKEY() {
		return key;
	}

	public String getID() {
		return id;
	}
}
