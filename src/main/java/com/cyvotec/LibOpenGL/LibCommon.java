/*
 * Holds shared constants for touch actions, compass directions and an empty marker, plus small
 * holder types for a point and a counted string array.
 */
package com.cyvotec.LibOpenGL;

public class LibCommon {
	
	public static final byte TOUCH_PRESS = 0;
	public static final byte TOUCH_RELEASE = 1;
	public static final byte TOUCH_MOVE = 2;

	public static final byte EMPTY = -1;
	
	public static final byte DIR_NORTH=0;
	public static final byte DIR_EAST=1;
	public static final byte DIR_SOUTH=2;
	public static final byte DIR_WEST=3;
	
	public static class Point
	{
		public int x;
		public int y;		
	}

	/**
	 * Discards its argument; nothing is printed.
	 */
	public static void println(String _str)
	{
	}

	public static class STRINGDATA
	{
		public int nTotal;
		public String[] str;		
	}
}
