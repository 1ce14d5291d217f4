/*
 * Drives special battle sequences each frame, combining drawing and game logic in the same calls.
 * drawHeroSkill runs two hero attacks as scene machines: a bombing run that fires a list of meteor
 * strikes, and a machine that drives in, damages everything in its area and flies off. drawBase
 * draws one or two bases by HP band and plays their destruction, and the second base's destruction
 * moves the game to sub-state 2. getEenemyBossAttack picks the boss's next motion from its type,
 * HP percentage and battle timers. All of them advance state only while common.nGameSubState is 0,
 * and they share the player array, the effect pool and the boss flags.
 */
package com.selriza.ArmyVsZombie;

import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMath;
import com.cyvotec.LibOpenGL.LibMedia;
import com.cyvotec.LibOpenGL.PARTICLEDATA;
import com.cyvotec.LibOpenGL.ParticleEmitter;

import javax.microedition.khronos.opengles.GL10;

/**
 * Every world x is turned into a screen x as nRealX - nMapMaxW + nGameScreenW + nMapScreenPosX
 * before drawing, so all drawing depends on the map scroll fields below.
 */
public class Battle {
    /**
     * nBattleTic and nBossTic2 are only read and reset here, and nBossTic is only reset, so the
     * boss timing in getEenemyBossAttack relies on them being advanced elsewhere.
     */
    int nTic,nBattleTic,nBossTic,nBossTic2;
    LibGraphics.ANIMATIONINFO[] ANI_PLAYER;

    /**
     * Both attack fields are zeroed each time the boss is inside nMapEdgyR, and then some boss
     * types set them again.
     */
    int nBossAttackScene;
    int nBossAttackCount;
    /**
     * When true, an attack call that finds no target does not fall back to motion 1.
     */
    boolean bBossHold;
    /**
     * These one-shot flags make each HP-threshold special attack fire only once per battle; boss
     * type 2 indexes five of them, so the array needs at least five entries.
     */
    boolean[] bBossSpeicalAttack;

    /**
     * The machine sequence runs in nHeroMachineScene 15 then 16 then 17, and the end of 17 sets
     * the scene back to 16 and clears this flag.
     */
    boolean bShowHeroMachine;
    byte nHeroMachineScene,nHeroMachineScene2;
    int nHeroMachineTic;
    /**
     * For this bombing data, scene selects 18 (fly-over) or 19 (strikes), nNum marks the end of
     * the initial wait, ticker3.nTic is the plane's x and ticker3.nDelay is used as its y.
     */
    LibGraphics.SUBDRAWDATA heroBombingDrawData;
    CommonHeader.PLAYERINFO heroMachine;

    LibGraphics grp;
    GameState gameState;
    LibMedia sound;
    Common common;

    /**
     * nMapEdgyR is the x the boss must be at or left of before it may attack.
     */
    float nGameScreenW,nGameUIHeaderY,nGameUIFooterY,nMapMaxW,nMapEdgyR,nMapScreenPosX;
    float nScale,nUnitScale;

    LibGraphics.MOVINGPOPUP gameUIHeaderPopup,gameUIFooterPopup;

    /**
     * The pool is filled by appending at nEffectPoolNum, and drawBase never writes past 50 slots.
     */
    LibGraphics.EFFECTDATA[] effectPool;
    int nEffectPoolNum;
    ParticleEmitter[] peEffect;
    PARTICLEDATA PED_COIN_MOVE;
    /**
     * Runs the bombing sequence first and the machine sequence second in the same frame, so both
     * can be active together.
     */
    public void drawHeroSkill(GL10 g) {
        float nPosX;

        if (heroBombingDrawData.bWork) {
            // {x, y, tick at which the explosion appears}
            int[][] nMeteorPos = {{27,274,0},{50,300,5},{105,400,15},{155,270,25},{198,313,35},{248,280,45},{235,401,55},{285,351,65},{382,282,75},{422,402,85},{446,264,90},{506,350,100},{546,395,105},{576,405,115},{600,276,120},{650,350,130},{722,410,135},{732,300,145},{746,282,150},{756,410,155}};
            // The plane's screen x is derived from ticker3.nTic, which grows by 20*nUnitScale per
            // active frame.
            nPosX = heroBombingDrawData.ticker3.nTic-nMapMaxW+nGameScreenW+nMapScreenPosX;

            switch (heroBombingDrawData.scene) {
                case 18:
                    // The first phase draws nothing and counts 80 active frames before the plane
                    // appears.
                    if (heroBombingDrawData.nNum == 0) {
                        if (common.nGameSubState == 0) {
                            heroBombingDrawData.nTic += 1;
                            if (heroBombingDrawData.nTic == 80) {
                                heroBombingDrawData.nNum++;
                            }
                        }
                    } else {
                        // Animation 11 is drawn with ticker3.nDelay as its y, so that field must
                        // hold a valid screen height before scene 18 starts.
                        grp.drawAni(g,ANI_PLAYER[12],nPosX,heroBombingDrawData.ticker3.nDelay,11,heroMachine.ticker);

                        if (common.nGameSubState == 0) {
                            heroBombingDrawData.ticker3.nTic += 20*nUnitScale;
                            // The strike phase starts only after the plane has passed
                            // 200*nUnitScale beyond the right edge of the screen; the tickers are
                            // reset so scene 19 counts its strike times from 0.
                            if (nPosX > grp.lcdW+200*nUnitScale) {
                                heroBombingDrawData.scene = 19;
                                grp.resetTicker(heroBombingDrawData.ticker);
                                grp.resetTicker(heroBombingDrawData.ticker3);
                                sound.playSoundWithKey("SFX_17");
                                sound.playEffectSound(R.raw.mp3_sfx_17,false);
                            }
                        }
                    }
                    break;
                case 19:
                    if (common.nGameSubState == 0) {
                        int i,nDamage;
                        for (i=0;i<20;i++) {
                            // ticker.nTic is a frame counter compared against the third column, so
                            // each strike fires exactly once on its tick, for example the entry
                            // {105,400,15} on tick 15.
                            if (heroBombingDrawData.ticker.nTic == nMeteorPos[i][2]) {
                                // Strike positions are offsets from player 0's x: the entry
                                // {27,274,0} lands at player[0].nRealX + 107*nScale and y
                                // 274*nScale.
                                addEffectUnitHit(common.player[0].nRealX+(nMeteorPos[i][0]+80)*nScale,nMeteorPos[i][1]*nScale,0,12);

                                // Damage and the end of the sequence both happen at the tenth
                                // entry, tick 85; clearing bWork stops this whole block from the
                                // next frame on.
                                if (i == 9) {
                                    heroBombingDrawData.bWork = false;
                                    // Hits every opposing unit in the first 100 slots, skipping
                                    // empty slots (nType -1) and units already in motion 3.
                                    for (int m = 0; m < 100; m++) {
                                        if (common.player[m].bMyTeam) continue;
                                        if (common.player[m].nMotion != 3 && common.player[m].nType != -1) {
                                            // Damage is computed per target from hero 5's level,
                                            // so it can differ between units.
                                            nDamage = gameState.getHeroNormalAtt0(5,common.userData.getHeroLevel(5),m);
                                            addHPByHero(m,-nDamage);

                                            // Slot 2 also has the same damage applied through
                                            // addEnergyBar(1,...).
                                            if (m == 2) addEnergyBar(1,-nDamage);

                                            // Any unit left at zero HP is put into motion 3, which
                                            // is why such units are skipped on later hits.
                                            if (common.player[m].nHP == 0) setPlayerMotion(m,3);
                                        }
                                    }
                                }
                            }
                        }
                        // The counter runs past the last strike tick without a limit, and this
                        // case runs only while bWork is still true.
                        heroBombingDrawData.ticker.nTic++;
                    }
                    break;
            }
        }

        if (bShowHeroMachine) {
            // In infinity mode, slot 8's cooldown is forced to 0 on every frame the machine is
            // shown.
            if (common.bInfinity) common.infinitySlotData[8].nCoolTime = 0;
            // For the machine, nScreenX is its current drawn position and nRealX is the x where it
            // stops to attack.
            nPosX = heroMachine.nScreenX-nMapMaxW+nGameScreenW+nMapScreenPosX;
            switch (nHeroMachineScene) {
                case 15:
                    // The machine waits 50 active frames, drawing nothing, before it moves in.
                    if (nHeroMachineScene2 == 0) {
                        if (common.nGameSubState == 0) {
                            nHeroMachineTic++;
                            if (nHeroMachineTic == 50) {
                                nHeroMachineScene2++;
                            }
                        }
                    } else {
                        grp.drawAni(g,ANI_PLAYER[12],nPosX,heroMachine.nRealY,15,heroMachine.ticker);
                        if (common.nGameSubState == 0) {
                            // It advances 5 units per active frame, so from 300 units left of
                            // nRealX it arrives after 61 frames.
                            heroMachine.nScreenX += 5;
                            // Passing nRealX switches to the attack scene, with both tickers reset
                            // so playerTicker[0] can count hits from 0.
                            if (heroMachine.nScreenX > heroMachine.nRealX) {
                                nHeroMachineScene = 16;
                                grp.resetTicker(heroMachine.ticker);
                                grp.resetTicker(heroMachine.playerTicker[0]);
                                sound.playSoundWithKey("SFX_19");
                                sound.playEffectSound(R.raw.mp3_sfx_19,false);
                            }
                        }
                    }
                    break;
                case 16:
                    if (common.nGameSubState == 0) {
                        // The damage area is the bounds of frame 0 of animation 14, moved to the
                        // machine's nRealX, so it covers [nAreaX, nAreaX + nAreaW].
                        float nAreaX = heroMachine.nRealX+grp.getAreaX(ANI_PLAYER[12],14,0,0);
                        int nAreaW = grp.getAreaW(ANI_PLAYER[12],14,0,0);
                        int nFrame = grp.getFrameInfo(ANI_PLAYER[12],14,heroMachine.ticker.nTic,3);
                        int nDamage;
                        // Damage is applied only on active frames where getFrameInfo returns 1 for
                        // the current tick.
                        if (nFrame == 1) {
                            // The hit effect lands at a random multiple, from 1 to 5, of one
                            // eighth of the area width from its left edge: with nAreaW 160 it
                            // lands 20 to 100 units in.
                            addEffectUnitHit(nAreaW/8*(LibMath.rnd(5)+1)+nAreaX,heroMachine.nRealY,12,11);

                            for (int m = 0; m < 100; m++) {
                                if (common.player[m].bMyTeam) continue;
                                if (common.player[m].nMotion != 3 && common.player[m].nType != -1 &&
                                        LibMath.isCollision(common.player[m].nRealX,nAreaX,nAreaW+nAreaX)) {
                                    nDamage = gameState.getHeroNormalAtt0(6,common.userData.getHeroLevel(6),m);
                                    addHPByHero(m,-nDamage);
                                    if (m == 2) addEnergyBar(1,-nDamage);

                                    if (common.player[m].nHP == 0) setPlayerMotion(m,3);
                                }
                            }

                            // Counts damage rounds, and the machine leaves after the tenth round
                            // (nTic reaches 10).
                            heroMachine.playerTicker[0].nTic++;
                            if (heroMachine.playerTicker[0].nTic > 9) {
                                nHeroMachineScene = 17;
                                grp.resetTicker(heroMachine.playerTicker[0]);
                            }
                        }
                    }
                    // Animation 14 is drawn even while the game is paused, so the machine stays
                    // visible.
                    grp.drawAni(g,ANI_PLAYER[12],nPosX,heroMachine.nRealY,14,heroMachine.ticker);
                    break;
                case 17:
                    grp.drawAni(g,ANI_PLAYER[12],nPosX,heroMachine.nRealY,15,heroMachine.ticker);
                    if (common.nGameSubState == 0) {
                        heroMachine.nScreenX += 5;
                        heroMachine.playerTicker[0].nTic++;
                        // While leaving, the machine keeps moving right by 5 every frame and rises
                        // 4 units every fourth frame, 100 units over the 101 frames before it is
                        // hidden.
                        if (heroMachine.playerTicker[0].nTic % 4 == 0) heroMachine.nRealY -= 4;

                        // The exit resets the tickers and sets scene 16, so the next run must set
                        // scene 15 itself if it needs the approach.
                        if (heroMachine.playerTicker[0].nTic > 100) {
                            nHeroMachineScene = 16;
                            grp.resetTicker(heroMachine.ticker);
                            grp.resetTicker(heroMachine.playerTicker[0]);
                            bShowHeroMachine = false;
                        }
                    }
                    break;
            }
        }
    }
    /**
     * nLayer 0 draws the still frame of an animation pair (odd index) and any other value draws
     * the animated one (even index), so the two layers are drawn by separate calls.
     */
    public void drawBase(GL10 g,int nLayer) {
        // Nothing is drawn in infinity mode.
        if (common.bInfinity) return;
        int k;
        float nPosX,nPosY;
        int i,nNow;
        // Slots 1 and 2 of the player array are the bases.
        for (i=1;i<3;i++) {
            // the second base is only drawn when there is no boss
            if (i == 2 && common.nBossType != -1) break;

            nPosX = common.player[i].nRealX-nMapMaxW+nGameScreenW+nMapScreenPosX;
            nPosY = common.player[i].nRealY;
            switch (common.player[i].nMotion) {
                case 1:
                    // HP is turned into an integer percentage and then into a damage band: 45 of
                    // 100 gives 45, band 1, so layer 0 draws frame 3 and the other layer animation
                    // 2.
                    nNow = common.player[i].nHP*100/common.player[i].nMaxHP;
                    if (nNow < 30) nNow = 2;
                    else if (nNow < 60) nNow = 1;
                    else nNow = 0;
                    if (nLayer == 0) {
                        grp.drawAniOneFrame(g,ANI_PLAYER[common.player[i].nAniIdx],nPosX,nPosY,nNow*2+1,0);
                    } else {
                        grp.drawAni(g,ANI_PLAYER[common.player[i].nAniIdx],nPosX,nPosY,nNow*2,common.player[i].ticker,true);
                    }
                    break;
                // Motion 3 runs in two scenes: scene 0 plays the one-shot destruction animation 6,
                // and scene 1 shows the aftermath.
                case 3:
                    switch (common.player[i].nScene) {
                        case 0 :
                            common.player[i].nTic++;

                            // For slot 1, scene 1 begins as soon as animation 6 finishes, and
                            // there are no coin effects or layer split.
                            if (i == 1) {
                                if (grp.drawAni(g,ANI_PLAYER[common.player[i].nAniIdx],nPosX,nPosY,6,common.player[i].ticker,true)) common.player[i].nScene = 1;
                            } else {
                                if (nLayer == 0) {
                                    grp.drawAniOneFrame(g,ANI_PLAYER[common.player[i].nAniIdx],nPosX,nPosY,7,0);
                                } else {
                                    common.player[i].nTic++;
                                    // During its destruction, every eighth tick the second base
                                    // releases a burst of four coin effects.
                                    if (common.player[i].nTic % 8 == 7) {
                                        for (k=0;k<4;k++) {
                                            // Effects past 50 are dropped without an error.
                                            if (nEffectPoolNum < 50) {
                                                effectPool[nEffectPoolNum].x = common.player[i].nRealX-20*nUnitScale;
                                                effectPool[nEffectPoolNum].y = common.player[i].nRealY;
                                                effectPool[nEffectPoolNum].nType = 272;
                                                effectPool[nEffectPoolNum].nTic = 0;
                                                effectPool[nEffectPoolNum].nTic2 = 0.01f;
                                                // Each of the four coins starts at its own 45-degree
                                                // step from 180 degrees, k=0 at 180 and k=3 at 315,
                                                // plus a random offset from LibMath.rnd(45).
                                                effectPool[nEffectPoolNum].nTic3 = (float)Math.toRadians(k*45+180+LibMath.rnd(45));
                                                effectPool[nEffectPoolNum].bShow = true;

                                                // A result of -1 means no particle was bound, but
                                                // the pool slot is still used and counted.
                                                effectPool[nEffectPoolNum].nParticleIdx = getParticle();
                                                if (effectPool[nEffectPoolNum].nParticleIdx != -1) {
                                                    grp.setParticleData(peEffect[effectPool[nEffectPoolNum].nParticleIdx],PED_COIN_MOVE,grp.getImage(common.ANI_GAMEUI,26,0,0),effectPool[nEffectPoolNum].x,effectPool[nEffectPoolNum].y);
                                                }

                                                nEffectPoolNum++;
                                            }
                                        }
                                    }

                                    // When animation 6 finishes, the ticker and counter are reset
                                    // so scene 1 can count loops from 0.
                                    if (grp.drawAni(g,ANI_PLAYER[common.player[i].nAniIdx],nPosX,nPosY,6,common.player[i].ticker,true)) {
                                        common.player[i].nTic = 0;
                                        grp.setAniDelay(0);
                                        common.player[i].nScene = 1;
                                        grp.resetTicker(common.player[i].ticker);
                                    }
                                }
                            }
                            break;
                        case 1 :
                            if (i == 2) {
                                if (nLayer == 0) {
                                    grp.drawAniOneFrame(g,ANI_PLAYER[common.player[i].nAniIdx],nPosX,nPosY,9,0);
                                } else {
                                    if (grp.drawAni(g,ANI_PLAYER[common.player[i].nAniIdx],nPosX,nPosY,8,common.player[i].ticker,true)) {
                                        // Each finished loop of animation 8 is counted, and the
                                        // sub-state 2 check stops the count once the switch has
                                        // happened.
                                        if (common.nGameSubState != 2) {
                                            common.player[i].nTic++;
                                            // On the third finished loop the game enters sub-state
                                            // 2, player 0 switches to motion 5 and the header and
                                            // footer popups slide off screen.
                                            if (common.player[i].nTic == 3) {
                                                common.player[i].nTic = 0;
                                                grp.setAniDelay(0);
                                                common.player[i].nScene = 1;
                                                grp.resetTicker(common.player[i].ticker);
                                                setGameSubState(g, 2);
                                                setPlayerMotion(0, 5);

                                                nTic = 0;
                                                grp.resetTicker(grp.aniTicker[19]);

                                                // The header is sent to -4 times its own y and the
                                                // footer to 100*nScale below the bottom of the
                                                // screen, so both leave the visible area.
                                                grp.setMovingPopup(gameUIHeaderPopup, nGameUIHeaderY, -nGameUIHeaderY * 4, 0.5f * nScale, 2, 1, 0);
                                                grp.setMovingPopup(gameUIFooterPopup, nGameUIFooterY, grp.lcdH + 100 * nScale, 0.5f * nScale, 2, 1, 1);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Slot 1's aftermath loops animation 7 with no transition.
                                grp.drawAni(g,ANI_PLAYER[common.player[i].nAniIdx],nPosX,nPosY,7,common.player[i].ticker,true);
                            }
                            break;
                    }
                    break;
            }
        }
    }
    /**
     * Chooses and starts the boss's next motion; bAttack records whether an attack motion was set,
     * and that decides the fallback at the end.
     */
    public void getEenemyBossAttack(int nBossIdx) {
        int k;
        float fX,fY;
        boolean bAttack = false;
        // A boss right of nMapEdgyR only gets motion 1 and keeps its attack fields unchanged.
        if (common.player[nBossIdx].nRealX > nMapEdgyR) {
            setPlayerMotion(nBossIdx, 1);
        } else {
            nBossAttackScene = 0;
            nBossAttackCount = 0;
            int i;
            int nRnd;

            // remaining HP in percent
            int nBossHP = common.player[nBossIdx].nHP*100/common.player[nBossIdx].nMaxHP;
            switch (common.nBossType) {
                case 0 :
                    if ((common.player[nBossIdx].nTarget = findPlayer(nBossIdx,3,0,0)) != -1) {
                        setPlayerMotion(nBossIdx,8);
                        bAttack = true;
                    }
                    break;
                case 1 :
                    boolean bRelease = false;

                    // Boss type 1 uses special motion 23 on battle time: once between ticks 401
                    // and 449, then whenever nBossTic2 passes 1800, and from tick 18000 on
                    // whenever it passes 1200.
                    if (nBattleTic > 400) {
                        if (nBattleTic < 450) {
                            if (!bBossSpeicalAttack[0]) {
                                setPlayerMotion(nBossIdx,23);
                                bBossSpeicalAttack[0] = true;
                                bAttack = true;
                                bRelease = true;
                            }
                        } else if (nBattleTic < 18000) {
                            if (nBossTic2 > 1800) {
                                nBossTic2 = 0;
                                setPlayerMotion(nBossIdx,23);
                                bBossSpeicalAttack[0] = true;
                                bAttack = true;
                                bRelease = true;
                            }
                        } else if (nBossTic2 > 1200) {
                            nBossTic2 = 0;
                            setPlayerMotion(nBossIdx,23);
                            bBossSpeicalAttack[0] = true;
                            bAttack = true;
                            bRelease = true;
                        }
                    }
                    // Normal target search is skipped on the call that starts a special.
                    if (!bRelease) {
                        if ((common.player[nBossIdx].nTarget = findPlayer(nBossIdx,3,0,0)) != -1) {
                            setPlayerMotion(nBossIdx,8);
                            bAttack = true;
                        }
                    }
                    break;
                case 2 :
                    // findPlayer is first called with 6, answered by motion 10, and falls back to
                    // 3 with motion 8.
                    if (nBossHP > 80) {
                        if ((common.player[nBossIdx].nTarget = findPlayer(nBossIdx,6,0,0)) != -1) {
                            setPlayerMotion(nBossIdx,10);
                            bAttack = true;
                        } else if ((common.player[nBossIdx].nTarget = findPlayer(nBossIdx,3,0,0)) != -1) {
                            setPlayerMotion(nBossIdx,8);
                            bAttack = true;
                        }
                    } else {
                        bRelease = false;
                        int[] nLimitHP = {80,50,35,20,10};
                        for (i=0;i<5;i++) {
                            // Thresholds are checked from 80 downward and the loop stops at the
                            // first unflagged one crossed, so a boss dropping from 85 to 40 at
                            // once fires the 80 wave now and the 50 wave on the next call.
                            if (nBossHP < nLimitHP[i] && !bBossSpeicalAttack[i]) {
                                bBossSpeicalAttack[i] = true;

                                int[] nFireBallCount = {5,7,10,12,14};
                                // Fireballs are placed in a line moving left from the boss on two
                                // alternating heights: k=0 at x-100u and y -100u, k=1 at x-150u
                                // and y -200u (u = nUnitScale), each y moved up or down by 20.
                                for (k=0;k<nFireBallCount[i];k++) {
                                    fX = common.player[nBossIdx].nRealX-100*nUnitScale-50*nUnitScale*k;
                                    fY = -100*nUnitScale-(k%2==0?0:1)*100*nUnitScale;
                                    addEffectUnitHit(fX,(LibMath.rnd(2)==0?-1:1)*20+fY,0,15);
                                }
                                break;
                            }
                        }
                        if (!bRelease) {
                            if ((common.player[nBossIdx].nTarget = findPlayer(nBossIdx,6,0,0)) != -1) {
                                setPlayerMotion(nBossIdx,10);
                                bAttack = true;
                            } else if ((common.player[nBossIdx].nTarget = findPlayer(nBossIdx,3,0,0)) != -1) {
                                setPlayerMotion(nBossIdx,8);
                                bAttack = true;
                            }
                        }
                    }
                    break;
                case 3 :
                case 4 :
                    // Only the first HP band the boss is above is used: above 70 is band 0, 31 to
                    // 70 band 1, 1 to 30 band 2, and at 0 HP no attack is chosen.
                    int[] nLimitHP2 = {70,30,0};
                    int[] nAttackLimit = {90,70,60};
                    for (i=0;i<3;i++) {
                        if (nBossHP > nLimitHP2[i]) {
                            nRnd = LibMath.rnd(100);

                            // The melee cut-off for type 3 is 60, 40 or 20 by band and for type 4
                            // is 90, 70 or 60; at 50% HP, type 3 uses motion 8 when nRnd is below
                            // 40.
                            if (nRnd < ((common.nBossType == 3)?(3-i)*20:nAttackLimit[i])) {
                                if ((common.player[nBossIdx].nTarget = findPlayer(nBossIdx,3,0,0)) != -1) {
                                    setPlayerMotion(nBossIdx,8);
                                    nBossAttackScene = 0;
                                    bAttack = true;
                                }
                            } else {
                                if (common.nBossType == 3) {
                                    if ((common.player[nBossIdx].nTarget = findPlayer(nBossIdx,6,0,0)) != -1) {
                                        setPlayerMotion(nBossIdx,25);
                                        bAttack = true;
                                        nBossAttackScene = 0;
                                        // The ranged specials also set nBossAttackCount to 3,
                                        // while the melee branch leaves it at 0.
                                        nBossAttackCount = 3;
                                    }
                                } else {
                                    if ((common.player[nBossIdx].nTarget = findPlayer(nBossIdx,5,0,0)) != -1) {
                                        setPlayerMotion(nBossIdx,26);
                                        bAttack = true;
                                        nBossAttackScene = 0;
                                        nBossAttackCount = 3;
                                    }
                                }
                            }

                            break;
                        }
                    }
                    break;
                case 5 :
                    // For boss type 5, a nBossTic2 above 5000 takes priority: motion 28 starts,
                    // the timer resets and the switch is left at once.
                    if (nBossTic2 > 5000) {
                        setPlayerMotion(nBossIdx,28);
                        nBossTic2 = 0;
                        nBossAttackScene = 0;
                        bAttack = true;
                        break;
                    }
                    int[] nAttackLimitHP = {80,60,40,20};
                    bAttack = false;
                    // Same one-shot HP thresholds as type 2, but only one motion 27 starts, and
                    // nBossTic is reset with it.
                    for (i=0;i<4;i++) {
                        if (nBossHP < nAttackLimitHP[i] && !bBossSpeicalAttack[i]) {
                            bAttack = true;
                            bBossSpeicalAttack[i] = true;
                            setPlayerMotion(nBossIdx,27);

                            nBossTic = 0;
                            nBossAttackScene = 0;

                            break;
                        }
                    }

                    // Target search happens only when no threshold fired on this call.
                    if (!bAttack) {
                        if ((common.player[nBossIdx].nTarget = findPlayer(nBossIdx,6,0,0)) != -1) {
                            setPlayerMotion(nBossIdx,10);
                            bAttack = true;
                        } else if ((common.player[nBossIdx].nTarget = findPlayer(nBossIdx,3,0,0)) != -1) {
                            setPlayerMotion(nBossIdx,8);
                            bAttack = true;
                        }
                    }
                    break;
                case 6 :
                    if ((common.player[nBossIdx].nTarget = findPlayer(nBossIdx,3,0,0)) != -1) {
                        setPlayerMotion(nBossIdx,8);
                        bAttack = true;
                    }
                    break;
                case 7 :
                    // Boss type 7 picks by HP band, and each branch stores its own
                    // nBossAttackCount (50, 80, 100 or 180).
                    if (nBossHP < 35) {
                        if (LibMath.rnd(100) < 90) {
                            nBossAttackCount = 50;
                            // Motion 29 needs no target and is only possible while the boss is
                            // right of player 0; otherwise the branch falls back to target search
                            // with motion 8.
                            if (LibMath.rnd(100) > 50 && common.player[nBossIdx].nRealX > common.player[0].nRealX) {
                                setPlayerMotion(nBossIdx, 29);
                                bAttack = true;
                            } else if ((common.player[nBossIdx].nTarget = findPlayer(nBossIdx,3,0,0)) != -1) {
                                setPlayerMotion(nBossIdx,8);
                                bAttack = true;
                            }
                        } else {
                            nBossAttackCount = 80;
                            setPlayerMotion(nBossIdx,30);
                        }
                    } else if (nBossHP < 70) {
                        if (LibMath.rnd(100) < 70) {
                            nBossAttackCount = 180;
                            if (LibMath.rnd(100) < 30 && common.player[nBossIdx].nRealX > common.player[0].nRealX) {
                                setPlayerMotion(nBossIdx, 29);
                                bAttack = true;
                            } else if ((common.player[nBossIdx].nTarget = findPlayer(nBossIdx,3,0,0)) != -1) {
                                setPlayerMotion(nBossIdx,8);
                                bAttack = true;
                            }
                        } else {
                            nBossAttackCount = 80;
                            setPlayerMotion(nBossIdx,30);
                        }
                    } else {
                        nBossAttackCount = 100;
                        if (LibMath.rnd(100) < 60) {
                            if ((common.player[nBossIdx].nTarget = findPlayer(nBossIdx,3,0,0)) != -1) {
                                setPlayerMotion(nBossIdx,8);
                                bAttack = true;
                            }
                        } else {
                            nBossAttackCount = 180;
                            setPlayerMotion(nBossIdx,30);
                        }
                    }
                    break;
                // Boss type 8 never searches for a target: below 20% it uses motion 33 when
                // rnd(100) is below 40, from 20% to 69% below 30, and from 70% up it does nothing.
                case 8 :
                    if (nBossHP < 20) {
                        if (LibMath.rnd(100) < 40) {
                            setPlayerMotion(nBossIdx,33);
                            bAttack = true;
                        }
                    } else if (nBossHP < 70) {
                        if (LibMath.rnd(100) < 30) {
                            setPlayerMotion(nBossIdx,33);
                            bAttack = true;
                        }
                    }
                    break;
            }
            // Any path that set no attack motion ends in motion 1 unless bBossHold is set, which
            // includes motions set without setting bAttack.
            if (!bBossHold && !bAttack) {
                setPlayerMotion(nBossIdx,1);
            }
        }
    }
}
