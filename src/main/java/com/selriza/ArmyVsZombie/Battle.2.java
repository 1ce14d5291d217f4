/*
 * Holds the state of one battle and drives its drawing. The constructor derives scale factors from
 * the screen height and allocates the fixed pools once: effects, coins, damage messages, particle
 * emitters, tickers and popups. initGame resets this state for each battle, places the UI popups,
 * adds the opening players and energy bars, and prepares infinity mode when common.bInfinity is
 * set. paint runs once per frame and branches on common.nGameSubState. initGame has to run before
 * paint, because paint reads the map width and screen width that initGame sets.
 */
package com.selriza.ArmyVsZombie;

import com.cyvotec.LibOpenGL.LibCommon;
import com.cyvotec.LibOpenGL.LibFile;
import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMedia;
import com.cyvotec.LibOpenGL.ParticleEmitter;

import javax.microedition.khronos.opengles.GL10;

public class Battle {
	/**
	 * A pooled coin entry; initGame marks all 50 entries free by setting nType to -1.
	 */
	public class COINDATA{
		LibGraphics.ANITICKER ticker;
		int nTic;
		byte nType;
		float nRealX,nRealY;
		float y;
		int nCoinAddNum;
		int nScene;		
	}
	/**
	 * One spin slot holds seven parallel type and y entries; the constructor allocates three
	 * slots.
	 */
	public class SPINSLOT{
		LibGraphics.ANITICKER tic;
		boolean bMove,bStop,bWork;
		byte type[] = new byte[7];
		float y[] = new float[7];
		float nMoveLen;
		
	}
	/**
	 * Each message owns its particle and ticker from construction, so reusing one of the 30
	 * entries allocates nothing.
	 */
	public class DAMAGEMESSAGE{
		ParticleEmitter.Particle particle = new ParticleEmitter.Particle();
		LibGraphics.ANITICKER tic = new LibGraphics.ANITICKER();
		int nScene,nTic;
		int nType;
		boolean bShow;
		float x;
		float y;
		int nNum;
	}
	byte[] levelupCardType = new byte[3];
	
	LibFile file;
	LibMedia sound;
	GameState gameState;
	LibGraphics grp;
	Common common;
	
	float nGameUIFooterX,nGameUIHeaderY,nGameUIFooterY,nGameUIHeaderX,nMapMaxW,nMapImgW,nGameUIW;
	float nUnitScale,nScale,nFScale,nGameScreenH,nGameScreenW;
	
	boolean bUseSkill;
	byte nHeroType;
	int nBattleTic;
	int nCoinPoolNum;
	int nDamageMessageNum;
	int nEffectPoolNum;
	int nAutoMoveMapTic;
	int nGameUIScene;
	int playerYOrder[][] = new int[150][3]; 
	LibGraphics.ANIMATIONINFO ANI_PLAYER[] = new LibGraphics.ANIMATIONINFO[36];
	LibGraphics.ANITICKER tickerUI[] = new LibGraphics.ANITICKER[10];
	LibGraphics.EFFECTDATA effectPool[] = new LibGraphics.EFFECTDATA[50];
	LibGraphics.EFFECTDATA showPartsPool[] = new LibGraphics.EFFECTDATA[10];
	COINDATA coinPool[] = new COINDATA[50];
	
	DAMAGEMESSAGE damageMessage[] = new DAMAGEMESSAGE[30];
	/**
	 * The constructor fills all 50 emitters, each built with 100 as its argument; dealloc drops
	 * them.
	 */
	ParticleEmitter peEffect[] = new ParticleEmitter[50];
	LibGraphics.SUBDRAWDATA heroBombingDrawData = new LibGraphics.SUBDRAWDATA();
	CommonHeader.PLAYERINFO heroMachine = new CommonHeader.PLAYERINFO();
	LibGraphics.SUBDRAWDATA boss7Effect = new LibGraphics.SUBDRAWDATA();
	LibGraphics.ANITICKER skillTicker = new LibGraphics.ANITICKER(); 
	LibGraphics.ANITICKER bgTicker = new LibGraphics.ANITICKER();	 
	LibGraphics.BOUNCE BOUNCE_GAMEUI = new LibGraphics.BOUNCE();	 
	LibGraphics.BOUNCE BOUNCE_ETC0 = new LibGraphics.BOUNCE();
	LibGraphics.BOUNCE BOUNCE_ETC1 = new LibGraphics.BOUNCE();
	CommonHeader.ITEMUSE itemUse[] = new CommonHeader.ITEMUSE[13];
	boolean bBossSpeicalAttack[] = new boolean[10];
	boolean bBossHold;
	LibGraphics.ANITICKER bossTicker[] = new LibGraphics.ANITICKER[2];
	boolean bTouchMapMove,bUseUnit,bAutoMoveMap,bSkillWork,bWorkMine,bHoldMap;
	CommonHeader.DRAWSCENEINFO chageHeroPicture = new CommonHeader.DRAWSCENEINFO(),startMsgInfo = new CommonHeader.DRAWSCENEINFO(),pauseMsgInfo = new CommonHeader.DRAWSCENEINFO();
	LibGraphics.MOVINGPOPUP gameResultPopup = new LibGraphics.MOVINGPOPUP(),gameUIHeaderPopup = new LibGraphics.MOVINGPOPUP(),gameUIFooterPopup = new LibGraphics.MOVINGPOPUP(),gameUIItemPopup = new LibGraphics.MOVINGPOPUP(),screenEffect = new LibGraphics.MOVINGPOPUP(),screenEffect2 = new LibGraphics.MOVINGPOPUP();
	boolean bHeroNoDamage,bBaseDamage,bGenWarMachine;
	LibGraphics.ANITICKER heroDamageTicker[] = new LibGraphics.ANITICKER[4];
	LibGraphics.Vector2f heroDamageAniPos[] = new LibGraphics.Vector2f[3];
	boolean bBaseCounterAttack[] = {false,false};
	boolean bHeroUnitWork[] = {false,false},bEnemyHeroUnitWork[] = {false,false,false},bShowHeroMachine;
	LibGraphics.ANITICKER headerUITicker[] = new LibGraphics.ANITICKER[2];
	int nAddGold,nBounsGold,nAddGem,nBossTic,nInfinityTic;
	
	/**
	 * For a normal battle, initGame sets the left edge to 0 and the right edge to the map width
	 * minus 160 units. In infinity mode the right edge is the full map width, and the hero's right
	 * edge sits 100 units inside it.
	 */
	float nMapEdgyL,nMapEdgyR,nMapEdgyHeroR;
	float nMoveAdd;
	float nInfinityGameUIScale;
	float nAddDifficult[] = new float[3],nGameUIMovingTic,nMapScale;
	byte nHeroTempSkillSlotIdx[] = new byte[2];
	int nHeroTempSkillCoolTime[] = new int[2];
	LibGraphics.SUBDRAWDATA skillProtectShell  = new LibGraphics.SUBDRAWDATA();
	short skillAZMTargetIdx[] = new short[20];
	
	LibGraphics.Vector2f tempBossPos = new LibGraphics.Vector2f();
	CommonHeader.ONEPARTSITEMINFO dropPowerPartsInfo[] = new CommonHeader.ONEPARTSITEMINFO[10];
	
	LibGraphics.MOVINGPOPUP levelupHeaderPopup = new LibGraphics.MOVINGPOPUP(),levelupFooterPopup = new LibGraphics.MOVINGPOPUP();
	LibGraphics.SUBDRAWDATA levelup = new LibGraphics.SUBDRAWDATA();
	LibGraphics.MOVINGPOPUP []tempPopup = new LibGraphics.MOVINGPOPUP[3];
	SPINSLOT spinSlot[] = new SPINSLOT[3];
	
	public Battle(LibGraphics pGrp, LibFile pFile,LibMedia pMedia,Common pCommon,GameState pState) {
		grp = pGrp;
		file = pFile;
		
		gameState = pState;
		common = pCommon;
		sound = pMedia;
		
		// Provisional value only; it is overwritten later from the screen height.
		nUnitScale = grp.tqLayout==0?0.75f:1.5f;
		
		// per-layout defaults; most are overwritten below by the screen-height scaling
		switch(grp.tqLayout){
		case 0:
			nInfinityGameUIScale = 0.5f;
			nScale = 0.6f;
			nFScale = 0.6f;
			nMapScale = 2/4f;
			break;
		case 1:
			nFScale = nScale*=2.0f;
			nMapScale = 53/50f;
			nMoveAdd = 2;
			nInfinityGameUIScale = 1.0f;
			break;
		}
		
		// Reset to 1.2 whatever the layout, then multiplied by nUnitScale once the scales are
		// final.
		nMoveAdd = 1.2f;
		
		// Worked example with lcdH 1280: nScale becomes 2.0, nMapScale 2.0 (clamped to 1.0 below),
		// nFScale 2.0, nUnitScale 3.0, then nScale 2.6 and nMoveAdd 3.6.
		nScale = grp.lcdH/640f;
		nMapScale = nScale;
		nFScale = nScale;
		
		nUnitScale = nScale*1.5f;
		// The 1.3 boost comes after the copies, so nMapScale, nFScale and nUnitScale keep the
		// unboosted value.
		nScale*=1.3f;
		
		nMoveAdd*=nUnitScale;
		if(nMapScale>1.0f) nMapScale = 1.0f;
		
		// Called after the scales are final.
		loadItemData();
		
		nAddDifficult[0] = 0.7f;
		nAddDifficult[1] = 1.0f;
		nAddDifficult[2] = 1.5f;
		for(int i=0;i<50;i++)  peEffect[i] = new ParticleEmitter(100);
		// Seventeen byte pairs copied row by row into common.infintySkillType entries 0 to 16.
		byte temp[][] = {{0,0},{0,1},{5,1},{6,1},{3,0},{4,0},{5,0},{2,0},{1,0},{3,1},{8,1},{15,0},{6,0},{7,0},{16,0},{17,0},{18,0}};
		
		for(int i=0;i<17;i++){
			common.infintySkillType[i][0] = temp[i][0];
			common.infintySkillType[i][1] = temp[i][1];
		}
		for(int i=0;i<10;i++){
			tickerUI[i] = new LibGraphics.ANITICKER();
			showPartsPool[i] = new LibGraphics.EFFECTDATA();
		}
		for(int i=0;i<50;i++) effectPool[i] = new LibGraphics.EFFECTDATA();
		for(int i=0;i<50;i++) coinPool[i] = new COINDATA();
		for(int i=0;i<30;i++) damageMessage[i] = new DAMAGEMESSAGE();
		for(int i=0;i<13;i++) itemUse[i] = new CommonHeader.ITEMUSE();
		bossTicker[0] = new LibGraphics.ANITICKER();
		bossTicker[1] = new LibGraphics.ANITICKER();
		
		for(int i=0;i<4;i++) heroDamageTicker[i] = new LibGraphics.ANITICKER();
		for(int i=0;i<3;i++) heroDamageAniPos[i] = new LibGraphics.Vector2f();
		headerUITicker[0] = new LibGraphics.ANITICKER();
		headerUITicker[1] = new LibGraphics.ANITICKER();
		for(int i=0;i<10;i++) dropPowerPartsInfo[i] = new CommonHeader.ONEPARTSITEMINFO();
		
		for(int i =0;i<3;i++){
			tempPopup[i] = new LibGraphics.MOVINGPOPUP();
			spinSlot[i] = new SPINSLOT();
		}
	}
	/**
	 * The emitters are released before freeRes frees the resources through the given GL context.
	 */
	public void dealloc(GL10 g){
		for(int i=0;i<50;i++) {
			peEffect[i] = null;
		}
		freeRes(g);

	}
	
	public void initGame(){
		LibCommon.println("INITGAME !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		
		bUseUnit = false;
		bHeroNoDamage = true;
		bUseSkill= bBaseDamage =bWorkMine = bGenWarMachine =  bHeroUnitWork[0] = bHeroUnitWork[1] = false;
		bEnemyHeroUnitWork[0] = bEnemyHeroUnitWork[1] = bEnemyHeroUnitWork[2] = bShowHeroMachine= false;
		bBaseCounterAttack[0]= bBaseCounterAttack[1] = false;
		nAddGold = nAddGem = nBounsGold = 0;
		bBossHold = true;
		nNowStage = common.userData.getStage(); 
		nShowPartsPoolNum = 0;
		// Fresh objects here keep the previous battle's start message, shell and screen effect
		// from carrying over.
		startMsgInfo = new CommonHeader.DRAWSCENEINFO();
		
		skillProtectShell = new LibGraphics.SUBDRAWDATA();
		screenEffect2 = new LibGraphics.MOVINGPOPUP();
		// The start message is drawn only outside infinity mode.
		startMsgInfo.bDraw = common.bInfinity?false:true;
		for(int i = 0;i<10;i++) bBossSpeicalAttack[i] = false;
		nBossTic = nTic = nTotalMyUnit = nTotalEnemyUnit = 0;
		common.bWin = false;
		common.nGameSubState = 0;
		nBattleTic = 0;
		nCoinPoolNum =0;
		
		nGameUIMovingTic = 150*nScale;
		nGameUIScene = 0;
		
		common.skillSlotData[0].nTic = common.skillSlotData[1].nTic = 0;
		for(int i=0;i<13;i++) {
			itemUse[i].bWork = false;
			itemUse[i].nScene = 0;
			grp.resetTicker(itemUse[i].ticker);
		}
		for(int i=0;i<5;i++){
			common.nEnergyBarTic[i]  = 0;
			common.bAddEnergy[i] = false;
			common.nNowEnergy[i] = common.nDestEnergy[i] = 0;
		}
		nHeroType = 0;
		// Frees all 100 player slots and gives each a new ticker before the addPlayer calls below
		// fill them.
		for(int i=0;i<100;i++){
			common.player[i].nType = -1;
			common.player[i].ticker =  new LibGraphics.ANITICKER();
		}
		for(int i=0;i<50;i++) coinPool[i].nType = -1;
		// Example: MapLength 2000 and nUnitScale 1.5 give a width of 3000; in a normal battle the
		// right edge is then 3000 - 240 = 2760.
		nMapMaxW = common.stageData.MapLength*nUnitScale;
		nMapEdgyL = 0.0f*nUnitScale;
		if(common.bInfinity){
			nMapEdgyR = nMapMaxW-0.0f*nUnitScale;
			nMapEdgyHeroR = nMapEdgyR-100*nUnitScale;
		}
		else{
			nMapEdgyR = nMapMaxW-160*nUnitScale;
			nMapEdgyHeroR=nMapEdgyR;
		}
		nGameUIW = 121.f*nScale;
		nMapImgW =  958.f*nMapScale;
		nGameScreenH = grp.lcdH;
		nGameScreenW = grp.lcdW;
		for(int i=0;i<4;i++)  common.useSkillData[i].ticker = new LibGraphics.ANITICKER();
		// Provisional value; the camera position is recomputed once the players exist.
		nMapScreenPosX = grp.lcdW*2.2f;
		nMiniMapX = (int) (grp.lcdW-75.f*nScale);
		nMiniMapY = 15;
		nMiniMapW = 60;
		nMiniMapH = 240;
		
		for(int i=0;i<50;i++){
			effectPool[i] = new LibGraphics.EFFECTDATA();
			effectPool[i].ticker = new LibGraphics.ANITICKER();
			effectPool[i].nType = -1;
		}
		
		for(int i=0;i<50;i++) coinPool[i].ticker = new LibGraphics.ANITICKER(); 
		nEffectPoolNum = 0;
		nDamageMessageNum = 0;
		for(int i=0;i<10;i++){
			tickerUI[i] = new LibGraphics.ANITICKER();
		}
		nAutoMoveMapTic = 0;
		bAutoMoveMap = false;
		bTouchMapMove = false;
		bSkillWork = false;
		bHoldMap = false;
		nGameUIFooterY = grp.lcdH -50f*nScale;
		nGameUIHeaderY = 40f*nScale;
		
		setPowerPartsAddStats();
		// The infinity UI uses nInfinityGameUIScale, which only the constructor's layout switch
		// sets. The header slides from -X to X and the footer does the same, while the item popup
		// slides from the right screen edge to the middle.
		if(common.bInfinity){
			
			nGameUIFooterY = grp.lcdH -86f*nInfinityGameUIScale;
			nGameUIFooterX = 934.f*nInfinityGameUIScale/2;
			
			nGameUIHeaderY = 74*nInfinityGameUIScale;
			nGameUIHeaderX = 198f*nInfinityGameUIScale;
			
			grp.setMovingPopup(gameUIHeaderPopup, -nGameUIHeaderX,nGameUIHeaderX, 1.5f*nScale, 2.0f, 1f, 1);
			grp.setMovingPopup(gameUIFooterPopup, -nGameUIFooterX, nGameUIFooterX, 2*nScale, 2.0f, 1f, 1);
			grp.setMovingPopup(gameUIItemPopup, grp.lcdW, grp.lcdW/2, 2*nScale, 2.0f, 1f, 0);
			chageHeroPicture = new CommonHeader.DRAWSCENEINFO();
			chageHeroPicture.nType = 0;
					
		}
		else{
			// The header starts four header heights above the screen, and the footer starts 100
			// scaled pixels below the bottom.
			grp.setMovingPopup(gameUIHeaderPopup, -nGameUIHeaderY*4, nGameUIHeaderY, 0.5f*nScale, 2.0f, 1f, 1);
			grp.setMovingPopup(gameUIFooterPopup, grp.lcdH+100*nScale, nGameUIFooterY, 0.5f*nScale, 2.0f, 1f, 0);
		}
		
		 // The energy bars and camera position below read common.player[0], [1] and [2], so they
		 // rely on the slots these calls fill, in this order.
		 addPlayer(11, true);
		 setPlayerMotion(0, 5);
		 
		 if(common.bInfinity){
			if(common.nBossType != -1){
				addPlayer(35,false);
				bBossHold = false;
			}
		}
		else{
			 addPlayer(10,true);
			 if(common.nBossType != -1) addPlayer(35,false);
			 else addPlayer(24,false);
		}
		
		// An empty slot (nType -1) gets a maximum cooldown of 0; any other slot takes its unit's
		// CoolTime.
		for(int i=0;i<6;i++){
			common.slotData[i].nCoolTime = 0;
			common.slotData[i].nMaxCoolTime = common.slotData[i].nType==-1?0:common.unitData[common.slotData[i].nType].CoolTime;
		}
		addEnergyBar(0, common.player[0].nHP);
		addEnergyBar(1, common.player[2].nHP);
		
		addEnergyBar(3, common.player[1].nHP);
		// The oil tank starts empty. The pump rate is one more than the hero level stored under
		// index 12, so level 0 pumps 1.
		nMaxOilTank = gameState.getHeroOILTANK(11, common.userData.getHeroLevel(11));
		nNowOilTank = 0;
		nOilPump = common.userData.getHeroLevel(12)+1;
		// Sets the camera from the first player's position. Example: map width 3000, nRealX 200,
		// lcdW 1280 and nMoveAdd 1.8 give 3000 - 200 - 640 - 180 = 1980.
		nMapScreenPosX = nMapMaxW-common.player[0].nRealX-grp.lcdW/2-100*nMoveAdd;
		
		if(common.bInfinity){
			bGenWarMachine = true;
			// Clears all eight infinity slots and both type rows, then fills slot i with value i+1
			// through setInfinitySlot.
			for(int i=0;i<8;i++){
				common.infinitySlotData[i].nCoolTime = 0;
				common.infinitySlotData[i].nType = -1;
				for(int j=0;j<2;j++) common.infinitySlotType[j][i] = -1;
				setInfinitySlot(i,i+1);
				
			}
			
			// INFINITYDATA must be replaced before the gauges are set up. Gauge 1 starts at the
			// hero's max HP, and gauges 3 and 2 start at their own maximums.
			common.infinityData = new CommonHeader.INFINITYDATA();
			initInfinityGauge();
			addInfinityGauge(1, common.player[0].nMaxHP);
			addInfinityGauge(3, common.infinityGauge[3].max);
			addInfinityGauge(2, common.infinityGauge[2].max);
			common.infinityData.skillLevel[2] = 1;
			nInfinityTic = 0;
			common.tutorialDrawData= new LibGraphics.SUBDRAWDATA();
			for(int i=0;i<10;i++) dropPowerPartsInfo[i].PART = -1;
			
		}
		else{
			// A warMachineTic of -1 enables the war machine from the start of a normal battle.
			if(common.stageData.warMachineTic == -1) bGenWarMachine = true;
		}
		
		grp.resetTicker(this.headerUITicker[0]);
		grp.resetTicker(this.headerUITicker[1]);
		
		
		// Keeps the skill types of both slots, read after setPowerPartsAddStats and the player
		// setup.
		nHeroTempSkillSlotIdx[0] = common.skillSlotData[0].nType;
		nHeroTempSkillSlotIdx[1] = common.skillSlotData[1].nType;
		
		
		// This replaces any tutorial data created above for infinity mode. The tutorial runs only
		// on stage 1 outside infinity, and its strings are reloaded each time it does.
		common.tutorialDrawData = new LibGraphics.SUBDRAWDATA();
		if(common.userData.getStage() == 1 && !common.bInfinity){
			common.tutorialDrawData.bWork = true;
			common.strDataTutorial = null;
			common.strDataTutorial = file.loadStringData(R.raw.dat_string_tutorial);
		 }
	}
	/**
	 * nTic advances on every frame whatever the sub-state, while nBattleTic advances only while
	 * battle state 0 is drawn.
	 */
	public void paint(GL10 g){
		nTic++;
		
		// Recomputed every frame from the current camera position, before any drawing uses it.
		nMapTempPos = nMapMaxW- nGameScreenW-nMapScreenPosX;
		
		switch(common.nGameSubState){
			case 0:
				nBattleTic++;
				
				drawBG(g);
				drawAllPlayerNormalGame(g);
				drawItem(g);
				// The background particles advance by 0.5 and are drawn only while sound.bFX is
				// set.
				if(sound.bFX){
					bgParticle.update(0.5f);
					bgParticle.renderParticles(g, 0);
				}
				// Draw order matters here: the world comes first, then the start message and UI on
				// top of it, and the tutorial overlay last.
				drawStartGameMessage(g);
				drawGAMEUI(g,true);
				drawSceneGameTutorial(g);
				break;
			// The game-over, win, pause, level-up and wave-clear states each draw only their own
			// scene, with no world or UI pass.
			case 1: drawSceneGameOver(g);break;
			case 2: drawSceneGameWON(g);break;
			case 3: drawSceneGamePause(g);break;
			case 4: drawSceneLevelup(g);break;
			case 5: drawSceneWaveClear(g);break;
		}
	}
	
	
}
