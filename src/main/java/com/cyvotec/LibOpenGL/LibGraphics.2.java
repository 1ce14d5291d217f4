package com.cyvotec.LibOpenGL;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import com.cyvotec.OpenGLSupport.Texture2D;

import javax.microedition.khronos.opengles.GL10;

public class LibGraphics {

	public class AREAINFO{
		public short x ,y;
		public short dx, dy;
		public short nType;
	}

	public class OBJINFO implements Cloneable{
		public float x,y;
		public short nImageGroupIdx;
		public short nImageNum;
		public short nInfoNum;
		public short nType ;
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

	public class FRAMEINFO{
		public int nOption[] = new int[10];
		public int nTotalObj;
		public OBJINFO  obj[];
		public int nTotalAreaInfo;
		public AREAINFO areaInfo[];	
		public int nDelay;
	}

	public class DRAWINFO{
		public short w,h;
		public int nColor;
	
	}


	public class ONEANIMATIONINFO {
		public char nOption;
		public int nTotalFrame;
		public FRAMEINFO  frame[];
	}

	public class ANIMATIONINFO {
		public byte headerInfo[] = new byte[4];	
		public int nTotalAniData;
		public int nTotalImageGroup;	
		public int nGroupIdx[] = new int[15];
		public String strGIDName[];
		public int nTotalGID;
		public ONEANIMATIONINFO  ani[];
		public int nTotalEffect;
		public EFFECTINFO[] effect;
		public int nTotalDrawInfo;
		public DRAWINFO[] drawInfo;
		public DRAWINFO2[] drawInfo2;
		public int nTotalDrawInfo2;
		public float nScale;
	}

	public class DRAWINFO2{
		public short x2,y2;
		public short w,h;
		public int nColor;
	
	}

	LibFile libFile ;
	public Paint paint;
	public Bitmap []img;
	public int lcdW;
	public int lcdH;

	public Bitmap backBuffer;
	public float nOffSetX;
	public float nXScale;
	public float nYScale;
	public int nScreenType;

	int nDelay;

	int nTouchType;

	int nTempTouchType;
	float nTouchX, nTouchY;

	public int nTouchMenuIdx;
	public boolean bTouchMenuWork;
	public void drawBackBuffer(GL10 gx, int x, int y, int w, int h){

		

		Matrix matrix = new Matrix();

		// The type is forced to 0 here, so only the first branch runs.
		nScreenType = 0;

		if( nScreenType == 0 ){		
			// Scales map the back buffer onto the target size. For example a 480-wide buffer on a
			// 960-wide target gives nXScale 2.0.
			nXScale = (float)w / backBuffer.getWidth();
			nYScale = (float)h / backBuffer.getHeight();

			// This centres the buffer horizontally when it is scaled by the vertical factor. It is
			// half of the width left over.
			nOffSetX = ((float)(w - backBuffer.getWidth() * nYScale ))/2f;
			
			paint.setAntiAlias(true);

			matrix.setTranslate(0, -nXScale * 20);
		
			matrix.preScale(nXScale,nXScale);
		}
		else{
			nXScale = (float)w / backBuffer.getWidth();
			nYScale = (float)h / backBuffer.getHeight();
			
			nOffSetX = ((float)(w - backBuffer.getWidth() * nYScale ))/2f;
			
			paint.setAntiAlias(true);

			matrix.setTranslate(nOffSetX, -nYScale * 20);
			
			matrix.preScale(nYScale,nYScale);
		}	
	}

	public void drawImage(GL10 gx, int nImgIdx, int x, int y, int nAnchor){
		if( img[nImgIdx] != null )
		{
			// This centres the image on (x, y) before the anchor offset is applied.
			x -= img[nImgIdx].getWidth()/2;
			y -= img[nImgIdx].getHeight()/2;

			x -= GetHorAlign( img[nImgIdx].getWidth(), nAnchor );
			y -= GetVerAlign(  img[nImgIdx].getHeight(), nAnchor);
			
			paint.reset();
		}
	}
	
	public void drawImage(GL10 gx, Texture2D image, int x, int y, int nAnchor) {

		if (image != null) {
			// The image is first centred on (x, y), then shifted by the anchor. The float result
			// is truncated back into the int, so a width of 33 moves x by 16, not 16.5.
			x -= image.imageSize.width / 2.0f;
			y -= image.imageSize.height / 2.0f;

			x -= GetHorAlign((int) image.imageSize.width, nAnchor);
			y -= GetVerAlign((int) image.imageSize.height, nAnchor);
			
			// The y passed in is measured downward from the top. drawAtPoint is given lcdH - y,
			// which measures upward from the bottom.
			image.drawAtPoint(gx, x, lcdH - y);

		}
	}

	public void drawImage(GL10 gx, Texture2D image, float x, float y) {

		if (image != null) {
			image.drawAtPoint(gx, x, lcdH - y);

		}
	}

	/**
	 * There are room for at most 30 buttons per pass, and each slot must already hold a BUTTON
	 * object. nTotalButton is the next free slot. The draw calls fill the slots in order, and
	 * nState lives in the slot, so buttons must be drawn in the same order each frame to keep
	 * their pressed state.
	 */
	public BUTTON[] button = new BUTTON[30];	
	public int nTotalButton;
	
	public void resetButton(){
		nTotalButton = 0;
		for(int i = 0; i < nTotalButton; i++)
			button[i].nState = 0;
	}
	
	public void restButton(){
		nTotalButton = 0;
		for(int i = 0; i < nTotalButton; i++)
			button[i].nState = 0;
	}
	
	/**
	 * This registers a button from area 0 of frame 0. It draws nOverAniIdx while the button is
	 * pressed.
	 */
	public void drawButton(GL10 gx,  ANIMATIONINFO anis, int nAniIdx, int nOverAniIdx, float x, float y, int nType, boolean bOnlyScreen){
		button[nTotalButton].x = getAreaX(anis, nAniIdx, 0,0)+x;
		button[nTotalButton].y = getAreaY(anis, nAniIdx, 0,0)+y;
		button[nTotalButton].w = getAreaW(anis, nAniIdx, 0,0);
		button[nTotalButton].h = getAreaH(anis, nAniIdx, 0,0);
		button[nTotalButton].nType = nType;
		
		
		// If the button has moved since the last frame, its pressed state is cleared.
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
	
	public boolean bButtonHold;
	public void buttonHold(boolean bTrue){
		bButtonHold = bTrue; 

	}
	
	public void drawEmptyButton(GL10 gx, float x, float y, float w, float h, boolean bOnlyScreen){

		if(bOnlyScreen == true ){
			// The y test always passes for y >= 0, so only x is really bounded by the screen.
			if( (x >= 0 && x+w <= lcdW) && (y >= 0 && y <= lcdH+y))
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
	 * When buttons are held, only the normal frame is drawn and no button is registered, so
	 * touches cannot hit it. With bOnlyScreen, a button lying partly off-screen is drawn but not
	 * registered.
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
				if( (xx > 0 && xx+w < lcdW) && (yy > 0 && yy < lcdH+yy )) { 
					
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

	public void setTouchInfo(int nType, float x, float y){
		nTouchX = x;
		nTouchY = y;
		nTouchType = nType;	
	}

	public void resetTouchInfo(){
		nTouchType = -1;
		for( int i = 0 ; i < nTotalButton; i++)
			button[i].nState  = 0;
		
		bTouchMenuWork 	= false;
		
		// -1 coordinates mean there is no touch point.
		nTouchX = -1;
		nTouchY = -1;
	}
	
	public boolean bScrollWorkingForTouchCancle = false;
	/**
	 * Touch types are -1 none, 0 pressed, 1 released. nTouchMenuIdx ends up as the last button
	 * under the touch, or -1 if none. bTouchMenuWork becomes true only when a release lands on a
	 * button.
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
				
				// The button's animation restarts whenever its pressed state changes.
				if( button[i].nState != nTempState ){
					resetTicker(button[i].aniTicker );
				}			
			} 
			
			if( bCheck == false )
				bTouchMenuWork = false;		
		}
	}

	
	public void setAniDelay(int n){
		nDelay = n;
	}

	
	public  void setAniGIDGroupID(ANIMATIONINFO anis, int nGroupId, int nResID){
		anis.nGroupIdx[nGroupId] = getGIDIdx(nResID);				
	}
	
	public void setAniGIDGroupID(ANIMATIONINFO anis, int nGroupId, String strRes){
		anis.nGroupIdx[nGroupId] = getGIDIdx(strRes);				
	}
	
	public boolean bAniPause;
	public void setAniPause(boolean bPause){
		this.bAniPause = bPause;
	}
	 
	public ANIMATIONINFO loadAniData(int nIdx){
		return loadAniData(nIdx, 1.0f);
	}

	public ANIMATIONINFO loadAniData(int nIdx, float scale){


	
		ANIMATIONINFO anis;

		// A null result means the resource could not be loaded, and the method then returns null.
		byte[] pByte = libFile.loadFileFromRes(nIdx);
        
		if( pByte != null )
		{

			anis = new ANIMATIONINFO();

			LibCommon.println("loadAniData RESID =0x" + Integer.toHexString(nIdx) );

			anis.nScale  = scale;
			
			int i,j,k;

			// -1 marks a group slot with no image group assigned yet.
			for(i = 0; i < anis.nGroupIdx.length; i++){
				anis.nGroupIdx[i] = -1;
			}

			// Every fsRead call advances this shared position, so it is reset before parsing. The
			// fields below must be read in exactly the file's order.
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
				// A count of 0 leaves the array null rather than empty, so readers must check for
				// null.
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
	
								// Offsets are multiplied by the load scale, then cast to short,
								// which truncates toward zero. For example 7 * 1.5 = 10.5 becomes
								// 10.
								anis.ani[i].frame[j].obj[k].x = (short)( libFile.fsReadSint16(pByte)  * anis.nScale );
								anis.ani[i].frame[j].obj[k].y = (short)( libFile.fsReadSint16(pByte)  * anis.nScale );
								
								anis.ani[i].frame[j].obj[k].nImageGroupIdx = (short)libFile.fsReadUint16(pByte);	
								
								anis.ani[i].frame[j].obj[k].nImageNum = (short)libFile.fsReadUint16(pByte);
								// The stored type is one-based. Subtracting 1 and masking gives
								// 0..255, so a stored 1 becomes 0 and a stored 0 wraps to 255.
								anis.ani[i].frame[j].obj[k].nType  = (short)(( (int)libFile.fsReadUint8(pByte) -1)&0xff);					
								anis.ani[i].frame[j].obj[k].nInfoNum = (short)libFile.fsReadUint16(pByte);								
	
								// Channels are divided by 256, not 255, so a full 255 gives about
								// 0.996.
								anis.ani[i].frame[j].obj[k].r = (float)( (double)libFile.fsReadUint8(pByte) /(double)256);
								anis.ani[i].frame[j].obj[k].g = (float)( (double)libFile.fsReadUint8(pByte) /(double)256);
								anis.ani[i].frame[j].obj[k].b = (float)( (double)libFile.fsReadUint8(pByte) /(double)256);
								anis.ani[i].frame[j].obj[k].nD= (short)libFile.fsReadSint16(pByte);								
								// Scale is stored in tenths, so 15 means 1.5.
								anis.ani[i].frame[j].obj[k].nScale = (float)libFile.fsReadSint16(pByte) / 10f;
								// The stored value is a transparency. For example 0 gives 255/256,
								// about 0.996, and 255 gives 0.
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
			

			// Version 0x30 stores the draw-info count in one byte, other versions in two. Reading
			// the wrong width would shift every later field.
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


			// The second draw-info table exists only from version 0x33. For older files
			// nTotalDrawInfo2 stays 0 and drawInfo2 stays null.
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
	

}
