/*
 * Renders each frame through an OpenGL ES GLSurfaceView renderer and runs the game's screen flow
 * as a state machine. paint dispatches on common.nGameState, and each draw method dispatches again
 * on common.nScene and common.nSubScene to draw the title, world map, upgrade lists, squad setup,
 * infinity menus, shops and ranking, or hands the frame to Battle. Touch callbacks store positions
 * in common and grp and pass battle touches to Battle, while menus poll grp.bTouchMenuWork and
 * grp.nTouchMenuIdx in the next frame. Each menu frame calls grp.resetButton, draws buttons in the
 * order its touch switch indexes, then calls grp.getToucButtonIdx.
 */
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
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;

public class GameCanvas implements GLSurfaceView.Renderer {
    /**
     * The file, graphics and sound helpers are created once in the constructor and handed to
     * GameState and Battle, so loaded sheets, touch state and sound options set through them are
     * seen by all three.
     */
    public LibFile file;
    public LibGraphics grp;
    public LibMedia sound;
    /**
     * Shared game data that every screen method reads and writes: current state and scene, user
     * save data, tables, tickers and slot contents.
     */
    public Common common;
    public GameState gameState;
    public Battle battle;
    /**
     * Used to reach the activity's message handler from the intro and title popups, and its
     * askPurchase method from the coin shop.
     */
    ArmyVsZombieView view;
    public SurfaceHolder mSurfaceHolder;
    public Context mContext;

    LibGraphics.ANITICKER TICKER_LOADING;
    ///////////////////   main menu
    LibGraphics.ANIMATIONINFO ANI_TITLEUI, ANI_MENUUI;
    /**
     * Animation for whichever single screen is showing: the title in drawGameTitle, or the ending
     * in title scenes 98/97 and menu scenes 997/996. It is reloaded on entering those screens and
     * freed on leaving.
     */
    LibGraphics.ANIMATIONINFO ANI_TEMP;
    /**
     * Time of the latest press, taken from LibMath.getTime in touchPressEvent.
     */
    long nTouchStartTime;

    /**
     * Particle data for the title background, loaded together with the title sheet and fed into
     * pe.
     */
    PARTICLEDATA PED_MENU;
    boolean bAppStore;
    boolean bGameCenter;
    boolean bShowRank;
    boolean isLoop;
    /**
     * Emitter rendered behind the infinity sub-menus; the upgrade effect renders it again over the
     * icon.
     */
    ParticleEmitter menuPE;
    PARTICLEDATA menuPED;
    /**
     * Emitter and data for the burst shown while a power part upgrade plays; it is re-aimed at the
     * icon position when an upgrade is paid for.
     */
    ParticleEmitter menuUpgradePE;
    PARTICLEDATA menuUpgradePED;
    int nBackGameState;
    int nCoinShopScene;
    int nGameGrade;
    int nGameScore;
    /**
     * Selected cell in the infinity screens: the item cell in the item-select menu, and the
     * partsItemSlot or shopPartsList index in the parts inventory, so it has to stay below those
     * arrays' lengths.
     */
    int nMenu;
    int nMenuPos;
    int nMenuUpgradeAniType;
    int nMiniMapMenu;
    int nPurchasesType;
    int nRankType;
    /**
     * Row picked in the hero, unit or item list, taken as the touched button index minus 5; the
     * upgrade popup reads it for every value it shows.
     */
    int nSelectedIdx;
    int nSubMenu;
    int nSubMenu2;
    /**
     * Highlighted grid cell in squad setup. It counts open units, owned items or open skill heroes
     * in type order, so it is a position in that filtered list, not a type index.
     */
    int nSubSelectedIdx;
    int nTempMiniMap;
    int nTempNum;
    int nTempNum2;
    /**
     * Title screen emitter, created with room for 100 particles, placed at the top centre and
     * released when scene 5 leaves the title.
     */
    ParticleEmitter pe;
    /**
     * Timed shop part built by drawGameCheck while bShowGenItem is set; the inventory screen shows
     * and sells it as shop entry 0.
     */
    CommonHeader.PARTITEMSLOTINFO tempPowerParts;
    LibGraphics.BOUNCE BOUNCE_POPUP = new LibGraphics.BOUNCE();
    LibGraphics.SUBDRAWDATA popupData = new LibGraphics.SUBDRAWDATA();
    int[][] nDir = new int[4][2];
    /**
     * Last finger position during a map drag; -999 in either coordinate means no drag is running,
     * so the next drag frame only records the finger.
     */
    PointF mapTempPos = new PointF();
    PointF mapTempPosForScale = new PointF();
    /**
     * Five tickers for the shop popups, recreated by setCoinShop; entry 0 drives the animation
     * those popups draw.
     */
    LibGraphics.ANITICKER[] coinShopTicker = new LibGraphics.ANITICKER[5];
    /**
     * Recreated by setCoinShop along with the other shop popup state.
     */
    LibGraphics.BOUNCE BOUNCE_COINSHOP = new LibGraphics.BOUNCE();
    /**
     * Slide state shared by the coin shop, gem shop and ranking popups; its bEnd is the value
     * those draw methods return to their callers.
     */
    LibGraphics.MOVINGPOPUP movingCoinShop = new LibGraphics.MOVINGPOPUP();
    /**
     * Phase (scene) and tick counter of the intro fade in title scene 99, renewed each time the
     * title is loaded.
     */
    LibGraphics.SUBDRAWDATA tempSubDrawData = new LibGraphics.SUBDRAWDATA();
    /**
     * Sliding panels of the infinity sub-menus. Each frame reads the current position from
     * movingPopupProc2, and the panels' bWork and type flags decide when a screen may hand back to
     * scene 1.
     */
    LibGraphics.MOVINGPOPUP subMenuHeader = new LibGraphics.MOVINGPOPUP();
    LibGraphics.MOVINGPOPUP subMenuFooter = new LibGraphics.MOVINGPOPUP();
    LibGraphics.MOVINGPOPUP subMenuLeft = new LibGraphics.MOVINGPOPUP();
    LibGraphics.MOVINGPOPUP subMenuRight = new LibGraphics.MOVINGPOPUP();
    /**
     * When true, the intro sends message 8888 instead of opening the title menu, the same as when
     * no player name is saved.
     */
    boolean bNewGame = false;

    /**
     * Builds the helpers in dependency order: LibFile first because LibGraphics takes it, then
     * sound and Common, then GameState and Battle, which receive the earlier objects. The display
     * height is passed before its width, as onSurfaceChanged also swaps the two when it builds the
     * orthographic box.
     */
    public GameCanvas(SurfaceHolder surfaceHolder, Context context,
                      ArmyVsZombieView _view) {
        LibCommon.println("INIT GameCanvas !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        mSurfaceHolder = surfaceHolder;
        mContext = context;
        view = _view;

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        file = new LibFile(context);
        grp = new LibGraphics(context, file, display.getHeight(), display.getWidth(), 100, 50);
        grp.tqLayout = 1;

        sound = new LibMedia(mContext);
        common = new Common();
        gameState = new GameState(grp, file, sound, common, view);
        battle = new Battle(grp, file, sound, common, gameState);

        // The button click is loaded at start-up because the menu touch handlers play it after
        // every handled touch.
        sound.loadEffectSound(R.raw.mp3_sfx_button);

    }

    /**
     * Sets fixed GL state for 2D sprites: no dithering, lighting or depth test, flat shading,
     * black clear colour, source-alpha blend function and vertex arrays enabled. GL_BLEND itself
     * is switched on in onSurfaceChanged.
     */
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

    /**
     * Called once per frame on the GL thread: clears colour and depth, lets paint draw the current
     * state, and calls grp.flush only after all of paint's drawing.
     */
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        paint(gl);
        grp.flush(gl);
    }

    /**
     * Rotating the projection 270 degrees about z before an orthographic box of height by width
     * turns the axes a quarter turn, so game x runs along the surface's height and game y along
     * its width. The viewport still covers the surface as given, and blending is enabled from the
     * first size change on.
     */
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();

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


    /**
     * Runs once from paint state 0: sets scales, loads static tables and the save, and marks stage
     * 0 cleared as the map's starting node. nMenuScale must be set before loadStagePosData,
     * because that method multiplies every stored stage position by it.
     */
    public void initApplication() {
        grp.initAllSubTicker();

        common.bDebug = false;
        common.bCheat = false;
        common.nMapScale = 1.0f;
        // Menus are laid out for a height of 640 units, and every offset is multiplied by this
        // factor: lcdH 720 gives 1.125, lcdH 480 gives 0.75.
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

        loadStagePosData();

        // Defaults are written first and then overwritten by loadBaseData; when the load returns 0
        // the defaults are reset again and written back with saveBaseData.
        gameState.resetInfinityData();
        gameState.resetBaseData();

        if (gameState.loadBaseData() == 0) {
            gameState.resetInfinityData();
            gameState.resetBaseData();
            gameState.saveBaseData();
        }


        loadStagePosData();

        // paint switches to state 9 right after this method returns, so state 1 set here is
        // replaced in the same frame.
        gameState.setGameState(null, 1);

        // Stage 0 has no selectable icon, because touchGameMenu starts its search at stage 1;
        // marking it cleared makes drawWorldMap draw arrows from it to the stages it opens.
        common.userData.stageStatus[0] = CommonHeader.STAGE_CLEAR; //first
        gameState.showLoading();
    }

    /**
     * Draws one frame for common.nGameState: 0 initialises and moves to 9, 1 title, 2 world map
     * menu, 3, 7 and 8 load battle resources over several frames, 4 battle, 5 and 6 infinity
     * screens, 9 start-up save check. Alpha is set back to 256 first so a fade left over from the
     * previous frame does not tint this one.
     */
    public void paint(GL10 g) {
        grp.setAlpha(256);
        // nTic counts frames across all states; the loading states pass nTic-1 to Battle.loadRes
        // as its step argument.
        common.nTic++;

        switch (common.nGameState) {
            case 0:
                // First frame only: the font system and GameState are set up with this frame's GL
                // handle before initApplication loads data.
                grp.initfntSystem(g);
                gameState.initGameState(g);

                initApplication();
                gameState.setGameState(g, 9);
                // netWorkProc(0) is issued once at start-up; the ranking screens later use
                // netWorkProc(1).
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

                // loadRes is polled every frame until it reports true; only then are the loading
                // sheet and animation freed, the battle initialised and state 4 entered.
                if (battle.loadRes(g, common.nTic - 1)) {
                    common.tutorialDrawData.bWork = false;

                    // These frees assume common.ANI_LOADING and gid_loading were loaded before
                    // entering states 3, 7 or 8, as every menu path into them does.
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

                // State 7 is entered from the infinity item-select start button; it initialises
                // the battle without touching tutorial data.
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

                // State 8 resumes an infinity run chosen on the title: loadInfinityMode is called
                // after initGame, and the tutorial flag is turned off before the battle starts.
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
    /**
     * Records the press in common.firstTouch with its time and reports it to grp with code 0
     * (moves use 2, releases 1). On the world map both drag flags are cleared so a new touch
     * starts as a tap; battle states 4 and 6 forward the press with its pointer index.
     */
    public void touchPressEvent(float x, float y, int touchIdx) {
        common.firstTouch.x = x;
        common.firstTouch.y = y;
        nTouchStartTime = LibMath.getTime();

        grp.setTouchInfo(0, x, y);

        switch (common.nGameState) {
            case 2:
                bMoveMap = bMoveMap2 = false;
                break;
            case 4:
            case 6:
                battle.touchPressEvent(common.firstTouch.x, common.firstTouch.y, touchIdx);
                break;
        }
    }

    /**
     * Stores the point in common.lastTouch; on the world map any move sets bMoveMap, and battle
     * states forward the move.
     */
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

    /**
     * On the world map the release point goes to touchGameMenu for stage picking; battle states
     * forward common.lastTouch, the last point stored by a press-move sequence, rather than this x
     * and y.
     */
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

    //maps
    PointF mapPos = new PointF();
    /**
     * mapPos above is the screen position of the map's centre; stage icons sit at mapPos.x +
     * x*scale and mapPos.y - y*scale. nMapStartScale holds the previous frame's pinch scale, with
     * -100 meaning no pinch is running.
     */
    float nMapScale, nMapStartScale;

    /**
     * Scroll offset of the repeating background strip in the infinity menus: it grows by 0.5 each
     * frame and wraps to 0 after passing 1300.
     */
    float nInfiMenuPos;
    boolean bShowLoading;
    /**
     * Ticker timing the parts upgrade effect (100 ticks) and the purchase effect (20 ticks) in the
     * inventory screen.
     */
    LibGraphics.ANITICKER shopTiker;
    /**
     * Vertical slide of the world-map list panel and of the squad setup panel; when its bEnd is
     * set the screen returns to the map.
     */
    LibGraphics.MOVINGPOPUP movingPopup = new LibGraphics.MOVINGPOPUP();

    /**
     * Reads stage icon positions and links from dat_stage_xy. The file starts with row and column
     * counts as 32-bit ints; each row then has a one-byte and a 32-bit value that are skipped,
     * followed by six 32-bit values, each preceded by a byte that is read and dropped. Rows go
     * into common.stagePosData by index, so the file must not hold more rows than that array.
     */
    public void loadStagePosData() {
        byte[] nBuffer = file.loadFileFromRes(R.raw.dat_stage_xy);

        // LibFile keeps its read position in nLoadFilePos, so it is rewound before parsing the
        // newly loaded buffer.
        file.nLoadFilePos = 0;
        int nRow = file.fsReadSint32J(nBuffer);
        // column count, not needed
        file.fsReadSint32J(nBuffer);

        for (int i = 0; i < nRow; i++) {
            file.fsReadSint8(nBuffer);
            file.fsReadSint32J(nBuffer);

            file.fsReadSint8(nBuffer);
            // Stored coordinates are doubled and scaled to the menu: a stored x of 100 with
            // nMenuScale 1.125 becomes 225.
            common.stagePosData[i].x = (int)((file.fsReadSint32J(nBuffer) * common.nMenuScale) * 2.0);
            file.fsReadSint8(nBuffer);
            common.stagePosData[i].y = (int)((file.fsReadSint32J(nBuffer) * common.nMenuScale) * 2.0);
            file.fsReadSint8(nBuffer);
            // Link entries name the stages this one opens, stored one below the stage index
            // (drawWorldMap adds 1 back); -1 means no link. Values are narrowed to byte.
            common.stagePosData[i].OpenStageData[0] = (byte) file.fsReadSint32J(nBuffer);
            file.fsReadSint8(nBuffer);
            common.stagePosData[i].OpenStageData[1] = (byte) file.fsReadSint32J(nBuffer);

            file.fsReadSint8(nBuffer);
            // A stored -1 means no boss; any other value marks a boss stage, which gets an extra
            // animation while open.
            common.stagePosData[i].bBoss = file.fsReadSint32J(nBuffer) != -1;

            file.fsReadSint8(nBuffer);
            // Chapter number of the stage, narrowed to short.
            common.stagePosData[i].chapter = (short) file.fsReadSint32J(nBuffer);
        }
    }

    /**
     * Loads everything the world map and its lists draw and returns true without using nStep, so
     * drawGameMenu scene 999 completes loading in one frame. Hero and unit tables are reloaded,
     * menu music starts, each sheet is loaded at nMenuScale and bound to a numbered group slot of
     * ANI_MENUUI, and the main menu and tutorial strings are read.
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

        // Group slot numbers tie parts of ANI_MENUUI to loaded sheets; slots 10 and 11 are not
        // bound in this method.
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

        // strDataMainMenu feeds every list, popup and message on the map; freeMainMenuRes clears
        // it again outside infinity mode.
        common.strDataMainMenu = file.loadStringData(R.raw.dat_string_mainmenu);
        common.strDataTutorial = file.loadStringData(R.raw.dat_string_tutorial);

        return true;
    }

    /**
     * Always frees ANI_MENUUI and the tutorial strings. The sheets listed and the main menu
     * strings are freed only when bInfinity is false, so the infinity paths that set bInfinity
     * before calling this keep them loaded.
     */
    public void freeMainMenuRes(GL10 g) {
        grp.freeAniData(g, ANI_MENUUI);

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

    /**
     * Start-up check run in state 9, scene 0: reloads the save, rolls or expires the timed shop
     * part, clears two skill slot types, then moves to title state 1. A load result above 1 also
     * sends the title to scene 999, which leads to the notice popup of scene 9999.
     */
    public void drawGameCheck(GL10 g) {
        switch (common.nScene) {
            case 0:
                // Defaults first, then loadBaseData; results 0 and 2 reset to defaults again,
                // other results keep the loaded data. ret is kept for the title choice at the end.
                gameState.resetInfinityData();
                gameState.resetBaseData();
                int ret = gameState.loadBaseData();
                if (ret == 0) {
                    gameState.resetInfinityData();
                    gameState.resetBaseData();
                } else if (ret == 2) {
                    gameState.resetInfinityData();
                    gameState.resetBaseData();
                }

                // A new timed part is rolled only when none is active. The start time is stored as
                // milliseconds divided by 3600 so it fits an int; the later checks multiply it
                // back by 3600.0 to get milliseconds.
                if (!common.userData.bGenItem) {
                    double timeLong = System.currentTimeMillis();
                    common.userData.bGenItem = true;
                    common.userData.nGenItemTime = (int) (timeLong / 3600.0);
                    // Stay time in minutes: (12 + 0) * 60 = 720 when rnd(2) returns 0, (12 + 12) *
                    // 60 = 1440 when it returns 1.
                    common.userData.nGenItemStayTime = (12 + LibMath.rnd(2) * 12) * 60;
                    int rnd1 = LibMath.rnd(100);
                    int rnd2 = LibMath.rnd(100);
                    // Both rolls are folded into 0..32 by the same multiply and remainder; a roll
                    // of 0 gives (5*35)%33 = 10 for the first and (8*35)%33 = 16 for the second.
                    // The results index common.powerPartsInfo.
                    rnd1 = ((rnd1 + 5) * 35) % 33;
                    rnd2 = ((rnd2 + 8) * 35) % 33;

                    // Equal rolls give a single-effect part of type rnd(34) with -1 as second
                    // type. Otherwise the index with the higher GRADE goes first, rnd1 on a tie,
                    // and entry 0 decides the part's icon and name below.
                    if (rnd1 == rnd2) {
                        common.userData.nGenItemType[0] = LibMath.rnd(34);
                        common.userData.nGenItemType[1] = -1;
                    } else {
                        int temp1, temp2;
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

                    // Saved straight away so the rolled types and start time survive a restart.
                    gameState.saveBaseData();
                }

                if (common.userData.bGenItem) {
                    // Minutes since the part appeared. Past the stay time it is hidden; once a
                    // further 1440 minutes have passed, bGenItem is cleared and saved so the next
                    // start rolls a new part.
                    double timeLong2 = (System.currentTimeMillis() - common.userData.nGenItemTime * 3600.0) / 60000.0;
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

                // tempPowerParts mirrors the timed part as an inventory entry at level 0 and grade
                // 1, taking PART and the name index from its first type; a missing second type
                // stays -1 in its byte.
                if (common.userData.bShowGenItem) {
                    tempPowerParts = new CommonHeader.PARTITEMSLOTINFO();
                    tempPowerParts.partsItemInfo = new CommonHeader.ONEPARTSITEMINFO();
                    tempPowerParts.partsItemInfo.partsItemInfoIdx[0] = (byte) common.userData.nGenItemType[0];
                    tempPowerParts.partsItemInfo.partsItemInfoIdx[1] = (byte) common.userData.nGenItemType[1];
                    tempPowerParts.partsItemInfo.partsItemInfoIdx[0] = (byte) common.userData.nGenItemType[0];
                    tempPowerParts.partsItemInfo.partsItemInfoIdx[1] = (byte) common.userData.nGenItemType[1];
                    tempPowerParts.partsItemInfo.PART = (byte) common.powerPartsInfo[tempPowerParts.partsItemInfo.partsItemInfoIdx[0]].PART;
                    tempPowerParts.partsItemInfo.LEVEL = 0;
                    tempPowerParts.partsItemInfo.GRADE = 1;
                    tempPowerParts.partsItemInfo.NAME_STRING_IDX = common.powerPartsInfo[tempPowerParts.partsItemInfo.partsItemInfoIdx[0]].NAME_STRING_IDX;
                }
                gameState.showLoading();
                // Squad setup only stores hero indexes 1 to 5 in skill slots; types 6 and 7 are
                // cleared to empty (-1) here.
                if (common.skillSlotData[0].nType == 6 || common.skillSlotData[0].nType == 7) {
                    common.skillSlotData[0].nType = -1;
                }
                if (common.skillSlotData[1].nType == 6 || common.skillSlotData[1].nType == 7) {
                    common.skillSlotData[1].nType = -1;
                }
                // Both outcomes enter title state 1 with stage 0 cleared; the else path also
                // forces title scene 999, which loads the title and then opens the notice popup.
                if (ret <= 1) {
                    gameState.setGameState(null, 1);
                    common.userData.stageStatus[0] = CommonHeader.STAGE_CLEAR; //first
                } else {
                    gameState.setGameState(null, 1);
                    common.userData.stageStatus[0] = CommonHeader.STAGE_CLEAR; //first
                    gameState.setGameScene(g, 999);
                }
                // The clip is reset to the full screen before the title draws.
                grp.setClip(g, 0, 0, grp.lcdW, grp.lcdH);
                break;
        }
    }

    /**
     * Title screens by common.nScene: 0, 10 and 999 load the title and pick the next scene; 1 to
     * 4, 100, 110 and 9999 draw the menu, the options panel and popups; 5 leaves for the world
     * map; 98 and 97 play the ending; 99 plays the intro fade. Scene 0 leads to the intro, 10
     * straight to the menu and 999 to the notice popup.
     */
    public void drawGameTitle( GL10 g )
	{
    	g.glClear( GL10.GL_COLOR_BUFFER_BIT );
    	switch( common.nScene )
    	{
	    	case 0 :
	    	case 10 :
	    	case 999 :
	    		ANI_TEMP = grp.loadAniData( R.raw.gap_title, common.nMenuScale );
	    		grp.loadGID( g, R.raw.gid_title, common.nMenuScale );	
	    		grp.setAniGIDGroupID( ANI_TEMP, 0, R.raw.gid_title );
	    		PED_MENU = grp.loadParticleData( g, R.raw.pdd_bg2 );
	    		// The emitter is anchored at the top centre of the screen (lcdW/2, 0) and updated
	    		// in 0.1 steps while the menu draws.
	    		pe = new ParticleEmitter(100);
	    		grp.setParticleData( pe, PED_MENU, null, grp.lcdW /2, 0  );
	    		
	    		switch( common.nScene )
	    		{
	    			case 0 :
			    		gameState.setGameScene( g, 99 );
			    		break;
	    			case 10 :
	    				gameState.setGameScene( g, 1 );
	    				break;
	    			case 999 :
	    				gameState.setGameScene( g, 9999 );
	    				grp.resetTicker( common.menuTicker[18] );
	    				break;	    	
	    		}
	    		// releaseLoading ends the loading display shown before this scene; tempSubDrawData
	    		// is renewed so the intro starts at phase 0, tick 0.
	    		gameState.releaseLoading();
	    		tempSubDrawData = new LibGraphics.SUBDRAWDATA();
	    		break;
	    		
	    		
	    	case 1 :
	    	case 2 :
	    	case 3 :
	    	case 4 :
	    	case 100 :
	    	case 110 :
	    	case 9999 :
	    		// Each menu frame redraws the backdrop at size 1.3, the animated figure at 0.9
	    		// shifted 50 units left, the foreground, the particles and the four main buttons.
	    		grp.setAniSize( 1.3f );
	    		
	    		grp.resetButton();
	    		grp.drawAniOneFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 9, 0 );
	    		grp.setAniSize( 0.9f );
	    		grp.drawAni( g, ANI_TEMP, grp.lcdW /2 -50*common.nMenuScale, grp.lcdH /2, 0, common.menuTicker[0] );
	    		grp.setAniSize( 1 );
	    		grp.drawAniOneFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 11, 0 );
	    		pe.update(0.1f);
	    		pe.renderParticles( g, 0 );
	    		
	    		// Main buttons take indexes 0 to 3: 0 leads to scene 5 and the world map, 1 opens
	    		// or closes options, 2 and 3 open external links, as handled further down.
	    		for( int i =0; i < 4; i++ )
	    			grp.drawButton( g, ANI_TEMP, 1, i*2+1, i*2+2, grp.lcdW /2, grp.lcdH /2, 0, true );
	    		
	    		// Scene 2 plays the options panel opening over frames 0 to 1 in 10 ticks, then
	    		// clamps the tick at 10 and moves to scene 3, where the panel is drawn fully open.
	    		if( common.nScene == 2 )
	    		{
	    			grp.drawAniFromToFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 3, 0,1, common.menuTicker[1], 10 );
	    			if( common.menuTicker[1].nTic > 10 )
	    			{
	    				common.menuTicker[1].nTic = 10;
	    				common.nScene = 3;
	    			}
	    		}
	    		else if( common.nScene == 3 || common.nScene == 4 )
	    		{
	    			grp.drawAniOneFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 3, 2 );
	    			// Options buttons follow the main ones: the sound toggle (4), the button that
	    			// opens popup scene 4 (5) and the effects toggle (6), each showing a frame
	    			// that matches the current setting.
	    			if( sound.bSound )
	    				grp.drawButton( g, ANI_TEMP, 4, 4, grp.lcdW /2, grp.lcdH /2, 0, false );
	    			else
	    				grp.drawButton( g, ANI_TEMP, 5, 0, 0, grp.lcdW /2, grp.lcdH /2, 0, false );

	    			grp.drawButton( g, ANI_TEMP, 6, 0, 1, grp.lcdW /2, grp.lcdH /2, 0, false );
	    			
	    			
	    			if( sound.bFX )
	    				grp.drawButton( g, ANI_TEMP, 13, 0, 0, grp.lcdW /2, grp.lcdH /2, 0, false );
	    			else
	    				grp.drawButton( g, ANI_TEMP, 14, 0, 0, grp.lcdW /2, grp.lcdH /2, 0, false );
	    			
	    			// The version and device id are drawn twice, one pixel apart, first white then
	    			// black, which outlines the text.
	    			grp.setColor( 0x00ffffff );grp.fntSetSize(0.7f);
	    			grp.drawString( g, 9, 9, "Ver 1.0.1 : "+gameState.getUDID(), 0 );
	    			grp.setColor( 0 ); grp.drawString( g, 10, 10, "Ver 1.0.1 : "+gameState.getUDID(), 0 );
	    			grp.fntSetSize(1);
	    		}
	    		
	    		// Scene 4 confirmation popup: it zooms in with menuTicker[18] and dims the screen,
	    		// and its resetButton means only the popup's two buttons can be hit. The break at
	    		// the end skips the main menu's touch handling for this frame.
	    		if( common.nScene == 4 )
	    		{
	    			float scale = 1;
	    			LibGraphics.Vector2f center = LibMath.Vector2fMake( grp.lcdW /2, grp.lcdH /2 );
	    			
	    			grp.setColor( 0 );
		    		// For ticks 0 to 9 the scale is tic/10 and the dim alpha tic*15, so tick 5
		    		// gives half size at alpha 75; tick 9 starts a bounce, and from tick 10 the
		    		// scale is 1 minus the bounce offset at alpha 150.
		    		if( common.menuTicker[18].nTic < 10 )
		    		{
		    			scale = common.menuTicker[18].nTic /10.0f;
	    				grp.setAlpha( common.menuTicker[18].nTic *15 );
		    			if( common.menuTicker[18].nTic == 9 )
		    			{
		    				grp.setBounce( common.BOUNCE_MENUPOPUP, 0.05f*common.nMenuScale, 0.025f*common.nMenuScale );
		    			}
		    		}
		    		else
		    		{
	    				grp.bounceProc( common.BOUNCE_MENUPOPUP );
	    				grp.setAlpha( 150 );
	    				scale = scale - common.BOUNCE_MENUPOPUP.nNow;
		    		}

		    		grp.setAniSize( scale );
		    		// fillRect at the current alpha dims the title behind the popup; alpha goes
		    		// back to 256 before the popup itself is drawn.
		    		grp.fillRect( g,  0, 0, grp.lcdW, grp.lcdH );
		    		grp.setAlpha( 256 );
	    			
		    		
		    		//draw popup
		    		common.menuTicker[18].nTic++;
		    		grp.resetButton();
	    			grp.drawAniOneFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 7, 0 );
	    			grp.drawButton( g, ANI_TEMP, 7, 1, 2, grp.lcdW /2, grp.lcdH /2, 0, false );
	    			grp.drawButton( g, ANI_TEMP, 7, 3, 4, grp.lcdW /2, grp.lcdH /2, 0, false );
	    			
	    			grp.fntSetSize( 0.6f );
		    		grp.setColor( 0x00ffffff );
		    		LibGraphics.Vector2f pos;
		    		pos = LibMath.Vector2fMake( grp.lcdW /2, grp.lcdH /2-20*common.nMenuScale );
		    		// Text positions are scaled about the screen centre with the popup's scale so
		    		// the text stays on the popup while it zooms.
		    		pos = LibMath.getPosByScale( pos, center, scale );
		    		grp.drawString( g, pos.x, pos.y, common.strDataCommon.str[0], 17 );
		    		
		    		
					grp.setAniSize( 1 );
					
		    		//check touch
		    		if( grp.bTouchMenuWork )
		    		{
		    			// 0 closes the popup to scene 3. 1 also removes infinity progress, resets
		    			// infinity and base data to defaults, saves them, and renews the map's
		    			// clear reveal state.
		    			switch( grp.nTouchMenuIdx )
		    			{
		    				case 0 : gameState.setGameScene( g, 3 ); break;
		    				case 1 : 
		    					gameState.setGameScene( g, 3 ); 
		    					gameState.removeInfinityMode();
		    					gameState.resetInfinityData();
		    					gameState.resetBaseData();
		    					gameState.saveBaseData();
		    					common.showClearStageInMap = new CommonHeader.DRAWSCENEINFO();
		    					break;
		    			}
		    			// Each handled touch plays the click and clears bTouchMenuWork, so one
		    			// touch is acted on once.
		    			sound.playEffectSound( R.raw.mp3_sfx_button, false);
		    			grp.bTouchMenuWork =false;
		    		}
		    		
	    			grp.getToucButtonIdx();
	    			
	    			break;	    		
	    		}
	    		
	    		// Scene 9999 notice popup, reached when loadBaseData returned above 1; its single
	    		// button moves on to scene 1.
	    		if( common.nScene == 9999 )
	    		{
	    			float scale = 1;
	    			LibGraphics.Vector2f center = LibMath.Vector2fMake( grp.lcdW /2, grp.lcdH /2 );
	    			
	    			grp.setColor( 0 );
		    		if( common.menuTicker[18].nTic < 10 )
		    		{
		    			scale = common.menuTicker[18].nTic /10.0f;
	    				grp.setAlpha( common.menuTicker[18].nTic *15 );
		    			if( common.menuTicker[18].nTic == 9 )
		    			{
		    				grp.setBounce( common.BOUNCE_MENUPOPUP, 0.05f*common.nMenuScale, 0.025f*common.nMenuScale );
		    			}
		    		}
		    		else
		    		{
	    				grp.bounceProc( common.BOUNCE_MENUPOPUP );
	    				grp.setAlpha( 150 );
	    				scale = scale - common.BOUNCE_MENUPOPUP.nNow;
		    		}

		    		grp.setAniSize( scale );
		    		grp.fillRect( g,  0, 0, grp.lcdW, grp.lcdH );
		    		grp.setAlpha( 256 );
	    			
		    		
		    		//draw popup
		    		common.menuTicker[18].nTic++;
		    		grp.resetButton();
	    			grp.drawAniOneFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 7, 0 );
	    			grp.drawButton( g, ANI_TEMP, 7, 5, 6, grp.lcdW /2, grp.lcdH /2, 0, false );
	    			
	    			grp.fntSetSize( 0.8f );
		    		grp.setColor( 0x00ffffff );
		    		LibGraphics.Vector2f pos;
		    		pos = LibMath.Vector2fMake( grp.lcdW /2, grp.lcdH /2-20*common.nMenuScale );
		    		pos = LibMath.getPosByScale( pos, center, scale );
		    		grp.drawString( g, pos.x, pos.y, common.strDataCommon.str[4], 17 );
		    		
		    		
					grp.setAniSize( 1 );
					
					//check touch
		    		if( grp.bTouchMenuWork )
		    		{
		    			switch( grp.nTouchMenuIdx )
		    			{
		    				// Like the intro's hand-off to scene 1, this starts the billing service (5555).
		    				case 0 : gameState.setGameScene( g, 1 ); view.armyVsZombieActivity.mHandler.sendEmptyMessage( 5555 ); break;
		    			}
		    			sound.playEffectSound( R.raw.mp3_sfx_button, false);
		    			grp.bTouchMenuWork =false;
		    		}
		    		
	    			grp.getToucButtonIdx();
	    			
	    			break;	    		
	    		}
	    		
	    		// Scene 110 popup with two infinity choices: 0 drops stored infinity progress,
	    		// frees the title and enters state 5; 1 resumes the run by loading the infinity
	    		// save, the first wave, the parts icons and update strings, then enters loading
	    		// state 8.
	    		if( common.nScene == 110 )
	    		{
	    			float scale = 1;
	    			LibGraphics.Vector2f center = LibMath.Vector2fMake( grp.lcdW /2, grp.lcdH /2 );
	    			
	    			grp.setColor( 0 );
		    		if( common.menuTicker[18].nTic < 10 )
		    		{
		    			scale = common.menuTicker[18].nTic /10.0f;
	    				grp.setAlpha( common.menuTicker[18].nTic *15 );
		    			if( common.menuTicker[18].nTic == 9 )
		    			{
		    				grp.setBounce( common.BOUNCE_MENUPOPUP, 0.05f*common.nMenuScale, 0.025f*common.nMenuScale );
		    			}
		    		}
		    		else
		    		{
	    				grp.bounceProc( common.BOUNCE_MENUPOPUP );
	    				grp.setAlpha( 150 );
	    				scale = scale - common.BOUNCE_MENUPOPUP.nNow;
		    		}

		    		grp.setAniSize( scale );
		    		grp.fillRect( g,  0, 0, grp.lcdW, grp.lcdH );
		    		grp.setAlpha( 256 );
	    			
		    		
		    		//draw popup
		    		common.menuTicker[18].nTic++;
		    		grp.resetButton();
	    			grp.drawAniOneFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 7, 0 );
	    			grp.drawButton( g, ANI_TEMP, 7, 1, 2, grp.lcdW /2, grp.lcdH /2, 0, false );
	    			grp.drawButton( g, ANI_TEMP, 7, 3, 4, grp.lcdW /2, grp.lcdH /2, 0, false );
	    			
	    			grp.fntSetSize( 0.6f );
		    		grp.setColor( 0x00ffffff );
		    		LibGraphics.Vector2f pos;
		    		pos = LibMath.Vector2fMake( grp.lcdW /2, grp.lcdH /2-20*common.nMenuScale );
		    		pos = LibMath.getPosByScale( pos, center, scale );
		    		grp.drawString( g, pos.x, pos.y, common.strDataCommon.str[2], 17 );
		    		
		    		
					grp.setAniSize( 1 );
					
					//check touch
		    		if( grp.bTouchMenuWork )
		    		{
		    			switch( grp.nTouchMenuIdx )
		    			{
		    				case 0 : 
		    					gameState.removeInfinityMode();
		    					grp.freeAniData( g, ANI_TEMP );
		    					grp.freeGIDResID( g, R.raw.gid_title );
		    					
		    					gameState.setGameState( g, 5 );
		    					gameState.showLoading();
		    					common.bInfinity = true;
		    					break;
		    					
		    				case 1 : 
		    					common.bInfinity = true;
		    					freeMainMenuRes( g );
		    					common.waveData.waveCount = 0;
		    					battle.loadHeroData();
		    					battle.loadUnitData();
		    					gameState.loadInfinityMode();
		    					
		    					// Wave data is picked by waveCount modulo 96, so wave sets repeat
		    					// every 96 waves; waveCount was just set to 0.
		    					battle.loadWaveData( common.waveData.waveCount%96 );
		    					grp.loadGID( g, R.raw.gid_icon_parts, common.nMenuScale, true );
		    					
		    					common.strDataInfinity = file.loadStringData( R.raw.dat_string_update );
		    					gameState.setGameState( g, 8 );
		    					common.bResultShowOpenMessage = false;
		    					common.nOpenUnit[0] = -1;
		    					common.nOpenUnit[1] = -1;
		    					// The loading animation and sheet are prepared here because state
		    					// 8 frees them once Battle.loadRes reports done.
		    					common.ANI_LOADING = grp.loadAniData( R.raw.gap_loading, common.nMenuScale );
		    							
		    					grp.loadGID( g, R.raw.gid_loading, common.nMenuScale );
		    					grp.setAniGIDGroupID( common.ANI_LOADING, 0, R.raw.gid_loading );
		    					break;
		    				
		    			}
		    			sound.playEffectSound( R.raw.mp3_sfx_button, false);
		    			grp.bTouchMenuWork =false;
		    		}
		    		
	    			grp.getToucButtonIdx();
	    			
	    			break;	    		
	    		}
	    		
	    		// Scene 100 popup has a single button that returns to scene 1.
	    		if( common.nScene == 100 )
	    		{
	    			float scale = 1;
	    			LibGraphics.Vector2f center = LibMath.Vector2fMake( grp.lcdW /2, grp.lcdH /2 );
	    			
	    			grp.setColor( 0 );
		    		if( common.menuTicker[18].nTic < 10 )
		    		{
		    			scale = common.menuTicker[18].nTic /10.0f;
	    				grp.setAlpha( common.menuTicker[18].nTic *15 );
		    			if( common.menuTicker[18].nTic == 9 )
		    			{
		    				grp.setBounce( common.BOUNCE_MENUPOPUP, 0.05f*common.nMenuScale, 0.025f*common.nMenuScale );
		    			}
		    		}
		    		else
		    		{
	    				grp.bounceProc( common.BOUNCE_MENUPOPUP );
	    				grp.setAlpha( 150 );
	    				scale = scale - common.BOUNCE_MENUPOPUP.nNow;
		    		}

		    		grp.setAniSize( scale );
		    		grp.fillRect( g,  0, 0, grp.lcdW, grp.lcdH );
		    		grp.setAlpha( 256 );
	    			
		    		
		    		//draw popup
		    		common.menuTicker[18].nTic++;
		    		grp.resetButton();
	    			grp.drawAniOneFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 7, 0 );
	    			grp.drawButton( g, ANI_TEMP, 7, 5, 6, grp.lcdW /2, grp.lcdH /2, 0, false );
	    			
	    			grp.fntSetSize( 0.6f );
		    		grp.setColor( 0x00ffffff );
		    		LibGraphics.Vector2f pos;
		    		pos = LibMath.Vector2fMake( grp.lcdW /2, grp.lcdH /2-20*common.nMenuScale );
		    		pos = LibMath.getPosByScale( pos, center, scale );
		    		grp.drawString( g, pos.x, pos.y, common.strDataCommon.str[1], 17 );
		    		
		    		
					grp.setAniSize( 1 );
					
		    		//check touch
		    		if( grp.bTouchMenuWork )
		    		{
		    			switch( grp.nTouchMenuIdx )
		    			{
		    				case 0 : gameState.setGameScene( g, 1 ); break;
		    			}
		    			sound.playEffectSound( R.raw.mp3_sfx_button, false);
		    			grp.bTouchMenuWork =false;
		    		}
		    		
	    			grp.getToucButtonIdx();
	    			
	    			break;	    		
	    		}
	    		
	    		
	    		
	    		// Main menu touch: 0 goes to scene 5 in story mode, 1 toggles options (from scene
	    		// 1 it opens to 2, from any other scene it closes to 1), 2 and 3 view links
	    		// through ACTION_VIEW intents, 4 switches all sound, 5 opens popup scene 4, 6
	    		// switches effects.
	    		if( grp.bTouchMenuWork )
	    		{
    				switch( grp.nTouchMenuIdx )
	    			{
		    			case 0 : gameState.setGameScene( g, 5 ); common.bInfinity = false; break;
		    			case 1 : common.nScene = (common.nScene == 1)?2:1; grp.resetTicker( common.menuTicker[1] );  break;
		    			case 2 : 
		    				Intent i = new Intent(android.content.Intent.ACTION_VIEW); 
		    				i.setData(Uri.parse("http://m.facebook.com/examplestudio")); 
		    				mContext.startActivity(i);					
		    				break;
		    			case 3 : 
		    				Intent i2 = new Intent(android.content.Intent.ACTION_VIEW); 
		    				i2.setData(Uri.parse("http://youtu.be/exampleVideo")); 
		    				mContext.startActivity(i2);		
		    				break;
		    			// Sound on restores music volume 0.5 and effects 1.0, off sets both to 0;
		    			// the option is saved and the title music restarted or stopped to match.
		    			case 4 : 
		    				sound.bSound = !sound.bSound; 
		    				if( sound.bSound )
		    				{
		    					sound.musicVolume = 0.5f;
		    					sound.fxVolume = 1;
		    				}
		    				else
		    					sound.fxVolume = sound.musicVolume = 0;
		    				sound.saveOption();
		    				if( sound.bSound )
		    					sound.playSoundBg( R.raw.mp3_title, true);
		    				else
		    					sound.stopSound();
		    				break;
		    			case 5 : 
		    				gameState.setGameScene( g, 4 ); 
			    			grp.resetTicker( common.menuTicker[18] );
			    			break;
		    			case 6 : sound.bFX = !sound.bFX; sound.saveOption(); break;
	    			}
	    			sound.playEffectSound( R.raw.mp3_sfx_button, false);
	    			grp.bTouchMenuWork = false;
	    		}
	    		
	    		grp.getToucButtonIdx();
	    		
	    		break;
	    		
	  
    		// Scene 5 draws the menu once more and flushes it so that frame is shown, then enters
    		// state 2 and frees the title data. nScene is set to 999 after setGameState, so
    		// drawGameMenu begins by loading its resources.
    		case 5 :
    			grp.setAniSize( 1.3f );
	    		
	    		grp.resetButton();
	    		grp.drawAniOneFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 9, 0 );
	    		grp.setAniSize( 0.9f );
	    		grp.drawAni( g, ANI_TEMP, grp.lcdW /2 -50*common.nMenuScale, grp.lcdH /2, 0, common.menuTicker[0] );
	    		grp.setAniSize( 1 );
	    		grp.drawAniOneFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 11, 0 );
	    		pe.update(0.1f);
	    		pe.renderParticles( g, 0 );
	    		
    			for( int i =0; i < 4; i++ )
	    			grp.drawButton( g, ANI_TEMP, 1, i*2+1, i*2+2, grp.lcdW /2, grp.lcdH /2, 0, true );
    			grp.flush( g );
    			gameState.showLoading();
	    		gameState.setGameState( g, 2 );
	    		grp.freeAniData( g, ANI_TEMP );
	    		grp.freeGIDResID( g, R.raw.gid_title );
	    		pe.release();
	    		common.nScene = 999;
	    		common.showClearStageInMap = new CommonHeader.DRAWSCENEINFO();
    			break;
    			
    		// Scene 98 loads the ending animation and two new tickers and moves to scene 97, which
    		// plays it.
    		case 98 :
    			gameState.setGameScene( g, 97 );
    			ANI_TEMP = grp.loadAniData( R.raw.gap_ending, common.nMenuScale );
	    		grp.loadGID( g, R.raw.gid_ending, common.nMenuScale );	
	    		grp.setAniGIDGroupID( ANI_TEMP, 0, R.raw.gid_ending );
	    		grp.aniTicker[0] = new LibGraphics.ANITICKER();
	    		grp.aniTicker[1] = new LibGraphics.ANITICKER();
    			break;
    			
    		case 97 :
    			grp.drawAniOneFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 0, 1 );
    			// Frames 0 to 1 play over 100 ticks from the bottom centre while aniTicker[1]
    			// fades a black cover from alpha 256 to 0 over 256 frames; only after the fade is
    			// a tap accepted.
    			grp.drawAniFromToFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH, 1, 0,1, grp.aniTicker[0], 100 );
    			grp.aniTicker[1].nTic++;
    			grp.setColor( 0 );
    			if( grp.aniTicker[1].nTic < 256 )
    			{
	    			grp.setAlpha( 256-grp.aniTicker[1].nTic );
					grp.fillRect( g,  0, 0, grp.lcdW, grp.lcdH );
    			}
    			else
    			{
    				//touch event
    				grp.resetButton();
    				// drawEmptyButton makes the whole screen button 0.
    				grp.drawEmptyButton( g, 0, 0, grp.lcdW, grp.lcdH, false );
    				if( grp.bTouchMenuWork )
    				{
    					if( grp.nTouchMenuIdx == 0 )
    					{
    						// Scene 0 reloads the title and plays the intro again.
    						gameState.setGameScene( g, 0 );
    						sound.playSoundBg( R.raw.mp3_title, true );
    					}
    					sound.playEffectSound( R.raw.mp3_sfx_button, false);
    					grp.bTouchMenuWork =false;
    					grp.freeAniData( g, ANI_TEMP );
    				}
    				grp.getToucButtonIdx();
    			}
    			
    			
    			
    			break;
	    		
	    		
			// Intro, scene 99: phase 0 fades in from black over 100 ticks, phase 1 holds 100
			// ticks, phase 2 fades back to black and then hands on. nTic is incremented before the
			// checks, so each phase ends on its hundredth frame.
			case 99 :
	    		tempSubDrawData.nTic++;
	    		grp.drawAniOneFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 8, 0 );
	    		switch( tempSubDrawData.scene )
	    		{
		    		case 0 :
		    			// Alpha runs from 256 down to 0; at tick 50 it is 256 - 128 = 128.
		    			grp.setAlpha( (int)( 256-256*tempSubDrawData.nTic/100 ) );
		    			grp.setColor( 0 );
						grp.fillRect( g,  0, 0, grp.lcdW, grp.lcdH );
						if( tempSubDrawData.nTic == 100 )
						{
							tempSubDrawData.nTic = 0;
							tempSubDrawData.scene++;
						}
		    			break;
		    			
		    		case 1 : 
		    			
		    			// Phase 1 only counts ticks while the title art from frame 8 stays on
		    			// screen.
		    			if( tempSubDrawData.nTic == 100 )
						{
							tempSubDrawData.nTic = 0;
							tempSubDrawData.scene++;
						}
		    			break;
		    			
		    		case 2 :
		    			grp.setAlpha( (int)( 256*tempSubDrawData.nTic/100 ) );
		    			grp.setColor( 0 );
						grp.fillRect( g,  0, 0, grp.lcdW, grp.lcdH );
						if( tempSubDrawData.nTic == 100 )
						{
							// With bNewGame set or no player name saved, message 8888 goes to the
							// activity and phase 3 keeps the screen black; otherwise the title
							// menu opens and message 5555 is sent, as phase 5 also does.
							if( bNewGame || common.userData.strPlayerName.compareTo("") == 0 )
							{
								view.armyVsZombieActivity.mHandler.sendEmptyMessage( 8888 );
								tempSubDrawData.scene = 3;
							}
							else
							{
								tempSubDrawData.nTic = 0;
								gameState.setGameScene( g, 1 );
								view.armyVsZombieActivity.mHandler.sendEmptyMessage( 5555 );
							}
						}
		    			break;
		    			
		    		// Phase 3 keeps the screen black; nothing in this method advances it.
		    		case 3 : 
		    			grp.setColor( 0 );
						grp.fillRect( g,  0, 0, grp.lcdW, grp.lcdH );
						
		    			break;
		    			
		    		// Phase 5 does the same hand-off to the title menu as the normal end of phase
		    		// 2.
		    		case 5 : 
						grp.setColor( 0 );
						grp.fillRect( g,  0, 0, grp.lcdW, grp.lcdH );
						tempSubDrawData.nTic = 0;
						gameState.setGameScene( g, 1 );
						view.armyVsZombieActivity.mHandler.sendEmptyMessage( 5555 );

		    			break;
		    			
	    		}
	    		// Alpha goes back to full for whatever draws after the intro.
	    		grp.setAlpha( 256 );
	    		
	    		break;
    	}
	}

	/**
	 * Draws the map at nMapScale around mapPos, then each stage icon at mapPos.x + x*scale,
	 * mapPos.y - y*scale: for mapPos (640,360), stage (200,100) and scale 1.5 the icon sits at
	 * (940,210). Cleared stages draw arrows to the stages they open and a medal, open stages a
	 * marker. While showClearStageInMap.bDraw is set the current stage plays its clear and unlock
	 * animations instead. The gold count is drawn last.
	 */
	public void drawWorldMap(GL10 g) {
		grp.setAniSize(common.nMapScale);
		grp.drawAniOneFrame(g, ANI_MENUUI, mapPos.x, mapPos.y,0,0);
		grp.setAlpha(255);
		// Stage icons are drawn at the map scale divided by 1.4.
		grp.setAniSize(common.nMapScale/1.4f);
		int[] nTempPos = {-1,-1};
		for(int i=0;i<CommonHeader.MAX_STAGEPOSDATA;i++) {
			float x = mapPos.x+common.stagePosData[i].x*common.nMapScale;
			float y = mapPos.y-common.stagePosData[i].y*common.nMapScale;

			// Arrow targets are OpenStageData plus one. An arrow is red when its target is open
			// and grey otherwise; arrows into open stages grow with arrawTicker, others are drawn
			// complete at 60 of 60.
			if(common.userData.stageStatus[i]==CommonHeader.STAGE_CLEAR) {
				grp.setAniSize(1);
				if(common.showClearStageInMap.bDraw==false) {
					for(int j=0;j<2;j++) {		
						if(common.stagePosData[i].OpenStageData[j]!=-1) {
							int nColor;
							if(common.userData.stageStatus[common.stagePosData[i].OpenStageData[j]+1]==CommonHeader.STAGE_OPEN) {
								nColor = 0x00d50000;
							}else {
								nColor = 0x00808080;
							}
							float xx = mapPos.x+common.stagePosData[common.stagePosData[i].OpenStageData[j]+1].x*common.nMapScale;
							float yy = mapPos.y-common.stagePosData[common.stagePosData[i].OpenStageData[j]+1].y*common.nMapScale;
							// Arrow width is 15 menu units halved and scaled by the map zoom, so
							// arrows thin out when zoomed out.
							grp.drawFillArrow(g,LibMath.Vector2fMake(x, y),LibMath.Vector2fMake(xx, yy), 15*common.nMenuScale*common.nMapScale/2, nColor,
									common.userData.stageStatus[common.stagePosData[i].OpenStageData[j]+1]==CommonHeader.STAGE_OPEN ? common.stagePosData[i].arrawTicker[j].nTic : 60,60);
							common.stagePosData[i].arrawTicker[j].nTic++;
						}
					}
					grp.setAniSize(common.nMapScale/1.4f);
					grp.drawAniOneFrame(g, ANI_MENUUI, x, y, 5, 0);
					grp.drawAni(g, ANI_MENUUI, x, y, 2, common.stagePosData[i].ticker);
					// Searches difficulty 2 down to 0, so only the highest cleared difficulty's
					// medal, frame j of group 59, is drawn.
					for(int j=2;j>=0;j--) {
						if(common.userData.stageClear[i][j]==true) {
							grp.drawAniOneFrame(g, ANI_MENUUI, x, y, 59, j);
							break;
						}
					}
				}else {
					// During a reveal, other cleared stages still draw their arrows and markers;
					// arrows from stages below the current one are drawn complete, those above
					// grow with their tickers.
					grp.setAniSize(common.nMapScale/1.4f);
					if(i!=common.userData.getStage()) {
						for(int j=0;j<2;j++) {		
							if(common.stagePosData[i].OpenStageData[j]!=-1) {
								int nColor;
								if(common.userData.stageStatus[common.stagePosData[i].OpenStageData[j]+1]==CommonHeader.STAGE_OPEN) {
									nColor = 0x00d50000;
								}else {
									nColor = 0x00808080;
								}
								float xx = mapPos.x+common.stagePosData[common.stagePosData[i].OpenStageData[j]+1].x*common.nMapScale;
								float yy = mapPos.y-common.stagePosData[common.stagePosData[i].OpenStageData[j]+1].y*common.nMapScale;
								grp.drawFillArrow(g,LibMath.Vector2fMake(x, y),LibMath.Vector2fMake(xx, yy), 15*common.nMenuScale*common.nMapScale/2, nColor,
										(i < common.userData.getStage()) ? 60 : common.stagePosData[i].arrawTicker[j].nTic,60);
								common.stagePosData[i].arrawTicker[j].nTic++;
							}
						}
						grp.setAniSize(common.nMapScale/1.4f);
						grp.drawAniOneFrame(g, ANI_MENUUI, x, y, 5, 0);
						grp.drawAni(g, ANI_MENUUI, x, y, 2, common.stagePosData[i].ticker);
					}else {
						// The current stage first plays its clear animation (group 49), then the
						// unlock animation (group 50) at each linked stage; when the first link's
						// unlock finishes, showClearStageInMap is replaced with a new object.
						// Linked indexes go into nTempPos so those open stages skip their normal
						// marker.
						switch(common.showClearStageInMap.nScene) {
							case 0:{
								// drawAni's true result moves the reveal on to its unlock step.
								if(grp.drawAni(g, ANI_MENUUI, x, y, 49, common.showClearStageInMap.tic[0])) {
									common.showClearStageInMap.nScene++;
								}
								for(int j=0;j<2;j++) {
									if(common.stagePosData[i].OpenStageData[j]!=-1) {
										nTempPos[j] = common.stagePosData[i].OpenStageData[j]+1;
									}
								}								
								break;
							}		
							case 1:{
								grp.drawAniOneFrame(g, ANI_MENUUI, x, y, 5, 0);
								grp.drawAni(g, ANI_MENUUI, x, y, 2, common.stagePosData[i].ticker);
								for(int j=0;j<2;j++) {
									if(common.stagePosData[i].OpenStageData[j]!=-1) {
										nTempPos[j] = common.stagePosData[i].OpenStageData[j]+1;
										float xx = mapPos.x+common.stagePosData[common.stagePosData[i].OpenStageData[j]+1].x*common.nMapScale;
										float yy = mapPos.y-common.stagePosData[common.stagePosData[i].OpenStageData[j]+1].y*common.nMapScale;
										if(grp.drawAni(g, ANI_MENUUI, xx, yy, 50, common.showClearStageInMap.tic[j+1])) {
											if(j==0) {
												common.showClearStageInMap = new CommonHeader.DRAWSCENEINFO();
											}
										}
									}
								}
								break;
							}
						}
					}
				}
			}else if(common.userData.stageStatus[i]==CommonHeader.STAGE_OPEN) {
				// An open stage listed in nTempPos is left to the unlock animation; this only
				// affects stages reached after the current one in this loop, since nTempPos is
				// filled when the loop reaches the current stage.
				boolean bDraw = true;
				for(int k=0;k<2;k++) {
					if(nTempPos[k]==i) {
						bDraw = false;
						break;
					}
				}
				if(bDraw==true) {
					if(common.stagePosData[i].bBoss==true) {
						// Boss stages add the group 48 animation under the open marker.
						grp.drawAni(g, ANI_MENUUI, x, y, 48, common.stagePosData[i].ticker2);
					}
					grp.drawAniOneFrame(g, ANI_MENUUI, x, y, 6, 0);
					grp.drawAni(g, ANI_MENUUI, x, y, 3, common.stagePosData[i].ticker);
					grp.flush(g);
				}
			}	
		}
		grp.setAniSize(1);
		grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW/2, grp.lcdH/2, 7, 0);
    	// Gold is drawn 460 units right and 305 up from the centre with digit frames from group
    	// 42.
    	grp.drawNumber(g, grp.lcdW/2+460*common.nMenuScale,grp.lcdH/2-305*common.nMenuScale, common.userData.getGold(),2,ANI_MENUUI,42,25.0f*common.nMenuScale,35.0f*common.nMenuScale);			
	}
	/**
	 * Sets how many cells the infinity parts list shows. Types 1 to 3 count filled parts slots up
	 * to the first empty one, so filled slots are expected at the front. Type 4 builds a new
	 * common.shopPartsList: entry 0 is the timed part when bGenItem is set, then each power part
	 * of GRADE 0 in index order. The count is raised to at least 9, three rows of three cells.
	 */
	public void setInfinityInventory(int type) {
		common.nTotalPartsItem = 0;
		common.shopPartsList = new short[200];
		switch(type) {
			case 1:
			case 2:
			case 3:{
				for(int i=0;i<CommonHeader.MAX_PARTSITEMLSLOT;i++) {
					if(common.partsItemSlot[i].nType!=-1) {
						common.nTotalPartsItem++;
					}else {
						break;
					}
				}
				break;
			}		
			case 4:{
				if(common.userData.bGenItem==true) {
					common.shopPartsList[common.nTotalPartsItem] = 0;
					common.nTotalPartsItem++;
				}
				for(int i=0;i<CommonHeader.MAX_POWERPARTS;i++) {
					if(common.powerPartsInfo[i].GRADE==0) {
						common.shopPartsList[common.nTotalPartsItem] = (short) i;
						common.nTotalPartsItem++;
					}
				}
				break;
			}
		}
		if(common.nTotalPartsItem<9) {
			common.nTotalPartsItem = 9;
		}
	}
	/**
	 * Infinity item-select screen, scenes 50 to 53: owned battle items go into three slots and a
	 * run can be started. Button indexes are 0 to 2 from drawInfinityGold, 3 for the start button
	 * drawn next, 4 to 13 for the ten item cells and 14 to 16 for the slots. Scenes 52 and 53 lay
	 * the coin or gem shop over it, and scene 51 waits for the left panel to leave before
	 * returning to scene 1.
	 */
	public void drawGameInfinitySubMenuItemSelect(GL10 g) {
		grp.drawAni(g, ANI_MENUUI, grp.lcdW/2, grp.lcdH/2, 2, grp.aniTicker[1]);
		menuPE.update(0.05f);
		menuPE.renderParticles(g,0);
		// Two copies of the strip 1200 units apart scroll together from nInfiMenuPos, which wraps
		// to 0 after 1300.
		grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW+nInfiMenuPos*common.nMenuScale, grp.lcdH/2, 27, 0);
		grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW+(nInfiMenuPos-1200)*common.nMenuScale, grp.lcdH/2, 27, 0);
		nInfiMenuPos+=0.5;
		if(nInfiMenuPos>1300) {
			nInfiMenuPos = 0;
		}
		grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW/2, grp.lcdH/2, 3, 0);
		grp.resetButton();
		// The header and left panel positions come from their sliding popups, so both move in and
		// out with the screen transitions.
		float nPosY = grp.movingPopupProc2(subMenuHeader);
		for(int i=0;i<6;i++) {
			grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW/2, nPosY, 5, i*2);
		}
		nPosY = grp.movingPopupProc2(subMenuLeft);
		grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW/2, nPosY, 25, 1);
		
    	drawInfinityGold(g);
		grp.drawButton(g, ANI_MENUUI, 25, 3, 4, grp.lcdW/2,nPosY, 0, false);
    	int nCount = 0;
    	int nIconIdx = -1;
    	int idx = 0;
		// Cells 5 to 14 of group 25 form the item grid and 15 to 17 the slots. For each cell the
		// scan moves on from idx through item types, skipping 0, 1 and 4, and stops at the next
		// type the player owns. nIconIdx counts each eligible type passed, so it ends as that
		// type's position among eligible types, the index of its icon in group 20 and of its
		// strings (+2 name, +126 text).
		for(int i=5;i<18;i++) {
			grp.drawButton(g, ANI_MENUUI, 25, i, i, grp.lcdW/2,nPosY, 0, false);
			if(i < 15) {
    			for(int j=idx;j<CommonHeader.MAX_ITEMDATA;j++) {			
					if(j>1&&j!=4) {
						nIconIdx++;
						if(common.userData.getItemCount(j)>0) {
							idx = j;
							break;
						}
					}
				}
    			// For example, owning none of type 2 and two of type 3, the first cell scans 2
    			// then 3 and ends with nIconIdx 1 and idx 3.
    			if(idx<CommonHeader.MAX_ITEMDATA&&common.userData.getItemCount(idx)>0) {			
					float x = grp.lcdW/2 + grp.getObjX(ANI_MENUUI, 25, nCount+5, 0);
					float y = nPosY + grp.getObjY(ANI_MENUUI, 25, nCount+5, 0);
					grp.drawAniOneFrame(g, ANI_MENUUI, x, y, 20, nIconIdx);
					// The highlighted cell (nMenu) also shows the item's name, count and
					// description under the grid.
					if(nCount==nMenu) {
						grp.fntSetSize(1);
						grp.setColor(0x00ffffff);
						grp.drawString(g, grp.lcdW/2-254*common.nMenuScale,nPosY+60*common.nMenuScale, common.strDataInfinity.str[nIconIdx+2], 16);
						String str = "x"+common.userData.getItemCount(idx);
						grp.drawString(g, grp.lcdW/2+74*common.nMenuScale,nPosY+60*common.nMenuScale, str, 16);
						grp.fntSetSize(0.7f);
						grp.drawString(g, grp.lcdW/2-254*common.nMenuScale,nPosY+100*common.nMenuScale, common.strDataInfinity.str[nIconIdx+126], 16);
					}
				}
    			nCount++;
    			idx++;
			}
		}
		// The selection highlight animates over the nMenu cell.
		grp.drawAni(g, ANI_MENUUI, grp.lcdW/2 + grp.getObjX(ANI_MENUUI, 25, nMenu+5, 0), nPosY + grp.getObjY(ANI_MENUUI, 25, nMenu+5, 0),26, grp.aniTicker[10]);
		// Slot icons need the same eligible-type position, counted again by walking the eligible
		// types up to the slot's type.
		for(int i=0;i<3;i++) {
			if(common.itemSlotData[i].nType!=-1) {
				int nIconIdx1 = 0;
				for(int j=0;j<CommonHeader.MAX_ITEMDATA;j++) {			
					if(j>1&&j!=4) {
						if(j==common.itemSlotData[i].nType) {
							break;
						}
						nIconIdx1++;
					}
				}
				float x = grp.lcdW/2 + grp.getObjX(ANI_MENUUI, 25, i+15, 0);
				float y = nPosY + grp.getObjY(ANI_MENUUI, 25, i+15, 0);
				grp.drawAniOneFrame(g, ANI_MENUUI, x, y, 20, nIconIdx1);
				grp.drawAniOneObj(g, ANI_MENUUI, grp.lcdW/2,nPosY, 25, 2, i);
			}
		}   	
		// While a shop overlay is open it takes all touches; when it reports closed the scene goes
		// back to 50.
		if(common.nScene==52) {
		    if(drawCoinShop(g)) {
		    	common.nScene=50;
		    }
			grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW/2,grp.lcdH/2,1,0);
		}else if(common.nScene==53) {
		    if(drawGemShop(g)) {
		    	common.nScene=50;
		    }
			grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW/2,grp.lcdH/2,1,0);
		}else {
			grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW/2,grp.lcdH/2,1,0);
			if(grp.bTouchMenuWork==true) {
				if(common.nScene==50) {
					switch(grp.nTouchMenuIdx) {
						case 0:{
							// Back: slides the left panel away and the header, then enters scene
							// 51.
							grp.setMovingPopup(subMenuLeft,grp.lcdH/2,-grp.lcdH,2*common.nMenuScale,0.0f, 0, 0);
							grp.setMovingPopup(subMenuHeader,-grp.lcdH/2,grp.lcdH/2,2*common.nMenuScale,0.0f, 0, 1);
							gameState.setGameScene(g,51);
							break;
						}		
						case 1:{
							// setCoinShop prepares the shared popup before either shop scene: 53
							// opens the gem shop, 52 the coin shop.
							setCoinShop();
							gameState.setGameScene(g,53);
							break;
						}
						case 2:{
							setCoinShop();
							gameState.setGameScene(g,52);
							break;
						}
						// Start: frees the main menu data, loads wave 0 and the loading animation,
						// and enters state 7, which loads the battle.
						case 3:{
							freeMainMenuRes(g);
							common.waveData.waveCount = 0;
							battle.loadWaveData(common.waveData.waveCount%96);
							gameState.setGameState(g,7);
							common.bResultShowOpenMessage = false;
							common.nOpenUnit[0] = -1;
							common.nOpenUnit[1] = -1;
							common.ANI_LOADING = grp.loadAniData(R.raw.gap_loading, common.nMenuScale);
							grp.loadGID(g, R.raw.gid_loading,common.nMenuScale);
							grp.setAniGIDGroupID(common.ANI_LOADING, 0, R.raw.gid_loading);
							break;
						}
						case 4:
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:
						case 10:
						case 11:
						case 12:
						case 13:{
							// Cell n selects the n-th owned eligible type; it goes into the first
							// free slot unless it is already slotted or is type 6, which is never
							// slotted here.
							nMenu = grp.nTouchMenuIdx-4;
							int idx1 = 0;
							for(int i=0;i<CommonHeader.MAX_ITEMDATA;i++) {			
								if(common.userData.getItemCount(i)>0&&i>1&&i!=4) {
									if(idx1==nMenu) {
										boolean bOK = true;
										for(int j=0;j<3;j++) {
											if(common.itemSlotData[j].nType==i) {
												bOK = false;
												break;
											}
										}
										if(bOK==true) {
											if(i!=6) {
												for(int j=0;j<3;j++) {
													if(common.itemSlotData[j].nType==-1) {
														common.itemSlotData[j].nType = (byte) i;
														break;
													}
												}
											}
										}
										break;
									}
									idx1++;
								}
							}
							break;
						}
						case 14:
						case 15:
						case 16:{
							// Touching a filled slot empties it.
							if(common.itemSlotData[grp.nTouchMenuIdx-14].nType!=-1) {
								common.itemSlotData[grp.nTouchMenuIdx-14].nType=-1;
							}
							break;
						}
					}
					sound.playEffectSound(R.raw.mp3_sfx_button, false);
					grp.bTouchMenuWork = false;
				}
			}		
	    	grp.getToucButtonIdx();
	    	// Scene 51 returns to scene 1 once subMenuLeft has stopped moving.
	    	if(common.nScene==51) {
				if(!subMenuLeft.bWork) {
					gameState.setGameScene(g,1);
				}
    		}
		}
	}

	// Draws the infinity-mode power parts inventory sub-menu (equip, upgrade, sell, buy) and handles its touch actions.
public void drawGameInfinitySubMenuInventory(GL10 g, int nType, int nGameScene) {
		// 배경
		grp.drawAni(g, ANI_MENUUI, grp.lcdW / 2, grp.lcdH / 2, 2, grp.aniTicker[1]);
		
		// Infinity power parts screen. nType picks the mode (1 equip, 2 upgrade, 3 sell, 4 buy)
		// and nGameScene the base scene, with +1 leaving, +2 coin shop, +3 gem shop and +4 effect.
		// Button indexes: 0 to 2 from drawInfinityGold (back, gem shop, coin shop), 3 to 8 the
		// deck slots, 9 the footer action, 10 onward the visible list cells.
		menuPE.update(0.05f);
		menuPE.renderParticles(g, 0);

		grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW + (nInfiMenuPos) * common.nMenuScale, grp.lcdH / 2, 27, 0);
		grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW + (nInfiMenuPos - 1200) * common.nMenuScale, grp.lcdH / 2, 27, 0);
		nInfiMenuPos += 0.5f;
		if (nInfiMenuPos > 1300)
			nInfiMenuPos = 0;
		
		grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW / 2, grp.lcdH / 2, 3, 0);
		
		// 클리어
		grp.resetButton();
		
		float x, y;
		
		// Header
		y = grp.movingPopupProc2(subMenuHeader);
		for (int i = 0; i < 6; i++) {
			grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW / 2, y, 5, i * 2);
		}
		
		// Left
		x = grp.movingPopupProc2(subMenuLeft);
		grp.drawAniOneFrame(g, ANI_MENUUI, x, grp.lcdH / 2, 7, 0);
		
		drawInfinityGold(g);
		
		// Each deck entry is a partsItemSlot index or -1; filled entries show that part's icon,
		// frame PART*3 + GRADE of group 14, so part 2 at grade 1 uses frame 7.
		for (int i = 0; i < CommonHeader.MAX_POWERPARTSDECK; i++) {
			grp.drawButton(g, ANI_MENUUI, 7, i * 2 + 1, i * 2 + 2, x, grp.lcdH / 2, 0, false);

			if (common.infinityUserData.powerPartsDeck[i] != -1) {
				grp.drawAniOneFrame(g, ANI_MENUUI, x + grp.getObjX(ANI_MENUUI, 7, i * 2 + 1, 0), grp.lcdH / 2 + grp.getObjY(ANI_MENUUI, 7, i * 2 + 1, 0), 14, common.partsItemSlot[common.infinityUserData.powerPartsDeck[i]].partsItemInfo.PART * 3 + common.partsItemSlot[common.infinityUserData.powerPartsDeck[i]].partsItemInfo.GRADE);
			}		
		}
		
		// Right
		x = grp.movingPopupProc2(subMenuRight);
		// The right panel and footer slide on their own popups; the footer's y positions the
		// action button and the detail panel.
		grp.drawAniOneFrame(g, ANI_MENUUI, x, grp.lcdH / 2, 8, 3);
		
		y = grp.movingPopupProc2(subMenuFooter);
		grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW / 2, y, 9, 0);
		
		// The equip handler treats -1 from canEquipPowerParts as not equipped, so the equip button
		// frames switch on the same test.
		boolean bEquip = true;
		if (gameState.canEquipPowerParts(nMenu) == -1) {
			bEquip = false;
		}
		
		switch (nType) {
		case 1:	// 장착
			grp.drawButton(g, ANI_MENUUI, 9, bEquip ? 3 : 1, bEquip ? 4 : 2, grp.lcdW / 2, y, 0, false);
			
			switch(common.partsItemSlot[nMenu].nType) {
			
			}
			break;
			
		// Upgrade cost in gems is UPGRADE_GEM times the next level number: UPGRADE_GEM 3 at LEVEL
		// 2 costs 9. At MAX_LEVEL a maxed frame replaces the price.
		case 2:	// 업그레이드
			grp.drawButton(g, ANI_MENUUI, 9, 5, 6, grp.lcdW / 2, y, 0, false);
			
			if (common.partsItemSlot[nMenu].nType != -1) {
				if (common.partsItemSlot[nMenu].partsItemInfo.LEVEL < common.powerPartsInfo[common.partsItemSlot[nMenu].nType].MAX_LEVEL) {
					grp.setAniSize(1.0f);
					grp.drawNumber(g, grp.lcdW / 2 + 430 * common.nMenuScale, y + 265 * common.nMenuScale, common.powerPartsInfo[common.partsItemSlot[nMenu].nType].UPGRADE_GEM * (common.partsItemSlot[nMenu].partsItemInfo.LEVEL + 1), 18, ANI_MENUUI, 12, 25 * common.nMenuScale, 30 * common.nMenuScale);
					grp.setAniSize(1.0f);
				} else {
					grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW / 2, y, 9, 11);
				}
			}
			
			break;
			
		// Sale price is SELL_GOLD times LEVEL+1, shown at 1.5 size.
		case 3:	// 판매
			grp.drawButton(g, ANI_MENUUI, 9, 7, 8, grp.lcdW / 2, y, 0, false);
			
			if (common.partsItemSlot[nMenu].nType != -1) {
				grp.setAniSize(1.5f);
				grp.drawNumber(g, grp.lcdW / 2 + 430 * common.nMenuScale, y + 265 * common.nMenuScale, common.powerPartsInfo[common.partsItemSlot[nMenu].nType].SELL_GOLD * (common.partsItemSlot[nMenu].partsItemInfo.LEVEL + 1), 18, ANI_MENUUI, 11, 20 * common.nMenuScale, 30 * common.nMenuScale);
				grp.setAniSize(1.0f);
			}			
			break;
			
		// Shop entry 0 while bShowGenItem is set is the timed part, priced at 5 gems with its own
		// button frames; other entries cost their PRICE_GOLD.
		case 4:	// 구매
			if (common.userData.bShowGenItem && nMenu == 0)
			{
				grp.drawButton(g, ANI_MENUUI, 9, 13, 14, grp.lcdW / 2, y, 0, false);
			}
			else
			{
				grp.drawButton(g, ANI_MENUUI, 9, 9, 10, grp.lcdW / 2, y, 0, false);
			}
			
			
			if (common.shopPartsList[nMenu] != -1)
			{
				grp.setAniSize(1.5f);
				
				if (common.userData.bShowGenItem && nMenu == 0)
				{
					grp.drawNumber(g, grp.lcdW / 2 + 430 * common.nMenuScale, y + 265 * common.nMenuScale, 5, 18, ANI_MENUUI, 11, 20 * common.nMenuScale, 30 * common.nMenuScale);
				}
				else
				{
					grp.drawNumber(g, grp.lcdW / 2 + 430 * common.nMenuScale, y + 265 * common.nMenuScale, common.powerPartsInfo[common.shopPartsList[nMenu]].PRICE_GOLD, 18, ANI_MENUUI, 11, 20 * common.nMenuScale, 30 * common.nMenuScale);	
				}
				
				grp.setAniSize(1.0f);
			}	
			break;
		}
		
		// Bar
		grp.getScrollPosY();
		
		// The scroll thumb follows the list over a 330-unit track, and the list itself is clipped
		// to a 330 by 330 box.
		grp.drawAniOneFrame(g, ANI_MENUUI, x + 458 * common.nMenuScale, grp.lcdH / 2 - 195 * common.nMenuScale - grp.getScrollBarPos(330 * common.nMenuScale), 8, 4);
		
		grp.setClip(g, x + 100 * common.nMenuScale, grp.lcdH / 2 - 220 * common.nMenuScale, 330 * common.nMenuScale, 330 * common.nMenuScale);
		
		// Each visible row holds three cells with index i*3+j; rows outside the window are
		// skipped.
		for (int i = 0; i < grp.getScrollTotalMenu(); i++) {
			float posy = grp.getScrollMenuPos(i);
	
			if (posy > grp.lcdH / 2 - 215 * common.nMenuScale && posy < grp.lcdH / 2 + 190 * common.nMenuScale) {
				for (int j = 0; j < 3; j++) {
					// DECK 안에 장착되어 있는지 체크
					int nIdx = i * 3 + j;
					boolean bEquip1 = false;
					
					// Equip state is only looked up outside the shop, where cells are owned parts;
					// in the shop every cell uses the plain frame.
					if (nType != 4) {
					if (gameState.canEquipPowerParts(nIdx) == -1) {
						bEquip1 = false;
					} else {
						bEquip1 = true;
					}					
					}

					grp.drawButton(g, ANI_MENUUI, 8, bEquip1 ? 1 : 0, bEquip1 ? 1 : 0, x + 160 * common.nMenuScale + 110 * common.nMenuScale * j, posy - 35 * common.nMenuScale, 0, false);
					
					if (nMenu == nIdx) {	
						grp.drawAni(g, ANI_MENUUI, x + 160 * common.nMenuScale + 110 * common.nMenuScale * j, posy - 35 * common.nMenuScale, 26, grp.aniTicker[10]);
					}
					
					// Shop cells show grade 0 icons (PART*3); the timed part shows its own grade
					// icon with an extra group 29 animation on top.
					if (nType == 4) {
						if (common.shopPartsList[nIdx] != -1)
						{
							if (common.userData.bShowGenItem && nIdx == 0)
							{
								grp.drawAniOneFrame(g, ANI_MENUUI, x + 160 * common.nMenuScale + 110 * common.nMenuScale * j, posy - 35 * common.nMenuScale, 14, tempPowerParts.partsItemInfo.PART * 3 + tempPowerParts.partsItemInfo.GRADE);
								grp.drawAni(g, ANI_MENUUI, x + 160 * common.nMenuScale + 110 * common.nMenuScale * j, posy - 35 * common.nMenuScale, 29, grp.aniTicker[8]);
							}
							else
							{
								grp.drawAniOneFrame(g, ANI_MENUUI, x + 160 * common.nMenuScale + 110 * common.nMenuScale * j, posy - 35 * common.nMenuScale, 14, common.powerPartsInfo[common.shopPartsList[nIdx]].PART * 3);							
							}
						}
					} else {
						if (common.partsItemSlot[nIdx].nType != -1) {
							grp.drawAniOneFrame(g, ANI_MENUUI, x + 160 * common.nMenuScale + 110 * common.nMenuScale * j, posy - 35 * common.nMenuScale, 14, common.partsItemSlot[nIdx].partsItemInfo.PART * 3 + common.partsItemSlot[nIdx].partsItemInfo.GRADE);		
							
							if (common.partsItemSlot[nIdx].bNew)
								grp.drawAniOneFrame(g, ANI_MENUUI, x + 160 * common.nMenuScale + 110 * common.nMenuScale * j, posy - 35 * common.nMenuScale, 8, 5);
						}
					}
				}
			}
		}
		
		// Clip goes back to the full screen before the detail panel.
		grp.setClip(g, 0, 0, grp.lcdW, grp.lcdH);

		// Detail panel for the selected entry: icon, name coloured by grade, level, and up to two
		// effect descriptions from getPartsDes.
		if ((nType == 4 ? common.shopPartsList[nMenu] : common.partsItemSlot[nMenu].nType) != -1)
		{
			grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW / 2 - 380 * common.nMenuScale, y + 240 * common.nMenuScale , 8, 0);
			int nIdx;
			
			if (nType == 4)
			{
				if (common.userData.bShowGenItem && nMenu == 0)
				{
					nIdx = tempPowerParts.partsItemInfo.PART * 3 + tempPowerParts.partsItemInfo.GRADE;
									
					grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW / 2, y, 9, 12);	
					
					String strTime;	
					
					// Remaining minutes of the timed part: its stay time minus the minutes since
					// it started, floored at 0.
					int nRemain = (int) (common.userData.nGenItemStayTime - (LibMath.getTime() - common.userData.nGenItemTime * 3600.0) / 60000.0);
					if (nRemain < 0)
					{
						nRemain = 0;
					}
					
					int nRemainH = nRemain / 60;
					int nRemainM = nRemain % 60;
							
					// nRemain is in minutes, so nRemainH holds hours and nRemainM minutes, zero-padded to
					// two digits. For example, nRemain 125 gives "02 : 05".
					if (nRemainH < 10)
						if (nRemainM < 10)
							strTime = "0" + nRemainH + " : " + "0" + nRemainM;
						else
							strTime = "0" + nRemainH + " : " + nRemainM;
					else
						if (nRemainM < 10)
							strTime = nRemainH + " : " + "0" + nRemainM;
						else
							strTime = nRemainH + " : " + nRemainM;
							
					grp.fntSetSize(0.7f);
					grp.setColor(0xFFFFFF);					
										
					grp.drawString(g, grp.lcdW / 2 - 360 * common.nMenuScale, y + 153 * common.nMenuScale, strTime, 16);
					
								
				}				
				else
				{
					nIdx = common.powerPartsInfo[common.shopPartsList[nMenu]].PART * 3;					
				}
			}
			else
			{
				nIdx = common.partsItemSlot[nMenu].partsItemInfo.PART * 3 + common.partsItemSlot[nMenu].partsItemInfo.GRADE;					
			}

			grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW / 2 - 380 * common.nMenuScale, y + 240 * common.nMenuScale , 14, nIdx);
			
			grp.setColor(0xFFFFFF);
			grp.fntSetSize(0.8f);
			
			if (nType == 4)
			{
				if (common.userData.bShowGenItem && nMenu == 0)
				{
					nIdx = common.powerPartsInfo[tempPowerParts.partsItemInfo.partsItemInfoIdx[0]].NAME_STRING_IDX;
					grp.setColor(0xF0FF00);	
				}				
				else
				{
					nIdx = common.powerPartsInfo[common.shopPartsList[nMenu]].NAME_STRING_IDX;					
				}
			}
			else
			{
				nIdx = common.partsItemSlot[nMenu].partsItemInfo.NAME_STRING_IDX;
				
				// Name colour by grade: 0 white, 1 yellow, 2 orange; the timed shop part uses the
				// grade 1 colour.
				switch (common.partsItemSlot[nMenu].partsItemInfo.GRADE) {
				case 0:
					grp.setColor(0xFFFFFF);	
					break;
				case 1:
					grp.setColor(0xF0FF00);	
					break;
				case 2:
					grp.setColor(0xFF6000);	
					break;
				}				
			}
						
			grp.drawString(g, grp.lcdW / 2 - 310 * common.nMenuScale, y + 193 * common.nMenuScale, common.strDataInfinity.str[nIdx], 16);
			
			// Shop entries always show level 1; owned parts show LEVEL+1.
			String strTemp = common.strDataInfinity.str[125] + " " + (nType == 4 ? 1 : common.partsItemSlot[nMenu].partsItemInfo.LEVEL + 1);
			grp.drawString(g, grp.lcdW / 2 + 114 * common.nMenuScale, y + 193 * common.nMenuScale, strTemp, 16);
	
			grp.setColor(0xFFFFFF);
			grp.fntSetSize(0.6f);
			
			if (nType == 4)
			{
				if (common.userData.bShowGenItem && nMenu == 0)
				{
					if (tempPowerParts.partsItemInfo.partsItemInfoIdx[0] != -1)
					{
						strTemp = gameState.getPartsDes(tempPowerParts.partsItemInfo.partsItemInfoIdx[0], tempPowerParts.partsItemInfo.LEVEL);	
						grp.drawString(g, grp.lcdW / 2 - 310 * common.nMenuScale, y + 236 * common.nMenuScale, strTemp, 16);
					}
					
					if (tempPowerParts.partsItemInfo.partsItemInfoIdx[1] != -1)
					{
						strTemp = gameState.getPartsDes(tempPowerParts.partsItemInfo.partsItemInfoIdx[1], tempPowerParts.partsItemInfo.LEVEL);	
						grp.drawString(g, grp.lcdW / 2 - 310 * common.nMenuScale, y + 260 * common.nMenuScale, strTemp, 16);
					}
				}
				else
				{
					strTemp = gameState.getPartsDes(common.shopPartsList[nMenu], 0);	
					grp.drawString(g, grp.lcdW / 2 - 310 * common.nMenuScale, y + 236 * common.nMenuScale, strTemp, 16);
				}				
			}
			else
			{
			
				if (common.partsItemSlot[nMenu].partsItemInfo.partsItemInfoIdx[0] != -1)
				{
					strTemp = gameState.getPartsDes(common.partsItemSlot[nMenu].partsItemInfo.partsItemInfoIdx[0], common.partsItemSlot[nMenu].partsItemInfo.LEVEL);	
					grp.drawString(g, grp.lcdW / 2 - 310 * common.nMenuScale, y + 236 * common.nMenuScale, strTemp, 16);
				}
				
				if (common.partsItemSlot[nMenu].partsItemInfo.partsItemInfoIdx[1] != -1)
				{
					strTemp = gameState.getPartsDes(common.partsItemSlot[nMenu].partsItemInfo.partsItemInfoIdx[1], common.partsItemSlot[nMenu].partsItemInfo.LEVEL);	
					grp.drawString(g, grp.lcdW / 2 - 310 * common.nMenuScale, y + 260 * common.nMenuScale, strTemp, 16);
				}
			}
		}

		// Shop overlays take touches while open; when one reports closed the scene returns to
		// nGameScene.
		if (common.nScene == nGameScene + 2) {
			// 상점
			if (drawCoinShop(g))
				common.nScene = nGameScene;			
		} else if (common.nScene == nGameScene + 3) {	// 주얼 상점
			if (drawGemShop(g))
				common.nScene = nGameScene;			
		} else {
			// Upgrade effect, drawn for scene 24, which the upgrade action reaches as nGameScene+4
			// when nGameScene is 20. After tick 90 the icon shrinks from size 3 toward 2 and fades
			// under a fading white cover. At tick 100 the panels slide back and LEVEL is raised;
			// the gems were taken when the upgrade was chosen.
			if (common.nScene == 24) {	// 업그레이드
				int nIdx = common.partsItemSlot[nMenu].partsItemInfo.PART * 3 + common.partsItemSlot[nMenu].partsItemInfo.GRADE;
				
				// 파워 파츠 업그레이드
				if (shopTiker.nTic > 90) {
					grp.setAniSize(3 - (float)(shopTiker.nTic - 90) / 10.0f);
					grp.setAlpha(256 - (shopTiker.nTic - 90) * 256 / 10);
				}
		
				grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW / 2, grp.lcdH / 2 - 30 * common.nMenuScale, 14, nIdx);
				
				menuPE.renderParticles(g, 0);
				menuUpgradePE.update(0.1f);
				menuUpgradePE.renderParticles(g, 0);
				
				shopTiker.nTic++;
				shopTiker.nDelay++;
				
				if (shopTiker.nTic > 90) {
					grp.setColor(0xFFFFFF);
					grp.fillRect(g, 0, 0, grp.lcdW, grp.lcdH);
				
					grp.setAlpha(256);
				}
				
				grp.setAniSize(1.0f);
				
				if (shopTiker.nTic == 100) {
					gameState.setGameScene(g, nGameScene);
					
					grp.setMovingPopup(subMenuLeft, -grp.lcdW / 4, grp.lcdW / 2, 2 * common.nMenuScale, 0, 0, 1);
					grp.setMovingPopup(subMenuRight, grp.lcdW + grp.lcdW / 4, grp.lcdW / 2, 2 * common.nMenuScale, 0, 0, 0);
					grp.setMovingPopup(subMenuFooter, grp.lcdH + grp.lcdH / 4, grp.lcdH / 2, 1 * common.nMenuScale, 0, 0, 0);
					
					common.partsItemSlot[nMenu].partsItemInfo.LEVEL++;
				}
			} 
			
			// Purchase effect for scene 34 (nGameScene 30 plus 4): over 20 ticks the bought icon
			// shrinks from size 3 to 1 and fades by nDelay, then the panels slide back in.
			if (common.nScene == 34) {
				// 구입 효과
				int nIdx;
				
				if (common.userData.bShowGenItem && nMenu == 0)
				{
					nIdx = tempPowerParts.partsItemInfo.PART * 3 + tempPowerParts.partsItemInfo.GRADE;
				}
				else
				{
					nIdx = common.powerPartsInfo[common.shopPartsList[nMenu]].PART * 3;
				}

				grp.setAniSize(3 - (float)shopTiker.nTic / 10.0f);
				grp.setAlpha(256 - shopTiker.nDelay * 256 / 20);
				
				grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW / 2, grp.lcdH / 2 - 30 * common.nMenuScale, 14, nIdx);
				
				grp.setAniSize(1.0f);
				grp.setAlpha(256);
				
				menuPE.renderParticles(g, 0);
				
				shopTiker.nTic++;
				shopTiker.nDelay++;
				
				if (shopTiker.nTic == 20) {
					gameState.setGameScene(g, nGameScene);
					
					grp.setMovingPopup(subMenuLeft, -grp.lcdW / 4, grp.lcdW / 2, 2 * common.nMenuScale, 0, 0, 1);
					grp.setMovingPopup(subMenuRight, grp.lcdW + grp.lcdW / 4, grp.lcdW / 2, 2 * common.nMenuScale, 0, 0, 0);
					grp.setMovingPopup(subMenuFooter, grp.lcdH + grp.lcdH / 4, grp.lcdH / 2, 1 * common.nMenuScale, 0, 0, 0);
				}
			} 
			else
			{
				// Touches count only in the base scene, so nothing reacts while panels are leaving
				// or an effect plays.
				if (grp.bTouchMenuWork && common.nScene == nGameScene) {
					switch (grp.nTouchMenuIdx) {
					case 0: // 뒤로가기
										
						// Back slides every panel off, enters nGameScene+1 and saves; once the
						// footer has stopped the screen returns to scene 1.
						grp.setMovingPopup(subMenuLeft, grp.lcdW / 2, -grp.lcdW / 4, 2 * common.nMenuScale, 0, 0, 0);
						grp.setMovingPopup(subMenuRight, grp.lcdW / 2, grp.lcdW + grp.lcdW / 4, 2 * common.nMenuScale, 0, 0, 1);
						grp.setMovingPopup(subMenuFooter, grp.lcdH / 2, grp.lcdH + grp.lcdH / 4, 1 * common.nMenuScale, 0, 0, 1);
						grp.setMovingPopup(subMenuHeader, -grp.lcdH / 2, grp.lcdH / 2, 2 * common.nMenuScale, 0, 0, 1);
						
						gameState.setGameScene(g, nGameScene + 1);
						
						gameState.saveBaseData();
						
						break;
					case 1: // 상점
						setCoinShop();
						
						gameState.setGameScene(g, nGameScene + 3);				
						break;
						
					case 2: // 상점
						setCoinShop();
						
						gameState.setGameScene(g, nGameScene + 2);
						break;
						
					case 3: // 덱
					case 4: // 덱
					case 5: // 덱
					case 6: // 덱
					case 7: // 덱
					case 8: // 덱					
						// A filled deck slot scrolls the list to the row holding its part (index /
						// 3) and selects it; in the shop deck slots do nothing.
						if (nType != 4 && common.infinityUserData.powerPartsDeck[grp.nTouchMenuIdx - 3] != -1) {
							grp.setScrollMenuPos(common.infinityUserData.powerPartsDeck[grp.nTouchMenuIdx - 3] / 3);
							
							nMenu = common.infinityUserData.powerPartsDeck[grp.nTouchMenuIdx - 3];
						}
						break;
					case 9: // 액션
						int nIdx;
						switch (nType) {
						// Equip puts the part into the deck slot for its PART, replacing whatever
						// was there, or empties that slot when canEquipPowerParts is not -1.
						case 1: // 장착
							if (common.partsItemSlot[nMenu].nType != -1) {
								nIdx = gameState.canEquipPowerParts(nMenu);
			
								if (nIdx == -1) {						
									common.infinityUserData.powerPartsDeck[common.partsItemSlot[nMenu].partsItemInfo.PART] = nMenu;	
								} else {
									common.infinityUserData.powerPartsDeck[common.partsItemSlot[nMenu].partsItemInfo.PART] = -1;
								}
							}						
							break;
							
						case 2: // 업그레이드
							if (common.partsItemSlot[nMenu].nType != -1 && common.partsItemSlot[nMenu].partsItemInfo.LEVEL < common.powerPartsInfo[common.partsItemSlot[nMenu].nType].MAX_LEVEL) {
								// addGem with a negative amount is the payment; false opens the
								// gem shop instead. On success the effect scene starts, panels
								// slide out and the burst is placed on the icon.
								// calAchievement(30) is called when LEVEL is 10 before the upgrade
								// applies, and the upgrade counter calls it with 23 on the first
								// upgrade and 24 on the hundredth.
								if (gameState.addGem(-(common.powerPartsInfo[common.partsItemSlot[nMenu].nType].UPGRADE_GEM * (common.partsItemSlot[nMenu].partsItemInfo.LEVEL + 1)))) {
									gameState.setGameScene(g, nGameScene + 4);
									
									grp.setMovingPopup(subMenuLeft, grp.lcdW / 2, -grp.lcdW / 4, 2 * common.nMenuScale, 0, 0, 0);
									grp.setMovingPopup(subMenuRight, grp.lcdW / 2, grp.lcdW + grp.lcdW / 4, 2 * common.nMenuScale, 0, 0, 1);
									grp.setMovingPopup(subMenuFooter, grp.lcdH / 2, grp.lcdH + grp.lcdH / 4, 1 * common.nMenuScale, 0, 0, 1);
									
									grp.resetTicker(shopTiker);
									grp.setParticleData(menuUpgradePE, menuUpgradePED, null, grp.lcdW / 2, grp.lcdH / 2 - 30 * common.nMenuScale);
									
									if (common.partsItemSlot[nMenu].partsItemInfo.LEVEL == 10)
										gameState.calAchievement(30);
									
									common.userData.nUpgradeCount++;
									
									if (common.userData.nUpgradeCount == 1) {
										gameState.calAchievement(23);
									} else if (common.userData.nUpgradeCount == 100) {
										gameState.calAchievement(24);
									}
								} else {
									setCoinShop();
									
									gameState.setGameScene(g, nGameScene + 3);	// 주얼 상점							
								}
							}						
							break;
			
						case 3: // 판매
							// Selling pays out first and only then deletes the part and recounts
							// the list with type 3.
							if (common.partsItemSlot[nMenu].nType != -1) {
								if (gameState.addGold(common.powerPartsInfo[common.partsItemSlot[nMenu].nType].SELL_GOLD * (common.partsItemSlot[nMenu].partsItemInfo.LEVEL + 1))) {
									gameState.deletePowerParts(nMenu);
									
									setInfinityInventory(3);								
								}
							}						
							break;
							
						case 4: // 구매
							// The timed part is copied into a new ONEPARTSITEMINFO; when
							// addPowerParts returns false the 5 gems are refunded, otherwise the
							// purchase effect starts.
							if (common.userData.bShowGenItem && nMenu == 0)	// 아이템 샵
							{
								if (gameState.addGem(-5))
								{
									CommonHeader.ONEPARTSITEMINFO partsItemInfo = new CommonHeader.ONEPARTSITEMINFO();

									partsItemInfo.LEVEL	= tempPowerParts.partsItemInfo.LEVEL;			
						
									partsItemInfo.GRADE	= tempPowerParts.partsItemInfo.GRADE;
									
									partsItemInfo.PART	= tempPowerParts.partsItemInfo.PART;
									
									partsItemInfo.NAME_STRING_IDX = tempPowerParts.partsItemInfo.NAME_STRING_IDX;
									
									partsItemInfo.partsItemInfoIdx[0] = tempPowerParts.partsItemInfo.partsItemInfoIdx[0];
									partsItemInfo.partsItemInfoIdx[1] = tempPowerParts.partsItemInfo.partsItemInfoIdx[1];
									
									if(!gameState.addPowerParts(partsItemInfo))
									{
										gameState.addGem(5);
									}
									else
									{
										gameState.setGameScene(g, nGameScene + 4);
										
										grp.setMovingPopup(subMenuLeft, grp.lcdW / 2, -grp.lcdW / 4, 2 * common.nMenuScale, 0, 0, 0);
										grp.setMovingPopup(subMenuRight, grp.lcdW / 2, grp.lcdW + grp.lcdW / 4, 2 * common.nMenuScale, 0, 0, 1);
										grp.setMovingPopup(subMenuFooter, grp.lcdH / 2, grp.lcdH + grp.lcdH / 4, 1 * common.nMenuScale, 0, 0, 1);
										
										grp.resetTicker(shopTiker);
									}							
								}
								else
								{
									// gem 부족
									setCoinShop();
									
									gameState.setGameScene(g, nGameScene + 3);								
								}
							}
							else
							if (common.shopPartsList[nMenu] != -1) {
								// A bought part starts at level 0 and grade 0 with its shop index
								// as the only effect type; when addPowerParts refuses it the gold
								// is refunded, otherwise the purchase effect starts.
								if (gameState.addGold(-(common.powerPartsInfo[common.shopPartsList[nMenu]].PRICE_GOLD))) {
									CommonHeader.ONEPARTSITEMINFO partsItemInfo = new CommonHeader.ONEPARTSITEMINFO();

									partsItemInfo.LEVEL	= 0;
						
									partsItemInfo.GRADE	= 0;
									
									partsItemInfo.PART	= (byte)common.powerPartsInfo[common.shopPartsList[nMenu]].PART;
									
									partsItemInfo.NAME_STRING_IDX = common.powerPartsInfo[common.shopPartsList[nMenu]].NAME_STRING_IDX;
									
									partsItemInfo.partsItemInfoIdx[0] = (byte)common.shopPartsList[nMenu];
									partsItemInfo.partsItemInfoIdx[1] = -1;
									
									if(!gameState.addPowerParts(partsItemInfo))
									{
										gameState.addGold(+(common.powerPartsInfo[common.shopPartsList[nMenu]].PRICE_GOLD));									
									}
									else
									{
										gameState.setGameScene(g, nGameScene + 4);
										
										grp.setMovingPopup(subMenuLeft, grp.lcdW / 2, -grp.lcdW / 4, 2 * common.nMenuScale, 0, 0, 0);
										grp.setMovingPopup(subMenuRight, grp.lcdW / 2, grp.lcdW + grp.lcdW / 4, 2 * common.nMenuScale, 0, 0, 1);
										grp.setMovingPopup(subMenuFooter, grp.lcdH / 2, grp.lcdH + grp.lcdH / 4, 1 * common.nMenuScale, 0, 0, 1);
										
										grp.resetTicker(shopTiker);
									}
								} else {
									// gold 부족
									setCoinShop();
									
									gameState.setGameScene(g, nGameScene + 2);					
								}
							}
							break;
						}
						break;
						
					default: // 리스트	
						// List cells start at button 10, and the scroll row times three gives the
						// absolute index; selecting an owned part clears its new mark.
						nIdx = grp.getScrollMenuIdx() * 3 + grp.nTouchMenuIdx - 10;
						if (nMenu != nIdx) {
							nMenu = nIdx;
		
							if (nType != 4)
								common.partsItemSlot[nMenu].bNew = false;
						}
						break;
					}
					
					sound.playEffectSound(R.raw.mp3_sfx_button, false);

					grp.bTouchMenuWork = false;
				}
			
		
				grp.getToucButtonIdx();
				
				// After back, scene 1 is entered only once the footer panel has stopped moving.
				if (common.nScene == nGameScene + 1 && !subMenuFooter.bWork) {
					// 게임 메뉴로
					gameState.setGameScene(g, 1);
				}
			}
		}
	}

    /**
     * Draws the three top bar buttons and the gold and gem counts. Their button indexes depend on
     * how many buttons were drawn since resetButton, so each caller places this call where its
     * touch switch expects them.
     */
    public void drawInfinityGold(GL10 gl)
    {            
            for(int i=0;i<3;i++)
                grp.drawButton(gl, ANI_MENUUI, 4, i*2, i*2+1, grp.lcdW/2, grp.lcdH/2, 0, false);   

            grp.drawNumber(gl, grp.lcdW/2+310*common.nMenuScale, grp.lcdH/2-295*common.nMenuScale, common.userData.getGold(), 16, ANI_MENUUI, 11, 20*common.nMenuScale, 30*common.nMenuScale);        
            grp.drawNumber(gl, grp.lcdW/2-60*common.nMenuScale, grp.lcdH/2-290*common.nMenuScale, common.userData.gem, 16, ANI_MENUUI, 12, 25*common.nMenuScale, 30*common.nMenuScale);        
    }
    
    /**
     * Infinity item shop list, one row per entry of itemIdx: item types 2 to 12 without 4, in the
     * same order as the icon and string indexes elsewhere. Rows are drawn before drawInfinityGold,
     * so rows take buttons 0 to 9 and the top bar 10 to 12. Row 3, item type 6, costs gems and the
     * rest gold; a row can be bought until its count reaches nMax.
     */
    public void drawGameInfinitySubMenuItem(GL10 gl)
    {    
        final byte itemIdx[] = {2,3,5,6,7,8,9,10,11,12};
        
        grp.setColor(0);
        grp.setAlpha(255);        
        grp.drawAni(gl, ANI_MENUUI, grp.lcdW/2, grp.lcdH/2, 2, grp.aniTicker[1]);  // backimage        

        menuPE.update(0.05f);
        menuPE.renderParticles(gl, 0);

        grp.drawAniOneFrame(gl, ANI_MENUUI, grp.lcdW+(nInfiMenuPos)*common.nMenuScale, grp.lcdH/2, 27, 0);
        grp.drawAniOneFrame(gl, ANI_MENUUI, grp.lcdW+(nInfiMenuPos-1200)*common.nMenuScale, grp.lcdH/2, 27, 0);
        
        nInfiMenuPos+=0.5f;
        if(nInfiMenuPos > 1300)
            nInfiMenuPos = 0;
        
        // The scrolling backdrop is dimmed at alpha 50 before the panels are drawn.
        grp.setAlpha(50);
        grp.fillRect(gl, 0,    0,     grp.lcdW, grp.lcdH);  // darkImage
        grp.setAlpha(0xff);
        
        grp.resetButton();
        
        float fMenuY;
        
        /////////////////////    main menu
        fMenuY = grp.movingPopupProc2(subMenuHeader);
        for(int i=0;i< 6;i++)
            grp.drawAniOneFrame(gl, ANI_MENUUI, grp.lcdW/2, fMenuY, 5, i*2);

        
        fMenuY = grp.movingPopupProc2(subMenuFooter);
        
        grp.getScrollPosY();
        
        for(int i=0;i< grp.getScrollTotalMenu();i++)
        {
            float    yPos = fMenuY+grp.getScrollMenuPos(i);            

            grp.drawAniOneFrame(gl, ANI_MENUUI, grp.lcdW/2, yPos, 10, 0);
            
            grp.fntSetSize(1.2f);
            grp.setColor(0xFFFFFF);
            grp.drawString(gl, grp.lcdW/2-254*common.nMenuScale, yPos-37*common.nMenuScale, common.strDataInfinity.str[i+2], 16);

            // Each row shows its count next to the name, and the description in smaller type
            // below.
            String str = "x" + common.userData.getItemCount(itemIdx[i]);
            grp.drawString(gl, grp.lcdW/2+130*common.nMenuScale, yPos-37*common.nMenuScale, str , 16);
            grp.fntSetSize(0.7f);
            grp.drawString(gl, grp.lcdW/2-254*common.nMenuScale, yPos+21*common.nMenuScale, common.strDataInfinity.str[i+126], 16);

            grp.drawAniOneFrame(gl, ANI_MENUUI, grp.lcdW/2-326*common.nMenuScale, yPos-10*common.nMenuScale, 20, i);
            
            grp.fntSetSize(1.2f);
            // Full rows show the empty button; the handler still maps a touch to the row but
            // refuses the purchase because the count is not below nMax.
            if ( common.userData.getItemCount(itemIdx[i]) < common.itemData[itemIdx[i]].nMax)
            {
                if( i == 3)
                {
                    grp.drawButton(gl, ANI_MENUUI, 10, 6, 7, grp.lcdW/2, yPos,0,false);    // button buy
                    str = "" + common.itemData[itemIdx[i]].PRICE_GEM;
                    grp.drawString(gl, grp.lcdW/2+315*common.nMenuScale, yPos+20*common.nMenuScale, str, 16);
                }
                else
                {
                    grp.drawButton(gl, ANI_MENUUI, 10, 4, 5, grp.lcdW/2, yPos,0,false);    // button buy
                    str = "" + common.itemData[itemIdx[i]].nPrice;
                    grp.drawString(gl, grp.lcdW/2+315*common.nMenuScale, yPos+20*common.nMenuScale, str, 16);
                }
            }
            else
                grp.drawButton(gl, ANI_MENUUI, 10, 8, 9, grp.lcdW/2, yPos,0,false);    // button empty
        }
        
        grp.drawAniOneFrame(gl, ANI_MENUUI, grp.lcdW/2, fMenuY, 10, 2);

        // The scroll thumb moves along a 513-unit track.
        grp.drawAniOneFrame(gl, ANI_MENUUI, grp.lcdW/2+445*common.nMenuScale, fMenuY-215*common.nMenuScale-grp.getScrollBarPos(513*common.nMenuScale), 10, 3);

        grp.drawAniOneFrame(gl, ANI_MENUUI, grp.lcdW/2,grp.lcdH/2, 3, 0);


        drawInfinityGold(gl);

        // nSubScene 1 is the coin shop and 2 the gem shop; when either closes the list takes
        // touches again.
        if ( 1 == common.nSubScene )
        {
            if ( drawCoinShop( gl ) )
                common.nSubScene = 0;    
        }
        else if ( 2 == common.nSubScene )
        {
            if ( drawGemShop( gl ) )
                common.nSubScene = 0;    
        }
        else
        {
            if(grp.bTouchMenuWork == true)
            {

                switch(grp.nTouchMenuIdx)
                {
                    case 10:
                        // Back slides the footer down and the header up; once the footer (type 1)
                        // has stopped, the screen returns to scene 1.
                        grp.setMovingPopup(subMenuFooter, grp.lcdH/2, grp.lcdH - grp.getScrollMenuPos(0), 2*common.nMenuScale, 0 , 0, 1);
                        grp.setMovingPopup(subMenuHeader, -grp.lcdH/2, grp.lcdH/2, 2*common.nMenuScale, 0 , 0, 1);
                        break;
                    case 11:
                        setCoinShop();    
                        gameState.setGameSubScene(gl, 2);
                        break;
                    case 12:
                        setCoinShop();    
                        gameState.setGameSubScene(gl, 1);
                        break;
                    default:
                        // Other indexes are row numbers into itemIdx. A purchase checks nMax, pays
                        // with addGem or addGold, adds one and saves; a failed payment opens the
                        // matching shop.
                        if(grp.nTouchMenuIdx == 3)    // gem item
                        {
                            if(common.itemData[itemIdx[grp.nTouchMenuIdx]].nMax > common.userData.getItemCount(itemIdx[grp.nTouchMenuIdx]))
                            {
                                if(gameState.addGem(-1* common.itemData[itemIdx[grp.nTouchMenuIdx]].PRICE_GEM ))
                                {
                                    common.userData.setItemCount(itemIdx[grp.nTouchMenuIdx], common.userData.getItemCount(itemIdx[grp.nTouchMenuIdx]) + 1);
                                    gameState.saveBaseData();    
                                }
                                else
                                {
                                    setCoinShop();    
                                    gameState.setGameSubScene(gl, 2);
                                }
                            }
                        }
                        else
                        {
                            if(common.itemData[itemIdx[grp.nTouchMenuIdx]].nMax > common.userData.getItemCount(itemIdx[grp.nTouchMenuIdx]))
                            {
                                if(gameState.addGold(-1* common.itemData[itemIdx[grp.nTouchMenuIdx]].nPrice ))
                                {
                                    common.userData.setItemCount(itemIdx[grp.nTouchMenuIdx], common.userData.getItemCount(itemIdx[grp.nTouchMenuIdx]) + 1);                                
                                    gameState.saveBaseData();    
                                }
                                else
                                {
                                    setCoinShop();    
                                    gameState.setGameSubScene(gl, 1);
                                }
                            }
                        }
                        break;
                }    

                sound.playEffectSound(R.raw.mp3_sfx_button, false);
                grp.bTouchMenuWork    = false;
            }

            grp.getToucButtonIdx();

            if (subMenuFooter.type == 1 && subMenuFooter.bWork == false)
                gameState.setGameScene(gl,1);
        }        
    }

    public void drawGameInfinityMenu( GL10 gl )
    {
        new ProgressBar (mContext);
    }


    /**
     * State 6 draws the battle the same way as state 4.
     */
    public void drawGameInfinityMain(GL10 gl)
    {        
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        battle.paint(gl);
    }

    /**
     * World map menu, state 2. Scene 999 loads resources and centres the map, scene 0 is the map
     * with pan, zoom and its sub-scene popups, scenes 1 to 4 show the sliding hero, unit or item
     * lists, and 997/996 play the ending. break sceneBlock leads to the top frame 64 drawn at the
     * end; paths that return draw it themselves where needed.
     */
    public void drawGameMenu(GL10 g) {
        sceneBlock: {
            switch (common.nScene) {
                case 0:
                    break;
                case 1:
                case 2:
                case 3:
                case 4: {
                    drawWorldMap(g);
                    this.grp.resetButton();
                    // List panel buttons in order: tabs 17, 18, 19 (0 to 2), close from group 8
                    // (3), coin shop from group 9 (4), then one per row from 5.
                    float nPosY = this.grp.movingPopupProc2(movingPopup);
                    this.grp.drawAni(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 10, common.menuTicker[0]);
                    this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 8, 0);
                    for (int n = 0; n < 3; n++) {
                        this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 12, n * 2);
                    }
                    this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, nPosY, 16, 0);
                    // The scroll thumb moves along a 540-unit track with the panel.
                    this.grp.drawAni(g, ANI_MENUUI, this.grp.lcdW / 2 + 459.0f * common.nMenuScale,
                            nPosY - 212.0f * common.nMenuScale
                            - this.grp.getScrollBarPos(540.0f * common.nMenuScale), 34, common.menuTicker[3]);
                    this.grp.drawButton(g, ANI_MENUUI, 17, common.nScene == 1 ? 0 : 1, common.nScene == 1 ? 0 : 1,
                            this.grp.lcdW / 2, nPosY, 0, false);
                    this.grp.drawButton(g, ANI_MENUUI, 18, common.nScene == 2 ? 0 : 1, common.nScene == 2 ? 0 : 1,
                            this.grp.lcdW / 2, nPosY, 0, false);
                    this.grp.drawButton(g, ANI_MENUUI, 19, common.nScene == 3 ? 0 : 1, common.nScene == 3 ? 0 : 1,
                            this.grp.lcdW / 2, nPosY, 0, false);
                    this.grp.drawButton(g, ANI_MENUUI, 8, 0, common.nSubScene == 1 ? 0 : 1, this.grp.lcdW / 2,
                            nPosY, 0, false);
                    this.grp.drawButton(g, ANI_MENUUI, 9, 0, 1, this.grp.lcdW / 2, this.grp.lcdH / 2, 0, false);
                    this.grp.setClip(g, this.grp.lcdW / 2 - 315.0f * common.nMenuScale,
                            nPosY - 236.0f * common.nMenuScale, 760.0f * common.nMenuScale,
                            522.0f * common.nMenuScale);
                    this.grp.getScrollPosY();
                    for (int nMenu = 0; nMenu < this.grp.getScrollTotalMenu(); nMenu++) {
                        float x = this.grp.lcdW / 2 + 70.0f * common.nMenuScale;
                        // Row y follows both the scroll and the panel slide; rows are clipped to
                        // the panel window set just above.
                        float y = this.grp.getScrollMenuPos(nMenu) + nPosY - this.grp.lcdH / 2;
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
                                // Locked heroes show a lock and their unlock stage, then break out
                                // of the row without stats; with bCheat every hero counts as open.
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
                                // Frame 24 switches to its maxed look (6) once the hero reaches
                                // MAX_LEVEL.
                                this.grp.drawAniOneFrame(g, ANI_MENUUI, x, y, 24,
                                        common.userData.getHeroLevel(nMenu) < common.heroData[nMenu].MAX_LEVEL ? 0 : 6);
                                this.grp.drawAniOneFrame(g, ANI_MENUUI, x - 302.0f * common.nMenuScale, y, 35, nMenu);
                                this.grp.setARGB(-1);
                                this.grp.fntSetSize(1.0f);
                                // Levels are stored from 0 and shown from 1.
                                String strTemp = common.strDataMainMenu.str[31] + " "
                                        + (common.userData.getHeroLevel(nMenu) + 1);
                                this.grp.drawString(g, x - 140.0f * common.nMenuScale,
                                        y + 10.0f * common.nMenuScale, strTemp, 0);
                                for (int j = 0; j < 3; j++) {
                                    if (PicIdxTable[nMenu][j] != -1) {
                                        this.grp.drawAniOneFrame(g, ANI_MENUUI, x - 230.0f * common.nMenuScale,
                                                y - 30.0f * common.nMenuScale + j * 30 * common.nMenuScale, 36,
                                                PicIdxTable[nMenu][j]);
                                        // Per-hero stat text. Attack rows are max attack times
                                        // DAMAGE/10 in integer maths, so 120 with DAMAGE 15 shows
                                        // 180. Hero 8 shows RECOVER_HP plus level, and heroes 9 to
                                        // 13 use their own getters.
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
                                                            * common.heroData[nMenu].DAMAGE[1] / 10;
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
                                                strTemp = "" + (common.userData.getHeroLevel(12) + 1);
                                                break;
                                            case 13:
                                                strTemp = "" + (gameState.getHP(10,
                                                        common.userData.getHeroLevel(13)) + 1);
                                                break;
                                            default:
                                                break;
                                        }
                                        this.grp.fntSetSize(0.6f);
                                        this.grp.drawString(g, x - 200.0f * common.nMenuScale,
                                                y - 35.0f * common.nMenuScale + j * 30 * common.nMenuScale, strTemp, 16);
                                    }
                                }
                                // The next level's price is shown only below MAX_LEVEL; unit rows
                                // use a fixed cap of 99 in the same way.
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
                                this.grp.drawAniOneFrame(g, ANI_MENUUI, x, y, 24,
                                        common.userData.getUnitLevel(nMenu) < 99 ? 0 : 6);
                                this.grp.drawAniOneFrame(g, ANI_MENUUI, x - 302.0f * common.nMenuScale, y, 44, nMenu);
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
                                // Item rows switch to the full frame once the count reaches nMax
                                // and always show the gold price.
                                this.grp.drawAniOneFrame(g, ANI_MENUUI, x, y, 24,
                                        common.userData.getItemCount(nMenu) < common.itemData[nMenu].nMax ? 2 : 4);
                                this.grp.fntSetSize(1.0f);
                                this.grp.setARGB(-1);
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
                    this.grp.setClip(g, 0, 0, this.grp.lcdW, this.grp.lcdH);
                    // A coin shop over the list takes over the frame and returns before the list
                    // handles touches.
                    if (common.nSubScene == 4) {
                        if (drawCoinShop(g)) {
                            common.nSubScene = 0;
                        }
                        this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 64, 0);
                        return;
                    }
                    // With no popup open, list touches apply: tabs reset the scroll with 14, 10 or
                    // 6 rows, 3 slides the panel away, 4 opens the coin shop, rows set
                    // nSelectedIdx. Heroes and units open the upgrade popup only when unlocked and
                    // below max level, items always.
                    if (common.nSubScene != 1 && common.nSubScene != 2) {
                        if (this.grp.bTouchMenuWork) {
                            switch (this.grp.nTouchMenuIdx) {
                                case 0:
                                    gameState.setGameScene(g, 1);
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
                                    this.grp.setMovingPopup(movingPopup, this.grp.lcdH / 2, -this.grp.lcdH,
                                            4.0f * common.nMenuScale, 3.0f, 1.0f, 0);
                                    break;
                                case 4:
                                    gameState.setGameSubScene(g, 4);
                                    setCoinShop();
                                    break;
                                default:
                                    nSelectedIdx = this.grp.nTouchMenuIdx - 5;
                                    if (common.nScene == 1) {
                                        if (common.userData.getHeroOpen(nSelectedIdx)
                                                && common.userData.getHeroLevel(nSelectedIdx)
                                                < common.heroData[nSelectedIdx].MAX_LEVEL || common.bCheat) {
                                            gameState.setGameSubScene(g, 1);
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
                                    gameState.setGameSubScene(g, 1);
                                    this.grp.resetTicker(common.menuTicker[18]);
                                    this.grp.bPopup = true;
                                    break;
                            }
                            sound.playEffectSound(R.raw.mp3_sfx_button, false);
                            this.grp.bTouchMenuWork = false;
                        }
                        this.grp.getToucButtonIdx();
                        // When the panel has slid away, map scene 0 resumes.
                        if (movingPopup.bEnd) {
                            gameState.setGameScene(g, 0);
                        }
                        break sceneBlock;
                    }
                    // text rows of the upgrade popup per hero; values above 100 are description lines
                    byte[][] HeroPopupStrIdxTable = {
                            new byte[]{34, 35, 32}, new byte[]{34, 35, 32}, new byte[]{33, -1, 102},
                            new byte[]{62, -1, 103}, new byte[]{33, -1, 104}, new byte[]{33, -1, 105},
                            new byte[]{33, -1, 106}, new byte[]{33, -1, 107}, new byte[]{36, -1, 108},
                            new byte[]{37, -1, 109}, new byte[]{38, -1, 110}, new byte[]{39, -1, 111},
                            new byte[]{40, -1, 112}, new byte[]{38, -1, 113}};
                    // Upgrade popup, sub-scenes 1 and 2, with the same zoom-in as the title
                    // popups. After its resetButton only two buttons exist: action (0, group 40,
                    // buy frames in the item list) and close (1).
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
                    this.grp.resetButton();
                    this.grp.setAlpha(256);
                    this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 39, 0);
                    this.grp.drawButton(g, ANI_MENUUI, 40, common.nScene == 3 ? 2 : 0, common.nScene == 3 ? 3 : 1,
                            this.grp.lcdW / 2, this.grp.lcdH / 2, 0, false);
                    this.grp.drawButton(g, ANI_MENUUI, 33, 0, 1, this.grp.lcdW / 2, this.grp.lcdH / 2, 0, false);
                    switch (common.nScene) {
                        case 1: {
                            this.grp.setColor(16777215);
                            LibGraphics.Vector2f pos = LibMath.Vector2fMake(this.grp.lcdW / 2
                                    - 235.0f * common.nMenuScale, this.grp.lcdH / 2 - 60.0f * common.nMenuScale);
                            pos = LibMath.getPosByScale(pos, center, scale);
                            this.grp.drawAniOneFrame(g, ANI_MENUUI, pos.x, pos.y, 35, 11);
                            this.grp.drawAniOneFrame(g, ANI_MENUUI, pos.x, pos.y, 35, nSelectedIdx);
                            this.grp.fntSetSize(1.0f);
                            pos = LibMath.Vector2fMake(this.grp.lcdW / 2 + -179.0f * common.nMenuScale,
                                    this.grp.lcdH / 2 - 110.0f * common.nMenuScale);
                            pos = LibMath.getPosByScale(pos, center, scale);
                            this.grp.drawString(g, pos.x, pos.y, common.strDataMainMenu.str[nSelectedIdx + 87], 0);
                            int j;
                            for (j = 0; j < 3; j++) {
                                if (HeroPopupStrIdxTable[nSelectedIdx][j] != -1) {
                                    this.grp.fntSetSize(0.7f);
                                    // Entries above 100 are description lines, drawn at 0.7 of the
                                    // popup scale from an anchor further left; the others are stat
                                    // labels.
                                    if (HeroPopupStrIdxTable[nSelectedIdx][j] > 100) {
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
                                            common.strDataMainMenu.str[HeroPopupStrIdxTable[nSelectedIdx][j]], 0);
                                }
                            }
                            pos = LibMath.Vector2fMake(this.grp.lcdW / 2 + 70.0f * common.nMenuScale,
                                    this.grp.lcdH / 2 + 165.0f * common.nMenuScale);
                            pos = LibMath.getPosByScale(pos, center, scale);
                            // The cost shown is for level +1, the same value the action handler
                            // charges.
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
                                    // Only stat rows get values, each computed at level + k so the
                                    // two columns compare now and after the upgrade.
                                    if (HeroPopupStrIdxTable[nSelectedIdx][j] != -1 && HeroPopupStrIdxTable[nSelectedIdx][j] < 100) {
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
                                // Unit labels: row 0 is str[41] for unit 4 and str[33] otherwise,
                                // row 1 is str[32]; the values below put attack in row 0 and HP in
                                // row 1.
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
                    common.menuTicker[18].nTic++;
                    this.grp.setAniSize(1.0f);
                    // A coin shop opened from the popup returns to the popup (sub-scene 1) when
                    // closed.
                    if (common.nSubScene == 2) {
                        if (drawCoinShop(g)) {
                            common.nSubScene = 1;
                        }
                        this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 64, 0);
                        return;
                    }
                    // Action: pays with addGold(-cost); success raises the level, saves, calls
                    // calAchievement(14) for heroes or 12 for units, and closes the popup at max
                    // level. Too little gold opens the coin shop. Items add one up to nMax, and
                    // calAchievement(13) runs when item types 0 to 5 are all at their max.
                    if (this.grp.bTouchMenuWork) {
                        switch (this.grp.nTouchMenuIdx) {
                            case 0:
                                if (common.nScene == 1) {
                                    if (common.userData.getHeroLevel(nSelectedIdx)
                                            < common.heroData[nSelectedIdx].MAX_LEVEL) {
                                        if (gameState.addGold(gameState.getHeroUpgradeCost(nSelectedIdx,
                                                common.userData.getHeroLevel(nSelectedIdx) + 1) * -1)) {
                                            gameState.calAchievement(14);
                                            common.userData.setHeroLevel(nSelectedIdx,
                                                    common.userData.getHeroLevel(nSelectedIdx) + 1);
                                            gameState.saveBaseData();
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
                                if (common.userData.getItemCount(nSelectedIdx) < common.itemData[nSelectedIdx].nMax) {
                                    if (gameState.addGold(common.itemData[nSelectedIdx].nPrice * -1)) {
                                        common.userData.setItemCount(nSelectedIdx,
                                                common.userData.getItemCount(nSelectedIdx) + 1);
                                        gameState.saveBaseData();
                                        boolean bOK = true;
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
                // Ending reached from the map, the same sequence as title scenes 98/97, entering
                // 996 straight after loading.
                case 997:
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
                    this.grp.aniTicker[1].nTic++;
                    this.grp.setColor(0);
                    if (this.grp.aniTicker[1].nTic < 256) {
                        this.grp.setAlpha(256 - this.grp.aniTicker[1].nTic);
                        this.grp.fillRect(g, 0.0f, 0.0f, this.grp.lcdW, this.grp.lcdH);
                        return;
                    }
                    this.grp.resetButton();
                    this.grp.drawEmptyButton(g, 0.0f, 0.0f, this.grp.lcdW, this.grp.lcdH, false);
                    // On tap the ending is freed and the map reloads through scene 999, with
                    // nOpenUnit[0] set to 99 and the message flag on, so the map shows message
                    // str[115] once it returns.
                    if (this.grp.bTouchMenuWork) {
                        if (this.grp.nTouchMenuIdx == 0) {
                            gameState.setGameScene(g, 0);
                            sound.playSoundBg(R.raw.mp3_title, true);
                        }
                        sound.playEffectSound(R.raw.mp3_sfx_button, false);
                        this.grp.bTouchMenuWork = false;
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
                // One-frame load, then the map starts at maximum zoom centred on the current
                // stage: mapPos is centre - x*scale across and centre + y*scale down, undoing the
                // drawing formula. With centre (480,320), stage (300,100) and scale 2 it is
                // (-120,520), and the stage draws at (480,320). Achievements 17 and 18 are checked
                // for every stage from 1 cleared on difficulty 1 or 2.
                case 999:
                    if (loadMainMenuRes(g, common.nTic)) {
                        gameState.setGameScene(g, 0);
                        mapTempPos = new PointF(this.grp.lcdW / 2, this.grp.lcdH / 2);
                        mapPos = new PointF(this.grp.lcdW / 2, this.grp.lcdH / 2);
                        common.nMapScale = CommonHeader.MAX_MAP_SCALE;
                        mapPos.x = mapPos.x - common.stagePosData[common.userData.getStage()].x * common.nMapScale;
                        mapPos.y = mapPos.y + common.stagePosData[common.userData.getStage()].y * common.nMapScale;
                        gameState.releaseLoading();
                        boolean bOK = true;
                        for (int nStage = 1; nStage < CommonHeader.MAX_STAGEPOSDATA; nStage++) {
                            if (!common.userData.stageClear[nStage][1]) {
                                bOK = false;
                                break;
                            }
                        }
                        if (bOK) {
                            gameState.calAchievement(17);
                        }
                        bOK = true;
                        for (int nStage = 1; nStage < CommonHeader.MAX_STAGEPOSDATA; nStage++) {
                            if (!common.userData.stageClear[nStage][2]) {
                                bOK = false;
                                break;
                            }
                        }
                        if (bOK) {
                            gameState.calAchievement(18);
                        }
                    }
                    // This break leaves only the switch, so the map controls below run in the same
                    // frame.
                    break;
                default:
                    break sceneBlock;
            }
            if (common.nSubScene == 0) {
                // With two touch ids set the map zooms: finger distance / nMenuScale / 300 gives a
                // raw scale, and its change since the last frame is added to nMapScale, clamped to
                // the map limits. Moving from 300 to 360 pixels apart at nMenuScale 1 adds 0.2.
                // The first pinch frame only sets the baseline, and bMoveMap2 stops the release
                // from picking a stage.
                if (common.touchID[0] != 0 && common.touchID[1] != 0) {
                    // two fingers: pinch zoom
                    float newScale = LibMath.getLen(common.touchPoint[0].x, common.touchPoint[1].x,
                            common.touchPoint[0].y, common.touchPoint[1].y) / common.nMenuScale / 300.0f;
                    if (nMapStartScale == -100.0f) {
                        nMapStartScale = newScale;
                    }
                    float nAddNum = newScale - nMapStartScale;
                    nMapStartScale = newScale;
                    common.nMapScale += nAddNum;
                    if (common.nMapScale < CommonHeader.MIN_MAP_SCALE) {
                        common.nMapScale = CommonHeader.MIN_MAP_SCALE;
                    }
                    if (common.nMapScale > CommonHeader.MAX_MAP_SCALE) {
                        common.nMapScale = CommonHeader.MAX_MAP_SCALE;
                    }
                    bMoveMap2 = true;
                } else {
                    // Drag: the map follows the finger by the change since the last frame; the
                    // first drag frame only records the finger. Once grp's scroll distance passes
                    // 10 pixels the release no longer picks a stage.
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
                        if (Math.abs(this.grp.nScrollX) > 10.0f || Math.abs(this.grp.nScrollY) > 10.0f) {
                            bMoveMap2 = true;
                        }
                    } else {
                        mapTempPos.x = -999.0f;
                        mapTempPos.y = -999.0f;
                    }
                    // Outside a pinch the baseline is cleared so the next pinch starts with zero
                    // change.
                    nMapStartScale = -100.0f;
                    mapTempPosForScale.x = mapPos.x;
                    mapTempPosForScale.y = mapPos.y;
                }
                // keep the map inside the screen
                float nMapW = 1920.0f * common.nMenuScale * common.nMapScale;
                float nMapH = 1280.0f * common.nMenuScale * common.nMapScale;
                // The map measures 1920 by 1280 menu units at the current zoom and is centred on
                // mapPos. nStartPosX is how far the left edge lies left of screen 0: below 0 the
                // map snaps to that edge, above nMapW - lcdW to the opposite one, and the same
                // holds vertically. At scale 1, nMenuScale 1 and lcdW 960, mapPos.x is held
                // between 0 and 960.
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
                nStartPosX = nMapW / 2.0f - mapPos.x;
                nStartPosY = nMapH / 2.0f - mapPos.y;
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
            // Map buttons: group 8 (0, back to title), group 10 (1, hero list), three of group 12
            // (2 to 4, no action in the handler), group 9 (5, coin shop), group 70 (6, ranking).
            // With a sub-scene open they are drawn as plain frames, so they cannot be hit.
            this.grp.resetButton();
            drawWorldMap(g);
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
            // Unlock message popup after a result: nOpenUnit[0] 98 and 99 show fixed messages,
            // other values a hero icon and name; nOpenUnit[1] adds a unit icon and name, moved 80
            // units down when a hero is also shown. Its only button (0) closes it.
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
                // Buttons: close (0), difficulties 0 and 1 (1, 2), and difficulty 2 (3) only once
                // stageAllClear is set; otherwise that place shows a locked frame. Cleared
                // difficulties get a mark from group 55.
                this.grp.resetButton();
                this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 51, 0);
                this.grp.drawButton(g, ANI_MENUUI, 52, 0, 1, this.grp.lcdW / 2, this.grp.lcdH / 2, 0, false);
                for (int n = 0; n < 2; n++) {
                    this.grp.drawButton(g, ANI_MENUUI, 54, n * 2, n * 2 + 1, this.grp.lcdW / 2, this.grp.lcdH / 2, 0,
                            false);
                    if (common.userData.stageClear[common.userData.getStage()][n]) {
                        this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 55, n);
                    }
                }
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
                // Choosing a difficulty stores it in nStageDifficult, opens squad setup (sub-scene
                // 1) sliding down from above, and selects the first cell.
                if (this.grp.bTouchMenuWork) {
                    switch (this.grp.nTouchMenuIdx) {
                        case 0:
                            gameState.setGameSubScene(g, 0);
                            break;
                        case 1:
                            common.nStageDifficult = 0;
                            gameState.setGameSubScene(g, 1);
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
                // The title shows the stage number, then the bonus line and the stage's clear
                // message.
                String strTemp = "Stage " + common.userData.getStage();
                this.grp.drawString(g, pos.x, pos.y, strTemp, 1);
                this.grp.fntSetSize(0.8f);
                pos = LibMath.Vector2fMake(this.grp.lcdW / 2, this.grp.lcdH / 2 + 30.0f * common.nMenuScale);
                pos = LibMath.getPosByScale(pos, center, scale);
                // Bonus text for an uncleared stage is the bonus item's name, or the gold amount
                // when a gold bonus exists, which wins when both are set; cleared stages show
                // str[86]. common.stageData is what touchGameMenu loaded for this stage.
                if (common.userData.stageStatus[common.userData.getStage()] != CommonHeader.STAGE_CLEAR) {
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
            // Sub-scene 3 is the coin shop opened from the map, closed back to sub-scene 0.
            if (common.nSubScene == 3) {
                if (drawCoinShop(g)) {
                    common.nSubScene = 0;
                }
                this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 64, 0);
                return;
            }
            // Sub-scene 9999 is the ranking popup; it returns to the map once closed.
            if (common.nSubScene == 9999) {
                if (drawRanking(g)) {
                    common.nSubScene = 0;
                }
                this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 64, 0);
                return;
            }
            if (common.nSubScene == 1 || common.nSubScene == 2 || common.nSubScene == 4) {
                // squad setup: 1 = units, 2 = items, 4 = hero skills
                this.grp.setColor(0);
                // menuTicker[19] fades the dim in over 10 ticks up to alpha 150; moving between
                // setup pages sets it to 20 so the dim stays full.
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
                // Buttons: back (0) and next (1), then the grid cells from 2 and the slots after
                // them; the handler subtracts 2 to get grid or slot positions.
                this.grp.drawButton(g, ANI_MENUUI, 8, 0, 1, this.grp.lcdW / 2, this.grp.lcdH / 2, 0, false);
                this.grp.drawButton(g, ANI_MENUUI, 14, 0, 1, this.grp.lcdW / 2 + 20.0f * common.nMenuScale,
                        this.grp.lcdH / 2, 0, false);
                this.grp.setColor(16777215);
                // Detail text for the highlighted cell, where nSubSelectedIdx counts open units,
                // owned items or open skill heroes in type order.
                if (nSubSelectedIdx < 10) {
                    this.grp.fntSetSize(1.0f);
                    if (common.nSubScene == 1) {
                        int nCount = 0;
                        // Unit detail: level, HP, attack (max attack times DAMAGE/10) and resource
                        // cost of the highlighted open unit.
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
                                    strTemp = "" + gameState.getHP(nUnit, common.userData.getUnitLevel(nUnit));
                                    this.grp.drawString(g, this.grp.lcdW / 2 - 105.0f * common.nMenuScale,
                                            nPosY + 91.0f * common.nMenuScale, strTemp, 0);
                                    strTemp = "" + gameState.getMaxAtt(nUnit,
                                            common.userData.getUnitLevel(nUnit)) * common.unitData[nUnit].DAMAGE / 10;
                                    this.grp.drawString(g, 45.0f * common.nMenuScale + this.grp.lcdW / 2,
                                            nPosY + 91.0f * common.nMenuScale, strTemp, 0);
                                    strTemp = "" + gameState.getResource(nUnit,
                                            common.userData.getUnitLevel(nUnit));
                                    this.grp.drawString(g, 200.0f * common.nMenuScale + this.grp.lcdW / 2,
                                            nPosY + 91.0f * common.nMenuScale, strTemp, 0);
                                }
                                nCount++;
                            }
                        }
                    } else if (common.nSubScene == 2) {
                        int nCount = 0;
                        for (int nItem = 0; nItem < CommonHeader.MAX_ITEMDATA; nItem++) {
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
                    // Grid of ten cells, five per row, 95 units apart, so cell 7 is column 2 of
                    // row 1. Icons are packed so the n-th open unit fills cell n, leaving the
                    // empty cells at the end.
                    for (int n = 0; n < 10; n++) {
                        float xx = this.grp.lcdW / 2 - 190.0f * common.nMenuScale + n % 5 * 95 * common.nMenuScale;
                        float yy = nPosY - 165.0f * common.nMenuScale + n / 5 * 95 * common.nMenuScale;
                        this.grp.drawButton(g, ANI_MENUUI, 14, 2, 3, xx, yy, 0, false);
                        if (common.userData.getUnitOpen(n) || common.bCheat) {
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
                    // Only item types 0 to 5 get icons here, each with a count badge from
                    // common.ANI_COMMON.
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
                    // Slots: six for units, three for items with count badges, two for skills
                    // holding hero indexes 1 to 5.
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
                            for (int j = 0; j < CommonHeader.MAX_ITEMDATA; j++) {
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
                    // Touches are ignored when the finger moved (bMoveMap).
                    if (!bMoveMap) {
                        switch (this.grp.nTouchMenuIdx) {
                            // Back: units slide the panel away (its bEnd then returns to the map),
                            // items go back to units and skills to items.
                            case 0:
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
                                // Next from units needs at least one unit slotted.
                                if (common.nSubScene == 1) {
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
                                        // The shift pass above moves left once per slot, so a
                                        // used-up item shifted into an already checked place can
                                        // remain; this pass empties it. For [a,b,-1] with both
                                        // used up, the first pass gives [b,-1,-1] and this one
                                        // [-1,-1,-1].
                                        for (nSlot = 0; nSlot < 3; nSlot++) {
                                            if (common.itemSlotData[nSlot].nType != -1
                                                    && common.userData.getItemCount(common.itemSlotData[nSlot].nType) == 0) {
                                                common.itemSlotData[nSlot].nType = -1;
                                            }
                                        }
                                        gameState.setGameSubScene(g, 2);
                                        common.menuTicker[19].nTic = 20;
                                        nSubSelectedIdx = 0;
                                        // Item slots holding types above 5 are emptied before the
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
                                // Next from skills starts the battle: menu data is freed, the
                                // loading animation is prepared and state 3 loads the battle.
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
                                    // A grid cell maps to the n-th open unit, which goes into the
                                    // first empty slot unless already slotted. A cell past the
                                    // last open unit leaves nUnitIdx at -1, which then matches an
                                    // empty slot or finds none, so nothing is added. Indexes from
                                    // 10 empty a slot.
                                    if (nTempMenu < 10) {
                                        int nUnitIdx = -1;
                                        int nCount = 0;
                                        for (int n = 0; n < 10; n++) {
                                            if (common.userData.getUnitOpen(n) || common.bCheat) {
                                                nSubSelectedIdx = nTempMenu;
                                                if (nSubSelectedIdx == nCount) {
                                                    nUnitIdx = n;
                                                    break;
                                                }
                                                nCount++;
                                            }
                                        }
                                        boolean bAdd = true;
                                        int j;
                                        for (j = 0; j < 6; j++) {
                                            if (common.slotData[j].nType == nUnitIdx) {
                                                bAdd = false;
                                                break;
                                            }
                                        }
                                        if (bAdd) {
                                            for (j = 0; j < 6; j++) {
                                                if (common.slotData[j].nType == -1) {
                                                    common.slotData[j].nType = (byte) nUnitIdx;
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
                                        for (int n = 0; n < CommonHeader.MAX_ITEMDATA; n++) {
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
                                // Skills use five cells; slots store hero index plus one, and
                                // indexes from 5 empty a slot.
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
                                common.skillSlotData[nTempMenu - 5].nType = -1;
                                break;
                            }
                        }
                    }
                    sound.playEffectSound(R.raw.mp3_sfx_button, false);
                    this.grp.bTouchMenuWork = false;
                }
                this.grp.getToucButtonIdx();
                // The squad panel's slide-out end returns to the map.
                if (movingPopup.bEnd) {
                    gameState.setGameSubScene(g, 0);
                }
                return;
            }
            if (common.nSubScene == 2) {
                this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 64, 0);
                return;
            }
            // Map button handler: 0 returns to the title in state 1 with scene 10, which skips the
            // intro; 1 opens the hero list; 5 the coin shop; 6 the ranking after requesting data
            // with netWorkProc(1).
            if (this.grp.bTouchMenuWork) {
                bMoveMap = false;
                if (!bMoveMap) {
                    switch (this.grp.nTouchMenuIdx) {
                        case 0:
                            // Frame 64 is drawn before the menu data is freed, since this path
                            // returns before the end of the method.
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
        this.grp.drawAniOneFrame(g, ANI_MENUUI, this.grp.lcdW / 2, this.grp.lcdH / 2, 64, 0);
    }

	boolean bMoveMap = false ;
	boolean bMoveMap2 = false ;
	
	/**
	 * Picks a stage on release, only on the map (scene 0 without sub-scene), after no drag or
	 * pinch (bMoveMap2), away from any button (nTouchMenuIdx -1) and with no unlock message
	 * showing.
	 */
	public void touchGameMenu(float x, float y) {
		switch(common.nScene) {
		case 0:
			if(!bMoveMap2) {
				bMoveMap = false ;
				switch(common.nSubScene) {
				case 0:
					if(!bMoveMap) {
						/* stage select */								
						if (grp.nTouchMenuIdx == -1 && !common.bResultShowOpenMessage) {
							for (int i = 1; i < CommonHeader.MAX_STAGEPOSDATA; i++) {
								// Hit box: a square 70 menu units wide times the map zoom, centred
								// on the icon; with nMenuScale 1 and nMapScale 1.5 it is 105 wide
								// and starts 52.5 left of the icon. The loop does not stop at a
								// hit, so where boxes overlap the highest matching stage wins.
								float ww = 70 * common.nMenuScale* common.nMapScale;
								float xx = mapPos.x + common.stagePosData[i].x * common.nMapScale - ww / 2;
								float yy = mapPos.y - common.stagePosData[i].y * common.nMapScale - ww / 2;

								// 스테이지 상태가 1 또는 2이고 터치 위치가 스테이지 아이콘 안이라면
								if ((common.userData.stageStatus[i] == CommonHeader.STAGE_OPEN || common.userData.stageStatus[i] == CommonHeader.STAGE_CLEAR) && LibMath.isCollision(x, y, xx, yy, ww, ww)){
										// Stage data is loaded now because the difficulty popup
										// (sub-scene 10) reads its bonus and message; difficulty
										// defaults to 1 and the panel is set to slide in for squad
										// setup.
										common.userData.setStage(i);
										battle.loadStageData(common.userData.getStage());

										grp.setMovingPopup(movingPopup, -grp.lcdH, grp.lcdH / 2,
												3.0f * common.nMenuScale, 2.0f, 1.0f, 1);

										gameState.setGameSubScene(null, 10);
										grp.resetTicker(common.menuTicker[18]);
										common.nStageDifficult = 1;
								}
							}
						}
					}
					break;
				}
			}
			break;
		}
	}
	

	/**
	 * Coin shop popup sliding in from the left through movingCoinShop; infinity mode uses frame
	 * groups 21 to 24, story mode 26 to 29. Buttons: cancel (0) and five buys (1 to 5), 190 units
	 * apart from -380 to +380 around the popup centre, passing purchase types 0 to 4 to the
	 * activity's askPurchase. Returns movingCoinShop.bEnd so callers close their sub-scene after
	 * the slide-out; setCoinShop must run first.
	 */
	public boolean drawCoinShop(GL10 gl) {
		grp.resetButton();
		
		switch (nCoinShopScene) {
		case 0:
			// 좌우로 나와서.
			float moveCenterX = grp.movingPopupProc2(movingCoinShop);

			if(common.bInfinity){
				grp.drawAniOneFrame(gl, ANI_MENUUI, moveCenterX, grp.lcdH / 2,21, 0);
				
				// 캔슬 버튼 
				grp.drawButton(gl, ANI_MENUUI, 22, 0, 1, moveCenterX, grp.lcdH / 2, 0, false);
				
				// 구매 버튼 5개
				for(int i = 0 ; i < 5 ; i ++){
					grp.drawButton(gl, ANI_MENUUI, 23, i*2, i*2+1, moveCenterX + (i*190-380)*common.nMenuScale, grp.lcdH / 2, 0,false);
				}
				grp.drawAni(gl, ANI_MENUUI, moveCenterX, grp.lcdH / 2, 24, coinShopTicker[0]);
			}
			else{
				grp.drawAniOneFrame(gl, ANI_MENUUI, moveCenterX, grp.lcdH / 2,26, 0);
				
				// 캔슬 버튼 
				grp.drawButton(gl, ANI_MENUUI, 27, 0, 1, moveCenterX, grp.lcdH / 2, 0, false);
				
				// 구매 버튼 5개
				for(int i = 0 ; i < 5 ; i ++){
					grp.drawButton(gl, ANI_MENUUI, 28, i*2, i*2+1, moveCenterX + (i*190-380)*common.nMenuScale, grp.lcdH / 2, 0,false);
				}
				grp.drawAni(gl, ANI_MENUUI, moveCenterX, grp.lcdH / 2, 29, coinShopTicker[0]);
			}

			// 터치 동작을 하였다면.
			if (grp.bTouchMenuWork) {
				switch (grp.nTouchMenuIdx) {
				case 0:// 팝업 닫기

					// Cancel slides the popup off to the left with type 0, and bEnd is reported
					// when that finishes.
					grp.setMovingPopup(movingCoinShop, grp.lcdW / 2, -grp.lcdW, 10 * common.nMenuScale, 3.0f, 1.0f, 0);
					break;
				case 1:
					gameState.nPurchasesType = 0 ;
					view.armyVsZombieActivity.askPurchase(gameState.nPurchasesType);
					break;
				case 2:
					gameState.nPurchasesType = 1 ;
					view.armyVsZombieActivity.askPurchase(gameState.nPurchasesType);
					break;
				case 3:
					gameState.nPurchasesType = 2 ;
					view.armyVsZombieActivity.askPurchase(gameState.nPurchasesType);
					break;
				case 4:
					gameState.nPurchasesType = 3 ;
					view.armyVsZombieActivity.askPurchase(gameState.nPurchasesType);
					break;
				case 5:
					gameState.nPurchasesType = 4 ;
					view.armyVsZombieActivity.askPurchase(gameState.nPurchasesType);
					break;
				}
				
				sound.playEffectSound(R.raw.mp3_sfx_button, false);
				
				grp.bTouchMenuWork = false;
			}

			// 마우스 메뉴 변화
			grp.getToucButtonIdx();
			break;

		}
		return movingCoinShop.bEnd;
	}
	
	/**
	 * Gem shop popup with the same slide, cancel button and five buy buttons as the coin shop,
	 * using groups 16 to 19; its buy buttons store purchase types 5 to 9 in
	 * gameState.nPurchasesType.
	 */
	public boolean drawGemShop(GL10 gl) {
		grp.resetButton();
		
		switch (nCoinShopScene) {
		case 0:
			// 좌우로 나와서.
			float moveCenterX = grp.movingPopupProc2(movingCoinShop);

			grp.drawAniOneFrame(gl, ANI_MENUUI, moveCenterX, grp.lcdH / 2,17, 0);
			
			// 캔슬 버튼 
			grp.drawButton(gl, ANI_MENUUI, 19, 0, 1, moveCenterX, grp.lcdH / 2, 0, false);
			
			// 구매 버튼 5개
			for(int i = 0 ; i < 5 ; i ++){
				grp.drawButton(gl, ANI_MENUUI, 16, i*2, i*2+1, moveCenterX + (i*190-380)*common.nMenuScale, grp.lcdH / 2, 0,false);
			}
			grp.drawAni(gl, ANI_MENUUI, moveCenterX, grp.lcdH / 2, 18, coinShopTicker[0]);


			// 터치 동작을 하였다면.
			if (grp.bTouchMenuWork) {
				switch (grp.nTouchMenuIdx) {
				case 0:// 팝업 닫기
					grp.setMovingPopup(movingCoinShop, grp.lcdW / 2, -grp.lcdW, 10 * common.nMenuScale, 3.0f, 1.0f, 0);
					break;
				case 1:
					gameState.nPurchasesType = 5 ;
					break;
				case 2:
					gameState.nPurchasesType = 6 ;
					break;
				case 3:
					gameState.nPurchasesType = 7 ;
					break;
				case 4:
					gameState.nPurchasesType = 8 ;
					break;
				case 5:
					gameState.nPurchasesType = 9 ;
					break;
				}
				
				sound.playEffectSound(R.raw.mp3_sfx_button, false);
				
				grp.bTouchMenuWork = false;
			}

			// 마우스 메뉴 변화
			grp.getToucButtonIdx();
			break;

		}
		return movingCoinShop.bEnd;
	}
	
	/**
	 * Prepares a fresh popup for the coin, gem and ranking screens, which share nCoinShopScene and
	 * movingCoinShop: scene 0, five new tickers and a new slide from -lcdW to the centre with
	 * speed 5*nMenuScale and type 1. Replacing movingCoinShop keeps the last popup's finished
	 * state from reaching the next one.
	 */
	public void setCoinShop() {
		nCoinShopScene = 0;
		for (int i = 0; i < 5; i++) {
			coinShopTicker[i] = new LibGraphics.ANITICKER();
			grp.resetTicker(coinShopTicker[i]);
		}

		BOUNCE_COINSHOP = new LibGraphics.BOUNCE();
		movingCoinShop = new LibGraphics.MOVINGPOPUP();
		grp.setMovingPopup(movingCoinShop, -grp.lcdW, grp.lcdW / 2, 5 * common.nMenuScale, 3.0f, 1.0f, 1);
	}

	/**
	 * Ranking popup: three tab buttons (1 to 3) set gameState.nRankType to 0, 1 or 2 and request
	 * data again with netWorkProc(1); cancel (0) slides it away. While gameState.bNetwork is false
	 * the table is drawn: the player's row first, then five rows from strRankData 1 to 5.
	 */
	public boolean drawRanking(GL10 gl) {
		grp.resetButton();
		
		
		
		switch (nCoinShopScene) {
		case 0:
			// 좌우로 나와서.
			float moveCenterX = grp.movingPopupProc2(movingCoinShop);
			grp.drawAniOneFrame(gl, ANI_MENUUI, moveCenterX, grp.lcdH / 2,67, 0);
			
			

			// 캔슬 버튼 
			grp.drawButton(gl, ANI_MENUUI, 68, 0, 1, moveCenterX, grp.lcdH / 2, 0, false);
			
			// 랭킹 탭 버튼 3개
			for(int i = 0 ; i < 3 ; i ++){
				grp.drawButton(gl, ANI_MENUUI, 67, i*2+1, i*2+2, moveCenterX, grp.lcdH / 2, 0,false);
			}
			
			// The tab frame shown follows gameState.nRankType.
			grp.drawAniOneFrame(gl, ANI_MENUUI, moveCenterX, grp.lcdH / 2,69,gameState.nRankType);
			
			grp.setColor(0xffffff);
			grp.fntSetSize(0.8f);
			if(!gameState.bNetwork)
			{
				// The player's score is the sum of six chapterScore entries for rank types 0 and
				// 1, and nKillCount for type 2.
				int nNum = 0;
				switch(gameState.nRankType){
				case 0 :
				case 1 :
					
					for(int i =0 ; i<6 ; i++){
						nNum += common.userData.chapterScore[i];
					}
					break;
				case 2 :
					
					nNum = common.userData.nKillCount;
					break;
				}
				grp.drawString(gl, moveCenterX - 140 * common.nMenuScale, grp.lcdH / 2 - 250 * common.nMenuScale,gameState.strRankData[0][0],17);
				grp.drawString(gl, moveCenterX + 50 * common.nMenuScale, grp.lcdH / 2 - 250 * common.nMenuScale,common.userData.strPlayerName,17);
				grp.drawString(gl, moveCenterX + 320 * common.nMenuScale, grp.lcdH / 2 - 250 * common.nMenuScale,nNum + "",17);
				for(int i=0 ; i<5; ++i){
					
					// Row i sits 110 - 75*i units above the centre: row 0 at 110 above, row 4 at
					// 190 below.
					grp.drawString(gl, moveCenterX - 140 * common.nMenuScale, grp.lcdH / 2 - (110-i*75) * common.nMenuScale,gameState.strRankData[i+1][0],17);
					grp.drawString(gl, moveCenterX + 50 * common.nMenuScale, grp.lcdH / 2 - (110-i*75) * common.nMenuScale,gameState.strRankData[i+1][1],17);
					grp.drawString(gl, moveCenterX + 320 * common.nMenuScale, grp.lcdH / 2 - (110-i*75) * common.nMenuScale,gameState.strRankData[i+1][2],17);
				}
			}
			

			// 터치 동작을 하였다면.
			if (grp.bTouchMenuWork) {
				switch (grp.nTouchMenuIdx) {
				case 0:// 팝업 닫기
					grp.setMovingPopup(movingCoinShop, grp.lcdW / 2, -grp.lcdW, 10 * common.nMenuScale, 3.0f, 1.0f, 0);
					break;
				case 1:// 랭킹스탭1
					
					gameState.nRankType = 0;
					gameState.netWorkProc(1);
					grp.resetTextInfo(gl);
					break;
				case 2:// 랭킹스탭2
					gameState.nRankType = 1;
					gameState.netWorkProc(1);
					grp.resetTextInfo(gl);
					
					break;
				case 3:// 랭킹스탭3
					gameState.nRankType = 2;
					gameState.netWorkProc(1);
					grp.resetTextInfo(gl);
					
					break;
				}
				
				sound.playEffectSound(R.raw.mp3_sfx_button, false);
				
				grp.bTouchMenuWork = false;
			}

			// 마우스 메뉴 변화
			grp.getToucButtonIdx();
			break;

		}
		
		return movingCoinShop.bEnd;
	}
}
