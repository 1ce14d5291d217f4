package com.cyvotec.LibOpenGL;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws bitmaps and frame-based animations. Frame timing is counted in draw calls, not in time.
 */
public class LibGraphics
{
    public class ANIMATIONINFO
    {
        public 	byte[]				headerInfo = new byte[4];
        public 	int[]				nGroupIdx = new int[15];
        public	int					nTotalGID;
        public 	int					nTotalImageGroup;
        public 	String[]					strGIDName;

        public 	int					nTotalEffect;
        public 	EFFECTINFO[]		effect;

        public 	int					nTotalDrawInfo;
        public	DRAWINFO[]			drawInfo;

        public 	int					nTotalDrawInfo2;
        public	DRAWINFO2[]			drawInfo2;
        public 	int					nTotalAniData;						//	Animation Sequence	Count
        public	ONEANIMATIONINFO[]	ani;
        public float nScale;
    }

    /**
     * Per-caller playback state. nTic is the current frame index, nDelay counts calls spent on
     * that frame, and nPlayCount counts completed loops.
     */
    public static class ANITICKER
    {
        public int nTic;
        public boolean bStop;
        public boolean bReverce;
        public int nPlayCount;
        public int nDelay;
    }

    public float        nGrobalScale;
    public float        nScale;


    /**
     * All fields are primitives, so super.clone() gives a fully independent copy.
     */
    public class OBJINFO implements Cloneable
    {
        public short    nType;
        public float    x;
        public float    y;
        public short    nInfoNum;
        public short    nImageGroupIdx;
        public short    nImageNum;
        public boolean  bFlipX;
        public boolean  bFlipY;
        public short    nD;
        public float    nScale;
        public float    nAlpha;
        public float    dx;
        public float    dy;
        public float    r;
        public float    g;
        public float    b;

        public Object clone() throws CloneNotSupportedException
        {
            OBJINFO o = (OBJINFO)super.clone();
            return o;
        }
    }

    public short[]     nAllEffectType2;
    public short[]     nAllEffectGrade2;
    float   nTempAlpha;

    PorterDuffXfermode filter;
    ColorMatrix cm;
    ColorMatrixColorFilter f;
    public Paint  paint;

    float nNextW;
    float nNextH;
    boolean bFlip;
    float xFlip;
    float yFlip;
    Matrix  matrix;
    public Bitmap[]    img;

    public GID[]       gid;
    int nDelay;
    float       nAniAlpha;
    public boolean     bAniPause;
    float		nAniSizeGrade;

    int     nInfoNum;

    /**
     * The fifth column of each row is added to that channel, in the 0..255 range. An offset of 255
     * on red, green and blue pushes every visible pixel to white while keeping its alpha.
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

        // When the caller passes nEff1 == 2 (Shrinks), the global stretch or shrink type is
        // ignored and the caller's own value is kept.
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
                // The global rotation grade is added to the caller's grade rather than replacing
                // it, unless the caller passed 2.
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
                // The target size is in pixels, using the percent scale. A 64 px wide image at
                // nScale 120 gives (int)(64*120)/100 = 76.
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
        // nScale is a percentage at this point, so anything under 10% is skipped. With
        // nGrobalScale 100 and a Shrinks grade of 10, nScale is 100 - 100 = 0 and nothing is
        // drawn.
        if(nScale < 10) return;
        // With bFlip set, nEff0 is remapped before the position switch. Cases 0 and 1 swap, 2 and
        // 3 swap, and any other value becomes 1.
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
                    // After mirroring, the image extends leftwards from x. Adding nNextW keeps it
                    // covering the same area it would cover unflipped.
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
        // Convert the percentage to a factor only after the size and cutoff checks, which need it
        // as a percentage. For example, 120 becomes 1.2.
        nScale /= 100;
        // A negative factor mirrors the image about x or y. This is why the flip cases above shift
        // the origin by the scaled width or height first.
        matrix.preScale((xFlip * nScale), (yFlip * nScale));
        if(nEff2 != 0)
        {
            // Each rotation grade is 15 degrees, wrapped to one turn. Grade 25 gives 375 % 360 =
            // 15.
            int nD = nEffGrade2 * 15;
            nD = nD % 360;
            // A horizontally mirrored image turns the other way, so the angle is reflected. An
            // angle of 0 becomes 360, which is the same orientation.
            if(xFlip == -1)
                nD = 360 - nD;

            // preRotate is applied before the scale, so the pivot is given in unscaled image
            // pixels, at the image centre.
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
                // setSaturation replaces the whole matrix in cm, so no earlier translate carries
                // over.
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
                // The grade is tenths of transparency. Grade 0 keeps 255, and grade 5 gives 255 -
                // 127 = 128.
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

    public void drawAni( GL10 gx, ANIMATIONINFO anis, float x, float y, int nAniNum, int nPlayCount, ANITICKER ticker  )
    {
        int nTemp = 1;

        if(anis != null && anis.ani != null && nAniNum < anis.nTotalAniData )
        {
            // Wrap an out-of-range frame index before it is used to index frame[].
            if( ticker.nTic >= anis.ani[nAniNum].nTotalFrame ) ticker.nTic = 0;
            if( anis.ani[nAniNum].nTotalFrame != 0 )
            {
                if( ticker.bStop == false )
                {
                    drawAniOneFrame( gx, anis, x, y, nAniNum, ticker.nTic );

                    // nOption[9] is the frame's duration in calls. When the extra nDelay is set, a
                    // duration of 0 counts as 1, so nOption[9] 0 with nDelay 2 gives 3.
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
                        // The frame advances on the call where the counter reaches nTemp. The
                        // counter starts at 0, so each frame stays up for nTemp + 1 calls.
                        if( ticker.nDelay >= nTemp )
                        {
                            ticker.nDelay = 0;
                            if( ticker.nTic < anis.ani[nAniNum].nTotalFrame-1 )
                                ticker.nTic++;
                            else
                            {
                                ticker.nPlayCount++;
                                // This is an equality test, and the count is already at least 1
                                // here. So nPlayCount 0 or less never stops and loops forever.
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
     * Plays the sequence backwards from the last frame. It returns true once frame 0 has finished
     * its duration, and then clears bReverce so the next call starts again from the end.
     */
    public boolean drawAniReverce( GL10 gx, ANIMATIONINFO anis, float x, float y, int nAniNum, ANITICKER ticker  )
    {
        // Only an unstarted ticker (at or below 0, not yet reversing) is moved to the last frame.
        // A ticker already counting down is left alone.
        if( ticker.nTic <= 0 && ticker.bReverce == false )
        {
            ticker.nTic = anis.ani[nAniNum].nTotalFrame-1;
            ticker.bReverce = true;
        }
        int nTemp1 = 0;

        // An empty sequence counts as finished unless paused.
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
     * Coordinates are truncated to whole pixels before drawing.
     */
    public boolean drawAni( GL10 gx, ANIMATIONINFO anis, float fx, float fy, int nAniNum, ANITICKER ticker )
    {
        int x = (int)fx;
        int y = (int)fy;

        return drawAni( gx, anis, x, y, nAniNum, ticker );
    }

    /**
     * Returns true when the sequence wraps back to frame 0, or when there is nothing to play.
     * Otherwise it returns false, and it always returns false while paused.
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
     * With bDraw false, the ticker still advances and the end is still reported, but nothing is
     * drawn. Callers can keep timing in step while hidden.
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
     * Stateless variant: the caller holds the frame index and passes back the returned value. An
     * index of -1 or one past the end restarts at 0, and -1 is also returned when there is nothing
     * to play.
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
            // While paused, the same index is handed back so the caller stays on this frame.
            return nTickerIdx;
        }
        else
        {
            nTickerIdx++;
            if( nTickerIdx < anis.ani[nAniNum].nTotalFrame-1 )
            {
                nTickerIdx++;
                return nTickerIdx;
            }
        }
        return -1;
    }

    /**
     * Returns the frame index for the next call. 999 means there is nothing to play.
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

        // The delay counter lives in the shared frame data, not in a ticker. Every caller using
        // the same ANIMATIONINFO advances the same counter.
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
     * Draws the objects of nFrame moved part way toward toFrame. The fraction is ticker.nTic /
     * max, and the method returns true after the call where nTic passes max, which is max + 1
     * calls. Object i in toFrame must exist for each object i in nFrame.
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
                    // Work on a copy, so the interpolated values never overwrite the stored frame.
                    oobj = (OBJINFO)anis.ani[nAniNum].frame[nFrame].obj[i].clone();
                } catch (CloneNotSupportedException e)
                {
                    e.printStackTrace();
                    continue;
                }

                // Interpolate between nFrame and toFrame by ticker.nTic / max
                oobj.x += ((anis.ani[nAniNum].frame[toFrame].obj[i].x - anis.ani[nAniNum].frame[nFrame].obj[i].x)*ticker.nTic)/max;
                oobj.y += ((anis.ani[nAniNum].frame[toFrame].obj[i].y - anis.ani[nAniNum].frame[nFrame].obj[i].y)*ticker.nTic)/max;

                // nD is a short. The compound assignment narrows the int result back to short.
                oobj.nD += ((anis.ani[nAniNum].frame[toFrame].obj[i].nD - anis.ani[nAniNum].frame[nFrame].obj[i].nD)*ticker.nTic)/max;

                oobj.nScale += ((anis.ani[nAniNum].frame[toFrame].obj[i].nScale - anis.ani[nAniNum].frame[nFrame].obj[i].nScale)*ticker.nTic)/max;
                oobj.nAlpha += ((anis.ani[nAniNum].frame[toFrame].obj[i].nAlpha - anis.ani[nAniNum].frame[nFrame].obj[i].nAlpha)*ticker.nTic)/max;

                // The object type is read from the source frame, so toFrame cannot change what
                // kind of object is drawn.
                switch( anis.ani[nAniNum].frame[nFrame].obj[i].nType )
                {
                    case 220:
                        drawImageGID( gx, gid[anis.nGroupIdx[anis.ani[nAniNum].frame[nFrame].obj[i].nImageGroupIdx]].img[anis.ani[nAniNum].frame[nFrame].obj[i].nImageNum], oobj, FrameX, FrameY, gid[anis.nGroupIdx[anis.ani[nAniNum].frame[nFrame].obj[i].nImageGroupIdx]] );
                        break;
                    case 254:
                        drawImageGID( gx, gid[anis.nGroupIdx[anis.ani[nAniNum].frame[nFrame].obj[i].nImageGroupIdx]].img[anis.ani[nAniNum].frame[nFrame].obj[i].nImageNum], oobj, FrameX, FrameY, gid[anis.nGroupIdx[anis.ani[nAniNum].frame[nFrame].obj[i].nImageGroupIdx]] );
                        break;
                    case 255:
                        int nInfoNum = anis.ani[nAniNum].frame[nFrame].obj[i].nInfoNum;
                        setColor( anis.ani[nAniNum].frame[nFrame].obj[i].r, anis.ani[nAniNum].frame[nFrame].obj[i].g, anis.ani[nAniNum].frame[nFrame].obj[i].b );	//	Fill Rectangle
                        // nAniAlpha is a shared field. It is saved and restored so the rectangle's
                        // alpha does not leak into later draws. The stored alpha is inverted here,
                        // so 0 becomes fully opaque 1.
                        nTempAlpha = nAniAlpha;
                        nAniAlpha = 1-anis.ani[nAniNum].frame[nFrame].obj[i].nAlpha;
                        // The position and size are scaled by nAniSizeGrade, and the offset is
                        // taken from the frame origin FrameX and FrameY.
                        fillRect( gx, (float)FrameX + (float)anis.ani[nAniNum].frame[nFrame].obj[i].x*nAniSizeGrade, (float)FrameY + (float)anis.ani[nAniNum].frame[nFrame].obj[i].y*nAniSizeGrade, anis.drawInfo[nInfoNum].w*nAniSizeGrade, anis.drawInfo[nInfoNum].h*nAniSizeGrade );
                        nAniAlpha = nTempAlpha;
                        break;
                }

            }
            // The ticker only advances when the frame has objects. A frame with none reports
            // finished at once.
            ticker.nTic++;
            return ticker.nTic > max;
        }
        return true;
    }
}
