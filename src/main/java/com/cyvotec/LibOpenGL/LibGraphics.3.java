package com.cyvotec.LibOpenGL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the GID slots and bitmaps, and parses animation data and GB image files through one shared
 * LibFile cursor, so only one load may run on an instance at a time.
 */
public class LibGraphics {
	
	// Objects
	public	GID[] gid;
	public  Bitmap[] img;
	
	LibFile libFile;

	/**
	 * Parsed animation file. headerInfo[3] is the format version that decides which optional
	 * fields the reader expects.
	 */
	public class ANIMATIONINFO
	{	
		public byte[]	headerInfo;

		public int	nTotalAniData;
		public ONEANIMATIONINFO[] 	ani;
		
		public int nTotalDrawInfo;
		public DRAWINFO[]	drawInfo;
		
		public int nTotalDrawInfo2;
		public DRAWINFO2[]	drawInfo2;
		
		public int nTotalEffect;
		public EFFECTINFO[]		effect;
		
		public int nTotalImageGroup;
		public int nTotalGID;
		/**
		 * Fifteen slots, each set to -1 by loadAniData before parsing.
		 */
		public int[] 	nGroupIdx;
		public String[]	strGIDName;
		public float	nScale;
		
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
	 * Five effect kinds and grades unpacked from one 32-bit word by getEffectInfo.
	 */
	public class EFFECTINFO
	{
		public	short[] nEff;
		public	short[] nEffGrade;
		
		public EFFECTINFO()
		{
			nEff = new short[5];
			nEffGrade = new short[5];
		}
	}
	
	public class ONEANIMATIONINFO	
	{
		public	char			nOption;
		public	int			nTotalFrame;		// This animation has nTotalFrame frames.
		
		public	FRAMEINFO frame[];			// Coordinates for one key frame
		public	ONEANIMATIONINFO()
		{
			frame = null;
		}
	}
	
	public class FRAMEINFO 
	{
		public int 	nTotalObj;				// The number of objects in this key frame.
		public OBJINFO obj[];					// Coordinates
		/**
		 * Sized for the version 50 and later layout; older files fill only the first six entries,
		 * and the rest stay 0.
		 */
		public int[]    nOption;
		public int	nDelay;				// Delay for next frame
		public int	nTotalAreaInfo;
		public AREAINFO[]	areaInfo;			// null when nTotalAreaInfo is 0
		
		public FRAMEINFO()
		{
			nOption = new int[10];
			areaInfo = null;
		}
	}
	
	public class OBJINFO implements Cloneable
	{
		public float x, y;
		public short nImageNum;		// Image number
		public short nImageGroupIdx;
		public short nType;
		public short nInfoNum;
		public short nD;
		public float	nAlpha;
		public float r;			// color
		public float g;
		public float b;

		public float nScale;  
		public boolean bFlipX;
		public boolean bFlipY;
		
		public float dx;
		public float dy;
		
		public Object clone() throws CloneNotSupportedException {
			Object o = super.clone();
			
			return o;
		}
		
	}

	public class DRAWINFO
	{
		public short w;
		public short h;
		public int nColor;
		
	}
	
	public class DRAWINFO2
	{
		public short w;
		public short h;
		public short x2;
		public short y2;
		public int nColor;
		
	}
	
	public class AREAINFO
	{
		public short x;
		public short y;
		public short dx;
		public short dy;
		public short nType;		
	}
	
	/**
	 * Reads the whole animation file in strict field order, so any read added, removed or
	 * reordered shifts every later field. Returns null only when the resource cannot be loaded.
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
			
			// The read cursor is shared with other loaders and must start at 0 for this buffer.
			this.libFile.nLoadFilePos = 0;
			
			anis.headerInfo[0] = (byte)this.libFile.fsReadUint8(pAni);
			anis.headerInfo[1] = (byte)this.libFile.fsReadUint8(pAni);
			anis.headerInfo[2] = (byte)this.libFile.fsReadUint8(pAni);
			anis.headerInfo[3] = (byte)this.libFile.fsReadUint8(pAni);
			
			// One byte, so a file holds at most 255 animations; frame, object and area counts are
			// limited the same way.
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

								// Stored one-based. A stored 0 becomes 255 after the subtraction
								// and mask, and a stored 5 becomes 4.
								anis.ani[i].frame[j].obj[m].nType = (short) (0x00FF & (this.libFile.fsReadUint8(pAni) - 1));

								// btInfoNum
								if (anis.headerInfo[3] == 48) {
									anis.ani[i].frame[j].obj[m].nInfoNum = (short) this.libFile.fsReadUint8(pAni);
								} else {
									anis.ani[i].frame[j].obj[m].nInfoNum = (short) this.libFile.fsReadUint16(pAni);
								}

							}
						}
						// Versions below 50 store 6 option bytes per frame; 50 and later store 10.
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

			// Effects, then draw info, then draw info 2, then GID names must be read in this
			// order, because each follows the last in the file.
			if (anis.headerInfo[3] == 48) {
				anis.nTotalEffect = this.libFile.fsReadUint8(pAni);
			} else {
				anis.nTotalEffect = this.libFile.fsReadUint16(pAni);
			}
			

			anis.effect = null;			
			if (anis.nTotalEffect != 0) {
				anis.effect = new EFFECTINFO[ anis.nTotalEffect];

				for (i = 0; i < anis.nTotalEffect; i++) {
					// Each effect is one packed 32-bit word; see getEffectInfo for the bit layout.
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
				anis.nTotalGID = this.libFile.fsReadSint32(pAni);

				if (anis.nTotalGID != 0) {
					anis.strGIDName = new String[anis.nTotalGID];

					for (i = 0; i < anis.nTotalGID; i++) {
						// Each name is a 32-bit length followed by that many bytes.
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
	 * Bit layout from high to low: 31-30 nEff[0], 29-28 nEff[1], 27-22 nEffGrade[1], 21-17
	 * nEffGrade[2], 16-12 nEff[3], 11-10 nEff[4], 9-6 nEffGrade[4]. For example, 0xC0000000 gives
	 * nEff[0] = 3 and every other field 0. Bits 5-0 are ignored.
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
		// nEff[2] has no bits of its own and is 5 whenever grade 2 is non-zero, otherwise 0.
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
	 * Rebuilds image nFileIdx of a GB file as a BMP, decodes it, and returns an ARGB_8888 copy
	 * with magenta made transparent. Returns null when the file cannot be loaded or its signature
	 * is not GB1 or GB2.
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
	
		// The third signature byte fixes the offset table width: '1' uses 16-bit offsets and '2'
		// uses 32-bit offsets.
		if( nVer0 != 'G' || nVer1 != 'B' || (nVer2 != '1' && nVer2 != '2') )
		{
			return null;
		}
	
		// 1byte  = number of images 
		// 2byte	= file position 
		nTotalImg = this.libFile.fsReadUint8(pBuff);
		nFilePos = 0;
		
		// Reading stops at nFileIdx. If nFileIdx is not below nTotalImg, the last offset read is
		// used, and with no images the offset stays 0.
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
				// For example, a width of 10 gives 2 pad bytes, so rows are 12 bytes, and a height
				// of 5 gives nData = 60.
				nLineAddNum = 4 - nImgW % 4;
			}
			else
			{
				nLineAddNum = 0;
			}
			
			nData = (nImgW + nLineAddNum) * (nImgH);
			// 14-byte file header plus 40-byte info header plus 4 bytes per palette entry; 256
			// colors give 1078.
			nHeader = 14+40 + 4*nColorCount;								// header size + palette
			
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
					
			// Info header: size 40, width, height, 1 plane, 8 bits per pixel, no compression,
			// image size, and zero resolution, followed by the palette and important-color counts.
			this.libFile.fsWriteUint32(pImgBuff, 40);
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
			
			// The palette and the pixels are copied straight from the GB data after the three
			// 16-bit fields, so the stored pixel rows must already be padded to match nData.
			this.libFile.fsWriteBuff(pImgBuff, pBuff, 4*nColorCount, this.libFile.nLoadFilePos);
			this.libFile.nLoadFilePos += 4 * nColorCount;
			
			this.libFile.fsWriteBuff(pImgBuff, pBuff, nData, this.libFile.nLoadFilePos);
			this.libFile.nLoadFilePos += nData;

			bm2 = BitmapFactory.decodeByteArray(pImgBuff, 0, this.libFile.nSaveFilePos);
			
			int sW = bm2.getWidth();
			int sH = bm2.getHeight();
			int pixels[] = new int[sW * sH];
			bm2.getPixels(pixels, 0, sW, 0, 0, sW, sH);
			
			// Magenta is the transparent key color
			for(int h = 0; h < pixels.length; h++)
			{
				// Only an exact opaque 0xFFFF00FF pixel is cleared; near-magenta pixels stay
				// opaque.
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
	 * Same conversion as createImageFromGID2, but the result is stored in img[nImgIdx], and
	 * nothing is stored on a load or signature failure.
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
			nHeader = 14+40 + 4*nColorCount;									// header size + palette
			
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
					
			this.libFile.fsWriteUint32(pImgBuff, 40);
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
	 * Unlike freeGIDResID, this releases matching slots even when they are locked.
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

			// Locked slots survive this call; only freeGIDResIDLock and freeGIDAll release them.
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
	 * Releases bitmaps with recycle instead of GL textures, so no GL context is needed, and lock
	 * state is ignored.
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
			
			// Compares exactly and is case-sensitive; every slot with this name is freed, not just
			// the first.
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
			// Unlike the by-ID variants, this assumes every img entry up to nTotalImage is
			// non-null.
			if( gid[nId].img[j].texture == null)
			{
				continue;
			}
			
			gid[nId].img[j].texture.releaseTexture(gl);
		}
		
		gid[nId] = null;
	}
	
	/**
	 * Releases every slot, including locked ones.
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
	 * Returns the lowest free slot, or -1 when all are in use.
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
	 * Returns the first slot whose nIdx matches; any later slot with the same ID is never found
	 * here.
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
	 * These overloads default to scale 1.0, ARGB_8888 and unlocked.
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
	
}
