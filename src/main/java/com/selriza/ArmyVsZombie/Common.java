/*
 * Holds the game's shared state in package-private fields, so any class in this package can read
 * and write them directly. The class has no methods apart from its constructor. Single objects and
 * primitive arrays get their values where they are declared. The constructor then creates each
 * element of the object arrays that it covers. The animation info, string data and achievement
 * references are left null for other code to assign.
 */
package com.selriza.ArmyVsZombie;

import android.graphics.PointF;

import com.cyvotec.LibOpenGL.LibCommon;
import com.cyvotec.LibOpenGL.LibGraphics;

public class Common {
	/**
	 * None of the five animation info references gets a value here, so each one stays null until
	 * other code assigns it.
	 */
	LibGraphics.ANIMATIONINFO ANI_COMMON;
	LibGraphics.ANIMATIONINFO ANI_GAMEUI;
	LibGraphics.ANIMATIONINFO ANI_LOADING;
	LibGraphics.ANIMATIONINFO ANI_BATTLE_TEMP;
	LibGraphics.ANIMATIONINFO ANI_BLOCK;
	
	int multiTouchState, multiTouchCount;
	/**
	 * firstTouch and lastTouch are created where they are declared, so neither is ever null once
	 * construction ends.
	 */
	PointF firstTouch = new PointF();
	PointF lastTouch = new PointF();
	
	int nGameState, nGameSubState, nTempGameState;
	int nScene, nSubScene, nTutorialScene;
	int nPreScene, nPreSubScene;
	/**
	 * Primitive arrays like this one start with every element false or zero, so the constructor
	 * needs no loop for them. The valid indexes here are 0 to 14.
	 */
	boolean bUnitOpen[] = new boolean[15];
	int nUseSkillCount;
	
	int nItemCount[] = new int[6];
	
	float nMapScale, nMenuScale;
	
	boolean bWin, bGamePause, bResultShowOpenMessage;
	
	int nHPPercent;
	int nSelectedMenu;
	float nGameUIY;
	int nBossType;
	boolean bCheat, bMiniPack, bInfinity, bCrazyMode, bDebug;
	boolean bTouchMove;
	int nTotalPartsItem;
	
	/**
	 * There are 84 rows of two ints, all zero at first, so the valid row indexes are 0 to 83.
	 */
	int[][] nStageScore = new int[84][2];	
	int nGameType;
	
	int nStage;
	short nStageDifficult;
	long nPlayTime;
	
	int nDestEnergy[] = new int[5];
	boolean bAddEnergy[] = new boolean[5];
	int nNowEnergy[] = new int[5];
	int nEnergyBarTic[] = new int[5];
	
	/**
	 * popup, stageData, waveData, userData and the other single objects declared with new exist
	 * before the constructor body runs.
	 */
	LibGraphics.POPUPDATA popup = new LibGraphics.POPUPDATA();
	
	/**
	 * Each array sized by a CommonHeader constant is filled by a constructor loop bounded by the
	 * same constant, so the length and the loop stay in step.
	 */
	CommonHeader.UNITDATA unitData[] = new CommonHeader.UNITDATA[CommonHeader.MAX_UNITDATA];
	CommonHeader.HERODATA heroData[] = new CommonHeader.HERODATA[CommonHeader.MAX_HERODATA];
	
	CommonHeader.SLOTDATA slotData[] = new CommonHeader.SLOTDATA[CommonHeader.MAX_SLOT_NUM];
	CommonHeader.SLOTDATA infinitySlotData[] = new CommonHeader.SLOTDATA[CommonHeader.MAX_INFINITY_MODE_SLOT_NUM];
	CommonHeader.SLOTDATA itemSlotData[] = new CommonHeader.SLOTDATA[CommonHeader.MAX_ITEM_SLOT_NUM];
	CommonHeader.SLOTDATA skillSlotData[] = new CommonHeader.SLOTDATA[2];

	CommonHeader.ITEMDATA itemData[] = new CommonHeader.ITEMDATA[CommonHeader.MAX_ITEMDATA];
	
	CommonHeader.STAGEPOSDATA stagePosData[] = new CommonHeader.STAGEPOSDATA[CommonHeader.MAX_STAGEPOSDATA];
	
	/**
	 * There are two rows of MAX_INFINITY_MODE_SLOT_NUM bytes each, and every byte starts at zero.
	 */
	byte[][] infinitySlotType = new byte[2][CommonHeader.MAX_INFINITY_MODE_SLOT_NUM];
	
	CommonHeader.STAGEAIDATA stageData = new CommonHeader.STAGEAIDATA();
	CommonHeader.WAVEDATA waveData = new CommonHeader.WAVEDATA();
	CommonHeader.SKILLDATA skillData[] = new CommonHeader.SKILLDATA[5];
	/**
	 * The valid indexes are 0 to 7 in nMaxCoolTime and 0 to 9 in nCoolTime. Indexes 8 and 9 exist
	 * only in nCoolTime.
	 */
	int nMaxCoolTime[] = new int[8];
	int nCoolTime[] = new int[10];
	
	CommonHeader.USESKILLDATA useSkillData[] = new CommonHeader.USESKILLDATA[4];
	CommonHeader.USERDATA userData = new CommonHeader.USERDATA();
	
	CommonHeader.INFINITYUSERDATA infinityUserData = new CommonHeader.INFINITYUSERDATA();
	/**
	 * There are 17 rows of two bytes, all zero at first, with row indexes 0 to 16.
	 */
	byte[][] infintySkillType = new byte[17][2];
	
	LibGraphics.ANITICKER menuTicker[] = new LibGraphics.ANITICKER[20];
	LibGraphics.BOUNCE BOUNCE_MENUPOPUP = new LibGraphics.BOUNCE();
	CommonHeader.DRAWSCENEINFO showClearStageInMap = new CommonHeader.DRAWSCENEINFO();
	
	int[] nOpenUnit = new int[2];
	
	LibGraphics.SUBDRAWDATA tutorialDrawData = new LibGraphics.SUBDRAWDATA();	
	
	int nStageSelectMenuIdx;
	
	int nTic, nTic2;
	CommonHeader.PLAYERINFO player[] = new CommonHeader.PLAYERINFO[CommonHeader.MAX_PLAYER];
	
	CommonHeader.INFINITYDATA infinityData = new CommonHeader.INFINITYDATA();
	
	LibGraphics.GAUGEDATA[] infinityGauge = new LibGraphics.GAUGEDATA[5];
	
	CommonHeader.PARTITEMSLOTINFO[] partsItemSlot = new CommonHeader.PARTITEMSLOTINFO[CommonHeader.MAX_PARTSITEMLSLOT];
	CommonHeader.POWERPARTS[] powerPartsInfo = new CommonHeader.POWERPARTS[CommonHeader.MAX_POWERPARTS];
	short[] shopPartsList = new short[200];
	
	int[][] powerPartsAddStats = new int[30][2];
	
	/**
	 * None of the five string data references is created here, so each one is null until other
	 * code assigns it.
	 */
	LibCommon.STRINGDATA strDataMainMenu;
	LibCommon.STRINGDATA strDataCommon;
	LibCommon.STRINGDATA strDataTutorial;
	LibCommon.STRINGDATA strDataGameState;
	LibCommon.STRINGDATA strDataInfinity;
	
	boolean[] bAchievementDataComplete = new boolean[30];
	
	/**
	 * No array is allocated for achievementData, so it stays null until assigned and indexing it
	 * before then throws NullPointerException. bAchievementDataComplete, by contrast, already
	 * holds 30 false values.
	 */
	CommonHeader.ACHIEVEMENTDATA[] achievementData;

	/**
	 * The constructor creates both PointF elements. Both elements of touchID start at zero.
	 */
	PointF[] touchPoint = new PointF[2];
	int[] touchID = new int[2];
	
	/**
	 * Java fills arrays of objects with null, so each loop here creates every element before any
	 * code reads a field. The loop bounds written as bare numbers repeat the array lengths by hand
	 * and must change together with them. A bound that is too high throws ArrayIndexOutOfBoundsException, and one
	 * that is too low leaves null slots.
	 */
	public Common()
	{
		// One counter serves every loop below, and each for statement resets it to zero.
		int index;
		for (index = 0; index < CommonHeader.MAX_UNITDATA; index++)
		{
			unitData[index] = new CommonHeader.UNITDATA();
		}
		
		for (index = 0; index < CommonHeader.MAX_HERODATA; index++)
		{
			heroData[index] = new CommonHeader.HERODATA();
		}
		
		for (index = 0; index < CommonHeader.MAX_SLOT_NUM; index++)
		{
			slotData[index] = new CommonHeader.SLOTDATA();
		}
		
		for (index = 0; index < CommonHeader.MAX_INFINITY_MODE_SLOT_NUM; index++)
		{
			infinitySlotData[index] = new CommonHeader.SLOTDATA();
		}
		
		for (index = 0; index < CommonHeader.MAX_ITEM_SLOT_NUM; index++)
		{
			itemSlotData[index] = new CommonHeader.SLOTDATA();
		}
		
		for (index = 0; index < 2; index++)
		{
			skillSlotData[index] = new CommonHeader.SLOTDATA();
		}
		
		for (index = 0; index < CommonHeader.MAX_ITEMDATA; index++)
		{
			itemData[index] = new CommonHeader.ITEMDATA();
		}
		
		for (index = 0; index < CommonHeader.MAX_STAGEPOSDATA; index++)
		{
			stagePosData[index] = new CommonHeader.STAGEPOSDATA();
		}

		for (index = 0; index < 5; index++)
		{
			skillData[index] = new CommonHeader.SKILLDATA();
		}
		
		for (index = 0; index < 4; index++)
		{
			useSkillData[index] = new CommonHeader.USESKILLDATA();
		}
		
		for (index = 0; index < 20; index++)
		{
			menuTicker[index] = new LibGraphics.ANITICKER();
		}
		
		for (index = 0; index < CommonHeader.MAX_PLAYER; index++)
		{
			player[index] = new CommonHeader.PLAYERINFO();
		}
		
		for (index = 0; index < 5; index++)
		{
			infinityGauge[index] = new LibGraphics.GAUGEDATA();
		}
		
		for (index = 0; index < CommonHeader.MAX_PARTSITEMLSLOT; index++)
		{
			partsItemSlot[index] = new CommonHeader.PARTITEMSLOTINFO();
		}
		
		for (index = 0; index < CommonHeader.MAX_POWERPARTS; index++)
		{
			powerPartsInfo[index] = new CommonHeader.POWERPARTS();
		}
		
		// These two elements are set one by one instead of in a loop, so they must follow the
		// touchPoint length of 2 by hand.
		touchPoint[0] = new PointF();
		touchPoint[1] = new PointF();
	}
}
