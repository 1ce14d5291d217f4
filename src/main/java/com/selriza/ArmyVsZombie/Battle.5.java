/*
 * Advances and draws one frame of a normal battle. It runs the AI for the current mode, then walks
 * the units in playerYOrder, drawing each one and stepping its motion state machine: walk, attack,
 * die, knockback, stun, knock-up and swoop. Attacks reduce HP and the hero energy bars, set
 * bHeroDamage and may knock back or kill the victim. Enemy deaths drop coins and count kills.
 * Everything is shared through common.player, waveData and userData. After the units come the
 * slot-2 boss, the front base layer, the boss7 effect with its own hit test, effects, damage
 * messages and the tiled background.
 */
package com.selriza.ArmyVsZombie;

import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMath;

import javax.microedition.khronos.opengles.GL10;

public class Battle {

	LibGraphics.ANIMATIONINFO ANI_BG;
	LibGraphics.ANIMATIONINFO ANI_HIT_EFFECT;
	/**
	 * Set true whenever slot 0, the hero, takes damage in this method; only types 4 and 16 clear
	 * it again.
	 */
	boolean bHeroDamage;
	float nGameScreenW;					// Game screen width
	/**
	 * Drops from a unit whose X is beyond this value are moved left by 30 * nUnitScale.
	 */
	float nMapEdgyR;
	/**
	 * Width of one background tile; it is both the step and the margin of the tiling loop at the
	 * end.
	 */
	float nMapImgW;
	/**
	 * Right edge of the map: units walking past it are removed, and in infinity mode units leaving
	 * the left edge reappear here.
	 */
	float nMapMaxW;
	float nMapScreenPosX;
	/**
	 * Subtracted from a unit's world X to get the X it is drawn at.
	 */
	float nMapTempPos;
	/**
	 * Number of valid rows in playerYOrder.
	 */
	int nTotalPlayer;
	/**
	 * Rows read as [0] = player or coin index and [2] = 1 for a coin.
	 */
	int[][] playerYOrder;

	// Animation
	LibGraphics.ANIMATIONINFO[] ANI_PLAYER;

	/**
	 * nNum holds the effect's world X; ticker drives its phase 11, drawn before the units, and
	 * ticker2 drives phase 12, drawn after them with a hit test.
	 */
	LibGraphics.SUBDRAWDATA boss7Effect;
	/**
	 * While bounce.bWork is set, bounce.nNow is added to the background's Y.
	 */
	LibGraphics.MOVINGPOPUP screenEffect;
	/**
	 * Index 0 is cleared when a type 6 unit dies or leaves the right edge, index 1 for type 9.
	 */
	boolean[] bHeroUnitWork;
	/**
	 * Indices 0, 1 and 2 are cleared when a unit of type 21, 22 or 23 finishes dying.
	 */
	boolean[] bEnemyHeroUnitWork;
	/**
	 * While bWork is set, hits on the hero still cost HP but not energy bar 0.
	 */
	LibGraphics.SUBDRAWDATA skillProtectShell;
	LibGraphics grp;
	GameState gameState;
	Common common;
	/**
	 * Multiplier for every pixel distance, offset and speed in the motion code.
	 */
	float nUnitScale;
	float nMoveAdd;						// Movement speed multiplier

	public void drawAllPlayerNormalGame(GL10 g) {
		// Infinity mode runs its own AI and draws boss7 phase 11 beneath the units; the normal
		// game runs calGameAI.
		if (common.bInfinity) {
			calInfinityAI(g);

			if (boss7Effect.bWork) {
				// World X to screen X, for example nNum 1500, nMapMaxW 2000, nGameScreenW 800 and
				// nMapScreenPosX 0 give 300.
				float pX = boss7Effect.nNum - nMapMaxW
						+ nGameScreenW + nMapScreenPosX;
				grp.drawAni(g, ANI_PLAYER[35], pX,
						common.player[2].nRealY, 11,
						boss7Effect.ticker);
			}

		} else {
			calGameAI();
		}
		// Half the LCD height, used as the background's Y.
		float offset = grp.lcdH / 2;
		int i = 0;

		// Base layer 0 is drawn under the units and layer 1 over them, so units appear between the
		// two.
		drawBase(g, 0);
		drawHeroSkill(g);

		int t;
		float pX, pY;

		// Entries are drawn in table order, so a later entry covers an earlier one.
		for (t = 0; t < nTotalPlayer; t++) {
			// Column 2 tells whether the sorted entry is a coin (1) or a player
			if (playerYOrder[t][2] == 1) {
				drawCoin(g, playerYOrder[t][0]);
			} else {
				i = playerYOrder[t][0];

				// Slot 0 is drawn by drawHero and never goes through this state machine.
				if (i == 0) {
					drawHero(g);
				} else {
					// Type 35 is drawn separately after this loop; empty slots are skipped
					if (common.player[i].nType == 35
							|| common.player[i].nType == -1) {
						continue;
					}

					pX = common.player[i].nRealX - nMapTempPos;
					pY = common.player[i].nRealY;

					// Cleared every frame in which any enemy entry gets this far, so a true value
					// survives a frame only when no enemy unit is processed.
					if (!common.player[i].bMyTeam) {
						common.waveData.bOKNextWave = false;
					}

					// nMotion picks the state, and each state plays its own animation index of the
					// unit's ANIMATIONINFO.
					switch (common.player[i].nMotion) {

					case 1:

						// Walking position movement
						if (common.nGameSubState == 0) {
							// The step comes from frame info 0 of animation 0 at the current tic,
							// scaled by nMoveAdd. The frame data sets both the size and the sign
							// of the step, and the unit stays in place when nGameSubState is not
							// 0.
							common.player[i].nRealX += grp.getFrameInfo(
									ANI_PLAYER[common.player[i].nAniIdx],
									0, common.player[i].ticker.nTic,
									0)
									* nMoveAdd;
						}

						// Only when drawAni returns true does the unit look for a target and get
						// checked against the map edges.
						if (grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx],
								pX, pY, 0, common.player[i].ticker)) {

							if ((common.player[i].nTarget = findPlayer(i)) != -1) {

								// Type 26 starts the swoop (46) instead of a normal attack. It
								// sets heading 240°, a goal 50 * scale left of the target and 25 *
								// scale above the hero, boost 0 and flight Y 25 * scale above
								// itself; with scale 1, a target at X 400 and the hero at Y 300,
								// the goal is (350, 275).
								if (common.player[i].nType == 26) {
									setPlayerMotion(i, 46);
									common.player[i].nTemp[1] = (float) Math.toRadians(240);
									common.player[i].nScreenX = common.player[common.player[i].nTarget].nRealX - 50
											* nUnitScale;
									common.player[i].nScreenY = common.player[0].nRealY - 25 * nUnitScale;
									common.player[i].nTemp[0] = 0;

									common.player[i].nTemp[2] = common.player[i].nRealY - 25 * nUnitScale;
								} else {
									setPlayerMotion(i, 8);
								}
							}

							// If the unit walks past an edge of the map, remove or wrap it
							if (common.player[i].nRealX < 0) {
								// At the left edge infinity mode wraps the unit to the right edge;
								// the normal game frees the slot.
								if (common.bInfinity) {
									common.player[i].nRealX = nMapMaxW;
								} else {
									common.player[i].nType = -1;
								}
							} else if (common.player[i].nRealX > nMapMaxW) {
								// At the right edge the slot is always freed; types 6 and 9 also
								// clear their hero unit flag.
								if (common.player[i].nType == 6) {
									bHeroUnitWork[0] = false;
								} else if (common.player[i].nType == 9) {
									bHeroUnitWork[1] = false;
								}
								common.player[i].nType = -1;

							}
						}

						drawHP(g, i, pX, pY);
						break;

					case 2:

						// Homing unit movement towards its target
						if (common.player[i].nType == 17
								&& common.nGameSubState == 0) {
							// The homing unit moves by frame info 0 of animation 2 times
							// nUnitScale, not nMoveAdd, and steps its Y by 1 per frame towards the
							// target's Y.
							common.player[i].nRealX += grp.getFrameInfo(
									ANI_PLAYER[common.player[i].nAniIdx],
									2, common.player[i].ticker.nTic,
									0)
									* nUnitScale;
							if (common.player[i].nTarget != -1) {
								if (common.player[i].nRealY < common.player[common.player[i].nTarget].nRealY) {
									common.player[i].nRealY += 1.0F;
								} else if (common.player[i].nRealY > common.player[common.player[i].nTarget].nRealY) {
									common.player[i].nRealY -= 1.0F;
								}
							} else {
								setPlayerMotion(i, 1);
							}
						}

						// The timing of the attack action
						if (common.player[i].nTarget != -1
								&& grp.getFrameInfo(
										ANI_PLAYER[common.player[i].nAniIdx],
										2, common.player[i].ticker.nTic,
										3) == 1
								&& common.player[i].ticker.nDelay == 0
								&& common.nGameSubState == 0
								&& (common.player[i].nTarget = findPlayer(i)) != -1) {

							// The homing unit does no damage while it is too far from its target
							boolean bCheck = true;
							if (common.player[i].nType == 17
									&& Math.abs(common.player[i].nRealX
											- common.player[common.player[i].nTarget].nRealX) > 30.0F
											* nUnitScale) {
								bCheck = false;
							}

							if (bCheck) {

								// Area attack when the attack frame holds two area entries
								if (ANI_PLAYER[common.player[i].nAniIdx].ani[2].frame[0].nTotalAreaInfo == 2) {
									int target = common.player[i].nTarget;
									boolean bMyTeam = true;

									// Types 4 and 16 hit units of their own team; every other type
									// hits the opposite team.
									if ((common.player[i].nType == 4)
											|| (common.player[i].nType == 16)) {
										bMyTeam = common.player[i].bMyTeam;
									} else {
										bMyTeam = !common.player[i].bMyTeam;
									}

									addEffectUnitHit(i, target, 99);

									// All 100 slots are scanned, including the three hero slots 0
									// to 2.
									for (int k = 0; k < 100; k++) {
										if (bMyTeam == common.player[k].bMyTeam
												&& canAttack(i, k, common.player[i].bMyTeam)) {
											// The hit span is anchored at the primary target: with
											// target X 500, area X -40 and width 80, it runs from
											// 460 to 540.
											int left = (int) (common.player[target].nRealX + grp
													.getAreaX(ANI_PLAYER[common.player[i].nAniIdx],
															2, 0, 1));
											int right = left
													+ grp.getAreaW(
															ANI_PLAYER[common.player[i].nAniIdx],
															2, 0, 1);

											if (LibMath.isCollision(common.player[k].nRealX,
													left, right)) {

												// Damage is computed against the primary target, so
												// every unit caught in the span takes the same
												// amount.
												int att = getDamage(i, common.player[i].nTarget);

												addHP(k, -att);

												// Only slots 0 to 2 have energy bars: slot 0 uses
												// bar 0, slot 1 uses bar 3 and slot 2 uses bar 1.
												if (k < 3) {

													if (k == 0) {
														bHeroDamage = true;

														if (!skillProtectShell.bWork
																&& bHeroDamage) {
															addEnergyBar(
																	0,
																	-att);
														}

														if (common.player[i].nType == 4
																|| common.player[i].nType == 16) {
															bHeroDamage = false;
														}

														// Part of the damage is returned to the attacker
														if (common.bInfinity
																&& common.powerPartsAddStats[25][0] > 0) {
															addHPByHero(
																	i,
																	(-att * common.powerPartsAddStats[25][0])
																			/ 100);
															if (common.player[i].nHP == 0) {
																setPlayerMotion(
																		i,
																		3);
															}
														}

													} else if (k == 1) {
														addEnergyBar(
																3, -att);
													} else if (k == 2) {
														addEnergyBar(
																1, -att);
													}
												}

												// A victim at 0 HP starts dying. Otherwise units
												// above slot 2 may be knocked back when the
												// attacker's KNOCKBACK_ATTACK is 0 and its
												// KNOCKBACK_RATE beats rnd(100); the victim's
												// KNOCKBACK chooses 20 or 21.
												if (common.player[k].nHP == 0) {
													setPlayerMotion(
															k,
															3);
												} else if (common.unitData[common.player[i].nType].KNOCKBACK_ATTACK == 0
														&& common.unitData[common.player[i].nType].KNOCKBACK_RATE > LibMath.rnd(100)
														&& k > 2) {
													setPlayerMotion(
															k,
															(common.unitData[common.player[k].nType].KNOCKBACK == 0) ? 20
																	: 21);
												}
											}
										}
									}

									// After the attack the homing unit is removed
									if (common.player[i].nType == 17) {
										common.player[i].nType = -1;
										common.player[i].nRealY = 0;
									}

								} else {
									// Single-target path: only nTarget is hit, and the same energy
									// bar mapping applies.
									int att = getDamage(i, common.player[i].nTarget);
									addEffectUnitHit(i,
											common.player[i].nTarget, 99);
									addHP(common.player[i].nTarget, -att);

									if (common.player[i].nTarget == 0) {
										if (!skillProtectShell.bWork) {
											addEnergyBar(0, -att);
										}

										bHeroDamage = true;

										// Part of the damage is returned to the attacker
										if (common.bInfinity
												&& common.powerPartsAddStats[25][0] > 0) {
											addHPByHero(
													i,
													(-att * common.powerPartsAddStats[25][0])
															/ 100);
											if (common.player[i].nHP == 0) {
												setPlayerMotion(
														i,
														3);
											}
										}
									} else if (common.player[i].nTarget == 2) {
										addEnergyBar(1, -att);
									} else if (common.player[i].nTarget == 1) {
										addEnergyBar(3, -att);
									}

									// When the attacked unit dies, change its motion
									if (common.player[common.player[i].nTarget].nHP == 0) {
										setPlayerMotion(
												common.player[i].nTarget,
												3);
										// Clearing the target makes the range check below send the
										// unit to motion 9.
										common.player[i].nTarget = -1;
									} else if (common.unitData[common.player[i].nType].KNOCKBACK_ATTACK == 0
											&& common.unitData[common.player[i].nType].KNOCKBACK_RATE > LibMath.rnd(100)
											&& common.player[i].nTarget > 2) {
										setPlayerMotion(
												common.player[i].nTarget,
												(common.unitData[common.player[common.player[i].nTarget].nType].KNOCKBACK == 0) ? 20
														: 21);
									}
								}

								// After the attack the homing unit is removed
								if (common.player[i].nType == 17) {

									// In infinity mode each removed homing unit lowers the count
									// of generated enemies.
									if (common.bInfinity) {
										common.waveData.enemyGenCount--;
									}

									common.player[i].nType = -1;
									common.player[i].nRealY = 0;
								}
							}
						}

						// Once the attack animation returns true, a unit with no target or a
						// target out of range of animation 2 moves to 9; otherwise it stays in 2
						// and attacks again.
						if (grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx],
								pX, pY, 2, common.player[i].ticker)
								&& common.player[i].nType != 17
								&& (common.player[i].nTarget == -1 || !canAttackByRange(
										i, common.player[i].nTarget,
										2, 0, 0))) {
							setPlayerMotion(i, 9);
						}

						drawHP(g, i, pX, pY);
						break;

					case 3:

						// The death animation is index 4, and the slot is released only after it
						// returns true.
						if (grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx],
								pX, pY, 4, common.player[i].ticker)) {
							if (common.player[i].nType == 23) {
								bEnemyHeroUnitWork[2] = false;
							} else if (common.player[i].nType == 22) {
								bEnemyHeroUnitWork[1] = false;
							} else if (common.player[i].nType == 21) {
								bEnemyHeroUnitWork[0] = false;
							} else if (common.player[i].nType == 6) {
								bHeroUnitWork[0] = false;
							} else if (common.player[i].nType == 9) {
								bHeroUnitWork[1] = false;
							}

							// Drops when enemy units die
							if (common.nGameSubState == 0
									&& !common.player[i].bMyTeam) {

								if (common.bInfinity) {

									// Parts Drop
									if (common.unitData[common.player[i].nType].DROP_PART_RATE > LibMath.rnd(100)) {
										int gunID = dropPowerParts(common.player[i].nType);
										if (gunID != -1) {
											addCoin((byte) 5,
													common.player[i].nRealX,
													common.player[i].nRealY,
													gunID);
										}
									}

									// Gold Drop
									if (common.unitData[common.player[i].nType].Drop_rate > LibMath.rnd(100)) {
										// Past nMapEdgyR the coin moves left, for example by 45
										// when nUnitScale is 1.5.
										addCoin(
												(byte) 0,
												(common.player[i].nRealX > nMapEdgyR) ? common.player[i].nRealX
														- 30
														* nUnitScale
														: common.player[i].nRealX,
												common.player[i].nRealY,
												common.unitData[common.player[i].nType].Drop_gold);
									}
									common.userData.nKillCount++;
									// The equality test makes achievement 25 fire only on the kill
									// that reaches exactly 1000.
									if (common.userData.nKillCount == 1000) {
										gameState
												.calAchievement(25);
									}

								} else {
									common.userData.nKillCount++;

									// Resource drop
									if (common.unitData[common.player[i].nType].Drop_rate > LibMath.rnd(100)) {
										// Either gold (kind 0, Drop_gold) or a resource (kind 1,
										// Drop_resource) is chosen at random; any other rnd result
										// drops nothing.
										switch (LibMath.rnd(2)) {
										case 0:
											addCoin(
													(byte) 0,
													(common.player[i].nRealX > nMapEdgyR) ? common.player[i].nRealX
															- 30
															* nUnitScale
															: common.player[i].nRealX,
													common.player[i].nRealY,
													common.unitData[common.player[i].nType].Drop_gold);
											break;

										case 1:
											addCoin(
													(byte) 1,
													(common.player[i].nRealX > nMapEdgyR) ? common.player[i].nRealX
															- 30
															* nUnitScale
															: common.player[i].nRealX,
													common.player[i].nRealY,
													common.unitData[common.player[i].nType].Drop_resource);
											break;

										default:
											break;
										}
									}

									common.userData.totalKill++;

									// Achievement check
									if (common.userData.totalKill >= 100) {
										gameState.calAchievement(1);
									}
									if (common.userData.totalKill >= 1000) {
										gameState.calAchievement(16);
									}
								}
							}

							// Runs for every unit that finishes dying here, of either team.
							if (common.bInfinity) {
								common.waveData.enemyGenCount--;
							}

							// nType -1 marks the slot empty, and the unit loop skips empty slots.
							common.player[i].nType = -1;
							common.player[i].nRealY = 0;

						}
						break;

					case 8:

						// Animation 1 leads into the attack state 2.
						if (grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx],
								pX, pY, 1, common.player[i].ticker)) {
							setPlayerMotion(i, 2);
						}
						drawHP(g, i, pX, pY);
						break;

					case 9:

						// After animation 3 the unit attacks again (8) if findPlayer still finds a
						// target; otherwise it walks (1).
						if (grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx],
								pX, pY, 3, common.player[i].ticker)) {
							if (common.nGameSubState == 0
									&& (common.player[i].nTarget = findPlayer(i)) != -1) {
								setPlayerMotion(i, 8);
							} else {
								setPlayerMotion(i, 1);
							}
						}
						drawHP(g, i, pX, pY);
						break;

					case 20:

						// Knocked back: pushed away from the facing direction
						common.player[i].nRealX += ((common.player[i].bMyTeam) ? -1 : 1)
								* (2.0F * (((common.player[i].bMyTeam) ? 1 : -1)
										* grp.getFrameInfo(
												ANI_PLAYER[common.player[i].nAniIdx],
												0, common.player[i].ticker.nTic,
												0)
										* nMoveAdd));

						// The still frame 0 of animation 5 is what appears on screen. Animation
						// 0's ticker only times the push, and when that call returns true the unit
						// is stunned.
						grp.drawAniOneFrame(g, ANI_PLAYER[common.player[i].nAniIdx],
								pX, pY, 5, 0);
						drawHP(g, i, pX, pY);

						if (grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx],
								pX, pY, 0, common.player[i].ticker, false)) {
							setPlayerMotion(i, 21);
						}
						break;

					case 21:

						// Stunned
						grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx],
								pX, pY, 7, common.player[i].ticker);
						// Stunned allied units also show hit effect 9, raised by its area 2 height
						// and timed by playerTicker[0].
						if (common.player[i].bMyTeam) {
							grp.drawAni(
									g,
									ANI_HIT_EFFECT,
									pX,
									pY
											+ grp.getAreaH(ANI_HIT_EFFECT,
													9,
													0, 2),
									9,
									common.player[i].playerTicker[0]);
						}

						drawHP(g, i, pX, pY);

						// nTic counts stun frames. Past the unit type's STUN_TIME it retargets
						// exactly as a walking unit does, or walks when no target is found.
						common.player[i].nTic++;
						if (common.player[i].nTic > common.unitData[common.player[i].nType].STUN_TIME) {
							if ((common.player[i].nTarget = findPlayer(i)) != -1) {
								if (common.player[i].nType == 26) {
									setPlayerMotion(i, 46);
									common.player[i].nTemp[1] = (float) Math.toRadians(240);
									common.player[i].nScreenX = common.player[common.player[i].nTarget].nRealX - 50
											* nUnitScale;
									common.player[i].nScreenY = common.player[0].nRealY - 25 * nUnitScale;
									common.player[i].nTemp[0] = 0;

									common.player[i].nTemp[2] = common.player[i].nRealY - 25 * nUnitScale;
								} else {
									setPlayerMotion(i, 8);
								}
							} else {
								setPlayerMotion(i, 1);
							}
						}
						break;

					case 38:

						// Knocked up: vertical arc with a small bounce
						if (common.player[i].nTic == 0) {
							common.player[i].nScreenX = 0;
							common.player[i].nScreenY = 10 * nUnitScale;
						}

						if (common.player[i].nTic < 5) {
							if (common.player[i].nScreenY < 0) {
								common.player[i].nScreenX = 10 * nUnitScale;
								common.player[i].nScreenY = 0;
							}
						} else if (common.player[i].nTic == 9) {
							setPlayerMotion(i,
									(common.unitData[common.player[i].nType].KNOCKBACK == 0) ? 20
											: 21);
						}

						common.player[i].nScreenX += common.player[i].nScreenY;
						common.player[i].nScreenY -= 1 * nUnitScale;

						grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx],
								pX, (pY - common.player[i].nScreenX),
								7, common.player[i].ticker);

						common.player[i].nTic++;
						break;

					// Motions 39 and 45 both play animation 8 once and then return to walking.
					case 39:

						if (grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx],
								pX, pY, 8, common.player[i].ticker)) {
							setPlayerMotion(i, 1);
						}
						break;

					case 45:

						if (grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx],
								pX, pY, 8, common.player[i].ticker)) {
							setPlayerMotion(i, 1);
						}
						break;

					case 46:

						// Swooping attack: the unit flies towards a goal point in three scenes
						grp.drawAni(g, ANI_PLAYER[common.player[i].nAniIdx],
								pX, common.player[i].nTemp[2], 2,
								common.player[i].ticker);
						drawHP(g, i, pX, pY);

						switch (common.player[i].nScene) {

						// Approach scene
						case 0:
							// The approach ends inside a 100 * scale box centred on the goal.
							if (LibMath.isCollision(
									common.player[i].nRealX,
									common.player[i].nTemp[2],
									common.player[i].nScreenX - 50 * nUnitScale,
									common.player[i].nScreenY - 50 * nUnitScale,
									100 * nUnitScale, 100 * nUnitScale)) {
								// Set an attack scene
								common.player[i].nScene++;
								common.player[i].nTemp[1] = (float) Math.toRadians(325);
								// The next goal lies 200 to 280 * scale ahead at ground height,
								// with heading 325° and the boost reset.
								common.player[i].nScreenX = common.player[i].nRealX
										+ (LibMath.rnd(5) * 20 + 200)
										* nUnitScale;
								common.player[i].nScreenY = common.player[i].nRealY;

								common.player[i].nTemp[0] = 0;

							}
							break;
						// Attack scene
						case 1:
							// The attack scene lasts until nTic passes 10, and continue skips
							// steering so the unit holds its position meanwhile.
							common.player[i].nTic++;
							if (common.player[i].nTic > 10) {
								common.player[i].nScene++;
							}

							// Execute the attack only once
							if (common.player[i].nTic == 1
									&& common.player[i].nTarget != -1) {
								int att = getDamage(i, common.player[i].nTarget);
								addEffectUnitHit(i, common.player[i].nTarget,
										99);
								addHP(common.player[i].nTarget, -att);

								if (common.player[i].nTarget == 0) {
									if (!skillProtectShell.bWork) {
										addEnergyBar(0, -att);
									}

									bHeroDamage = true;

									// Part of the damage is returned to the attacker, at least 1
									if (common.bInfinity
											&& common.powerPartsAddStats[25][0] > 0) {
										// The returned damage is kept at -1 or lower: att 3 at 20%
										// truncates to 0 and becomes -1.
										att = (-att * common.powerPartsAddStats[25][0]) / 100;
										if (att > -1) {
											att = -1;
										}
										addHPByHero(i, att);
										if (common.player[i].nHP == 0) {
											setPlayerMotion(i,
													3);
										}
									}

								} else if (common.player[i].nTarget == 2) {
									addEnergyBar(1, -att);
								} else if (common.player[i].nTarget == 1) {
									addEnergyBar(3, -att);
								}

								// When the attacked unit dies, change its motion
								if (common.player[common.player[i].nTarget].nHP == 0) {
									setPlayerMotion(common.player[i].nTarget,
											3);
									common.player[i].nTarget = -1;
									// After a kill, continue skips the knockback roll and the
									// movement step.
									continue;
								}

								if (common.unitData[common.player[i].nType].KNOCKBACK_ATTACK == 0
										&& common.unitData[common.player[i].nType].KNOCKBACK_RATE > LibMath.rnd(100)
										&& common.player[i].nTarget > 2) {
									setPlayerMotion(common.player[i].nTarget,
											(common.unitData[common.player[common.player[i].nTarget].nType].KNOCKBACK == 0) ? 20
													: 21);
								}

							}

							continue;
						// Return scene
						case 2:
							// The return scene ends back inside the 100 * scale box around the
							// latest goal, and the unit walks again.
							if (LibMath.isCollision(common.player[i].nRealX,
									common.player[i].nTemp[2], common.player[i].nScreenX
											- 50 * nUnitScale,
									common.player[i].nScreenY - 50 * nUnitScale,
									100 * nUnitScale, 100 * nUnitScale)) {
								// Back to walking
								setPlayerMotion(i, 1);
								common.player[i].nRealX = common.player[i].nRealX;
								continue;
							}

							break;

						default:
							break;
						}

						// The heading in nTemp[1] is steered towards the goal (nScreenX, nScreenY)
						// from the flight position (nRealX, nTemp[2]).
						common.player[i].nTemp[1] = LibMath.turnToFace(LibMath.Vector2fMake(
								common.player[i].nRealX, common.player[i].nTemp[2]),
								LibMath.Vector2fMake(common.player[i].nScreenX,
										common.player[i].nScreenY),
								common.player[i].nTemp[1],
								common.player[i].nTemp[0]);

						// The step length is (10 + boost) * scale. The boost grows 0.05 per frame
						// while approaching and 0.02 afterwards, so after 20 approach frames the
						// step is 11 * scale.
						common.player[i].nRealX += Math
								.cos(common.player[i].nTemp[1])
								* (10 + common.player[i].nTemp[0])
								* nUnitScale;
						common.player[i].nTemp[2] += Math
								.sin(common.player[i].nTemp[1])
								* (10 + common.player[i].nTemp[0])
								* nUnitScale;
						common.player[i].nTemp[0] += (common.player[i].nScene == 0) ? 0.05
								: 0.02;

						break;

					default:
						break;
					}
				}
			}
		}

		// A type 35 unit in slot 2 is skipped by the loop and drawn here by drawBoss, above all
		// other units.
		if (common.player[2].nType == 35) {
			drawBoss(g, 2);
		}

		drawBase(g, 1);

		// Draw the boss skill effect again
		if (boss7Effect.bWork) {
			float effectX = boss7Effect.nNum - nMapMaxW
					+ nGameScreenW + nMapScreenPosX;
			grp.drawAni(g, ANI_PLAYER[35], effectX,
					common.player[2].nRealY, 12,
					boss7Effect.ticker2);

			// Check if the player units are hit
			if (grp.getFrameInfo(ANI_PLAYER[35],
					12, boss7Effect.ticker2.nTic,
					3) == 1 && boss7Effect.ticker2.nDelay == 0) {
				float left = boss7Effect.nNum
						+ grp.getAreaX(ANI_PLAYER[35],
								12, 0, 0);
				float right = left
						+ grp.getAreaW(ANI_PLAYER[35],
								12, 0, 0);
				int att = 0;

				for (int k = 0; k < 100; k++) {
					// Only allied units that slot 2 can attack are checked.
					if (common.player[k].bMyTeam
							&& canAttack(2, k, false)) {

						// Stage Boss Damage
						att = gameState
								.getHeroNormalAtt1(
										common.nBossType + 19,
										common.waveData.LEVEL, k);
						if (LibMath.isCollision(common.player[k].nRealX, left, right)) {
							addEffectUnitHit(i, k, 13);
							addHP(k, -att);
							// Here only the hero's bar 0 and slot 1's bar 3 are reduced.
							if (k == 0) {
								if (!skillProtectShell.bWork) {
									addEnergyBar(0, -att);
								}
								bHeroDamage = true;
							} else if (k == 1) {
								addEnergyBar(3, -att);
							}

							// When the attacked unit dies, change its motion
							if (common.player[k].nHP == 0) {
								setPlayerMotion(k, 3);
							}
						}
					}
				}
			}
		}

		drawAllEffect(g);
		drawAllDamageMessage(g);

		// The same world-to-screen offset as the boss effect, with world X 0.
		pX = -nMapMaxW + nGameScreenW
				+ nMapScreenPosX;
		float pY2 = 0;

		if (screenEffect.bounce.bWork)
			pY2 = screenEffect.bounce.nNow;

		// Tile the background across the visible part of the map
		for (t = (int) (-nMapImgW / 2); t < nMapMaxW
				- nGameScreenW + 2f * nMapImgW;) {
			if (-nMapImgW < t + pX
					&& (t + pX) < nGameScreenW
							+ nMapImgW / 2f) {
				grp.drawAniOneFrame(g, ANI_BG, (int) (t + pX + nMapImgW / 2),
						offset + pY2, 0, 2);
			}
			t += nMapImgW;
		}
	}
}
