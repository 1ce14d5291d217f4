/*
 * Draws sprites, key-frame animations, rectangles, digits and cached text on OpenGL ES 1.x, and
 * parses the binary image-group, animation and particle files they use. loadGID fills gid slots
 * with textures or bitmaps, and loadAniData builds ANIMATIONINFO trees whose objects reach a slot
 * through nGroupIdx, so groups must be loaded and mapped before an animation is drawn. Image
 * objects are queued by drawImageGID and addVertices and drawn together by flush; fillRect,
 * drawRect, setClip and drawString call flush first so drawing order is kept. Colour, alpha,
 * scale, flip and rotation are shared fields that every later draw reads, and buttons registered
 * while drawing are hit-tested by getToucButtonIdx.
 */
package com.cyvotec.LibOpenGL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.Log;

import com.cyvotec.OpenGLSupport.CCMacros;
import com.cyvotec.OpenGLSupport.Texture2D;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.opengl.GLES11;
import android.view.SurfaceHolder;
import com.cyvotec.OpenGLSupport.CCPoint;
import java.nio.ByteOrder;
import javax.microedition.khronos.opengles.GL11;

public class LibGraphics {
	/**
	 * Shared Paint. The colour and alpha setters keep it in step with the GL colour. fntGetWIDTH
	 * measures text with its current size, which drawStringW, fntGetStringPage and drawString2
	 * set; fntSetSize does not.
	 */
	public Paint paint;
	public Bitmap backBuffer;
	public Canvas backBuffer_g;

	/**
	 * BitmapInfo whose texture the pending quad batch will bind. addVertices sets it (for type 1
	 * groups, the sheet entry img[0]) and flush clears it, so null means no batch is waiting.
	 */
	BitmapInfo tempImg;

	/**
	 * Last colour filter and transfer mode built by the effect draw paths; each switch branch
	 * replaces them.
	 */
	ColorMatrixColorFilter f;
	PorterDuffXfermode filter;

	/**
	 * Reused by every effect draw rather than allocated per call. setTranslate and setSaturation
	 * each overwrite cm completely, so an earlier effect does not carry into the next one.
	 */
	Matrix matrix = new Matrix();
	ColorMatrix cm = new ColorMatrix();

	/**
	 * Largest value of an 8-bit channel; blue, green and red share it.
	 */
	public static final int B32_MAX = 0xff;
	public static final int G32_MAX = 0xff;
	public static final int R32_MAX = 0xff;

	// ************** ANCHORS **************
	public static final int _LEFT = 0;
	/**
	 * Horizontal anchors live in the low four bits and vertical ones in the next four, so they
	 * combine with OR: _HCENTER | _VCENTER is 17. GetHorAlign reads only anchor & 0x0f and shifts
	 * only for _HCENTER and _RIGHT, so _LEFT and _MIX both give an offset of 0.
	 */
	public static final int _HCENTER = 1;
	public static final int _RIGHT = 2;
	public static final int _MIX = 3;

	/**
	 * Vertical anchors, read by GetVerAlign through anchor & 0xf0. Only _VCENTER and _BOTTOM shift
	 * anything there, so _TOP, _UP and _DOWN leave y unchanged.
	 */
	public static final int _TOP = 0;
	public static final int _VCENTER = 16;
	public static final int _BOTTOM = 32;
	public static final int _UP = 48;
	public static final int _DOWN = 64;

	// 예외처리된 비트맵파일 헤더크기
	public static final int EXBITMAPFILEHEADERSIZE = 14;

	// 예외처리된 비트맵인포헤더 크기
	public static final int EXBITMAPINFOHEADERSIZE = 40;

	public static final int IMAGE_TEMP = 10;

	// 스프라이트 그룹아이디
	// Objects
	public GID gid[];

	// for keeping bitmap resource...
	public Bitmap img[];
	/**
	 * Logical screen size in pixels. Callers pass y growing downward, and the drawing code
	 * converts to GL's upward y with lcdH - y, so y 0 lands at GL height lcdH.
	 */
	public int lcdW;
	public int lcdH;
	public int nTotalImage;

	/**
	 * Direct, native-order float buffers handed to GL by flush. setArray sizes them for
	 * nMaxArrayCount quads, and flush copies vertices, texCoords and colors into them before each
	 * draw.
	 */
	private FloatBuffer mVertices, mColors, mCoordinates;
	/**
	 * Buffer object names returned by glGenBuffers in setArray.
	 */
	public int coordinatesID, colorsID, verticesID, vertexObjectID;
	/**
	 * CPU-side staging arrays for the batch. Each quad takes 8 floats of position, 8 of texture
	 * coordinate and 16 of RGBA colour, at offsets nSameTextureCount * 8 and nSameTextureCount *
	 * 16.
	 */
	public float vertices[], colors[], texCoords[];
	public short indices[];
	/**
	 * Every loader in this class shares its read cursor nLoadFilePos and write cursor
	 * nSaveFilePos. Each loader resets them before parsing, so two loads must not run at the same
	 * time.
	 */
	LibFile libFile;				// 파일관련 클라스
	/**
	 * Index list for all batch quads, built once in setArray; flush draws the first
	 * nSameTextureCount * 6 entries.
	 */
	private ByteBuffer indexBuffer;

	public int tqLayout;

	public final static byte TQ_LAYOUT_IPHONE = 0;
	public final static byte TQ_LAYOUT_IPAD = 1;

	public final static int TEXT_BITMAP_SIZE = 512;
	public final static int TEXT_BITMAP_SIZE_H = 50;

	/**
	 * Values of GID.nType. 0 keeps one texture per image; 1 keeps every frame on one sheet
	 * texture, addressed through GID.spr.
	 */
	public static final byte TYPE_NORMAL_GID = 0;
	public static final byte TYPE_SPRITE_GID = 1;

	/**
	 * BUTTON.nState values. getToucButtonIdx sets 1 while a touch presses the button and 0
	 * otherwise, and the drawButton overloads show the over animation or frame while it is 1.
	 */
	public static final byte BUTTON_DRAW_NORMAL = 0;
	public static final byte BUTTON_DRAW_OVER = 1;

	/**
	 * Object types as stored in OBJINFO.nType. Both loaders store the file byte minus one, masked
	 * to 8 bits, so a file byte of 0 becomes 0xff (DRAW_FILLRECT) and 0xff becomes 0xfe
	 * (DRAW_IMG). Frame drawing acts on DRAW_IMG, DRAW_IMG_ROW and DRAW_FILLRECT and passes over
	 * other types.
	 */
	public static final int DRAW_IMG = 0xfe;
	public static final int DRAW_FILLRECT = 0xff;
	public static final int DRAW_RECT = 0xfc;
	public static final int DRAW_CIRCLE = 0xdd;
	public static final int DRAW_IMG_ROW = 0xdc;
	public static final int DRAW_FILLTRIANGLE = 0xdb;
	public static final int DRAW_LINE = 0xfd;

	// 투명버튼
	public static final byte BUTTON_SHOW_IMAGE = 0;
	public static final byte BUTTON_HIDE_IMAGE = 1;

	/**
	 * Size of the button array. Buttons are registered at button[nTotalButton], so at most 30 can
	 * be added between calls to resetButton.
	 */
	public static final int MAX_BUTTON = 30;

	/**
	 * Values of screenOrientation. setClip treats 2 as portrait and any other value as landscape
	 * with the axes swapped; the constructor starts in LANDSCAPE.
	 */
	public static final int LANDSCAPE = 1;
	public static final int PORTRAIT = 2;

	/**
	 * Effect codes. The effect draw paths switch on these numbers for their third effect: 3
	 * darken, 6 xor, 9 multiply, 10 and 12 screen, 11 lighten, 13 destination-over, 14 greyscale,
	 * and 15, 16 and 27 to 29 colour-offset matrices.
	 */
	public static final byte PIXEL_OP_NONE = 0;
	public static final byte PIXEL_OP_ALPHA = 1;
	public static final byte PIXEL_OP_BRIGHT = 2;
	public static final byte PIXEL_OP_DARK = 3;
	public static final byte PIXEL_OP_ANTI = 4;
	public static final byte PIXEL_OP_ROTATE = 5;
	public static final byte PIXEL_OP_XOR = 6;
	public static final byte PIXEL_OP_AND = 7;
	public static final byte PIXEL_OP_OR = 8;
	public static final byte PIXEL_OP_MULTIPLY = 9;
	public static final byte PIXEL_OP_SCREEN = 10;
	public static final byte PIXEL_OP_LIGHTEN = 11;
	public static final byte PIXEL_OP_DODGE = 12;
	public static final byte PIXEL_OP_BURN = 13;
	public static final byte PIXEL_OP_GRAY = 14;
	public static final byte PIXEL_OP_WHITE = 15;
	public static final byte PIXEL_OP_BLACK = 16;
	public static final byte PIXEL_OP_RED = 17;
	public static final byte PIXEL_OP_INVERT = 22;

	public static final byte PIXEL_OP_OVERLAY = 21;
	public static final byte PIXEL_OP_BLUR = 23;
	public static final byte PIXEL_OP_BLUR_H = 24;
	public static final byte PIXEL_OP_BLUR_V = 25;
	public static final byte PIXEL_OP_MAX_R = 27;
	public static final byte PIXEL_OP_MAX_G = 28;
	public static final byte PIXEL_OP_MAX_B = 29;

	public static final byte FADE_IN = 0;
	public static final byte FADE_OUT = 1;

	public static final byte MOVING_H = 0;	// 가로 무빙
	public static final byte MOVING_V = 1;	// 세로 무빙

	public static final byte MOVINGPOPUP_HIDE = 0;
	public static final byte MOVINGPOPUP_SHOW = 1;

	/**
	 * Channel extractors for a 0xRRGGBB int; RGB32_R(0x336699) is 0x33.
	 */
	int RGB32_R(int nColor) {
		return ((nColor >> 16) & 0xff);
	}

	int RGB32_G(int nColor) {
		return ((nColor >> 8) & 0xff);
	}

	int RGB32_B(int nColor) {
		return (nColor & 0xff);
	}

	/**
	 * Screen blend on 0..255 channels, dividing by 256 through the shift. b = 128, s = 128 gives
	 * 255 - (127 * 127 >> 8) = 255 - 63 = 192.
	 */
	int SCREEN32(int b, int s) {
		return (255 - (((255 - b) * (255 - s)) >> 8));
	}

	/**
	 * Additive blend clamped at 255: 200 and 100 give 255.
	 */
	int DODGE32(int b, int s) {
		return Math.min(b + s, 255);
	}

	int LINEAR_DODGE32(int b, int s) {
		return Math.min(b + s, 255);
	}

	int LIGHTEN32(int b, int s) {
		return Math.max(b, s);
	}

	/**
	 * Overlay. Below 0x7f the result is 2bs / 255, otherwise the inverted product. b = 100, s =
	 * 200 gives 40000 / 255 = 156.
	 */
	int OVERLAY32(int b, int s) {
		return (b < 0x7f ? ((s * 2 * b) / 255) : (255 - ((255 - b) * 2 * (255 - s) / 255)));
	}

	/**
	 * Colour burn. s == 0 returns 0 before any division. b = 200, s = 128 gives 255 - (55 << 8) /
	 * 128 = 255 - 110 = 145, and negative results clamp to 0.
	 */
	int BURN32(int b, int s) {
		return s == 0 ? s : Math.max(0, 255 - ((255 - b) << 8) / s);
	}

	/**
	 * Moves s toward 255 by BRIGHT/256 of the remaining gap. s = 100, BRIGHT = 128 gives 100 +
	 * (155 * 128 >> 8) = 177. Because of the shift, BRIGHT = 255 on s = 0 gives 254, not 255.
	 */
	int BRIGHT32(int s, int BRIGHT) {
		return s + (((255 - s) * BRIGHT) >> 8);
	}

	/**
	 * Moves s toward 0 by DARK/256 of its value: s = 200, DARK = 64 gives 200 - 50 = 150.
	 */
	int DARK32(int s, int DARK) {
		return s - ((s * DARK) >> 8);
	}

	/**
	 * Last colour passed to setColor(int) or setARGB. setAlpha rebuilds the paint from it, and
	 * drawString2 saves and restores it around the outline colour.
	 */
	int nFColor;

	/**
	 * Sets the paint and GL colours together and keeps the current alpha nAlpha. GL channels are
	 * divided by 256, so 0xff maps to 0.996 rather than 1.0; for 0x336699, red becomes 51 / 256 =
	 * 0.199.
	 */
	public void setColor(int nColor)    // 0xRRGGBB
	{
		long nRGB = nColor & 0x00ffffff;
		nFColor = nColor;
		paint.setARGB(nAlpha, (int) ((nRGB >> 16) & 0xff), (int) ((nRGB >> 8) & 0xff), (int) (nRGB & 0xff));
		nColorR = ((nRGB >> 16) & 0xff) / 256.0f;
		nColorG = ((nRGB >> 8) & 0xff) / 256.0f;
		nColorB = (nRGB & 0xff) / 256.0f;
	}

	/**
	 * Sets only the GL colour, which fillRect, drawRect, drawFillArrow and text rendering read.
	 * The paint and nFColor keep the previous int colour.
	 */
	public void setColor(float r, float g, float b) {
		nColorR = r;
		nColorG = g;
		nColorB = b;
	}

	/**
	 * Tints every later batched image: while bAniColor is true, addVertices uses nAniR/G/B instead
	 * of each object's own colour. White (all three at 0xff or above) switches the tint off
	 * instead of setting it.
	 */
	public void setAniColor(int r, int g, int b) {
		if (r >= 0xff && g >= 0xff && b >= 0xff) {
			bAniColor = false;
		} else {
			bAniColor = true;
		}

		nAniR = r / 256.0f;
		nAniG = g / 256.0f;
		nAniB = b / 256.0f;
	}

	/**
	 * Same as setAniColor(r, g, b), but also sets the GL alpha nAniAlpha to a / 256 and sets the
	 * paint alpha.
	 */
	public void setAniColor(int a, int r, int g, int b) {
		nAniAlpha = a / 256.0f;
		nAlpha = a;
		paint.setAlpha(nAlpha);

		if (r >= 0xff && g >= 0xff && b >= 0xff) {
			bAniColor = false;
		} else {
			bAniColor = true;
		}

		nAniR = r / 256.0f;
		nAniG = g / 256.0f;
		nAniB = b / 256.0f;
	}

	/**
	 * Splits 0xAARRGGBB. 0x80FF0000 sets nAlpha to 128, nAniAlpha to 0.5 and the GL red to 255 /
	 * 256.
	 */
	public void setARGB(int nColor)    // 0xAARRGGBB
	{
		int nA = (nColor >> 24) & 0xff;
		nAniAlpha = nA / 256.0f;
		nAlpha = nA;
		paint.setAlpha(nAlpha);

		long nRGB = nColor & 0x00ffffff;
		nFColor = nColor;
		paint.setARGB(nAlpha, (int) ((nRGB >> 16) & 0xff), (int) ((nRGB >> 8) & 0xff), (int) (nRGB & 0xff));
		nColorR = ((nRGB >> 16) & 0xff) / 256.0f;
		nColorG = ((nRGB >> 8) & 0xff) / 256.0f;
		nColorB = (nRGB & 0xff) / 256.0f;
	}

	public void fillRectGradient(GL10 g, int x, int y, int w, int h, int nAlpha, int nTic) {
		int[] colors = {0xffff0000, 0xffffffff};
		float pos[] = {0.0f, 0.1f};
		paint.setShader(new LinearGradient(0.0f, 0.0f, 320, 0.0f, colors, pos, Shader.TileMode.CLAMP));
		paint.setAlpha(nAlpha);

		paint.reset();
	}

	/**
	 * Fills a rectangle given in top-down screen coordinates, using the current colour and
	 * nAniAlpha. flush runs first, so queued sprites are drawn before this rectangle and stay
	 * underneath it. The corners are ordered top-left, top-right, bottom-left, bottom-right, which
	 * a triangle strip turns into two triangles covering the rectangle. Texturing is switched off
	 * here, and the next flush switches it back on.
	 */
	public void fillRect(GL10 g, float x, float y, float w, float h) {
		flush(g);
		float line[] = {
				x, lcdH - y,
				x + w, lcdH - y,
				x, lcdH - (y + h),
				x + w, lcdH - (y + h)
		};

		FloatBuffer vertexBuff = CCMacros.makeFloatBuffer(line);
		g.glDisable(GL10.GL_TEXTURE_2D);
		g.glColor4f(nColorR, nColorG, nColorB, nAniAlpha);
		g.glEnable(GL10.GL_BLEND);
		g.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		g.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuff);
		g.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		g.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * Outlines a rectangle. The corners go round in order, so the line loop traces the four edges
	 * without a diagonal.
	 */
	public void drawRect(GL10 g, float x, float y, float w, float h) {
		flush(g);
		float line[] = {
				x, lcdH - y,
				x + w, lcdH - y,
				x + w, lcdH - (y + h),
				x, lcdH - (y + h)
		};

		FloatBuffer vertexBuff = CCMacros.makeFloatBuffer(line);
		g.glDisable(GL10.GL_TEXTURE_2D);
		g.glColor4f(nColorR, nColorG, nColorB, nAniAlpha);
		g.glEnable(GL10.GL_BLEND);
		g.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		g.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuff);
		g.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		g.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
	}

	/**
	 * Alpha as 0..255, kept for the paint and read by drawFillArrow. Most GL drawing uses
	 * nAniAlpha, the 0..1 value.
	 */
	int nAlpha;

	/**
	 * Sets both alphas from one 0..255-style value: 100 gives nAniAlpha 0.39, and drawNumber
	 * passes 256 to get exactly 1.0. The paint is rebuilt from nFColor so its colour survives the
	 * alpha change.
	 */
	public void setAlpha(int nA) {
		nAniAlpha = nA / 256.0f;
		nAlpha = nA;
		paint.setAlpha(nA);
		long nRGB = nFColor & 0x00ffffff;
		paint.setARGB(nAlpha, (int) ((nRGB >> 16) & 0xff), (int) ((nRGB >> 8) & 0xff), (int) (nRGB & 0xff));
	}

	/**
	 * Sets only the GL alpha; nAlpha and the paint keep their previous values.
	 */
	public void setAlphaF(float nA) {
		nAniAlpha = nA;
	}

	public void drawArc(GL10 g, int x, int y, int nR) {
		RectF oval = new RectF(x - nR, y - nR, x + nR, y + nR);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);

		paint.setAntiAlias(false);
	}

	public void drawLine(GL10 g, int x, int y, int xx, int yy) {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);

		paint.setAntiAlias(false);
	}

	public void fillArc(GL10 g, int x, int y, int nW, int nH) {
		RectF oval = new RectF(x, y, x + nW, y + nH);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		paint.setAntiAlias(false);
	}

	public void fillArc2(GL10 g, int x, int y, int nW, int nH) {
		RectF oval = new RectF(x, y, x + nW, y + nH);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		paint.setAntiAlias(false);
	}

	/**
	 * Decodes a whole resource as a compressed image. BitmapFactory returns null when the bytes
	 * are not an image format it can decode.
	 */
	public Bitmap createImageFromFile(int idx) {
		byte[] pBuff = libFile.loadFileFromRes(idx);
		return BitmapFactory.decodeByteArray(pBuff, 0, pBuff.length);
	}

	public Bitmap createImageFromFile(String strRes) {
		byte[] pBuff = libFile.loadFileFromRes(strRes);
		return BitmapFactory.decodeByteArray(pBuff, 0, pBuff.length);
	}

	public void fillPolygon(GL10 g, Path path) {
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Parsed contents of an animation file: a list of animations, each a list of key frames
	 * holding drawable objects and hit areas, plus rectangle and effect tables shared by the
	 * frames. Objects name an image group by a file-local number, which nGroupIdx turns into a gid
	 * slot.
	 */
	public class ANIMATIONINFO {
		//header info
		public byte headerInfo[] = new byte[4];

		public int nTotalGID;
		/**
		 * Group names, read from version-52 files by loadAniData(String); otherwise null.
		 */
		public String strGIDName[];

		public ONEANIMATIONINFO ani[];
		//	Animation Sequence	Count
		public int nTotalAniData;

		public EFFECTINFO effect[];
		//effect 갯수
		public int nTotalEffect;

		public DRAWINFO drawInfo[];
		//draw Info table 갯수
		public int nTotalDrawInfo;

		public DRAWINFO2 drawInfo2[];
		//draw Info table 갯수
		public int nTotalDrawInfo2;

		/**
		 * Fifteen slots, each set to -1 by loadAniData before parsing.
		 */
		//이미지 그룹 인덱스 (15개)
		public int nGroupIdx[] = new int[15];
		public int nTotalImageGroup;

		/**
		 * Scale applied to coordinates while parsing by loadAniData(int, float).
		 */
		public float nScale;
		
		/**
		 * Only the fixed-size arrays are allocated here. The tables stay null until a loader fills
		 * them, and a count of zero leaves its table null.
		 */
		public ANIMATIONINFO()
		{
			headerInfo = new byte[4];

			ani = null;
			
			drawInfo = null;
			drawInfo2 = null;
			
			effect = null;
			nGroupIdx = new int[15];
			
			strGIDName = null;
		}
	}

	/**
	 * Frees every group this animation maps. freeGID skips locked groups, so those stay loaded,
	 * and a group that another animation also maps is freed as well. It always returns null, so a
	 * caller can write anis = freeAniData(g, anis); the parsed data itself is left to the garbage
	 * collector.
	 */
	public ANIMATIONINFO freeAniData(GL10 g, ANIMATIONINFO anis) {
		if (anis != null) {
			LibCommon.println("freeAniData!!! anis =  " + anis);
			for (int i = 0; i < anis.nGroupIdx.length; i++) {
				if (anis.nGroupIdx[i] != -1) {
					freeGID(g, anis.nGroupIdx[i]);
				}
			}

			System.gc();
			return null;
		}
		return null;
	}

	/**
	 * Recycles the bitmap's pixel memory and empties the slot; createImage and loadGID(int, int)
	 * then treat the slot as free.
	 */
	public void freeImage(int i) {
		if (img[i] != null) {
			img[i].recycle();
			img[i] = null;
		}
	}

	/**
	 * Empties every slot of img; MAX_IMAGE equals img.length because the constructor sizes the
	 * array from it.
	 */
	public void freeImageAll() {
		for (int i = 0; i < MAX_IMAGE; i++) {
			freeImage(i);
		}

		System.gc();
	}

	/**
	 * Loads a compressed image resource into slot nIdx, recycling any bitmap already there first.
	 * The slot holds null if decoding fails.
	 */
	public void createImage(int nIdx, int idx) {
		if (img[nIdx] != null) {
			img[nIdx].recycle();
			img[nIdx] = null;
		}

		img[nIdx] = createImageFromFile(idx);
		Log.d("TEST", "createImage      img[" + nIdx + "] = " + img[nIdx]);
	}

	public void createImage(int nIdx, String strRes) {
		if (img[nIdx] != null) {
			img[nIdx].recycle();
			img[nIdx] = null;
		}

		img[nIdx] = createImageFromFile(strRes);
		Log.d("TEST", "createImage      img[" + nIdx + "] = " + img[nIdx]);
	}

	/**
	 * Returns how far to move x left for the horizontal anchor. For w = 100, _RIGHT gives 100,
	 * _HCENTER 50 and any other value 0; vertical bits in align are masked off.
	 */
	float GetHorAlign(float w, int align) {
		float x = 0;
		switch (align & 0x0f) {
			case _RIGHT:
				x = w;
				break;
			case _HCENTER:
				x = w / 2;
				break;
		}
		return x;
	}

	/**
	 * Vertical counterpart. For h = 40 and align 17 (_HCENTER | _VCENTER), align & 0xf0 is 16, so
	 * 20 is returned.
	 */
	float GetVerAlign(float h, int align) {
		float y = 0;
		switch (align & 0xf0) {
			case _BOTTOM:
				y = h;
				break;
			case _VCENTER:
				y = h / 2;
				break;
		}
		return y;
	}

	/**
	 * One image of a group. Around its pivot the image reaches nCenterX to the left, nCenterW to
	 * the right, nCenterH upward and nCenterY downward on screen, and addVertices builds the quad
	 * from these four extents times the draw scale. texture is what the batch binds, and bDodge
	 * selects additive blending in flush.
	 */
	public class BitmapInfo {
		Bitmap img;
		float nCenterW;    // 이미지중심
		float nCenterH;
		float nCenterX;    // 보정좌표
		float nCenterY;

		// 텍스쳐
		Texture2D texture;
		boolean bDodge;
	}

	/**
	 * An image group slot in gid, found by nIdx (resource id) or strRes (resource name). bLock
	 * protects it from freeGID and freeGIDResID; freeGIDResIDLock, freeGIDStrResID and freeGIDAll
	 * free it regardless. loadGID(String) sets bSet, and setGidLock requires it.
	 */
	public class GID {
		public String strRes;
		public BitmapInfo img[];
		public int nTotalImage;
		public int nIdx;

		/**
		 * For type 1 groups, one texture-space rectangle per frame on the sheet texture held in
		 * img[0].
		 */
		SpriteData spr[];

		// animation type : 0 : image file per a frame. 1 : one image file. ( sprite file).
		int nType;

		int nMergeW;        // 모아찍기한 그룹의 가로 픽셀 크기
		int nMergeH;

		boolean bLock;
		boolean bSet;
	}

	public final static byte PIXEL_OP_REVERSE_H = 1;
	public final static byte PIXEL_OP_REVERSE_V = 2;
	public final static byte PIXEL_OP_REVERSE_H_V = 3;

	public final static byte PIXEL_OP_SIZE_EXPAND = 1;
	public final static byte PIXEL_OP_SIZE_REDUCE = 2;

	/**
	 * Defaults only; the constructor replaces both with its arguments before it sizes gid and img.
	 */
	public int MAX_GID = 50;
	public int MAX_IMAGE = 50;
	public BUTTON[] button = new BUTTON[MAX_BUTTON];

	int[][] _DIR = {{0, 1}, {1, 0}, {0, -1}, {-1, 0}};

	/**
	 * Playback state of one animation. nTic is the frame shown, nDelay the calls already spent on
	 * it and nPlayCount the finished loops. drawAni sets bStop once the requested loops are done,
	 * and bReverce records whether drawAniReverce has started from the last frame.
	 */
	public static class ANITICKER {
		public int nTic;
		public int nPlayCount;    // 재생회수
		public int nDelay;        // 딜레이 시간
		public boolean bStop;
		public boolean bReverce;
	}

	/**
	 * A touch target registered while drawing, with x, y, w and h in screen pixels. nTempX and
	 * nTempY keep the last position, so a button that moves goes back to the normal state.
	 * aniTicker plays the button's animation, and getToucButtonIdx resets it when the state
	 * changes.
	 */
	public static class BUTTON {
		public float x;
		public float y;
		public float w;
		public float h;

		// 이값은 Grob x,y를 따로 저장해두기 위한 좌표값
		public float nTempX;
		public float nTempY;

		public int nIdx;
		public int nState;
		public int nType;
		public ANITICKER aniTicker = new ANITICKER();
	}

	public static class EFFECTDATA {
		public float x;
		public float y;
		public int nType;
		public int nAniIdx;
		public int nParticleIdx;
		public int nTic;
		public float nTic2;
		public float nTic3;
		public boolean bShow;
		public int nTarget;

		public ANITICKER ticker = new ANITICKER();    // 서브틱커
		public ANITICKER ticker2 = new ANITICKER();
	}

	/**
	 * Cache entry for one rendered line of text. str and scale form the lookup key, bitmap is
	 * reused for new text, and texture is what gets drawn; a null str marks the entry free.
	 */
	public static class TEXTINFO {
		String str;

		float scale;
		Bitmap bitmap;
		Texture2D texture;
	}

	/**
	 * Spare tickers; the constructor replaces each with a fresh object.
	 */
	public ANITICKER aniTicker[] = new ANITICKER[100];
	/**
	 * Number of quads one batch holds before addVertices flushes; set by setArray.
	 */
	public int nMaxArrayCount;

	/**
	 * Global image scale in percent, where 100 means unscaled. nTempGrobalScale keeps a copy for
	 * restoreGrobalScale.
	 */
	public float nGrobalScale = 100.0f;
	public float nTempGrobalScale = nGrobalScale;

	//String font
	public float nFontSize = 30.0f;
	//폰트 사이즈 조절용
	public float nFontScale = 1.0f;

	/**
	 * Number of entries in nTextPos filled by drawStringW or fntGetStringPage; the page drawing
	 * loops run up to it.
	 */
	int nTextLineCount;

	/**
	 * Frames counted by calFPS over the last window of just over a second.
	 */
	public int fps = 0;
	int framecount = 0;
	long time = 0L;
	long lastTime = 0L;
	/**
	 * Ratios of the given size to the back buffer's size, set by drawBackBuffer.
	 */
	public float nXScale;
	public float nYScale;

	public static final int MAX_TEXTINFO = 100;

	/**
	 * Entries stay null until initfntSystem creates them, so every text call needs initfntSystem
	 * to have run first.
	 */
	public TEXTINFO textInfo[] = new TEXTINFO[MAX_TEXTINFO];

	/**
	 * Start of each text line in [0] and end in [1]. nTextLineCount indexes it, so nTextLineCount
	 * must stay below 100.
	 */
	int[][] nTextPos = new int[100][2];
	Typeface font;

	/**
	 * GL alpha from 0 to 1 for rectangles, batched images and text; addVertices multiplies each
	 * object's own alpha by it.
	 */
	float nAniAlpha = 1.0f;

	/**
	 * While true, buttons are drawn without being registered, getToucButtonIdx changes nothing,
	 * and the scroll getters return the position unchanged.
	 */
	public boolean bButtonHold = false;
	/**
	 * Current GL colour from 0 to 1, set by the setColor overloads and setARGB.
	 */
	float nColorR;
	float nColorG;
	float nColorB;

	float nAniR;
	float nAniG;
	float nAniB;

	/**
	 * When true, addVertices colours quads with nAniR/G/B instead of each object's own colour.
	 */
	boolean bAniColor;

	// 임시변수
	float tempColorR;
	float tempColorG;
	float tempColorB;

	public int nFontRotate = 0;
	public boolean bBold;

	/**
	 * Blend mode of the pending batch. drawImageGID flushes when the next image's bDodge differs,
	 * so one draw call never mixes blend modes.
	 */
	boolean bDodge;

	int nTotalTextInfo;
	String strText;
	public boolean bScrollWork;

	/**
	 * Scratch index into drawInfo, used while drawing rectangle objects.
	 */
	int nInfoNum;
	/**
	 * Number of quads queued in the current batch.
	 */
	int nSameTextureCount;
	/**
	 * Extra calls added to every frame's hold by the drawAni overloads; 0 uses the file's hold as
	 * it is.
	 */
	int nDelay;

	float tempColorA;

	/**
	 * When true, addVertices scales and rotates object offsets. nAniSizeGrade, set through
	 * setAniSize, is the size factor applied to every image, rectangle and text.
	 */
	boolean bAniSize;
	//애니메이션 사이즈 배율
	float nAniSizeGrade;

	float ax;
	float ay;

	float bx;
	float by;

	float cx;
	float cy;

	float dx;
	float dy;

	/**
	 * Rotation scratch for addVertices: r is the angle in radians, sr and cr are its sine and
	 * cosine.
	 */
	float r;
	float sr;
	float cr;
	float nNextW;
	float nNextH;

	/**
	 * Extra rotation in degrees, added to every image object's angle and to the direction of its
	 * offset. bAniRotate is true when it is not 0.
	 */
	float nAniRotate;
	boolean bAniRotate;
	public boolean bPopup;

	int nTotalScore;

	/**
	 * Scroll state. nScrollStartPos is the position with item 0 at the start, nScrollPos the
	 * current position, nScrollLen how far it may travel back from the start, and nScrollEdgeLen
	 * how far a drag may pull past either end before springing back.
	 */
	public float nScrollStartPos;
	public float nScrollPos;
	public float nScrollScreenLen;
	public float nScrollMenuLen;

	public float nScrollMenuOffSet;
	public float nScrollEdgeLen;
	public float nScrollLen;

	public int nScrollMenuCount;
	public float nScrollMenuPos;

	/**
	 * Buttons registered so far this frame; getToucButtonIdx tests button[0] to
	 * button[nTotalButton - 1].
	 */
	public int nTotalButton;
	float nTempAlpha;
	float nTempScale;

	/**
	 * Position reported by the previous scroll call; a difference from it marks the scroll as
	 * moving.
	 */
	public float nTempScrollPos;

	float nTempD;
	/**
	 * Speed of the spring-back started by setBackMove, stepped 1 toward 0 on each scroll call.
	 */
	public float nBackVelocity;

	/**
	 * Last touch from setTouchInfo: -1 none, 0 pressed, 1 released.
	 */
	int nTouchType;
	float nTouchX, nTouchY;
	float y1, x1;
	float xFlip, yFlip;

	public int screenOrientation;
	public int nScreenType = 1;

	public float nOffSetX = 0;

	public int nRealW;
	public int nRealH;

	/**
	 * bFlip mirrors animation drawing horizontally. nScale is lcdH / 640, the ratio of this screen
	 * to a 640-pixel-high layout, used for text bitmap sizes, font sizes and particle distances.
	 */
	boolean bFlip;
	public float nScale;

	float x, y, x2, y2;
	/**
	 * Touch type seen by the previous getToucButtonIdx call; it lets a release be dropped once it
	 * has been handled.
	 */
	int nTempTouchType;
	float nTempX, nTempY;
	/**
	 * Fling speeds in pixels per scroll call, each reduced by 1 per call.
	 */
	public float nVelocityX;
	public float nVelocityY;
	/**
	 * Button under the touch after getToucButtonIdx, or -1.
	 */
	public int nTouchMenuIdx;
	/**
	 * bScrollBack is true while a spring-back toward nScrollBackDestPos runs. bTouchMenuWork is
	 * true for the one call that sees a release over a button.
	 */
	public boolean bScrollBack;
	public boolean bTouchMenuWork;
	/**
	 * Scroll position when the current drag began; the drag offset nScrollX or nScrollY is added
	 * to it.
	 */
	public float nScrollNowPos;
	int option;
	boolean flipHorizontally;
	boolean flipVertically;
	public float nScrollX;
	public float nScrollY;
	public int nScrollVelocity;
	public int nScrollBackTic;
	public float nScrollBackDestPos;

	public int nScrollType;
	/**
	 * When true, a scroll that has stopped snaps to the item most visible on screen.
	 */
	public boolean bScrollHold;
	/**
	 * Global effect types and grades from setEffect, merged into each effect draw.
	 */
	public short nAllEffectType2[] = new short[5];
	public short nAllEffectGrade2[] = new short[5];
	public boolean bOutLine;
	public int nOutLineColor;
	/**
	 * Pauses every ticker-driven drawAni: frames still draw, but no ticker advances.
	 */
	public boolean bAniPause;
	/**
	 * True while the finger drags the scroll area.
	 */
	public boolean bScroll;

	/**
	 * Counts frames and publishes the count to fps whenever more than 1000 ms have added up; at 16
	 * ms per call, the 63rd call passes 1000 and fps becomes 63. On the first call lastTime is 0,
	 * so time jumps past 1000 at once and fps becomes 1. It also sets the font size and makes
	 * white the current colour, which later draws inherit.
	 */
	public void calFPS(GL10 g)
	{
		time += System.currentTimeMillis() - lastTime;
		framecount++;

		if(time>1000) {
			time = 0;
			fps = framecount;
			framecount = 0;
		}
		lastTime = System.currentTimeMillis();

		fntSetSize(20);
		setColor(0x00ffffff);
		Log.d("TEST","FPS ==== "+fps);
	}

	/**
	 * Replaces every ticker slot with a new, zeroed ANITICKER.
	 */
	public void initAllSubTicker() {
		for (int i = 0; i < aniTicker.length; i++) {
			aniTicker[i] = initAniTicker();
		}
	}

	public EFFECTDATA initEffectData() {
		return new EFFECTDATA();
	}

	public ANITICKER initAniTicker() {
		return new ANITICKER();
	}

	/**
	 * Restarts playback from frame 0 with no loops counted; bReverce keeps its value.
	 */
	public void resetTicker(ANITICKER ticker) {
		ticker.nDelay = 0;
		ticker.nTic = 0;
		ticker.bStop = false;
		ticker.nPlayCount = 0;
	}

	/**
	 * Loads the typeface from assets, sizes gid and img from the arguments, creates the 30 buttons
	 * and 100 tickers, and sets nScale = h / 640 (720 gives 1.125). 15 * nScale is a float, so
	 * fntSetSize(float) is the overload called. setArray(400) calls glGenBuffers, so a GL context
	 * must be current on this thread.
	 */
	public LibGraphics(Context context, LibFile _libFile, int w, int h, int nMaxImageCount, int nMaxGID) {
		font = Typeface.createFromAsset(context.getAssets(), "nanumgothic.otf.mp3");
		LibCommon.println("Init LibGraphics w = "+w+" h = "+h);
		LibCommon.println("Init LibGraphics font = "+font);
		MAX_IMAGE = nMaxImageCount;
		MAX_GID = nMaxGID;

		gid = new GID[MAX_GID];
		libFile = _libFile;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(font);;

		img = new Bitmap[MAX_IMAGE];

		lcdW = w;
		lcdH = h;
		nTotalImage = 0;
		initAllSubTicker();

		for (int i = 0; i < MAX_BUTTON; i++) {
			button[i] = new BUTTON();
		}

		nScale = lcdH / 640.0f;
		fntSetSize(15 * nScale);

		nAlpha = 255;
		nTouchType = -1;

		setAniSize(1);
		screenOrientation = LANDSCAPE;

		setArray(400);
	}

	/**
	 * Rectangle in an animation frame from corner (x, y) to corner (dx, dy). getAreaW and getAreaH
	 * return dx - x and dy - y, so (10, 20) to (60, 50) is 50 by 30.
	 */
	public class AREAINFO{
		public short x ,y;
		public short dx, dy;
		public short nType;
	}

	/**
	 * One drawable in a key frame. nAlpha is stored as (255 - file value) / 256, so a file value
	 * of 0 gives about 0.996 and 255 gives 0. nScale is the file value / 10, so 10 draws at full
	 * size, and nD is an angle in degrees. clone makes a shallow copy, which is enough because
	 * every field is a primitive.
	 */
	public class OBJINFO implements Cloneable{
		public float x,y;
		public short nImageGroupIdx;
		// Image number
		public short nImageNum;
		public short nInfoNum;
		public short nType ;
		// color
		public float r,g,b;
		public float nAlpha;
		public short nD;
		public float nScale;
		public float dx;
		public float dy;
		public boolean bFlipX;
		public boolean bFlipY;
		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
	}

	/**
	 * One key frame. nOption[9] is how many drawAni calls the frame is held. nDelay is a counter
	 * used only by drawAni(..., int nTickerIdx) and getAniFrameTicker; because it lives in the
	 * loaded data, every caller drawing the same animation shares it.
	 */
	public class FRAMEINFO{
		public int nOption[] = new int[10];
		// The number of objects in this key frame.
		public int nTotalObj;
		// Coordinates
		public OBJINFO  obj[];
		public int nTotalAreaInfo;
		// null when nTotalAreaInfo is 0
		public AREAINFO areaInfo[];	
		// Delay for next frame
		public int nDelay;
		
		public FRAMEINFO()
		{
			nOption = new int[10];
			areaInfo = null;
		}
	}

	/**
	 * Size and colour of a rectangle; objects of type DRAW_FILLRECT select an entry with nInfoNum.
	 */
	public class DRAWINFO{
		public short w,h;
		public int nColor;
	}


	/**
	 * One animation: its key frames in playback order, and the animation's option byte from the
	 * file.
	 */
	public class ONEANIMATIONINFO {
		public char nOption;
		// This animation has nTotalFrame frames.
		public int nTotalFrame;
		// Coordinates for one key frame
		public FRAMEINFO  frame[];
		public	ONEANIMATIONINFO()
		{
			frame = null;
		}
	}

	/**
	 * Second rectangle table, read from version 51 and later; each entry adds a second corner x2,
	 * y2.
	 */
	public class DRAWINFO2{
		public short x2,y2;
		public short w,h;
		public int nColor;
	}
	/**
	 * nScreenType is set to 0 just before the test, so only the first branch runs. The scale
	 * outputs compare the given size with the back buffer: a 1280-wide target over a 640-wide
	 * buffer gives nXScale 2.
	 */
	public void drawBackBuffer(GL10 gx, int x, int y, int w, int h){

		

		Matrix matrix = new Matrix();

		nScreenType = 0;

		if( nScreenType == 0 ){		
			nXScale = (float)w / backBuffer.getWidth();
			nYScale = (float)h / backBuffer.getHeight();

			nOffSetX = (w - backBuffer.getWidth() * nYScale )/2f;
			
			paint.setAntiAlias(true);

			matrix.setTranslate(0, -nXScale * 20);
		
			matrix.preScale(nXScale,nXScale);
		}
		else{
			nXScale = (float)w / backBuffer.getWidth();
			nYScale = (float)h / backBuffer.getHeight();
			
			nOffSetX = (w - backBuffer.getWidth() * nYScale )/2f;
			
			paint.setAntiAlias(true);

			matrix.setTranslate(nOffSetX, -nYScale * 20);
			
			matrix.preScale(nYScale,nYScale);
		}	
	}

	public void drawImage(GL10 gx, int nImgIdx, int x, int y, int nAnchor){
		if( img[nImgIdx] != null )
		{
			x -= img[nImgIdx].getWidth()/2;
			y -= img[nImgIdx].getHeight()/2;

			x -= GetHorAlign( img[nImgIdx].getWidth(), nAnchor );
			y -= GetVerAlign(  img[nImgIdx].getHeight(), nAnchor);
			
			paint.reset();
		}
	}
	
	/**
	 * Places a texture by anchor. x and y move back by half the image size, then by the anchor
	 * offset: a 100 by 40 image at (200, 100) with _HCENTER | _VCENTER goes to (100, 60), passed
	 * as (100, lcdH - 60). It does not flush, so quads still queued by addVertices draw after this
	 * image.
	 */
	public void drawImage(GL10 gx, Texture2D image, int x, int y, int nAnchor) {

		if (image != null) {
			x -= image.imageSize.width / 2.0f;
			y -= image.imageSize.height / 2.0f;

			x -= GetHorAlign((int) image.imageSize.width, nAnchor);
			y -= GetVerAlign((int) image.imageSize.height, nAnchor);
			
			image.drawAtPoint(gx, x, lcdH - y);

		}
	}

	/**
	 * Draws at the given point with only the y flip; no anchor and no flush.
	 */
	public void drawImage(GL10 gx, Texture2D image, float x, float y) {

		if (image != null) {
			image.drawAtPoint(gx, x, lcdH - y);

		}
	}
	
	/**
	 * Starts a new frame of button registration by zeroing the count. Each slot's nState carries
	 * over to the button next registered there, and drawButton clears it when the position
	 * differs.
	 */
	public void resetButton(){
		nTotalButton = 0;
		for(int i = 0; i < nTotalButton; i++)
			button[i].nState = 0;
	}
	
	/**
	 * Same as resetButton.
	 */
	public void restButton(){
		nTotalButton = 0;
		for(int i = 0; i < nTotalButton; i++)
			button[i].nState = 0;
	}
	
	/**
	 * Registers a button from area 0 of frame 0 of nAniIdx, offset by (x, y), and plays
	 * nOverAniIdx instead while the button is pressed. A change of position resets the state to
	 * normal, so a moved button never shows a stale press. nTotalButton must be below MAX_BUTTON.
	 */
	public void drawButton(GL10 gx,  ANIMATIONINFO anis, int nAniIdx, int nOverAniIdx, float x, float y, int nType, boolean bOnlyScreen){
		button[nTotalButton].x = getAreaX(anis, nAniIdx, 0,0)+x;
		button[nTotalButton].y = getAreaY(anis, nAniIdx, 0,0)+y;
		button[nTotalButton].w = getAreaW(anis, nAniIdx, 0,0);
		button[nTotalButton].h = getAreaH(anis, nAniIdx, 0,0);
		button[nTotalButton].nType = nType;
		
		
		if( button[nTotalButton].x != button[nTotalButton].nTempX )
		{
			button[nTotalButton].nTempX = button[nTotalButton].x;
			button[nTotalButton].nState = 0;
		}
		
		if( button[nTotalButton].y != button[nTotalButton].nTempY )
		{
			button[nTotalButton].nTempY = button[nTotalButton].y;
			button[nTotalButton].nState = 0;
		}
		
		
		drawAni(gx, anis, x, y, button[nTotalButton].nState == 0 ? nAniIdx : nOverAniIdx, button[nTotalButton].aniTicker ); 

		nTotalButton++;
	}
	public void buttonHold(boolean bTrue){
		bButtonHold = bTrue; 

	}
	
	/**
	 * Registers an invisible touch rectangle. With bOnlyScreen it is registered only if it lies
	 * fully on screen, edges included, so x = 0 with x + w = lcdW qualifies.
	 */
	public void drawEmptyButton(GL10 gx, float x, float y, float w, float h, boolean bOnlyScreen){

		if(bOnlyScreen == true ){
			if( (x >= 0 && x+w <= lcdW) && (y >= 0 && y+h <= lcdH))
			{
				button[nTotalButton].x = x;
				button[nTotalButton].y = y;
				button[nTotalButton].w = w;
				button[nTotalButton].h = h;
				button[nTotalButton].nType = 0;				
				
				nTotalButton++;				
			}
		}
		else
		{
			button[nTotalButton].x = x;
			button[nTotalButton].y = y;
			button[nTotalButton].w = w;
			button[nTotalButton].h = h;
			button[nTotalButton].nType = 0;	
		
			nTotalButton++;
		}

	}
	
	/**
	 * Frame-based button: area 0 of nFrameIdx gives the hit rectangle, and nOverFrameIdx is shown
	 * while pressed. While bButtonHold is set, it only draws the normal frame. With bOnlyScreen
	 * the rectangle must lie strictly inside the screen, so xx = 0 fails; a button outside is
	 * drawn in the normal frame but not registered.
	 */
	public void drawButton(GL10 gx,  ANIMATIONINFO anis, int nAniIdx,int nFrameIdx, int nOverFrameIdx, float x, float y, int nType, boolean bOnlyScreen){
		
		float xx = x + getAreaX(anis, nAniIdx, nFrameIdx,0);
		float yy = y + getAreaY(anis, nAniIdx, nFrameIdx,0);
		float w = getAreaW(anis, nAniIdx, nFrameIdx,0);
		float h = getAreaH(anis, nAniIdx, nFrameIdx,0);

		if(bButtonHold == true)
		{
			drawAniOneFrame(gx, anis, x, y, nAniIdx, nFrameIdx);
		}
		else	
		{		
			if(bOnlyScreen == true ){
				if( (xx > 0 && xx+w < lcdW) && (yy > 0 && yy+h < lcdH )) { 
					
					if( button[nTotalButton].nState == 0 )
						drawAniOneFrame(gx, anis, x, y, nAniIdx,  nFrameIdx);
					else
						drawAniOneFrame(gx, anis, x, y, nAniIdx,  nOverFrameIdx);

					button[nTotalButton].x = xx;
					button[nTotalButton].y = yy;
					button[nTotalButton].w = w;
					button[nTotalButton].h = h;

					button[nTotalButton].nType = nType;
					nTotalButton++;
				}
				else{
					drawAniOneFrame(gx, anis, x, y, nAniIdx,  nFrameIdx);
				}
			}
			else 
			{		
				if( button[nTotalButton].nState == 0 )
					drawAniOneFrame(gx, anis, x, y, nAniIdx,  nFrameIdx);
				else
					drawAniOneFrame(gx, anis, x, y, nAniIdx,  nOverFrameIdx);
					
				button[nTotalButton].x = xx;
				button[nTotalButton].y = yy;
				button[nTotalButton].w = w;
				button[nTotalButton].h = h;

				button[nTotalButton].nType = nType;
				nTotalButton++;
			}
		}
	}

	/**
	 * Stores a touch for the next getToucButtonIdx call: nType -1 is none, 0 press, 1 release.
	 */
	public void setTouchInfo(int nType, float x, float y){
		nTouchX = x;
		nTouchY = y;
		nTouchType = nType;	
	}

	/**
	 * Clears the touch and every registered button's pressed state. getScrollPosY calls it
	 * whenever the position moves, so a drag does not also press a button.
	 */
	public void resetTouchInfo(){
		nTouchType = -1;
		for( int i = 0 ; i < nTotalButton; i++)
			button[i].nState  = 0;
		
		bTouchMenuWork 	= false;
		
		nTouchX = -1;
		nTouchY = -1;
	}
	
	/**
	 * Set by the scroll getters when the position moved; the next getToucButtonIdx then drops the
	 * current touch, so a drag is not taken as a press.
	 */
	public boolean bScrollWorkingForTouchCancle = false;
	/**
	 * Hit-tests the current touch against the buttons registered this frame. A press marks the
	 * button under it as pressed, and a release over it sets bTouchMenuWork. A release counts
	 * once: on the following call nTempTouchType is still 1, so the touch is cleared first and
	 * bTouchMenuWork falls back to false. Press, release, next frame gives states 1, 0, 0 and
	 * bTouchMenuWork false, true, false. A state change restarts the button's ticker.
	 */
	public void getToucButtonIdx(){
		int nTempState;

		nTouchMenuIdx = -1;

		boolean bCheck = false;
		if(bButtonHold == false )
		{		
			// touch types: -1 none, 0 pressed, 1 released
			if( nTempTouchType == 1 || bScrollWorkingForTouchCancle == true)
			{
				nTempTouchType = -1;
				nTouchType = -1;
			}
			
			nTempTouchType = nTouchType;
			bScrollWorkingForTouchCancle = false;
			for( int i = 0; i < nTotalButton; i++){
				nTempState = button[i].nState;
				
				if( nTempTouchType != -1  && LibMath. isCollision( nTouchX, nTouchY, button[i].x, button[i].y, button[i].w, button[i].h) ){
					if( nTouchType == 0 ){
						button[i].nState = 1;	
						nTouchMenuIdx = i;
					}
					else if( nTouchType == 1 ){
						button[i].nState = 0;	
						nTouchMenuIdx = i;
						bTouchMenuWork = true;
						bCheck = true;
					}
				}
				else{
					button[i].nState = 0;
				}
				
				if( button[i].nState != nTempState ){
					resetTicker(button[i].aniTicker );
				}			
			} 
			
			if( bCheck == false )
				bTouchMenuWork = false;		
		}
	}

	
	/**
	 * Extra hold added to every frame by the drawAni overloads. With n = 2, a frame whose file
	 * hold is 3 gets a hold value of 5.
	 */
	public void setAniDelay(int n){
		nDelay = n;
	}

	
	/**
	 * Maps a file-local group number (0 to 14) to the gid slot holding resource nResID. The entry
	 * becomes -1 if that group is not loaded, so load the group first.
	 */
	public  void setAniGIDGroupID(ANIMATIONINFO anis, int nGroupId, int nResID){
		anis.nGroupIdx[nGroupId] = getGIDIdx(nResID);				
	}
	
	public void setAniGIDGroupID(ANIMATIONINFO anis, int nGroupId, String strRes){
		anis.nGroupIdx[nGroupId] = getGIDIdx(strRes);				
	}
	public void setAniPause(boolean bPause){
		this.bAniPause = bPause;
	}
	 
	/**
	 * Parses without scaling.
	 */
	public ANIMATIONINFO loadAniData(int nIdx){
		return loadAniData(nIdx, 1.0f);
	}

	/**
	 * Parses an animation resource through libFile's shared cursor, starting at offset 0. The
	 * layout is four header bytes and an 8-bit animation count; per animation, an option byte and
	 * a frame count; per frame, an object count, 22-byte object records, option bytes, an area
	 * count and 9-byte area records; then the rectangle tables. Coordinates are multiplied by
	 * scale and truncated to short, so x = 15 at scale 1.5 is stored as 22. Returns null when the
	 * resource cannot be read.
	 */
	public ANIMATIONINFO loadAniData(int nIdx, float scale){


	
		ANIMATIONINFO anis;

		byte[] pByte = libFile.loadFileFromRes(nIdx);
        
		if( pByte != null )
		{

			anis = new ANIMATIONINFO();

			LibCommon.println("loadAniData RESID =0x" + Integer.toHexString(nIdx) );

			anis.nScale  = scale;
			
			int i,j,k;

			// -1 marks a group number as unmapped; freeAniData passes over such entries.
			for(i = 0; i < anis.nGroupIdx.length; i++){
				anis.nGroupIdx[i] = -1;
			}

			libFile.nLoadFilePos = 0;

			anis.headerInfo[0] = (byte)libFile.fsReadUint8(pByte);
			anis.headerInfo[1] = (byte)libFile.fsReadUint8(pByte);
			anis.headerInfo[2] = (byte)libFile.fsReadUint8(pByte);
			anis.headerInfo[3] = (byte)libFile.fsReadUint8(pByte);	
			anis.nTotalAniData = libFile.fsReadUint8(pByte);
		
			anis.nTotalImageGroup = 0;

			anis.ani = null;
			anis.ani = new ONEANIMATIONINFO[anis.nTotalAniData];

			LibCommon.println("GAP VER   = " + (char)anis.headerInfo[0] + (char)anis.headerInfo[1] + (char)anis.headerInfo[2] + (char)anis.headerInfo[3]);
			LibCommon.println("anis.nTotalAniData  = " + anis.nTotalAniData);
			
			for( i = 0;  i < anis.nTotalAniData; i++)
			{
				anis.ani[i] = new ONEANIMATIONINFO(); 
				anis.ani[i].nOption = (char)libFile.fsReadUint8(pByte);
				anis.ani[i].nTotalFrame = libFile.fsReadUint8(pByte);			

				anis.ani[i].frame =  null;
				if( anis.ani[i].nTotalFrame != 0 )
				{
					anis.ani[i].frame = new FRAMEINFO[anis.ani[i].nTotalFrame] ;
					for( j = 0; j < anis.ani[i].nTotalFrame; j++)
					{
						 anis.ani[i].frame[j] = new FRAMEINFO();					
	
						anis.ani[i].frame[j].nTotalObj = libFile.fsReadUint8(pByte);	
						anis.ani[i].frame[j].obj =  null ;
						if( anis.ani[i].frame[j].nTotalObj != 0 )
						{
							anis.ani[i].frame[j].obj = new OBJINFO[anis.ani[i].frame[j].nTotalObj];
							for( k = 0; k < anis.ani[i].frame[j].nTotalObj; k++)
							{
								 anis.ani[i].frame[j].obj[k] = new OBJINFO();
	
								anis.ani[i].frame[j].obj[k].x = (short)( libFile.fsReadSint16(pByte)  * anis.nScale );
								anis.ani[i].frame[j].obj[k].y = (short)( libFile.fsReadSint16(pByte)  * anis.nScale );
								
								anis.ani[i].frame[j].obj[k].nImageGroupIdx = (short)libFile.fsReadUint16(pByte);	
								
								anis.ani[i].frame[j].obj[k].nImageNum = (short)libFile.fsReadUint16(pByte);
								// The file's type byte minus one, kept to 8 bits; the DRAW_
								// constants give the resulting values.
								anis.ani[i].frame[j].obj[k].nType  = (short)(( (int)libFile.fsReadUint8(pByte) -1)&0xff);					
								anis.ani[i].frame[j].obj[k].nInfoNum = (short)libFile.fsReadUint16(pByte);								
	
								// Colours become 0..1 by dividing by 256, so 255 reads as 0.996.
								anis.ani[i].frame[j].obj[k].r = (float)( (double)libFile.fsReadUint8(pByte) /(double)256);
								anis.ani[i].frame[j].obj[k].g = (float)( (double)libFile.fsReadUint8(pByte) /(double)256);
								anis.ani[i].frame[j].obj[k].b = (float)( (double)libFile.fsReadUint8(pByte) /(double)256);
								anis.ani[i].frame[j].obj[k].nD= (short)libFile.fsReadSint16(pByte);								
								anis.ani[i].frame[j].obj[k].nScale = (float)libFile.fsReadSint16(pByte) / 10f;
								// Stored inverted: a file value of 0 is almost fully opaque and
								// 255 is fully transparent.
								anis.ani[i].frame[j].obj[k].nAlpha = (255f - (float)libFile.fsReadSint16(pByte)) / 256f;
								anis.ani[i].frame[j].obj[k].bFlipX = libFile.fsReadUint8(pByte) == 0 ? false:true;
								anis.ani[i].frame[j].obj[k].bFlipY = libFile.fsReadUint8(pByte) == 0 ? false:true;
	
							}
						}
	
						// header byte 3 is the format version; older files hold 6 option bytes
						if( anis.headerInfo[3] < 50)
						{
							for( k = 0; k < 6; k++)
								anis.ani[i].frame[j].nOption[k] = libFile.fsReadSint8(pByte);	
						}
						else
						{
							for( k = 0; k < 10; k++){
								anis.ani[i].frame[j].nOption[k] = libFile.fsReadSint8(pByte);								
							}
						}
	
						anis.ani[i].frame[j].nTotalAreaInfo = libFile.fsReadUint8(pByte);	
						anis.ani[i].frame[j].areaInfo = null;

						if( anis.ani[i].frame[j].nTotalAreaInfo != 0 )
						{
							anis.ani[i].frame[j].areaInfo = new AREAINFO[anis.ani[i].frame[j].nTotalAreaInfo];					
							for( k = 0; k < anis.ani[i].frame[j].nTotalAreaInfo; k++)
							{
								anis.ani[i].frame[j].areaInfo[k] = new AREAINFO();

								anis.ani[i].frame[j].areaInfo[k].x = (short)(libFile.fsReadSint16(pByte) * anis.nScale);
								anis.ani[i].frame[j].areaInfo[k].y = (short)(libFile.fsReadSint16(pByte) * anis.nScale);
								anis.ani[i].frame[j].areaInfo[k].dx = (short)(libFile.fsReadSint16(pByte) * (anis.nScale));
								anis.ani[i].frame[j].areaInfo[k].dy = (short)(libFile.fsReadSint16(pByte) * (anis.nScale));
								anis.ani[i].frame[j].areaInfo[k].nType = libFile.fsReadUint8(pByte);
							}
						}
					}
				}
			}
			

			// 0x30 stores the rectangle count in one byte and other versions in two; from 0x33 up
			// a second rectangle table follows. Reading any field with the wrong width shifts
			// every field after it.
			if( anis.headerInfo[3] == 0x30 )
			anis.nTotalDrawInfo = libFile.fsReadUint8(pByte);
			else
			anis.nTotalDrawInfo = libFile.fsReadUint16(pByte);

			anis.drawInfo = null;

			if( anis.nTotalDrawInfo != 0 ){
				
				anis.drawInfo = new DRAWINFO[anis.nTotalDrawInfo];

				for( i = 0; i < anis.nTotalDrawInfo; i++){
					anis.drawInfo[i] = new DRAWINFO();
					
					anis.drawInfo[i].w = (short)(libFile.fsReadSint16(pByte) * anis.nScale);	
					anis.drawInfo[i].h = (short)(libFile.fsReadSint16(pByte) * anis.nScale);
					anis.drawInfo[i].nColor = libFile.fsReadSint32(pByte);				
				}
			}


			if( anis.headerInfo[3] >= 0x33 )
			{
				anis.nTotalDrawInfo2 = libFile.fsReadUint16(pByte);

				anis.drawInfo2= null;

				if( anis.nTotalDrawInfo2 != 0 ){
					
					anis.drawInfo2 = new DRAWINFO2[anis.nTotalDrawInfo2];

					for(i = 0; i < anis.nTotalDrawInfo2; i++){
						
						 anis.drawInfo2[i] = new DRAWINFO2();

					
						anis.drawInfo2[i].w = (short)(libFile.fsReadSint16(pByte) * anis.nScale);	
						anis.drawInfo2[i].h = (short)(libFile.fsReadSint16(pByte) * anis.nScale);
						anis.drawInfo2[i].x2 = (short)(libFile.fsReadSint16(pByte) * anis.nScale);	
						anis.drawInfo2[i].y2 = (short)(libFile.fsReadSint16(pByte) * anis.nScale);
						anis.drawInfo2[i].nColor = libFile.fsReadSint32(pByte);												
					}

				}
			}



			LibCommon.println("loadAniData END!!!!!");					

			return anis;
		}
		else
			return null;
	}

	/**
	 * Five effect slots and their grades for one entry of the effect table, unpacked from a 32-bit
	 * word by getEffectInfo.
	 */
	public class EFFECTINFO
	{
		
		public EFFECTINFO()
		{
			nEff = new short[5];
			nEffGrade = new short[5];
		}
		public short[] nEff = new short[5];
		public short[] nEffGrade = new short[5];
	}
	
	/**
	 * Parses an animation resource by name, without scaling. Its object records carry only
	 * position, image, type and info number, so colour, angle, scale, alpha and flip keep their
	 * zero defaults, and it reads an effect table the integer loader lacks. Header byte 3 selects
	 * field widths: 48 uses 8-bit counts and info numbers, 52 and up adds a group index per
	 * object, and exactly 52 adds the group name list.
	 */
	public ANIMATIONINFO loadAniData(String strRes)
	{
		byte[]	pAni;
		int			i, j, m;
		ANIMATIONINFO	anis;
		long nTempNum;
		
		pAni = this.libFile.loadFileFromRes(strRes); 
		
		if(pAni == null){
			return null;
		} else {
			anis = new ANIMATIONINFO();
			
			LibCommon.println("loadAniData strRes = " + strRes);
			
			for(i = 0; i < anis.nGroupIdx.length; i++)
			{
				anis.nGroupIdx[i] = -1;
			}
			
			this.libFile.nLoadFilePos = 0;
			
			anis.headerInfo[0] = (byte)this.libFile.fsReadUint8(pAni);
			anis.headerInfo[1] = (byte)this.libFile.fsReadUint8(pAni);
			anis.headerInfo[2] = (byte)this.libFile.fsReadUint8(pAni);
			anis.headerInfo[3] = (byte)this.libFile.fsReadUint8(pAni);
			
			anis.nTotalAniData = this.libFile.fsReadUint8(pAni);
			anis.nTotalImageGroup = 0;

			anis.ani = null;
			anis.ani = new ONEANIMATIONINFO[anis.nTotalAniData];


			LibCommon.println("anis.nTotalAniData  = " + anis.nTotalAniData);
			
			

			for (i = 0; i < anis.nTotalAniData; i++) {
				anis.ani[i] = new ONEANIMATIONINFO();
				anis.ani[i].nOption = (char) this.libFile.fsReadUint8(pAni);
				anis.ani[i].nTotalFrame = this.libFile.fsReadUint8(pAni);

				anis.ani[i].frame = null;
				if (anis.ani[i].nTotalFrame != 0) {

					anis.ani[i].frame = new FRAMEINFO[anis.ani[i].nTotalFrame];

					for (j = 0; j < anis.ani[i].nTotalFrame; j++) {

						anis.ani[i].frame[j] = new FRAMEINFO();

						anis.ani[i].frame[j].nTotalObj = this.libFile.fsReadUint8(pAni);
						anis.ani[i].frame[j].obj = null;

						if (anis.ani[i].frame[j].nTotalObj != 0) {
							anis.ani[i].frame[j].obj = new OBJINFO[anis.ani[i].frame[j].nTotalObj];

							for (m = 0; m < anis.ani[i].frame[j].nTotalObj; m++) {
								anis.ani[i].frame[j].obj[m] = new OBJINFO();

								
								
								anis.ani[i].frame[j].obj[m].x = this.libFile.fsReadSint16(pAni);
								anis.ani[i].frame[j].obj[m].y = this.libFile.fsReadSint16(pAni); 

								// Version 52 and later also store the image group index
								if (anis.headerInfo[3] >= 52) {
									anis.ani[i].frame[j].obj[m].nImageGroupIdx = (short) this.libFile.fsReadUint16(pAni);
									anis.ani[i].frame[j].obj[m].nImageNum = (short) this.libFile.fsReadUint16(pAni);
								}
								else {
									anis.ani[i].frame[j].obj[m].nImageNum = (short) this.libFile.fsReadUint16(pAni);
								}

								anis.ani[i].frame[j].obj[m].nType = (short) (0x00FF & (this.libFile.fsReadUint8(pAni) - 1));

								// btInfoNum
								if (anis.headerInfo[3] == 48) {
									anis.ani[i].frame[j].obj[m].nInfoNum = (short) this.libFile.fsReadUint8(pAni);
								} else {
									anis.ani[i].frame[j].obj[m].nInfoNum = (short) this.libFile.fsReadUint16(pAni);
								}

							}
						}
						if (anis.headerInfo[3] < 50) {
							for (m = 0; m < 6; m++) {
								anis.ani[i].frame[j].nOption[m] = this.libFile.fsReadSint8(pAni);
							}
						} else {
							for (m = 0; m < 10; m++) {
								anis.ani[i].frame[j].nOption[m] = this.libFile.fsReadSint8(pAni);
							}
						}

						anis.ani[i].frame[j].nTotalAreaInfo = this.libFile.fsReadUint8(pAni);
						anis.ani[i].frame[j].areaInfo = null;

						if (anis.ani[i].frame[j].nTotalAreaInfo != 0) {
							anis.ani[i].frame[j].areaInfo = new AREAINFO[anis.ani[i].frame[j].nTotalAreaInfo];

							for (m = 0; m < anis.ani[i].frame[j].nTotalAreaInfo; m++) {
								anis.ani[i].frame[j].areaInfo[m] = new AREAINFO();

								anis.ani[i].frame[j].areaInfo[m].x = this.libFile.fsReadSint16(pAni);
								anis.ani[i].frame[j].areaInfo[m].y = this.libFile.fsReadSint16(pAni);
								anis.ani[i].frame[j].areaInfo[m].dx = this.libFile.fsReadSint16(pAni);
								anis.ani[i].frame[j].areaInfo[m].dy = this.libFile.fsReadSint16(pAni);
								anis.ani[i].frame[j].areaInfo[m].nType = this.libFile.fsReadUint8(pAni);
							}
						}
					}
				}
			}

			if (anis.headerInfo[3] == 48) {
				anis.nTotalEffect = this.libFile.fsReadUint8(pAni);
			} else {
				anis.nTotalEffect = this.libFile.fsReadUint16(pAni);
			}
			

			anis.effect = null;			
			if (anis.nTotalEffect != 0) {
				anis.effect = new EFFECTINFO[ anis.nTotalEffect];

				for (i = 0; i < anis.nTotalEffect; i++) {
					// Each effect entry is one unsigned 32-bit word, unpacked by getEffectInfo.
					nTempNum = this.libFile.fsReadUint32(pAni);
					anis.effect[i] = getEffectInfo(nTempNum);
				}
			}

			if (anis.headerInfo[3] == 48) {
				anis.nTotalDrawInfo = this.libFile.fsReadUint8(pAni);
			} else {
				anis.nTotalDrawInfo = this.libFile.fsReadUint16(pAni);
			}
			anis.drawInfo = null;

			if (anis.nTotalDrawInfo != 0) {
				anis.drawInfo = new DRAWINFO[anis.nTotalDrawInfo];

				for (i = 0; i < anis.nTotalDrawInfo; i++) {
					anis.drawInfo[i] = new DRAWINFO();
					anis.drawInfo[i].w = this.libFile.fsReadSint16(pAni);
					anis.drawInfo[i].h = this.libFile.fsReadSint16(pAni);
					anis.drawInfo[i].nColor = this.libFile.fsReadSint32(pAni);
				}
			}

			// Present from version 51 on
			if (anis.headerInfo[3] >= 51) {
				anis.nTotalDrawInfo2 = this.libFile.fsReadUint16(pAni);
				anis.drawInfo2 = null;

				if (anis.nTotalDrawInfo2 != 0) {
					anis.drawInfo2 = new DRAWINFO2[anis.nTotalDrawInfo2];

					for (i = 0; i < anis.nTotalDrawInfo2; i++) {
						anis.drawInfo2[i] = new DRAWINFO2();
						anis.drawInfo2[i].w = this.libFile.fsReadSint16(pAni);
						anis.drawInfo2[i].h = this.libFile.fsReadSint16(pAni);
						anis.drawInfo2[i].x2 = this.libFile.fsReadSint16(pAni);
						anis.drawInfo2[i].y2 = this.libFile.fsReadSint16(pAni);
						anis.drawInfo2[i].nColor = this.libFile.fsReadSint32(pAni);
					}
				}
			}

			// Version 52 stores the GID names
			if (anis.headerInfo[3] == 52) {
				int nLen;
				// The name count and each name length are signed 32-bit values, and each name is
				// read with that length.
				anis.nTotalGID = this.libFile.fsReadSint32(pAni);

				if (anis.nTotalGID != 0) {
					anis.strGIDName = new String[anis.nTotalGID];

					for (i = 0; i < anis.nTotalGID; i++) {
						nLen = this.libFile.fsReadSint32(pAni);
						anis.strGIDName[i] = this.libFile.fsReadString(pAni, nLen);

					}
				}
			}
		}
		
		LibCommon.println("loadAniData END!!!!!");
		
		return anis;
	}  

	/**
	 * Unpacks bit fields from the high end: bits 31-30 give effect 0, 29-28 effect 1, 27-22 grade
	 * 1, 21-17 grade 2, 16-12 effect 3, 11-10 effect 4 and 9-6 grade 4; bits 5-0 are ignored.
	 * Effect 2 has no field of its own and is set to 5 whenever grade 2 is non-zero, so 0x00040000
	 * gives grade 2 = 2 and effect 2 = 5. Grades 0 and 3 stay 0.
	 */
	public EFFECTINFO getEffectInfo(long uint32)
	{
		EFFECTINFO eff = new EFFECTINFO();
		
		for(int i = 0; i < 5; i++)
		{
			eff.nEff[i] = 0;
			eff.nEffGrade[i] = 0;
		}
		
		eff.nEff[0] = (short)((uint32 >> 30) & 3);
		eff.nEff[1] = (short)((uint32 >> 28) & 3);
		
		eff.nEffGrade[1] = (short)((uint32 >> 22) & 63);

		eff.nEffGrade[2] = (short)((uint32 >> 17) & 31);
		if( eff.nEffGrade[2] != 0 )
		{
			eff.nEff[2] = (short)5;
		}

		eff.nEff[3] = (short)((uint32 >> 12) & 31);

		eff.nEff[4] = (short)((uint32 >> 10) & 3);
		eff.nEffGrade[4] = (short)((uint32 >> 6) & 15);	
		
		return eff;		
	}
	
	/**
	 * Rebuilds image nFileIdx of a palette image group (version 1 or 2) as an in-memory 8-bit BMP,
	 * decodes it, and returns an ARGB_8888 copy in which the magenta key is transparent. Returns
	 * null when the resource cannot be read or its first three bytes are not the group signature.
	 */
	public Bitmap createImageFromGID2(int nIdx, int nFileIdx)
	{
		byte	pBuff[];
		char nVer0, nVer1, nVer2;
		int 	nTotalImg;
		int 	i;
		int 	nFilePos;
		Bitmap	bm2;
			
		
		pBuff = this.libFile.loadFileFromRes(nIdx); 
		if (pBuff == null) 
		{
			return null;
		}
		
		this.libFile.nLoadFilePos = 0;

		nVer0 = (char)this.libFile.fsReadUint8(pBuff);
		nVer1 = (char)this.libFile.fsReadUint8(pBuff);		
		nVer2 = (char)this.libFile.fsReadUint8(pBuff);
	
		if( nVer0 != 'G' || nVer1 != 'B' || (nVer2 != '1' && nVer2 != '2') )
		{
			return null;
		}
	
		// 1byte  = number of images 
		// 2byte	= file position 
		nTotalImg = this.libFile.fsReadUint8(pBuff);
		nFilePos = 0;
		
		// Walks the offset table (16-bit entries for version 1, 32-bit for version 2) and stops at
		// entry nFileIdx; an index past the end leaves the last entry's offset.
		for(i = 0; i < nTotalImg; i++)
		{
			if( nVer2 == '1' )
			{
				nFilePos = this.libFile.fsReadUint16(pBuff);
			}
			else
			{
				nFilePos = (int)this.libFile.fsReadUint32(pBuff);
			}
			
			if( i == nFileIdx )
			{
				break;
			}
		}
		
		bm2 = null;
		{
			int	nLineAddNum;
			int	nColorCount;
			int	nImgW, nImgH;
			int 	nHeader, nData, nSize;
			byte	pImgBuff[];

			this.libFile.nLoadFilePos = nFilePos;
			nImgW = this.libFile.fsReadUint16(pBuff);
			nImgH = this.libFile.fsReadUint16(pBuff);			
			nColorCount = this.libFile.fsReadUint16(pBuff);
			
			// BMP rows are padded to a multiple of 4 bytes
			if( nImgW % 4 != 0 )
			{
				nLineAddNum = 4 - nImgW % 4;
			}
			else
			{
				nLineAddNum = 0;
			}
			
			// Example: width 30 pads to 32, so 10 rows take 320 bytes, and 256 palette colours
			// make the header 14 + 40 + 1024 = 1078 bytes.
			nData = (nImgW + nLineAddNum) * (nImgH);
			nHeader = EXBITMAPFILEHEADERSIZE+EXBITMAPINFOHEADERSIZE + 4*nColorCount;								// header size + palette
			
			nSize = nHeader + nData;
			
			pImgBuff = new byte[nSize];
		
			// Build an 8-bit BMP in memory: file header, info header, palette, pixel data
			this.libFile.nSaveFilePos = 0;

			this.libFile.fsWriteUint8(pImgBuff, (byte)'B');
			this.libFile.fsWriteUint8(pImgBuff, (byte)'M');
			// File header: total size, two reserved zeros, then the offset of the pixel data,
			// which equals the header size because the pixels follow the palette directly.
			this.libFile.fsWriteUint32(pImgBuff, nSize);
			this.libFile.fsWriteUint16(pImgBuff, (short)0);
			this.libFile.fsWriteUint16(pImgBuff, (short)0);
			this.libFile.fsWriteUint32(pImgBuff, nHeader);
					
			// Info header: size 40, width, positive height (rows stored bottom-up), one plane, 8
			// bits per pixel, no compression, image size, two zero resolutions, then colours used
			// and colours important.
			this.libFile.fsWriteUint32(pImgBuff, EXBITMAPINFOHEADERSIZE);
			this.libFile.fsWriteUint32(pImgBuff, nImgW);					// w
			this.libFile.fsWriteUint32(pImgBuff, nImgH);					// h
			this.libFile.fsWriteUint16(pImgBuff, (short)1);
			this.libFile.fsWriteUint16(pImgBuff, (short)8);
			this.libFile.fsWriteUint32(pImgBuff, 0);
			this.libFile.fsWriteUint32(pImgBuff, nData);
			this.libFile.fsWriteUint32(pImgBuff, 0);
			this.libFile.fsWriteUint32(pImgBuff, 0);
			this.libFile.fsWriteUint32(pImgBuff, nColorCount);
			this.libFile.fsWriteUint32(pImgBuff, nColorCount);
			
			// Palette entries are copied as stored, 4 bytes each, so the file must already hold
			// them in BMP's blue, green, red, reserved order.
			this.libFile.fsWriteBuff(pImgBuff, pBuff, 4*nColorCount, this.libFile.nLoadFilePos);
			this.libFile.nLoadFilePos += 4 * nColorCount;
			
			this.libFile.fsWriteBuff(pImgBuff, pBuff, nData, this.libFile.nLoadFilePos);
			this.libFile.nLoadFilePos += nData;

			// Decodes only the bytes written, as counted by nSaveFilePos.
			bm2 = BitmapFactory.decodeByteArray(pImgBuff, 0, this.libFile.nSaveFilePos);
			
			int sW = bm2.getWidth();
			int sH = bm2.getHeight();
			int pixels[] = new int[sW * sH];
			bm2.getPixels(pixels, 0, sW, 0, 0, sW, sH);
			
			// Magenta is the transparent key color
			for(int h = 0; h < pixels.length; h++)
			{
				if(pixels[h] == 0xFFFF00FF)
				{
					pixels[h] = 0x00000000;
				}
			}
			return Bitmap.createBitmap(pixels, 0, sW,
					sW, sH, Bitmap.Config.ARGB_8888);
		}
	}

	/**
	 * Same decoding as createImageFromGID2, but the result goes into img[nImgIdx] and nothing is
	 * returned. An unreadable resource or a wrong signature leaves the slot untouched.
	 */
	public void createImageFromGID(int nIdx, int nImgIdx, int nFileIdx)
	{
		byte	pBuff[];
		char nVer0, nVer1, nVer2;
		int 	nTotalImg;
		int 	i;
		int 	nFilePos;
			
		
		pBuff = this.libFile.loadFileFromRes(nIdx); 
		if (pBuff == null) 
		{
			return;
		}
		
		this.libFile.nLoadFilePos = 0;

		nVer0 = (char)this.libFile.fsReadUint8(pBuff);
		nVer1 = (char)this.libFile.fsReadUint8(pBuff);
		nVer2 = (char)this.libFile.fsReadUint8(pBuff);
	
		if( nVer0 != 'G' || nVer1 != 'B' || (nVer2 != '1' && nVer2 != '2') )
		{
			return;
		}
	
		// 1byte  = number of images 
		// 2byte	= file position 
		nTotalImg = this.libFile.fsReadUint8(pBuff);
		nFilePos = 0;

		for(i = 0; i < nTotalImg; i++)
		{
			if( nVer2 == '1' )
			{
				nFilePos = this.libFile.fsReadUint16(pBuff);
			}
			else
			{
				nFilePos = (int)this.libFile.fsReadUint32(pBuff);
			}
			
			if( i == nFileIdx )
			{
				break;
			}
		}
		
		{
			int	nLineAddNum;
			int	nColorCount;
			int	nImgW, nImgH;
			int 	nHeader, nData, nSize;
			byte	pImgBuff[];

			this.libFile.nLoadFilePos = nFilePos;
			nImgW = this.libFile.fsReadUint16(pBuff);
			nImgH = this.libFile.fsReadUint16(pBuff);			
			nColorCount = this.libFile.fsReadUint16(pBuff);
			
			// BMP rows are padded to a multiple of 4 bytes
			if( nImgW % 4 != 0 )
			{
				nLineAddNum = 4 - nImgW % 4;
			}
			else
			{
				nLineAddNum = 0;
			}
			
			nData = (nImgW + nLineAddNum) * (nImgH);
			nHeader = EXBITMAPFILEHEADERSIZE+EXBITMAPINFOHEADERSIZE + 4*nColorCount;									// header size + palette
			
			nSize = nHeader + nData;
			
			pImgBuff = new byte[nSize];
		
			// Build an 8-bit BMP in memory: file header, info header, palette, pixel data
			this.libFile.nSaveFilePos = 0;

			this.libFile.fsWriteUint8(pImgBuff, (byte)'B');
			this.libFile.fsWriteUint8(pImgBuff, (byte)'M');
			this.libFile.fsWriteUint32(pImgBuff, nSize);
			this.libFile.fsWriteUint16(pImgBuff, (short)0);
			this.libFile.fsWriteUint16(pImgBuff, (short)0);
			this.libFile.fsWriteUint32(pImgBuff, nHeader);
					
			this.libFile.fsWriteUint32(pImgBuff, EXBITMAPINFOHEADERSIZE);
			this.libFile.fsWriteUint32(pImgBuff, nImgW);					// w
			this.libFile.fsWriteUint32(pImgBuff, nImgH);					// h
			this.libFile.fsWriteUint16(pImgBuff, (short)1);
			this.libFile.fsWriteUint16(pImgBuff, (short)8);
			this.libFile.fsWriteUint32(pImgBuff, 0);
			this.libFile.fsWriteUint32(pImgBuff, nData);
			this.libFile.fsWriteUint32(pImgBuff, 0);
			this.libFile.fsWriteUint32(pImgBuff, 0);
			this.libFile.fsWriteUint32(pImgBuff, nColorCount);
			this.libFile.fsWriteUint32(pImgBuff, nColorCount);
			
			this.libFile.fsWriteBuff(pImgBuff, pBuff, 4*nColorCount, this.libFile.nLoadFilePos);
			this.libFile.nLoadFilePos += 4 * nColorCount;
			
			this.libFile.fsWriteBuff(pImgBuff, pBuff, nData, this.libFile.nLoadFilePos);
			this.libFile.nLoadFilePos += nData;

			img[nImgIdx] = BitmapFactory.decodeByteArray(pImgBuff, 0, this.libFile.nSaveFilePos);
			
			int sW = img[nImgIdx].getWidth();
			int sH = img[nImgIdx].getHeight();
			int pixels[] = new int[sW * sH];
			img[nImgIdx].getPixels(pixels, 0, sW, 0, 0, sW, sH);
			
			// Magenta is the transparent key color
			for(int h = 0; h < pixels.length; h++)
			{
				if(pixels[h] == 0xFFFF00FF)
				{
					pixels[h] = 0x00000000;
				}
			}
			img[nImgIdx] = Bitmap.createBitmap(pixels, 0, sW,
					sW, sH, Bitmap.Config.ARGB_8888);
		}
	}

	
	/**
	 * Releases the textures of every slot loaded from nResId and empties those slots, including
	 * locked ones.
	 */
	public void freeGIDResIDLock(GL10 gl, int nResId)
	{
		for(int i = 0; i < gid.length; i++)
		{
			if( gid[i] == null)
			{
				continue;
			}
			
			if( gid[i].nIdx != nResId)
			{
				continue;
			}
			
			for(int j = 0; j < gid[i].nTotalImage; j++)
			{
				if( gid[i].img[j] == null || gid[i].img[j].texture == null)
				{
					continue;
				}
				
				gid[i].img[j].texture.releaseTexture(gl);
			}
			
			gid[i] = null;			
		}
	}

	
	/**
	 * Like freeGIDResIDLock, but locked groups stay in place.
	 */
	public void freeGIDResID(GL10 gl, int nResId)
	{
		for(int i = 0; i < gid.length; i++)
		{
			if( gid[i] == null)
			{
				continue;
			}
			
			if( gid[i].nIdx != nResId)
			{
				continue;
			}

			if( gid[i].bLock == true)
			{
				continue;
			}
			
			for(int j = 0; j < gid[i].nTotalImage; j++)
			{
				if( gid[i].img[j] == null || gid[i].img[j].texture == null)
				{
					continue;
				}
				
				gid[i].img[j].texture.releaseTexture(gl);
			}
			
			gid[i] = null;			
		}
	}
	
	/**
	 * Frees groups loaded by name: recycles their bitmaps, leaves textures untouched, and empties
	 * the slots, ignoring bLock.
	 */
	public void freeGIDStrResID(String strResID)
	{
		for(int i = 0; i < gid.length; i++)
		{
			if( gid[i] == null)
			{
				continue;
			}
			
			if( gid[i].strRes == null)
			{
				continue;
			}
			
			if( gid[i].strRes.compareTo( strResID ) != 0 )
			{
				continue;
			}
			
			for(int j = 0; j < gid[i].nTotalImage; j++)
			{
				if( gid[i].img[j] == null || gid[i].img[j].img == null)
				{
					continue;
				}
				
				gid[i].img[j].img.recycle();
			}
			
			gid[i] = null;			
		}
	}
	
	/**
	 * Frees one slot by index unless it is locked; every img entry up to nTotalImage must be
	 * non-null.
	 */
	public void freeGID(GL10 gl, int nId)
	{
		if(gid[nId] == null)
		{
			return;
		}
		if( gid[nId].bLock == true)
		{
			return;
		}
		
		//close image 
		for(int j = 0; j < gid[nId].nTotalImage; j++)
		{
			if( gid[nId].img[j].texture == null)
			{
				continue;
			}
			
			gid[nId].img[j].texture.releaseTexture(gl);
		}
		
		gid[nId] = null;
	}
	
	/**
	 * Frees every slot, locked or not, and releases its textures through the given GL handle.
	 */
	public void freeGIDAll(GL10 gl)
	{
		for(int i = 0; i < gid.length; i++)
		{
			if( gid[i] == null)
			{
				continue;
			}
			
			for(int j = 0; j < gid[i].nTotalImage; j++)
			{
				if( gid[i].img[j].texture == null)
				{
					continue;
				}
				
				gid[i].img[j].texture.releaseTexture(gl);
			}
			
			gid[i] = null;			
		}
	}
	
	/**
	 * Index of the first null slot, or -1 when all MAX_GID slots are in use.
	 */
	public int findEmptyGID()
	{
		for(int i = 0; i < gid.length; i++)
		{
			if( gid[i] != null)
			{
				continue;
			}
			
			return i;
		}
		
		return -1;
	}
	
	/**
	 * Index of the first slot loaded from this resource id, or -1 with a log line when there is
	 * none.
	 */
	public int getGIDIdx(int nResID)
	{
		for(int i = 0; i < gid.length; i++)
		{
			if( gid[i] == null)
			{
				continue;
			}
			
			if( gid[i].nIdx != nResID)
			{
				continue;
			}

			return i;
		}
		
		Log.d("TEST", " ERROR!!!!!!! getGIDIdx  ---> can't find  GID array!!!!!  resid = " + nResID + " gid.length = " + gid.length);
		
		return -1;
	}

	/**
	 * Same search by resource name; slots loaded by id have a null strRes and are passed over.
	 */
	public int getGIDIdx(String strRes)
	{
		for(int i = 0; i < gid.length; i++)
		{
			if( gid[i] == null)
			{
				continue;
			}
			
			if( gid[i].strRes == null )
			{
				continue;
			}

			if( gid[i].strRes.compareTo(strRes) != 0 )
			{
				continue;
			}
			
			return i;
		}
		
		Log.d("TEST", " ERROR!!!!!!! getGIDIdx  ---> can't find  GID array!!!!!  strRes = " + strRes + " gid.length = " + gid.length);
		return -1;
	}
	
	/**
	 * Shorthand overloads: scale 1, ARGB_8888 and unlocked unless given.
	 */
	public void loadGID(GL10 gl, int nResIdx)
	{
		loadGID(gl, nResIdx, 1.0f, Bitmap.Config.ARGB_8888, false);
	}
	
	public void loadGID(GL10 gl, int nResIdx, boolean bLock)
	{
		loadGID(gl, nResIdx, 1.0f, Bitmap.Config.ARGB_8888, bLock);
	}
	
	public void loadGID(GL10 gl, int nResIdx, float scale, boolean bLock)
	{
		loadGID(gl, nResIdx, scale, Bitmap.Config.ARGB_8888, bLock);
	}


	public void loadGID(GL10 gl, int nResIdx, float scale)
	{
		loadGID(gl, nResIdx, scale, Bitmap.Config.ARGB_8888, false);
	}

	public void loadGID(GL10 gl, int nResIdx, Bitmap.Config config)
	{
		loadGID(gl, nResIdx, 1.0f, config, false);
	}

	/**
	 * After loadGID finishes, nX and nY are a frame's left and top texture coordinates, and nWidth
	 * and nHeight are its right and bottom coordinates, not sizes.
	 */
	public static class SpriteData {
		public float nX;
		public float nY;
		public float nWidth;
		public float nHeight;
	}
    
	/**
	 * Loads an image group resource into the first free gid slot, keyed by resource id; a group
	 * already loaded is left as it is. The third header byte is a version that selects the layout.
	 * From 7 up, images become GL textures (for type 1, one sheet texture plus per-frame
	 * rectangles); 6 and 5 give bitmaps; 4 and below rebuild palette BMPs. scale applies only in
	 * the version 7+ layout, and bLock keeps the group through freeGID and freeGIDResID.
	 */
	public void loadGID (GL10 gl, int nResIdx, float scale, Bitmap.Config config, boolean bLock) {
		int nGroupIdx = 0;
	
		if (getGIDIdx (nResIdx) != -1) {
			Log.d ("TEST", " ERROR!!!!!!! loadGID ---->  GID loaded!! !!!!! ");
			return ;
		}
		nGroupIdx = findEmptyGID ();
		if (nGroupIdx == -1) {
			Log.d ("TEST", " ERROR!!!!!!! loadGID ----> can't find empty GID array!!!!! ");
			return ;
		}
    	// The slot is claimed before the file is read and set back to null if the resource cannot
    	// be read.
    	gid[nGroupIdx] = new GID ();
    	gid[nGroupIdx].nIdx = nResIdx;
    	gid[nGroupIdx].bLock = bLock;
    	
    	byte[] pBuff = libFile.loadFileFromRes (nResIdx);
    	if (pBuff == null) {
    		gid[nGroupIdx] = null;
			Log.d ("TEST", " ERROR!!!!!!! loadGID ----> can't find FILE!!!!! ");
    		return ;
    	}
    	libFile.nLoadFilePos = 0;
    	
    	char nVer0 = (char)libFile.fsReadUint8 (pBuff);
    	char nVer1 = (char)libFile.fsReadUint8 (pBuff);
    	char nVer2 = (char)libFile.fsReadUint8 (pBuff);
        int nTotalImg;
        int nImgWidth;
        int nImgHeight;
        int nColorCount;
        if (nVer0 != 'G' || nVer1 != 'B') {
        	return ;	// file error!!!
        }
        
        // Versions 7 and up have a 16-bit image count; version 8 and up adds the group type and
        // the merged sheet size.
        if (nVer2 >= '7') {
        	// version 7 or later; from version 8 on, type 1 keeps all frames
        	// merged in one sprite sheet image
            nTotalImg = libFile.fsReadUint16 (pBuff);
            gid[nGroupIdx].nTotalImage = nTotalImg;
            gid[nGroupIdx].img = new BitmapInfo[nTotalImg];
            
            gid[nGroupIdx].nType = 0;
            if (nVer2 >= '8') {
                gid[nGroupIdx].nType = libFile.fsReadUint8 (pBuff);
                gid[nGroupIdx].nMergeW = libFile.fsReadUint16 (pBuff);
                gid[nGroupIdx].nMergeH = libFile.fsReadUint16 (pBuff);
            }
            // Type 1: the frame rectangles come first, then a 20-byte header per frame, then the
            // sheet image filling the rest of the file.
            if (gid[nGroupIdx].nType == 1) {
                gid[nGroupIdx].spr = new SpriteData[gid[nGroupIdx].nTotalImage];
            	for (int j = 0 ; j < gid[nGroupIdx].nTotalImage ; j++) {
            		gid[nGroupIdx].spr[j] = new SpriteData ();
            		
                    gid[nGroupIdx].spr[j].nX = libFile.fsReadUint16 (pBuff) * scale;
                    gid[nGroupIdx].spr[j].nY = libFile.fsReadUint16 (pBuff) * scale;
                    gid[nGroupIdx].spr[j].nWidth = libFile.fsReadUint16 (pBuff) * scale;
                    gid[nGroupIdx].spr[j].nHeight = libFile.fsReadUint16 (pBuff) * scale;
            	}
            	
            	int nCenterX;
            	int nCenterY;
            	int nCenterW;
            	int nCenterH;
            	int nUXOffsetPivot;
            	int nUYOffsetPivot;
            	int nAnchorOrigin;
            	int nAnchorH;
            	boolean bDodge;
            	for (int i = 0 ; i < gid[nGroupIdx].nTotalImage ; i++) {
            		gid[nGroupIdx].img[i] = new BitmapInfo ();

            		// Each header holds nine 16-bit values and two bytes, 20 bytes in all. Only
            		// the four pivot extents, multiplied by scale, and the dodge flag are kept.
            		nImgWidth = libFile.fsReadUint16 (pBuff);
            		nImgHeight = libFile.fsReadUint16 (pBuff);
            		nUXOffsetPivot = libFile.fsReadUint16 (pBuff);
            		nUYOffsetPivot = libFile.fsReadUint16 (pBuff);
            		nAnchorOrigin = libFile.fsReadUint16 (pBuff);

            		nCenterX = libFile.fsReadUint16 (pBuff);
            		nCenterY = libFile.fsReadUint16 (pBuff);
            		nCenterW = libFile.fsReadUint16 (pBuff);
            		nCenterH = libFile.fsReadUint16 (pBuff);
            		nAnchorH = libFile.fsReadUint8 (pBuff);
            		bDodge = (libFile.fsReadUint8 (pBuff) == 0) ? false : true;
            		gid[nGroupIdx].img[i].nCenterX = nCenterX * scale;
            		gid[nGroupIdx].img[i].nCenterY = nCenterY * scale;
            		gid[nGroupIdx].img[i].nCenterW = nCenterW * scale;
            		gid[nGroupIdx].img[i].nCenterH = nCenterH * scale;
            		gid[nGroupIdx].img[i].bDodge = bDodge;
            	}
            	// The sheet is decoded from the current cursor position to the end of the buffer.
            	Bitmap imgTemp = BitmapFactory.decodeByteArray(pBuff, libFile.nLoadFilePos, pBuff.length - libFile.nLoadFilePos);
            	int sW = imgTemp.getWidth();
            	int sH = imgTemp.getHeight();

            	// When scaling, the texture is made from a resized copy. The decoded bitmap and
            	// the copy are both recycled after upload, so only the texture keeps the pixels.
            	if (scale != 1.0f) {
                	gid[nGroupIdx].img[0].img = Bitmap.createScaledBitmap(imgTemp, (int)(sW * scale), (int)(sH * scale), true);
                	gid[nGroupIdx].img[0].texture = new Texture2D(gl, gid[nGroupIdx].img[0].img);
            	} else {
                	gid[nGroupIdx].img[0].texture = new Texture2D(gl, imgTemp);
            	}
            	if (imgTemp != null) {
                	imgTemp.recycle();
            	}
            	if (gid[nGroupIdx].img[0].img != null) {
            		gid[nGroupIdx].img[0].img.recycle();
            	}
            	
            	// Converts pixel rectangles to texture coordinates with the texture's ratios and
            	// turns width and height into right and bottom edges. With a ratio of 1/256, a
            	// frame at x 64 that is 32 wide becomes nX 0.25 and nWidth 0.375.
            	for (int j = 0 ; j < gid[nGroupIdx].nTotalImage ; j++) {
                	gid[nGroupIdx].spr[j].nX = gid[nGroupIdx].spr[j].nX * gid[nGroupIdx].img[0].texture.texWidthRatio;
                	gid[nGroupIdx].spr[j].nY = gid[nGroupIdx].spr[j].nY * gid[nGroupIdx].img[0].texture.texHeightRatio;
                	gid[nGroupIdx].spr[j].nWidth = gid[nGroupIdx].spr[j].nX + gid[nGroupIdx].spr[j].nWidth * gid[nGroupIdx].img[0].texture.texWidthRatio;
                	gid[nGroupIdx].spr[j].nHeight = gid[nGroupIdx].spr[j].nY + gid[nGroupIdx].spr[j].nHeight * gid[nGroupIdx].img[0].texture.texHeightRatio;
            	}
            	return ;
            }
            // nType 0
        	int[] nFilePos = new int [gid[nGroupIdx].nTotalImage];
    		// Type 0 has a table of signed 32-bit offsets, one per image. Each stored offset
    		// points at a 20-byte header with the encoded image right after it, so 20 is added
    		// here and subtracted again when seeking to the header.
    		for (int l = 0 ; l < gid[nGroupIdx].nTotalImage ; l++) {
    			nFilePos[l] = 20 + libFile.fsReadSint32 (pBuff);
    		}
            for (int i = 0 ; i < gid[nGroupIdx].nTotalImage ; i++) {
            	// seek to this image's header
            	libFile.nLoadFilePos = nFilePos[i] - 20;

    			gid[nGroupIdx].img[i] = new BitmapInfo ();
    			
        		nImgWidth = libFile.fsReadUint16 (pBuff);
        		nImgHeight = libFile.fsReadUint16 (pBuff);
        		int nUXOffsetPivot = libFile.fsReadUint16 (pBuff);
        		int nUYOffsetPivot = libFile.fsReadUint16 (pBuff);
        		int nAnchorOrigin = libFile.fsReadUint16 (pBuff);

        		float nImageCenterX = libFile.fsReadUint16 (pBuff) * scale;
        		float nImageCenterY = libFile.fsReadUint16 (pBuff) * scale;
        		nUXOffsetPivot = libFile.fsReadUint16 (pBuff);
        		nUYOffsetPivot = libFile.fsReadUint16 (pBuff);
        		int nAnchorH = libFile.fsReadUint8 (pBuff);
        		boolean bDodge = (libFile.fsReadUint8 (pBuff) == 0) ? false : true;
        		
        		// An image runs from its data offset to the next image's offset, or to the end of
        		// the file for the last one.
        		int nPos = nFilePos[i];
        		int nLen;
        		if (i == gid[nGroupIdx].nTotalImage - 1) {
        			nLen = pBuff.length - nFilePos[i];
        		} else {
        			nLen = nFilePos[i + 1] - nFilePos[i];
        		}
        		Bitmap imgTemp = BitmapFactory.decodeByteArray(pBuff, nPos, nLen);
            	int sW = imgTemp.getWidth();
            	int sH = imgTemp.getHeight();

                // As with sheets, the bitmaps are recycled once the texture exists.
                if (scale != 1.0f) {
                    gid[nGroupIdx].img[i].img = Bitmap.createScaledBitmap(imgTemp, (int)(sW * scale), (int)(sH * scale), true);
                	gid[nGroupIdx].img[i].texture = new Texture2D(gl, gid[nGroupIdx].img[i].img);
                } else {
                	gid[nGroupIdx].img[i].texture = new Texture2D(gl, imgTemp);
                }
            	if (imgTemp != null) {
                	imgTemp.recycle();
            	}
            	
            	if (gid[nGroupIdx].img[i].img != null) {
            		gid[nGroupIdx].img[i].img.recycle();
            	}
        		gid[nGroupIdx].img[i].bDodge = bDodge;
        		// Pivot extents come from the header's centre point. If the texture reports 100 by
        		// 60 and the centre is (40, 20), nCenterX is 40, nCenterW 60, nCenterH 20 and
        		// nCenterY 40. The texture gets the same values.
        		gid[nGroupIdx].img[i].nCenterX = gid[nGroupIdx].img[i].texture.nCenterX = nImageCenterX;
        		gid[nGroupIdx].img[i].nCenterH = gid[nGroupIdx].img[i].texture.nCenterH = nImageCenterY;
        		gid[nGroupIdx].img[i].nCenterW = gid[nGroupIdx].img[i].texture.nCenterW = gid[nGroupIdx].img[i].texture.getWidth() - nImageCenterX;
        		gid[nGroupIdx].img[i].nCenterY = gid[nGroupIdx].img[i].texture.nCenterY = gid[nGroupIdx].img[i].texture.getHeight() - nImageCenterY;
            }
        	return ;
        } else if (nVer2 >= '5') {
        	// Version 6: offsets are stored 15 below the image data, matching the 15-byte headers,
        	// and the images stay bitmaps.
        	if (nVer2 != '5') {
            	// ver 6
        		nTotalImg = libFile.fsReadUint16 (pBuff);
        		gid[nGroupIdx].img = new BitmapInfo[nTotalImg];
        		gid[nGroupIdx].nTotalImage = nTotalImg;

        		int[] nFilePos = new int [nTotalImg];
        		for (int l = 0 ; l < nTotalImg ; l++) {
    				nFilePos[l] = 15 + libFile.fsReadSint32 (pBuff);
        		}
            	LibCommon.println ("########################### gid[" + nGroupIdx + "].nTotalImage = " + gid[nGroupIdx].nTotalImage);
            	
            	for (int i = 0 ; i < nTotalImg ; i++) {
            	    nImgWidth = libFile.fsReadUint16 (pBuff);
            	    nImgHeight = libFile.fsReadUint16 (pBuff);
            	    int nUXOffsetPivot = libFile.fsReadUint16 (pBuff);
            	    int nUYOffsetPivot = libFile.fsReadUint16 (pBuff);
            	    int nAnchorOrigin = libFile.fsReadUint16 (pBuff);

            	    nUXOffsetPivot = libFile.fsReadUint16 (pBuff);
            	    nUYOffsetPivot = libFile.fsReadUint16 (pBuff);
            	    int nAnchorH = libFile.fsReadUint8 (pBuff);
            	    int nPos = nFilePos[i];
            	    int nLen;
            	    if (i == nTotalImg - 1) {
            	    	nLen = pBuff.length - nFilePos[i];
            	    } else {
            	    	nLen = nFilePos[i + 1] - nFilePos[i];
            	    }
                    Bitmap imgTemp = BitmapFactory.decodeByteArray(pBuff, nPos, nLen);
            		// check transparent
                	
                	int sW = imgTemp.getWidth();
                	int sH = imgTemp.getHeight();
                	int[] pixels = new int [sW * sH];
                	imgTemp.getPixels (pixels, 0, sW, 0, 0, sW, sH);
                	imgTemp.recycle ();
                	
                	// An image with no pixel below full alpha is stored as RGB_565, two bytes per
                	// pixel instead of four; any other config passed in is used as given.
                	boolean bTrans = false;
                	for (int h = 0 ; h < pixels.length ; h++) {
                		if ((pixels[h] & 0xff000000) != 0xff000000) {
                			bTrans = true;
                			break;
                		}
                	}
                	gid[nGroupIdx].img[i] = new BitmapInfo ();
                	LibCommon.println (i + " / " + nTotalImg + " w : " + nImgWidth + " h : " + nImgHeight + " len : " + nLen + " imgTemp = " + imgTemp + " pixels = " + pixels);
            		if (config == Bitmap.Config.ARGB_8888) {
                    	gid[nGroupIdx].img[i].img = Bitmap.createBitmap (pixels, 0, sW, sW, sH, (bTrans ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565));
            		} else {
                    	gid[nGroupIdx].img[i].img = Bitmap.createBitmap (pixels, 0, sW, sW, sH, config);
            		}
            	}
            	
            	return ;
        	}
        	
        	// Version 5: the offset table is skipped, and each 15-byte header is followed by raw
        	// pixels, 4 bytes each in blue, green, red, alpha order, written one setPixel at a
        	// time.
        	nTotalImg = libFile.fsReadUint16 (pBuff);
        	gid[nGroupIdx].nTotalImage = nTotalImg;
        	gid[nGroupIdx].img = new BitmapInfo[nTotalImg];
        	
        	libFile.nLoadFilePos += nTotalImg * 4;
        	
        	for (int i = 0 ; i < nTotalImg ; i++) {
            	int nUXOffsetPivot;
            	int nUYOffsetPivot;
            	int nAnchorOrigin;
        		
        		nImgWidth = libFile.fsReadUint16 (pBuff);
        		nImgHeight = libFile.fsReadUint16 (pBuff);
        		nUXOffsetPivot = libFile.fsReadUint16 (pBuff);
        		nUYOffsetPivot = libFile.fsReadUint16 (pBuff);
        		nAnchorOrigin = libFile.fsReadUint16 (pBuff);
        		
        		nUXOffsetPivot = libFile.fsReadUint16 (pBuff);
        		nUYOffsetPivot = libFile.fsReadUint16 (pBuff);
        		int nAnchorH = libFile.fsReadUint8 (pBuff);
            	gid[nGroupIdx].img[i] = new BitmapInfo ();
        		gid[nGroupIdx].img[i].img = Bitmap.createBitmap (nImgWidth, nImgHeight, Bitmap.Config.ARGB_8888);
        		
        		for (int k = 0 ; k < nImgHeight ; k++) {
        			for (int m = 0 ; m < nImgWidth ; m++) {
        				int b = libFile.fsReadSint8 (pBuff) & 0xff;
        				int g = libFile.fsReadSint8 (pBuff) & 0xff;
        				int r = libFile.fsReadSint8 (pBuff) & 0xff;
        				int a = libFile.fsReadSint8 (pBuff) & 0xff;
                		gid[nGroupIdx].img[i].img.setPixel(m, k, Color.argb(a, r, g, b));
        			}
        		}
        	}
        } else {
    		// Versions 4 and below: palette images rebuilt as BMPs. Versions below 3 have an 8-bit
    		// image count, and version 1 has 16-bit offset entries; versions 3 and 4 add four
    		// 16-bit header fields, and version 4 adds one more byte.
    		if (nVer2 >= '3') {
            	nTotalImg = libFile.fsReadUint16 (pBuff);
    		} else {
            	nTotalImg = libFile.fsReadUint8 (pBuff);
    		}
        	gid[nGroupIdx].nTotalImage = nTotalImg;
        	gid[nGroupIdx].img = new BitmapInfo[nTotalImg];
        	
        	Log.d ("TEST", "LOAD GID  nTotalImg =  " +  nTotalImg);

        	if (nVer2 == '1') {
            	libFile.nLoadFilePos += nTotalImg * 2;
        	} else {
            	libFile.nLoadFilePos += nTotalImg * 4;
        	}
        	for (int i = 0 ; i < nTotalImg ; i++) {
            	nImgWidth = libFile.fsReadUint16 (pBuff);
            	nImgHeight = libFile.fsReadUint16 (pBuff);
            	nColorCount = libFile.fsReadUint16 (pBuff);
        		if (nVer2 >= '3') {
                int nUXOffsetPivot = libFile.fsReadUint16 (pBuff);
                int nUYOffsetPivot = libFile.fsReadUint16 (pBuff);
                int nUXOffset = libFile.fsReadUint16 (pBuff);
                int nUYOffset = libFile.fsReadUint16 (pBuff);
        		}
        		if (nVer2 == '4') {
                int nAnchorH = libFile.fsReadUint8 (pBuff);
        		}
            	// Same row padding and 54-byte header as createImageFromGID2.
            	int nLineAddNum = (nImgWidth % 4) != 0 ? (4 - (nImgWidth % 4)) : 0;
            	int nData = (nImgWidth + nLineAddNum) * nImgHeight;
            	int nHeader = 54 + (nColorCount << 2);
            	int nSize = nHeader + nData;
            	
            	// build an 8-bit BMP file around the palette and pixel data
            	byte[] pImgBuff = new byte [nSize];
            	libFile.nSaveFilePos = 0;
            	libFile.fsWriteUint8 (pImgBuff, (byte) 66);
            	libFile.fsWriteUint8 (pImgBuff, (byte) 77);
            	libFile.fsWriteUint32 (pImgBuff, nSize);
            	libFile.fsWriteUint16 (pImgBuff, (short)0);
            	libFile.fsWriteUint16 (pImgBuff, (short)0);

            	libFile.fsWriteUint32 (pImgBuff, nHeader);
            	libFile.fsWriteUint32 (pImgBuff, EXBITMAPINFOHEADERSIZE);
            	libFile.fsWriteUint32 (pImgBuff, nImgWidth);
            	libFile.fsWriteUint32 (pImgBuff, nImgHeight);
            	libFile.fsWriteUint16 (pImgBuff, (short)1);
            	libFile.fsWriteUint16 (pImgBuff, (short)8);
            	libFile.fsWriteUint32 (pImgBuff, 0);
            	libFile.fsWriteUint32 (pImgBuff, nData);
            	libFile.fsWriteUint32 (pImgBuff, 0);
            	libFile.fsWriteUint32 (pImgBuff, 0);
            	libFile.fsWriteUint32 (pImgBuff, nColorCount);
            	libFile.fsWriteUint32 (pImgBuff, nColorCount);
            	
            	libFile.fsWriteBuff  (pImgBuff, pBuff, (nColorCount << 2), libFile.nLoadFilePos);
                libFile.nLoadFilePos += nColorCount << 2;
            	libFile.fsWriteBuff  (pImgBuff, pBuff, nData, libFile.nLoadFilePos);

                libFile.nLoadFilePos += nData;
                
                gid[nGroupIdx].img[i] = new BitmapInfo ();
                gid[nGroupIdx].img[i].img = BitmapFactory.decodeByteArray(pImgBuff, 0, libFile.nSaveFilePos);
            	int sW = gid[nGroupIdx].img[i].img.getWidth();
            	int sH = gid[nGroupIdx].img[i].img.getHeight();
            	int[] pixels = new int [sW * sH];
            	gid[nGroupIdx].img[i].img.getPixels (pixels, 0, sW, 0, 0, sW, sH);
            	// magenta is the transparent key color
            	for (int h = 0 ; h < pixels.length ; h++) {
            		if (pixels[h] == 0xffff00ff)
            			pixels[h] = 0x00000000;
            	}
            	gid[nGroupIdx].img[i].img = Bitmap.createBitmap (pixels, 0, sW, sW, sH, Bitmap.Config.RGB_565);
        	}
        }
	}
	
    /**
     * Name-keyed loader with ARGB_8888 as the default config.
     */
    public void loadGID (String strRes) {
    	loadGID (strRes, Bitmap.Config.ARGB_8888);
    }

    /**
     * Loads an image group by resource name into the first free slot. Every version here produces
     * bitmaps only, with no textures and no scaling. Version 7 reads the header before each image
     * for its dodge flag; version 6 and versions above 7 use 15-byte headers; 5 is raw BGRA; below
     * 5 are palette BMPs. bSet is set once the file has been read.
     */
    public void loadGID(String strRes, Bitmap.Config config) {
        int nGroupIdx = getGIDIdx(strRes);
        if (nGroupIdx != -1){
            Log.d("TEST", " ERROR!!!!!!! loadGID ---->  GID loaded!! !!!!! ");
            return;
        }
        int nTotalImg = 0;
        byte[] pBuff;
        Bitmap imgTemp;
        char nVer0, nVer1, nVer2;
        boolean bTransImage;

        nGroupIdx = findEmptyGID();
        if (nGroupIdx ==-1) {
            Log.d("TEST", " ERROR!!!!!!! loadGID ----> can't find empty GID array!!!!! ");
            return;
        }

        gid[nGroupIdx] = new GID();

        gid[nGroupIdx].strRes = strRes;

        pBuff = libFile.loadFileFromRes(strRes);
        if(pBuff == null) {
            gid[nGroupIdx] = null;
            Log.d("TEST", " ERROR!!!!!!! loadGID ----> can't find FILE!!!!! ");
            return;
        }

        gid[nGroupIdx].bSet = true;

        libFile.nLoadFilePos = 0;
        nVer0 = (char)libFile.fsReadUint8(pBuff);
        nVer1 = (char)libFile.fsReadUint8(pBuff);
        nVer2 = (char)libFile.fsReadUint8(pBuff);

        Log.d("TEST", "LOAD GID  2   >>>>  strRes = " + strRes + " ==   " + nVer0 + nVer1 + nVer2+" nGroupIdx = "+nGroupIdx);

        if (nVer0 != 'G' || nVer1 != 'B')
            return;


        if (nVer2 == '7') {

            nTotalImg = libFile.fsReadUint16(pBuff);
            gid[nGroupIdx].nTotalImage = nTotalImg;
            gid[nGroupIdx].img = new BitmapInfo[nTotalImg];

            Log.d("TEST", "LOAD GID  nTotalImg =  " + nTotalImg);

            // Here the stored offsets point straight at the image data, and the 20-byte header
            // sits just before it.
            int[] nFilePos = new int[gid[nGroupIdx].nTotalImage];

            for (int i = 0; i<gid[nGroupIdx].nTotalImage; i++)
                nFilePos[i] = libFile.fsReadSint32(pBuff);

            for (int i=0; i<gid[nGroupIdx].nTotalImage; i++)
            {
                int nPos, nLen;
                gid[nGroupIdx].img[i] = new BitmapInfo();

                // the image header sits 20 bytes before the image data
                libFile.nLoadFilePos = nFilePos[i];

                libFile.nLoadFilePos -= 20;

                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint8(pBuff);
                boolean bDodge = libFile.fsReadUint8(pBuff) == 0 ? false : true;

                nPos = nFilePos[i];
                nLen = (i == gid[nGroupIdx].nTotalImage-1) ? pBuff.length - nFilePos[i] : nFilePos[i+1] - nFilePos[i];

                imgTemp = BitmapFactory.decodeByteArray(pBuff, nPos, nLen);
                int sW = imgTemp.getWidth();
                int sH = imgTemp.getHeight();
                int[] pixels = new int[sW * sH];
                imgTemp.getPixels(pixels, 0, sW, 0, 0, sW, sH);

                imgTemp.recycle();

                bTransImage = false;
                for (int h = 0; h < pixels.length; h++) {
                    if ((pixels[h] & 0xff000000) != 0xff000000) {
                        bTransImage = true;
                        break;
                    }
                }

                // Opaque images are stored as RGB_565 unless a different config was requested.
                if (config == Bitmap.Config.ARGB_8888)
                    gid[nGroupIdx].img[i].img = Bitmap.createBitmap( pixels, 0, sW, sW, sH, (bTransImage == true) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565 );
                else
                    gid[nGroupIdx].img[i].img = Bitmap.createBitmap( pixels, 0, sW, sW, sH, config);

                gid[nGroupIdx].img[i].bDodge = bDodge;
            }
        }
        else if (nVer2 < '5') {


            if (nVer2 >= '3')
                nTotalImg = libFile.fsReadUint16(pBuff);
            else
                nTotalImg = libFile.fsReadUint8(pBuff);

            gid[nGroupIdx].nTotalImage = nTotalImg;
            gid[nGroupIdx].img = new BitmapInfo[nTotalImg];

            Log.d("TEST", "LOAD GID  nTotalImg =  " + nTotalImg);

            if (nVer2 == '1')
                libFile.nLoadFilePos += nTotalImg * 2;
            else
                libFile.nLoadFilePos += nTotalImg * 4;


            for (int i = 0; i < nTotalImg; i++) {
                int imgW, imgH, nColorCount, nSize, nLineAddNum, nData;
                int nHeader;
                byte[] pImgBuff;

                gid[nGroupIdx].img[i] = new BitmapInfo();

                imgW = libFile.fsReadUint16(pBuff);
                imgH = libFile.fsReadUint16(pBuff);
                nColorCount = libFile.fsReadUint16(pBuff);
                if (nVer2 >= '3') {
                    libFile.fsReadUint16(pBuff);
                    libFile.fsReadUint16(pBuff);
                    libFile.fsReadUint16(pBuff);
                    libFile.fsReadUint16(pBuff);
                }
                if (nVer2 == '4') {
                    libFile.fsReadUint8(pBuff);
                }
                // rows of an 8-bit BMP are padded to 4 bytes
                if (imgW % 4 != 0)
                    nLineAddNum = 4 - imgW % 4;
                else
                    nLineAddNum = 0;

                nData = (imgW + nLineAddNum) * imgH;

                nHeader = (nColorCount << 2) + 54;
                nSize = nHeader + nData;

                // build an 8-bit BMP file from the palette and pixel data
                pImgBuff = new byte[nSize];
                libFile.nSaveFilePos = 0;
                libFile.fsWriteUint8(pImgBuff, (byte) 0x42);
                libFile.fsWriteUint8(pImgBuff, (byte) 0x4D);
                libFile.fsWriteUint32(pImgBuff, nSize);
                libFile.fsWriteUint16(pImgBuff, (short) 0);
                libFile.fsWriteUint16(pImgBuff, (short) 0);
                libFile.fsWriteUint32(pImgBuff, nHeader);
                libFile.fsWriteUint32(pImgBuff, EXBITMAPINFOHEADERSIZE);
                libFile.fsWriteUint32(pImgBuff, imgW);
                libFile.fsWriteUint32(pImgBuff, imgH);
                libFile.fsWriteUint16(pImgBuff, (short) 1);
                libFile.fsWriteUint16(pImgBuff, (short) 8);
                libFile.fsWriteUint32(pImgBuff, 0);
                libFile.fsWriteUint32(pImgBuff, nData);
                libFile.fsWriteUint32(pImgBuff, 0);
                libFile.fsWriteUint32(pImgBuff, 0);
                libFile.fsWriteUint32(pImgBuff, nColorCount);
                libFile.fsWriteUint32(pImgBuff, nColorCount);

                libFile.fsWriteBuff(pImgBuff, pBuff, nColorCount << 2, libFile.nLoadFilePos);

                libFile.nLoadFilePos += nColorCount << 2;

                libFile.fsWriteBuff(pImgBuff, pBuff, nData, libFile.nLoadFilePos);

                libFile.nLoadFilePos += nData;

                gid[nGroupIdx].img[i].img = BitmapFactory.decodeByteArray(pImgBuff,
                        0, libFile.nSaveFilePos);

                int sW = gid[nGroupIdx].img[i].img.getWidth();
                int sH = gid[nGroupIdx].img[i].img.getHeight();

                int[] pixels = new int[sW * sH];
                gid[nGroupIdx].img[i].img.getPixels(pixels, 0, sW, 0, 0, sW, sH);

                // magenta is the transparent color key
                for (int h = 0; h < pixels.length; h++) {
                    if (pixels[h] == 0xffff00ff) {
                        pixels[h] = 0x00000000;
                    }
                }

                gid[nGroupIdx].img[i].img = Bitmap.createBitmap(pixels, 0, sW, sW, sH, Bitmap.Config.RGB_565);
            }

        } else if (nVer2 == '5') {

            nTotalImg = libFile.fsReadUint16(pBuff);
            gid[nGroupIdx].nTotalImage = nTotalImg;
            gid[nGroupIdx].img = new BitmapInfo[nTotalImg];

            libFile.nLoadFilePos += nTotalImg * 4;

            for (int i = 0; i < nTotalImg; i++) {
                int imgW, imgH;

                gid[nGroupIdx].img[i] = new BitmapInfo();

                imgW = libFile.fsReadUint16(pBuff);
                imgH = libFile.fsReadUint16(pBuff);

                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint8(pBuff);

                gid[nGroupIdx].img[i].img = Bitmap.createBitmap(imgW, imgH, Bitmap.Config.ARGB_8888);

                for (int y=0; y<imgH; y++) {
                    for (int x=0; x<imgW; x++) {
                        int r, g, b, a;
                        b = libFile.fsReadSint8(pBuff) & 0xff;	// Blue
                        g = libFile.fsReadSint8(pBuff) & 0xff;	// Green
                        r = libFile.fsReadSint8(pBuff) & 0xff;	// Red
                        a = libFile.fsReadSint8(pBuff) & 0xff;	// Alpha

                        gid[nGroupIdx].img[i].img.setPixel(x, y, Color.argb(a, r, g, b));
                    }
                }
            }
        } else {
            nTotalImg = libFile.fsReadUint16(pBuff);
            gid[nGroupIdx].nTotalImage = nTotalImg;
            gid[nGroupIdx].img = new BitmapInfo[nTotalImg];

            int[] nFilePos = new int[nTotalImg];
            int nPos, nLen;

            for(int i=0;i<nTotalImg;i++)
            {
                // Offsets are stored 15 below the image data.
                nFilePos[i] = libFile.fsReadSint32(pBuff) + 15;
            }

            LibCommon.println("########################### gid[" + nGroupIdx + "].nTotalImage = "
                    + gid[nGroupIdx].nTotalImage);

            for (int i = 0; i < nTotalImg; i++) {
                gid[nGroupIdx].img[i] = new BitmapInfo();

                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint8(pBuff);

                nPos = nFilePos[i];

                nLen = (i == nTotalImg-1) ? pBuff.length - nFilePos[i] : nFilePos[i+1] - nFilePos[i];

                imgTemp = BitmapFactory.decodeByteArray(pBuff, nPos, nLen);

                int sW = imgTemp.getWidth();
                int sH = imgTemp.getHeight();

                int[] pixels = new int[sW * sH];
                imgTemp.getPixels(pixels, 0, sW, 0, 0, sW, sH);

                imgTemp.recycle();

                bTransImage = false;
                for (int h = 0; h < pixels.length; h++) {
                    if ((pixels[h] & 0xff000000) != 0xff000000) {
                        bTransImage = true;
                        break;
                    }
                }

                if (config == Bitmap.Config.ARGB_8888)
                    gid[nGroupIdx].img[i].img = Bitmap.createBitmap( pixels, 0, sW, sW, sH, (bTransImage == true) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565 );
                else
                    gid[nGroupIdx].img[i].img = Bitmap.createBitmap( pixels, 0, sW, sW, sH, config);
            }
        }

    }



    /**
     * Loads every image of a group into img[nStartIdx], img[nStartIdx + 1] and so on, freeing what
     * those slots held, and returns the image count. Returns 0 when the resource cannot be read or
     * lacks the signature. nStartIdx plus the count must not exceed MAX_IMAGE.
     */
    public int loadGID(int nIdx, int nStartIdx) {
        int nTotalImg = 0;
        byte[] pBuff;
        char nVer0, nVer1, nVer2;

        pBuff = libFile.loadFileFromRes(nIdx);
        if(pBuff == null)
            return 0;

        libFile.nLoadFilePos = 0;
        nVer0 = (char)libFile.fsReadUint8(pBuff);
        nVer1 = (char)libFile.fsReadUint8(pBuff);
        nVer2 = (char)libFile.fsReadUint8(pBuff);

        Log.d("TEST", "LOAD GID  "+nIdx+"  !!!!!!!!!!!!!!!!  " + nVer0 + nVer1 + nVer2+" nStartIdx = "+nStartIdx);

        if (nVer0 != 'G' || nVer1 != 'B')
            return 0;

        if (nVer2 < '5') {

            if (nVer2 >= '3')
                nTotalImg = libFile.fsReadUint16(pBuff);
            else
                nTotalImg = libFile.fsReadUint8(pBuff);

            Log.d("TEST", "LOAD GID  nTotalImg =  " + nTotalImg);


            if (nVer2 == '1')
                libFile.nLoadFilePos += nTotalImg * 2;
            else
                libFile.nLoadFilePos += nTotalImg * 4;

            for (int i = 0; i < nTotalImg; i++) {
                int imgW, imgH, nColorCount, nSize, nLineAddNum, nData;
                int nHeader;
                byte[] pImgBuff;

                if (img[nStartIdx+i] != null)
                    freeImage(nStartIdx+i);

                imgW = libFile.fsReadUint16(pBuff);
                imgH = libFile.fsReadUint16(pBuff);
                nColorCount = libFile.fsReadUint16(pBuff);
                if (nVer2 >= '3') {
                    libFile.fsReadUint16(pBuff);
                    libFile.fsReadUint16(pBuff);
                    libFile.fsReadUint16(pBuff);
                    libFile.fsReadUint16(pBuff);
                }
                if (nVer2 == '4') {
                    libFile.fsReadUint8(pBuff);
                }
                // rows of an 8-bit BMP are padded to 4 bytes
                if (imgW % 4 != 0)
                    nLineAddNum = 4 - imgW % 4;
                else
                    nLineAddNum = 0;

                nData = (imgW + nLineAddNum) * imgH;

                nHeader = (nColorCount << 2) + 54;
                nSize = nHeader + nData;

                // build an 8-bit BMP file from the palette and pixel data
                pImgBuff = new byte[nSize];
                libFile.nSaveFilePos = 0;
                libFile.fsWriteUint8(pImgBuff, (byte) 0x42);
                libFile.fsWriteUint8(pImgBuff, (byte) 0x4D);
                libFile.fsWriteUint32(pImgBuff, nSize);
                libFile.fsWriteUint16(pImgBuff, (short) 0);
                libFile.fsWriteUint16(pImgBuff, (short) 0);
                libFile.fsWriteUint32(pImgBuff, nHeader);
                libFile.fsWriteUint32(pImgBuff, EXBITMAPINFOHEADERSIZE);
                libFile.fsWriteUint32(pImgBuff, imgW);
                libFile.fsWriteUint32(pImgBuff, imgH);
                libFile.fsWriteUint16(pImgBuff, (short) 1);
                libFile.fsWriteUint16(pImgBuff, (short) 8);
                libFile.fsWriteUint32(pImgBuff, 0);
                libFile.fsWriteUint32(pImgBuff, nData);
                libFile.fsWriteUint32(pImgBuff, 0);
                libFile.fsWriteUint32(pImgBuff, 0);
                libFile.fsWriteUint32(pImgBuff, nColorCount);
                libFile.fsWriteUint32(pImgBuff, nColorCount);

                libFile.fsWriteBuff(pImgBuff, pBuff, nColorCount << 2, libFile.nLoadFilePos);

                libFile.nLoadFilePos += nColorCount << 2;

                libFile.fsWriteBuff(pImgBuff, pBuff, nData, libFile.nLoadFilePos);

                libFile.nLoadFilePos += nData;

                img[nStartIdx+i] = BitmapFactory.decodeByteArray(pImgBuff,
                        0, libFile.nSaveFilePos);

                int sW = img[nStartIdx+i].getWidth();
                int sH = img[nStartIdx+i].getHeight();

                int[] pixels = new int[sW * sH];
                img[nStartIdx+i].getPixels(pixels, 0, sW, 0, 0, sW, sH);

                // magenta is the transparent color key
                for (int h = 0; h < pixels.length; h++) {
                    if (pixels[h] == 0xffff00ff) {
                        pixels[h] = 0x00000000;
                    }
                }

                img[nStartIdx+i] = Bitmap.createBitmap(pixels, 0, sW, sW, sH, Bitmap.Config.RGB_565);
            }

        } else if (nVer2 == '5') {

            nTotalImg = libFile.fsReadUint16(pBuff);

            libFile.nLoadFilePos += nTotalImg * 4;

            for (int i = 0; i < nTotalImg; i++) {
                int imgW, imgH;

                if (img[nStartIdx+i] != null)
                    freeImage(nStartIdx+i);

                imgW = libFile.fsReadUint16(pBuff);
                imgH = libFile.fsReadUint16(pBuff);

                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint8(pBuff);

                img[nStartIdx+i] = Bitmap.createBitmap(imgW, imgH, Bitmap.Config.ARGB_8888);

                for (int y=0; y<imgH; y++) {
                    for (int x=0; x<imgW; x++) {
                        int r, g, b, a;
                        b = libFile.fsReadSint8(pBuff) & 0xff;	// Blue
                        g = libFile.fsReadSint8(pBuff) & 0xff;	// Green
                        r = libFile.fsReadSint8(pBuff) & 0xff;	// Red
                        a = libFile.fsReadSint8(pBuff) & 0xff;	// Alpha

                        img[nStartIdx+i].setPixel(x, y, Color.argb(a, r, g, b));
                    }
                }
            }
        } else {
            nTotalImg = libFile.fsReadUint16(pBuff);

            int[] nFilePos = new int[nTotalImg];
            int nPos, nLen;
            Bitmap imgTemp;

            for(int i=0;i<nTotalImg;i++)
            {
                nFilePos[i] = libFile.fsReadSint32(pBuff) + 15;
            }

            Log.d("TEST", "nTotalImg = " + nTotalImg);

            for (int i = 0; i < nTotalImg; i++) {
                boolean bTransImage = false;

                if (img[nStartIdx+i] != null)
                    freeImage(nStartIdx+i);


                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint16(pBuff);
                libFile.fsReadUint8(pBuff);

                nPos = nFilePos[i];

                nLen = (i == nTotalImg-1) ? pBuff.length - nFilePos[i] : nFilePos[i+1] - nFilePos[i];

                imgTemp = BitmapFactory.decodeByteArray(pBuff, nPos, nLen);

                int sW = imgTemp.getWidth();
                int sH = imgTemp.getHeight();

                int[] pixels = new int[sW * sH];
                imgTemp.getPixels(pixels, 0, sW, 0, 0, sW, sH);

                for (int h = 0; h < pixels.length; h++) {
                    if ((pixels[h] & 0xff000000) != 0xff000000) {
                        bTransImage = true;
                        break;
                    }
                }

                img[nStartIdx+i] = Bitmap.createBitmap(pixels, 0, sW, sW, sH,
                        (bTransImage == true) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

                imgTemp.recycle();
            }
        }

        return nTotalImg;
    }


    // option value of one frame of an animation
    public int getFrameOption(ANIMATIONINFO anis, int nAniNum, int nFrame, int idx) {
        return anis.ani[nAniNum].frame[nFrame].nOption[idx];
    }

    /**
     * Draws a bitmap-backed group image with an anchor. The position moves by half the size and
     * then by the anchor offset. The image is skipped only when it lies both left of and above the
     * screen, or both right of and below it. The entry needs its bitmap for the size and its
     * texture for drawing.
     */
    public void drawImageGID(GL10 gl, int nGroupIdx, int nImgIdx, float x,float y, int nAnchor)
    {
        float textX, textY;
        if (gid[nGroupIdx].img[nImgIdx] == null || gid[nGroupIdx].img[nImgIdx].img == null)
            return;

        textX = x + (gid[nGroupIdx].img[nImgIdx].img.getWidth() / 2);
        textY = y + (gid[nGroupIdx].img[nImgIdx].img.getHeight() / 2);
        textX -= GetHorAlign(gid[nGroupIdx].img[nImgIdx].img.getWidth(), nAnchor);
        textY -= GetVerAlign(gid[nGroupIdx].img[nImgIdx].img.getHeight(), nAnchor);

        if((textX+gid[nGroupIdx].img[nImgIdx].img.getWidth() < 0) && (textY+gid[nGroupIdx].img[nImgIdx].img.getHeight() < 0))
            return;

        if((textX > lcdW) && (textY > lcdH))
            return;

        gid[nGroupIdx].img[nImgIdx].texture.drawAtPoint(gl, CCPoint.ccp(textX, lcdH-textY));

    }

	/**
	 * Sizes the batch for nMaxCount quads and builds its index list once; addVertices rewrites the
	 * vertex and colour arrays per quad. Calling it drops any queued quads, because tempImg and
	 * nSameTextureCount are cleared. The three glGenBuffers calls need a current GL context.
	 */
	public void setArray(int nMaxCount) {
		nMaxArrayCount = nMaxCount;
		tempImg = null;
		nSameTextureCount = 0;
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
		// Each sprite quad uses 4 vertices and 6 indices forming two triangles, (4i, 4i+1,
		// 4i+2) and (4i+1, 4i+2, 4i+3), as 16-bit shorts, so a full batch can address all of its
		// vertices.
		indices = new short[nMaxCount * 3 * 2];
		for (int i = 0; i < nMaxCount; i++) {
			indices[i * 6 + 0] = (short) (i * 4 + 0);
			indices[i * 6 + 1] = (short) (i * 4 + 1);
			indices[i * 6 + 2] = (short) (i * 4 + 2);
			indices[i * 6 + 5] = (short) (i * 4 + 3);
			indices[i * 6 + 4] = (short) (i * 4 + 2);
			indices[i * 6 + 3] = (short) (i * 4 + 1);
		}
		indexBuffer = ByteBuffer.allocateDirect(indices.length * 2);
		indexBuffer.order(ByteOrder.nativeOrder());
		indexBuffer.asShortBuffer().put(indices);
		indexBuffer.position(0);

		int[] buffer = new int[1];
		GLES11.glGenBuffers(1, buffer, 0);
		verticesID = buffer[0];
		buffer = new int[1];
		GLES11.glGenBuffers(1, buffer, 0);
		coordinatesID = buffer[0];
		buffer = new int[1];
		GLES11.glGenBuffers(1, buffer, 0);
		colorsID = buffer[0];

	}
	/**
	 * Queues one quad for obj, to be drawn when flush runs; a full batch is flushed first. The
	 * corners come from the image's pivot extents times nAniSizeGrade and obj.nScale. They are
	 * placed at the frame origin (nConvertBufferCenterX, nConvertBufferCenterY) plus the object
	 * offset, with y turned upward through nGameH. Texture coordinates come from the sheet
	 * rectangle for type 1 groups or the whole texture otherwise, and all four corners get the
	 * same RGBA.
	 */
	public void addVertices(GL10 g, BitmapInfo img, OBJINFO obj,
			float nConvertBufferCenterX, float nConvertBufferCenterY, GID gid) {

		if (nSameTextureCount == nMaxArrayCount) {
			flush(g);
		}
		float nGameH = lcdH - nConvertBufferCenterY;
		if (gid.nType == 1) {
			tempImg = gid.img[0];
		} else {
			tempImg = img;
		}
		int idx = nSameTextureCount * 8;
		flipHorizontally = false;
		flipVertically = false;

		nTempD = obj.nD;
		nTempScale = nAniSizeGrade;
		nTempX = obj.x;
		nTempY = obj.y;
		tempColorA = 1;
		// Mirroring negates the x offset and inverts the horizontal texture flip. The angle is
		// mirrored only for objects that already carry a flip flag.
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
		// scale 2 and no extra rotation gives r = 10 and returns (6, 8). This starts from
		// nTempX, so the mirrored negation of nTempX above is kept.
		if (bAniSize == true || bAniRotate == true) {
			float r = (float)(Math.sqrt((nTempX * nTempX) + (nTempY * nTempY)) * nTempScale);
			float d = (float)(Math.atan2(nTempY, nTempX) + Math.toRadians(nAniRotate));
			nTempX = (float)(r * Math.cos(d));
			nTempY = (float)(r * Math.sin(d));

			nTempD += nAniRotate;
		}
		flipVertically = obj.bFlipY;
		nTempScale *= obj.nScale;
		// The group alpha nAniAlpha scales each object's own alpha.
		tempColorA = nAniAlpha;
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

		// Rotated quad. The angle becomes 360 - nTempD, so with GL's y pointing up a positive nD
		// turns the image clockwise on screen. Each corner, relative to the pivot, is rotated by
		// cos and sin and then moved to (x, y): at nD 90, cos 0 and sin -1 send the corner (-10,
		// -5) to (-5, 10).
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
			vertices[idx + 0] = (x1 * cr) - (y1 * sr) + x;
			vertices[idx + 1] = (x1 * sr) + (y1 * cr) + y;
			vertices[idx + 2] = (x2 * cr) - (y1 * sr) + x;
			vertices[idx + 3] = (x2 * sr) + (y1 * cr) + y;

			vertices[idx + 6] = (x2 * cr) - (y2 * sr) + x;
			vertices[idx + 7] = (x2 * sr) + (y2 * cr) + y;
			vertices[idx + 4] = (x1 * cr) - (y2 * sr) + x;
			vertices[idx + 5] = (x1 * sr) + (y2 * cr) + y;

		} else {

			// Unrotated quad, with corners in vertex order bottom-left (0, 1), bottom-right (2,
			// 3), top-left (4, 5) and top-right (6, 7) in GL terms. With extents 10, 20, 5 and 15,
			// origin (100, 100), lcdH 480 and offset 0, they are (90, 375), (120, 375), (90, 395)
			// and (120, 395).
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
		// Texture corners follow the same vertex order. Each flip case swaps the left/right or
		// top/bottom coordinates, so the image is mirrored without moving the quad. A sheet uses
		// the frame's rectangle; other groups use 0 to texWidth and texHeight.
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
		// Colour offset is 16 floats per quad: four vertices of RGBA.
		idx = nSameTextureCount * 16;
		for (int i = 0; i < 4; i++) {
			colors[(i * 4) + idx + 0] = tempColorR;
			colors[(i * 4) + idx + 1] = tempColorG;
			colors[(i * 4) + idx + 2] = tempColorB;
			colors[(i * 4) + idx + 3] = tempColorA;

		}
		nSameTextureCount++;
	}

	/**
	 * Draws all queued quads in one indexed call and empties the batch; it does nothing when no
	 * quad is queued. The whole staging arrays are copied and the buffer positions reset to 0, so
	 * GL reads from the first quad. Blending is additive when bDodge is set and ordinary alpha
	 * blending otherwise, and texturing and the client arrays are switched off again afterwards.
	 */
	public void flush(GL10 g) {
		if (nSameTextureCount == 0 || tempImg == null) {
			return;
		}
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
		// One texture per flush: every queued quad shares tempImg's texture.
		g2.glBindTexture(GL10.GL_TEXTURE_2D, tempImg.texture._name);
		g2.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertices);

		g2.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mCoordinates);

		g2.glColorPointer(4, GL10.GL_FLOAT, 0, mColors);

		if(bDodge) g2.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
		else g2.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// n quads use the first 6n entries of the index list.
		g2.glDrawElements(GL10.GL_TRIANGLES, nSameTextureCount * 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		g2.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		g2.glDisable(GL10.GL_TEXTURE_2D);
		g2.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		g2.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		g2.glDisableClientState(GL10.GL_COLOR_ARRAY);
		g2.glPopMatrix();
		nSameTextureCount = 0;
		tempImg = null;
	}

	/**
	 * Adds an image object to the batch. It flushes first whenever the texture to bind changes
	 * (the sheet img[0] for type 1 groups) or the dodge flag differs from the batch's, because one
	 * flush binds one texture and one blend mode. Consecutive objects on the same texture
	 * therefore share a draw call.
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
	 * Works out scale, flip, anchor and rotation for a bitmap group image under the per-call and
	 * global effects, and sets matrix and the paint from them. Global effects from setEffect win:
	 * a global effect 1 of 1 or 2 forces stretch or shrink, and global effects 2 to 4 replace the
	 * per-call type and add their grade.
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
		// Stretch adds 20 percent per grade and shrink removes 10. Grade 2 stretch from 100 gives
		// 140, so a 50-pixel image becomes 70; below 10 percent nothing further is done.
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
		if (nScale < 10)
			return;

		// With bFlip the horizontal flip is toggled: 0 and 1 swap, 2 and 3 swap, and any other
		// value becomes 1.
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

		// A flip is a negative scale. The position moves by the scaled size, so the image stays in
		// the same box.
		int xFlip = 1;
		int yFlip = 1;
		if (bFlip) {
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

			// Rotation is 15 degrees per grade, wrapped to 0..359, so grade 7 gives 105. It is
			// turned half round for vertical flips, otherwise reversed for horizontal ones, and
			// applied around the image centre.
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
				// Effect 4, type 1 fades by tenths: grade 3 gives alpha 255 - 76 = 179.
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
			paint.reset();
		}
	}

    /**
     * Loads cm with an identity colour matrix plus per-channel offsets in the last column, so each
     * output channel is its input plus the offset; an offset of 255 saturates that channel.
     */
    public void setTranslate(ColorMatrix cm, float dr, float dg, float db, float da)
    {
        cm.set(new float[] {
                1, 0, 0, 0, dr,
                0, 1, 0, 0, dg,
                0, 0, 1, 0, db,
                0, 0, 0, 1, da
        });
    }

    /**
     * Same effect calculation as the gid version, for an img slot bitmap; here the rotation is
     * reversed only for horizontal flips.
     */
    public void drawImage(GL10 gx, int nImgIdx, int x, int y, int nEff0, int nEff1, int nEff2, int nEff3, int nEff4,
                          int nEffGrade0, int nEffGrade1, int nEffGrade2, int nEffGrade3, int nEffGrade4, int align, int xx, int yy, int nBaseX, int nBaseY)
    {
        if(img[nImgIdx] == null) return;
        int xFlip = 1;
        int yFlip = 1;

        int sWidth = 0; //	Default X Length
        int sHeight = 0;//	Default Y Length

        float nScale = nGrobalScale;

        sWidth = img[nImgIdx].getWidth();
        int nNextW = sWidth;

        sHeight = img[nImgIdx].getHeight();
        int nNextH = sHeight;

        if(nAllEffectType2[1] != 0 && nEff1 != 2)   //  !ReverceEffect
        {
            switch(nAllEffectType2[1])
            {
                case 0:
                    break;
                case 1: //	HorSprite
                    nEff1 = 1;
                    int pos_xx = (int)(xx * nScale);
                    int pos_yy = (int)(yy * nScale);
                    break;
                case 2: //	VerSprite
                    nEff1 = 2;
                    pos_xx = (int)(xx * nScale);
                    pos_yy = (int)(yy * nScale);
                    break;
                case 3: //	Frame

                    break;
                case 4: //	Transition

                    break;
            }
        }


        ///////////////////////////////////////////////////////////////////////////////////////////
        //	Effect2(Type, Degree)					: Rotate Effecting!
        if(nAllEffectType2[2] != 0)
        {
            if(nEff2 != 2)
            {
                nEff2 = nAllEffectType2[2];
                nEffGrade2 = nEffGrade2 + nAllEffectGrade2[2];
            }
        }
        ///////////////////////////////////////////////////////////////////////////////////////////
        //	Effect3(Type, Grade)					: Image Special Effect ReverceEffect
        if(nAllEffectType2[3] != 0)
        {
            nEff3 = nAllEffectType2[3];
            nEffGrade3 = nEffGrade3 + nAllEffectGrade2[3];
        }
        ///////////////////////////////////////////////////////////////////////////////////////////
        //	Effect4(Type, Grade)					: Other Effect ReverceEffect
        if(nAllEffectType2[4] != 0)
        {
            nEff4 = nAllEffectType2[4];
            nEffGrade4 = nEffGrade4 + nAllEffectGrade2[4];
        }

        switch(nEff1)
        {
            case 0:    //  None
                break;
            case 1:    //  Stretching
                if(nEffGrade1 != 0)
                    nScale += (float)nEffGrade1 * 20;
                nNextW	= (int)( sWidth * nScale ) / 100;
                nNextH	= (int)( sHeight * nScale) / 100;
                break;

            case 2:    //  Shrinks
                if(nEffGrade1 != 0)
                    nScale -= (float)(nEffGrade1) * 10;

                nNextW	= (int)( sWidth * nScale ) / 100;
                nNextH	= (int)( sHeight * nScale) / 100;
                break;
        }
        if(nScale < 10) return;
        if(bFlip == true)
        {
            switch(nEff0)
            {
                case 1: nEff0 = 0; break;
                case 2: nEff0 = 3; break;
                case 3: nEff0 = 2; break;
                default: nEff0 = 1; break;
            }
        }
        /////////////////////////////////////////
        //	Position, Flip Default Processing.
        if(bFlip == true)
        {
            switch(nEff0)
            {
                case 0:	//	RightFlip
                    break;
                case 1:	//	LeftFlip
                    xFlip = -1;
                    x	+= nNextW;
                    break;
                case 2:	//	TopFlip
                    yFlip = -1;
                    y += nNextH;
                    break;
                case 3:	//	Bottom Flip
                    xFlip = yFlip = -1;
                    x += nNextW;
                    y += nNextH;
                    break;
            }
        }
        else
        {
            switch(nEff0)
            {
                case 0:	//	RightFlip
                    break;
                case 1:	//	LeftFlip
                    xFlip = -1;
                    x	+= nNextW;
                    break;
                case 2:	//	TopFlip
                    yFlip = -1;
                    y += nNextH;
                    break;
                case 3:	//	Bottom Flip
                    xFlip = yFlip = -1;
                    x += nNextW;
                    y += nNextH;
                    break;
            }
        }
        x -= GetHorAlign( nNextW, align );
        y -= GetVerAlign( nNextH, align );

        matrix.setTranslate(x, y);
        nScale /= 100;
        matrix.preScale((xFlip * nScale), (yFlip * nScale));
        if(nEff2 != 0)
        {
            int nD = nEffGrade2 * 15;
            nD = nD % 360;
            if(xFlip == -1)
                nD = 360 - nD;

            matrix.preRotate(nD, img[nImgIdx].getWidth()/2, img[nImgIdx].getHeight()/2);
        }

        switch(nEff3)
        {
            case 0:	//	None
                break;
            case 1:
                break;
            case 3:	//	Darken
                filter = new PorterDuffXfermode(PorterDuff.Mode.DARKEN);
                paint.setXfermode(filter);
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:	//	Xor
                filter = new PorterDuffXfermode(PorterDuff.Mode.XOR);
                paint.setXfermode(filter);
                break;
            case 7:
                break;
            case 8:
                break;
            case 9:	//	Mul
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
            case 14:
                cm.setSaturation(0); //GrayScale
                f = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(f);
                break;
            case 15:
                //Shining Image
                setTranslate(cm, 255,255,255,0);
                f = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(f);
                break;
            case 16:
                setTranslate(cm, 0,0,0,0);
                f = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(f);
                break;
            case 27:
                //RedImage
                setTranslate(cm, 255,0,0,0);
                f = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(f);
                break;
            case 28:
                //GreenImage
                setTranslate(cm, 0,255,0,0);
                f = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(f);
                break;
            case 29:
                //BlueImage
                setTranslate(cm, 0,0,255,0);
                f = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(f);
                break;
        }
        switch(nEff4)
        {
            case 0:
                break;
            case 1:
                paint.setAlpha( 255 - (255*nEffGrade4)/10 );
                break;
            case 2:
                setTranslate(cm, 255,255, 255,0);
                f = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(f);
                break;
            case 3:
                break;
            case 4:
                paint.setAntiAlias(true);
                break;
        }
        paint.reset();
    }

    /**
     * Draws the ticker's frame and advances the ticker after the frame's hold. The hold is
     * nOption[9], or with setAniDelay's extra d it is d plus nOption[9] (1 if that is 0); the
     * ticker moves on when nDelay reaches the hold, so hold 2 shows a frame for 3 calls. After
     * each loop nPlayCount rises, and when it equals the limit the ticker stops and the last frame
     * keeps being drawn. A limit of 0 or less is never matched, so such an animation loops
     * forever.
     */
    public void drawAni( GL10 gx, ANIMATIONINFO anis, float x, float y, int nAniNum, int nPlayCount, ANITICKER ticker  )
    {
        int nTemp = 1;

        if(anis != null && anis.ani != null && nAniNum < anis.nTotalAniData )
        {
            if( ticker.nTic >= anis.ani[nAniNum].nTotalFrame ) ticker.nTic = 0;
            if( anis.ani[nAniNum].nTotalFrame != 0 )
            {
                if( ticker.bStop == false )
                {
                    drawAniOneFrame( gx, anis, x, y, nAniNum, ticker.nTic );

                    if( nDelay == 0 )
                        nTemp = anis.ani[nAniNum].frame[ticker.nTic].nOption[9];
                    else
                    {
                        int nTemp3 = 1;
                        if( anis.ani[nAniNum].frame[ticker.nTic].nOption[9] == 0 ) nTemp3 = 1;
                        else nTemp3 = anis.ani[nAniNum].frame[ticker.nTic].nOption[9];

                        nTemp = nTemp3 + nDelay;
                    }

                    if( bAniPause )
                    {

                    }
                    else
                    {
                        if( ticker.nDelay >= nTemp )
                        {
                            ticker.nDelay = 0;
                            if( ticker.nTic < anis.ani[nAniNum].nTotalFrame-1 )
                                ticker.nTic++;
                            else
                            {
                                ticker.nPlayCount++;
                                if( ticker.nPlayCount == nPlayCount )
                                    ticker.bStop = true;
                                else
                                    ticker.nTic = 0;
                            }
                        }
                        else ticker.nDelay++;
                    }
                }
                else
                {
                    // Stopped: keep showing the last frame
                    drawAniOneFrame( gx, anis, x, y, nAniNum, anis.ani[nAniNum].nTotalFrame-1 );
                }
            }
        }
    }


    /**
     * Plays an animation backward once. On a fresh ticker (nTic 0, bReverce false) it jumps to the
     * last frame, and each elapsed hold steps nTic down. After frame 0's hold it returns true and
     * clears bReverce, so the next call starts from the last frame again. It returns false while
     * running or paused, and true for an animation with no frames unless paused.
     */
    public boolean drawAniReverce( GL10 gx, ANIMATIONINFO anis, float x, float y, int nAniNum, ANITICKER ticker  )
    {
        if( ticker.nTic <= 0 && ticker.bReverce == false )
        {
            ticker.nTic = anis.ani[nAniNum].nTotalFrame-1;
            ticker.bReverce = true;
        }
        int nTemp1 = 0;

        if( anis.ani[nAniNum].nTotalFrame == 0 )
        {
            if( bAniPause ) return false;
            else return true;
        }
        drawAniOneFrame( gx, anis, x, y, nAniNum, ticker.nTic );

        if( nDelay == 0 )
            nTemp1 = anis.ani[nAniNum].frame[ticker.nTic].nOption[9];
        else
        {
            int nTemp3 = 1;
            if( anis.ani[nAniNum].frame[ticker.nTic].nOption[9] == 0 ) nTemp3 = 1;
            else nTemp3 = anis.ani[nAniNum].frame[ticker.nTic].nOption[9];

            nTemp1 = nTemp3 + nDelay;
        }

        if( bAniPause ) return false;
        else
        {
            if( ticker.nDelay >= nTemp1 )
            {
                ticker.nDelay = 0;
                if( ticker.nTic > 0 )
                {
                    ticker.nTic--;
                    return false;
                }
                else
                {
                    ticker.nTic = 0;
                    ticker.bReverce = false;
                    return true;
                }
            }
            else
            {
                ticker.nDelay++;
                return false;
            }
        }
    }

    /**
     * Truncates the position to whole pixels, so 10.7 draws at 10, then calls the int overload.
     */
    public boolean drawAni( GL10 gx, ANIMATIONINFO anis, float fx, float fy, int nAniNum, ANITICKER ticker )
    {
        int x = (int)fx;
        int y = (int)fy;

        return drawAni( gx, anis, x, y, nAniNum, ticker );
    }

    /**
     * Draws the ticker's frame and advances it with the same hold rule. Returns true once the last
     * frame's hold ends and the ticker wraps to 0; returns false otherwise and while paused. Null
     * data or an out-of-range animation returns true without drawing, so a loop that waits for
     * true ends.
     */
    public boolean drawAni( GL10 gx, ANIMATIONINFO anis, int x, int y, int nAniNum, ANITICKER ticker )
    {
        int nTemp = 1;

        if(anis == null) return true;
        if(anis.ani == null)    return true;
        if(nAniNum >= anis.nTotalAniData)   return true;

        if(ticker.nTic >= anis.ani[nAniNum].nTotalFrame) ticker.nTic = 0;

        if(anis.ani[nAniNum].nTotalFrame == 0)
        {
            if(bAniPause) return false;
            else return true;
        }
        else
            drawAniOneFrame(gx, anis, x, y, nAniNum, ticker.nTic);

        if( nDelay == 0 )
            nTemp = anis.ani[nAniNum].frame[ticker.nTic].nOption[9];
        else
        {
            int nTemp3 = 1;
            if( anis.ani[nAniNum].frame[ticker.nTic].nOption[9] == 0 ) nTemp3 = 1;
            else nTemp3 = anis.ani[nAniNum].frame[ticker.nTic].nOption[9];
            nTemp = nTemp3 + nDelay;
        }

        if( bAniPause )
        {

        }
        else
        {
            if( ticker.nDelay >= nTemp )
            {
                ticker.nDelay = 0;

                if( ticker.nTic < anis.ani[nAniNum].nTotalFrame-1 )
                {
                    ticker.nTic++;
                    return false;
                }
                else
                {
                    ticker.nTic = 0;
                    return true;
                }
            }
            else ticker.nDelay++;
        }
        return false;
    }

    /**
     * Float-position version that keeps sub-pixel coordinates; with bDraw false it advances the
     * ticker without drawing.
     */
    public boolean drawAni(GL10 gx, ANIMATIONINFO anis, float x, float y, int nAniNum, ANITICKER ticker, boolean bDraw)
    {
        int nTemp = 1;

        if(anis == null) return true;
        if(anis.ani == null)    return true;
        if(nAniNum >= anis.nTotalAniData)   return true;
        if(ticker.nTic >= anis.ani[nAniNum].nTotalFrame) ticker.nTic = 0;

        if(anis.ani[nAniNum].nTotalFrame == 0)
        {
            if(bAniPause) return false;
            else return true;
        }
        else
        {
            if(bDraw)
            drawAniOneFrame(gx, anis, x, y, nAniNum, ticker.nTic);
        }

        if( nDelay == 0 )
            nTemp = anis.ani[nAniNum].frame[ticker.nTic].nOption[9];
        else
        {
            int nTemp3 = 1;
            if( anis.ani[nAniNum].frame[ticker.nTic].nOption[9] == 0 ) nTemp3 = 1;
            else nTemp3 = anis.ani[nAniNum].frame[ticker.nTic].nOption[9];
            nTemp = nTemp3 + nDelay;
        }

        if( bAniPause )
        {

        }
        else
        {
            if( ticker.nDelay >= nTemp )
            {
                ticker.nDelay = 0;

                if( ticker.nTic < anis.ani[nAniNum].nTotalFrame-1 )
                {
                    ticker.nTic++;
                    return false;
                }
                else
                {
                    ticker.nTic = 0;
                    return true;
                }
            }
            else ticker.nDelay++;
        }
        return false;
    }

    /**
     * Ticker-free playback: the caller keeps the frame index and feeds the result back, as in idx
     * = drawAni(..., idx). The hold counter is the frame's own nDelay, which rises until it
     * reaches the hold; then the next index is returned, or -1 after the last frame. -1 or an
     * out-of-range index restarts at 0, paused calls return the same index, and null data returns
     * -1.
     */
    public int drawAni( GL10 gx, ANIMATIONINFO anis, float x, float y, int nAniNum, int nTickerIdx )
    {
        int nTemp = 1;

        if( anis == null )					return -1;
        if( anis.ani == null )				return -1;
        if( nAniNum >= anis.nTotalAniData )	return -1;


        if( nTickerIdx >= anis.ani[nAniNum].nTotalFrame || nTickerIdx == -1 )
            nTickerIdx = 0;


        if( anis.ani[nAniNum].nTotalFrame == 0 )
        {
            if( bAniPause )	return nTickerIdx;
            else			return -1;
        }
        else
            drawAniOneFrame( gx, anis, x, y, nAniNum, nTickerIdx );

        if( nDelay == 0 )
            nTemp = anis.ani[nAniNum].frame[nTickerIdx].nOption[9];
        else
        {
            int nTemp3 = 1;
            if( anis.ani[nAniNum].frame[nTickerIdx].nOption[9] == 0 )	nTemp3 = 1;
            else														nTemp3 = anis.ani[nAniNum].frame[nTickerIdx].nOption[9];

            nTemp = nTemp3 + nDelay;
        }

        if( bAniPause )
        {
            return nTickerIdx;
        }
        else
        {
            if( anis.ani[nAniNum].frame[nTickerIdx].nDelay < nTemp )
            {
                anis.ani[nAniNum].frame[nTickerIdx].nDelay++;
                return nTickerIdx;
            }
            anis.ani[nAniNum].frame[nTickerIdx].nDelay = 0;
            if( nTickerIdx < anis.ani[nAniNum].nTotalFrame-1 )
                return nTickerIdx+1;
        }
        return -1;
    }

    /**
     * Advances a frame index like the ticker-free drawAni, but without drawing and without
     * setAniDelay's extra hold, wrapping to 0 after the last frame. 999 means null data or no
     * frames.
     */
    public int getAniFrameTicker( ANIMATIONINFO anis, int nAniNum, int nTickerIdx )
    {
        if( anis == null )					return 999;
        if( anis.ani == null )				return 999;
        if( nAniNum >= anis.nTotalAniData )	return 999;

        if( nTickerIdx >= anis.ani[nAniNum].nTotalFrame )
            nTickerIdx = 0;

        if( anis.ani[nAniNum].nTotalFrame == 0 )
        {
            return 999;
        }

        if( anis.ani[nAniNum].frame[nTickerIdx].nDelay >= anis.ani[nAniNum].frame[nTickerIdx].nOption[9] )
        {
            anis.ani[nAniNum].frame[nTickerIdx].nDelay = 0;
            if( nTickerIdx < anis.ani[nAniNum].nTotalFrame-1 )
                return nTickerIdx+1;
            else
                return 0;
        }
        else
        {
            anis.ani[nAniNum].frame[nTickerIdx].nDelay++;
            return nTickerIdx;
        }
    }

    /**
     * Draws frame nFrame with each object moved ticker.nTic / max of the way toward the same
     * object in toFrame, then advances nTic; returns true once nTic passes max. Position, angle,
     * scale and alpha are interpolated on a clone, so the loaded data is untouched: x from 0 to
     * 100 with max 10 at nTic 3 gives 30. toFrame must hold at least as many objects, in matching
     * order.
     */
    public boolean drawAniFromToFrame( GL10 gx, ANIMATIONINFO anis, float FrameX, float FrameY, int nAniNum, int nFrame, int toFrame, ANITICKER ticker, int max )
    {
        if( anis.ani[nAniNum].nTotalFrame == 0 )
        {
            return true;
        }
        if( anis.ani[nAniNum].frame[nFrame].nTotalObj != 0 )
        {
            for( int i=0; i < anis.ani[nAniNum].frame[nFrame].nTotalObj; i++ )
            {
                OBJINFO oobj = null;
                try
                {
                    oobj = (OBJINFO)anis.ani[nAniNum].frame[nFrame].obj[i].clone();
                } catch (CloneNotSupportedException e)
                {
                    e.printStackTrace();
                    continue;
                }

                // Interpolate between nFrame and toFrame by ticker.nTic / max
                oobj.x += ((anis.ani[nAniNum].frame[toFrame].obj[i].x - anis.ani[nAniNum].frame[nFrame].obj[i].x)*ticker.nTic)/max;
                oobj.y += ((anis.ani[nAniNum].frame[toFrame].obj[i].y - anis.ani[nAniNum].frame[nFrame].obj[i].y)*ticker.nTic)/max;

                oobj.nD += ((anis.ani[nAniNum].frame[toFrame].obj[i].nD - anis.ani[nAniNum].frame[nFrame].obj[i].nD)*ticker.nTic)/max;

                oobj.nScale += ((anis.ani[nAniNum].frame[toFrame].obj[i].nScale - anis.ani[nAniNum].frame[nFrame].obj[i].nScale)*ticker.nTic)/max;
                oobj.nAlpha += ((anis.ani[nAniNum].frame[toFrame].obj[i].nAlpha - anis.ani[nAniNum].frame[nFrame].obj[i].nAlpha)*ticker.nTic)/max;

                switch( anis.ani[nAniNum].frame[nFrame].obj[i].nType )
                {
                    case DRAW_IMG_ROW:
                        drawImageGID( gx, gid[anis.nGroupIdx[anis.ani[nAniNum].frame[nFrame].obj[i].nImageGroupIdx]].img[anis.ani[nAniNum].frame[nFrame].obj[i].nImageNum], oobj, FrameX, FrameY, gid[anis.nGroupIdx[anis.ani[nAniNum].frame[nFrame].obj[i].nImageGroupIdx]] );
                        break;
                    case DRAW_IMG:
                        drawImageGID( gx, gid[anis.nGroupIdx[anis.ani[nAniNum].frame[nFrame].obj[i].nImageGroupIdx]].img[anis.ani[nAniNum].frame[nFrame].obj[i].nImageNum], oobj, FrameX, FrameY, gid[anis.nGroupIdx[anis.ani[nAniNum].frame[nFrame].obj[i].nImageGroupIdx]] );
                        break;
                    case DRAW_FILLRECT:
                        int nInfoNum = anis.ani[nAniNum].frame[nFrame].obj[i].nInfoNum;
                        setColor( anis.ani[nAniNum].frame[nFrame].obj[i].r, anis.ani[nAniNum].frame[nFrame].obj[i].g, anis.ani[nAniNum].frame[nFrame].obj[i].b );	//	Fill Rectangle
                        nTempAlpha = nAniAlpha;
                        nAniAlpha = 1-anis.ani[nAniNum].frame[nFrame].obj[i].nAlpha;
                        fillRect( gx, FrameX + anis.ani[nAniNum].frame[nFrame].obj[i].x*nAniSizeGrade, FrameY + anis.ani[nAniNum].frame[nFrame].obj[i].y*nAniSizeGrade, anis.drawInfo[nInfoNum].w*nAniSizeGrade, anis.drawInfo[nInfoNum].h*nAniSizeGrade );
                        nAniAlpha = nTempAlpha;
                        break;
                }

            }
            ticker.nTic++;
            return ticker.nTic > max;
        }
        return true;
    }

    /**
     * Draws every object of one frame at origin (x, y). Image objects go into the batch; rectangle
     * objects draw at once through fillRect, which flushes first so order is kept. A rectangle
     * takes its drawInfo size times nAniSizeGrade, sets the GL colour to the object's colour (left
     * in place afterwards), and swaps nAniAlpha only for its own draw.
     */
    public void drawAniOneFrame(GL10 g,ANIMATIONINFO anis,float x,float y,int nAniNum,int nFrame)
    {
        int i;
          
        //프레임이 없거나 그림이 없는 프레임일 경우 그리지 않는다.
        if(anis.ani[nAniNum].nTotalFrame == 0)
        	return;
    	
        if(anis.ani[nAniNum].frame[nFrame].nTotalObj == 0)
        	return;

		for(i=0; i<anis.ani[nAniNum].frame[nFrame].nTotalObj; i++){
			if(anis.ani[nAniNum].frame[nFrame].obj[i].nType==DRAW_IMG_ROW || anis.ani[nAniNum].frame[nFrame].obj[i].nType==DRAW_IMG)
		    	 drawImageGID(g,gid[anis.nGroupIdx[anis.ani[nAniNum].frame[nFrame].obj[i].nImageGroupIdx]].img[anis.ani[nAniNum].frame[nFrame].obj[i].nImageNum],anis.ani[nAniNum].frame[nFrame].obj[i],x,y,gid[anis.nGroupIdx[anis.ani[nAniNum].frame[nFrame].obj[i].nImageGroupIdx]]);		    	
			else if(anis.ani[nAniNum].frame[nFrame].obj[i].nType==DRAW_FILLRECT){
				nInfoNum = anis.ani[nAniNum].frame[nFrame].obj[i].nInfoNum;
				setColor(anis.ani[nAniNum].frame[nFrame].obj[i].r,anis.ani[nAniNum].frame[nFrame].obj[i].g,anis.ani[nAniNum].frame[nFrame].obj[i].b);
				nTempAlpha  = nAniAlpha;
				nAniAlpha = 1.0f-anis.ani[nAniNum].frame[nFrame].obj[i].nAlpha;
				fillRect(g,x+anis.ani[nAniNum].frame[nFrame].obj[i].x * nAniSizeGrade,y+anis.ani[nAniNum].frame[nFrame].obj[i].y * nAniSizeGrade,anis.drawInfo[nInfoNum].w * nAniSizeGrade,anis.drawInfo[nInfoNum].h * nAniSizeGrade);		    				
				nAniAlpha = nTempAlpha;
			}
		}              
      	 
    }
    
    /**
	 * 프레임의 i번째 오브젝트 하나만 그린다.
	 */
	public void drawAniOneObj(GL10 g,ANIMATIONINFO anis,float x,float y,int nAniNum,int nFrame ,int i)
    {
        //프레임이 없거나 그림이 없는 프레임일 경우 그리지 않는다.
        if(anis.ani[nAniNum].nTotalFrame == 0)
        	return;
    	
        if(anis.ani[nAniNum].frame[nFrame].nTotalObj == 0)
        	return;

			if(anis.ani[nAniNum].frame[nFrame].obj[i].nType==DRAW_IMG_ROW || anis.ani[nAniNum].frame[nFrame].obj[i].nType==DRAW_IMG)
		    	 drawImageGID(g,gid[anis.nGroupIdx[anis.ani[nAniNum].frame[nFrame].obj[i].nImageGroupIdx]].img[anis.ani[nAniNum].frame[nFrame].obj[i].nImageNum],anis.ani[nAniNum].frame[nFrame].obj[i],x,y,gid[anis.nGroupIdx[anis.ani[nAniNum].frame[nFrame].obj[i].nImageGroupIdx]]);		    	
			else if(anis.ani[nAniNum].frame[nFrame].obj[i].nType==DRAW_FILLRECT){
				nInfoNum = anis.ani[nAniNum].frame[nFrame].obj[i].nInfoNum;
				setColor(anis.ani[nAniNum].frame[nFrame].obj[i].r,anis.ani[nAniNum].frame[nFrame].obj[i].g,anis.ani[nAniNum].frame[nFrame].obj[i].b);
				nTempAlpha  = nAniAlpha;
				nAniAlpha = 1.0f-anis.ani[nAniNum].frame[nFrame].obj[i].nAlpha;
				fillRect(g,x+anis.ani[nAniNum].frame[nFrame].obj[i].x * nAniSizeGrade,y+anis.ani[nAniNum].frame[nFrame].obj[i].y * nAniSizeGrade,anis.drawInfo[nInfoNum].w * nAniSizeGrade,anis.drawInfo[nInfoNum].h * nAniSizeGrade);		    				
				nAniAlpha = nTempAlpha;
			}
      	 
    }

	public void setFlip(boolean flip) {
		this.bFlip = flip;
	}

	public boolean getFlip(){
		return bFlip;
	}	

	public void setClip(GL10 g,float x, float y, float w, float h){
		setClip(g,(int)x, (int)y, (int)w, (int)h);
	}
	
	/**
	 * Sets a scissor from a top-down screen rectangle; the full screen switches scissoring off.
	 * Queued sprites are flushed first, so they are cut by the old clip. In portrait the GL y is
	 * lcdH - y - h (lcdH 480, y 100, h 50 gives 330). Otherwise the framebuffer is treated as
	 * rotated: the scissor x is lcdH - y - h, its y is lcdW - x - w, and width and height trade
	 * places.
	 */
	public void setClip(GL10 g,int x,int y,int w,int h){
		flush(g);

		 if(screenOrientation==2){			
			if(x==0 && y==0 && w==lcdW && h==lcdH){ 
				g.glScissor(0,0,lcdW,lcdH);
				g.glDisable(GL10.GL_SCISSOR_TEST);
			}else{
				g.glEnable(GL10.GL_SCISSOR_TEST);
				g.glScissor(x,lcdH - y - h,w,h);
			}
		}else{
			if(x==0 && y==0 && w==lcdW && h==lcdH){ 
				g.glScissor(0,0,lcdW,lcdH);
				g.glDisable(GL10.GL_SCISSOR_TEST);
			}else{
				g.glEnable(GL10.GL_SCISSOR_TEST);
				g.glScissor(lcdH- y - h, lcdW - x - w, h, w);
			}
			
		}
	}

	public void reSetClip(GL10 g){				
		flush(g); //그전에 그려진 데이타 그리기
		setClip(g,0,0,lcdW,lcdH);		
	}
	
	/**
	 * Sets the global effects used by the effect draw paths and derives the global scale from
	 * effect 1: stretch grade 3 gives 160, shrink grade 3 gives 70, and the scale never goes below
	 * 0. The result is also saved for restoreGrobalScale.
	 */
	public void setEffect(byte nType0,int nGrade0,byte nType1,int nGrade1,byte nType2,int nGrade2,byte nType3,int nGrade3,byte nType4,int nGrade4){
		nAllEffectType2[0] = nType0; 	nAllEffectGrade2[0] = (short)nGrade0;
		
		nAllEffectType2[1] = nType1; 	nAllEffectGrade2[1] = (short)nGrade1;
		nAllEffectType2[2] = nType2; 	nAllEffectGrade2[2] = (short)nGrade2;
		nAllEffectType2[3] = nType3; 	nAllEffectGrade2[3] = (short)nGrade3;
		nAllEffectType2[4] = nType4; 	nAllEffectGrade2[4] = (short)nGrade4;		

		if(nAllEffectType2[1]==1) nGrobalScale = 100+nAllEffectGrade2[1]*20.0f;
		else if(nAllEffectType2[1]==2) nGrobalScale = 100-nAllEffectGrade2[1]*10.0f;					
		if(nGrobalScale<0) nGrobalScale = 0; //최소값 하한선 제한
		
		nTempGrobalScale = nGrobalScale;
	}
	
	/**
	 * Clears the global effect types (the grades stay) and returns the scale to 100, first saving
	 * the current scale so restoreGrobalScale can bring it back.
	 */
	public void reSetEffect(){
		nAllEffectType2[0] = 0;
		nAllEffectType2[1] = 0;
		nAllEffectType2[2] = 0;
		nAllEffectType2[3] = 0;
		nAllEffectType2[4] = 0;			
		nTempGrobalScale = nGrobalScale;
		nGrobalScale = 100;
	}
	
	public void restoreGrobalScale(){
		nGrobalScale = nTempGrobalScale;
	}
	
	/**
	 * Sets the scale and its saved copy together.
	 */
	public void setGrobalScale(float nScale){
		nTempGrobalScale = nScale;
		nGrobalScale = (nScale);
	}
	/**
	 * Sets the scale to 100; the saved copy stays for restoreGrobalScale.
	 */
	public void resetGrobalScale(){
		nGrobalScale = nTempGrobalScale;
		nGrobalScale = 100;
	}	
	
	public void fillRoundRect(GL10 g,int nTYPE, int nX, int nY, int nW,int nH,int alpha){
		RectF r = new RectF(nX,nY,nX+nW,nY+nH);

	   if(alpha<255){
		   setAlpha(alpha);
	   }
		
		paint.setStyle(Paint.Style.FILL);			
		
		setAlpha(255); // 초기화		
	}

	public void drawRoundRect(GL10 g,int nTYPE, int nX, int nY, int nW,int nH,int StrokeW){
		RectF r = new RectF(nX,nY,nX+nW,nY+nH);

		paint.setStrokeWidth(2);
		
		paint.setStyle(Paint.Style.STROKE);	
		paint.setStrokeWidth(1);				
	}
	
	/**
	 * Sets the font size directly in pixels.
	 */
	public void	fntSetSize(int n){ nFontSize =  (n)*1.0f;			  }
	/**
	 * Sets the font size to n times 30 * nScale and records n as nFontScale, which is part of the
	 * text cache key; nScale 1.5 and n 0.5 give 22.5 pixels.
	 */
	public void	fntSetSize(float n){ nFontSize =  (30*nScale*n);	 nFontScale = 1 * n; }		
	public void	fntSetRotate(int n){ nFontRotate = n;	}
	
	/**
	 * Under a global stretch effect the position is scaled about (cx, cy) like the images: grade 2
	 * means 140 percent, so x = 50 becomes cx + 70.
	 */
	public void drawString3(GL10 g,int x, int y, int cx, int cy, String str, int nAnchor) {
		if(nAllEffectType2[1]==1){
			x = cx + ((100+(20*nAllEffectGrade2[1])) * x)/100;
			y = cy + ((100+(20*nAllEffectGrade2[1])) * y)/100;
		}
		drawString(g,x,y,str,nAnchor);
	}
	/**
	 * Word-wraps a string to width w and draws each line, stepping down nFontSize + 10 *
	 * nFontScale per line. A line breaks at a real newline, at a backslash followed by n, or
	 * before the character whose width would make the line reach w; with w 100 and 30-pixel
	 * characters, the fourth character starts a new line. Character widths come from the shared
	 * paint at nFontSize.
	 */
	public void drawStringW(GL10 g,float actualX,float actualY,String string, float w,int nAnchor){
		int i;	
		int nW=0;
		nTextLineCount = 1;					
		
		if(string == null)		return;
		string = string.trim();	
		paint.setTextSize(nFontSize);
		float nTextWidth [] = new float [string.length()]; 
		paint.getTextWidths(string, nTextWidth);
		nTextPos[0][0]=0;
		for(i=0; i<string.length(); i++){
			if(i+1==string.length()){
				nTextPos[nTextLineCount][1] = i+1;
				nTextLineCount++; nTextPos[nTextLineCount][0] = i+2; continue;
			}
			if(i< string.length()-1){
				if(string.charAt(i)=='\\'){
					if(string.charAt(i+1)=='n'){ nW = 0; nTextPos[nTextLineCount][1] = i; nTextLineCount++; nTextPos[nTextLineCount][0] = i+2; i++;  }
				}
				if(string.charAt(i)=='\n'){ nW = 0; nTextPos[nTextLineCount][1] = i; nTextLineCount++; nTextPos[nTextLineCount][0] = i+1; i++; }
			}
			if(nW+nTextWidth[i] < w) nW+=nTextWidth[i];
			else{
				nW = 0;
				nTextPos[nTextLineCount][1] = i; nTextLineCount++; nTextPos[nTextLineCount][0] = i;
			}
		}
		float yy;
		yy = 0;
		for(i=0;i<nTextLineCount; i++){
			drawString(g,actualX , actualY+yy, string.substring((i==0)?0:nTextPos[i][0],nTextPos[i][1] ).trim(), nAnchor);
			yy+=nFontSize + (10*nFontScale) ;
		}		
	}	 
	
	/**
	 * Renders each newline-separated line into a cached texture without drawing it, so a later
	 * drawString finds it ready. Lines already cached are passed over, and when no entry is free
	 * the line is logged and not rendered.
	 */
	public void preDrawString(GL10 g,String string) {
		for(String str1:string.split("\n")){
			int nIdx;
			if((nIdx = findTextInfo(str1))==-1){
				nIdx = findEmptyTextInfo();
				if(nIdx!=-1 && textInfo[nIdx].bitmap==null)
					textInfo[nIdx].bitmap = Bitmap.createBitmap((int)(640*nScale),(int)(50*nScale),Bitmap.Config.ARGB_4444);
				if(nIdx!=-1){	

					Canvas canvas = new Canvas(textInfo[nIdx].bitmap);						
					textInfo[nIdx].bitmap.eraseColor(0x000000);
					canvas.drawColor(0xFFFFFF);
			
					paint.setStyle(Paint.Style.FILL);			
					paint.setARGB(256, 0, 255, 255);	//alpha color set transparent	
					
					canvas.drawRect(0,0,textInfo[nIdx].bitmap.getWidth(), textInfo[nIdx].bitmap.getHeight() , paint);
					paint.setARGB(255, (int)(256*nColorR), (int)(256*nColorG), (int)(256*nColorB));
					
					paint.setFakeBoldText(false);
					paint.setStyle(Paint.Style.FILL);
					paint.setAntiAlias(true);						
					canvas.drawText(str1, 0,nFontSize , paint);					
					
					textInfo[nIdx].texture = new Texture2D(g,textInfo[nIdx].bitmap);									
					textInfo[nIdx].str = new String(str1);						
				}else{
					LibCommon.println("ERROR *************************** can't find EMPTY texInfo array");
				}
			}
		}	
	}	 
	
	/**
	 * Draws each newline-separated line from the text cache, first rendering any line not yet
	 * cached. The cache key is the text plus the current nFontScale; when all 100 entries are
	 * used, resetTextInfo frees them all and slot 0 is reused. Vertical anchors move y by the font
	 * size, and horizontal ones set the texture pivot from the measured width. It flushes first
	 * and uses its own Paint, leaving the shared paint as it was.
	 */
	public void drawString(GL10 g,float actualX,float actualY,String string, int nAnchor) {
		int i;
		if(string == null)		return;

		flush(g); //그전에 그려진 데이타 그리기
		
		String strs[] = string.split("\n");
		Paint paint = new Paint(); //PAINT 객체 생성
		paint.setTypeface(font);
 
		paint.setTextSize(nFontSize);
		paint.setTextScaleX(1);
		
		int nIdx;		
		switch(nAnchor&240){ // 0 top, 16=VCENTER, 32 : bottom			
		case _VCENTER:
			actualY-=nFontSize/2;
			break;
		case _BOTTOM:				
			actualY+=nFontSize;											
			break;
		}				
		
		for( i=0;i<strs.length; i++){
			float tempX = actualX;
			float alignedX = tempX;
			nIdx = findTextInfo(strs[i]);
			switch(nAnchor&15){ // 1 = HCENTER, 2 = RIGHT
			case _RIGHT:
				alignedX = tempX - paint.measureText(strs[i], 0, strs[i].length());
				break;
			case _HCENTER:	alignedX = tempX - paint.measureText(strs[i], 0, strs[i].length())/2f;
				break;
			}							
			
			if(nIdx==-1){
				nIdx = findEmptyTextInfo();
				// With every entry freed, lines drawn earlier are rendered again on their next
				// use.
				if(nIdx==-1) {
					resetTextInfo(g);					
					nIdx = 0;
				}
				if(nIdx!=-1){	
					
					if(textInfo[nIdx].bitmap==null)                      //메모리 최대한 재사용한다. 
						textInfo[nIdx].bitmap = Bitmap.createBitmap((int)(640*nScale),(int)(50*nScale),Bitmap.Config.ARGB_4444);
					
					Canvas canvas = new Canvas(textInfo[nIdx].bitmap);						
					textInfo[nIdx].bitmap.eraseColor(0x000000);     //erase
					
					
					canvas.drawColor(0xFF00FF);
					paint.setTypeface(font);
					paint.setStyle(Paint.Style.FILL);			
					paint.setARGB(256, 0, 255, 255);	//alpha color set transparent	
					
					canvas.drawRect(0,0,textInfo[nIdx].bitmap.getWidth(), textInfo[nIdx].bitmap.getHeight() , paint);
					
					paint.setARGB(255, (int)(nColorR*256), (int)(nColorG * 256), (int)(nColorB * 256));						
										
					paint.setFakeBoldText(false);
					paint.setStyle(Paint.Style.FILL);
					paint.setAntiAlias(true);						
					Rect bound = new Rect();
					paint.getTextBounds(strs[i], 0, strs[i].length(), bound);
					// The baseline goes at half the font size plus half the text's bound height,
					// centring the glyphs vertically around half the font size in the bitmap.
					canvas.drawText(strs[i], 0,nFontSize/2 +(bound.bottom-bound.top)/2 , paint);					
					
					textInfo[nIdx].texture = new Texture2D(g,textInfo[nIdx].bitmap);									
					textInfo[nIdx].str = new String(strs[i]);						
					textInfo[nIdx].scale = nFontScale;
					
				}else{
					LibCommon.println("ERROR *************************** can't find EMPTY texInfo array");
				}
			}
			if(nIdx!=-1){
				
				textInfo[nIdx].texture.colourFilter[3] = nAniAlpha;
				textInfo[nIdx].texture.scale = nAniSizeGrade;
				switch(nAnchor&15){ // 1 = HCENTER, 2 = RIGHT
				case _RIGHT:												
					textInfo[nIdx].texture.nCenterX = paint.measureText(strs[i], 0, strs[i].length());																											
					textInfo[nIdx].texture.nCenterW = textInfo[nIdx].texture.imageSize.width - textInfo[nIdx].texture.nCenterX;
					break;
				case _HCENTER:
					textInfo[nIdx].texture.nCenterX = paint.measureText(strs[i], 0, strs[i].length())/2f;																											
					textInfo[nIdx].texture.nCenterW = textInfo[nIdx].texture.imageSize.width - textInfo[nIdx].texture.nCenterX;										
					break;
				default:
					textInfo[nIdx].texture.nCenterX = 0;							
					textInfo[nIdx].texture.nCenterW = textInfo[nIdx].texture.imageSize.width - textInfo[nIdx].texture.nCenterX;
					break;
				}

				// The screen y is measured to the middle of the 50 * nScale bitmap, and line i
				// sits i font heights (times nAniSizeGrade) lower.
				textInfo[nIdx].texture.drawAtPoint(g,actualX,lcdH-((50*nScale)/2+actualY + nFontSize * nAniSizeGrade * i));
			}			
		}	
	}

    /**
     * Creates the 100 cache entries. resetTextInfo then finds no textures and only clears the
     * keys.
     */
    public void initfntSystem(GL10 g){
    	LibCommon.println("*************************** initfntSystem  size = "+lcdW);
    	for(int i=0; i<MAX_TEXTINFO; i++) textInfo[i] = new TEXTINFO();
        resetTextInfo(g);
        nTotalTextInfo = 0;        
	}	
    
    /**
     * Releases every cached texture and recycles every bitmap, leaving each entry empty.
     */
    public void releaseTextInfo(GL10 g){
    	for(int i=0; i<MAX_TEXTINFO; i++){
    		if(textInfo[i].texture != null){
    			textInfo[i].texture.releaseTexture(g);
    			textInfo[i].texture = null;
    		}
    		if(textInfo[i].bitmap != null){
    			textInfo[i].bitmap.recycle();
    			textInfo[i].bitmap = null;
			}    			
    		textInfo[i].str = null;
    	}    		
    }
    
    /**
     * When a GL handle is given, frees every cached texture and gives each such entry a fresh
     * bitmap; every entry is then marked free by clearing str.
     */
    public void resetTextInfo(GL10 g){
        for(int i=0; i<MAX_TEXTINFO; i++){
        	if(textInfo[i].texture!=null&&g!=null){
        		textInfo[i].texture.releaseTexture(g);
        		textInfo[i].texture = null;					
         	   textInfo[i].bitmap = Bitmap.createBitmap((int)(640*nScale),(int)(50*nScale),Bitmap.Config.ARGB_4444);
        	}

       	    textInfo[i].str = null;
        }
        nTotalTextInfo = 0;
	}
    /**
     * Finds a cached line by exact text and the current nFontScale; returns -1 if there is none.
     */
    public int findTextInfo(String str){
        for(int i=0; i<MAX_TEXTINFO; i++){
     	   if(textInfo[i].str!=null)
     		   if(textInfo[i].str.compareTo(str)==0) 
     			   if(textInfo[i].scale==nFontScale)
     			      return i;
        }    
        return -1;
    }    
    /**
     * First entry whose str is null, or -1 when all 100 hold text.
     */
    public int findEmptyTextInfo(){
        for(int i=0; i<MAX_TEXTINFO; i++){
     	   if(textInfo[i].str==null) return i;
        }    
        return -1;
    }	

    public void drawString2(GL10 g,float actualX,float actualY,String string, int nAnchor) {
		if((nAnchor&15)==_RIGHT) paint.setTextAlign(Paint.Align.RIGHT);
		else if((nAnchor&15)==_HCENTER) paint.setTextAlign(Paint.Align.CENTER);
		else paint.setTextAlign(Paint.Align.LEFT);
    	
		switch(nAnchor&240){
		case _BOTTOM: actualY+=nFontSize;break;
		case _VCENTER: actualY+=nFontSize/2; break;
		}
    	    
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(nFontSize);
		paint.setAntiAlias(true);

		if(bOutLine){
			int nTempColor = nFColor;
			setColor(nOutLineColor);

			setColor(nTempColor);
		}
	}
    
    // nDir (0, 90, 180, 270) 에 따라 경로의 시작점과 끝점을 정한다.
	public void DrawString(GL10 g,float actualX,float actualY,String string, int nAnchor,int nDir) {		
		float width = fntGetWIDTH(string);					
		float sX,sY,eX,eY;
		if((nAnchor&15)==_RIGHT) {
			paint.setTextAlign(Paint.Align.RIGHT);
			sX = actualX-width;
			sY = actualY-width;
		}else if((nAnchor&15)==_HCENTER){ 
			paint.setTextAlign(Paint.Align.CENTER);
			sX = actualX-width/2;
			sY = actualY-width/2;			
		}else {
			paint.setTextAlign(Paint.Align.LEFT);
			sX = actualX;				
			sY = actualY;
		}
		
		switch(nAnchor&240){				
		case _BOTTOM: actualY+=nFontSize;break;
		case _VCENTER: actualY+=nFontSize/2; break;
		}	
		eX = sX + width;
		eY = sY + width;
		
		switch(nDir){			
			case 0:		sY = actualY; eY = actualY; break;
			case 90: 		sX = actualX; eX = actualX; break;
						
			case 180: {
						  float nTemp = eX; eX = sX; sX = nTemp;	
						  eY = actualY; sY = actualY;	
						  break;
			}
			case 270: {
						  float nTemp = sY; sY = eY; eY = nTemp;
						  sX = actualX; eX = actualX;
						  break;
			}
		}		

		Path path = new Path();
		path.moveTo(sX, sY);
		path.lineTo(eX, eY);		
		
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(nFontSize);
		paint.setAntiAlias(true);
	}	
	 
    
    /**
     * Draws a shadowed string: nColor1 one pixel to the right first, then nColor0 on top at (x,
     * y).
     */
    public void DrawString2(GL10 g,int x,int y,String string,int nAnchor, int nColor0,int nColor1){
        setColor(nColor1);
        drawString(g,x+1,y,string,nAnchor);
        setColor(nColor0);
        drawString(g,x,y,string,nAnchor);    	
    }
    
    /**
     * Two shadow layers at +2 and +1 pixels, then the main colour on top.
     */
    public void DrawString3(GL10 g,int x,int y,String string,int nAnchor, int nColor0,int nColor1,int nColor2){
        setColor(nColor2);
        drawString(g,x+2,y,string,nAnchor);    	
        setColor(nColor1);
        drawString(g,x+1,y,string,nAnchor);
        setColor(nColor0);
        drawString(g,x,y,string,nAnchor);
        
    }
    
    public void  fntSetBOLD(boolean bTrue){ bBold = bTrue;                 }
    
	
    public void  fntSetOutLine(boolean bTrue,int nColor){ 
    	bOutLine = bTrue;                 
    	nOutLineColor = nColor;    	
    }

	/**
	 * Returns to the default text settings; 30 * nScale is a float, so fntSetSize(float) handles
	 * it.
	 */
	public  void fntReset()
	{
		fntSetSize(30*nScale);
		fntSetBOLD(false);
		fntSetOutLine(false,0);
		fntSetRotate(0);
	}
	
	/**
	 * Splits a string into lines for the page functions, with the same break rules as drawStringW,
	 * and keeps the text in strText. Each break stores the end of the current line in
	 * nTextPos[nTextLineCount][1], increments nTextLineCount, and stores the next line's start in
	 * the new entry's [0].
	 */
	public void fntGetStringPage(String str,float nWidth,float nLineH,int nLines)
    {
        int nLineWidth;
        int j;
        float[] widths;

        nLineWidth = 0;
        nTextLineCount = 1;
        
        str = str.trim();

        paint.setTextSize(nFontSize);
        
        widths = new float[str.length()];

        paint.getTextWidths(str, widths); 

        nTextPos[0][0] = 0;

        for (j=0; j<str.length(); j++) {

            if(j+1 == str.length()) {

                nTextPos[nTextLineCount][1] = j + 1;
                ++nTextLineCount;
                nTextPos[nTextLineCount][0] = j + 2;
                break;
            }

            if(j < str.length()-1)
            {
                // \\n 체크
                if(str.charAt(j) == (char)0x5C && str.charAt(j+1) == 0x6E) {
                    nTextPos[nTextLineCount][1] = j;
                    nLineWidth = 0;
                    ++nTextLineCount;
                    nTextPos[nTextLineCount][0] = j + 2;
                    j++;
                }


                // \n 체크
                if (str.charAt(j) == (char) 0x0A) {

                    nTextPos[nTextLineCount][1] = j;
                    nLineWidth = 0;
                    ++nTextLineCount;
                    nTextPos[nTextLineCount][0] = j + 1;
                    j++;
                }
            }


            if ((nLineWidth + widths[j]) < nWidth) {

                nLineWidth += widths[j];

            } else {

                nLineWidth = 0;
                nTextPos[nTextLineCount][1] = j;
                ++nTextLineCount;
                nTextPos[nTextLineCount][0] = j;
            }

        }

        strText = new String(str);
        
    }
    
    /**
     * Width in pixels, measured with the shared paint's current text size and typeface.
     */
    public float fntGetWIDTH(String str)
    {
    	return paint.measureText(str, 0, str.length());    
    }
    
    public int getPageLine(int nPage) {

        return nTextLineCount;
    }
    /**
     * Draws each stored line from strText, starting one font size above nY and stepping nFontSize
     * + 5 * nFontScale per line.
     */
    public void fntDrawStringPage(GL10 gx,float nX,float nY,int nANCHOR)
    {
        int i;
        float yy;
        String string;
        
        yy = -nFontSize;
       
        for(i = 0;i<nTextLineCount;i++)
        {
            string = strText.substring((i==0?0:nTextPos[i][0]), nTextPos[i][1]);
            drawString(gx,nX,nY + yy, string.trim(),nANCHOR);
            yy += nFontSize + (5 * nFontScale);
        }
    }
    /**
     * Pre-renders the stored lines into the text cache.
     */
    public void fntPreDrawStringPage(GL10 gx) {

        int i;
        float yy;
        yy = 0;

        String string;

        for(i = 0;i<nTextLineCount;i++)
        {
            string = strText.substring((i==0?0:nTextPos[i][0]), nTextPos[i][1]);
            preDrawString(gx, string);
            yy += nFontSize+ (5 * nFontScale);
        }
    }
    /**
     * Draws only line nPage of the stored text, at (nX, nY).
     */
    public void fntDrawStringOnePage(GL10 gx,int nX,int nY,int nPage,int nANCHOR)
    {
        int i;
        int yy = 0;
        
        for(i = 0;i<nTextLineCount;i++)
        {
        	if(nPage == i) {
        		String string = strText.substring((i==0?0:nTextPos[i][0]), nTextPos[i][1]);
        		drawString(gx,nX,nY + yy, string.trim(),nANCHOR);
        		break;
        	}
        }
    }
    /**
     * Replaces strText without recomputing nTextPos.
     */
    public void fntSetStr(String str)
    {
    	strText = new String(str);
    }
    /**
     * Shadowed version: nColor1 one pixel to the right, then nColor0.
     */
    public void fntDrawStringPage2(GL10 gx,int nX,int nY,int nANCHOR,int nColor0,int nColor1)
    {
    	setColor(nColor1);
    	fntDrawStringPage(gx,nX+1,nY,nANCHOR);
    	setColor(nColor0);
    	fntDrawStringPage(gx,nX,nY,nANCHOR);
    }
    /**
     * Counts newline-separated lines. String.split drops trailing empty pieces, so a text ending
     * in one newline counts 1, and an empty text also counts 1.
     */
    public int fntGetLineCount(String str)
    {
    	String[] strList = str.split("\n");
    	return strList.length;
    }
    public int fntGetTotalPage()
    {
    	return nTextLineCount;
    }

	/**
	 * Accessors that read an object of a loaded frame, with no range checks.
	 */
	public int getImageIdxGID(ANIMATIONINFO anis,int nAniNum,int nFrame,int i)
	{		
		return anis.ani[nAniNum].frame[nFrame].obj[i].nImageNum;
	}
	public int getImageGroupGID(ANIMATIONINFO anis,int nAniNum,int nFrame,int i)
	{
		return anis.nGroupIdx[anis.ani[nAniNum].frame[nFrame].obj[i].nImageGroupIdx];
	}
	public float getObjX(ANIMATIONINFO anis,int nAniNum,int nFrame,int i)
	{
		return anis.ani[nAniNum].frame[nFrame].obj[i].x;
	}
	public float getObjY(ANIMATIONINFO anis,int nAniNum,int nFrame,int i)
	{
		return anis.ani[nAniNum].frame[nFrame].obj[i].y;
	}
	/**
	 * Option i of a frame, or 0 when nFrame is past the last frame.
	 */
	public int getFrameInfo(ANIMATIONINFO anis,int nAniNum,int nFrame,int i)
	{
		if(nFrame >= anis.ani[nAniNum].nTotalFrame)
			return 0;
		
		return anis.ani[nAniNum].frame[nFrame].nOption[i];
	}

	/**
	 * Corner x of hit area index in a frame, in scaled file pixels; -1 when that frame or area
	 * does not exist.
	 */
	public int getAreaX(ANIMATIONINFO anis,int nAniNum,int nFrame,int index)
	{
		if(nFrame < 0 || nAniNum >= anis.nTotalAniData || nFrame >= anis.ani[nAniNum].nTotalFrame || anis.ani[nAniNum].frame[nFrame].nTotalAreaInfo <= index)
		{
			return -1;
		}

		return anis.ani[nAniNum].frame[nFrame].areaInfo[index].x;
		
	}
	/**
	 * Texture of image i in the group loaded from resID, or null when that group is not loaded.
	 */
	public Texture2D getImage(int resID,int i) {
		int idx = getGIDIdx(resID);
		return (idx==-1)?null:gid[idx].img[i].texture;
	}
	/**
	 * Texture of object i, found through its group mapping, with no checks.
	 */
	public Texture2D getImage(ANIMATIONINFO anis,int nAniNum,int nFrame,int i) {
		return gid[anis.nGroupIdx[anis.ani[nAniNum].frame[nFrame].obj[i].nImageGroupIdx]].img[anis.ani[nAniNum].frame[nFrame].obj[i].nImageNum].texture;
	}
	/**
	 * Corner y of a hit area, with the same -1 cases as getAreaX.
	 */
	public int getAreaY(ANIMATIONINFO anis,int nAniNum,int nFrame,int index)
	{
		if(nFrame < 0)
		{
			return -1;
		}
		if(nAniNum >= anis.nTotalAniData)
		{
			return -1;
		}
		if(nFrame >= anis.ani[nAniNum].nTotalFrame)
		{
			return -1;
		}
		if(anis.ani[nAniNum].frame[nFrame].nTotalAreaInfo <= index)
		{
			return -1;
		}
		
		return anis.ani[nAniNum].frame[nFrame].areaInfo[index].y;
		
	}
	/**
	 * Width of a hit area, dx - x; -1 when the area does not exist.
	 */
	public int getAreaW(ANIMATIONINFO anis,int nAniNum,int nFrame,int index)
	{
		if(nFrame < 0 || nAniNum >= anis.nTotalAniData || nFrame >= anis.ani[nAniNum].nTotalFrame || anis.ani[nAniNum].frame[nFrame].nTotalAreaInfo <= index)
		{
			return -1;
		}
		
		return anis.ani[nAniNum].frame[nFrame].areaInfo[index].dx - anis.ani[nAniNum].frame[nFrame].areaInfo[index].x;
		
	}
	/**
	 * Height of a hit area, dy - y; -1 when the area does not exist.
	 */
	public int getAreaH(ANIMATIONINFO anis,int nAniNum,int nFrame,int index)
	{

		if(nFrame < 0 || nAniNum >= anis.nTotalAniData || nFrame >= anis.ani[nAniNum].nTotalFrame || anis.ani[nAniNum].frame[nFrame].nTotalAreaInfo <= index)
		{
			return -1;
		}
		
		return anis.ani[nAniNum].frame[nFrame].areaInfo[index].dy - anis.ani[nAniNum].frame[nFrame].areaInfo[index].y;
		
	}
	/**
	 * Draws a number from the digit frames of animation nAniIdx, where frame d shows digit d. With
	 * bShowZero it pads with frame 0 up to zeroCount digits; the sign is dropped. Cells are w
	 * apart, and the anchor applies to the whole run: 42 with zeroCount 5 and w 20 is 100 wide and
	 * draws 0, 0, 0, 4, 2. Returns the x of the first real digit.
	 */
	public float drawNumberZeroBase(GL10 gl,float x,float y,int nNum,int nAnchor,ANIMATIONINFO ani,int nAniIdx,float w,float h,int zeroCount,boolean bShowZero)
	{
		String strTemp;
		float nW;
		int i;
		int nTemp;
		int nNumOrder;
		float nPosX = 0;
		float nPosY = 0;
		float nStartX = 0;
		strTemp = ""+Math.abs(nNum);		
		nNumOrder = strTemp.length();
		//가로의 중앙y
		y += h/2.0f;
		
		if(bShowZero)
			nW = w*zeroCount;
		else
			nW = w*(float)nNumOrder;
		nPosX = x + w/2.0f - GetHorAlign(nW,nAnchor);
		nPosY = y - GetVerAlign(h, nAnchor);
		if(bShowZero)
		{
			for(i = 0;i < zeroCount-nNumOrder;i++)
			{
				
				nTemp = 0;
				drawAniOneFrame(gl, ani, nPosX, nPosY, nAniIdx, nTemp);
				nPosX += w;
			}
		}
		for(i = 0;i < nNumOrder;i++)
		{
			if(i==0)
				nStartX = nPosX;
			
			
			nTemp = strTemp.charAt(i)-(int)'0';
			
			drawAniOneFrame(gl, ani, nPosX, nPosY, nAniIdx, nTemp);
			nPosX += w;
		}
		
		return nStartX;
	}
	
	/**
	 * Draws a number left to right from digit frames and appends frame nGradeIdx after the last
	 * digit unless it is -1. With w and h both -1, each digit advances by its frame's hit-area
	 * width times nAniSizeGrade instead of w. Example: 305 with w 20 and _RIGHT at x 200 is a run
	 * 60 wide whose cells start at 150, 170 and 190.
	 */
	public float drawNumber(GL10 gl,float x,float y,int nNum,int nAnchor,ANIMATIONINFO ani,int nAniIdx,float w,float h,int nGradeIdx) {
		int abs = Math.abs(nNum);
		String strTemp = ""+abs;		
		int nNumOrder = strTemp.length();
		//가로의 중앙x
		x += w/2.0f;
		//가로의 중앙y
		y += h/2.0f;
		
		float nW = w*(float)nNumOrder;
		float nH = h;
		
		if(w==-1 && h == -1)
		{
			nW = 0;
			for(int i = 0;i < nNumOrder;i++)
			{
				int nTemp = strTemp.charAt(i)-(int)'0';
				nW += getAreaW(ani, nAniIdx, nTemp, 0)*nAniSizeGrade;
				nH = getAreaW(ani, nAniIdx, nTemp, 0)*nAniSizeGrade;
				nW += w;
			}
		}
		
		float fDigitX = x - GetHorAlign((int)nW,nAnchor);
		float fY = y - GetVerAlign((int)nH, nAnchor);
		
		float nPosX = 0;
		for(int i = 0;i < nNumOrder;i++)
		{
			if(i==0)
				nPosX = fDigitX;
			
			int nTemp = strTemp.charAt(i)-(int)'0';
			
			drawAniOneFrame(gl, ani, fDigitX, fY, nAniIdx, nTemp);
			
			if(w==-1 && h == -1)
				fDigitX += getAreaW(ani, nAniIdx, nTemp, 0)*nAniSizeGrade;
			else
				fDigitX +=w;
		}
		if(nGradeIdx != -1)
			drawAniOneFrame(gl, ani, fDigitX, fY, nAniIdx, nGradeIdx);
		
		return nPosX;
	}

	/**
	 * Same as above, without the trailing frame.
	 */
	public float drawNumber(GL10 gl,float x,float y,int nNum,int nAnchor,ANIMATIONINFO ani,int nAniIdx,float w,float h) {
		int abs = Math.abs(nNum);
		String strTemp = ""+abs;		
		int nNumOrder = strTemp.length();
		//가로의 중앙x
		x += w/2.0f;
		//가로의 중앙y
		y += h/2.0f;
		
		float nW = w*(float)nNumOrder;
		float nH = h;
		
		if(w==-1 && h == -1)
		{
			nW = 0;
			for(int i = 0;i < nNumOrder;i++)
			{
				int nTemp = strTemp.charAt(i)-(int)'0';
				nW += getAreaW(ani, nAniIdx, nTemp, 0)*nAniSizeGrade;
				nH = getAreaW(ani, nAniIdx, nTemp, 0)*nAniSizeGrade;
				nW += w;
			}
		}
		
		float fDigitX = x - GetHorAlign((int)nW,nAnchor);
		float fY = y - GetVerAlign((int)nH, nAnchor);
		
		float nPosX = 0;
		for(int i = 0;i < nNumOrder;i++)
		{
			if(i==0)
				nPosX = fDigitX;
			
			int nTemp = strTemp.charAt(i)-(int)'0';
			
			drawAniOneFrame(gl, ani, fDigitX, fY, nAniIdx, nTemp);
			
			if(w==-1 && h == -1)
				fDigitX += getAreaW(ani, nAniIdx, nTemp, 0)*nAniSizeGrade;
			else
				fDigitX +=w;
		}
		return nPosX;
	}
	/**
	 * Draws a number right to left from the run's right edge, with an optional unit frame nUnit at
	 * the far right and a separator frame nDotIdx before every third digit from the right, so
	 * 12345 shows as 12,345. nBaseOder pads to that many digits with dimmed zeros (white tint,
	 * alpha 100), and separators inside the padding are dimmed too. Returns the x where the digits
	 * begin, just left of the unit.
	 */
	public float drawNumber(GL10 gl,float x,float y,int nNum,int nAnchor,ANIMATIONINFO ani,int nAniIdx,int w,int h,int nDotIdx,int nUnit,int nBaseOder) {
		int abs = Math.abs(nNum);
		String strTemp = ""+abs;		
		int nNumOrder = strTemp.length();
		float nW,nH;
		int nTemp = 0;

		//가로의  중앙x
		x = x + w/2;
		//가로의 중앙y
		y = y + h/2;

		nH = h*nAniSizeGrade;
		
		// Total width is the digits (or padded digits) times w, plus one w per three digits for
		// separators and one for the unit; 12345 with separators and w 10 is 50 + 10 = 60.
		nW = (nBaseOder == -1 ? nNumOrder:nBaseOder) *w;
		
		if(w==-1 && h == -1)
		{
			nW = 0;
			for(int i = 0;i < (nBaseOder == -1 ? nNumOrder:nBaseOder);i++)
			{
				if(i<nNumOrder)
				{
					nTemp = strTemp.charAt(i)-(int)'0';
					nW += getAreaW(ani, nAniIdx, nTemp, 0)*nAniSizeGrade;
					nH = getAreaW(ani, nAniIdx, nTemp, 0)*nAniSizeGrade;
				}
				else
				{
					nW += getAreaW(ani, nAniIdx, 0, 0)*nAniSizeGrade;
				}
			}

			if(nDotIdx != -1)
				nW += (getAreaW(ani, nAniIdx, nDotIdx, 0)*nAniSizeGrade)*(nNumOrder/3);
		}
		else
		{
			if(nDotIdx != -1)
				nW += (nNumOrder/3)*w;
		}
		if(nUnit != -1)
		{
			if(w==-1 && h == -1)
			{
				nW += getAreaW(ani, nAniIdx, nUnit, 0)*nAniSizeGrade;
			}
			else
			{
				nW += w;
			}
		}
		
		float fX = x - GetHorAlign((int)nW,nAnchor);
		float fY = y - GetVerAlign((int)nH, nAnchor);
		
		float nPosX = 0;
		
		//baseX: digits are drawn right to left from the right edge
		float fDigitX = fX + nW;
		
		if(nUnit != -1)
		{			
			if(w==-1 && h == -1)
			{
				fDigitX -= getAreaW(ani, nAniIdx, nUnit, 0)*((double)nAniSizeGrade/2.0f);
			}
			else
			{
				fDigitX -= w/2.0f;
			}
			
			drawAniOneFrame(gl, ani, fDigitX, fY + nH/2.2f, nAniIdx, nUnit);
			
			if(w==-1 && h == -1)
			{
				fDigitX -= getAreaW(ani, nAniIdx, nUnit, 0)*((double)nAniSizeGrade/2.0f);
			}
			else
			{
				fDigitX -= w/2.0f;
			}
		}
		for(int i = 0;i < (nBaseOder == -1 ? nNumOrder:nBaseOder);i++)
		{
			if(i==0)
				nPosX = fDigitX;
				
			if(nDotIdx != -1)
			{
				if(i%3 == 0 && i != 0)
				{
					if(w==-1 && h == -1)
					{
						fDigitX -= getAreaW(ani, nAniIdx, nDotIdx, 0)*((double)nAniSizeGrade/2.0f);
					}
					else
					{
						fDigitX -= w;
					}	
					if(i >=nNumOrder)
					{
						setAniColor(255, 255, 255);
						bAniColor = true;
						setAlpha(100);
						drawAniOneFrame(gl, ani, fDigitX, fY + nH/2.0f, nAniIdx, nDotIdx);	
						setAlpha(256);
						setAniColor(255, 255, 255);
						bAniColor = false;
					}
					else
					{
						drawAniOneFrame(gl, ani, fDigitX, fY + nH/2.0f, nAniIdx, nDotIdx);	
					}
	
					if(w==-1 && h == -1)
					{
						fDigitX -= getAreaW(ani, nAniIdx, nDotIdx, 0)*((double)nAniSizeGrade/2.0f);
					}
					else
					{
						fDigitX -= w;
					}
				}
			}
			if(nBaseOder == -1)
			{	
				// Digits are read from the end of the string, so i = 0 is the ones digit.
				nTemp = strTemp.charAt(strTemp.length()-1-i)-(int)'0';
				if(w==-1 && h == -1)
				{
					// With area widths the cursor moves half the glyph width before drawing and
					// half after, so each glyph is drawn at its centre.
					fDigitX -= getAreaW(ani, nAniIdx, nTemp, 0)*((double)nAniSizeGrade/2.0f);
				}
				else
				{
					fDigitX -= w;
				}
				drawAniOneFrame(gl, ani, fDigitX, fY, nAniIdx, nTemp);
				if(w==-1 && h == -1)
				{
					fDigitX -= getAreaW(ani, nAniIdx, nTemp, 0)*((double)nAniSizeGrade/2.0f);
				}
				else
				{
					fDigitX -= w;
				}
			}
			else
			{
				if(i >=nNumOrder)
				{
					nTemp = 0;
					if(w==-1 && h == -1)
					{
						fDigitX -= getAreaW(ani, nAniIdx, nTemp, 0)*((double)nAniSizeGrade/2.0f);
					}
					else
					{
						fDigitX -= w;
					}
					setAniColor(255, 255, 255);
					bAniColor = true;
					setAlpha(100);
					drawAniOneFrame(gl, ani, fDigitX, fY, nAniIdx, nTemp);	
					setAlpha(256);
					setAniColor(255, 255, 255);
					bAniColor = false;

					if(w==-1 && h == -1)
					{
						fDigitX -= getAreaW(ani, nAniIdx, nTemp, 0)*((double)nAniSizeGrade/2.0f);
					}
					else
					{
						fDigitX -= w;
					}
				}
				else
				{
					nTemp = strTemp.charAt(strTemp.length()-1-i)-(int)'0';
					if(w==-1 && h == -1)
					{
						fDigitX -= getAreaW(ani, nAniIdx, nTemp, 0)*((double)nAniSizeGrade/2.0f);
					}
					else
					{
						fDigitX -= w;
					}
					drawAniOneFrame(gl, ani, fDigitX, fY, nAniIdx, nTemp);	
					if(w==-1 && h == -1)
					{
						fDigitX -= getAreaW(ani, nAniIdx, nTemp, 0)*((double)nAniSizeGrade/2.0f);
					}
					else
					{
						fDigitX -= w;
					}
				}
			}
			
		}
		
		return nPosX;
	}
	/**
	 * Draws a number in fixed cells sized by nType: 33 is 14 by 21, 51 is 11 by 14, and any other
	 * value 9 by 10. Each step is one pixel narrower than the cell, so neighbours overlap by a
	 * pixel. Three digits with nType 33 span 39 pixels, so _HCENTER moves x left by 19.
	 */
	public void drawNumber(GL10 gx, float x, float y, int nNum, int nAnchor, int nType) {
		String string; 
		float j;
		int nW,i,nH;
		i = 0;
		switch(nType)
		{
		case 33:
			nW = 14;
			nH = 21;
			break;
		case 51:
			nW = 11;
			nH = 14;
			break;
		default:
			nW = 9;
			nH = 10;
			break;
		}
		
		string = ""+nNum;
		int nNumOrder = string.length();
		
		int nSize = 0;
		for(i = 0;i < nNumOrder;i++)
		{
			nSize += nW-1;
		}
				
		//Get x
		switch(nAnchor & 0xF)
		{
		case _HCENTER:
			x -= (nSize>>1);
			break;
		case _RIGHT:
			x = x-nSize;
			break;
		}
		
		j = x;
		for(i = 0;i < nNumOrder;i++)
		{
			
			drawImageV(gx,nType,j,y,nW,nH,string.charAt(i) - (int)'0');
			j += nW-1;
		}				
	}		
	
	public void drawImageV(GL10 gx,int nImageIndex,float x,float y,int nW,int nH,int nIdx)
	{
		if (img[nImageIndex] == null)
			return;
	}
	public void drawImageH(GL10 gx,int nImageIndex,int x,int y,int nW,int nH,int nIdx)
	{
		if (img[nImageIndex] == null)
			return;
        
		Rect src = new Rect(x, y, nW, nH);
		Rect dest = new Rect(nIdx*nW, 0, nW, nH);
	}

	/**
	 * Draws digits from the ones place leftward, size pixels apart, starting at x; the do-while
	 * draws a single 0 when num is 0.
	 */
	public void drawNumFont(GL10 gx,int imageNum,int num,int x,int y,int size,int height)
	{
		int digit;
		int i = 0;
		do
		{
			digit = num % 10;
			drawImageV(gx, imageNum, x - (i*size), y, size, height, digit);
			num /= 10;
			i++;
		}while(num>0);
	}
	public void freeParticleData(PARTICLEDATA particleData) {
		
	}

    static public class Vector2f {
    	public float x;
    	public float y;

    	public Vector2f(float x, float y) {
    		this.x = x;
    		this.y = y;
    	}

    	public Vector2f() {
    		this.x = 0;
    		this.y = 0;
    	}
    }
    
    /**
     * A shrinking oscillation around 0. nNow moves by nReduce per call toward -nMax or +nMax, and
     * each turn lowers nMax by nReduce until it becomes negative.
     */
    static public class BOUNCE {
    	public int		nDir;
    	public float 	nNow;
    	public float 	nReduce;
    	public float 	nReduce2;
    	public float 	nMax;

    	public boolean bWork;
    }
    
    /**
     * A value moving from startPos to destPos in growing steps. nTic is the current value, and
     * nTic2 grows by one per call, so each step is nTic2 * scale. Scene 0 moves and then bounces
     * (scene 1); scene 2 moves and stops. pos holds the latest result of movingPopupProc.
     */
    static public class MOVINGPOPUP {
    	public float 	nTic;
    	public float 	nTic2;
    	public byte	type;
    	public float 	startPos;
    	public float 	destPos;
    	public int		scene;
    	public float	scale;
    	public BOUNCE  bounce = new BOUNCE();
		public boolean bWork;
		public boolean bEnd;
		public short nDir;
		public float nTic3;
		public float pos;
    }

    static public class Color4f {
    	float red;
    	float green;
    	float blue;
    	float alpha;
    }

	/**
	 * Reads a particle emitter description. When the first three bytes do not match the signature,
	 * the cursor returns to 0 and fields start at once; a full four-byte signature ending in
	 * version character 1 enables two extra flags at the end. Fields are 32-bit values in a fixed
	 * order, mostly stored times 100 and sizes times 5000. The read order is the file layout, so
	 * moving one read shifts every later field. Returns null when the resource cannot be read.
	 */
	public PARTICLEDATA loadParticleData(GL10 g,int res) {
		PARTICLEDATA pe = new PARTICLEDATA();
		byte[] pBuff = libFile.loadFileFromRes(res);

		if(pBuff != null) {
			int nVer = 0;
			libFile.nLoadFilePos = 0;
			if((libFile.fsReadSint8(pBuff) == 'P') && (libFile.fsReadSint8(pBuff) == 'D') && (libFile.fsReadSint8(pBuff) == 'D')) {
				if(libFile.fsReadSint8(pBuff) == '1') {	// Ver1
					nVer = 1;
				}
			} else {
				libFile.nLoadFilePos = 0;
			}

			// Speeds, accelerations and distances are scaled by nScale to this screen.
			pe.speed = libFile.fsReadSint32J(pBuff)/100.f*nScale;
			pe.speedVariance = libFile.fsReadSint32J(pBuff)/100.f*nScale;
			pe.particleLifespan = libFile.fsReadSint32J(pBuff)/100.f;
			pe.particleLifespanVariance = libFile.fsReadSint32J(pBuff)/100.f;
			pe.startParticleSizeVariance = libFile.fsReadSint32J(pBuff)/5000.f*nScale;
			pe.startParticleSize = libFile.fsReadSint32J(pBuff)/5000.f*nScale;
			pe.finishParticleSize = libFile.fsReadSint32J(pBuff)/5000.f*nScale;
			pe.finishParticleSizeVariance = libFile.fsReadSint32J(pBuff)/5000.f*nScale;		
			pe.radialAcceleration  = libFile.fsReadSint32J(pBuff)/100.f*nScale;
			pe.tangentialAcceleration  = libFile.fsReadSint32J(pBuff)/100.f*nScale;		
			pe.radialAccelVariance  = libFile.fsReadSint32J(pBuff)/100.f*nScale;
			pe.tangentialAccelVariance  = libFile.fsReadSint32J(pBuff)/100.f*nScale;		
			pe.rotationEnd  = libFile.fsReadSint32J(pBuff);
			pe.rotationEndVariance  = libFile.fsReadSint32J(pBuff);		
			pe.rotationStart  = libFile.fsReadSint32J(pBuff);
			pe.rotationStartVariance  = libFile.fsReadSint32J(pBuff);		
			pe.maxRadius  = libFile.fsReadSint32J(pBuff)*nScale;
			pe.maxRadiusVariance  = libFile.fsReadSint32J(pBuff)*nScale;		
			pe.radiusSpeed  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.minRadius  = libFile.fsReadSint32J(pBuff)/100.f;		
			pe.rotatePerSecond  = libFile.fsReadSint32J(pBuff)/100.f;		
			pe.rotatePerSecondVariance  = libFile.fsReadSint32J(pBuff)/100.f;					
			// The angle is turned half round: a stored 90 becomes 270.
			pe.angle  = (libFile.fsReadSint32J(pBuff)+180)%360;		
			pe.angleVariance  = libFile.fsReadSint32J(pBuff);		

			pe.gravity = LibMath.Vector2fMake(libFile.fsReadSint32J(pBuff)/100.f*nScale, 
					libFile.fsReadSint32J(pBuff)/100.f*nScale);
			// Gravity's y is negated because GL's y points up.
			pe.gravity.y = pe.gravity.y*-1.f;
			pe.gravity.x = pe.gravity.x;
			pe.maxParticles  = libFile.fsReadSint32J(pBuff);
			pe.duration  = libFile.fsReadSint32J(pBuff)/100.f;

			pe.startColor = new Color4f();
			pe.startColor.red  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.startColor.green  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.startColor.blue  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.startColor.alpha  = libFile.fsReadSint32J(pBuff)/100.f;

			pe.startColorVariance = new Color4f();
			pe.startColorVariance.red  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.startColorVariance.green  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.startColorVariance.blue  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.startColorVariance.alpha  = libFile.fsReadSint32J(pBuff)/100.f;

			pe.finishColor = new Color4f();
			pe.finishColor.red  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.finishColor.green  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.finishColor.blue  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.finishColor.alpha  = libFile.fsReadSint32J(pBuff)/100.f;

			pe.finishColorVariance = new Color4f();
			pe.finishColorVariance.red  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.finishColorVariance.green  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.finishColorVariance.blue  = libFile.fsReadSint32J(pBuff)/100.f;
			pe.finishColorVariance.alpha  = libFile.fsReadSint32J(pBuff)/100.f;

			pe.sourcePositionVariance = LibMath.Vector2fMake(libFile.fsReadSint32J(pBuff)/100.f*nScale, 
					libFile.fsReadSint32J(pBuff)/100.f*nScale);
			pe.bDodge = (libFile.fsReadSint32J(pBuff) != 0);
			pe.emitterType  = libFile.fsReadSint32J(pBuff);
			if(nVer == 1) {
				pe.bOneShot = (libFile.fsReadSint32J(pBuff) != 0);
				pe.bAddTexture = (libFile.fsReadSint32J(pBuff) != 0);
			}

			// An embedded texture follows as a 32-bit length and that many bytes of encoded image.
			if(pe.bAddTexture)
			{
				Bitmap imgTemp;
				int nLen;

				nLen = libFile.fsReadSint32J(pBuff);
				imgTemp = BitmapFactory.decodeByteArray(pBuff, libFile.nLoadFilePos, nLen);

				pe.texture = new Texture2D(g, imgTemp);
			}
		} else {
			pe = null;
		}
		return pe;
	}	
	
	/**
	 * Starts a movement on an existing object. Type 1 moves and then bounces (scene 0); any other
	 * type moves without a bounce (scene 2). nDir is 0 when destPos is above startPos, and the
	 * first step is 0 because nTic2 starts at 0.
	 */
	public void setMovingPopup(MOVINGPOPUP movingPopup, float startPos, float destPos, float scale, float nMaxBounce, float reduceBounce, int type) {
		movingPopup.type = (byte) type;

		movingPopup.nTic = startPos;
		movingPopup.nTic2 = 0;
		movingPopup.scene = ((type==1)?0:2);
		movingPopup.destPos = destPos;
		movingPopup.startPos = startPos;
		movingPopup.bWork = true;
		movingPopup.scale = scale;
		movingPopup.bEnd = false;
		movingPopup.nDir = (short) ((movingPopup.destPos > movingPopup.startPos) ? 0:1); 
		movingPopup.bounce = setBounce(nMaxBounce, reduceBounce);
	}	

	/**
	 * Same set-up on a new object, which is returned.
	 */
	public MOVINGPOPUP setMovingPopup(float startPos, float destPos, float scale, float nMaxBounce, float reduceBounce, int type) {
		MOVINGPOPUP movingPopup = new MOVINGPOPUP();

		movingPopup.type = (byte) type;

		movingPopup.nTic = startPos;
		movingPopup.nTic2 = 0;
		movingPopup.scene = ((type==1)?0:2);
		movingPopup.destPos = destPos;
		movingPopup.startPos = startPos;
		movingPopup.bWork = true;
		movingPopup.scale = scale;
		movingPopup.bEnd = false;
		movingPopup.nDir = (short) ((movingPopup.destPos > movingPopup.startPos) ? 0:1); 
		movingPopup.bounce = setBounce(nMaxBounce, reduceBounce);

		return movingPopup;
	}	


	/**
	 * Advances a movement by one call and returns the value to draw, or destPos once finished.
	 * Steps grow by scale each call: from 0 to 100 with scale 2, the values are 0, 2, 6, 12, 20,
	 * 30, 42, 56, 72, 90, then 110 passes 100. The value is then set to 100, and the bounce starts
	 * with its amplitude and step times scale. bEnd is set true only for type 0.
	 */
	public float movingPopupProc2(MOVINGPOPUP movingPopup) {
		float x = 0;

		if(movingPopup.bWork == true) {
			if(movingPopup.scene == 0) {
				if(movingPopup.nDir == 0) {
					movingPopup.nTic =
							movingPopup.nTic+(movingPopup.nTic2*movingPopup.scale);
					if((movingPopup.nTic > movingPopup.destPos)) {
						movingPopup.scene = 1;
						movingPopup.nTic = movingPopup.destPos;
						setBounce(movingPopup.bounce, movingPopup.bounce.nMax*movingPopup.scale, movingPopup.bounce.nReduce*movingPopup.scale);
						movingPopup.bounce.nDir = 1;
						// When the bounce amplitude equals its step, the bounce is skipped and the
						// movement ends at once.
						if(movingPopup.bounce.nMax==movingPopup.bounce.nReduce) {
							movingPopup.bWork = false;
							movingPopup.bEnd = (movingPopup.type == 0) ? true : false;
							movingPopup.nTic = movingPopup.destPos;
						}
					}
				} else {
					movingPopup.nTic =
							movingPopup.nTic-(movingPopup.nTic2*movingPopup.scale);
					if(movingPopup.nTic < movingPopup.destPos) {
						movingPopup.scene = 1;
						movingPopup.nTic = movingPopup.destPos;
						setBounce(movingPopup.bounce, movingPopup.bounce.nMax*movingPopup.scale, movingPopup.bounce.nReduce*movingPopup.scale);
						movingPopup.bounce.nDir = 1; 
						movingPopup.bounce.nNow = movingPopup.bounce.nMax*-1;

						if(movingPopup.bounce.nMax==movingPopup.bounce.nReduce) {
							movingPopup.bWork = false;
							movingPopup.bEnd = (movingPopup.type == 0) ? true : false;
							movingPopup.nTic = movingPopup.destPos;
						}
					}
				}
				movingPopup.nTic2++;
			} else if(movingPopup.scene == 2) {
				if(movingPopup.nDir == 0) {
					movingPopup.nTic =
							movingPopup.nTic+(movingPopup.nTic2*movingPopup.scale);
					if((movingPopup.nTic >= movingPopup.destPos)) {
						movingPopup.bWork = false;
						movingPopup.bEnd = (movingPopup.type == 0) ? true : false;
						movingPopup.nTic = movingPopup.destPos;
					}
				} else {
					movingPopup.nTic =
							movingPopup.nTic-(movingPopup.nTic2*movingPopup.scale);
					if((movingPopup.nTic <= movingPopup.destPos)) {
						movingPopup.bWork = false;
						movingPopup.bEnd = (movingPopup.type == 0) ? true : false;
						movingPopup.nTic = movingPopup.destPos;
					}
				}
				movingPopup.nTic2++;
			} else {
				movingPopup.bounce = bounceProc(movingPopup.bounce);

				if(movingPopup.bounce.bWork==false){
					movingPopup.bWork = false;
					movingPopup.nTic = movingPopup.destPos;
					movingPopup.bEnd = (movingPopup.type == 0) ? true : false;
				} 
			}

			x = movingPopup.nTic+movingPopup.bounce.nNow;
		} else {
			x = movingPopup.destPos;
		}
		return x;
	}
	
	/**
	 * Same movement as movingPopupProc2, but it stores the result in pos, rebuilds the bounce
	 * without the scale factor, and always sets bEnd when finished.
	 */
	public MOVINGPOPUP movingPopupProc(MOVINGPOPUP movingPopup) {
		if(movingPopup.bWork == true) {
			if(movingPopup.scene == 0) {
				if(movingPopup.nDir == 0) {
					movingPopup.nTic =
							movingPopup.nTic+(movingPopup.nTic2*movingPopup.scale);
					if((movingPopup.nTic > movingPopup.destPos)) {
						movingPopup.scene = 1;
						movingPopup.nTic = movingPopup.destPos;
						movingPopup.bounce = setBounce(movingPopup.bounce.nMax, movingPopup.bounce.nReduce);
						movingPopup.bounce.nDir = 0;
						
						if(movingPopup.bounce.nMax==movingPopup.bounce.nReduce) {
							movingPopup.bWork = false;
							movingPopup.bEnd = true;
							movingPopup.nTic = movingPopup.destPos;
						}
					}
				} else {
					movingPopup.nTic =
							movingPopup.nTic-(movingPopup.nTic2*movingPopup.scale);
					if(movingPopup.nTic < movingPopup.destPos) {
						movingPopup.scene = 1;
						movingPopup.nTic = movingPopup.destPos;
						movingPopup.bounce = setBounce(movingPopup.bounce.nMax, movingPopup.bounce.nReduce);
						movingPopup.bounce.nDir = 1; 
						movingPopup.bounce.nNow = movingPopup.bounce.nMax*-1;
						
						if(movingPopup.bounce.nMax==movingPopup.bounce.nReduce) {
							movingPopup.bWork = false;
							movingPopup.bEnd = true;
							movingPopup.nTic = movingPopup.destPos;
						}
					}
				}
				movingPopup.nTic2++;
			} else if(movingPopup.scene == 2) {
				if(movingPopup.nDir == 0) {
					movingPopup.nTic =
							movingPopup.nTic+(movingPopup.nTic2*movingPopup.scale);
					if((movingPopup.nTic >= movingPopup.destPos)) {
						movingPopup.bWork = false;
						movingPopup.bEnd = true;
						movingPopup.nTic = movingPopup.destPos;
					}
				} else {
					movingPopup.nTic =
							movingPopup.nTic-(movingPopup.nTic2*movingPopup.scale);
					if((movingPopup.nTic <= movingPopup.destPos)) {
						movingPopup.bWork = false;
						movingPopup.bEnd = true;
						movingPopup.nTic = movingPopup.destPos;
					}
				}
				movingPopup.nTic2++;
			} else {
				movingPopup.bounce = bounceProc(movingPopup.bounce);

				if(movingPopup.bounce.bWork==false){
					movingPopup.bWork = false;
					movingPopup.nTic = movingPopup.destPos;
					movingPopup.bEnd = true;
				} 
			}

			movingPopup.pos = movingPopup.nTic + movingPopup.bounce.nNow;
		} else {
			movingPopup.pos = movingPopup.destPos;
		}
		return movingPopup;
	}
	
	/**
	 * A new bounce that starts at +nMax and moves downward first.
	 */
	public BOUNCE setBounce(float nMax, float reduce) {
		BOUNCE bounce = new BOUNCE();
		
		bounce.nNow = nMax;
		bounce.nMax = nMax;
		bounce.nReduce = reduce;
		bounce.nReduce2 = 0;
		bounce.nDir = 0;
		bounce.bWork = true;
		
		return bounce;
	}
	
	public void setBounce(BOUNCE bounce, float nMax, float reduce) {
		bounce.nNow = nMax;
		bounce.nMax = nMax;
		bounce.nReduce = reduce;
		bounce.nReduce2 = 0;
		bounce.nDir = 0;
		bounce.bWork = true;
	}	

	/**
	 * One bounce step. With nMax 10 and nReduce 2, nNow falls 10, 8, ... to -12, which is past
	 * -10, so it turns upward and nMax becomes 8; it rises to 10, past 8, turns downward with nMax
	 * 6, and so on. The call after nMax drops below 0 clears bWork, and a call with bWork already
	 * false sets nNow to 0. With nReduce 0 the amplitude never shrinks, so the bounce never ends.
	 */
	public BOUNCE bounceProc(BOUNCE bounce) {
		if(bounce.bWork==false) {
			bounce.nNow = 0;
			bounce.bWork = false;
		} else {
			if(bounce.nMax < 0) bounce.bWork = false;
			else if(bounce.nDir == 0) {
				bounce.nNow = bounce.nNow - bounce.nReduce;
				if(bounce.nNow < bounce.nMax*-1) {
					bounce.nDir = 1; 
					bounce.nMax = bounce.nMax - bounce.nReduce;
				}
			} else {
				bounce.nNow = bounce.nNow + bounce.nReduce;
				if(bounce.nNow > bounce.nMax) {
					bounce.nDir = 0;
					bounce.nMax = bounce.nMax - bounce.nReduce;
				}
			}
		}
		return bounce;
	}
	
	/**
	 * Replaces, in every frame of one animation, image objects that use group number fromGidIdx
	 * and image fromIdx with toGidIdx and toIdx. It changes the loaded data in place and returns
	 * the same object. Group numbers are file-local numbers mapped through nGroupIdx, not gid
	 * slots, and toGidIdx passes through a byte cast, so it must be within -128 to 127.
	 */
	public ANIMATIONINFO changeImageOneAnimation(ANIMATIONINFO anis, int nAniNum, int fromGidIdx, int toGidIdx, int fromIdx, int toIdx) {
        int k, i;

        for (k = 0; k < anis.ani[nAniNum].nTotalFrame; k++) {
            for (i = 0; i < anis.ani[nAniNum].frame[k].nTotalObj; i++) {
                if (anis.ani[nAniNum].frame[k].obj[i].nType == DRAW_IMG) {
        			if(anis.ani[nAniNum].frame[k].obj[i].nImageGroupIdx == fromGidIdx
        					&& anis.ani[nAniNum].frame[k].obj[i].nImageNum == fromIdx) {
        				anis.ani[nAniNum].frame[k].obj[i].nImageGroupIdx = (byte) toGidIdx;
        				anis.ani[nAniNum].frame[k].obj[i].nImageNum= (short) toIdx;
        			}
                }
            }
        }

        return anis;
	}	

	/**
	 * Locks the group loaded from resID so freeGID and freeGIDResID keep it; it does nothing
	 * unless the slot exists and has bSet.
	 */
	public void setGidLock(int resID) {
		int idx = getGIDIdx(resID);
		if(idx != -1 && gid[idx].bSet)
			gid[idx].bLock = true; 
	}

	/**
	 * Configures an emitter from loaded data at screen point (x, y), flipping y for GL. Gravity,
	 * the colours and the position variance are assigned as references, so emitters set from the
	 * same data share those objects. emissionRate is maxParticles / particleLifespan, so 100 over
	 * 2 gives 50, and a lifespan of 0 gives infinity. The embedded texture wins over texture2, and
	 * with neither the emitter keeps its previous texture.
	 */
	public ParticleEmitter setParticleData(ParticleEmitter pe, PARTICLEDATA peData, Texture2D texture2, float x, float y) {		
	    pe.emitterType = peData.emitterType;                                                      
	    pe.sourcePosition =  LibMath.Vector2fMake(x, lcdH-y);                                    
	    pe.sourcePositionVariance = peData.sourcePositionVariance ;                              
	    pe.speed = peData.speed;                                                            
	    pe.speedVariance = peData.speedVariance; 

	    pe.particleLifespan = peData.particleLifespan;                                          
	    pe.particleLifespanVariance = peData.particleLifespanVariance;                           
	    pe.angle = peData.angle;                                                               
	    pe.angleVariance = peData.angleVariance;                                               

	    pe.gravity = peData.gravity;
	    pe.radialAcceleration = peData.radialAcceleration;                                      
	    pe.tangentialAcceleration = peData.tangentialAcceleration;

	    pe.startColor = peData.startColor ;                                                     
	    pe.startColorVariance = peData.startColorVariance ;                                      
	    pe.finishColor = peData.finishColor ;                                                    
	    pe.finishColorVariance = peData.finishColorVariance ;                                    

	    pe.maxParticles = peData.maxParticles ;                                                 
	    pe.startParticleSize = peData.startParticleSize;
	    pe.startParticleSizeVariance = peData.startParticleSizeVariance;
	    pe.finishParticleSize = peData.finishParticleSize;
	    pe.finishParticleSizeVariance = peData.finishParticleSizeVariance;
	    pe.duration = peData.duration ;                                                         
	    pe.blendFuncSource = peData.blendFuncSource ;                                           
	    pe.blendFuncDestination = peData.blendFuncDestination;                          

	    pe.maxRadius = peData.maxRadius;
	    pe.maxRadiusVariance = peData.maxRadiusVariance;
	    pe.radiusSpeed = peData.radiusSpeed ;                                                   
	    pe.minRadius = peData.minRadius;                                                    

	    pe.rotatePerSecond = peData.rotatePerSecond ;                                           
	    pe.rotatePerSecondVariance = peData.rotatePerSecondVariance ;                            

	    pe.rotationStart = peData.rotationStart;                                               
	    pe.rotationStartVariance = peData.rotationStartVariance;                                
	    pe.rotationEnd = peData.rotationEnd;                                                  
	    pe.rotationEndVariance = peData.rotationEndVariance;                                    

	    pe.blendAdditive = peData.bDodge;                       

	    pe.emitterType = peData.emitterType;                                
	    pe.emissionRate = pe.maxParticles/pe.particleLifespan;                                    
		pe.active = true;
		pe.bOneShot = peData.bOneShot;
		pe.blendAdditive = peData.bDodge;
		pe.elapsedTime = 0;
		pe.emitCounter = 0;
	    pe.emissionRate = pe.maxParticles/pe.particleLifespan;
	    pe.particleCount = 0;
	                                                                
		if(peData.bAddTexture){
	        pe.texture = peData.texture;
		}else if(texture2 != null){
			pe.texture = texture2;
		}
		pe.setupArrays();
		pe.bAdd = true;
		return pe;
	}
	
	/**
	 * Sets the size factor for images, rectangles and text; a value of 1 also switches off the
	 * offset scaling in addVertices.
	 */
	public void setAniSize(float scale) {
		if(scale == 1){
			bAniSize = false;
			nAniSizeGrade = 1;
		 }
		 else{
			nAniSizeGrade = scale;
			bAniSize = true;
		 }
	}

	/**
	 * Sets the extra rotation in degrees; 0 switches the rotation step in addVertices off.
	 */
	public void setAniRotate(float nGrade) {
		if(nGrade == 0){
			 bAniRotate = false;
		    nAniRotate = 0;
		 }
		else{
			bAniRotate = true;
			 nAniRotate = nGrade;
		}
	}
			
	// Draws a filled bar from startPos toward endPos, grown by tic/maxTic
	public void drawFillArrow(GL10 g, Vector2f startPos, Vector2f endPos, float thickness, int color, int tic, int maxTic) {
		Vector2f sub = LibMath.Vector2fSub(endPos,startPos);
		float dgree = LibMath.getDegree(sub.x, sub.y);
		float len = LibMath.getLen(endPos.x, startPos.x, endPos.y, startPos.y);

		// The bar grows linearly: tic 5 of maxTic 10 draws half the length, and from maxTic on it
		// is drawn at full length.
		if(tic < maxTic) {
			len = ((float)tic)*len/((float)maxTic);
		} 			

		// The bar is built along +x from the origin, centred on it in thickness, then rotated by
		// the negated direction angle about the start point, whose y is flipped for GL. setColor
		// leaves this colour as the current one afterwards, and no flush happens first.
		g.glPushMatrix();
		setColor(color);

		g.glTranslatef(startPos.x, lcdH-startPos.y, 0);
		g.glRotatef(-dgree, 0.0f, 0.0f, 1.0f);

		float x1 = 0;
		float y1 = -thickness/2;
		float x2 = x1 + len;
		float y2 = y1 + thickness;

		float[] line = { x1, y1, 
						 x2, y1, 
						 x2, y2, 
						 x1, y2
						};

		FloatBuffer vertexBuff = CCMacros.makeFloatBuffer(line);
		g.glDisable(GL10.GL_TEXTURE_2D);

		// nAlpha is an int from 0 to 255, so it is scaled to 0..1 for glColor4f.
		g.glColor4f(nColorR, nColorG, nColorB, nAlpha / 255.0f);

		// Specify a drawing vertex array.
		g.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuff);
		// Enable vertex array.
		g.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		// Draw a square.
		g.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
		// Disable vertexarray.
 
		g.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		
		g.glRotatef(0, 0.0f, 0.0f, 1.0f);

		g.glPopMatrix();
	}

	/**
	 * 기본 구조체 선언
	 */
	public static class Quad2 
	{
		public float tl_x;
		public float tl_y;
		public float tr_x;
		public float tr_y;
		public float bl_x;
		public float bl_y;
		public float br_x;
		public float br_y;
	}
	
	public static class GAUGEDATA
	{
		public int dest;
		public byte dir;
		public float h;
		public int max;
		public int nTic;
		public int now;
		public float w;
		public float x;
		public float y;
	}
	
	public static class POPUPDATA
	{
		public boolean bShow;
		public int nH;
		public int nLineCont;
		public int nMenu;
		public int nPosY;
		public int nScene;
		public int nTempMenuIdx;
		public int nTic;
		public int nType;
		public String str;
		public ANITICKER ticker = new ANITICKER();
	}
	
	public static class SUBDRAWDATA
	{
		public boolean bWork;
		public int nNum;
		public float nTic;
		public float nTic2;
		public float nTic3;
		public int scene;
		public short type;
		public ANITICKER ticker = new ANITICKER();
		public ANITICKER ticker2 = new ANITICKER();
		public ANITICKER ticker3 = new ANITICKER();
		public ANITICKER ticker4 = new ANITICKER();
		public int[] option = new int[5];
	}
	
	/**
	 * Configures a scroll list. The travel length is pitch * (count - shown), where the pitch is
	 * item length plus gap: 10 items, 3 shown and 100 plus 20 give 840, so the last position puts
	 * item 7 at the start and shows items 7 to 9. Lengths are truncated to whole pixels.
	 */
	public void setScroll(int nMenuCount, float nStartPos, float nMenuL, float nMenuOffSet, float nEdgeLen,float nScreenLen, int nType, int nVelocity, boolean bHold,int showMenuCount)
	{
			nScrollStartPos = nStartPos;
			nScrollPos = nStartPos;
			nScrollNowPos = nStartPos;
			nTempScrollPos = nStartPos;
			nScrollLen = (int) ((nMenuL + nMenuOffSet) * (nMenuCount-(showMenuCount-1)) - nMenuL - nMenuOffSet);
			nScrollEdgeLen = (int) nEdgeLen;
			nScrollMenuLen = (int) nMenuL;
			nScrollMenuOffSet = (int) (nMenuOffSet);
			nScrollMenuCount = nMenuCount;
			nScrollScreenLen = (int) (nScreenLen);
			bScrollHold = bHold;
			nScrollType= nType;
			nScrollVelocity = nVelocity;
	}
	 public void setBackMove(float fx)
	 {
		 int f=(int)fx;
		 if(nScrollPos>f)
		 {
			nScrollBackDestPos = f;
			bScrollBack = true;
			int nCount = 0;
			float nLen = nScrollPos - f;
			for(int i=0;i<nLen;i++)
			{
				nCount += i;
				if(nCount>nLen)
				{
					nBackVelocity = ((i-1)*-1);
					return;
				}
			}
		}
		else if(nScrollPos<f)
		{
			nScrollBackDestPos = f;
			bScrollBack = true;
			int nCount = 0;
			float nLen = f - nScrollPos;
			for(int i=0;i<nLen;i++)
			{
				nCount += i;
				if(nCount>nLen)
				{
					nBackVelocity = i-1;
					return;
				}
			}
		}
	 }
	 public float getScrollMenuPos(int nMenu)
	 {
		 return nScrollPos + (nScrollMenuLen+nScrollMenuOffSet)*nMenu + nScrollMenuLen/2;	 
	 }
	 public void setScrollMenuPos(int idx)
	 {
		 nScrollPos = (int)(nScrollStartPos - idx * (nScrollMenuLen+nScrollMenuOffSet));
	 }
	  public int getScrollMenuIdx()
	  {
		  return (int) (((nScrollPos-nScrollStartPos) / (nScrollMenuLen+nScrollMenuOffSet))*-1);
	  }
	 public int getScrollTotalMenu()
	 {
		 return nScrollMenuCount;
	 }
	 
	 public float getScrollPos()
	 {
		 if(bButtonHold)
			 return nScrollPos;
			
			if(bScroll)
			{
				 nScrollPos = (int) (nScrollNowPos+nScrollX);
			
		         if(nScrollPos >= nScrollStartPos + nScrollEdgeLen)
		         {
		        	 nScrollPos = (int) (nScrollStartPos + nScrollEdgeLen); 
		         }
		         else if(nScrollPos <= ((nScrollStartPos) - nScrollLen)- nScrollEdgeLen)
		         {
		        	 nScrollPos = (int) (((nScrollStartPos) - nScrollLen)- nScrollEdgeLen);
		         }
	        	
	        }
	        else
	        {
	        	nScrollNowPos = nScrollPos;
	        	if(!bScrollBack && ((Math.round(nVelocityX))==0))
	        	{
			        if(nScrollPos > nScrollStartPos)
			        {
			        	setBackMove(nScrollStartPos);
			        }
			        else if(nScrollPos < (nScrollStartPos - nScrollLen))
			        {
			        	setBackMove((nScrollStartPos - nScrollLen));
			        }
	        	}
	        }
	        if(bScrollBack)
            {
                nScrollPos += nBackVelocity;
                if(nBackVelocity < 0){
                	nBackVelocity += 1;
                }
                else if(nBackVelocity > 0){
                	nBackVelocity -= 1;
                }
                else
                {
                	if(nScrollPos > nScrollBackDestPos)
                		nScrollPos -=1;//  horizontal back-move..
                	else if(nScrollPos < nScrollBackDestPos)
                		nScrollPos += 1;
                	else
                	{
                		bScrollBack = false;
                		nVelocityX = 0;
                	}
                }
            }
            else
            {
                nScrollPos += nVelocityX;
                if(nVelocityX<0)
                {
                	nVelocityX += 1;
                	if(nScrollPos >= nScrollStartPos + nScrollEdgeLen)
                	{
                		nScrollPos = (int) (nScrollStartPos + nScrollEdgeLen);
                		nVelocityX = 0;
                	}
                	else if(nScrollPos <= (nScrollStartPos - nScrollLen)- nScrollEdgeLen)
                	{
                		nScrollPos = (int) ((nScrollStartPos - nScrollLen)- nScrollEdgeLen);
                		nVelocityX = 0;
                	}
                	
                }
                else if(nVelocityX>0)
                {
                	nVelocityX -= 1;
                	if(nScrollPos >= nScrollStartPos + nScrollEdgeLen)
                	{
                		nScrollPos = (int) (nScrollStartPos + nScrollEdgeLen);
                		nVelocityX = 0;
                	}
                	else if(nScrollPos <= (nScrollStartPos - nScrollLen)- nScrollEdgeLen)
                	{
                		nScrollPos = (int) ((nScrollStartPos - nScrollLen)- nScrollEdgeLen);
                		nVelocityX = 0;
                	}
                }
                else
                {	
                	if(bScrollHold)
                	{
                		// snap to the menu item that is most visible on screen
                		nScrollMenuPos=0;
                		float nPos = 0;
                		float nLen = 0;
                		float nMaxLen = 0;
                		for(int i=0;i<nScrollMenuCount;i++)
                		{
                			nPos = nScrollPos+(i*(nScrollMenuLen+nScrollMenuOffSet));
                			if(nPos > nScrollScreenLen)
                			{
                				nLen = 0;
                			}
                			else if(nPos < 0)
                			{
                				nLen = (nScrollMenuLen) + nPos;
                			}
                			else if((nPos+nScrollMenuLen) > nScrollScreenLen)
                			{
                				nLen = (nScrollMenuLen) - (nPos+nScrollMenuLen - nScrollScreenLen);
                			}
                			else
                			{
                				nLen = nScrollMenuLen;
                			}
                			if(nMaxLen < nLen)
                			{
                				nMaxLen = nLen;
                				nScrollMenuPos = i;
                			}
                		}
                		if(nScrollPos !=(nScrollStartPos - (nScrollMenuPos) * (nScrollMenuLen+nScrollMenuOffSet)))
                		{
                			setBackMove((nScrollStartPos - (nScrollMenuPos) * (nScrollMenuLen+nScrollMenuOffSet)));
                		}
                	}
                }
                
                
            }
	        
	         bScrollWork = false;
	         bScrollWorkingForTouchCancle = false;
	         if(nTempScrollPos != nScrollPos || bScrollBack)
	         {
	         	bScrollWorkingForTouchCancle = true;
	         	nTempScrollPos = nScrollPos;
	         	bScrollWork = true;
	         }
	         
	         
	         return nScrollPos;
	 }
	 public float getScrollBarPos(float len)
	 {
		 return (nScrollPos-(nScrollStartPos)-nScrollEdgeLen)*(len-nScrollEdgeLen)/ (nScrollLen+(nScrollMenuLen+nScrollMenuOffSet));
	 }
	 public float getScrollPosY()
	 {
		 if(bButtonHold)
			 return nScrollPos;
			
			if(bScroll)
			{
		        nScrollPos = (nScrollNowPos + nScrollY);
		        bScrollWorkingForTouchCancle = true;
		        if(nScrollPos >= (nScrollStartPos + nScrollEdgeLen))
		        {
		            nScrollPos =nScrollStartPos + nScrollEdgeLen;
		        }
		        else if(nScrollPos <= (nScrollStartPos - nScrollLen - nScrollEdgeLen))
		        {
		            nScrollPos = (nScrollStartPos - nScrollLen - nScrollEdgeLen);
		        }
			}
			else
			{
				nScrollNowPos = nScrollPos;
				// The speed is compared exactly to zero. The clamps where the speed is slowed
				// below ensure it reaches exactly zero.
				if(!bScrollBack && (nVelocityY == 0))
				{
					if(nScrollPos > nScrollStartPos)
					{
						setBackMove(nScrollStartPos);
					}
					else if(nScrollPos < (nScrollStartPos - nScrollLen))
					{
						setBackMove((nScrollStartPos - nScrollLen));
					}
				}
			}
			
			if(bScrollBack)
			{
				nScrollPos += nBackVelocity;
				if(nBackVelocity < 0)
				{
					nBackVelocity += 1;
				}
				else if(nBackVelocity > 0)
				{
					nBackVelocity -= 1;
				}
				if(nBackVelocity == 0)
				{
					if(nScrollPos > nScrollBackDestPos)
						nScrollPos -= 1;
					else if(nScrollPos < nScrollBackDestPos)
						nScrollPos += 1;
					else
					{
						bScrollBack = false;
						nVelocityY = 0;
					}
				}
			}
			else
			{
				nScrollPos += nVelocityY;
				if(nVelocityY<0)
				{
					nVelocityY += 1;
					if(nScrollPos >= nScrollStartPos + nScrollEdgeLen)
					{
						 
						nScrollPos = (nScrollStartPos + nScrollEdgeLen);
		                nVelocityY = 0;
		                
					}
					else if((int)nScrollPos <= (int)(nScrollStartPos - nScrollLen - nScrollEdgeLen))
					{
						
						 nScrollPos = (nScrollStartPos - nScrollLen - nScrollEdgeLen);
		                 nVelocityY = 0;
					}
					if(nVelocityY > -1)
						nVelocityY = 0;
				}
				else if(nVelocityY>0)
				{
					nVelocityY -= 1;
					if(nScrollPos >= nScrollStartPos + nScrollEdgeLen)
					{
						nScrollPos = (nScrollStartPos + nScrollEdgeLen);
		                nVelocityY = 0;
					}
					else if(nScrollPos <= (nScrollStartPos - nScrollLen - nScrollEdgeLen))
					{
						
						nScrollPos = (nScrollStartPos - nScrollLen - nScrollEdgeLen);
		                nVelocityY = 0;
					}
					if(nVelocityY <1)
						nVelocityY = 0;
				}
				else
				{
					if(bScrollHold)
					{
						// snap to the menu item that is most visible on screen
						float nPos = 0;
						float nLen = 0;
						float nMaxLen = 0;
						nScrollMenuPos = 0;
						for(int i=0;i<nScrollMenuCount;i++)
						{
							nPos = nScrollPos+i*(nScrollMenuLen+nScrollMenuOffSet);
							if(nPos > nScrollScreenLen)
							{
								nLen = 0;
							}
							else if(nPos < 0)
							{
								nLen = (nScrollMenuLen) + nPos;
							}
							else if((nPos+nScrollMenuLen) > nScrollScreenLen)
							{
								nLen = (nScrollMenuLen) - (nPos+nScrollMenuLen - nScrollScreenLen);
							}
							else
							{
								nLen = nScrollMenuLen;
							}
							if(nMaxLen < nLen)
							{
								nMaxLen = nLen;
								nScrollMenuPos = i;
							}
						}
						if(nScrollPos !=(nScrollStartPos - (nScrollMenuPos) * (nScrollMenuLen+nScrollMenuOffSet)))
						{
							setBackMove((nScrollStartPos - (nScrollMenuPos) * (nScrollMenuLen+nScrollMenuOffSet)));
						}
					}
				}
			}

			
			 bScrollWork = false;
			 if(nTempScrollPos != nScrollPos || bScrollBack)
			 {
			 	bScrollWorkingForTouchCancle = true;
			 	nTempScrollPos = nScrollPos;
			 	bScrollWork = true;
			 	resetTouchInfo();
			 }
			 return nScrollPos;
	 }
	 
	public void initMovie(SurfaceHolder surfaceHolder, Context context,
			int moviekind) {
	}

	public void playMovie() {
	}
}
