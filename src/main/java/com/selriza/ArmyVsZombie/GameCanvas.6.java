package com.selriza.ArmyVsZombie;

import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMath;
import com.cyvotec.LibOpenGL.LibMedia;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer whose drawGameMenu draws one frame of the main menu and handles its touches. The same
 * method covers the world map, the hero/unit/item lists and their popups, the squad setup, and the
 * ending screen. What it draws is chosen by common.nScene and common.nSubScene.
 */
public class GameCanvas implements GLSurfaceView.Renderer {
    LibGraphics.ANIMATIONINFO ANI_MENUUI;
    LibGraphics.ANIMATIONINFO ANI_TEMP;
    boolean bMoveMap;
    boolean bMoveMap2;
    float nMapStartScale;
    int nSelectedIdx;
    int nSubSelectedIdx;
    PointF mapPos;
    PointF mapTempPos;
    PointF mapTempPosForScale;
    LibGraphics.MOVINGPOPUP movingPopup;

    public LibGraphics grp;
    public LibMedia sound;
    public Common common;
    public GameState gameState;

    /**
     * Called once per frame. Paths that end in "break sceneBlock" fall through to the final
     * overlay draw at the bottom. Paths that return draw that overlay themselves first, so frame
     * 64 of ANI_MENUUI always ends up on top.
     */
    public void drawGameMenu(GL10 g) {
        // Labelled block, so any branch can stop the scene logic and still reach the shared
        // overlay draw after it.
        sceneBlock: {
            // Scenes 1 to 4 share the scrolling list screen. 997 and 996 are the ending. 999 loads
            // the menu resources. Scene 0 and 999 go on to the world-map code below the switch;
            // any other scene only gets the overlay.
            switch (common.nScene) {
                case 0:
                    break;
                case 1:
                case 2:
                case 3:
                case 4: {
                    // The world map is drawn first so the list panel covers it.
                    drawWorldMap(g);
                    this.grp.resetButton();
                    // nPosY is the current vertical position of the sliding panel. Everything in
                    // the panel is offset by it, so the whole list slides in and out together.
                    float nPosY = this.grp.movingPopupProc2(movingPopup);
                    this.grp.drawAni(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 10, common.menuTicker[0]);
                    this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 8, 0);
                    for (int n = 0; n < 3; n++) {
                        this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 12, n * 2);
                    }
                    this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, nPosY, 16, 0);
                    // Scroll-bar thumb. Its y moves up from the panel anchor by getScrollBarPos
                    // over a 540-unit track, scaled by nMenuScale like every other layout constant
                    // here.
                    this.grp.drawAni(g, ANI_MENUUI, this.grp.lcdW / 2 + 459.0f * common.nMenuScale,
                            nPosY - 212.0f * common.nMenuScale
                            - this.grp.getScrollBarPos(540.0f * common.nMenuScale), 34, common.menuTicker[3]);
                    // The tab for the current scene gets the same frame for both states, so it
                    // stays lit. The other tabs get frame 1 when idle.
                    this.grp.drawButton(g, ANI_MENUUI, 17, common.nScene == 1 ? 0 : 1, common.nScene == 1 ? 0 : 1,
                            this.grp.lcdW / 2, nPosY, 0, false);
                    this.grp.drawButton(g, ANI_MENUUI, 18, common.nScene == 2 ? 0 : 1, common.nScene == 2 ? 0 : 1,
                            this.grp.lcdW / 2, nPosY, 0, false);
                    this.grp.drawButton(g, ANI_MENUUI, 19, common.nScene == 3 ? 0 : 1, common.nScene == 3 ? 0 : 1,
                            this.grp.lcdW / 2, nPosY, 0, false);
                    this.grp.drawButton(g, ANI_MENUUI, 8, 0, common.nSubScene == 1 ? 0 : 1, this.grp.lcdW / 2,
                            nPosY, 0, false);
                    this.grp.drawButton(g, ANI_MENUUI, 9, 0, 1, this.grp.lcdW / 2, this.grp.lcdH / 2, 0, false);
                    // Clip to the list area so rows scrolled past the panel edges are cut off. The
                    // clip must be reset to the full screen (done after the loop) before any popup
                    // or overlay is drawn.
                    this.grp.setClip(g, this.grp.lcdW / 2 - 315.0f * common.nMenuScale,
                            nPosY - 236.0f * common.nMenuScale, 760.0f * common.nMenuScale,
                            522.0f * common.nMenuScale);
                    this.grp.getScrollPosY();
                    // One pass per list row. Each row's y comes from the scroll state plus the
                    // panel slide offset (nPosY - lcdH / 2). When the panel is centred that offset
                    // is zero.
                    for (int nMenu = 0; nMenu < this.grp.getScrollTotalMenu(); nMenu++) {
                        float x = this.grp.lcdW / 2 + 70.0f * common.nMenuScale;
                        float y = this.grp.getScrollMenuPos(nMenu) + nPosY - this.grp.lcdH / 2;
                        // Item rows (scene 3) use a different row background button from hero and
                        // unit rows.
                        if (common.nScene == 3) {
                            this.grp.drawButton(g, ANI_MENUUI, 21, 0, 1,
                                    this.grp.lcdW / 2 + 70.0f * common.nMenuScale, y, 0, false);
                        } else {
                            this.grp.drawButton(g, ANI_MENUUI, 20, 0, 1,
                                    this.grp.lcdW / 2 + 70.0f * common.nMenuScale, y, 0, false);
                        }
                        switch (common.nScene) {
                            case 1: {
                                // stat icon frames per hero, -1 = no icon
                                byte[][] PicIdxTable = {
                                        new byte[]{4, 0, 5}, new byte[]{4, 0, 5}, new byte[]{0, -1, -1},
                                        new byte[]{5, -1, -1}, new byte[]{4, -1, -1}, new byte[]{1, -1, -1},
                                        new byte[]{2, -1, -1}, new byte[]{1, -1, -1}, new byte[]{3, -1, -1},
                                        new byte[]{0, -1, -1}, new byte[]{5, -1, -1}, new byte[]{6, -1, -1},
                                        new byte[]{7, -1, -1}, new byte[]{8, -1, -1}};
                                this.grp.fntSetSize(1.0f);
                                this.grp.setARGB(-1);
                                this.grp.drawString(g, x - 140.0f * common.nMenuScale,
                                        y - 45.0f * common.nMenuScale, common.strDataMainMenu.str[nMenu + 87], 0);
                                // Locked rows show only the lock frame and the unlock-stage text.
                                // The break leaves this inner switch, so no stats or cost are
                                // drawn. The cheat flag shows every hero as open.
                                if (!common.userData.getHeroOpen(nMenu) && !common.bCheat) {
                                    this.grp.drawAniOneFrame(g, ANI_MENUUI, x, y, 23, 0);
                                    this.grp.drawAniOneFrame(g, ANI_MENUUI, x, y, 24, 1);
                                    this.grp.setARGB(-65536);
                                    this.grp.fntSetSize(0.65f);
                                    String strTemp = common.strDataMainMenu.str[28] + " "
                                            + common.heroData[nMenu].UNLOCK_STAGE + common.strDataMainMenu.str[29];
                                    this.grp.drawString(g, x - 200.0f * common.nMenuScale,
                                            y + 10.0f * common.nMenuScale, strTemp, 0);
                                    break;
                                }
                                // Frame 6 of set 24 marks a hero already at MAX_LEVEL. Frame 0
                                // marks one that can still be upgraded.
                                this.grp.drawAniOneFrame(g, ANI_MENUUI, x, y, 24,
                                        common.userData.getHeroLevel(nMenu) < common.heroData[nMenu].MAX_LEVEL ? 0 : 6);
                                this.grp.drawAniOneFrame(g, ANI_MENUUI, x - 302.0f * common.nMenuScale, y, 35, nMenu);
                                this.grp.setARGB(-1);
                                this.grp.fntSetSize(1.0f);
                                // Levels are stored from 0 and shown from 1: a stored level 4
                                // reads as level 5.
                                String strTemp = common.strDataMainMenu.str[31] + " "
                                        + (common.userData.getHeroLevel(nMenu) + 1);
                                this.grp.drawString(g, x - 140.0f * common.nMenuScale,
                                        y + 10.0f * common.nMenuScale, strTemp, 0);
                                for (int j = 0; j < 3; j++) {
                                    // Only stat lines whose table entry is not -1 are drawn, so
                                    // most heroes show a single stat.
                                    if (PicIdxTable[nMenu][j] != -1) {
                                        this.grp.drawAniOneFrame(g, ANI_MENUUI, x - 230.0f * common.nMenuScale,
                                                y - 30.0f * common.nMenuScale + j * 30 * common.nMenuScale, 36,
                                                PicIdxTable[nMenu][j]);
                                        // Stat text per hero row. Attack values are scaled by
                                        // DAMAGE / 10 in integer math: an attack of 37 with DAMAGE
                                        // 12 shows 37 * 12 / 10 = 44.
                                        switch (nMenu) {
                                            case 0:
                                            case 1:
                                                if (j == 0) {
                                                    strTemp = "" + gameState.getHeroNormalMaxAtt0(nMenu,
                                                            common.userData.getHeroLevel(nMenu))
                                                            * common.heroData[nMenu].DAMAGE[0] / 10;
                                                    break;
                                                }
                                                if (j == 1) {
                                                    strTemp = "" + gameState.getHeroNormalMaxAtt1(nMenu,
                                                            common.userData.getHeroLevel(nMenu))
                                                            * common.heroData[nMenu].DAMAGE[0] / 10;
                                                    break;
                                                }
                                                strTemp = "" + gameState.getHeroHP(nMenu,
                                                        common.userData.getHeroLevel(nMenu));
                                                break;
                                            case 2:
                                            case 4:
                                            case 5:
                                            case 6:
                                            case 7:
                                                strTemp = "" + gameState.getHeroNormalMaxAtt0(nMenu,
                                                        common.userData.getHeroLevel(nMenu))
                                                        * common.heroData[nMenu].DAMAGE[0] / 10;
                                                break;
                                            case 3:
                                                strTemp = "" + gameState.getHeroHP(nMenu,
                                                        common.userData.getHeroLevel(nMenu));
                                                break;
                                            case 8:
                                                // Hero 8 shows its base recovery plus its level, so
                                                // each level adds one.
                                                strTemp = "" + (common.heroData[8].RECOVER_HP
                                                        + common.userData.getHeroLevel(8));
                                                break;
                                            case 9:
                                                strTemp = "" + gameState.getHeroPowerup(9,
                                                        common.userData.getHeroLevel(9));
                                                break;
                                            case 10:
                                                strTemp = "" + gameState.getHeroMaxHpup(10,
                                                        common.userData.getHeroLevel(10));
                                                break;
                                            case 11:
                                                strTemp = "" + gameState.getHeroOILTANK(11,
                                                        common.userData.getHeroLevel(11));
                                                break;
                                            case 12:
                                                // Hero 12 shows its level counted from 1.
                                                strTemp = "" + (common.userData.getHeroLevel(12) + 1);
                                                break;
                                            case 13:
                                                // Hero 13 takes its value from getHP with index 10,
                                                // plus one.
                                                strTemp = "" + (gameState.getHP(10,
                                                        common.userData.getHeroLevel(13)) + 1);
                                                break;
                                            default:
                                                break;
                                        }
                                        // Stat text uses the small font and alignment flag 16, one
                                        // 30-unit line per stat.
                                        this.grp.fntSetSize(0.6f);
                                        this.grp.drawString(g, x - 200.0f * common.nMenuScale,
                                                y - 35.0f * common.nMenuScale + j * 30 * common.nMenuScale, strTemp, 16);
                                    }
                                }
                                // The upgrade cost (price of the next level) is shown only while
                                // another level can still be bought.
                                if (common.userData.getHeroLevel(nMenu) < common.heroData[nMenu].MAX_LEVEL) {
                                    this.grp.drawNumber(g, x + 320.0f * common.nMenuScale, y + 10.0f * common.nMenuScale,
                                            gameState.getHeroUpgradeCost(nMenu, common.userData.getHeroLevel(nMenu) + 1),
                                            2, ANI_MENUUI, 42, 27.0f * common.nMenuScale, 35.0f * common.nMenuScale);
                                }
                                break;
                            }
                            case 2: {
                                this.grp.fntSetSize(1.0f);
                                this.grp.setARGB(-1);
                                this.grp.drawString(g, x - 140.0f * common.nMenuScale,
                                        y - 45.0f * common.nMenuScale, common.strDataMainMenu.str[nMenu], 0);
                                // Same lock handling as for heroes, but by unit open state and
                                // unit unlock stage.
                                if (!common.userData.getUnitOpen(nMenu) && !common.bCheat) {
                                    this.grp.drawAniOneFrame(g, ANI_MENUUI, x, y, 23, 0);
                                    this.grp.drawAniOneFrame(g, ANI_MENUUI, x, y, 24, 1);
                                    this.grp.setARGB(-65536);
                                    this.grp.fntSetSize(0.65f);
                                    String strTemp = common.strDataMainMenu.str[28] + " "
                                            + common.unitData[nMenu].UNLOCK_STAGE + common.strDataMainMenu.str[29];
                                    this.grp.drawString(g, x - 200.0f * common.nMenuScale,
                                            y + 20.0f * common.nMenuScale, strTemp, 0);
                                    break;
                                }
                                // Units share one fixed level cap of 99 instead of a per-unit
                                // MAX_LEVEL.
                                this.grp.drawAniOneFrame(g, ANI_MENUUI, x, y, 24,
                                        common.userData.getUnitLevel(nMenu) < 99 ? 0 : 6);
                                this.grp.drawAniOneFrame(g, ANI_MENUUI, x - 302.0f * common.nMenuScale, y, 44, nMenu);
                                // First stat icon: unit 4 gets a different icon from the other
                                // units.
                                this.grp.drawAniOneFrame(g, ANI_MENUUI, x - 230.0f * common.nMenuScale,
                                        y - 30.0f * common.nMenuScale + 0.0f * common.nMenuScale, 36,
                                        nMenu == 4 ? 3 : 5);
                                this.grp.drawAniOneFrame(g, ANI_MENUUI, x - 230.0f * common.nMenuScale,
                                        y - 30.0f * common.nMenuScale + 30.0f * common.nMenuScale, 36, 4);
                                String strTemp = common.strDataMainMenu.str[31] + " "
                                        + (common.userData.getUnitLevel(nMenu) + 1);
                                this.grp.fntSetSize(1.0f);
                                this.grp.drawString(g, x - 140.0f * common.nMenuScale,
                                        y + 10.0f * common.nMenuScale, strTemp, 0);
                                // Two stat lines: line 0 is HP, line 1 is attack scaled by DAMAGE
                                // / 10.
                                for (int j = 0; j < 2; j++) {
                                    if (j == 0) {
                                        strTemp = "" + gameState.getHP(nMenu, common.userData.getUnitLevel(nMenu));
                                    } else if (j == 1) {
                                        strTemp = "" + gameState.getMaxAtt(nMenu, common.userData.getUnitLevel(nMenu))
                                                * common.unitData[nMenu].DAMAGE / 10;
                                    }
                                    this.grp.fntSetSize(0.6f);
                                    this.grp.drawString(g, x - 200.0f * common.nMenuScale,
                                            y - 35.0f * common.nMenuScale + j * 30 * common.nMenuScale, strTemp, 16);
                                }
                                if (common.userData.getUnitLevel(nMenu) < 99) {
                                    this.grp.drawNumber(g, x + 320.0f * common.nMenuScale, y + 10.0f * common.nMenuScale,
                                            gameState.getUpgradeCost(nMenu, common.userData.getUnitLevel(nMenu) + 1),
                                            2, ANI_MENUUI, 42, 27.0f * common.nMenuScale, 35.0f * common.nMenuScale);
                                }
                                break;
                            }
                            case 3: {
                                this.grp.drawAniOneFrame(g, ANI_MENUUI, x - 302.0f * common.nMenuScale, y, 45, nMenu);
                                // Frame 2 while more of the item can be bought. Frame 4 once the
                                // owned count has reached nMax.
                                this.grp.drawAniOneFrame(g, ANI_MENUUI, x, y, 24,
                                        common.userData.getItemCount(nMenu) < common.itemData[nMenu].nMax ? 2 : 4);
                                this.grp.fntSetSize(1.0f);
                                this.grp.setARGB(-1);
                                // Item names start at string 22 and item descriptions at string
                                // 43, both indexed by item row.
                                this.grp.drawString(g, x - 238.0f * common.nMenuScale,
                                        y - 45.0f * common.nMenuScale, common.strDataMainMenu.str[nMenu + 22], 0);
                                this.grp.drawString(g, x + 93.0f * common.nMenuScale,
                                        y - 45.0f * common.nMenuScale, common.strDataMainMenu.str[61], 0);
                                String strTemp = "" + common.userData.getItemCount(nMenu);
                                this.grp.drawString(g, x + 122.0f * common.nMenuScale,
                                        y - 45.0f * common.nMenuScale, strTemp, 0);
                                this.grp.fntSetSize(0.6f);
                                this.grp.setARGB(-1);
                                this.grp.drawString(g, x - 238.0f * common.nMenuScale,
                                        y + 20.0f * common.nMenuScale, common.strDataMainMenu.str[nMenu + 43], 0);
                                this.grp.drawNumber(g, x + 320.0f * common.nMenuScale, y + 10.0f * common.nMenuScale,
                                        common.itemData[nMenu].nPrice, 2, ANI_MENUUI, 42, 27.0f * common.nMenuScale,
                                        35.0f * common.nMenuScale);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                    // Restore the full-screen clip before any popup is drawn.
                    this.grp.setClip(g, 0, 0, this.grp.lcdW, this.grp.lcdH);
                    // Coin shop opened from the list. When drawCoinShop reports it is done, go
                    // back to plain list input (sub-scene 0).
                    if (common.nSubScene == 4) {
                        if (drawCoinShop(g)) {
                            common.nSubScene = 0;
                        }
                        this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 64, 0);
                        return;
                    }
                    // List input is handled only while no upgrade popup (1) or popup-over-shop (2)
                    // is open.
                    if (common.nSubScene != 1 && common.nSubScene != 2) {
                        if (this.grp.bTouchMenuWork) {
                            // Touch indices 0 to 4 are the fixed buttons in the order they were
                            // drawn: three tabs, close, and coin shop. List rows start at index 5.
                            switch (this.grp.nTouchMenuIdx) {
                                case 0:
                                    gameState.setGameScene(g, 1);
                                    // Switching tabs resets the scroll to that list's row count:
                                    // 14 heroes, 10 units, 6 items.
                                    this.grp.setScroll(14, this.grp.lcdH / 2 - 200.0f * common.nMenuScale,
                                            150.0f * common.nMenuScale, 11.0f * common.nMenuScale,
                                            50.0f * common.nMenuScale, 100.0f * common.nMenuScale, 0, 50, false, 3);
                                    break;
                                case 1:
                                    gameState.setGameScene(g, 2);
                                    this.grp.setScroll(10, this.grp.lcdH / 2 - 200.0f * common.nMenuScale,
                                            150.0f * common.nMenuScale, 11.0f * common.nMenuScale,
                                            50.0f * common.nMenuScale, 100.0f * common.nMenuScale, 0, 50, false, 3);
                                    break;
                                case 2:
                                    gameState.setGameScene(g, 3);
                                    this.grp.setScroll(6, this.grp.lcdH / 2 - 200.0f * common.nMenuScale,
                                            150.0f * common.nMenuScale, 11.0f * common.nMenuScale,
                                            50.0f * common.nMenuScale, 100.0f * common.nMenuScale, 0, 50, false, 3);
                                    break;
                                case 3:
                                    // Close slides the panel off the top. Once the slide ends,
                                    // movingPopup.bEnd returns the menu to scene 0.
                                    this.grp.setMovingPopup(movingPopup, this.grp.lcdH / 2, -this.grp.lcdH,
                                            4.0f * common.nMenuScale, 3.0f, 1.0f, 0);
                                    break;
                                case 4:
                                    gameState.setGameSubScene(g, 4);
                                    setCoinShop();
                                    break;
                                default:
                                    // Row index = touch index minus the five fixed buttons, so
                                    // touch 7 selects row 2.
                                    nSelectedIdx = this.grp.nTouchMenuIdx - 5;
                                    if (common.nScene == 1) {
                                        // && binds tighter than ||: the popup opens for an open
                                        // hero below its cap, or always when the cheat flag is
                                        // set.
                                        if (common.userData.getHeroOpen(nSelectedIdx)
                                                && common.userData.getHeroLevel(nSelectedIdx)
                                                < common.heroData[nSelectedIdx].MAX_LEVEL || common.bCheat) {
                                            gameState.setGameSubScene(g, 1);
                                            // Restarting ticker 18 replays the popup's pop-in
                                            // animation from scale 0.
                                            this.grp.resetTicker(common.menuTicker[18]);
                                            this.grp.bPopup = true;
                                        }
                                        break;
                                    }
                                    if (common.nScene == 2) {
                                        if (common.userData.getUnitOpen(nSelectedIdx)
                                                && common.userData.getUnitLevel(nSelectedIdx) < 99) {
                                            gameState.setGameSubScene(g, 1);
                                            this.grp.resetTicker(common.menuTicker[18]);
                                            this.grp.bPopup = true;
                                        }
                                        break;
                                    }
                                    // Items always open their popup; the buy button checks the
                                    // limit.
                                    gameState.setGameSubScene(g, 1);
                                    this.grp.resetTicker(common.menuTicker[18]);
                                    this.grp.bPopup = true;
                                    break;
                            }
                            sound.playEffectSound(R.raw.mp3_sfx_button, false);
                            this.grp.bTouchMenuWork = false;
                        }
                        this.grp.getToucButtonIdx();
                        // Checked every frame. It only becomes true after a slide-out started by
                        // the close button has finished.
                        if (movingPopup.bEnd) {
                            gameState.setGameScene(g, 0);
                        }
                        break sceneBlock;
                    }
                    // text rows of the upgrade popup per hero; values above 100 are description lines
                    byte[][] ItemPicIdxTable = {
                            new byte[]{34, 35, 32}, new byte[]{34, 35, 32}, new byte[]{33, -1, 102},
                            new byte[]{62, -1, 103}, new byte[]{33, -1, 104}, new byte[]{33, -1, 105},
                            new byte[]{33, -1, 106}, new byte[]{33, -1, 107}, new byte[]{36, -1, 108},
                            new byte[]{37, -1, 109}, new byte[]{38, -1, 110}, new byte[]{39, -1, 111},
                            new byte[]{40, -1, 112}, new byte[]{38, -1, 113}};
                    // Pop-in: over the first 10 ticks the scale grows tic / 10 and the dim alpha
                    // grows tic * 15 (0 to 135). On tick 9 a bounce is armed. After that the popup
                    // shrinks by the bounce amount under a fixed alpha of 150.
                    float scale = 1.0f;
                    LibGraphics.Vector2f center = LibMath.Vector2fMake(this.grp.lcdW / 2, this.grp.lcdH / 2);
                    this.grp.setColor(0);
                    if (common.menuTicker[18].nTic < 10) {
                        scale = common.menuTicker[18].nTic / 10.0f;
                        this.grp.setAlpha(common.menuTicker[18].nTic * 15);
                        if (common.menuTicker[18].nTic == 9) {
                            this.grp.setBounce(common.BOUNCE_MENUPOPUP, 0.05f * common.nMenuScale,
                                    0.025f * common.nMenuScale);
                        }
                    } else {
                        this.grp.bounceProc(common.BOUNCE_MENUPOPUP);
                        this.grp.setAlpha(150);
                        scale -= common.BOUNCE_MENUPOPUP.nNow;
                    }
                    // setAniSize scales the following animation frames. Text and number positions
                    // are scaled separately around the screen centre with getPosByScale.
                    this.grp.setAniSize(scale);
                    this.grp.fillRect(g, 0.0f, 0.0f, this.grp.lcdW, this.grp.lcdH);
                    this.grp.resetButton();
                    this.grp.setAlpha(256);
                    this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 39, 0);
                    // The buy button in scene 3 uses frames 2 and 3 instead of 0 and 1.
                    this.grp.drawButton(g, ANI_MENUUI, 40, common.nScene == 3 ? 2 : 0, common.nScene == 3 ? 3 : 1,
                            this.grp.lcdW / 2, this.grp.lcdH / 2, 0, false);
                    this.grp.drawButton(g, ANI_MENUUI, 33, 0, 1, this.grp.lcdW / 2, this.grp.lcdH / 2, 0, false);
                    switch (common.nScene) {
                        case 1: {
                            this.grp.setColor(16777215);
                            LibGraphics.Vector2f pos = LibMath.Vector2fMake(this.grp.lcdW / 2
                                    - 235.0f * common.nMenuScale, this.grp.lcdH / 2 - 60.0f * common.nMenuScale);
                            pos = LibMath.getPosByScale(pos, center, scale);
                            // Frame 11 of set 35 is drawn under the selected portrait as its
                            // backing.
                            this.grp.drawAniOneFrame(g, ANI_MENUUI, pos.x, pos.y, 35, 11);
                            this.grp.drawAniOneFrame(g, ANI_MENUUI, pos.x, pos.y, 35, nSelectedIdx);
                            this.grp.fntSetSize(1.0f);
                            pos = LibMath.Vector2fMake(this.grp.lcdW / 2 + -179.0f * common.nMenuScale,
                                    this.grp.lcdH / 2 - 110.0f * common.nMenuScale);
                            pos = LibMath.getPosByScale(pos, center, scale);
                            this.grp.drawString(g, pos.x, pos.y, common.strDataMainMenu.str[nSelectedIdx + 87], 0);
                            int j;
                            for (j = 0; j < 3; j++) {
                                if (ItemPicIdxTable[nSelectedIdx][j] != -1) {
                                    this.grp.fntSetSize(0.7f);
                                    // Description rows use a different x and are scaled by 0.7 of
                                    // the popup scale, to match the 0.7 font size.
                                    if (ItemPicIdxTable[nSelectedIdx][j] > 100) {
                                        float nS = 0.7f * scale;
                                        pos = LibMath.Vector2fMake(this.grp.lcdW / 2 - 260.0f * common.nMenuScale,
                                                this.grp.lcdH / 2 - 40.0f * common.nMenuScale
                                                + j * 40 * common.nMenuScale);
                                        pos = LibMath.getPosByScale(pos, center, nS);
                                    } else {
                                        pos = LibMath.Vector2fMake(this.grp.lcdW / 2 - 179.0f * common.nMenuScale,
                                                this.grp.lcdH / 2 - 40.0f * common.nMenuScale
                                                + j * 40 * common.nMenuScale);
                                        pos = LibMath.getPosByScale(pos, center, scale);
                                    }
                                    this.grp.drawString(g, pos.x, pos.y,
                                            common.strDataMainMenu.str[ItemPicIdxTable[nSelectedIdx][j]], 0);
                                }
                            }
                            pos = LibMath.Vector2fMake(this.grp.lcdW / 2 + 70.0f * common.nMenuScale,
                                    this.grp.lcdH / 2 + 165.0f * common.nMenuScale);
                            pos = LibMath.getPosByScale(pos, center, scale);
                            // The cost shown is for the next level, the same value the buy button
                            // takes from the gold.
                            this.grp.drawNumber(g, pos.x, pos.y,
                                    gameState.getHeroUpgradeCost(nSelectedIdx,
                                    common.userData.getHeroLevel(nSelectedIdx) + 1), 18, ANI_MENUUI, 42,
                                    27.0f * common.nMenuScale * scale, 35.0f * common.nMenuScale * scale);
                            // current level and next level columns
                            for (int k = 0; k < 2; k++) {
                                this.grp.setColor(16777215);
                                pos = LibMath.Vector2fMake(this.grp.lcdW / 2 + 100.0f * common.nMenuScale
                                        + 120.0f * common.nMenuScale * k,
                                        this.grp.lcdH / 2 - 110.0f * common.nMenuScale);
                                pos = LibMath.getPosByScale(pos, center, scale);
                                String strTemp = common.strDataMainMenu.str[30] + " "
                                        + (common.userData.getHeroLevel(nSelectedIdx) + 1 + k);
                                this.grp.fntSetSize(1.0f);
                                this.grp.drawString(g, pos.x, pos.y, strTemp, 1);
                                for (j = 0; j < 3; j++) {
                                    // Value columns are only filled for stat rows, not for
                                    // description rows (entries above 100).
                                    if (ItemPicIdxTable[nSelectedIdx][j] != -1 && ItemPicIdxTable[nSelectedIdx][j] < 100) {
                                        switch (nSelectedIdx) {
                                            case 0:
                                            case 1:
                                                if (j == 0) {
                                                    strTemp = "" + gameState.getHeroNormalMaxAtt0(nSelectedIdx,
                                                            common.userData.getHeroLevel(nSelectedIdx) + k)
                                                            * common.heroData[nSelectedIdx].DAMAGE[0] / 10;
                                                    break;
                                                }
                                                if (j == 1) {
                                                    strTemp = "" + gameState.getHeroNormalMaxAtt1(nSelectedIdx,
                                                            common.userData.getHeroLevel(nSelectedIdx) + k)
                                                            * common.heroData[nSelectedIdx].DAMAGE[1] / 10;
                                                    break;
                                                }
                                                strTemp = "" + gameState.getHeroHP(nSelectedIdx,
                                                        common.userData.getHeroLevel(nSelectedIdx) + k);
                                                break;
                                            case 2:
                                            case 4:
                                            case 5:
                                            case 6:
                                            case 7:
                                                strTemp = "" + gameState.getHeroNormalMaxAtt0(nSelectedIdx,
                                                        common.userData.getHeroLevel(nSelectedIdx) + k)
                                                        * common.heroData[nSelectedIdx].DAMAGE[0] / 10;
                                                break;
                                            case 3:
                                                strTemp = "" + gameState.getHeroHP(nSelectedIdx,
                                                        common.userData.getHeroLevel(nSelectedIdx) + k);
                                                break;
                                            case 8:
                                                strTemp = "" + (common.heroData[8].RECOVER_HP
                                                        + common.userData.getHeroLevel(8) + k);
                                                break;
                                            case 9:
                                                // Hero 9's value is shown as a percentage here.
                                                strTemp = gameState.getHeroPowerup(9,
                                                        common.userData.getHeroLevel(9) + k) + "%";
                                                break;
                                            case 10:
                                                strTemp = "" + gameState.getHeroMaxHpup(10,
                                                        common.userData.getHeroLevel(10) + k);
                                                break;
                                            case 11:
                                                strTemp = "" + gameState.getHeroOILTANK(11,
                                                        common.userData.getHeroLevel(11) + k);
                                                break;
                                            case 12:
                                                strTemp = "" + (common.userData.getHeroLevel(12) + 1 + k);
                                                break;
                                            case 13:
                                                strTemp = "" + (gameState.getHP(10,
                                                        common.userData.getHeroLevel(13) + k) + 1);
                                                break;
                                            default:
                                                break;
                                        }
                                        pos = LibMath.Vector2fMake(this.grp.lcdW / 2
                                                + 100.0f * common.nMenuScale + 120.0f * common.nMenuScale * k,
                                                this.grp.lcdH / 2 - 40.0f * common.nMenuScale
                                                + j * 40 * common.nMenuScale);
                                        pos = LibMath.getPosByScale(pos, center, scale);
                                        this.grp.fntSetSize(1.0f);
                                        this.grp.drawString(g, pos.x, pos.y, strTemp, 1);
                                    }
                                }
                            }
                            break;
                        }
                        case 2: {
                            this.grp.setColor(16777215);
                            LibGraphics.Vector2f pos = LibMath.Vector2fMake(this.grp.lcdW / 2
                                    - 235.0f * common.nMenuScale, this.grp.lcdH / 2 - 60.0f * common.nMenuScale);
                            pos = LibMath.getPosByScale(pos, center, scale);
                            this.grp.drawAniOneFrame(g, ANI_MENUUI, pos.x, pos.y, 35, 11);
                            this.grp.drawAniOneFrame(g, ANI_MENUUI, pos.x, pos.y, 44, nSelectedIdx);
                            pos = LibMath.Vector2fMake(this.grp.lcdW / 2 + -179.0f * common.nMenuScale,
                                    this.grp.lcdH / 2 - 110.0f * common.nMenuScale);
                            pos = LibMath.getPosByScale(pos, center, scale);
                            this.grp.fntSetSize(1.0f);
                            this.grp.drawString(g, pos.x, pos.y, common.strDataMainMenu.str[nSelectedIdx], 0);
                            int j;
                            for (j = 0; j < 2; j++) {
                                pos = LibMath.Vector2fMake(this.grp.lcdW / 2 - 179.0f * common.nMenuScale,
                                        this.grp.lcdH / 2 - 40.0f * common.nMenuScale + j * 40 * common.nMenuScale);
                                pos = LibMath.getPosByScale(pos, center, scale);
                                // Label row 0 is string 41 for unit 4 and string 33 for the
                                // others. Row 1 is string 32.
                                this.grp.drawString(g, pos.x, pos.y,
                                        common.strDataMainMenu.str[j == 0 ? nSelectedIdx == 4 ? 41 : 33 : 32], 0);
                            }
                            this.grp.fntSetSize(1.0f);
                            pos = LibMath.Vector2fMake(this.grp.lcdW / 2 + 70.0f * common.nMenuScale,
                                    this.grp.lcdH / 2 + 165.0f * common.nMenuScale);
                            pos = LibMath.getPosByScale(pos, center, scale);
                            this.grp.drawNumber(g, pos.x, pos.y,
                                    gameState.getUpgradeCost(nSelectedIdx,
                                    common.userData.getUnitLevel(nSelectedIdx) + 1), 18, ANI_MENUUI, 42,
                                    27.0f * common.nMenuScale * scale, 35.0f * common.nMenuScale * scale);
                            for (int k = 0; k < 2; k++) {
                                this.grp.setColor(16777215);
                                pos = LibMath.Vector2fMake(this.grp.lcdW / 2 + 100.0f * common.nMenuScale
                                        + 120.0f * common.nMenuScale * k,
                                        this.grp.lcdH / 2 - 110.0f * common.nMenuScale);
                                pos = LibMath.getPosByScale(pos, center, scale);
                                String strTemp = common.strDataMainMenu.str[30] + " "
                                        + (common.userData.getUnitLevel(nSelectedIdx) + 1 + k);
                                this.grp.fntSetSize(1.0f);
                                this.grp.drawString(g, pos.x, pos.y, strTemp, 1);
                                for (j = 0; j < 2; j++) {
                                    // The value columns list attack first (j = 0) and HP second (j
                                    // = 1), matching the labels above.
                                    if (j == 1) {
                                        strTemp = "" + gameState.getHP(nSelectedIdx,
                                                common.userData.getUnitLevel(nSelectedIdx) + k);
                                    } else if (j == 0) {
                                        strTemp = "" + gameState.getMaxAtt(nSelectedIdx,
                                                common.userData.getUnitLevel(nSelectedIdx) + k)
                                                * common.unitData[nSelectedIdx].DAMAGE / 10;
                                    }
                                    pos = LibMath.Vector2fMake(this.grp.lcdW / 2 + 100.0f * common.nMenuScale
                                            + 120.0f * common.nMenuScale * k,
                                            this.grp.lcdH / 2 - 40.0f * common.nMenuScale
                                            + j * 40 * common.nMenuScale);
                                    pos = LibMath.getPosByScale(pos, center, scale);
                                    this.grp.fntSetSize(1.0f);
                                    this.grp.drawString(g, pos.x, pos.y, strTemp, 1);
                                }
                            }
                            break;
                        }
                        case 3: {
                            this.grp.setColor(16777215);
                            LibGraphics.Vector2f pos = LibMath.Vector2fMake(this.grp.lcdW / 2
                                    - 235.0f * common.nMenuScale, this.grp.lcdH / 2 - 60.0f * common.nMenuScale);
                            pos = LibMath.getPosByScale(pos, center, scale);
                            this.grp.drawAniOneFrame(g, ANI_MENUUI, pos.x, pos.y, 35, 11);
                            this.grp.drawAniOneFrame(g, ANI_MENUUI, pos.x, pos.y, 45, nSelectedIdx);
                            this.grp.fntSetSize(1.0f);
                            pos = LibMath.Vector2fMake(this.grp.lcdW / 2 + -179.0f * common.nMenuScale,
                                    this.grp.lcdH / 2 - 110.0f * common.nMenuScale);
                            pos = LibMath.getPosByScale(pos, center, scale);
                            this.grp.drawString(g, pos.x, pos.y, common.strDataMainMenu.str[nSelectedIdx + 22], 0);
                            String strTemp = common.strDataMainMenu.str[61] + " "
                                    + common.userData.getItemCount(nSelectedIdx);
                            pos = LibMath.Vector2fMake(this.grp.lcdW / 2 + 220.0f * common.nMenuScale,
                                    this.grp.lcdH / 2 - 110.0f * common.nMenuScale);
                            pos = LibMath.getPosByScale(pos, center, scale);
                            this.grp.drawString(g, pos.x, pos.y, strTemp, 0);
                            this.grp.fntSetSize(0.7f);
                            pos = LibMath.Vector2fMake(this.grp.lcdW / 2 - 260.0f * common.nMenuScale,
                                    this.grp.lcdH / 2 - 40.0f * common.nMenuScale + 80.0f * common.nMenuScale);
                            // The description line is positioned with 0.7 of the popup scale, to
                            // match its smaller font.
                            pos = LibMath.getPosByScale(pos, center, 0.7f * scale);
                            this.grp.drawString(g, pos.x, pos.y, common.strDataMainMenu.str[nSelectedIdx + 43], 0);
                            this.grp.fntSetSize(1.0f);
                            pos = LibMath.Vector2fMake(this.grp.lcdW / 2 + 70.0f * common.nMenuScale,
                                    this.grp.lcdH / 2 + 165.0f * common.nMenuScale);
                            pos = LibMath.getPosByScale(pos, center, scale);
                            this.grp.drawNumber(g, pos.x, pos.y, common.itemData[nSelectedIdx].nPrice, 18,
                                    ANI_MENUUI, 42, 27.0f * common.nMenuScale * scale,
                                    35.0f * common.nMenuScale * scale);
                            break;
                        }
                        default:
                            break;
                    }
                    // The ticker advances once per drawn frame, which drives the pop-in timing.
                    common.menuTicker[18].nTic++;
                    this.grp.setAniSize(1.0f);
                    // If the shop was opened from this popup for lack of gold, finishing the shop
                    // goes back to the popup (sub-scene 1), not to the list.
                    if (common.nSubScene == 2) {
                        if (drawCoinShop(g)) {
                            common.nSubScene = 1;
                        }
                        this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 64, 0);
                        return;
                    }
                    // Popup buttons: 0 is buy or upgrade, 1 is close.
                    if (this.grp.bTouchMenuWork) {
                        switch (this.grp.nTouchMenuIdx) {
                            case 0:
                                if (common.nScene == 1) {
                                    if (common.userData.getHeroLevel(nSelectedIdx)
                                            < common.heroData[nSelectedIdx].MAX_LEVEL) {
                                        // The cost is passed to addGold as a negative amount. When
                                        // addGold refuses the charge, the level is left as it was
                                        // and the coin shop opens instead.
                                        if (gameState.addGold(gameState.getHeroUpgradeCost(nSelectedIdx,
                                                common.userData.getHeroLevel(nSelectedIdx) + 1) * -1)) {
                                            gameState.calAchievement(14);
                                            common.userData.setHeroLevel(nSelectedIdx,
                                                    common.userData.getHeroLevel(nSelectedIdx) + 1);
                                            // Progress is saved right after each purchase.
                                            gameState.saveBaseData();
                                            // The popup closes as soon as the last level is
                                            // bought, so the cap cannot be passed from this
                                            // screen.
                                            if (common.userData.getHeroLevel(nSelectedIdx)
                                                    == common.heroData[nSelectedIdx].MAX_LEVEL) {
                                                gameState.setGameSubScene(g, 0);
                                                this.grp.bPopup = false;
                                            }
                                            break;
                                        }
                                        // not enough gold: open the coin shop
                                        gameState.setGameSubScene(g, 2);
                                        setCoinShop();
                                        break;
                                    }
                                    gameState.setGameSubScene(g, 0);
                                    this.grp.bPopup = false;
                                    break;
                                }
                                if (common.nScene == 2) {
                                    if (common.userData.getUnitLevel(nSelectedIdx) < 99) {
                                        if (gameState.addGold(gameState.getUpgradeCost(nSelectedIdx,
                                                common.userData.getUnitLevel(nSelectedIdx) + 1) * -1)) {
                                            gameState.calAchievement(12);
                                            common.userData.setUnitLevel(nSelectedIdx,
                                                    common.userData.getUnitLevel(nSelectedIdx) + 1);
                                            gameState.saveBaseData();
                                            if (common.userData.getUnitLevel(nSelectedIdx) == 99) {
                                                gameState.setGameSubScene(g, 0);
                                                this.grp.bPopup = false;
                                            }
                                            break;
                                        }
                                        gameState.setGameSubScene(g, 2);
                                        setCoinShop();
                                        break;
                                    }
                                    gameState.setGameSubScene(g, 0);
                                    this.grp.bPopup = false;
                                    break;
                                }
                                // Items can be bought one at a time until the owned count reaches
                                // nMax. At the limit, buy does nothing.
                                if (common.userData.getItemCount(nSelectedIdx) < common.itemData[nSelectedIdx].nMax) {
                                    if (gameState.addGold(common.itemData[nSelectedIdx].nPrice * -1)) {
                                        common.userData.setItemCount(nSelectedIdx,
                                                common.userData.getItemCount(nSelectedIdx) + 1);
                                        gameState.saveBaseData();
                                        boolean bOK = true;
                                        // After each item purchase, achievement 13 fires once all
                                        // of the first six items are at their maximum.
                                        for (int m = 0; m < 6; m++) {
                                            if (common.userData.getItemCount(m) != common.itemData[m].nMax) {
                                                bOK = false;
                                            }
                                        }
                                        if (bOK) {
                                            gameState.calAchievement(13);
                                        }
                                        break;
                                    }
                                    gameState.setGameSubScene(g, 2);
                                    setCoinShop();
                                }
                                break;
                            case 1:
                                gameState.setGameSubScene(g, 0);
                                this.grp.bPopup = false;
                                break;
                            default:
                                break;
                        }
                        sound.playEffectSound(R.raw.mp3_sfx_button, false);
                        this.grp.bTouchMenuWork = false;
                    }
                    this.grp.getToucButtonIdx();
                    this.grp.setAniSize(1.0f);
                    this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 64, 0);
                    return;
                }
                case 997:
                    // Ending resources are loaded only once, on entering 997. The scene then
                    // becomes 996 and falls through, so the first ending frame is drawn on the
                    // same call.
                    ANI_TEMP = this.grp.loadAniData(R.raw.gap_ending, common.nMenuScale);
                    this.grp.loadGID(g, R.raw.gid_ending, common.nMenuScale);
                    this.grp.setAniGIDGroupID(ANI_TEMP, 0, R.raw.gid_ending);
                    this.grp.aniTicker[0] = new LibGraphics.ANITICKER();
                    this.grp.aniTicker[1] = new LibGraphics.ANITICKER();
                    common.nScene = 996;
                    // falls through to draw the ending right away
                case 996: {
                    this.grp.drawAniOneFrame(g, ANI_TEMP, this.grp.lcdW / 2, this.grp.lcdH / 2, 0, 1);
                    this.grp.drawAniFromToFrame(g, ANI_TEMP, this.grp.lcdW / 2, this.grp.lcdH, 1, 0, 1,
                            this.grp.aniTicker[0], 100);
                    // Ticker 1 counts frames since the ending began.
                    this.grp.aniTicker[1].nTic++;
                    this.grp.setColor(0);
                    // Fade from black: the overlay alpha goes 256 - tic, down to zero over 256
                    // frames. Touches are not accepted until the fade is done.
                    if (this.grp.aniTicker[1].nTic < 256) {
                        this.grp.setAlpha(256 - this.grp.aniTicker[1].nTic);
                        this.grp.fillRect(g, 0.0f, 0.0f, this.grp.lcdW, this.grp.lcdH);
                        return;
                    }
                    this.grp.resetButton();
                    // A full-screen invisible button, so a touch anywhere leaves the ending.
                    this.grp.drawEmptyButton(g, 0.0f, 0.0f, this.grp.lcdW, this.grp.lcdH, false);
                    if (this.grp.bTouchMenuWork) {
                        if (this.grp.nTouchMenuIdx == 0) {
                            gameState.setGameScene(g, 0);
                            sound.playSoundBg(R.raw.mp3_title, true);
                        }
                        sound.playEffectSound(R.raw.mp3_sfx_button, false);
                        this.grp.bTouchMenuWork = false;
                        // Ending animations are freed before scene 999 reloads the menu resources.
                        this.grp.freeAniData(g, ANI_TEMP);
                        gameState.setGameScene(g, 999);
                        if (!common.userData.stageAllClear) {
                            common.nOpenUnit[0] = 99;
                            common.bResultShowOpenMessage = true;
                        }
                        common.nOpenUnit[0] = 99;
                        common.bResultShowOpenMessage = true;
                    }
                    this.grp.getToucButtonIdx();
                    return;
                }
                case 999:
                    // Called every frame with the running tick until loading reports it has
                    // finished. Only then is the map set up.
                    if (loadMainMenuRes(g, common.nTic)) {
                        gameState.setGameScene(g, 0);
                        mapTempPos = new PointF(this.grp.lcdW / 2, this.grp.lcdH / 2);
                        mapPos = new PointF(this.grp.lcdW / 2, this.grp.lcdH / 2);
                        // Start at the largest zoom, centred on the player's current stage. Stage
                        // x is subtracted and stage y is added because the two map axes run
                        // opposite ways here.
                        common.nMapScale = 1.4f;
                        mapPos.x = mapPos.x - common.stagePosData[common.userData.getStage()].x * common.nMapScale;
                        mapPos.y = mapPos.y + common.stagePosData[common.userData.getStage()].y * common.nMapScale;
                        gameState.releaseLoading();
                        boolean bOK = true;
                        // Stages 1 to 76 are checked. Index 0 is skipped. Column 1 (for
                        // achievement 17) and column 2 (for achievement 18) are two separate clear
                        // flags per stage.
                        for (int nStage = 1; nStage < 77; nStage++) {
                            if (!common.userData.stageClear[nStage][1]) {
                                bOK = false;
                                break;
                            }
                        }
                        if (bOK) {
                            gameState.calAchievement(17);
                        }
                        bOK = true;
                        for (int nStage = 1; nStage < 77; nStage++) {
                            if (!common.userData.stageClear[nStage][2]) {
                                bOK = false;
                                break;
                            }
                        }
                        if (bOK) {
                            gameState.calAchievement(18);
                        }
                    }
                    break;
                default:
                    break sceneBlock;
            }
            // Map dragging and zoom run only while no sub-screen is open.
            if (common.nSubScene == 0) {
                if (common.touchID[0] != 0 && common.touchID[1] != 0) {
                    // two fingers: pinch zoom
                    float newScale = LibMath.getLen(common.touchPoint[0].x, common.touchPoint[1].x,
                            common.touchPoint[0].y, common.touchPoint[1].y) / common.nMenuScale / 300.0f;
                    // -100 marks that no pinch is in progress, so the first pinch frame adds a
                    // change of zero instead of jumping.
                    if (nMapStartScale == -100.0f) {
                        nMapStartScale = newScale;
                    }
                    float nAddNum = newScale - nMapStartScale;
                    nMapStartScale = newScale;
                    common.nMapScale += nAddNum;
                    // Map zoom is kept between 0.6 and 1.4.
                    if (common.nMapScale < 0.6f) {
                        common.nMapScale = 0.6f;
                    }
                    if (common.nMapScale > 1.4f) {
                        common.nMapScale = 1.4f;
                    }
                    // bMoveMap2 records that this touch moved or zoomed the map.
                    bMoveMap2 = true;
                } else {
                    if (common.touchID[0] != 0) {
                        // one finger: drag the map
                        if (mapTempPos.x == -999.0f || mapTempPos.y == -999.0f) {
                            mapTempPos.x = common.touchPoint[0].x;
                            mapTempPos.y = common.touchPoint[0].y;
                        }
                        mapPos.y = mapPos.y - (mapTempPos.y - common.touchPoint[0].y);
                        mapPos.x = mapPos.x - (mapTempPos.x - common.touchPoint[0].x);
                        mapTempPos.x = common.touchPoint[0].x;
                        mapTempPos.y = common.touchPoint[0].y;
                        // Only a scroll of more than 10 units counts as moving the map.
                        if (Math.abs(this.grp.nScrollX) > 10.0f || Math.abs(this.grp.nScrollY) > 10.0f) {
                            bMoveMap2 = true;
                        }
                    } else {
                        mapTempPos.x = -999.0f;
                        mapTempPos.y = -999.0f;
                    }
                    // Any non-pinch frame resets the pinch baseline, so the next pinch starts from
                    // a change of zero.
                    nMapStartScale = -100.0f;
                    mapTempPosForScale.x = mapPos.x;
                    mapTempPosForScale.y = mapPos.y;
                }
                // keep the map inside the screen
                float nMapW = 1920.0f * common.nMenuScale * common.nMapScale;
                float nMapH = 1280.0f * common.nMenuScale * common.nMapScale;
                float nStartPosX = nMapW / 2.0f - mapPos.x;
                float nStartPosY = nMapH / 2.0f - mapPos.y;
                float nEndPosX = 960.0f * common.nMenuScale;
                float nEndPosY = 640.0f * common.nMenuScale;
                if (nStartPosX < 0.0f) {
                    mapPos.x = nMapW / 2.0f;
                    mapTempPosForScale.x = mapPos.x;
                    mapTempPosForScale.y = mapPos.y;
                }
                if (nStartPosY < 0.0f) {
                    mapPos.y = nMapH / 2.0f;
                    mapTempPosForScale.x = mapPos.x;
                    mapTempPosForScale.y = mapPos.y;
                }
                // The edge offsets are recomputed after the first snap, so the far-edge checks use
                // the corrected position.
                nStartPosX = nMapW / 2.0f - mapPos.x;
                nStartPosY = nMapH / 2.0f - mapPos.y;
                // The far edge is checked last, so when the map is narrower than the screen it
                // ends up aligned to the right or bottom.
                if (nStartPosX > nMapW - this.grp.lcdW) {
                    mapPos.x = -nMapW / 2.0f + this.grp.lcdW;
                    mapTempPosForScale.x = mapPos.x;
                    mapTempPosForScale.y = mapPos.y;
                }
                if (nStartPosY > nMapH - this.grp.lcdH) {
                    mapPos.y = -nMapH / 2.0f + this.grp.lcdH;
                    mapTempPosForScale.x = mapPos.x / common.nMapScale;
                    mapTempPosForScale.y = mapPos.y / common.nMapScale;
                }
            }
            this.grp.resetButton();
            drawWorldMap(g);
            // With no sub-screen open, the map buttons are real touch targets. Otherwise the same
            // frames are drawn as plain images so they cannot be touched under the popup.
            if (common.nSubScene == 0) {
                this.grp.drawButton(g, ANI_MENUUI, 8, 0, 1, this.grp.lcdW / 2, this.grp.lcdH / 2, 0, false);
                this.grp.drawButton(g, ANI_MENUUI, 10, 11, this.grp.lcdW / 2, this.grp.lcdH / 2, 0, false);
                for (int n = 0; n < 3; n++) {
                    this.grp.drawButton(g, ANI_MENUUI, 12, n * 2 + 0, n * 2 + 1, this.grp.lcdW / 2, this.grp.lcdH / 2,
                            0, false);
                }
                this.grp.drawButton(g, ANI_MENUUI, 9, 0, 1, this.grp.lcdW / 2, this.grp.lcdH / 2, 0, false);
                this.grp.drawButton(g, ANI_MENUUI, 70, 0, 1, this.grp.lcdW / 2, this.grp.lcdH / 2, 0, false);
            } else {
                this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 8, 0);
                this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 10, 0);
                for (int n = 0; n < 3; n++) {
                    this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 12, n * 2 + 0);
                }
                this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 9, 0);
                this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 70, 0);
            }
            // Unlock message popup, shown over the map with the same pop-in as the other popups.
            if (common.bResultShowOpenMessage) {
                float scale = 1.0f;
                LibGraphics.Vector2f center = LibMath.Vector2fMake(this.grp.lcdW / 2, this.grp.lcdH / 2);
                this.grp.setColor(0);
                if (common.menuTicker[18].nTic < 10) {
                    scale = common.menuTicker[18].nTic / 10.0f;
                    this.grp.setAlpha(common.menuTicker[18].nTic * 15);
                    if (common.menuTicker[18].nTic == 9) {
                        this.grp.setBounce(common.BOUNCE_MENUPOPUP, 0.05f * common.nMenuScale,
                                0.025f * common.nMenuScale);
                    }
                } else {
                    this.grp.bounceProc(common.BOUNCE_MENUPOPUP);
                    this.grp.setAlpha(150);
                    scale -= common.BOUNCE_MENUPOPUP.nNow;
                }
                this.grp.setAniSize(scale);
                this.grp.fillRect(g, 0.0f, 0.0f, this.grp.lcdW, this.grp.lcdH);
                this.grp.setAlpha(255);
                this.grp.resetButton();
                this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 63, 0);
                this.grp.drawButton(g, ANI_MENUUI, 52, 0, 1, this.grp.lcdW / 2, this.grp.lcdH / 2, 0, false);
                this.grp.setAniSize(1.0f);
                common.menuTicker[18].nTic++;
                this.grp.setColor(16777215);
                this.grp.fntSetSize(1.0f);
                // nOpenUnit[0] has special codes: 98 shows the hero-mode text, 99 shows string
                // 115, -1 means nothing, and any other value is a hero index.
                if (common.nOpenUnit[0] == 98) {
                    this.grp.setAniSize(scale);
                    LibGraphics.Vector2f pos = LibMath.Vector2fMake(this.grp.lcdW / 2,
                            this.grp.lcdH / 2 - 30.0f * common.nMenuScale);
                    pos = LibMath.getPosByScale(pos, center, scale);
                    this.grp.drawString(g, pos.x, pos.y, "Unlock Hero Mode!!!", 17);
                } else if (common.nOpenUnit[0] == 99) {
                    this.grp.setAniSize(scale);
                    LibGraphics.Vector2f pos = LibMath.Vector2fMake(this.grp.lcdW / 2,
                            this.grp.lcdH / 2 - 30.0f * common.nMenuScale);
                    pos = LibMath.getPosByScale(pos, center, scale);
                    this.grp.drawString(g, pos.x, pos.y, common.strDataMainMenu.str[115], 17);
                } else if (common.nOpenUnit[0] != -1) {
                    LibGraphics.Vector2f pos = LibMath.Vector2fMake(this.grp.lcdW / 2 - 130.0f * common.nMenuScale,
                            this.grp.lcdH / 2 - 50.0f * common.nMenuScale);
                    pos = LibMath.getPosByScale(pos, center, scale);
                    this.grp.setAniSize(0.7f * scale);
                    this.grp.drawAniOneFrame(g, ANI_MENUUI, pos.x, pos.y, 35, common.nOpenUnit[0]);
                    this.grp.setAniSize(scale);
                    pos = LibMath.Vector2fMake(this.grp.lcdW / 2 - 90.0f * common.nMenuScale,
                            this.grp.lcdH / 2 - 60.0f * common.nMenuScale);
                    pos = LibMath.getPosByScale(pos, center, scale);
                    this.grp.drawString(g, pos.x, pos.y, common.strDataMainMenu.str[common.nOpenUnit[0] + 87], 16);
                }
                // nOpenUnit[1] is a unit index, or -1. Its row moves 80 units down when a hero row
                // is also shown.
                if (common.nOpenUnit[1] != -1) {
                    float px = this.grp.lcdW / 2 - 130.0f * common.nMenuScale;
                    float py = this.grp.lcdH / 2 - 50.0f * common.nMenuScale;
                    LibGraphics.Vector2f pos = LibMath.Vector2fMake(px,
                            (common.nOpenUnit[0] != -1 ? 80.0f * common.nMenuScale : 0.0f) + py);
                    pos = LibMath.getPosByScale(pos, center, scale);
                    this.grp.setAniSize(0.7f * scale);
                    this.grp.drawAniOneFrame(g, ANI_MENUUI, pos.x, pos.y, 44, common.nOpenUnit[1]);
                    this.grp.setAniSize(scale);
                    float px2 = this.grp.lcdW / 2 - 90.0f * common.nMenuScale;
                    float py2 = this.grp.lcdH / 2 - 60.0f * common.nMenuScale;
                    pos = LibMath.Vector2fMake(px2, (common.nOpenUnit[0] != -1 ? 80.0f * common.nMenuScale : 0.0f) + py2);
                    pos = LibMath.getPosByScale(pos, center, scale);
                    this.grp.drawString(g, pos.x, pos.y, common.strDataMainMenu.str[common.nOpenUnit[1]], 16);
                }
                if (this.grp.bTouchMenuWork) {
                    switch (this.grp.nTouchMenuIdx) {
                        case 0:
                            common.bResultShowOpenMessage = false;
                            break;
                        default:
                            break;
                    }
                    sound.playEffectSound(R.raw.mp3_sfx_button, false);
                    this.grp.bTouchMenuWork = false;
                }
                this.grp.getToucButtonIdx();
                this.grp.setAniSize(1.0f);
                this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 64, 0);
                return;
            }
            // Difficulty popup for the current stage: button 0 closes it, buttons 1 and 2 pick
            // difficulty 0 and 1, and button 3 picks difficulty 2.
            if (common.nSubScene == 10) {
                // stage difficulty popup
                float scale = 1.0f;
                LibGraphics.Vector2f center = LibMath.Vector2fMake(this.grp.lcdW / 2, this.grp.lcdH / 2);
                this.grp.setColor(0);
                if (common.menuTicker[18].nTic < 10) {
                    scale = common.menuTicker[18].nTic / 10.0f;
                    this.grp.setAlpha(common.menuTicker[18].nTic * 15);
                    if (common.menuTicker[18].nTic == 9) {
                        this.grp.setBounce(common.BOUNCE_MENUPOPUP, 0.05f * common.nMenuScale,
                                0.025f * common.nMenuScale);
                    }
                } else {
                    this.grp.bounceProc(common.BOUNCE_MENUPOPUP);
                    this.grp.setAlpha(150);
                    scale -= common.BOUNCE_MENUPOPUP.nNow;
                }
                this.grp.setAniSize(scale);
                this.grp.fillRect(g, 0.0f, 0.0f, this.grp.lcdW, this.grp.lcdH);
                this.grp.setAlpha(255);
                this.grp.resetButton();
                this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 51, 0);
                this.grp.drawButton(g, ANI_MENUUI, 52, 0, 1, this.grp.lcdW / 2, this.grp.lcdH / 2, 0, false);
                for (int n = 0; n < 2; n++) {
                    this.grp.drawButton(g, ANI_MENUUI, 54, n * 2, n * 2 + 1, this.grp.lcdW / 2, this.grp.lcdH / 2, 0,
                            false);
                    // A clear mark is drawn over each difficulty already cleared on this stage.
                    if (common.userData.stageClear[common.userData.getStage()][n]) {
                        this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 55, n);
                    }
                }
                // Until every stage is cleared, the third difficulty is drawn as a plain frame and
                // is not a button. Touch 3 also checks stageAllClear.
                if (!common.userData.stageAllClear) {
                    this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 54, 6);
                } else {
                    this.grp.drawButton(g, ANI_MENUUI, 54, 4, 5, this.grp.lcdW / 2, this.grp.lcdH / 2, 0, false);
                    if (common.userData.stageClear[common.userData.getStage()][2]) {
                        this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 55, 2);
                    }
                }
                this.grp.setAniSize(1.0f);
                common.menuTicker[18].nTic++;
                if (this.grp.bTouchMenuWork) {
                    switch (this.grp.nTouchMenuIdx) {
                        case 0:
                            gameState.setGameSubScene(g, 0);
                            break;
                        case 1:
                            common.nStageDifficult = 0;
                            gameState.setGameSubScene(g, 1);
                            // Picking a difficulty opens the squad setup, sliding in from above
                            // the screen.
                            this.grp.setMovingPopup(movingPopup, -this.grp.lcdH, this.grp.lcdH / 2,
                                    3.0f * common.nMenuScale, 2.0f, 1.0f, 1);
                            nSubSelectedIdx = 0;
                            break;
                        case 2:
                            common.nStageDifficult = 1;
                            gameState.setGameSubScene(g, 1);
                            this.grp.setMovingPopup(movingPopup, -this.grp.lcdH, this.grp.lcdH / 2,
                                    3.0f * common.nMenuScale, 2.0f, 1.0f, 1);
                            nSubSelectedIdx = 0;
                            break;
                        case 3:
                            if (common.userData.stageAllClear) {
                                common.nStageDifficult = 2;
                                gameState.setGameSubScene(g, 1);
                                this.grp.setMovingPopup(movingPopup, -this.grp.lcdH, this.grp.lcdH / 2,
                                        3.0f * common.nMenuScale, 2.0f, 1.0f, 1);
                                nSubSelectedIdx = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    sound.playEffectSound(R.raw.mp3_sfx_button, false);
                    this.grp.bTouchMenuWork = false;
                }
                this.grp.getToucButtonIdx();
                this.grp.setColor(16777215);
                this.grp.fntSetSize(1.0f);
                LibGraphics.Vector2f pos = LibMath.Vector2fMake(this.grp.lcdW / 2,
                        this.grp.lcdH / 2 - 150.0f * common.nMenuScale);
                pos = LibMath.getPosByScale(pos, center, scale);
                String strTemp = "Stage " + common.userData.getStage();
                this.grp.drawString(g, pos.x, pos.y, strTemp, 1);
                this.grp.fntSetSize(0.8f);
                pos = LibMath.Vector2fMake(this.grp.lcdW / 2, this.grp.lcdH / 2 + 30.0f * common.nMenuScale);
                pos = LibMath.getPosByScale(pos, center, scale);
                // A stage with status 2 shows string 86 instead of the clear bonus. When both
                // bonuses are set, the gold text replaces the item text.
                if (common.userData.stageStatus[common.userData.getStage()] != 2) {
                    if (common.stageData.CLEAR_BONUS_ITEM != -1) {
                        strTemp = new String(common.strDataMainMenu.str[common.stageData.CLEAR_BONUS_ITEM + 22]);
                    }
                    if (common.stageData.CLEAR_BONUS_GOLD != -1) {
                        strTemp = common.stageData.CLEAR_BONUS_GOLD + " GOLD";
                    }
                } else {
                    strTemp = new String(common.strDataMainMenu.str[86]);
                }
                this.grp.drawString(g, pos.x, pos.y, strTemp, 1);
                this.grp.fntSetSize(0.8f);
                pos = LibMath.Vector2fMake(this.grp.lcdW / 2, this.grp.lcdH / 2 - 50.0f * common.nMenuScale);
                pos = LibMath.getPosByScale(pos, center, scale);
                strTemp = common.strDataMainMenu.str[common.stageData.nStageClearMessage];
                this.grp.drawString(g, pos.x, pos.y, strTemp, 1);
                this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 64, 0);
                return;
            }
            if (common.nSubScene == 3) {
                if (drawCoinShop(g)) {
                    common.nSubScene = 0;
                }
                this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 64, 0);
                return;
            }
            if (common.nSubScene == 9999) {
                if (drawRanking(g)) {
                    common.nSubScene = 0;
                }
                this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 64, 0);
                return;
            }
            // Squad setup: a grid of choices with a slot row underneath. It keeps its own dim-in
            // ticker (19), separate from the popup ticker.
            if (common.nSubScene == 1 || common.nSubScene == 2 || common.nSubScene == 4) {
                // squad setup: 1 = units, 2 = items, 4 = hero skills
                this.grp.setColor(0);
                if (common.menuTicker[19].nTic < 10) {
                    this.grp.setAlpha(common.menuTicker[19].nTic * 15);
                } else {
                    this.grp.setAlpha(150);
                }
                this.grp.fillRect(g, 0.0f, 0.0f, this.grp.lcdW, this.grp.lcdH);
                this.grp.resetButton();
                common.menuTicker[19].nTic++;
                this.grp.setAlpha(256);
                float nPosY = this.grp.movingPopupProc2(movingPopup);
                if (common.nSubScene == 4) {
                    this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, nPosY, 60, 0);
                } else {
                    this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, nPosY, common.nSubScene == 1 ? 13 : 37,
                            0);
                }
                this.grp.drawButton(g, ANI_MENUUI, 8, 0, 1, this.grp.lcdW / 2, this.grp.lcdH / 2, 0, false);
                this.grp.drawButton(g, ANI_MENUUI, 14, 0, 1, this.grp.lcdW / 2 + 20.0f * common.nMenuScale,
                        this.grp.lcdH / 2, 0, false);
                this.grp.setColor(16777215);
                // Details are shown only when the selected index is a grid cell (below 10), not a
                // slot.
                if (nSubSelectedIdx < 10) {
                    this.grp.fntSetSize(1.0f);
                    if (common.nSubScene == 1) {
                        // Grid positions count only open entries, so the selected index is matched
                        // against the nth open unit, not the unit number.
                        int nCount = 0;
                        for (int nUnit = 0; nUnit < 10; nUnit++) {
                            if (common.userData.getUnitOpen(nUnit) || common.bCheat) {
                                if (nSubSelectedIdx == nCount) {
                                    this.grp.drawString(g, this.grp.lcdW / 2 - 245.0f * common.nMenuScale,
                                            nPosY + 30.0f * common.nMenuScale, common.strDataMainMenu.str[nUnit], 0);
                                    this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2,
                                            nPosY - 20.0f * common.nMenuScale, 13, nUnit == 4 ? 2 : 1);
                                    this.grp.fntSetSize(0.8f);
                                    String strTemp = "" + (common.userData.getUnitLevel(nUnit) + 1);
                                    this.grp.drawString(g, this.grp.lcdW / 2 - 205.0f * common.nMenuScale,
                                            nPosY + 91.0f * common.nMenuScale, strTemp, 0);
                                    strTemp = "" + gameState.getHP(nSubSelectedIdx, common.userData.getUnitLevel(nUnit));
                                    this.grp.drawString(g, this.grp.lcdW / 2 - 105.0f * common.nMenuScale,
                                            nPosY + 91.0f * common.nMenuScale, strTemp, 0);
                                    strTemp = "" + gameState.getMaxAtt(nSubSelectedIdx,
                                            common.userData.getUnitLevel(nUnit)) * common.unitData[nUnit].DAMAGE / 10;
                                    this.grp.drawString(g, 45.0f * common.nMenuScale + this.grp.lcdW / 2,
                                            nPosY + 91.0f * common.nMenuScale, strTemp, 0);
                                    strTemp = "" + gameState.getResource(nSubSelectedIdx,
                                            common.userData.getUnitLevel(nUnit));
                                    this.grp.drawString(g, 200.0f * common.nMenuScale + this.grp.lcdW / 2,
                                            nPosY + 91.0f * common.nMenuScale, strTemp, 0);
                                }
                                nCount++;
                            }
                        }
                    } else if (common.nSubScene == 2) {
                        int nCount = 0;
                        for (int nItem = 0; nItem < 13; nItem++) {
                            if (common.userData.getItemCount(nItem) > 0) {
                                if (nSubSelectedIdx == nCount) {
                                    this.grp.fntSetSize(1.0f);
                                    this.grp.drawString(g, this.grp.lcdW / 2 - 245.0f * common.nMenuScale,
                                            nPosY + 30.0f * common.nMenuScale, common.strDataMainMenu.str[nItem + 22], 0);
                                    String strTemp = common.strDataMainMenu.str[61] + " "
                                            + common.userData.getItemCount(nItem);
                                    this.grp.drawString(g, 230.0f * common.nMenuScale + this.grp.lcdW / 2,
                                            nPosY + 30.0f * common.nMenuScale, strTemp, 2);
                                    this.grp.fntSetSize(0.8f);
                                    this.grp.drawString(g, this.grp.lcdW / 2 - 240.0f * common.nMenuScale,
                                            nPosY + 91.0f * common.nMenuScale, common.strDataMainMenu.str[nItem + 43], 0);
                                    break;
                                }
                                nCount++;
                            }
                        }
                    } else if (common.nSubScene == 4) {
                        int nCount = 0;
                        for (int nSkill = 0; nSkill < 5; nSkill++) {
                            if (common.userData.getHeroOpen(nSkill + 1) || common.bCheat) {
                                if (nSubSelectedIdx == nCount) {
                                    this.grp.fntSetSize(1.0f);
                                    String str = common.strDataMainMenu.str[nSkill + 88];
                                    this.grp.drawString(g, this.grp.lcdW / 2 - 245.0f * common.nMenuScale,
                                            nPosY + 20.0f * common.nMenuScale, str, 0);
                                    this.grp.fntSetSize(0.8f);
                                    str = common.strDataMainMenu.str[nSkill + 101];
                                    this.grp.drawString(g, this.grp.lcdW / 2 - 240.0f * common.nMenuScale,
                                            nPosY + 75.0f * common.nMenuScale, str, 0);
                                    break;
                                }
                                nCount++;
                            }
                        }
                    }
                }
                this.grp.setAlpha(255);
                if (common.nSubScene == 1) {
                    int nCount = 0;
                    for (int n = 0; n < 10; n++) {
                        // Grid of 5 columns and 95-unit steps: cell 7 is column 2, row 1.
                        float xx = this.grp.lcdW / 2 - 190.0f * common.nMenuScale + n % 5 * 95 * common.nMenuScale;
                        float yy = nPosY - 165.0f * common.nMenuScale + n / 5 * 95 * common.nMenuScale;
                        this.grp.drawButton(g, ANI_MENUUI, 14, 2, 3, xx, yy, 0, false);
                        if (common.userData.getUnitOpen(n) || common.bCheat) {
                            // Open entries are packed from the first cell in order, skipping
                            // locked ones, to match how touches are resolved.
                            xx = this.grp.lcdW / 2 - 190.0f * common.nMenuScale + nCount % 5 * 95 * common.nMenuScale;
                            yy = nPosY - 165.0f * common.nMenuScale + nCount / 5 * 95 * common.nMenuScale;
                            this.grp.drawAniOneFrame(g, ANI_MENUUI, xx, yy, 44, n);
                            nCount++;
                        }
                    }
                } else if (common.nSubScene == 2) {
                    int nCount = 0;
                    for (int n = 0; n < 10; n++) {
                        float xx = this.grp.lcdW / 2 - 190.0f * common.nMenuScale + n % 5 * 95 * common.nMenuScale;
                        float yy = nPosY - 165.0f * common.nMenuScale + n / 5 * 95 * common.nMenuScale;
                        this.grp.drawButton(g, ANI_MENUUI, 14, 2, 3, xx, yy, 0, false);
                    }
                    // Only the first six item types can appear in this grid.
                    for (int n = 0; n < 6; n++) {
                        if (common.userData.getItemCount(n) > 0) {
                            float xx = this.grp.lcdW / 2 - 190.0f * common.nMenuScale
                                    + nCount % 5 * 95 * common.nMenuScale;
                            float yy = nPosY - 165.0f * common.nMenuScale + nCount / 5 * 95 * common.nMenuScale;
                            this.grp.drawAniOneFrame(g, ANI_MENUUI, xx, yy, 45, n);
                            xx += 30.0f * common.nMenuScale;
                            yy += 28.0f * common.nMenuScale;
                            this.grp.drawAniOneFrame(g, common.ANI_COMMON, xx, yy, 3, 1);
                            this.grp.drawNumber(g, xx, yy, common.userData.getItemCount(n), 17, common.ANI_COMMON, 4,
                                    6.0f, 6.0f);
                            nCount++;
                        }
                    }
                } else if (common.nSubScene == 4) {
                    int nCount = 0;
                    for (int n = 0; n < 5; n++) {
                        float xx = this.grp.lcdW / 2 - 190.0f * common.nMenuScale + n % 5 * 95 * common.nMenuScale;
                        float yy = nPosY - 115.0f * common.nMenuScale + n / 5 * 95 * common.nMenuScale;
                        this.grp.drawButton(g, ANI_MENUUI, 14, 2, 3, xx, yy, 0, false);
                        if (common.userData.getHeroOpen(n + 1) || common.bCheat) {
                            xx = this.grp.lcdW / 2 - 190.0f * common.nMenuScale + nCount % 5 * 95 * common.nMenuScale;
                            yy = nPosY - 115.0f * common.nMenuScale + nCount / 5 * 95 * common.nMenuScale;
                            this.grp.drawAniOneFrame(g, ANI_MENUUI, xx, yy, 35, n + 1);
                            nCount++;
                        }
                    }
                }
                this.grp.setAlpha(255);
                if (common.nSubScene == 1) {
                    // Six unit slots, three item slots and two skill slots. nType -1 marks an
                    // empty slot.
                    for (int nSlot = 0; nSlot < 6; nSlot++) {
                        float xx = this.grp.lcdW / 2 - 235.0f * common.nMenuScale + nSlot * 95 * common.nMenuScale;
                        float yy = nPosY + 230.0f * common.nMenuScale;
                        this.grp.drawButton(g, ANI_MENUUI, 14, 2, 3, xx, yy, 0, false);
                        if (common.slotData[nSlot].nType != -1) {
                            this.grp.drawAniOneFrame(g, ANI_MENUUI, xx, yy, 44, common.slotData[nSlot].nType);
                            this.grp.drawAniOneFrame(g, ANI_MENUUI, xx + 180.0f * common.nMenuScale,
                                    yy - 225.0f * common.nMenuScale, 15, 0);
                        }
                    }
                } else if (common.nSubScene == 2) {
                    for (int nSlot = 0; nSlot < 3; nSlot++) {
                        float xx = this.grp.lcdW / 2 - 95.0f * common.nMenuScale + nSlot * 95 * common.nMenuScale;
                        float yy = nPosY + 220.0f * common.nMenuScale;
                        this.grp.drawButton(g, ANI_MENUUI, 14, 2, 3, xx, yy, 0, false);
                        if (common.itemSlotData[nSlot].nType != -1) {
                            this.grp.drawAniOneFrame(g, ANI_MENUUI, xx, yy, 45, common.itemSlotData[nSlot].nType);
                            this.grp.drawAniOneFrame(g, ANI_MENUUI, xx + 180.0f * common.nMenuScale,
                                    yy - 235.0f * common.nMenuScale, 15, 0);
                            for (int j = 0; j < 13; j++) {
                                if (j == common.itemSlotData[nSlot].nType) {
                                    xx += 30.0f * common.nMenuScale;
                                    yy += 28.0f * common.nMenuScale;
                                    this.grp.drawAniOneFrame(g, common.ANI_COMMON, xx, yy, 3, 1);
                                    this.grp.drawNumber(g, xx, yy, common.userData.getItemCount(j), 17,
                                            common.ANI_COMMON, 4, 6.0f, 6.0f);
                                    break;
                                }
                            }
                        }
                    }
                } else if (common.nSubScene == 4) {
                    for (int nSlot = 0; nSlot < 2; nSlot++) {
                        float xx = this.grp.lcdW / 2 - 45.0f * common.nMenuScale + nSlot * 95 * common.nMenuScale;
                        float yy = nPosY + 220.0f * common.nMenuScale;
                        this.grp.drawButton(g, ANI_MENUUI, 14, 2, 3, xx, yy, 0, false);
                        if (common.skillSlotData[nSlot].nType != -1) {
                            this.grp.drawAniOneFrame(g, ANI_MENUUI, xx, yy, 35, common.skillSlotData[nSlot].nType);
                            this.grp.drawAniOneFrame(g, ANI_MENUUI, xx + 180.0f * common.nMenuScale,
                                    yy - 225.0f * common.nMenuScale, 15, 0);
                        }
                    }
                }
                this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 64, 0);
                if (this.grp.bTouchMenuWork) {
                    // Touches are ignored while bMoveMap is set.
                    if (!bMoveMap) {
                        switch (this.grp.nTouchMenuIdx) {
                            case 0:
                                // Back goes one step at a time: units closes the popup, items
                                // returns to units, skills returns to items. Setting tic to 20
                                // skips the dim-in when switching pages.
                                if (common.nSubScene == 1) {
                                    this.grp.setMovingPopup(movingPopup, this.grp.lcdH / 2, -this.grp.lcdH,
                                            4.0f * common.nMenuScale, 3.0f, 1.0f, 0);
                                    break;
                                }
                                if (common.nSubScene == 2) {
                                    gameState.setGameSubScene(g, 1);
                                    common.menuTicker[19].nTic = 20;
                                    nSubSelectedIdx = 0;
                                    break;
                                }
                                gameState.setGameSubScene(g, 2);
                                common.menuTicker[19].nTic = 20;
                                nSubSelectedIdx = 0;
                                break;
                            case 1:
                                if (common.nSubScene == 1) {
                                    // Next from the unit page needs at least one unit in a slot.
                                    boolean bAdd = false;
                                    int nSlot;
                                    for (nSlot = 0; nSlot < 6; nSlot++) {
                                        if (common.slotData[nSlot].nType != -1) {
                                            bAdd = true;
                                            break;
                                        }
                                    }
                                    if (bAdd) {
                                        // drop item slots whose item has run out
                                        for (nSlot = 0; nSlot < 3; nSlot++) {
                                            if (common.itemSlotData[nSlot].nType != -1
                                                    && common.userData.getItemCount(common.itemSlotData[nSlot].nType) == 0) {
                                                for (int j = nSlot; j < 2; j++) {
                                                    common.itemSlotData[j].nType = common.itemSlotData[j + 1].nType;
                                                }
                                                common.itemSlotData[2].nType = -1;
                                            }
                                        }
                                        for (nSlot = 0; nSlot < 3; nSlot++) {
                                            if (common.itemSlotData[nSlot].nType != -1
                                                    && common.userData.getItemCount(common.itemSlotData[nSlot].nType) == 0) {
                                                common.itemSlotData[nSlot].nType = -1;
                                            }
                                        }
                                        gameState.setGameSubScene(g, 2);
                                        common.menuTicker[19].nTic = 20;
                                        nSubSelectedIdx = 0;
                                        // Item types above 5 are cleared from the slots before the
                                        // item page opens.
                                        for (nSlot = 0; nSlot < 3; nSlot++) {
                                            if (common.itemSlotData[nSlot].nType > 5) {
                                                common.itemSlotData[nSlot].nType = -1;
                                            }
                                        }
                                    }
                                    break;
                                }
                                if (common.nSubScene == 2) {
                                    gameState.setGameSubScene(g, 4);
                                    common.menuTicker[19].nTic = 20;
                                    nSubSelectedIdx = 0;
                                    break;
                                }
                                // Start the stage: free the menu resources, switch to game state
                                // 3, clear any pending unlock message, and load the loading
                                // animation.
                                freeMainMenuRes(g);
                                gameState.setGameState(g, 3);
                                common.bResultShowOpenMessage = false;
                                common.nOpenUnit[0] = -1;
                                common.nOpenUnit[1] = -1;
                                common.ANI_LOADING = this.grp.loadAniData(R.raw.gap_loading, common.nMenuScale);
                                this.grp.loadGID(g, R.raw.gid_loading, common.nMenuScale);
                                this.grp.setAniGIDGroupID(common.ANI_LOADING, 0, R.raw.gid_loading);
                                break;
                            default: {
                                // grid cells come first, then the slots
                                int nTempMenu = this.grp.nTouchMenuIdx - 2;
                                if (common.nSubScene == 1) {
                                    if (nTempMenu < 10) {
                                        int nItemIdx = -1;
                                        int nCount = 0;
                                        for (int n = 0; n < 10; n++) {
                                            if (common.userData.getUnitOpen(n) || common.bCheat) {
                                                nSubSelectedIdx = nTempMenu;
                                                if (nSubSelectedIdx == nCount) {
                                                    nItemIdx = n;
                                                    break;
                                                }
                                                nCount++;
                                            }
                                        }
                                        boolean bAdd = true;
                                        int j;
                                        // A unit already in a slot is not added twice. When all
                                        // six slots are full, the touch changes nothing.
                                        for (j = 0; j < 6; j++) {
                                            if (common.slotData[j].nType == nItemIdx) {
                                                bAdd = false;
                                                break;
                                            }
                                        }
                                        if (bAdd) {
                                            for (j = 0; j < 6; j++) {
                                                if (common.slotData[j].nType == -1) {
                                                    common.slotData[j].nType = (byte) nItemIdx;
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    common.slotData[nTempMenu - 10].nType = -1;
                                    break;
                                }
                                if (common.nSubScene == 2) {
                                    if (nTempMenu < 10) {
                                        int nItemIdx = -1;
                                        int nCount = 0;
                                        for (int n = 0; n < 13; n++) {
                                            if (common.userData.getItemCount(n) > 0) {
                                                nSubSelectedIdx = nTempMenu;
                                                if (nSubSelectedIdx == nCount) {
                                                    nItemIdx = n;
                                                    break;
                                                }
                                                nCount++;
                                            }
                                        }
                                        boolean bAdd = true;
                                        int j;
                                        // Same rule for items: no duplicates, and the first empty
                                        // slot of three is used.
                                        for (j = 0; j < 3; j++) {
                                            if (common.itemSlotData[j].nType == nItemIdx) {
                                                bAdd = false;
                                                break;
                                            }
                                        }
                                        if (bAdd) {
                                            for (j = 0; j < 3; j++) {
                                                if (common.itemSlotData[j].nType == -1) {
                                                    common.itemSlotData[j].nType = (byte) nItemIdx;
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    common.itemSlotData[nTempMenu - 10].nType = -1;
                                    break;
                                }
                                if (nTempMenu < 5) {
                                    int nSkillIdx = -1;
                                    int nCount = 0;
                                    for (int n = 0; n < 5; n++) {
                                        if (common.userData.getHeroOpen(n + 1) || common.bCheat) {
                                            nSubSelectedIdx = nTempMenu;
                                            if (nSubSelectedIdx == nCount) {
                                                nSkillIdx = n;
                                                break;
                                            }
                                            nCount++;
                                        }
                                    }
                                    boolean bAdd = true;
                                    if (nSkillIdx != -1) {
                                        int j;
                                        for (j = 0; j < 2; j++) {
                                            // Skill slots store the hero index, which is the skill
                                            // index + 1, because hero 0 has no entry in this grid.
                                            if (common.skillSlotData[j].nType == nSkillIdx + 1) {
                                                bAdd = false;
                                                break;
                                            }
                                        }
                                        if (bAdd) {
                                            for (j = 0; j < 2; j++) {
                                                if (common.skillSlotData[j].nType == -1) {
                                                    common.skillSlotData[j].nType = (byte) (nSkillIdx + 1);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Skill slots follow the five grid cells: value - 5 selects slot 0
                                // or 1.
                                common.skillSlotData[nTempMenu - 5].nType = -1;
                                break;
                            }
                        }
                    }
                    sound.playEffectSound(R.raw.mp3_sfx_button, false);
                    this.grp.bTouchMenuWork = false;
                }
                this.grp.getToucButtonIdx();
                // The panel was slid out by back on the unit page. Once the slide ends, the map
                // returns to sub-screen 0.
                if (movingPopup.bEnd) {
                    gameState.setGameSubScene(g, 0);
                }
                return;
            }
            // Sub-screen 2 reached here only gets the overlay; no map input is taken.
            if (common.nSubScene == 2) {
                this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 64, 0);
                return;
            }
            if (this.grp.bTouchMenuWork) {
                bMoveMap = false;
                if (!bMoveMap) {
                    // Map buttons: 0 returns to the title (overlay drawn before the resources are
                    // freed), 1 opens the hero list, 5 the coin shop, 6 the ranking with its
                    // network request.
                    switch (this.grp.nTouchMenuIdx) {
                        case 0:
                            this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 64, 0);
                            freeMainMenuRes(g);
                            gameState.setGameState(g, 1);
                            gameState.setGameScene(g, 10);
                            sound.playSoundBg(R.raw.mp3_title, true);
                            return;
                        case 1:
                            gameState.setGameScene(g, 1);
                            this.grp.setMovingPopup(movingPopup, -this.grp.lcdH, this.grp.lcdH / 2,
                                    3.0f * common.nMenuScale, 2.0f, 1.0f, 1);
                            this.grp.setScroll(14, this.grp.lcdH / 2 - 200.0f * common.nMenuScale,
                                    150.0f * common.nMenuScale, 11.0f * common.nMenuScale, 50.0f * common.nMenuScale,
                                    100.0f * common.nMenuScale, 0, 50, false, 3);
                            break;
                        case 5:
                            gameState.setGameSubScene(g, 3);
                            setCoinShop();
                            break;
                        case 6:
                            gameState.setGameSubScene(g, 9999);
                            setCoinShop();
                            gameState.netWorkProc(1);
                            this.grp.resetTextInfo(g);
                            break;
                        default:
                            break;
                    }
                }
                sound.playEffectSound(R.raw.mp3_sfx_button, false);
                this.grp.bTouchMenuWork = false;
            }
            this.grp.getToucButtonIdx();
        }
        // Drawn last so it sits above everything else on the paths that reach here.
        this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 64, 0);
    }
}
