/*
 * Draws the wave-clear result overlay and the pause screen over a frozen copy of the battle. The
 * wave-clear sub-scene runs in steps: 0 darkens the screen and shows times and bonus gold, 1 plays
 * a header animation, 2 holds its last frame and waits for a touch, and 3 fades out and then loads
 * the next wave. The stage is built from the shared common data, its player array and the popups
 * and animations kept in the fields, and control returns through gameState once loading ends.
 */
package com.selriza.ArmyVsZombie;

import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMedia;
import com.cyvotec.LibOpenGL.PARTICLEDATA;
import com.cyvotec.LibOpenGL.ParticleEmitter;

import javax.microedition.khronos.opengles.GL10;

/*
 * Drawing and scene-transition code for the wave-clear and pause scenes.
 */
public class Battle {
    LibGraphics.ANIMATIONINFO[] ANI_PLAYER;
    LibGraphics.SUBDRAWDATA levelup;
    LibGraphics.MOVINGPOPUP gameUIHeaderPopup;
    LibGraphics.MOVINGPOPUP gameUIFooterPopup;
    LibGraphics.MOVINGPOPUP gameUIItemPopup;
    LibGraphics.MOVINGPOPUP levelupHeaderPopup;
    LibGraphics.MOVINGPOPUP levelupFooterPopup;
    Common common;
    GameState gameState;
    LibGraphics grp;
    LibGraphics.ANIMATIONINFO ANI_BATTLE_TEMP;
    LibGraphics.ANIMATIONINFO ANI_BG;
    LibMedia sound;

    PARTICLEDATA bgParticleData;
    PARTICLEDATA bgParticleData2;
    ParticleEmitter bgParticle;
    ParticleEmitter bgParticle2;

    float nGameUIHeaderX;
    float nGameUIFooterX;
    float nUnitScale;
    float nScale;
    float nMapScale;
    float nInfinityGameUIScale;

    boolean bBossHold;
    int nEffectPoolNum;
    int nBounsGold;
    /**
     * Gold shown on the result panel; the next-stage touch adds it through gameState.addGold and
     * then sets it to zero.
     */
    int nBattleTic;
    int nAddGold;
    /**
     * These tick counters are shown as h:m:s on the result panel, treating 30 ticks as one second.
     */
    int nAddGem;
    int nInfinityTic;
    int nHeroMujukTic;
    boolean bHeroMujuk;

    public void drawSceneWaveClear(GL10 g) {
        drawBG(g);
        // Animations are paused and buttons held while the battle underneath is drawn, so it stays
        // frozen and its buttons take no input; both are released before the overlay is drawn.
        grp.setAniPause(true);
        grp.buttonHold(true);
        drawAllPlayerNormalGame(g);
        drawGAMEUI(g, false);
        grp.setAniPause(false);
        grp.buttonHold(false);
        setPlayerMotion(0, 5);

        switch (common.nSubScene) {
            case 0:
            case 1:
            case 2:
            case 3:
                // Sub-scene 3 adds one more below, so the fade-out runs twice as fast as the
                // fade-in.
                levelup.nTic++;

                if (common.nSubScene < 3) {
                    grp.setAlpha(150);
                    grp.setColor(0x00000000);
                    grp.fillRect(g, 0, 0, grp.lcdW, grp.lcdH);
                    grp.setAlpha(256);
                } else {
                    levelup.nTic++;
                    // The extra layer fades from alpha 256 down to 106 as nTic climbs to 50.
                    grp.setAlpha((int) (256 - (levelup.nTic < 50 ? levelup.nTic : 50) * 3));
                    grp.setColor(0x00000000);
                    grp.fillRect(g, 0, 0, grp.lcdW, grp.lcdH);
                    grp.setAlpha(256);
                }

                // In steps 0 to 2 this darkening layer climbs to alpha 150 by nTic 50 and then
                // holds there.
                grp.setAlpha((int) ((levelup.nTic < 50 ? levelup.nTic : 50) * 3));
                grp.setColor(0x00000000);
                grp.fillRect(g, 0, 0, grp.lcdW, grp.lcdH);
                grp.setAlpha(256);

                float nHeaderY = grp.movingPopupProc2(levelupHeaderPopup);
                grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, grp.lcdW / 2, nHeaderY, 0, 1);

                grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, grp.lcdW / 2, nHeaderY, 0, 3);
                // Example: nBattleTic 113400 is 3780 seconds, which shows as hour 1, min 3, sec 0;
                // the hour wraps at 99.
                int hour = (nBattleTic / 30 / 3600) % 99;
                int min = (nBattleTic / 30 / 60) % 60;
                int sec = (nBattleTic / 30) % 60;

                float scale = 0.7f;
                // The animation size takes the plain 0.7, while digit spacing also multiplies by
                // nInfinityGameUIScale.
                grp.setAniSize(scale);
                scale *= nInfinityGameUIScale;
                grp.drawNumberZeroBase(g, grp.lcdW / 2 + 0 * nInfinityGameUIScale, nHeaderY - 65 * nInfinityGameUIScale, hour, 16, ANI_BATTLE_TEMP, 4, 40 * scale, 57 * scale, 2, true);
                grp.drawNumberZeroBase(g, grp.lcdW / 2 + 80 * nInfinityGameUIScale, nHeaderY - 65 * nInfinityGameUIScale, min, 16, ANI_BATTLE_TEMP, 4, 40 * scale, 57 * scale, 2, true);
                grp.drawNumberZeroBase(g, grp.lcdW / 2 + 165 * nInfinityGameUIScale, nHeaderY - 65 * nInfinityGameUIScale, sec, 16, ANI_BATTLE_TEMP, 4, 40 * scale, 57 * scale, 2, true);

                scale = 1;
                grp.setAniSize(scale);
                scale *= nInfinityGameUIScale;
                hour = (nInfinityTic / 30 / 3600) % 99;
                min = (nInfinityTic / 30 / 60) % 60;
                sec = (nInfinityTic / 30) % 60;
                grp.drawNumberZeroBase(g, grp.lcdW / 2 + 35 * nInfinityGameUIScale, nHeaderY + 8 * nInfinityGameUIScale, hour, 16, ANI_BATTLE_TEMP, 5, 26 * scale, 57 * scale, 2, true);
                grp.drawNumberZeroBase(g, grp.lcdW / 2 + 100 * nInfinityGameUIScale, nHeaderY + 8 * nInfinityGameUIScale, min, 16, ANI_BATTLE_TEMP, 5, 26 * scale, 57 * scale, 2, true);
                grp.drawNumberZeroBase(g, grp.lcdW / 2 + 170 * nInfinityGameUIScale, nHeaderY + 8 * nInfinityGameUIScale, sec, 16, ANI_BATTLE_TEMP, 5, 26 * scale, 57 * scale, 2, true);

                grp.drawNumberZeroBase(g, grp.lcdW / 2 + -30 * nInfinityGameUIScale, nHeaderY + 70 * nInfinityGameUIScale, nBounsGold, 16, ANI_BATTLE_TEMP, 5, 26 * scale, 57 * scale, 5, true);

                // Step 0 moves to step 1 at tick 60, and aniTicker[9] is reset so the header
                // animation starts from its first frame.
                if (levelup.nTic == 60) {
                    gameState.setGameSubScene(null, 1);
                    grp.resetTicker(grp.aniTicker[9]);
                }

                if (common.nSubScene == 1) {
                    // drawAni returns true when the animation finishes; the scene then holds frame
                    // 26 of the same set in step 2.
                    if (grp.drawAni(g, ANI_BATTLE_TEMP, grp.lcdW / 2, nHeaderY, 1, grp.aniTicker[9]))
                    {
                    	gameState.setGameSubScene(null, 2);
                    	grp.resetTicker(grp.aniTicker[9]);
                    }
                } else if (common.nSubScene == 2) {
                    grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, grp.lcdW / 2, nHeaderY, 1, 26);
                }

                // Buttons are registered again each frame, so the reset must come before the two
                // drawButton calls.
                grp.resetButton();
                nHeaderY = grp.movingPopupProc2(levelupFooterPopup);
                grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, grp.lcdW / 2, nHeaderY, 0, 2);
                grp.drawButton(g, ANI_BATTLE_TEMP, 2, 0, 1, grp.lcdW / 2, nHeaderY, 0, false);
                grp.drawButton(g, ANI_BATTLE_TEMP, 3, 0, 1, grp.lcdW / 2, nHeaderY, 0, false);

                // In step 3 nTic starts from 0 and rises by 2 each frame, so the next wave loads
                // after 25 frames.
                if (common.nSubScene == 3 && levelup.nTic >= 50) {
                    gameState.setGameSubState(g, 0);
                    // Only animation slots 13 to 35 are freed; slots below 13 stay loaded.
                    for (int i = 13; i < 36; i++) {
                        grp.freeAniData(g, ANI_PLAYER[i]);
                    }

                    // All player slots except 0 are cleared by setting their type to -1; slot 0 is
                    // kept and was moved back to the start when the next stage was chosen.
                    for (int i = 1; i < 100; i++) {
                        common.player[i].nType = -1;
                    }

                    // Integer division, so nBattleTic must be above zero; for example, 2000 ticks
                    // at wave 3 adds 50 × 3 = 150.
                    common.infinityData.nScore += (100000 / nBattleTic) * common.waveData.waveCount;
                    common.waveData.waveCount++;
                    // The wave index wraps within 0 to 95, so wave count 97 loads wave 1.
                    loadWaveData(common.waveData.waveCount % 96);

                    // The background and its particles are reloaded only when the new wave uses a
                    // different background, and the old animation is freed first.
                    if (common.stageData.Background != common.waveData.BACKGROUND) {
                        float x = 0;
                        float y = 0;

                        grp.freeAniData(g, ANI_BG);
                        common.stageData.Background = common.waveData.BACKGROUND;
                        ANI_BG = grp.loadAniData(2130968624 + common.stageData.Background, nMapScale);
                        grp.loadGID(g, 2130968685 + common.stageData.Background, ANI_BG.nScale);
                        grp.setAniGIDGroupID(ANI_BG, 0, 2130968685 + common.stageData.Background);

                        bgParticleData = grp.loadParticleData(g, 2130968827 + common.stageData.Background);
                        // Backgrounds 0, 3 and 5 emit from just past the right edge at mid-height,
                        // and 1, 2 and 4 emit from the top centre; any other value leaves the
                        // emitter at 0,0.
                        switch (common.stageData.Background) {
                            case 0:
                            case 3:
                            case 5:
                                x = grp.lcdW + 200;
                                y = grp.lcdH / 2;
                                break;

                            case 1:
                            case 2:
                            case 4:
                                x = grp.lcdW / 2;
                                y = 0;
                                break;
                        }
                        grp.setParticleData(bgParticle, bgParticleData, null, x, y);
                        grp.setParticleData(bgParticle2, bgParticleData2, null, grp.lcdW / 2, 0);
                    }

                    for (int i = 0; i < 15; i++) {
                        loadWaveEnemyAni(g, i);
                    }

                    loadBossAni(g);

                    // nBossType -1 means no boss; otherwise the boss is added as type 35 and
                    // released from hold.
                    if (common.nBossType != -1) {
                        addPlayer(35, false);
                        bBossHold = false;
                    }

                } else if (common.nSubScene >= 1 && common.nSubScene != 3) {
                    if (grp.bTouchMenuWork) {
                        switch (grp.nTouchMenuIdx) {
                            case 1: //다음스테이지 클릭
                                gameState.showLoading();
                                nEffectPoolNum = 0;
                                gameState.releaseLoading();

                                // The popups are reset for the fade-out so the game UI slides back
                                // in and the result header and footer slide off the screen.
                                grp.setMovingPopup(gameUIHeaderPopup, -nGameUIHeaderX, nGameUIHeaderX, 1.5f * nScale, 2.0f, 1.0f, 1);
                                grp.setMovingPopup(gameUIFooterPopup, -nGameUIFooterX, nGameUIFooterX, 2.0f * nScale, 2.0f, 1.0f, 1);
                                grp.setMovingPopup(gameUIItemPopup, grp.lcdW, grp.lcdW / 2, 2.0f * nScale, 2.0f, 1.0f, 0);

                                grp.setMovingPopup(levelupHeaderPopup, grp.lcdH / 2, -grp.lcdH / 2, 1.5f * nScale, 2.0f, 1.0f, 0);
                                grp.setMovingPopup(levelupFooterPopup, grp.lcdH / 2, grp.lcdH, 1.0f * nScale, 2.0f, 1.0f, 1);
                                levelup.nTic = 0;
                                gameState.setGameSubScene(null, 3);

                                common.player[0].nRealX = 80.0f * nUnitScale;
                                // The player in slot 0 is set back to the start with bHeroMujuk on
                                // for 100 ticks.
                                bHeroMujuk = true;
                                nHeroMujukTic = 100;

                                // The earned gold, gems and bonus are paid out once and then set
                                // to zero, so they can't be added again before the save.
                                gameState.addGold(nAddGold);
                                gameState.addGem(nAddGem);
                                gameState.addGold(nBounsGold);
                                nBounsGold = 0;
                                nAddGem = 0;
                                nAddGold = 0;

                                gameState.saveInfinityMode();
                                gameState.saveBaseData();

                                break;
                        }
                        // The click sound plays for any touch that fired a menu action, even when
                        // the index is not 1.
                        sound.playEffectSound(R.raw.mp3_sfx_button, false);
                        grp.bTouchMenuWork = false;
                    }
                    grp.getToucButtonIdx();
                }
                break;
        }
    }


    public void drawSceneGamePause(GL10 g) {
        drawBG(g);

        grp.setAniPause(true);
        drawAllPlayerNormalGame(g);
        grp.setAniPause(false);

        drawItem(g);

        // Background particles are drawn only while sound.bFX is set.
        if (sound.bFX) {
            bgParticle.renderParticles(g, 0);
        }

        drawStartGameMessage(g);

        drawGAMEUI(g, false);
    }
}
