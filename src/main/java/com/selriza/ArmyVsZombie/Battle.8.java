/*
 * Draws the player hero every frame and also runs its battle logic. The hero is slot 0 of
 * common.player. One switch on the hero's motion both draws the current animation and, on chosen
 * frames, deals damage, spawns effects, plays sounds and moves to the next motion through
 * setPlayerMotion. Fields shared with other Battle methods carry the vehicle sequence
 * (heroMachine, nHeroMachineScene), the hit tint, the blink timer and the shell skill
 * (skillProtectShell). Boarding the vehicle changes nHeroType from 0 to 1 and saves HP and skill
 * slots, and motion 44 switches it back. Counters only advance while nGameSubState is 0, and state
 * 1 skips the hero entirely.
 */
package com.selriza.ArmyVsZombie;
import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMath;
import com.cyvotec.LibOpenGL.LibMedia;
import com.cyvotec.LibOpenGL.PARTICLEDATA;
import com.cyvotec.LibOpenGL.ParticleEmitter;

import javax.microedition.khronos.opengles.GL10;

public class Battle {

    LibGraphics grp;
    GameState gameState;
    Common common;
    LibMedia sound;

    /**
     * Multiplier for every pixel offset in drawHero, for example the 20-unit lift of a type 1 hero
     * or the 129-unit jump at the end of motion 42.
     */
    float nUnitScale;

    /**
     * nMoveAdd scales the per-frame walk length in motion 1, nMapScale scales the map scroll in
     * motion 42, and nScale scales the speeds passed to setMovingPopup.
     */
    float nMoveAdd, nMapScale, nScale;
    float nGameScreenW;
    /**
     * Vehicle actor: nScreenX advances 5 per frame during entry until it passes nRealX, and
     * nRealX/nRealY also anchor the ride collision box.
     */
    CommonHeader.PLAYERINFO heroMachine;


    float nGameUIHeaderX, nGameUIFooterX;
    /**
     * Only 0 and 1 are set in drawHero: 1 at the end of boarding, 0 at the end of motion 44; it
     * selects animation indices, damage tables and sound keys.
     */
    byte nHeroType;
    /**
     * Read here only as the modulus counter that paces HP regeneration.
     */
    int nBattleTic;
    /**
     * Hero HP saved when boarding the vehicle and written back when motion 44 finishes.
     */
    int nTempJasonHP;
    /**
     * Vehicle stages: 0 wait/entry (sub-stage in nHeroMachineScene2), 1 unload, 2 idle with ride
     * check, 14 boarding (set by motion 13).
     */
    byte nHeroMachineScene, nHeroMachineScene2;
    /**
     * Counts scene 0 frames in game state 0; entry starts when it reaches 50.
     */
    int nHeroMachineTic;
    /**
     * Entry 0 drives the red tint ramp (nTic as level, nDelay as direction); entries 1 to 3 are
     * reset for the three damage overlay positions.
     */
    LibGraphics.ANITICKER[] heroDamageTicker;
    /**
     * Blink countdown while bHeroMujuk is set; decremented only in game state 0.
     */
    int nHeroMujukTic;
    /**
     * The vehicle sequence runs only while bShowHeroMachine is true and nHeroType is 0;
     * bShowRideMessage is recomputed every frame in scene 2.
     */
    boolean bShowHeroMachine, bShowRideMessage;
    boolean bDrawHero;
    /**
     * bHeroDamage starts the tint or the shell hit animation, and both clear it. bHeroDamage2
     * makes the overlay positions be picked once and is never cleared in drawHero.
     */
    boolean bHeroDamage, bHeroDamage2, bHeroNoDamage, bHeroMujuk;
    /**
     * Three screen positions for damage overlays, each computed as lcdW/6 + (lcdW/3)*n and lcdH/6
     * + (lcdH/3)*n.
     */
    LibGraphics.Vector2f[] heroDamageAniPos;
    /**
     * Type 0 skill slot types and cooldowns saved when the hero boards the vehicle.
     */
    byte[] nHeroTempSkillSlotIdx;
    int[] nHeroTempSkillCoolTime;
    /**
     * nMapEdgyL and nMapEdgyHeroR clamp walking; nMapEdgyR clamps the jump at the end of motion
     * 42.
     */
    float nMapEdgyL, nMapEdgyR, nMapEdgyHeroR;
    /**
     * nMapTempPos is subtracted from world x to give screen x; nMapScreenPosX is shifted during
     * motion 42 and offsets the vehicle's screen x.
     */
    float nMapScreenPosX, nMapTempPos, nMapMaxW;
    /**
     * Shell skill state: bWork, scene (0 start, 1 active, 2 finish), nNum shield amount, nTic
     * active frames; four tickers drive its layers.
     */
    LibGraphics.SUBDRAWDATA skillProtectShell;
    /**
     * Number of used effectPool entries; motion 36 appends only while it is below 50.
     */
    int nEffectPoolNum;
    LibGraphics.EFFECTDATA[] effectPool;
    /**
     * Counts projectiles spawned in the current motion 36 run and is stored on each one as
     * nAniIdx.
     */
    short skillAZMCount;
    LibGraphics.MOVINGPOPUP gameUIHeaderPopup, gameUIFooterPopup, gameUIItemPopup,
            	levelupHeaderPopup, levelupFooterPopup, screenEffect, screenEffect2;
    LibGraphics.SUBDRAWDATA levelup;
    CommonHeader.DRAWSCENEINFO pauseMsgInfo, chageHeroPicture;
    
    LibGraphics.ANIMATIONINFO[] ANI_PLAYER;
    LibGraphics.ANIMATIONINFO ANI_LEVELUP;
    LibGraphics.ANIMATIONINFO ANI_HIT_EFFECT;
    PARTICLEDATA PED_MISSILE;
    ParticleEmitter[] peEffect;
    ParticleEmitter skillProtectShellParticle;
    PARTICLEDATA skillProtectShellParticleData;

    /**
     * bAutoMoveMap is cleared on every frame of motion 42; bWorkMine is set when motion 37
     * finishes.
     */
    boolean bAutoMoveMap, bWorkMine;

/**
 * Called once per drawn frame. drawAni returning true is used throughout as "the sequence just
 * finished" and triggers each motion transition, so logic is tied to animation frames rather than
 * to time.
 */
public void drawHero(GL10 g) {
    	//!!	Hero
    	if(common.nGameSubState != 1)
    	{
            // The hero is always slot 0, so player[i] and player[0] are used interchangeably
            // below.
            int i = 0;
            // World x to screen x: with nRealX 500 and nMapTempPos 320 the hero is drawn at 180.
            float nPosX = common.player[i].nRealX - nMapTempPos;
    		// A type 1 hero (in the vehicle) is drawn 20 scaled units higher than its logical y.
    		float nPosY = common.player[i].nRealY + (nHeroType==1? -20 * nUnitScale: 0);
    		if(bShowHeroMachine && nHeroType == 0)
    		{
                // The vehicle's screen x comes from its own nScreenX, shifted by map width, screen
                // width and the current map scroll.
                float x = heroMachine.nScreenX - nMapMaxW + nGameScreenW + nMapScreenPosX;
    			switch(nHeroMachineScene)
    			{
    			case 0:
    				// Scene 0 first waits, then drives in; the wait counts only game-state-0
    				// frames, so pausing stretches it.
    				if(nHeroMachineScene2 == 0)
    				{
    					//잠시 기다려..
    					if(common.nGameSubState == 0)
    					{
    						nHeroMachineTic ++;
    						// Exactly 50 frames of waiting: the equality test runs once because
    						// the sub-stage changes immediately.
    						if(nHeroMachineTic == 50)
    							nHeroMachineScene2 ++;
    					}				
    				}else
    				{
    					//진입..
    					grp.drawAni(g, ANI_PLAYER[12], x, heroMachine.nRealY, 16, heroMachine.ticker);
    					// Entry speed is 5 per frame; starting at 0 with nRealX 100 it takes 21
    					// frames (105 > 100) to reach scene 1.
    					heroMachine.nScreenX += 5;
    					if(heroMachine.nScreenX > heroMachine.nRealX)
    					{
    						// Tickers are reset on every scene change so the next animation starts
    						// from its first frame.
    						grp.resetTicker(heroMachine.ticker);
    						nHeroMachineScene ++;
    					}
    				}
    				break;
    			case 1:
    				//하차
    				if(grp.drawAni(g, ANI_PLAYER[12], x, heroMachine.nRealY, 17, heroMachine.ticker))
    				{
    					grp.resetTicker(heroMachine.ticker);
    					nHeroMachineScene ++;
    				}
    				break;
    			case 2:
    				//대기
    				grp.drawAni(g, ANI_PLAYER[12], x, heroMachine.nRealY, bShowRideMessage? 23: 18, heroMachine.ticker);
    				//충돌 체크~~
    				float xx = heroMachine.nRealX + grp.getAreaX(ANI_PLAYER[12], 18, 0, 0);
    				float yy = heroMachine.nRealY + grp.getAreaY(ANI_PLAYER[12], 18, 0, 0);
    				int ww = grp.getAreaW(ANI_PLAYER[12], 18, 0, 0);
    				int hh = grp.getAreaH(ANI_PLAYER[12], 18, 0, 0);
    				// Recomputed each frame, so the ride prompt (animation 23) disappears as soon
    				// as the hero leaves the box.
    				if(LibMath.isCollision(common.player[0].nRealX, common.player[0].nRealY, xx, yy, ww, hh))
    					bShowRideMessage = true;
    				else
    					bShowRideMessage = false;
    				break;
    			// Reached from motion 13, which sets nHeroMachineScene to 14 and resets the
    			// vehicle ticker.
    			case 14:
    				//탑승하고 출발~
    				if(grp.drawAni(g, ANI_PLAYER[12], x, heroMachine.nRealY, 19, heroMachine.ticker))
    				{
    					//변신
    					setPlayerMotion(i, 5);
    					grp.resetTicker(heroMachine.ticker);
    					nHeroMachineScene ++;
    					bShowHeroMachine = false;
    					nHeroType = 1;
    					chageHeroPicture = new CommonHeader.DRAWSCENEINFO();
    					chageHeroPicture.nType = 1;
    					// Hero jumps to the vehicle's x so the transformed hero appears where the
    					// vehicle stood.
    					common.player[i].nRealX = heroMachine.nScreenX;
    					common.player[i].nAniIdx = 12;
    					// The type 0 HP is kept for the return in motion 44, and the energy bar
    					// gets only the difference: old 40 and new 200 add 160.
    					nTempJasonHP = common.player[i].nHP;
    					
    					common.player[i].nHP = common.player[i].nMaxHP = gameState.getHeroHP(nHeroType, common.userData.getHeroLevel(nHeroType));
    					addEnergyBar(0, common.player[i].nHP - nTempJasonHP);
    					// Infinity gauge 2 restarts empty with max 100 plus power part bonus
    					// [20][0], then addInfinityGauge is given that max.
    					if(common.bInfinity)
    					{
    						common.infinityGauge[2].now = 0;
    						common.infinityGauge[2].max = 100;
    						common.infinityGauge[2].max += common.powerPartsAddStats[20][0];
    						common.infinityGauge[2].dest = 0;
    						addInfinityGauge(2, common.infinityGauge[2].max);
    					}
    					// Saves the type 0 slots before they are overwritten below.
    					nHeroTempSkillSlotIdx[0] = common.skillSlotData[0].nType;
    					nHeroTempSkillSlotIdx[1] = common.skillSlotData[1].nType;
    					nHeroTempSkillCoolTime[0] = common.skillSlotData[0].nTic;
    					nHeroTempSkillCoolTime[1] = common.skillSlotData[1].nTic;
    					
    					//slot재지정
    					common.skillSlotData[1].nTic = common.skillSlotData[0].nTic = 0;
    					// Slots get skill types 6 and 7 by unlock state: cheat gives both; only 7
    					// unlocked gives slot 0 = 7 and slot 1 = -1; neither gives -1 in both.
    					if(common.bCheat)
    					{
    						common.skillSlotData[0].nType = 6;
    						common.skillSlotData[1].nType = 7;
    					}else if(common.userData.getHeroOpen(6))
    					{
    						common.skillSlotData[0].nType = 6;
    						if(common.userData.getHeroOpen(7))
    							common.skillSlotData[1].nType = 7;
    						else
    							common.skillSlotData[1].nType = -1;
    					}else
    					{
    						if(common.userData.getHeroOpen(7))
    							common.skillSlotData[0].nType = 7;
    						else
    							common.skillSlotData[0].nType = -1;
    						common.skillSlotData[1].nType = -1;
    					}
    					// Ends the frame early, so on the frame boarding completes the hero is not
    					// drawn and no motion logic runs.
    					return;
    				}
    				break;
    			}
    		}

    		// Cleared when motion 2 or 12 ends without a valid target, which suppresses the hit on
    		// that same frame.
    		boolean bAddEffect = true;
    		// Default facing; motion 1 flips only when nDir is 0.
    		grp.setFlip(false);
    		bDrawHero = true;
    		// The blink runs only in game state 0: tic 7 gives 7 % 4 = 3 (drawn), tic 5 gives 1
    		// (hidden), so the hero shows for two frames and hides for two.
    		if(bHeroMujuk)	//무적이 아니라 무죽 처리..
    		{
    			if(common.nGameSubState == 0)
    			{
    				nHeroMujukTic--;	//시간 계산..
    				if(nHeroMujukTic < 0) bHeroMujuk = false;	//시간이 끝났다!
    				if(((nHeroMujukTic) % 4) < 2)	bDrawHero = false;
    				// Motions 43 and 44 stay visible even while blinking.
    				if(common.player[i].nMotion == 43 || common.player[i].nMotion == 44)	bDrawHero = true;
    			}
    		}

    		//체력 회복
    		if(common.bInfinity)
    		{
    			// The interval is RECOVER_HP minus power part [7][0], e.g. 60 - 10 = 50 heals 1 HP
    			// every 50 tics; the difference must stay positive, since 0 would throw on the
    			// modulus.
    			if(nBattleTic % (common.heroData[0].RECOVER_HP - common.powerPartsAddStats[7][0]) == 0)
    			{
    				addHP(0, 1);
    				addInfinityGauge(1, 1);
    			}
    		}else if(nBattleTic % common.heroData[8].RECOVER_TIME == 0)
    		{
    			int nRecoverHP = common.heroData[8].RECOVER_HP + common.userData.getHeroLevel(8);
    			addEnergyBar(0, common.heroData[8].RECOVER_HP + common.userData.getHeroLevel(8));
    			addHP(0, common.heroData[8].RECOVER_HP + common.userData.getHeroLevel(8));
    		}
    		
    		// The tint runs only without an active shell; with the shell up, the shell hit
    		// animation clears bHeroDamage instead.
    		if(bHeroDamage && !skillProtectShell.bWork)
    		{
    			bHeroNoDamage = false;
    			if(!bHeroDamage2)
    			{
    				bHeroDamage2 = true;
    				// Seeds of -1 are passed to the first rnd call; each later pick gets the
    				// previous value.
    				int nNum0 = -1, nNum1 = -1;
    				for(int ii=0; ii<3; ii++)
    				{
    					nNum0 = LibMath.rnd(5, nNum0);
    					nNum1 = LibMath.rnd(5, nNum1);
    					// With lcdW 960 and n = 1 the overlay is centred at 160 + 320 = 480.
    					float posX = grp.lcdW / 6 + (grp.lcdW / 3) * nNum0;
    					float posY = grp.lcdH / 6 + (grp.lcdH / 3) * nNum1;
    					heroDamageAniPos[ii] = LibMath.Vector2fMake(posX, posY);
    					grp.resetTicker(heroDamageTicker[ii+1]);
    				}
    			}
    			// Ramp up: nTic climbs to 10 while green and blue drop by nTic*256/10, tinting the
    			// hero red; nDelay 1 then marks the way back down.
    			if(heroDamageTicker[0].nDelay == 0)
    			{
    				grp.setAniColor(255, 255 - heroDamageTicker[0].nTic * 256 / 10, 255 - heroDamageTicker[0].nTic * 256 / 10, 255);
    				heroDamageTicker[0].nTic++;
    				if(heroDamageTicker[0].nTic == 10)
    					heroDamageTicker[0].nDelay = 1;
    			}else
    			{
    				grp.setAniColor(255, 255 - heroDamageTicker[0].nTic * 256 / 10, 255 - heroDamageTicker[0].nTic * 256 / 10, 255);
    				heroDamageTicker[0].nTic--;
    				// When the fade returns to 0 the damage flag and ticker are cleared, so the
    				// whole tint lasts about 20 frames.
    				if(heroDamageTicker[0].nTic == 0)
    				{
    					heroDamageTicker[0].nDelay = 0;
    					bHeroDamage = false;
    					grp.resetTicker(heroDamageTicker[0]);
    				}
    			}
    		}
    		//스킬 체크중..
    		if(skillProtectShell.bWork)
    		{
    			switch(skillProtectShell.scene)
				{
				case 1:
					if(common.player[0].nMotion < 6)
						grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], nPosX, nPosY, 43, skillProtectShell.ticker);
					break;
				}
    		}
    		// Each case draws one animation for the current motion and moves on when drawAni
    		// reports completion.
    		switch(common.player[i].nMotion)
    		{
    		case 1:	//이동
    			// Walk length comes from frame info field 1 of animation 1 at the current tic,
    			// positive only when nDir is 2: 4 px times nMoveAdd 1.5 moves 6.
    			int nMoveLen = grp.getFrameInfo(ANI_PLAYER[common.player[i].nAniIdx], 1, common.player[i].ticker.nTic, 0) * (common.player[i].nDir==2? 1: -1);
    			common.player[i].nRealX += (nMoveLen) * nMoveAdd;
    			// The walk is clamped to the hero's own right edge, not to the map's right edge.
    			if(common.player[i].nRealX < nMapEdgyL)
        			common.player[i].nRealX = nMapEdgyL;
    			else if(common.player[i].nRealX > nMapEdgyHeroR)
        			common.player[i].nRealX = nMapEdgyHeroR;
    			// Tutorial step 1 advances to step 2 the first time the hero walks.
    			if(common.tutorialDrawData.bWork && common.tutorialDrawData.nNum == 1 && common.tutorialDrawData.scene == 1)
    			{	//영웅 이동의 경우 다음 단계로 진입
    				common.tutorialDrawData.nNum = 2;
    				common.tutorialDrawData.ticker4.nTic = 0;
    			}
    			
    			if(common.player[i].nDir == 0)
    				grp.setFlip(true);
    			grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], 
    					nPosX, nPosY, 1, common.player[i].ticker, bDrawHero);
    			break;
    		case 2:	//발썻어~
    			if(nHeroType == 0)
    			{	//타격음 재생-_-
	    			// Swing sound: type 0 plays it on tic 0, type 1 on tic 1; the nDelay test
	    			// keeps it to one play per frame.
	    			if(common.player[i].ticker.nTic == 0 && common.player[i].ticker.nDelay == 0)
	    			{
	    				sound.playSoundWithKey("SFX_10");
	    				sound.playEffectSound(R.raw.mp3_sfx_10, false);
	    			}
    			}else
    			{
    				if(common.player[i].ticker.nTic == 1 && common.player[i].ticker.nDelay == 0)
	    			{
	    				sound.playSoundWithKey("SFX_12");
	    				sound.playEffectSound(R.raw.mp3_sfx_12, false);
	    			}
    			}
    			if(grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], 
    					nPosX, nPosY, 
    					3, common.player[i].ticker, bDrawHero))
    			{
    				// At the end of the shot, with no target or with the target outside range 3,
    				// the hero goes idle (motion 9) and no hit is dealt this frame.
    				if(common.player[i].nTarget == -1)
    				{	//아무위치에서 발사(대기로 변화 - -;)
    					setPlayerMotion(i, 9);
    					bAddEffect = false;
    				}else
    					if(!canAttackByRange(i, common.player[i].nTarget, 3, 0, 0))
    					{	//적이 있지만 벗어났다~
    						setPlayerMotion(i, 9);
	    					bAddEffect = false;
    					}
    			}
    			if(bAddEffect)
    			{	//적을 찾아 적용된다.
    				// The hit lands on the frame whose info field 3 is 1, once per ticker frame,
    				// and only with a target.
    				if(grp.getFrameInfo(ANI_PLAYER[common.player[i].nAniIdx], 3, common.player[i].ticker.nTic, 3) == 1 && 
    					common.player[i].ticker.nDelay == 0 && common.player[i].nTarget != -1)
					{
						int nDamage = gameState.getHeroNormalAtt0(nHeroType, common.userData.getHeroLevel(nHeroType), i);
						addEffectUnitHit(i, common.player[i].nTarget, 286);
						addHPByHero(common.player[i].nTarget, -nDamage);
						if(common.bInfinity)
						{	//무한 진에서 데미지를 주면..
							// Infinity lifesteal is power part [17][0] percent of the damage: 20%
							// of 150 gives 30 HP and 30 gauge.
							int nNum = common.powerPartsAddStats[17][0] * nDamage / 100;
							addHP(0, nNum);
							addInfinityGauge(1, nNum);
							// Power part [18][0] is a percent chance to force motion 3 on the
							// target, skipped for unit type 35.
							if(common.powerPartsAddStats[18][0] > 0)
							{
								if(LibMath.rnd(100) < common.powerPartsAddStats[18][0])
								{
									if(common.player[common.player[i].nTarget].nType != 35)
										setPlayerMotion(common.player[i].nTarget,3);
								}
							}
						}
						
					    if(nHeroType == 0)
					    {
					    	sound.playSoundWithKey("SFX_26");
					    	sound.playEffectSound(R.raw.mp3_sfx_26, false);
					    }
					    // Damage to slot 2 is also taken off energy bar 1.
					    if(common.player[i].nTarget == 2)	//자신이 맞으면 에너지 바 차감
					    	addEnergyBar(1, -nDamage);
						// A target at 0 HP gets motion 3; otherwise the hero picks the next target
						// within range 3 for the following shot.
						if(common.player[common.player[i].nTarget].nHP == 0)
						{
							setPlayerMotion(common.player[i].nTarget,3);	//다 죽어라
						}else	//안죽였다면 다른 사람 타격
    						common.player[i].nTarget = findPlayer(i, 3, 0, 0);
					}
    			}
    			break;
    		// Decision state: range 6 is checked first and starts motion 10 (then 12), otherwise
    		// range 3 starts motion 8 (then 2); with nothing in range nTarget stays -1 and the
    		// hero stays in motion 5.
    		case 5:
    			grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], nPosX, nPosY, 0, common.player[i].ticker, bDrawHero);
                common.player[i].nTarget = findPlayer(i, 6, 0, 0);
                if(common.player[i].nTarget != -1)
                {	//근접공격해야함
    				setPlayerMotion(i, 10);
    			}
    			else
    			{
                    common.player[i].nTarget = findPlayer(i, 3, 0, 0);
                    if(common.player[i].nTarget != -1)
                    {	//원거리 공격!
                        setPlayerMotion(i, 8);
                    }
    			}
    			break;
    		// Type 0 uses animation 8 and type 1 animation 10; at the end effect 284 spawns at the
    		// hero, 15 units up and left for type 1.
    		case 6:	//원거리 공격
    			if(grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], 
    					nPosX, nPosY, 
    					nHeroType==0? 8:10, common.player[i].ticker, bDrawHero))	//공격 끝~
    			{
    				setPlayerMotion(i, 5);
    				addEffect(284, common.player[i].nRealX - (nHeroType==0? 0: 15 * nUnitScale), common.player[i].nRealY - (nHeroType==0? 0: 15 * nUnitScale));
				}
    			break;
    		// Sweep attack: on the hit frame every enemy slot that canAttack allows and whose x
    		// lies inside animation 9's area span is hit.
    		case 7:	//원거리 공격~ JASON
    			if(grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], 
    					nPosX, nPosY, 9, common.player[i].ticker, bDrawHero))
    				setPlayerMotion(i, 5);
    			//중간에 판정처리..
    			if(grp.getFrameInfo(ANI_PLAYER[common.player[i].nAniIdx], 9, common.player[i].ticker.nTic, 3) == 1 && common.player[i].ticker.nDelay == 0)
    			{
    				if(nHeroType == 0)
    				{
    					sound.playSoundWithKey("SFX_15");
    					sound.playEffectSound(R.raw.mp3_sfx_15, false);
    				}
    				int iType;
					for(int k=0; k<100; k++)
					{	//계산 가능한 모든 유닛 확인
						if(!common.player[k].bMyTeam && canAttack(i, k, true))
						{	//있다면 공격~
							float nAreaX0 = common.player[i].nRealX + grp.getAreaX(ANI_PLAYER[common.player[i].nAniIdx], 
			    					9, 0, 0);
							float nAreaX1 = nAreaX0 + grp.getAreaW(ANI_PLAYER[common.player[i].nAniIdx], 
			    					9, 0, 0);
							if(LibMath.isCollision(common.player[k].nRealX, nAreaX0, nAreaX1))
							{
								// Damage is always read from table 2 with hero 2's level, whatever
								// nHeroType is.
								iType = gameState.getHeroNormalAtt0(2, common.userData.getHeroLevel(2), k);
								addEffectUnitHit(i, k, 283);
		    					addHPByHero(k, -iType);
		    					if(k == 2)	//자신이 맞으면 에너지 바 차감
							    	addEnergyBar(1, -iType);
								if(common.player[k].nHP == 0)
								{
									setPlayerMotion(k, 3);
								} else if(k > 2)	//untit은 밀려나게
                        			setPlayerMotion(k, common.unitData[common.player[k].nType].KNOCKBACK == 0? 20: 21);
								if(common.bInfinity)
								{
									// iType is reused to hold the lifesteal amount once the damage
									// has been applied.
									iType = common.powerPartsAddStats[17][0] * iType / 100;
									addHP(0, iType);
									addInfinityGauge(1, iType);
									if(common.powerPartsAddStats[18][0] > 0)
									{
										if(LibMath.rnd(100) < common.powerPartsAddStats[18][0])
										{
											if(common.player[k].nType != 35)
												setPlayerMotion(k,3);
										}
									}
								}
							}
						}
					}    				
    			}
    			break;
    		// Lead-in to the ranged shot (motion 2); it also moves tutorial step 3 from scene 1 to
    		// scene 2.
    		case 8:	//원거리 공격
    			if(grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], 
    					nPosX, nPosY, 2, common.player[i].ticker, bDrawHero))	//공격 끝~
    			{
    				setPlayerMotion(i, 2);
    				if(common.tutorialDrawData.bWork && common.tutorialDrawData.nNum == 3 && common.tutorialDrawData.scene == 1)
    					common.tutorialDrawData.scene = 2;
    			}
    			break;
    		// After idling once the hero returns to motion 5 and looks for targets again.
    		case 9:	//대기
    			if(grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], 
    					nPosX, nPosY, 4, common.player[i].ticker, bDrawHero))
    				setPlayerMotion(i, 5);
    			break;
    		// Lead-in to the melee strike (motion 12), with the same tutorial step as motion 8.
    		case 10:
    			if(grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], 
    					nPosX, nPosY, 5, common.player[i].ticker, bDrawHero))
    			{
    				setPlayerMotion(i, 12);
    				if(common.tutorialDrawData.bWork && common.tutorialDrawData.nNum == 3 && common.tutorialDrawData.scene == 1)
    					common.tutorialDrawData.scene = 2;
    			}
    			break;
    		case 11:	//푸앙푸앙 공격~
    			if(grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], 
    					nPosX, nPosY, 
    					7, common.player[i].ticker, bDrawHero))	//공격 끝~
    				setPlayerMotion(i, 5);
    			break;
    		// Melee works like motion 2 but with range 6 and getHeroNormalAtt1, and the swing
    		// sound plays on the hit frame even without a target.
    		case 12:	//근접공격
    			if(grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], 
    					nPosX, nPosY, 6, common.player[i].ticker, bDrawHero))
    			{
    				if(common.player[i].nTarget == -1)
    				{	//아무위치에서 발사(대기로 변화 - -;)
    					setPlayerMotion(i, 9);
    					bAddEffect = false;
    				}else
    					if(!canAttackByRange(i, common.player[i].nTarget, 6, 0, 0))
    					{	//적이 있지만 벗어났다~
    						setPlayerMotion(i, 9);
	    					bAddEffect = false;
    					}
    			}
    			if(bAddEffect && grp.getFrameInfo(ANI_PLAYER[common.player[i].nAniIdx], 6, common.player[i].ticker.nTic, 3) == 1 && common.player[i].ticker.nDelay == 0)
    			{
    				sound.playSoundWithKey(nHeroType == 0? "SFX_11": "SFX_13");
    				sound.playEffectSound(nHeroType == 0? R.raw.mp3_sfx_11: R.raw.mp3_sfx_13, false);	
    				if(common.player[i].nTarget != -1)
					{
						int nDamage = gameState.getHeroNormalAtt1(nHeroType, common.userData.getHeroLevel(nHeroType), i);
						addEffectUnitHit(i, common.player[i].nTarget, 285);
						addHPByHero(common.player[i].nTarget, -nDamage);
					    if(common.player[i].nTarget == 2)	//자신이 맞으면 에너지 바 차감
					    	addEnergyBar(1, -nDamage);
						if(common.bInfinity)
						{	//무한 진에서 데미지를 주면..
							int nNum = common.powerPartsAddStats[17][0] * nDamage / 100;
							addHP(0, nNum);
							addInfinityGauge(1, nNum);
							if(common.powerPartsAddStats[18][0] > 0)
							{
								if(LibMath.rnd(100) < common.powerPartsAddStats[18][0])
								{
									if(common.player[common.player[i].nTarget].nType != 35)
										setPlayerMotion(common.player[i].nTarget,3);
								}
							}
						}
						
						if(common.player[common.player[i].nTarget].nHP == 0)
						{
							setPlayerMotion(common.player[i].nTarget,3);	//다 죽어라
						}else	//안죽였다면 다른 사람 타격
    						common.player[i].nTarget = findPlayer(i, 6, 0, 0);
					}
    			}
    			break;
    		// When the summon animation ends, the hero waits in motion 14 while the vehicle's
    		// boarding scene 14 plays from its first frame.
    		case 13:	//푸앙푸앙 소환시 출현씬
    			if(grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], 
    					nPosX, nPosY, 10, common.player[i].ticker, bDrawHero))
    			{
    				setPlayerMotion(i, 14);
    				nHeroMachineScene = 14;
    				grp.resetTicker(heroMachine.ticker);

					// In infinity mode the footer slides back in and all 8 slots get value 9.
					if(common.bInfinity)
					{
						grp.setMovingPopup(gameUIFooterPopup, -nGameUIFooterX, nGameUIFooterX, 4f * nScale, 2, 1, 1);	//슬롯 활성화
						for(int ii=0; ii<8; ii++)                            			    
	                    	setInfinitySlot(ii, 9);	//푸앙 스킬슬롯 지정
					}
    			}
    			break;
    		// Knocked-back pose: the hit effect is drawn 30 or 50 units above the hero on
    		// playerTicker[0]; this case never changes motion itself.
    		case 21:
    			grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], 
    					nPosX, nPosY, nHeroType == 0? 49: 28, common.player[i].ticker, bDrawHero);
    			grp.drawAni(g, ANI_HIT_EFFECT, 
    					nPosX, nPosY - (nHeroType == 0? 30: 50) * nUnitScale, 9, common.player[i].playerTicker[0], bDrawHero);
    			break;    			
			// When animation 37 ends the shell starts: its strength is hero 3's HP at hero 3's
			// level, shown on energy bar 4 and, in infinity mode, used as gauge 4 max.
			case 34:
				if(grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], 
						nPosX, nPosY, 37, common.player[i].ticker, bDrawHero))
				{
					skillProtectShell.bWork = true;
					skillProtectShell.nNum = gameState.getHeroHP(3, common.userData.getHeroLevel(3));
					if(common.bInfinity)
						common.infinityGauge[4].max = skillProtectShell.nNum;
					addEnergyBar(4, skillProtectShell.nNum);
					setPlayerMotion(i, 5);
				}
				break;
    		// Intro animation; skillAZMCount restarts at 0 for the projectile run that follows.
    		case 35:	//아잠무 모션 시작
    			if(grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], nPosX, nPosY, 24, common.player[i].ticker, bDrawHero))
    			{
    				setPlayerMotion(i, 36);
    				skillAZMCount = 0;
    			}
    			break;
    		case 36:	//아잠무 모션
    			if(common.nGameSubState == 0)
	    		{
	    			// nTic counts only in game state 0, so spawning stops while paused but the
	    			// animation still draws.
	    			common.player[i].nTic++;
	    			int nTemp;
	    			// One projectile every 15 frames (tics 14, 29, 44...), capped by the 50-entry
	    			// pool.
	    			if(common.player[i].nTic % 15 == 14 && nEffectPoolNum < 50)
	    			{
	            		effectPool[nEffectPoolNum].x = common.player[0].nRealX - 40 * nUnitScale;
	            		effectPool[nEffectPoolNum].y = common.player[0].nRealY - 100 * nUnitScale;
	            		effectPool[nEffectPoolNum].nType = 276;
	    	    		effectPool[nEffectPoolNum].nTic = 0;
	            		effectPool[nEffectPoolNum].nTic2 = 0.05f;
	    	    		effectPool[nEffectPoolNum].nTic3 = (float) Math.toRadians(250);
	            		// Only the first pool entry starts visible.
	            		effectPool[nEffectPoolNum].bShow = (nEffectPoolNum == 0);
	            		grp.resetTicker(effectPool[nEffectPoolNum].ticker);
	            		grp.resetTicker(effectPool[nEffectPoolNum].ticker2);
	            		effectPool[nEffectPoolNum].nAniIdx = skillAZMCount;
	            		// getParticle returns -1 when no emitter is free, in which case the
	            		// projectile has no trail.
	            		effectPool[nEffectPoolNum].nParticleIdx = getParticle();
	            		if(effectPool[nEffectPoolNum].nParticleIdx != -1)
							grp.setParticleData(peEffect[effectPool[nEffectPoolNum].nParticleIdx], PED_MISSILE, null, effectPool[nEffectPoolNum].x, effectPool[nEffectPoolNum].y);
	            		//타겟 설정
	            	    nTemp = 0;
	            	    int[] nTemp2 = new int[10];
	            	    // Collects up to 10 living enemies from slot 2 upward that lie left of the
	            	    // screen's right edge, then picks one at random; with none the target
	            	    // falls back to slot 0.
	            	    for(int ii=2; ii<100; ii++)
	            	    {
	            	    	if(common.player[ii].nType != -1 && !common.player[ii].bMyTeam && common.player[ii].nMotion != 3 &&
	            	    			common.player[ii].nRealX - nMapTempPos < grp.lcdW)
	            	    	{	
	            	    		nTemp2[nTemp] = ii;
	            	    		nTemp++;
	            	    		if(nTemp == 10)	break;	//10마리로 제한
	            	    	}
	            	    }	
	            	    if(nTemp > 0)
	            	    	effectPool[nEffectPoolNum].nTarget = nTemp2[LibMath.rnd(nTemp)];
	            	    else
	            	    	effectPool[nEffectPoolNum].nTarget = 0;

						skillAZMCount++;
	            		nEffectPoolNum++;
						sound.playSoundWithKey("SFX_27");
						sound.playEffectSound(R.raw.mp3_sfx_27, false);
	    			}
	    		}
	    		// Animation 25 loops, and each completion raises nScene; the run ends once nScene
	    		// passes 4.
	    		if(grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], 
	    				nPosX, nPosY, 25, common.player[i].ticker, bDrawHero))
	    		{
	    			common.player[i].nScene ++;
	    			if(common.player[i].nScene > 4)
						setPlayerMotion(i, 5);
	    		}
	    		break;					
	    case 37:
	    	// The coin drops once, on tic 11 of animation 45.
	    	if(common.player[i].ticker.nTic == 11 && common.player[i].ticker.nDelay == 0)
	        	addCoin((byte)3, common.player[i].nRealX, common.player[i].nRealY, 0);
			if(grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], nPosX, nPosY, 45, common.player[i].ticker, bDrawHero))	//사용관 모션 끝~
			{
	    		setPlayerMotion(i, 5);
	    		bWorkMine = true;
			}
	    	break;
	    // When the level-up animation ends, state 4 starts: game UI popups slide out, level-up
	    // popups slide in, and a new levelup object is created between showLoading and
	    // releaseLoading.
	    case 40:	//레벨업
	    	if(grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], nPosX, nPosY, nHeroType == 0? 48: 27, common.player[i].ticker, bDrawHero))
	    	{
	    		setPlayerMotion(0, 5);
	    		gameState.showLoading();
	    		setGameSubState(g, 4);
	    		setLevelup();
	    		pauseMsgInfo = new CommonHeader.DRAWSCENEINFO();
	    		grp.setAniGIDGroupID(ANI_LEVELUP, 1, R.raw.gid_icon_infi);
	    		grp.setMovingPopup(gameUIHeaderPopup, nGameUIHeaderX, -nGameUIHeaderX, 1.5f * nScale, 2, 1, 0);
	    		grp.setMovingPopup(gameUIFooterPopup, nGameUIFooterX, -nGameUIFooterX, 2f * nScale, 2, 1, 0);
	    		grp.setMovingPopup(gameUIItemPopup, grp.lcdW / 2, grp.lcdW, 2f * nScale, 2, 1, 1);
	    		grp.setMovingPopup(levelupHeaderPopup, -grp.lcdH / 2, grp.lcdH / 2, 1.5f * nScale, 2, 1, 1);
	    		grp.setMovingPopup(levelupFooterPopup, grp.lcdH, grp.lcdH / 2, 1.5f * nScale, 2, 1, 0);
	    		levelup = new LibGraphics.SUBDRAWDATA();
	    		gameState.releaseLoading();
	    	}
	    	break;
	    case 41:	//잔당연출
	    	// Effect 295 spawns 30 units above the hero on each hit-marked frame of animation 30;
	    	// the sound plays on tic 5.
	    	if(grp.getFrameInfo(ANI_PLAYER[12], 30, common.player[i].ticker.nTic, 3) == 1
    				&& common.player[i].ticker.nDelay == 0)
	    	{
	    		addEffect(295, common.player[i].nRealX, common.player[i].nRealY - 30 * nUnitScale);
	    	}
        	if(common.player[i].ticker.nTic == 5 && common.player[i].ticker.nDelay == 0)
        	{
        		sound.playSoundWithKey("SFX_36");
        		sound.playEffectSound(R.raw.mp3_sfx_36, false);
        	}
			if(grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], nPosX, nPosY, 30, common.player[i].ticker, bDrawHero))
				setPlayerMotion(i, 5);
	    	break;
	    case 42:	//쏠라리스
	    	if(common.player[i].ticker.nTic == 7 && common.player[i].ticker.nDelay == 0)
        	{
        		sound.playSoundWithKey("SFX_37");
        		sound.playEffectSound(R.raw.mp3_sfx_37, false);
        	}
	    	// Damage applies on every ticker frame from 14 to 17 with delay 0, so an enemy that
	    	// stays in the area box can be hit more than once.
	    	if(common.player[i].ticker.nTic > 13 && common.player[i].ticker.nTic < 18 && common.player[i].ticker.nDelay == 0)
        	{
	    		float xx = common.player[i].nRealX + grp.getAreaX(ANI_PLAYER[12], 32, common.player[i].ticker.nTic, 0);
	    		float ww = xx + grp.getAreaW(ANI_PLAYER[12], 32, common.player[i].ticker.nTic, 0);
		    	for(int k=0; k<100; k++)
		    	{	//계산 가능한 모든 유닛 확인
		    		if(!common.player[k].bMyTeam && canAttack(0, k, true))
		    		{	//있다면 공격~
						if(LibMath.isCollision(common.player[k].nRealX, xx, ww))
						{
							int nDamage = gameState.getHeroNormalAtt0(17, common.userData.getHeroLevel(16), k);
							addEffectUnitHit(i, k, 296);
	    					addHPByHero(k, -nDamage);
							if(common.player[k].nHP == 0)
							{
								setPlayerMotion(k, 3);
							} else if(k > 2)	//untit은 밀려나게
                    			setPlayerMotion(k, common.unitData[common.player[k].nType].KNOCKBACK == 0? 20: 21);
							if(common.bInfinity)
							{
								int nNum = common.powerPartsAddStats[17][0] * nDamage / 100;
								addHP(0, nNum);
								addInfinityGauge(1, nNum);
								if(common.powerPartsAddStats[18][0] > 0)
								{
									if(LibMath.rnd(100) < common.powerPartsAddStats[18][0])
									{
										if(common.player[k].nType != 35)
											setPlayerMotion(k,3);
									}
								}
							}
						}
		    		}
		    	}
        	}
	    	// Light shake before tic 12, then during tics 13 to 19 the map scrolls 10*nMapScale
	    	// per frame, with a heavier shake at tic 18.
	    	if(common.player[i].ticker.nTic < 12 && common.player[i].ticker.nDelay == 0)
	    		grp.setBounce(screenEffect.bounce, 1 * nUnitScale, 0.5f * nUnitScale);	//화면 진동
	    	else if(common.player[i].ticker.nTic > 12 && common.player[i].ticker.nTic < 20)
	    		nMapScreenPosX -= 10f*nMapScale;
        	if(common.player[i].ticker.nTic == 18 && common.player[i].ticker.nDelay == 0)
	    		grp.setBounce(screenEffect.bounce, 3 * nUnitScale, 1 * nUnitScale);	//화면 진동
	    	bAutoMoveMap = false;
			if(grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], 
					nPosX, nPosY, 32, common.player[i].ticker, bDrawHero))
			{
	    		// At the end the hero is moved 129 scaled units forward, clamped to the map's
	    		// right edge rather than the hero edge.
	    		common.player[i].nRealX += (129) * nUnitScale;	//포지션 이동
				if(common.player[i].nRealX > nMapEdgyR)
	    			common.player[i].nRealX = nMapEdgyR;
				setPlayerMotion(i, 5);
			}
			break;
    	case 43:
    		// Shake is applied on every frame with delay 0 for the whole motion.
    		if(common.player[i].ticker.nDelay == 0)
        		grp.setBounce(screenEffect.bounce, 2 * nUnitScale, 1 * nUnitScale);
			if(grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], 
					nPosX, nPosY, 35, common.player[i].ticker, bDrawHero))
			{
				// Animation 35 plays three times before motion 44 begins, the footer popup slides
				// out and all slots are set to 9.
				common.player[i].nTic++;
		    	if(common.player[i].nTic == 3)
				{
					setPlayerMotion(i, 44);
					sound.playSoundWithKey("SFX_35");
					sound.playEffectSound(R.raw.mp3_sfx_35, false);
					grp.setMovingPopup(gameUIFooterPopup, nGameUIFooterX, -nGameUIFooterX, 4f * nScale, 2, 1, 0);	//슬롯 반활성
					for(int ii=0; ii<8; ii++)                            			    
                    	setInfinitySlot(ii, 9);
				}
			}
			break;
    	case 44:
    		int nDamage;
    		if(common.player[i].ticker.nDelay == 0)
        		grp.setBounce(screenEffect.bounce, 3 * nUnitScale, 1.5f * nUnitScale);
			// When animation 36 ends the hero returns to type 0 with the HP saved at boarding, a
			// recomputed max HP, zeroed cooldowns and a type 2 change picture.
			if(grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], 
					nPosX, nPosY, 36, common.player[i].ticker, bDrawHero))
			{
				common.player[i].nTic++;
				nHeroType = 0;
				common.player[0].nAniIdx = 11;
				common.player[0].nHP = nTempJasonHP;
				common.player[0].nMaxHP = gameState.getHeroHP(nHeroType, common.userData.getHeroLevel(nHeroType));
				setPlayerMotion(0, 5);
				addEnergyBar(0, common.player[0].nHP);
				//이전 콜타임에서 -> 진에서 오면 0으로 만든다..
				common.skillSlotData[1].nTic = common.skillSlotData[0].nTic = 0;
				//변환 씬 지정
				chageHeroPicture = new CommonHeader.DRAWSCENEINFO();
				chageHeroPicture.nType = 2;
				if(common.bInfinity)
				{
					grp.setMovingPopup(gameUIFooterPopup, -nGameUIFooterX, nGameUIFooterX, 4f * nScale, 2, 1, 1);	//슬롯 활성화
					for(int ii=0; ii<8; ii++)                            			    
						setInfinitySlot(ii, ii+1);
				}
    			// The final blast hits every enemy slot in use, with no range or canAttack check;
    			// survivors above slot 2 always get motion 21.
    			for(int k=0; k<100; k++)
    			{	//계산 가능한 모든 유닛 확인
    				if(common.player[k].nType != -1 && !common.player[k].bMyTeam)
    				{
						nDamage = gameState.getHeroNormalAtt0(18, common.userData.getHeroLevel(16), k);
						addEffectUnitHit(i, k, 283);
    					addHPByHero(k, -nDamage);
			    		if(common.player[k].nHP == 0)
			    		{	
			    			setPlayerMotion(k,3);
			    		}else if(k > 2)
			    			setPlayerMotion(k, 21);
			    		if(common.bInfinity)
			    		{	//무한 진에서 데미지를 주면..
			    			int nNum = common.powerPartsAddStats[17][0] * nDamage / 100;
			    			addHP(0, nNum);
			    			addInfinityGauge(1, nNum);
							if(common.powerPartsAddStats[18][0] > 0)
							{
								if(LibMath.rnd(100) < common.powerPartsAddStats[18][0])
								{
									if(common.player[k].nType != 35)
										setPlayerMotion(k,3);
								}
							}
			    		}
    				}
    			}
			}
    		// Tic 24 starts a second screen effect.
    		if(common.player[i].ticker.nTic == 24 && common.player[i].ticker.nDelay == 0)
    		{
	    		screenEffect2 = new LibGraphics.MOVINGPOPUP();
	    		screenEffect2.bWork = true;
    		}
			break;
		}//switch
    		//기본적으로 활성화
			grp.setFlip(false);
			grp.setAniColor(255, 255, 255, 255);						
    		if(skillProtectShell.bWork)
    		{
    			switch(skillProtectShell.scene)
    			{
    			// Start animation 38 plays once, then the shell enters its active scene.
    			case 0:	//시작
    				if(grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], 
    							nPosX, nPosY, 
    							38, skillProtectShell.ticker))	//사용관 모션 끝~
    				{
    					skillProtectShell.scene ++;
    				}
    				break;
    			case 1:	//사용중
    				// While the hero is in motion 7 the shell follows the object offset of
    				// animation 9 at the hero's current tic.
    				float xx = 0;
    				if (common.player[0].nMotion == 7) {
    					xx = grp.getObjX(ANI_PLAYER[common.player[i].nAniIdx], 9, common.player[i].ticker.nTic, 0);
    				}
    				// The shell pulses until USE_TIME - 100, then plays animation 40 and finishes
    				// at USE_TIME: with 600, frames 0-499 pulse and 500-599 wind down.
    				if(skillProtectShell.nTic < common.heroData[3].USE_TIME - 100)
    				{
    	    			grp.setAlpha(100);
    	    			// Outer layer size: 1.00 to 1.09 in the first 10 of every 20 frames, then
    	    			// 1.10 down to 1.01.
    	    			if(skillProtectShell.nTic % 20 < 10)
        					grp.setAniSize((float)(1.0 + skillProtectShell.nTic % 10 / 100f));
        				else
        					grp.setAniSize((float)(1.1 - skillProtectShell.nTic % 10 / 100f));
    	    			grp.drawAniOneFrame(g, ANI_PLAYER[common.player[i].nAniIdx], 
    							nPosX + xx, nPosY, 
    							39, 0);
		    			// Inner layer pulses the other way, 1.00 to 0.91 then 0.90 to 0.99, at
		    			// alpha 150.
		    			if(skillProtectShell.nTic % 20 < 10)
							grp.setAniSize((float)(1.0 - skillProtectShell.nTic % 10 / 100f));
						else
		    				grp.setAniSize((float)(0.9 + skillProtectShell.nTic % 10 / 100f));
		    			grp.setAlpha(150);
    	    			grp.drawAniOneFrame(g, ANI_PLAYER[common.player[i].nAniIdx], 
    							nPosX + xx, nPosY, 
    							39, 2);
	    	    		// Alpha and size go back to full before the normal layer, so later drawing
	    	    		// is not scaled.
	    	    		grp.setAlpha(256);
	    	    		grp.setAniSize(1f);
	    	    		grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], 
    							nPosX + xx, nPosY, 
    							44, skillProtectShell.ticker2);
    				}else	//이펙트 처리 마무히
    				{
    					grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], 
    							nPosX + xx, nPosY, 
    							40, skillProtectShell.ticker2);
						
						if(skillProtectShell.nTic >= common.heroData[3].USE_TIME)
						{	//끝...
							// When the shell expires, nNum HP is taken from the hero and scene 2
							// begins.
							addHP(0, -skillProtectShell.nNum);
							skillProtectShell.scene ++;
						}
    				}
    				// Shell time advances only in game state 0, so pausing freezes the remaining
    				// duration.
    				if(common.nGameSubState == 0)
    					skillProtectShell.nTic++;
    				// While the shell is up, a hit plays animation 42 and clears bHeroDamage when
    				// it ends, replacing the red tint.
    				if(bHeroDamage)
    				{
    					if(grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], 
    							nPosX + xx, nPosY, 
    							42, skillProtectShell.ticker4))	//타격~
    						bHeroDamage = false;
    				}
    				break;
    			case 2:	//최후의 충격
    				if(grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx], 
							nPosX, nPosY, 
							41, skillProtectShell.ticker))	//끝!!
					{
						// A new SUBDRAWDATA replaces the shell state once the final animation
						// ends, then effect 277 and a particle burst appear at the hero's screen
						// position.
						skillProtectShell = new LibGraphics.SUBDRAWDATA();
						addEffect(277, nPosX, nPosY);
						grp.setParticleData(skillProtectShellParticle, skillProtectShellParticleData, null, nPosX, nPosY);
					}
    				break;
    			}
    		}
    	}
    }
}
