package com.cyvotec.LibOpenGL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import com.cyvotec.OpenGLSupport.Texture2D;

import javax.microedition.khronos.opengles.GL10;

public class LibGraphics {
    /**
     * One loaded image group. nIdx is the resource it came from, and img has nTotalImage entries.
     */
    public class GID {
		public String strRes;
		public int nIdx;
		public BitmapInfo[] img;
		public int nTotalImage;
		boolean bSet;
		int nType;				// animation type : 0 : image file per a frame. 1 : one image file. ( sprite file).
		int nMergeW;
		int nMergeH;
		SpriteData[] spr;
		boolean bLock;
	}
	
	/**
	 * The rectangle of one frame inside a sprite sheet. After loading it holds texture
	 * coordinates.
	 */
	public static class SpriteData {
		public float nX;
		public float nY;
		public float nWidth;
		public float nHeight;
	}
	/**
	 * One frame's bitmap or texture, together with its center box.
	 */
	public class BitmapInfo {
		Bitmap img;
		Texture2D texture;
		boolean bDodge;
		float nCenterX;
		float nCenterY;
		float nCenterW;
		float nCenterH;
	}
	
	boolean bDodge;
	float r;
	public GID[] gid;
	LibFile libFile;
    
	/**
	 * Loads the image group in resource nResIdx into a free gid slot, decoding it by the version
	 * byte that follows the "GB" tag. It returns early without loading if the resource is already
	 * loaded, no slot is free, the file is missing or the tag does not match. Every size and
	 * coordinate read from the file is multiplied by scale.
	 */
	public void loadGID (GL10 gl, int nResIdx, float scale, Bitmap.Config config, boolean bLock) {
		int nGroupIdx = 0;
	
		// A resource already present in gid is never loaded a second time.
		if (getGIDIdx (nResIdx) != -1) {
			Log.d ("TEST", " ERROR!!!!!!! loadGID ---->  GID loaded!! !!!!! ");
			return ;
		}
		nGroupIdx = findEmptyGID ();
		if (nGroupIdx == -1) {
			Log.d ("TEST", " ERROR!!!!!!! loadGID ----> can't find empty GID array!!!!! ");
			return ;
		}
    	gid[nGroupIdx] = new GID ();
    	gid[nGroupIdx].nIdx = nResIdx;
    	gid[nGroupIdx].bLock = bLock;
    	
    	byte[] pBuff = libFile.loadFileFromRes (nResIdx);
    	if (pBuff == null) {
    		// Clear the slot again so a failed load does not leave a half-filled entry.
    		gid[nGroupIdx] = null;
			Log.d ("TEST", " ERROR!!!!!!! loadGID ----> can't find FILE!!!!! ");
    		return ;
    	}
    	// The read position is shared through libFile and must restart at the top of this buffer.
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
        
        // Versions are compared as ASCII digit characters, so '7' and later share this path.
        if (nVer2 >= '7') {
        	// version 7 or later; from version 8 on, type 1 keeps all frames
        	// merged in one sprite sheet image
            nTotalImg = libFile.fsReadUint16 (pBuff);
            gid[nGroupIdx].nTotalImage = nTotalImg;
            gid[nGroupIdx].img = new BitmapInfo[nTotalImg];
            
            gid[nGroupIdx].nType = 0;
            if (nVer2 >= '8') {
                // Only version 8 and later store the frame type and merge sizes. Older files keep
                // type 0.
                gid[nGroupIdx].nType = libFile.fsReadUint8 (pBuff);
                gid[nGroupIdx].nMergeW = libFile.fsReadUint16 (pBuff);
                gid[nGroupIdx].nMergeH = libFile.fsReadUint16 (pBuff);
            }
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
            		// Any non-zero byte sets bDodge.
            		bDodge = (libFile.fsReadUint8 (pBuff) == 0) ? false : true;
            		gid[nGroupIdx].img[i].nCenterX = nCenterX * scale;
            		gid[nGroupIdx].img[i].nCenterY = nCenterY * scale;
            		gid[nGroupIdx].img[i].nCenterW = nCenterW * scale;
            		gid[nGroupIdx].img[i].nCenterH = nCenterH * scale;
            		gid[nGroupIdx].img[i].bDodge = bDodge;
            	}
            	// In sprite-sheet files, one encoded image follows all frame headers and takes up
            	// the rest of the buffer.
            	Bitmap imgTemp = BitmapFactory.decodeByteArray(pBuff, libFile.nLoadFilePos, pBuff.length - libFile.nLoadFilePos);
            	int sW = imgTemp.getWidth();
            	int sH = imgTemp.getHeight();

            	if (scale != 1.0f) {
                	// The texture is built from the scaled copy, or from the decoded image when
                	// scale is 1. Both bitmaps are then recycled, so afterwards only the texture
                	// holds the pixels.
                	gid[nGroupIdx].img[0].img = Bitmap.createScaledBitmap(imgTemp, (int)(sW * scale), (int)(sH * scale), true);
                	gid[nGroupIdx].img[0].texture = new Texture2D(gl, gid[nGroupIdx].img[0].img);
            	} else {
                	gid[nGroupIdx].img[0].texture = new Texture2D(gl, imgTemp);
            	}
            	if (imgTemp != null) {
                	imgTemp.recycle();
            	}
            	// In sprite-sheet mode only img[0] carries a texture. Every frame draws from it
            	// through spr.
            	if (gid[nGroupIdx].img[0].img != null) {
            		gid[nGroupIdx].img[0].img.recycle();
            	}
            	
            	for (int j = 0 ; j < gid[nGroupIdx].nTotalImage ; j++) {
                	// Multiply by the texture ratios so pixel rectangles become texture
                	// coordinates. This must run after the texture is built, because the ratios
                	// come from it.
                	gid[nGroupIdx].spr[j].nX = gid[nGroupIdx].spr[j].nX * gid[nGroupIdx].img[0].texture.texWidthRatio;
                	gid[nGroupIdx].spr[j].nY = gid[nGroupIdx].spr[j].nY * gid[nGroupIdx].img[0].texture.texHeightRatio;
                	// From here on nWidth and nHeight hold the right and bottom edges in texture
                	// space, not sizes. For example, x 10, width 20 and ratio 0.5 give nX 5 and
                	// nWidth 5 + 10 = 15.
                	gid[nGroupIdx].spr[j].nWidth = gid[nGroupIdx].spr[j].nX + gid[nGroupIdx].spr[j].nWidth * gid[nGroupIdx].img[0].texture.texWidthRatio;
                	gid[nGroupIdx].spr[j].nHeight = gid[nGroupIdx].spr[j].nY + gid[nGroupIdx].spr[j].nHeight * gid[nGroupIdx].img[0].texture.texHeightRatio;
            	}
            	return ;
            }
            // nType 0
        	int[] nFilePos = new int [gid[nGroupIdx].nTotalImage];
    		for (int l = 0 ; l < gid[nGroupIdx].nTotalImage ; l++) {
    			// Each stored offset points at a frame's 20-byte header: nine 16-bit fields plus
    			// two bytes. Adding 20 gives where that frame's encoded image begins.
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
        		
        		int nPos = nFilePos[i];
        		int nLen;
        		if (i == gid[nGroupIdx].nTotalImage - 1) {
        			// The last frame runs to the end of the buffer. The others end where the next
        			// frame begins. For example, offsets 100 and 340 give a first length of 240.
        			nLen = pBuff.length - nFilePos[i];
        		} else {
        			nLen = nFilePos[i + 1] - nFilePos[i];
        		}
        		Bitmap imgTemp = BitmapFactory.decodeByteArray(pBuff, nPos, nLen);
            	int sW = imgTemp.getWidth();
            	int sH = imgTemp.getHeight();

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
        		// Center fields are written after the texture exists, because the far-edge values
        		// need its size.
        		gid[nGroupIdx].img[i].nCenterX = gid[nGroupIdx].img[i].texture.nCenterX = nImageCenterX;
        		gid[nGroupIdx].img[i].nCenterH = gid[nGroupIdx].img[i].texture.nCenterH = nImageCenterY;
        		// nCenterW and nCenterY measure from the center point to the right and bottom
        		// edges. For example, a width of 64 with center x 20 gives nCenterW 44. The values
        		// are set on both the BitmapInfo and its texture.
        		gid[nGroupIdx].img[i].nCenterW = gid[nGroupIdx].img[i].texture.nCenterW = gid[nGroupIdx].img[i].texture.getWidth() - nImageCenterX;
        		gid[nGroupIdx].img[i].nCenterY = gid[nGroupIdx].img[i].texture.nCenterY = gid[nGroupIdx].img[i].texture.getHeight() - nImageCenterY;
            }
        	return ;
        } else if (nVer2 >= '5') {
        	if (nVer2 != '5') {
            	// ver 6
        		nTotalImg = libFile.fsReadUint16 (pBuff);
        		gid[nGroupIdx].img = new BitmapInfo[nTotalImg];
        		gid[nGroupIdx].nTotalImage = nTotalImg;

        		int[] nFilePos = new int [nTotalImg];
        		for (int l = 0 ; l < nTotalImg ; l++) {
    				// Version 6 headers are 15 bytes (seven 16-bit fields plus one byte), so the
    				// stored offset plus 15 is where the image data starts.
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
                	// The pixels were copied out first, so the decoded bitmap is no longer needed.
                	imgTemp.recycle ();
                	
                	boolean bTrans = false;
                	for (int h = 0 ; h < pixels.length ; h++) {
                		// Any pixel whose alpha is below 255 marks the image as having
                		// transparency.
                		if ((pixels[h] & 0xff000000) != 0xff000000) {
                			bTrans = true;
                			break;
                		}
                	}
                	gid[nGroupIdx].img[i] = new BitmapInfo ();
                	LibCommon.println (i + " / " + nTotalImg + " w : " + nImgWidth + " h : " + nImgHeight + " len : " + nLen + " imgTemp = " + imgTemp + " pixels = " + pixels);
            		// When ARGB_8888 is requested, fully opaque images are stored as RGB_565 to
            		// halve their memory. Any other config is used as given.
            		if (config == Bitmap.Config.ARGB_8888) {
                    	gid[nGroupIdx].img[i].img = Bitmap.createBitmap (pixels, 0, sW, sW, sH, (bTrans ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565));
            		} else {
                    	gid[nGroupIdx].img[i].img = Bitmap.createBitmap (pixels, 0, sW, sW, sH, config);
            		}
            	}
            	
            	return ;
        	}
        	
        	nTotalImg = libFile.fsReadUint16 (pBuff);
        	gid[nGroupIdx].nTotalImage = nTotalImg;
        	gid[nGroupIdx].img = new BitmapInfo[nTotalImg];
        	
        	// Skip the offset table of 4 bytes per image. Version 5 reads its images one after
        	// another.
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
        				// Raw pixels are stored in B, G, R, A byte order, row by row from the top.
        				int b = libFile.fsReadSint8 (pBuff) & 0xff;
        				int g = libFile.fsReadSint8 (pBuff) & 0xff;
        				int r = libFile.fsReadSint8 (pBuff) & 0xff;
        				int a = libFile.fsReadSint8 (pBuff) & 0xff;
                		gid[nGroupIdx].img[i].img.setPixel(m, k, Color.argb(a, r, g, b));
        			}
        		}
        	}
        } else {
    		// Versions 3 and 4 store the image count in 16 bits. Earlier versions use 8 bits.
    		if (nVer2 >= '3') {
            	nTotalImg = libFile.fsReadUint16 (pBuff);
    		} else {
            	nTotalImg = libFile.fsReadUint8 (pBuff);
    		}
        	gid[nGroupIdx].nTotalImage = nTotalImg;
        	gid[nGroupIdx].img = new BitmapInfo[nTotalImg];
        	
        	Log.d ("TEST", "LOAD GID  nTotalImg =  " +  nTotalImg);

        	if (nVer2 == '1') {
            	// Version 1 offsets are 2 bytes each. Later versions use 4 bytes.
            	libFile.nLoadFilePos += nTotalImg * 2;
        	} else {
            	libFile.nLoadFilePos += nTotalImg * 4;
        	}
        	for (int i = 0 ; i < nTotalImg ; i++) {
            	nImgWidth = libFile.fsReadUint16 (pBuff);
            	nImgHeight = libFile.fsReadUint16 (pBuff);
            	nColorCount = libFile.fsReadUint16 (pBuff);
        		// Versions 3 and later add four 16-bit fields. Only version 4 adds the extra byte
        		// after them.
        		if (nVer2 >= '3') {
                int nUXOffsetPivot = libFile.fsReadUint16 (pBuff);
                int nUYOffsetPivot = libFile.fsReadUint16 (pBuff);
                int nUXOffset = libFile.fsReadUint16 (pBuff);
                int nUYOffset = libFile.fsReadUint16 (pBuff);
        		}
        		if (nVer2 == '4') {
                int nAnchorH = libFile.fsReadUint8 (pBuff);
        		}
            	// BMP rows are padded to a multiple of 4 bytes. For example, a width of 10 needs 2
            	// pad bytes, making each row 12 bytes.
            	int nLineAddNum = (nImgWidth % 4) != 0 ? (4 - (nImgWidth % 4)) : 0;
            	int nData = (nImgWidth + nLineAddNum) * nImgHeight;
            	// 54 bytes cover the 14-byte file header and the 40-byte info header. Each palette
            	// entry adds 4 bytes, so 16 colors give a header of 118.
            	int nHeader = 54 + (nColorCount << 2);
            	int nSize = nHeader + nData;
            	
            	// build an 8-bit BMP file around the palette and pixel data
            	byte[] pImgBuff = new byte [nSize];
            	libFile.nSaveFilePos = 0;
            	// These two bytes are the ASCII "BM" tag of a BMP file.
            	libFile.fsWriteUint8 (pImgBuff, (byte) 66);
            	libFile.fsWriteUint8 (pImgBuff, (byte) 77);
            	libFile.fsWriteUint32 (pImgBuff, nSize);
            	libFile.fsWriteUint16 (pImgBuff, (short)0);
            	libFile.fsWriteUint16 (pImgBuff, (short)0);

            	libFile.fsWriteUint32 (pImgBuff, nHeader);
            	libFile.fsWriteUint32 (pImgBuff, 40);
            	libFile.fsWriteUint32 (pImgBuff, nImgWidth);
            	libFile.fsWriteUint32 (pImgBuff, nImgHeight);
            	libFile.fsWriteUint16 (pImgBuff, (short)1);
            	// 8 bits per pixel, so each pixel is one palette index.
            	libFile.fsWriteUint16 (pImgBuff, (short)8);
            	libFile.fsWriteUint32 (pImgBuff, 0);
            	libFile.fsWriteUint32 (pImgBuff, nData);
            	libFile.fsWriteUint32 (pImgBuff, 0);
            	libFile.fsWriteUint32 (pImgBuff, 0);
            	libFile.fsWriteUint32 (pImgBuff, nColorCount);
            	libFile.fsWriteUint32 (pImgBuff, nColorCount);
            	
            	// The palette and the pixel rows are copied as stored, so the file must already
            	// hold them in BMP layout.
            	libFile.fsWriteBuff  (pImgBuff, pBuff, (nColorCount << 2), libFile.nLoadFilePos);
                libFile.nLoadFilePos += nColorCount << 2;
            	libFile.fsWriteBuff  (pImgBuff, pBuff, nData, libFile.nLoadFilePos);

                libFile.nLoadFilePos += nData;
                
                gid[nGroupIdx].img[i] = new BitmapInfo ();
                // Only the bytes actually written are decoded.
                gid[nGroupIdx].img[i].img = BitmapFactory.decodeByteArray(pImgBuff, 0, libFile.nSaveFilePos);
            	int sW = gid[nGroupIdx].img[i].img.getWidth();
            	int sH = gid[nGroupIdx].img[i].img.getHeight();
            	int[] pixels = new int [sW * sH];
            	gid[nGroupIdx].img[i].img.getPixels (pixels, 0, sW, 0, 0, sW, sH);
            	// magenta is the transparent key color
            	for (int h = 0 ; h < pixels.length ; h++) {
            		// Opaque magenta pixels are turned into fully transparent black.
            		if (pixels[h] == 0xffff00ff)
            			pixels[h] = 0x00000000;
            	}
            	gid[nGroupIdx].img[i].img = Bitmap.createBitmap (pixels, 0, sW, sW, sH, Bitmap.Config.RGB_565);
        	}
        }
	}
	
    /**
     * Uses ARGB_8888 as the default config.
     */
    public void loadGID (String strRes) {
    	loadGID (strRes, Bitmap.Config.ARGB_8888);
    }
}
