/*
 * Holds a width and a height as two public int fields.
 */
package com.talsalia.yest.bean;

public class Dimension {
	public int mWidth, mHeight;
}
