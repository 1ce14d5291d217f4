package com.cyvotec.LibOpenGL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.util.Log;
import com.cyvotec.OpenGLSupport.CCPoint;
import com.cyvotec.OpenGLSupport.Texture2D;

import javax.microedition.khronos.opengles.GL10;

public class LibGraphics {
    ColorMatrixColorFilter   f;
    public Bitmap[] img;
    public GID[] gid;
    LibFile libFile;

    public int lcdW, lcdH;
    float r;
    boolean bDodge;

    public class ANIMATIONINFO {
        public byte[] headerInfo=new byte[4];
        public int[]  nGroupIdx = new int[15];
        public ONEANIMATIONINFO[] ani;
        public String[] strGIDName;
        public int    nTotalGID, nTotalAniData;
        public EFFECTINFO[] effect;
        public int    nTotalEffect;
        public DRAWINFO2[] drawInfo2;
        public int    nTotalDrawInfo2;
        public DRAWINFO[] drawInfo;
        public int    nTotalDrawInfo;
        public int    nTotalImageGroup;
        public float nScale;
    };

    public class BitmapInfo {
        boolean   bDodge;
        Bitmap img;
        float nCenterX;
        float nCenterY;
        float nCenterW;
        float nCenterH;
        Texture2D texture;
    }

    public class GID {
        public String strRes;
        public int nIdx;
        int nType, nMergeW, nMergeH;
        boolean bSet, bLock;
        SpriteData[] spr;
        public BitmapInfo[] img;
        public int  nTotalImage;
    }

    /**
     * Loads a GID resource file into the first free gid slot. A name already loaded, a full table
     * or a missing file only logs a message and returns. A slot whose header lacks the "GB" tag
     * keeps bSet true but has no images.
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
            // The slot is cleared again so that a failed load does not hold on to a gid entry.
            gid[nGroupIdx] = null;
            Log.d("TEST", " ERROR!!!!!!! loadGID ----> can't find FILE!!!!! ");
            return;
        }

        gid[nGroupIdx].bSet = true;

        // The shared libFile read cursor is reset here, so two loads must not run at the same
        // time.
        libFile.nLoadFilePos = 0;
        nVer0 = (char)libFile.fsReadUint8(pBuff);
        nVer1 = (char)libFile.fsReadUint8(pBuff);
        nVer2 = (char)libFile.fsReadUint8(pBuff);

        Log.d("TEST", "LOAD GID  2   >>>>  strRes = " + strRes + " ==   " + nVer0 + nVer1 + nVer2+" nGroupIdx = "+nGroupIdx);

        // After this point the slot is already marked as set, even though no images are filled in.
        if (nVer0 != 'G' || nVer1 != 'B')
            return;


        if (nVer2 == '7') {

            gid[nGroupIdx].nTotalImage = nTotalImg;
            gid[nGroupIdx].img = new BitmapInfo[nTotalImg];

            Log.d("TEST", "LOAD GID  nTotalImg =  " + nTotalImg);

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
                // Each image runs from its own offset to the next image's offset, and the last one
                // runs to the end of the file, so the offset table must be in ascending order.
                nLen = (i == gid[nGroupIdx].nTotalImage-1) ? pBuff.length - nFilePos[i] : nFilePos[i+1] - nFilePos[i];

                imgTemp = BitmapFactory.decodeByteArray(pBuff, nPos, nLen);
                int sW = imgTemp.getWidth();
                int sH = imgTemp.getHeight();
                int[] pixels = new int[sW * sH];
                imgTemp.getPixels(pixels, 0, sW, 0, 0, sW, sH);

                // Recycling is done once the pixels have been copied, and the new bitmap is built
                // from that copy.
                imgTemp.recycle();

                bTransImage = false;
                for (int h = 0; h < pixels.length; h++) {
                    // One pixel with alpha below 255 marks the whole image as transparent, and the
                    // scan stops at the first such pixel.
                    if ((pixels[h] & 0xff000000) != 0xff000000) {
                        bTransImage = true;
                        break;
                    }
                }

                // With ARGB_8888 requested, opaque images are stored as RGB_565 to halve their
                // memory, and only transparent ones keep the alpha channel.
                if (config == Bitmap.Config.ARGB_8888)
                    gid[nGroupIdx].img[i].img = Bitmap.createBitmap( pixels, 0, sW, sW, sH, (bTransImage == true) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565 );
                else
                    gid[nGroupIdx].img[i].img = Bitmap.createBitmap( pixels, 0, sW, sW, sH, config);

                gid[nGroupIdx].img[i].bDodge = bDodge;
            }
        }
        else if (nVer2 < '5') {


            // Versions '3' and '4' store the image count in 16 bits, and older versions store it
            // in 8 bits.
            if (nVer2 >= '3')
                nTotalImg = libFile.fsReadUint16(pBuff);
            else
                nTotalImg = libFile.fsReadUint8(pBuff);

            gid[nGroupIdx].nTotalImage = nTotalImg;
            gid[nGroupIdx].img = new BitmapInfo[nTotalImg];

            Log.d("TEST", "LOAD GID  nTotalImg =  " + nTotalImg);

            // Version '1' has a 2-byte offset table entry per image and later versions have 4-byte
            // entries. The table is skipped because the images are read in sequence.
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
                // Versions '3' and up carry four extra 16-bit header fields, and version '4' adds
                // one more byte. None of them are used here, but they must be read to keep the
                // file position aligned.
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

                // For example, a 10x3 image pads each row by 2 bytes, giving (10+2)*3 = 36 data
                // bytes.
                nData = (imgW + nLineAddNum) * imgH;

                // The header is the 14-byte file header plus the 40-byte info header (54 bytes),
                // followed by a palette of 4 bytes per color. For example, 256 colors give
                // 256*4+54 = 1078 bytes.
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
                libFile.fsWriteUint32(pImgBuff, 40);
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

                // The palette and pixel rows are copied unchanged, so the source data must already
                // be in BMP bottom-up row order with padded rows.
                libFile.fsWriteBuff(pImgBuff, pBuff, nColorCount << 2, libFile.nLoadFilePos);

                libFile.nLoadFilePos += nColorCount << 2;

                libFile.fsWriteBuff(pImgBuff, pBuff, nData, libFile.nLoadFilePos);

                libFile.nLoadFilePos += nData;

                // The decoded size comes from nSaveFilePos, which equals nSize once every header
                // field and both copies have been written.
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

                // The magenta key becomes alpha 0, but RGB_565 has no alpha channel, so those
                // pixels come out black.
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

                // Version '5' stores raw 32-bit pixels in B, G, R, A byte order, row by row from
                // the top, with no padding.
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
                // Each stored offset is shifted by 15 bytes before it is used as the start of the
                // encoded image inside the file buffer.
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

                // With ARGB_8888 requested, an opaque image drops to RGB_565, and any other config
                // is used as given.
                if (config == Bitmap.Config.ARGB_8888)
                    gid[nGroupIdx].img[i].img = Bitmap.createBitmap( pixels, 0, sW, sW, sH, (bTransImage == true) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565 );
                else
                    gid[nGroupIdx].img[i].img = Bitmap.createBitmap( pixels, 0, sW, sW, sH, config);
            }
        }

    }



    /**
     * Loads the images of resource nIdx into img starting at nStartIdx, freeing any bitmap already
     * in a target slot. It returns the number of images loaded, or 0 if the file is missing or its
     * tag is not "GB". The caller must make sure img has room for nStartIdx plus the count.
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


            // The offset table is skipped here, with 2 bytes per entry for version '1' and 4 bytes
            // for later versions, because the image records follow it in order.
            if (nVer2 == '1')
                libFile.nLoadFilePos += nTotalImg * 2;
            else
                libFile.nLoadFilePos += nTotalImg * 4;

            for (int i = 0; i < nTotalImg; i++) {
                int imgW, imgH, nColorCount, nSize, nLineAddNum, nData;
                int nHeader;
                byte[] pImgBuff;

                // Slots that are reused are freed first, so that the old bitmaps are released
                // before they are replaced.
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

                // 54 bytes of BMP headers come first, then 4 palette bytes per color, so 16 colors
                // give a 118-byte header.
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
                libFile.fsWriteUint32(pImgBuff, 40);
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

                // The magenta key is zeroed and then stored as RGB_565, which has no alpha, so
                // keyed pixels end up black.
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

                // Version '5' pixels are raw B, G, R, A bytes read top row first, so the buffer
                // must hold imgW*imgH*4 bytes per image.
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
                // Each stored offset is shifted by 15 bytes before it is used as the start of the
                // encoded image, as in the String-keyed loader.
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

                // Each image's length is the gap to the next offset, and the last one reaches the
                // end of the buffer, so the offsets must ascend.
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

                // This loader ignores any caller config, and the alpha scan alone picks ARGB_8888
                // or RGB_565.
                img[nStartIdx+i] = Bitmap.createBitmap(pixels, 0, sW, sW, sH,
                        (bTransImage == true) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

                // imgTemp is recycled only after its pixels have been copied out into the new
                // bitmap.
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
     * Draws one GID image with the anchor applied. The y coordinate is flipped against lcdH
     * because the texture is drawn in bottom-up GL coordinates. The image's texture must already
     * be created, because only the bitmap is checked for null.
     */
    public void drawImageGID(GL10 gl, int nGroupIdx, int nImgIdx, float x,float y, int nAnchor)
    {
        float textX, textY;
        if (gid[nGroupIdx].img[nImgIdx] == null || gid[nGroupIdx].img[nImgIdx].img == null)
            return;

        // Starts from the image centre, because drawAtPoint is given a centre point here, and then
        // the anchor offset is subtracted.
        textX = x + (gid[nGroupIdx].img[nImgIdx].img.getWidth() / 2);
        textY = y + (gid[nGroupIdx].img[nImgIdx].img.getHeight() / 2);
        textX -= GetHorAlign(gid[nGroupIdx].img[nImgIdx].img.getWidth(), nAnchor);
        textY -= GetVerAlign(gid[nGroupIdx].img[nImgIdx].img.getHeight(), nAnchor);

        // The draw is skipped only when the image lies off screen on both axes at once, so an
        // image that is off on one axis alone is still drawn.
        if((textX+gid[nGroupIdx].img[nImgIdx].img.getWidth() < 0) && (textY+gid[nGroupIdx].img[nImgIdx].img.getHeight() < 0))
            return;

        if((textX > lcdW) && (textY > lcdH))
            return;

        gid[nGroupIdx].img[nImgIdx].texture.drawAtPoint(gl, CCPoint.ccp(textX, lcdH-textY));

    }

}
