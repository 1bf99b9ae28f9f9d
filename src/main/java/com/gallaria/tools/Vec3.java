package com.gallaria.tools;

/**
 * Three-dimensional float vector, changed in place.
 */
public class Vec3 {
	public float x = 0;
	public float y = 0;
	public float z = 0;

	public Vec3() {
	}

	public Vec3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Sets x and y; z keeps its value.
	 */
	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(Vec3 v) {
		x = v.x;
		y = v.y;
		z = v.z;
	}

	public void scale(float s) {
		x *= s;
		y *= s;
		z *= s;
	}
}
