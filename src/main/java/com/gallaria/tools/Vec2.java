package com.gallaria.tools;

/**
 * Two-dimensional float vector, changed in place.
 */
public class Vec2 {
	public float x = 0;
	public float y = 0;

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(Vec2 v) {
		set(v.x, v.y);
	}

	public void add(float dx, float dy) {
		x += dx;
		y += dy;
	}

	public void add(Vec2 v) {
		add(v.x, v.y);
	}

	public void scale(float s) {
		x *= s;
		y *= s;
	}

	public float length() {
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Sets this vector to a - b.
	 */
	public void delta(Vec2 a, Vec2 b) {
		set(a.x - b.x, a.y - b.y);
	}
}
