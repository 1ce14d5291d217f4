/*
 * Stateless numeric helpers: random values, direction offsets matching the DIR_ constants,
 * distance and angle, strict overlap and point-in-area tests, scaling a point about a center,
 * Vector2f arithmetic, and turning an angle toward a target. turnToFace relies on WrapAngle to
 * take the shorter way round and on Clamp to cap each step.
 */
package com.cyvotec.LibOpenGL;

import com.cyvotec.LibOpenGL.LibGraphics.Color4f;
import com.cyvotec.LibOpenGL.LibGraphics.Vector2f;

public class LibMath {
	
	/**
	 * Gives 0..nNum-1 for nNum up to 100. The base value never reaches 100, so a larger nNum still
	 * yields values under 100, and 0 gives 0 because NaN casts to 0.
	 */
	public static int rnd(int nNum)
	{
		return (int)(((Math.random()*100)%nNum));
	}
	
	/**
	 * Redraws until the value differs from nNum2, so there must be another value in range; rnd(1,
	 * 0) never returns.
	 */
	public static int rnd(int nNum, int nNum2)
	{
		int nRet;
		
		while(true)
		{
			nRet = (int)(((Math.random()*100)%nNum));
			if(nRet!=nNum2)
				break;
		}
		
		return nRet;		
	}
	
	public static long getTime()
	{
		return System.currentTimeMillis();
	}
	
	public static float RANDOM_MINUS_1_TO_1() 
	{ 
	    // The sign is picked by a coin flip, then the magnitude is uniform in [0, 1).
	    float value = rnd(100)<50? -1.0f: 1.0f;
	    return (float)(Math.random() * value);
	}
	
	public static float RANDOM_0_TO_1()
	{
		return (float)Math.random();
	}
	
	public static int getDIR(int nDir, int xy)
	{
		// Rows follow the DIR_ constants in LibCommon, and columns are x (0) then y (1); north is
		// y -1, e.g. getDIR(DIR_EAST, 0) gives 1.
		int nD[][] = 
		{
			{0,-1},{+1,0},{0,+1},{-1,0}
		};
		
		return nD[nDir][xy];
	}
	
	/**
	 * Both x values come first; the distance is truncated, e.g. (0,0) to (3,4) as getLen(0,3,0,4)
	 * gives 5.
	 */
	public static int getLen(float x1, float x2, float y1, float y2)
	{
		return (int)Math.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
	}
	
	public static int getDegree(float x, float y)
	{
		// Adding 360 before the modulo turns negative angles positive: x=0, y=-1 gives -90 + 360 =
		// 270.
		return (int)(360+ Math.atan2(y, x)*180/Math.PI)%360;
	}

	/**
	 * Overlap on one axis means the union span is shorter than the summed widths, and touching
	 * edges do not count. E.g. 0,10 and 10,5 span 15, equal to 15, so false; 0,10 and 9,5 span 14,
	 * so true.
	 */
	public static boolean isCollisionRect(float x1,float w1, float x2, float w2)
	{
		float nTemp1 = Math.min(x1, x2);
		float nTemp2 = Math.max(x1+w1, x2+w2);
		nTemp2 = nTemp2-nTemp1;
		
		if (nTemp2 < w1+w2)
			return true;
		else
			return false;						
	}

	public static boolean isCollisionRect(float x1,float y1, float w1, float h1,
										float x2, float y2, float w2, float h2)
	{
		// The bounds are compared as floats, so fractional positions are kept.
		float nX = Math.min(x1, x2);
		float nW = Math.max(x1+w1, x2+w2);
		
		float nY = Math.min(y1, y2);
		float nH = Math.max(y1+h1, y2+h2);
		
		nW = nW-nX;
		nH = nH-nY;
		
		// Both axes must overlap by the same rule as the one-axis version.
		if(nW < (w1+w2) && nH < (h1+h2))
			return true;
		else			
			return false;			
	}	
	
	/**
	 * Strict comparisons, so a point exactly on an edge is outside.
	 */
	public static boolean isCollision(int nTouchX, int nTouchY, int nAreaX, int nAreaY, int nAreaW, int nAreaH){
		if ( nTouchX > nAreaX && nTouchX < nAreaX + nAreaW && nTouchY > nAreaY && nTouchY < nAreaY + nAreaH)
			return true;
		else
			return false;
	}

	public static boolean isCollision(float nTouchX, float nTouchY, float nAreaX, float nAreaY, float nAreaW, float nAreaH){
		if ( nTouchX > nAreaX && nTouchX < nAreaX + nAreaW && nTouchY > nAreaY && nTouchY < nAreaY + nAreaH)
			return true;
		else
			return false;
	}
	
	public static boolean isCollision(float nTouch, float nAreaX0, float nAreaX1){
		if ( nTouch > nAreaX0 && nTouch < nAreaX1)
			return true;
		else
			return false;
	}	
	
	/**
	 * Moves pos along its line from center to scale times its distance, e.g. (3,4) about (0,0) at
	 * scale 2 becomes (6,8). At scale 1 the same object is returned, otherwise a new one.
	 */
	public static Vector2f getPosByScale(Vector2f pos,Vector2f center, float scale)
	{
		Vector2f rPos;
		if(scale!=1.0f)
		{
			rPos = new Vector2f(pos.x - center.x, pos.y - center.y);			
	        float r = (float) Math.sqrt(rPos.x*rPos.x + rPos.y*rPos.y);
	        r *= scale;
	 
	        float nD = (float) Math.toDegrees(Math.atan2(rPos.y,rPos.x));
	        rPos.x =  (float)Math.cos((float)Math.toRadians(nD)) * r;
	        rPos.y =  (float)Math.sin((float)Math.toRadians(nD)) * r;
	        
	        rPos.x = center.x + rPos.x;
	        rPos.y = center.y + rPos.y;
	        
	        pos = rPos;
		}
		
		return pos;
	}
	
    public static Vector2f Vector2fMake(float x, float y) 
    {
        return new Vector2f(x, y);
    }
    
    public static Color4f Color4fMake(float red, float green, float blue, float alpha)
	{
		Color4f ret = new Color4f();
		ret.red = red;
		ret.green = green;
		ret.blue = blue;
		ret.alpha = alpha;
		return ret;
	}
    
    public static Vector2f Vector2fMultiply(Vector2f v, float s) 
    {
        return Vector2fMake(v.x * s, v.y * s);
    }
    
    public static Vector2f Vector2fAdd(Vector2f v1, Vector2f v2) 
    {
        return Vector2fMake(v1.x + v2.x, v1.y + v2.y);
    }
    
    public static Vector2f Vector2fSub(Vector2f v1, Vector2f v2) 
    {
        return Vector2fMake(v1.x - v2.x, v1.y - v2.y);
    }
    
    public static float Vector2fDot(Vector2f v1, Vector2f v2) 
    {
        return v1.x * v2.x + v1.y * v2.y;
    }
    
    public static float Vector2fLength(Vector2f v) 
    {
        return (float) Math.sqrt(Vector2fDot(v, v));
    }
    
    /**
     * A zero vector gives 1/0, and 0 times infinity makes both components NaN.
     */
    public static Vector2f Vector2fNormalize(Vector2f v) 
    {
        return Vector2fMultiply(v, 1.0f / Vector2fLength(v));
    }
    
    public static float turnToFace(Vector2f position, Vector2f faceThis, 
                            float currentAngle, float turnSpeed) {
      // angle toward the target, approached by at most turnSpeed per call
      float dx = faceThis.x - position.x;
      float dy = faceThis.y - position.y;
      float desiredAngle = (float) Math.atan2(dy, dx);
 
      // Wrapping picks the shorter turn: current 3.0 and desired -3.0 differ by -6.0, which wraps
      // to about 0.28, so it turns across ±π.
      float difference = WrapAngle(desiredAngle - currentAngle);
      difference = Clamp(difference, -turnSpeed, turnSpeed);
      return WrapAngle(currentAngle + difference);
    }

    public static float turnToFace(float positionX, float positionY, float faceThisX, float faceThisY,
                            float currentAngle, float turnSpeed) {
      // angle toward the target, approached by at most turnSpeed per call
      float dx = faceThisX - positionX;
      float dy = faceThisY - positionY;
      float desiredAngle = (float) Math.atan2(dy, dx);
 
      float difference = WrapAngle(desiredAngle - currentAngle);
      difference = Clamp(difference, -turnSpeed, turnSpeed);
      return WrapAngle(currentAngle + difference);
    }
    
    /**
     * Adds or subtracts full turns until the angle is within [-π, π], so angles several turns away
     * also work.
     */
    public static float WrapAngle(float radians) {
        while(radians < -3.141592653589793) {
            radians += 6.283185307179586;
        }
        while(radians > 3.141592653589793) {
            radians -= 6.283185307179586;
        }
        return radians;
    }
    /**
     * Values outside [min, max] snap to the nearer bound.
     */
    public static float Clamp(float v, float min, float max)
    {
        return v > max ? max : v < min ? min : v;
    }    
}
