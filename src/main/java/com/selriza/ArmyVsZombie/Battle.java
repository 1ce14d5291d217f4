/*
 * Holds the battle screen's codes and working state. It declares byte and int codes for scenes,
 * drawable item kinds, unit types, data-table indexes, motions and effects, plus the instance
 * fields a battle run keeps between frames. No method is declared, so the class only carries data,
 * and anything that reads or advances it must sit in the same package, since every instance field
 * has default access. Three inner classes hold per-slot records for the spin slot, damage numbers
 * and coins. The constants are static final primitives set from literals, so Java treats them as
 * compile-time constants and copies their values into each class that uses them.
 */
package com.selriza.ArmyVsZombie;

import com.cyvotec.LibOpenGL.LibFile;
import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMedia;
import com.cyvotec.LibOpenGL.PARTICLEDATA;
import com.cyvotec.LibOpenGL.ParticleEmitter;
import com.cyvotec.LibOpenGL.LibCommon;
import com.cyvotec.LibOpenGL.LibMath;
import javax.microedition.khronos.opengles.GL10;

/**
 * No field of the outer class is initialized here, so each starts at Java's default until other
 * code assigns it: null for arrays and objects, 0 for numbers and false for booleans.
 */
public class Battle
{
	// 전투 화면 씬
	public static final byte SCENE_PLAY_GAME 				= 0;
	/**
	 * Scene codes run 0 through 5 without gaps, so a further scene needs 6 or above to stay
	 * distinct from these.
	 */
	public static final byte SCENE_GAMEOVER  				= 1;
	public static final byte SCENE_GAMEWON 	 				= 2;
	public static final byte SCENE_GAMEPAUSE 				= 3;
	public static final byte SCENE_LEVELUP 	 				= 4;
	public static final byte SCENE_WAVE_CLEAR 	 			= 5;

	//아이템 그리는용도
	public static final byte DRAW_ITEM_COIN 				= 0;
	/**
	 * Item draw kinds reuse the numbers 0 to 6 independently of the scene codes, so 0 means coin
	 * here but play-game there, and a value's meaning depends on which set it is compared against.
	 */
	public static final byte DRAW_ITEM_RESOURCE 			= 1;
	public static final byte DRAW_ITEM_EMERGENCY_RESOURCES 	= 2;
	public static final byte DRAW_ITEM_MINE 				= 3;
	public static final byte DRAW_ITEM_DAMAGE_NUM 			= 4;
	public static final byte DRAW_ITEM_POWER_PARTS 			= 5;
	public static final byte DRAW_ITEM_GEM 					= 6;

	//타입
	public static final byte TYPE_INFINITY_HERO 			= 0;
	/**
	 * Type codes run 0 through 16 without gaps, one per infinity-mode type.
	 */
	public static final byte TYPE_INFINITY_INFANTRY 		= 1;
	public static final byte TYPE_INFINITY_ARMORED_CAR 		= 2;
	public static final byte TYPE_INFINITY_COMMANDO 		= 3;
	public static final byte TYPE_INFINITY_PROTECT_SELL 	= 4;
	public static final byte TYPE_INFINITY_ANTI_ZOMBIE_MINE = 5;
	public static final byte TYPE_INFINITY_BOMBING 			= 6;
	
	public static final byte TYPE_INFINITY_BIG_BANG_PUNCH 	= 7;
	public static final byte TYPE_INFINITY_WAR_MACHINE 		= 8;
	public static final byte TYPE_INFINITY_BAZZOKA 			= 9;
	public static final byte TYPE_INFINITY_SNIPER 			= 10;
	public static final byte TYPE_INFINITY_REPAIR 			= 11;
	public static final byte TYPE_INFINITY_CALL_COBRA 		= 12;
	public static final byte TYPE_INFINITY_AZM 				= 13;
	public static final byte TYPE_INFINITY_SONIC_BOOM 		= 14;
	public static final byte TYPE_INFINITY_RUSH				= 15;
	public static final byte TYPE_INFINITY_SELF_DESTRUCT 	= 16;
	
	//타입별 데이터 테이블 인덱스
	public static final byte TYPE_INFINITY_HERO_DATA_IDX 			= 0;
	/**
	 * Data indexes are not unique. 0, 3, 5 and 6 each appear under two types, and the values skip
	 * around (8, 15, 16, 17, 18), so an index cannot be derived from the matching TYPE_INFINITY_
	 * code.
	 */
	public static final byte TYPE_INFINITY_WAR_MACHINE_DATA_IDX 	= 1;
	public static final byte TYPE_INFINITY_BIG_BANG_PUNCH_DATA_IDX = 2;
				
	public static final byte TYPE_INFINITY_INFANTRY_DATA_IDX 		= 0;
	public static final byte TYPE_INFINITY_BAZZOKA_DATA_IDX 		= 3;
	public static final byte TYPE_INFINITY_ANTI_ZOMBIE_MINE_DATA_IDX= 4;
	public static final byte TYPE_INFINITY_ARMORED_CAR_DATA_IDX 	= 5;
				
	public static final byte TYPE_INFINITY_COMMANDO_DATA_IDX 		= 6;
	public static final byte TYPE_INFINITY_BOMBING_DATA_IDX 		= 5;
																			
	public static final byte TYPE_INFINITY_SNIPER_DATA_IDX 			= 8;
	public static final byte TYPE_INFINITY_REPAIR_DATA_IDX 			= 15;
																	
	public static final byte TYPE_INFINITY_AZM_DATA_IDX 			= 7;
	public static final byte TYPE_INFINITY_PROTECT_SELL_DATA_IDX 	= 3;
	public static final byte TYPE_INFINITY_CALL_COBRA_DATA_IDX 		= 6;
	public static final byte TYPE_INFINITY_SONIC_BOOM_DATA_IDX		= 16;
	public static final byte TYPE_INFINITY_RUSH_DATA_IDX			= 17;
	public static final byte TYPE_INFINITY_SELF_DESTRUCT_DATA_IDX 	= 18;

	//모션
	public static final byte PLAYER_MOTION_MOVE = 1;
	/**
	 * Motion codes start at 1 rather than 0 and run without gaps to 46, so a zero-initialized
	 * motion field matches none of the named motions.
	 */
	public static final byte PLAYER_MOTION_ATTACK = 2;
	public static final byte PLAYER_MOTION_DIE = 3;
	public static final byte PLAYER_MOTION_REMOVE = 4;
	public static final byte PLAYER_MOTION_STAND = 5;
	public static final byte PLAYER_MOTION_SKILL0 = 6;
	public static final byte PLAYER_MOTION_SKILL1 = 7;
	public static final byte PLAYER_MOTION_ATTACK_START = 8;
	public static final byte PLAYER_MOTION_ATTACK_END = 9;
	public static final byte PLAYER_MOTION_ATTACK_START2 = 10;
	public static final byte PLAYER_MOTION_ATTACK_END2 = 11;
	public static final byte PLAYER_MOTION_ATTACK2 = 12;
	public static final byte PLAYER_MOTION_RIDE_MACHINE = 13;	
	public static final byte PLAYER_MOTION_MACHINE_RISE_UP = 14;
	
	public static final byte PLAYER_MOTION_HELICOPTER_IN = 15;
	public static final byte PLAYER_MOTION_HELICOPTER_FIRE = 16;
	public static final byte PLAYER_MOTION_HELICOPTER_OUT = 17;
	public static final byte PLAYER_MOTION_BOMBING_READY = 18;
	public static final byte PLAYER_MOTION_BOMBING = 19;
	public static final byte PLAYER_MOTION_KNOCKBACK = 20;
	public static final byte PlAYER_MOTION_STUN = 21;
	public static final byte PLAYER_MOTION_WAIT = 22;

	public static final byte PLAYER_MOTION_BOSS1_ATTACK = 23;
	public static final byte PLAYER_MOTION_BOSS2_ATTACK = 24;
	public static final byte PLAYER_MOTION_BOSS3_ATTACK = 25;
	public static final byte PLAYER_MOTION_BOSS4_ATTACK = 26;
	public static final byte PLAYER_MOTION_BOSS5_ATTACK_0 = 27;
	public static final byte PLAYER_MOTION_BOSS5_ATTACK_1 = 28;
	public static final byte PLAYER_MOTION_BOSS7_ATTACK = 29;
	public static final byte PLAYER_MOTION_BOSS7_WAIT = 30;
	public static final byte PLAYER_MOTION_BOSS7_WARP = 31;
	public static final byte PLAYER_MOTION_BOSS7_WARP1 = 32;
			
	public static final byte PLAYER_MOTION_BOSS8_ATTACK = 33;

	public static final byte PLAYER_MOTION_PROTECT_SHELL = 34;
	
	public static final byte PLAYER_MOTION_AZM_READY = 35;
	public static final byte PLAYER_MOTION_AZM_FIRE = 36;

	public static final byte PLAYER_MOTION_MINE = 37;
	
	public static final byte PLAYER_MOTION_FLYING = 38;
	public static final byte PLAYER_MOTION_ENEMY12_GEN = 39;
	public static final byte PLAYER_MOTION_LEVEL_UP = 40;
	public static final byte PLAYER_MOTION_SONIC_BOMB = 41;
	
	public static final byte PLAYER_MOTION_JIN_BIGBANG = 42;
	
	public static final byte PLAYER_MOTION_SELF_DESTRUCT0 = 43;
	public static final byte PLAYER_MOTION_SELF_DESTRUCT1 = 44;
	
	public static final byte PLAYER_MOTION_ENEMY0_GEN = 45;
	
	public static final byte PLAYER_MOTION_ENEMY13_ATTACK = 46;
		
	/**
	 * Stored as a negative byte, and -75 fits because byte holds -128 to 127.
	 */
	public static final byte SKILL_BOSS5_DAMGAE = -75;	//보스 5번의 스킬 데미지
	
	public static final byte ANI_OPTION_ADD_DAMAGE = 1;
	public static final byte ANI_OPTION_ADD_DAMAGE_POS = 3;
	
	/**
	 * -250 lies outside the byte range, which is why this one is an int. Narrowing it to byte
	 * would wrap it to 6 (-250 + 256 = 6).
	 */
	public static final int SKILL_BOSS_AZM_FLYING_DAMAGE = -250;
	
	
	//이펙트
	public static final int EFFECT_UNIT_HIT_0 			= 0;
	/**
	 * Effect codes form three separate runs: 0 to 24, the pair 98 and 99, and 271 to 297. A new
	 * effect code must avoid all three runs to stay distinct.
	 */
	public static final int EFFECT_UNIT_HIT_1 			= 1;
	public static final int EFFECT_UNIT_HIT_2 			= 2;
	public static final int EFFECT_UNIT_HIT_3 			= 3;
	public static final int EFFECT_UNIT_HIT_4 			= 4;
	public static final int EFFECT_UNIT_HIT_5 			= 5;
	public static final int EFFECT_UNIT_HIT_6 			= 6;
	public static final int EFFECT_UNIT_HIT_7 			= 7;
	public static final int EFFECT_UNIT_HIT_8 			= 8;
	public static final int EFFECT_UNIT_HIT_9 			= 9;
	public static final int EFFECT_UNIT_HIT_10			= 10;
	public static final int EFFECT_UNIT_HIT_HELICOPTER	= 11;
																
	/**
	 * These two sit apart from the numbered hit codes 0 to 11, so a range test over 0..11 does not
	 * include them.
	 */
	public static final int EFFECT_UNIT_HIT_AIR 		= 98;	//공중 유닛 충돌시
	public static final int EFFECT_UNIT_HIT_GROUND 		= 99;	//지상 유닛 충돌시
	
	public static final int EFFECT_SKILL_HIT_BOMBING 	= 12;	//포격 유도시 이펙트
	
	public static final int EFFECT_BOSS_ATTACK0 		= 13;
	public static final int EFFECT_BOSS_ATTACK1 		= 14;
	
	public static final int EFFECT_BOSS2_ATTACK2 		= 15;
	public static final int EFFECT_BOSS2_ATTACK2_1 		= 16;
	public static final int EFFECT_BOSS2_ATTACK3 		= 17;
	
	public static final int EFFECT_BOSS5_ATTACK 		= 18;
	public static final int EFFECT_BOSS5_ATTACK_0 		= 19;
	public static final int EFFECT_BOSS5_ATTACK_1 		= 20;
	public static final int EFFECT_POTION 				= 21;
	public static final int EFFECT_SPPOTION 			= 22;
	public static final int EFFECT_BOSS7_ATTACK 		= 23;
	public static final int EFFECT_BOSS8_ATTACK 		= 24;
	
	/**
	 * The codes from here to the end of the list continue upward from 271 without gaps, up to 297.
	 */
	public static final int EFFECT_COIN_FLYING_END 		= 271;
	public static final int EFFECT_COIN_FLYING 			= 272;
	
	public static final int EFFECT_SKILL_BOSS5 			= 273;
	public static final int EFFECT_SKILL_BOSS_AZM_FLYING= 274;
	public static final int EFFECT_SKILL_AZM_EXPLPSION 	= 275;
	public static final int EFFECT_SKILL_AZM_FLYING 	= 276;
	public static final int EFFECT_SKILL_PROTECTSHELL_DESTROY 	= 277;
	public static final int EFFECT_ITEM_RESOURCE_MESSAGE 	= 278;
	public static final int EFFECT_ITEM_GOLD_MESSAGE 	= 279;
	public static final int EFFECT_ITEM_EMEGENCY_RESOURCE_MOVE 	= 280;
	public static final int EFFECT_ITEM_GOLD_MOVE 	= 281;
	public static final int EFFECT_ITEM_RESOURCE_MOVE= 282;
	public static final int EFFECT_UNIT_HERO_BIG_BANG_PUNCH= 283;
	public static final int EFFECT_UNIT_HERO_CALLSIGN= 284;
	public static final int EFFECT_UNIT_HERO1 = 285;
	public static final int EFFECT_UNIT_HERO0 = 286;
	public static final int EFFECT_SKILL_EMP = 287;
	
	public static final int EFFECT_SURVIVAL_ADD_ENERGY = 288;
	public static final int EFFECT_SURVIVAL_ADD_COIN = 289;

	
	public static final int EFFECT_REMOVE_PLAYER_UNIT_1 = 290;
	public static final int EFFECT_REMOVE_PLAYER_UNIT_0 = 291;

	public static final int EFFECT_SHOW_BOSS_MESSAGE = 292;

	public static final int EFFECT_MINGAME2_MISSILE = 293;
	public static final int EFFECT_DAMAGE = 294;
	public static final int EFFECT_HERO_SONIC_BOMB = 295;
	public static final int EFFECT_UNIT_HERO_JIN_BIG_BANG_PUNCH= 296;
	public static final int EFFECT_DODGE = 297;
	/**
	 * Hero HP saved when boarding the vehicle and written back when motion 44 finishes.
	 */
	int nTempJasonHP;
	
	//게임 업데이트용 변수
	/**
	 * nBattleTic and nBossTic2 are only read and reset here, and nBossTic is only reset, so the
	 * boss timing in getEenemyBossAttack relies on them being advanced elsewhere.
	 */
	/**
	 * Reset to 0 when the stage-clear sequence starts.
	 */
	/**
	 * nNowOilTank is compared with a unit's resource cost to decide whether a ready footer slot is
	 * usable.
	 */
	/**
	 * Reset to 0 whenever setPlayerMotion switches the game sub-state to 1 after a hero death.
	 */
	//에일리언과 변신한다.
	int nTic; 
	/**
	 * The frame counters are plain ints that start at 0 with every new Battle instance.
	 */
	int nAniTic; 
	/**
	 * Running total of nBattleTic, added once at the end of each infinity wave.
	 */
	int nInfinityTic; 
	/**
	 * Battle tick counter. Spawn and regen periods are tested with nBattleTic % period, and the
	 * count is divided by 30 before it is added to nPlayTime, whose thresholds are whole hours of
	 * 3600.
	 */
	/**
	 * Read here only as the modulus counter that paces HP regeneration.
	 */
	/**
	 * Battle tick counter that drives SP refill, gauge drain, the bonus countdown and the colon
	 * blink; at 30 ticks a second, 900 ticks is 30 seconds.
	 */
	/**
	 * Battle tick counter, reset to 0 each time a stage's wave data is loaded.
	 */
	/**
	 * Gold shown on the result panel; the next-stage touch adds it through gameState.addGold and
	 * then sets it to zero.
	 */
	/**
	 * Elapsed battle ticks, where fewer is better: gameWonProc compares them with
	 * stageData.ClearTime to pick the time bonus, and the score subtracts them from ClearTime[2].
	 */
	int nBattleTic; 
	int nDamageBaseTic; 
	int nAutoMoveMapTic; 
	/**
	 * Blink countdown while bHeroMujuk is set; decremented only in game state 0.
	 */
	int nHeroMujukTic; 
	long nHoldMapStartTime;
	/**
	 * nBossTic and nBossTic2 count calls; nBossTic2 restarts after the tenth summon in motion 23.
	 * nBossAttackScene is the sub-step of motions 23 and 25–28. nBossAttackCount counts summons
	 * and also gates motion 30.
	 */
	int nBossTic; 
	/**
	 * Counts scene 0 frames in game state 0; entry starts when it reaches 50.
	 */
	int nHeroMachineTic; 
	
	//보스 관련
	/**
	 * Subtracted from a unit's world X to get the X it is drawn at.
	 */
	/**
	 * Camera offset: screen x is world nRealX minus this value.
	 */
	/**
	 * Subtracted from world x values to get screen x.
	 */
	// Map
	float nMapTempPos; 
	int nBossTic2; 
	/**
	 * Both attack fields are zeroed each time the boss is inside nMapEdgyR, and then some boss
	 * types set them again.
	 */
	int nBossAttackScene; 
	int nBossAttackCount; 
	int nEnemyGenUnitID;
	
	//먼가 해주는것들
	/**
	 * Set true whenever slot 0, the hero, takes damage in this method; only types 4 and 16 clear
	 * it again.
	 */
	/**
	 * Set whenever slot 0 takes boss damage; nothing in this method clears it.
	 */
	/**
	 * bHeroDamage starts the tint or the shell hit animation, and both clear it. bHeroDamage2
	 * makes the overlay positions be picked once and is never cleared in drawHero.
	 */
	/**
	 * Set when player 0 is hit by a type 23 or 24 sweep; nothing in this method clears it.
	 */
	boolean bHeroDamage;
	/**
	 * Set while the low-HP damage overlay plays; cleared once any of its animations finishes.
	 */
	/**
	 * bHeroDamage2 enables the hero-damage animations and is cleared as soon as any one of them
	 * finishes.
	 */
	boolean bHeroDamage2;
	/**
	 * Scratch left edge of the clip box, reassigned for each bar before use.
	 */
	float nEnergyBarX;
	float nEnergyBarY;
	boolean bShowRideMessage;
	/**
	 * The machine sequence runs in nHeroMachineScene 15 then 16 then 17, and the end of 17 sets
	 * the scene back to 16 and clears this flag.
	 */
	/**
	 * The vehicle sequence runs only while bShowHeroMachine is true and nHeroType is 0;
	 * bShowRideMessage is recomputed every frame in scene 2.
	 */
	/**
	 * While bShowHeroMachine is set, skill types 1 and 6 cannot summon again; bHeroMujuk is
	 * switched on by skill 18 together with a 300-tick nHeroMujukTic.
	 */
	boolean bShowHeroMachine;
	boolean bDrawHero;
	/**
	 * Cleared whenever slot 2 takes an HP change through addHP or addHPByHero.
	 */
	/**
	 * When true, an attack call that finds no target does not fall back to motion 1.
	 */
	boolean bBossHold;
	
	//스피드업 스킬
	int nSpeedUpSkill; 
	boolean bSpeedUpSkill;
	
	/**
	 * Raised when a normal attack lands; for boss type 6 it decides whether recovery goes through
	 * motion 9 and spawns a unit. It is cleared when the wind-up (motion 8) ends, so it only ever
	 * reflects the current attack.
	 */
	boolean bBoss6ChangeArmy;
	
	/**
	 * These two scene values and nHeroMachineTic are reset to 0 when the war machine appears.
	 */
	/**
	 * Vehicle stages: 0 wait/entry (sub-stage in nHeroMachineScene2), 1 unload, 2 idle with ride
	 * check, 14 boarding (set by motion 13).
	 */
	byte nHeroMachineScene;
	
	//메모리
	/**
	 * nMapTempPos is subtracted from world x to give screen x; nMapScreenPosX is shifted during
	 * motion 42 and offsets the vehicle's screen x.
	 */
	float nMapScreenPosX;
	/**
	 * Screen and map metrics are floats while the minimap bounds below are ints, so arithmetic
	 * mixing them yields float and needs a cast to go back into an int field.
	 */
	/**
	 * The header and footer rest positions are the start points for the slide-out popups when the
	 * hero dies. Infinity mode uses the X values and normal mode uses the Y values.
	 */
	float nGameUIFooterX;
	/**
	 * Start positions of the header and footer popups when they slide off screen at stage end.
	 */
	float nGameUIFooterY;
	float nGameUIHeaderX;
	/**
	 * Top y for the timed item indicators drawn by drawItem.
	 */
	float nGameUIHeaderY;
	float nGameUIW;
	// Game screen width
	/**
	 * nMapEdgyR is the x the boss must be at or left of before it may attack.
	 */
	float nGameScreenW;
	float nGameScreenH;
	/**
	 * Right edge of the map: units walking past it are removed, and in infinity mode units leaving
	 * the left edge reappear here.
	 */
	/**
	 * Used as the wrap-around point when the boss walks off the left edge, and as the clamp when
	 * it reappears.
	 */
	// 맵 넓이
	/**
	 * Divisor that maps player 0's nRealX onto the position marker drawn at the end of
	 * drawEnergyBar.
	 */
	float nMapMaxW;
	/**
	 * Width of one background tile; it is both the step and the margin of the tiling loop at the
	 * end.
	 */
	float nMapImgW;
	/**
	 * For a normal battle, initGame sets the left edge to 0 and the right edge to the map width
	 * minus 160 units. In infinity mode the right edge is the full map width, and the hero's right
	 * edge sits 100 units inside it.
	 */
	/**
	 * nMapEdgyL is the spawn x for type 10; nMapMaxW is the right bound that enemy spawn positions
	 * are measured back from and clamped to.
	 */
	/**
	 * nMapEdgyL and nMapEdgyHeroR clamp walking; nMapEdgyR clamps the jump at the end of motion
	 * 42.
	 */
	float nMapEdgyL;
	/**
	 * In infinity mode, an enemy whose x is past nMapEdgyR-50*nMapScale gets no target from
	 * findPlayer.
	 */
	/**
	 * Drops from a unit whose X is beyond this value are moved left by 30 * nUnitScale.
	 */
	/**
	 * Coin drop positions past this x are redrawn back inside it.
	 */
	// 맵 이동영역
	float nMapEdgyR;
	
	float nMapEdgyHeroR;

	int nMiniMapX;
	int nMiniMapY;
	int nMiniMapW;
	int nMiniMapH;

	/**
	 * Index of the prize item chosen when bGetItemSpinSlot is true.
	 */
	byte nGetItemIdx;
	
	/**
	 * bAutoMoveMap is cleared on every frame of motion 42; bWorkMine is set when motion 37
	 * finishes.
	 */
	boolean bAutoMoveMap;
	int nAutoMoveMapAddNum;
	
	/**
	 * Set on hero death. While true, getDamage returns 0 for type 11 targets. nHeroMujukTic is set
	 * to 100 at the same time.
	 */
	boolean bHeroMujuk;
	
	int nGameUIScene;
	
	boolean bHoldMap;
	boolean bTouchMapMove;
	boolean bRetryStage;
	
	boolean bSkillWork;
	int nSkillType;
	int nSkillScene;
	int nSkillX, nSkillY;
	/**
	 * Rendered by type 277 entries and updated by 0.1 per counted frame.
	 */
	ParticleEmitter skillProtectShellParticle;
	
	int nStageSelectMoveingBackTic;
	float nGameUIMovingTic;
	
	// -1:none, 0:left, 2:right
	int nHeroMoveButtonType;
			
	/**
	 * Shared game state. It holds the player array, the data tables this class fills, and the mode
	 * flags bInfinity and bCheat that choose the branches below.
	 */
	Common common;
	LibMedia sound;
	LibFile file;
	/**
	 * Its color, alpha, size and rotation settings carry over between draws, which is why every
	 * branch that changes one sets it back afterwards.
	 */
	LibGraphics grp;
	GameState gameState;
	
	/**
	 * Multiplier for every pixel distance, offset and speed in the motion code.
	 */
	// 유닛크기
	/**
	 * Multiplier for every pixel offset in drawHero, for example the 20-unit lift of a type 1 hero
	 * or the 129-unit jump at the end of motion 42.
	 */
	/**
	 * nUnitScale scales the hit-effect height offset in getDamage, and nScale scales the popup
	 * slide speeds in setPlayerMotion.
	 */
	/**
	 * nUnitScale sizes units and effects, nScale the game UI and the sky particle offset,
	 * nMapScale the background and nFScale ANI_BATTLE_TEMP.
	 */
	float nUnitScale;
	// Movement speed multiplier
	// 이동속도
	/**
	 * nMoveAdd scales the per-frame walk length in motion 1, nMapScale scales the map scroll in
	 * motion 42, and nScale scales the speeds passed to setMovingPopup.
	 */
	float nMoveAdd;

	/**
	 * Multipliers for pixel offsets; nUnitScale is used to place units, and nScale to size popups
	 * and the hero machine offset.
	 */
	/**
	 * Scales popup speeds and the reappear offset in motion 32; pixel offsets on units use
	 * nUnitScale instead.
	 */
	/**
	 * Base layout scale for the footer and header. nInfinityGameUIScale scales most header, number
	 * and item offsets instead.
	 */
	/**
	 * nScale positions UI elements on screen, while nUnitScale scales in-world offsets such as the
	 * hero machine's start point and the flash bounce.
	 */
	/**
	 * Scales header indicator offsets outside infinity mode.
	 */
	/**
	 * nMapTempPos is subtracted from a pickup's world x to get its screen x for drawing, while
	 * collision tests use the world x.
	 */
	/**
	 * nScale sizes the floating number effects; nUnitScale sizes movement speeds and hit boxes of
	 * unit-level effects.
	 */
	/**
	 * Multiplier applied to every pixel offset and bar width below, so the layout scales with the
	 * screen.
	 */
	float nScale;
	float nMapScale;
			
	//추가를 위한 임시 변수들
	/**
	 * Re-rolled with LibMath.rnd(3, previous value) whenever a unit of that side is added.
	 */
	int nTempPosMyTeam;
	int nTempPosEnemyTeam;
	/**
	 * Each pool array here has its own count field (effects, show parts, coins, damage messages).
	 * The two are separate fields, so code that fills or empties a pool has to keep the count and
	 * the array contents in step.
	 */
	/**
	 * Number of used effectPool entries; motion 36 appends only while it is below 50.
	 */
	/**
	 * Count of filled effectPool entries, which is also the next index to write; nothing here
	 * lowers it, so once it reaches 50 every new effect is dropped.
	 */
	/**
	 * Counts of live entries in effectPool (capped at 50) and showPartsPool (capped at 10);
	 * entries are packed from index 0.
	 */
	/**
	 * Cleared by loadWaveData so each stage starts with an empty effect count.
	 */
	int nEffectPoolNum;
	int nShowPartsPoolNum;
	/**
	 * Number of active coins counted by the last sortObj.
	 */
	int nCoinPoolNum;

	boolean bGetItemSpinSlot;
	int nHPW;
	int nHPH;
	int nHPPercent;
	/**
	 * These hold drawHP's last bar geometry between calls.
	 */
	float nHPX;
	float nHPY;
	
	//배틀이미지 데이터
	LibGraphics.ANIMATIONINFO ANI_BG;

	/**
	 * These three flags are read once on victory to award achievements 2, 3 and 5.
	 */
	boolean bUseUnit;

	//파티클
	ParticleEmitter bgParticle;
	//파티클
	ParticleEmitter bgParticle2;
	ParticleEmitter bossParticle;
	// ================ 이펙트 ================
	//item파티클
	ParticleEmitter itemParticle;												
	
	//engime관련
	//파티클스
	PARTICLEDATA bgParticleData;
	//파티클스
	PARTICLEDATA bgParticleData2;
	PARTICLEDATA dmgParticleData;
	PARTICLEDATA bossParticleData;
	/**
	 * Template loaded into itemParticle when item 5 hits.
	 */
	PARTICLEDATA itemParticleData;

	LibGraphics.ANIMATIONINFO ANI_HIT_EFFECT;

	/**
	 * nNowOilTank rises by nOilPump every heroData[12].RECOVER_TIME ticks and never goes above
	 * nMaxOilTank.
	 */
	/**
	 * Upper limit for bar type 2, both as the clamp in addEnergyBar and as the full width in
	 * drawEnergyBar.
	 */
	int nMaxOilTank;
	int nOilPump;
	/**
	 * Oil available for spawning; touchPressEvent clamps it at zero after a spawn.
	 */
	/**
	 * nNowOilTank is clamped to nMaxOilTank on every oil pickup; nAddGold and nAddGem accumulate
	 * what was collected.
	 */
	int nNowOilTank;			

	/**
	 * Gold and gem amounts won on the slot build up here and are never cleared in this class.
	 */
	/**
	 * Gold gathered during the battle; gameWonProc credits it on first clears and on replays
	 * alike.
	 */
	int nAddGold;
	/**
	 * These tick counters are shown as h:m:s on the result panel, treating 30 ticks as one second.
	 */
	int nAddGem;
	/**
	 * Set again each time an infinity wave ends; it is 0 unless the wave finished before
	 * BONUS_TIME.
	 */
	/**
	 * Time bonus computed by gameWonProc; the result panel shows it and adds it to nAddGold for
	 * the total line.
	 */
	int nBounsGold;
	/**
	 * Particle data attached to each missile launched by the rainbow attack (motion 27).
	 */
	PARTICLEDATA PED_MISSILE;
	
	/**
	 * Incremented in addPlayer for each spawned unit of that side and never decremented here.
	 */
	int nTotalMyUnit;
	int nTotalEnemyUnit;
	/**
	 * Number of valid rows in playerYOrder.
	 */
	int nTotalPlayer;
	
	//능력 발동여부
	boolean bUseSkill;
	
	long lastTime;
	LibGraphics.ANIMATIONINFO ANI_SKILL;
	int nDamageMessageNum;
	
	/**
	 * Animation set that supplies the result panel, its digit sprites and its two buttons in
	 * drawSceneGameWON.
	 */
	LibGraphics.ANIMATIONINFO ANI_BATTLE_TEMP;
	
	//레벨업 애니메이션
	LibGraphics.ANIMATIONINFO ANI_LEVELUP;
	
	/**
	 * Selects the skill level used for the critical chance in addHPByHero; value 0 also starts the
	 * hero machine entrance in calGameAI.
	 */
	/**
	 * Only 0 and 1 are set in drawHero: 1 at the end of boarding, 0 at the end of motion 44; it
	 * selects animation indices, damage tables and sound keys.
	 */
	/**
	 * When 0, heal and gauge effects from setItemUse are placed 50 units lower on the hero.
	 */
	/**
	 * Read only by the 285/286 branch: 0 draws those types from ANI_PLAYER[11], any other value
	 * from ANI_HIT_EFFECT.
	 */
	/**
	 * The popups are animated only when this is 0. It also picks the hit-effect height offset in
	 * getDamage: 80 when it is 0, otherwise 120.
	 */
	// 1일경우 에일리언
	byte nHeroType;
	/**
	 * One-shot latch so the war machine is triggered only once per battle.
	 */
	boolean bGenWarMachine;
	boolean bGenBoss;
	boolean bGenBossOK;
	boolean bHeroNoDamage;
	boolean bWorkMine;
	/**
	 * Particle data attached to the coin effects that spawn while the boss falls (motion 3).
	 */
	PARTICLEDATA PED_COIN_MOVE;
											
	boolean bDamageBase;
	/**
	 * Set to true whenever addEnergyBar changes bar type 3.
	 */
	boolean bBaseDamage;
	PARTICLEDATA skillProtectShellParticleData;
	/**
	 * Short counters top out at 32767. Arithmetic on them produces an int, so storing a result
	 * back needs a cast, and values past the range wrap.
	 */
	short skillBossAZMCount;
	/**
	 * skillAZMCount offsets the animation index of rainbow missiles; skillBossAZMCount counts
	 * missiles launched and is zeroed when segment 8 ends.
	 */
	/**
	 * Counts projectiles spawned in the current motion 36 run and is stored on each one as
	 * nAniIdx.
	 */
	short skillAZMCount;
	int nSkillTic;
											
	byte nHeroMachineScene2;
	
	float nFScale;
	
	/**
	 * Shown on the start banner as two digits (tens, then units), so only values 0 to 99 display
	 * correctly.
	 */
	int nNowStage;

	float nInfinityGameUIScale;


	/**
	 * A non-static inner class, so every instance needs an enclosing Battle. Outside code builds
	 * one as battle.new SPINSLOT(), while Battle's own instance code can write new SPINSLOT().
	 */
	public class SPINSLOT
	{

		/**
		 * type and y are both seven long, so one index from 0 to 6 addresses matching entries.
		 * Resizing one array without the other would let an index valid for one run past the end
		 * of the other.
		 */
		byte[] type = new byte[7];
		
		/**
		 * Filled by setSpinSlot as multiples of one item height, from -3 to +3 items around index
		 * 3.
		 */
		float[] y = new float[7];
		boolean bMove;
		/**
		 * Unlike the eagerly created objects in DAMAGEMESSAGE, this ticker is null in a new
		 * SPINSLOT until assigned; bMove, bStop and bWork start false.
		 */
		LibGraphics.ANITICKER tic;
		float nMoveLen;
		boolean bStop;
		boolean bWork;
	}

	public class DAMAGEMESSAGE
	{
		/**
		 * Both objects are created per instance, so every damage message owns its own particle and
		 * ticker instead of sharing one.
		 */
		ParticleEmitter.Particle particle = new ParticleEmitter.Particle();
		LibGraphics.ANITICKER tic = new LibGraphics.ANITICKER();
		int nNum;
		float x;
		float y;
		
		int nType;
		int nTic;
		
		boolean bShow;
		
		int nScene;
	}
	
	//코인 데이터
	public class COINDATA
	{
		/**
		 * The ticker is null in a new COINDATA until assigned, and the numeric fields, including
		 * nScene and nType, all start at 0.
		 */
		LibGraphics.ANITICKER ticker;
		float nRealX;
		float y;
		float nRealY;

		int nCoinAddNum;
		int nScene;
		int nTic;
		byte nType;
	}

	/*
	 * Holds the state of one battle and drives its drawing. The constructor derives scale factors from
	 * the screen height and allocates the fixed pools once: effects, coins, damage messages, particle
	 * emitters, tickers and popups. initGame resets this state for each battle, places the UI popups,
	 * adds the opening players and energy bars, and prepares infinity mode when common.bInfinity is
	 * set. paint runs once per frame and branches on common.nGameSubState. initGame has to run before
	 * paint, because paint reads the map width and screen width that initGame sets.
	 */
	/**
	 * Three offered level-up card types. setLevelup sets each to -1 before refilling them.
	 */
	byte[] levelupCardType = new byte[3];
	/**
	 * Each row holds index, y and kind, where kind 0 indexes common.player and kind 1 indexes
	 * coinPool; only the first nTotalPlayer rows are valid after sortObj.
	 */
	// draw order: idx, y, type
	/**
	 * Rows read as [0] = player or coin index and [2] = 1 for a coin.
	 */
	int playerYOrder[][] = new int[150][3]; 
	// Animation
	/**
	 * Index 35 is the boss's animation set; some motions index through the unit's nAniIdx instead.
	 */
	/**
	 * drawItem takes frames from entries 11 and 12 only.
	 */
	// Object
	/**
	 * Army and hero units use the low indices, loaded in steps 6, 7 and 21–31. Zombie units are
	 * stored at their number plus 13, loaded in steps 9–20. freeRes reads indices 0 to 25, so the
	 * array must hold at least 26 entries.
	 */
	/**
	 * Slot 35 holds the boss. Enemy wave index e lives at slot 13 + e, so enemy 0 is slot 13,
	 * enemy 1 is slot 14 and enemy 12 is slot 25.
	 */
	LibGraphics.ANIMATIONINFO ANI_PLAYER[] = new LibGraphics.ANIMATIONINFO[36];
	LibGraphics.ANITICKER tickerUI[] = new LibGraphics.ANITICKER[10];
	//게임 내에서 실시간으로 추가되는 이펙트
	/**
	 * The pool is filled by appending at nEffectPoolNum, and drawBase never writes past 50 slots.
	 */
	/**
	 * effectPool is filled from index nEffectPoolNum upward; every writer here checks
	 * nEffectPoolNum < 50 and silently drops effects beyond that.
	 */
	/**
	 * Indexed up to 49 by the effect adders.
	 */
	/**
	 * Only indices below nEffectPoolNum are live, and the loop rereads that bound on every pass.
	 */
	LibGraphics.EFFECTDATA effectPool[] = new LibGraphics.EFFECTDATA[50];
	//보여주기 위한 파츠들
	LibGraphics.EFFECTDATA showPartsPool[] = new LibGraphics.EFFECTDATA[10];
	//코인처리
	/**
	 * A slot with nType -1 is free, and only indices 0 to 49 are scanned.
	 */
	COINDATA coinPool[] = new COINDATA[50];
	
	DAMAGEMESSAGE damageMessage[] = new DAMAGEMESSAGE[30];
	/**
	 * The constructor fills all 50 emitters, each built with 100 as its argument; dealloc drops
	 * them.
	 */
	/**
	 * Emitters indexed by the value getParticle returns; -1 means none was free.
	 */
	/**
	 * Emitters indexed by an entry's nParticleIdx; here only the homing branches for types 274 and
	 * 276 render them.
	 */
	/**
	 * Step 4 touches indices 0 to 49, so this array must already hold at least 50 emitters before
	 * loadRes reaches that step.
	 */
	ParticleEmitter peEffect[] = new ParticleEmitter[50];
	/**
	 * For this bombing data, scene selects 18 (fly-over) or 19 (strikes), nNum marks the end of
	 * the initial wait, ticker3.nTic is the plane's x and ticker3.nDelay is used as its y.
	 */
	// 붙이는것, 지금은 일시 정지 메세지만
	LibGraphics.SUBDRAWDATA heroBombingDrawData = new LibGraphics.SUBDRAWDATA();
	// obj
	// 아군히어로
	/**
	 * Vehicle actor: nScreenX advances 5 per frame during entry until it passes nRealX, and
	 * nRealX/nRealY also anchor the ride collision box.
	 */
	CommonHeader.PLAYERINFO heroMachine = new CommonHeader.PLAYERINFO();
	/**
	 * nNum holds the effect's world X; ticker drives its phase 11, drawn before the units, and
	 * ticker2 drives phase 12, drawn after them with a hit test.
	 */
	/**
	 * Replaced with a new instance at both the start and the end of the production summon (motion
	 * 29); nNum stores the hero's x truncated to int.
	 */
	LibGraphics.SUBDRAWDATA boss7Effect = new LibGraphics.SUBDRAWDATA();
	LibGraphics.ANITICKER skillTicker = new LibGraphics.ANITICKER(); 
	LibGraphics.ANITICKER bgTicker = new LibGraphics.ANITICKER();	 
	LibGraphics.BOUNCE BOUNCE_GAMEUI = new LibGraphics.BOUNCE();	 
	LibGraphics.BOUNCE BOUNCE_ETC0 = new LibGraphics.BOUNCE();
	LibGraphics.BOUNCE BOUNCE_ETC1 = new LibGraphics.BOUNCE();
	/**
	 * While itemUse[5].bWork is set, calGameAI stops spawning stage enemies and counterattacks.
	 */
	// 아이템 사용
	CommonHeader.ITEMUSE itemUse[] = new CommonHeader.ITEMUSE[13];
	/**
	 * These one-shot flags make each HP-threshold special attack fire only once per battle; boss
	 * type 2 indexes five of them, so the array needs at least five entries.
	 */
	boolean bBossSpeicalAttack[] = new boolean[10];
	//틱커
	/**
	 * bossTicker[0] drives the repeated overlay of the taunt attack; both tickers are reset when
	 * it begins.
	 */
	LibGraphics.ANITICKER bossTicker[] = new LibGraphics.ANITICKER[2];
	//스타트를 위한 정보
	/**
	 * Portrait-change state: nType picks the transition, nScene is its step, nTic counts fade
	 * frames and tic[] holds the animation tickers.
	 */
	// 배틀 상황에 알림 메세지 띄우려고
	CommonHeader.DRAWSCENEINFO chageHeroPicture = new CommonHeader.DRAWSCENEINFO(),startMsgInfo = new CommonHeader.DRAWSCENEINFO(),pauseMsgInfo = new CommonHeader.DRAWSCENEINFO();
	/**
	 * While bounce.bWork is set, bounce.nNow is added to the background's Y.
	 */
	/**
	 * screenEffect.bounce is used to shake the screen on heavy landings.
	 */
	/**
	 * Its destPos is the x anchor for indicators in infinity mode.
	 */
	/**
	 * Its nTic is used as the vertical position of the oil gauge, its clip box and its numbers, so
	 * they all move together.
	 */
	LibGraphics.MOVINGPOPUP gameResultPopup = new LibGraphics.MOVINGPOPUP(),gameUIHeaderPopup = new LibGraphics.MOVINGPOPUP(),gameUIFooterPopup = new LibGraphics.MOVINGPOPUP(),gameUIItemPopup = new LibGraphics.MOVINGPOPUP(),screenEffect = new LibGraphics.MOVINGPOPUP(),screenEffect2 = new LibGraphics.MOVINGPOPUP();
	/**
	 * Entry 0 drives the red tint ramp (nTic as level, nDelay as direction); entries 1 to 3 are
	 * reset for the three damage overlay positions.
	 */
	/**
	 * Only entries 1 to 3 are used here, one per overlay animation.
	 */
	LibGraphics.ANITICKER heroDamageTicker[] = new LibGraphics.ANITICKER[4];
	/**
	 * Three screen positions for damage overlays, each computed as lcdW/6 + (lcdW/3)*n and lcdH/6
	 * + (lcdH/3)*n.
	 */
	LibGraphics.Vector2f heroDamageAniPos[] = new LibGraphics.Vector2f[3];
	//오브젝트를 임시 저장
	// 적 역습이 나왔는지
	boolean bBaseCounterAttack[] = {false,false};
	/**
	 * Declared without a size, so these arrays stay null until code assigns one, and indexing them
	 * earlier throws NullPointerException.
	 */
	/**
	 * Index 0 locks unit type 6 and index 1 locks type 9; once set, a further spawn of that type
	 * is refused.
	 */
	/**
	 * One flag for each of enemy types 21, 22 and 23; once a flag is set, addPlayer refuses
	 * another enemy of that type.
	 */
	/**
	 * Index 0 is cleared when a type 6 unit dies or leaves the right edge, index 1 for type 9.
	 */
	/**
	 * Indices 0, 1 and 2 are cleared when a unit of type 21, 22 or 23 finishes dying.
	 */
	/**
	 * Index 0 blocks unit slot type 6 and index 1 blocks type 9 while set.
	 */
	boolean bHeroUnitWork[] = {false,false}, bEnemyHeroUnitWork[] = {false,false,false};
	/**
	 * Two tickers that animate header frames 24 and 25 in drawEnergyBar.
	 */
	LibGraphics.ANITICKER headerUITicker[] = new LibGraphics.ANITICKER[2];
	/**
	 * The brackets after the name still make this a float array, and it is null until assigned.
	 */
	/**
	 * Enemy level multiplier indexed by nStageDifficult; difficulty 2 ignores it and adds 52
	 * instead.
	 */
	/**
	 * Bonus multipliers indexed by common.nStageDifficult.
	 */
	float nAddDifficult[] = new float[3];
	/**
	 * Type 0 skill slot types and cooldowns saved when the hero boards the vehicle.
	 */
	/**
	 * Saved skill slot types and cooldown ticks, copied back into skillSlotData when the pause
	 * menu restarts the stage.
	 */
	/**
	 * Skill slot types copied back into common.skillSlotData whichever result button is pressed.
	 */
	byte nHeroTempSkillSlotIdx[] = new byte[2];
	int nHeroTempSkillCoolTime[] = new int[2];
	// 스킬 보호막
	/**
	 * While bWork is set, hits on the hero still cost HP but not energy bar 0.
	 */
	/**
	 * While bWork is set, boss hits on slot 0 still reduce HP but skip energy bar 0.
	 */
	/**
	 * Shell skill state: bWork, scene (0 start, 1 active, 2 finish), nNum shield amount, nTic
	 * active frames; four tickers drive its layers.
	 */
	/**
	 * Replaced with a new instance every time skill type 3 is used.
	 */
	/**
	 * While its bWork is set, hits on player 0 from types 23 and 24 still lower HP but leave
	 * energy bar 0 untouched.
	 */
	LibGraphics.SUBDRAWDATA skillProtectShell  = new LibGraphics.SUBDRAWDATA();
	short skillAZMTargetIdx[] = new short[20];
	
	/**
	 * Holds the boss's x while it is moved off map during the magic attack (motion 25).
	 */
	LibGraphics.Vector2f tempBossPos = new LibGraphics.Vector2f();
	CommonHeader.ONEPARTSITEMINFO dropPowerPartsInfo[] = new CommonHeader.ONEPARTSITEMINFO[10];
	
	LibGraphics.MOVINGPOPUP levelupHeaderPopup = new LibGraphics.MOVINGPOPUP(),levelupFooterPopup = new LibGraphics.MOVINGPOPUP();
	// 레벨업 효과
	LibGraphics.SUBDRAWDATA levelup = new LibGraphics.SUBDRAWDATA();
	/**
	 * Only entries 0 and 2 are used, one for each side card.
	 */
	LibGraphics.MOVINGPOPUP []tempPopup = new LibGraphics.MOVINGPOPUP[3];
	/**
	 * Holds three reels, each keeping seven cell offsets and types plus its speed and stop flags.
	 */
	SPINSLOT spinSlot[] = new SPINSLOT[3];
	
	public Battle(LibGraphics pGrp, LibFile pFile,LibMedia pMedia,Common pCommon,GameState pState) {
		grp = pGrp;
		file = pFile;
		
		gameState = pState;
		common = pCommon;
		sound = pMedia;
		
		// Provisional value only; it is overwritten later from the screen height.
		nUnitScale = grp.tqLayout==0?0.75f:1.5f;
		
		// per-layout defaults; most are overwritten below by the screen-height scaling
		switch(grp.tqLayout){
		case 0:
			nInfinityGameUIScale = 0.5f;
			nScale = 0.6f;
			nFScale = 0.6f;
			nMapScale = 2/4f;
			break;
		case 1:
			nFScale = nScale*=2.0f;
			nMapScale = 53/50f;
			nMoveAdd = 2;
			nInfinityGameUIScale = 1.0f;
			break;
		}
		
		// Reset to 1.2 whatever the layout, then multiplied by nUnitScale once the scales are
		// final.
		nMoveAdd = 1.2f;
		
		// Worked example with lcdH 1280: nScale becomes 2.0, nMapScale 2.0 (clamped to 1.0 below),
		// nFScale 2.0, nUnitScale 3.0, then nScale 2.6 and nMoveAdd 3.6.
		nScale = grp.lcdH/640f;
		nMapScale = nScale;
		nFScale = nScale;
		
		nUnitScale = nScale*1.5f;
		// The 1.3 boost comes after the copies, so nMapScale, nFScale and nUnitScale keep the
		// unboosted value.
		nScale*=1.3f;
		
		nMoveAdd*=nUnitScale;
		if(nMapScale>1.0f) nMapScale = 1.0f;
		
		// Called after the scales are final.
		loadItemData();
		
		nAddDifficult[0] = 0.7f;
		nAddDifficult[1] = 1.0f;
		nAddDifficult[2] = 1.5f;
		for(int i=0;i<50;i++)  peEffect[i] = new ParticleEmitter(100);
		// Seventeen byte pairs copied row by row into common.infintySkillType entries 0 to 16.
		byte temp[][] = {{0,0},{0,1},{5,1},{6,1},{3,0},{4,0},{5,0},{2,0},{1,0},{3,1},{8,1},{15,0},{6,0},{7,0},{16,0},{17,0},{18,0}};
		
		for(int i=0;i<17;i++){
			common.infintySkillType[i][0] = temp[i][0];
			common.infintySkillType[i][1] = temp[i][1];
		}
		for(int i=0;i<10;i++){
			tickerUI[i] = new LibGraphics.ANITICKER();
			showPartsPool[i] = new LibGraphics.EFFECTDATA();
		}
		for(int i=0;i<50;i++) effectPool[i] = new LibGraphics.EFFECTDATA();
		for(int i=0;i<50;i++) coinPool[i] = new COINDATA();
		for(int i=0;i<30;i++) damageMessage[i] = new DAMAGEMESSAGE();
		for(int i=0;i<13;i++) itemUse[i] = new CommonHeader.ITEMUSE();
		bossTicker[0] = new LibGraphics.ANITICKER();
		bossTicker[1] = new LibGraphics.ANITICKER();
		
		for(int i=0;i<4;i++) heroDamageTicker[i] = new LibGraphics.ANITICKER();
		for(int i=0;i<3;i++) heroDamageAniPos[i] = new LibGraphics.Vector2f();
		headerUITicker[0] = new LibGraphics.ANITICKER();
		headerUITicker[1] = new LibGraphics.ANITICKER();
		for(int i=0;i<10;i++) dropPowerPartsInfo[i] = new CommonHeader.ONEPARTSITEMINFO();
		
		for(int i =0;i<3;i++){
			tempPopup[i] = new LibGraphics.MOVINGPOPUP();
			spinSlot[i] = new SPINSLOT();
		}
	}
	/**
	 * The emitters are released before freeRes frees the resources through the given GL context.
	 */
	public void dealloc(GL10 g){
		for(int i=0;i<50;i++) {
			peEffect[i] = null;
		}
		freeRes(g);

	}
	
	public void initGame(){
		LibCommon.println("INITGAME !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		
		bUseUnit = false;
		bHeroNoDamage = true;
		bUseSkill= bBaseDamage =bWorkMine = bGenWarMachine =  bHeroUnitWork[0] = bHeroUnitWork[1] = false;
		bEnemyHeroUnitWork[0] = bEnemyHeroUnitWork[1] = bEnemyHeroUnitWork[2] = bShowHeroMachine= false;
		bBaseCounterAttack[0]= bBaseCounterAttack[1] = false;
		nAddGold = nAddGem = nBounsGold = 0;
		bBossHold = true;
		nNowStage = common.userData.getStage(); 
		nShowPartsPoolNum = 0;
		// Fresh objects here keep the previous battle's start message, shell and screen effect
		// from carrying over.
		startMsgInfo = new CommonHeader.DRAWSCENEINFO();
		
		skillProtectShell = new LibGraphics.SUBDRAWDATA();
		screenEffect2 = new LibGraphics.MOVINGPOPUP();
		// The start message is drawn only outside infinity mode.
		startMsgInfo.bDraw = common.bInfinity?false:true;
		for(int i = 0;i<10;i++) bBossSpeicalAttack[i] = false;
		nBossTic = nTic = nTotalMyUnit = nTotalEnemyUnit = 0;
		common.bWin = false;
		common.nGameSubState = SCENE_PLAY_GAME;
		nBattleTic = 0;
		nCoinPoolNum =0;
		
		nGameUIMovingTic = 150*nScale;
		nGameUIScene = 0;
		
		common.skillSlotData[0].nTic = common.skillSlotData[1].nTic = 0;
		for(int i=0;i<13;i++) {
			itemUse[i].bWork = false;
			itemUse[i].nScene = 0;
			grp.resetTicker(itemUse[i].ticker);
		}
		for(int i=0;i<5;i++){
			common.nEnergyBarTic[i]  = 0;
			common.bAddEnergy[i] = false;
			common.nNowEnergy[i] = common.nDestEnergy[i] = 0;
		}
		nHeroType = 0;
		// Frees all 100 player slots and gives each a new ticker before the addPlayer calls below
		// fill them.
		for(int i=0;i<100;i++){
			common.player[i].nType = -1;
			common.player[i].ticker =  new LibGraphics.ANITICKER();
		}
		for(int i=0;i<50;i++) coinPool[i].nType = -1;
		// Example: MapLength 2000 and nUnitScale 1.5 give a width of 3000; in a normal battle the
		// right edge is then 3000 - 240 = 2760.
		nMapMaxW = common.stageData.MapLength*nUnitScale;
		nMapEdgyL = 0.0f*nUnitScale;
		if(common.bInfinity){
			nMapEdgyR = nMapMaxW-0.0f*nUnitScale;
			nMapEdgyHeroR = nMapEdgyR-100*nUnitScale;
		}
		else{
			nMapEdgyR = nMapMaxW-160*nUnitScale;
			nMapEdgyHeroR=nMapEdgyR;
		}
		nGameUIW = 121.f*nScale;
		nMapImgW =  958.f*nMapScale;
		nGameScreenH = grp.lcdH;
		nGameScreenW = grp.lcdW;
		for(int i=0;i<4;i++)  common.useSkillData[i].ticker = new LibGraphics.ANITICKER();
		// Provisional value; the camera position is recomputed once the players exist.
		nMapScreenPosX = grp.lcdW*2.2f;
		nMiniMapX = (int) (grp.lcdW-75.f*nScale);
		nMiniMapY = 15;
		nMiniMapW = 60;
		nMiniMapH = 240;
		
		for(int i=0;i<50;i++){
			effectPool[i] = new LibGraphics.EFFECTDATA();
			effectPool[i].ticker = new LibGraphics.ANITICKER();
			effectPool[i].nType = -1;
		}
		
		for(int i=0;i<50;i++) coinPool[i].ticker = new LibGraphics.ANITICKER(); 
		nEffectPoolNum = 0;
		nDamageMessageNum = 0;
		for(int i=0;i<10;i++){
			tickerUI[i] = new LibGraphics.ANITICKER();
		}
		nAutoMoveMapTic = 0;
		bAutoMoveMap = false;
		bTouchMapMove = false;
		bSkillWork = false;
		bHoldMap = false;
		nGameUIFooterY = grp.lcdH -50f*nScale;
		nGameUIHeaderY = 40f*nScale;
		
		setPowerPartsAddStats();
		// The infinity UI uses nInfinityGameUIScale, which only the constructor's layout switch
		// sets. The header slides from -X to X and the footer does the same, while the item popup
		// slides from the right screen edge to the middle.
		if(common.bInfinity){
			
			nGameUIFooterY = grp.lcdH -86f*nInfinityGameUIScale;
			nGameUIFooterX = 934.f*nInfinityGameUIScale/2;
			
			nGameUIHeaderY = 74*nInfinityGameUIScale;
			nGameUIHeaderX = 198f*nInfinityGameUIScale;
			
			grp.setMovingPopup(gameUIHeaderPopup, -nGameUIHeaderX,nGameUIHeaderX, 1.5f*nScale, 2.0f, 1f, 1);
			grp.setMovingPopup(gameUIFooterPopup, -nGameUIFooterX, nGameUIFooterX, 2*nScale, 2.0f, 1f, 1);
			grp.setMovingPopup(gameUIItemPopup, grp.lcdW, grp.lcdW/2, 2*nScale, 2.0f, 1f, 0);
			chageHeroPicture = new CommonHeader.DRAWSCENEINFO();
			chageHeroPicture.nType = 0;
					
		}
		else{
			// The header starts four header heights above the screen, and the footer starts 100
			// scaled pixels below the bottom.
			grp.setMovingPopup(gameUIHeaderPopup, -nGameUIHeaderY*4, nGameUIHeaderY, 0.5f*nScale, 2.0f, 1f, 1);
			grp.setMovingPopup(gameUIFooterPopup, grp.lcdH+100*nScale, nGameUIFooterY, 0.5f*nScale, 2.0f, 1f, 0);
		}
		
		 // The energy bars and camera position below read common.player[0], [1] and [2], so they
		 // rely on the slots these calls fill, in this order.
		 addPlayer(11, true);
		 setPlayerMotion(0, 5);
		 
		 if(common.bInfinity){
			if(common.nBossType != -1){
				addPlayer(35,false);
				bBossHold = false;
			}
		}
		else{
			 addPlayer(10,true);
			 if(common.nBossType != -1) addPlayer(35,false);
			 else addPlayer(24,false);
		}
		
		// An empty slot (nType -1) gets a maximum cooldown of 0; any other slot takes its unit's
		// CoolTime.
		for(int i=0;i<6;i++){
			common.slotData[i].nCoolTime = 0;
			common.slotData[i].nMaxCoolTime = common.slotData[i].nType==-1?0:common.unitData[common.slotData[i].nType].CoolTime;
		}
		addEnergyBar(0, common.player[0].nHP);
		addEnergyBar(1, common.player[2].nHP);
		
		addEnergyBar(3, common.player[1].nHP);
		// The oil tank starts empty. The pump rate is one more than the hero level stored under
		// index 12, so level 0 pumps 1.
		nMaxOilTank = gameState.getHeroOILTANK(11, common.userData.getHeroLevel(11));
		nNowOilTank = 0;
		nOilPump = common.userData.getHeroLevel(12)+1;
		// Sets the camera from the first player's position. Example: map width 3000, nRealX 200,
		// lcdW 1280 and nMoveAdd 1.8 give 3000 - 200 - 640 - 180 = 1980.
		nMapScreenPosX = nMapMaxW-common.player[0].nRealX-grp.lcdW/2-100*nMoveAdd;
		
		if(common.bInfinity){
			bGenWarMachine = true;
			// Clears all eight infinity slots and both type rows, then fills slot i with value i+1
			// through setInfinitySlot.
			for(int i=0;i<8;i++){
				common.infinitySlotData[i].nCoolTime = 0;
				common.infinitySlotData[i].nType = -1;
				for(int j=0;j<2;j++) common.infinitySlotType[j][i] = -1;
				setInfinitySlot(i,i+1);
				
			}
			
			// INFINITYDATA must be replaced before the gauges are set up. Gauge 1 starts at the
			// hero's max HP, and gauges 3 and 2 start at their own maximums.
			common.infinityData = new CommonHeader.INFINITYDATA();
			initInfinityGauge();
			addInfinityGauge(1, common.player[0].nMaxHP);
			addInfinityGauge(3, common.infinityGauge[3].max);
			addInfinityGauge(2, common.infinityGauge[2].max);
			common.infinityData.skillLevel[2] = 1;
			nInfinityTic = 0;
			common.tutorialDrawData= new LibGraphics.SUBDRAWDATA();
			for(int i=0;i<10;i++) dropPowerPartsInfo[i].PART = -1;
			
		}
		else{
			// A warMachineTic of -1 enables the war machine from the start of a normal battle.
			if(common.stageData.warMachineTic == -1) bGenWarMachine = true;
		}
		
		grp.resetTicker(this.headerUITicker[0]);
		grp.resetTicker(this.headerUITicker[1]);
		
		
		// Keeps the skill types of both slots, read after setPowerPartsAddStats and the player
		// setup.
		nHeroTempSkillSlotIdx[0] = common.skillSlotData[0].nType;
		nHeroTempSkillSlotIdx[1] = common.skillSlotData[1].nType;
		
		
		// This replaces any tutorial data created above for infinity mode. The tutorial runs only
		// on stage 1 outside infinity, and its strings are reloaded each time it does.
		common.tutorialDrawData = new LibGraphics.SUBDRAWDATA();
		if(common.userData.getStage() == 1 && !common.bInfinity){
			common.tutorialDrawData.bWork = true;
			common.strDataTutorial = null;
			common.strDataTutorial = file.loadStringData(R.raw.dat_string_tutorial);
		 }
	}
	/**
	 * nTic advances on every frame whatever the sub-state, while nBattleTic advances only while
	 * battle state 0 is drawn.
	 */
	public void paint(GL10 g){
		nTic++;
		
		// Recomputed every frame from the current camera position, before any drawing uses it.
		nMapTempPos = nMapMaxW- nGameScreenW-nMapScreenPosX;
		
		switch(common.nGameSubState){
			case SCENE_PLAY_GAME:
				nBattleTic++;
				
				drawBG(g);
				drawAllPlayerNormalGame(g);
				drawItem(g);
				// The background particles advance by 0.5 and are drawn only while sound.bFX is
				// set.
				if(sound.bFX){
					bgParticle.update(0.5f);
					bgParticle.renderParticles(g, 0);
				}
				// Draw order matters here: the world comes first, then the start message and UI on
				// top of it, and the tutorial overlay last.
				drawStartGameMessage(g);
				drawGAMEUI(g,true);
				drawSceneGameTutorial(g);
				break;
			// The game-over, win, pause, level-up and wave-clear states each draw only their own
			// scene, with no world or UI pass.
			case SCENE_GAMEOVER: drawSceneGameOver(g);break;
			case SCENE_GAMEWON: drawSceneGameWON(g);break;
			case SCENE_GAMEPAUSE: drawSceneGamePause(g);break;
			case SCENE_LEVELUP: drawSceneLevelup(g);break;
			case SCENE_WAVE_CLEAR: drawSceneWaveClear(g);break;
		}
	}

	/*
	 * Handles touch input and unit bookkeeping for one battle. In sub-state 0, a press is tested in a
	 * fixed order: the six footer unit slots first, then the hero-machine ride area, then the left or
	 * right half of the screen to walk the hero. A release works out the hero's direction again from
	 * any touch still down. Spawning a unit spends oil from nNowOilTank, resets that slot's cooldown
	 * and rebuilds the draw order. canAttack, canAttackByRange and findPlayer pick targets by team,
	 * side and horizontal hit-box overlap, and sortObj orders players, coins and the hero by y for
	 * drawing.
	 */
	/**
	 * A slot hit or a ride hit returns at once, so one press never both spawns a unit and moves
	 * the hero; in sub-state 1 a press only leaves the battle once the hero's scene is 7 or more.
	 */
	public void touchPressEvent(float x, float y, int touchIdx) {
		switch( common.nGameSubState ) {
		case SCENE_PLAY_GAME :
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
		case SCENE_GAMEOVER :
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
		case SCENE_PLAY_GAME :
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
		float nMinLen = 999999;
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
								if( nTempDis < nMinLen ) {
									nMinLen = nTempDis;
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
							if( nTempDis < nMinLen ) {
								nMinLen = nTempDis;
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

	/*
	 * Runs the battle rules for the entries of common.player: it changes HP, puts new units into free
	 * slots, and runs the per-tick AI for both infinity waves and normal stages. addHP and addHPByHero
	 * clamp each change into 0..nMaxHP, and give slot 0 and slot 2 special handling. addPlayer picks a
	 * slot, then takes stats from gameState and a position from the screen height, nMapEdgyL and
	 * nMapMaxW. calInfinityAI and calGameAI spawn enemies through addPlayer whenever nBattleTic
	 * reaches a multiple of a period, so they must be called once per tick while nBattleTic advances.
	 */
	/**
	 * While the shield works and is in a scene below 2, damage to slot 0 is taken from
	 * skillProtectShell.nNum and HP is untouched. Example: nNum 30 and nAddHP -50 give nNum -20,
	 * which moves the shell to scene 2, so later hits reach HP. Healing skips the shell. In motion
	 * 40, slot 0 ignores every change, heals included.
	 */
	public void addHP(int idx, int nAddHP) {

		if (idx == 0 && skillProtectShell.bWork && nAddHP < 0 && skillProtectShell.scene < 2) {
			skillProtectShell.nNum += nAddHP;
			addEnergyBar(4, nAddHP);
			if (skillProtectShell.nNum < 0 && skillProtectShell.scene < 2) {
				skillProtectShell.scene = 2;
			}

		} else if (idx == 0 && common.player[idx].nMotion == 40) {
			// 이 모션 중에는 HP 변화 없음
		} else {
			// When slot 2 is boss type 7 in motion 30, any HP change has a 5 percent chance to
			// switch it to motion 31.
			if (idx == 2) {
				bBossHold = false;
				if (common.nBossType == 7 && common.player[idx].nMotion == 30 && LibMath.rnd(100) < 5) {
					setPlayerMotion(idx, 31);
				}

			}
			// Clamp to 0..nMaxHP; for example HP 90 of 100 plus 25 stores 100, and HP 10 minus 40
			// stores 0.
			common.player[idx].nHP += nAddHP;
			if (common.player[idx].nHP > common.player[idx].nMaxHP) {
				common.player[idx].nHP = common.player[idx].nMaxHP;
			}
			if (common.player[idx].nHP < 0) {
				common.player[idx].nHP = 0;
			}
		}

	}

	/**
	 * Applies damage or healing dealt by the hero, posting a damage message, and unlike addHP it
	 * never checks the shield or motion 40. Only in infinity mode can the amount be critical.
	 */
	public void addHPByHero(int idx, int nAddHP) {
		if (idx == 2) {
			bBossHold = false;
		}

		if (common.bInfinity) {
			// Critical chance in percent is the hero's critical stat at its skill level plus
			// powerPartsAddStats[5][0].
			int nNum = gameState.getHeroCritial(nHeroType, common.infinityData.skillLevel[nHeroType]);
			nNum += common.powerPartsAddStats[5][0];

			if (LibMath.rnd(100) < nNum) {
				// A critical adds (stat + 50) percent with integer division. Example: nAddHP -200
				// and stat 10 give -200 + 60 * -200 / 100 = -320.
				nAddHP += (common.powerPartsAddStats[6][0] + 50) * nAddHP / 100;
				addDamgeMessage(1, common.player[idx].nRealX, common.player[idx].nRealY, nAddHP);

				// After a critical, with chance powerPartsAddStats[27][0] percent, all 8 infinity
				// slots have nCoolTime set to nMaxCoolTime.
				if (LibMath.rnd(100) < common.powerPartsAddStats[27][0]) {
					for (int i = 0; i < 8; i++) {
						common.infinitySlotData[i].nCoolTime = common.infinitySlotData[i].nMaxCoolTime;
					}
				}
			} else {
				addDamgeMessage(0, common.player[idx].nRealX, common.player[idx].nRealY, nAddHP);
			}
		} else {
			addDamgeMessage(0, common.player[idx].nRealX, common.player[idx].nRealY, nAddHP);
		}

		common.player[idx].nHP += nAddHP;
		if (common.player[idx].nHP > common.player[idx].nMaxHP) {
			common.player[idx].nHP = common.player[idx].nMaxHP;
		}
		if (common.player[idx].nHP < 0) {
			common.player[idx].nHP = 0;
		}

		// The boss check runs after the HP is applied, with a 7 percent chance instead of addHP's
		// 5.
		if (idx == 2) {
			bBossHold = false;
			if (common.nBossType == 7 && common.player[idx].nMotion == 30 && LibMath.rnd(100) < 7) {
				setPlayerMotion(idx, 31);
			}
		}
	}

	/**
	 * Claims a player slot and fills in its stats and position; xx equal to -1 asks for automatic
	 * placement. nOrgType keeps the type as passed, so the start motion depends on the requested
	 * type after it has been remapped.
	 */
	public void addPlayer(int nType, boolean bMyTeam, float xx /* = -1 */, float yy /* = -1 */) {
		int i, nIdx, nOrgType;
		nIdx = -1;
		nOrgType = nType;

		// Types 112 and 101 spawn as type 13, and type 90 as type 25; only 112, 13 and 90 get the
		// special start motions at the end.
		if (nType == 112 || nType == 101) {
			nType = 13;
		}

		if (nType == 90) {
			nType = 25;
		}

		// In infinity mode type 11 always takes slot 0 and type 35 always takes slot 2,
		// overwriting them; other types take the first slot from 3 whose nType is -1. Outside
		// infinity the search starts at slot 0. If all 100 slots are taken, nIdx stays -1 and no
		// unit is placed.
		for (i = 0; i < 100; i++) {
	        if (common.bInfinity) {
	            if (nType == 11) {
	                nIdx = 0;
	                break;
	            } else if (nType == 35) {
	                nIdx = 2;
	                break;
	            } else {
	                if (i >= 3) {
	                    if (common.player[i].nType == -1) {
	                        nIdx = i;
	                        break;
	                    }
	                }
	            }
	        } else {
	            if (common.player[i].nType == -1) {
	                nIdx = i;
	                break;
	            }
	        }
		}

		if (bMyTeam == false) {
			if (nType == 21) {
				if (bEnemyHeroUnitWork[0])
					return;
				bEnemyHeroUnitWork[0] = true;
			} else if (nType == 22) {
				if (bEnemyHeroUnitWork[1])
					return;
				bEnemyHeroUnitWork[1] = true;
			} else if (nType == 23) {
				if (bEnemyHeroUnitWork[2])
					return;
				bEnemyHeroUnitWork[2] = true;
			}
		}

		if (nIdx != -1) {

	        // Resets motion, target and ticker state, since the slot may hold data from an earlier
	        // unit.
	        common.player[nIdx].nScene = 0;
	        common.player[nIdx].nType = nType;
	        common.player[nIdx].ticker.nTic = 0;
	        common.player[nIdx].ticker.nDelay = 0;
	        common.player[nIdx].nMotion = 1;
	        common.player[nIdx].nTarget = -1;

			for (i = 0; i < 10; i++) {
	            common.player[nIdx].playerTicker[i] = new LibGraphics.ANITICKER();
	        }

	        if (bMyTeam) {
	            nTotalMyUnit++;
				nTempPosMyTeam = LibMath.rnd(3, nTempPosMyTeam);

				int nLevel = (common.userData.getUnitLevel(nType));

				if (common.bInfinity) {
					nLevel = common.infinityData.nUnitLevel[nType];
				}

				common.player[nIdx].nMaxHP = common.player[nIdx].nHP = gameState.getHP(nType, nLevel);
	            common.player[nIdx].nMaxAtt = gameState.getMaxAtt(nType, nLevel);
	            common.player[nIdx].nMinAtt = gameState.getMinAtt(nType, nLevel);
				// Type 11 uses the slot's current nLevel; when the branches below set nLevel, DEF
				// is computed again from it. Other own units read DEF and EXP from infinityData
				// levels, even outside infinity.
				if (nType == 11) {
	                common.player[nIdx].nDEF = (short) gameState.getDEF(nType, common.player[nIdx].nLevel, 0);
	            } else {
	                common.player[nIdx].nDEF = (short) gameState.getDEF(nType, common.infinityData.nUnitLevel[nType], 1);
	                common.player[nIdx].nEXP = (short) (gameState.getEXP(nType, common.infinityData.nUnitLevel[nType]));
	            }

				// Automatic placement. Type 11 stands at x 80 scaled with hero HP; type 10 stands
				// at the left map edge. Other units take one of 5 rows 10 pixels apart and an x of
				// 10 minus 0, 10 or 20 scaled units.
				if (xx == -1) {
					if (nType == 11) {
						common.player[nIdx].nRealY = grp.lcdH / 2 - 25.0f * nUnitScale + 20.0f + 60.0f * nUnitScale;
	                    common.player[nIdx].nRealX = 80.0f * nUnitScale;
	                    common.player[nIdx].nHP = common.player[nIdx].nMaxHP = gameState.getHeroHP(0, common.userData.getHeroLevel(0));
	                    common.player[nIdx].nLevel = common.infinityData.skillLevel[0];
	                    common.player[nIdx].nDEF = (short) gameState.getDEF(nType, common.player[nIdx].nLevel, 0);
	                } else if (nType == 10) {
	                    common.player[nIdx].nRealX = nMapEdgyL;
	                    common.player[nIdx].nRealY = grp.lcdH / 2 - 30.0f * nUnitScale;
	                    common.player[nIdx].nHP = common.player[nIdx].nMaxHP = gameState.getHP(nType, common.userData.getHeroLevel(13));
	                } else {
						common.player[nIdx].nRealY = grp.lcdH / 2 - 25.0f * nUnitScale + LibMath.rnd(5) * 10 + 60.0f
							                * nUnitScale;
						common.player[nIdx].nRealX = 10.0f - LibMath.rnd(3) * 10 * nUnitScale;
	                    common.player[nIdx].nLevel = common.infinityData.nUnitLevel[nType];
	                }
	            } else {
	                // With explicit coordinates, x always ends as xx, and type 11 ignores yy and
	                // sits at half height plus 60 scaled.
	                if (nType == 11) {
						common.player[nIdx].nRealY = grp.lcdH / 2 + 60.0f * nUnitScale;
	                    common.player[nIdx].nRealX = 10.0f;
	                    common.player[nIdx].nHP = common.player[nIdx].nMaxHP = gameState.getHeroHP(0, common.userData.getHeroLevel(0));
	                    common.player[nIdx].nLevel = common.infinityData.skillLevel[0];
	                    common.player[nIdx].nDEF = (short) gameState.getDEF(nType, common.player[nIdx].nLevel, 0);
	                } else {
	                    common.player[nIdx].nRealY = yy;
	                }
	                common.player[nIdx].nRealX = xx;
	            }

				common.player[nIdx].bMyTeam = true;
	            common.player[nIdx].nAniIdx = nType;
	        } else {

	            // Example: Unit_Level 10 with a multiplier of 1.5 gives level 15, and at
	            // difficulty 2 it gives 62. This level only sets HP and attack; nLevel, DEF and
	            // EXP always use waveData.LEVEL.
	            int nLevel = (int) (common.nStageDifficult == 2 ? common.stageData.Unit_Level + 52
	                    : common.stageData.Unit_Level * nAddDifficult[common.nStageDifficult]);

	            if (common.bInfinity) {
	                nLevel = common.waveData.LEVEL;
	            }

				common.player[nIdx].nMaxHP = common.player[nIdx].nHP = gameState.getHP(nType, nLevel);
				common.player[nIdx].nMaxAtt = (gameState.getMaxAtt(nType, nLevel));
				common.player[nIdx].nMinAtt = (gameState.getMinAtt(nType, nLevel));

				nTotalEnemyUnit++;

	            nTempPosEnemyTeam = LibMath.rnd(3, nTempPosEnemyTeam);

	            common.player[nIdx].nAniIdx = nType;
	            common.player[nIdx].bMyTeam = false;

	            common.player[nIdx].nLevel = common.waveData.LEVEL;
	            common.player[nIdx].nDEF = (short) gameState.getDEF(nType, common.waveData.LEVEL, 1);

	            common.player[nIdx].nEXP = (short) (gameState.getEXP(nType, common.waveData.LEVEL));

				// Boss type 1 narrows automatic enemy rows from 5 to 2.
				if (xx == -1.0f) {
					if (common.nBossType == 1) {
						common.player[nIdx].nRealY = grp.lcdH / 2 - 25.0f * nUnitScale + (LibMath.rnd(2)) * 10
							                + 60.0f * nUnitScale;
					} else {
						// 몹 생성 위치
						common.player[nIdx].nRealY = grp.lcdH / 2 - 25.0f * nUnitScale + (LibMath.rnd(5)) * 10
							                + 60.0f * nUnitScale;
					}
					
					// Infinity enemies enter at nMapMaxW itself, stage enemies 80 scaled units
					// inside it.
					if (common.bInfinity) {
						common.player[nIdx].nRealX = nMapMaxW - 0.0f;
					} else {
						common.player[nIdx].nRealX = nMapMaxW - 80.0f * nUnitScale;
					}

					// Types 24 and 35 get HP for Unit_Level plus a third of it, using integer
					// division; for example Unit_Level 30 gives level 40.
					if (nType == 24) {
	                    common.player[nIdx].nHP = common.player[nIdx].nMaxHP = gameState.getHP(nType, common.stageData.Unit_Level + (common.stageData.Unit_Level / 3));
	                    common.player[nIdx].nRealY = grp.lcdH / 2;
						common.player[nIdx].nRealX = nMapMaxW - 80.0f * nUnitScale;
					} else if (nType == 35) {
						common.player[nIdx].nHP = common.player[nIdx].nMaxHP = gameState.getHP(nType,
							                common.stageData.Unit_Level + (common.stageData.Unit_Level / 3));
						
						// Boss types 3 and above sit 20 pixels lower, and types above 3 sit 50
						// instead of 100 scaled units from the right edge.
						if (common.nBossType >= 3)
							common.player[nIdx].nRealY = grp.lcdH / 2 - 25.0f * nUnitScale + 40.0f + 60.0f
								                * nUnitScale;
						else
							common.player[nIdx].nRealY = grp.lcdH / 2 - 25.0f * nUnitScale + 20.0f + 60.0f
								                * nUnitScale;

						common.player[nIdx].nRealX = nMapMaxW - 100.0f * nUnitScale;
						if (common.nBossType > 3) {
							common.player[nIdx].nRealX = nMapMaxW - 50.0f * nUnitScale;
						}

						common.player[nIdx].nAniIdx = 35;
					}
	            } else {
					if (nType == 10) {
	                    common.player[nIdx].nRealY = grp.lcdH / 2;
	                } else {
	                    common.player[nIdx].nRealY = yy;
	                }
	                common.player[nIdx].nRealX = xx;
	            }

				// A requested type 13 starts in motion 45 at 200 + 30 * rnd(10) scaled units ahead
				// of slot 0, clamped to 80 scaled units from the right edge. Type 112 gets only
				// the motion.
				if (nOrgType == 112) {
					setPlayerMotion(nIdx, 45);
				} else if (nOrgType == 13) {
					setPlayerMotion(nIdx, 45);
					common.player[nIdx].nRealX = common.player[0].nRealX + 200.0f * nUnitScale + LibMath.rnd(10) * 30
						                * nUnitScale;

					if (common.player[nIdx].nRealX > nMapMaxW - 80.0f * nUnitScale) {
						common.player[nIdx].nRealX = nMapMaxW - 80.0f * nUnitScale;
					}
				} else if (nOrgType == 90) {
					setPlayerMotion(nIdx, 39);
	            }
	        }
		}
	}

    /**
     * Does nothing outside sub state 0. A negative nextWaveTic ends the wave: the method awards
     * achievements, updates play time and bonus gold, rebuilds the UI popups and the level-up
     * effect, and switches to sub state 5. The rest of this call still runs after that switch.
     */
    public void calInfinityAI(GL10 g) {
        if (common.nGameSubState == SCENE_PLAY_GAME) {
            if (common.waveData.nextWaveTic < 0) {
                LibCommon.println("!!!!!!!!!!!!!!!!!!!! NEXT INFINITY MODE");
                gameState.showLoading();
                setGameSubState(g, SCENE_WAVE_CLEAR);

                if (common.waveData.STAGE == 0) {
					gameState.calAchievement(19);
                } else if (common.waveData.STAGE == 49) {
					gameState.calAchievement(20);
                } else if (common.waveData.STAGE == 199) {
					gameState.calAchievement(20);
                }

                common.userData.nPlayTime += (nBattleTic / 30);

                // Because this is an else-if chain, each wave end awards only the highest play
                // time tier reached.
                if (common.userData.nPlayTime > 12 * 3600) {
					gameState.calAchievement(29);// 플레이타임 12시간 달성
                } else if (common.userData.nPlayTime > 10 * 3600) {
					gameState.calAchievement(28);// 플레이타임 10시간 달성
                } else if (common.userData.nPlayTime > 5 * 3600) {
					gameState.calAchievement(27);// 플레이타임 5시간 달성
                } else if (common.userData.nPlayTime > 2 * 3600) {
					gameState.calAchievement(26);// 플레이타임 2시간 달성
                }

                nBounsGold = 0;
                if(nBattleTic < common.waveData.BONUS_TIME) {
                    nBounsGold = common.waveData.BONUS_GOLD;

                    common.userData.nGetBunusGold++;
                    // The test is == 30, so the achievement fires only on the thirtieth bonus.
                    if (common.userData.nGetBunusGold == 30) {//보너스골드를 30번 얻어라!
						gameState.calAchievement(32);
                    }
                }

                if (common.infinityGauge[1].now == common.infinityGauge[1].max && common.infinityGauge[3].now == common.infinityGauge[3].max) {
					gameState.calAchievement(33);
                }

                nInfinityTic += nBattleTic;

                pauseMsgInfo = new CommonHeader.DRAWSCENEINFO();

                grp.setMovingPopup(gameUIHeaderPopup, nGameUIHeaderX, -nGameUIHeaderX, 1.5f * nScale, 2f, 1f, 0);
                grp.setMovingPopup(gameUIFooterPopup, nGameUIFooterX, -nGameUIFooterX, 2f * nScale, 2f, 1.0f, 0);
                grp.setMovingPopup(gameUIItemPopup, grp.lcdW / 2, grp.lcdW, 2f * nScale, 2f, 1f, 1);

                grp.setMovingPopup(levelupHeaderPopup, -grp.lcdH / 2, grp.lcdH / 2, 1.5f * nScale, 2f, 1f, 1);
                grp.setMovingPopup(levelupFooterPopup, grp.lcdH, grp.lcdH / 2, 1f * nScale, 2f, 1f, 0);

                levelup = new LibGraphics.SUBDRAWDATA();

                gameState.releaseLoading();
            }

            // Once the boss is killed, nextWaveTic counts down each tick. At step 5 it can lose a
            // second tick per call when bOKNextWave is set and slot 0 is in a motion below 6.
            if (common.waveData.bOKKillBoss) {
                common.waveData.nextWaveTic--;
            }

            if (common.waveData.waveStep == 5) { //종료
                if (common.waveData.bOKNextWave && common.nGameSubState == SCENE_PLAY_GAME && common.player[0].nMotion < 6) {
                    common.waveData.nextWaveTic--;
                }
            } else {

                // bOK 체크
                //유닛이 일정량 나왔으면 다음 단계로 넘어갈 수 있게 하는 곳
                boolean bOK = true;

                if (common.waveData.waveStep < 5) {
                    for (int i = 0; i < 3; i++) {
                        if (common.waveData.genCount[i] < common.waveData.WAVE_ENEMY_COUNT[common.waveData.waveStep][i]) { //목표숫자보다 생성된수가 적은경우
                            bOK = false;

                            // Each of the 3 columns spawns on the last tick of its period until
                            // its quota is met. For example, GEN_TIME 90 spawns at ticks 89, 179
                            // and so on. An index of -1 disables the column, and spawned types are
                            // offset by 13.
                            if (nBattleTic % (common.waveData.WAVE_ENEMY_GEN_TIME[common.waveData.waveStep][i]) == common.waveData.WAVE_ENEMY_GEN_TIME[common.waveData.waveStep][i] - 1) {
                                if (common.waveData.WAVE_ENEMY_IDX[common.waveData.waveStep][i] != -1) {
                                    addPlayer(common.waveData.WAVE_ENEMY_IDX[common.waveData.waveStep][i] + 13, false);
                                    common.waveData.genCount[i]++;
                                    common.waveData.enemyGenCount++;
                                }
                            }
                        }
                    }
                }

                // 다음 웨이브 단계로
                if (common.waveData.TIME[common.waveData.waveStep] < nBattleTic && bOK) {
                    // The step advances only after its TIME has passed and all quotas are met; the
                    // per-step counters then start again at zero.
                    common.waveData.waveStep++;

                    common.waveData.genCount = new short[3];

                    LibCommon.println("!!!    START NEXT WAVE STEP  waveStop = " + common.waveData.waveStep + " TIME  " + common.waveData.TIME[common.waveData.waveStep] + " / " + nBattleTic);

                }
            }

            // Set at the end of every sub state 0 tick, so the step 5 countdown in the next call
            // can use it.
            common.waveData.bOKNextWave = true;
        }
    }

    /**
     * Runs the stage mode per tick, with enemy spawning by weighted roll, counterattacks when the
     * base HP falls, oil regeneration and the one-time war machine entrance.
     */
    public void calGameAI() {
        int i, j, nNum, nRnd, nSum;

        if (common.nGameSubState == SCENE_PLAY_GAME) {
            // 각 행: 후보 수, 유닛 인덱스들
            byte nEnemyGenData[][] = {{2, 0, 1}, {2, 2, 3}, {3, 4, 5, 6}, {2, 7, 8}, {2, 9, 10}};

            if (!itemUse[5].bWork) {
                // Motion 3 on slot 2 also stops spawning.
                if (common.player[2].nMotion != 3) {
                    for (i = 4; i >= 0; i--) {
                        if (nBattleTic % ((common.stageData.Production[i])) == (common.stageData.Production[i]) - 1) {
                            nRnd = LibMath.rnd(100);

                            nSum = 0;
                            for (j = 0; j < nEnemyGenData[i][0]; j++) {
                                nSum += common.stageData.Unit[nEnemyGenData[i][j + 1]];
                                if (nRnd < nSum) {
                                    addPlayer(nEnemyGenData[i][j + 1] + 13, false);
                                    break;
                                }
                            }
                        }
                    }

                    // Stage 20 has no counterattacks. Example: slot 2 at 3000 of 10000 HP gives
                    // 30; below HP[i] it sends COUNT[i] random units once. The redraw loop needs a
                    // nonzero Unit weight among the indexes rnd(11) can return.
                    if (nNowStage != 20) {
                        for (i = 0; i < 2; i++) {
                            if (!bBaseCounterAttack[i]) {
                                nNum = (common.player[2].nHP * 100) / common.player[2].nMaxHP;

                                if (nNum < common.stageData.HP[i]) {
                                    for (j = 0; j < ((common.stageData.COUNT[i])); j++) {
                                        do {
                                            nRnd = LibMath.rnd(11);
                                        } while (common.stageData.Unit[nRnd] == 0);

                                        addPlayer(nRnd + 13, false);
                                    }

                                    bBaseCounterAttack[i] = true;
                                }
                            }
                        }
                    }
                }
            }
            // Example: pump 5 and tank 98 of 100 give 103, so the bar gains only 5 - 3 = 2 and the
            // tank is set to 100. A full tank adds 0.
            if (nBattleTic % common.heroData[12].RECOVER_TIME == 0) {
                nNowOilTank += nOilPump;

                int nTempNum = 0;
                if (nNowOilTank > nMaxOilTank) {
                    nTempNum = nOilPump - (nNowOilTank - nMaxOilTank);
                    addEnergyBar(2, nTempNum);
                    nNowOilTank = nMaxOilTank;
                } else {
                    addEnergyBar(2, nOilPump);
                }
            }

            if (!bGenWarMachine) {

                if (common.stageData.warMachineTic < nBattleTic) {
                    
                    bGenWarMachine = true;
                    bShowHeroMachine = true;
    
                    // The machine is placed 20 scaled units above slot 0. Only hero type 0 sets
                    // its x, its screen x one screen width to the left, its scene and its sound;
                    // other types only set the flags.
                    heroMachine.nRealY = common.player[0].nRealY - 20.0f * nUnitScale;
    
                    grp.resetTicker(heroMachine.ticker);
                    nHeroMachineScene2 = 0;
                    nHeroMachineTic = 0;
    
                    if (nHeroType == 0) {
                        nHeroMachineScene = 0;
                        heroMachine.nRealX = common.player[0].nRealX - 100.0f * nScale;
                        heroMachine.nScreenX = common.player[0].nRealX - grp.lcdW;
    
                        sound.playSoundWithKey("SFX_14");
                        sound.playEffectSound(R.raw.mp3_sfx_14, false);
                    }
                }
            }
        }
    }

	/*
	 * Advances and draws one frame of a normal battle. It runs the AI for the current mode, then walks
	 * the units in playerYOrder, drawing each one and stepping its motion state machine: walk, attack,
	 * die, knockback, stun, knock-up and swoop. Attacks reduce HP and the hero energy bars, set
	 * bHeroDamage and may knock back or kill the victim. Enemy deaths drop coins and count kills.
	 * Everything is shared through common.player, waveData and userData. After the units come the
	 * slot-2 boss, the front base layer, the boss7 effect with its own hit test, effects, damage
	 * messages and the tiled background.
	 */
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
						if (common.nGameSubState == SCENE_PLAY_GAME) {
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
								&& common.nGameSubState == SCENE_PLAY_GAME) {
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
								&& common.nGameSubState == SCENE_PLAY_GAME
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
							if (common.nGameSubState == SCENE_PLAY_GAME
									&& !common.player[i].bMyTeam) {

								if (common.bInfinity) {

									// Parts Drop
									if (common.unitData[common.player[i].nType].DROP_PART_RATE > LibMath.rnd(100)) {
										int nPartsIdx = dropPowerParts(common.player[i].nType);
										if (nPartsIdx != -1) {
											addCoin(DRAW_ITEM_POWER_PARTS,
													common.player[i].nRealX,
													common.player[i].nRealY,
													nPartsIdx);
										}
									}

									// Gold Drop
									if (common.unitData[common.player[i].nType].Drop_rate > LibMath.rnd(100)) {
										// Past nMapEdgyR the coin moves left, for example by 45
										// when nUnitScale is 1.5.
										addCoin(
												DRAW_ITEM_COIN,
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
													DRAW_ITEM_COIN,
													(common.player[i].nRealX > nMapEdgyR) ? common.player[i].nRealX
															- 30
															* nUnitScale
															: common.player[i].nRealX,
													common.player[i].nRealY,
													common.unitData[common.player[i].nType].Drop_gold);
											break;

										case 1:
											addCoin(
													DRAW_ITEM_RESOURCE,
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
							if (common.nGameSubState == SCENE_PLAY_GAME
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

	/*
	 * Drives special battle sequences each frame, combining drawing and game logic in the same calls.
	 * drawHeroSkill runs two hero attacks as scene machines: a bombing run that fires a list of meteor
	 * strikes, and a machine that drives in, damages everything in its area and flies off. drawBase
	 * draws one or two bases by HP band and plays their destruction, and the second base's destruction
	 * moves the game to sub-state 2. getEenemyBossAttack picks the boss's next motion from its type,
	 * HP percentage and battle timers. All of them advance state only while common.nGameSubState is 0,
	 * and they share the player array, the effect pool and the boss flags.
	 */
	/**
	 * Every world x is turned into a screen x as nRealX - nMapMaxW + nGameScreenW + nMapScreenPosX
	 * before drawing, so all drawing depends on the map scroll fields below.
	 */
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
                        if (common.nGameSubState == SCENE_PLAY_GAME) {
                            heroBombingDrawData.nTic += 1;
                            if (heroBombingDrawData.nTic == 80) {
                                heroBombingDrawData.nNum++;
                            }
                        }
                    } else {
                        // Animation 11 is drawn with ticker3.nDelay as its y, so that field must
                        // hold a valid screen height before scene 18 starts.
                        grp.drawAni(g,ANI_PLAYER[12],nPosX,heroBombingDrawData.ticker3.nDelay,11,heroMachine.ticker);

                        if (common.nGameSubState == SCENE_PLAY_GAME) {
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
                    if (common.nGameSubState == SCENE_PLAY_GAME) {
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
                        if (common.nGameSubState == SCENE_PLAY_GAME) {
                            nHeroMachineTic++;
                            if (nHeroMachineTic == 50) {
                                nHeroMachineScene2++;
                            }
                        }
                    } else {
                        grp.drawAni(g,ANI_PLAYER[12],nPosX,heroMachine.nRealY,15,heroMachine.ticker);
                        if (common.nGameSubState == SCENE_PLAY_GAME) {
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
                    if (common.nGameSubState == SCENE_PLAY_GAME) {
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
                    if (common.nGameSubState == SCENE_PLAY_GAME) {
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
                                        if (common.nGameSubState != SCENE_GAMEWON) {
                                            common.player[i].nTic++;
                                            // On the third finished loop the game enters sub-state
                                            // 2, player 0 switches to motion 5 and the header and
                                            // footer popups slide off screen.
                                            if (common.player[i].nTic == 3) {
                                                common.player[i].nTic = 0;
                                                grp.setAniDelay(0);
                                                common.player[i].nScene = 1;
                                                grp.resetTicker(common.player[i].ticker);
                                                setGameSubState(g, SCENE_GAMEWON);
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
	/**
	 * nBossIdx is the boss's own slot; player[nBossIdx].nTarget is the slot of the unit it is
	 * attacking, or -1 for none.
	 */
	public void drawBoss(GL10 gl, int nBossIdx)
	{
		// 캐릭터가 있는 위치
		float unitX = common.player[nBossIdx].nRealX - nMapTempPos;
		// unitY stays fixed for the whole frame, while unitX is reassigned in motion 25.
		final float unitY = common.player[nBossIdx].nRealY;
		int nCoinIdx;
		
		nBossTic ++;
		nBossTic2 ++;
		
		// Cleared on every frame the boss is drawn, so the next wave cannot start while it lives;
		// only death in infinity mode sets bOKKillBoss.
		common.waveData.bOKNextWave = false;
		
		// Motions not listed here draw nothing and leave the boss unchanged.
		switch( common.player[nBossIdx].nMotion )
		{
		case 1:// 대기
			// In sub-state 0, the walk distance per frame is frame info 0 of idle segment 0 at the
			// current tick, times nMoveAdd, so speed and direction come from the animation data.
			if( common.nGameSubState == SCENE_PLAY_GAME )  common.player[nBossIdx].nRealX += grp.getFrameInfo( ANI_PLAYER[35], 0, common.player[nBossIdx].ticker.nTic, 0 ) *  nMoveAdd;
			
			// drawAni returning true marks the end of the segment; every motion change in this
			// method hangs on it.
			if( grp.drawAni( gl, ANI_PLAYER[35],  unitX,  unitY,  0,  common.player[nBossIdx].ticker ))
			{
				// Finding a target switches to the wind-up (8); otherwise the boss falls back to
				// the idle motion 22.
				common.player[nBossIdx].nTarget = findPlayer( nBossIdx, 3, 0, 0);
				if( common.player[nBossIdx].nTarget != -1 )
					setPlayerMotion( nBossIdx, 8 );	// 공격모션으로
				else
					setPlayerMotion( nBossIdx, 22 );	// 대기
				
				// Past the left edge, infinity mode wraps the boss to 80 scaled units short of the
				// map width; otherwise nType -1 removes it.
				if( common.player[nBossIdx].nRealX < 0 ) 	// 맵에서 나갔을 경우
					if( common.bInfinity )
						common.player[nBossIdx].nRealX = nMapMaxW - 80 * nUnitScale;	// 반대편에
					else
						common.player[nBossIdx].nType = -1;
			}
			drawHP(gl, nBossIdx, unitX, unitY);
		
			break;
		// Normal attack. Damage fires only on the frame whose info 3 equals 1, and only while
		// ticker.nDelay is 0, so a frame held for several delay ticks still hits once.
		case 2:
			if( common.player[nBossIdx].nTarget != -1 )
				if( grp.getFrameInfo( ANI_PLAYER[35], 3, common.player[nBossIdx].ticker.nTic, 3 ) == 1 )
					if( common.player[nBossIdx].ticker.nDelay == 0 ) {
						// Boss type 7 only spawns hit effect 23 on itself here and deals no
						// damage.
						if( common.nBossType == 7 ) {
							addEffectUnitHit( nBossIdx, nBossIdx, 23 );
						} else {
							// The target is searched again at the moment of impact, because the
							// one found during idle may have died or moved.
							common.player[nBossIdx].nTarget = findPlayer(nBossIdx, 3, 0, 0);
							if( common.player[nBossIdx].nTarget != -1 ) {
								// 근거리 타격인 경우 영역의 물체 어택
								if( ANI_PLAYER[35].ani[3].frame[0].nTotalAreaInfo == 2 ) {
									// 이펙트 표시
									final int nOrgTarget = common.player[nBossIdx].nTarget;
									final boolean bMyTam = true;
									addEffectUnitHit( nBossIdx, common.player[nBossIdx].nTarget, 13 );
									for( int i=0; i< 100 ; i++ ) {
										if( bMyTam == common.player[i].bMyTeam) {
											if( canAttack( nBossIdx, i, common.player[nBossIdx].bMyTeam )) {
												// The area is anchored on the original target's x
												// plus segment 3, frame 0, area 1. For example,
												// target at 500 with offset -40 and width 120 covers
												// 460 to 580, so a unit at 470 is hit and one at 600
												// is not.
												final float areaX0 = common.player[nOrgTarget].nRealX + grp.getAreaX( ANI_PLAYER[common.player[nBossIdx].nAniIdx], 3, 0, 1 );
												final float areaX1 = areaX0 + grp.getAreaW( ANI_PLAYER[common.player[nBossIdx].nAniIdx], 3, 0, 1 );		
												if( LibMath.isCollision( common.player[i].nRealX, areaX0, areaX1 ) )
												{
													// The power table index is boss type plus 19, so
													// boss type 4 reads entry 23.
													final int nDamage = gameState.getHeroNormalAtt0( common.nBossType + 19 /* 몹공격파워시작지점 */, common.stageData.Unit_Level, i );
													addHP( i,  -nDamage);
													if( common.nBossType == 4 ) {
														addEffectUnitHit( nBossIdx, i, 13 );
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
									final int nDamage = gameState.getHeroNormalAtt0( common.nBossType + 19 /* 몹공격파워시작지점 */, common.stageData.Unit_Level, nBossIdx );
									// Single-target branch: only the stored target takes damage.
									addHP( common.player[nBossIdx].nTarget, -nDamage );
									if( common.player[nBossIdx].nTarget == 0 ) {
										if(!skillProtectShell.bWork)
											addEnergyBar( 0, -nDamage );
										bHeroDamage = true;
									} else if( common.player[nBossIdx].nTarget == 1 ) {
										addEnergyBar( 3, -nDamage );
									}
									// Any boss except type 6 sets the flag and drops a target that
									// fell. Boss type 6 instead removes targets of type 0, 2, 3 or
									// 8 outright with nType -1, without a falling motion.
									if( common.nBossType != 6 ) {	// 바보보스는 무시
										bBoss6ChangeArmy = true;
										if( common.player[common.player[nBossIdx].nTarget].nHP == 0 ) {
											setPlayerMotion( common.player[nBossIdx].nTarget, 3 );	// 쓰러지는 모션
											common.player[nBossIdx].nTarget = -1;		// 키를 다시 무효로
										}
									} else {	// 바보 보스의 추가
										if( common.player[common.player[nBossIdx].nTarget].nType == 0 || common.player[common.player[nBossIdx].nTarget].nType == 2 || common.player[common.player[nBossIdx].nTarget].nType == 3 || common.player[common.player[nBossIdx].nTarget].nType == 8  ) {
											common.player[common.player[nBossIdx].nTarget].nType = -1;	// 자폭으로 처리
											common.player[nBossIdx].nTarget = -1;
											bBoss6ChangeArmy = true;
										}
									}
								}
							}
						}
					}
			// 몹은 애니가 완료되었을 경우, 피할자가 다른데 갔는지 확인후 돌아감
			if( grp.drawAni( gl, ANI_PLAYER[common.player[nBossIdx].nAniIdx],  unitX,  unitY,  3,  common.player[nBossIdx].ticker ))
			{
				if( common.nBossType == 6 ) {	// 바보 
					setPlayerMotion( nBossIdx, bBoss6ChangeArmy ? 9 : 22  );
				} else
				if( common.nBossType == 8 ) {
					common.player[nBossIdx].nTarget = findPlayer( nBossIdx, 3, 0, 0);
					if( common.player[nBossIdx].nTarget != -1 )
						setPlayerMotion( nBossIdx, 8 );	// 공격모션으로
					else
						setPlayerMotion( nBossIdx, 9 );
					
				} else
				if( common.nBossType == 7 ) {
					setPlayerMotion( nBossIdx, nBossAttackCount > 0 ? 30 : 9 );
				} else {
					setPlayerMotion( nBossIdx, 9 );
				}
			}
			drawHP(gl, nBossIdx, unitX, unitY);
			break;	
		// While falling outside infinity mode, a burst of up to 4 coin effects spawns when nTic is
		// 8, 17, 26 and 35, so at most 16 in total. Their base angles are 80, 125, 170 and 215
		// degrees plus a random spread.
		case 3:	// 쓰러져서 머니 추가
			if( common.player[nBossIdx].nTic < 40 && !common.bInfinity ) {
				if( common.player[nBossIdx].nTic %9 == 8 ) {
					for( nCoinIdx = 0; nCoinIdx<4 ; nCoinIdx ++ ) {
						if( nEffectPoolNum < 50 ) {
							effectPool[nEffectPoolNum].x = common.player[nBossIdx].nRealX-20*nUnitScale ;						
							effectPool[nEffectPoolNum].y = common.player[nBossIdx].nRealY;
							effectPool[nEffectPoolNum].nType = 272;
							effectPool[nEffectPoolNum].nTic = 0;
							effectPool[nEffectPoolNum].nTic2 = 0.01f;
							effectPool[nEffectPoolNum].nTic3 = (float) Math.toRadians(nCoinIdx*45+80+ LibMath.rnd(45));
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
				common.player[nBossIdx].nTic ++;
			}
		
			// Boss type 5 uses falling segment 14; all other types use segment 8.
			if( grp.drawAni( gl, ANI_PLAYER[35],   unitX,   unitY,  common.nBossType == 5 ? 14  : 8,  common.player[nBossIdx].ticker ))
			{
				if( !common.bInfinity ) {
					// The achievement index is boss type plus 6.
					gameState.calAchievement( common.nBossType + 6 );
					
					// 스테이지 종료
					setGameSubState( gl, SCENE_GAMEWON );
					nTic = 0;
					grp.resetTicker( grp.aniTicker[19] );
					
					grp.setMovingPopup( gameUIHeaderPopup, nGameUIHeaderY,-nGameUIHeaderY * 4 ,  0.5f * nScale, 2.0f, 1.0f,  0 );
		        	grp.setMovingPopup( gameUIFooterPopup, nGameUIFooterY,grp.lcdH + 100 * nScale ,  0.5f * nScale, 2.0f, 1.0f,  1 );
		        	common.player[nBossIdx].nType = -1;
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
							x = common.player[nBossIdx].nRealX - (100 + LibMath.rnd(10)* 20) * nUnitScale;
							y = common.player[nBossIdx].nRealY - (10 + LibMath.rnd(4) * 5) * nUnitScale;
							if( x > nMapEdgyR )
								x = nMapEdgyR  - (100 + LibMath.rnd(4)* 20) * nUnitScale;
							addCoin( DRAW_ITEM_GEM, x, y, 1);
					}
					count = common.waveData.waveCount / 2;
			        	for( i=0; i<count;i++ ) {
			        		float x, y;
						x = common.player[nBossIdx].nRealX - (100 + LibMath.rnd(10)* 20) * nUnitScale;
						y = common.player[nBossIdx].nRealY - (10 + LibMath.rnd(4) * 5) * nUnitScale;
						if( x > nMapEdgyR )
							x = nMapEdgyR  - (100 + LibMath.rnd(4)* 20) * nUnitScale;
						addCoin( DRAW_ITEM_COIN, x, y, 10 + LibMath.rnd(3) * 5 );
			        }
					common.player[nBossIdx].nType = -1;
				}
			}		
			break;
		// Wind-up: when segment 2 ends, the boss enters the attack (2) with the conversion flag
		// cleared.
		case 8:
			if( grp.drawAni( gl, ANI_PLAYER[35],  unitX,  unitY,  2,  common.player[nBossIdx].ticker ))
			{
				setPlayerMotion( nBossIdx, 2 );
				bBoss6ChangeArmy = false;
			}
			drawHP(gl, nBossIdx, unitX, unitY);
			break;
		// Recovery. For boss type 6 after a conversion, unit 112 is added exactly once, at ticker
		// frame 30 with delay 0, 156 scaled units (13 × 12) behind the boss.
		case 9:
			if( grp.drawAni( gl, ANI_PLAYER[35],   unitX,   unitY,  4,  common.player[nBossIdx].ticker ))
			{
				setPlayerMotion( nBossIdx, 22 );
			}
			if( common.nBossType == 6 ) {	// 바보 
				if( bBoss6ChangeArmy ) {
					if( common.player[nBossIdx].ticker.nTic == 30 && common.player[nBossIdx].ticker.nDelay == 0 ) {
						addPlayer( 112, false, common.player[nBossIdx].nRealX - 13 *12 * nUnitScale, unitY );
						bBoss6ChangeArmy = false;
					}
				}
			} 
			drawHP(gl, nBossIdx, unitX, unitY);
			break;
		// Segment 5 always leads into the heavy attack (12).
		case 10:	// 좀비 발악 모션
			if( grp.drawAni( gl, ANI_PLAYER[common.player[nBossIdx].nAniIdx],   unitX,   unitY,  5,  common.player[nBossIdx].ticker ))
			{
				setPlayerMotion( nBossIdx, 12 );
			}
			drawHP(gl, nBossIdx, unitX, unitY);
			break;
		// Segment 7 is the recovery after heavy attacks and summons; it returns to idle 22.
		case 11:
			if( grp.drawAni( gl, ANI_PLAYER[common.player[nBossIdx].nAniIdx],   unitX,   unitY, 7,  common.player[nBossIdx].ticker ))
			{
				setPlayerMotion( nBossIdx, 22 );
			}
			drawHP(gl, nBossIdx, unitX, unitY);
			break;
		// Heavy attack on segment 6. It uses the same hit-frame gate as motion 2 but takes power
		// from getHeroNormalAtt1. Every surviving hit unit in slot 3 or above is knocked back,
		// with no random roll.
		case 12:
			if( common.player[nBossIdx].nTarget != -1 )
				if( grp.getFrameInfo( ANI_PLAYER[35], 6, common.player[nBossIdx].ticker.nTic, 3 ) == 1 )
			if( common.player[nBossIdx].ticker.nDelay == 0 ) {
				common.player[nBossIdx].nTarget = findPlayer(nBossIdx, 6, 0, 0);
				if( common.player[nBossIdx].nTarget != -1 ) {
					// 근거리 타격인 경우 영역의 물체 어택
					if( ANI_PLAYER[35].ani[6].frame[0].nTotalAreaInfo == 2 ) {
						// 타격
						final int nOrgTarget = common.player[nBossIdx].nTarget;
						final boolean bMyTam = true;
						// Boss type 5 skips the opening effect and marks each hit unit with effect
						// 20 instead.
						if( common.nBossType != 5  /* 와치맨 보스는 번개가 있음 */) {
							addEffectUnitHit( nBossIdx, nOrgTarget, 14 );
						}
						for( int i=0; i< 100 ; i++ ) {
							if( bMyTam == common.player[i].bMyTeam  ) {
								if( canAttack( nBossIdx, i, common.player[nBossIdx].bMyTeam )) {				
									final float areaX0 = common.player[nOrgTarget].nRealX + grp.getAreaX( ANI_PLAYER[common.player[nBossIdx].nAniIdx], 6, 0, 1 );
									final float areaX1 = areaX0 + grp.getAreaW( ANI_PLAYER[common.player[nBossIdx].nAniIdx], 6, 0, 1 );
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
										addEffectUnitHit( nBossIdx, i,common.nBossType == 5  /* 와치맨 보스는 번개가 있음 */? 20 : 14 );
										if( i > 2 ) {
											setPlayerMotion( i, common.unitData[common.player[i].nType].KNOCKBACK == 0 ? 20 : 21 );	// 넉백모션
										}
									}
								}
							}
						}
					} else {
						// 타격
						final int nDamage = gameState.getHeroNormalAtt1( common.nBossType + 19 /* 몹공격파워시작지점 */, common.stageData.Unit_Level, nBossIdx );
						addEffectUnitHit( nBossIdx, common.player[nBossIdx].nTarget, 14 );
						addHP( common.player[nBossIdx].nTarget, -nDamage );
						if( common.player[nBossIdx].nTarget == 0 ) {
							if(!skillProtectShell.bWork)
								addEnergyBar( 0, -nDamage  );
							bHeroDamage = true;
						} else if( common.player[nBossIdx].nTarget == 1 ) {
							addEnergyBar( 3, -nDamage );
						}
						if( common.player[common.player[nBossIdx].nTarget].nHP == 0 ) {
							setPlayerMotion( common.player[nBossIdx].nTarget, 3 );	// 쓰러지는 모션
							common.player[nBossIdx].nTarget = -1;		// 키를 다시 무효로
						}
					}
				}
			} 
			// The end of the heavy attack leads to recovery 11.
			if( grp.drawAni( gl, ANI_PLAYER[common.player[nBossIdx].nAniIdx],   unitX,   unitY, 6,  common.player[nBossIdx].ticker ))
			{
				setPlayerMotion( nBossIdx, 11);
			}
			drawHP(gl, nBossIdx, unitX, unitY);
			break;
		// Idle: each time segment 1 finishes, getEenemyBossAttack chooses what happens next.
		case 22:	// 새로 추가된 대기 모션
			// 캐릭터가 있는 위치
			if( grp.drawAni( gl, ANI_PLAYER[35],   unitX,   unitY, 1,  common.player[nBossIdx].ticker ))
			{
				getEenemyBossAttack( nBossIdx );
			}
			drawHP(gl, nBossIdx, unitX, unitY);
			break;
		// Summon. Scene 0 plays segment 5 once. In scene 1, each completion of segment 6 adds unit
		// 101 184 scaled units behind and 16 below the boss. The tenth summon moves the boss to
		// recovery 11.
		case 23:
			switch( nBossAttackScene ) {
			case 0:
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nBossIdx].nAniIdx],  unitX,  unitY,  5,  common.player[nBossIdx].ticker ))
				{
					nBossAttackScene ++;
				}
				break;
			case 1:
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nBossIdx].nAniIdx],  unitX,  unitY,  6,  common.player[nBossIdx].ticker ))
				{
					nBossAttackCount++;
					float x, y;
					x = common.player[nBossIdx].nRealX - 46*4*nUnitScale;
					y = common.player[nBossIdx].nRealY + 4*4*nUnitScale;
					// The vertical jitter is up or down with equal chance, scaled by nUnitScale.
					addPlayer( 101, false, x, y + (LibMath.rnd(100) < 50 ?  -LibMath.rnd(10) :   LibMath.rnd(10))* nUnitScale);
					sortObj();
					if( nBossAttackCount == 10 ) {
						setPlayerMotion( nBossIdx, 11 );
						nBossTic2 = 0;
					}
				}
				break;
			}
			drawHP(gl, nBossIdx, unitX, unitY);
			break;
		case 24:
			if( grp.drawAni( gl, ANI_PLAYER[common.player[nBossIdx].nAniIdx],  unitX,  unitY,  6,  common.player[nBossIdx].ticker ))
			{
				setPlayerMotion( nBossIdx, 11 );
			}
			drawHP(gl, nBossIdx, unitX, unitY);
			break;
		// Magic attack, in the scene order 0, 1, 2, 99, 3, 4, 5. The boss's x is parked at -1000
		// while it is off screen and restored from tempBossPos. No HP bar is drawn during this
		// motion.
		case 25:		// 마법모션
			switch( nBossAttackScene ) {
			case 0:
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nBossIdx].nAniIdx],  unitX,  unitY,  5,  common.player[nBossIdx].ticker ))
				{
					nBossAttackScene ++;
					tempBossPos.x = common.player[nBossIdx].nRealX;
					common.player[nBossIdx].nRealX = -1000;
				}
				break;
			case 1:
			case 3:
				// In scenes 1 and 3 a single frame is drawn offset by nTic × 40 scaled units; at
				// nTic 15 that is 600. The next tick, past 15, ends the flight.
				common.player[nBossIdx].nTic ++;
				if( nBossAttackScene == 3 ) {
					// Scene 3 draws at the saved x shifted left by half the width of area 0, so it
					// lines up with the landing position set in scene 1.
					unitX = tempBossPos.x - grp.getAreaW( ANI_PLAYER[common.player[nBossIdx].nAniIdx], 6, 0, 0 ) / 2 - nMapTempPos;
				} else {
					unitX = tempBossPos.x - nMapTempPos;
				}
				grp.drawAniOneFrame( gl,  ANI_PLAYER[common.player[nBossIdx].nAniIdx], unitX, unitY - common.player[nBossIdx].nTic * 40 * nUnitScale , 6, 0 );
				if( common.player[nBossIdx].nTic > 15 ) {
					common.player[nBossIdx].nTic = 0;
					if( nBossAttackScene == 1 ) {
						// Landing (scene 1): the boss settles half an area width left of its saved
						// x, shakes the screen and restarts its ticker before hitting.
						common.player[nBossIdx].nRealX = tempBossPos.x - grp.getAreaW( ANI_PLAYER[common.player[nBossIdx].nAniIdx], 6, 0, 0 ) / 2;
						addEffectUnitHit( common.player[nBossIdx].nRealX, common.player[nBossIdx].nRealY, common.player[nBossIdx].nAniIdx, 14 );
						grp.setBounce( screenEffect.bounce, 10 * nUnitScale, 3 * nUnitScale );
						grp.resetTicker( common.player[nBossIdx].ticker );
						// 공격
						final float  areaX0 = common.player[nBossIdx].nRealX + grp.getAreaX( ANI_PLAYER[common.player[nBossIdx].nAniIdx], 6, 0, 1 );
						final float  areaX1 = areaX0 + grp.getAreaW( ANI_PLAYER[common.player[nBossIdx].nAniIdx], 6, 0, 1 );
						for( int i=0;i< 100; i++ ) {
							if( common.player[i].bMyTeam ) 
								if( canAttack( nBossIdx, i, common.player[nBossIdx].bMyTeam )) {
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
						common.player[nBossIdx].nRealX = tempBossPos.x;
					}
					nBossAttackScene ++;
				}
				break;
			case 2:
				common.player[nBossIdx].nTic ++;
				grp.drawAni( gl, ANI_PLAYER[common.player[nBossIdx].nAniIdx], unitX, unitY, 7,  common.player[nBossIdx].ticker );
				// Scene 2 holds segment 7 for 100 ticks, then scene 99 replays segment 5 and parks
				// the boss off map again.
				if( common.player[nBossIdx].nTic > 100 ) {
					common.player[nBossIdx].nTic = 0;
					nBossAttackScene = 99;
				}
				break;
			case 99:
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nBossIdx].nAniIdx],  unitX,  unitY,  5,  common.player[nBossIdx].ticker ))
				{
					nBossAttackScene = 3;
					common.player[nBossIdx].nRealX = -1000;
				}
				break;
			case 4:
				common.player[nBossIdx].nTic ++;
				// The drop offset (5 − nTic) × 15 shrinks from 60 at nTic 1 to 0 at nTic 5, then
				// reaches -15 before nTic passes 5 and scene 5 starts.
				grp.drawAniOneFrame( gl,  ANI_PLAYER[common.player[nBossIdx].nAniIdx], unitX, unitY - (5 - common.player[nBossIdx].nTic) * 15 * nUnitScale, 6, 1 );
				if( common.player[nBossIdx].nTic > 5 )
					nBossAttackScene ++;
				break;
			case 5:
				common.player[nBossIdx].nTic ++;
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nBossIdx].nAniIdx], unitX, unitY, 7,  common.player[nBossIdx].ticker ))
				{
					setPlayerMotion( nBossIdx, 22 );
				}
				break;
			}
			break;
		// Power attack aimed at the hero. Scene 0 marks two hit effects about the hero's position.
		// Scene 1 deals damage once, on ticker frame 0 with delay 10.
		case 26:	// 보스의 파워어택
			switch( nBossAttackScene ) {
			case 0:
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nBossIdx].nAniIdx],  unitX,  unitY,  5,  common.player[nBossIdx].ticker ))
				{
					nBossAttackScene ++;
					addEffectUnitHit( common.player[0].nRealX - 10*nUnitScale, common.player[0].nRealY - 15*nUnitScale,  common.player[nBossIdx].nAniIdx, 14 );
					addEffectUnitHit( common.player[0].nRealX + 10*nUnitScale, common.player[0].nRealY + 15*nUnitScale,  common.player[nBossIdx].nAniIdx, 14 );
				}
				break;
			case 1:
				if( common.player[nBossIdx].ticker.nTic == 0 && common.player[nBossIdx].ticker.nDelay == 10 ) {
					grp.setBounce( screenEffect.bounce, 10 * nUnitScale, 3 * nUnitScale );
					for( int i=0;i< 100; i++ )
						if( common.player[i].bMyTeam ) 
							if( canAttack( nBossIdx, i, common.player[nBossIdx].bMyTeam )) {
													// The area is anchored on slot 0's x with segment 5,
													// area 1, so it lands around the hero wherever the
													// boss stands; survivors in slot 2 and above get
													// motion 38.
													final float areaX0 = common.player[0].nRealX + grp.getAreaX( ANI_PLAYER[common.player[nBossIdx].nAniIdx], 5, 0, 1 );
							final float areaX1 = areaX0 + grp.getAreaW( ANI_PLAYER[common.player[nBossIdx].nAniIdx], 5, 0, 1 );		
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
					if( grp.drawAni( gl, ANI_PLAYER[common.player[nBossIdx].nAniIdx],  unitX,  unitY,  6,  common.player[nBossIdx].ticker ))
				{
					common.player[nBossIdx].nTic ++;
					nBossAttackScene ++;
				}
				break;
			case 2:
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nBossIdx].nAniIdx], unitX, unitY, 7,  common.player[nBossIdx].ticker ))
					setPlayerMotion( nBossIdx, 22 );
				break;
			}
			drawHP(gl, nBossIdx, unitX, unitY);
			break;
		// Rainbow attack. At ticker frame 27 with delay 0, six missiles of type 274 launch from a
		// point 40 scaled units left of and 100 above slot 2, at angles 120 to 220 degrees in
		// steps of 20.
		case 27:	// 보스의 레인보우 공격
			switch( nBossAttackScene ) {
			case 0:
				if( common.player[nBossIdx].ticker.nTic == 27 && common.player[nBossIdx].ticker.nDelay == 0  ) {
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
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nBossIdx].nAniIdx],  unitX,  unitY,  8,  common.player[nBossIdx].ticker ))
				{
					nBossAttackScene ++;
					common.player[nBossIdx].nTic = 0;
					skillBossAZMCount = 0;
				}
				break;
			case 1:
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nBossIdx].nAniIdx],  unitX,  unitY,  9,  common.player[nBossIdx].ticker ))
				{
					nBossAttackScene ++;
					common.player[nBossIdx].nTic = 0;
				}
				break;
			case 2:
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nBossIdx].nAniIdx], unitX, unitY, 10,  common.player[nBossIdx].ticker ))
					setPlayerMotion( nBossIdx, 22 );
				break;
			}
			drawHP(gl, nBossIdx, unitX, unitY);
			break;
		// Taunt. Scene 0 resets the overlay tickers. In scene 1, each completion of segment 12
		// hits every my-team unit except slot 1 for a flat 75.
		case 28:	// 보스의 도발 공격	(유닛 전체 공격)
			switch( nBossAttackScene ) {
			case 0:
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nBossIdx].nAniIdx],  unitX,  unitY,  11,  common.player[nBossIdx].ticker ))
				{
					nBossAttackScene ++;
					grp.resetTicker( bossTicker[0] );
					grp.resetTicker( bossTicker[1] );
					common.player[nBossIdx].nTic = 0;
				}
				break;
			case 1:
				if( grp.drawAni( gl, ANI_PLAYER[common.player[nBossIdx].nAniIdx],  unitX,  unitY,  12,  common.player[nBossIdx].ticker ))
				{
					// Damage still applies on the completion that switches to idle, so there are
					// 11 rounds, 825 HP in total. The hero's bar 0 is reduced here without
					// consulting skillProtectShell.
					common.player[nBossIdx].nTic ++;
					if( common.player[nBossIdx].nTic > 10 )
						setPlayerMotion( nBossIdx, 22 );
					// 1번을 제외하고 아군 전부 공격
					for( int i =0 ; i<100; i++ ) {
						if( common.player[i].bMyTeam )
							if( i != 1 ) {
						
						addEffectUnitHit( nBossIdx, i, 273 );
						addHP( i,  SKILL_BOSS5_DAMGAE);	
						if( i == 0 ) addEnergyBar( 0, SKILL_BOSS5_DAMGAE );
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
				final float nCopyGap  = 175 * nUnitScale;		
				grp.drawAni( gl, ANI_PLAYER[common.player[nBossIdx].nAniIdx],  unitX,  unitY,  20,  bossTicker[0],  false );
				if( k < grp.lcdW ) {
					for( int i = (int)k; i>-nCopyGap;i-= nCopyGap) {
						grp.drawAniOneFrame( gl, ANI_PLAYER[common.player[nBossIdx].nAniIdx],   i,   unitY,  20,  bossTicker[0].nTic);
					}
				} else {
					for( int i = grp.lcdW; i>-nCopyGap;i-= nCopyGap) {					
						grp.drawAniOneFrame( gl, ANI_PLAYER[common.player[nBossIdx].nAniIdx],   i,   unitY,  20,  bossTicker[0].nTic);
					}
					
				}
				break;
			}
			drawHP(gl, nBossIdx, unitX, unitY);
			break;
		// Production summon, stepped by the unit's own nScene rather than nBossAttackScene. Scene
		// 1 holds segment 6 until nTic passes 200.
		case 29:	// 짐보스의 생산 소환
			switch( common.player[nBossIdx].nScene ) {
			case 0:
				if( grp.drawAni( gl, ANI_PLAYER[35],  unitX,  unitY,  5,  common.player[nBossIdx].ticker ))
				{
					common.player[nBossIdx].nScene ++;
					boss7Effect = new LibGraphics.SUBDRAWDATA();
					boss7Effect.bWork = true;
					boss7Effect.nNum = (int) common.player[0].nRealX;
				}
				break;
			case 1:
				common.player[nBossIdx].nTic ++;
				grp.drawAni( gl, ANI_PLAYER[35], unitX, unitY, 6,  common.player[nBossIdx].ticker );
				if( common.player[nBossIdx].nTic > 200 ) {
					common.player[nBossIdx].nScene ++;
					boss7Effect = new LibGraphics.SUBDRAWDATA();
				}
				break;
			case 2:
				if( grp.drawAni( gl, ANI_PLAYER[35], unitX, unitY, 7,  common.player[nBossIdx].ticker ))
					setPlayerMotion( nBossIdx, nBossAttackCount > 0 ? 30 : 22 );
				break;
			}
			drawHP(gl, nBossIdx, unitX, unitY);
			break;
		// Counts nBossAttackCount down once per frame and returns to idle once it goes negative,
		// so a count of 3 lasts 4 frames. No HP bar is drawn during this motion.
		case 30:
			nBossAttackCount--;
			grp.drawAni( gl, ANI_PLAYER[35], unitX, unitY, 0,  common.player[nBossIdx].ticker );
			if( nBossAttackCount < 0 ) {
				setPlayerMotion( nBossIdx, 22 );
			}
			break;
		case 31:	// 사라지면서 원래 위치 보관
			if( grp.drawAni( gl, ANI_PLAYER[35],  unitX,  unitY,  13,  common.player[nBossIdx].ticker ))
			{
				// nAttackDir is reused to hold the vanish x, truncated to int, while the boss
				// waits at -100.
				common.player[nBossIdx].nAttackDir = (int) common.player[nBossIdx].nRealX;
				common.player[nBossIdx].nRealX = -100;
				setPlayerMotion( nBossIdx, 32 );
			}
			break;
		case 32:	// 보관한 위치 근처에 다시 나타남
			common.player[nBossIdx].nTic++;
			if( common.player[nBossIdx].nTic == 50 ) {
				// At tick 50 the boss reappears an unscaled 200 right of the saved x, plus or
				// minus a multiple of 20 × nScale. For example, saved 600, nScale 1 and offset -60
				// give 740; anything past the map width is clamped to 50 scaled units inside it.
				common.player[nBossIdx].nRealX = ( LibMath.rnd(100) < 50 ? -1 : 1 ) * (nScale * (LibMath.rnd(5) * 20)) + 200 + common.player[nBossIdx].nAttackDir;
				if( common.player[nBossIdx].nRealX > nMapMaxW )	common.player[nBossIdx].nRealX =  nMapMaxW - 50 * nScale;
			}
			if( common.player[nBossIdx].nTic > 50 ) {
				if( grp.drawAni( gl, ANI_PLAYER[35], unitX, unitY, 14,  common.player[nBossIdx].ticker ))
				{
					setPlayerMotion( nBossIdx, 22 );
				}
			}
			break;
		// Self-effect attack. In scene 1, each pass of ticker frame 2 with delay 0 spawns effect
		// 24 on the boss and counts nTic, until nTic exceeds 2.
		case 33:
			switch( common.player[nBossIdx].nScene ) {
			case 0:
				if( grp.drawAni( gl, ANI_PLAYER[35],  unitX,  unitY,  5,  common.player[nBossIdx].ticker ))
				{
					common.player[nBossIdx].nScene ++;
				}
				break;
			case 1:
				if( common.player[nBossIdx].ticker.nTic == 2 && common.player[nBossIdx].ticker.nDelay == 0 ) {
					common.player[nBossIdx].nTic ++;
					addEffectUnitHit(nBossIdx, nBossIdx , 24);
					if( common.player[nBossIdx].nTic > 2 )
						common.player[nBossIdx].nScene ++;
				}
				grp.drawAni( gl, ANI_PLAYER[35], unitX, unitY, 6,  common.player[nBossIdx].ticker );
				break;
			case 2:
				if( grp.drawAni( gl, ANI_PLAYER[35], unitX, unitY, 7,  common.player[nBossIdx].ticker ))
				{
					setPlayerMotion( nBossIdx, 22 );
				}
				break;
			}
			drawHP(gl, nBossIdx, unitX, unitY);
			break;
		}
	}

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
/**
 * Called once per drawn frame. drawAni returning true is used throughout as "the sequence just
 * finished" and triggers each motion transition, so logic is tied to animation frames rather than
 * to time.
 */
public void drawHero(GL10 g) {
    	//!!	Hero
    	if(common.nGameSubState != SCENE_GAMEOVER)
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
    					if(common.nGameSubState == SCENE_PLAY_GAME)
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
    			if(common.nGameSubState == SCENE_PLAY_GAME)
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
    				int nDamage;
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
								nDamage = gameState.getHeroNormalAtt0(2, common.userData.getHeroLevel(2), k);
								addEffectUnitHit(i, k, 283);
		    					addHPByHero(k, -nDamage);
		    					if(k == 2)	//자신이 맞으면 에너지 바 차감
							    	addEnergyBar(1, -nDamage);
								if(common.player[k].nHP == 0)
								{
									setPlayerMotion(k, 3);
								} else if(k > 2)	//untit은 밀려나게
                        			setPlayerMotion(k, common.unitData[common.player[k].nType].KNOCKBACK == 0? 20: 21);
								if(common.bInfinity)
								{
									// nDamage is reused to hold the lifesteal amount once the damage
									// has been applied.
									nDamage = common.powerPartsAddStats[17][0] * nDamage / 100;
									addHP(0, nDamage);
									addInfinityGauge(1, nDamage);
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
    			if(common.nGameSubState == SCENE_PLAY_GAME)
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
	        	addCoin(DRAW_ITEM_MINE, common.player[i].nRealX, common.player[i].nRealY, 0);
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
	    		setGameSubState(g, SCENE_LEVELUP);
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
    				if(common.nGameSubState == SCENE_PLAY_GAME)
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

	/*
	 * Draws the scrolling battle background and the gauges of the endless mode, and fills skill slots
	 * with their cost and cooldown. drawBG eases a screen offset toward a target taken from player 0's
	 * position and clamps it. It then draws a mirrored backdrop, optional particles, an animated layer
	 * and the repeated ground tiles. Gauges in common.infinityGauge are laid out by initInfinityGauge,
	 * given a new destination by addInfinityGauge, and stepped toward it by drawInfinityGauge each
	 * frame, so initInfinityGauge must run before the other two. All state is shared through Common,
	 * GameState, LibGraphics and LibMedia.
	 */
	public void drawBG(GL10 g) {
		// Target offset keeps player 0 near mid-screen, shifted back by 100 times nMoveAdd; e.g.
		// nMapMaxW 3000, nRealX 500, lcdW 800 and nMoveAdd 0 give 2100.
		float nPos = nMapMaxW - common.player[0].nRealX - grp.lcdW / 2 - 100.0F * nMoveAdd;
		float nPosY = 0.0F;
		// bounceProc advances the shake before nNow is read, so every layer below moves down by
		// the same amount this frame.
		if (screenEffect.bounce.bWork) {
			grp.bounceProc(screenEffect.bounce);
			nPosY = screenEffect.bounce.nNow;
		}
		// Scroll towards the target position in steps over 10 frames
		if (bAutoMoveMap) {
			if (nPos != nMapScreenPosX) {
				// The step is an int, so ten steps may stop short; e.g. a gap of 95 gives a step
				// of 9, moving 90, and the next frame starts a new scroll on the remaining 5.
				nMapScreenPosX += (float) nAutoMoveMapAddNum;
				nAutoMoveMapTic++;
				if (nAutoMoveMapTic == 10) {
					bAutoMoveMap = false;
				}
			} else {
				bAutoMoveMap = false;
			}
		} else if (nPos != nMapScreenPosX) {
			bAutoMoveMap = true;
			nAutoMoveMapAddNum = (int) ((nPos - nMapScreenPosX) / 10.0F);
			nAutoMoveMapTic = 0;
		} else {
			nMapScreenPosX = nPos;
		}
		// Keeps the offset within 0 to nMapMaxW - lcdW + 50*nUnitScale, whichever way it was
		// reached.
		if (nMapScreenPosX < 0.0F) {
			nMapScreenPosX = 0.0F;
		}
		if (nMapScreenPosX > nMapMaxW - grp.lcdW + 50.0F * nUnitScale) {
			nMapScreenPosX = nMapMaxW - grp.lcdW + 50.0F * nUnitScale;
		}
		grp.setClip(g, 0, 0, grp.lcdW, grp.lcdH);
		// Screen x of the map's left edge; a larger offset moves the whole strip right.
		float nStartPosX = -nMapMaxW + nGameScreenW + nMapScreenPosX;
		// Two copies of frame 0 sit 480*nMapScale either side of centre, each pulled 1 pixel
		// inward so they overlap without a seam; the right one is flipped.
		grp.drawAniOneFrame(g, ANI_BG, 1.0F + (grp.lcdW / 2 - 480.0F * nMapScale), grp.lcdH / 2 + nPosY, 0, 0);
		grp.setFlip(true);
		grp.drawAniOneFrame(g, ANI_BG, grp.lcdW / 2 + 480.0F * nMapScale - 1.0F, grp.lcdH / 2 + nPosY, 0, 0);
		// Flip is global renderer state and must be cleared before any other drawing.
		grp.setFlip(false);
		// Particles are advanced by a fixed 0.1 per frame and drawn only while sound.bFX is on.
		if (sound.bFX) {
			bgParticle2.update(0.1F);
			bgParticle2.renderParticles(g, 0);
		}
		grp.drawAni(g, ANI_BG, grp.lcdW / 2, grp.lcdH / 2 + nPosY, 1, bgTicker);
		// Draw only the tiles that are visible on screen
		for (float i = -nMapImgW / 2.0F; i < nMapMaxW - nGameScreenW + nMapImgW * 2.0F; i += nMapImgW) {
			// Culls tiles whose centre would fall outside about one tile beyond either screen
			// edge.
			if (-nMapImgW < i + nStartPosX && i + nStartPosX < nGameScreenW + nMapImgW / 2.0F) {
				grp.drawAniOneFrame(g, ANI_BG, nMapImgW / 2.0F + (i + nStartPosX), grp.lcdH / 2 + nPosY, 0, 1);
			}
		}
	}

	public void drawMiniMap(GL10 g) {
	}

	/**
	 * Row skillType of infintySkillType holds a data index in column 0, and column 1 chooses
	 * heroData when 0 or unitData otherwise.
	 */
	public void setInfinitySlot(int idx, int skillType) {
		common.infinitySlotData[idx] = new CommonHeader.SLOTDATA();
		common.infinitySlotData[idx].nType = (byte) skillType;
		common.infinitySlotData[idx].nCoolTime = 0;
		if (common.infintySkillType[skillType][1] == 0) {
			common.infinitySlotData[idx].nMaxCoolTime = common.heroData[common.infintySkillType[skillType][0]].COOL_TIME;
		} else {
			common.infinitySlotData[idx].nMaxCoolTime = common.unitData[common.infintySkillType[skillType][0]].CoolTime;
		}
		// Percentage cut from power parts; e.g. a cooldown of 200 with a stat of 15 becomes 200 -
		// 30 = 170.
		common.infinitySlotData[idx].nMaxCoolTime -= common.infinitySlotData[idx].nMaxCoolTime
				* common.powerPartsAddStats[14][0] / 100;
		// nType was just set from skillType, so this reads the same table row as above while
		// skillType fits in a byte.
		if (common.infintySkillType[common.infinitySlotData[idx].nType][1] == 0) {
			common.infinitySlotData[idx].SP = common.heroData[common.infintySkillType[common.infinitySlotData[idx].nType][0]].NEED_SP;
		} else {
			common.infinitySlotData[idx].SP = common.unitData[common.infintySkillType[common.infinitySlotData[idx].nType][0]].NEED_SP;
		}
		common.infinitySlotData[idx].SP -= common.infinitySlotData[idx].SP * common.powerPartsAddStats[15][0] / 100;
	}

	/**
	 * Positions are offsets from the anchor later passed to drawInfinityGauge, scaled by
	 * nInfinityGameUIScale. now and dest start at 0, so every gauge begins empty.
	 */
	public void initInfinityGauge() {
		common.infinityGauge[0].x = -278.0F * nInfinityGameUIScale;
		common.infinityGauge[0].y = -45.0F * nInfinityGameUIScale;
		common.infinityGauge[0].w = 734.0F * nInfinityGameUIScale;
		common.infinityGauge[0].h = 10.0F * nInfinityGameUIScale;
		common.infinityGauge[0].max = gameState.getHeroUpgradeEXP(0, common.infinityData.skillLevel[0]);
		common.infinityGauge[0].now = 0;
		common.infinityGauge[0].dest = 0;
		common.infinityGauge[1].x = -11.0F * nInfinityGameUIScale;
		common.infinityGauge[1].y = -90.0F * nInfinityGameUIScale;
		common.infinityGauge[1].w = 187.0F * nInfinityGameUIScale;
		common.infinityGauge[1].h = 70.0F * nInfinityGameUIScale;
		common.infinityGauge[1].max = gameState.getHeroHP(0, common.infinityData.skillLevel[0]);
		common.infinityGauge[1].now = 0;
		common.infinityGauge[1].dest = 0;
		common.infinityGauge[4].x = -11.0F * nInfinityGameUIScale;
		common.infinityGauge[4].y = -90.0F * nInfinityGameUIScale;
		common.infinityGauge[4].w = 187.0F * nInfinityGameUIScale;
		common.infinityGauge[4].h = 70.0F * nInfinityGameUIScale;
		// Gauge 4 copies gauge 1's geometry and max, so the two overlap when drawn.
		common.infinityGauge[4].max = gameState.getHeroHP(0, common.infinityData.skillLevel[0]);
		common.infinityGauge[4].now = 0;
		common.infinityGauge[4].dest = 0;
		common.infinityGauge[3].x = 15.0F * nInfinityGameUIScale;
		common.infinityGauge[3].y = -11.0F * nInfinityGameUIScale;
		common.infinityGauge[3].w = 133.0F * nInfinityGameUIScale;
		common.infinityGauge[3].h = 38.0F * nInfinityGameUIScale;
		common.infinityGauge[3].max = 100;
		// Gauge 3's max is 100 plus a power-part bonus, while gauge 2 stays at 100.
		common.infinityGauge[3].max += common.powerPartsAddStats[9][0];
		common.infinityGauge[3].now = 0;
		common.infinityGauge[3].dest = 0;
		common.infinityGauge[2].x = 15.0F * nInfinityGameUIScale;
		common.infinityGauge[2].y = 17.0F * nInfinityGameUIScale;
		common.infinityGauge[2].w = 133.0F * nInfinityGameUIScale;
		common.infinityGauge[2].h = 38.0F * nInfinityGameUIScale;
		common.infinityGauge[2].max = 100;
		common.infinityGauge[2].now = 0;
		common.infinityGauge[2].dest = 0;
	}

	public void drawInfinityGauge(GL10 g, float x, float y, int type) {
		float xx = x + common.infinityGauge[type].x;
		float yy = y + common.infinityGauge[type].y;
		// Filled width is the now/max share of the full width; e.g. now 50, max 200 and w 734 give
		// 183.5.
		float w = common.infinityGauge[type].now * common.infinityGauge[type].w / common.infinityGauge[type].max;
		float h = common.infinityGauge[type].h;
		switch (type) {
			case 0:
				{
					grp.setClip(g, xx, yy, w, h);
					grp.drawAniOneFrame(g, common.ANI_GAMEUI, x, y, 4, 2);
					grp.reSetClip(g);
					grp.drawNumberZeroBase(g, x - 355.0F * nInfinityGameUIScale, y - 58.0F * nInfinityGameUIScale,
							common.infinityData.skillLevel[0] + 1, 16, common.ANI_GAMEUI, 5,
							17.0F * nInfinityGameUIScale, 30.0F * nInfinityGameUIScale, 3, true);
					// Full gauge: hero switches motion and enemies react
					if (common.infinityGauge[type].now == common.infinityGauge[type].max && common.player[0].nMotion < 6
							&& common.player[0].nMotion != 40 && common.nGameSubState == SCENE_PLAY_GAME) {
						sound.playSoundWithKey("SFX_34");
						sound.playEffectSound(R.raw.mp3_sfx_34, false);
						setPlayerMotion(0, 40);
						for (int i = 0; i < 100; i++) {
							// Indices 0 to 2 are skipped, as are allied and empty slots (nType
							// -1).
							if (common.player[i].nType != -1 && !common.player[i].bMyTeam && i > 2) {
								setPlayerMotion(i, 21);
							}
						}
					}
					break;
				}
			case 1:
				{
					grp.setColor(16777215);
					grp.drawNumberZeroBase(g, common.infinityGauge[type].w + xx - 15.0F * nInfinityGameUIScale,
							yy + 45.0F * nInfinityGameUIScale, common.infinityGauge[type].now, 2, common.ANI_GAMEUI, 26,
							15.0F * nInfinityGameUIScale, 0.0F, 3, true);
					grp.setClip(g, xx, yy, w, h);
					grp.drawAniOneFrame(g, common.ANI_GAMEUI, x, y, 0, 4);
					grp.reSetClip(g);
					// Integer percentage kept for other code; e.g. now 35 of max 140 gives 25.
					common.nHPPercent = common.infinityGauge[type].now * 100 / common.infinityGauge[type].max;
					break;
				}
			case 2:
				{
					grp.drawNumberZeroBase(g, common.infinityGauge[type].w + xx - 10.0F * nInfinityGameUIScale,
							yy + 22.0F * nInfinityGameUIScale, common.infinityGauge[type].now, 2, common.ANI_GAMEUI, 25,
							12.0F * nInfinityGameUIScale, 0.0F, 3, true);
					grp.setColor(16777215);
					grp.setClip(g, xx, yy, w, h);
					grp.drawAniOneFrame(g, common.ANI_GAMEUI, x, y, 0, 6);
					grp.reSetClip(g);
					break;
				}
			case 3:
				{
					grp.drawNumberZeroBase(g, common.infinityGauge[type].w + xx - 10.0F * nInfinityGameUIScale,
							yy + 22.0F * nInfinityGameUIScale, common.infinityGauge[type].now, 2, common.ANI_GAMEUI, 25,
							12.0F * nInfinityGameUIScale, 0.0F, 3, true);
					grp.setColor(16777215);
					grp.setClip(g, xx, yy, w, h);
					grp.drawAniOneFrame(g, common.ANI_GAMEUI, x, y, 0, 5);
					grp.reSetClip(g);
					break;
				}
			case 4:
				grp.setColor(16777215);
				// The tint is restored right after the draw so it does not carry into later
				// frames.
				grp.setAniColor(255, 255, 0, 255);
				grp.setClip(g, xx, yy, w, h);
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, x, y, 0, 4);
				grp.setAniColor(255, 255, 255, 255);
				grp.reSetClip(g);
				break;
			default:
				break;
		}
		// Animate the gauge towards its destination with increasing speed
		if (common.infinityGauge[type].now != common.infinityGauge[type].dest) {
			// nTic grows by one each frame, so steps run 1, 2, 3 and so on; e.g. from 0 to 10 the
			// gauge reads 1, 3, 6, then 10 in four frames. Any overshoot snaps to dest.
			if (common.infinityGauge[type].dir == 1) {
				common.infinityGauge[type].nTic++;
				common.infinityGauge[type].now += common.infinityGauge[type].nTic;
				if (common.infinityGauge[type].now >= common.infinityGauge[type].dest) {
					common.infinityGauge[type].now = common.infinityGauge[type].dest;
					common.infinityGauge[type].dir = 0;
				}
			} else {
				common.infinityGauge[type].nTic++;
				common.infinityGauge[type].now -= common.infinityGauge[type].nTic;
				if (common.infinityGauge[type].now < common.infinityGauge[type].dest) {
					common.infinityGauge[type].now = common.infinityGauge[type].dest;
					common.infinityGauge[type].dir = 0;
				}
			}
		}
	}

	/**
	 * Moves the target by num, keeps it within 0 to max, and resets nTic so the next animation
	 * starts with a step of one; dir records which way drawInfinityGauge should move.
	 */
	public void addInfinityGauge(int type, int num) {
		common.infinityGauge[type].dest += num;
		if (common.infinityGauge[type].dest < 0) {
			common.infinityGauge[type].dest = 0;
		}
		common.infinityGauge[type].nTic = 0;
		common.infinityGauge[type].dir = (byte) (num > 0 ? 1 : -1);
		if (common.infinityGauge[type].max < common.infinityGauge[type].dest) {
			common.infinityGauge[type].dest = common.infinityGauge[type].max;
			common.infinityGauge[type].dir = 0;
		}
	}

	/*
	 * Draws the endless-mode battle HUD each frame and turns touches on it into game actions.
	 * drawInfinityGameUI lays out eight skill slots in the footer, the hero portrait and gauges in the
	 * header, the wave count and bonus timer, three item slots, and the low-HP damage overlay. It then
	 * handles the touch action latched by grp and, while the battle is running, refills gauges. Slot
	 * readiness (bCanUse) is recomputed during drawing and read later by the touch handler in the same
	 * call, so drawing must come before input handling.
	 */
	public void drawInfinityGameUI(GL10 g) {
		grp.resetButton();
		float nPosX, nPosY;
		float xx = 0;
		nPosX = grp.movingPopupProc2(gameUIFooterPopup);
		nPosY = nGameUIFooterY + 15.0f * nScale;
		grp.drawAniOneFrame(g, common.ANI_GAMEUI, nPosX, nGameUIFooterY, 4, 0);
		drawInfinityGauge(g, nPosX, nGameUIFooterY, 0);
		// Slots are 90 units apart starting 300 left of the footer origin; at nScale 1, slot 0 is
		// at nPosX-300 and slot 7 at nPosX+330.
		for (int i = 0; i < 8; i++) {
			xx = nPosX - 300.0f * nScale + (float) (i * 90) * nScale;
			grp.drawButton(g, common.ANI_GAMEUI, 4, 1, 1, xx, nGameUIFooterY
					+ 15.0f * nScale, 0, false);
			grp.setAniSize(1.2F);
			// Cleared every frame so a slot counts as usable only when this frame's cooldown and
			// SP check below passes.
			common.infinitySlotData[i].bCanUse = false;
			// Hero type 0 reads skill levels 1 to 8 and any other hero reads 9 to 16, so slot i
			// maps to i+1 or i+9.
			int nLevel = gameState.getInfinitySkillLevel(i + ((nHeroType == 0) ? 1
					: 9));
			if (nLevel <= 0 && !common.bCheat) {
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY, 13,
						(common.infinitySlotData[i].nType - 1) * 2 + 1);
			} else {
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY, 13,
						(common.infinitySlotData[i].nType - 1) * 2 + 1);
				// Cooldown fill: reveal the active icon from the bottom up
				float nH = 74.0f
						* nScale
						* common.infinitySlotData[i].nCoolTime
						/ common.infinitySlotData[i].nMaxCoolTime;
				// Clip from the bottom of the 74-unit icon; with nCoolTime 37 of 74 at nScale 1,
				// nH is 37 and the clip top is nPosY, so the lower half shows the active frame.
				grp.setClip(g, xx - 37.0f * nScale, nPosY - 37.0f * nScale
						+ (74.0f * nScale - nH), 74.0f * nScale, nH);
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY, 13,
						(common.infinitySlotData[i].nType - 1) * 2);
				grp.reSetClip(g);
				// Cooldown runs only in sub-state 0, so pausing freezes it. It is not capped and
				// keeps counting past nMaxCoolTime.
				if (common.nGameSubState == SCENE_PLAY_GAME)
					common.infinitySlotData[i].nCoolTime++;
				// Ready needs a full cooldown and enough SP in gauge 3; only then does the
				// highlight animation play.
				if (common.infinitySlotData[i].nCoolTime >= common.infinitySlotData[i].nMaxCoolTime
						&& common.infinitySlotData[i].SP <= common.infinityGauge[3].now) {
					common.infinitySlotData[i].bCanUse = true;
					grp.setAniSize(1.0F);
					grp.drawAni(g, common.ANI_GAMEUI, xx, nPosY, 9,
							common.infinitySlotData[i].ticker);
				}
			}
			grp.setAniSize(1.0F);
			grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY, 4, 3);
			grp.drawNumber(g, xx, nPosY + 43.0f * nInfinityGameUIScale,
					common.infinitySlotData[i].SP, 17, common.ANI_GAMEUI, 17,
					10.0f * nInfinityGameUIScale, 30.0f * nInfinityGameUIScale);
			grp.drawNumber(g, xx + 40.0f * nInfinityGameUIScale, nPosY
					- 43.0f * nInfinityGameUIScale, nLevel, 17,
					common.ANI_GAMEUI, 25, 10.0f * nInfinityGameUIScale,
					10.0f * nInfinityGameUIScale);
		}
		// The header slides with its own popup, so every header element below is placed relative
		// to this X.
		nPosX = grp.movingPopupProc2(gameUIHeaderPopup);
		if (chageHeroPicture.nType == 0) {
			// Type 0: play anim 3 until the header popup stops sliding, fade the portrait in over
			// 20 ticks, then loop anim 2.
			switch (chageHeroPicture.nScene) {
			case 0:
				grp.drawAni(g, common.ANI_GAMEUI, nPosX - 120.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 3,
						chageHeroPicture.tic[0]);
				if (!gameUIHeaderPopup.bWork) {
					chageHeroPicture.nScene++;
					chageHeroPicture.nTic = 0;
				}
				break;
			case 1:
				grp.drawAni(g, common.ANI_GAMEUI, nPosX - 120.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 3,
						chageHeroPicture.tic[0]);
				chageHeroPicture.nTic++;
				// Alpha rises linearly over 20 ticks: tick 10 gives 128 and tick 20 gives full
				// 256, which ends the fade.
				grp.setAlpha((chageHeroPicture.nTic * 256) / 20);
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, nPosX - 120.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 2, nHeroType);
				grp.setAlpha(256);
				if (chageHeroPicture.nTic == 20) {
					chageHeroPicture.nScene++;
					grp.resetTicker(chageHeroPicture.tic[0]);
				}
				break;
			case 2:
				grp.drawAni(g, common.ANI_GAMEUI, nPosX - 120.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 2,
						chageHeroPicture.tic[0]);
				break;
			}
			grp.drawAniOneFrame(g, common.ANI_GAMEUI, nPosX, nGameUIHeaderY, 1, 0);
		} else if (chageHeroPicture.nType == 1) {
			switch (chageHeroPicture.nScene) {
			case 0:
				grp.drawAni(g, common.ANI_GAMEUI, nPosX - 120.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 3,
						chageHeroPicture.tic[0]);
				// Type 1 waits for the header frame animation on tic[1] to finish instead of
				// waiting for the popup.
				if (grp.drawAni(g, common.ANI_GAMEUI, nPosX, nGameUIHeaderY, 1,
						chageHeroPicture.tic[1])) {
					chageHeroPicture.nScene++;
					chageHeroPicture.nTic = 0;
				}
				break;
			case 1:
				grp.drawAni(g, common.ANI_GAMEUI, nPosX - 120.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 3,
						chageHeroPicture.tic[0]);
				chageHeroPicture.nTic++;
				grp.setAlpha((chageHeroPicture.nTic * 256) / 20);
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, nPosX - 120.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 16, 0);
				grp.setAlpha(256);
				if (chageHeroPicture.nTic == 20) {
					chageHeroPicture.nScene++;
					grp.resetTicker(chageHeroPicture.tic[0]);
				}
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, nPosX, nGameUIHeaderY, 1, 16);
				break;
			case 2:
				grp.drawAni(g, common.ANI_GAMEUI, nPosX - 120.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 16,
						chageHeroPicture.tic[0]);
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, nPosX, nGameUIHeaderY, 1, 16);
				break;
			}
			drawInfinityGauge(g, nPosX, nGameUIHeaderY, 2);
		} else {
			// Any other type starts the fade at once and then holds a static portrait.
			switch (chageHeroPicture.nScene) {
			case 0:
				grp.drawAni(g, common.ANI_GAMEUI, nPosX - 120.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 3,
						chageHeroPicture.tic[0]);

				chageHeroPicture.nTic++;
				grp.setAlpha((chageHeroPicture.nTic * 256) / 20);
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, nPosX - 120.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 2, nHeroType);
				grp.setAlpha(256);
				if (chageHeroPicture.nTic == 20) {
					chageHeroPicture.nScene++;
				}
				break;
			case 1:
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, nPosX - 120.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 2, nHeroType);
				break;
			}
			grp.drawAniOneFrame(g, common.ANI_GAMEUI, nPosX, nGameUIHeaderY, 1, 0);
		}
		// Gauge 4 is drawn only while the protect shell is active, between gauges 1 and 3 so that
		// gauge 3 lands on top.
		drawInfinityGauge(g, nPosX, nGameUIHeaderY, 1);
		if (skillProtectShell.bWork)
			drawInfinityGauge(g, nPosX, nGameUIHeaderY, 4);
		drawInfinityGauge(g, nPosX, nGameUIHeaderY, 3);

		grp.drawAniOneFrame(g, common.ANI_GAMEUI, nPosX + 270.0f
				* nInfinityGameUIScale, nGameUIHeaderY - 50.0f
				* nInfinityGameUIScale, 7, 0);
		// Wave count is stored 0-based and shown 1-based.
		grp.drawNumberZeroBase(g, nPosX + 340.0f * nInfinityGameUIScale,
				nGameUIHeaderY - 50.0f * nInfinityGameUIScale,
				common.waveData.waveCount + 1, 16, common.ANI_GAMEUI, 8,
				24.0f * nInfinityGameUIScale, 28.0f * nInfinityGameUIScale, 3,
				true);
		grp.drawButton(g, common.ANI_COMMON, 6, 0, 1, nPosX - 125.0f
				* nInfinityGameUIScale, nGameUIHeaderY + 110.0f
				* nInfinityGameUIScale, 0, false);
		if (nBattleTic < common.waveData.BONUS_TIME) {
			// Remaining bonus time in seconds (30 ticks per second)
			int base = (common.waveData.BONUS_TIME - nBattleTic) / 30;
			int min = (base / 60) % 60;
			int sec = base % 60;

			grp.drawNumberZeroBase(g, nPosX + 220.0f * nInfinityGameUIScale,
					nGameUIHeaderY, min, 16, ANI_BATTLE_TEMP, 4,
					40.0f * nInfinityGameUIScale, 57.0f * nInfinityGameUIScale,
					2, true);
			grp.drawNumberZeroBase(g, nPosX + 330.0f * nInfinityGameUIScale,
					nGameUIHeaderY, sec, 16, ANI_BATTLE_TEMP, 4,
					40.0f * nInfinityGameUIScale, 57.0f * nInfinityGameUIScale,
					2, true);
			// The separator blinks, shown for the first 15 ticks of every 30.
			if (nBattleTic % 30 < 15)
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, nPosX + 315.0f
						* nInfinityGameUIScale, nGameUIHeaderY, 6, 10);
		}
		nPosX = grp.movingPopupProc2(gameUIItemPopup);
		for (int i = 0; i < 3; i++) {
			// Item slots start 240 scaled units right of the popup X and sit 90 apart; their Y is
			// fixed and does not follow the popup.
			xx = 80.0f * nInfinityGameUIScale * 3.0f + nPosX + i * 90
					* nInfinityGameUIScale;
			float yy = 60.0f * nInfinityGameUIScale;
			if (common.itemSlotData[i].nType != -1) {
				grp.drawButton(g, common.ANI_GAMEUI, 11, 0, 0, xx, yy, 0, false);
				// Even frame for a stocked item, the next odd frame for a greyed-out one when the
				// count is 0.
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, yy, 12,
						common.itemSlotData[i].nType
								* 2
								+ (common.userData.getItemCount(common.itemSlotData[i].nType) == 0 ? 1
										: 0));
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, yy, 11, 1);
				grp.drawNumber(g, xx, yy + 38.0f * nInfinityGameUIScale,
						common.userData.getItemCount(common.itemSlotData[i].nType),
						17, common.ANI_COMMON, 4, 10.0f * nInfinityGameUIScale,
						6.0f * nInfinityGameUIScale);
			} else {
				grp.drawButton(g, common.ANI_GAMEUI, 11, 0, 0, xx, yy, 0, false);
			}
		}
		drawGetPartsInfo(g);
		if (bHeroDamage2) {
			// Integer HP percent picks the overlay count: above 50 gives 1, 31 to 50 gives 2, 30
			// or less gives 3. For example 45 of 100 gives 2. Each count also uses animation
			// nNum+5.
			int nNum = common.player[0].nHP * 100 / common.player[0].nMaxHP;
			if (nNum > 50)
				nNum = 1;
			else if (nNum > 30)
				nNum = 2;
			else
				nNum = 3;

			for (int i = 0; i < nNum; i++) {
				if (grp.drawAni(g, ANI_BATTLE_TEMP, heroDamageAniPos[i].x,
						heroDamageAniPos[i].y, nNum + 5,
						heroDamageTicker[i + 1]))
					bHeroDamage2 = false;
			}
		}
		// While paused (sub-state 3) only the pause panel is drawn, so touches, SP refill and
		// gauge drain are skipped.
		if (common.nGameSubState == SCENE_GAMEPAUSE) {
			nPosX = grp.movingPopupProc2(gameUIHeaderPopup);
			drawGamePause(g, nPosX - 125.0f * nInfinityGameUIScale,
					nGameUIHeaderY + 110.0f * nInfinityGameUIScale);
		} else {
			// A latched touch is consumed once: indices 0 to 7 are skills, 8 is pause and 9 to 11
			// are items. The flag is cleared after the click sound plays for any index.
			if (grp.bTouchMenuWork && !grp.bButtonHold) {
				switch (grp.nTouchMenuIdx) {
				case 9:
				case 10:
				case 11: // 아이템
					// The item count drops only when setItemUse reports the item took effect.
					if (common.userData.getItemCount(common.itemSlotData[grp.nTouchMenuIdx - 9].nType)>0)
						if (setItemUse(common.itemSlotData[grp.nTouchMenuIdx -9].nType))
							common.userData.setItemCount(common.itemSlotData[grp.nTouchMenuIdx -9].nType, common.userData.getItemCount(common.itemSlotData[grp.nTouchMenuIdx -9].nType)-1);
					break;
				case 8: // 일시정지
					// With bCheat, button 8 goes to sub-state 5 instead. It adds nBattleTic into
					// nInfinityTic, slides the header and footer out and the level-up panels in,
					// and replaces the level-up data.
					if (common.bCheat) {
						gameState.showLoading();
						setGameSubState(g, SCENE_WAVE_CLEAR);
						nInfinityTic += nBattleTic;
						pauseMsgInfo = new CommonHeader.DRAWSCENEINFO();
						grp.setMovingPopup(gameUIHeaderPopup, nGameUIHeaderX,
								-nGameUIHeaderX, 1.5f * nScale, 2, 1.0f, 0);
						grp.setMovingPopup(gameUIFooterPopup, nGameUIFooterX,
								-nGameUIFooterX, 2.0f * nScale, 2.0f, 1.0f, 0);
						grp.setMovingPopup(levelupHeaderPopup, -grp.lcdH / 2,
								grp.lcdH / 2, 1.5f * nScale, 2.0f, 1.0f, 1);
						grp.setMovingPopup(levelupFooterPopup, grp.lcdH,
								grp.lcdH / 2, 1.0f * nScale, 2, 1.0f, 0);
						levelup = new LibGraphics.SUBDRAWDATA();
						gameState.releaseLoading();
						break;
					}
					setGameSubState(g, SCENE_GAMEPAUSE);
					// Motion 1 is switched to motion 5 on pause.
					if (common.player[0].nMotion == 1)
						setPlayerMotion(0, 5);
					pauseMsgInfo = new CommonHeader.DRAWSCENEINFO();
					break;
				case 5: // 스킬 5
				case 6: // 스킬6
				case 7: // 스킬7
				case 4: // 스킬4
				case 3: // 스킬3
				case 2: // 스킬2
				case 1: // 스킬1
				case 0: // 스킬0
					// bCheat skips the cooldown and SP check, but an empty slot (type -1) is never
					// used.
					if (common.infinitySlotData[grp.nTouchMenuIdx].nType != -1
							&& (common.infinitySlotData[grp.nTouchMenuIdx].bCanUse || common.bCheat)) {
						if (common.player[0].nMotion < 6) {
							// Motion 5 is set only when the hero is below motion 6, except for
							// hero type 0 while its machine scene is 14.
							if (nHeroType != 0 || (nHeroMachineScene != 14))
								setPlayerMotion(0, 5);
						}
						// Column 1 of the skill table picks the kind: 0 is a hero skill, which
						// spends SP and resets the cooldown only when motion is below 6. Anything
						// else summons units and always spends SP.
						if (common.infintySkillType[common.infinitySlotData[grp.nTouchMenuIdx].nType][1] == 0) {
							if (common.player[0].nMotion < 6) {
								addInfinityGauge(3, -common.infinitySlotData[grp.nTouchMenuIdx].SP);
								setUseSkill(common.infintySkillType[common.infinitySlotData[grp.nTouchMenuIdx].nType][0],grp.nTouchMenuIdx);
								common.infinitySlotData[grp.nTouchMenuIdx].nCoolTime = 0;
							}
						} else {
							addInfinityGauge(3, -common.infinitySlotData[grp.nTouchMenuIdx].SP);
							addPlayer(common.infintySkillType[common.infinitySlotData[grp.nTouchMenuIdx].nType][0],true);
							common.infinitySlotData[grp.nTouchMenuIdx].nCoolTime = 0;
							// Unit kinds 0, 3, 5, 6 and 8 read extra counts from rows 21, 22, 23,
							// 24 and 26. A row value of 2 gives 3 units in total; other kinds
							// summon one.
							switch (common.infintySkillType[common.infinitySlotData[grp.nTouchMenuIdx].nType][0]) {
							case 0:
								for (int k = 0; k < common.powerPartsAddStats[21][0]; k++) {
									addPlayer(
											common.infintySkillType[common.infinitySlotData[grp.nTouchMenuIdx].nType][0],
											true);
								}
								break;
							case 3:
								for (int k = 0; k < common.powerPartsAddStats[22][0]; k++) {
									addPlayer(
											common.infintySkillType[common.infinitySlotData[grp.nTouchMenuIdx].nType][0],
											true);
								}
								break;
							case 5:
								for (int k = 0; k < common.powerPartsAddStats[23][0]; k++) {
									addPlayer(
											common.infintySkillType[common.infinitySlotData[grp.nTouchMenuIdx].nType][0],
											true);
								}
								break;
							case 6:
								for (int k = 0; k < common.powerPartsAddStats[24][0]; k++) {
									addPlayer(
											common.infintySkillType[common.infinitySlotData[grp.nTouchMenuIdx].nType][0],
											true);
								}
								break;
							case 8:
								for (int k = 0; k < common.powerPartsAddStats[26][0]; k++) {
									addPlayer(
											common.infintySkillType[common.infinitySlotData[grp.nTouchMenuIdx].nType][0],
											true);
								}
								break;
							}

						}
					}
					break;
				}

				sound.playEffectSound(R.raw.mp3_sfx_button, false);

				grp.bTouchMenuWork = false;
			}
			grp.getToucButtonIdx();
			// SP gains 1 every (RECOVER_SP minus bonus) ticks. With RECOVER_SP 30 and bonus 5,
			// that is every 25 ticks. The difference must stay positive because it is a modulus
			// divisor.
			if (common.nGameSubState == SCENE_PLAY_GAME) {
				if (nHeroType == 0) {
					if (nBattleTic
							% (common.heroData[0].RECOVER_SP - common.powerPartsAddStats[8][0]) == 0)
						addInfinityGauge(3, 1);
				} else {
					if (nBattleTic
							% (common.heroData[1].RECOVER_SP - common.powerPartsAddStats[8][0]) == 0)
						addInfinityGauge(3, 1);
					// Heroes other than type 0 lose one point of gauge 2 every 70 ticks. Reaching
					// 0 switches to sub-state 1, restarts ticker 19 and grants 100 ticks of mujuk.
					if (nBattleTic % 70 == 0) {
						addInfinityGauge(2, -1);
						if (common.infinityGauge[2].now == 0) {
							setGameSubState(g, SCENE_GAMEOVER);
							nTic = 0;
							grp.resetTicker(grp.aniTicker[19]);
							bHeroMujuk = true;
							nHeroMujukTic = 100;
						}
					}
				}
			}
		}
	}

	/*
	 * Draws the battle heads-up layer every frame and turns touches on it into game actions.
	 * drawGAMEUI first paints an optional full-screen white flash. Outside infinity mode it then draws
	 * the header (energy bar, three item slots, pause button), the footer (unit slots and two hero
	 * skill slots, advancing their cooldown overlays) and hero-damage animations. It ends by
	 * dispatching any pending touch to item use, pause, or setUseSkill. setUseSkill resets the used
	 * slot's timer and starts the matching hero motion, machine or effect. drawGamePause runs the
	 * pause overlay as a fade-in, menu and fade-out sequence held in pauseMsgInfo.
	 */
	/**
	 * Besides drawing, this advances unit and skill cooldowns, but only while nGameSubState is 0,
	 * so they stay frozen in every other substate.
	 */
	public void drawGAMEUI(GL10 g, boolean bMove) {
		float nPosY;

		if (screenEffect2.bWork) // 화면 전체 흰색 번쩍임
		{
			screenEffect2.nTic++;
			// Alpha ramps up over ticks 0 to 29 (tic 15 gives 128), holds at 256 through 49, then
			// ramps down from 50 to 60 (tic 55 gives 128, tic 60 gives 0).
			if (screenEffect2.nTic < 30) {
				grp.setAlpha((int) (screenEffect2.nTic * 256 / 30));
			} else if (screenEffect2.nTic < 50) {
				grp.setAlpha(256);
			} else if (screenEffect2.nTic < 61) {
				grp.setAlpha((int) (256 - (screenEffect2.nTic - 50) * 256 / 10));
			}
			// At the midpoint of the fade-out, a bounce starts on screenEffect.bounce.
			if (screenEffect2.nTic == 55) {
				grp.setBounce(screenEffect.bounce, 3.0f * nUnitScale, 1.0f
						* nUnitScale);
			}

			grp.setColor(0xffffff);
			grp.fillRect(g, 0, 0, grp.lcdW, grp.lcdH);
			// Restores full opacity so later UI drawing is not tinted by the flash alpha.
			grp.setAlpha(256);
			if (screenEffect2.nTic == 60) {
				screenEffect2.bWork = false;
			}
		}
		if (common.bInfinity == false) {
			//////////////////////////// GAME UI////////////////////////////

			// header 에는 체력과 파워로 이루어진다
			nPosY = grp.movingPopupProc2(gameUIHeaderPopup);
			// Buttons are registered in draw order after this reset: item slots 0 to 2, the pause
			// button 3, and skill slots 4 and 5, which is the order the touch switch below relies
			// on.
			grp.resetButton();
			drawEnergyBar(g, nPosY);

			int i;

			// 아이템
			for (i = 0; i < 3; i++) {
				// Slot i sits at lcdW - 210*nScale + 80*i*nScale; with lcdW 800 and nScale 1 the
				// slots land at 590, 670 and 750.
				float xx = grp.lcdW - 70.0f * nScale * 3.0f + i * (80)
						* nScale;
				float yy = 60.0f * nScale + gameUIHeaderPopup.nTic;

				if (common.itemSlotData[i].nType != -1) {
					grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, yy, 6, 0);

					// Normally the pressed and unpressed frames are type*3 and type*3+1; with zero
					// items left, both states use frame type*3+2.
					grp.drawButton(
							g,
							common.ANI_GAMEUI,
							21,
							// 남은 갯수가 0개면
							(common.userData.getItemCount(
									common.itemSlotData[i].nType) == 0) ? (common.itemSlotData[i].nType * 3 + 2)
									: (common.itemSlotData[i].nType * 3),
							(common.userData
									.getItemCount(common.itemSlotData[i].nType) == 0) ? (common.itemSlotData[i].nType * 3 + 2)
									: (common.itemSlotData[i].nType * 3 + 1),
							xx, yy, 0, false);

					// 아이템 갯수
					if (common.userData
							.getItemCount(common.itemSlotData[i].nType) != 0) {
						// The count badge is offset 28 scaled units right and down from the slot
						// centre.
						xx += (28.0f * nScale);
						yy += (28.0f * nScale);
						grp.drawAniOneFrame(g, common.ANI_COMMON, xx, yy, 3, 1);
						grp.drawNumber(
								g,
								xx,
								yy,
								common.userData
										.getItemCount(common.itemSlotData[i].nType),
								17, common.ANI_COMMON, 4,
								6.0f, 6.0f);
					}

				} else {
					// An empty slot still registers a button so the touch indices of later buttons
					// do not shift.
					grp.drawButton(g, common.ANI_GAMEUI, 6, 0, 0, xx, yy, 0,
							false);
				}
			}

			grp.drawButton(g, common.ANI_COMMON, 6, 0, 1,
					(50.0f) * nScale,
					60.0f * nScale + gameUIHeaderPopup.nTic, 0, false);

			// FOOTER
			nPosY = grp.movingPopupProc2(gameUIFooterPopup);
			grp.drawAniOneFrame(g, common.ANI_GAMEUI, (grp.lcdW / 2 + (235.0f)
					* nScale), nPosY, 3, 0);

			int nResource;
			for (i = 0; i < 6; i++) {
				// Slot i sits at lcdW/2 + (-350 + 95*i)*nScale, so with nScale 1 the six slots are
				// spaced 95 apart from -350 to +125; only the first five get the background frame.
				float xx = (grp.lcdW / 2 + (-350.0f) * nScale + i
						* 95 * nScale);
				if (i < 5) {
					grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY, 0, // 유닛
																				// 이미지
																				// 프레임
							0);
				}
				if (common.slotData[i].nType != -1) {
					nResource = gameState.getResource(common.slotData[i].nType,
							common.userData
									.getUnitLevel(common.slotData[i].nType));
					// Frame type*2+1 is drawn in full, then a clip keeps only the bottom nH of the
					// 74-unit box for frame type*2, so the overlay fills upward; for example,
					// cooldown 30 of 120 leaves nH = 18.5*nScale.
					if (common.slotData[i].nCoolTime < common.slotData[i].nMaxCoolTime) {

						grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY,
								14, common.slotData[i].nType * 2 + 1);
						float nH = 74.0f * nScale
								* common.slotData[i].nCoolTime
								/ common.slotData[i].nMaxCoolTime;
						grp.setClip(g, xx - 37.0f * nScale, nPosY - 37.0f
								* nScale + (74.0f * nScale - nH),
								74.0f * nScale, nH);
						grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY,
								14, common.slotData[i].nType * 2);
						grp.reSetClip(g);
						if (common.nGameSubState == SCENE_PLAY_GAME) {
							common.slotData[i].nCoolTime++;
						}
					} else {
						// A fully cooled slot is usable unless its hero unit (type 6 or 9) is
						// already working or its cost exceeds nNowOilTank.
						boolean bOK = true;
						if (common.slotData[i].nType == 6 && bHeroUnitWork[0]) {
							bOK = false;
						}
						if (common.slotData[i].nType == 9 && bHeroUnitWork[1]) {
							bOK = false;
						}
						if (nResource > nNowOilTank) {
							bOK = false;
						}
						if (bOK) {
							grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY,
									14, common.slotData[i].nType * 2);
							grp.drawAni(g, common.ANI_GAMEUI, xx, nPosY, 1,
									common.slotData[i].ticker);

						} else {
							// Unusable slots get background frame 0,0 under the icon and no
							// looping animation.
							grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY,
									0, 0);
							grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY,
									14, common.slotData[i].nType * 2);
						}
					}

					grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY, 0, 1);
					// The unit's resource cost is printed 40 scaled units below the slot centre.
					grp.drawNumber(g, xx, nPosY + (40) * nScale, nResource,
							17, common.ANI_GAMEUI, 9,
							11f * nScale, 12f * nScale);

				} else {
					grp.drawAniOneFrame(g, common.ANI_GAMEUI, xx, nPosY, 0, 1);
				}
			}

			// HERO 스킬 정보
			grp.drawButton(g, common.ANI_GAMEUI, 3, 1, 1, grp.lcdW / 2
					+ (246) * nScale, nPosY + 2.0f * nScale, 0, false);
			grp.drawButton(g, common.ANI_GAMEUI, 3, 1, 1, grp.lcdW / 2
					+ (246) * nScale + (90) * nScale, nPosY + 2.0f * nScale,
					0, false);

			int nType;
			for (i = 0; i < 2; i++) {
				if (common.skillSlotData[i].nType != -1) { // 스킬 정보가 있다면
					nType = common.skillSlotData[i].nType;
					// The tick rises by one per frame in substate 0 until it equals COOL_TIME,
					// which is the exact value the skill touch handler checks for; frames are
					// indexed (nType-1)*2, so skill types start at 1.
					if (common.skillSlotData[i].nTic < common.heroData[nType].COOL_TIME) {
						if (common.nGameSubState == SCENE_PLAY_GAME) {
							if (common.skillSlotData[i].nType == 4) {
								common.skillSlotData[i].nTic++;
							} else {
								common.skillSlotData[i].nTic++;
							}
						}
						grp.drawAniOneFrame(g, common.ANI_GAMEUI, grp.lcdW / 2
								+ (246) * nScale + i * (90) * nScale, nPosY,
								15, (nType - 1) * 2 + 1);// 판때기만 보여줌

						// 판을 가리는 이미지
						float nH = 74.0f * nScale
								* common.skillSlotData[i].nTic
								/ common.heroData[nType].COOL_TIME;
						grp.setClip(g, grp.lcdW / 2 + (246) * nScale
								- 37.0f * nScale + i * (90) * nScale, nPosY
								+ (-35.0f) * nScale + (74.0f * nScale - nH),
								74.0f * nScale, nH);
						grp.drawAniOneFrame(g, common.ANI_GAMEUI, grp.lcdW / 2
								+ (246) * nScale + i * (90) * nScale, nPosY,
								15, (nType - 1) * 2);
						grp.reSetClip(g);

					} else {
						grp.drawAniOneFrame(g, common.ANI_GAMEUI, grp.lcdW / 2
								+ (246) * nScale + i * (90) * nScale, nPosY,
								15, (nType - 1) * 2);// 판때기만 보여줌
						grp.drawAni(g, common.ANI_GAMEUI, grp.lcdW / 2
								+ (246) * nScale + i * (90) * nScale, nPosY, 4,
								common.skillSlotData[i].ticker);
					}
				}
			}

			// ================HERO DAMAGED==========
			if (bHeroDamage2) {
				// The HP percentage sets how many damage animations play: above 50 plays one, 31
				// to 50 plays two, and 30 or less plays three; for example, 40 of 100 HP plays
				// animation 19 on tickers 1 and 2. nMaxHP must be nonzero, and heroDamageTicker
				// needs at least four entries.
				int nNum = common.player[0].nHP * 100
						/ common.player[0].nMaxHP; // 체력
				if (nNum > 50) {
					nNum = 1;
				} else if (nNum > 30) {
					nNum = 2;
				} else {
					nNum = 3;
				}

				for (i = 0; i < nNum; i++) {
					if (grp.drawAni(g, ANI_BATTLE_TEMP,
							heroDamageAniPos[i].x, heroDamageAniPos[i].y, nNum
									+ 17,
							heroDamageTicker[i + 1])) {
						bHeroDamage2 = false;
					}
				}
			}

			//////////////////////////// GAME PAUSE ////////////////////////////
			if (common.nGameSubState == SCENE_GAMEPAUSE) {
				drawGamePause(g, 50.0f * nScale, nGameUIHeaderY + 60.0f
						* nScale);
				return;
			}
			if (grp.bTouchMenuWork) {
				switch (grp.nTouchMenuIdx) {
				case 0:
				case 1:
				case 2: {
					// 아이템 사용
					// 각아이템 갯수 줄이고
					if (common.userData
							.getItemCount(common.itemSlotData[grp.nTouchMenuIdx].nType) > 0) {
						// The item count drops only when setItemUse reports that the item was
						// applied.
						if (setItemUse(common.itemSlotData[grp.nTouchMenuIdx].nType)) {
							common.userData
									.setItemCount(
											common.itemSlotData[grp.nTouchMenuIdx].nType,
											common.userData
													.getItemCount(common.itemSlotData[grp.nTouchMenuIdx].nType)
													- 1);
						}
					}
				}
					break;
				case 3: // 일시 정지 버튼
				{
					// With the cheat flag set, the pause button does not pause: it resets player 0
					// to scene 1, enters substate 2, and slides the header up and the footer below
					// the screen.
					if (common.bCheat) {
						common.player[0].nTic = 0;
						grp.setAniDelay(0);
						common.player[0].nScene = 1;
						grp.resetTicker(common.player[0].ticker);
						setGameSubState(g, SCENE_GAMEWON);
						setPlayerMotion(0, 5);
						nTic = 0;
						grp.resetTicker(grp.aniTicker[19]);
						grp.setMovingPopup(gameUIHeaderPopup,
								nGameUIHeaderY, -nGameUIHeaderY
										* 4.0f, 0.5f * nScale, 2, 1, 0);
						grp.setMovingPopup(gameUIFooterPopup,
								nGameUIFooterY, grp.lcdH
										+ (100.0f) * nScale,
								0.5f * nScale, 2, 1, 1);

					} else {
						setGameSubState(g, SCENE_GAMEPAUSE);
						if (common.player[0].nMotion == 1) {
							setPlayerMotion(0, 5);
						}
					}
					// A new instance makes the pause sequence start again from its first scene
					// with fresh tickers.
					pauseMsgInfo = new CommonHeader.DRAWSCENEINFO(); // reset data
				}
					break;
				case 4:
				case 5: {
					// Touch indices 4 and 5 map to skill slots 0 and 1.
					int nTemp = grp.nTouchMenuIdx - 4; // 0, 1 버튼
					if (common.skillSlotData[nTemp].nType != -1) {
						nType = common.skillSlotData[nTemp].nType;
						// A skill fires only at exactly full cooldown (or with the cheat flag),
						// and only while player 0's motion is 12 or lower.
						if (common.skillSlotData[nTemp].nTic == common.heroData[nType].COOL_TIME
								|| common.bCheat) {
							if (common.player[0].nMotion <= 12) {
								setUseSkill(nType, nTemp);
							}
						}
					}
				}
					break;
				}
				sound.playEffectSound(R.raw.mp3_sfx_button, false);
				// Clearing the flag ensures each touch is handled once.
				grp.bTouchMenuWork = false;
			}
			grp.getToucButtonIdx();
		} else {
			drawInfinityGameUI(g);
		}

	}

	/**
	 * Each known type resets its slot timer (infinitySlotData nCoolTime in infinity mode,
	 * skillSlotData nTic otherwise), which restarts the footer overlay; types not listed do
	 * nothing.
	 */
	public void setUseSkill(int type, int slotIdx) {
		switch (type) {
		case 1: {
			if (bShowHeroMachine == false) // 꼭 끄고 소환 해야하기 때문에 다시 한번 이
											// 조건이 걸린다
			{
				if (common.bInfinity) {
					common.infinitySlotData[slotIdx].nCoolTime = 0;
				} else {
					common.skillSlotData[slotIdx].nTic = 0;
				}

				setPlayerMotion(0, 6);
				bShowHeroMachine = true;
				// The machine starts 20 world units above the player, with screen x one screen
				// width left of the player's x and scene 0.
				heroMachine.nRealY = common.player[0].nRealY - 20.0f
						* nUnitScale;
				grp.resetTicker(heroMachine.ticker);
				nHeroMachineScene2 = 0;
				nHeroMachineTic = 0;
				nHeroMachineScene = 0;
				heroMachine.nRealX = common.player[0].nRealX;
				heroMachine.nScreenX = common.player[0].nRealX - grp.lcdW;

				sound.playSoundWithKey("SFX_14");
				sound.playEffectSound(R.raw.mp3_sfx_14, false);

				if (common.bInfinity) {
					common.infinitySlotData[slotIdx].nCoolTime = 0;
				} else {
					common.skillSlotData[slotIdx].nTic = 0;
				}
				common.userData.totalUseSkill++;
				if (common.userData.totalUseSkill >= 100) {
					gameState.calAchievement(15);
				}
				bUseSkill = true;
			}
		}
			break;
		case 2:
			setPlayerMotion(0, 7);

			if (common.bInfinity) {
				common.infinitySlotData[slotIdx].nCoolTime = 0;
			} else {
				common.skillSlotData[slotIdx].nTic = 0;
			}

			if (common.userData.totalUseSkill >= 100) {
				gameState.calAchievement(15);
			}
			bUseSkill = true;
			break;
		case 3:
			setPlayerMotion(0, 34);
			skillProtectShell = new LibGraphics.SUBDRAWDATA();

			// 사용하면서 스킬 쿨타임 0
			if (common.bInfinity) {
				common.infinitySlotData[slotIdx].nCoolTime = 0;
			} else {
				common.skillSlotData[slotIdx].nTic = 0;
			}
			sound.playSoundWithKey("SFX_29");
			sound.playEffectSound(R.raw.mp3_sfx_29, false);

			if (common.userData.totalUseSkill >= 100) {
				gameState.calAchievement(15);
			}
			bUseSkill = true;
			break;
		case 4:
			setPlayerMotion(0, 37);
			if (common.bInfinity) {
				common.infinitySlotData[slotIdx].nCoolTime = 0;
			} else {
				common.skillSlotData[slotIdx].nTic = 0;
			}

			if (common.userData.totalUseSkill >= 100) {
				gameState.calAchievement(15);
			}
			bUseSkill = true;
			break;
		case 5:
			heroBombingDrawData.bWork = true;

			if (common.bInfinity) {
				common.infinitySlotData[slotIdx].nCoolTime = 0;
			} else {
				common.skillSlotData[slotIdx].nTic = 0;
			}
			setPlayerMotion(0, 6);

			// ticker3 holds the bombing start point: nTic gets x as 200 scaled units behind the
			// player, and nDelay gets the player's y.
			heroBombingDrawData.ticker3.nTic = (int) (common.player[0].nRealX - 200
					* nScale);
			heroBombingDrawData.ticker3.nDelay = (int) common.player[0].nRealY;
			grp.resetTicker(heroBombingDrawData.ticker);
			heroBombingDrawData.scene = 18;
			sound.playSoundWithKey("SFX_16");
			sound.playEffectSound(R.raw.mp3_sfx_16, false);

			if (common.userData.totalUseSkill >= 100) {
				gameState.calAchievement(15);
			}
			bUseSkill = true;
			break;
		case 6: {
			if (bShowHeroMachine == false) // 꼭 끄고 소환 해야하기 때문에 다시 한번 이
											// 조건이 걸린다
			{
				if (common.bInfinity) // 사용시 시간 0으로
				{
					common.infinitySlotData[slotIdx].nCoolTime = 0;
				} else {
					common.skillSlotData[slotIdx].nTic = 0;
				}
				setPlayerMotion(0, 6);

				bShowHeroMachine = true;
				// 기계 생성 위치
				heroMachine.nRealY = common.player[0].nRealY;
				grp.resetTicker(heroMachine.ticker);
				// Unlike type 1, this machine starts at scene 15 and 500 world units left of the
				// player, at the player's own height.
				nHeroMachineScene = 15;
				heroMachine.nScreenX = common.player[0].nRealX - 500.0f
						* nUnitScale;
				heroMachine.nRealX = common.player[0].nRealX;
				nHeroMachineScene2 = 0;
				nHeroMachineTic = 0;

				sound.playSoundWithKey("SFX_14");
				sound.playEffectSound(R.raw.mp3_sfx_14, false);

				if (common.userData.totalUseSkill >= 100) {
					gameState.calAchievement(15);
				}
				bUseSkill = true;
			}
		}
			break;
		case 7:
			setPlayerMotion(0, 35);
			if (common.bInfinity) {
				common.infinitySlotData[slotIdx].nCoolTime = 0;
			} else {
				common.skillSlotData[slotIdx].nTic = 0;
			}
			if (common.userData.totalUseSkill >= 100) {
				gameState.calAchievement(15);
			}
			bUseSkill = true;
			break;
		case 15: {
			// Heals player 0 and adds the same amount to infinity gauge 1, then plays effect 21 at
			// the player, shifted 50 units in y when nHeroType is 0.
			addHP(0, gameState.getHeroNormalAtt0(15,
					common.infinityData.skillLevel[15], -1));
			addInfinityGauge(1, gameState.getHeroNormalAtt0(15,
					common.infinityData.skillLevel[15], -1));
			addEffect(21, common.player[0].nRealX, common.player[0].nRealY
					+ (nHeroType == 0 ? 50.0f * nUnitScale : 0));
		}
			break;
		case 16: {
			setPlayerMotion(0, 41);
		}
			break;
		case 17: {
			setPlayerMotion(0, 42);
		}
			break;
		case 18: {
			setPlayerMotion(0, 43);

			// Sets the invulnerable flag for 300 ticks and reports achievement 22.
			gameState.calAchievement(22);
			bHeroMujuk = true;
			nHeroMujukTic = 300;
		}
			break;
		}
	}

	public void drawGamePause(GL10 g, float x, float y) {

		grp.resetButton();

		// Scene 0 fades in and plays the panel animation, scene 1 shows the menu, and scene 2
		// fades out and resumes play.
		switch (pauseMsgInfo.nScene) {
		case 0:
			grp.setColor(0x000000);
			// Dimming rises by 15 alpha per tick (135 at tic 9) and then holds at 150; the scene
			// advances when the panel animation (10 in infinity mode, 7 otherwise) completes.
			if (pauseMsgInfo.tic[1].nTic < 10) {
				grp.setAlpha(pauseMsgInfo.tic[1].nTic * 15);
			} else {
				grp.setAlpha(150);
			}

			pauseMsgInfo.tic[1].nTic++;
			grp.fillRect(g, 0, 0, grp.lcdW, grp.lcdH);
			grp.setAlpha(256);
			if (grp.drawAni(g, common.ANI_COMMON, x, y,
					common.bInfinity ? 10 : 7,
					pauseMsgInfo.tic[0])) {
				pauseMsgInfo.nScene++;
			}
			break;
		case 1:
			grp.setColor(0x000000);
			grp.setAlpha(150);
			grp.fillRect(g, 0, 0, grp.lcdW, grp.lcdH);
			grp.setAlpha(256);

			for (int i = 0; i < 5; i++) {
				// In infinity mode, button 2 uses frames 10 and 11 instead of 4 and 5.
				if (i == 2 && common.bInfinity) { // 무한 이면서 게임 재시작 버튼이면
					grp.drawButton(g, common.ANI_COMMON, 6, 10, 11, x, y, 0,
							false);
				} else {
					grp.drawButton(g, common.ANI_COMMON, 6, i * 2, i * 2 + 1,
							x, y, 0, false);
				}
			}

			if (grp.bTouchMenuWork) {
				switch (grp.nTouchMenuIdx) {
				case 0:
				case 1:
					// Both resume buttons start the fade-out from tic 10, which gives alpha 150.
					pauseMsgInfo.nScene = 2;
					pauseMsgInfo.tic[1].nTic = 10;
					break;
				case 2:
					// 배틀 스테이지 에서만 동작 해야한다
					if (common.bInfinity == false) {
						// Restarting restores the saved skill slots before initGame; in infinity
						// mode this button does nothing.
						common.skillSlotData[0].nType = nHeroTempSkillSlotIdx[0];
						common.skillSlotData[1].nType = nHeroTempSkillSlotIdx[1];
						common.skillSlotData[0].nTic = nHeroTempSkillCoolTime[0];
						common.skillSlotData[1].nTic = nHeroTempSkillCoolTime[1];
						// As at the stage start, the tutorial is off while initGame adds the
						// players; initGame turns it on again for stage 1.
						common.tutorialDrawData.bWork = false;
						initGame();
						gameState.setGameSubState(g, SCENE_PLAY_GAME);
					}
					break;
				case 3:
					sound.bSound = !sound.bSound;
					if (sound.bSound) { // 사운드 켜기
						// 브금과 fx 가 켜진다 이때 브금이 실행 중이지 않을수도 잇으니 브금 실행하자
						sound.musicVolume = 0.5f;
						sound.fxVolume = 1.0f;
						sound.playSoundBg(sound.nResIdx, true);
					} else { // 사운드 끄기
						sound.stopSound();
						sound.fxVolume = sound.musicVolume = 0.0f;
					}
					sound.saveOption();
					break;
				case 4:
					// Leaving infinity mode goes to state 5; leaving a normal stage saves base
					// data first, then goes to state 2, scene 999.
					if (common.bInfinity) {

						gameState.showLoading();
						freeRes(g);
						gameState.setGameState(g, 5);

					} else {
						gameState.showLoading();
						freeRes(g);
						gameState.saveBaseData();
						gameState.setGameState(g, 2);
						gameState.setGameScene(g, 999);
					}
					break;
				}
				sound.playEffectSound(R.raw.mp3_sfx_button, false);
				grp.bTouchMenuWork = false;
			}
			grp.getToucButtonIdx();
			break;
		case 2:
			grp.setColor(0x000000);

			// Alpha falls by 15 per tick from 150; once the tick goes negative, the dimming stops
			// and only the reversed panel animation remains, and its end returns to substate 0.
			if (pauseMsgInfo.tic[1].nTic >= 0) {
				grp.setAlpha(pauseMsgInfo.tic[1].nTic * 15);
				grp.fillRect(g, 0, 0, grp.lcdW, grp.lcdH);
			}
			pauseMsgInfo.tic[1].nTic--;
			grp.setAlpha(256);
			if (grp.drawAniReverce(g, common.ANI_COMMON, x, y,
					common.bInfinity ? 10 : 7,
					pauseMsgInfo.tic[0])) {
				setGameSubState(g, SCENE_PLAY_GAME);
			}
			break;
		}
	}

	/*
	 * Keeps fixed pools for on-screen effects and coin pickups, and runs the timed animations of items
	 * used during a battle. addEffect and addEffectNumber append to effectPool through the counter
	 * nEffectPoolNum, while addCoin and addCoinMessage claim the first coinPool slot whose nType is -1
	 * and deleteCoin frees it again. setItemUse arms an itemUse slot and applies any instant effect,
	 * and drawItem, called every frame, moves each armed item through its scenes and clears bWork when
	 * the item is done. Tick counters advance only while common.nGameSubState is 0, so a paused game
	 * keeps drawing without moving forward.
	 */
    /**
     * Only the entry written at index 0 starts with bShow true; later entries start hidden.
     */
    public void addEffect(int nType, float x, float y){
        if(nEffectPoolNum < 50){
            effectPool[nEffectPoolNum].x = x;
            effectPool[nEffectPoolNum].y = y;
            effectPool[nEffectPoolNum].nType = nType;
            effectPool[nEffectPoolNum].nTic = 0;
            effectPool[nEffectPoolNum].nTic2 = 0;
            effectPool[nEffectPoolNum].nTic3 = 0;
            if(nEffectPoolNum == 0){
                effectPool[nEffectPoolNum].bShow = true;
            }
            else{
                effectPool[nEffectPoolNum].bShow = false;
            }
            // -1 marks that no particle is attached to the entry.
            effectPool[nEffectPoolNum].nParticleIdx = -1;
            grp.resetTicker(effectPool[nEffectPoolNum].ticker);
            grp.resetTicker(effectPool[nEffectPoolNum].ticker2);
            nEffectPoolNum++;
        }
    }
    
    /**
     * Damage numbers are effect type 294, and the value is carried in nTic2.
     */
    public void addEffectDamage(int x, int y, int nDamage){
        addEffectNumber(294, x, y, nDamage);
    }
    
    /**
     * Differs from addEffect in that nTic2 holds the number to show instead of 0, and only the
     * first ticker is reset.
     */
    public void addEffectNumber(int nType, int x, int y, int nNum){
        if(nEffectPoolNum < 50){
            effectPool[nEffectPoolNum].x = x;
            effectPool[nEffectPoolNum].y = y;
            effectPool[nEffectPoolNum].nType = nType;
            effectPool[nEffectPoolNum].nTic = 0;
            effectPool[nEffectPoolNum].nTic2 = nNum;
            effectPool[nEffectPoolNum].nTic3 = 0;
            if(nEffectPoolNum == 0){
                effectPool[nEffectPoolNum].bShow = true;
            }
            else{
                effectPool[nEffectPoolNum].bShow = false;
            }
            effectPool[nEffectPoolNum].nParticleIdx = -1;
            grp.resetTicker(effectPool[nEffectPoolNum].ticker);
            nEffectPoolNum++;
        }
    }
    
    
    /**
     * The four-argument form always uses scene 0 and then calls sortObj; drawItem's coin drop
     * comes through here.
     */
    public void addCoin(byte type, float x, float y, int nCoinAddNum){
        addCoin(type, x, y, nCoinAddNum, 0);
        
        sortObj();
    }
    
    /**
     * Scans slots 0 to 49 for the first free one (nType -1); if none is free the coin is silently
     * dropped, and x and y are truncated to int.
     */
    public void addCoin(byte type, float x, float y, int nCoinAddNum, int nScene){
        int idx = -1;
        for(int i=0;i<50;i++){
            if(coinPool[i].nType == -1){
                idx = i;
                break;
            }
        }
        
        if(idx != -1){
            coinPool[idx].nType = type;
            coinPool[idx].nRealX = (int)x;
            coinPool[idx].nRealY = (int)y;
            coinPool[idx].nTic = 0;
            coinPool[idx].nScene=nScene;
            coinPool[idx].nCoinAddNum = nCoinAddNum;
            grp.resetTicker(coinPool[idx].ticker);
            
            // In infinity mode type 0 coins get a bonus, so an amount of 10 with
            // powerPartsAddStats[13][0] of 5 stores 15.
            if(common.bInfinity){
                if(type == DRAW_ITEM_COIN){
                    coinPool[idx].nCoinAddNum = common.powerPartsAddStats[13][0] + nCoinAddNum;
                }
            }
        }
        
    }
    
    /**
     * Claims a free slot with scene 3, but unlike addCoin it writes no nType.
     */
    public void addCoinMessage(int x, int y, int nCoinAddNum){
        int idx = -1;
        for(int i=0;i<50;i++){
            if(coinPool[i].nType == -1){
                idx = i;
                break;
            }
        }
        
        if(idx != -1){
            coinPool[idx].nRealX = x;
            coinPool[idx].nRealY = y;
            coinPool[idx].nTic = 0;
            coinPool[idx].nScene=3;
            coinPool[idx].nCoinAddNum = nCoinAddNum;
            grp.resetTicker(coinPool[idx].ticker);
        }
    }
    
    /**
     * Setting nType to -1 makes the slot visible to the free-slot scans in addCoin and
     * addCoinMessage.
     */
    public void deleteCoin(int nNum){
        coinPool[nNum].nType = -1;
    }
    
    
    public void drawItem(GL10 g){

        // Item 5 runs scenes 0 to 3: a sweep across the screen, a drop onto the target, an impact
        // that hits enemies, and then particles.
        if(itemUse[5].bWork){
            float xx =itemUse[5].x - nMapTempPos;
            switch(itemUse[5].nScene){
                case 0:
                    if(common.nGameSubState == SCENE_PLAY_GAME){
                        itemUse[5].nTic++;
                    }
                    // x here is not offset by nMapTempPos, so the sweep runs in screen space from
                    // the left edge at 30 units per tick, reaching 600 units at tick 20.
                    grp.drawAni(g, ANI_PLAYER[12], itemUse[5].nTic*30*nUnitScale, itemUse[5].y, 11, itemUse[5].ticker);
                    
                    if(itemUse[5].nTic == 20){
                        itemUse[5].nScene++;
                        grp.resetTicker(itemUse[5].ticker);
                        itemUse[5].nTic = 0;
                    }
                    break;
                case 1:
                    if(common.nGameSubState == SCENE_PLAY_GAME){
                        itemUse[5].nTic++;
                    }
                    // At tick 25 both offsets reach zero (300-25*12 and 400-25*16), so the drop
                    // lands exactly on the target point.
                    grp.drawAni(g, ANI_PLAYER[11], xx - (300-itemUse[5].nTic*12)*nUnitScale, itemUse[5].y- (400-itemUse[5].nTic*16)*nUnitScale, 26, itemUse[5].ticker);
                    
                    if(itemUse[5].nTic==25){
                        itemUse[5].nScene++;
                        itemUse[5].nTic = 0;
                        grp.resetTicker(itemUse[5].ticker);
                    }
                    break;
                case 2:
                    // drawAni returning true is taken as the end of the impact animation, which
                    // starts the next scene.
                    if(grp.drawAni(g, ANI_PLAYER[11], xx - 5*nUnitScale, itemUse[5].y, 27, itemUse[5].ticker)){
                        itemUse[5].nScene++;
                        itemUse[5].nTic = 0;
                        grp.resetTicker(itemUse[5].ticker);
                        // The particle burst is centred on the screen, not on the target.
                        grp.setParticleData(itemParticle, itemParticleData, null, grp.lcdW/2, grp.lcdH/2);

                        // every enemy unit on the field gets motion 21
                        for(int i=3;i<100;i++){
                            // Slots 0 to 2 are skipped, and empty slots are those with nType -1.
                            if(common.player[i].nType != -1 && common.player[i].bMyTeam == false){
                                setPlayerMotion(i, 21);
                            }
                        }  
                    }
                    break;
                case 3:
                    if(common.nGameSubState == SCENE_PLAY_GAME){
                        itemParticle.update(0.1f);
                        itemUse[5].nTic++;
                    }
                    itemParticle.renderParticles(g, 0);
                    // Ends once nTic passes 150, so the particles run for 151 counted ticks.
                    if(itemUse[5].nTic > 150){
                        itemUse[5].bWork = false;
                    }
                    break;
            }  
        }
        
        // Item 0 follows the same path as item 5 but drops at half speed, 6 and 8 units per tick
        // over 50 ticks, and ends by dropping a coin instead of hitting enemies.
        if(itemUse[0].bWork){
            float xx =itemUse[0].x - nMapTempPos;
            switch(itemUse[0].nScene){
                case 0:
                    if(common.nGameSubState == SCENE_PLAY_GAME){
                        itemUse[0].nTic++;
                    }
                    grp.drawAni(g, ANI_PLAYER[12], itemUse[0].nTic*30*nUnitScale, itemUse[0].y, 11, itemUse[0].ticker);
                    if(itemUse[0].nTic==20){
                        itemUse[0].nScene++;
                        grp.resetTicker(itemUse[0].ticker);
                        itemUse[0].nTic = 0;
                    }
                    break;
                case 1:
                    if(common.nGameSubState == SCENE_PLAY_GAME){
                        itemUse[0].nTic++;
                    }
                    grp.drawAni(g, ANI_PLAYER[11], xx - (300-itemUse[0].nTic*6)*nUnitScale, itemUse[0].y- (400-itemUse[0].nTic*8)*nUnitScale, 20, itemUse[0].ticker);
                    if(itemUse[0].nTic==50){
                        itemUse[0].nScene++;
                        itemUse[0].nTic = 0;
                        grp.resetTicker(itemUse[0].ticker);
                    }
                    break;
                case 2:
                    if(grp.drawAni(g, ANI_PLAYER[11], xx - 5*nUnitScale, itemUse[0].y, 21, itemUse[0].ticker)){
                        itemUse[0].bWork = false;
                        // Drops a type 2 coin worth itemData[0].nStat, 4 units left of the target.
                        addCoin(DRAW_ITEM_EMERGENCY_RESOURCES, itemUse[0].x - 4*nUnitScale, itemUse[0].y, common.itemData[0].nStat);
                    }
                    break;
            }   
        }
        
        if(itemUse[1].bWork){
            // Plays once over player 0, 50 units lower, and stops when the animation reports done.
            if(grp.drawAni(g, ANI_PLAYER[11], common.player[0].nRealX-nMapTempPos, common.player[0].nRealY+50*nUnitScale, 24, itemUse[1].ticker)){
                itemUse[1].bWork = false;
            }
        }
        
        // Here nTic counts the calls where drawAni returns true rather than frames, and the item
        // stops on the fifth.
        if(itemUse[4].bWork){
            if(grp.drawAni(g, ANI_PLAYER[11], common.player[1].nRealX-nMapTempPos+30*nUnitScale, common.player[0].nRealY-170*nUnitScale, 25, itemUse[4].ticker)){
                itemUse[4].nTic++;
                if(itemUse[4].nTic == 5){
                    itemUse[4].bWork = false;
                }
            }
        }
        
        // Example with nTime 600: ticks 0 to 499 show the first frame, ticks 500 to 599 show the
        // second frame, and at 600 the item turns off.
        if(itemUse[2].bWork){
            if(common.nGameSubState == SCENE_PLAY_GAME){
                itemUse[2].nTic++;
            }
            
            if(itemUse[2].nTic < common.itemData[2].nTime - 100){
                if(common.bInfinity){
                    // Infinity mode anchors to the header popup's destPos with its own scale and
                    // frame numbers.
                    grp.drawAni(g, common.ANI_GAMEUI, gameUIHeaderPopup.destPos+60*nInfinityGameUIScale, nGameUIHeaderY+110*nInfinityGameUIScale, 19, itemUse[2].ticker);
                }
                else{
                    grp.drawAni(g, common.ANI_GAMEUI, grp.lcdW/2-200*nScale, nGameUIHeaderY+60*nScale, 17, itemUse[2].ticker);
                }
            }
            else if(itemUse[2].nTic < common.itemData[2].nTime){
                if(common.bInfinity){
                    grp.drawAni(g, common.ANI_GAMEUI, gameUIHeaderPopup.destPos+60*nInfinityGameUIScale, nGameUIHeaderY+110*nInfinityGameUIScale, 20, itemUse[2].ticker);
                }
                else{
                    grp.drawAni(g, common.ANI_GAMEUI, grp.lcdW/2-200*nScale, nGameUIHeaderY+60*nScale, 18, itemUse[2].ticker);
                }
            }
            else{
                itemUse[2].bWork = false;
            }
        }   

        // Same timing as item 2, drawn 70 units further left outside infinity mode, or 90 units
        // further left in infinity mode.
        if(itemUse[3].bWork){
            if(common.nGameSubState == SCENE_PLAY_GAME){
                itemUse[3].nTic++;
            }
            if(itemUse[3].nTic < common.itemData[3].nTime - 100){
                if(common.bInfinity){
                    grp.drawAni(g, common.ANI_GAMEUI, gameUIHeaderPopup.destPos-30*nInfinityGameUIScale, nGameUIHeaderY+110*nInfinityGameUIScale, 21, itemUse[3].ticker);
                }
                else{
                    grp.drawAni(g, common.ANI_GAMEUI, grp.lcdW/2-270*nScale, nGameUIHeaderY+60*nScale, 19, itemUse[3].ticker);
                }
            }
            else if(itemUse[3].nTic < common.itemData[3].nTime){
                if(common.bInfinity){
                    grp.drawAni(g, common.ANI_GAMEUI, gameUIHeaderPopup.destPos-30*nInfinityGameUIScale, nGameUIHeaderY+110*nInfinityGameUIScale, 22, itemUse[3].ticker);
                }
                else{
                    grp.drawAni(g, common.ANI_GAMEUI, grp.lcdW/2-270*nScale, nGameUIHeaderY+60*nScale, 20, itemUse[3].ticker);
                }
            }
            else{
                itemUse[3].bWork = false;
            }
        }
   
    }
    
    /**
     * Returns false without changes if the item is already active, otherwise arms it at scene 0
     * and returns true.
     */
    public boolean setItemUse(int type){
        boolean bSet = false;
        if(itemUse[type].bWork == false){

            bSet = true;
            
            itemUse[type].bWork = true;
            itemUse[type].nScene = 0;
            itemUse[type].nTic = 0;
            grp.resetTicker(itemUse[type].ticker);
            switch(type){
                case 0:
                    // Items 0 and 5 aim 100 units ahead of the hero, and drawItem then plays the
                    // flight toward that point.
                    itemUse[0].x = common.player[0].nRealX + 100 * nUnitScale;
                    itemUse[0].y = common.player[0].nRealY;
                    
                    break;
                case 1:
                    // Multiplying before dividing keeps integer precision: max HP 500 with nStat
                    // 20 gives 100.
                    addHP(0, common.player[0].nMaxHP * common.itemData[1].nStat/100);
                    addEnergyBar(0, common.player[0].nMaxHP * common.itemData[1].nStat/100);
                    addEffect(21, common.player[0].nRealX, common.player[0].nRealY + (nHeroType == 0 ?50*nUnitScale:0));
                    
                    break;
                case 4:
                    // Item 4 adds a flat nStat to player 1 instead of a percentage.
                    addHP(1, common.itemData[4].nStat);
                    addEnergyBar(1, common.itemData[4].nStat);
                    break;
                case 5:
                    itemUse[5].x = common.player[0].nRealX + 100 * nUnitScale;
                    itemUse[5].y = common.player[0].nRealY;
                    
                    break;
                case 7:
                case 8:
                case 9:
                    // Types 7 to 12 act at once and clear bWork in the same call, so drawItem
                    // never draws them and they can be used again right away.
                    addHP(0, common.player[0].nMaxHP * common.itemData[type].nStat/100);
                    addInfinityGauge(1, common.player[0].nMaxHP * common.itemData[type].nStat/100);
                    addEffect(21, common.player[0].nRealX, common.player[0].nRealY + (nHeroType == 0 ?50*nUnitScale:0));
                    itemUse[type].bWork = false;
                    break;
                case 10:
                case 11:
                case 12:
                    // A percentage of gauge 3's max, so max 200 with nStat 25 adds 50.
                    addInfinityGauge(3, common.infinityGauge[3].max * common.itemData[type].nStat/100);
                    addEffect(22, common.player[0].nRealX, common.player[0].nRealY + (nHeroType == 0 ?50*nUnitScale:0));
                    itemUse[type].bWork = false;
                    break;
            }
        }
        return bSet;
    }

	/*
	 * Runs the battle's on-field pickups and hit effects each frame. drawCoin draws one coinPool entry
	 * and moves it through its timed scenes by type: gold, oil, mine, power part and gem. It tests the
	 * entry against unit x positions, and on a hit it grants gold, oil, energy, parts or gems, or
	 * deals mine damage. Collections and hits queue visuals into fixed pools through addEffectUnitHit
	 * and addGetPartsInfo, and drawGetPartsInfo renders that notice queue. Timers advance only while
	 * common.nGameSubState is 0, so pickups freeze in place during any other sub-state.
	 */
	/**
	 * Draws and updates coinPool[i] by nType, with nScene as the phase and nTic as the frame
	 * counter. Each collision test checks only the x of player[0] against a span built from an
	 * animation area. Every path that ends the pickup calls deleteCoin(i).
	 */
	public void drawCoin(GL10 g, int i){
		int m;
		float x, ww, xx;
		x=coinPool[i].nRealX-nMapTempPos;
		switch(coinPool[i].nType){
		case DRAW_ITEM_COIN:
			switch(coinPool[i].nScene){
			case 0:
				// Scene 0 plays the intro animation once; drawAni returning true marks its end and
				// starts the idle timer.
				if(grp.drawAni(g, ANI_PLAYER[11] , x, coinPool[i].nRealY, 31, coinPool[i].ticker)){
					coinPool[i].nScene++;
					coinPool[i].nTic=0;
				}
				break;
			case 1:
				if(common.nGameSubState==SCENE_PLAY_GAME) coinPool[i].nTic++;
				// Gold lifetime: idle frame 32 for ticks 0–119, blinking frame 36 for ticks
				// 120–149, removed at 150.
				if(coinPool[i].nTic<120){
					grp.drawAni(g, ANI_PLAYER[11] , x, coinPool[i].nRealY, 32, coinPool[i].ticker);
				}else{
					if(coinPool[i].nTic>=150){
						deleteCoin(i);
						// This break leaves the scene switch, so a coin that just expired skips
						// the pickup test below.
						break;
					}else{
						grp.drawAni(g, ANI_PLAYER[11] , x, coinPool[i].nRealY, 36, coinPool[i].ticker);
					}
				}
				xx=coinPool[i].nRealX+grp.getAreaX(ANI_PLAYER[11], 32, 0, 0);
				ww=xx+grp.getAreaW(ANI_PLAYER[11], 32, 0, 0);
				if(LibMath.isCollision(common.player[0].nRealX, xx, ww)){
					nAddGold+=coinPool[i].nCoinAddNum;
					sound.playSoundWithKey("SFX_22");
					sound.playEffectSound(R.raw.mp3_sfx_22,false);
					//boom effect
					addEffectUnitHit(x, coinPool[i].nRealY, 0, 281);
					// The amount gained travels in the effect's nAniIdx slot, presumably so effect
					// 279 can show the number.
					addEffectUnitHit(x, coinPool[i].nRealY, coinPool[i].nCoinAddNum, 279);
					grp.resetTicker(coinPool[i].ticker);
					deleteCoin(i);
				}
				break;
			}
			break;
		case DRAW_ITEM_RESOURCE:
			switch(coinPool[i].nScene){
			case 0:
				if(grp.drawAni(g, ANI_PLAYER[11] , x, coinPool[i].nRealY, 28, coinPool[i].ticker)){
					coinPool[i].nScene++;
					coinPool[i].nTic=0;
				}
				break;
			case 1:
				if(common.nGameSubState==SCENE_PLAY_GAME) coinPool[i].nTic++;
				// Oil lasts longer than gold: idle until tick 220, blink until 250.
				if(coinPool[i].nTic<220){
					grp.drawAni(g, ANI_PLAYER[11] , x, coinPool[i].nRealY, 29, coinPool[i].ticker);
				}else{
					if(coinPool[i].nTic>=250){
						deleteCoin(i);
						break;
					}else{
						grp.drawAni(g, ANI_PLAYER[11] , x, coinPool[i].nRealY, 35, coinPool[i].ticker);
					}
				}
				xx=coinPool[i].nRealX+grp.getAreaX(ANI_PLAYER[11], 29, 0, 0);
				ww=xx+grp.getAreaW(ANI_PLAYER[11], 29, 0, 0);
				if(LibMath.isCollision(common.player[0].nRealX, xx, ww)){
					sound.playSoundWithKey("SFX_25");
					sound.playEffectSound(R.raw.mp3_sfx_25,false);
					
					addEnergyBar(2, coinPool[i].nCoinAddNum);
					
					deleteCoin(i);
					//boom effect
					addEffectUnitHit(x, coinPool[i].nRealY, 0, 282);
					addEffectUnitHit(x, coinPool[i].nRealY, coinPool[i].nCoinAddNum, 278);
					
					//add oil tank
					nNowOilTank+=coinPool[i].nCoinAddNum;
					if(nNowOilTank>nMaxOilTank){
						nNowOilTank=nMaxOilTank;
					}
				}
				break;
			}
			break;
		case DRAW_ITEM_EMERGENCY_RESOURCES:
			// Type 2 has no intro and no timeout; it stays until player[0] reaches it.
			switch(coinPool[i].nScene){
			case 0:
				grp.drawAni(g, ANI_PLAYER[11] , x, coinPool[i].nRealY, 22, coinPool[i].ticker);
				xx=coinPool[i].nRealX+grp.getAreaX(ANI_PLAYER[11], 22, 0, 0);
				ww=xx+grp.getAreaW(ANI_PLAYER[11], 22, 0, 0);
				if(LibMath.isCollision(common.player[0].nRealX, xx, ww)){
					
					addEnergyBar(2, coinPool[i].nCoinAddNum);
					
					deleteCoin(i);
					//boom effect
					addEffectUnitHit(x, coinPool[i].nRealY, 0, 280);
					
					//add oil tank
					nNowOilTank+=coinPool[i].nCoinAddNum;
					sound.playSoundWithKey("SFX_25");
					sound.playEffectSound(R.raw.mp3_sfx_25,false);
					if(nNowOilTank>nMaxOilTank){
						nNowOilTank=nMaxOilTank;
					}
				}
				break;
			}
			break;
		case DRAW_ITEM_MINE:
			switch(coinPool[i].nScene){
			case 0:
				grp.drawAni(g, ANI_PLAYER[11] , x, coinPool[i].nRealY, 46, coinPool[i].ticker);
				// While armed, the mine scans for enemies only on ticks that are multiples of 10.
				// A unit counts as an enemy if it is not bMyTeam, not in motion 3, and its nType
				// is not -1.
				if(coinPool[i].nTic%10==0){
					xx=coinPool[i].nRealX+grp.getAreaX(ANI_PLAYER[11], 46, 0, 0);
					ww=grp.getAreaW(ANI_PLAYER[11], 46, 0, 0);
					for(m=0;m<100;m++){
						if(common.player[m].bMyTeam)continue;
						if(common.player[m].nMotion==3)continue;
						if(common.player[m].nType==-1)continue;
						if(!LibMath.isCollision(common.player[m].nRealX, xx, xx+ww)){
							continue;
						}
						//mine get
						coinPool[i].nScene++;
						coinPool[i].nTic=0;
						grp.resetTicker(coinPool[i].ticker);
						sound.playSoundWithKey("SFX_30");
						sound.playEffectSound(R.raw.mp3_sfx_30, false);
						break;
					}
				}
				if(common.nGameSubState==SCENE_PLAY_GAME) coinPool[i].nTic++;
				break;
			// Triggered mine: explodes on the first counted tick above 20. It then damages every
			// enemy whose x lies in area 1 of frame 46, not only the unit that set it off.
			case 1:
				grp.drawAni(g, ANI_PLAYER[11] , x, coinPool[i].nRealY, 47, coinPool[i].ticker);
				if(common.nGameSubState==SCENE_PLAY_GAME){
					coinPool[i].nTic++;
					if(coinPool[i].nTic>20){
						bWorkMine=false;
						xx=coinPool[i].nRealX+grp.getAreaX(ANI_PLAYER[11], 46, 0,1);
						ww=grp.getAreaW(ANI_PLAYER[11], 46, 0,1);
						for(m=0;m<100;m++){
							if(common.player[m].bMyTeam)continue;
							if(common.player[m].nMotion==3)continue;
							if(common.player[m].nType==-1)continue;
							if(!LibMath.isCollision(common.player[m].nRealX, xx, xx+ww))continue;
							//damage here!!
							int nDamage=gameState.getHeroNormalAtt0(4, common.userData.getHeroLevel(4),m);
							addHPByHero(m, -nDamage);
							// Damage to unit 2 is also taken from energy bar 1. Units above index
							// 2 that survive get a 5% knockback roll (rnd(100)<5), using motion 20
							// or 21 by the unit's KNOCKBACK flag.
							if(m==2)addEnergyBar(1, -nDamage);
							if(common.player[m].nHP==0)setPlayerMotion(m, 3);
							else if(LibMath.rnd(100)<5&&m>2){
								//knockback
								setPlayerMotion(m, common.unitData[common.player[m].nType].KNOCKBACK==0?20:21);
							}
						}
						// Uses the world x rather than the screen x used for drawing.
						addEffectUnitHit(coinPool[i].nRealX, coinPool[i].nRealY, 0, 2);
						deleteCoin(i);
					}
				}
				break;
			}
			break;
		case DRAW_ITEM_POWER_PARTS:
			switch(coinPool[i].nScene){
			case 0:
				// The part icon frame is PART*3+GRADE; for example, PART 2 with GRADE 1 shows
				// frame 7.
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, x, coinPool[i].nRealY, 15, dropPowerPartsInfo[coinPool[i].nCoinAddNum].PART*3+dropPowerPartsInfo[coinPool[i].nCoinAddNum].GRADE);
				if(grp.drawAni(g, common.ANI_GAMEUI, x, coinPool[i].nRealY, 14, coinPool[i].ticker)){
					coinPool[i].nScene++;
					coinPool[i].nTic=0;
				}
				break;
			case 1:
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, x, coinPool[i].nRealY, 15, dropPowerPartsInfo[coinPool[i].nCoinAddNum].PART*3+dropPowerPartsInfo[coinPool[i].nCoinAddNum].GRADE);
				if(common.nGameSubState==SCENE_PLAY_GAME){
					coinPool[i].nTic++;
					if(coinPool[i].nTic>150){
						coinPool[i].nScene++;
						coinPool[i].nTic=0;
					}
				}
				break;
			case 2:
				// The icon is skipped on one tick in four, which makes it blink during the last 50
				// ticks.
				if(coinPool[i].nTic%4<3){
					grp.drawAniOneFrame(g, common.ANI_GAMEUI, x, coinPool[i].nRealY, 15, dropPowerPartsInfo[coinPool[i].nCoinAddNum].PART*3+dropPowerPartsInfo[coinPool[i].nCoinAddNum].GRADE);
				}
				if(common.nGameSubState==SCENE_PLAY_GAME){
					coinPool[i].nTic++;
					if(coinPool[i].nTic>50){
						// On expiry the dropPowerPartsInfo entry is marked with PART -1. The
						// return keeps the pickup test below from touching the deleted slot.
						dropPowerPartsInfo[coinPool[i].nCoinAddNum].PART=-1;
						deleteCoin(i);
						return ;
					}
				}
				break;
			}
			// Pickup is possible from scene 1 on, within ±30 scaled units of the pickup's world x.
			if(coinPool[i].nScene>0){
				xx=coinPool[i].nRealX-30*nInfinityGameUIScale;
				ww=xx+60*nInfinityGameUIScale;
				if(LibMath.isCollision(common.player[0].nRealX, xx, ww)){
					//gain parts
					if(gameState.addPowerParts(dropPowerPartsInfo[coinPool[i].nCoinAddNum])){
						sound.playSoundWithKey("SFX_22");
						sound.playEffectSound(R.raw.mp3_sfx_22,false);
						addGetPartsInfo(dropPowerPartsInfo[coinPool[i].nCoinAddNum].NAME_STRING_IDX, dropPowerPartsInfo[coinPool[i].nCoinAddNum].GRADE);
						dropPowerPartsInfo[coinPool[i].nCoinAddNum].PART=-1;
						deleteCoin(i);
					}
				}
			}
			break;
		case DRAW_ITEM_GEM:
			// Gem: intro (27), hold for 150 ticks (28), then 50 ticks of frame 29 before it is
			// removed.
			switch(coinPool[i].nScene){
			case 0:
				if(grp.drawAni(g, common.ANI_GAMEUI, x, coinPool[i].nRealY, 27, coinPool[i].ticker)){
					coinPool[i].nScene++;
					coinPool[i].nTic=0;
					grp.resetTicker(coinPool[i].ticker);
				}
				break;
			case 1:
				grp.drawAni(g, common.ANI_GAMEUI, x, coinPool[i].nRealY, 28, coinPool[i].ticker);
				if(common.nGameSubState==SCENE_PLAY_GAME){
					coinPool[i].nTic++;
					if(coinPool[i].nTic>150){
						coinPool[i].nScene++;
						coinPool[i].nTic=0;
						grp.resetTicker(coinPool[i].ticker);
					}
				}
				break;
			case 2:
				grp.drawAni(g, common.ANI_GAMEUI, x, coinPool[i].nRealY, 29, coinPool[i].ticker);
				if(common.nGameSubState==SCENE_PLAY_GAME){
					coinPool[i].nTic++;
					if(coinPool[i].nTic>50){
						dropPowerPartsInfo[coinPool[i].nCoinAddNum].PART=-1;
						deleteCoin(i);
						return ;
					}
				}
				break;
			}
			if(coinPool[i].nScene>0){
				xx=coinPool[i].nRealX-30*nInfinityGameUIScale;
				ww=xx+60*nInfinityGameUIScale;
				if(LibMath.isCollision(common.player[0].nRealX, xx, ww)){
					//gain gem
					sound.playSoundWithKey("SFX_22");
					sound.playEffectSound(R.raw.mp3_sfx_22,false);
					// A gem always adds exactly one, whatever nCoinAddNum holds.
					nAddGem++;
					deleteCoin(i);
				}
			}
			break;
		}
		return ;
	}
	
	/**
	 * Places a hit effect for attacker nPlayer on target nTarget, using the target's area 0 box.
	 * It also plays the attacker's sound, unless the attacker is player 0, an enemy, or of type 4.
	 */
	public void addEffectUnitHit(int nPlayer, int nTarget , int nType){
		float xx, yy, w, h;
		xx=common.player[nTarget].nRealX+(nTarget==-1?0: grp.getAreaX(ANI_PLAYER[common.player[nTarget].nAniIdx], 0, 0, 0) );
		yy=common.player[nTarget].nRealY+(nTarget==-1?0: grp.getAreaY(ANI_PLAYER[common.player[nTarget].nAniIdx], 0, 0, 0) );
		w=nTarget==-1?0:grp.getAreaW(ANI_PLAYER[common.player[nTarget].nAniIdx], 0, 0, 0);
		h=nTarget==-1?0:grp.getAreaH(ANI_PLAYER[common.player[nTarget].nAniIdx], 0, 0, 0);
		if(nPlayer!=0&&common.player[nPlayer].bMyTeam&&common.player[nPlayer].nType!=4){
			sound.playSoundWithKey("SFX_"+common.player[nPlayer].nType);
			// The raw resource id is computed as mp3_sfx_0 plus the unit type, so those ids must
			// be consecutive in type order.
			sound.playEffectSound(R.raw.mp3_sfx_0+common.player[nPlayer].nType, false);
		}
		
		// An area width or height of -1 falls back to the target's origin on that axis.
		if(w==-1){
			xx=common.player[nTarget].nRealX;
			w=0;
		}
		if(h==-1){
			yy=common.player[nTarget].nRealY;
			h=0;
		}

		if(common.player[nPlayer].nType==11){
			// The spot is picked in fifths of the box. For example, with w=100 and rnd returning
			// 2, the effect lands 60 right of the box's left edge.
			xx=xx+w/5*(LibMath.rnd(5)+1);
			yy=yy+h/5*(LibMath.rnd(5)+1);
			addEffectUnitHit(xx, yy, common.player[nPlayer].nAniIdx, nType);
		}else if(common.player[nPlayer].nType==35){
			xx=xx+w/5*(LibMath.rnd(5)+1);
			yy=yy+h/5*(LibMath.rnd(5)+1);
			// For type 35, effects 23 and 24 are placed relative to the attacker, 70 scaled units
			// left and 90 or 50 up, instead of on the target.
			if(nType==23){
				xx=common.player[nPlayer].nRealX-70*nUnitScale;
				yy=common.player[nPlayer].nRealY-90*nUnitScale;
			}else if(nType==24){
				xx=common.player[nPlayer].nRealX-70*nUnitScale;
				yy=common.player[nPlayer].nRealY-50*nUnitScale;
			}
			addEffectUnitHit(xx, yy, common.player[nPlayer].nAniIdx, nType);
		}else{
			// Effect_lo 0 scatters the effect inside the box; any other value pins it to the
			// target origin. An Effect_index of -1 falls back to effect 99.
			if(common.unitData[common.player[nPlayer].nType].Effect_lo==0){
				xx=xx+w/5*(LibMath.rnd(5)+1);
				yy=yy+h/5*(LibMath.rnd(5)+1);
			}else{
				xx=common.player[nTarget].nRealX;
				yy=common.player[nTarget].nRealY;
			}
			if(common.unitData[common.player[nPlayer].nType].Effect_index==-1)
				addEffectUnitHit(xx, yy, common.player[nPlayer].nAniIdx, 99);
			else
				addEffectUnitHit(xx, yy, common.player[nPlayer].nAniIdx, common.unitData[common.player[nPlayer].nType].Effect_index);
		}
		return ;
	}
	
	/**
	 * Fills the first free dropPowerPartsInfo slot (PART -1) with a random part of
	 * common.powerPartsInfo and returns the slot, or -1 when every slot is taken.
	 */
	public int dropPowerParts(int unitType){
		for(int i=0;i<CommonHeader.MAX_DROP_POWER_PARTS_INFO;i++){
			if(dropPowerPartsInfo[i].PART!=-1) continue;
			int idx = LibMath.rnd(CommonHeader.MAX_POWERPARTS);
			dropPowerPartsInfo[i].partsItemInfoIdx[0] = (byte)idx;
			dropPowerPartsInfo[i].partsItemInfoIdx[1] = -1;
			dropPowerPartsInfo[i].PART = (byte)common.powerPartsInfo[idx].PART;
			dropPowerPartsInfo[i].GRADE = (byte)common.powerPartsInfo[idx].GRADE;
			dropPowerPartsInfo[i].NAME_STRING_IDX = common.powerPartsInfo[idx].NAME_STRING_IDX;
			dropPowerPartsInfo[i].LEVEL = 0;
			return i;
		}
		return -1;
	}

	/**
	 * Queues a part-gained notice. nType holds the name string index, nAniIdx the grade, and
	 * nTarget the phase. When 10 notices are waiting, the new one is dropped.
	 */
	public void addGetPartsInfo(int partsNameTitle, int grade){
		if(nShowPartsPoolNum<10){
			showPartsPool[nShowPartsPoolNum].nType=partsNameTitle;
			showPartsPool[nShowPartsPoolNum].nAniIdx=grade;
			showPartsPool[nShowPartsPoolNum].nTarget=0;
			grp.resetTicker(showPartsPool[nShowPartsPoolNum].ticker);
			nShowPartsPoolNum++;
		}
		return ;
	}
	
	/**
	 * Stacks notices downward from y = 140 scaled, one per h = 60 scaled. Only the first notice
	 * animates: it holds for 100 calls, then fades and rises. Its counters advance per draw call,
	 * not per game tick.
	 */
	public void drawGetPartsInfo(GL10 g){
		int m;
		float h;
		float y=140*nInfinityGameUIScale;
		h=60*nInfinityGameUIScale;
		for(m=0;m<nShowPartsPoolNum;m++){
			grp.setAniSize(0.7f);
			if(m==0){
				grp.setAlpha(255);
				switch(showPartsPool[m].nTarget){
				case 0:
					showPartsPool[m].ticker.nTic++;
					if(showPartsPool[m].ticker.nTic>100){
						showPartsPool[m].nTarget++;
						showPartsPool[m].ticker.nTic=0;
					}
					grp.drawAniOneFrame(g, common.ANI_GAMEUI, grp.lcdW/2, y, 32, 0);
					break;		
				case 1:
					showPartsPool[m].ticker.nTic++;
					// Alpha starts at h and falls linearly; for example, with h=60 and tic 30,
					// alpha is 42. Meanwhile y rises by one pixel per tick.
					grp.setAlpha((int)(h-showPartsPool[m].ticker.nTic*h/100));
					y-=showPartsPool[m].ticker.nTic;
					grp.drawAniOneFrame(g, common.ANI_GAMEUI, grp.lcdW/2, y, 32, 0);
					// The first notice is removed once its tic exceeds h, e.g. after 61 ticks when
					// h is 60.
					if(showPartsPool[m].ticker.nTic>h){
						if(nShowPartsPoolNum==1){
							nShowPartsPoolNum--;
						}else{
							//drop the first entry and shift the rest up
							for(int j=1;j<nShowPartsPoolNum;j++){
								showPartsPool[j-1].nType=showPartsPool[j].nType;
								showPartsPool[j-1].nAniIdx=showPartsPool[j].nAniIdx;
								showPartsPool[j-1].nTarget=0;
								grp.resetTicker(showPartsPool[j-1].ticker);
							}
							nShowPartsPoolNum--;
							// After the shift, m is set to 0 so this iteration draws the new first
							// entry. Each remaining entry restarts its phase and ticker.
							m=0;
						}
					}
					break;
				}
			}else{
				grp.drawAniOneFrame(g, common.ANI_GAMEUI, grp.lcdW/2, y, 32, 0);
			}
			// Grade sets the text color: 0 white, 1 yellow, 2 orange. Any other grade keeps the
			// previous color.
			switch(showPartsPool[m].nAniIdx){
			case 0:
				grp.setColor(0xffffff);
				break;
			case 1:
				grp.setColor(0xf0ff00);
				break;
			case 2:
				grp.setColor(0xff6000);
				break;
			}
			grp.fntSetSize(0.5f);
			grp.drawString(g, grp.lcdW/2, y-5*nInfinityGameUIScale, common.strDataInfinity.str[showPartsPool[m].nType], 17);
			grp.setAniSize(1f);
			grp.setAlpha(256);
			y+=h;
		}
		return ;
	}
	/**
	 * Appends one effect to effectPool; a request made while 50 effects are live is dropped. Only
	 * slot 0 starts with bShow true, and nParticleIdx -1 means no particle is attached.
	 */
	public void addEffectUnitHit(float x, float y , int nAniIdx, int nType){
		if(nEffectPoolNum<50){
			effectPool[nEffectPoolNum].x=x;
			effectPool[nEffectPoolNum].y=y;
			effectPool[nEffectPoolNum].nType=nType;
			effectPool[nEffectPoolNum].nTic=0;
			effectPool[nEffectPoolNum].nAniIdx=nAniIdx;
			effectPool[nEffectPoolNum].nTic3=0;
			effectPool[nEffectPoolNum].bShow=nEffectPoolNum==0;
			effectPool[nEffectPoolNum].nParticleIdx=-1;
			grp.resetTicker(effectPool[nEffectPoolNum].ticker);
			// Effects 282 and 280, queued by the oil pickups, store one tenth of their offset from
			// a point 320·nScale left of screen center and 60·nScale above the footer. For
			// example, x=500, lcdW=800 and nScale=1 give a target x of 80 and nTic2 = 42.
			if(nType==282||nType==280){
				effectPool[nEffectPoolNum].nTic2=(x-(grp.lcdW/2-(320*nScale)))/10;
				effectPool[nEffectPoolNum].nTic3=(y-(nGameUIFooterY-(60*nScale)))/10;
			}
			nEffectPoolNum++;
		}
		return ;
	}
	
	/**
	 * Claims the first idle emitter among 50 by setting bWork; the caller is responsible for
	 * clearing it. Returns -1, after logging, when all are busy.
	 */
	public int getParticle(){
		for(int n=0;n<50;n++){
			if(!peEffect[n].bWork){
				peEffect[n].bWork=true;
				return n;
			}
		}
		LibCommon.println("LibCommon.EMPTY PARTICLE");
		return -1;
	}

	/*
	 * Keeps floating damage numbers and a compact list of battle effects. addDamgeMessage claims the
	 * first idle slot of the fixed 30-entry damageMessage pool, and drawAllDamageMessage, run once per
	 * frame, moves each active entry through a rising phase and then a shaking phase before freeing
	 * the slot. deleteEffect removes one effect by stopping its particle emitter and shifting later
	 * entries down. Both message methods return at once when sound.bFX is off.
	 */
    /**
     * 데미지 메시지 처리 함수
     * @param g gl
     */
    public void drawAllDamageMessage(GL10 g) {if(!sound.bFX) return;
        int i;
        for(i = 0; i < 30; i++) {
            // nScene 0 marks a free slot, 1 rising and 2 shaking.
            switch(damageMessage[i].nScene) {
                case 1:
                    // Map x becomes screen x by subtracting the scroll offset nMapTempPos.
                    float x = damageMessage[i].x - nMapTempPos;
                    float y = damageMessage[i].y;
                    // The rise speed is tic.nTic and drops by one each frame, so from 10 the
                    // number climbs 10+9+…+0 = 55 pixels and turns to phase 2 when tic.nTic hits
                    // -1.
                    damageMessage[i].y -= damageMessage[i].tic.nTic;
                    damageMessage[i].tic.nTic--;
                    damageMessage[i].nTic++;
                    // Type 1 is drawn red, and white is restored right after so other numbers keep
                    // their colour.
                    if(damageMessage[i].nType == 1)
                        grp.setAniColor(255, 0, 0, 255);
                    grp.setAniSize(0.5f);
                    grp.drawNumber(g, x, y, damageMessage[i].nNum, 17, common.ANI_COMMON, 9, 15 * nScale, 30 * nScale);
                    grp.setAlphaF(1);
                    if(damageMessage[i].nType == 1)
                        grp.setAniColor(255, 255, 255, 255);
                    if(damageMessage[i].tic.nTic < 0)
                        damageMessage[i].nScene = 2;
                    break;
                case 2:
                    // tic.nTic counts up from -1 and the slot frees once it passes 20, which takes
                    // 22 frames.
                    damageMessage[i].tic.nTic++;
                    x = damageMessage[i].x - nMapTempPos;
                    // Each frame adds a random offset of LibMath.rnd(5) in a random direction on
                    // each axis to make the number shake.
                    x += LibMath.rnd(5) * (LibMath.rnd(100) < 50 ? 1 : -1);
                    y = damageMessage[i].y;
                    y += LibMath.rnd(5) * (LibMath.rnd(100) < 50 ? 1 : -1);
                    grp.setAniSize(0.5f + (LibMath.rnd(5) / 50f));
                    grp.drawNumber(g, x, y, damageMessage[i].nNum, 17, common.ANI_COMMON, 9, 15 * nScale, 30 * nScale);
                    grp.setAlphaF(1);
                    if(damageMessage[i].tic.nTic > 20)
                        damageMessage[i].nScene = 0;
                    break;
            }
        }
        // Drawing state is reset so later drawing is not tinted or scaled.
        grp.setAlphaF(1);
        grp.setAniColor(256, 256, 256, 256);
        grp.setAniSize(1);
    }

    /**
     * 데미지 메시지 생성 함수
     */
    public void addDamgeMessage(int type, float x, float y, int num) {if(!sound.bFX) return;
        // -1 means every slot is busy, and then the new message is dropped.
        nDamageMessageNum = -1;
        for(int i = 0; i < 30; i++) {
            if(damageMessage[i].nScene == 0) {
                nDamageMessageNum = i;
                break;
            }
        }
        if(nDamageMessageNum != -1) {
            damageMessage[nDamageMessageNum].nScene = 1;
            damageMessage[nDamageMessageNum].nType = type;
            damageMessage[nDamageMessageNum].x = x;
            // The number starts 50*nScale above the hit point.
            damageMessage[nDamageMessageNum].y = y - 50 * nScale;
            damageMessage[nDamageMessageNum].nNum = num;
            damageMessage[nDamageMessageNum].nTic = 0;
            damageMessage[nDamageMessageNum].tic.nTic = 10;
            dmgParticleData.angle = 270;
        }
    }

    /**
     * The returned index lets a caller's loop visit the entry shifted into nNum: with 5 effects,
     * deleting 2 gives 4 and returns 1, so i++ comes back to 2; deleting the last, index 4,
     * returns 4.
     */
    public int deleteEffect(int nNum) {
        int i, nRtn;
        // Lowering the count first makes the loop copy entries nNum+1 through the old last one
        // down by one.
        nEffectPoolNum--;
        if(effectPool[nNum].nParticleIdx != -1) {
            peEffect[effectPool[nNum].nParticleIdx].bWork = false;
            peEffect[effectPool[nNum].nParticleIdx].stopParticleEmitter();
        }
        // Fields are copied one by one, so each array element keeps its own object and its ticker.
        for(i = nNum; i < nEffectPoolNum; i++) {
            effectPool[i].x = effectPool[i + 1].x;
            effectPool[i].y = effectPool[i + 1].y;
            effectPool[i].nType = effectPool[i + 1].nType;
            effectPool[i].nTic = effectPool[i + 1].nTic;
            effectPool[i].nTic2 = effectPool[i + 1].nTic2;
            effectPool[i].nTic3 = effectPool[i + 1].nTic3;
            effectPool[i].bShow = effectPool[i + 1].bShow;
            effectPool[i].nAniIdx = effectPool[i + 1].nAniIdx;
            effectPool[i].ticker.nTic = effectPool[i + 1].ticker.nTic;
            effectPool[i].ticker.nDelay = effectPool[i + 1].ticker.nDelay;
            effectPool[i].nTarget = effectPool[i + 1].nTarget;
            effectPool[i].nParticleIdx = effectPool[i + 1].nParticleIdx;
        }
        nRtn = nNum;
        if(nNum < nEffectPoolNum)
            nRtn = nNum - 1;
        return nRtn;
    }

	/*
	 * Runs one frame of the battle's effect pool. Each live entry of effectPool is drawn through grp
	 * with its nType picking the animation set, motion and behaviour, then advanced and dropped when
	 * its animation or counter runs out. Positions are kept in map coordinates and turned into screen
	 * x by subtracting nMapTempPos. Sweeping and homing entries test collisions against the 100
	 * common.player slots and change HP, energy bars and motions. A falling entry spawns a follow-up
	 * effect that later adds a player. Most moving entries advance their movement and counters only
	 * while common.nGameSubState is 0; in any other sub-state they are redrawn in place.
	 */
	/**
	 * Holds the battle's shared references and the effect pool that drawAllEffect walks each frame;
	 * player data is read from common.player, indexed 0 to 99 here.
	 */
	// Updates and draws every pooled effect, applies the hits of the damaging ones
	// and removes the effects that have finished.
  	public void drawAllEffect(GL10 g) {
  		// deleteEffect's return value replaces i before each continue, so the loop resumes from
  		// the index it gives back rather than simply moving on.
  		for(int i = 0 ; i < nEffectPoolNum ; i++) {
  			// Screen x for the branches that draw in map coordinates; type 15 recomputes it, and
  			// several branches use the raw x instead.
  			float x = effectPool[i].x-nMapTempPos;
  			
  			// Types up to 10 use nType directly as the motion in ANI_HIT_EFFECT. A true result
  			// from drawAni is treated as the animation having run out, and the entry is removed.
  			if(effectPool[i].nType <= 10) {
				if(grp.drawAni(g, ANI_HIT_EFFECT, x, effectPool[i].y, effectPool[i].nType, effectPool[i].ticker)) {
					i = deleteEffect(i);
					continue;
				}
	  		} else {
	  			if(effectPool[i].nType == 99) {
	  				// nAniIdx picks which player animation set plays the motion.
	  				if(grp.drawAni(g, ANI_PLAYER[effectPool[i].nAniIdx], x, effectPool[i].y, 6, effectPool[i].ticker)) {
						i = deleteEffect(i);
						continue;
					}
		  		} else if(effectPool[i].nType == 283) {
	  				if(grp.drawAni(g, ANI_PLAYER[effectPool[i].nAniIdx], x, effectPool[i].y, 13, effectPool[i].ticker)) {
						i = deleteEffect(i);
						continue;
					}
	  			} else if(effectPool[i].nType == 286 || effectPool[i].nType == 285) {
	  				// The same two types draw by hero: motion 12 or 19 from ANI_PLAYER[11] when
	  				// nHeroType is 0, otherwise motion 1 or 8 from ANI_HIT_EFFECT.
	  				if(nHeroType == 0) {
		  				if(grp.drawAni(g, ANI_PLAYER[11], x, effectPool[i].y, effectPool[i].nType == 286 ? 12 : 19, effectPool[i].ticker)) {
		  					i = deleteEffect(i);
							continue;
		  				}
	  				} else {
	  					if(effectPool[i].nType == 286) {
			  				if(grp.drawAni(g, ANI_HIT_EFFECT, x, effectPool[i].y, 1, effectPool[i].ticker)) {
			  					i = deleteEffect(i);
								continue;
			  				}
	  					} else {
	  						if(grp.drawAni(g, ANI_HIT_EFFECT, x, effectPool[i].y, 8, effectPool[i].ticker)) {
	  	  						i = deleteEffect(i);
	  	  						continue;
	  	  					}
	  					}
	  				}
	  			} else if(effectPool[i].nType == 282) {
	  				// Drifts by (nTic2, nTic3) per counted frame and ends after 20 counted frames
	  				// however far the animation has got; type 280 below does the same with a limit
	  				// of 10.
	  				grp.drawAni(g, ANI_PLAYER[11], effectPool[i].x, effectPool[i].y, 30, effectPool[i].ticker);
	  				if(common.nGameSubState == SCENE_PLAY_GAME)  {
	  					effectPool[i].nTic++;
	  					effectPool[i].x -= effectPool[i].nTic2;
	  					effectPool[i].y -= effectPool[i].nTic3;
	  					
	  					if(effectPool[i].nTic >= 20){
	  						i = deleteEffect(i);
	  						continue;
	  					}
	  				}
	  			} else if(effectPool[i].nType == 280) {
	  				grp.drawAni(g, ANI_PLAYER[11], effectPool[i].x, effectPool[i].y, 23, effectPool[i].ticker);
	  				if(common.nGameSubState == SCENE_PLAY_GAME)  {
	  					effectPool[i].nTic++;
	  					effectPool[i].x -= effectPool[i].nTic2;
	  					effectPool[i].y -= effectPool[i].nTic3;
	  					
	  					if(effectPool[i].nTic >= 10){
	  						i = deleteEffect(i);
	  						continue;
	  					}
	  				}
	  			} else if(effectPool[i].nType == 281) {
		  			if(grp.drawAni(g, ANI_PLAYER[11], effectPool[i].x, effectPool[i].y, 33, effectPool[i].ticker)) {
	  					i = deleteEffect(i);
	  					continue;
				  	}
	  			} else if(effectPool[i].nType == 279) {
	  				// Fades and grows over 31 drawn frames: at nTic 0 alpha is 256 and size 0.8,
	  				// at 15 alpha 128 and size 1.1, at 30 alpha 0 and size 1.4. The digits also
	  				// rise 2*nScale per frame from 120*nScale above y, and nTic advances whatever
	  				// the sub-state.
	  				grp.setAniColor(255, 255, 255, 256 - (effectPool[i].nTic * 256 / 30));
	  				grp.setAniSize(0.8f + 0.4f * effectPool[i].nTic / 20);
	  				grp.drawNumber(g, 
	  							   effectPool[i].x,
	  							   effectPool[i].y - 120 * nScale - (effectPool[i].nTic * 2 * nScale),
	  							   effectPool[i].nAniIdx,
	  							   17,
	  							   common.ANI_COMMON, 
	  							   8, 30 * nScale, 30 * nScale, 10);
	  				// Size and color are put back so later draws are unaffected.
	  				grp.setAniSize(1.0f);
	  				grp.setAniColor(255, 255, 255, 255);
	  				effectPool[i].nTic++;
	  				if(effectPool[i].nTic > 30) {
	  					i = deleteEffect(i);
	  					continue;
	  				}
	  			} else if(effectPool[i].nType == 278) {
	  				// Same rise as type 279, but full opacity holds through nTic 10 and the fade
	  				// runs from 11 to 30; at nTic 20 alpha is 256 - 10*256/20 = 128.
	  				if(effectPool[i].nTic > 10) grp.setAniColor(255, 255, 255, 256 - (effectPool[i].nTic - 10) * 256 / 20);
	  				grp.setAniSize(0.8f + 0.4f * effectPool[i].nTic / 20);
	  				grp.drawNumber(g, 
		   						   effectPool[i].x,
		   						   effectPool[i].y - 120 * nScale - (effectPool[i].nTic * 2 * nScale),
		   						   effectPool[i].nAniIdx,
		   						   17,
		   						   common.ANI_GAMEUI,  
		   						   23, 30 * nScale, 30 * nScale, 10);
		   			grp.setAniSize(1.0f);
	  				grp.setAniColor(255, 255, 255, 255);
	  				effectPool[i].nTic++;
	  				if(effectPool[i].nTic > 30) {
	  					i = deleteEffect(i);
	  					continue;
	  				}
	  			} else if(effectPool[i].nType == 284) {
	  				if(grp.drawAni(g, ANI_PLAYER[11], x, effectPool[i].y, 14, effectPool[i].ticker)) {
	  					i = deleteEffect(i);
	  					continue;
				  	}
	  			} else if(effectPool[i].nType == 12) {
	  				if(grp.drawAni(g, ANI_HIT_EFFECT, x, effectPool[i].y, 2, effectPool[i].ticker)) {
	  					i = deleteEffect(i);
	  					continue;
	  				}
	  			} else if(effectPool[i].nType == 11) {
	  				if(grp.drawAni(g, ANI_PLAYER[effectPool[i].nAniIdx], x, effectPool[i].y, 20, effectPool[i].ticker)) {
	  					i = deleteEffect(i);
	  					continue;
	  				}
	  			} else if(effectPool[i].nType == 296) {
	  				if(grp.drawAni(g, ANI_PLAYER[12], x, effectPool[i].y, 33, effectPool[i].ticker)) {
		  				i = deleteEffect(i);
		  				continue;
			  		}
	  			} else if(effectPool[i].nType == 13) {
	  				if(grp.drawAni(g, ANI_PLAYER[35], x, effectPool[i].y, 10, effectPool[i].ticker)) {
	  					i = deleteEffect(i);
	  					continue;
	  				}
	  			} else if(effectPool[i].nType == 14 || effectPool[i].nType == 18) {
	  				if(grp.drawAni(g, ANI_PLAYER[35], x, effectPool[i].y, 11, effectPool[i].ticker)) {
	  					i = deleteEffect(i);
	  					continue;
	  				}
	  			} else if(effectPool[i].nType == 273) {
	  				if(grp.drawAni(g, ANI_PLAYER[35], x, effectPool[i].y, 19, effectPool[i].ticker)) {
	  					i = deleteEffect(i);
	  					continue;
	  				}
	  			} else if(effectPool[i].nType == 19) {
	  				if(grp.drawAni(g, ANI_PLAYER[35], x, effectPool[i].y, 16, effectPool[i].ticker)) {
	  					i = deleteEffect(i);
	  					continue;
	  				}
	  			} else if(effectPool[i].nType == 20) {
	  				if(grp.drawAni(g, ANI_PLAYER[35], x, effectPool[i].y, 17, effectPool[i].ticker)) {
	  					i = deleteEffect(i);
	  					continue;
	  				}
	  			} else if(effectPool[i].nType == 16) {
	  				if(grp.drawAni(g, ANI_PLAYER[35], x, effectPool[i].y, 13, effectPool[i].ticker)) {
	  					// Once its animation ends, a player of type 14 is added where the effect
	  					// stood and sortObj is called before the entry is removed.
	  					addPlayer(14, false, effectPool[i].x, effectPool[i].y);
	  					sortObj();
	  					i = deleteEffect(i);
	  					continue;
	  				}
	  			} else if(effectPool[i].nType == 15) {
	  				// Falls 2*nUnitScale per counted frame; once y passes lcdH/2 - 25u + 30 + 60u
	  				// (305 with u = nUnitScale = 1 and lcdH = 480) it spawns a type 16 effect at
	  				// the same spot, which in turn adds the player above.
	  				x = effectPool[i].x-nMapTempPos;
	  				if(common.nGameSubState == SCENE_PLAY_GAME)  {
	  					effectPool[i].nTic++;
	  					effectPool[i].y += 2 * nUnitScale;
	  				}
	  				grp.drawAni(g, ANI_PLAYER[35], x, effectPool[i].y, 12, effectPool[i].ticker);
	  				if(effectPool[i].y > (grp.lcdH / 2 - 25 * nUnitScale) + 30 + (60 * nUnitScale)) {
	  					addEffectUnitHit(effectPool[i].x, effectPool[i].y, 0, 16);
	  					i = deleteEffect(i);
	  					continue;
	  				}
	  			} else if(effectPool[i].nType == 23) {
	  				// Sweeps left 2*nUnitScale per counted frame and lives until nTic passes 250;
	  				// from nTic 201 it fades, e.g. alpha (50 - 25)*256/50 = 128 at nTic 225.
	  				if(common.nGameSubState == SCENE_PLAY_GAME)  {
	  					effectPool[i].nTic++;
	  					effectPool[i].x -= nUnitScale * 2;
	  				}
	  				
	  				if(effectPool[i].nTic > 200) grp.setAlpha(((50 - (effectPool[i].nTic - 200)) * 256 / 50));
	  				// Damage is tested only before nTic 230 and only while the ticker sits on
	  				// frame 0 with no delay pending, which limits how often a unit is hit.
	  				if(effectPool[i].nTic < 230 && effectPool[i].ticker.nTic == 0 && effectPool[i].ticker.nDelay == 0) {
	  					// The hit span is the animation's area offset by the entry's map x,
	  					// compared against each unit's nRealX.
	  					float xx = effectPool[i].x + grp.getAreaX(ANI_PLAYER[35], 15, 0, 0);
		  				float ww = xx + grp.getAreaW(ANI_PLAYER[35], 15, 0, 0);
		  				int nDamage;
	  					for(int k = 0 ; k < 100 ; k++) {
	  						// Only own-team slots that canAttack allows are hit, with damage from
	  						// the boss type plus 19 at the wave level. Player 0 also sets
	  						// bHeroDamage and loses energy bar 0 unless the shell works, player 1
	  						// loses energy bar 3, and HP at 0 switches to motion 3.
	  						if(common.player[k].bMyTeam && canAttack(2, k, false)) {
	  							nDamage = gameState.getHeroNormalAtt0(common.nBossType + 19, common.waveData.LEVEL, k);
	  							if(LibMath.isCollision(common.player[k].nRealX, xx, ww)) {
	  								addEffectUnitHit(i, k, 13);
	  								addHP(k, -nDamage);
	  								if(k == 0) {
	  									if(!skillProtectShell.bWork) addEnergyBar(0, -nDamage);
	  									bHeroDamage = true;
	  								} else if(k == 1) {
	  									addEnergyBar(3, -nDamage);
	  								}
	  								if(common.player[k].nHP == 0) setPlayerMotion(k, 3);
	  							}
	  						}
	  					}
	  				}
	  				grp.drawAni(g, ANI_PLAYER[35], x, effectPool[i].y, 15, effectPool[i].ticker);
	  				// Alpha is reset after drawing so the fade applies only to this entry.
	  				grp.setAlpha(256);
	  				if(effectPool[i].nTic > 50 * 5) {
	  					i = deleteEffect(i);
	  					continue;
	  				}
	  			} else if(effectPool[i].nType == 24) {
	  				// Faster sweep of 12*nUnitScale per counted frame, fading between nTic 251 and
	  				// 300 and removed after 300; at nTic 275 alpha is 128.
	  				if(common.nGameSubState == SCENE_PLAY_GAME)  {
	  					effectPool[i].nTic++;
	  					effectPool[i].x -= nUnitScale * 12;
	  				}
	  				if(effectPool[i].nTic > 50 * 5) grp.setAlpha(((50 - (effectPool[i].nTic - 50 * 5)) * 256 / 50));
	  				
	  				if(effectPool[i].nTic < 50 * 5 && effectPool[i].ticker.nTic == 0 && effectPool[i].ticker.nDelay == 0) {
	  					boolean bOK = false;
	  					float xx = effectPool[i].x + grp.getAreaX(ANI_PLAYER[35], 12, 0, 0);
		  				float ww = xx + grp.getAreaW(ANI_PLAYER[35], 12, 0, 0);
		  				int nDamage;
	  					for(int k = 0 ; k < 100 ; k++) {
	  						if(common.player[k].bMyTeam && canAttack(2, k, false)) {
	  							nDamage = gameState.getHeroNormalAtt1(common.nBossType + 19, common.waveData.LEVEL, k);
	  							if(LibMath.isCollision(common.player[k].nRealX, xx, ww)) {
	  								addEffectUnitHit(i, k, 14);
	  								addHP(k, -nDamage);
	  								if(k == 0) {
	  									if(!skillProtectShell.bWork) addEnergyBar(0, -nDamage);
	  									bHeroDamage = true;
	  								} else if(k == 1) {
	  									addEnergyBar(3, -nDamage);
	  								}
	  								if(common.player[k].nHP == 0) setPlayerMotion(k, 3);
	  								bOK = true;
	  							}
	  						}
	  					}
	  					// When at least one unit was hit, the sweep is pushed back 5*nUnitScale
	  					// against its leftward travel, a net 7 instead of 12 for that frame.
	  					if(bOK) effectPool[i].x += nUnitScale * 5;
	  				}
	  				
	  				// Drawn at double size, with size and alpha reset afterwards.
	  				grp.setAniSize(2.0f);
	  				grp.drawAni(g, ANI_PLAYER[35], x, effectPool[i].y, 12, effectPool[i].ticker);
	  				grp.setAniSize(1.0f);
	  				grp.setAlpha(256);
	  				if(effectPool[i].nTic > 60 * 5) {
	  					i = deleteEffect(i);
	  					continue;
	  				}
	  			} else if(effectPool[i].nType == 277) {//Protect Shell
	  				// The shell particles advance 0.1 per counted frame, and the entry ends after
	  				// 21 counted frames.
	  				if(common.nGameSubState == SCENE_PLAY_GAME)  {
	  					effectPool[i].nTic++;
	  					skillProtectShellParticle.update(0.1f);
	  				}
	  				skillProtectShellParticle.renderParticles(g, 0);
	  				if(effectPool[i].nTic > 20) {
	  					i = deleteEffect(i);
	  					continue;
	  				}
	  			} else if(effectPool[i].nType == 297) {
	  				// Two phases: while nTic is 0, motion 30 plays to its end, then nTic becomes 1
	  				// and nTic2 restarts at 0. In the second phase motion 31 rises nTic2 pixels
	  				// and fades, e.g. alpha 128 at nTic2 10, until nTic2 reaches 20.
	  				if(effectPool[i].nTic == 0) {
	  					if(grp.drawAni(g, common.ANI_GAMEUI, x, effectPool[i].y, 30, effectPool[i].ticker)){
	  						effectPool[i].nTic++;
	  						effectPool[i].nTic2 = 0;
	  					}
	  				} else {
	  					effectPool[i].nTic2+=1;
	  					grp.setAlpha((int)(256 - (256* effectPool[i].nTic2/20)));
	  					grp.setAniSize(1+effectPool[i].nTic2/40);
	  					grp.drawAni(g, common.ANI_GAMEUI, x, effectPool[i].y-effectPool[i].nTic2, 31, effectPool[i].ticker);
	  					grp.setAlpha(255);
	  					grp.setAniSize(1.0f);
	  					if(effectPool[i].nTic2 == 20) {
	  						i = deleteEffect(i);
		  					continue;
	  					}
	  					
	  				}
	  			} else if(effectPool[i].nType == 295) {
		  			// Hits are tested on the first 7 animation frames, each when its delay is 0,
		  			// using the current frame's area so the hit span follows the animation.
		  			if(effectPool[i].ticker.nTic < 7 && effectPool[i].ticker.nDelay == 0) {
		  				float xx = effectPool[i].x + grp.getAreaX(ANI_PLAYER[12], 31, effectPool[i].ticker.nTic, 0);
		  				float ww = xx + grp.getAreaW(ANI_PLAYER[12], 31, effectPool[i].ticker.nTic, 0);
		  				int nDamage;
	  					for(int k = 0 ; k < 100 ; k++) {
	  						// Targets are enemy slots that canAttack allows; damage comes from
	  						// hero 16 at the player's level for that hero.
	  						if(!common.player[k].bMyTeam && canAttack(0, k, true)) {
	  							if(LibMath.isCollision(common.player[k].nRealX, xx, ww)) {
	  								nDamage = gameState.getHeroNormalAtt0(16, common.userData.getHeroLevel(16), k);
	  								
	  								addEffectUnitHit(i, k, 5);
	  								addHPByHero(k, -nDamage);
	  								// A survivor with index above 2 is knocked into motion 20 or
	  								// 21 by its unit's KNOCKBACK value.
	  								if(common.player[k].nHP == 0) setPlayerMotion(k, 3);
	  								else if (k > 2) setPlayerMotion(k, common.unitData[common.player[k].nType].KNOCKBACK == 0 ? 20 : 21);
	  								// In infinity mode player 0 heals and the gauge fills by a
	  								// share of the damage, e.g. 200 damage with
	  								// powerPartsAddStats[17][0] at 15 gives 30.
	  								// powerPartsAddStats[18][0] is the percent chance to force
	  								// motion 3 on any unit type other than 35.
	  								if(common.bInfinity) {
	  									int nNum = nDamage * common.powerPartsAddStats[17][0] / 100;
	  									addHP(0, nNum);
    		   							addInfinityGauge(1, nNum);
    		   							
    		   							if(common.powerPartsAddStats[18][0] > 0 &&
    		   									LibMath.rnd(100) < common.powerPartsAddStats[18][0] && common.player[k].nType != 35) setPlayerMotion(k, 3);
	  								}
	  							}
	  						}
	  					}
		  			}
	  				if(grp.drawAni(g, ANI_PLAYER[12], x, effectPool[i].y, 31, effectPool[i].ticker)){
	  					i = deleteEffect(i);
	  					continue;
	  				}
	  			} else if(effectPool[i].nType == 21) {
	  				if(grp.drawAni(g, ANI_PLAYER[12], x, effectPool[i].y, 34, effectPool[i].ticker)) {
	  					i = deleteEffect(i);
	  					continue;
	  				}
	  			} else if(effectPool[i].nType == 22) {
	  				if(grp.drawAni(g, ANI_PLAYER[12], x, effectPool[i].y, 37, effectPool[i].ticker)){
	  					i = deleteEffect(i);
	  					continue;
	  				}
	  			} else if(effectPool[i].nType == 272 || effectPool[i].nType == 276 || effectPool[i].nType == 274) {//Homing bullet
	  				// nTic3 is the heading in radians, read by cos and sin; turnToFace updates it
	  				// toward a point 30*nUnitScale above player 0, with nTic2 passed along.
	  				if(effectPool[i].nType == 272) {
	  					effectPool[i].nTic3 = LibMath.turnToFace(
	  							LibMath.Vector2fMake(effectPool[i].x, effectPool[i].y),
	  							LibMath.Vector2fMake(common.player[0].nRealX, common.player[0].nRealY - 30 * nUnitScale), 
	  							effectPool[i].nTic3, effectPool[i].nTic2);
	  					
	  					// Speed is (10 + nTic2)*nUnitScale and nTic2 grows 0.004 per frame, so
	  					// after 250 frames the shot moves 11 units per frame. This branch moves on
	  					// every frame, whatever the sub-state.
	  					effectPool[i].x += Math.cos(effectPool[i].nTic3) * (10.0f + effectPool[i].nTic2) * nUnitScale;
						effectPool[i].y += Math.sin(effectPool[i].nTic3) * (10.0f + effectPool[i].nTic2) * nUnitScale;
						effectPool[i].nTic2 += 0.004;
						
					  	grp.drawAni(g, common.ANI_GAMEUI, effectPool[i].x - nMapTempPos, effectPool[i].y, 26, effectPool[i].ticker);
					  	
					  	// Hits when its point lies inside a 50*nUnitScale square around player 0;
					  	// the spawned effect is given a screen x, not a map x.
					  	if(LibMath.isCollision(effectPool[i].x, effectPool[i].y, common.player[0].nRealX - 25 * nUnitScale, common.player[0].nRealY - 25 * nUnitScale, 50 * nUnitScale, 50 * nUnitScale)) {
					  		sound.playSoundWithKey("SFX_22");
					  		sound.playEffectSound(R.raw.mp3_sfx_22, false);
				  			addEffectUnitHit(effectPool[i].x - nMapTempPos, effectPool[i].y, 1, 279);
				  			i = deleteEffect(i);
	  						continue;
				  		}
	  				} else {
	  					// Steers toward slot nTarget at a fixed 10*nUnitScale per counted frame.
	  					if(common.nGameSubState == SCENE_PLAY_GAME) {
	  						effectPool[i].nTic3 = LibMath.turnToFace(
	  								LibMath.Vector2fMake(effectPool[i].x, effectPool[i].y),
	  								LibMath.Vector2fMake(common.player[effectPool[i].nTarget].nRealX, common.player[effectPool[i].nTarget].nRealY), 
		  							effectPool[i].nTic3, effectPool[i].nTic2);
	  						
	  						effectPool[i].x += Math.cos(effectPool[i].nTic3) * 10 * nUnitScale * (effectPool[i].nType == 274 ? 1 : 1);
	  						effectPool[i].y += Math.sin(effectPool[i].nTic3) * 10 * nUnitScale * (effectPool[i].nType == 274 ? 1 : 1);
	  						effectPool[i].nTic2 += 0.002;
	  					}
	  					peEffect[effectPool[i].nParticleIdx].renderParticles(g, 0);
	  					// Rotation follows the heading for this draw only and is reset to 0 so
	  					// later draws are upright.
	  					grp.setAniRotate((float) Math.toDegrees(effectPool[i].nTic3));
	  					if(effectPool[i].nType == 276) {
	  						grp.drawAni(g, ANI_PLAYER[12], effectPool[i].x-nMapTempPos, effectPool[i].y, 26, effectPool[i].ticker);
	  					} else {
	  						grp.drawAni(g, ANI_PLAYER[35], effectPool[i].x-nMapTempPos, effectPool[i].y, 21, effectPool[i].ticker);
	  					}
	  					grp.setAniRotate(0);
					  	
	  					if(common.nGameSubState == SCENE_PLAY_GAME) {
	  						// Pick a new target when the current one is dead or is player 0
	  						if(common.player[effectPool[i].nTarget].nMotion == 3 || effectPool[i].nTarget == 0) {
	  							// Up to 10 living candidates are gathered from slot 2 upward. Type
	  							// 276 takes enemy units left of the screen's right edge, the
	  							// others take own-team units right of its left edge, and one is
	  							// picked at random.
	  							int nPlayerCount = 0;
		  						int[] nTemp = new int[10];
		  						boolean bMyTeam = true;
		  						if(effectPool[i].nType == 276) bMyTeam = false;
		  						for(int j = 2 ; j < 100; j++) {
		  							if(effectPool[i].nType == 276) {
				  						if(common.player[j].nType != -1 && common.player[j].bMyTeam == bMyTeam && common.player[j].nMotion != 3) {
				  							if(common.player[j].nRealX - nMapTempPos < grp.lcdW) {
				  								nTemp[nPlayerCount] = j;
				  								nPlayerCount++;
				  								if(nPlayerCount == 10) break;
				  							}
				  						}
		  							} else {
		  								if(common.player[j].nType != -1 && common.player[j].bMyTeam == bMyTeam && common.player[j].nMotion != 3) {
				  							if(common.player[j].nRealX - nMapTempPos > 0) {
				  								nTemp[nPlayerCount] = j;
				  								nPlayerCount++;
				  								if(nPlayerCount == 10) break;
				  							}
				  						}
		  							}
		  						}
		  						if(nPlayerCount > 0) {
		  							effectPool[i].nTarget = nTemp[LibMath.rnd(nPlayerCount)];
		  						} else {
		  							// If none is on screen, any living candidate of that side is
		  							// taken. With none at all, 276 falls back to slot 2 and the
		  							// others to slot 0, which makes them search again next frame.
		  							nPlayerCount = 0;
		  							for(int j = 2 ; j < 100; j++) {
				  						if(common.player[j].nType != -1 && common.player[j].bMyTeam == bMyTeam && common.player[j].nMotion != 3) {
				  							nTemp[nPlayerCount] = j;
				  							nPlayerCount++;
				  							if(nPlayerCount == 10) break;
				  						}
				  					}
				  					if(nPlayerCount > 0) {
				  						effectPool[i].nTarget = nTemp[LibMath.rnd(nPlayerCount)];
				  					} else {
				  						effectPool[i].nTarget = effectPool[i].nType == 276 ? 2 : 0;
				  					}
		  						}
	  						}
	  						
	  						// Hits inside a 60*nUnitScale square centered on the target. Type 276
	  						// deals hero 7's attack and the others a fixed 250; slot 2 also loses
	  						// energy bar 1, and HP at or below 0 switches to motion 3.
	  						if(LibMath.isCollision(effectPool[i].x, effectPool[i].y, common.player[effectPool[i].nTarget].nRealX - 30 * nUnitScale, common.player[effectPool[i].nTarget].nRealY - 30 * nUnitScale, 60 * nUnitScale, 60 * nUnitScale)) {
						  		sound.playSoundWithKey("SFX_28");
					        	sound.playEffectSound(R.raw.mp3_sfx_28, false); 
					        	addEffectUnitHit(common.player[effectPool[i].nTarget].nRealX, common.player[effectPool[i].nTarget].nRealY, 0, 4);
					        	
					        	if(effectPool[i].nType == 276) addHPByHero(effectPool[i].nTarget, -gameState.getHeroNormalAtt0(7, common.userData.getHeroLevel(7), effectPool[i].nTarget));
					        	else addHPByHero(effectPool[i].nTarget, SKILL_BOSS_AZM_FLYING_DAMAGE);
					        	if(effectPool[i].nTarget == 2) addEnergyBar(1, -gameState.getHeroNormalAtt0(7, common.userData.getHeroLevel(7), effectPool[i].nTarget));
					        	if(common.player[effectPool[i].nTarget].nHP <= 0) setPlayerMotion(effectPool[i].nTarget, 3);
								i = deleteEffect(i);
		  						continue;
						  	}
	  					}
	  				}
	  			}
	  		}
  		}
  	}

	/*
	 * Loads unit and item tables from packed raw resources into shared arrays on common, and keeps and
	 * draws the battle header's energy bars. The loaders walk a byte buffer through file, whose
	 * nLoadFilePos cursor is reset to zero before each table and advanced by every read, so fields
	 * must be read in exactly the stored order. addEnergyBar only sets a clamped target value per bar
	 * and resets that bar's step counter. drawEnergyBar, called each frame, moves the shown value
	 * toward the target with a growing step and clips the bar artwork to the resulting width.
	 */
	public void loadPowerPartsData()
	{
	}
	
	public void loadUnitData() {
		
		LibCommon.println("loadUnitData~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		
		for(int j=0; j<2; j++) {

			byte[] nBuffer = null;
			
			// ally units in the first pass, enemy units in the second
			if(!common.bInfinity) {
				nBuffer = file.loadFileFromRes(j==0 ? R.raw.dat_a_unit : R.raw.dat_e_unit );	
			}
			
			// The cursor lives on the shared file object, so it must start at zero for each new
			// buffer; the first two 32-bit values are the row and column counts.
			file.nLoadFilePos = 0;
			
			int			nRow = file.fsReadSint32J(nBuffer);
			// column count, not used
			file.fsReadSint32J(nBuffer);
			
			for(int i=0; i<nRow; i++)
			{
				// Enemy rows start at slot 13, so the second pass's row 2 lands in unitData[15]
				// and slots 0 to 12 are left to the first pass.
				int nPos = j*13+i;
				
				// Every field is preceded by a one-byte value that is read and discarded only to
				// keep the cursor aligned.
				file.fsReadSint8(nBuffer);
				// row index, not used
				file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].Name = file.fsReadStringJ(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].HP = file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].A_power1 = file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].A_power2 = file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				// The byte and short casts keep only the low bits, so a stored 300 becomes 44 as a
				// byte.
				common.unitData[nPos].Unit_armor = (byte)file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				
				common.unitData[nPos].A_type = (byte)file.fsReadSint32J(nBuffer);
				
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].N_Resource = file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].N_Resource_1= file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				
				common.unitData[nPos].KNOCKBACK = (byte)file.fsReadSint32J(nBuffer);
				
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].CoolTime = file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				
				common.unitData[nPos].Coin = (byte)file.fsReadSint32J(nBuffer);
				
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].Level = (byte)file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].HP_Upgrade1 = file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].HP_Upgrade2 = file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].Atk_Upgrade1 = file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].Atk_Upgrade2 = file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].Atk_Upgrade3 = file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].U_coin_a = file.fsReadSint32J(nBuffer);
				
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].Effect_lo = (byte)file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].Effect_index = (byte)file.fsReadSint32J(nBuffer);
				
				// The two tables differ in their columns here, so each pass must read its own set
				// in order or every later field would be misread.
				if(j==1) {
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].Drop_rate = file.fsReadSint32J(nBuffer);
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].Drop_resource = file.fsReadSint32J(nBuffer);
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].Drop_gold = file.fsReadSint32J(nBuffer);
				}
				else if(j==0) {
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].UNLOCK_STAGE = (byte)file.fsReadSint32J(nBuffer);
				}
				
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].KNOCKBACK_ATTACK = (byte)file.fsReadSint32J(nBuffer);	
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].KNOCKBACK_RATE = (short)file.fsReadSint32J(nBuffer);	
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].STUN_TIME = (short)file.fsReadSint32J(nBuffer);	
				
				if(j==0) {
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].DAMAGE = (short)file.fsReadSint32J(nBuffer);
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].DEF_DEFAULT = file.fsReadSint32J(nBuffer);
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].DEF_UPGRADE = (short)file.fsReadSint32J(nBuffer);	
					
					// Two stored fields are read and dropped here; the enemy branch skips columns
					// the same way.
					file.fsReadSint8(nBuffer);
					file.fsReadSint32J(nBuffer);
					file.fsReadSint8(nBuffer);
					file.fsReadSint32J(nBuffer);
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].NEED_SP = (short)file.fsReadSint32J(nBuffer);	
				}
					
				if(j==1) {
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].DEF_DEFAULT = file.fsReadSint32J(nBuffer);
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].DEF_UPGRADE = (short)file.fsReadSint32J(nBuffer);	
					
					file.fsReadSint8(nBuffer);
					file.fsReadSint32J(nBuffer);
					file.fsReadSint8(nBuffer);
					file.fsReadSint32J(nBuffer);
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].EXP_DEFAULT = (short)file.fsReadSint32J(nBuffer);	
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].GET_EXP = (short)file.fsReadSint32J(nBuffer);	
					file.fsReadSint8(nBuffer);
					file.fsReadSint32J(nBuffer);
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].DROP_GEM_RATE = (short)file.fsReadSint32J(nBuffer);	
					
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].DROP_PART_RATE = (short)file.fsReadSint32J(nBuffer);	
				}
				
			}	
		}

	}
	
	
	public void loadSkillData() {
	}
	
	
	public void loadItemData()
	{
		
		LibCommon.println("loadItemData ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ ");
		
		byte[] nBuffer = file.loadFileFromRes(R.raw.dat_item);
		
		file.nLoadFilePos = 0;
		
		int		nRow = file.fsReadSint32J(nBuffer);
		// column count, not used
		file.fsReadSint32J(nBuffer);
		
		
		for(int i=0; i<nRow; i++)
		{	
			
			// Items are stored from slot 0 with no per-table offset, so nRow must not exceed the
			// length of itemData.
			int nPos = i;
			
			file.fsReadSint8(nBuffer);
			// row index, not used
			file.fsReadSint32J(nBuffer);
			file.fsReadSint8(nBuffer);
			common.itemData[nPos].strName = file.fsReadStringJ(nBuffer);
			file.fsReadSint8(nBuffer);
			common.itemData[nPos].nType = (byte)file.fsReadSint32J(nBuffer);
			
			file.fsReadSint8(nBuffer);
			common.itemData[nPos].nStat = (short)file.fsReadSint32J(nBuffer);
			
			
			file.fsReadSint8(nBuffer);
			common.itemData[nPos].nTime = (short)file.fsReadSint32J(nBuffer);	
			
			file.fsReadSint8(nBuffer);
			common.itemData[nPos].nPrice = (short)file.fsReadSint32J(nBuffer);
			file.fsReadSint8(nBuffer);
			common.itemData[nPos].nMax = (byte)file.fsReadSint32J(nBuffer);
			
			
			
			file.fsReadSint8(nBuffer);
			common.itemData[nPos].PRICE_GEM = (byte)file.fsReadSint32J(nBuffer);
			
		}	
	}
	
	public void addEnergyBar(int type, int nNum) {
		
		
		
		// In infinity mode only types 0 and 4 are forwarded, as gauges 1 and 4, and the normal
		// targets are left untouched.
		if(common.bInfinity) { 
			switch(type) {
			case 0:
				addInfinityGauge(1, nNum);
				break;
			case 4:
				addInfinityGauge(4, nNum);
				break;
			}			
			return;
		}
		
		
		// Each type has its own ceiling; type 4 asks gameState for hero 3's HP at the player's
		// current level of that hero.
		int nMax = 0;
		switch(type) {
		case 0:
			nMax = common.player[0].nMaxHP;
			break;
		case 1:
			nMax = common.player[2].nMaxHP;
			break;
		case 2:
			nMax = nMaxOilTank;
			break;
		case 3:
			nMax = common.player[1].nMaxHP;
			bBaseDamage = true;
			break;
		case 4:
			nMax = gameState.getHeroHP(3, common.userData.getHeroLevel(3));
			break;
		}
		
		
		// The target is clamped to 0..nMax, so with nMax 200 a target of 180 plus 50 becomes 200
		// and 20 minus 50 becomes 0.
		common.nDestEnergy[type] += nNum; 
		
		if(nMax < common.nDestEnergy[type]) {
			common.nDestEnergy[type] = nMax;	
		}
		if(common.nDestEnergy[type] < 0) {
			common.nDestEnergy[type] = 0;	
		}
		
		
		// Restarting the step at zero makes each change begin slowly in drawEnergyBar.
		common.nEnergyBarTic[type] = 0;

		// The direction is fixed here, so with shown 100 and new target 70 the bar animates
		// downward.
		common.bAddEnergy[type] = common.nDestEnergy[type] > common.nNowEnergy[type];
	}
	
	
	
	public void drawEnergyBar(GL10 gl, float POS_Y) {
		float  nNow = 0;
		
		int 	nMax = 0;
		
		
		
		grp.drawAniOneFrame(gl, common.ANI_GAMEUI, grp.lcdW/2, POS_Y, 2, 1);
		
		grp.drawAni(gl, common.ANI_GAMEUI, grp.lcdW/2, POS_Y, 24, headerUITicker[0]);
		grp.drawAni(gl, common.ANI_GAMEUI, grp.lcdW/2, POS_Y, 25, headerUITicker[1]);
		
		
		// Frame 0 of the oil gauge background, drawn before the clipped fill at the same position.
		grp.drawAniOneFrame(gl, common.ANI_GAMEUI, grp.lcdW/2 - 260*nScale, gameUIFooterPopup.nTic - 75*nScale, 12, 0);
			
		
		int nCount = 4;
		
		// the fifth bar is shown only while the protect shell skill is active
		if(skillProtectShell.bWork) nCount++;
		
		
		for(int i=0; i<nCount; i++) {
			
			
		
			// Bars 0 and 1 default to 250 units of width and the rest to 155, with bars 3 and 4
			// overridden below.
			float nMaxBar = i < 2 ? 250*nScale : 155*nScale;
			
			
			switch(i) {
			case 0:	
				nMax = common.player[0].nMaxHP;
				break;
			case 1:
				nMax = common.player[2].nMaxHP;
				break;
			case 2:
				nMax = nMaxOilTank;
				break;
			case 3:
				nMax = common.player[1].nMaxHP;
				
				nMaxBar = 110*nScale;
				break;
			case 4:
				nMax = gameState.getHeroHP(3, common.userData.getHeroLevel(3));
				
				nMaxBar = 250*nScale;
				break;
			}
			
			
			// Rising steps grow by 1 and falling steps by 2, so going from 100 to 70 shows 100,
			// 98, 94, 88, 80, then 70, and each move is clamped to the target.
			if(common.nNowEnergy[i] !=  common.nDestEnergy[i]){
				
				if(common.bAddEnergy[i]) {
					common.nNowEnergy[i] += common.nEnergyBarTic[i] ;
					common.nEnergyBarTic[i]++;
					
					if(common.nNowEnergy[i] > common.nDestEnergy[i]) {
						common.nNowEnergy[i] = common.nDestEnergy[i];
					}
					
				}
				else {
					common.nNowEnergy[i] -= common.nEnergyBarTic[i];
					common.nEnergyBarTic[i] += 2;
					
					if(common.nNowEnergy[i] < common.nDestEnergy[i]) {
						common.nNowEnergy[i] = common.nDestEnergy[i];
					}
				}
			}
			else {
				common.nNowEnergy[i] = common.nDestEnergy[i];
			}
			
			
			 
			// The fill width is proportional, so 50 of 200 on a 250-wide bar at scale 1 gives
			// 62.5.
			nNow = common.nNowEnergy[i] * nMaxBar / nMax;
			
			
			
			
			
			if(i < 2) {
				
				
				
				switch(i) {
				case 0:
					// Bar 0's left edge moves right by the empty part, so it stays anchored at its
					// right end and empties toward it; bar 1 keeps a fixed left edge and empties
					// from the right.
					nEnergyBarX = grp.lcdW/2 - (388*nScale) + (nMaxBar - nNow);
					break;
				case 1:
					nEnergyBarX = grp.lcdW/2 + (134*nScale);
					break;	
				}
				
				// The whole frame is drawn but only the clipped width nNow shows, which is how the
				// fill length is produced.
				grp.setClip(gl, nEnergyBarX, POS_Y - 20*2*nScale, nNow, nScale*60); 
				 
				grp.drawAniOneFrame(gl, common.ANI_GAMEUI, grp.lcdW/2, POS_Y, 2, 2 + i*2);
				grp.reSetClip(gl);
			} 
			
			
			else if(i == 2) {
				
				
				// This clip is not reset in this branch; the next bar or the reset after the loop
				// clears it.
				grp.setClip(gl, grp.lcdW/2 - 260*nScale - 45*nScale, 8*nScale + (gameUIFooterPopup.nTic - 75*nScale), nNow, nScale*17); 
				grp.drawAniOneFrame(gl, common.ANI_GAMEUI, grp.lcdW/2 - 260*nScale, gameUIFooterPopup.nTic - 75*nScale, 12, 1);
			}
			else if(i==3) {
				// Clears the clip left by bar 2 before bar 3 sets its own.
				grp.reSetClip(gl);
				
				
				nEnergyBarX = grp.lcdW/2 - 50*nScale;
				grp.setClip(gl, nEnergyBarX, POS_Y + 12*nScale, nNow, nScale*10); 
				 
				grp.drawAniOneFrame(gl, common.ANI_GAMEUI, grp.lcdW/2, POS_Y, 2, 6);
			}
			
			else if(i == 4) {
				
				// Bar 4 uses bar 0's geometry and draws frame 8 over it.
				nEnergyBarX = grp.lcdW/2 - (388*nScale) + (nMaxBar - nNow);
				
				grp.setClip(gl, nEnergyBarX, POS_Y - 20*2*nScale, nNow, nScale*60); 
				 
				grp.drawAniOneFrame(gl, common.ANI_GAMEUI, grp.lcdW/2, POS_Y, 2, 8);
				grp.reSetClip(gl);
			}
			
			
		}
		// Also clears bar 3's clip, which its branch leaves set.
		grp.reSetClip(gl);
		
		// Shows the current and maximum oil values beside the oil gauge, separated by frame 10.
		grp.drawNumberZeroBase(gl, grp.lcdW/2 - 230*nScale, gameUIFooterPopup.nTic - 88*nScale, common.nNowEnergy[2], 2, common.ANI_GAMEUI, 8, 15*nScale, 18*nScale, 4, true);
		grp.drawAniOneFrame(gl, common.ANI_GAMEUI, grp.lcdW/2 - 220*nScale, gameUIFooterPopup.nTic - 82*nScale, 8, 10);
		grp.drawNumberZeroBase(gl, grp.lcdW/2 - 150*nScale, gameUIFooterPopup.nTic - 88*nScale, nMaxOilTank, 2, common.ANI_GAMEUI, 8, 15*nScale, 18*nScale, 4, true);
		
		nEnergyBarX = grp.lcdW/2 - 66*nScale;
		grp.setClip(gl, nEnergyBarX, POS_Y + 12*nScale, nNow, nScale*5); 
		
		grp.drawAniOneFrame(gl, common.ANI_GAMEUI, grp.lcdW/2, POS_Y, 2, 6);
		grp.reSetClip(gl);
			
		// The marker slides over 110 units, so with nRealX at half of nMapMaxW it sits at lcdW/2 -
		// 55*nScale + 55*nScale, the screen centre.
		grp.drawAniOneFrame(gl, common.ANI_GAMEUI, grp.lcdW/2 - 55*nScale + 110*nScale * common.player[0].nRealX / nMapMaxW, POS_Y, 2, 7);
		
	}

	/*
	 * Loads hero, wave and stage tables from packed raw resources into the shared common object, and
	 * applies the battle rules for unit death and damage. All three loaders read through the one
	 * LibFile cursor nLoadFilePos, so each loader moves it to its record first. loadWaveData and
	 * loadStageData both write common.stageData.MapLength, so whichever runs last decides it.
	 * setPlayerMotion moves a unit into a motion and, on death (motion 3), clears every targeting of
	 * that unit and may start the hero-down sequence. That sequence sets bHeroMujuk, which getDamage
	 * then reads to block damage to type 11 targets.
	 */
	// ------------------------------------------------------------------------------------------
	// 히어로 데이터로딩
	// ------------------------------------------------------------------------------------------
	public void loadHeroData() {
		// Both the row count and the rows come from this buffer. common.heroData must already hold
		// at least nRow allocated entries, because entries are written by index and never created
		// here.
		byte buf[] = file.loadFileFromRes(R.raw.dat_hero);
		// The read cursor is shared with the other loaders, so it must be rewound before the
		// header is read.
		file.nLoadFilePos = 0;
		// The header is the row count followed by a second int, which is read and discarded.
		int nRow = file.fsReadSint32J(buf);
		file.fsReadSint32J(buf);
		LibCommon.println("loadHeroData~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		// The fields must be read in exactly this order, because the rows carry no field names.
		// Each value is a tag byte and then an int, and most are narrowed to short when stored.
		for (int i = 0; i < nRow; i++) {
			// each value is preceded by a one-byte type tag
			file.fsReadSint8(buf);
			file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].NAME = file.fsReadStringJ(buf);
			file.fsReadSint8(buf);
			common.heroData[i].HP = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].SP = (short) file.fsReadSint32J(buf);
			// The array fields take a fixed number of values per row: two for attack powers, HP
			// upgrade and damage, three for each attack upgrade.
			for (int m = 0; m < 2; m++) {
				file.fsReadSint8(buf);
				common.heroData[i].A1_POWER[m] = (short) file.fsReadSint32J(buf);
			}
			for (int m = 0; m < 2; m++) {
				file.fsReadSint8(buf);
				common.heroData[i].A2_POWER[m] = (short) file.fsReadSint32J(buf);
			}
			file.fsReadSint8(buf);
			common.heroData[i].HERO_ARMOR = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].A1_TYPE = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].A2_TYPE = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].CRITICAL = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].COIN = file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].LEVEL = (short) file.fsReadSint32J(buf);
			for (int m = 0; m < 2; m++) {
				file.fsReadSint8(buf);
				common.heroData[i].HP_UPGRADE[m] = (short) file.fsReadSint32J(buf);
			}
			for (int m = 0; m < 3; m++) {
				file.fsReadSint8(buf);
				common.heroData[i].ATK1_UPGRADE[m] = (short) file.fsReadSint32J(buf);
			}
			for (int m = 0; m < 3; m++) {
				file.fsReadSint8(buf);
				common.heroData[i].ATK2_UPGRADE[m] = (short) file.fsReadSint32J(buf);
			}
			file.fsReadSint8(buf);
			common.heroData[i].U_COIN_A = file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].COOL_TIME = file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].USE_TIME = file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].RECOVER_SP = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].RECOVER_HP = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].POWER_UP = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].MAX_HP_UP = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].OIL_TANK = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].OIL_PUMP = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].RECOVER_TIME = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].MAX_LEVEL = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].ATK1_EFFECT_LO = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].ATK1_EFFECT_INDEX = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].ATK2_EFFECT_LO = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].ATK2_EFFECT_INDEX = (short) file.fsReadSint32J(buf);
			for (int m = 0; m < 2; m++) {
				file.fsReadSint8(buf);
				common.heroData[i].DAMAGE[m] = (short) file.fsReadSint32J(buf);
			}
			file.fsReadSint8(buf);
			// Narrowed to byte, unlike the short fields around it.
			common.heroData[i].UNLOCK_STAGE = (byte) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].NEED_SP = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].EN = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].DEF_DEFAULT = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].DEF_UPGRADE = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].DEF = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].DEF_RATE = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].DODGE_DEFAULT = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].DODGE_UPGRADE = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].DODGE = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].CRITICAL_DEFAULT = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].CRITICL_UPGRADE = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].CRITICAL2 = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].RATE = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].EXP_DEFAULT = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].NEED_EXP = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].EXP = (short) file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.heroData[i].GET_EXP = (short) file.fsReadSint32J(buf);
		}
	}

	// ------------------------------------------------------------------------------------------
	// 웨이브 데이터로딩
	// ------------------------------------------------------------------------------------------
	public void loadWaveData(int _nStageNum) {
		// Load Enemy Place Data
		LibCommon.println("loadWaveData ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~  " + _nStageNum);
		// The stage grows harder once waveCount reaches 96. For example, waveCount 200 gives
		// 200/96 + 1 = 3, and 50 gives 1, which leaves every value below unscaled.
		int nNum = (common.waveData.waveCount / 96) + 1;
		byte buf[] = file.loadFileFromRes(R.raw.dat_update_stage);
		file.nLoadFilePos = 0;

		// each stage record is 300 bytes after an 8-byte header
		file.nLoadFilePos = _nStageNum * 300 + 8;

		file.fsReadSint8(buf);
		common.waveData.STAGE = file.fsReadSint32J(buf);
		LibCommon.println("common.waveData.STAGE =  " + common.waveData.STAGE);
		file.fsReadSint8(buf);
		common.waveData.BACKGROUND = file.fsReadSint32J(buf);
		file.fsReadSint8(buf);
		common.waveData.GROUND_RANGE = file.fsReadSint32J(buf);
		file.fsReadSint8(buf);
		// The bonus time is multiplied by 30 and by nNum. For example, 4 with nNum 3 gives 360.
		common.waveData.BONUS_TIME = file.fsReadSint32J(buf) * 30 * nNum;
		file.fsReadSint8(buf);
		// Past the first cycle the gold gets a flat bonus. For nNum 2 that is 960 + 20 = 980 added
		// to the table value.
		common.waveData.BONUS_GOLD = file.fsReadSint32J(buf) + (nNum > 1 ? 960 + 10 * nNum : 0);
		file.fsReadSint8(buf);
		// Past the first cycle, 38 is added to the level. In infinity mode getDamage uses this
		// level in the enemy defence formula.
		common.waveData.LEVEL = (short) (file.fsReadSint32J(buf) + (nNum > 1 ? 38 : 0));
		file.fsReadSint8(buf);
		common.waveData.Total_wave = (short) file.fsReadSint32J(buf);
		file.fsReadSint8(buf);
		common.waveData.BOSS0 = (byte) file.fsReadSint32J(buf);
		file.fsReadSint8(buf);
		common.waveData.BOSS1 = (byte) file.fsReadSint32J(buf);
		file.fsReadSint8(buf);
		common.waveData.BOSS2 = (byte) file.fsReadSint32J(buf);
		// There are 5 waves, each with 3 enemy slots (index, count and spawn time per slot)
		// followed by that wave's time.
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 3; j++) {
				file.fsReadSint8(buf);
				common.waveData.WAVE_ENEMY_IDX[i][j] = (byte)file.fsReadSint32J(buf);
				LibCommon.println("common.waveData.WAVE_ENEMY_IDX[" + i + "][" + j + "] =  " + common.waveData.WAVE_ENEMY_IDX[i][j]);
				file.fsReadSint8(buf);
				// The count is doubled past the first cycle and then narrowed to byte, so a
				// doubled value above 127 wraps around.
				common.waveData.WAVE_ENEMY_COUNT[i][j] = (byte)((nNum > 1 ? 2 : 1) * file.fsReadSint32J(buf));
				file.fsReadSint8(buf);
				common.waveData.WAVE_ENEMY_GEN_TIME[i][j] = (short)file.fsReadSint32J(buf);
			}
			file.fsReadSint8(buf);
			common.waveData.TIME[i] = (nNum > 1 ? 2 : 1) * file.fsReadSint32J(buf);
		}

		// This replaces any MapLength that loadStageData set, so the ground range from the wave
		// table wins when this loader runs after it.
		common.stageData.MapLength = common.waveData.GROUND_RANGE;

		// The per-slot spawn counters and the wave progress are reset so the new stage starts at
		// wave 0. The first wave is gated by nextWaveTic, which starts at 200.
		common.waveData.genCount[0] = common.waveData.genCount[1] = common.waveData.genCount[2] = 0;

		common.waveData.waveStep = 0;
		common.waveData.enemyGenCount = 0;
		nBattleTic = 0;
		common.waveData.bOKNextWave = false;
		common.waveData.nextWaveTic = 200;
		common.waveData.bOKKillBoss = false;

		nEffectPoolNum = 0;
	}

	// ------------------------------------------------------------------------------------------
	// 스테이지 데이터로딩
	// ------------------------------------------------------------------------------------------
	public void loadStageData(int _nStageNum) {
		LibCommon.println("loadStageData ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~  " + _nStageNum);
		byte buf[] = file.loadFileFromRes(R.raw.dat_stagedata);
		// Each stage record is 205 bytes after an 8-byte header: 40 tagged values of 5 bytes each,
		// plus the 5 bytes skipped next. Stage 2 starts at byte 418.
		file.nLoadFilePos = _nStageNum * 205 + 8;

		// The first 5 bytes of each record are skipped before the tagged values begin.
		file.nLoadFilePos += 5;
		file.fsReadSint8(buf);
		common.stageData.Stage = file.fsReadSint32J(buf);
		LibCommon.println("common.stageData.Stage = " + common.stageData.Stage);
		// As in the other loaders, the counts are fixed: 5 production values, 11 unit entries, 6
		// boss entries and 3 gold/clear-time pairs.
		for (int i = 0; i < 5; i++) {
			file.fsReadSint8(buf);
			common.stageData.Production[i] = file.fsReadSint32J(buf);
			LibCommon.println("common.stageData.Production[" + i + "] = " + common.stageData.Production[i]);
		}
		file.fsReadSint8(buf);
		common.stageData.Unit_Level = file.fsReadSint32J(buf);
		LibCommon.println("common.stageData.Unit_Level = " + common.stageData.Unit_Level);
		for (int i = 0; i < 11; i++) {
			file.fsReadSint8(buf);
			common.stageData.Unit[i] = file.fsReadSint32J(buf);
			LibCommon.println("common.stageData.Unit[" + i + "] = " + common.stageData.Unit[i]);
		}
		for (int i = 0; i < 6; i++) {
			file.fsReadSint8(buf);
			common.stageData.Boss[i] = file.fsReadSint32J(buf);
		}
		file.fsReadSint8(buf);
		common.stageData.Background = file.fsReadSint32J(buf);
		for (int i = 0; i < 3; i++) {
			file.fsReadSint8(buf);
			common.stageData.Gold[i] = file.fsReadSint32J(buf);
			file.fsReadSint8(buf);
			common.stageData.ClearTime[i] = file.fsReadSint32J(buf);
		}
		file.fsReadSint8(buf);
		common.stageData.CLEAR_BONUS_ITEM = file.fsReadSint32J(buf);
		file.fsReadSint8(buf);
		common.stageData.CLEAR_BONUS_GOLD = file.fsReadSint32J(buf);
		LibCommon.println("common.stageData.CLEAR_BONUS_ITEM = "
				+ common.stageData.CLEAR_BONUS_ITEM);
		LibCommon.println("common.stageData.CLEAR_BONUS_GOLD = "
				+ common.stageData.CLEAR_BONUS_GOLD);
		file.fsReadSint8(buf);
		common.stageData.MapLength = file.fsReadSint32J(buf);
		LibCommon.println("common.stageData.MapLength = "
				+ common.stageData.MapLength);
		// HP and COUNT are stored as two interleaved pairs, slot 0 first and then slot 1.
		file.fsReadSint8(buf);
		common.stageData.HP[0] = file.fsReadSint32J(buf);
		file.fsReadSint8(buf);
		common.stageData.COUNT[0] = file.fsReadSint32J(buf);
		file.fsReadSint8(buf);
		common.stageData.HP[1] = file.fsReadSint32J(buf);
		file.fsReadSint8(buf);
		common.stageData.COUNT[1] = file.fsReadSint32J(buf);
		file.fsReadSint8(buf);
		common.stageData.warMachineTic = file.fsReadSint32J(buf);
		file.fsReadSint8(buf);
		common.stageData.nStageClearMessage = file.fsReadSint32J(buf);
	}

	/**
	 * The early return skips the whole call, so ticker, scene and tick reset only when the motion
	 * is actually applied.
	 */
	public void setPlayerMotion(int nIdx, int nMotion) {
		// the cheating hero cannot die, and a dead unit with no HP left stays dead
		if ((nMotion == 3 && common.bCheat == true && nIdx == 0)
				|| (common.player[nIdx].nMotion == 3 && common.player[nIdx].nHP == 0))
			return;

		// Any motion change restarts the unit's animation from its first scene with fresh tickers.
		common.player[nIdx].nMotion = nMotion;
		common.player[nIdx].ticker.nTic = 0;
		common.player[nIdx].ticker.nDelay = 0;
		common.player[nIdx].nScene = 0;
		common.player[nIdx].nTic = 0;

		// Only motion 3 (death) goes on to the cleanup below.
		if (nMotion != 3)
			return;

		// Every one of the 100 slots that targets the dead unit gets -1, so no one keeps attacking
		// it and getDamage returns 0 for such a pair.
		for (int i = 0; i < 100; i++) {
			if (common.player[i].nTarget == nIdx)
				common.player[i].nTarget = -1;
		}

		if (common.bInfinity) {
			// In infinity mode only enemies add to the gauge, and the amount is the dead unit's
			// nEXP.
			if (common.player[nIdx].bMyTeam == false)
				addInfinityGauge(0, common.player[nIdx].nEXP);
			if (nIdx == 0) {
				// The sub-state check makes the hero-down sequence start only once. It also sets
				// 100 ticks of hero invulnerability, which getDamage reads through bHeroMujuk.
				if (common.nGameSubState != SCENE_GAMEOVER) {
					setGameSubState(null, SCENE_GAMEOVER);
					nTic = 0;
					grp.resetTicker(grp.aniTicker[19]);
					bHeroMujuk = true;
					nHeroMujukTic = 100;
					if (nHeroType == 0) {
						// The header slides to its negated X and the footer to its negated X. The
						// item popup slides from mid-screen to the right edge.
						grp.setMovingPopup(gameUIHeaderPopup, nGameUIHeaderX,
								-nGameUIHeaderX, 1.5f * nScale, 2f, 1f, 0);
						grp.setMovingPopup(gameUIFooterPopup, nGameUIFooterX,
								-nGameUIFooterX, 2f * nScale, 2f, 1f, 0);
						grp.setMovingPopup(gameUIItemPopup, grp.lcdW / 2,
								grp.lcdW, 2f * nScale, 2f, 1f, 1);
					}
				}
			} else {
				if (common.player[nIdx].nType == 14) {
					// A dying type 14 unit has a 5% roll to spawn a type 90 unit at its position.
					// The list is then re-sorted and the old slot is freed by setting its type to
					// -1.
					if (common.bInfinity && LibMath.rnd(100) < 5) {
						addPlayer(90, false, common.player[nIdx].nRealX,
								common.player[nIdx].nRealY);
						sortObj();
						common.player[nIdx].nType = -1;
						common.player[nIdx].nRealY = 0;
					}
				}
			}
			// Infinity mode returns here, so the slot 0/1/2 rules below apply only in normal mode.
			return;
		}

		// In normal mode the death of slot 0 or slot 1 starts the same sub-state 1 sequence. Here
		// the popups slide vertically: the header to four times its negated Y and the footer below
		// the screen bottom.
		if (nIdx == 0 || nIdx == 1) {
			if (common.nGameSubState != SCENE_GAMEOVER) {
				setGameSubState(null, SCENE_GAMEOVER);
				nTic = 0;
				grp.resetTicker(grp.aniTicker[19]);
				bHeroMujuk = true;
				nHeroMujukTic = 100;
				if (nHeroType == 0) {
					grp.setMovingPopup(gameUIHeaderPopup, nGameUIHeaderY,
							-nGameUIHeaderY * 4, 0.5f * nScale, 2f, 1f, 0);
					grp.setMovingPopup(gameUIFooterPopup, nGameUIFooterY,
							grp.lcdH + 100 * nScale, 0.5f * nScale, 2f, 1f, 1);
				}
			}
		} else if (nIdx == 2) {
			// The death of slot 2 kills every live enemy from slot 3 up. Each recursive call
			// enters the final else branch, because its index is 3 or more.
			for (int i = 3; i < 100; i++) {
				if (common.player[i].nType == -1)
					continue;
				if (common.player[i].bMyTeam == false)
					setPlayerMotion(i, 3);
			}

		} else {
			if (common.player[nIdx].nType == 14) {
				if (common.bInfinity && LibMath.rnd(100) < 5) {
					addPlayer(90, false, common.player[nIdx].nRealX,
							common.player[nIdx].nRealY);
					sortObj();
					common.player[nIdx].nType = -1;
					common.player[nIdx].nRealY = 0;
				}
			}
		}
	}

	/**
	 * Returns the damage nIdx deals to nTarget, or 0 if either index is -1 or the target slot is
	 * empty. In normal mode the result can be negative for attacker types 4 and 16.
	 */
	public int getDamage(int nIdx, int nTarget) {
		int nAtt;
		int nRate;

		if (nIdx == -1 || nTarget == -1)
			return 0;
		if (common.player[nTarget].nType == -1)
			return 0;

		
		if (common.player[nTarget].nType == 11) {
			if(common.bInfinity) {
				// In infinity mode a type 11 target gets a dodge roll first. The dodge grows by
				// powerPartsAddStats[4][0] percent, so dodge 20 with a bonus of 50 gives 30. On a
				// successful roll a hit effect is drawn above slot 0 and the damage is 0.
				int nDodge = gameState.getHeroDodge(0, common.infinityData.skillLevel[0]);
				nDodge += (common.powerPartsAddStats[4][0] * nDodge / 100); 		// 회피 증가
				
				if (nDodge > 0 && LibMath.rnd(100) < nDodge) {
					addEffectUnitHit(common.player[0].nRealX, common.player[0].nRealY - (nHeroType == 0 ? 80 : 120) * nUnitScale, 0, 297);
					return 0;
				}
			}
			if (bHeroMujuk)
				return 0;
		}

		// The attack is rolled between nMinAtt and nMaxAtt. When they are equal the roll is
		// skipped and nMinAtt is used as is.
		nAtt = common.player[nIdx].nMinAtt
				+ (common.player[nIdx].nMinAtt == common.player[nIdx].nMaxAtt ? 0
						: LibMath.rnd(common.player[nIdx].nMaxAtt
								- common.player[nIdx].nMinAtt));

		 
		if(common.bInfinity) {
			int nDef;
			int nLevel = 0;
			
			// Allied targets use their infinity unit level in the defence formula, while enemies
			// use the stage level loaded by loadWaveData.
			if(common.player[nTarget].bMyTeam) {
				nDef = common.unitData[common.player[nTarget].nType].DEF;
				nLevel = common.infinityData.nUnitLevel[common.player[nTarget].nType];
				
				nDef = nDef * 100 / (nDef + 400 + 85 * nLevel);
			}
			else {
				nDef = common.unitData[common.player[nTarget].nType].DEF;
				nLevel = common.waveData.LEVEL;
				
				nDef = nDef * 100 / (nDef + 400 + 85 * nLevel);
			}
			// nDef is the percentage taken off the attack.
			nAtt -= nAtt * nDef / 100;
			
			// Slot 0 also loses a flat amount, powerPartsAddStats[12][0]. Any negative result is
			// clamped to 0.
			if(nTarget == 0) 
				nAtt -=  common.powerPartsAddStats[12][0];
			
			if(nAtt < 0)
				return 0;
			else 
				return nAtt;
			
		} else {
		// the attack is rolled again before the armor table is applied
		nAtt = common.player[nIdx].nMinAtt
				+ (common.player[nIdx].nMinAtt == common.player[nIdx].nMaxAtt ? 0
						: LibMath.rnd(common.player[nIdx].nMaxAtt
								- common.player[nIdx].nMinAtt));

		// Type 35 targets skip the armor table and take the raw rolled attack.
		if (common.player[nTarget].nType != 35)
		{
			// attack type against armor type, in tenths of the attack
			switch (common.unitData[common.player[nIdx].nType].A_type) {
			case 0:
				if (common.unitData[common.player[nTarget].nType].Unit_armor == 1)
					nRate = 1;
				else if (common.unitData[common.player[nTarget].nType].Unit_armor == 2)
					nRate = 3;
				else
					nRate = 0;
				
				// Integer division truncates. With attack 50 against armor 2, nRate 3 gives 50 -
				// 150/10 = 35, and with attack 7, nRate 3 removes only 21/10 = 2.
				nAtt -= (nAtt * nRate / 10);
				break;
			case 1:
				if (common.unitData[common.player[nTarget].nType].Unit_armor == 0)
					nRate = -3;
				else if (common.unitData[common.player[nTarget].nType].Unit_armor == 1)
					nRate = 3;
				else
					nRate = 2;
				
				// A negative rate lowers damage. With attack 50 against armor 0, nRate -3 gives 50
				// + (-150/10) = 35.
				nAtt += (nAtt * nRate / 10);
				break;
			case 2:
				if (common.unitData[common.player[nTarget].nType].Unit_armor == 0)
					nRate = 5;
				else if (common.unitData[common.player[nTarget].nType].Unit_armor == 1)
					nRate = 1;
				else
					nRate = -5;
				
				// This type has the widest spread: plus 50% against armor 0 and minus 50% against
				// armor 2.
				nAtt += (nAtt * nRate / 10);
				break;
			case 3:
				if (common.unitData[common.player[nTarget].nType].Unit_armor == 0)
					nRate = 2;
				else if (common.unitData[common.player[nTarget].nType].Unit_armor == 2)
					nRate = -2;
				else
					nRate = 0;
				
				// An attack type outside 0 to 3 matches no case and leaves the rolled attack
				// unchanged.
				nAtt += (nAtt * nRate / 10);
				break;
			}
		}
		
		if( common.player[nIdx].nType == 4 || common.player[nIdx].nType == 16 )
		{
			// These two attacker types return the value negated. Unlike the infinity branch,
			// nothing here clamps the result at 0.
			nAtt*=-1;
		}
		
		return nAtt;
		}
	}

	/*
	 * Loads and frees the graphics, particle and sound resources of a battle scene. loadRes is called
	 * again and again with a rising step number; each call redraws the loading bar and does one slice
	 * of the load. It returns true only on the first step past all handled cases. freeRes later
	 * releases what those steps created. Both methods share the animation, particle and emitter
	 * fields. Choices such as infinity mode, the stage background, the stage unit list and the slot
	 * data are read from the shared common object.
	 */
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
				ANI_BG				= grp.loadAniData( R.raw.gap_bg0+common.stageData.Background, nMapScale);
				grp.loadGID(gl, R.raw.gid_bg0+common.stageData.Background, ANI_BG.nScale);
				grp.setAniGIDGroupID(ANI_BG, 0, R.raw.gid_bg0+common.stageData.Background );

				bgParticleData	= grp.loadParticleData(gl, R.raw.pdd_bg0+common.stageData.Background);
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
				ANI_PLAYER[nNum+13]	= grp.loadAniData(R.raw.gap_zombie00+nNum, nUnitScale);
				grp.loadGID(gl, R.raw.gid_zombie00+nNum,		nUnitScale);
				grp.setAniGIDGroupID(ANI_PLAYER[nNum+13], 0, R.raw.gid_zombie00+nNum);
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
					ANI_PLAYER[nTypeIdx]	= grp.loadAniData(R.raw.gap_army_00+nTypeIdx, nUnitScale);
					grp.loadGID(gl, R.raw.gid_army_00+nTypeIdx, ANI_PLAYER[nTypeIdx].nScale);
					grp.setAniGIDGroupID(ANI_PLAYER[nTypeIdx], 1, R.raw.gid_army_00+nTypeIdx);
					// Type 6 puts its own GID in group 0 and the hit effect in group 1, replacing
					// the group 1 set just above. Other types get the army effect in group 0 and
					// the hit effect in group 2, and type 3 also loads and binds gid_army_00 as
					// group 3.
					if(nTypeIdx==6)
					{
						grp.setAniGIDGroupID(ANI_PLAYER[nTypeIdx], 0, R.raw.gid_army_00+nTypeIdx);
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

						ANI_PLAYER[nStep-21]	= grp.loadAniData(R.raw.gap_army_00+nStep-21, nUnitScale);
						grp.loadGID(gl, R.raw.gid_army_00+nStep-21, ANI_PLAYER[nStep-21].nScale);
						
						int nNum = nStep-21;
						grp.setAniGIDGroupID(ANI_PLAYER[nStep-21], 0, R.raw.gid_army_effect);
						grp.setAniGIDGroupID(ANI_PLAYER[nStep-21], 1, R.raw.gid_army_00+nStep-21);			//arm0_battle~
						grp.setAniGIDGroupID(ANI_PLAYER[nStep-21], 2, R.raw.gid_hit_effect);
						
						
						// Per-type overrides applied after the default groups: type 6 swaps groups
						// 0 and 1, types 2 and 3 add a group 3, and type 10 replaces groups 0 and
						// 2.
						if( nNum == 6 )
						{
							grp.setAniGIDGroupID(ANI_PLAYER[nStep-21],0, R.raw.gid_army_00+nStep-21);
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
					for( int i=R.raw.mp3_sfx_00; i<=R.raw.mp3_sfx_button; i++ ){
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

	/*
	 * Loads boss and wave-enemy animations into the shared ANI_PLAYER slots, resets UI state when the
	 * game sub-state changes, draws the start-of-stage banner, and in infinity mode rolls level-up
	 * cards and an item spin slot. The Common object supplies stage, wave and unit data. Its bInfinity
	 * flag chooses between the stage path and the infinity path throughout. loadBossAni fills
	 * ANI_PLAYER slots that loadWaveEnemyAni treats as enemy slots 13 and up, so a slot the boss
	 * loader filled is skipped later by the wave loader. setLevelup fills levelupCardType through
	 * setLevelupCard and then rebuilds spinSlot through setSpinSlot.
	 */
	public void loadBossAni(GL10 g)
	{
	// 보스 타입 체크..
		common.nBossType = -1;

		// In stage mode the boss type is the first index 0 to 5 whose Boss entry is non-zero. In
		// infinity mode it comes straight from the wave's BOSS0.
		if(!common.bInfinity)
		{
			for(int i=0; i<6; i++)
			{
				if(common.stageData.Boss[i] != 0)
				{
					common.nBossType = i;
					break;
				}
			}
		}
		else
		{
			if(common.waveData.BOSS0 != -1)
				common.nBossType = common.waveData.BOSS0;
		}
		
	// 보스 타입 설정..
		if(common.nBossType != -1)
		{
			// Background music is released before the boss track starts, so the boss loop replaces
			// the stage music instead of playing over it.
			sound.releaseSound(true);

			if(common.bInfinity)
				sound.playSoundBg(R.raw.mp3_infinity, true);
			else
				sound.playSoundBg(R.raw.mp3_boss, true);
				
			// boss animation data resources are consecutive, indexed by boss type
			ANI_PLAYER[35] = grp.loadAniData(R.raw.gap_boss0+common.nBossType, (common.nBossType == 3 || common.nBossType == 5) ? (nUnitScale*0.8f) : nUnitScale);

			// Boss type 6 gets no base graphic here; its group 0 is bound to gid_zombie14 further
			// down instead.
			if(common.nBossType != 6)
			{
				grp.loadGID(g, R.raw.gid_boss0+common.nBossType, ANI_PLAYER[35].nScale);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 0, R.raw.gid_boss0+common.nBossType);
			}

			if(common.nBossType == 0)
			{
				grp.setAniGIDGroupID(ANI_PLAYER[35], 1, R.raw.gid_zom_effect1);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 2, R.raw.gid_zom_effect3);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 3, R.raw.gid_zom_effect5);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 4, R.raw.gid_zom_effect6);
			}
			else if(common.nBossType == 1)
			{
				// Boss 1 also loads slot 13, which loadWaveEnemyAni uses for enemy 0, so its
				// zombies are ready before the waves need them.
				grp.loadGID(g, R.raw.gid_zombie00, nUnitScale);
				
				{
					ANI_PLAYER[13] = grp.loadAniData(R.raw.gap_zombie00, nUnitScale);
					grp.setAniGIDGroupID(ANI_PLAYER[13], 0, R.raw.gid_zombie00);
					grp.setAniGIDGroupID(ANI_PLAYER[13], 1, R.raw.gid_zom_effect1);
				}
				
				grp.setAniGIDGroupID(ANI_PLAYER[35], 1, R.raw.gid_zombie00);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 2, R.raw.gid_zom_effect1);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 3, R.raw.gid_zom_effect3);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 4, R.raw.gid_zom_effect6);
			}
			else if(common.nBossType == 2)
			{
				grp.loadGID(g, R.raw.gid_zombie01, nUnitScale);
				
				grp.setAniGIDGroupID(ANI_PLAYER[35], 1, R.raw.gid_zom_effect1);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 2, R.raw.gid_zombie01);

				// Boss 2 also fills slots 14 and 25, the enemy-1 and enemy-12 slots, which
				// loadWaveEnemyAni would otherwise fill on demand.
				ANI_PLAYER[14] = grp.loadAniData(R.raw.gap_zombie01, nUnitScale);
				grp.loadGID(g, R.raw.gid_zombie01, nUnitScale);
				grp.setAniGIDGroupID(ANI_PLAYER[14], 0, R.raw.gid_zombie01);
				grp.setAniGIDGroupID(ANI_PLAYER[14], 1, R.raw.gid_zom_effect1);

				grp.setAniGIDGroupID(ANI_PLAYER[35], 3, R.raw.gid_zom_effect3);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 4, R.raw.gid_zom_effect5);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 5, R.raw.gid_zom_effect6);

				ANI_PLAYER[25] = grp.loadAniData(R.raw.gap_zombie12, nUnitScale);
				grp.loadGID(g, R.raw.gid_zombie12, nUnitScale);
				grp.setAniGIDGroupID(ANI_PLAYER[25], 0, R.raw.gid_zombie12);
				grp.setAniGIDGroupID(ANI_PLAYER[25], 1, R.raw.gid_zom_effect1);
				grp.setAniGIDGroupID(ANI_PLAYER[25], 2, R.raw.gid_zombie01);
				grp.setAniGIDGroupID(ANI_PLAYER[25], 3, R.raw.gid_zom_effect3);

			}
			else if(common.nBossType == 3)
			{				
				grp.setAniGIDGroupID(ANI_PLAYER[35], 1, R.raw.gid_zom_effect1);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 2, R.raw.gid_zom_effect3);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 3, R.raw.gid_zom_effect6);
			}
			else if(common.nBossType == 4)
			{
				grp.setAniGIDGroupID(ANI_PLAYER[35], 1, R.raw.gid_zom_effect1);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 2, R.raw.gid_zom_effect3);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 3, R.raw.gid_zom_effect4);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 4, R.raw.gid_zom_effect5);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 5, R.raw.gid_zom_effect7);
			}
			else if(common.nBossType == 5)
			{
				grp.loadGID(g, R.raw.gid_boss5_effect, nUnitScale);
				grp.loadGID(g, R.raw.gid_boss5_effect1, nUnitScale);
				grp.loadGID(g, R.raw.gid_boss5_effect2, nUnitScale);
				
				grp.setAniGIDGroupID(ANI_PLAYER[35], 1, R.raw.gid_zom_effect1);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 2, R.raw.gid_boss5_effect);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 3, R.raw.gid_zom_effect2);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 4, R.raw.gid_zom_effect3);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 5, R.raw.gid_boss5_effect1);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 6, R.raw.gid_boss5_effect2);
			}
			else if(common.nBossType == 6)
			{
				grp.loadGID(g, R.raw.gid_zombie14, nUnitScale);

				grp.setAniGIDGroupID(ANI_PLAYER[35], 0, R.raw.gid_zombie14);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 1, R.raw.gid_zom_effect1);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 2, R.raw.gid_zom_effect3);

				{
					ANI_PLAYER[13] = grp.loadAniData(R.raw.gap_zombie00, nUnitScale);
					grp.setAniGIDGroupID(ANI_PLAYER[13], 0, R.raw.gid_zombie00);
					grp.setAniGIDGroupID(ANI_PLAYER[13], 1, R.raw.gid_zom_effect1);
					grp.setAniGIDGroupID(ANI_PLAYER[13], 2, R.raw.gid_zom_effect6);
				}
			}
			else if(common.nBossType == 7)
			{
				grp.loadGID(g, R.raw.gid_boss7_effect, nUnitScale);
				
				grp.setAniGIDGroupID(ANI_PLAYER[35], 1, R.raw.gid_zom_effect1);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 2, R.raw.gid_boss7_effect);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 3, R.raw.gid_zom_effect3);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 4, R.raw.gid_zom_effect5);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 5, R.raw.gid_zom_effect6);
			}
			else if(common.nBossType == 8)
			{
				grp.setAniGIDGroupID(ANI_PLAYER[35], 1, R.raw.gid_zom_effect1);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 2, R.raw.gid_zom_effect3);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 3, R.raw.gid_zom_effect5);
				grp.setAniGIDGroupID(ANI_PLAYER[35], 4, R.raw.gid_zom_effect6);
			}
			else
			{
				// Boss types above 8 get only the shared effect group 1.
				grp.setAniGIDGroupID(ANI_PLAYER[35], 1, R.raw.gid_zom_effect1);
			}
		}
		else
		{
			if(common.nBossType == -1)
			{
				// stage background music, indexed by background
				sound.playSoundBg(R.raw.mp3_bg0 + common.stageData.Background, true);
			}
		}			
	}

	public void loadWaveEnemyAni(GL10 g, int nStep)
	{
		int		nStep0, nStep1;

		// nStep indexes a row-major table three entries wide. For example, nStep 7 gives row 2,
		// column 1.
		nStep0 = nStep / 3;
		nStep1 = nStep % 3;

		if(common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1] != -1)
		{	
			// nTotalAniData of 0 marks a slot that has not been loaded, so each enemy type is
			// loaded once, even when a boss already preloaded it.
			if(ANI_PLAYER[13 + common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1]].nTotalAniData == 0)
			{
				int	idx;

				idx = R.raw.gap_zombie00 + common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1];
				// Enemy type 14 is drawn at half the unit scale, for both its animation and its
				// graphic.
				ANI_PLAYER[13 + common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1]] = grp.loadAniData(idx, (common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1] == 14) ? nUnitScale / 2.f : nUnitScale);
				
				idx = R.raw.gid_zombie00 + common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1];
				grp.loadGID(g, idx, (common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1] == 14) ? nUnitScale / 2.f : nUnitScale);
				grp.setAniGIDGroupID(ANI_PLAYER[13 + common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1]], 0, idx);

				grp.setAniGIDGroupID(ANI_PLAYER[13 + common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1]], 1, R.raw.gid_zom_effect1);

				if(common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1] == 12)
				{
					grp.loadGID(g, R.raw.gid_zombie01, nUnitScale);
					grp.setAniGIDGroupID(ANI_PLAYER[13 + common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1]], 2, R.raw.gid_zombie01);
				}

				if(common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1] == 1)
				{
					// Enemy 1 depends on the slot-25 animation too, loaded here only if nothing
					// filled it before.
					if(ANI_PLAYER[25].nTotalAniData == 0)
					{
						ANI_PLAYER[25] = grp.loadAniData(R.raw.gap_zombie12, nUnitScale);
						grp.loadGID(g, R.raw.gid_zombie12, nUnitScale);
						grp.setAniGIDGroupID(ANI_PLAYER[25], 0, R.raw.gid_zombie12);
						grp.setAniGIDGroupID(ANI_PLAYER[25], 1, R.raw.gid_zom_effect1);
						grp.setAniGIDGroupID(ANI_PLAYER[25], 2, R.raw.gid_zombie01);
					}
				}
			}

			{
				int	idx = 13 + common.waveData.WAVE_ENEMY_IDX[nStep0][nStep1];

				// Defense and experience are rebuilt from the default values on every call rather
				// than added to, so repeated waves don't compound. For example, a DEF_DEFAULT of
				// 10, a DEF_UPGRADE of 2 and a LEVEL of 5 give a DEF of 20.
				common.unitData[idx].DEF = common.unitData[idx].DEF_DEFAULT + (common.waveData.LEVEL * common.unitData[idx].DEF_UPGRADE);
				common.unitData[idx].EXP = common.unitData[idx].EXP_DEFAULT + (common.waveData.LEVEL * common.unitData[idx].GET_EXP);
			}
		}
	}


	public void setGameSubState(GL10 g, int nState)
	{
		nTic = 0;

		common.nScene			= 0;

		grp.bTouchMenuWork		= false;
		grp.nTouchMenuIdx		= -1;

		grp.resetTouchInfo();

		for(int i=0; i<10; i++)
			grp.resetTicker(grp.aniTicker[i]);

		// This reads the previous sub-state, so it has to run before nGameUIScene is overwritten
		// below. Leaving sub-state 1 keeps the current UI scene; otherwise state 0 selects scene 0
		// and any other state selects scene 2.
		if(common.nGameSubState != SCENE_GAMEOVER)
		{
			if(nState != SCENE_PLAY_GAME)
				nGameUIScene = 2;
			else
				nGameUIScene = 0;
		}

		common.nGameSubState	= nState;

		grp.resetTextInfo(g);
	}

	public void drawStartGameMessage(GL10 g)
	{
		if(startMsgInfo.bDraw)
		{
			// While a tutorial is running, the banner is dropped at once by replacing its info
			// with a fresh instance.
			if(common.tutorialDrawData.bWork)
			{
				startMsgInfo = new CommonHeader.DRAWSCENEINFO();
			}
			else
			{
				if(common.bInfinity)
				{
					switch(startMsgInfo.nScene)
					{
						case 0:
							// Infinity banner: scene 0 plays animation 23 until drawAni reports
							// that it finished.
							if(grp.drawAni(g, common.ANI_GAMEUI, grp.lcdW/2, grp.lcdH/2, 23, startMsgInfo.tic[0]) == true)
								startMsgInfo.nScene++;
							break;

						case 1:
							startMsgInfo.nTic++;

							grp.drawAniOneFrame(g, common.ANI_GAMEUI, grp.lcdW/2, grp.lcdH/2, 24, 0);

							// Holds frame 24 while nTic climbs past 30, which takes 31 frames.
							if(startMsgInfo.nTic > 30)
							{
								startMsgInfo.nScene++;
								startMsgInfo.nTic = 0;
							}
							break;

						case 2:
							startMsgInfo.nTic++;
							// Fades over about 30 frames. For example, at nTic 15 the alpha is 256
							// - 15*256/30 = 128.
							grp.setAlpha(256 - (startMsgInfo.nTic * 256 / 30));
							grp.drawAniOneFrame(g, common.ANI_GAMEUI, grp.lcdW/2, grp.lcdH/2, 24, 0);
							grp.setAlpha(256);
	
							if(startMsgInfo.nTic > 30)
							{
								startMsgInfo.nScene++;
								startMsgInfo.nTic = 0;
	
								startMsgInfo = new CommonHeader.DRAWSCENEINFO();
							}
							break;
					}
				}
				else
				{
					grp.setAniSize(0.99f);

					switch(startMsgInfo.nScene)
					{
						case 0:
							// Stage banner fades in by 2 alpha per frame, so nTic must pass 255
							// (128 frames) before the fade-out scene starts.
							startMsgInfo.nTic+=2;
							grp.setAlpha(startMsgInfo.nTic);

							// The frame index is the stage background plus 10, so each background
							// has its own banner art.
							grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, grp.lcdW/2, grp.lcdH/2, common.stageData.Background+10, 1);

							grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, grp.lcdW/2 - 40*nFScale, grp.lcdH/2, 16, 1);
							// Stage digits: for nNowStage 17 this draws frame 1 and then frame 7,
							// with offsets scaled by nFScale.
							grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, grp.lcdW/2 + 110*nFScale, grp.lcdH/2 + 30*nFScale, 17, nNowStage / 10);
							grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, grp.lcdW/2 + 180*nFScale, grp.lcdH/2 + 30*nFScale, 17, nNowStage % 10);
							grp.setAniColor(255,255,255,255);

							if(startMsgInfo.nTic > 255)
								startMsgInfo.nScene++;
							break;
		
						case 1:
							startMsgInfo.nTic-=2;
							grp.setAlpha(startMsgInfo.nTic);

							grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, grp.lcdW/2, grp.lcdH/2, common.stageData.Background+10, 1);

							grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, grp.lcdW/2 - 40*nFScale, grp.lcdH/2, 16, 1);
							grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, grp.lcdW/2 + 110*nFScale, grp.lcdH/2 + 30*nFScale, 17, nNowStage / 10);
							grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, grp.lcdW/2 + 180*nFScale, grp.lcdH/2 + 30*nFScale, 17, nNowStage % 10);
							grp.setAniColor(255,255,255,255);
	
							// The fade-out ends once nTic drops below zero, after which the info
							// is replaced and the banner stops.
							if(startMsgInfo.nTic < 0)
							{
								grp.setAniSize(0.99f);
	
								startMsgInfo = new CommonHeader.DRAWSCENEINFO();
							}
		
							break;
					}

					// Alpha and size are reset after either scene so that later drawing isn't
					// faded or shrunk.
					grp.setAlpha(256);
					grp.setAniSize(1.0f);
				}
			}
		}
	}

	public void setSpinSlot()
	{
		// Cumulative thresholds for the prize roll. A roll of 30 first falls under 31 at k = 2, so
		// item 0 covers rolls 0 to 14, item 1 covers 15 to 23, and so on up to item 15.
		int	[]limit = {15, 24, 31, 34, 42, 48, 53, 60, 66, 70, 85, 90, 94, 97, 99, 100};

		float	nSpinOneItemH;

		// For example, a UI scale of 1 gives 85-unit items, so the seven rows sit at -255, -170
		// and so on up to 255.
		nSpinOneItemH = 85f * nInfinityGameUIScale;

		for(int i=0; i<3; i++)
			spinSlot[i] = new SPINSLOT();

		int	nTemp = -1, nItemNum = -1;

		bGetItemSpinSlot = false;

		// Only when this roll is below 6 do the reels carry a prize. Otherwise every symbol is
		// random.
		if(LibMath.rnd(100) < 6)
		{
			bGetItemSpinSlot = true;

			int temp = LibMath.rnd(100);

			for(int k=0; k<16; k++)
			{
				if(temp < limit[k])
				{
					nItemNum = k;
					nGetItemIdx = (byte)k;
					break;
				}
			}

			for(int i=0; i<3; i++)
			{
				for(int j=0; j<7; j++)
				{
					if(j == 0)
						spinSlot[i].type[j] = (byte)nItemNum;
					else
						spinSlot[i].type[j] = (byte)LibMath.rnd(16, nItemNum);

					spinSlot[i].y[j]  = nSpinOneItemH * (j-3);
				}

				// Each reel starts with half an item height left to move.
				spinSlot[i].nMoveLen = nSpinOneItemH / 2;
			}
		}
		else
		{
			for(int i=0; i<3; i++)
			{
				for(int j=0; j<7; j++)
				{
					// Each symbol is rolled with the previously rolled type passed along, carried
					// across rows and reels. The first call passes -1.
					spinSlot[i].type[j] = (byte)LibMath.rnd(16, nTemp);
					nTemp = spinSlot[i].type[j];
					spinSlot[i].y[j]  = nSpinOneItemH * (j-3);
				}

				spinSlot[i].nMoveLen = nSpinOneItemH / 2;
			}
		}
	}


	public void setLevelupCard(int []nTemp, int len)
	{
		int		i, j, num;
		boolean	bOK;
		
		// Rejection sampling: each of the three cards redraws until its value differs from the
		// cards already chosen. nTemp must therefore hold at least 3 distinct values in its first
		// len entries, or this loop never ends.
		for(i=0; i<3; i++)
		{
			while(true)
			{
				bOK = true;
				
				num = LibMath.rnd(len);

				for(j=0; j<i; j++)
				{
					// Only earlier positions 0 to i-1 are compared, which is why setLevelup clears
					// the array to -1 beforehand.
					if(nTemp[num] == levelupCardType[j])
					{
						bOK = false;
						break;
					}
				}

				if(bOK)
				{
					levelupCardType[i] = (byte)nTemp[num];
					break;
				}
			}
		}
	}


	public void setLevelup()
	{
		int	[]nTemp;

		// The level is raised before the pools below are chosen, so the checks see the new level.
		common.infinityData.skillLevel[0]++;

		for(int i=0; i<3; i++)
			levelupCardType[i] = -1;

		// The card pool grows with the level: {1,4,5,7} below 2, then type 2 is added below 5,
		// then types 1 to 7 below 15, then types 1 to 7 and 9 to 16.
		if(gameState.getInfinitySkillLevel(0) < 2)
		{
			nTemp = new int[4];
			nTemp[0] = 1;
			nTemp[1] = 4;
			nTemp[2] = 5;
			nTemp[3] = 7;

			setLevelupCard(nTemp, 4);
		}
		else if(gameState.getInfinitySkillLevel(0) < 5)
		{
			nTemp = new int[5];
			nTemp[0] = 1;
			nTemp[1] = 2;
			nTemp[2] = 4;
			nTemp[3] = 5;
			nTemp[4] = 7;

			setLevelupCard(nTemp, 5);
		}
		else if(gameState.getInfinitySkillLevel(0) < 15)
		{
			nTemp = new int[7];
			nTemp[0] = 1;
			nTemp[1] = 2;
			nTemp[2] = 3;
			nTemp[3] = 4;
			nTemp[4] = 5;
			nTemp[5] = 6;
			nTemp[6] = 7;

			setLevelupCard(nTemp, 7);
			
			// Type 8 is never in a pool, so forcing it into card 0 while skill 8 is still at level
			// 0 cannot duplicate the other two cards.
			if(gameState.getInfinitySkillLevel(0) > 9 && gameState.getInfinitySkillLevel(8) == 0)
				levelupCardType[0] = 8;
		}
		else
		{
			nTemp = new int[15];
			nTemp[0] = 1;
			nTemp[1] = 2;
			nTemp[2] = 3;
			nTemp[3] = 4;
			nTemp[4] = 5;
			nTemp[5] = 6;
			nTemp[6] = 7;
			nTemp[7] = 9;
			nTemp[8] = 10;
			nTemp[9] = 11;
			nTemp[10] = 12;
			nTemp[11] = 13;
			nTemp[12] = 14;
			nTemp[13] = 15;
			nTemp[14] = 16;

			setLevelupCard(nTemp, 15);

			if(gameState.getInfinitySkillLevel(8) == 0)
				levelupCardType[0] = 8;
		}

		// Every level-up also rerolls the spin slot.
		setSpinSlot();
	}

	/*
	 * Runs the level-up screen frame by frame as a state machine on common.nSubScene. Substate 0 fades
	 * in a dark overlay, shows three cards and a three-reel slot, and applies the tapped card's
	 * upgrade. Substate 1 waits for every reel to stop and for a tap. Substate 2 fades the overlay out
	 * and hands control back to game substate 0. drawSpinSlot advances the reels on each call, so reel
	 * speed is counted per frame, and drawOneCard renders one card from levelupCardType. All of these
	 * share the spinSlot, levelup.nTic and popup state.
	 */
	/**
	 * Draws three reels of seven cells, each clipped to a w by h window, and moves every cell down
	 * by nMoveLen per call while bMove is set. Because a cell is drawn before it is advanced, the
	 * picture lags the stored position by one frame.
	 */
	public void drawSpinSlot(GL10 g, float y){
		final float nSpinOneItemH = 85*nInfinityGameUIScale;
		final float nSpinH = nSpinOneItemH*3;
		final float w = 100*nInfinityGameUIScale;
		final float h = 148*nInfinityGameUIScale;
		float x;
		int i, j, pos;
		for( j=0;j<3;j++ ){
			// Reel centres sit at -130, 0 and +130 scaled units from mid-screen for j = 0, 1 and
			// 2.
			x = grp.lcdW/2+(j-1)*130*nInfinityGameUIScale;
			grp.setClip(g, x-w/2, y-h/2, w, h);
			for( i=0;i<7;i++ ){
				grp.drawAniOneFrame(g, ANI_LEVELUP, x, y+spinSlot[j].y[i], 1, spinSlot[j].type[i]);			
				if( spinSlot[j].bMove ){
					spinSlot[j].y[i] += spinSlot[j].nMoveLen;
				}	
			}
			for( i=0;i<7;i++ ){
				if( spinSlot[j].bMove && spinSlot[j].y[i]>nSpinH ){
					// A cell that falls past three item heights is placed one item height above
					// cell (i+1)%7, so cell 6 wraps behind cell 0 and the seven cells stay in a
					// continuous loop.
					pos = (i+1)%7;
					spinSlot[j].y[i] = spinSlot[j].y[pos]-nSpinOneItemH;
					if( i==0 ){
						// Only wraps of cell 0 are counted. A reel is flagged to stop when its
						// count equals j*2, so reel 0 stops first and reel 2 stops last.
						if( spinSlot[j].tic.nTic == j*2 )
							spinSlot[j].bStop = true;
						spinSlot[j].tic.nTic++;
					}
				}	
			}
			// The clip is reset before the speed logic so that later drawing on screen is not
			// confined to this reel's window.
			grp.reSetClip(g);	
			if( spinSlot[j].bMove ){
				if( spinSlot[j].bStop ){
					// A stopping reel loses 0.2 scaled units of speed per frame down to a floor of
					// 8. At that speed it halts once cell 0 comes within 8 units of the reel
					// centre. For example, a speed of 20 reaches the floor after 60 frames.
					spinSlot[j].nMoveLen -= 0.2f*nInfinityGameUIScale;
					if( spinSlot[j].nMoveLen<8*nInfinityGameUIScale ){
						spinSlot[j].nMoveLen = 8*nInfinityGameUIScale;
						if( Math.abs(spinSlot[j].y[0])<8*nInfinityGameUIScale ){
							spinSlot[j].bMove = false;
							sound.playSoundWithKey("SFX_38");
							sound.playEffectSound( R.raw.mp3_sfx_38, false);
							// The extra result sound plays only when the last reel stops.
							// bGetItemSpinSlot chooses which sound.
							if( j==2 ){
								sound.playSoundWithKey((bGetItemSpinSlot ? "SFX_40" : "SFX_39"));
								sound.playEffectSound( (bGetItemSpinSlot ? R.raw.mp3_sfx_40 : R.raw.mp3_sfx_39), false);
							}
						}	
					}
				}
				
			}
			
		}		
	}
	
	/**
	 * Card art uses animation frame type-1, the title uses string type+19 and the description uses
	 * string type+35. Levels below 1 get a leading "0", so level 0 shows as "LEVEL 00/99".
	 */
	public void drawOneCard(GL10 g, int i, float x, float y){
		grp.setAniSize(2f);
		grp.drawAniOneFrame(g, ANI_LEVELUP, x, y+10*nInfinityGameUIScale, 2, levelupCardType[i]-1);
		grp.setAniSize(1f);
		
		grp.setColor(0x00ffffff);
		grp.fntSetSize(0.7f);
		grp.drawString(g, x, y-110*nInfinityGameUIScale, common.strDataInfinity.str[levelupCardType[i]+19], 17);
		
		String str;
		if( gameState.getInfinitySkillLevel(levelupCardType[i])<1 )
			str = "LEVEL "+"0"+gameState.getInfinitySkillLevel(levelupCardType[i])+"/99";
		else
			str = "LEVEL "+gameState.getInfinitySkillLevel(levelupCardType[i])+"/99";
		
		grp.drawString(g, x, y-80*nInfinityGameUIScale, str, 17);
		grp.fntSetSize(0.5f);
		grp.drawString(g, x, y + 85 * nInfinityGameUIScale, common.strDataInfinity.str[levelupCardType[i] + 35],
				17);
	}
	
	/**
	 * Called once per frame. It redraws the frozen game behind the level-up overlay and then draws
	 * the substate that is active.
	 */
	public void drawSceneLevelup(GL10 g){ 	
		
		drawBG(g);
		
		// Animation is paused and buttons are held while the game behind is drawn, so the
		// background neither moves nor takes touches.
		grp.setAniPause(true);
		grp.buttonHold(true);		
		drawAllPlayerNormalGame(g);
		drawGAMEUI(g, false);		
		grp.setAniPause(false);
		grp.buttonHold(false);
		float x, y;
		int j, i;
		float nTemp;
		float nHeaderY;
		switch( common.nSubScene ){
		// get three cards...
		case 0:
			levelup.nTic++;
			// nTic is capped at 50, so overlay alpha rises by 3 per frame up to 150, the fixed
			// alpha that substate 1 uses.
			grp.setAlpha((int)((levelup.nTic<50 ? levelup.nTic : 50)*3));
			grp.setColor(0x00000000);
			grp.fillRect(g, 0, 0, grp.lcdW, grp.lcdH);
			grp.setAlpha(256);
			
			nHeaderY = grp.movingPopupProc2(levelupHeaderPopup);
			grp.drawAniOneFrame(g, ANI_LEVELUP, grp.lcdW/2, nHeaderY, 0, 1);
			
			x = 260*nInfinityGameUIScale;
			y = 100*nInfinityGameUIScale;
			// Resetting buttons first makes touch indices 0 to 2 match the three cards in the
			// order they are drawn.
			grp.resetButton();
			for( i=0;i<3;i++ ){
				grp.drawButton(g, ANI_LEVELUP, 0, 3, 4, grp.lcdW/2-x+i*x, nHeaderY-y, 0, false);
				drawOneCard(g, i, grp.lcdW/2-x+i*x, nHeaderY-y);
			}
			
			grp.setColor(0x00ffffff);
			grp.fntSetSize(0.75f);
			grp.drawString(g, grp.lcdW/2, nHeaderY-y-190*nInfinityGameUIScale, common.strDataInfinity.str[0], 17);
			
			nHeaderY = grp.movingPopupProc2(levelupFooterPopup);
			grp.drawAniOneFrame(g, ANI_LEVELUP, grp.lcdW/2, nHeaderY, 0, 2);
			
			x = 130*nInfinityGameUIScale;
			y = 208*nInfinityGameUIScale;
			// Frame 5 is drawn under the reels and frame 6 over them, which frames the clipped
			// reel area.
			for( i=0;i<3;i++ )
				grp.drawAniOneFrame(g, ANI_LEVELUP, grp.lcdW/2-x+i*x, nHeaderY+y, 0, 5);
			drawSpinSlot(g, nHeaderY+y);
			for( i=0;i<3;i++ )
				grp.drawAniOneFrame(g, ANI_LEVELUP, grp.lcdW/2-x+i*x, nHeaderY+y, 0, 6);
			
			grp.setColor(0x00ffffff);
			grp.fntSetSize(0.75f);
			grp.drawString(g, grp.lcdW/2, nHeaderY+90*nInfinityGameUIScale, common.strDataInfinity.str[1], 17);	
			
			if( grp.bTouchMenuWork ){
				switch(grp.nTouchMenuIdx){
				case 0:
				case 1:
				case 2:					
					x = 260*nInfinityGameUIScale;
					// The selection is stored so substates 1 and 2 can draw the chosen card on
					// top.
					common.nSelectedMenu = grp.nTouchMenuIdx;
					
					// Only the two side cards slide toward the centre. The middle card is already
					// there.
					grp.setMovingPopup(tempPopup[0], grp.lcdW/2-x, grp.lcdW/2, 0.5f*nScale, 0, 0, 1);
					grp.setMovingPopup(tempPopup[2], grp.lcdW/2+x, grp.lcdW/2, 0.5f*nScale, 0, 0, 0);
					
					for( i=0;i<3;i++ ){
						spinSlot[i].bMove = true;
						spinSlot[i].bWork = true;
					}
					// The first entry of infintySkillType[type] is an index, and a second entry of
					// 0 means it indexes skillLevel rather than nUnitLevel.
					if( common.infintySkillType[levelupCardType[grp.nTouchMenuIdx]][1]==0 ){
						common.infinityData.skillLevel[common.infintySkillType[levelupCardType[grp.nTouchMenuIdx]][0]]++;						
						// The first time card type 8 is picked, skillLevel[17] also rises from 0
						// to 1.
						if( levelupCardType[grp.nTouchMenuIdx]==8 ){
							if( common.infinityData.skillLevel[17]==0 )
								common.infinityData.skillLevel[17]++;
						}
							
					}
					else
						common.infinityData.nUnitLevel[common.infintySkillType[levelupCardType[grp.nTouchMenuIdx]][0]]++;		
						
					// Once skillLevel[1] is nonzero it is kept equal to skillLevel[0].
					if( common.infinityData.skillLevel[1]>0 )
						common.infinityData.skillLevel[1] = common.infinityData.skillLevel[0];
					gameState.setGameSubScene(null,1);
					
					if( common.infinityData.skillLevel[1]==100 ) gameState.calAchievement(31);
					
					break;									
				}
				// The button sound plays for any touch, including indices this switch ignores.
				sound.playEffectSound( R.raw.mp3_sfx_button, false);	
				grp.bTouchMenuWork = false;	
			}
			grp.getToucButtonIdx();
			break;
		// close three cards...
		case 1:
		case 2:
			// Substate 1 holds the overlay at alpha 150. Substate 2 lowers it to 256-3*nTic.
			if( common.nSubScene==1 ){
				grp.setAlpha(150);
				grp.setColor(0x00000000);
				grp.fillRect(g, 0, 0, grp.lcdW, grp.lcdH);
				grp.setAlpha(256);
			}
			else{
				levelup.nTic++;
				grp.setAlpha((int)(256-(levelup.nTic<50 ? levelup.nTic : 50)*3));
				grp.setColor(0x00000000);
				grp.fillRect(g, 0, 0, grp.lcdW, grp.lcdH);
				grp.setAlpha(256);
				// At tic 50 the screen exits and frees its animation, and the break skips the rest
				// of this frame's drawing.
				if(levelup.nTic==50){
					gameState.setGameSubState(g, SCENE_PLAY_GAME);
					grp.freeAniData(g, ANI_LEVELUP);
					break;
				}
			}
			
			
			nHeaderY = grp.movingPopupProc2(levelupHeaderPopup);
			grp.drawAniOneFrame(g, ANI_LEVELUP, grp.lcdW/2, nHeaderY, 0, 1);
			
			x = 260*nInfinityGameUIScale;
			y = 100*nInfinityGameUIScale;

			// Unselected cards are drawn on the first pass and the selected card on the second, so
			// the chosen card stays on top while it slides.
			for( j=0;j<2;j++ ){
				for( i=0;i<3;i++ ){
					if( (j==0 && i!=common.nSelectedMenu) || (j==1 && i==common.nSelectedMenu) )
					{
						if( i==1 ){
							grp.drawAniOneFrame(g, ANI_LEVELUP, grp.lcdW/2, nHeaderY-y, 0, 3);
							drawOneCard(g, i, grp.lcdW/2, nHeaderY-y);
						}
						else{
							nTemp = grp.movingPopupProc2(tempPopup[i]);
							grp.drawAniOneFrame(g, ANI_LEVELUP, nTemp, nHeaderY-y, 0, 3);
							drawOneCard(g, i, nTemp, nHeaderY-y);
						}
					}
				}
			}

			// Once every reel has stopped, substate 1 makes the whole screen one empty button with
			// index 0, so any tap moves on.
			if( !spinSlot[0].bMove && !spinSlot[1].bMove && !spinSlot[2].bMove ){
				grp.setColor(0x00ff0000);
				grp.fntSetSize(0.75f);
				grp.drawString(g, grp.lcdW/2, nHeaderY-y-190*nInfinityGameUIScale, common.strDataInfinity.str[157], 17);	
				if( common.nSubScene==1 ){
					grp.resetButton();
					grp.drawEmptyButton(g, 0, 0, grp.lcdW, grp.lcdH, false);
					if( grp.bTouchMenuWork ){
						switch(grp.nTouchMenuIdx){
						case 0:
							// The game UI slides back in and the level-up popups slide out, and
							// nTic is reset so that substate 2's fade starts from zero.
							grp.setMovingPopup(gameUIHeaderPopup, -nGameUIHeaderX, nGameUIHeaderX, 1.5f*nScale, 2, 1, 1);
							grp.setMovingPopup(gameUIFooterPopup, -nGameUIFooterX, nGameUIFooterX, 2*nScale, 2, 1, 1);
							grp.setMovingPopup(gameUIItemPopup, grp.lcdW, grp.lcdW/2, 2*nScale, 2, 1, 0);
							
							grp.setMovingPopup(levelupHeaderPopup, grp.lcdH/2, -grp.lcdH/2, 1.5f*nScale, 2, 1, 0);
							grp.setMovingPopup(levelupFooterPopup, grp.lcdH/2, grp.lcdH, 1.5f*nScale, 2, 1, 1);
							levelup.nTic = 0;
							gameState.setGameSubScene(null,2);
							// Gauge 0 is emptied by adding the negative of its destination value.
							addInfinityGauge(0, -common.infinityGauge[0].dest);
							
							// The gauge maxima are rebuilt from the new skillLevel[0], and the
							// player's HP is refilled to the new maximum.
							common.infinityGauge[0].max = gameState.getHeroUpgradeEXP(0, common.infinityData.skillLevel[0]);							
							common.infinityGauge[1].max = gameState.getHeroHP(0, common.infinityData.skillLevel[0]);
							common.player[0].nMaxHP = common.infinityGauge[1].max;
							common.player[0].nHP = common.player[0].nMaxHP;
							bHeroMujuk = true;
							nHeroMujukTic = 100;
							if( bGetItemSpinSlot ){
								// Prize indices 0 to 9 map to item ids 2, 3 and 5 through 12. For
								// example, index 3 adds one to item 6 and to any of the three
								// equipped slots that hold type 6.
								byte itemIdx[] = new byte[10];
								itemIdx[0] = 2;
								itemIdx[1] = 3;
								itemIdx[2] = 5;
								itemIdx[3] = 6;
								itemIdx[4] = 7;
								itemIdx[5] = 8;
								itemIdx[6] = 9;
								itemIdx[7] = 10;
								itemIdx[8] = 11;
								itemIdx[9] = 12;
								
								if( nGetItemIdx<10 ){
									common.userData.setItemCount(itemIdx[nGetItemIdx], common.userData.getItemCount(itemIdx[nGetItemIdx])+1);
									for( i=0;i<3;i++ ){
										if( common.itemSlotData[i].nType==itemIdx[nGetItemIdx] )
											common.itemSlotData[i].nCount++;
									}
								}else{ // Gold and Gem
									// Indices 10 to 15 award gold or gems instead. Any other value
									// adds nothing.
									switch(nGetItemIdx){
									case 10: nAddGold+=100; break;
									case 11: nAddGold+=300; break;
									case 12: nAddGold+=1000; break;
									case 13: nAddGem+=3; break;
									case 14: nAddGem+=5; break;
									case 15: nAddGem+=10; break;									
									}									
								}	
							}
							// Gauges 3 and 1 are topped up to 100 and to the new maximum by adding
							// the missing difference.
							addInfinityGauge(3, 100-common.infinityGauge[3].dest);
							addInfinityGauge(1, common.infinityGauge[1].max-common.infinityGauge[1].dest);
							break;
							
						}
						sound.playEffectSound( R.raw.mp3_sfx_button, false);	
						grp.bTouchMenuWork = false;	
					}
					grp.getToucButtonIdx();
				}
			}
			
			
			nHeaderY = grp.movingPopupProc2(levelupFooterPopup);
			grp.drawAniOneFrame(g, ANI_LEVELUP, grp.lcdW/2, nHeaderY, 0, 2);
			
			x = 130*nInfinityGameUIScale;
			y = 208*nInfinityGameUIScale;
			for( i=0;i<3;i++ )
				grp.drawAniOneFrame(g, ANI_LEVELUP, grp.lcdW/2-x+i*x, nHeaderY+y, 0, 5);
			drawSpinSlot(g, nHeaderY+y);
			for( i=0;i<3;i++ )
				grp.drawAniOneFrame(g, ANI_LEVELUP, grp.lcdW/2-x+i*x, nHeaderY+y, 0, 6);			
			
			if( !spinSlot[0].bMove && !spinSlot[1].bMove && !spinSlot[2].bMove ){
				grp.setColor(0x00ffffff);
				grp.fntSetSize(0.75f);
				// A prize shows string nGetItemIdx+2. Otherwise string 156 is shown.
				if( bGetItemSpinSlot )
					grp.drawString(g, grp.lcdW/2, nHeaderY+90*nInfinityGameUIScale, common.strDataInfinity.str[nGetItemIdx+2], 17);
				else
					grp.drawString(g, grp.lcdW/2, nHeaderY+90*nInfinityGameUIScale, common.strDataInfinity.str[156], 17);	
			}
			break;
		}
		
	}

	/*
	 * Draws the wave-clear result overlay and the pause screen over a frozen copy of the battle. The
	 * wave-clear sub-scene runs in steps: 0 darkens the screen and shows times and bonus gold, 1 plays
	 * a header animation, 2 holds its last frame and waits for a touch, and 3 fades out and then loads
	 * the next wave. The stage is built from the shared common data, its player array and the popups
	 * and animations kept in the fields, and control returns through gameState once loading ends.
	 */
	/*
	 * Drawing and scene-transition code for the wave-clear and pause scenes.
	 */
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
                    gameState.setGameSubState(g, SCENE_PLAY_GAME);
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
                        ANI_BG = grp.loadAniData(R.raw.gap_bg0 + common.stageData.Background, nMapScale);
                        grp.loadGID(g, R.raw.gid_bg0 + common.stageData.Background, ANI_BG.nScale);
                        grp.setAniGIDGroupID(ANI_BG, 0, R.raw.gid_bg0 + common.stageData.Background);

                        bgParticleData = grp.loadParticleData(g, R.raw.pdd_bg0 + common.stageData.Background);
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

	/*
	 * Draws the tutorial hint overlay and the stage-won result screen, and settles the rewards when a
	 * stage is won. drawSceneGameTutorial advances a timed three-phase machine kept in
	 * common.tutorialDrawData on every frame and draws a bobbing hint frame with its string for the
	 * current step. drawSceneGameWON does its one-time work in scene 0: achievements, gameWonProc for
	 * gold and stage unlocks, hero and unit unlocks, best score, and a save. In scene 1 it animates
	 * the result panel and handles its two buttons. nBattleTic, nAddGold and nBounsGold must be set
	 * before the win screen runs, because the panel displays them.
	 */
    public void drawSceneGameTutorial(GL10 g){
        // In infinity mode, step nNum chooses the anchor point and, through ticker3.nTic, the
        // frame index, and draws string nNum+150. Finishing step 5 takes nNum to 6 and clears
        // bTutorial, so the early return skips every later call.
        if(common.bInfinity){
            if(!common.userData.bTutorial){
                return;
            }                
            float size;
            float x = 0;
            float y = 0;
             grp.setColor(0xFFFFFF);
            grp.fntSetSize(0.65f);
            switch(common.tutorialDrawData.nNum){
                case 0:
                    // Offsets are scaled from the screen centre; for example, with a scale of 1 on
                    // an 800x480 screen, step 0 anchors at x = 400-100 = 300 and y = 240-150 = 90.
                    x =  grp.lcdW/2 -100*nInfinityGameUIScale;
                    y = grp.lcdH/2-150*nInfinityGameUIScale;
                    common.tutorialDrawData.ticker3.nTic = 10;
                    break;
                case 1:
                    x =  grp.lcdW/2 ;
                    y = grp.lcdH/2+100*nInfinityGameUIScale;
                    common.tutorialDrawData.ticker3.nTic = 11;
                    break;
                 case 2:
                    x =  grp.lcdW/2+200*nInfinityGameUIScale;
                    y = grp.lcdH/2-120*nInfinityGameUIScale;
                    common.tutorialDrawData.ticker3.nTic = 12;
                    break;
                case 3:
                    x =  grp.lcdW/2;
                    y = grp.lcdH/2-110*nInfinityGameUIScale;
                    common.tutorialDrawData.ticker3.nTic = 12;
                    break;
                case 4:
                case 5:
                    x =  grp.lcdW/2;
                    y = grp.lcdH/2-100*nInfinityGameUIScale;
                    common.tutorialDrawData.ticker3.nTic = 13;
                    break;
            }
                    
            	// The offset uses integer division of nTic%10 by 2, so it changes every two ticks:
            	// nTic=7 gives 3 and nTic=17 gives 5-3=2. Over each 20-tick cycle it climbs 0 to 4
            	// and then drops 5 to 1.
            	common.tutorialDrawData.nTic++;
                // bobbing offset between 0 and 5
                if(common.tutorialDrawData.nTic%20 < 10){
                    size = (common.tutorialDrawData.nTic%10)/2;
                    }else{
                    size = 5 - (common.tutorialDrawData.nTic%10)/2;   
            }
            y += size;
           
            // Scene 0 lasts 60 ticks, scene 1 lasts 200 and scene 2 lasts 40 before the step
            // advances. Every transition zeroes ticker2 and nTic, so each phase restarts its bob
            // from the bottom.
            switch(common.tutorialDrawData.scene){
                case 0:
                     grp.setAlpha(256);
                    common.tutorialDrawData.ticker2.nTic++;
                    	if(common.tutorialDrawData.ticker2.nTic >= 60){
				common.tutorialDrawData.ticker2.nTic = 0;
				common.tutorialDrawData.scene = 1;
				common.tutorialDrawData.nTic = 0;
			}
                    break;
                case 1:
                    grp.setAlpha(256);
                    common.tutorialDrawData.ticker2.nTic++;
                    	if(common.tutorialDrawData.ticker2.nTic >= 200){
				common.tutorialDrawData.ticker2.nTic = 0;
				common.tutorialDrawData.scene = 2;
				common.tutorialDrawData.nTic = 0;
			}
                    break;
                case 2:
                    grp.setAlpha(256);
                    common.tutorialDrawData.ticker2.nTic++;
                    	if(common.tutorialDrawData.ticker2.nTic >= 40){
				common.tutorialDrawData.nNum++;
				common.tutorialDrawData.ticker2.nTic = 0;
				common.tutorialDrawData.scene = 0;
				common.tutorialDrawData.nTic = 0;
				common.tutorialDrawData.ticker4.nTic = 0;
				// Steps run from 0 to 5, so reaching 6 ends the infinity tutorial for good by
				// clearing the user flag.
				if(common.tutorialDrawData.nNum==6){
                                    common.userData.bTutorial = false;
                                }
			}
                    break;
            }
          
          // The frame index comes from ticker3.nTic as set by the step switch above, and the hint
          // text sits 40 scaled units above the frame.
          grp.drawAniOneFrame(g, common.ANI_COMMON, x, y, 0, common.tutorialDrawData.ticker3.nTic);
          grp.drawString(g, x, y-40*nInfinityGameUIScale, common.strDataInfinity.str[common.tutorialDrawData.nNum+150], 17);
          grp.setAlpha(256);
        }else{
            // Normal mode runs only while bWork is set. Replacing tutorialDrawData with a new
            // SUBDRAWDATA resets every counter and step at once.
            if(!common.tutorialDrawData.bWork)
                return;
         	float size;
		grp.setColor(0xFFFFFF);
		grp.fntSetSize(0.65f);
	
                    // Here scene 1 has no timeout of its own: each step below moves to scene 2
                    // when its ticker4 count hits a fixed value. Steps 1 and 3 do not count
                    // ticker4 in this method.
                    switch(common.tutorialDrawData.scene){
                        case 0:
                        case 1:
                        case 2:
                              if(common.tutorialDrawData.scene==0){
                          
					grp.setAlpha(256);
					common.tutorialDrawData.ticker2.nTic++;
					if(common.tutorialDrawData.ticker2.nTic >= 60){
						common.tutorialDrawData.ticker2.nTic = 0;
						common.tutorialDrawData.scene = 1;
						common.tutorialDrawData.nTic = 0;
                                                                           }
                                                        
				}
				else if(common.tutorialDrawData.scene==2){
					grp.setAlpha(256);
					common.tutorialDrawData.ticker2.nTic++;
					if(common.tutorialDrawData.ticker2.nTic >= 40){
						common.tutorialDrawData.nNum++;
						common.tutorialDrawData.ticker2.nTic = 0;
						common.tutorialDrawData.scene = 0;
						common.tutorialDrawData.nTic = 0;
						common.tutorialDrawData.ticker4.nTic = 0;
                                                // In game state 2, finishing a step replaces the
                                                // whole tutorial data instead of keeping the
                                                // incremented nNum.
                                                if(common.nGameState==2)
                                                    common.tutorialDrawData = new LibGraphics.SUBDRAWDATA();
					} 
				}              
             
                float addY=0;
			
			// bobbing offset between 0 and 5
			if(common.tutorialDrawData.nTic%20 < 10){
				size = (common.tutorialDrawData.nTic%10)/2;
			}
			else{
				size = 5 - (common.tutorialDrawData.nTic%10)/2;
			}
			addY += size;
			common.tutorialDrawData.nTic++;
                        
                        // In game state 2, step 0 draws two hints at fixed screen spots. Otherwise
                        // the hint follows common.player[1], shifted by nMapTempPos so it tracks
                        // the scrolled map.
                        if(common.tutorialDrawData.nNum==0){
                              if(common.nGameState==2){
                                   float x = grp.lcdW/2 - 320*nScale;
                                   float y = grp.lcdH/2 + addY + 140*nScale;
                                  grp.drawAniOneFrame(g, common.ANI_COMMON, x+120*nScale, y, 0, 1);
                                  grp.drawString(g, x+100*nScale, y-100*nScale, common.strDataTutorial.str[8], 17);
                                  x = grp.lcdW/2 + 90*nScale;
                                  y = grp.lcdH/2 + addY - 80*nScale;
                                  grp.drawAniOneFrame(g, common.ANI_COMMON, x+120*nScale, y, 0, 9);
                                  grp.drawString(g, x+120*nScale, y-60*nScale, common.strDataTutorial.str[9], 17);
                                  common.tutorialDrawData.ticker4.nTic++;
                                  
                                  // The check is an equality test, so it fires exactly once even
                                  // though ticker4 keeps counting. ticker4 is zeroed whenever the
                                  // step advances.
                                  if(common.tutorialDrawData.ticker4.nTic==300){
                                      common.tutorialDrawData.scene = 2;
                                  }
                              }else{    
                                float x = common.player[1].nRealX - nMapTempPos;
                                float y = common.player[1].nRealY + addY - 50*nScale;
				grp.drawAniOneFrame(g, common.ANI_COMMON, x+120*nScale, y, 0, 0);
                                grp.drawString(g, x+120*nScale, y-80*nScale, common.strDataTutorial.str[0], 17);
		
                                common.tutorialDrawData.ticker4.nTic++;
                                if(common.tutorialDrawData.ticker4.nTic==300){
                                      common.tutorialDrawData.scene = 2;
                                  }
                              }
                        }else if(common.tutorialDrawData.nNum==1 || common.tutorialDrawData.nNum==2){ 
                              float x = grp.lcdW/2 - 320*nScale;
                              float y = grp.lcdH/2 + addY;
			      grp.drawAniOneFrame(g, common.ANI_COMMON, x+120*nScale, y, 0, 1);
			      grp.drawString(g, x+100*nScale, y-85*nScale, common.strDataTutorial.str[1], 17);
		
			     x = grp.lcdW/2 + 120*nScale;
			     y = grp.lcdH/2 + addY;
			      grp.drawAniOneFrame(g, common.ANI_COMMON, x+120*nScale, y, 0, 2);
			      grp.drawString(g, x+100*nScale, y-85*nScale, common.strDataTutorial.str[2], 17);
			       	// Only step 2 counts here. At tick 120 it ends the step and spawns a player
			       	// with addPlayer(13, false, -1, -1), then calls sortObj; the equality test
			       	// keeps the spawn to a single call.
			       	if(common.tutorialDrawData.nNum==2){
                                    common.tutorialDrawData.ticker4.nTic++;
                                    if(common.tutorialDrawData.ticker4.nTic==120){
                                        common.tutorialDrawData.scene = 2;
                                        addPlayer(13, false, -1, -1);
                                         sortObj();
                                    }
                                }
                         }else if(common.tutorialDrawData.nNum == 3){
			     float x = grp.lcdW/2 + 24*nScale;
                             float y = grp.lcdH/2 + addY-100*nScale;
			      grp.drawAniOneFrame(g, common.ANI_COMMON, x, y, 0, 3);
			      grp.drawString(g, x-24*nScale, y-80*nScale, common.strDataTutorial.str[3], 17);
			}
			else if(common.tutorialDrawData.nNum == 4){
				  float x = grp.lcdW/2 - 320*nScale;
                                  float y = grp.lcdH/2 + addY+200*nScale;
				grp.drawAniOneFrame(g, common.ANI_COMMON, x+120*nScale, y, 0, 4);
				grp.drawString(g, x+100*nScale, y-85*nScale, common.strDataTutorial.str[4], 17);
			
				 x = grp.lcdW/2 + 120*nScale;
				 y = grp.lcdH/2 + addY+200*nScale;
				grp.drawAniOneFrame(g, common.ANI_COMMON, x+120*nScale, y, 0, 5);
				grp.drawString(g, x+100*nScale, y-85*nScale, common.strDataTutorial.str[5], 17);
			
				common.tutorialDrawData.ticker4.nTic++;
				if(common.tutorialDrawData.ticker4.nTic==300){
					common.tutorialDrawData.scene = 2;
				}
			}
                      else if(common.tutorialDrawData.nNum == 5){
				float x = grp.lcdW/2 + 200*nScale;
                                 float y = grp.lcdH/2 + addY;
				grp.drawAniOneFrame(g, common.ANI_COMMON, x, y, 0, 9);
				grp.drawString(g, x, y-65*nScale, common.strDataTutorial.str[6], 17);
							common.tutorialDrawData.ticker4.nTic++;
				if(common.tutorialDrawData.ticker4.nTic==300){
					common.tutorialDrawData.scene = 2;
				}
		
                      }
                      else if(common.tutorialDrawData.nNum == 6){
				   float x = grp.lcdW/2 + 24*nScale;
                                   float y = grp.lcdH/2 + addY-100*nScale;
				grp.drawAniOneFrame(g, common.ANI_COMMON, x, y, 0, 3);
				grp.drawString(g, x-24*nScale, y-85*nScale, common.strDataTutorial.str[7], 17);
			    common.tutorialDrawData.ticker4.nTic++;
			    // At tick 300 the final step resets the tutorial data entirely.
			    if(common.tutorialDrawData.ticker4.nTic==300)
				 common.tutorialDrawData = new LibGraphics.SUBDRAWDATA();
                        }
            grp.setAlpha(256);
            break;      
                        default:
            break;
              }
          }
      }
    /**
     * Awards the stage-clear rewards. A first clear (status not 2) pays the full time bonus, marks
     * the stage cleared, opens the follow-on stages, grants the clear gold and item, and leaves
     * bRetryStage false. A replay keeps bRetryStage true and pays battle gold plus a bonus that is
     * cut to a tenth at difficulties below 2.
     */
    public void gameWonProc(GL10 g){
      
        bRetryStage = true;
        nBounsGold = 0;
        if(common.userData.stageStatus[nNowStage]!=2){
            for(int i=0; i<3; i++){
                // Takes the first of three thresholds the battle beat, with the product truncated
                // to int; if none is beaten the bonus stays 0. For example, with ClearTime
                // {100,200,300} and 150 ticks, i=1, and Gold[1]=50 with a multiplier of 1.5 gives
                // 75.
                if(nBattleTic < common.stageData.ClearTime[i]){
                    nBounsGold = (int)(common.stageData.Gold[i]*nAddDifficult[common.nStageDifficult]);
                    break;
                }
            }
            bRetryStage = false;
            common.userData.stageStatus[nNowStage] = 2;
            common.userData.stageClear[nNowStage][common.nStageDifficult] = true;
            
            // An OpenStageData entry of -1 means no stage to open; otherwise the entry plus one
            // indexes the stageStatus slot that is set to 1.
            if(common.stagePosData[nNowStage].OpenStageData[0]!=-1)
                common.userData.stageStatus[common.stagePosData[nNowStage].OpenStageData[0]+1] = 1;
            if(common.stagePosData[nNowStage].OpenStageData[1]!=-1)
                common.userData.stageStatus[common.stagePosData[nNowStage].OpenStageData[1]+1] = 1;
            
            // A value of -1 disables the clear gold and clear item rewards.
            if(common.stageData.CLEAR_BONUS_GOLD!=-1)
                common.userData.setGold(common.userData.getGold() +  common.stageData.CLEAR_BONUS_GOLD);
            if(common.stageData.CLEAR_BONUS_ITEM!=-1)
                 common.userData.setItemCount(common.stageData.CLEAR_BONUS_ITEM,
                         common.userData.getItemCount(common.stageData.CLEAR_BONUS_ITEM)+1);
            common.userData.addGold(nBounsGold);
            common.userData.addGold(nAddGold);
            
            // A fresh DRAWSCENEINFO with bDraw set asks the map scene to show the clear effect.
            common.showClearStageInMap = new CommonHeader.DRAWSCENEINFO();
            common.showClearStageInMap.bDraw = true;
            
            
        }
        else if(common.userData.stageStatus[nNowStage] == 2){
            for(int i=0; i<3; i++){
                if(nBattleTic < common.stageData.ClearTime[i]){
                    nBounsGold = (int)(common.stageData.Gold[i]*nAddDifficult[common.nStageDifficult]);
                    break;
                }
            }
            // The compound assignment on an int truncates, so 75*0.1 = 7.5 becomes 7.
            if(common.nStageDifficult<2)
               nBounsGold *= 0.1f;
            
            common.userData.stageClear[nNowStage][common.nStageDifficult] = true;
            common.userData.addGold(nAddGold);
            common.userData.addGold(nBounsGold);
        }
        
        
    }
        
        /**
         * Background and players are drawn on every frame behind the result UI. common.nScene
         * selects between the one-time setup and the interactive panel.
         */
        public void drawSceneGameWON(GL10 g){
	
		int nGap=16;
		float nPosX=0.0f, nPosY=0.0f;
               nPosY=grp.lcdH/2+70*nScale;
		drawBG(g);
		drawAllPlayerNormalGame(g);
		switch(common.nScene){
			case 0:
			drawGAMEUI(g, true);
			// Setup waits until both game UI popups have stopped moving. It then raises nScene, so
			// this block runs once per win.
			if(gameUIHeaderPopup.bWork || gameUIFooterPopup.bWork)
				return;
			if(common.userData.getStage() == 1){
                            gameState.calAchievement(0);
                        }
                       if(!bUseUnit){
                           gameState.calAchievement(2);
                       }
                       
                       if(!bUseSkill){
                           gameState.calAchievement(3);
                       }
                       
                       if(bHeroNoDamage){
                           gameState.calAchievement(5);
                       }
                        
			common.nScene++;
			common.menuTicker[19].nTic = 0;
			
			// The header is moved from nGameUIHeaderY toward -4 times that value, the footer below
			// the bottom edge, and the result panel from -lcdW to the screen centre.
			grp.setMovingPopup(gameUIHeaderPopup, nGameUIHeaderY, -nGameUIHeaderY*4, 0.5f*nScale, 2, 1, 0);
			grp.setMovingPopup(gameUIFooterPopup, nGameUIFooterY, grp.lcdH+100*nScale, 0.5f*nScale, 2, 1, 1);
			grp.setMovingPopup(gameResultPopup, -grp.lcdW, grp.lcdW/2, 3*nScale, 2, 0.5f, 1);
		
			// Rewards are settled here, before the unlock scans and the score update, which read
			// stage state afterwards.
			gameWonProc(g);
			 
                          int i;
			// The break limits each win to one newly opened hero and, in the next loop, one unit.
			// nOpenUnit[0] and [1] record them for the open message.
			for(i = 0; i < 28; i++)
			{
				
				if(common.userData.getStage() == common.heroData[i].UNLOCK_STAGE && !common.userData.getHeroOpen(i))
				{
					common.nOpenUnit[0] = i;
					common.userData.setHeroOpen(i, true);
					common.bResultShowOpenMessage = true;                                        
					break;
				}
			}

			for(i = 0; i < 35; i++)
			{
				if(common.userData.getStage() == common.unitData[i].UNLOCK_STAGE && !common.userData.getUnitOpen(i))
				{
					common.nOpenUnit[1] = i;
					common.userData.setUnitOpen(i, true);
					common.bResultShowOpenMessage = true;
                                        break;
				}
			}
                        
                      // Faster wins score higher: a negative result becomes 1, and a boss stage
                      // adds 5000. For example, with ClearTime[2]=300 and 120 ticks the score is
                      // 180, or 5180 against a boss.
                      int nScore = common.stageData.ClearTime[2] - nBattleTic;
			
			if(nScore < 0)
				nScore = 1;

			if(common.nBossType != -1)
				nScore  +=5000;
			
			// Only a new best is stored. Chapter totals are then rebuilt from zero by summing all
			// 77 stage scores into their six chapters.
			if(common.userData.stageScore[common.userData.getStage()] < nScore)
			{
				int nTotalScore=0;
                                short chapter = common.stagePosData[common.userData.getStage()].chapter;
                                common.userData.stageScore[common.userData.getStage()] = nScore;
                               
                                

				for( i=0; i<6; i++)
					common.userData.chapterScore[i] = 0;
				for( i=0; i<77; i++){
					common.userData.chapterScore[common.stagePosData[i].chapter] += common.userData.stageScore[i];
                                }
				for( i=0; i<6; i++)
					nTotalScore += common.userData.chapterScore[i];
				
			}
			
			
			// Stage 76 is the last index of the 77-stage table, so clearing it sets the all-clear
			// flag before the save.
			if(common.userData.getStage() == 76)common.userData.stageAllClear = true;
				
			gameState.saveBaseData();
                        
			
                        grp.resetTicker(common.menuTicker[11]);						
	
			sound.playEffectSound(R.raw.mp3_sfx_20, false);
                        break;
		
	        case 1:
			// The panel's x comes from the moving popup each frame, and every panel part, number
			// and button is positioned relative to it.
			nPosX = grp.movingPopupProc2(gameResultPopup);
			grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, nPosX, nPosY, 1, 0);
			grp.drawAni(g, ANI_BATTLE_TEMP, nPosX, nPosY, 21, common.menuTicker[11]);
			grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, nPosX, nPosY, 1, 1);
						
			// Rows from top to bottom: battle ticks, battle gold, time bonus, and their sum.
			grp.drawNumber(g, nPosX-20*nScale, nPosY-110*nFScale, nBattleTic, nGap, ANI_BATTLE_TEMP, 7, 30*nFScale, 50*nFScale);
			grp.drawNumber(g, nPosX-20*nScale, nPosY-60*nFScale, nAddGold, nGap, ANI_BATTLE_TEMP, 7, 30*nFScale, 50*nFScale);
			grp.drawNumber(g, nPosX-20*nScale, nPosY-10*nFScale, nBounsGold, nGap, ANI_BATTLE_TEMP, 7, 30*nFScale, 50*nFScale);
			grp.drawNumber(g, nPosX-20*nScale, nPosY+40*nFScale, nBounsGold+nAddGold, nGap, ANI_BATTLE_TEMP, 7, 30*nFScale, 50*nFScale);
			
			
			common.menuTicker[19].nTic++;

			// menuTicker[19] was zeroed during setup, so the title scale shrinks from 3.9 toward 1
			// over roughly 30 ticks, with setBounce repeated each frame. Once the factor is no
			// longer above 1 it bounces around 1 using BOUNCE_ETC0.nNow.
			if((40-common.menuTicker[19].nTic)*0.1f > 1)
			{
				grp.setAniSize((40-common.menuTicker[19].nTic)*0.1f);
				grp.setBounce(BOUNCE_ETC0, 0.01f, 0.005f);
			}
			else 
			{
				grp.setAniSize(1.0f+BOUNCE_ETC0.nNow);
				grp.bounceProc(BOUNCE_ETC0);			
			}


			grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, grp.lcdW/2, grp.lcdH/2+60*nFScale, 0, 1);
			// Restores the normal scale so the buttons and later drawing are not enlarged.
			grp.setAniSize(1.0f);
				
			grp.resetButton();

			grp.drawButton(g, ANI_BATTLE_TEMP, 2 , 0, 1, nPosX, nPosY, 0, false);
			grp.drawButton(g, ANI_BATTLE_TEMP, 2 , 2, 3, nPosX, nPosY, 0, false);
			
			// Button 0 replays the stage through initGame and sub-state 0. Button 1 saves,
			// switches to game state 2 with scene 999, or 997 after stage 76, and frees resources.
			// On stage 1, replaying turns the tutorial off and leaving turns it on, which matches
			// the game-state-2 branch of the tutorial.
			if(grp.bTouchMenuWork)
			{
				switch(grp.nTouchMenuIdx)
				{
					case 0:
						common.skillSlotData[0].nType = nHeroTempSkillSlotIdx[0]; 
						common.skillSlotData[1].nType = nHeroTempSkillSlotIdx[1]; 
						if(common.userData.getStage() == 1)
						{
							common.tutorialDrawData = new LibGraphics.SUBDRAWDATA();
							common.tutorialDrawData.bWork = false;	
						}
						initGame();
						gameState.setGameSubState(g, SCENE_PLAY_GAME);
						break;
					case 1:
						common.skillSlotData[0].nType = nHeroTempSkillSlotIdx[0]; 
						common.skillSlotData[1].nType = nHeroTempSkillSlotIdx[1]; 
						gameState.saveBaseData();
						gameState.setGameState(g, 2);
						gameState.setGameScene(g, 999);
						if(common.userData.getStage() == 76)gameState.setGameScene(g, 997);
						if(common.userData.getStage() == 1)
						{
							common.tutorialDrawData = new LibGraphics.SUBDRAWDATA();
							common.tutorialDrawData.bWork = true;	
						}
						grp.flush(g);
						freeRes(g);												
						break;
					default: break;
				}
				sound.playEffectSound(R.raw.mp3_sfx_button, false);
				// Clearing the flag makes each press act once; getToucButtonIdx then polls for the
				// next touch.
				grp.bTouchMenuWork = false;
			}
			grp.getToucButtonIdx();
			break;	
		}
	
	}

	/*
	 * Draws the game-over scene: background and every player first, then, while the hero is in scene
	 * 0, the game UI and the hero's current animation. Only when drawAni returns true does the scene
	 * change: in infinity mode it goes to 5, or to 3 with the header, footer and item popups reset
	 * when powerPartsAddStats[16][0] is positive; otherwise it moves to 1 and the result popup is
	 * started; on the war machine it does so at once. Later scenes slide the result panel in and
	 * then wait at scene 7 for a press.
	 */
public void drawSceneGameOver(GL10 g){
	// Map position is turned into screen X; with nRealX 900, nMapMaxW 1000, nGameScreenW 480 and
	// nMapScreenPosX 0, nPosX is 380.
	float nPosX = common.player[0].nRealX - nMapMaxW + nGameScreenW + nMapScreenPosX;
	float nPosY = common.player[0].nRealY;
	
	drawBG(g);
	drawAllPlayerNormalGame(g);
	LibCommon.println("common.player[0].nScene - "+common.player[0].nScene + " nTic = " + nTic);
	switch(common.player[0].nScene){
	case 0:
		drawGAMEUI(g, true);
		if(nHeroType == 0){
			if(grp.drawAni(g, ANI_PLAYER[common.player[0].nAniIdx], nPosX, nPosY, 15, common.player[0].ticker)){
				if(common.bInfinity){
					//무한 모드
					nTic = 0;
					// Scene 5 is the default here; the revive branch below overwrites it with 3.
					common.player[0].nScene = 5;
					if(common.powerPartsAddStats[16][0] > 0 ){
						//변신을 시키자. 복활
						common.player[0].nScene = 3;
						nTic = 0;
						grp.setMovingPopup(gameUIHeaderPopup, -nGameUIHeaderX, nGameUIHeaderX, 1.5f * nScale, 2, 1, 1);
						grp.setMovingPopup(gameUIFooterPopup, -nGameUIFooterX, nGameUIFooterX, 2 * nScale, 2, 1, 1);
						grp.setMovingPopup(gameUIItemPopup, grp.lcdW, grp.lcdW/2, 2 * nScale, 2, 1, 0);
					}else if(common.userData.getItemCount(6)<=0&&!common.bCheat){
						sound.playEffectSound(R.raw.mp3_sfx_21, false);
						sound.playSoundWithKey("SFX_21");
					}else{
						grp.setMovingPopup(gameResultPopup, -grp.lcdW, grp.lcdW/2, 3f * nScale, 2, 0.5f, 1);
						// Restarts menu ticker 18 from zero alongside the result popup.
						common.menuTicker[18].nTic = 0;
					}
				}else{
					// Outside infinity mode, scene 0 always advances to 1.
					common.player[0].nScene++;
					grp.setMovingPopup(gameResultPopup, -grp.lcdW, grp.lcdW/2, 3f * nScale, 2, 0.5f, 1);
				}
			}
		}else{
			if(grp.drawAni(g, ANI_PLAYER[11], nPosX, nPosY, 11, grp.aniTicker[19]) || true){
				// On the war machine the result popup starts at once.
				common.player[0].nScene++;
				grp.setMovingPopup(gameResultPopup, -grp.lcdW, grp.lcdW/2, 3f * nScale, 2, 0.5f, 1);
			}
		}		
		break;
	default:
		// The result panel slides in as on the win screen; once it stops, scene 7 lets a press
		// save and go back to the map (touchPressEvent).
		nPosX = grp.movingPopupProc2(gameResultPopup);
		grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, nPosX, grp.lcdH/2+70*nScale, 1, 0);
		grp.drawAniOneFrame(g, ANI_BATTLE_TEMP, grp.lcdW/2, grp.lcdH/2+60*nFScale, 0, 0);
		if(!gameResultPopup.bWork) common.player[0].nScene = 7;
		break;
	}
}

	/*
	 * Sums the stat bonuses of the equipped power parts by effect type in infinity mode, and draws red
	 * HP bars over enemy players from their animation's area 3. The stat table is rebuilt on every
	 * call to setPowerPartsAddStats, so it must run before anything reads it. Both methods depend on
	 * the shared common, gameState, grp and ANI_PLAYER references being set.
	 */
	public void setPowerPartsAddStats(){
		// The table is recreated on every call, so outside infinity mode all 30 rows stay zero.
		// Each row is a part TYPE; column 0 sums getPartsStat0 and column 1 sums getPartsStat1.
		common.powerPartsAddStats = new int[30][2];

		if(common.bInfinity){
			// Six deck slots are read; -1 marks an empty slot.
			for (int i = 0; i < 6; i++){
				if(common.infinityUserData.powerPartsDeck[i]!=-1){
					int nLEVEL = common.partsItemSlot[common.infinityUserData.powerPartsDeck[i]].partsItemInfo.LEVEL;
					// Each part holds two effect indices, both scaled by the same LEVEL.
					for (int k=0; k<2;k++){
						int nPowerPartsIdx = common.partsItemSlot[common.infinityUserData.powerPartsDeck[i]].partsItemInfo.partsItemInfoIdx[k];
						//추가 이펙트가 없으면(-1) 번지지 않는다.
						if(nPowerPartsIdx==-1)
							continue;
						common.powerPartsAddStats[common.powerPartsInfo[nPowerPartsIdx].TYPE][0] += gameState.getPartsStat0(nPowerPartsIdx, nLEVEL);
						common.powerPartsAddStats[common.powerPartsInfo[nPowerPartsIdx].TYPE][1] += gameState.getPartsStat1(nPowerPartsIdx, nLEVEL);
					}
				}
			}
				
			for (int k=0; k<30;k++){
				LibCommon.println(" common.powerPartsAddStats["+ k+"] = " + common.powerPartsAddStats[k][0] + " ,, "+common.powerPartsAddStats[k][1]);		
			}

		}
	}
	public void drawHP(GL10 gl, int nPlayerIdx, float x, float y)
	{
		//적일때만 체력 줄이 생긴다.
		if( !common.player[nPlayerIdx].bMyTeam  ){
			if(!common.bInfinity){
				// Outside infinity mode, enemy index 2 never gets a bar.
				if(nPlayerIdx==2)
					return;
			}

			nHPX = grp.getAreaX(ANI_PLAYER[common.player[nPlayerIdx].nAniIdx], 0, 0, 3) + x;
			nHPY = grp.getAreaY(ANI_PLAYER[common.player[nPlayerIdx].nAniIdx], 0, 0, 3) + y;
			// Integer width scales with the HP ratio, so nMaxHP must be nonzero: nHP 50, nMaxHP
			// 200 and an area width of 80 give 20.
			nHPW = common.player[nPlayerIdx].nHP*grp.getAreaW(ANI_PLAYER[common.player[nPlayerIdx].nAniIdx], 0, 0, 3)/common.player[nPlayerIdx].nMaxHP;

			grp.setColor(0xFF0000);
			grp.fillRect(gl, nHPX, nHPY, nHPW, grp.getAreaH(ANI_PLAYER[common.player[nPlayerIdx].nAniIdx], 0, 0, 3));
		}
	}
}
