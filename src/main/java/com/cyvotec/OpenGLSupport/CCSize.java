package com.cyvotec.OpenGLSupport;

// A size in pixels; the type of Texture2D.imageSize.
public class CCSize {
	public float width;
	public float height;

	public CCSize(float width, float height) {
		this.width = width;
		this.height = height;
	}
}
