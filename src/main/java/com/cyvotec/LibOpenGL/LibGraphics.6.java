package com.cyvotec.LibOpenGL;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.opengl.GLES11;
import com.cyvotec.OpenGLSupport.Texture2D;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class LibGraphics {

	public Paint paint;
	float x;
	float y;
	float nTempScale;
	float nTempX;
	float nTempY;
	float nTempD;
	public float nScale;
	float x1;
	float x2;
	float y1;
	float y2;
	float r;
	float cr, sr;
	public int lcdW, lcdH;
	public float nGrobalScale;

	public int nMaxArrayCount;
	private FloatBuffer mVertices;
	private FloatBuffer mCoordinates;
	private FloatBuffer mColors;
	public float[] vertices;
	public float[] texCoords;
	public float[] colors;
	float xFlip, yFlip;
	float nNextW, nNextH;
	public byte[] indices;
	public int verticesID, coordinatesID, colorsID;
	private ByteBuffer indexBuffer;

	boolean bDodge;
	boolean bFlip;

	public short[] nAllEffectType2;
	public short[] nAllEffectGrade2;

	public class BitmapInfo {
		float nCenterX;
		float nCenterY;
		float nCenterW;
		float nCenterH;
		Bitmap img;
		Texture2D texture;
		boolean bDodge;
	}

	public class GID {
		public String strRes;
		public BitmapInfo[] img;
		SpriteData spr[];
		public int nIdx;
		public int nTotalImage;

		boolean bLock;
		int nType;
		int nMergeW;
		int nMergeH;
		boolean bSet;
	}

	public class OBJINFO implements Cloneable {
		public short nType;
		public float x, y, dx, dy, nAlpha;
		public short nD;
		public short nImageGroupIdx;
		public short nImageNum;
		public short nInfoNum;
		public float r, g, b;
		public boolean bFlipX;
		public boolean bFlipY;
		public float nScale;
		@Override
		public Object clone() throws CloneNotSupportedException{
			return super.clone();
		}
	}
	public GID[] gid;
	Matrix matrix;
	ColorMatrix cm;
	PorterDuffXfermode filter;
	ColorMatrixColorFilter f;
	float nAniAlpha;
	boolean bAniSize;
	boolean bAniRotate;
	boolean bAniColor;
	float nAniSizeGrade;
	float nAniRotate;
	float nAniR, nAniG, nAniB;
	boolean flipHorizontally;
	boolean flipVertically;
	BitmapInfo tempImg;
	int nSameTextureCount;
	float tempColorR, tempColorG, tempColorB, tempColorA;
	public void setArray(int nMaxCount) {
		nMaxArrayCount = nMaxCount;
		tempImg = null;
		nSameTextureCount = 0;
		// Sizes are in bytes: 4 bytes per float times 4 vertices per quad. The vertex buffer
		// reserves 3 floats per vertex, while only 2 (x, y) are written per vertex.
		ByteBuffer vfb = ByteBuffer.allocateDirect(nMaxCount * 4 * 4 * 3);
		vfb.order(ByteOrder.nativeOrder());
		mVertices = vfb.asFloatBuffer();

		ByteBuffer tfb = ByteBuffer.allocateDirect(nMaxCount * 4 * 4 * 2);
		tfb.order(ByteOrder.nativeOrder());
		mCoordinates = tfb.asFloatBuffer();

		ByteBuffer cfb = ByteBuffer.allocateDirect(nMaxCount * 4 * 4 * 4);
		cfb.order(ByteOrder.nativeOrder());
		mColors = cfb.asFloatBuffer();

		vertices = new float[nMaxCount * 4 * 2];
		texCoords = new float[nMaxCount * 4 * 2];
		colors = new float[nMaxCount * 4 * 4];
		// Each sprite quad uses 4 vertices and 6 byte indices forming two triangles, (4i, 4i+1,
		// 4i+2) and (4i+1, 4i+2, 4i+3). Indices are stored as bytes, so vertex numbers above 127
		// read back as negative bytes, and those above 255 wrap.
		indices = new byte[nMaxCount * 3 * 2];
		for (int i = 0; i < nMaxCount; i++) {
			indices[i * 6 + 0] = (byte) (i * 4 + 0);
			indices[i * 6 + 1] = (byte) (i * 4 + 1);
			indices[i * 6 + 2] = (byte) (i * 4 + 2);
			indices[i * 6 + 5] = (byte) (i * 4 + 3);
			indices[i * 6 + 4] = (byte) (i * 4 + 2);
			indices[i * 6 + 3] = (byte) (i * 4 + 1);
		}
		indexBuffer = ByteBuffer.allocateDirect(indices.length);
		indexBuffer.put(indices);
		indexBuffer.position(0);

		int[] buffer = new int[1];
		GLES11.glGenBuffers(1, buffer, 0);
		verticesID = buffer[0];
		buffer = new int[1];
		GLES11.glGenBuffers(1, buffer, 0);
		coordinatesID = buffer[0];
		buffer = new int[1];
		GLES11.glGenBuffers(1, buffer, 0);
		coordinatesID = buffer[0];
		buffer = new int[1];
		GLES11.glGenBuffers(1, buffer, 0);
		colorsID = buffer[0];

	}
	public void addVertices(GL10 g, BitmapInfo img, OBJINFO obj,
			float nConvertBufferCenterX, float nConvertBufferCenterY, GID gid) {

		// Batching rule: the batch is drawn and emptied once it holds nMaxArrayCount quads, so idx
		// below never runs past the arrays sized in setArray.
		if (nSameTextureCount == nMaxArrayCount) {
			flush(g);
		}
		// Converts the centre Y to a bottom-up GL origin. Game Y grows downward, so positions are
		// subtracted from this value.
		float nGameH = lcdH - nConvertBufferCenterY;
		if (gid.nType == 1) {
			tempImg = gid.img[0];
		} else {
			tempImg = img;
		}
		// Each quad takes 8 floats (4 vertices of x, y) in vertices and texCoords. The colors
		// array uses 16 per quad; see the reset of idx further down.
		int idx = nSameTextureCount * 8;
		flipHorizontally = false;
		flipVertically = false;

		nTempD = obj.nD;
		nTempScale = nAniSizeGrade;
		nTempX = obj.x;
		nTempY = obj.y;
		tempColorA = 1;
		// In mirrored mode the X offset is negated and the horizontal flip is inverted. An object
		// flipped on either axis also has its angle mirrored, for example 30 becomes 330.
		if (bFlip == true) {
			flipHorizontally = !obj.bFlipX;
			nTempX *= -1;

			if (obj.bFlipX || obj.bFlipY) {
				nTempD = 360 - nTempD;
			}
		} else {
			flipHorizontally = obj.bFlipX;
		}
		// Rotates and scales the offset around the group origin. For example, obj (3, 4) with
		// scale 2 and no extra rotation gives r = 10 and returns (6, 8). This recomputes from
		// obj.x, so the mirrored negation of nTempX above is replaced here.
		if (bAniSize == true || bAniRotate == true) {
			float r = (float)(Math.sqrt((obj.x * obj.x) + (obj.y * obj.y)) * nTempScale);
			float d = (float)(Math.atan2(obj.y, obj.x) + Math.toRadians(nAniRotate));
			nTempX = (float)(r * Math.cos(d));
			nTempY = (float)(r * Math.sin(d));

			nTempD += nAniRotate;
		}
		flipVertically = obj.bFlipY;
		nTempScale *= obj.nScale;
		// Maps nAniAlpha from 0.5..1 onto 0..1 (2a - 1). For example, 0.75 becomes 0.5, and any
		// value below 0.5 gives a negative alpha.
		tempColorA = nAniAlpha - (1 - nAniAlpha);
		tempColorA *= obj.nAlpha;

		if (bAniColor == true) {
			tempColorR = nAniR;
			tempColorG = nAniG;
			tempColorB = nAniB;
		} else {
			tempColorR = obj.r;
			tempColorG = obj.g;
			tempColorB = obj.b;
		}

		// Rotated path. The angle is reversed (360 - d) because Y is flipped to GL space. Corners
		// are rotated about the anchor (x, y).
		if (nTempD != 0) {
			nTempD = 360 - nTempD;

			x1 = -img.nCenterX * nTempScale;
			y1 = -img.nCenterY * nTempScale;
			x2 = img.nCenterW * nTempScale;
			y2 = img.nCenterH * nTempScale;
			x = nConvertBufferCenterX + nTempX;
			y = nGameH - nTempY;
			r = (float) Math.toRadians(nTempD);
			cr = (float) Math.cos(r);
			sr = (float) Math.sin(r);
			// Vertex order is 0 = top-left offset (x1, y1), 1 = (x2, y1), 2 = (x1, y2), 3 = (x2,
			// y2). This matches the triangle index pattern built in setArray.
			vertices[idx + 0] = (x1 * cr) - (y1 * sr) + x;
			vertices[idx + 1] = (x1 * sr) + (y1 * cr) + y;
			vertices[idx + 2] = (x2 * cr) - (y1 * sr) + x;
			vertices[idx + 3] = (x2 * sr) + (y1 * cr) + y;

			vertices[idx + 6] = (x2 * cr) - (y2 * sr) + x;
			vertices[idx + 7] = (x2 * sr) + (y2 * cr) + y;
			vertices[idx + 4] = (x1 * cr) - (y2 * sr) + x;
			vertices[idx + 5] = (x1 * sr) + (y2 * cr) + y;

		} else {

			// Unrotated path. It fills the same four corners as the rotated branch without trig.
			vertices[idx + 6] = img.nCenterW * nTempScale
					+ (nConvertBufferCenterX + nTempX);
			vertices[idx + 7] = img.nCenterH * nTempScale + (nGameH - nTempY);
			
			vertices[idx + 2] = img.nCenterW * nTempScale
					+ (nConvertBufferCenterX + nTempX);
			vertices[idx + 3] = -img.nCenterY * nTempScale + (nGameH - nTempY);
			vertices[idx + 4] = -img.nCenterX * nTempScale
					+ (nConvertBufferCenterX + nTempX);
			vertices[idx + 5] = img.nCenterH * nTempScale + (nGameH - nTempY);
			vertices[idx + 0] = -img.nCenterX * nTempScale
					+ (nConvertBufferCenterX + nTempX);
			vertices[idx + 1] = -img.nCenterY * nTempScale + (nGameH - nTempY);

		}
		// For type 1 groups, texture coordinates come from the sprite entry's nX/nY/nWidth/nHeight
		// fields as stored. Flipping swaps which edges feed each corner.
		if (gid.nType == 1) {
			if (flipHorizontally == false && flipVertically == false) {
				texCoords[idx + 6] = gid.spr[obj.nImageNum].nWidth;
				texCoords[idx + 7] = gid.spr[obj.nImageNum].nY;
				texCoords[idx + 2] = gid.spr[obj.nImageNum].nWidth;
				texCoords[idx + 3] = gid.spr[obj.nImageNum].nHeight;
				texCoords[idx + 4] = gid.spr[obj.nImageNum].nX;
				texCoords[idx + 5] = gid.spr[obj.nImageNum].nY;
				texCoords[idx + 0] = gid.spr[obj.nImageNum].nX;
				texCoords[idx + 1] = gid.spr[obj.nImageNum].nHeight;

			} else if (flipHorizontally == true && flipVertically == true) {
				texCoords[idx + 6] = gid.spr[obj.nImageNum].nX;
				texCoords[idx + 7] = gid.spr[obj.nImageNum].nHeight;
				texCoords[idx + 2] = gid.spr[obj.nImageNum].nX;
				texCoords[idx + 3] = gid.spr[obj.nImageNum].nY;
				texCoords[idx + 4] = gid.spr[obj.nImageNum].nWidth;
				texCoords[idx + 5] = gid.spr[obj.nImageNum].nHeight;
				texCoords[idx + 0] = gid.spr[obj.nImageNum].nWidth;
				texCoords[idx + 1] = gid.spr[obj.nImageNum].nY;

			} else if (flipHorizontally) {
				texCoords[idx + 6] = gid.spr[obj.nImageNum].nX;
				texCoords[idx + 7] = gid.spr[obj.nImageNum].nY;
				texCoords[idx + 2] = gid.spr[obj.nImageNum].nX;
				texCoords[idx + 3] = gid.spr[obj.nImageNum].nHeight;
				texCoords[idx + 4] = gid.spr[obj.nImageNum].nWidth;
				texCoords[idx + 5] = gid.spr[obj.nImageNum].nY;
				texCoords[idx + 0] = gid.spr[obj.nImageNum].nWidth;
				texCoords[idx + 1] = gid.spr[obj.nImageNum].nHeight;

			} else {
				texCoords[idx + 6] = gid.spr[obj.nImageNum].nWidth;
				texCoords[idx + 7] = gid.spr[obj.nImageNum].nHeight;
				texCoords[idx + 2] = gid.spr[obj.nImageNum].nWidth;
				texCoords[idx + 3] = gid.spr[obj.nImageNum].nY;
				texCoords[idx + 4] = gid.spr[obj.nImageNum].nX;
				texCoords[idx + 5] = gid.spr[obj.nImageNum].nHeight;
				texCoords[idx + 0] = gid.spr[obj.nImageNum].nX;
				texCoords[idx + 1] = gid.spr[obj.nImageNum].nY;

			}
		} else {
			if (flipHorizontally == false && flipVertically == false) {
				texCoords[idx + 6] = tempImg.texture.texWidth;
				texCoords[idx + 7] = 0;
				texCoords[idx + 2] = tempImg.texture.texWidth;
				texCoords[idx + 3] = tempImg.texture.texHeight;
				texCoords[idx + 4] = 0;
				texCoords[idx + 5] = 0;
				texCoords[idx + 0] = 0;
				texCoords[idx + 1] = tempImg.texture.texHeight;

			} else if (flipHorizontally == true && flipVertically == true) {
				texCoords[idx + 6] = 0;
				texCoords[idx + 7] = tempImg.texture.texHeight;
				texCoords[idx + 2] = 0;
				texCoords[idx + 3] = 0;
				texCoords[idx + 4] = tempImg.texture.texWidth;
				texCoords[idx + 5] = tempImg.texture.texHeight;
				texCoords[idx + 0] = tempImg.texture.texWidth;
				texCoords[idx + 1] = 0;
			} else if (flipHorizontally) {
				texCoords[idx + 6] = 0;
				texCoords[idx + 7] = 0;
				texCoords[idx + 2] = 0;
				texCoords[idx + 3] = tempImg.texture.texHeight;
				texCoords[idx + 4] = tempImg.texture.texWidth;
				texCoords[idx + 5] = 0;
				texCoords[idx + 0] = tempImg.texture.texWidth;
				texCoords[idx + 1] = tempImg.texture.texHeight;
			} else {
				texCoords[idx + 6] = tempImg.texture.texWidth;
				texCoords[idx + 7] = tempImg.texture.texHeight;
				texCoords[idx + 2] = tempImg.texture.texWidth;
				texCoords[idx + 3] = 0;
				texCoords[idx + 4] = 0;
				texCoords[idx + 5] = tempImg.texture.texHeight;
				texCoords[idx + 0] = 0;
				texCoords[idx + 1] = 0;
			}
		}
		// Colors are 4 floats (RGBA) per vertex, so there are 16 per quad. Every corner gets the
		// same tint.
		idx = nSameTextureCount * 16;
		for (int i = 0; i < 4; i++) {
			colors[(i * 4) + idx + 0] = tempColorR;
			colors[(i * 4) + idx + 1] = tempColorG;
			colors[(i * 4) + idx + 2] = tempColorB;
			colors[(i * 4) + idx + 3] = tempColorA;

		}
		nSameTextureCount++;
	}

	public void flush(GL10 g) {
		// Nothing is drawn when the batch is empty or no texture has been chosen yet.
		if (nSameTextureCount == 0 || tempImg == null) {
			return;
		}
		// Whole arrays are copied each flush, including stale quads beyond the count. Only
		// nSameTextureCount * 6 indices are drawn, so those stale quads are ignored. The position
		// reset is needed so GL reads from the start.
		mVertices.put(vertices);
		mVertices.position(0);
		mCoordinates.put(texCoords);
		mCoordinates.position(0);
		mColors.put(colors);
		mColors.position(0);
		GL11 g2 = ((GL11) g);
		g2.glPushMatrix();
		g2.glEnable(GL10.GL_BLEND);
		g2.glEnable(GL10.GL_TEXTURE_2D);
		g2.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		g2.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		g2.glEnableClientState(GL10.GL_COLOR_ARRAY);
		g2.glBindTexture(GL10.GL_TEXTURE_2D, tempImg.texture._name);
		g2.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertices);

		g2.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mCoordinates);

		g2.glColorPointer(4, GL10.GL_FLOAT, 0, mColors);

		// Dodge images use additive blending; others use normal alpha blending. A batch is never
		// mixed, because drawImageGID flushes when the mode changes.
		if(bDodge) g2.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		else g2.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		g2.glDrawElements(GL10.GL_TRIANGLES, nSameTextureCount * 6, GL10.GL_UNSIGNED_BYTE, indexBuffer);
		g2.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		g2.glDisable(GL10.GL_TEXTURE_2D);
		g2.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		g2.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		g2.glDisableClientState(GL10.GL_COLOR_ARRAY);
		g2.glPopMatrix();
		// Resets the batch so the next addVertices starts at slot 0 and picks a texture afresh.
		nSameTextureCount = 0;
		tempImg = null;
	}

	/**
	 * Batches consecutive draws that share a texture and blend mode. Any change in either first
	 * flushes the pending quads.
	 */
	public void drawImageGID(GL10 g, BitmapInfo img, OBJINFO obj,
			float nConvertBufferCenterX, float nConvertBufferCenterY, GID gid) {
		nTempD = obj.nD;
		nTempScale = nAniSizeGrade;
		nTempX = obj.x;
		nTempY = obj.y;

		if (gid.nType == 1) {
			if (gid.img[0] != tempImg) {
				flush(g);
			}
		} else {
			if (img != tempImg) {
				flush(g);
			}

		}

		if (bDodge != img.bDodge) {
			flush(g);
		}
		bDodge = img.bDodge;

		addVertices(g, img, obj, nConvertBufferCenterX, nConvertBufferCenterY,
				gid);

	}

	/**
	 * Canvas-style path. It computes scale, flip, alignment and paint effects from effect codes,
	 * with group-wide overrides taken from nAllEffectType2 and nAllEffectGrade2. Images without a
	 * Bitmap are skipped.
	 */
	public void drawImageGID(GL10 g, int nGroupIdx, int nImgIdx, float x,
			float y, int nEff0, int nEff1, int nEff2, int nEff3, int nEff4,
			int nEffGrade0, int nEffGrade1, int nEffGrade2, int nEffGrade3,
			int nEffGrade4, int align, int nCX, int nRX, int nCY, int nRY) {
		int nWidth, nHeight, nNextW, nNextH;
		if (gid[nGroupIdx].img[nImgIdx].img == null) {
			return;
		}

		float nScale = nGrobalScale;

		nWidth = gid[nGroupIdx].img[nImgIdx].img.getWidth();
		nHeight = gid[nGroupIdx].img[nImgIdx].img.getHeight();

		// 공통의 효과를 모두 체크하고 이 값들을 Type1 Grade1 Type2 Grade2, Type3
		// Grade3으로 쥐어 넣어주는 곳
		if (nAllEffectType2[1] != 0) {
			// Global scaling overrides the object's own effect 1 unless that effect is already 2.
			// The box extents are scaled along with it.
			if (nEff1 != 2)
			{
				switch (nAllEffectType2[1]) {

				case 1:
					nEff1 = 1;
					 nCX *= nScale;
					 nRX *= nScale;
					 nCY *= nScale;
					 nRY *= nScale;
					break;
				case 2:
					nEff1 = 2;
					 nCX *= nScale;
					 nRX *= nScale;
					 nCY *= nScale;
					 nRY *= nScale;
					break;
				}
			}
		}
		if (nAllEffectType2[2] != 0) {
			if (nEff2 != 2)
			{
				nEff2 = nAllEffectType2[2];
				nEffGrade2 += nAllEffectGrade2[2];
			}
		}

		if (nAllEffectType2[3] != 0) {
			nEff3 = nAllEffectType2[3];
			nEffGrade3 += nAllEffectGrade2[3];
		}

		if (nAllEffectType2[4] != 0) {
			nEff4 = nAllEffectType2[4];
			nEffGrade4 += nAllEffectGrade2[4];
		}
		// Effect The Render
		nNextW = nWidth;
		nNextH = nHeight;
		// Scale is a percentage. Each grade adds 20 for effect 1 and subtracts 10 for effect 2.
		// For example, 100 with grade 3 under effect 2 gives 70, and a 200-pixel width becomes
		// 140.
		switch (nEff1) {
		// 확대/축소
		case 1:
			if (nEffGrade1 != 0)
				nScale += nEffGrade1 * 20.0F;

			nNextW = (int) (nNextW * nScale) / 100;
			nNextH = (int) (nNextH * nScale) / 100;
			break;
		case 2:
			if (nEffGrade1 != 0)
				nScale -= nEffGrade1 * 10.0F;

			nNextW = (int) (nNextW * nScale) / 100;
			nNextH = (int) (nNextH * nScale) / 100;
			break;
		}
		// Anything scaled below 10 percent is not drawn.
		if (nScale < 10)
			return;

		// Mirrored mode swaps flip codes 0 and 1 and codes 2 and 3. Any other code becomes 1.
		if (bFlip) {
			switch (nEff0) {
			default:
				nEff0 = 1;
				break;
			case 1:
				nEff0 = 0;
				break;
			case 2:
				nEff0 = 3;
				break;
			case 3:
				nEff0 = 2;
				break;
			}
		}

		int xFlip = 1;
		int yFlip = 1;
		if (bFlip) {
			switch (nEff0) {
			case 1:
				xFlip = -1;
				// A negative scale draws leftward or upward from the origin, so the origin is
				// shifted by the scaled size to keep the same footprint.
				x += nNextW;
				break;
			case 2:
				yFlip = -1;
				y += nNextH;
				break;
			case 3:
				xFlip = yFlip = -1;
				x += nNextW;
				y += nNextH;
				break;
			}
		} else {
			switch (nEff0) {
			case 1:
				xFlip = -1;
				x += nNextW;
				break;
			case 2:
				yFlip = -1;
				y += nNextH;
				break;
			case 3:
				xFlip = yFlip = -1;
				x += nNextW;
				y += nNextH;
				break;
			}
		}

		x -= GetHorAlign(nNextW, align);
		y -= GetVerAlign(nNextH, align);

		// nothing is set up when the image lies fully off screen
		if (nNextW + x < 0 &&
				nNextH + y < 0) {
		} else if (x > lcdW && y > lcdH) {
		} else {
			matrix.setTranslate(x, y);
			nScale /= 100;
			matrix.preScale(xFlip * nScale, yFlip * nScale);

			// Each rotation grade is 15 degrees, wrapped to under 360. With a vertical flip the
			// angle is turned by 180; with only a horizontal flip it is mirrored.
			int nD = nEffGrade2 * 15;

			nD %= 360;
			if (nEff2 != 0) {
				if (yFlip == -1) {
					nD = (nD + 180) % 360;
				} else if (xFlip == -1) {
					nD = 360 - nD;
				}

				matrix.preRotate(nD, gid[nGroupIdx].img[nImgIdx].img.getWidth() / 2, gid[nGroupIdx].img[nImgIdx].img.getHeight() / 2);

			}
			switch (nEff3) {
			case 3:
				filter = new PorterDuffXfermode(PorterDuff.Mode.DARKEN);
				paint.setXfermode(filter);
				break;
			case 6:
				filter = new PorterDuffXfermode(PorterDuff.Mode.XOR);
				paint.setXfermode(filter);
				break;
			case 9:
				filter = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
				paint.setXfermode(filter);
				break;
			case 10:
			case 12:
				filter = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
				paint.setXfermode(filter);
				break;
			case 11:
				filter = new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN);
				paint.setXfermode(filter);
				break;
			case 13:
				filter = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
				paint.setXfermode(filter);
				break;
			case 27:
				setTranslate(cm, 255, 0, 0, 0);
				f = new ColorMatrixColorFilter(cm);
				paint.setColorFilter(f);
				break;
			case 28:
				setTranslate(cm, 0, 255, 0, 0);
				f = new ColorMatrixColorFilter(cm);
				paint.setColorFilter(f);
				break;
			case 29:
				setTranslate(cm, 0, 0, 255, 0);
				f = new ColorMatrixColorFilter(cm);
				paint.setColorFilter(f);
				break;
			case 16:
				setTranslate(cm, 0, 0, 0, 0);
				f = new ColorMatrixColorFilter(cm);
				paint.setColorFilter(f);
				break;
			case 15:
				setTranslate(cm, 255, 255, 255, 0);
				f = new ColorMatrixColorFilter(cm);
				paint.setColorFilter(f);
				break;
			case 14:
				cm.setSaturation(0);
				f = new ColorMatrixColorFilter(cm);
				paint.setColorFilter(f);
				break;
			}

			switch (nEff4) {
			case 1:
				// Grade 0 to 10 maps onto alpha 255 down to 0. For example, grade 4 gives 255 -
				// 102 = 153.
				int nAlpha = 255 - (nEffGrade4 * 255 / 10);
				paint.setAlpha(nAlpha);
				break;
			case 2:
				setTranslate(cm, 255, 255, 255, 0);
				f = new ColorMatrixColorFilter(cm);
				paint.setColorFilter(f);
				break;
			case 4:
				paint.setAntiAlias(true);
				break;
			}
			// The paint returns to defaults here, so the effects set above never carry over to the
			// next call.
			paint.reset();
		}
	}


}
