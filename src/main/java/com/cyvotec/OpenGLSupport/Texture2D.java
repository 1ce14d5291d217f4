package com.cyvotec.OpenGLSupport;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * A bitmap uploaded to a GL texture. The texture is sized up to powers of two and the bitmap
 * fills its top-left corner, so texWidth/texHeight are the largest texture coordinates the image
 * uses. The bitmap is only read in the constructor; the caller may recycle it afterwards.
 */
public class Texture2D {
	public int _name;
	public CCSize imageSize;		// pixel size of the bitmap
	public float texWidth;			// image width / texture width
	public float texHeight;
	public float texWidthRatio;		// 1 / texture width: pixel to texture coordinate
	public float texHeightRatio;
	// Extents of the quad from the drawing point: left, down, right and up, in pixels.
	// They start at half the image each, so drawAtPoint centres the image on the point.
	public float nCenterX;
	public float nCenterY;
	public float nCenterW;
	public float nCenterH;
	public float[] colourFilter = { 1, 1, 1, 1 };	// RGBA given to glColor4f in drawAtPoint
	public float scale = 1;						// drawAtPoint size factor

	public Texture2D(GL10 gl, Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int potW = 1, potH = 1;
		while (potW < w) potW <<= 1;
		while (potH < h) potH <<= 1;

		int[] names = new int[1];
		gl.glGenTextures(1, names, 0);
		_name = names[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, _name);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		// Allocate the power-of-two texture in the bitmap's own format, then copy the bitmap in.
		int format = GLUtils.getInternalFormat(bitmap);
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, format, potW, potH, 0, format, GLUtils.getType(bitmap), null);
		GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, bitmap);

		imageSize = new CCSize(w, h);
		texWidth = (float) w / potW;
		texHeight = (float) h / potH;
		texWidthRatio = 1.0f / potW;
		texHeightRatio = 1.0f / potH;
		nCenterX = nCenterW = w / 2.0f;
		nCenterY = nCenterH = h / 2.0f;
	}

	public int getWidth() {
		return (int) imageSize.width;
	}

	public int getHeight() {
		return (int) imageSize.height;
	}

	// Draws the image around (x, y) in GL coordinates (y up), nCenter* and scale giving the
	// quad, colourFilter the colour.
	public void drawAtPoint(GL10 gl, float x, float y) {
		float x1 = x - nCenterX * scale;
		float y1 = y - nCenterY * scale;
		float x2 = x + nCenterW * scale;
		float y2 = y + nCenterH * scale;
		// Strip order bottom-left, bottom-right, top-left, top-right; texture row 0 is the
		// bitmap's top.
		float[] vertices = { x1, y1, x2, y1, x1, y2, x2, y2 };
		float[] coords = { 0, texHeight, texWidth, texHeight, 0, 0, texWidth, 0 };

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, _name);
		gl.glColor4f(colourFilter[0], colourFilter[1], colourFilter[2], colourFilter[3]);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, CCMacros.makeFloatBuffer(vertices));
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, CCMacros.makeFloatBuffer(coords));
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	public void drawAtPoint(GL10 gl, CCPoint point) {
		drawAtPoint(gl, point.x, point.y);
	}

	public void releaseTexture(GL10 gl) {
		gl.glDeleteTextures(1, new int[] { _name }, 0);
		_name = 0;
	}
}
