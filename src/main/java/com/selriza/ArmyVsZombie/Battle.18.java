/*
 * Loads and frees the graphics, particle and sound resources of a battle scene. loadRes is called
 * again and again with a rising step number; each call redraws the loading bar and does one slice
 * of the load. It returns true only on the first step past all handled cases. freeRes later
 * releases what those steps created. Both methods share the animation, particle and emitter
 * fields. Choices such as infinity mode, the stage background, the stage unit list and the slot
 * data are read from the shared common object.
 */
package com.selriza.ArmyVsZombie;

import com.cyvotec.LibOpenGL.LibCommon;
import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMedia;
import com.cyvotec.LibOpenGL.PARTICLEDATA;
import com.cyvotec.LibOpenGL.ParticleEmitter;

import javax.microedition.khronos.opengles.GL10;

public class Battle {	
	/**
	 * Army and hero units use the low indices, loaded in steps 6, 7 and 21–31. Zombie units are
	 * stored at their number plus 13, loaded in steps 9–20. freeRes reads indices 0 to 25, so the
	 * array must hold at least 26 entries.
	 */
	LibGraphics.ANIMATIONINFO		ANI_PLAYER[];
	
	//배틀이미지 데이터
	LibGraphics.ANIMATIONINFO		ANI_BG;

	LibGraphics.ANIMATIONINFO		ANI_SKILL;

	LibGraphics.ANIMATIONINFO		ANI_HIT_EFFECT;
	LibGraphics.ANIMATIONINFO		ANI_LEVELUP;	//레벨업 애니메이션
	LibGraphics.ANIMATIONINFO		ANI_BATTLE_TEMP;

	
	//engime관련
	PARTICLEDATA		 bgParticleData;		//파티클스
	PARTICLEDATA		 bgParticleData2;		//파티클스
	PARTICLEDATA		 itemParticleData;
	PARTICLEDATA		 dmgParticleData;
	PARTICLEDATA		 bossParticleData;
	PARTICLEDATA		 skillProtectShellParticleData;
	PARTICLEDATA		 PED_MISSILE;
	PARTICLEDATA		 PED_COIN_MOVE;
	
	ParticleEmitter		 bgParticle;			//파티클
	ParticleEmitter		 bgParticle2;			//파티클
	ParticleEmitter		 itemParticle;			//item파티클
	ParticleEmitter		 bossParticle;
	ParticleEmitter		 skillProtectShellParticle;
	
	/**
	 * Step 4 touches indices 0 to 49, so this array must already hold at least 50 emitters before
	 * loadRes reaches that step.
	 */
	ParticleEmitter[]		peEffect;
		
	LibGraphics				grp;
	Common									common;

	LibMedia													sound;

	/**
	 * nUnitScale sizes units and effects, nScale the game UI and the sky particle offset,
	 * nMapScale the background and nFScale ANI_BATTLE_TEMP.
	 */
	float									nUnitScale, nScale;
	float nMapScale;
	float nFScale;
	
	/**
	 * Icons loaded with the extra true flag in steps 2 and 8 are released through the lock
	 * variant. bgParticle, bgParticle2 and itemParticle are released without a null check, so
	 * steps 3 and 32 must have run first; the boss and shell emitters are checked.
	 */
	public void freeRes(GL10 gl){

		LibCommon.println("FREE BATTLE RES");
	

		//icon 재활용
		grp.freeGIDResIDLock(gl, R.raw.gid_common_infinity);
		grp.freeGIDResIDLock(gl, R.raw.gid_icon_infi);
		grp.freeGIDResIDLock(gl, R.raw.gid_zom_effect1);
		
		grp.freeAniData(gl, common.ANI_GAMEUI);
		
		grp.freeAniData(gl, ANI_SKILL);
		
		grp.freeAniData(gl, ANI_BG);
		grp.freeAniData(gl, ANI_HIT_EFFECT);
	
		grp.freeAniData(gl, ANI_LEVELUP);
		
		
		
		// Each pass frees one army slot and its zombie counterpart 13 places higher, covering
		// indices 0 to 25. Entries that no step loaded are passed as they are.
		for( int i=0; i<13; i++ ){
			grp.freeAniData(gl, ANI_PLAYER[i]);	
			grp.freeAniData(gl, ANI_PLAYER[i+13]);				
		}
		
	
	
		grp.freeGIDResID(gl, R.raw.gid_f_com);
		grp.freeAniData(gl, ANI_BATTLE_TEMP);
		
		grp.freeParticleData(bgParticleData);
		grp.freeParticleData(bgParticleData2 );
		grp.freeParticleData(itemParticleData);
		grp.freeParticleData(bossParticleData);
		grp.freeParticleData(skillProtectShellParticleData);
	
		bgParticle.release();
		bgParticle2.release();
		itemParticle.release();
		if(bossParticle!=null)
		bossParticle.release();
		if(skillProtectShellParticle!=null)
		skillProtectShellParticle.release();
		grp.freeParticleData(PED_MISSILE);
				
		for( int i=0; i<31; i++ ){
		}
						
		// Clears the tutorial text held on common when the battle resources go away.
		common.strDataTutorial = null;
	}

	// loads one resource step per call; returns true once every step is done
	public boolean loadRes(GL10 gl , int nStep){

	
		// Every call draws the loading animation in three layers: frame 1, then frame 2 clipped to
		// the progress width, then frame 3 on top. The animation index is 1 in infinity mode and 0
		// otherwise.
		grp.drawAniOneFrame(gl, common.ANI_LOADING, grp.lcdW/2, grp.lcdH/2, common.bInfinity==true?1:0, 1);
		
		float					nMax		= 550 * common.nMenuScale;
		// The bar width grows with the step and is centred on screen. For example, with nMenuScale
		// 1, nMax is 550; at step 25 nNow is 275, half the bar, and at step 50 it reaches full
		// width.
		float					nNow		= nMax * nStep/50;
		float					nStartPos	= grp.lcdW/2-nMax/2;
		grp.setClip(gl, nStartPos, grp.lcdH/2-100, nNow, 200 );
		
		grp.setColor(0xffffff);
		grp.drawAniOneFrame(gl, common.ANI_LOADING, grp.lcdW/2, grp.lcdH/2, common.bInfinity==true?1:0, 2);
		grp.reSetClip(gl);		
		grp.drawAniOneFrame(gl, common.ANI_LOADING, grp.lcdW/2, grp.lcdH/2, common.bInfinity==true?1:0, 3);

		float					x, y;
		x	= 0;
		y	= 0;

		switch( nStep ){
			case 0:				
				//히트 이펙트(파티클 위에그림)
				ANI_HIT_EFFECT		= grp.loadAniData(R.raw.gap_hit_effect, nUnitScale);
				grp.loadGID(gl, R.raw.gid_hit_effect,	nUnitScale);
				grp.loadGID(gl, R.raw.gid_hit_effect2,	nUnitScale);
				grp.loadGID(gl, R.raw.gid_fire,	nUnitScale);
				grp.loadGID(gl, R.raw.gid_feul_boom,	nUnitScale);
				grp.loadGID(gl, R.raw.gid_army_effect, nUnitScale);
				
				grp.setAniGIDGroupID(ANI_HIT_EFFECT, 0, R.raw.gid_hit_effect);
				grp.setAniGIDGroupID(ANI_HIT_EFFECT, 1, R.raw.gid_army_effect);
				grp.setAniGIDGroupID(ANI_HIT_EFFECT, 2, R.raw.gid_feul_boom);
				grp.setAniGIDGroupID(ANI_HIT_EFFECT, 3, R.raw.gid_hit_effect2);
				grp.setAniGIDGroupID(ANI_HIT_EFFECT, 4, R.raw.gid_fire);
				break;
				
			case 1:
				
				// Step 2 reads common.ANI_GAMEUI.nScale in both modes. In infinity mode this step
				// loads nothing, so ANI_GAMEUI must already hold an animation by then.
				if( common.bInfinity == false )
				{

					common.ANI_GAMEUI = grp.loadAniData(R.raw.gap_game_ui, nScale);
					grp.loadGID(gl, R.raw.gid_game_ui, common.ANI_GAMEUI.nScale);

				}
				break;

			case 2:
				if( common.bInfinity == false )
				{
					grp.loadGID(gl, R.raw.gid_icon, common.ANI_GAMEUI.nScale);	
					grp.loadGID(gl, R.raw.gid_game_ui_1, common.ANI_GAMEUI.nScale);
					grp.setAniGIDGroupID(common.ANI_GAMEUI, 0, R.raw.gid_game_ui);
					grp.setAniGIDGroupID(common.ANI_GAMEUI, 1, R.raw.gid_icon);
					grp.setAniGIDGroupID(common.ANI_GAMEUI, 2, R.raw.gid_game_ui_1);
				}
				else
				{
					grp.loadGID(gl, R.raw.gid_common, common.ANI_GAMEUI.nScale);	
					// The true flag on these loads pairs with the freeGIDResIDLock calls in
					// freeRes.
					grp.loadGID(gl, R.raw.gid_common_infinity, common.ANI_GAMEUI.nScale, true);
					grp.loadGID(gl, R.raw.gid_icon_infi, common.ANI_GAMEUI.nScale, true);
					grp.setAniGIDGroupID(common.ANI_GAMEUI, 1, R.raw.gid_common);
					grp.setAniGIDGroupID(common.ANI_GAMEUI, 2, R.raw.gid_common_infinity);
					grp.setAniGIDGroupID(common.ANI_GAMEUI, 3, R.raw.gid_icon_infi);
					grp.setAniGIDGroupID(common.ANI_GAMEUI, 4, R.raw.gid_icon_parts);
				}
				break;
				
			case 3:

				
				
				 // In infinity mode the wave's background overwrites the stage's. This way the
				 // animation, GID and particle below all use one index.
				 if( common.bInfinity == true )
				 {
					 common.stageData.Background  = common.waveData.BACKGROUND;

				 }
				

				// Each background asset is found by adding the Background index to a fixed id for
				// its kind. The animation, GID and particle resources of each kind must therefore
				// sit in consecutive ids in the same order.
				ANI_BG				= grp.loadAniData( 2130968624+common.stageData.Background, nMapScale);
				grp.loadGID(gl, 2130968685+common.stageData.Background, ANI_BG.nScale);
				grp.setAniGIDGroupID(ANI_BG, 0, 2130968685+common.stageData.Background );

				bgParticleData	= grp.loadParticleData(gl, 2130968827+common.stageData.Background);
				bgParticleData2	= grp.loadParticleData(gl, R.raw.pdd_sky_bomb);
			
				
				
				dmgParticleData	= grp.loadParticleData(gl, R.raw.pdd_damage_number);
				 
					

				 
				bgParticle		= new ParticleEmitter(100);
				bgParticle2		= new ParticleEmitter(100);
				// Backgrounds 0, 3 and 5 start the emitter past the right edge at mid-height
				// (lcdW+200, lcdH/2). Backgrounds 1, 2 and 4 start it at top centre. Any other
				// index leaves x and y at 0.
				switch(common.stageData.Background){
					
				case 0://광야 비
				case 3:
				case 5:
				x = grp.lcdW+200;
				y = grp.lcdH/2;
				break;
				case 1://설산 눈
				case 2:
				case 4:	
				x	= grp.lcdW/2;
				y	= 0;
				break;
				}
				
				
				
				grp.setParticleData(bgParticle, bgParticleData, null,x,y );
				// The second emitter sits at the horizontal centre, raised by 320*nScale; with
				// nScale 1 and lcdH 720, y is 40.
				grp.setParticleData(bgParticle2, bgParticleData2, null,grp.lcdW/2, grp.lcdH/2-320*nScale);
				break;

				
			case 4:
				
				grp.loadGID(gl, R.raw.gid_etc,	nUnitScale);
				
				// All 50 effect emitters are stopped and marked idle, so nothing from an earlier
				// battle keeps emitting.
				for( int i=0; i<50; i++ ){
					peEffect[i].bWork = false;		
					peEffect[i].stopParticleEmitter();
				}

				break;
			case 5:
				PED_MISSILE = grp.loadParticleData(gl, R.raw.pdd_missile);
				PED_COIN_MOVE = grp.loadParticleData(gl, R.raw.pdd_attack0);
				break;
			case 6:
				ANI_PLAYER[11]	= grp.loadAniData(R.raw.gap_hero_00, nUnitScale);
				grp.loadGID(gl, R.raw.gid_hero_00,		ANI_PLAYER[11].nScale);
				grp.setAniGIDGroupID(ANI_PLAYER[11], 0, R.raw.gid_hero_00);
				// These groups point at GIDs loaded in steps 0 and 4, which always run before this
				// step.
				grp.setAniGIDGroupID(ANI_PLAYER[11], 1, R.raw.gid_hit_effect);
				grp.setAniGIDGroupID(ANI_PLAYER[11], 2, R.raw.gid_etc);
				grp.setAniGIDGroupID(ANI_PLAYER[11], 3, R.raw.gid_army_effect);
				grp.setAniGIDGroupID(ANI_PLAYER[11], 4, R.raw.gid_hit_effect2);
				grp.setAniGIDGroupID(ANI_PLAYER[11], 5, R.raw.gid_fire);
				
				break;
			case 7:
				
				ANI_PLAYER[12]	= grp.loadAniData(R.raw.gap_hero_01, nUnitScale);
				grp.loadGID(gl, R.raw.gid_hero_01,		ANI_PLAYER[12].nScale);
				grp.setAniGIDGroupID(ANI_PLAYER[12],0,R.raw.gid_army_effect);
				grp.setAniGIDGroupID(ANI_PLAYER[12],1, R.raw.gid_hero_01);
				grp.setAniGIDGroupID(ANI_PLAYER[12], 2, R.raw.gid_hit_effect);
				grp.setAniGIDGroupID(ANI_PLAYER[12],3, R.raw.gid_hit_effect2);
				grp.setAniGIDGroupID(ANI_PLAYER[12],4, R.raw.gid_fire);
				break;
			case 8:
				grp.loadGID(gl, R.raw.gid_zom_effect1,	nUnitScale, true);
				grp.loadGID(gl, R.raw.gid_zom_effect2,	nUnitScale, true);
				grp.loadGID(gl, R.raw.gid_zom_effect3,	nUnitScale, true);
				grp.loadGID(gl, R.raw.gid_zom_effect4,	nUnitScale, true);
				grp.loadGID(gl, R.raw.gid_zom_effect5,	nUnitScale, true);
				grp.loadGID(gl, R.raw.gid_zom_effect6,	nUnitScale, true);
				grp.loadGID(gl, R.raw.gid_zom_effect7,	nUnitScale, true);
				break;
				
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:  
			case 14: 
			case 15: 
			case 16: 
			case 17: 
			case 18: 
			case 19: 
			case 20: 
			{
				
				// Zombie steps are skipped in infinity mode. They are also skipped when the
				// stage's Unit entry for that zombie is 0, except zombie 11, which always loads.
				// Example: step 14 gives nNum 5, loaded into ANI_PLAYER[18] only if Unit[5] is
				// non-zero.
				if( common.bInfinity ==true )
					break;
				
				if(  common.stageData.Unit[nStep-9]==0 && (nStep-9)!= 11)
					break;

				int nNum = nStep-9;
						
				// The animation and GID ids are fixed bases plus nNum. Group 0 is the zombie's own
				// GID and group 1 is always zom_effect1; the branches below add type-specific
				// effect groups from 2 upward.
				ANI_PLAYER[nNum+13]	= grp.loadAniData(2130968656+nNum, nUnitScale);
				grp.loadGID(gl, 2130968753+nNum,		nUnitScale);
				grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 0, 2130968753+nNum);
				grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 1, R.raw.gid_zom_effect1);
							
				if( nNum == 0 )
				{
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 2, R.raw.gid_zom_effect6);
				}
				else if( nNum == 2 )
				{
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 2, R.raw.gid_zom_effect6);
				}
				else if( nNum == 3 )
				{
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 2, R.raw.gid_zom_effect4);		
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 3, R.raw.gid_zom_effect7);
				}
				else if( nNum == 4 )
				{
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 2, R.raw.gid_zom_effect3);
				}
				else if( nNum == 5 )
				{
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 2, R.raw.gid_zom_effect3);
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 3, R.raw.gid_zom_effect5);
				}
				else if( nNum == 7 )
				{
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 2, R.raw.gid_zom_effect3);
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 3, R.raw.gid_zom_effect6);
				}
				else if( nNum == 8 )
				{
					
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 2, R.raw.gid_zom_effect3);
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 3, R.raw.gid_zom_effect5);
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 4, R.raw.gid_zom_effect6);
				}
				else if( nNum == 9 )
				{
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 2, R.raw.gid_zom_effect3);
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 3, R.raw.gid_zom_effect6);
				}
				else if( nNum == 10 )
				{
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 2, R.raw.gid_zom_effect2);
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 3, R.raw.gid_zom_effect3);
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 4, R.raw.gid_zom_effect6);
				}
				else if( nNum == 11 )
				{
					// This type also needs a GID that no earlier step loads, so it is loaded here
					// before being bound.
					grp.loadGID(gl, R.raw.gid_zombie_11_1, nUnitScale);
					
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 2, R.raw.gid_zombie_11_1);
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 3, R.raw.gid_zom_effect2);
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 4, R.raw.gid_zom_effect3);
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 5, R.raw.gid_zom_effect4);
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 6, R.raw.gid_zom_effect5);
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 7, R.raw.gid_zom_effect6);
				}
				else if( nNum == 12 )
				{
					grp.loadGID(gl, R.raw.gid_zombie01, nUnitScale);
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 2, R.raw.gid_zombie01);
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 3, R.raw.gid_zom_effect3);
				}
				else if( nNum == 14 )
				{
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 2, R.raw.gid_zom_effect3);
				}
				else if( nNum == 14 )
				{
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 2, R.raw.gid_zom_effect3);
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 3, R.raw.gid_zom_effect6);
				}
				else if( nNum == 16 )
				{
					grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 2, R.raw.gid_zom_effect3);
				}
				break;
			}
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
				
				// In infinity mode only steps 21–25 load anything, each a fixed army type. Type[0]
				// stays 0, so the steps map 21→0, 22→3, 23→5, 24→6 and 25→8; steps 26–31 do
				// nothing.
				if( common.bInfinity ==true )
				{
					if( nStep >=26 ) break;
					int Type[]	= new int[5];
					Type[1] = 3;
					Type[2] = 5;
					Type[3] = 6;
					Type[4] = 8;
					
					
					int nTypeIdx	= Type[nStep-21];
					ANI_PLAYER[nTypeIdx]	= grp.loadAniData(2130968612+nTypeIdx, nUnitScale);
					grp.loadGID(gl, 2130968673+nTypeIdx, ANI_PLAYER[nTypeIdx].nScale);
					grp.setAniGIDGroupID(ANI_PLAYER[nTypeIdx], 1, 2130968673+nTypeIdx);
					// Type 6 puts its own GID in group 0 and the hit effect in group 1, replacing
					// the group 1 set just above. Other types get the army effect in group 0 and
					// the hit effect in group 2, and type 3 also loads and binds gid_army_00 as
					// group 3.
					if(nTypeIdx==6)
					{
						grp.setAniGIDGroupID(ANI_PLAYER[nTypeIdx], 0, 2130968673+nTypeIdx);
						grp.setAniGIDGroupID(ANI_PLAYER[nTypeIdx], 1, R.raw.gid_hit_effect);
					}
					else
					{
						
					grp.setAniGIDGroupID(ANI_PLAYER[nTypeIdx], 0, R.raw.gid_army_effect);
					grp.setAniGIDGroupID(ANI_PLAYER[nTypeIdx], 2, R.raw.gid_hit_effect);
							
					if(nTypeIdx==3)
					{
						grp.loadGID(gl, R.raw.gid_army_00, ANI_PLAYER[nTypeIdx].nScale);
						grp.setAniGIDGroupID(ANI_PLAYER[nTypeIdx], 3, R.raw.gid_army_00);
					}
					}
					break;
				}
				
				//플레이어 애니메이션 로드
				for (int i=0; i<6; i++)
				{
					// In normal mode, step nStep loads unit type nStep-21 only if some occupied
					// slot holds that type. Step 31, type 10, loads as soon as any slot is
					// occupied; with all six slots at -1 nothing loads.
					if( common.slotData[i].nType==-1 ) continue;//nType 값이... -1이면 얻은 유닛이없다... 

					// The break after a match loads a type once, even when several slots share it.
					if( common.slotData[i].nType==nStep-21 ||
						nStep==31)//탱크를 가지고 있건 안가지고 있건 무조건 메모리 올린다..
					{

						ANI_PLAYER[nStep-21]	= grp.loadAniData(2130968612+nStep-21, nUnitScale);
						grp.loadGID(gl, 2130968673+nStep-21, ANI_PLAYER[nStep-21].nScale);
						
						int nNum = nStep-21;
						grp.setAniGIDGroupID(ANI_PLAYER[nStep-21], 0, R.raw.gid_army_effect);
						grp.setAniGIDGroupID(ANI_PLAYER[nStep-21], 1, 2130968673+nStep-21);			//arm0_battle~
						grp.setAniGIDGroupID(ANI_PLAYER[nStep-21], 2, R.raw.gid_hit_effect);
						
						
						// Per-type overrides applied after the default groups: type 6 swaps groups
						// 0 and 1, types 2 and 3 add a group 3, and type 10 replaces groups 0 and
						// 2.
						if( nNum == 6 )
						{
							grp.setAniGIDGroupID(ANI_PLAYER[nStep-21],0, 2130968673+nStep-21);
							grp.setAniGIDGroupID(ANI_PLAYER[nStep-21], 1, R.raw.gid_hit_effect);
						}
						else if( nNum == 2 )
						{
							grp.loadGID(gl, R.raw.gid_fire, ANI_PLAYER[nStep-21].nScale);
							grp.setAniGIDGroupID(ANI_PLAYER[nStep-21], 3, R.raw.gid_fire);
						}
						else if( nNum==10 )
						{
							grp.setAniGIDGroupID(ANI_PLAYER[nStep-21], 0, R.raw.gid_hit_effect);
							grp.setAniGIDGroupID(ANI_PLAYER[nStep-21], 2, R.raw.gid_fire);
						}
						else if( nNum==3 )
						{
							grp.loadGID(gl, R.raw.gid_army_00, ANI_PLAYER[nStep-21].nScale);
							grp.setAniGIDGroupID(ANI_PLAYER[nStep-21], 3, R.raw.gid_army_00);
						}
						
						break;
					}
				}

				break;
			case 32:
				
				// Only the data and empty emitters are created here; the emitters get no particle
				// data in this method.
				itemParticleData	= grp.loadParticleData(gl, R.raw.pdd_antizombie);
				itemParticle		= new ParticleEmitter(100);

				skillProtectShellParticleData	= grp.loadParticleData(gl, R.raw.pdd_shell);
				skillProtectShellParticle		= new ParticleEmitter(100);
				
				break;
			case 33:
				if( common.bInfinity == false )
				{
					// Only normal mode loads this animation.
					ANI_BATTLE_TEMP	= grp.loadAniData(R.raw.gap_f_com, nFScale);
					grp.loadGID(gl, R.raw.gid_f_com, nFScale);
					grp.setAniGIDGroupID(ANI_BATTLE_TEMP, 0, R.raw.gid_f_com);
				}


				break;
		
			case 34:
				
	
				break;
				
			case 35:
				{
					// Loads every effect sound whose id lies in the consecutive range from
					// mp3_sfx_00 to the fixed upper id, skipping the two listed values.
					for( int i=R.raw.mp3_sfx_00; i<=2130968822; i++ ){
						if( i!=4 && i!=18 )
						sound.loadEffectSound(i);				
					}
				}
				break;


			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
				// In infinity mode, steps 36–50 load wave enemy animations 0 to 14; in normal mode
				// these steps only advance the bar.
				if( common.bInfinity == true )
					loadWaveEnemyAni(gl, nStep-36);
				
				break;

			case 51:			
				// The boss animation loads in both modes.
				loadBossAni(gl);
				
				break;
				
			default:
				// The first step past 51 flushes GL work, frees the loading screen and reports
				// completion. The caller must stop here, since every call starts by drawing
				// common.ANI_LOADING, which this step frees.
				grp.flush(gl);
				grp.freeGIDResID(gl, R.raw.gid_loading);
				grp.freeAniData(gl, common.ANI_LOADING);
				
				
				return true;
		}
		
		// Steps 0–51 all return false, including those that loaded nothing.
		return false;
	}
	
	

}
