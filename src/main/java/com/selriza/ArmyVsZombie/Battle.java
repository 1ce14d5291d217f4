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
	
	//오브젝트를 임시 저장
	boolean[] bBaseCounterAttack; 
	/**
	 * Declared without a size, so these arrays stay null until code assigns one, and indexing them
	 * earlier throws NullPointerException.
	 */
	boolean[] bHeroUnitWork;
	boolean[] bEnemyHeroUnitWork;
	LibGraphics.Vector2f tempBossPos;
	int nTempJasonHP;
	
	int[] nHeroTempSkillCoolTime;
	byte[] nHeroTempSkillSlotIdx;
	
	//게임 업데이트용 변수
	int nTic; 
	/**
	 * The frame counters are plain ints that start at 0 with every new Battle instance.
	 */
	int nAniTic; 
	int nInfinityTic; 
	int nBattleTic; 
	int nDamageBaseTic; 
	int nAutoMoveMapTic; 
	int nHeroMujukTic; 
	long nHoldMapStartTime;
	int nBossTic; 
	int nHeroMachineTic; 
	
	//보스 관련
	float nMapTempPos; 
	int nBossTic2; 
	int nBossAttackScene; 
	int nBossAttackCount; 
	int nEnemyGenUnitID;
	
	//먼가 해주는것들
	boolean bHeroDamage;
	boolean bHeroDamage2;
	float nEnergyBarX;
	float nEnergyBarY;
	boolean bShowRideMessage;
	boolean bShowHeroMachine;
	boolean bDrawHero;
	boolean bBossHold;
	
	//스피드업 스킬
	int nSpeedUpSkill; 
	boolean bSpeedUpSkill;
	
	boolean bBoss6ChangeArmy;
	
	byte nHeroMachineScene;
	
	//메모리
	float nMapScreenPosX;
	/**
	 * Screen and map metrics are floats while the minimap bounds below are ints, so arithmetic
	 * mixing them yields float and needs a cast to go back into an int field.
	 */
	float nGameUIFooterX;
	float nGameUIFooterY;
	float nGameUIHeaderX;
	float nGameUIHeaderY;
	float nGameUIW;
	float nGameScreenW;
	float nGameScreenH;
	float nMapMaxW;
	float nMapImgW;
	float nMapEdgyL;
	float nMapEdgyR;
	
	float nMapEdgyHeroR;

	int nMiniMapX;
	int nMiniMapY;
	int nMiniMapW;
	int nMiniMapH;

	byte nGetItemIdx;
	
	boolean bAutoMoveMap;
	int nAutoMoveMapAddNum;
	
	boolean bHeroMujuk;
	
	int nGameUIScene;
	
	boolean bHoldMap;
	boolean bTouchMapMove;
	boolean bRetryStage;
	
	boolean bSkillWork;
	int nSkillType;
	int nSkillScene;
	int nSkillX, nSkillY;
	LibGraphics.ANITICKER skillTicker;
	ParticleEmitter skillProtectShellParticle;
	LibGraphics.SUBDRAWDATA skillProtectShell;
	
	int nStageSelectMoveingBackTic;
	float nGameUIMovingTic;
	
	CommonHeader.PLAYERINFO heroMachine;
	
	int nHeroMoveButtonType;
			
	Common common;
	LibMedia sound;
	LibFile file;
	LibGraphics grp;
	GameState gameState;
	
	/**
	 * The brackets after the name still make this a float array, and it is null until assigned.
	 */
	float nAddDifficult[];
	
	float nUnitScale;
	float nMoveAdd;

	float nScale;
	float nMapScale;
			
	//추가를 위한 임시 변수들
	int nTempPosMyTeam;
	int nTempPosEnemyTeam;

	LibGraphics.ANIMATIONINFO[] ANI_PLAYER;
	
	LibGraphics.ANITICKER[] tickerUI;
	
	//게임 내에서 실시간으로 추가되는 이펙트
	LibGraphics.EFFECTDATA[] effectPool;
	/**
	 * Each pool array here has its own count field (effects, show parts, coins, damage messages).
	 * The two are separate fields, so code that fills or empties a pool has to keep the count and
	 * the array contents in step.
	 */
	int nEffectPoolNum;
	
	//보여주기 위한 파츠들
	LibGraphics.EFFECTDATA[] showPartsPool;
	int nShowPartsPoolNum;

	//코인처리
	COINDATA[] coinPool;
	int nCoinPoolNum;

	boolean bGetItemSpinSlot;
	int nHPW;
	int nHPH;
	int nHPPercent;
	float nHPX;
	float nHPY;
	
	LibGraphics.ANIMATIONINFO ANI_BG;
	LibGraphics.ANITICKER bgTicker;

	boolean bUseUnit;

	ParticleEmitter bgParticle;
	ParticleEmitter bgParticle2;
	ParticleEmitter bossParticle;
	ParticleEmitter itemParticle;
	ParticleEmitter[] peEffect;												
	
	PARTICLEDATA bgParticleData;
	PARTICLEDATA bgParticleData2;
	PARTICLEDATA dmgParticleData;
	PARTICLEDATA bossParticleData;
	PARTICLEDATA itemParticleData;

	LibGraphics.ANIMATIONINFO ANI_HIT_EFFECT;

	int nMaxOilTank;
	int nOilPump;
	int nNowOilTank;			

	int nAddGold;
	int nAddGem;
	int nBounsGold;
	
	LibGraphics.Vector2f[] heroDamageAniPos;
	PARTICLEDATA PED_MISSILE;
	
	int nTotalMyUnit;
	int nTotalEnemyUnit;
	int nTotalPlayer;
	int[][] playerYOrder;
	
	//능력 발동여부
	boolean bUseSkill;
	
	LibGraphics.SUBDRAWDATA boss7Effect;
	
	//틱커
	LibGraphics.ANITICKER[] bossTicker;	
	boolean[] bBossSpeicalAttack;
	
	long lastTime;
	LibGraphics.ANIMATIONINFO ANI_SKILL;
	DAMAGEMESSAGE[] damageMessage;
	int nDamageMessageNum;
	
	LibGraphics.ANITICKER[] headerUITicker;
	
	LibGraphics.ANIMATIONINFO ANI_BATTLE_TEMP;
	LibGraphics.BOUNCE BOUNCE_GAMEUI;
	LibGraphics.BOUNCE BOUNCE_ETC0;
	LibGraphics.BOUNCE BOUNCE_ETC1;
	
	LibGraphics.ANIMATIONINFO ANI_LEVELUP;
	
	//스타트를 위한 정보
	CommonHeader.DRAWSCENEINFO startMsgInfo;
	
	byte nHeroType;
	boolean bGenWarMachine;
	boolean bGenBoss;
	boolean bGenBossOK;
	boolean bHeroNoDamage;
	boolean bWorkMine;
	
	CommonHeader.ITEMUSE[] itemUse;
	PARTICLEDATA PED_COIN_MOVE;
											
	boolean bDamageBase;
	boolean bBaseDamage;
										
	CommonHeader.DRAWSCENEINFO pauseMsgInfo;
	PARTICLEDATA skillProtectShellParticleData;
	/**
	 * Short counters top out at 32767. Arithmetic on them produces an int, so storing a result
	 * back needs a cast, and values past the range wrap.
	 */
	short skillBossAZMCount;
	short skillAZMCount;
	
	short[] skillAZMTargetIdx;
	int nSkillTic;
											
	byte nHeroMachineScene2;
							
	CommonHeader.ONEPARTSITEMINFO[] dropPowerPartsInfo;
	
	LibGraphics.MOVINGPOPUP gameResultPopup;
	LibGraphics.MOVINGPOPUP gameUIHeaderPopup;
	LibGraphics.MOVINGPOPUP gameUIFooterPopup;
	LibGraphics.MOVINGPOPUP gameUIItemPopup;				
	LibGraphics.MOVINGPOPUP screenEffect;
	LibGraphics.MOVINGPOPUP screenEffect2;
	
	CommonHeader.DRAWSCENEINFO chageHeroPicture;

	LibGraphics.ANITICKER[] heroDamageTicker;

	LibGraphics.MOVINGPOPUP levelupHeaderPopup;
	LibGraphics.MOVINGPOPUP levelupFooterPopup;
	LibGraphics.SUBDRAWDATA levelup;

	LibGraphics.SUBDRAWDATA heroBombingDrawData;
	
	byte[] levelupCardType;
	
	LibGraphics.MOVINGPOPUP[] tempPopup;
	SPINSLOT[] spinSlot;
	
	float nFScale;
	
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
}
