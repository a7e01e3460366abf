/*
 * Holds a pair of float coordinates, printed as "x, y".
 */
package com.fenvarix.salonkm.lottery;

class Point {
	float x, y;

	@Override
	public String toString() {
		return x + ", " + y;
	}
}
