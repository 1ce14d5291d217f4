/*
 * Loads boss and wave-enemy animations into the shared ANI_PLAYER slots, resets UI state when the
 * game sub-state changes, draws the start-of-stage banner, and in infinity mode rolls level-up
 * cards and an item spin slot. The Common object supplies stage, wave and unit data. Its bInfinity
 * flag chooses between the stage path and the infinity path throughout. loadBossAni fills
 * ANI_PLAYER slots that loadWaveEnemyAni treats as enemy slots 13 and up, so a slot the boss
 * loader filled is skipped later by the wave loader. setLevelup fills levelupCardType through
 * setLevelupCard and then rebuilds spinSlot through setSpinSlot.
 */
package com.selriza.ArmyVsZombie;
import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMath;
import com.cyvotec.LibOpenGL.LibMedia;

import javax.microedition.khronos.opengles.GL10;

public class Battle
{
	LibGraphics grp;
	LibMedia	sound;
	GameState	gameState;
	Common		common;
	/**
	 * Shown on the start banner as two digits (tens, then units), so only values 0 to 99 display
	 * correctly.
	 */
	int	nNowStage;

	int		nGameUIScene;
	int		nTic;

	LibGraphics.ANIMATIONINFO	ANI_BATTLE_TEMP;
	/**
	 * Slot 35 holds the boss. Enemy wave index e lives at slot 13 + e, so enemy 0 is slot 13,
	 * enemy 1 is slot 14 and enemy 12 is slot 25.
	 */
	LibGraphics.ANIMATIONINFO	[] ANI_PLAYER;

	CommonHeader.DRAWSCENEINFO	startMsgInfo;

	/**
	 * Three offered level-up card types. setLevelup sets each to -1 before refilling them.
	 */
	byte	[] levelupCardType;

	float	nInfinityGameUIScale;

	float	nUnitScale;
	float	nFScale;

	/**
	 * One reel of the spin slot: seven symbol types with their vertical offsets.
	 */
	public class SPINSLOT
	{
		byte	[] type 	= new byte[7];
		/**
		 * Filled by setSpinSlot as multiples of one item height, from -3 to +3 items around index
		 * 3.
		 */
		float	[] y		= new float[7];

		float	nMoveLen;

		LibGraphics.ANITICKER tic;
		boolean	bWork;
		boolean	bStop;
		boolean	bMove;
	}

	boolean		bGetItemSpinSlot;
	SPINSLOT []	spinSlot;
	/**
	 * Index of the prize item chosen when bGetItemSpinSlot is true.
	 */
	byte		nGetItemIdx;

	public void loadBossAni(GL10 g)
	{
	// 보스 타입 체크..
		common.nBossType = -1;

		// In stage mode the boss type is the first index 0 to 5 whose Boss entry is non-zero. In
		// infinity mode it comes straight from the wave's BOSS0.
		if(!common.bInfinity)
		{
			for(int i=0; i<6; i++)
			{
				if(common.stageData.Boss[i] != 0)
				{
					common.nBossType = i;
					break;
				}
			}
		}
		else
		{
			if(common.waveData.BOSS0 != -1)
				common.nBossType = common.waveData.BOSS0;
		}
		
	// 보스 타입 설정..
		if(common.nBossType != -1)
		{
			// Background music is released before the boss track starts, so the boss loop replaces
			// the stage music instead of playing over it.
			sound.releaseSound(true);

			if(common.bInfinity)
				sound.playSoundBg(R.raw.mp3_infinity, true);
			else
				sound.playSoundBg(R.raw.mp3_boss, true);
				
			// boss animation data resources are consecutive, indexed by boss type
			ANI_PLAYER[35] = grp.loadAniData(2130968630+common.nBossType, (common.nBossType == 3 || common.nBossType == 5) ? (nUnitScale*0.8f) : nUnitScale);

			// Boss type 6 gets no base graphic here; its group 0 is bound to gid_zombie14 further
			// down instead.
			if(common.nBossType != 6)
			{
				grp.loadGID(g, 2130968691+common.nBossType, ANI_PLAYER[35].nScale);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 0, 2130968691+common.nBossType);
			}

			if(common.nBossType == 0)
			{
				grp.setAniGIDGroupID(ANI_PLAYER[35], 1, R.raw.gid_zom_effect1);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 2, R.raw.gid_zom_effect3);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 3, R.raw.gid_zom_effect5);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 4, R.raw.gid_zom_effect6);
			}
			else if(common.nBossType == 1)
			{
				// Boss 1 also loads slot 13, which loadWaveEnemyAni uses for enemy 0, so its
				// zombies are ready before the waves need them.
				grp.loadGID(g, R.raw.gid_zombie00, nUnitScale);
				
				{
					ANI_PLAYER[13] = grp.loadAniData(R.raw.gap_zombie00, nUnitScale);
					grp.setAniGIDGroupID(ANI_PLAYER[13], 0, R.raw.gid_zombie00);
					grp.setAniGIDGroupID(ANI_PLAYER[13], 1, R.raw.gid_zom_effect1);
				}
				
				grp.setAniGIDGroupID(ANI_PLAYER[35], 1, R.raw.gid_zombie00);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 2, R.raw.gid_zom_effect1);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 3, R.raw.gid_zom_effect3);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 4, R.raw.gid_zom_effect6);
			}
			else if(common.nBossType == 2)
			{
				grp.loadGID(g, R.raw.gid_zombie01, nUnitScale);
				
				grp.setAniGIDGroupID(ANI_PLAYER[35], 1, R.raw.gid_zom_effect1);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 2, R.raw.gid_zombie01);

				// Boss 2 also fills slots 14 and 25, the enemy-1 and enemy-12 slots, which
				// loadWaveEnemyAni would otherwise fill on demand.
				ANI_PLAYER[14] = grp.loadAniData(R.raw.gap_zombie01, nUnitScale);
				grp.loadGID(g, R.raw.gid_zombie01, nUnitScale);
				grp.setAniGIDGroupID(ANI_PLAYER[14], 0, R.raw.gid_zombie01);
				grp.setAniGIDGroupID(ANI_PLAYER[14], 1, R.raw.gid_zom_effect1);

				grp.setAniGIDGroupID(ANI_PLAYER[35], 3, R.raw.gid_zom_effect3);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 4, R.raw.gid_zom_effect5);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 5, R.raw.gid_zom_effect6);

				ANI_PLAYER[25] = grp.loadAniData(R.raw.gap_zombie12, nUnitScale);
				grp.loadGID(g, R.raw.gid_zombie12, nUnitScale);
				grp.setAniGIDGroupID(ANI_PLAYER[25], 0, R.raw.gid_zombie12);
				grp.setAniGIDGroupID(ANI_PLAYER[25], 1, R.raw.gid_zom_effect1);
				grp.setAniGIDGroupID(ANI_PLAYER[25], 2, R.raw.gid_zombie01);
				grp.setAniGIDGroupID(ANI_PLAYER[25], 3, R.raw.gid_zom_effect3);

			}
			else if(common.nBossType == 3)
			{				
				grp.setAniGIDGroupID(ANI_PLAYER[35], 1, R.raw.gid_zom_effect1);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 2, R.raw.gid_zom_effect3);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 3, R.raw.gid_zom_effect6);
			}
			else if(common.nBossType == 4)
			{
				grp.setAniGIDGroupID(ANI_PLAYER[35], 1, R.raw.gid_zom_effect1);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 2, R.raw.gid_zom_effect3);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 3, R.raw.gid_zom_effect4);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 4, R.raw.gid_zom_effect5);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 5, R.raw.gid_zom_effect7);
			}
			else if(common.nBossType == 5)
			{
				grp.loadGID(g, R.raw.gid_boss5_effect, nUnitScale);
				grp.loadGID(g, R.raw.gid_boss5_effect1, nUnitScale);
				grp.loadGID(g, R.raw.gid_boss5_effect2, nUnitScale);
				
				grp.setAniGIDGroupID(ANI_PLAYER[35], 1, R.raw.gid_zom_effect1);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 2, R.raw.gid_boss5_effect);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 3, R.raw.gid_zom_effect2);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 4, R.raw.gid_zom_effect3);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 5, R.raw.gid_boss5_effect1);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 6, R.raw.gid_boss5_effect2);
			}
			else if(common.nBossType == 6)
			{
				grp.loadGID(g, R.raw.gid_zombie14, nUnitScale);

				grp.setAniGIDGroupID(ANI_PLAYER[35], 0, R.raw.gid_zombie14);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 1, R.raw.gid_zom_effect1);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 2, R.raw.gid_zom_effect3);

				{
					ANI_PLAYER[13] = grp.loadAniData(R.raw.gap_zombie00, nUnitScale);
					grp.setAniGIDGroupID(ANI_PLAYER[13], 0, R.raw.gid_zombie00);
					grp.setAniGIDGroupID(ANI_PLAYER[13], 1, R.raw.gid_zom_effect1);
					grp.setAniGIDGroupID(ANI_PLAYER[13], 2, R.raw.gid_zom_effect6);
				}
			}
			else if(common.nBossType == 7)
			{
				grp.loadGID(g, R.raw.gid_boss7_effect, nUnitScale);
				
				grp.setAniGIDGroupID(ANI_PLAYER[35], 1, R.raw.gid_zom_effect1);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 2, R.raw.gid_boss7_effect);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 3, R.raw.gid_zom_effect3);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 4, R.raw.gid_zom_effect5);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 5, R.raw.gid_zom_effect6);
			}
			else if(common.nBossType == 8)
			{
				grp.setAniGIDGroupID(ANI_PLAYER[35], 1, R.raw.gid_zom_effect1);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 2, R.raw.gid_zom_effect3);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 3, R.raw.gid_zom_effect5);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 4, R.raw.gid_zom_effect6);
			}
			else
			{
				// Boss types above 8 get only the shared effect group 1.
				grp.setAniGIDGroupID(ANI_PLAYER[35], 1, R.raw.gid_zom_effect1);
			}
		}
		else
		{
			if(common.nBossType == -1)
			{
				// stage background music, indexed by background
				sound.playSoundBg(2130968771 + common.stageData.Background, true);
			}
		}			
	}

	public void loadWaveEnemyAni(GL10 g, int nStep)
	{
		int		nStep0, nStep1;

		// nStep indexes a row-major table three entries wide. For example, nStep 7 gives row 2,
		// column 1.
		nStep0 = nStep / 3;
		nStep1 = nStep % 3;

		if(common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1] != -1)
		{	
			// nTotalAniData of 0 marks a slot that has not been loaded, so each enemy type is
			// loaded once, even when a boss already preloaded it.
			if(ANI_PLAYER[13 + common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1]].nTotalAniData == 0)
			{
				int	idx;

				idx = 2130968656 + common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1];
				// Enemy type 14 is drawn at half the unit scale, for both its animation and its
				// graphic.
				ANI_PLAYER[13 + common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1]] = grp.loadAniData(idx, (common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1] == 14) ? nUnitScale / 2.f : nUnitScale);
				
				idx = 2130968753 + common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1];
				grp.loadGID(g, idx, (common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1] == 14) ? nUnitScale / 2.f : nUnitScale);
				grp.setAniGIDGroupID(ANI_PLAYER[13 + common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1]], 0, idx);

				grp.setAniGIDGroupID(ANI_PLAYER[13 + common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1]], 1, R.raw.gid_zom_effect1);

				if(common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1] == 12)
				{
					grp.loadGID(g, R.raw.gid_zombie01, nUnitScale);
					grp.setAniGIDGroupID(ANI_PLAYER[13 + common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1]], 2, R.raw.gid_zombie01);
				}

				if(common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1] == 1)
				{
					// Enemy 1 depends on the slot-25 animation too, loaded here only if nothing
					// filled it before.
					if(ANI_PLAYER[25].nTotalAniData == 0)
					{
						ANI_PLAYER[25] = grp.loadAniData(R.raw.gap_zombie12, nUnitScale);
						grp.loadGID(g, R.raw.gid_zombie12, nUnitScale);
						grp.setAniGIDGroupID(ANI_PLAYER[25], 0, R.raw.gid_zombie12);
						grp.setAniGIDGroupID(ANI_PLAYER[25], 1, R.raw.gid_zom_effect1);
						grp.setAniGIDGroupID(ANI_PLAYER[25], 2, R.raw.gid_zombie01);
					}
				}
			}

			{
				int	idx = 13 + common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1];

				// Defense and experience are rebuilt from the default values on every call rather
				// than added to, so repeated waves don't compound. For example, a DEF_DEFAULT of
				// 10, a DEF_UPGRADE of 2 and a LEVEL of 5 give a DEF of 20.
				common.unitData[idx].DEF = common.unitData[idx].DEF_DEFAULT + (common.waveData.LEVEL * common.unitData[idx].DEF_UPGRADE);
				common.unitData[idx].EXP = common.unitData[idx].EXP_DEFAULT + (common.waveData.LEVEL * common.unitData[idx].GET_EXP);
			}
		}
	}


	public void setGameSubState(GL10 g, int nState)
	{
		nTic = 0;

		common.nScene			= 0;

		grp.bTouchMenuWork		= false;
		grp.nTouchMenuIdx		= -1;

		grp.resetTouchInfo();

		for(int i=0; i<10; i++)
			grp.resetTicker(grp.aniTicker[i]);

		// This reads the previous sub-state, so it has to run before nGameUIScene is overwritten
		// below. Leaving sub-state 1 keeps the current UI scene; otherwise state 0 selects scene 0
		// and any other state selects scene 2.
		if(common.nGameSubState != 1)
		{
			if(nState != 0)
				nGameUIScene = 2;
			else
				nGameUIScene = 0;
		}

		common.nGameSubState	= nState;

		grp.resetTextInfo(g);
	}

	public void drawStartGameMessage(GL10 g)
	{
		if(startMsgInfo.bDraw)
		{
			// While a tutorial is running, the banner is dropped at once by replacing its info
			// with a fresh instance.
			if(common.tutorialDrawData.bWork)
			{
				startMsgInfo = new CommonHeader.DRAWSCENEINFO();
			}
			else
			{
				if(common.bInfinity)
				{
					switch(startMsgInfo.nScene)
					{
						case 0:
							// Infinity banner: scene 0 plays animation 23 until drawAni reports
							// that it finished.
							if(grp.drawAni(g, common.ANI_GAMEUI, grp.lcdW/2, grp.lcdH/2, 23, startMsgInfo.tic[0]) == true)
								startMsgInfo.nScene++;
							break;

						case 1:
							startMsgInfo.nTic++;

							grp.drawAniOneFrame(g, common.ANI_GAMEUI, grp.lcdW/2, grp.lcdH/2, 24, 0);

							// Holds frame 24 while nTic climbs past 30, which takes 31 frames.
							if(startMsgInfo.nTic > 30)
							{
								startMsgInfo.nScene++;
								startMsgInfo.nTic = 0;
							}
							break;

						case 2:
							startMsgInfo.nTic++;
							// Fades over about 30 frames. For example, at nTic 15 the alpha is 256
							// - 15*256/30 = 128.
							grp.setAlpha(256 - (startMsgInfo.nTic * 256 / 30));
							grp.drawAniOneFrame(g, common.ANI_GAMEUI, grp.lcdW/2, grp.lcdH/2, 24, 0);
							grp.setAlpha(256);
	
							if(startMsgInfo.nTic > 30)
							{
								startMsgInfo.nScene++;
								startMsgInfo.nTic = 0;
	
								startMsgInfo = new CommonHeader.DRAWSCENEINFO();
							}
							break;
					}
				}
				else
				{
					grp.setAniSize(0.99f);

					switch(startMsgInfo.nScene)
					{
						case 0:
							// Stage banner fades in by 2 alpha per frame, so nTic must pass 255
							// (128 frames) before the fade-out scene starts.
							startMsgInfo.nTic+=2;
							grp.setAlpha(startMsgInfo.nTic);

							// The frame index is the stage background plus 10, so each background
							// has its own banner art.
							grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, grp.lcdW/2, grp.lcdH/2, common.stageData.Background+10, 1);

							grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, grp.lcdW/2 - 40*nFScale, grp.lcdH/2, 16, 1);
							// Stage digits: for nNowStage 17 this draws frame 1 and then frame 7,
							// with offsets scaled by nFScale.
							grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, grp.lcdW/2 + 110*nFScale, grp.lcdH/2 + 30*nFScale, 17, nNowStage / 10);
							grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, grp.lcdW/2 + 180*nFScale, grp.lcdH/2 + 30*nFScale, 17, nNowStage % 10);
							grp.setAniColor(255,255,255,255);

							if(startMsgInfo.nTic > 255)
								startMsgInfo.nScene++;
							break;
		
						case 1:
							startMsgInfo.nTic-=2;
							grp.setAlpha(startMsgInfo.nTic);

							grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, grp.lcdW/2, grp.lcdH/2, common.stageData.Background+10, 1);

							grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, grp.lcdW/2 - 40*nFScale, grp.lcdH/2, 16, 1);
							grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, grp.lcdW/2 + 110*nFScale, grp.lcdH/2 + 30*nFScale, 17, nNowStage / 10);
							grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, grp.lcdW/2 + 180*nFScale, grp.lcdH/2 + 30*nFScale, 17, nNowStage % 10);
							grp.setAniColor(255,255,255,255);
	
							// The fade-out ends once nTic drops below zero, after which the info
							// is replaced and the banner stops.
							if(startMsgInfo.nTic < 0)
							{
								grp.setAniSize(0.99f);
	
								startMsgInfo = new CommonHeader.DRAWSCENEINFO();
							}
		
							break;
					}

					// Alpha and size are reset after either scene so that later drawing isn't
					// faded or shrunk.
					grp.setAlpha(256);
					grp.setAniSize(1.0f);
				}
			}
		}
	}

	public void setSpinSlot()
	{
		// Cumulative thresholds for the prize roll. A roll of 30 first falls under 31 at k = 2, so
		// item 0 covers rolls 0 to 14, item 1 covers 15 to 23, and so on up to item 15.
		int	[]limit = {15, 24, 31, 34, 42, 48, 53, 60, 66, 70, 85, 90, 94, 97, 99, 100};

		float	nSpinOneItemH;

		// For example, a UI scale of 1 gives 85-unit items, so the seven rows sit at -255, -170
		// and so on up to 255.
		nSpinOneItemH = 85f * nInfinityGameUIScale;

		for(int i=0; i<3; i++)
			spinSlot[i] = new SPINSLOT();

		int	nTemp = -1, nItemNum = -1;

		bGetItemSpinSlot = false;

		// Only when this roll is below 6 do the reels carry a prize. Otherwise every symbol is
		// random.
		if(LibMath.rnd(100) < 6)
		{
			bGetItemSpinSlot = true;

			int temp = LibMath.rnd(100);

			for(int k=0; k<16; k++)
			{
				if(temp < limit[k])
				{
					nItemNum = k;
					nGetItemIdx = (byte)k;
					break;
				}
			}

			for(int i=0; i<3; i++)
			{
				for(int j=0; j<7; j++)
				{
					if(j == 0)
						spinSlot[i].type[j] = (byte)nItemNum;
					else
						spinSlot[i].type[j] = (byte)LibMath.rnd(16, nItemNum);

					spinSlot[i].y[j]  = nSpinOneItemH * (j-3);
				}

				// Each reel starts with half an item height left to move.
				spinSlot[i].nMoveLen = nSpinOneItemH / 2;
			}
		}
		else
		{
			for(int i=0; i<3; i++)
			{
				for(int j=0; j<7; j++)
				{
					// Each symbol is rolled with the previously rolled type passed along, carried
					// across rows and reels. The first call passes -1.
					spinSlot[i].type[j] = (byte)LibMath.rnd(16, nTemp);
					nTemp = spinSlot[i].type[j];
					spinSlot[i].y[j]  = nSpinOneItemH * (j-3);
				}

				spinSlot[i].nMoveLen = nSpinOneItemH / 2;
			}
		}
	}


	public void setLevelupCard(int []nTemp, int len)
	{
		int		i, j, num;
		boolean	bOK;
		
		// Rejection sampling: each of the three cards redraws until its value differs from the
		// cards already chosen. nTemp must therefore hold at least 3 distinct values in its first
		// len entries, or this loop never ends.
		for(i=0; i<3; i++)
		{
			while(true)
			{
				bOK = true;
				
				num = LibMath.rnd(len);

				for(j=0; j<i; j++)
				{
					// Only earlier positions 0 to i-1 are compared, which is why setLevelup clears
					// the array to -1 beforehand.
					if(nTemp[num] == levelupCardType[j])
					{
						bOK = false;
						break;
					}
				}

				if(bOK)
				{
					levelupCardType[i] = (byte)nTemp[num];
					break;
				}
			}
		}
	}


	public void setLevelup()
	{
		int	[]nTemp;

		// The level is raised before the pools below are chosen, so the checks see the new level.
		common.infinityData.skillLevel[0]++;

		for(int i=0; i<3; i++)
			levelupCardType[i] = -1;

		// The card pool grows with the level: {1,4,5,7} below 2, then type 2 is added below 5,
		// then types 1 to 7 below 15, then types 1 to 7 and 9 to 16.
		if(gameState.getInfinitySkillLevel(0) < 2)
		{
			nTemp = new int[4];
			nTemp[0] = 1;
			nTemp[1] = 4;
			nTemp[2] = 5;
			nTemp[3] = 7;

			setLevelupCard(nTemp, 4);
		}
		else if(gameState.getInfinitySkillLevel(0) < 5)
		{
			nTemp = new int[5];
			nTemp[0] = 1;
			nTemp[1] = 2;
			nTemp[2] = 4;
			nTemp[3] = 5;
			nTemp[4] = 7;

			setLevelupCard(nTemp, 5);
		}
		else if(gameState.getInfinitySkillLevel(0) < 15)
		{
			nTemp = new int[7];
			nTemp[0] = 1;
			nTemp[1] = 2;
			nTemp[2] = 3;
			nTemp[3] = 4;
			nTemp[4] = 5;
			nTemp[5] = 6;
			nTemp[6] = 7;

			setLevelupCard(nTemp, 7);
			
			// Type 8 is never in a pool, so forcing it into card 0 while skill 8 is still at level
			// 0 cannot duplicate the other two cards.
			if(gameState.getInfinitySkillLevel(0) > 9 && gameState.getInfinitySkillLevel(8) == 0)
				levelupCardType[0] = 8;
		}
		else
		{
			nTemp = new int[15];
			nTemp[0] = 1;
			nTemp[1] = 2;
			nTemp[2] = 3;
			nTemp[3] = 4;
			nTemp[4] = 5;
			nTemp[5] = 6;
			nTemp[6] = 7;
			nTemp[7] = 9;
			nTemp[8] = 10;
			nTemp[9] = 11;
			nTemp[10] = 12;
			nTemp[11] = 13;
			nTemp[12] = 14;
			nTemp[13] = 15;
			nTemp[14] = 16;

			setLevelupCard(nTemp, 15);

			if(gameState.getInfinitySkillLevel(8) == 0)
				levelupCardType[0] = 8;
		}

		// Every level-up also rerolls the spin slot.
		setSpinSlot();
	}
}
