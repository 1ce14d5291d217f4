package com.selriza.ArmyVsZombie;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.cyvotec.LibOpenGL.LibCommon;
import com.cyvotec.LibOpenGL.LibFile;
import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMath;
import com.cyvotec.LibOpenGL.LibMedia;
import com.cyvotec.LibOpenGL.PARTICLEDATA;
import com.cyvotec.LibOpenGL.ParticleEmitter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer for the whole game. paint() picks one screen per frame from common.nGameState, and the
 * touch handlers route input with the same state value.
 */
public class GameCanvas implements GLSurfaceView.Renderer {
    public LibFile file;
    public LibGraphics grp;
    public LibMedia sound;
    public Common common;
    public GameState gameState;
    public Battle battle;
    ArmyVsZombieView view;
    public SurfaceHolder mSurfaceHolder;
    public Context mContext;

    LibGraphics.ANITICKER TICKER_LOADING;
    LibGraphics.ANIMATIONINFO ANI_TITLEUI, ANI_MENUUI;
    LibGraphics.ANIMATIONINFO ANI_TEMP;
    long nTouchStartTime;

    PARTICLEDATA PED_MENU;
    boolean bAppStore;
    boolean bGameCenter;
    boolean bShowRank;
    boolean isLoop;
    ParticleEmitter menuPE;
    PARTICLEDATA menuPED;
    ParticleEmitter menuUpgradePE;
    PARTICLEDATA menuUpgradePED;
    int nBackGameState;
    int nCoinShopScene;
    int nGameGrade;
    int nGameScore;
    int nMenu;
    int nMenuPos;
    int nMenuUpgradeAniType;
    int nMiniMapMenu;
    int nPurchasesType;
    int nRankType;
    int nSelectedIdx;
    int nSubMenu;
    int nSubMenu2;
    int nSubSelectedIdx;
    int nTempMiniMap;
    int nTempNum;
    int nTempNum2;
    ParticleEmitter pe;
    CommonHeader.PARTITEMSLOTINFO tempPowerParts;
    LibGraphics.BOUNCE BOUNCE_POPUP = new LibGraphics.BOUNCE();
    LibGraphics.SUBDRAWDATA popupData = new LibGraphics.SUBDRAWDATA();
    int[][] nDir = new int[4][2];
    PointF mapTempPos = new PointF();
    PointF mapTempPosForScale = new PointF();
    LibGraphics.ANITICKER[] coinShopTicker = new LibGraphics.ANITICKER[5];
    LibGraphics.BOUNCE BOUNCE_COINSHOP = new LibGraphics.BOUNCE();
    LibGraphics.MOVINGPOPUP movingCoinShop = new LibGraphics.MOVINGPOPUP();
    LibGraphics.SUBDRAWDATA tempSubDrawData = new LibGraphics.SUBDRAWDATA();
    LibGraphics.MOVINGPOPUP subMenuHeader = new LibGraphics.MOVINGPOPUP();
    LibGraphics.MOVINGPOPUP subMenuFooter = new LibGraphics.MOVINGPOPUP();
    LibGraphics.MOVINGPOPUP subMenuLeft = new LibGraphics.MOVINGPOPUP();
    LibGraphics.MOVINGPOPUP subMenuRight = new LibGraphics.MOVINGPOPUP();
    boolean bNewGame = false;

    public GameCanvas(SurfaceHolder surfaceHolder, Context context,
                      ArmyVsZombieView _view) {
        LibCommon.println("INIT GameCanvas !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        mSurfaceHolder = surfaceHolder;
        mContext = context;
        view = _view;

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        file = new LibFile(context);
        // The display height is passed before the width. This matches onSurfaceChanged, which
        // rotates the projection 270 degrees so the landscape game is drawn on a portrait surface.
        grp = new LibGraphics(context, file, display.getHeight(), display.getWidth(), 100, 50);
        grp.tqLayout = 1;

        sound = new LibMedia(mContext);
        common = new Common();
        gameState = new GameState(grp, file, sound, common, view);
        battle = new Battle(grp, file, sound, common, gameState);

        sound.loadEffectSound(R.raw.mp3_sfx_button);

    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glDisable(GL10.GL_DITHER);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

        gl.glDisable(GL10.GL_LIGHTING);
        gl.glShadeModel(GL10.GL_FLAT);
        gl.glClearColor(0, 0, 0, 1);
        gl.glClearDepthf(1.0f);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);


        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        LibCommon.println("onSurfaceCreated");
    }

    public void onDrawFrame(GL10 gl) {
        // Every frame clears colour and depth before paint() queues its draws. grp.flush then
        // submits them, so nothing drawn before the clear survives.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        paint(gl);
        grp.flush(gl);
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

        // The 270 degree turn swaps the axes, so glOrthof takes height as the x range and width as
        // the y range. The log line below prints the two values swapped to match.
        gl.glRotatef(270, 0, 0, 1);
        gl.glOrthof(0, height, 0, width, -1, 1);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glViewport(0, 0, width, height);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        LibCommon.println("onSurfaceChanged width = " + height + " height = " + width);

    }

    public void doTouchEvent(MotionEvent event) {
    }


    public void initApplication() {
        grp.initAllSubTicker();

        common.bDebug = false;
        common.bCheat = false;
        common.nMapScale = 1.0f;
        // Menu art is scaled against a 640 pixel reference height. For example, an lcdH of 480
        // gives 0.75. Stage positions and every menu GID load use this factor, so it must be set
        // before loadStagePosData runs.
        common.nMenuScale = grp.lcdH / 640.0f;
        LibCommon.println("common.nMapScale = " + common.nMapScale);
        LibCommon.println("common.nMenuScale = " + common.nMenuScale);

        common.nScene = common.nTic = common.nTic2 = 0;

        common.nGameState = 0;
        common.nScene = 0;
        common.bInfinity = false;

        battle.loadHeroData();
        battle.loadUnitData();
        battle.loadPowerPartsData();

        // Stage positions are read before the save data loads and again after it. Both reads use
        // the same nMenuScale and overwrite the same slots.
        loadStagePosData();

        gameState.resetInfinityData();
        gameState.resetBaseData();

        // A result of 0 from loadBaseData resets both data sets and writes them back at once, so
        // the next launch finds a valid save.
        if (gameState.loadBaseData() == 0) {
            gameState.resetInfinityData();
            gameState.resetBaseData();
            gameState.saveBaseData();
        }


        loadStagePosData();

        gameState.setGameState(null, 1);

        // Stage 0 is forced to status 2 after every load, so the first stage is always available.
        common.userData.stageStatus[0] = 2; //first
        gameState.showLoading();
    }

    public void paint(GL10 g) {
        grp.setAlpha(256);
        common.nTic++;

        // State 0 runs a single time. It sets up fonts and the application, then moves to state 9,
        // the save check, before any title or menu is drawn.
        switch (common.nGameState) {
            case 0:
                grp.initfntSystem(g);
                gameState.initGameState(g);

                initApplication();
                gameState.setGameState(g, 9);
                gameState.netWorkProc(0);
                break;

            case 1:
                drawGameTitle(g);
                break;

            case 2:
                drawGameMenu(g);
                break;

            case 3:
                grp.fntSetSize(1.0f);
                g.glClear(GL10.GL_COLOR_BUFFER_BIT);

                // loadRes is called with a step counter that grows by one each frame. It is polled
                // until it returns true, and the game only starts after the loading art is freed.
                // States 7 and 8 use the same pattern, and state 8 also restores infinity mode and
                // turns the tutorial off.
                if (battle.loadRes(g, common.nTic - 1)) {
                    common.tutorialDrawData.bWork = false;

                    grp.freeGIDResID(g, R.raw.gid_loading);
                    grp.freeAniData(g, common.ANI_LOADING);
                    battle.initGame();
                    gameState.setGameState(g, 4);
                }
                break;

            case 4:
                g.glClear(GL10.GL_COLOR_BUFFER_BIT);

                battle.paint(g);
                break;

            //=================== Unlimited mode =======================//
            case 5:
                drawGameInfinityMenu(g);
                break;
            case 6:
                drawGameInfinityMain(g);
                break;
            case 7:
                grp.fntSetSize(1.0f);
                g.glClear(GL10.GL_COLOR_BUFFER_BIT);

                if (battle.loadRes(g, common.nTic - 1)) {
                    grp.freeGIDResID(g, R.raw.gid_loading);
                    grp.freeAniData(g, common.ANI_LOADING);
                    battle.initGame();
                    gameState.setGameState(g, 4);
                }
                break;
            case 8:
                grp.fntSetSize(1.0f);
                g.glClear(GL10.GL_COLOR_BUFFER_BIT);

                if (battle.loadRes(g, common.nTic - 1)) {
                    grp.freeGIDResID(g, R.raw.gid_loading);
                    grp.freeAniData(g, common.ANI_LOADING);
                    battle.initGame();
                    gameState.loadInfinityMode();
                    common.userData.bTutorial = false;
                    gameState.setGameState(g, 4);
                }
                break;
            case 9:
                drawGameCheck(g);
                break;
        }
    }
    private static final int INVALID_POINTER_ID = -1;

    private int mActivePointerId = INVALID_POINTER_ID;
    private int touchIdx;

    PointF touch0;
    PointF touch1;
    int nTwoTouchLen0, nTwoTouchLen1;
    boolean bMoveMap, bMoveMap2;
    /**
     * The press position is stored in common.firstTouch, and move events update common.lastTouch.
     * The battle release handler gets lastTouch, not the release coordinates, so without a move it
     * sees the last move from an earlier gesture.
     */
    public void touchPressEvent(float x, float y, int touchIdx) {
        common.firstTouch.x = x;
        common.firstTouch.y = y;
        nTouchStartTime = LibMath.getTime();

        grp.setTouchInfo(0, x, y);

        switch (common.nGameState) {
            case 2:
                // In the menu both map move flags are cleared on press. Any move then sets
                // bMoveMap, which lets the menu tell a drag from a tap.
                bMoveMap = bMoveMap2 = false;
                break;
            case 4:
            case 6:
                battle.touchPressEvent(common.firstTouch.x, common.firstTouch.y, touchIdx);
                break;
        }
    }

    public void touchMoveEvent(float x, float y, int touchIdx) {
        common.lastTouch.x = x;
        common.lastTouch.y = y;
        grp.setTouchInfo(2, x, y);
        switch (common.nGameState) {
            case 2:
                bMoveMap = true;
                break;
            case 4:
            case 6:
                battle.touchMoveEvent(common.lastTouch.x, common.lastTouch.y, touchIdx);
                break;
        }
    }

    public void touchReleaseEvent(float x, float y, int touchIdx) {
        grp.setTouchInfo(1, x, y);
        switch (common.nGameState) {
            case 2:
                touchGameMenu(x, y);
                break;
            case 4:
            case 6:
                battle.touchReleaseEvent(common.lastTouch.x, common.lastTouch.y, touchIdx);
                break;
        }
    }

    PointF mapPos = new PointF();
    float nMapScale, nMapStartScale;

    float nInfiMenuPos;
    boolean bShowLoading;
    LibGraphics.ANITICKER shopTiker;
    LibGraphics.MOVINGPOPUP movingPopup = new LibGraphics.MOVINGPOPUP();

    /**
     * Layout of dat_stage_xy: a big-endian int32 row count and an unused column count. Each row
     * then holds seven int32 fields, each with a one-byte prefix that is skipped. The first field
     * is also ignored. The file position must be reset to 0 before reading.
     */
    public void loadStagePosData() {
        byte[] nBuffer = file.loadFileFromRes(R.raw.dat_stage_xy);

        file.nLoadFilePos = 0;
        int nRow = file.fsReadSint32J(nBuffer);
        // column count, not needed
        file.fsReadSint32J(nBuffer);

        for (int i = 0; i < nRow; i++) {
            file.fsReadSint8(nBuffer);
            file.fsReadSint32J(nBuffer);

            file.fsReadSint8(nBuffer);
            // Coordinates are scaled by the menu scale and doubled. For example, a stored x of 100
            // with a scale of 0.75 gives 150.
            common.stagePosData[i].x = (int)((file.fsReadSint32J(nBuffer) * common.nMenuScale) * 2.0);
            file.fsReadSint8(nBuffer);
            common.stagePosData[i].y = (int)((file.fsReadSint32J(nBuffer) * common.nMenuScale) * 2.0);
            file.fsReadSint8(nBuffer);
            common.stagePosData[i].OpenStageData[0] = (byte) file.fsReadSint32J(nBuffer);
            file.fsReadSint8(nBuffer);
            common.stagePosData[i].OpenStageData[1] = (byte) file.fsReadSint32J(nBuffer);

            file.fsReadSint8(nBuffer);
            // Any value other than -1 marks the stage as a boss stage.
            common.stagePosData[i].bBoss = file.fsReadSint32J(nBuffer) != -1;

            file.fsReadSint8(nBuffer);
            common.stagePosData[i].chapter = (short) file.fsReadSint32J(nBuffer);
        }
    }

    /**
     * Loads everything at once, and callers can treat it as done on the first call since it always
     * returns true. The group slot numbers set below must match the group ids used in
     * gap_mainmenu. Slots 10 and 11 are left unassigned.
     */
    public boolean loadMainMenuRes(GL10 g, int nStep) {
        battle.loadHeroData();
        battle.loadUnitData();

        sound.playSoundBg(R.raw.mp3_main, true);
        ANI_MENUUI = grp.loadAniData(R.raw.gap_mainmenu, common.nMenuScale);

        grp.loadGID(g, R.raw.gid_menu, common.nMenuScale);

        grp.loadGID(g, R.raw.gid_common, common.nMenuScale);
        grp.loadGID(g, R.raw.gid_fx, common.nMenuScale);
        grp.loadGID(g, R.raw.gid_wolrdmap, common.nMenuScale);
        grp.loadGID(g, R.raw.gid_flag, common.nMenuScale);

        grp.loadGID(g, R.raw.gid_menuicon, common.nMenuScale);
        grp.loadGID(g, R.raw.gid_font, common.nMenuScale);
        grp.loadGID(g, R.raw.gid_icon, common.nMenuScale);
        grp.loadGID(g, R.raw.gid_common_menu, common.nMenuScale);
        grp.loadGID(g, R.raw.gid_goldshop_infi, common.nMenuScale);
        grp.loadGID(g, R.raw.gid_pop, common.nMenuScale);
        grp.loadGID(g, R.raw.gid_deck, common.nMenuScale);
        grp.loadGID(g, R.raw.gid_money, common.nMenuScale);

        grp.setAniGIDGroupID(ANI_MENUUI, 0, R.raw.gid_menu);
        grp.setAniGIDGroupID(ANI_MENUUI, 1, R.raw.gid_common);
        grp.setAniGIDGroupID(ANI_MENUUI, 2, R.raw.gid_fx);
        grp.setAniGIDGroupID(ANI_MENUUI, 3, R.raw.gid_wolrdmap);
        grp.setAniGIDGroupID(ANI_MENUUI, 4, R.raw.gid_flag);
        grp.setAniGIDGroupID(ANI_MENUUI, 5, R.raw.gid_menuicon);
        grp.setAniGIDGroupID(ANI_MENUUI, 6, R.raw.gid_font);
        grp.setAniGIDGroupID(ANI_MENUUI, 7, R.raw.gid_icon);
        grp.setAniGIDGroupID(ANI_MENUUI, 12, R.raw.gid_common_menu);
        grp.setAniGIDGroupID(ANI_MENUUI, 13, R.raw.gid_goldshop_infi);
        grp.setAniGIDGroupID(ANI_MENUUI, 14, R.raw.gid_pop);
        grp.setAniGIDGroupID(ANI_MENUUI, 8, R.raw.gid_deck);
        grp.setAniGIDGroupID(ANI_MENUUI, 9, R.raw.gid_money);

        common.strDataMainMenu = file.loadStringData(R.raw.dat_string_mainmenu);
        common.strDataTutorial = file.loadStringData(R.raw.dat_string_tutorial);

        return true;
    }

    public void freeMainMenuRes(GL10 g) {
        grp.freeAniData(g, ANI_MENUUI);

        // In infinity mode the shared menu textures stay loaded. Only the animation and the
        // tutorial strings are freed. Money, icon, pop and goldshop_infi textures are not freed on
        // either path.
        if (!common.bInfinity) {
            grp.freeGIDResID(g, R.raw.gid_menu);

            grp.freeGIDResID(g, R.raw.gid_common);
            grp.freeGIDResID(g, R.raw.gid_fx);
            grp.freeGIDResID(g, R.raw.gid_flag);
            grp.freeGIDResID(g, R.raw.gid_wolrdmap);
            grp.freeGIDResID(g, R.raw.gid_menuicon);
            grp.freeGIDResID(g, R.raw.gid_font);
            grp.freeGIDResID(g, R.raw.gid_common_menu);
            grp.freeGIDResID(g, R.raw.gid_deck);
            common.strDataMainMenu = null;
        }

        common.strDataTutorial = null;

    }

    public void drawGameCheck(GL10 g) {
        switch (common.nScene) {
            case 0:
                gameState.resetInfinityData();
                gameState.resetBaseData();
                // The loadBaseData result drives the end of this scene. A value of 2 goes on to
                // scene 999 after the title state is set. A value of 0 or 1 only sets the title
                // state.
                int ret = gameState.loadBaseData();
                if (ret == 0) {
                    gameState.resetInfinityData();
                    gameState.resetBaseData();
                } else if (ret == 2) {
                    gameState.resetInfinityData();
                    gameState.resetBaseData();
                }

                if (!common.userData.bGenItem) {
                    // The generated item timestamp is milliseconds divided by 3600 and stored as
                    // an int. The stay time is 12 or 24 hours, expressed in minutes: 720 or 1440.
                    double timeLong = System.currentTimeMillis();
                    common.userData.bGenItem = true;
                    common.userData.nGenItemTime = (int) (timeLong / 3600.0);
                    common.userData.nGenItemStayTime = (12 + LibMath.rnd(2) * 12) * 60;
                    int rnd1 = LibMath.rnd(100);
                    int rnd2 = LibMath.rnd(100);
                    // Each roll is folded into the range 0 to 32 so it can index powerPartsInfo.
                    // For example, a roll of 0 gives (5*35)%33 = 10. When the two rolls match,
                    // only one item is offered and the second slot is set to -1.
                    rnd1 = ((rnd1 + 5) * 35) % 33;
                    rnd2 = ((rnd2 + 8) * 35) % 33;

                    if (rnd1 == rnd2) {
                        common.userData.nGenItemType[0] = LibMath.rnd(34);
                        common.userData.nGenItemType[1] = -1;
                    } else {
                        int temp1, temp2;
                        // The higher grade part is always placed in slot 0.
                        if (common.powerPartsInfo[rnd1].GRADE < common.powerPartsInfo[rnd2].GRADE) {
                            temp1 = rnd2;
                            temp2 = rnd1;
                        } else {
                            temp1 = rnd1;
                            temp2 = rnd2;
                        }
                        common.userData.nGenItemType[0] = temp1;
                        common.userData.nGenItemType[1] = temp2;
                    }

                    gameState.saveBaseData();
                }

                if (common.userData.bGenItem) {
                    // The elapsed value is compared in the same units as nGenItemStayTime. The
                    // offer is hidden once the stay time passes. After a further 24*60 the offer
                    // is cleared and saved, so a new item is rolled on a later check.
                    double timeLong2 = System.currentTimeMillis() / 60 - common.userData.nGenItemTime * 60;
                    if (timeLong2 > common.userData.nGenItemStayTime) {
                        common.userData.bShowGenItem = false;
                        if (timeLong2 > common.userData.nGenItemStayTime + 24 * 60) {
                            common.userData.bGenItem = false;
                            gameState.saveBaseData();
                        }
                    } else {
                        common.userData.bShowGenItem = true;
                    }
                }

                if (common.userData.bShowGenItem) {
                    tempPowerParts.partsItemInfo.partsItemInfoIdx[0] = (byte) common.userData.nGenItemType[0];
                    tempPowerParts.partsItemInfo.partsItemInfoIdx[1] = (byte) common.userData.nGenItemType[1];
                    tempPowerParts.partsItemInfo.partsItemInfoIdx[0] = (byte) common.userData.nGenItemType[0];
                    tempPowerParts.partsItemInfo.partsItemInfoIdx[1] = (byte) common.userData.nGenItemType[1];
                    // The shown part is built from slot 0, at level 0 and grade 1, whatever the
                    // stored grade is.
                    tempPowerParts.partsItemInfo.PART = (byte) common.powerPartsInfo[tempPowerParts.partsItemInfo.partsItemInfoIdx[0]].PART;
                    tempPowerParts.partsItemInfo.LEVEL = 0;
                    tempPowerParts.partsItemInfo.GRADE = 1;
                    tempPowerParts.partsItemInfo.NAME_STRING_IDX = common.powerPartsInfo[tempPowerParts.partsItemInfo.partsItemInfoIdx[0]].NAME_STRING_IDX;
                }
                gameState.showLoading();
                // Skill types 6 and 7 are removed from both slots on every check, so they never
                // carry over from saved data.
                if (common.skillSlotData[0].nType == 6 || common.skillSlotData[0].nType == 7) {
                    common.skillSlotData[0].nType = -1;
                }
                if (common.skillSlotData[1].nType == 6 || common.skillSlotData[1].nType == 7) {
                    common.skillSlotData[1].nType = -1;
                }
                if (ret <= 1) {
                    gameState.setGameState(null, 1);
                    common.userData.stageStatus[0] = 2; //first
                } else {
                    gameState.setGameState(null, 1);
                    common.userData.stageStatus[0] = 2; //first
                    gameState.setGameScene(g, 999);
                }
                grp.setClip(g, 0, 0, grp.lcdW, grp.lcdH);
                break;
        }
    }
}
