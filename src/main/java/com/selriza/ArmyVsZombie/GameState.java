/*
 * Persists and reloads the player's progress, derives combat and upgrade figures from the shared
 * Common tables, and talks to a score server on a background thread. saveBaseData writes a fixed
 * field order behind an 8-byte CRC32 header, and loadBaseData reads that same order back, so the
 * two must change together. Formula methods read heroData, unitData, powerPartsInfo and
 * powerPartsAddStats from common, and switch on common.bInfinity. netWorkProc starts run() on a
 * new thread, which reads nNetType, nRankType, nIapType and nIapPrice, fills strRankData, and
 * clears bNetwork when it ends.
 */
package com.selriza.ArmyVsZombie;

import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cyvotec.LibOpenGL.LibCommon;
import com.cyvotec.LibOpenGL.LibFile;
import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMath;
import com.cyvotec.LibOpenGL.LibMedia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.CRC32;

import javax.microedition.khronos.opengles.GL10;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class GameState  implements Runnable {
	int	nPurchasesType;
	
	ArmyVsZombieView    	view;
	LibGraphics				grp;
	LibFile					file;
	Common					common;
	LibMedia				sound;
	
	LibGraphics.BOUNCE BOUNCE_POPUP;
	
	/**
	 * Scale passed to every animation and GID load in initGameState; the constructor sets it.
	 */
	float   nMenuScale;
	public	int		nRankType;
	/**
	 * Ranking result filled by run(): row 0 column 0 holds the first response line, and rows 1 to
	 * 5 hold a rank number and the two halves of one response line split at '/'.
	 */
	String		strRankData[][] = new String[6][3];
	
	boolean bOKProductRequest;
	
	/**
	 * Keeps the shared graphics, file, media and Common objects that every other method reaches
	 * through. Call it before any load or save.
	 */
	public	GameState( LibGraphics pGrp, LibFile pFile, LibMedia pMedia, Common pCommon, ArmyVsZombieView view )
	{
		grp = pGrp;
		file = pFile;
		sound = pMedia;
		common = pCommon;
		this.view = view;
		switch( grp.tqLayout ) {
			case 0: 	nMenuScale = 1.0f/2.0f; 				break;
			case 1: 	nMenuScale = 1.0f/1.0f; 				break;
		}
		bAppStore = false;
		// This assignment replaces whatever the layout switch chose, so the scale is screen height
		// over 640; an lcdH of 1280 gives 2.0.
		nMenuScale = grp.lcdH/640.0f; 
	}
	/**
	 * Needs the live GL context. It loads the common animation set and four GID resources, then
	 * loads the shared string table into common.
	 */
	public	void	initGameState( GL10 g )
	{	
		common.ANI_COMMON = grp.loadAniData( R.raw.gap_common, nMenuScale );
		grp.loadGID( g, R.raw.gid_common, nMenuScale, true );
		grp.loadGID( g, R.raw.gid_common2, nMenuScale, true );
		grp.loadGID( g, R.raw.gid_common_infinity, nMenuScale, true );
		grp.loadGID( g, R.raw.gid_pop, nMenuScale, true );
		
		// Binds group slots 0 to 3 of ANI_COMMON to the GIDs just loaded, so the animation can
		// find its images; the loads above must come first.
		grp.setAniGIDGroupID( common.ANI_COMMON, 0, R.raw.gid_common );
		grp.setAniGIDGroupID( common.ANI_COMMON, 1, R.raw.gid_common2 );
		grp.setAniGIDGroupID( common.ANI_COMMON, 2, R.raw.gid_common_infinity );
		grp.setAniGIDGroupID( common.ANI_COMMON, 3, R.raw.gid_pop );

		common.strDataCommon = file.loadStringData( R.raw.dat_string_common );
	}
	
	/**
	 * Releases the four GID groups and the animation that initGameState loaded, then drops the
	 * string table. It needs the same GL context.
	 */
	public	void	dalloc( GL10 g )
	{
		grp.freeGIDResIDLock( g, R.raw.gid_common );
		grp.freeGIDResIDLock( g, R.raw.gid_common2 );
		grp.freeGIDResIDLock( g, R.raw.gid_common_infinity );
		grp.freeGIDResIDLock( g, R.raw.gid_pop );
		grp.freeAniData( g, common.ANI_COMMON );
		common.strDataCommon = null;
	}	
	
	LibGraphics.SUBDRAWDATA 	popupData; 
	/**
	 * Opens infinity mode with an empty power-parts deck (-1 in every deck entry) and turns the
	 * tutorial flag back on.
	 */
	public	void	resetInfinityData() 
	{
		common.infinityUserData.open = true;
		for( int i=0; i<CommonHeader.MAX_POWERPARTSDECK; i++)	common.infinityUserData.powerPartsDeck[i] = -1;
		common.userData.bTutorial = true;
	}
	/**
	 * Field order here is the save format; loadBaseData reads the same order, so a new field must
	 * be appended in both methods at matching positions.
	 */
	public	void	saveBaseData() 
	{
		// The old rnd is kept because each change* call below is given both the old and the new
		// value.
		int nPreRnd = common.userData.rnd;
		common.userData.rnd = LibMath.rnd( 100, common.userData.rnd );
		LibCommon.println( "saveBaseData work preRnd = " + nPreRnd + " postRnd = " + common.userData.rnd );
		
		int nLen = 99999;
		byte fileData[] = new byte[ nLen ];
		// The first 8 bytes are reserved for the CRC written at the end, so the payload starts at
		// offset 8 with the new rnd.
		file.nSaveFilePos = 8;
		file.fsWriteSint32( fileData, common.userData.rnd );
		
		// Each guarded value is passed to its change* call with old and new rnd before its getter
		// is read for writing. Keep that order for every such field.
		common.userData.changeStage( nPreRnd, common.userData.rnd );
		file.fsWriteSint32( fileData, common.userData.getStage() );
		common.userData.changeGold( nPreRnd, common.userData.rnd );
		file.fsWriteSint32( fileData, common.userData.getGold() );
		for( int i=0; i<15; i++ )
		{
			common.userData.changeUnitLevel( i, nPreRnd, common.userData.rnd );
			file.fsWriteSint32( fileData, common.userData.getUnitLevel( i ) );
		}
		for( int i=0; i<21; i++ )
		{
			common.userData.changeHeroLevel( i, nPreRnd, common.userData.rnd );
			file.fsWriteSint32( fileData, common.userData.getHeroLevel( i ) );
		}
		for( int i=0; i<6; i++ )
		{
			common.userData.changeItemCount( i, nPreRnd, common.userData.rnd );
			file.fsWriteSint32( fileData, common.userData.getItemCount( i ) );
		}
		
		// Stage entries are stored as plain ints, with each of the three clear flags as 1 or 0.
		for( int i=0; i<77; i++ )
		{
			file.fsWriteSint32( fileData, common.userData.stageStatus[i] );
			for( int j=0; j<3; j++ )
			{
				file.fsWriteSint32( fileData, common.userData.stageClear[i][j]==true?1:0 );
			}
		}
		
		for( int i=0; i<35; i++ )
		{
			common.userData.changeUnitOpen( i, nPreRnd, common.userData.rnd );
			file.fsWriteSint32( fileData, common.userData.getUnitOpen( i )==true?1:0 );
		}
		for( int i=0; i<21; i++ )
		{
			common.userData.changeHeroOpen( i, nPreRnd, common.userData.rnd );
			file.fsWriteSint32( fileData, common.userData.getHeroOpen( i )==true?1:0 );
		}
		file.fsWriteSint32( fileData, common.userData.stageAllClear==true?1:0 );
		
		for( int i=0; i<6; i++ )
		{
			file.fsWriteSint32(fileData, common.slotData[i].nType );
		}
		
		for( int i=0; i<2; i++ )
		{
			file.fsWriteSint32(fileData, common.skillSlotData[i].nType );
		}
		
		for( int i=0; i<19; i++ )
		{
			file.fsWriteSint32( fileData, common.userData.achiement[i]==true?1:0 );
		}
		file.fsWriteSint32( fileData, common.userData.totalKill );
		file.fsWriteSint32( fileData, common.userData.totalUseSkill);
		
		for( int i=0; i<77; i++ )
		{
			file.fsWriteSint32( fileData, common.userData.stageScore[i] );
		}
		for( int i=0; i<6; i++ )
		{
			file.fsWriteSint32( fileData, common.userData.chapterScore[i] );
		}
		for( int i=0; i<2; i++ )
		{
			file.fsWriteSint32(fileData, common.itemSlotData[i].nType );
		}
		// Item counts 6 to 12, hero levels 21 to 27 and achievements 19 to 33 are written after
		// the earlier blocks, not next to their lower indices. The loader expects this split.
		for( int i=6; i<13; i++ )
		{
			common.userData.changeItemCount( i, nPreRnd, common.userData.rnd );
			file.fsWriteSint32( fileData, common.userData.getItemCount( i ) );
		}
		for( int i=21; i<28; i++ )
		{
			common.userData.changeHeroLevel( i, nPreRnd, common.userData.rnd );
			file.fsWriteSint32( fileData, common.userData.getHeroLevel( i ) );
		}
		file.fsWriteSint32( fileData, common.userData.gem );
		file.fsWriteSint32( fileData, common.infinityUserData.open==true?1:0 );
		for( int i=0; i<6; i++)	file.fsWriteSint32( fileData, common.infinityUserData.powerPartsDeck[i] );
		for( int i=0; i<200; i++) 
		{
			file.fsWriteSint32( fileData, common.partsItemSlot[i].nType );
			file.fsWriteSint32( fileData, common.partsItemSlot[i].bNew ? 1:0 );
			file.fsWriteSint32( fileData, common.partsItemSlot[i].partsItemInfo.GRADE );
			file.fsWriteSint32( fileData, common.partsItemSlot[i].partsItemInfo.LEVEL );
			file.fsWriteSint32( fileData, common.partsItemSlot[i].partsItemInfo.NAME_STRING_IDX );
			file.fsWriteSint32( fileData, common.partsItemSlot[i].partsItemInfo.PART );
			file.fsWriteSint32( fileData, common.partsItemSlot[i].partsItemInfo.partsItemInfoIdx[0] );
			file.fsWriteSint32( fileData, common.partsItemSlot[i].partsItemInfo.partsItemInfoIdx[1] );
		}
		
		file.fsWriteSint32( fileData, common.userData.bTutorial ? 1:0 );
		
		for( int i=19; i<34; i++ )
		{
			file.fsWriteSint32( fileData, common.userData.achiement[i]==true?1:0 );
		}	
		
		file.fsWriteSint32( fileData, common.userData.nUpgradeCount );
		file.fsWriteSint32( fileData, common.userData.nKillCount);
		file.fsWriteSint32( fileData, common.userData.nPlayTime );
		file.fsWriteSint32( fileData, common.userData.nGetBunusGold );
		file.fsWriteSint32( fileData, common.userData.bGenItem ? 1:0 );
		file.fsWriteSint32( fileData, common.userData.nGenItemTime );
		file.fsWriteSint32( fileData, common.userData.nGenItemType[0] );
		file.fsWriteSint32( fileData, common.userData.nGenItemType[1] );
		file.fsWriteSint32( fileData, common.userData.nGenItemStayTime );
		file.fsWriteSint32( fileData, common.userData.bInfinityOpen ? 1:0 );
		file.fsWriteStringJ( fileData, common.userData.strPlayerName );
		
		// Computes the CRC over the written payload from offset 8, writes it as a uint64 at offset
		// 0, then restores the write position.
		int nTempNum = file.nSaveFilePos;
		CRC32 crc = new CRC32();
		crc.update( fileData, 8, file.nSaveFilePos-8 );
		LibCommon.println( "crc ========>" + crc.getValue() );
		file.nSaveFilePos = 0;
		file.fsWriteUint64( fileData, crc.getValue() );
		file.nSaveFilePos = nTempNum;
		// The file name stays the same as the one loadBaseData opens.
		file.fsSaveFILE( "data.plist", fileData );
		
		LibCommon.println( "saveBaseData work OK" );
	}
	/**
	 * Returns 0 when no save exists and flags a new game on the canvas, 2 when the checksum does
	 * not match, and 1 after a full load.
	 */
	public	int	loadBaseData() 
	{
		LibCommon.println( ">>>>>>>>>>> loadBaseData work <<<<<<<<<<" );
		byte fileData[] = file.fsLoadFILE("data.plist");
		if( fileData == null ) {
			Log.d( "TEST", "ERROR !!!!!  NO FILE !!! loadBaseData() " );
			view.canvas.bNewGame = true;
			return 0;	// 파일 없음
		}
		file.nLoadFilePos = 0;
		
		// The stored checksum comes from the first 8 bytes, and the CRC below covers every byte
		// after them in the loaded array.
		long crcCheckSum = file.fsReadUint64( fileData );
		
		CRC32 crc = new CRC32();
		crc.update( fileData, 8, fileData.length-8 );
		LibCommon.println( "crc ========>" + crc.getValue() );
		// On a mismatch it returns before touching common.userData, so the in-memory data stays as
		// it was.
		if( crc.getValue() != crcCheckSum )	{
			LibCommon.println( " CRC CHECK ERROR!!!!!!!!" );
			return 2;	// Crc 틀림
		} else {
			LibCommon.println( " CRC CHECK OK!!!!!!!!" );
		}
		// The position moves back past the checksum, because reading the uint64 already advanced
		// it.
		file.nLoadFilePos = 8;
		
		// rnd is restored first, because the guarded setters that follow come after it in the
		// file.
		common.userData.rnd = file.fsReadSint32(fileData);
		common.userData.setStage(file.fsReadSint32(fileData));
		common.userData.setGold( file.fsReadSint32(fileData) );
		
		for( int i=0; i<15; i++ )
		{
			common.userData.setUnitLevel( i, file.fsReadSint32(fileData) );
		}
		for( int i=0; i<21; i++ )
		{
			common.userData.setHeroLevel( i, file.fsReadSint32(fileData) );
		}
		for( int i=0; i<6; i++ )
		{
			common.userData.setItemCount( i, file.fsReadSint32(fileData) );
		}
		for( int i=0; i<77; i++ )
		{
			common.userData.stageStatus[i] = (byte)file.fsReadSint32(fileData);
			for( int j=0; j<3; j++ )
			{
				common.userData.stageClear[i][j] = file.fsReadSint32(fileData)==1 ? true:false;
			}
		}
		for( int i=0; i<35; i++ )
		{
			common.userData.setUnitOpen( i, file.fsReadSint32(fileData)==1 ? true:false );
		}
		for( int i=0; i<21; i++ )
		{
			common.userData.setHeroOpen( i, file.fsReadSint32(fileData)==1 ? true:false );
		}
		// Recomputes the open flag for heroes 0 to 27 from the loaded stage: a hero is open when
		// its UNLOCK_STAGE is at most the stage. The stored flags for 0 to 20 are overwritten
		// where they disagree.
		for( int i=0; i<28; i++ )
		{
			boolean bOpen;
			bOpen = ( common.heroData[i].UNLOCK_STAGE <= common.userData.getStage() ) ? true : false;
			if( bOpen != common.userData.getHeroOpen( i ) )  common.userData.setHeroOpen( i, bOpen );
		}
		// For each stage with any clear flag set, it opens heroes whose UNLOCK_STAGE equals that
		// stage index, and at most one still-locked unit with that UNLOCK_STAGE.
		for( int i=0; i<77; i++ )
		{
			boolean bClear = false;
			for( int j=0; j<3; j++ )
			{
				if( common.userData.stageClear[i][j] == true )
				{
					bClear = true;
				}
			}
			
			if( bClear==true )
			{
				for( int j=0; j<28; j++ )
				{
					if( i == common.heroData[j].UNLOCK_STAGE )
						if( common.userData.getHeroOpen( j ) == false )	common.userData.setHeroOpen( j, true );
				}
				for( int j=0; j<35; j++ )
				{
					if( i == common.unitData[j].UNLOCK_STAGE )
						if( common.userData.getUnitOpen( j ) == false )
						{
							common.userData.setUnitOpen( j, true );
							// The break stops after one unit per cleared stage. A second unit with
							// the same UNLOCK_STAGE stays locked on this load.
							break;
						}
				}
			}
		}
		// Reading resumes here. The unlock passes above use only data already read, so they don't
		// move the read position.
		common.userData.stageAllClear = file.fsReadSint32(fileData)==1 ? true:false;
	
		for( int i=0; i<6; i++ )
		{
			common.slotData[i].nType = (byte)file.fsReadSint32(fileData);
		}
		
		for( int i=0; i<2; i++ )
		{
			common.skillSlotData[i].nType = (byte)file.fsReadSint32(fileData);
		}
		
		for( int i=0; i<19; i++ )
		{
			common.userData.achiement[i] = file.fsReadSint32(fileData)==1 ? true:false;
		}
		common.userData.totalKill = file.fsReadSint32(fileData);
		common.userData.totalUseSkill = file.fsReadSint32(fileData);
		for( int i=0; i<77; i++ )
		{
			common.userData.stageScore[i] = file.fsReadSint32(fileData);
		}
		for( int i=0; i<6; i++ )
		{
			common.userData.chapterScore[i] = file.fsReadSint32(fileData);
		}
		for( int i=0; i<2; i++ )
		{
			common.itemSlotData[i].nType = (byte)file.fsReadSint32(fileData);
		}
		// This block mirrors the split blocks in saveBaseData: item counts 6 to 12, then hero
		// levels 21 to 27.
		for( int i=6; i<13; i++ )
		{
			common.userData.setItemCount( i, file.fsReadSint32(fileData) );
		}
		for( int i=21; i<28; i++ )
		{
			common.userData.setHeroLevel( i, file.fsReadSint32(fileData) );
		}
		common.userData.gem = file.fsReadSint32(fileData);
		
		common.infinityUserData.open = file.fsReadSint32(fileData)==1 ? true:false;
		for( int i=0; i<6; i++)	common.infinityUserData.powerPartsDeck[i] = file.fsReadSint32(fileData);
		for( int i=0; i<200; i++) 
		{
			common.partsItemSlot[i].nType = file.fsReadSint32(fileData);
			common.partsItemSlot[i].bNew = file.fsReadSint32(fileData)==1 ? true:false;
			common.partsItemSlot[i].partsItemInfo.GRADE = (byte)file.fsReadSint32(fileData);
			common.partsItemSlot[i].partsItemInfo.LEVEL = (short)file.fsReadSint32(fileData);
			common.partsItemSlot[i].partsItemInfo.NAME_STRING_IDX = (short)file.fsReadSint32(fileData);
			common.partsItemSlot[i].partsItemInfo.PART = (byte)file.fsReadSint32(fileData);
			common.partsItemSlot[i].partsItemInfo.partsItemInfoIdx[0] = (byte)file.fsReadSint32(fileData);
			common.partsItemSlot[i].partsItemInfo.partsItemInfoIdx[1] = (byte)file.fsReadSint32(fileData);
		}
		
		common.userData.bTutorial = file.fsReadSint32(fileData)==1 ? true:false;
		for( int i=19; i<34; i++ )
		{
			common.userData.achiement[i] = file.fsReadSint32(fileData)==1 ? true:false;
		}
		common.userData.nUpgradeCount = file.fsReadSint32(fileData);
		common.userData.nKillCount = file.fsReadSint32(fileData);
		common.userData.nPlayTime = file.fsReadSint32(fileData);
		common.userData.nGetBunusGold = file.fsReadSint32(fileData);
		common.userData.bGenItem = file.fsReadSint32(fileData)==1 ? true:false;
		common.userData.nGenItemTime = file.fsReadSint32(fileData);
		common.userData.nGenItemType[0] = file.fsReadSint32(fileData);
		common.userData.nGenItemType[1] = file.fsReadSint32(fileData);
		common.userData.nGenItemStayTime = file.fsReadSint32(fileData);
		common.userData.bInfinityOpen = file.fsReadSint32(fileData)==1 ? true:false;
		common.userData.strPlayerName = file.fsReadStringJ(fileData);
		// When the save already marks infinity as open, the retroactive grant below is skipped, so
		// it happens at most once per save.
		if( common.userData.bInfinityOpen != false ) return 1;
		
		// Any clear on stages 19 to 76 counts. For example, one clear on stage 19 sets the gem
		// balance to 10, replacing any loaded balance, and opens infinity mode.
		boolean bInfinityCheck = false;
		for( int i=19; i<77; i++ )
		{
			if( common.userData.stageClear[i][0] == true || common.userData.stageClear[i][1] == true ||
				common.userData.stageClear[i][2] == true )
			{
				bInfinityCheck = true;
				break;
			}
		}
		if( bInfinityCheck==true )
		{
			common.userData.gem = 10;
			common.userData.bInfinityOpen = true;
		}
		return 1;	// 로딩 OK
	}
	
	/**
	 * Builds a fresh USERDATA and default progress in common. It does not write to disk; a save
	 * happens only when saveBaseData is called.
	 */
	public	void	resetBaseData() 	
	{
		Log.d( "TEST", "<<<< resetBaseData >>>>" );
		common.userData = new CommonHeader.USERDATA();
		common.userData.bTutorial = true;
		common.userData.rnd = LibMath.rnd( 100 );
		// For each guarded field, change* is called with 0 as the old rnd before the setter, which
		// matches the order saveBaseData uses.
		common.userData.changeStage( 0, common.userData.rnd );
		common.userData.setStage( 0 );
		for( int i=0; i<6; i++ )
		{
			common.slotData[i].nType = -1;
		}
		for( int i=0; i<3; i++ )
		{
			common.itemSlotData[i].nType = -1;
		}
		for( int i=0; i<13; i++ )
		{
			common.userData.changeItemCount( i, 0, common.userData.rnd );
			common.userData.setItemCount( i, 0 );
		}
		for( int i=0; i<28; i++ )
		{
			// An UNLOCK_STAGE of -1 marks a hero or unit that is open from the start.
			if( common.heroData[i].UNLOCK_STAGE == -1 )
			{
				common.userData.changeHeroOpen( i, 0, common.userData.rnd );
				common.userData.setHeroOpen( i, true );
			}
			common.userData.changeHeroLevel( i, 0, common.userData.rnd );
			common.userData.setHeroLevel( i, 0 );
		}
		for( int i=0; i<35; i++ )
		{
			if( common.unitData[i].UNLOCK_STAGE == -1 )
			{
				common.userData.changeUnitOpen( i, 0, common.userData.rnd );
				common.userData.setUnitOpen( i, true );
			}
		}
		for( int i=0; i<15; i++ )
		{
			common.userData.changeUnitLevel( i, 0, common.userData.rnd );
			common.userData.setUnitLevel( i, 0 );
		}
		
		// Only the first two stages get a non-zero status at reset; all the others keep the value
		// a new USERDATA gives them.
		common.userData.stageStatus[0] = 2;
		common.userData.stageStatus[1] = 1;
		
		common.userData.stageAllClear = false;
		for( int i=0; i<6; i++ )
		{
			common.slotData[i].nType = -1;
		}
		for( int i=0; i<2; i++ )
		{
			common.skillSlotData[i].nType = -1;
		}
		common.slotData[0].nType = 0;
		common.skillSlotData[0].nType = 2;
		
		for( int i=0; i<34; i++ )
			common.userData.achiement[i] = false;
		
		for( int i=0; i<77; i++ )
			common.userData.stageScore[i] = 0;
		
		common.userData.totalKill = 0;
		common.userData.totalUseSkill = 0;
		
		for( int i=0; i<6; i++ )
			common.userData.chapterScore[i] = 0;
		
		for( int i=0; i<2; i++ )
			common.skillSlotData[i].nType = -1;
		
		common.userData.gem = 0;
		common.userData.changeGold( 0, common.userData.rnd );
		common.userData.setGold( 0 );
		
		common.infinityUserData.open = false;
		for( int i=0; i<CommonHeader.MAX_POWERPARTSDECK; i++)	common.infinityUserData.powerPartsDeck[i] = -1;
		for( int i=0; i<CommonHeader.MAX_PARTSITEMLSLOT; i++) common.partsItemSlot[i].nType = -1;
		
		common.userData.bGenItem = false;
		common.userData.nGenItemTime = 0;
		common.userData.nGenItemType[0] = common.userData.nGenItemType[1] = -1;
		
		// This is the starting gem balance; it replaces the 0 set above.
		common.userData.gem = 10;

	}
	
	/**
	 * A negative amount is a spend, and it goes through only when the balance covers it. With 30
	 * gold, addGold(-50) returns false and leaves the gold at 30. A positive amount is always
	 * added.
	 */
	public	boolean addGold( int nNum )
	{
		boolean bRet = true;
		if( nNum < 0 ) {
			if( -nNum <= common.userData.getGold() ) 	common.userData.addGold( nNum );
			else {
				bRet = false;
			}
		} else {
			common.userData.addGold( nNum );
		}
		return bRet;
	}
	
	/**
	 * Works the same way as addGold, but on the plain gem field, without the rnd-guarded
	 * accessors.
	 */
	public	boolean addGem( int nNum )
	{
		boolean bRet = true;
		if( nNum < 0 ) {
			if( -nNum <= common.userData.gem ) 	common.userData.gem += nNum;
			else {
				bRet = false;
			}
		} else {
			common.userData.gem += nNum;
		}
		return bRet;
	}
	
	/**
	 * Posts message 8000 to the activity's handler, so the UI work happens on the handler's
	 * thread.
	 */
	public    void    showLeaderboard()
	{
		view.armyVsZombieActivity.mHandler.sendEmptyMessage( 8000 );
	}
	
	public	void	showAchievenmentboard()
	{
	}
	
	public    void    showLoadingPopup()
	{
	}
	public	void	showLoading() 	{
		view.armyVsZombieActivity.mHandler.sendEmptyMessage( 8000 );
	}
	/**
	 * Posts message 8001 to the same handler.
	 */
	public	void	releaseLoading() {
		view.armyVsZombieActivity.mHandler.sendEmptyMessage( 8001 );
	}
	public    void    releaseLoadingPopup()
	{
		
	}
	/**
	 * bNetwork is true while a request thread runs, and netWorkProc checks it before starting
	 * another. bGameCenter gates calAchievement.
	 */
	boolean bGameCenter, bNetwork, bShowLoading;
	/**
	 * Keeps the previous state in nTempGameState, then resets the scene to 0, which in turn resets
	 * the sub-scene to 0.
	 */
	public void setGameState( GL10 g, int nState )
	{
		common.nTempGameState = common.nGameState;
		common.nGameState = nState;
		setGameScene( g, 0 );
		grp.bTouchMenuWork = false;
		grp.nTouchMenuIdx = -1;
	}
	/**
	 * Zeroes the frame counter, records the previous scene, clears touch state and the first 10
	 * animation tickers and 20 menu tickers, then starts sub-scene 0.
	 */
	public void setGameScene( GL10 g, int nScene )
	{
		common.nTic = 0;
		common.nPreScene = common.nScene;
		common.nScene = nScene;
		grp.bTouchMenuWork = false;
		grp.nTouchMenuIdx = -1;
		grp.resetTouchInfo();
		int i;
		for( i=0; i<10; i++ )
			grp.resetTicker( grp.aniTicker[i] );
		for( i=0; i<20; i++ )
			grp.resetTicker( common.menuTicker[i] );
	
		setGameSubScene( g, 0 );
	}
	/**
	 * Clears touch and animation tickers for the new sub-scene. Text info is reset only when a GL
	 * context is passed, so g may be null.
	 */
	public void setGameSubScene( GL10 g, int nSubScene )
	{
		common.nTic = 0;
		common.nPreSubScene = common.nSubScene;
		common.nSubScene = nSubScene;
		grp.bTouchMenuWork = false;
		grp.nTouchMenuIdx = -1;
		
		grp.resetTouchInfo();
		
		for( int i=0; i<10; i++ )
			grp.resetTicker( grp.aniTicker[i] );	
		if( g != null ) grp.resetTextInfo( g );
	}
	/**
	 * Changes only the sub-state and restarts at scene 0; nGameState is left as it is.
	 */
	public void setGameSubState( GL10 g, int nState )
	{
		common.nGameSubState = nState;
		setGameScene( g, 0 );
	}

	public	void	setSystemPopup()
	{
		
	}
	public	boolean	drawSystemPopup( int nTouch )
	{
		return true;
	}
	public int drawPopup()
	{
		return 0;
	}
	
	/**
	 * Marks an achievement as earned only when it is not yet set and bGameCenter is true;
	 * otherwise nothing changes.
	 */
	public	void	calAchievement( int idx )
	{
		if( common.userData.achiement[idx] == false )
		{
			if( bGameCenter == true )
			{
				common.userData.achiement[idx] = true;
			}
		}
	}

	/**
	 * Fills the %d placeholders in the part's info string with its two stats at the given level.
	 * The index must be a valid powerPartsInfo entry.
	 */
	public	String	getPartsDes( int infoIdx, int nLevel )
	{
		int nStat0 = getPartsStat0( infoIdx, nLevel );
		int nStat1 = getPartsStat1( infoIdx, nLevel );
		String strTemp = new String( common.strDataInfinity.str[common.powerPartsInfo[infoIdx].INFO_STRING_IDX] );
		// For any index other than -1, getPartsStat1 gives 0 instead of -1 when STAT1 is -1, so
		// this branch runs. replaceFirst leaves the text as it is when no second %d remains.
		if( nStat1 != -1 ) {
			strTemp = strTemp.replaceFirst( "%d", "" + nStat0 );
			strTemp = strTemp.replaceFirst( "%d", "" + nStat1 );
		} else {
			strTemp = strTemp.replaceFirst( "%d", "" + nStat0 );
		}
		return strTemp;
	}
	
	/**
	 * An index of -1 gives -1, and a STAT0 of -1 gives 0. Otherwise the stat grows linearly: STAT0
	 * 10 with upgrade 3 at level 4 gives 22.
	 */
	public	int	getPartsStat0( int idx, int nLevel )
	{
		return ( idx==-1 ) ? -1 : ( ( common.powerPartsInfo[idx].STAT0 == -1 )?0:common.powerPartsInfo[idx].STAT0 + common.powerPartsInfo[idx].STAT0_UPGRADE*nLevel );
	}
	public	int	getPartsStat1( int idx, int nLevel )
	{
		return ( idx==-1 ) ? -1 : ( ( common.powerPartsInfo[idx].STAT1 == -1 )?0:common.powerPartsInfo[idx].STAT1 + common.powerPartsInfo[idx].STAT1_UPGRADE*nLevel );
	}
	
	/**
	 * Copies the part into the first slot whose nType is -1, at level 0, and uses
	 * partsItemInfoIdx[0] as the slot type. It returns false when every slot is taken.
	 */
	public	boolean	addPowerParts( CommonHeader.ONEPARTSITEMINFO partsInfo )
	{
		boolean bRet = true;
		for( int i=0; i<CommonHeader.MAX_PARTSITEMLSLOT; i++ )
		{
			if( common.partsItemSlot[i].nType == -1 ) {
				common.partsItemSlot[i].nType = partsInfo.partsItemInfoIdx[0]; 
				// A part stored in slot 0 is not marked new; a part in any later slot is.
				common.partsItemSlot[i].bNew = i==0?false:true;
				common.partsItemSlot[i].partsItemInfo.PART = partsInfo.PART;
				common.partsItemSlot[i].partsItemInfo.GRADE = partsInfo.GRADE;
				common.partsItemSlot[i].partsItemInfo.LEVEL = 0;
				common.partsItemSlot[i].partsItemInfo.partsItemInfoIdx[0] = partsInfo.partsItemInfoIdx[0];
				common.partsItemSlot[i].partsItemInfo.partsItemInfoIdx[1] = partsInfo.partsItemInfoIdx[1];
				common.partsItemSlot[i].partsItemInfo.NAME_STRING_IDX = partsInfo.NAME_STRING_IDX;
				return bRet;
			}
		}
		return false;
	}
	
	/**
	 * Removes a slot and closes the gap. The deck stores slot indices, so it is updated first to
	 * keep it pointing at the same parts after the shift.
	 */
	public	void	deletePowerParts( int slotIdx )
	{
		int	i;
		
		for( i=0; i<CommonHeader.MAX_POWERPARTSDECK; i++)
		{
			// A deck entry for the removed slot becomes -1, and entries above it drop by one. With
			// 5 and 9 in the deck, deleting slot 5 leaves -1 and 8.
			if( common.infinityUserData.powerPartsDeck[i] == slotIdx )		common.infinityUserData.powerPartsDeck[i] = -1;
			if( common.infinityUserData.powerPartsDeck[i] > slotIdx ) 		common.infinityUserData.powerPartsDeck[i]--;
		}
		// Shifts slots slotIdx+1 to 199 down by one position, which assumes 200 slots, as save and
		// load do.
		for( i=slotIdx; i<199; i++) 
		{
			common.partsItemSlot[i].nType = common.partsItemSlot[i+1].nType;
			common.partsItemSlot[i].bNew = common.partsItemSlot[i+1].bNew;
			common.partsItemSlot[i].partsItemInfo.LEVEL = common.partsItemSlot[i+1].partsItemInfo.LEVEL;
			common.partsItemSlot[i].partsItemInfo.partsItemInfoIdx[0] = common.partsItemSlot[i+1].partsItemInfo.partsItemInfoIdx[0];
			common.partsItemSlot[i].partsItemInfo.partsItemInfoIdx[1] = common.partsItemSlot[i+1].partsItemInfo.partsItemInfoIdx[1];
			common.partsItemSlot[i].partsItemInfo.PART = common.partsItemSlot[i+1].partsItemInfo.PART;
			common.partsItemSlot[i].partsItemInfo.NAME_STRING_IDX = common.partsItemSlot[i+1].partsItemInfo.NAME_STRING_IDX;
			common.partsItemSlot[i].partsItemInfo.GRADE = common.partsItemSlot[i+1].partsItemInfo.GRADE;
		}
		
		// The last slot is cleared after the shift, so it is empty while the others hold their
		// moved contents.
		common.partsItemSlot[199].nType = -1;
		common.partsItemSlot[199].bNew = false;
		common.partsItemSlot[199].partsItemInfo.LEVEL = 0;
		common.partsItemSlot[199].partsItemInfo.partsItemInfoIdx[0] = common.partsItemSlot[199].partsItemInfo.partsItemInfoIdx[1] = -1;
		common.partsItemSlot[199].partsItemInfo.PART = -1;
	}
	
	/**
	 * Returns the deck position that holds the given slot index, or -1 when the slot is not in the
	 * deck.
	 */
	public	int	canEquipPowerParts( int slotidx )
	{
		int bRet = -1, i;
		for( i=0; i<CommonHeader.MAX_POWERPARTSDECK; i++ )
		{
			if( common.infinityUserData.powerPartsDeck[i] == slotidx ) { bRet = i; break; }
		}
		return bRet;
	}
	
	/**
	 * The unit upgrade cost grows linearly with level, so level 0 costs 0.
	 */
	public	int	getUpgradeCost( int nType, int nLevel )	{		return common.unitData[nType].U_coin_a*nLevel;					}
	public	int	getHeroUpgradeCost( int nType, int nLevel )	{		return common.heroData[nType].U_COIN_A*nLevel;			}
	/**
	 * In infinity mode the level comes from infinityData.skillLevel[nType] and the passed level is
	 * ignored. Types 0 and 1 also add the max-HP upgrade bonus.
	 */
	public	int 	getHeroHP( int nType, int nLevel )	
	{
		if( common.bInfinity==true ) {
			int nSkillLevel = common.infinityData.skillLevel[nType];
			if( nType < 2 ) {
				// Worked example: a base of 500, 40 per level and skill level 3 give 620; a max-HP
				// level of 2 adds 100, giving 720.
				int nHp = common.heroData[nType].HP_UPGRADE[0] + common.heroData[nType].HP_UPGRADE[1]*nSkillLevel + getHeroMaxHpup( CommonHeader.TYPE_HERO_MAX_HP_UP, common.userData.getHeroLevel( CommonHeader.TYPE_HERO_MAX_HP_UP ) );
				nHp += common.powerPartsAddStats[0][0];
				// The flat part bonus is added before the percent bonus. Continuing the example,
				// +30 gives 750, and 10 percent more gives 825.
				return nHp + common.powerPartsAddStats[1][0]*nHp/100;
			}
			return common.heroData[nType].HP_UPGRADE[0] + common.heroData[nType].HP_UPGRADE[1]*nSkillLevel;
		}
		if( nType < 2 ) {
			return common.heroData[nType].HP_UPGRADE[0] + common.heroData[nType].HP_UPGRADE[1]*nLevel + getHeroMaxHpup( CommonHeader.TYPE_HERO_MAX_HP_UP, common.userData.getHeroLevel( CommonHeader.TYPE_HERO_MAX_HP_UP ) );
		}
		return common.heroData[nType].HP_UPGRADE[0] + common.heroData[nType].HP_UPGRADE[1]*nLevel;
	}
	/**
	 * These are plain linear curves. An oil-tank level of 2 gives 340, and a power-up level of 4
	 * gives a 20 percent attack bonus.
	 */
	public	int 	getHeroMaxHpup( int nType, int nLevel )	{		return nLevel * 50;			}
	public	int 	getHeroOILTANK( int nType, int nLevel )	{		return 100 + nLevel * 120;	}
	public	int 	getHeroPowerup( int nType, int nLevel )	{		return nLevel * 5;			}
	public	int 	getHeroNormalMinAtt0( int nType, int nLevel ) {		return common.heroData[nType].ATK1_UPGRADE[0] + common.heroData[nType].ATK1_UPGRADE[1] * nLevel;				}
	/**
	 * The max adds a fifth of ATK1_UPGRADE[2] per level, using integer division; level 7 with a
	 * value of 10 adds 14.
	 */
	public	int 	getHeroNormalMaxAtt0( int nType, int nLevel )	{		return getHeroNormalMinAtt0( nType, nLevel ) + common.heroData[nType].ATK1_UPGRADE[2] * nLevel/5;					}
	public	int 	getHeroNormalMinAtt1( int nType, int nLevel ) {		return common.heroData[nType].ATK2_UPGRADE[0] + common.heroData[nType].ATK2_UPGRADE[1] * nLevel;				}
	public	int 	getHeroNormalMaxAtt1( int nType, int nLevel )	{		return getHeroNormalMinAtt1( nType, nLevel ) + common.heroData[nType].ATK2_UPGRADE[2] * nLevel/5;		}
	
	/**
	 * Column 1 of the skill-type row picks the table (0 means skillLevel, anything else means
	 * nUnitLevel), and column 0 is the index into that table.
	 */
	public	int	getInfinitySkillLevel( int skillType )	{	return ( common.infintySkillType[skillType][1]==0 ? common.infinityData.skillLevel[common.infintySkillType[skillType][0]] : common.infinityData.nUnitLevel[common.infintySkillType[skillType][0]] ); }
	/**
	 * The roll is the minimum plus LibMath.rnd of the min-to-max spread. Infinity mode then
	 * applies part bonuses, the target's defense and a low-HP bonus, while normal mode applies
	 * only the power-up percent.
	 */
	public	int	getHeroNormalAtt0( int nType, int nLevel, int nEnemyType )
	{
		int nTemp = 0;
		if( common.bInfinity==true ) {
			// Bosses are types at or above TYPE_ENEMY_BOSS_IDX0, and they use the current wave
			// level instead of a skill level.
			if( nType >= CommonHeader.TYPE_ENEMY_BOSS_IDX0 ) {
					nTemp = getHeroNormalMinAtt0( nType, common.waveData.LEVEL ) + LibMath.rnd( getHeroNormalMaxAtt0( nType, common.waveData.LEVEL ) - getHeroNormalMinAtt0( nType, common.waveData.LEVEL ));
			} else {
				nTemp = getHeroNormalMinAtt0( nType, common.infinityData.skillLevel[nType] ) + LibMath.rnd( getHeroNormalMaxAtt0( nType, common.infinityData.skillLevel[nType] ) - getHeroNormalMinAtt0( nType, common.infinityData.skillLevel[nType] ));					
			}
			// The repair type skips every modifier in this branch, including the defense
			// reduction.
			if( nType != CommonHeader.TYPE_HERO_REPAIR ) {
				if( nType < CommonHeader.TYPE_ENEMY_BOSS_IDX0 ) {
					nTemp += common.powerPartsAddStats[2][0];
					nTemp += common.powerPartsAddStats[3][0]*nTemp/100;
				}
				// Defense reduction: a 200 roll against DEF 100 at level 2 loses
				// 100*200/(100+400+170), which is 29 in integer math, leaving 171.
				nTemp -= common.player[nEnemyType].nDEF * nTemp / ( common.player[nEnemyType].nDEF + 400 + common.player[nEnemyType].nLevel*85 );
				if( nType < CommonHeader.TYPE_ENEMY_BOSS_IDX0 ) 
				{
					nTemp += common.powerPartsAddStats[10][0];
					// When nHPPercent is below the threshold in powerPartsAddStats[17][0], it adds
					// [17][1] percent of the current value.
					if( common.nHPPercent < common.powerPartsAddStats[17][0] )		{
						nTemp += common.powerPartsAddStats[17][1]*nTemp/100;
					}
				}
			}
		} 
		else 
		{
			// Outside infinity mode, types 0 and 1 get the hero power-up bonus: at level 4, a 200
			// roll gains 40.
			if( nType < 2 ) {
				nTemp = getHeroNormalMinAtt0( nType, nLevel ) + LibMath.rnd( getHeroNormalMaxAtt0( nType, nLevel ) - getHeroNormalMinAtt0( nType, nLevel ));
				nTemp += getHeroPowerup( CommonHeader.TYPE_HERO_POWER_UP, common.userData.getHeroLevel( CommonHeader.TYPE_HERO_POWER_UP ) ) * nTemp/100;					
			} else {
				nTemp = getHeroNormalMinAtt0( nType, nLevel ) + LibMath.rnd( getHeroNormalMaxAtt0( nType, nLevel ) - getHeroNormalMinAtt0( nType, nLevel ));
			}
		}
		
		return nTemp;
	}
	/**
	 * The same pipeline as getHeroNormalAtt0, using the ATK2 tables, but with no exemption for the
	 * repair type.
	 */
	public	int	getHeroNormalAtt1( int nType, int nLevel, int nEnemyType )
	{
		int nTemp = 0;
		if( common.bInfinity==true ) {
			if( nType >= CommonHeader.TYPE_ENEMY_BOSS_IDX0 ) {
				nTemp = getHeroNormalMinAtt1( nType, common.waveData.LEVEL ) + LibMath.rnd( getHeroNormalMaxAtt1( nType, common.waveData.LEVEL ) - getHeroNormalMinAtt1( nType, common.waveData.LEVEL ));
			} else {
				nTemp = getHeroNormalMinAtt1( nType, common.infinityData.skillLevel[nType] ) + LibMath.rnd( getHeroNormalMaxAtt1( nType, common.infinityData.skillLevel[nType] ) - getHeroNormalMinAtt1( nType, common.infinityData.skillLevel[nType] ));										
			}
			// Part bonuses go to non-boss attackers only, before the defense reduction; the flat
			// bonus in [10] is added after it.
			if( nType < CommonHeader.TYPE_ENEMY_BOSS_IDX0 ) {
				nTemp += common.powerPartsAddStats[2][0];
				nTemp += common.powerPartsAddStats[3][0]*nTemp/100;
			}
			nTemp -= common.player[nEnemyType].nDEF * nTemp / ( common.player[nEnemyType].nDEF + 400 + common.player[nEnemyType].nLevel*85 );
			if( nType < CommonHeader.TYPE_ENEMY_BOSS_IDX0 ) 
			{
				nTemp += common.powerPartsAddStats[10][0];
				if( common.nHPPercent < common.powerPartsAddStats[17][0] )		{
					nTemp += common.powerPartsAddStats[17][1]*nTemp/100;
				}
			}			
		} 
		else 
		{
			if( nType < 2 ) {
				nTemp = getHeroNormalMinAtt1( nType, nLevel ) + LibMath.rnd( getHeroNormalMaxAtt1( nType, nLevel ) - getHeroNormalMinAtt1( nType, nLevel ));
				nTemp += getHeroPowerup( CommonHeader.TYPE_HERO_POWER_UP, common.userData.getHeroLevel( CommonHeader.TYPE_HERO_POWER_UP ) ) * nTemp/100;					
			} else {
				nTemp = getHeroNormalMinAtt1( nType, nLevel ) + LibMath.rnd( getHeroNormalMaxAtt1( nType, nLevel ) - getHeroNormalMinAtt1( nType, nLevel ));
			}
		}
		
		return nTemp;
	}
	
	public 	int 	getOpenCost( int idx )	{		return 0;						}
	public 	int 	getAttackUpgradeCost( int idx )	{		return 0;		}
	public 	int 	getHpUpgradeCost( int idx )	{		return 0;						}
	/**
	 * The boss type is mapped to its hero-table entry by adding nBossType to TYPE_ENEMY_BOSS_IDX0.
	 * Other units get a linear HP: HP_Upgrade1 plus HP_Upgrade2 per level.
	 */
	public	int 	getHP( int nType, int idx )
	{
		int nRet = 0;
		
		if( nType == CommonHeader.TYPE_ENEMY_BOSS ) {
			return getHeroHP( common.nBossType + CommonHeader.TYPE_ENEMY_BOSS_IDX0, idx );
		} else {
			nRet = common.unitData[nType].HP_Upgrade1 + common.unitData[nType].HP_Upgrade2 * idx;
		}
		return nRet;
	}

	/**
	 * For the boss type this returns 0. Other units add a fifth of Atk_Upgrade3 per level to
	 * getMinAtt.
	 */
	public	int	getMaxAtt( int nType, int idx )
	{
		int nRet = 0;
		
		if( nType == CommonHeader.TYPE_ENEMY_BOSS ) {
		} else {
			nRet = getMinAtt( nType, idx )+( common.unitData[nType].Atk_Upgrade3*idx )/5;
		}
		return nRet;
	}
	
	/**
	 * When nHero is 0, it reads heroData and adds the flat part defense from [11], then the
	 * percent from [29]. Otherwise it reads unitData, and the boss type gets 0.
	 */
	public 	int getDEF( int nType, int idx, int nHero )
	{
		int nRet = 0;
		int nTemp;
		
		if( nHero == 0 ) {
			nTemp = common.heroData[nType].DEF_DEFAULT + ( common.heroData[nType].DEF_UPGRADE*idx ) + common.powerPartsAddStats[11][0];
			nRet = nTemp + common.powerPartsAddStats[29][0] * nTemp/100;
		} else {
			if( nType == CommonHeader.TYPE_ENEMY_BOSS ) {
			} else {
				nRet = common.unitData[nType].DEF_DEFAULT + ( common.unitData[nType].DEF_UPGRADE*idx );
			}
		}
		return nRet;
	}
	
	/**
	 * Experience grows linearly with level, and the percent in powerPartsAddStats[28] is added on
	 * top; the boss type gives 0.
	 */
	public 	int 	getEXP( int nType, int nLevel ) 
	{
		int nRet = 0;
		
		if( nType == CommonHeader.TYPE_ENEMY_BOSS ) {
		} else {
			int nTemp = common.unitData[nType].EXP_DEFAULT + ( common.unitData[nType].GET_EXP*nLevel );
			nRet = nTemp + common.powerPartsAddStats[28][0]*nTemp/100;
		}
		return nRet;
	}
	/**
	 * The experience needed grows with the square of the level. A default of 100 and NEED_EXP of
	 * 20 at level 3 give 100+20*3*3, which is 280.
	 */
	public 	int 	getHeroUpgradeEXP( int nType, int nLevel ) 
	{
		int nRet = 0;
		
		nRet = common.heroData[nType].EXP_DEFAULT + (common.heroData[nType].NEED_EXP*(nLevel+1-1))*(nLevel+1-1);
		return nRet;
	}
	/**
	 * The upgrade term is divided by RATE in integer math, so small upgrades can round to nothing
	 * at low levels.
	 */
	public int getHeroDodge( int nType, int idx )	{				return common.heroData[nType].DODGE_DEFAULT + common.heroData[nType].DODGE_UPGRADE * idx/common.heroData[nType].RATE;										}
	public int getHeroCritial( int nType, int idx )	{				return common.heroData[nType].CRITICAL_DEFAULT + common.heroData[nType].CRITICL_UPGRADE * idx/common.heroData[nType].RATE;														}

	
	public	int	getMinAtt( int nType, int idx )
	{
		int nRet = 0;
		
		if( nType == CommonHeader.TYPE_ENEMY_BOSS ) {
		} else {
			nRet = common.unitData[nType].Atk_Upgrade1 + common.unitData[nType].Atk_Upgrade2 * idx;
		}
		return nRet;
	}
	
	/**
	 * Each level adds 1/250 of the base resource: a base of 100 at level 50 gives 100+5000/250,
	 * which is 120.
	 */
	public	int	getResource( int nType, int idx )
	{
		return common.unitData[nType].N_Resource_1 + common.unitData[nType].N_Resource_1 * idx/250;
	}
	
	
	/**
	 * The worker body started by netWorkProc. nNetType picks the endpoint and form fields: 0 logs
	 * in, 1 fetches a ranking, 2 reports a purchase. Every exit path clears bNetwork.
	 */
	public void run() 
	{
		try 
		{
			bNetwork = true;
			String PHONEMODEL	= android.os.Build.MODEL;
			String VERSION		= android.os.Build.VERSION.RELEASE;
			Locale sysLocale	= view.getResources().getConfiguration().locale;
			String LOCAL		= sysLocale.getLanguage();
			String strURL = "";
			String strServer = System.getProperty( "avz.server", "https://score-server.example" );	// scheme, host and port of the score server
			int nTotalScore = 0;
			int i;
			
			// The submitted score is the sum of the six chapter scores.
			for( i=0; i<6; i++)			nTotalScore += common.userData.chapterScore[i];
			
			switch( nNetType )
			{
				case 0:
					strURL = strServer + "/games/armyvszombie/login.php";
				break;
				case 1:
					strURL = strServer + "/games/armyvszombie/ranking.php";
					// Ranking cells are blanked before the request, so a failed fetch leaves empty
					// strings rather than the last result.
					for( i=0; i<6; i++)	for( int j=0; j<3; j++)	strRankData[i][j] = "";
				break;
				case 2:
					strURL = strServer + "/games/armyvszombie/IAP.php";
				break;
			}
			
			HttpClient httpclient = new DefaultHttpClient();
			try 
			{
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				
				// Types 0 and 1 send the same player fields, and 1 adds RANKTYPE. Type 2 sends
				// only the device id, locale and the purchase type and price, which must be set
				// before netWorkProc.
				switch( nNetType )
				{
					case 0:
					{
						nameValuePairs.add( new BasicNameValuePair("USER_ID",		common.userData.strPlayerName ) );		// 고유어 아이디 
						nameValuePairs.add( new BasicNameValuePair("UDID",			getUDID() ) );															// UNIQUE 디바이스 ID
						nameValuePairs.add( new BasicNameValuePair("DEVICE",			PHONEMODEL ) );														// 디바이스 모델명 
						nameValuePairs.add( new BasicNameValuePair("COUNTRY",		LOCAL ) );																// 국가
						nameValuePairs.add( new BasicNameValuePair("SCORE0",		"" + nTotalScore ) );
						nameValuePairs.add( new BasicNameValuePair("SCORE1",		"" + common.userData.nKillCount ) );
						nameValuePairs.add( new BasicNameValuePair("SCORE2",		"0" ) );																// 사용하지 않음
						nameValuePairs.add( new BasicNameValuePair("SCORE3",		"0" ) );																// 사용하지 않음
						nameValuePairs.add( new BasicNameValuePair("SCORE4",		"0" ) );																// 사용하지 않음
						nameValuePairs.add( new BasicNameValuePair("STATUS",		VERSION ) );
					}
					break;
					case 1:
					{
						nameValuePairs.add( new BasicNameValuePair("USER_ID",		common.userData.strPlayerName ) );		// 고유어 아이디 
						nameValuePairs.add( new BasicNameValuePair("UDID",			getUDID() ) );															// UNIQUE 디바이스 ID
						nameValuePairs.add( new BasicNameValuePair("DEVICE",			PHONEMODEL ) );														// 디바이스 모델명 
						nameValuePairs.add( new BasicNameValuePair("COUNTRY",		LOCAL ) );																// 국가
						nameValuePairs.add( new BasicNameValuePair("SCORE0",		"" + nTotalScore ) );
						nameValuePairs.add( new BasicNameValuePair("SCORE1",		"" + common.userData.nKillCount ) );
						nameValuePairs.add( new BasicNameValuePair("SCORE2",		"0" ) );																// 사용하지 않음
						nameValuePairs.add( new BasicNameValuePair("SCORE3",		"0" ) );																// 사용하지 않음
						nameValuePairs.add( new BasicNameValuePair("SCORE4",		"0" ) );																// 사용하지 않음
						nameValuePairs.add( new BasicNameValuePair("STATUS",		VERSION ) );
						nameValuePairs.add( new BasicNameValuePair("RANKTYPE",		"" + nRankType ) );
					}
					break;
					case 2:
					{
						nameValuePairs.add( new BasicNameValuePair("UDID",		getUDID() ) );															// UNIQUE 디바이스 ID
						nameValuePairs.add( new BasicNameValuePair("COUNTRY",		LOCAL ) );																// 국가
						nameValuePairs.add( new BasicNameValuePair("IAP_TYPE",	"" + nIapType ) );													
						nameValuePairs.add( new BasicNameValuePair("IAP_PRICE",	"" + nIapPrice ) );													
					}
					break;						
				}
				
				HttpParams params = httpclient.getParams();
				// The connection and read timeouts are 1000 ms.
				HttpConnectionParams.setConnectionTimeout(params, 1000);
				HttpConnectionParams.setSoTimeout(params, 1000);
				
				HttpPost httppost = new HttpPost( strURL ); 								// url
				UrlEncodedFormEntity entityRequest = new UrlEncodedFormEntity( nameValuePairs, "UTF-8" );
				httppost.setEntity( entityRequest );
				HttpResponse response = httpclient.execute( httppost );
				HttpEntity entityResponse = response.getEntity();
				InputStream is = entityResponse.getContent();
				// Each line is read and joined back with '\n', so the ranking parser below can
				// split on line breaks.
				BufferedReader reader = new BufferedReader( new InputStreamReader( is, "UTF-8" ), 8 );
				String 			line;
				StringBuilder 	sb 	= new StringBuilder();
			
				while ((line = reader.readLine()) != null) 
					sb.append(line).append("\n");
		
				// write response to log
				is.close();
				
				String strRcv = sb.toString();
				
				Log.d( "TEST", "************ result ==  " + strRcv );	
				
				// Cleared before parsing, so a game loop polling bNetwork may see false while
				// strRankData is still being filled.
				bNetwork = false;
				switch( nNetType )							
				{
					case 0:
					break;
					case 1:
						// The first line goes into row 0. The next five lines each fill a row with
						// its rank number and the text before and after the first '/', so
						// "abc/1200" becomes "abc" and "1200".
						int nPos, nPos2;
						String strTemp;
						nPos = 0;
						nPos2 = strRcv.indexOf( '\n' );
						strRankData[0][0] = strRcv.substring( nPos, nPos2 );
						nPos = nPos2+1;
						// If the response has fewer lines or a line has no '/', substring throws;
						// the Exception handler absorbs it and rows already filled stay as they
						// are.
						for( i=0; i<5; i++)
						{
							nPos2 = strRcv.indexOf( '\n', nPos );
							strTemp = strRcv.substring( nPos, nPos2 );
							nPos = nPos2+1;
							strRankData[i+1][0] = "" + (i+1);
							nPos2 = strTemp.indexOf( '/' );
							strRankData[i+1][1] = strTemp.substring( 0, nPos2 );
							strRankData[i+1][2] = strTemp.substring( nPos2+1, strTemp.length() );
						}
						
						for( i=0; i<6; i++)
						{
							Log.d( "TEST", "" + i + " )) " + strRankData[i][0] );
							Log.d( "TEST", "" + i + " )) " + strRankData[i][1] );			
							Log.d( "TEST", "" + i + " )) " + strRankData[i][2] );
						}
					break;
				}
				// Interrupts its own thread on the way out; the finally block does the same
				// whatever the outcome.
				thread.interrupt();
			} 		catch (IOException e) 		{
				e.printStackTrace();
				bNetwork = false;
				thread.interrupt();
			} 		catch (Exception e) 		{
				e.printStackTrace();
				bNetwork = false;
				thread.interrupt();
			} 		finally 		{
				// Shuts down the client's connection manager on every path, including after an
				// exception.
				httpclient.getConnectionManager().shutdown();
				bNetwork = false;
				thread.interrupt();
			}
		} catch( Exception e )		{
			bNetwork = false;
		} finally {
			bNetwork = false;
		}
		bNetwork = false;
		// Clearing the reference on exit leaves thread null between requests.
		thread = null;
	}	
	
	/**
	 * Set by netWorkProc and read inside run(), which is how the worker reaches its own Thread.
	 */
	Thread thread;
	int	nNetType;
	/**
	 * Starts a request only when none is running. bNetwork and nNetType are set before start(), so
	 * run() sees the type and a second call before it finishes is ignored.
	 */
	public    void    netWorkProc( int nType )
	{
		if( bNetwork == false ) {
			bNetwork = true;
			nNetType = nType;
			thread = new Thread(this);
			thread.start();
		}
	}
	
	/**
	 * A file shorter than 5 bytes counts as no save, which is how the 1-byte file from
	 * removeInfinityMode reads as removed.
	 */
	public	boolean	checkInfinityModeSaveData()
	{
		byte fileData[] = file.fsLoadFILE("dataInfi.plist");
		if( fileData == null || fileData.length<5 ) {
			return false;
		} else 	{
			return true;
		}
	}
	/**
	 * Returns false when the file is missing or empty; otherwise it reads fields in the order
	 * saveInfinityMode writes them and returns true.
	 */
	public	boolean	loadInfinityMode()
	{
		boolean bLoad = false;
		byte fileData[] = file.fsLoadFILE("dataInfi.plist");
		
		if( fileData != null && fileData.length>0 ) {
			bLoad = true;
		} else {
			return bLoad;
		}
		file.nLoadFilePos = 0;
		common.waveData.waveCount = file.fsReadSint32(fileData);
		for( int i=0; i<25; i++ )
		{
			common.infinityData.skillLevel[i] =  file.fsReadSint32(fileData);
		}
		for( int i=0; i<10; i++ )
		{
			common.infinityData.nUnitLevel[i] =  file.fsReadSint32(fileData);
		}
		
		for( int i=0; i<5; i++)
		{
			common.infinityGauge[i].now  =  file.fsReadSint32(fileData);
			common.infinityGauge[i].max =  file.fsReadSint32(fileData);
			// dest is not stored, so it is set equal to now on load.
			common.infinityGauge[i].dest =  common.infinityGauge[i].now;
		}
		common.infinityData.nScore =  file.fsReadSint32(fileData);
		
		return bLoad;
	}
	
	/**
	 * The layout is the wave count, 25 skill levels, 10 unit levels, five now/max gauge pairs and
	 * the score, written from offset 0 with no checksum.
	 */
	public	void	saveInfinityMode()
	{
		byte fileData[] = new byte[ 5000 ];
		
		file.nSaveFilePos = 0;
		
		file.fsWriteSint32( fileData, common.waveData.waveCount );
		for( int i=0; i<25; i++ )
			file.fsWriteSint32( fileData, common.infinityData.skillLevel[i] );
		for( int i=0; i<10; i++ )
			file.fsWriteSint32( fileData, common.infinityData.nUnitLevel[i] );
		for( int i=0; i<5; i++)
		{
			file.fsWriteSint32( fileData, common.infinityGauge[i].now );
			file.fsWriteSint32( fileData, common.infinityGauge[i].max );
		}		
		file.fsWriteSint32( fileData, common.infinityData.nScore );
		file.fsSaveFILE("dataInfi.plist", fileData);		
	}
	
	/**
	 * Replaces the save with a single byte rather than deleting the file, so
	 * checkInfinityModeSaveData treats it as absent.
	 */
	public	void	removeInfinityMode()
	{
		byte fileData[] = new byte[ 1 ];
		file.fsSaveFILE("dataInfi.plist", fileData);
	}
	/**
	 * Builds a stable device id from the phone's device id, SIM serial and ANDROID_ID. The same
	 * inputs give the same UUID string on every call.
	 */
	public String getUDID()
	{
	    final TelephonyManager tm = (TelephonyManager) view.armyVsZombieActivity.getSystemService("phone");

	    final String tmDevice, tmSerial, androidId;
	    // Concatenating with "" turns a null result into the text "null", so a missing value still
	    // hashes without throwing.
	    tmDevice = "" + tm.getDeviceId();
	    tmSerial = "" + tm.getSimSerialNumber();
	    androidId = "" + android.provider.Settings.Secure.getString(view.armyVsZombieActivity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

	    // The UUID's high 64 bits are the ANDROID_ID hash. The low 64 bits hold the device-id hash
	    // shifted up 32 bits, ORed with the sign-extended SIM-serial hash.
	    UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
	    String deviceId = deviceUuid.toString();
	    return deviceId;
	}
		
	public	void		setPopup( String str, int nType, int nMIdx ) 	
	{
		
	}
	
	/**
	 * Purchase type and price that run() sends when nNetType is 2; set them before calling
	 * netWorkProc(2).
	 */
	int		nIapType;
	int		nIapPrice;
		
	boolean	bAppStore;
}
