/*
 * Runs one boss unit's per-frame behaviour as a state machine keyed on its motion number. Each
 * motion draws an animation segment, and when drawAni reports the segment finished, it picks the
 * next motion through setPlayerMotion. Attack motions damage friendly units, either one target or
 * every unit inside an area taken from the animation's frame data, and send damage to slots 0 and
 * 1 into energy bars as well. The fields nBossAttackScene, nBossAttackCount, bBoss6ChangeArmy and
 * tempBossPos carry multi-frame progress between calls, so the method must run once per frame for
 * the same boss. Death either ends the stage or, in infinity mode, scatters coins and marks the
 * boss as killed in the wave data.
 */
package com.selriza.ArmyVsZombie;
import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMath;
import com.cyvotec.LibOpenGL.LibMedia;
import com.cyvotec.LibOpenGL.PARTICLEDATA;
import com.cyvotec.LibOpenGL.ParticleEmitter;

import javax.microedition.khronos.opengles.GL10;

public class Battle {
	/**
	 * Particle data attached to the coin effects that spawn while the boss falls (motion 3).
	 */
	PARTICLEDATA PED_COIN_MOVE;
	/**
	 * Particle data attached to each missile launched by the rainbow attack (motion 27).
	 */
	PARTICLEDATA PED_MISSILE;
	/**
	 * Raised when a normal attack lands; for boss type 6 it decides whether recovery goes through
	 * motion 9 and spawns a unit. It is cleared when the wind-up (motion 8) ends, so it only ever
	 * reflects the current attack.
	 */
	boolean bBoss6ChangeArmy;
	/**
	 * Set whenever slot 0 takes boss damage; nothing in this method clears it.
	 */
	boolean bHeroDamage;
	
	/**
	 * Start positions of the header and footer popups when they slide off screen at stage end.
	 */
	float nGameUIFooterY, nGameUIHeaderY;
 	/**
 	 * Coin drop positions past this x are redrawn back inside it.
 	 */
 	float nMapEdgyR;			// 맵 이동영역
 	/**
 	 * Used as the wrap-around point when the boss walks off the left edge, and as the clamp when
 	 * it reappears.
 	 */
 	float nMapMaxW;				// 맵 넓이
	/**
	 * Camera offset: screen x is world nRealX minus this value.
	 */
	float nMapTempPos;
	/**
	 * Reset to 0 when the stage-clear sequence starts.
	 */
	int nTic;
	
	float nMoveAdd;				// 이동속도
	float nUnitScale;			// 유닛크기
	/**
	 * Scales popup speeds and the reappear offset in motion 32; pixel offsets on units use
	 * nUnitScale instead.
	 */
	float nScale;
	
	/**
	 * nBossTic and nBossTic2 count calls; nBossTic2 restarts after the tenth summon in motion 23.
	 * nBossAttackScene is the sub-step of motions 23 and 25–28. nBossAttackCount counts summons
	 * and also gates motion 30.
	 */
	int nBossTic, nBossTic2, nBossAttackCount, nBossAttackScene;
	/**
	 * Holds the boss's x while it is moved off map during the magic attack (motion 25).
	 */
	LibGraphics.Vector2f tempBossPos;
	/**
	 * skillAZMCount offsets the animation index of rainbow missiles; skillBossAZMCount counts
	 * missiles launched and is zeroed when segment 8 ends.
	 */
	short skillAZMCount, skillBossAZMCount;
	/**
	 * screenEffect.bounce is used to shake the screen on heavy landings.
	 */
	LibGraphics.MOVINGPOPUP gameUIHeaderPopup, gameUIFooterPopup, screenEffect;
	/**
	 * Index 35 is the boss's animation set; some motions index through the unit's nAniIdx instead.
	 */
	LibGraphics.ANIMATIONINFO  ANI_PLAYER[];
	/**
	 * effectPool is filled from index nEffectPoolNum upward; every writer here checks
	 * nEffectPoolNum < 50 and silently drops effects beyond that.
	 */
	LibGraphics.EFFECTDATA effectPool[];
	int nEffectPoolNum;
	/**
	 * Emitters indexed by the value getParticle returns; -1 means none was free.
	 */
	ParticleEmitter peEffect[];
	/**
	 * Replaced with a new instance at both the start and the end of the production summon (motion
	 * 29); nNum stores the hero's x truncated to int.
	 */
	LibGraphics.SUBDRAWDATA boss7Effect;
	/**
	 * bossTicker[0] drives the repeated overlay of the taunt attack; both tickers are reset when
	 * it begins.
	 */
	LibGraphics.ANITICKER bossTicker[];
	/**
	 * While bWork is set, boss hits on slot 0 still reduce HP but skip energy bar 0.
	 */
	LibGraphics.SUBDRAWDATA skillProtectShell;
	LibGraphics grp;
	GameState gameState;
	Common common;
	LibMedia sound;
	
	/**
	 * nTarget is the boss's own slot; player[nTarget].nTarget is the slot of the unit it is
	 * attacking, or -1 for none.
	 */
	public void drawBoss(GL10 gl, int nTarget)
	{
		// 캐릭터가 있는 위치
		float unitX = common.player[nTarget].nRealX - nMapTempPos;
		// unitY stays fixed for the whole frame, while unitX is reassigned in motion 25.
		final float unitY = common.player[nTarget].nRealY;
		int scry;
		
		nBossTic ++;
		nBossTic2 ++;
		
		// Cleared on every frame the boss is drawn, so the next wave cannot start while it lives;
		// only death in infinity mode sets bOKKillBoss.
		common.waveData.bOKNextWave = false;
		
		// Motions not listed here draw nothing and leave the boss unchanged.
		switch( common.player[nTarget].nMotion )
		{
		case 1:// 대기
			// In sub-state 0, the walk distance per frame is frame info 0 of idle segment 0 at the
			// current tick, times nMoveAdd, so speed and direction come from the animation data.
			if( common.nGameSubState == 0 )  common.player[nTarget].nRealX += grp.getFrameInfo( ANI_PLAYER[35], 0, common.player[nTarget].ticker.nTic, 0 ) *  nMoveAdd;
			
			// drawAni returning true marks the end of the segment; every motion change in this
			// method hangs on it.
			if( grp.drawAni( gl, ANI_PLAYER[35],  unitX,  unitY,  0,  common.player[nTarget].ticker ))
			{
				// Finding a target switches to the wind-up (8); otherwise the boss falls back to
				// the idle motion 22.
				common.player[nTarget].nTarget = findPlayer( nTarget, 3, 0, 0);
				if( common.player[nTarget].nTarget != -1 )
					setPlayerMotion( nTarget, 8 );	// 공격모션으로
				else
					setPlayerMotion( nTarget, 22 );	// 대기
				
				// Past the left edge, infinity mode wraps the boss to 80 scaled units short of the
				// map width; otherwise nType -1 removes it.
				if( common.player[nTarget].nRealX < 0 ) 	// 맵에서 나갔을 경우
					if( common.bInfinity )
						common.player[nTarget].nRealX = nMapMaxW - 80 * nUnitScale;	// 반대편에
					else
						common.player[nTarget].nType = -1;
			}
			drawHP(gl, nTarget, unitX, unitY);
		
			break;
		// Normal attack. Damage fires only on the frame whose info 3 equals 1, and only while
		// ticker.nDelay is 0, so a frame held for several delay ticks still hits once.
		case 2:
			if( common.player[nTarget].nTarget != -1 )
				if( grp.getFrameInfo( ANI_PLAYER[35], 3, common.player[nTarget].ticker.nTic, 3 ) == 1 )
					if( common.player[nTarget].ticker.nDelay == 0 ) {
						// Boss type 7 only spawns hit effect 23 on itself here and deals no
						// damage.
						if( common.nBossType == 7 ) {
							addEffectUnitHit( nTarget, nTarget, 23 );
						} else {
							// The target is searched again at the moment of impact, because the
							// one found during idle may have died or moved.
							common.player[nTarget].nTarget = findPlayer(nTarget, 3, 0, 0);
							if( common.player[nTarget].nTarget != -1 ) {
								// 근거리 타격인 경우 영역의 물체 어택
								if( ANI_PLAYER[35].ani[3].frame[0].nTotalAreaInfo == 2 ) {
									// 이펙트 표시
									final int nOrgTarget = common.player[nTarget].nTarget;
									final boolean bMyTam = true;
									addEffectUnitHit( nTarget, common.player[nTarget].nTarget, 13 );
									for( int i=0; i< 100 ; i++ ) {
										if( bMyTam == common.player[i].bMyTeam) {
											if( canAttack( nTarget, i, common.player[nTarget].bMyTeam )) {
												// The area is anchored on the original target's x
												// plus segment 3, frame 0, area 1. For example,
												// target at 500 with offset -40 and width 120 covers
												// 460 to 580, so a unit at 470 is hit and one at 600
												// is not.
												final float areaX0 = common.player[nOrgTarget].nRealX + grp.getAreaX( ANI_PLAYER[common.player[nTarget].nAniIdx], 3, 0, 1 );
												final float areaX1 = areaX0 + grp.getAreaW( ANI_PLAYER[common.player[nTarget].nAniIdx], 3, 0, 1 );		
												if( LibMath.isCollision( common.player[i].nRealX, areaX0, areaX1 ) )
												{
													// The power table index is boss type plus 19, so
													// boss type 4 reads entry 23.
													final int nDamage = gameState.getHeroNormalAtt0( common.nBossType + 19 /* 몹공격파워시작지점 */, common.stageData.Unit_Level, i );
													addHP( i,  -nDamage);
													if( common.nBossType == 4 ) {
														addEffectUnitHit( nTarget, i, 13 );
													}
													// Slot 0 mirrors damage into energy bar 0 unless the
													// shell is up; slot 1 mirrors it into bar 3.
													if( i < 3 ) {
														if( i == 0 ) {
															bHeroDamage = true;
															if(!skillProtectShell.bWork)
																addEnergyBar(0, -nDamage );
														} else if( i == 1 ) {
															addEnergyBar(3, -nDamage );
														}
													}
													// A unit reaching exactly 0 HP gets the falling
													// motion 3.
													if( common.player[i].nHP == 0 )
														setPlayerMotion( i, 3 );
													else {
														// Surviving non-hero units are knocked back on a 50%
														// roll, using motion 20 or 21 by their unit data's
														// KNOCKBACK.
														if( i != 0 ) { // 영웅만 아니면 넉백 결정
															if( LibMath.rnd(100) < 50 ) {
																setPlayerMotion( i, common.unitData[common.player[i].nType].KNOCKBACK == 0 ? 20 : 21 );	// 넉백모션
															}
														}
													}
												}
											}
										}
									}
								} else
								{
									// 타격
									final int nDamage = gameState.getHeroNormalAtt0( common.nBossType + 19 /* 몹공격파워시작지점 */, common.stageData.Unit_Level, nTarget );
									// Single-target branch: only the stored target takes damage.
									addHP( common.player[nTarget].nTarget, -nDamage );
									if( common.player[nTarget].nTarget == 0 ) {
										if(!skillProtectShell.bWork)
											addEnergyBar( 0, -nDamage );
										bHeroDamage = true;
									} else if( common.player[nTarget].nTarget == 1 ) {
										addEnergyBar( 3, -nDamage );
									}
									// Any boss except type 6 sets the flag and drops a target that
									// fell. Boss type 6 instead removes targets of type 0, 2, 3 or
									// 8 outright with nType -1, without a falling motion.
									if( common.nBossType != 6 ) {	// 바보보스는 무시
										bBoss6ChangeArmy = true;
										if( common.player[common.player[nTarget].nTarget].nHP == 0 ) {
											setPlayerMotion( common.player[nTarget].nTarget, 3 );	// 쓰러지는 모션
											common.player[nTarget].nTarget = -1;		// 키를 다시 무효로
										}
									} else {	// 바보 보스의 추가
										if( common.player[common.player[nTarget].nTarget].nType == 0 || common.player[common.player[nTarget].nTarget].nType == 2 || common.player[common.player[nTarget].nTarget].nType == 3 || common.player[common.player[nTarget].nTarget].nType == 8  ) {
											common.player[common.player[nTarget].nTarget].nType = -1;	// 자폭으로 처리
											common.player[nTarget].nTarget = -1;
											bBoss6ChangeArmy = true;
										}
									}
								}
							}
						}
					}
			// 몹은 애니가 완료되었을 경우, 피할자가 다른데 갔는지 확인후 돌아감
			if( grp.drawAni( gl, ANI_PLAYER[common.player[nTarget].nAniIdx],  unitX,  unitY,  3,  common.player[nTarget].ticker ))
			{
				if( common.nBossType == 6 ) {	// 바보 
					setPlayerMotion( nTarget, bBoss6ChangeArmy ? 9 : 22  );
				} else
				if( common.nBossType == 8 ) {
					common.player[nTarget].nTarget = findPlayer( nTarget, 3, 0, 0);
					if( common.player[nTarget].nTarget != -1 )
						setPlayerMotion( nTarget, 8 );	// 공격모션으로
					else
						setPlayerMotion( nTarget, 9 );
					
				} else
				if( common.nBossType == 7 ) {
					setPlayerMotion( nTarget, nBossAttackCount > 0 ? 30 : 9 );
				} else {
					setPlayerMotion( nTarget, 9 );
				}
			}
			drawHP(gl, nTarget, unitX, unitY);
			break;	
		// While falling outside infinity mode, a burst of up to 4 coin effects spawns when nTic is
		// 8, 17, 26 and 35, so at most 16 in total. Their base angles are 80, 125, 170 and 215
		// degrees plus a random spread.
		case 3:	// 쓰러져서 머니 추가
			if( common.player[nTarget].nTic < 40 && !common.bInfinity ) {
				if( common.player[nTarget].nTic %9 == 8 ) {
					for( scry = 0; scry<4 ; scry ++ ) {
						if( nEffectPoolNum < 50 ) {
							effectPool[nEffectPoolNum].x = common.player[nTarget].nRealX-20*nUnitScale ;						
							effectPool[nEffectPoolNum].y = common.player[nTarget].nRealY;
							effectPool[nEffectPoolNum].nType = 272;
							effectPool[nEffectPoolNum].nTic = 0;
							effectPool[nEffectPoolNum].nTic2 = 0.01f;
							effectPool[nEffectPoolNum].nTic3 = (float) Math.toRadians(scry*45+80+ LibMath.rnd(45));
							effectPool[nEffectPoolNum].bShow = true;
							// If no emitter is free, the coin effect is still shown without
							// particles.
							effectPool[nEffectPoolNum].nParticleIdx = getParticle();
							if( effectPool[nEffectPoolNum].nParticleIdx != -1 )
								grp.setParticleData( peEffect[effectPool[nEffectPoolNum].nParticleIdx], PED_COIN_MOVE, grp.getImage( common.ANI_GAMEUI,  26, 0, 0), effectPool[nEffectPoolNum].x, effectPool[nEffectPoolNum].y );
							nEffectPoolNum ++;
						}
					}
				}
				common.player[nTarget].nTic ++;
			}
		
			// Boss type 5 uses falling segment 14; all other types use segment 8.
			if( grp.drawAni( gl, ANI_PLAYER[35],   unitX,   unitY,  common.nBossType == 5 ? 14  : 8,  common.player[nTarget].ticker ))
			{
				if( !common.bInfinity ) {
					// The achievement index is boss type plus 6.
					gameState.calAchievement( common.nBossType + 6 );
					
					// 스테이지 종료
					setGameSubState( gl, 2 );
					nTic = 0;
					grp.resetTicker( grp.aniTicker[19] );
					
					grp.setMovingPopup( gameUIHeaderPopup, nGameUIHeaderY,-nGameUIHeaderY * 4 ,  0.5f * nScale, 2.0f, 1.0f,  0 );
		        	grp.setMovingPopup( gameUIFooterPopup, nGameUIFooterY,grp.lcdH + 100 * nScale ,  0.5f * nScale, 2.0f, 1.0f,  1 );
		        	common.player[nTarget].nType = -1;
				} else {
					// Infinity mode reports the kill and sets nextWaveTic to 200 instead of ending
					// the stage.
					common.waveData.bOKKillBoss = true;
					common.waveData.nextWaveTic = 200;
					
					int i, count;
					// 코인을 뿌려줌
					count = common.waveData.waveCount / 4;
					
					for( i=0; i<count; i++ ) {
						float x, y;
							// Coins land 100 or more scaled units behind the boss in steps of 20,
							// with a small random y lift.
							x = common.player[nTarget].nRealX - (100 + LibMath.rnd(10)* 20) * nUnitScale;
							y = common.player[nTarget].nRealY - (10 + LibMath.rnd(4) * 5) * nUnitScale;
							if( x > nMapEdgyR )
								x = nMapEdgyR  - (100 + LibMath.rnd(4)* 20) * nUnitScale;
							addCoin( (byte) 6, x, y, 1);
					}
					count = common.waveData.waveCount / 2;
			        	for( i=0; i<count;i++ ) {
			        		float x, y;
						x = common.player[nTarget].nRealX - (100 + LibMath.rnd(10)* 20) * nUnitScale;
						y = common.player[nTarget].nRealY - (10 + LibMath.rnd(4) * 5) * nUnitScale;
						if( x > nMapEdgyR )
							x = nMapEdgyR  - (100 + LibMath.rnd(4)* 20) * nUnitScale;
						addCoin( (byte) 0, x, y, 10 + LibMath.rnd(3) * 5 );
			        }
					common.player[nTarget].nType = -1;
				}
			}		
			break;
		// Wind-up: when segment 2 ends, the boss enters the attack (2) with the conversion flag
		// cleared.
		case 8:
			if( grp.drawAni( gl, ANI_PLAYER[35],  unitX,  unitY,  2,  common.player[nTarget].ticker ))
			{
				setPlayerMotion( nTarget, 2 );
				bBoss6ChangeArmy = false;
			}
			drawHP(gl, nTarget, unitX, unitY);
			break;
		// Recovery. For boss type 6 after a conversion, unit 112 is added exactly once, at ticker
		// frame 30 with delay 0, 156 scaled units (13 × 12) behind the boss.
		case 9:
			if( grp.drawAni( gl, ANI_PLAYER[35],   unitX,   unitY,  4,  common.player[nTarget].ticker ))
			{
				setPlayerMotion( nTarget, 22 );
			}
			if( common.nBossType == 6 ) {	// 바보 
				if( bBoss6ChangeArmy ) {
					if( common.player[nTarget].ticker.nTic == 30 && common.player[nTarget].ticker.nDelay == 0 ) {
						addPlayer( 112, false, common.player[nTarget].nRealX - 13 *12 * nUnitScale, unitY );
						bBoss6ChangeArmy = false;
					}
				}
			} 
			drawHP(gl, nTarget, unitX, unitY);
			break;
		// Segment 5 always leads into the heavy attack (12).
		case 10:	// 좀비 발악 모션
			if( grp.drawAni( gl, ANI_PLAYER[common.player[nTarget].nAniIdx],   unitX,   unitY,  5,  common.player[nTarget].ticker ))
			{
				setPlayerMotion( nTarget, 12 );
			}
			drawHP(gl, nTarget, unitX, unitY);
			break;
		// Segment 7 is the recovery after heavy attacks and summons; it returns to idle 22.
		case 11:
			if( grp.drawAni( gl, ANI_PLAYER[common.player[nTarget].nAniIdx],   unitX,   unitY, 7,  common.player[nTarget].ticker ))
			{
				setPlayerMotion( nTarget, 22 );
			}
			drawHP(gl, nTarget, unitX, unitY);
			break;
		// Heavy attack on segment 6. It uses the same hit-frame gate as motion 2 but takes power
		// from getHeroNormalAtt1. Every surviving hit unit in slot 3 or above is knocked back,
		// with no random roll.
		case 12:
			if( common.player[nTarget].nTarget != -1 )
				if( grp.getFrameInfo( ANI_PLAYER[35], 6, common.player[nTarget].ticker.nTic, 3 ) == 1 )
			if( common.player[nTarget].ticker.nDelay == 0 ) {
				common.player[nTarget].nTarget = findPlayer(nTarget, 6, 0, 0);
				if( common.player[nTarget].nTarget != -1 ) {
					// 근거리 타격인 경우 영역의 물체 어택
					if( ANI_PLAYER[35].ani[6].frame[0].nTotalAreaInfo == 2 ) {
						// 타격
						final int nOrgTarget = common.player[nTarget].nTarget;
						final boolean bMyTam = true;
						// Boss type 5 skips the opening effect and marks each hit unit with effect
						// 20 instead.
						if( common.nBossType != 5  /* 와치맨 보스는 번개가 있음 */) {
							addEffectUnitHit( nTarget, nOrgTarget, 14 );
						}
						for( int i=0; i< 100 ; i++ ) {
							if( bMyTam == common.player[i].bMyTeam  ) {
								if( canAttack( nTarget, i, common.player[nTarget].bMyTeam )) {				
									final float areaX0 = common.player[nOrgTarget].nRealX + grp.getAreaX( ANI_PLAYER[common.player[nTarget].nAniIdx], 6, 0, 1 );
									final float areaX1 = areaX0 + grp.getAreaW( ANI_PLAYER[common.player[nTarget].nAniIdx], 6, 0, 1 );
									if( LibMath.isCollision( common.player[i].nRealX, areaX0, areaX1 ) )
									{
										final int nDamage = gameState.getHeroNormalAtt1( common.nBossType + 19 /* 몹공격파워시작지점 */, common.stageData.Unit_Level, i );
										addHP( i,  -nDamage);
										if( i < 3 ) {
											if( i == 0 ) {
												if(!skillProtectShell.bWork)
													addEnergyBar( 0, -nDamage  );
												bHeroDamage = true;
											} else if( i == 1 ) {
												addEnergyBar(3, -nDamage );
											}
										}
										if( common.player[i].nHP == 0 )
											setPlayerMotion( i, 3 );
										addEffectUnitHit( nTarget, i,common.nBossType == 5  /* 와치맨 보스는 번개가 있음 */? 20 : 14 );
										if( i > 2 ) {
											setPlayerMotion( i, common.unitData[common.player[i].nType].KNOCKBACK == 0 ? 20 : 21 );	// 넉백모션
										}
									}
								}
							}
						}
					} else {
						// 타격
						final int nDamage = gameState.getHeroNormalAtt1( common.nBossType + 19 /* 몹공격파워시작지점 */, common.stageData.Unit_Level, nTarget );
						addEffectUnitHit( nTarget, common.player[nTarget].nTarget, 14 );
						addHP( common.player[nTarget].nTarget, -nDamage );
						if( common.player[nTarget].nTarget == 0 ) {
							if(!skillProtectShell.bWork)
								addEnergyBar( 0, -nDamage  );
							bHeroDamage = true;
						} else if( common.player[nTarget].nTarget == 1 ) {
							addEnergyBar( 3, -nDamage );
						}
						if( common.player[common.player[nTarget].nTarget].nHP == 0 ) {
							setPlayerMotion( common.player[nTarget].nTarget, 3 );	// 쓰러지는 모션
							common.player[nTarget].nTarget = -1;		// 키를 다시 무효로
						}
					}
				}
			} 
			// The end of the heavy attack leads to recovery 11.
			if( grp.drawAni( gl, ANI_PLAYER[common.player[nTarget].nAniIdx],   unitX,   unitY, 6,  common.player[nTarget].ticker ))
			{
				setPlayerMotion( nTarget, 11);
			}
			drawHP(gl, nTarget, unitX, unitY);
			break;
		// Idle: each time segment 1 finishes, getEenemyBossAttack chooses what happens next.
		case 22:	// 새로 추가된 대기 모션
			// 캐릭터가 있는 위치
			if( grp.drawAni( gl, ANI_PLAYER[35],   unitX,   unitY, 1,  common.player[nTarget].ticker ))
			{
				getEenemyBossAttack( nTarget );
			}
			drawHP(gl, nTarget, unitX, unitY);
			break;
		// Summon. Scene 0 plays segment 5 once. In scene 1, each completion of segment 6 adds unit
		// 101 184 scaled units behind and 16 below the boss. The tenth summon moves the boss to
		// recovery 11.
		case 23:
			switch( nBossAttackScene ) {
			case 0:
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nTarget].nAniIdx],  unitX,  unitY,  5,  common.player[nTarget].ticker ))
				{
					nBossAttackScene ++;
				}
				break;
			case 1:
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nTarget].nAniIdx],  unitX,  unitY,  6,  common.player[nTarget].ticker ))
				{
					nBossAttackCount++;
					float x, y;
					x = common.player[nTarget].nRealX - 46*4*nUnitScale;
					y = common.player[nTarget].nRealY + 4*4*nUnitScale;
					// The vertical jitter is up or down with equal chance, scaled by nUnitScale.
					addPlayer( 101, false, x, y + (LibMath.rnd(100) < 50 ?  -LibMath.rnd(10) :   LibMath.rnd(10))* nUnitScale);
					sortObj();
					if( nBossAttackCount == 10 ) {
						setPlayerMotion( nTarget, 11 );
						nBossTic2 = 0;
					}
				}
				break;
			}
			drawHP(gl, nTarget, unitX, unitY);
			break;
		case 24:
			if( grp.drawAni( gl, ANI_PLAYER[common.player[nTarget].nAniIdx],  unitX,  unitY,  6,  common.player[nTarget].ticker ))
			{
				setPlayerMotion( nTarget, 11 );
			}
			drawHP(gl, nTarget, unitX, unitY);
			break;
		// Magic attack, in the scene order 0, 1, 2, 99, 3, 4, 5. The boss's x is parked at -1000
		// while it is off screen and restored from tempBossPos. No HP bar is drawn during this
		// motion.
		case 25:		// 마법모션
			switch( nBossAttackScene ) {
			case 0:
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nTarget].nAniIdx],  unitX,  unitY,  5,  common.player[nTarget].ticker ))
				{
					nBossAttackScene ++;
					tempBossPos.x = common.player[nTarget].nRealX;
					common.player[nTarget].nRealX = -1000;
				}
				break;
			case 1:
			case 3:
				// In scenes 1 and 3 a single frame is drawn offset by nTic × 40 scaled units; at
				// nTic 15 that is 600. The next tick, past 15, ends the flight.
				common.player[nTarget].nTic ++;
				if( nBossAttackScene == 3 ) {
					// Scene 3 draws at the saved x shifted left by half the width of area 0, so it
					// lines up with the landing position set in scene 1.
					unitX = tempBossPos.x - grp.getAreaW( ANI_PLAYER[common.player[nTarget].nAniIdx], 6, 0, 0 ) / 2 - nMapTempPos;
				} else {
					unitX = tempBossPos.x - nMapTempPos;
				}
				grp.drawAniOneFrame( gl,  ANI_PLAYER[common.player[nTarget].nAniIdx], unitX, unitY - common.player[nTarget].nTic * 40 * nUnitScale , 6, 0 );
				if( common.player[nTarget].nTic > 15 ) {
					common.player[nTarget].nTic = 0;
					if( nBossAttackScene == 1 ) {
						// Landing (scene 1): the boss settles half an area width left of its saved
						// x, shakes the screen and restarts its ticker before hitting.
						common.player[nTarget].nRealX = tempBossPos.x - grp.getAreaW( ANI_PLAYER[common.player[nTarget].nAniIdx], 6, 0, 0 ) / 2;
						addEffectUnitHit( common.player[nTarget].nRealX, common.player[nTarget].nRealY, common.player[nTarget].nAniIdx, 14 );
						grp.setBounce( screenEffect.bounce, 10 * nUnitScale, 3 * nUnitScale );
						grp.resetTicker( common.player[nTarget].ticker );
						// 공격
						final float  areaX0 = common.player[nTarget].nRealX + grp.getAreaX( ANI_PLAYER[common.player[nTarget].nAniIdx], 6, 0, 1 );
						final float  areaX1 = areaX0 + grp.getAreaW( ANI_PLAYER[common.player[nTarget].nAniIdx], 6, 0, 1 );
						for( int i=0;i< 100; i++ ) {
							if( common.player[i].bMyTeam ) 
								if( canAttack( nTarget, i, common.player[nTarget].bMyTeam )) {
							if( LibMath.isCollision( common.player[i].nRealX, areaX0, areaX1 ) ) {
								// 타격
								final int nDamage = gameState.getHeroNormalAtt1( common.nBossType + 19 /* 몹공격파워시작지점 */, common.stageData.Unit_Level, i );
								addHP( i,  -nDamage); 
								if( i < 3 ) {
									if( i == 0 ) {
										if(!skillProtectShell.bWork)
											addEnergyBar( 0, -nDamage  );
										bHeroDamage = true;
									} else if( i == 1 ) {
										addEnergyBar( 3, -nDamage );
									}
								}
								if( common.player[i].nHP == 0 )
									setPlayerMotion( i, 3 );
								else {
									if( i > 1 ) {
										setPlayerMotion( i, common.unitData[common.player[i].nType].KNOCKBACK == 0 ? 20 : 21 );	// 넉백모션
									}
								}
							}
						}
					}
					} else {
						// Scene 3 simply restores the saved x before the descent in scene 4.
						common.player[nTarget].nRealX = tempBossPos.x;
					}
					nBossAttackScene ++;
				}
				break;
			case 2:
				common.player[nTarget].nTic ++;
				grp.drawAni( gl, ANI_PLAYER[common.player[nTarget].nAniIdx], unitX, unitY, 7,  common.player[nTarget].ticker );
				// Scene 2 holds segment 7 for 100 ticks, then scene 99 replays segment 5 and parks
				// the boss off map again.
				if( common.player[nTarget].nTic > 100 ) {
					common.player[nTarget].nTic = 0;
					nBossAttackScene = 99;
				}
				break;
			case 99:
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nTarget].nAniIdx],  unitX,  unitY,  5,  common.player[nTarget].ticker ))
				{
					nBossAttackScene = 3;
					common.player[nTarget].nRealX = -1000;
				}
				break;
			case 4:
				common.player[nTarget].nTic ++;
				// The drop offset (5 − nTic) × 15 shrinks from 60 at nTic 1 to 0 at nTic 5, then
				// reaches -15 before nTic passes 5 and scene 5 starts.
				grp.drawAniOneFrame( gl,  ANI_PLAYER[common.player[nTarget].nAniIdx], unitX, unitY - (5 - common.player[nTarget].nTic) * 15 * nUnitScale, 6, 1 );
				if( common.player[nTarget].nTic > 5 )
					nBossAttackScene ++;
				break;
			case 5:
				common.player[nTarget].nTic ++;
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nTarget].nAniIdx], unitX, unitY, 7,  common.player[nTarget].ticker ))
				{
					setPlayerMotion( nTarget, 22 );
				}
				break;
			}
			break;
		// Power attack aimed at the hero. Scene 0 marks two hit effects about the hero's position.
		// Scene 1 deals damage once, on ticker frame 0 with delay 10.
		case 26:	// 보스의 파워어택
			switch( nBossAttackScene ) {
			case 0:
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nTarget].nAniIdx],  unitX,  unitY,  5,  common.player[nTarget].ticker ))
				{
					nBossAttackScene ++;
					addEffectUnitHit( common.player[0].nRealX - 10*nUnitScale, common.player[0].nRealY - 15*nUnitScale,  common.player[nTarget].nAniIdx, 14 );
					addEffectUnitHit( common.player[0].nRealX + 10*nUnitScale, common.player[0].nRealY + 15*nUnitScale,  common.player[nTarget].nAniIdx, 14 );
				}
				break;
			case 1:
				if( common.player[nTarget].ticker.nTic == 0 && common.player[nTarget].ticker.nDelay == 10 ) {
					grp.setBounce( screenEffect.bounce, 10 * nUnitScale, 3 * nUnitScale );
					for( int i=0;i< 100; i++ )
						if( common.player[i].bMyTeam ) 
							if( canAttack( nTarget, i, common.player[nTarget].bMyTeam )) {
													// The area is anchored on slot 0's x with segment 5,
													// area 1, so it lands around the hero wherever the
													// boss stands; survivors in slot 2 and above get
													// motion 38.
													final float areaX0 = common.player[0].nRealX + grp.getAreaX( ANI_PLAYER[common.player[nTarget].nAniIdx], 5, 0, 1 );
							final float areaX1 = areaX0 + grp.getAreaW( ANI_PLAYER[common.player[nTarget].nAniIdx], 5, 0, 1 );		
							if( LibMath.isCollision( common.player[i].nRealX, areaX0, areaX1 ) ) {
								// 타격
								final int nDamage = gameState.getHeroNormalAtt1( common.nBossType + 19 /* 몹공격파워시작지점 */, common.stageData.Unit_Level, i );
								addHP( i,  -nDamage); 	
								if( i < 3 ) {
									if( i == 0 ) {
										if(!skillProtectShell.bWork)
											addEnergyBar( 0, -nDamage  );
										bHeroDamage = true;
									} else if( i == 1 ) {
										addEnergyBar( 3, -nDamage );
									}
								}
								if( common.player[i].nHP == 0 )
									setPlayerMotion( i, 3 );
								else {
									if( i > 1 ) {
										setPlayerMotion( i, 38 );	// 넉백모션
									}
								}
							}
						}
					}
					if( grp.drawAni( gl, ANI_PLAYER[common.player[nTarget].nAniIdx],  unitX,  unitY,  6,  common.player[nTarget].ticker ))
				{
					common.player[nTarget].nTic ++;
					nBossAttackScene ++;
				}
				break;
			case 2:
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nTarget].nAniIdx], unitX, unitY, 7,  common.player[nTarget].ticker ))
					setPlayerMotion( nTarget, 22 );
				break;
			}
			drawHP(gl, nTarget, unitX, unitY);
			break;
		// Rainbow attack. At ticker frame 27 with delay 0, six missiles of type 274 launch from a
		// point 40 scaled units left of and 100 above slot 2, at angles 120 to 220 degrees in
		// steps of 20.
		case 27:	// 보스의 레인보우 공격
			switch( nBossAttackScene ) {
			case 0:
				if( common.player[nTarget].ticker.nTic == 27 && common.player[nTarget].ticker.nDelay == 0  ) {
					for( int i=0; i < 6; i++ ) {
						if( nEffectPoolNum<50 ) {
							effectPool[nEffectPoolNum].x = common.player[2].nRealX - 10*4*nUnitScale ;						
							effectPool[nEffectPoolNum].y = common.player[2].nRealY - 25*4*nUnitScale;
							effectPool[nEffectPoolNum].nType = 274;
							effectPool[nEffectPoolNum].nTic = 0;
							effectPool[nEffectPoolNum].nTic2 = 0.05f;
							effectPool[nEffectPoolNum].nTic3 = (float) Math.toRadians( i*20 + 120);
							// bShow starts true only for a missile stored in pool slot 0.
							effectPool[nEffectPoolNum].bShow = (nEffectPoolNum==0)?true:false;
							grp.resetTicker( effectPool[nEffectPoolNum].ticker );
							grp.resetTicker( effectPool[nEffectPoolNum].ticker2 );
							effectPool[nEffectPoolNum].nAniIdx = skillAZMCount + 10;
							effectPool[nEffectPoolNum].nParticleIdx = getParticle();
							if( effectPool[nEffectPoolNum].nParticleIdx != -1 )
								grp.setParticleData( peEffect[effectPool[nEffectPoolNum].nParticleIdx], PED_MISSILE, null, effectPool[nEffectPoolNum].x, effectPool[nEffectPoolNum].y );
							// 타겟 찾기
							int nPlayerCount =0;
							final int nTemp[] = new int[10];
							for( int j=2; j < 100; j++ ) {
								if( common.player[j].nType != -1 && common.player[j].bMyTeam  ) 
								if( common.player[j].nMotion != 3 ) {
									if( common.player[j].nRealX - nMapTempPos > 0 ) {
										nTemp[nPlayerCount] = j; nPlayerCount ++;
										if( nPlayerCount == 10  ) break;				
									}
								}
							}
							if( nPlayerCount > 0 )
								effectPool[nEffectPoolNum].nTarget = nTemp[LibMath.rnd(nPlayerCount)]; 
							else
								effectPool[nEffectPoolNum].nTarget = 0;// 상대가 없으면 0번을 타겟으로
							skillBossAZMCount ++;
							nEffectPoolNum ++;
							// Each missile triggers both sound calls.
							sound.playSoundWithKey("SFX_27");
							sound.playEffectSound(R.raw.mp3_sfx_27, false);
						} 
					}
				}
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nTarget].nAniIdx],  unitX,  unitY,  8,  common.player[nTarget].ticker ))
				{
					nBossAttackScene ++;
					common.player[nTarget].nTic = 0;
					skillBossAZMCount = 0;
				}
				break;
			case 1:
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nTarget].nAniIdx],  unitX,  unitY,  9,  common.player[nTarget].ticker ))
				{
					nBossAttackScene ++;
					common.player[nTarget].nTic = 0;
				}
				break;
			case 2:
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nTarget].nAniIdx], unitX, unitY, 10,  common.player[nTarget].ticker ))
					setPlayerMotion( nTarget, 22 );
				break;
			}
			drawHP(gl, nTarget, unitX, unitY);
			break;
		// Taunt. Scene 0 resets the overlay tickers. In scene 1, each completion of segment 12
		// hits every my-team unit except slot 1 for a flat 75.
		case 28:	// 보스의 도발 공격	(유닛 전체 공격)
			switch( nBossAttackScene ) {
			case 0:
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nTarget].nAniIdx],  unitX,  unitY,  11,  common.player[nTarget].ticker ))
				{
					nBossAttackScene ++;
					grp.resetTicker( bossTicker[0] );
					grp.resetTicker( bossTicker[1] );
					common.player[nTarget].nTic = 0;
				}
				break;
			case 1:
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nTarget].nAniIdx],  unitX,  unitY,  12,  common.player[nTarget].ticker ))
				{
					// Damage still applies on the completion that switches to idle, so there are
					// 11 rounds, 825 HP in total. The hero's bar 0 is reduced here without
					// consulting skillProtectShell.
					common.player[nTarget].nTic ++;
					if( common.player[nTarget].nTic > 10 )
						setPlayerMotion( nTarget, 22 );
					// 1번을 제외하고 아군 전부 공격
					for( int i =0 ; i<100; i++ ) {
						if( common.player[i].bMyTeam )
							if( i != 1 ) {
						
						addEffectUnitHit( nTarget, i, 273 );
						addHP( i,  -75);	
						if( i == 0 ) addEnergyBar( 0, -75 );
						if( common.player[i].nHP == 0 )
							setPlayerMotion( i, 3 );
						else
							if( i > 1 && common.player[i].nType >= 0 )
								setPlayerMotion( i, common.unitData[common.player[i].nType].KNOCKBACK == 0 ? 20 : 21 );	// 넉백모션
					}
					}
				}
				// Copies of segment 20 are drawn every 175 scaled units leftward, starting 340
				// scaled units left of the boss (or at the screen width if that start lies beyond
				// it). With scale 1 and unitX 800 they sit at 460, 285, 110 and -65.
				float k = unitX - 340*nUnitScale;
				final float esl2  = 175 * nUnitScale;		
				grp.drawAni( gl, ANI_PLAYER[common.player[nTarget].nAniIdx],  unitX,  unitY,  20,  bossTicker[0],  false );
				if( k < grp.lcdW ) {
					for( int i = (int)k; i>-esl2;i-= esl2) {
						grp.drawAniOneFrame( gl, ANI_PLAYER[common.player[nTarget].nAniIdx],   i,   unitY,  20,  bossTicker[0].nTic);
					}
				} else {
					for( int i = grp.lcdW; i>-esl2;i-= esl2) {					
						grp.drawAniOneFrame( gl, ANI_PLAYER[common.player[nTarget].nAniIdx],   i,   unitY,  20,  bossTicker[0].nTic);
					}
					
				}
				break;
			}
			drawHP(gl, nTarget, unitX, unitY);
			break;
		// Production summon, stepped by the unit's own nScene rather than nBossAttackScene. Scene
		// 1 holds segment 6 until nTic passes 200.
		case 29:	// 짐보스의 생산 소환
			switch( common.player[nTarget].nScene ) {
			case 0:
				if( grp.drawAni( gl, ANI_PLAYER[35],  unitX,  unitY,  5,  common.player[nTarget].ticker ))
				{
					common.player[nTarget].nScene ++;
					boss7Effect = new LibGraphics.SUBDRAWDATA();
					boss7Effect.bWork = true;
					boss7Effect.nNum = (int) common.player[0].nRealX;
				}
				break;
			case 1:
				common.player[nTarget].nTic ++;
				grp.drawAni( gl, ANI_PLAYER[35], unitX, unitY, 6,  common.player[nTarget].ticker );
				if( common.player[nTarget].nTic > 200 ) {
					common.player[nTarget].nScene ++;
					boss7Effect = new LibGraphics.SUBDRAWDATA();
				}
				break;
			case 2:
				if( grp.drawAni( gl, ANI_PLAYER[35], unitX, unitY, 7,  common.player[nTarget].ticker ))
					setPlayerMotion( nTarget, nBossAttackCount > 0 ? 30 : 22 );
				break;
			}
			drawHP(gl, nTarget, unitX, unitY);
			break;
		// Counts nBossAttackCount down once per frame and returns to idle once it goes negative,
		// so a count of 3 lasts 4 frames. No HP bar is drawn during this motion.
		case 30:
			nBossAttackCount--;
			grp.drawAni( gl, ANI_PLAYER[35], unitX, unitY, 0,  common.player[nTarget].ticker );
			if( nBossAttackCount < 0 ) {
				setPlayerMotion( nTarget, 22 );
			}
			break;
		case 31:	// 사라지면서 원래 위치 보관
			if( grp.drawAni( gl, ANI_PLAYER[35],  unitX,  unitY,  13,  common.player[nTarget].ticker ))
			{
				// nAttackDir is reused to hold the vanish x, truncated to int, while the boss
				// waits at -100.
				common.player[nTarget].nAttackDir = (int) common.player[nTarget].nRealX;
				common.player[nTarget].nRealX = -100;
				setPlayerMotion( nTarget, 32 );
			}
			break;
		case 32:	// 보관한 위치 근처에 다시 나타남
			common.player[nTarget].nTic++;
			if( common.player[nTarget].nTic == 50 ) {
				// At tick 50 the boss reappears an unscaled 200 right of the saved x, plus or
				// minus a multiple of 20 × nScale. For example, saved 600, nScale 1 and offset -60
				// give 740; anything past the map width is clamped to 50 scaled units inside it.
				common.player[nTarget].nRealX = ( LibMath.rnd(100) < 50 ? -1 : 1 ) * (nScale * (LibMath.rnd(5) * 20)) + 200 + common.player[nTarget].nAttackDir;
				if( common.player[nTarget].nRealX > nMapMaxW )	common.player[nTarget].nRealX =  nMapMaxW - 50 * nScale;
			}
			if( common.player[nTarget].nTic > 50 ) {
				if( grp.drawAni( gl, ANI_PLAYER[35], unitX, unitY, 14,  common.player[nTarget].ticker ))
				{
					setPlayerMotion( nTarget, 22 );
				}
			}
			break;
		// Self-effect attack. In scene 1, each pass of ticker frame 2 with delay 0 spawns effect
		// 24 on the boss and counts nTic, until nTic exceeds 2.
		case 33:
			switch( common.player[nTarget].nScene ) {
			case 0:
				if( grp.drawAni( gl, ANI_PLAYER[35],  unitX,  unitY,  5,  common.player[nTarget].ticker ))
				{
					common.player[nTarget].nScene ++;
				}
				break;
			case 1:
				if( common.player[nTarget].ticker.nTic == 2 && common.player[nTarget].ticker.nDelay == 0 ) {
					common.player[nTarget].nTic ++;
					addEffectUnitHit(nTarget, nTarget , 24);
					if( common.player[nTarget].nTic > 2 )
						common.player[nTarget].nScene ++;
				}
				grp.drawAni( gl, ANI_PLAYER[35], unitX, unitY, 6,  common.player[nTarget].ticker );
				break;
			case 2:
				if( grp.drawAni( gl, ANI_PLAYER[35], unitX, unitY, 7,  common.player[nTarget].ticker ))
				{
					setPlayerMotion( nTarget, 22 );
				}
				break;
			}
			drawHP(gl, nTarget, unitX, unitY);
			break;
		}
	}
}
