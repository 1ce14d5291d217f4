/*
 * Handles touch input and unit bookkeeping for one battle. In sub-state 0, a press is tested in a
 * fixed order: the six footer unit slots first, then the hero-machine ride area, then the left or
 * right half of the screen to walk the hero. A release works out the hero's direction again from
 * any touch still down. Spawning a unit spends oil from nNowOilTank, resets that slot's cooldown
 * and rebuilds the draw order. canAttack, canAttackByRange and findPlayer pick targets by team,
 * side and horizontal hit-box overlap, and sortObj orders players, coins and the hero by y for
 * drawing.
 */
package com.selriza.ArmyVsZombie;

import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMath;
import com.cyvotec.LibOpenGL.LibMedia;

public class Battle {

	byte				nHeroType						;
	int					nTotalPlayer					;
	/**
	 * Each row holds index, y and kind, where kind 0 indexes common.player and kind 1 indexes
	 * coinPool; only the first nTotalPlayer rows are valid after sortObj.
	 */
	int	[][]			playerYOrder;					// draw order: idx, y, type
	/**
	 * Number of active coins counted by the last sortObj.
	 */
	int					nCoinPoolNum					;		
	
	float				nMapScreenPosX 					;		
	float				nMapMaxW 						;		
	/**
	 * In infinity mode, an enemy whose x is past nMapEdgyR-50*nMapScale gets no target from
	 * findPlayer.
	 */
	float				nMapEdgyR 						;			
	
	// obj
	CommonHeader.PLAYERINFO	heroMachine;
	int			nHeroMoveButtonType						; // -1:none, 0:left, 2:right
	LibGraphics.SUBDRAWDATA	skillProtectShell			;
	COINDATA	[]coinPool 								;
	/**
	 * Index 0 locks unit type 6 and index 1 locks type 9; once set, a further spawn of that type
	 * is refused.
	 */
	boolean []	bHeroUnitWork							;

	boolean 	bShowHeroMachine						;
	byte 		nHeroMachineScene						;
	boolean 	bShowRideMessage						;
	boolean		bUseUnit								;
	
	LibGraphics.MOVINGPOPUP gameUIFooterPopup			;
	/**
	 * Oil available for spawning; touchPressEvent clamps it at zero after a spawn.
	 */
	int 		nNowOilTank								;		
	float		nGameUIFooterX 							;
	float 		nGameUIFooterY 							;
	
	LibGraphics			grp								;
	GameState			gameState;
	LibGraphics.ANIMATIONINFO	[]ANI_PLAYER			;
	Common				common							;
	LibMedia			sound							;
	float				nScale							;	
	float				nMapScale 						;
	float				nGameScreenW 					;	

	/**
	 * A slot hit or a ride hit returns at once, so one press never both spawns a unit and moves
	 * the hero; in sub-state 1 a press only leaves the battle once the hero's scene is 7 or more.
	 */
	public void touchPressEvent(float x, float y, int touchIdx) {
		switch( common.nGameSubState ) {
		case 0 :
			if( common.bInfinity == false ) {
				for( int i=0 ; i<6 ; i++ ) {
					if( common.slotData[i].nType != -1 ) {
						if( (common.slotData[i].nCoolTime == common.slotData[i].nMaxCoolTime || common.bCheat )) {
							// Slot i is a 90*nScale square centred at
							// lcdW/2-330*nScale+i*90*nScale; with nScale 1 and lcdW 800, slot 0
							// spans x 25 to 115 and slot 5 spans x 475 to 565.
							if( LibMath.isCollision(x, y, grp.lcdW/2 - 330*nScale + i*90*nScale - 45*nScale, nGameUIFooterY - 45*nScale, 90*nScale, 90*nScale) ) {
								// The cost depends on the unit type and the user's level for that
								// type.
								int nResource = gameState.getResource( common.slotData[i].nType, common.userData.getUnitLevel( common.slotData[i].nType ) );
								//
								boolean bOK = true;
								// The cheat flag lifts only the oil shortage, not the type 6 or
								// type 9 lock below.
								if( nNowOilTank < nResource ) {
									bOK = false;
									if( common.bCheat ) bOK = true;
								}
								if( common.slotData[i].nType == 6 && bHeroUnitWork[0] ) {
									bOK = false;
								}
								if( common.slotData[i].nType == 9 && bHeroUnitWork[1] ) {
									bOK = false;
								}
								//
								if( bOK == true ) {
									bUseUnit = true;
									common.slotData[i].nCoolTime = 0;
									// The spawn is skipped while the tutorial runs, but the
									// cooldown, oil and energy bar are still charged here.
									addPlayer( common.slotData[i].nType, true );
									
									addEnergyBar( 2, -nResource );
									nNowOilTank -= nResource;
									
									// Oil can go negative only when the cheat let a spawn cost
									// more than the tank held.
									if( nNowOilTank < 0 ) {
										nNowOilTank = 0;
									}
									
									if( common.slotData[i].nType == 6 ) {
										bHeroUnitWork[0] = true;
									} else if( common.slotData[i].nType == 9 ) {
										bHeroUnitWork[1] = true;
									}
								}
								// Returning after any slot hit, even a refused one, keeps a tap on
								// the footer from also moving the hero.
								return;
							}
						}
					}
				}
			}
			
			// hero machine
			if( bShowHeroMachine == true && nHeroType == 0 && nHeroMachineScene == 2 && bShowRideMessage == true ) {
				float xx = heroMachine.nRealX + grp.getAreaX( 		ANI_PLAYER[12], 18, 0, 0 );
				float yy = heroMachine.nRealY + grp.getAreaY( 		ANI_PLAYER[12], 18, 0, 0 );
				float ww = grp.getAreaW(                	ANI_PLAYER[12], 18, 0, 0 );
				float hh = grp.getAreaH( 		ANI_PLAYER[12], 18, 0, 0 );
				// Turns the machine's map x into a screen x by subtracting the map width and
				// adding the screen width and the scroll offset.
				float xxx = xx - nMapMaxW + nGameScreenW + nMapScreenPosX;
				if( LibMath.isCollision(x, y, xxx, yy, ww, hh) ) {
					setPlayerMotion( 0, 13 );
					common.player[0].nRealX = heroMachine.nRealX;
					sound.playSoundWithKey( "SFX_24" );
					sound.playEffectSound(R.raw.mp3_sfx_24 , false);
					// A new protect-shell draw data object is created each time the hero boards.
					skillProtectShell = new LibGraphics.SUBDRAWDATA();
					if( common.bInfinity == true ) {
						grp.setMovingPopup(gameUIFooterPopup, nGameUIFooterX, -nGameUIFooterX, 4*nScale, 2.0f, 1, 0);
					}
					return;	
				}
			}
			
			// The move zone's height, lcdH-(lcdH-nGameUIFooterY)-45*nScale, equals
			// nGameUIFooterY-45*nScale, the top edge of the slot row, so moves never overlap the
			// slots.
			if( LibMath.isCollision(x, y, 0, 0, grp.lcdW/2, grp.lcdH-(grp.lcdH-nGameUIFooterY)-45*nScale) ) { // left move
				// Both touch indices get the same handling here.
				if( touchIdx == 0 ) {
					// Motion 1 is set only when the current motion is 12 or below, and never while
					// the hero is in machine scene 14.
					if( common.player[0].nMotion <= 12 && !(nHeroType == 0 && nHeroMachineScene == 14) ) {
						nHeroMoveButtonType = 0;
						common.player[0].nDir = 0;
						if( common.player[0].nMotion != 1 ) {
							setPlayerMotion( 0, 1 );
						}
					}
				}
				else {
					if( common.player[0].nMotion <= 12 && !(nHeroType == 0 && nHeroMachineScene == 14) ) {
						nHeroMoveButtonType = 0;
						common.player[0].nDir = 0;
						if( common.player[0].nMotion != 1 ) {
							setPlayerMotion( 0, 1 );
						}
					}
				}
			}
			else if( LibMath.isCollision(x, y, grp.lcdW/2, 0, grp.lcdW/2, grp.lcdH-(grp.lcdH-nGameUIFooterY)-45*nScale) ) { // right move
				if( touchIdx == 0 ) {
					if( common.player[0].nMotion <= 12 && !(nHeroType == 0 && nHeroMachineScene == 14) ) {
						nHeroMoveButtonType = 2;
						common.player[0].nDir = 2;
						if( common.player[0].nMotion != 1 ) {
							setPlayerMotion( 0, 1 );
						}
					}
				}
				else {
					if( common.player[0].nMotion <= 12 && !(nHeroType == 0 && nHeroMachineScene == 14) ) {
						nHeroMoveButtonType = 2;
						common.player[0].nDir = 2;
						if( common.player[0].nMotion != 1 ) {
							setPlayerMotion( 0, 1 );
						}
					}
				}
			}
			break;
		case 1 :
			// Infinity mode goes to game state 5 and empties item slots whose count has reached
			// zero; otherwise the code goes to game state 2, scene 999.
			if( common.player[0].nScene >= 7 ) {
				//
				gameState.showLoading();
				gameState.saveBaseData();
				//
				if( common.bInfinity ) {
					gameState.setGameState(null, 5 );
					gameState.removeInfinityMode();
					//
					for( int i=0 ; i<3 ; i++ ) {
						if( common.itemSlotData[i].nCount == 0 ) {
							common.itemSlotData[i].nType = -1;
						}
					}
				}
				else {
					gameState.setGameState(null,  2 );
					gameState.setGameScene(null, 999 );
				}
			}
			break;
		}
	}
	
	public void touchMoveEvent(float x, float y, int touchIdx ) {
	}
	
	/**
	 * When touch 0 lifts with no second touch held (touchID[1] is 0), movement stops and motion 5
	 * is set unless the motion is 2; otherwise the second touch's stored point picks the new
	 * direction. A lift of touch 1 does the same using touchPoint[0].
	 */
	public void touchReleaseEvent(float x, float y, int touchIdx) {
		switch( common.nGameSubState ) {
		case 0 :
			//
			if( touchIdx == 0 ) {
				if( common.touchID[1] == 0 ) {
					nHeroMoveButtonType = -1;
					// Both branches apply the same stop, so the release position does not matter
					// here.
					if( LibMath.isCollision(x, y, 0, 0, grp.lcdW, grp.lcdH-(grp.lcdH-nGameUIFooterY)-45*nScale) ) {
						if( common.player[0].nMotion < 6 && !(nHeroType == 0 && nHeroMachineScene == 14) ) {
							if( common.player[0].nMotion != 2 ) {
								setPlayerMotion( 0, 5 );
							}
						}
					} else {
						if( common.player[0].nMotion < 6 && !(nHeroType == 0 && nHeroMachineScene == 14) ) {
							if( common.player[0].nMotion != 2 ) {
								setPlayerMotion( 0, 5 );
							}
						}
					}
				}
				else {
					if( LibMath.isCollision(common.touchPoint[1].x, common.touchPoint[1].y, 0, 0, grp.lcdW/2, grp.lcdH-(grp.lcdH-nGameUIFooterY)-45*nScale) ) { // left move
						if( common.player[0].nMotion < 6 && !(nHeroType == 0 && nHeroMachineScene == 14) ) {
							nHeroMoveButtonType = 0;
							common.player[0].nDir = 0;
							if( common.player[0].nMotion != 1 ) {
								setPlayerMotion( 0, 1 );
							}
						}
					}
					else if( LibMath.isCollision(common.touchPoint[1].x, common.touchPoint[1].y, grp.lcdW/2, 0, grp.lcdW/2, grp.lcdH-(grp.lcdH-nGameUIFooterY)-45*nScale) ) { // right move
						if( common.player[0].nMotion < 6 && !(nHeroType == 0 && nHeroMachineScene == 14)) {
							nHeroMoveButtonType = 2;
							common.player[0].nDir = 2;
							if( common.player[0].nMotion != 1 ) {
								setPlayerMotion( 0, 1 );
							}
						}
					}
				}
			} else {
				if( common.touchID[0] == 0 ) {
					if( LibMath.isCollision(common.touchPoint[0].x, common.touchPoint[0].y, 0, 0, grp.lcdW/2, grp.lcdH-(grp.lcdH-nGameUIFooterY)-45*nScale) ) { // left move
						// With touchID[0] equal to 0, movement stops only if touchPoint[0] lies in
						// the left half, and this check leaves out the machine-scene-14 guard.
						if( common.player[0].nMotion < 6 ) {
							nHeroMoveButtonType = -1;
							if( common.player[0].nMotion != 2 ) {
								setPlayerMotion( 0, 5 );
							}
						}
					}
				}
				else {
					if( LibMath.isCollision(common.touchPoint[0].x, common.touchPoint[0].y, 0, 0, grp.lcdW/2, grp.lcdH-(grp.lcdH-nGameUIFooterY)-45*nScale) ) { // left move
						if( common.player[0].nMotion < 6 && !(nHeroType == 0 && nHeroMachineScene == 14) ) {
							nHeroMoveButtonType = 0;
							common.player[0].nDir = 0;
							if( common.player[0].nMotion != 1 ) {
								setPlayerMotion( 0, 1 );
							}
						}
					}
					else if( LibMath.isCollision(common.touchPoint[0].x, common.touchPoint[0].y, grp.lcdW/2, 0, grp.lcdW/2, grp.lcdH-(grp.lcdH-nGameUIFooterY)-45*nScale) ) { // right move
						if( common.player[0].nMotion < 6 && !(nHeroType == 0 && nHeroMachineScene == 14)) {
							nHeroMoveButtonType = 2;
							common.player[0].nDir = 2;
							if( common.player[0].nMotion != 1 ) {
								setPlayerMotion( 0, 1 );
							}
						}
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Teams are not compared here; bMyTeam only sets the side. It returns true for a different,
	 * existing target not in motion 3 that lies strictly right of n when bMyTeam is true, or
	 * strictly left of n otherwise.
	 */
	public boolean canAttack(int n, int nTarget, boolean bMyTeam) {
		
		if( n == nTarget ) return false;
		if( nTarget == -1 ) return false;
		if(common.player[nTarget].nType==-1) return false;
		if(common.player[nTarget].nMotion==3) return false;
		//
		if( bMyTeam ) {
			if( common.player[n].nRealX < common.player[nTarget].nRealX ) {
				return true;
			}
		} 
		else {
			if( common.player[n].nRealX > common.player[nTarget].nRealX ) {
				return true;
			}
		}
		return false;
	}
	
	public boolean canAttackByRange(int n, int nTarget, int nAniIdx, int nFrame, int nRangeIdx ) {
		
		if( canAttack(n, nTarget, common.player[n].bMyTeam) == false ) {
			return false;
		}
		
		// Only opposing teams are tested for range; same-team pairs always return false.
		if( common.player[n].bMyTeam != common.player[nTarget].bMyTeam ) {
			
			// The attacker box comes from its own animation, frame and range index, while the
			// target box is always area 1 of animation 0, frame 0.
			float nAreaX0 = common.player[n].nRealX + grp.getAreaX( 		ANI_PLAYER[common.player[n].nAniIdx], nAniIdx, nFrame, nRangeIdx );
			float nAreaX1 = grp.getAreaW( 			ANI_PLAYER[common.player[n].nAniIdx], nAniIdx, nFrame, nRangeIdx );
			float nAreaXX0 = common.player[nTarget].nRealX + grp.getAreaX( 	ANI_PLAYER[common.player[nTarget].nAniIdx], 0, 0, 1 );
			float nAreaXX1 = grp.getAreaW( 			ANI_PLAYER[common.player[nTarget].nAniIdx], 0, 0, 1 );
			// Only horizontal start and width pairs are compared, so y plays no part in range.
			if( LibMath.isCollisionRect(nAreaX0, nAreaX1, nAreaXX0, nAreaXX1) ) {
				return true;
			}
		}
		return false;
	}
	
	public int findPlayer(int n) {
		// By default the attack box is animation 2, frame 0, area 0.
		return findPlayer( n, 2, 0, 0 );
	}

	/**
	 * Returns the nearest slot index in 0 to 99 whose body box overlaps n's attack box, or -1 if
	 * none.
	 */
	public int findPlayer(int n, int nAniIdx, int nFrame, int nIdx) {
		//
		float nTempDis = 0;
		// Large start value, so the first overlapping candidate always becomes the best.
		float nMaxLen = 999999;
		int nTempIdx = -1;
		//
		boolean bMyTeam = common.player[n].bMyTeam;
		if( common.bInfinity == true && bMyTeam == false ) { 
			if( common.player[n].nRealX > nMapEdgyR-50*nMapScale ) return nTempIdx;
		}
		//
		float nAreaX0, nAreaX1, nAreaXX0, nAreaXX1;
		
		// Types 4 and 16 flip the team test so they scan their own side, skip units of their own
		// type, and still use their real team in canAttack for the side rule.
		if (common.player[n].nType == 4 || common.player[n].nType == 16 ) {
			
			if( bMyTeam ) bMyTeam = false;
			else bMyTeam = true;
			
			nAreaX0 = common.player[n].nRealX + grp.getAreaX( 		ANI_PLAYER[common.player[n].nAniIdx], nAniIdx, nFrame, nIdx );
			nAreaX1 = grp.getAreaW( 			ANI_PLAYER[common.player[n].nAniIdx], nAniIdx, nFrame, nIdx );

			for( int i=0 ; i<100 ; i++ ) {
				
				if( bMyTeam != common.player[i].bMyTeam ) {
					
					if( canAttack(n, i, common.player[n].bMyTeam) ) {
						
						if(common.player[i].nType != common.player[n].nType) {
							
							nAreaXX0 = common.player[i].nRealX + grp.getAreaX( 	ANI_PLAYER[common.player[i].nAniIdx], 0, 0, 1 );
							nAreaXX1 = grp.getAreaW( 			ANI_PLAYER[common.player[i].nAniIdx], 0, 0, 1 );
							if( LibMath.isCollisionRect(nAreaX0, nAreaX1, nAreaXX0, nAreaXX1) ) {
								/* 
								 * get closest 
								 */
								nTempDis = Math.abs( common.player[n].nRealX-common.player[i].nRealX );
								// The strict comparison keeps the lower index when two candidates
								// are equally far.
								if( nTempDis < nMaxLen ) {
									nMaxLen = nTempDis;
									nTempIdx = i;
								}
							}
						}
					}
				}
			}
		} 
		else {
			
			nAreaX0 = common.player[n].nRealX + grp.getAreaX( 		ANI_PLAYER[common.player[n].nAniIdx], nAniIdx, nFrame, nIdx );
			nAreaX1 = grp.getAreaW( 			ANI_PLAYER[common.player[n].nAniIdx], nAniIdx, nFrame, nIdx );

			for( int i=0 ; i<100 ; i++ ) {
				
				if( bMyTeam != common.player[i].bMyTeam ) {
					
					if( canAttack(n, i, common.player[n].bMyTeam) ) {
												
						nAreaXX0 = common.player[i].nRealX + grp.getAreaX( 	ANI_PLAYER[common.player[i].nAniIdx], 0, 0, 1 );
						nAreaXX1 = grp.getAreaW( 			ANI_PLAYER[common.player[i].nAniIdx], 0, 0, 1 );
						if( LibMath.isCollisionRect(nAreaX0, nAreaX1, nAreaXX0, nAreaXX1) ) {
							/* 
							 * get closest 
							 */
							nTempDis = Math.abs( common.player[n].nRealX-common.player[i].nRealX );
							if( nTempDis < nMaxLen ) {
								nMaxLen = nTempDis;
								nTempIdx = i;
							}
						}
					}
				}
			}
		}
		return nTempIdx;
	}
	
	public void addPlayer(int nType, boolean bMyTeam) {
		if( common.tutorialDrawData.bWork == false ) {
			addPlayer(nType, bMyTeam, -1, -1);
			// Runs after every spawn so the new unit gets its place in the draw order.
			sortObj();
		}
	}
	
	/**
	 * The hero goes first for hero type 1 and last for type 0; because the sort below only swaps
	 * strictly greater y, equal-y entries keep this order.
	 */
	public void sortObj() {
		//
		nTotalPlayer = 0;
		//
		if( nHeroType == 1 ) {
			playerYOrder[nTotalPlayer][0] = 0;											// idx
			playerYOrder[nTotalPlayer][1] = (int)common.player[0].nRealY;				// y
			playerYOrder[nTotalPlayer][2] = 0;											// type
			nTotalPlayer++;
		}
		// leading reserved slots are skipped
		for( int i=(common.nBossType == -1 ? 3:2) ; i<100 ; i++ ) {
			if( common.player[i].nType !=  -1 ) {
				playerYOrder[nTotalPlayer][0] = i;										// idx
				playerYOrder[nTotalPlayer][1] = (int)common.player[i].nRealY;			// y
				playerYOrder[nTotalPlayer][2] = 0;										// type
				nTotalPlayer++;
			}
		}
		// coin
		nCoinPoolNum = 0;
		// Coins are tagged kind 1 so drawing code indexes coinPool instead of common.player.
		for( int i=0 ; i<50 ; i++ ) {
			if( coinPool[i].nType != -1 ) {
				playerYOrder[nTotalPlayer][0] = i;										// idx
				playerYOrder[nTotalPlayer][1] = (int)coinPool[i].nRealY;				// y
				playerYOrder[nTotalPlayer][2] = 1;										// type
				nCoinPoolNum++;
				nTotalPlayer++;
			}
		}
		// hero
		if( nHeroType == 0 ) {
			playerYOrder[nTotalPlayer][0] = 0;											// idx
			playerYOrder[nTotalPlayer][1] = (int)common.player[0].nRealY;				// y
			playerYOrder[nTotalPlayer][2] = 0;											// type
			nTotalPlayer++;
		}
		//
		// sort
		//
		for (int i = 0; i < nTotalPlayer - 1; i++) {									// order min y coord
			for (int j = 0; j < nTotalPlayer - i - 1; j++) {
				if ( playerYOrder[j][1]  > playerYOrder[j+1][1] ) {
					for( int k=0 ; k<3 ; k++ ) {
						int temp = playerYOrder[j][k];
						playerYOrder[j][k] = playerYOrder[j+1][k];
						playerYOrder[j+1][k] = temp;
					}
				}
			}
		}
	}
}
