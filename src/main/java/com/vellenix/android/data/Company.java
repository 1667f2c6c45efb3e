/*
 * Holds a company's numeric id, set once in the constructor and never changed.
 */
package com.vellenix.android.data;

public class Company {

	private long id;

	public Company(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}
}
