// Stand-in for the store's billing helper (com.gallaria.billing.util): bad Base64 input.
package com.gallaria.billing.util;

public class Base64DecoderException extends Exception {
	public Base64DecoderException(String message) {
		super(message);
	}
}
