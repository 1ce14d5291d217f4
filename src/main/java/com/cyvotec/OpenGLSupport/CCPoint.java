package com.cyvotec.OpenGLSupport;

// A point in GL coordinates (origin at the bottom left).
public class CCPoint {
	public float x;
	public float y;

	public CCPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static CCPoint ccp(float x, float y) {
		return new CCPoint(x, y);
	}
}
