package com.cyvotec.LibOpenGL;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cyvotec.OpenGLSupport.Texture2D;

import javax.microedition.khronos.opengles.GL10;

public class LibGraphics {
	public GID[] gid;
	public Bitmap[] img;
	public Paint paint;
	
	public class ANIMATIONINFO
	{
		
		public byte[] headerInfo = new byte[4];
		public int nTotalGID;
		public int nTotalAniData;
		public int nTotalEffect;
		public int nTotalDrawInfo;
		public int nTotalDrawInfo2;
		public int nTotalImageGroup;
		public float nScale;
		public String[] strGIDName;
		public DRAWINFO[] drawInfo;
		public DRAWINFO2[] drawInfo2;
		public ONEANIMATIONINFO[] ani;
		public EFFECTINFO[] effect;
		public int[] nGroupIdx = new int[15];
	
	}
	public float nFontSize;
	public float nFontScale;
	
	int nTextLineCount;
    String strText;
	int[][] nTextPos;
	float nAniSizeGrade;
	public float nScale;
	boolean bAniColor;
	public  void fntReset()
	{
		fntSetSize(30*nScale);
		fntSetBOLD(false);
		fntSetOutLine(false,0);
		fntSetRotate(0);
	}
	
	/**
	 * Splits str into lines, storing each line's start in nTextPos[k][0] and its end in
	 * nTextPos[k][1], and the count in nTextLineCount. Breaks come from a literal backslash-n
	 * pair, a real newline, or the running width reaching nWidth. nLineH and nLines are not read.
	 */
	public void fntGetStringPage(String str,float nWidth,float nLineH,int nLines)
    {
        int nLineWidth;
        int j;
        float[] widths;

        nLineWidth = 0;
        // Counting starts at 1 and line 0 is never written, so the first line lives in row 1. Each
        // line later adds 1 more, so nTextPos needs room for one row past the number of lines.
        nTextLineCount = 1;
        
        // Widths are indexed against the trimmed string, and strText is saved from it, so every
        // stored offset refers to the trimmed text.
        str = str.trim();

        paint.setTextSize(nFontSize);
        
        widths = new float[str.length()];

        paint.getTextWidths(str, widths); 

        nTextPos[0][0] = 0;

        for (j=0; j<str.length(); j++) {

            // At the last character the current line closes after it and the loop stops.
            // Characters that reach here are never measured.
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
                    // This j++ also skips the character after the newline from the width test
                    // below, though that character stays part of the new line's text.
                    j++;
                }
            }


            // The line breaks once the width would reach nWidth. The overflowing character starts
            // the next line, so its start and the previous end are both j. A single glyph at least
            // nWidth wide still starts a new line on its own.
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
    
    public float fntGetWIDTH(String str)
    {
    	return paint.measureText(str, 0, str.length());    
    }
    
    /**
     * nPage is ignored; this returns the line count from the last fntGetStringPage.
     */
    public int getPageLine(int nPage) {

        return nTextLineCount;
    }
    /**
     * Row 0 is a placeholder, so row 0 yields an empty string and row 1 always starts at 0. For
     * this reason i==0 is forced to 0. The first visible line is drawn one step below nY.
     */
    public void fntDrawStringPage(GL10 gx,float nX,float nY,int nANCHOR)
    {
        int i;
        float yy;
        String string;
        
        // Starting at -nFontSize puts the placeholder row above nY. Each row then steps down by
        // nFontSize plus 5*nFontScale; with size 30 and scale 1 that is 35 per line.
        yy = -nFontSize;
       
        for(i = 0;i<nTextLineCount;i++)
        {
            string = strText.substring((i==0?0:nTextPos[i][0]), nTextPos[i][1]);
            drawString(gx,nX,nY + yy, string.trim(),nANCHOR);
            yy += nFontSize + (5 * nFontScale);
        }
    }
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
     * nX and nY are used as they are; only row nPage is drawn, and rows outside
     * 0..nTextLineCount-1 draw nothing.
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
     * This replaces the text without redoing line offsets, so the offsets must already fit the new
     * string.
     */
    public void fntSetStr(String str)
    {
    	strText = new String(str);
    }
    /**
     * The copy drawn one pixel right in nColor1 goes first, so the main text in nColor0 sits on
     * top of it.
     */
    public void fntDrawStringPage2(GL10 gx,int nX,int nY,int nANCHOR,int nColor0,int nColor1)
    {
    	setColor(nColor1);
    	fntDrawStringPage(gx,nX+1,nY,nANCHOR);
    	setColor(nColor0);
    	fntDrawStringPage(gx,nX,nY,nANCHOR);
    }
    public int fntGetLineCount(String str)
    {
    	// split drops trailing empty pieces, so trailing newlines add no lines; an empty string
    	// still counts as 1.
    	String[] strList = str.split("\n");
    	return strList.length;
    }
    public int fntGetTotalPage()
    {
    	return nTextLineCount;
    }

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
	public int getFrameInfo(ANIMATIONINFO anis,int nAniNum,int nFrame,int i)
	{
		// Frames past the end return 0 rather than throwing. A negative nFrame is not caught.
		if(nFrame >= anis.ani[nAniNum].nTotalFrame)
			return 0;
		
		return anis.ani[nAniNum].frame[nFrame].nOption[i];
	}

	public int getAreaX(ANIMATIONINFO anis,int nAniNum,int nFrame,int index)
	{
		// An out-of-range frame, animation or area index returns -1. A negative nAniNum or index
		// is not caught. The W and H getters below use the same rule.
		if(nFrame < 0 || nAniNum >= anis.nTotalAniData || nFrame >= anis.ani[nAniNum].nTotalFrame || anis.ani[nAniNum].frame[nFrame].nTotalAreaInfo <= index)
		{
			return -1;
		}

		return (int)anis.ani[nAniNum].frame[nFrame].areaInfo[index].x;
		
	}
	public Texture2D getImage(int resID,int i) {
		int idx = getGIDIdx(resID);
		// An unknown resID returns null; i is not range-checked.
		return (idx==-1)?null:gid[idx].img[i].texture;
	}
	public Texture2D getImage(ANIMATIONINFO anis,int nAniNum,int nFrame,int i) {
		return gid[anis.nGroupIdx[anis.ani[nAniNum].frame[nFrame].obj[i].nImageGroupIdx]].img[anis.ani[nAniNum].frame[nFrame].obj[i].nImageNum].texture;
	}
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
		
		return (int)anis.ani[nAniNum].frame[nFrame].areaInfo[index].y;
		
	}
	public int getAreaW(ANIMATIONINFO anis,int nAniNum,int nFrame,int index)
	{
		if(nFrame < 0 || nAniNum >= anis.nTotalAniData || nFrame >= anis.ani[nAniNum].nTotalFrame || anis.ani[nAniNum].frame[nFrame].nTotalAreaInfo <= index)
		{
			return -1;
		}
		
		// An area is stored as two corners, so its width is dx - x. For x=10 and dx=42 this gives
		// 32.
		return (int)(anis.ani[nAniNum].frame[nFrame].areaInfo[index].dx - anis.ani[nAniNum].frame[nFrame].areaInfo[index].x);
		
	}
	public int getAreaH(ANIMATIONINFO anis,int nAniNum,int nFrame,int index)
	{

		if(nFrame < 0 || nAniNum >= anis.nTotalAniData || nFrame >= anis.ani[nAniNum].nTotalFrame || anis.ani[nAniNum].frame[nFrame].nTotalAreaInfo <= index)
		{
			return -1;
		}
		
		return (int)(anis.ani[nAniNum].frame[nFrame].areaInfo[index].dy - anis.ani[nAniNum].frame[nFrame].areaInfo[index].y);
		
	}
	/**
	 * Pads with frame 0 to zeroCount digits when bShowZero is set. The sign is dropped. Returns
	 * the x of the first real digit, after any padding.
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
		// Math.abs(Integer.MIN_VALUE) stays negative, which would give a '-' character and a bad
		// frame index.
		strTemp = ""+Math.abs(nNum);		
		nNumOrder = strTemp.length();
		//가로의 중앙y
		y += h/2.0f;
		
		if(bShowZero)
			nW = w*zeroCount;
		else
			nW = w*(float)nNumOrder;
		// The half-width shift gives each digit's center: with w=20 and a left anchor, the first
		// digit is centered at x+10.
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
	
	public float drawNumber(GL10 gl,float x,float y,int nNum,int nAnchor,ANIMATIONINFO ani,int nAniIdx,float w,float h,int nGradeIdx) {
		int abs = (int) Math.abs(nNum);
		String strTemp = ""+abs;		
		int nNumOrder = strTemp.length();
		//가로의 중앙x
		x += w/2.0f;
		//가로의 중앙y
		y += h/2.0f;
		
		float nW = w*(float)nNumOrder;
		float nH = h;
		
		// A width and height of -1 mean each digit is sized from its own frame's area width times
		// nAniSizeGrade. Both the total and the step use this. Adding w then subtracts 1 per
		// digit.
		if(w==-1 && h == -1)
		{
			nW = 0;
			for(int i = 0;i < nNumOrder;i++)
			{
				int nTemp = strTemp.charAt(i)-(int)'0';
				nW += getAreaW(ani, nAniIdx, nTemp, 0)*nAniSizeGrade;
				// Height also uses the area width, taken from the last digit.
				nH = getAreaW(ani, nAniIdx, nTemp, 0)*nAniSizeGrade;
				nW += w;
			}
		}
		
		float fNum = x - GetHorAlign((int)nW,nAnchor);
		float fY = y - GetVerAlign((int)nH, nAnchor);
		
		float nPosX = 0;
		for(int i = 0;i < nNumOrder;i++)
		{
			if(i==0)
				nPosX = fNum;
			
			int nTemp = strTemp.charAt(i)-(int)'0';
			
			// When nGradeIdx is not -1, that frame is drawn just past the last digit.
			drawAniOneFrame(gl, ani, fNum, fY, nAniIdx, nTemp);
			
			if(w==-1 && h == -1)
				fNum += getAreaW(ani, nAniIdx, nTemp, 0)*nAniSizeGrade;
			else
				fNum +=w;
		}
		if(nGradeIdx != -1)
			drawAniOneFrame(gl, ani, fNum, fY, nAniIdx, nGradeIdx);
		
		return nPosX;
	}

	public float drawNumber(GL10 gl,float x,float y,int nNum,int nAnchor,ANIMATIONINFO ani,int nAniIdx,float w,float h) {
		int abs = (int) Math.abs(nNum);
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
		
		float fNum = x - GetHorAlign((int)nW,nAnchor);
		float fY = y - GetVerAlign((int)nH, nAnchor);
		
		float nPosX = 0;
		for(int i = 0;i < nNumOrder;i++)
		{
			if(i==0)
				nPosX = fNum;
			
			int nTemp = strTemp.charAt(i)-(int)'0';
			
			drawAniOneFrame(gl, ani, fNum, fY, nAniIdx, nTemp);
			
			if(w==-1 && h == -1)
				fNum += getAreaW(ani, nAniIdx, nTemp, 0)*nAniSizeGrade;
			else
				fNum +=w;
		}
		return nPosX;
	}
	/**
	 * Draws right to left from the right edge. Optional: every third position gets a separator
	 * frame nDotIdx, a unit frame nUnit goes at the far right, and nBaseOder pads to that many
	 * digits with dimmed zeros.
	 */
	public float drawNumber(GL10 gl,float x,float y,int nNum,int nAnchor,ANIMATIONINFO ani,int nAniIdx,int w,int h,int nDotIdx,int nUnit,int nBaseOder) {
		int abs = (int) Math.abs(nNum);
		String strTemp = ""+abs;		
		int nNumOrder = strTemp.length();
		float nW,nH;
		int nTemp = 0;

		//가로의  중앙x
		x = x + w/2;
		//가로의 중앙y
		y = y + h/2;

		nH = h*nAniSizeGrade;
		
		// With 1234567, w=10 and dots, the width is 7*10 plus (7/3)*10, giving 90. Any padding
		// places count toward the width.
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
		float fNum = fX + nW;
		
		if(nUnit != -1)
		{			
			if(w==-1 && h == -1)
			{
				// In area-size mode each glyph moves half its width before drawing and half after,
				// so glyph positions are centers.
				fNum -= getAreaW(ani, nAniIdx, nUnit, 0)*((double)nAniSizeGrade/2.0f);
			}
			else
			{
				fNum -= w/2.0f;
			}
			
			drawAniOneFrame(gl, ani, fNum, fY + nH/2.2f, nAniIdx, nUnit);
			
			if(w==-1 && h == -1)
			{
				fNum -= getAreaW(ani, nAniIdx, nUnit, 0)*((double)nAniSizeGrade/2.0f);
			}
			else
			{
				fNum -= w/2.0f;
			}
		}
		for(int i = 0;i < (nBaseOder == -1 ? nNumOrder:nBaseOder);i++)
		{
			if(i==0)
				nPosX = fNum;
				
			if(nDotIdx != -1)
			{
				// A separator goes before every third digit counted from the right. Its gap is one
				// w on each side in fixed mode, but only half a width on each side in area mode.
				if(i%3 == 0 && i != 0)
				{
					if(w==-1 && h == -1)
					{
						fNum -= getAreaW(ani, nAniIdx, nDotIdx, 0)*((double)nAniSizeGrade/2.0f);
					}
					else
					{
						fNum -= w;
					}	
					if(i >=nNumOrder)
					{
						// Separators within the padding are dimmed with alpha 100. Alpha 256 and
						// color are reset right after, so later draws are not tinted.
						setAniColor(255, 255, 255);
						bAniColor = true;
						setAlpha(100);
						drawAniOneFrame(gl, ani, fNum, fY + nH/2.0f, nAniIdx, nDotIdx);	
						setAlpha(256);
						setAniColor(255, 255, 255);
						bAniColor = false;
					}
					else
					{
						drawAniOneFrame(gl, ani, fNum, fY + nH/2.0f, nAniIdx, nDotIdx);	
					}
	
					if(w==-1 && h == -1)
					{
						fNum -= getAreaW(ani, nAniIdx, nDotIdx, 0)*((double)nAniSizeGrade/2.0f);
					}
					else
					{
						fNum -= w;
					}
				}
			}
			// With nBaseOder -1 only real digits are drawn. If nBaseOder is smaller than the digit
			// count, the top digits are cut off.
			if(nBaseOder == -1)
			{	
				nTemp = strTemp.charAt(strTemp.length()-1-i)-(int)'0';
				if(w==-1 && h == -1)
				{
					fNum -= getAreaW(ani, nAniIdx, nTemp, 0)*((double)nAniSizeGrade/2.0f);
				}
				else
				{
					fNum -= w;
				}
				drawAniOneFrame(gl, ani, fNum, fY, nAniIdx, nTemp);
				if(w==-1 && h == -1)
				{
					fNum -= getAreaW(ani, nAniIdx, nTemp, 0)*((double)nAniSizeGrade/2.0f);
				}
				else
				{
					fNum -= w;
				}
			}
			else
			{
				if(i >=nNumOrder)
				{
					nTemp = 0;
					if(w==-1 && h == -1)
					{
						fNum -= getAreaW(ani, nAniIdx, nTemp, 0)*((double)nAniSizeGrade/2.0f);
					}
					else
					{
						fNum -= w;
					}
					setAniColor(255, 255, 255);
					bAniColor = true;
					setAlpha(100);
					drawAniOneFrame(gl, ani, fNum, fY, nAniIdx, nTemp);	
					setAlpha(256);
					setAniColor(255, 255, 255);
					bAniColor = false;

					if(w==-1 && h == -1)
					{
						fNum -= getAreaW(ani, nAniIdx, nTemp, 0)*((double)nAniSizeGrade/2.0f);
					}
					else
					{
						fNum -= w;
					}
				}
				else
				{
					nTemp = strTemp.charAt(strTemp.length()-1-i)-(int)'0';
					if(w==-1 && h == -1)
					{
						fNum -= getAreaW(ani, nAniIdx, nTemp, 0)*((double)nAniSizeGrade/2.0f);
					}
					else
					{
						fNum -= w;
					}
					drawAniOneFrame(gl, ani, fNum, fY, nAniIdx, nTemp);	
					if(w==-1 && h == -1)
					{
						fNum -= getAreaW(ani, nAniIdx, nTemp, 0)*((double)nAniSizeGrade/2.0f);
					}
					else
					{
						fNum -= w;
					}
				}
			}
			
		}
		
		return nPosX;
	}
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
		
		// The sign is kept here, so a negative nNum gives '-' and a negative frame index.
		string = ""+nNum;
		int nNumOrder = string.length();
		
		int nSize = 0;
		for(i = 0;i < nNumOrder;i++)
		{
			// Digits overlap by 1 pixel: 3 digits at nW=14 span 39.
			nSize += nW-1;
		}
				
		//Get x
		switch(nAnchor & 0xF)
		{
		case 1:
			x -= (nSize>>1);
			break;
		case 2:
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
	 * Draws digits right to left from x, one size apart; 0 still draws one digit. A negative num
	 * gives a single negative digit, since the loop stops once num is not positive.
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
}
