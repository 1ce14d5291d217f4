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

public class LibGraphics {
	public Paint paint;
	public Bitmap backBuffer;
	public Canvas backBuffer_g;

	BitmapInfo tempImg;

	ColorMatrixColorFilter f;
	PorterDuffXfermode filter;

	Matrix matrix = new Matrix();
	ColorMatrix cm = new ColorMatrix();

	public static final int B32_MAX = 0xff;
	public static final int G32_MAX = 0xff;
	public static final int R32_MAX = 0xff;

	// ************** ANCHORS **************
	public static final int _LEFT = 0;
	public static final int _HCENTER = 1;
	public static final int _RIGHT = 2;
	public static final int _MIX = 3;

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
	public GID gid[];

	public Bitmap img[];
	public int lcdW;
	public int lcdH;
	public int nTotalImage;

	private FloatBuffer mVertices, mColors, mCoordinates;
	public int coordinatesID, colorsID, verticesID, vertexObjectID;
	public float vertices[], colors[], texCoords[];
	public byte indices[];
	LibFile libFile;				// 파일관련 클라스
	private ByteBuffer indexBuffer;

	public int tqLayout;

	public final static byte TQ_LAYOUT_IPHONE = 0;
	public final static byte TQ_LAYOUT_IPAD = 1;

	public final static int TEXT_BITMAP_SIZE = 512;
	public final static int TEXT_BITMAP_SIZE_H = 50;

	public static final byte TYPE_NORMAL_GID = 0;
	public static final byte TYPE_SPRITE_GID = 1;

	public static final byte BUTTON_DRAW_NORMAL = 0;
	public static final byte BUTTON_DRAW_OVER = 1;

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

	public static final int MAX_BUTTON = 30;

	public static final int LANDSCAPE = 1;
	public static final int PORTRAIT = 2;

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
	 * These helpers read 0xRRGGBB and ignore the top byte.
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
	 * Shifting by 8 divides by 256 instead of 255, so the result is never quite 0. For example, b
	 * = s = 0 gives 255 - (65025 >> 8) = 1.
	 */
	int SCREEN32(int b, int s) {
		return (255 - (((255 - b) * (255 - s)) >> 8));
	}

	int DODGE32(int b, int s) {
		return Math.min(b + s, 255);
	}

	int LINEAR_DODGE32(int b, int s) {
		return Math.min(b + s, 255);
	}

	int LIGHTEN32(int b, int s) {
		return Math.max(b, s);
	}

	int OVERLAY32(int b, int s) {
		// Base values below 0x7f are multiplied and brighter ones are screened, so the curve
		// changes at the midpoint.
		return (b < 0x7f ? ((s * 2 * b) / 255) : (255 - ((255 - b) * 2 * (255 - s) / 255)));
	}

	int BURN32(int b, int s) {
		// When s is 0 the result is 0, which also avoids dividing by zero.
		return s == 0 ? s : Math.max(0, 255 - ((255 - b) << 8) / s);
	}

	/**
	 * This moves s toward 255 by BRIGHT/256 of the remaining gap. For example, s = 100 and BRIGHT
	 * = 128 gives 100 + (155 * 128 >> 8) = 177.
	 */
	int BRIGHT32(int s, int BRIGHT) {
		return s + (((255 - s) * BRIGHT) >> 8);
	}

	/**
	 * This scales s down by DARK/256. For example, s = 200 and DARK = 128 gives 200 - 100 = 100.
	 */
	int DARK32(int s, int DARK) {
		return s - ((s * DARK) >> 8);
	}

	int nFColor;

	public void setColor(int nColor)    // 0xRRGGBB
	{
		// Only the low 24 bits are used; any alpha byte in nColor is ignored and the alpha already
		// in nAlpha is kept.
		long nRGB = nColor & 0x00ffffff;
		nFColor = nColor;
		paint.setARGB(nAlpha, (int) ((nRGB >> 16) & 0xff), (int) ((nRGB >> 8) & 0xff), (int) (nRGB & 0xff));
		// Channels are divided by 256, not 255, so a full 0xff channel gives 0.996f for GL rather
		// than 1.0f.
		nColorR = ((nRGB >> 16) & 0xff) / 256.0f;
		nColorG = ((nRGB >> 8) & 0xff) / 256.0f;
		nColorB = (nRGB & 0xff) / 256.0f;
	}

	public void setColor(float r, float g, float b) {
		nColorR = r;
		nColorG = g;
		nColorB = b;
	}

	public void setAniColor(int r, int g, int b) {
		// A tint of full white changes nothing, so tinting is switched off only when all three
		// channels are at least 0xff.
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
	 * This also sets the paint alpha and nAniAlpha, which the three-argument version leaves alone.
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

	public void setARGB(int nColor)    // 0xAARRGGBB
	{
		// Alpha is stored before setARGB runs because that call takes nAlpha as its alpha.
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
	 * Callers use top-left screen coordinates; GL has its origin at the bottom, so every y is
	 * turned into lcdH - y.
	 */
	public void fillRect(GL10 g, float x, float y, float w, float h) {
		// Anything pending is flushed first, so earlier draws land beneath this one.
		flush(g);
		// The vertex order is top-left, top-right, bottom-left, bottom-right, which
		// GL_TRIANGLE_STRIP needs to make two triangles covering the rect.
		float line[] = {
				x, lcdH - y,
				x + w, lcdH - y,
				x, lcdH - (y + h),
				x + w, lcdH - (y + h)
		};

		FloatBuffer floorBuff = CCMacros.makeFloatBuffer(line);
		g.glDisable(GL10.GL_TEXTURE_2D);
		g.glColor4f(nColorR, nColorG, nColorB, nAniAlpha);
		g.glEnable(GL10.GL_BLEND);
		g.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		g.glVertexPointer(2, GL10.GL_FLOAT, 0, floorBuff);
		g.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		g.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	public void drawRect(GL10 g, float x, float y, float w, float h) {
		flush(g);
		// Unlike fillRect, the vertices go around the perimeter in order, because GL_LINE_LOOP
		// joins each point to the next and the last one back to the first.
		float line[] = {
				x, lcdH - y,
				x + w, lcdH - y,
				x + w, lcdH - (y + h),
				x, lcdH - (y + h)
		};

		FloatBuffer floorBuff = CCMacros.makeFloatBuffer(line);
		g.glDisable(GL10.GL_TEXTURE_2D);
		g.glColor4f(nColorR, nColorG, nColorB, nAniAlpha);
		g.glEnable(GL10.GL_BLEND);
		g.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		g.glVertexPointer(2, GL10.GL_FLOAT, 0, floorBuff);
		g.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		g.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);
	}

	int nAlpha;

	public void setAlpha(int nA) {
		nAniAlpha = nA / 256.0f;
		nAlpha = nA;
		paint.setAlpha(nA);
		// Paint.setARGB replaces the whole colour, so the last RGB from nFColor is passed again to
		// keep the hue while the alpha changes.
		long nRGB = nFColor & 0x00ffffff;
		paint.setARGB(nAlpha, (int) ((nRGB >> 16) & 0xff), (int) ((nRGB >> 8) & 0xff), (int) (nRGB & 0xff));
	}

	/**
	 * This sets only the GL alpha. nAlpha and the paint keep their old values.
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

	public Bitmap createImageFromFile(int idx) {
		byte[] pBuff = libFile.loadFileFromRes(idx);
		// If loadFileFromRes returns null, pBuff.length throws here.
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

	public class ANIMATIONINFO {
		public byte headerInfo[] = new byte[4];

		public int nTotalGID;
		public String strGIDName[];

		public ONEANIMATIONINFO ani[];
		public int nTotalAniData;

		public EFFECTINFO effect[];
		public int nTotalEffect;

		public DRAWINFO drawInfo[];
		public int nTotalDrawInfo;

		public DRAWINFO2 drawInfo2[];
		public int nTotalDrawInfo2;

		/**
		 * The array holds at most 15 image groups, and freeAniData walks all 15.
		 */
		public int nGroupIdx[] = new int[15];
		public int nTotalImageGroup;

		public float nScale;
	}

	public ANIMATIONINFO freeAniData(GL10 g, ANIMATIONINFO anis) {
		if (anis != null) {
			LibCommon.println("freeAniData!!! anis =  " + anis);
			// Entries equal to -1 mark unused group slots and are skipped.
			for (int i = 0; i < anis.nGroupIdx.length; i++) {
				if (anis.nGroupIdx[i] != -1) {
					freeGID(g, anis.nGroupIdx[i]);
				}
			}

			// The caller's reference still points to the freed data, so the caller is expected to
			// store the null returned here.
			System.gc();
			return null;
		}
		return null;
	}

	/**
	 * Calling this on a slot that is already empty does nothing. An index outside 0..MAX_IMAGE-1
	 * throws.
	 */
	public void freeImage(int i) {
		if (img[i] != null) {
			img[i].recycle();
			img[i] = null;
		}
	}

	public void freeImageAll() {
		// MAX_IMAGE is the length of img after the constructor has run, so this clears every slot.
		for (int i = 0; i < MAX_IMAGE; i++) {
			freeImage(i);
		}

		System.gc();
	}

	public void createImage(int nIdx, int idx) {
		// The old bitmap is recycled before it is replaced so its pixel memory is not held twice.
		// If decoding fails, BitmapFactory returns null and the slot stays empty.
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

	float GetHorAlign(float w, int align) {
		float x = 0;
		// Only the low nibble holds the horizontal anchor, so _LEFT and _MIX both give an offset
		// of 0. For example, w = 100 with _RIGHT gives 100, and with _HCENTER gives 50.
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

	float GetVerAlign(float h, int align) {
		float y = 0;
		// Only the high nibble holds the vertical anchor. _TOP, _UP and _DOWN have no case here,
		// so they give an offset of 0.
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

	public class GID {
		public String strRes;
		public BitmapInfo img[];
		public int nTotalImage;
		public int nIdx;

		SpriteData spr[];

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

	public int MAX_GID = 50;
	public int MAX_IMAGE = 50;
	/**
	 * The array is sized by the constant MAX_BUTTON, not by a constructor argument. The
	 * constructor fills every slot, so entries are never null afterwards.
	 */
	public BUTTON[] button = new BUTTON[MAX_BUTTON];

	int[][] _DIR = {{0, 1}, {1, 0}, {0, -1}, {-1, 0}};

	public static class ANITICKER {
		public int nTic;
		public int nPlayCount;    // 재생회수
		public int nDelay;        // 딜레이 시간
		public boolean bStop;
		public boolean bReverce;
	}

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

	public static class TEXTINFO {
		String str;

		float scale;
		Bitmap bitmap;
		Texture2D texture;
	}

	public ANITICKER aniTicker[] = new ANITICKER[100];
	public int nMaxArrayCount;

	public float nGrobalScale = 100.0f;
	/**
	 * Fields are initialised in the order they are declared, so this copies the 100.0f set just
	 * above.
	 */
	public float nTempGrobalScale = nGrobalScale;

	public float nFontSize = 30.0f;
	public float nFontScale = 1.0f;

	int nTextLineCount;

	public int fps = 0;
	int framecount = 0;
	long time = 0L;
	long lastTime = 0L;
	public float nXScale;
	public float nYScale;

	public static final int MAX_TEXTINFO = 100;

	public TEXTINFO textInfo[] = new TEXTINFO[MAX_TEXTINFO];

	int[][] nTextPos = new int[100][2];
	Typeface font;

	float nAniAlpha = 1.0f;

	public boolean bButtonHold = false;
	float nColorR;
	float nColorG;
	float nColorB;

	float nAniR;
	float nAniG;
	float nAniB;

	boolean bAniColor;

	// 임시변수
	float tempColorR;
	float tempColorG;
	float tempColorB;

	public int nFontRotate = 0;
	public boolean bBold;

	boolean bDodge;

	int nTotalTextInfo;
	String strText;

	public boolean bScrollWorkingForTouchCancle;
	public boolean bScrollWork;

	int nInfoNum;
	int nSameTextureCount;
	int nDelay;

	float tempColorA;

	boolean bAniSize;
	float nAniSizeGrade;

	float ax;
	float ay;

	float bx;
	float by;

	float cx;
	float cy;

	float dx;
	float dy;

	float r;
	float sr;
	float cr;
	float nNextW;
	float nNextH;

	float nAniRotate;
	boolean bAniRotate;
	public boolean bPopup;

	int nTotalScore;

	public float nScrollStartPos;
	public float nScrollPos;
	public float nScrollScreenLen;
	public float nScrollMenuLen;

	public float nScrollMenuOffSet;
	public float nScrollEdgeLen;
	public float nScrollLen;

	public int nScrollMenuCount;
	public float nScrollMenuPos;

	public int nTotalButton;
	float nTempAlpha;
	float nTempScale;

	public float nTempScrollPos;

	float nTempD;
	public float nBackVelocity;

	int nTouchType;
	float nTouchX, nTouchY;
	float y1, x1;
	float xFlip, yFlip;

	public int screenOrientation;
	public int nScreenType = 1;

	public float nOffSetX = 0;

	public int nRealW;
	public int nRealH;

	boolean bFlip;
	public float nScale;

	float x, y, x2, y2;
	int nTempTouchType;
	float nTempX, nTempY;
	public float nVelocityX;
	public float nVelocityY;
	public int nTouchMenuIdx;
	public boolean bScrollBack;
	public boolean bTouchMenuWork;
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
	public boolean bScrollHold;
	public short nAllEffectType2[] = new short[5];
	public short nAllEffectGrade2[] = new short[5];
	public boolean bOutLine;
	public int nOutLineColor;
	public boolean bAniPause;
	public boolean bScroll;

	public void calFPS(GL10 g)
	{
		// lastTime starts at 0, so on the first call time jumps past 1000 and fps is set to 1 at
		// once. After that, fps is the number of frames counted in each period just over a second.
		time += System.currentTimeMillis() - lastTime;
		framecount++;

		if(time>1000) {
			time = 0;
			fps = framecount;
			framecount = 0;
		}
		lastTime = System.currentTimeMillis();

		fntSetSize(20);
		// This replaces the current colour for every later draw, and callers must set their own
		// colour again.
		setColor(0x00ffffff);
		Log.d("TEST","FPS ==== "+fps);
	}

	public void initAllSubTicker() {
		for (int i = 0; i < aniTicker.length; i++) {
			aniTicker[i] = initAniTicker();
		}
	}

	public EFFECTDATA initEffectData() {
		EFFECTDATA data = new EFFECTDATA();
		return data;
	}

	public ANITICKER initAniTicker() {
		ANITICKER ticker = new ANITICKER();
		return ticker;
	}

	public void resetTicker(ANITICKER ticker) {
		ticker.nDelay = 0;
		ticker.nTic = 0;
		ticker.bStop = false;
		ticker.nPlayCount = 0;
	}

	public LibGraphics(Context context, LibFile _libFile, int w, int h, int nMaxImageCount, int nMaxGID) {
		font = Typeface.createFromAsset(context.getAssets(), "nanumgothic.otf.mp3");
		LibCommon.println("Init LibGraphics w = "+w+" h = "+h);
		LibCommon.println("Init LibGraphics font = "+font);
		// Both limits must be set before the gid and img arrays are allocated below, because the
		// arrays take their lengths from these fields.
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

		// Sizes scale from a 640-pixel-high layout. For example, lcdH = 1280 gives nScale = 2 and
		// a font size of 30.
		nScale = lcdH / 640.0f;
		fntSetSize(15 * nScale);

		// Starting fully opaque means the first setColor call draws solid colour.
		nAlpha = 255;
		nTouchType = -1;

		setAniSize(1);
		screenOrientation = LANDSCAPE;

		setArray(400);
	}
}
