/*
 * Loads whole files into byte arrays from app private storage, raw resources or a file path, then
 * decodes and encodes numbers and strings in those arrays at two cursors. Every fsRead method
 * reads at nLoadFilePos and every fsWrite method writes at nSaveFilePos, each advancing its cursor
 * by the bytes used. Methods whose names end in J use big-endian order and the others
 * little-endian. Only loadStringData resets a cursor, so callers set nLoadFilePos before decoding
 * a new array. They fill an array with fsWrite calls before fsSaveFILE writes its first
 * nSaveFilePos bytes. Load failures are logged and give null.
 */
package com.cyvotec.LibOpenGL;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

public class LibFile {
	
	private Context mContext;
	private Resources mRes;
	
	/**
	 * Write cursor, and for fsSaveFILE the number of bytes to write; the fsWrite methods only
	 * advance it, so it must be set to 0 before encoding a new array.
	 */
	public int nSaveFilePos=0;
	/**
	 * Read cursor shared by all fsRead methods, so decoding two arrays in turn needs a reset
	 * between them.
	 */
	public int nLoadFilePos=0;	
	   
    public LibFile(Context context) 
    {
    	mContext = context;
    	mRes = mContext.getResources();
    }
    
    /**
     * Returns the named private file's bytes in an array sized from available(), or null after
     * logging when the file is missing or reading throws.
     */
    public byte[] fsLoadFILE(String fileName)
    {    	
    	byte[] _byte = null;
    	
    	try
    	{
    		FileInputStream is = mContext.openFileInput(fileName);
    		_byte = new byte[is.available()];
    		is.read(_byte);
    		is.close();
    	}
    	catch(Exception e)
        {
    		Log.d("TEST", "fsLoadFILE Error fileName = "+ fileName+" " + e.toString());
        }
    	return _byte;
    }
    
    /**
     * Writes the first nSaveFilePos bytes of _data, not its whole length, replacing any existing
     * file; a failure is only logged, so the caller cannot see it.
     */
    public void fsSaveFILE(String fileName, byte[] _data)
    {
    	try
    	{
    		FileOutputStream fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
    		fos.write(_data, 0, nSaveFilePos);
            fos.close();
    	}
    	
    	catch(Exception e)
    	{
    		Log.d("TEST", "fsSaveFILE Error fileName = "+ fileName+" " + e.toString());
    	}    	    	    	    
    }
    
    /**
     * Reads a raw resource by id in full; an unknown id or a read error gives null.
     */
    public byte[] loadFileFromRes(int resid)
    {
    	byte[] nTemp=null;
    	try
    	{
    		InputStream iFile = mRes.openRawResource(resid);
    		nTemp = new byte[iFile.available()];
    		iFile.read(nTemp);
    		iFile.close();
    	}
    	catch(Exception e)
        {
    		Log.d("TEST", "loadFileFromRes:"+ e.toString());
        }    	
    	return nTemp;
    }
    
    /**
     * Opens pPath on the file system rather than a resource; a missing file gives null.
     */
    public byte[] loadFileFromRes(String pPath)
    {
    	byte[] nTemp=null;
    	
    	InputStream inputStream = null;
    	
    	try
    	{
    		File storePath = new File(pPath);
			inputStream = new FileInputStream(storePath);
			nTemp = new byte[inputStream.available()];
    		inputStream.read(nTemp);
    		inputStream.close();
		}
    	catch(Exception e)
        {
    		Log.d("TEST", "loadFileFromRes:"+ e.toString());
        }

    	return nTemp;
    }
    
    public byte fsReadSint8( byte[] nBuff)
	{		
		return nBuff[nLoadFilePos++]; 		
	}    
	
	/**
	 * Masks to 0..255, e.g. byte 0xFF gives 255 instead of -1.
	 */
	public short fsReadUint8( byte[] nBuff)
	{		
		return (short)(nBuff[nLoadFilePos++] & 0xff); 		
	}	
	
	/**
	 * Each byte is masked before the shift; the last shift is done in long, so a top byte of 0x80
	 * or more still gives a positive result.
	 */
	public long fsReadUint32( byte[] nBuff)
	{
		 long nRet=0;
		 nRet |=(long)(nBuff[nLoadFilePos+0] & 0xff);
		 nRet |=(long)((nBuff[nLoadFilePos+1] & 0xff) << 8);
		 nRet |=(long)((nBuff[nLoadFilePos+2] & 0xff) << 16);
		 nRet |=(long)((nBuff[nLoadFilePos+3] & 0xffL) << 24);		 
		 nLoadFilePos+=4;
		 return nRet;
	}
	
	/**
	 * Little-endian; casting the high byte to short keeps the sign, e.g. 0xFF,0xFF gives -1.
	 */
	public short fsReadSint16( byte[] nBuff)
	{			
		short nRet=0;
		nRet = (short)((nRet | (short)(nBuff[nLoadFilePos++] & 0xff)));
		nRet = (short)((nRet | (short)(((short)(nBuff[nLoadFilePos++] & 0xff)) << 8)));
		
		return nRet; 		
	}

	/**
	 * Little-endian into an int, so 0xFF,0xFF gives 65535.
	 */
	public int fsReadUint16( byte[] nBuff)
	{		
		int nRet=0;
		nRet = ((nRet | (nBuff[nLoadFilePos++] & 0xff)));
		nRet = ((nRet | ((nBuff[nLoadFilePos++] & 0xff) << 8)));
		
		return nRet; 		
	}	

	/**
	 * Big-endian; the low byte is masked, so it does not overwrite the high byte,
	 * e.g. 0x01,0xFF reads as 0x01FF.
	 */
	public short fsReadUint16J(byte[] nBuff) 
	{
		short nRet = 0;
		nRet = (short) ((nRet | (short) (nBuff[nLoadFilePos++] << 8)));
		nRet = (short) ((nRet | (short) (nBuff[nLoadFilePos++] & 0xff)));
		return nRet;
	}
	
	/**
	 * Little-endian over eight bytes; a last byte of 0x80 or more makes the long negative.
	 */
	public long fsReadUint64( byte[] nBuff)
	{
		long nRet=0;
		nRet |= nBuff[nLoadFilePos + 0] & 0xFFL;
		nRet |= (nBuff[nLoadFilePos + 1] & 0xFFL) << 8;
		nRet |= (nBuff[nLoadFilePos + 2] & 0xFFL) << 16;
		nRet |= (nBuff[nLoadFilePos + 3] & 0xFFL) << 24;
		nRet |= (nBuff[nLoadFilePos + 4] & 0xFFL) << 32;
		nRet |= (nBuff[nLoadFilePos + 5] & 0xFFL) << 40;
		nRet |= (nBuff[nLoadFilePos + 6] & 0xFFL) << 48;
		nRet |= (nBuff[nLoadFilePos + 7] & 0xFFL) << 56;
		nLoadFilePos += 8;
		return nRet;
	}
	
	/**
	 * Little-endian; the last byte lands in the sign bit, e.g. 0x01,0,0,0 gives 1 and
	 * 0xFF,0xFF,0xFF,0xFF gives -1.
	 */
	public int fsReadSint32(byte[] nBuff) 
	{
		int nRet = 0;
		nRet |= (nBuff[nLoadFilePos + 0] & 0xFF);
		nRet |= (nBuff[nLoadFilePos + 1] & 0xFF) << 8;
		nRet |= (nBuff[nLoadFilePos + 2] & 0xFF) << 16;
		nRet |= (nBuff[nLoadFilePos + 3] & 0xFF) << 24;
		nLoadFilePos += 4;
		return nRet;
	}

	/**
	 * Big-endian counterpart, used by fsReadStringJ and loadStringData for lengths and counts;
	 * 0,0,1,0 gives 256.
	 */
	public int fsReadSint32J(byte[] nBuff) 
	{
		int nRet = 0;
		nRet |= (nBuff[nLoadFilePos + 0] & 0xFF) << 24;
		nRet |= (nBuff[nLoadFilePos + 1] & 0xFF) << 16;
		nRet |= (nBuff[nLoadFilePos + 2] & 0xFF) << 8;
		nRet |= (nBuff[nLoadFilePos + 3] & 0xFF);
		nLoadFilePos += 4;
		return nRet;
	}
	
	/**
	 * Lower bytes are masked, so a byte of 0x80 or more does not set higher bits; like
	 * fsReadSint32J this gives a plain big-endian value.
	 */
	public int fsReadUint32J(byte[] nBuff) 
	{
		int nRet = 0;
		nRet = (nRet | (nBuff[nLoadFilePos++] << 24));
		nRet = (nRet | ((nBuff[nLoadFilePos++] & 0xFF) << 16));
		nRet = (nRet | ((nBuff[nLoadFilePos++] & 0xFF) << 8));
		nRet = (nRet | ((nBuff[nLoadFilePos++] & 0xFF) << 0));
		return nRet;
	}
	
	/**
	 * Reads a big-endian 4-byte byte count, then that many bytes as UTF-8, matching the layout
	 * fsWriteStringJ produces. A negative count throws at the array allocation, before the try, so
	 * it is not caught.
	 */
	public String fsReadStringJ(byte[] nBuff) 
	{
		int strSize = fsReadSint32J(nBuff);
		byte[] strBytes = new byte[strSize];
		fsReadBuff(nBuff, strBytes, strSize);
		String str;
		try 
		{
			str = new String(strBytes, "UTF-8");
			if (str == null)
				str = "";
		} 
		catch (Exception e) 
		
		{
			str = "";
		}
		return str;
	}
		
	/**
	 * Copies nSize bytes from the cursor into the start of pDest; if either array is too short,
	 * arraycopy throws before the cursor moves.
	 */
	public int fsReadBuff(byte[] nBuff, byte[] pDest, int nSize)
	{
		System.arraycopy(nBuff, nLoadFilePos, pDest, 0, nSize);		
		nLoadFilePos+= nSize;		
		return nSize;		
	}		

	/**
	 * Decodes a fixed-width KSC5601 field and trims characters up to U+0020 from both ends, so
	 * padding is dropped. On failure it returns an empty string and leaves the cursor unmoved,
	 * because the advance is the last step in the try.
	 */
	public String fsReadString(byte[] nBuff, int stringSize)
    {    	 
       	String nRetStr = "";
       	byte[] nTemp; 
       	try
       	{
    		    nTemp =new byte[stringSize];
		        System.arraycopy(nBuff, nLoadFilePos, nTemp, 0, stringSize);
	        	nRetStr = new String(nTemp, "KSC5601");
		        nRetStr = nRetStr.trim();
		        nLoadFilePos+=stringSize;
       	}
		catch (Exception e) 
		{
			Log.d("TEST", "ERROR  fsReadString == "+ e.toString());			
		}	
       	return nRetStr;
    }	
	
	
	public void fsWriteUint8( byte[] nBuff, byte nNumber)
	{
		nBuff[nSaveFilePos++]= nNumber;
	}	
	
	/**
	 * Keeps only the low 8 bits, e.g. 300 is stored as 44.
	 */
	public void fsWriteSint8( byte[] nBuff, int nNumber)
	{
		nBuff[nSaveFilePos++]= (byte)nNumber; 
	}

	/**
	 * Low byte first: 0x1234 becomes 0x34,0x12, read back by fsReadUint16 or fsReadSint16.
	 */
	public void fsWriteUint16( byte[] nBuff, short nNumber)
	{
		nBuff[nSaveFilePos++]=(byte)((nNumber>>0)&0xff);
		nBuff[nSaveFilePos++]=(byte)((nNumber>>8)&0xff);
	}

	/**
	 * High byte first, read back by fsReadUint16J.
	 */
	public void fsWriteUint16J(byte[] nBuff, short nNumber)
	{
		nBuff[nSaveFilePos++]=(byte)((nNumber>>8)&0xff);
		nBuff[nSaveFilePos++]=(byte)((nNumber>>0)&0xff);
	}
	
	/**
	 * Same bytes as fsWriteSint32: 0x01020304 becomes 04,03,02,01.
	 */
	public void fsWriteUint32( byte[] nBuff, int nNumber)
	{
		nBuff[nSaveFilePos++]=(byte)((nNumber>>0)&0xff);
		nBuff[nSaveFilePos++]=(byte)((nNumber>>8)&0xff);
		nBuff[nSaveFilePos++]=(byte)((nNumber>>16)&0xff);
		nBuff[nSaveFilePos++]=(byte)((nNumber>>24)&0xff);
	}
	
	public void fsWriteSint32( byte[] nBuff, int nNumber)
	{
		nBuff[nSaveFilePos++]=(byte)((nNumber>>0)&0xff);
		nBuff[nSaveFilePos++]=(byte)((nNumber>>8)&0xff);
		nBuff[nSaveFilePos++]=(byte)((nNumber>>16)&0xff);
		nBuff[nSaveFilePos++]=(byte)((nNumber>>24)&0xff);
	}
	
	/**
	 * High byte first, read back by fsReadSint32J or fsReadUint32J.
	 */
	public void fsWriteUint32J( byte[] nBuff, int nNumber)
	{
		nBuff[nSaveFilePos++]=(byte)((nNumber>>24)&0xff);
		nBuff[nSaveFilePos++]=(byte)((nNumber>>16)&0xff);
		nBuff[nSaveFilePos++]=(byte)((nNumber>>8)&0xff);
		nBuff[nSaveFilePos++]=(byte)((nNumber>>0)&0xff);			
	}	

	/**
	 * Eight bytes, low byte first, read back by fsReadUint64.
	 */
	public void fsWriteUint64( byte[] nBuff, long nNumber)
	{
		nBuff[nSaveFilePos++]=(byte)((nNumber>>0)&0xff);
		nBuff[nSaveFilePos++]=(byte)((nNumber>>8)&0xff);
		nBuff[nSaveFilePos++]=(byte)((nNumber>>16)&0xff);
		nBuff[nSaveFilePos++]=(byte)((nNumber>>24)&0xff);
		nBuff[nSaveFilePos++]=(byte)((nNumber>>32)&0xff);
		nBuff[nSaveFilePos++]=(byte)((nNumber>>40)&0xff);
		nBuff[nSaveFilePos++]=(byte)((nNumber>>48)&0xff);
		nBuff[nSaveFilePos++]=(byte)((nNumber>>56)&0xff);
	}

	/**
	 * Copies nSize bytes from nSorce, starting at nIndex, to the write cursor; unlike fsReadBuff,
	 * the destination comes first.
	 */
	public void fsWriteBuff(byte[] nDest, byte[] nSorce, int nSize, int nIndex)
    {    	
    	System.arraycopy(nSorce, nIndex, nDest, nSaveFilePos, nSize);
    	nSaveFilePos+=nSize;    	
    }
	
	/**
	 * Writes a big-endian count, then the bytes from getBytes(), so the count is in bytes, not
	 * characters; null is stored as a zero count with no bytes after it.
	 */
	public void fsWriteStringJ(byte[] nBuff, String string) 
	{
		if (string == null)
			string = "";
		byte[] binaryaStr = string.getBytes();
		int firstStrSize = binaryaStr.length;
		fsWriteUint32J(nBuff, firstStrSize);
		fsWriteBuff(nBuff, binaryaStr, firstStrSize, 0);
	}	
	
	/**
	 * Deletes the private file; whether it existed is not reported.
	 */
	public void fsFileRemove(String fileName)
    {    	
    	mContext.deleteFile(fileName);   	    	    	    	    	    	    	    	    	    	    	
    }
    
	/**
	 * Parses a string table: a big-endian count, one skipped 4-byte field, then per entry a
	 * skipped byte, a skipped 4-byte field, a skipped byte and a length-prefixed string. If the
	 * resource cannot be loaded, pBuff is null and the first read throws.
	 */
	public LibCommon.STRINGDATA loadStringData(int resId) 
	{
		LibCommon.STRINGDATA strdata = new LibCommon.STRINGDATA();

		Locale locale = mRes.getConfiguration().locale;
		String LOCAL = locale.getLanguage();
		LibCommon.println("loadStringData ::::::  LOCAL = " + LOCAL + " res = "
				+ mRes.getResourceName(resId));
		// non-Korean locales use the resource two ids further on
		byte[] pBuff;
		if (LOCAL.compareTo("ko") == 0 || LOCAL.compareTo("KO") == 0)
			pBuff = loadFileFromRes(resId);
		else
			pBuff = loadFileFromRes(resId + 2);

		// The cursor is shared, so it is reset before parsing a fresh array.
		nLoadFilePos = 0;
		
		int strCount = fsReadSint32J(pBuff);
		fsReadSint32J(pBuff);
		strdata.nTotal = strCount;
		strdata.str = new String[strCount];

		for (int h = 0; h < strCount; h++) 
		{
			fsReadSint8(pBuff);

			fsReadSint32J(pBuff);
			fsReadSint8(pBuff);

			strdata.str[h] = fsReadStringJ(pBuff);
		}
		return strdata;
	}

}
