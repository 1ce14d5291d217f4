package com.cyvotec.LibOpenGL;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import com.cyvotec.OpenGLSupport.Texture2D;

import javax.microedition.khronos.opengles.GL10;

public class LibGraphics {
	public float nScale;
	public Paint	paint;
	public int 		lcdW;
	public int 		lcdH;
	public float	nGrobalScale;
	float nAniAlpha ;
	float nAniSizeGrade; //애니메이션 사이즈 배율
	float nTempAlpha;
	int nInfoNum;
	float nColorR;
	float nColorG;
	float nColorB;
	int nFColor;
	public GID []		gid;
	public short []		nAllEffectType2;
	public short []		nAllEffectGrade2;
	boolean bFlip;
	public float	nTempGrobalScale;
	public int nOutLineColor;
	public boolean bOutLine;
	public int screenOrientation;	
	
    static public class TEXTINFO{
   	     Bitmap   	bitmap;
   	     String 	str;
    	 Texture2D  texture;
    	 float scale;
    };

    @SuppressWarnings("unused")
	public class ANIMATIONINFO{
		public byte [] 			headerInfo = new byte [4]; //header info
		public String [] 	strGIDName;
		public int   []   nGroupIdx = new int [15]; //이미지 그룹 인덱스 (15개)
		
		public float nScale;
		public ONEANIMATIONINFO  []   ani;
		
		public DRAWINFO  []drawInfo;
		public DRAWINFO2 	[]drawInfo2;		
		public EFFECTINFO  []      effect;		
		public int  nTotalDrawInfo ; //draw Info table 갯수
		public int  nTotalDrawInfo2 ; //draw Info table 갯수
		public int nTotalEffect ; //effect 갯수
		
		public int nTotalGID;
		public int nTotalImageGroup;			
		public int nTotalAniData;
    };	
    
    float nTempX;
    
    public void drawAniOneFrame(GL10 g,ANIMATIONINFO anis,float x,float y,int nAniNum,int nFrame)
    {
        int i;
          
        //프레임이 없거나 그림이 없는 프레임일 경우 그리지 않는다.
        if(anis.ani[nAniNum].nTotalFrame == 0)
        	return;
    	
        if(anis.ani[nAniNum].frame[nFrame].nTotalObj == 0)
        	return;

		for(i=0; i<anis.ani[nAniNum].frame[nFrame].nTotalObj; i++){
			// Types 220 and 254 draw a GID image chosen through nGroupIdx. Type 255 fills a solid
			// rectangle sized from drawInfo. Any other type is skipped.
			if(anis.ani[nAniNum].frame[nFrame].obj[i].nType==220 || anis.ani[nAniNum].frame[nFrame].obj[i].nType==254)
		    	 drawImageGID(g,gid[anis.nGroupIdx[anis.ani[nAniNum].frame[nFrame].obj[i].nImageGroupIdx]].img[anis.ani[nAniNum].frame[nFrame].obj[i].nImageNum],anis.ani[nAniNum].frame[nFrame].obj[i],x,y,gid[anis.nGroupIdx[anis.ani[nAniNum].frame[nFrame].obj[i].nImageGroupIdx]]);		    	
			else if(anis.ani[nAniNum].frame[nFrame].obj[i].nType==255){
				nInfoNum = anis.ani[nAniNum].frame[nFrame].obj[i].nInfoNum;
				setColor(anis.ani[nAniNum].frame[nFrame].obj[i].r,anis.ani[nAniNum].frame[nFrame].obj[i].g,anis.ani[nAniNum].frame[nFrame].obj[i].b);
				nTempAlpha  = nAniAlpha;
				// Object alpha is stored inverted, so 0 gives full opacity. The caller's nAniAlpha
				// is saved and restored around the fill so later objects are not affected.
				nAniAlpha = 1.0f-anis.ani[nAniNum].frame[nFrame].obj[i].nAlpha;
				// Both the offset and the size of the rectangle are scaled by nAniSizeGrade.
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

			if(anis.ani[nAniNum].frame[nFrame].obj[i].nType==220 || anis.ani[nAniNum].frame[nFrame].obj[i].nType==254)
		    	 drawImageGID(g,gid[anis.nGroupIdx[anis.ani[nAniNum].frame[nFrame].obj[i].nImageGroupIdx]].img[anis.ani[nAniNum].frame[nFrame].obj[i].nImageNum],anis.ani[nAniNum].frame[nFrame].obj[i],x,y,gid[anis.nGroupIdx[anis.ani[nAniNum].frame[nFrame].obj[i].nImageGroupIdx]]);		    	
			else if(anis.ani[nAniNum].frame[nFrame].obj[i].nType==255){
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
	
	public void setClip(GL10 g,int x,int y,int w,int h){
		// Everything already queued is drawn first, so it is clipped by the old region and not by
		// the new one.
		flush(g);

		 if(screenOrientation==2){			
			// A clip that covers the full screen turns the scissor test off instead of setting a
			// scissor box.
			if(x==0 && y==0 && w==lcdW && h==lcdH){ 
				g.glScissor(0,0,lcdW,lcdH);
				g.glDisable(GL10.GL_SCISSOR_TEST);
			}else{
				g.glEnable(GL10.GL_SCISSOR_TEST);
				// glScissor counts y from the bottom of the surface, so a top-down y is flipped:
				// lcdH=800, y=20, h=50 gives a scissor y of 730.
				g.glScissor((int)(x),(int)(lcdH - y - h),(int)(w),(int)(h));
			}
		}else{
			if(x==0 && y==0 && w==lcdW && h==lcdH){ 
				g.glScissor(0,0,lcdW,lcdH);
				g.glDisable(GL10.GL_SCISSOR_TEST);
			}else{
				g.glEnable(GL10.GL_SCISSOR_TEST);
				// In any orientation other than 2, the scissor box is built in rotated screen
				// space, so x/y and w/h swap and both are measured from the far edges. Example:
				// lcdW=480, lcdH=800, clip (10,20,100,50) gives glScissor(730, 370, 50, 100).
				g.glScissor(lcdH- y - h, lcdW - x - w, (int)(h), (int)(w));
			}
			
		}
	}

	public void reSetClip(GL10 g){				
		flush(g); //그전에 그려진 데이타 그리기
		setClip(g,0,0,lcdW,lcdH);		
	}
	
	public void setEffect(byte nType0,int nGrade0,byte nType1,int nGrade1,byte nType2,int nGrade2,byte nType3,int nGrade3,byte nType4,int nGrade4){
		nAllEffectType2[0] = nType0; 	nAllEffectGrade2[0] = (short)nGrade0;
		
		nAllEffectType2[1] = nType1; 	nAllEffectGrade2[1] = (short)nGrade1;
		nAllEffectType2[2] = nType2; 	nAllEffectGrade2[2] = (short)nGrade2;
		nAllEffectType2[3] = nType3; 	nAllEffectGrade2[3] = (short)nGrade3;
		nAllEffectType2[4] = nType4; 	nAllEffectGrade2[4] = (short)nGrade4;		

		// Effect slot 1 also sets the global scale in percent. Type 1 grows it by 20 per grade
		// (grade 2 gives 140) and type 2 shrinks it by 10 per grade (grade 3 gives 70).
		if(nAllEffectType2[1]==1) nGrobalScale = 100+nAllEffectGrade2[1]*20.0f;
		else if(nAllEffectType2[1]==2) nGrobalScale = 100-nAllEffectGrade2[1]*10.0f;					
		// A large type-2 grade would make the scale negative, so it stops at 0.
		if(nGrobalScale<0) nGrobalScale = 0; //최소값 하한선 제한
		
		// The result is saved so restoreGrobalScale can bring it back after reSetEffect forces
		// 100.
		nTempGrobalScale = nGrobalScale;
	}
	
	public void reSetEffect(){
		nAllEffectType2[0] = 0;
		nAllEffectType2[1] = 0;
		nAllEffectType2[2] = 0;
		nAllEffectType2[3] = 0;
		nAllEffectType2[4] = 0;			
		// The current scale is saved before it is forced to 100, so restoreGrobalScale can return
		// to it.
		nTempGrobalScale = nGrobalScale;
		nGrobalScale = 100;
	}
	
	public void restoreGrobalScale(){
		nGrobalScale = nTempGrobalScale;
	}
	
	public void setGrobalScale(float nScale){
		nTempGrobalScale = nScale;
		nGrobalScale = (nScale);
	}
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
	
	public void	fntSetSize(int n){ nFontSize =  (n)*1.0f;			  }
	/**
	 * The float form scales a base size of 30 by nScale and stores the factor. The int form sets a
	 * raw size and leaves nFontScale unchanged.
	 */
	public void	fntSetSize(float n){ nFontSize =  (30*nScale*n);	 nFontScale = 1 * n; }	
	
	
	//String font
	public float nFontSize;
	public float nFontScale; //폰트 사이즈 조절용
	public int    nFontRotate;
	
	 int nTextLineCount;
	 int [][] nTextPos;
	 
	 
	 Typeface font;		
	
	public void drawString3(GL10 g,int x, int y, int cx, int cy, String str, int nAnchor) {
		if(nAllEffectType2[1]==1){
			// This uses the same 20-per-grade zoom as setEffect type 1, applied around (cx,cy).
			// With grade 1 the factor is 120%, so x=50 becomes cx+60. The integer division
			// truncates.
			x = cx + ((100+(20*nAllEffectGrade2[1])) * x)/100;
			y = cy + ((100+(20*nAllEffectGrade2[1])) * y)/100;
		}
		drawString(g,x,y,str,nAnchor);
	}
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
			// The last character always closes the current line, so nTextPos needs room for one
			// row more than the number of lines produced.
			if(i+1==string.length()){
				nTextPos[nTextLineCount][1] = i+1;
				nTextLineCount++; nTextPos[nTextLineCount][0] = i+2; continue;
			}
			if(i< string.length()-1){
				// The two characters backslash and n are treated as a line break, just like a real
				// newline.
				if(string.charAt(i)=='\\'){
					if(string.charAt(i+1)=='n'){ nW = 0; nTextPos[nTextLineCount][1] = i; nTextLineCount++; nTextPos[nTextLineCount][0] = i+2; i++;  }
				}
				if(string.charAt(i)=='\n'){ nW = 0; nTextPos[nTextLineCount][1] = i; nTextLineCount++; nTextPos[nTextLineCount][0] = i+1; i++; }
			}
			// When adding this glyph would reach the width w, a line break is made before it and
			// its width is not counted in the new line.
			if(nW+nTextWidth[i] < w) nW+=nTextWidth[i];
			else{
				nW = 0;
				nTextPos[nTextLineCount][1] = i; nTextLineCount++; nTextPos[nTextLineCount][0] = i;
			}
		}
		float yy;
		yy = 0;
		for(i=0;i<nTextLineCount; i++){
			// The first line always starts at 0, because nTextPos[0][0] is only set when i==0.
			drawString(g,actualX , actualY+yy, string.substring((i==0)?0:nTextPos[i][0],nTextPos[i][1] ).trim(), nAnchor);
			// The line spacing is the font size plus 10 times nFontScale.
			yy+=nFontSize + (10*nFontScale) ;
		}		
	}	 
	
	public void preDrawString(GL10 g,String string) {
		for(String str1:string.split("\n")){
			int nIdx;
			// Text that is already cached for the current font scale is not rendered again.
			if((nIdx = findTextInfo(str1))==-1){
				nIdx = findEmptyTextInfo();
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
	
	public void drawString(GL10 g,float actualX,float actualY,String string, int nAnchor) {
		int i;
		if(string == null)		return;

		flush(g); //그전에 그려진 데이타 그리기
		
		String strs[] = string.split("\n");
		Paint paint = new Paint(); //PAINT 객체 생성
 
		paint.setTextSize(nFontSize);
		paint.setTextScaleX(1);
		
		int nIdx;		
		// The high nibble of nAnchor sets vertical anchoring: 16 for centre, 32 for bottom, and
		// anything else for top.
		switch(nAnchor&240){ // 0 top, 16=VCENTER, 32 : bottom			
		case 16:
			actualY-=nFontSize/2;
			break;
		case 32:				
			actualY+=nFontSize;											
			break;
		}				
		
		for( i=0;i<strs.length; i++){
			float tempX = actualX;
			float alignedX = tempX;
			// The texture cache is keyed by the text and nFontScale only. Text drawn again in a
			// different colour reuses the old texture with its old colour.
			nIdx = findTextInfo(strs[i]);
			// The low nibble sets horizontal anchoring: 1 for centre, 2 for right, and anything
			// else for left.
			switch(nAnchor&15){ // 1 = HCENTER, 2 = RIGHT
			case 2:
				alignedX = tempX - paint.measureText(strs[i], 0, strs[i].length());
				break;
			case 1:	alignedX = tempX - paint.measureText(strs[i], 0, strs[i].length())/2f;
				break;
			}							
			
			if(nIdx==-1){
				nIdx = findEmptyTextInfo();
				// When all 100 slots are in use, the whole cache is released and slot 0 is reused.
				// This invalidates every earlier cached string.
				if(nIdx==-1) {
					resetTextInfo(g);					
					nIdx = 0;
				}
				if(nIdx!=-1){	
					
					// Each slot's bitmap is 640x50 scaled by nScale. Text that is wider or taller
					// than this is cut off.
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
					// The baseline is placed so the glyph bounds sit around half the font size.
					canvas.drawText(strs[i], 0,nFontSize/2 +(bound.bottom-bound.top)/2 , paint);					
					
					textInfo[nIdx].texture = new Texture2D(g,textInfo[nIdx].bitmap);									
					textInfo[nIdx].str = new String(strs[i]);						
					textInfo[nIdx].scale = nFontScale;
					
				}else{
					LibCommon.println("ERROR *************************** can't find EMPTY texInfo array");
				}
			}
			if(nIdx!=-1){
				
				// The texture takes the animation alpha and size grade as they are when the string
				// is drawn.
				textInfo[nIdx].texture.colourFilter[3] = nAniAlpha;
				textInfo[nIdx].texture.scale = nAniSizeGrade;
				switch(nAnchor&15){ // 1 = HCENTER, 2 = RIGHT
				case 2:												
					textInfo[nIdx].texture.nCenterX = paint.measureText(strs[i], 0, strs[i].length());																											
					textInfo[nIdx].texture.nCenterW = textInfo[nIdx].texture.imageSize.width - textInfo[nIdx].texture.nCenterX;
					break;
				case 1:
					textInfo[nIdx].texture.nCenterX = paint.measureText(strs[i], 0, strs[i].length())/2f;																											
					textInfo[nIdx].texture.nCenterW = textInfo[nIdx].texture.imageSize.width - textInfo[nIdx].texture.nCenterX;										
					break;
				default:
					textInfo[nIdx].texture.nCenterX = 0;							
					textInfo[nIdx].texture.nCenterW = textInfo[nIdx].texture.imageSize.width - textInfo[nIdx].texture.nCenterX;
					break;
				}

				// The text bitmap is drawn around its vertical middle: half the bitmap height
				// (50*nScale/2) is added to the line's y, and each further line of a multi-line
				// string moves down by nFontSize times nAniSizeGrade. The sum is subtracted from
				// lcdH because GL's origin is at the bottom left.
				textInfo[nIdx].texture.drawAtPoint(g,actualX,lcdH-((50*nScale)/2+actualY + nFontSize * nAniSizeGrade * i));
			}			
		}	
	}	 	
	 
    public   TEXTINFO	   []	textInfo;
    int 		nTotalTextInfo;

    public void initfntSystem(GL10 g){
    	LibCommon.println("*************************** initfntSystem  size = "+lcdW);
    	// The texture cache has a fixed size of 100 slots. textInfo must already hold at least 100
    	// entries before this is called.
    	for(int i=0; i<100; i++) textInfo[i] = new TEXTINFO();
        resetTextInfo(g);
        nTotalTextInfo = 0;        
	}	
    
    public void releaseTextInfo(GL10 g){
    	for(int i=0; i<100; i++){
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
    
    public void resetTextInfo(GL10 g){
        for(int i=0; i<100; i++){
        	// Slots that have a texture get a fresh bitmap when released. A null GL only clears
        	// the strings, so old textures stay until a GL is given.
        	if(textInfo[i].texture!=null&&g!=null){
        		textInfo[i].texture.releaseTexture(g);
        		textInfo[i].texture = null;					
         	   textInfo[i].bitmap = Bitmap.createBitmap((int)(640*nScale),(int)(50*nScale),Bitmap.Config.ARGB_4444);
        	}

       	    textInfo[i].str = null;
        }
        nTotalTextInfo = 0;
	}
    public int findTextInfo(String str){
        for(int i=0; i<100; i++){
     	   if(textInfo[i].str!=null)
     		   if(textInfo[i].str.compareTo(str)==0) 
     			   if(textInfo[i].scale==nFontScale)
     			      return i;
        }    
        return -1;
    }    
    public int findEmptyTextInfo(){
        for(int i=0; i<100; i++){
     	   // A slot with a null str counts as free, even if it still holds a bitmap.
     	   if(textInfo[i].str==null) return i;
        }    
        return -1;
    }	

    public void drawString2(GL10 g,float actualX,float actualY,String string, int nAnchor) {
		if((nAnchor&15)==2) paint.setTextAlign(Paint.Align.RIGHT);
		else if((nAnchor&15)==1) paint.setTextAlign(Paint.Align.CENTER);
		else paint.setTextAlign(Paint.Align.LEFT);
    	
		switch(nAnchor&240){
		case 32: actualY+=nFontSize;break;
		case 16: actualY+=nFontSize/2; break;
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
		if((nAnchor&15)==2) {
			paint.setTextAlign(Paint.Align.RIGHT);
			sX = actualX-width;
			sY = actualY-width;
		}else if((nAnchor&15)==1){ 
			paint.setTextAlign(Paint.Align.CENTER);
			sX = actualX-width/2;
			sY = actualY-width/2;			
		}else {
			paint.setTextAlign(Paint.Align.LEFT);
			sX = actualX;				
			sY = actualY;
		}
		
		switch(nAnchor&240){				
		case 32: actualY+=nFontSize;break;
		case 16: actualY+=nFontSize/2; break;
		}	
		eX = sX + width;
		eY = sY + width;
		
		switch(nDir){			
			// nDir 0 or 180 gives a horizontal path at the anchored y, and 180 runs from right to
			// left. 90 or 270 gives a vertical path at x, and 270 runs upward.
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
	 
    
    public void DrawString2(GL10 g,int x,int y,String string,int nAnchor, int nColor0,int nColor1){
        setColor(nColor1);
        // The shadow copies are drawn first, shifted right by 1 or 2 pixels, so the main colour at
        // x ends up on top.
        drawString(g,x+1,y,string,nAnchor);
        setColor(nColor0);
        drawString(g,x,y,string,nAnchor);    	
    }
    
    public void DrawString3(GL10 g,int x,int y,String string,int nAnchor, int nColor0,int nColor1,int nColor2){
        setColor(nColor2);
        drawString(g,x+2,y,string,nAnchor);    	
        setColor(nColor1);
        drawString(g,x+1,y,string,nAnchor);
        setColor(nColor0);
        drawString(g,x,y,string,nAnchor);
        
    }	
    
    public boolean bBold;
    
    public void  fntSetBOLD(boolean bTrue){ bBold = bTrue;                 }
    
	
    public void  fntSetOutLine(boolean bTrue,int nColor){ 
    	bOutLine = bTrue;                 
    	nOutLineColor = nColor;    	
    }	
}
