/*
 * Helpers for GL drawing data; floatBuffer copies a float array into a direct buffer laid out in
 * the platform's native byte order.
 */
package com.gallaria.mentaldictionary.dict_engine.gl_drawing;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLTools {
	/**
	 * Direct, native-order buffer holding the values, positioned at 0.
	 */
	public static FloatBuffer floatBuffer(float[] values) {
		// Each float takes four bytes, so three values allocate 12 bytes.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values);
		buffer.position(0);
		return buffer;
	}
}
