package com.cyvotec.LibOpenGL;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import com.cyvotec.OpenGLSupport.Texture2D;

public class LibGraphics
{
	public static class Vector2f
	{
		public float x;
		public float y;
		
		public Vector2f(float X, float Y)
		{
			x=X;
			y=Y;
		}
		public Vector2f()
		{
			x=y=0.0f;
		}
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
	
	/**
	 * Non-static inner classes like this need an enclosing LibGraphics instance to be created.
	 */
	public class AREAINFO
	{
		public short nType;
		public short x;
		public short y;
		public short dx;
		public short dy;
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
	public class OBJINFO implements Cloneable
	{
		public short nInfoNum;
		public short nType;
		public short nD;
		public float x;
		public float y;
		public float dx;
		public float dy;
		public float nScale;
		public float r, g, b;
		public float nAlpha;
		public short nImageGroupIdx;
		public short nImageNum;
		public boolean bFlipX;
		public boolean bFlipY;
		
		/**
		 * This is a field-by-field copy. All fields are primitives, so the clone shares no state
		 * with the original.
		 */
		@Override public Object clone() throws CloneNotSupportedException
	    {
	        OBJINFO a = (OBJINFO)super.clone();
	        return a;
	    }
	}
	
	public class FRAMEINFO
	{
		public int nDelay;
		public int nTotalAreaInfo;
		public AREAINFO[] areaInfo;
		public int nTotalObj;
		public OBJINFO[] obj;
		/**
		 * Ten option slots are always allocated, whatever nTotalObj is.
		 */
		public int[] nOption = new int[10]; 
		
		public FRAMEINFO()
		{
			
		}
	}
	public class ONEANIMATIONINFO
	{
		public int nTotalFrame;
		public FRAMEINFO[] frame;
		public char nOption;
		
		public ONEANIMATIONINFO()
		{
			
		}
	}
	
	public class ANIMATIONINFO
	{
		/**
		 * Fixed four-byte header buffer. The frame and object arrays are sized later from the
		 * nTotal counts.
		 */
		public byte[] headerInfo = new byte[4];
		public float nScale;
		public int[] nGroupIdx = new int[15];
		public int nTotalGID; 
		public int nTotalDrawInfo;
		public DRAWINFO[] drawInfo;
		public int nTotalDrawInfo2;
		public DRAWINFO2[] drawInfo2;
		public String[] strGIDName;
		public int nTotalAniData;
		public ONEANIMATIONINFO[] ani;
		public int nTotalImageGroup;
		public int nTotalEffect;
		public EFFECTINFO[] effect;
	}
	
	public static class ANITICKER
	{
		public boolean bReverce;
		public boolean bStop;
		public int nDelay;
		public int nPlayCount;
		public int nTic;
	}
	
	public static class BOUNCE
	{
		public boolean bWork;
		public int nDir;
		public float nMax;
		public float nNow;
		public float nReduce;
		public float nReduce2;
	}
	
	public static class BUTTON
	{
		public float h;
		public int nIdx;
		public int nState;
		public float nTempX;
		public float nTempY;
		public int nType;
		public float w;
		public float x;
		public float y;
		public ANITICKER aniTicker = new ANITICKER();
	}
	
	public class BitmapInfo
	{
		boolean bDodge;
		Bitmap img;
		float nCenterH;
		float nCenterW;
		float nCenterX;
		float nCenterY;
		Texture2D texture;
	}
	
	public static class Color4f
	{
		float alpha;
		float blue;
		float green;
		float red;
	}
	
	public static class EFFECTDATA
	{
		public boolean bShow;
		public int nAniIdx;
		public int nParticleIdx;
		public int nTarget;
		public int nTic;
		public float nTic2;
		public float nTic3;
		public int nType;
		public float x;
		public float y;
		public ANITICKER ticker = new ANITICKER();
		public ANITICKER ticker2 = new ANITICKER();
	}
	
	public class EFFECTINFO
	{
		public short[] nEff = new short[5];
		public short[] nEffGrade = new short[5];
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
	
	public class GID
	{
		boolean bLock;
		boolean bSet;
		public BitmapInfo[] img;
		public int nIdx;
		int nMergeH;
		int nMergeW;
		public int nTotalImage;
		int nType;
		SpriteData[] spr;
		public String strRes;
	}
	
	public static class MOVINGPOPUP
	{
		public boolean bEnd;
		public boolean bWork;
		public float destPos;
		public short nDir;
		public float nTic;
		public float nTic2;
		public float nTic3;
		public float pos;
		public float scale;
		public int scene;
		public float startPos;
		public byte type;
		public BOUNCE bounce = new BOUNCE();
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
	
	public static class SpriteData
	{
		public float nHeight;
		public float nWidth;
		public float nX;
		public float nY;
	}
	
	public static class TEXTINFO
	{
		Bitmap bitmap;
		float scale;
		String str;
		Texture2D texture;
	}
	

	public Bitmap[] img;	// for keeping bitmap resource...
	
	int option;
	float x;
	float y;
	public boolean bButtonHold;
	public float nScrollPos;
	public float nScrollMenuPos;
	public boolean bScrollHold;
	public boolean bScrollWork;
	public boolean bScrollWorkingForTouchCancle;
	public float nScrollStartPos;
	public float nScrollNowPos;
	public float nScrollBackDestPos;
	public float nBackVelocity;
	public float nScrollLen;
	public float nScrollEdgeLen;
	public float nScrollMenuLen;
	public float nScrollScreenLen;
	public float nScrollMenuOffSet;
	public boolean bScrollBack;
	public float nScrollX, nScrollY;
	public int nScrollType;
	public boolean bScroll;
	public float nVelocityX;
	public float nVelocityY;
	public int nScrollMenuCount;
	public int nScrollVelocity;
	public float nTempScrollPos;
	
	public void setScroll(int nMenuCount, float nStartPos, float nMenuL, float nMenuOffSet, float nEdgeLen,float nScreenLen, int nType, int nVelocity, boolean bHold,int showMenuCount)
	{
			nScrollStartPos = nStartPos;
			nScrollPos = nStartPos;
			nScrollNowPos = nStartPos;
			nTempScrollPos = nStartPos;
			// Scrollable length is the distance from the first menu to the start of the last
			// screenful. Example: item 100, gap 20, 10 items, 3 shown gives 120*(10-2)-120 = 840.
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
	 /**
	  * Starts a glide back to fx. The start speed is the smallest whole i where 0+1+...+i exceeds
	  * the distance, minus one. The speed then drops by 1 per frame, so the glide covers about the
	  * triangular sum. Example: distance 10 gives sums 0,1,3,6,10,15, stopping at i=5, so speed 4
	  * and travel 4+3+2+1 = 10. Moving back toward smaller positions uses the negative speed.
	  */
	 public void setBackMove(float fx)
	 {
		 // Positions are kept whole, so the glide can end exactly on the target by the ±1 steps in
		 // getScrollPos.
		 int f=(int)fx;
		 if(nScrollPos>f)
		 {
			nScrollBackDestPos = f;
			bScrollBack = true;
			int nCount = 0;
			float nLen = nScrollPos - f;
			// If no sum exceeds the distance inside the loop, nBackVelocity keeps its previous
			// value.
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
		 // Returns the centre of item nMenu at the current scroll offset.
		 return nScrollPos + (nScrollMenuLen+nScrollMenuOffSet)*nMenu + nScrollMenuLen/2;	 
	 }
	 public void setScrollMenuPos(int idx)
	 {
		 // Scrolling forward lowers nScrollPos, so index idx rests at start - idx*step.
		 nScrollPos = (int)(nScrollStartPos - idx * (float)(nScrollMenuLen+nScrollMenuOffSet));
	 }
	  public int getScrollMenuIdx()
	  {
		  // Inverse of setScrollMenuPos, truncated toward zero. Example: start 0, step 120,
		  // position -360 gives index 3.
		  return (int) (((nScrollPos-nScrollStartPos) / (float)(nScrollMenuLen+nScrollMenuOffSet))*-1);
	  }
	 public int getScrollTotalMenu()
	 {
		 return nScrollMenuCount;
	 }
	 
	 /**
	  * Advances the horizontal scroll by one frame and returns the position. Speeds fall by 1 per
	  * call, so this must run once per frame for the glide and fling timing to hold.
	  */
	 public float getScrollPos()
	 {
		 if(bButtonHold)
			 return nScrollPos;
			
			if(bScroll)
			{
				 // While dragging, the position is the place the drag started plus the touch
				 // offset. It may run past either end by at most nScrollEdgeLen.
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
	        	// When not dragging, the current spot becomes the base for the next drag.
	        	nScrollNowPos = nScrollPos;
	        	// A spring-back starts only once the fling has died out, so a fling can carry past
	        	// an end before being pulled back.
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
                	// After the speed reaches zero, any remainder left by the triangular estimate
                	// is closed one unit per frame. bScrollBack ends only on an exact match.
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
                // Fling speed decays toward zero by 1 per frame and stops hard at the overscroll
                // limits.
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
                		// nLen is how much of item i lies inside 0..nScrollScreenLen. The item
                		// with the largest visible share wins, and on a tie the earlier index
                		// wins.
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
                		// An item's resting position is start minus index times the item step. The
                		// snap glide is started only when the position is off that spot.
                		if(nScrollPos !=(nScrollStartPos - (nScrollMenuPos) * (nScrollMenuLen+nScrollMenuOffSet)))
                		{
                			setBackMove((nScrollStartPos - (nScrollMenuPos) * (nScrollMenuLen+nScrollMenuOffSet)));
                		}
                	}
                }
                
                
            }
	        
	         bScrollWork = false;
	         bScrollWorkingForTouchCancle = false;
	         // Any change this frame, or a glide still running, marks the scroll as active.
	         // Callers use bScrollWorkingForTouchCancle to tell a scroll from a tap.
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
		 // Maps the scroll offset onto a bar of length len. The divisor adds one item step to the
		 // scroll length.
		 return (nScrollPos-(nScrollStartPos)-nScrollEdgeLen)*(len-nScrollEdgeLen)/ (nScrollLen+(nScrollMenuLen+nScrollMenuOffSet));
	 }
	 /**
	  * Vertical counterpart of getScrollPos. Positions stay fractional here instead of being cut
	  * to int.
	  */
	 public float getScrollPosY()
	 {
		 if(bButtonHold)
			 return nScrollPos;
			
			if(bScroll)
			{
		        nScrollPos = (nScrollNowPos + nScrollY);
		        // Any frame spent dragging counts as scrolling for touch-cancel purposes.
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
				// The speed is compared exactly to zero. The clamps at 622 and 639 ensure it
				// reaches exactly zero.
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
				// This is checked after the decrement, so the ±1 finishing steps begin on the same
				// frame the speed hits zero.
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
					// A fractional speed left under 1 is zeroed. Otherwise the next decrement
					// would flip its sign and the list would jitter.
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
			 // This also runs resetTouchInfo whenever the list moved, unlike the horizontal
			 // version.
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
