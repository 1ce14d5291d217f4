/*
 * Shared constants and field-only record classes for the game: codes for screens, battle phases,
 * hero and skill types, achievements, items and network requests, plus capacity limits. Most
 * nested types hold data and no logic, and other code fills and reads them; several constructors
 * or field initializers allocate LibGraphics.ANITICKER objects so those tickers are never null
 * once built. USERDATA is the one type with behaviour: it stores gold, stage, levels, item counts
 * and unlock flags with the offset rnd added, and its get, set and change methods remove, add or
 * shift that offset. Array lengths in the records come from MAX_* constants declared here, so
 * changing a limit resizes every array built from it.
 */
package com.selriza.ArmyVsZombie;

import android.util.Log;

import com.cyvotec.LibOpenGL.LibGraphics;

/**
 * Holds only static constants and nested types, but an instance is still needed to construct the
 * non-static inner classes ACHIEVEMENTDATA and SURVIVALSKILLDATA.
 */
public class CommonHeader
{
	/**
	 * Top-level screen codes run from 0 to 9 with no gaps, so a new screen needs a value outside
	 * that range.
	 */
	static public final byte GAME_LOGO = 0;
	static public final byte GAME_TITLE = 1;
	static public final byte GAME_MENU = 2;
	static public final byte GAME_MAIN_LOADING = 3;
	static public final byte GAME_MAIN = 4;
	static public final byte GAME_INFINITY_MENU = 5;
	static public final byte GAME_INFINITY_MAIN = 6;
	static public final byte GAME_INFINITY_LOADING = 7;
	static public final byte GAME_INFINITY_LOADING2 = 8;
	static public final byte GAME_CHECK_OK = 9;
	
	/**
	 * Also sizes WAVEDATA, whose per-wave arrays get MAX_SLOT_NUM - 1 = 5 rows.
	 */
	static public final byte MAX_SLOT_NUM = 6;
	/**
	 * Per-stage status values 0, 1 and 2 fit the byte elements of USERDATA.stageStatus; note that
	 * closed is 0 and open is 1.
	 */
	static public final byte STAGE_OPEN = 1;
	static public final byte STAGE_CLOSE = 0;
	static public final byte STAGE_CLEAR = 2;
	
	/**
	 * Battle phase codes also start at 0 like the screen codes above, so a variable must be known
	 * to hold one set or the other before comparing.
	 */
	static public final byte GAME_STATE_START = 0;
	static public final byte GAME_STATE_MAIN = 1;
	static public final byte GAME_STATE_RESULT = 2;
	static public final byte GAME_STATE_PAUSE = 3;
	static public final byte GAME_STATE_HELP = 4;
	static public final byte GAME_STATE_TUTORIAL = 5;
	
	/**
	 * Hero and skill types form one contiguous run from 0 to 18, and TYPE_ENEMY_BOSS_IDX0
	 * continues the same run at 19.
	 */
	static public final byte TYPE_HERO_JASON = 0;
	static public final byte TYPE_HERO_WAR_MARCHINE = 1;
	static public final byte TYPE_HERO_BIG_BANG_PUNCH = 2;
	static public final byte TYPE_HERO_PROTECT_SHELL = 3;
	static public final byte TYPE_HERO_ANTI_ZOMBIE_MINE = 4;
	static public final byte TYPE_HERO_BOMBING = 5;
	static public final byte TYPE_HERO_CALL_COBRA = 6;
	static public final byte TYPE_HERO_AZM = 7;
	static public final byte TYPE_HERO_RECOVER_HP = 8;
	static public final byte TYPE_HERO_POWER_UP = 9;
	static public final byte TYPE_HERO_MAX_HP_UP = 10;
	
	static public final byte TYPE_HERO_OIL_TANK = 11;
	static public final byte TYPE_HERO_OIL_PUMP = 12;
	static public final byte TYPE_HERO_FORTLESS = 13;
	static public final byte TYPE_HERO_CALL_WAR_MARCHINE = 14;
	static public final byte TYPE_HERO_REPAIR = 15;
	
	static public final byte TYPE_HERO_SONIC_BOMB = 16;
	static public final byte TYPE_HERO_RUSH_ATTACK = 17;
	static public final byte TYPE_HERO_SELF_DESTROY = 18;
	static public final byte TYPE_ENEMY_BOSS_IDX0 = 19;
	
	/**
	 * These reuse numbers from the TYPE_HERO_* run (4 and 10), so they belong to a separate
	 * numbering and must not be compared with hero types.
	 */
	static public final byte TYPE_ARMY_HEALER = 4;
	static public final byte TYPE_ARMY_BASE = 10;	
	
	
	static public final byte FACE_HERO = 0;
	static public final byte FACE_HERO2WARMACHINE = 1;
	static public final byte FACE_WARMACHINE2HERO = 2;
	
	
	static public final byte ENEMY_INFO = 13;
	static public final byte HERO_INFO0 = 11;
	static public final byte HERO_INFO1 = 12;		
	static public final byte ANI_BOSS = 35;
	

	/**
	 * TYPE_HERO has the same value as HERO_INFO0 (11), and TYPE_ENEMY_BOSS has the same value as
	 * ANI_BOSS (35).
	 */
	static public final byte TYPE_HERO = 11;
	
	static public final byte TYPE_ENEMY_BOSS = 35;	
	static public final byte TYPE_ENEMY_BASE = 24;
	static public final byte TYPE_ENEMY_HEALER = 16;	
	
	
	///////////////////////////////////////////////////////////
	//////////////////////네트워크/////////////////////////////
	///////////////////////////////////////////////////////////
	static public final byte TYPE_NET_LOGIN    = 0;
	static public final byte TYPE_NET_RANKING  = 1;
	static public final byte TYPE_NET_IAP      = 2;
	
	
	
	/**
	 * Field-only hero record; its arrays are allocated at fixed lengths of 2 or 3, so whatever
	 * fills them must stay within those bounds.
	 */
	public static class HERODATA
	{
		String NAME;				//영웅 이름
		short MAX_LEVEL;			//영웅 맥스 레벨		
		short LEVEL;				//영웅 현재 레벨
		short HP;				//피
		short RECOVER_HP;		//회복 피
		short DODGE;				//닷지
		short CRITICAL;			//크리
		short DEF;				//디펜스
		short A1_TYPE;			//적용시킬 스탯
		short[] A1_POWER = new short[2];		//스탯수치 0:default, 1:upgrade	
		short ATK1_EFFECT_INDEX;			//이펙트 이미지 인덱스
		short ATK1_EFFECT_LO;				//이펙트 로우 번호
		short SP;				//max SP
		short EN;
		short A2_TYPE;			//적용시킬 스탯
		short[] A2_POWER = new short[2];		//스탯수치 0:default, 1:upgrade		
		short ATK2_EFFECT_INDEX;			//이펙트 이미지 인덱스
		short ATK2_EFFECT_LO;				//이펙트 로우 번호
		short[] HP_UPGRADE = new short[2];			//각 단계별 업그레이드 수치
		short[] ATK1_UPGRADE = new short[3];	//각 단계별 업그레이드 수치
		short[] ATK2_UPGRADE = new short[3];	//각 단계별 업그레이드 수치
		short[] DAMAGE = new short[2];			//스킬 방어력 피해
		byte UNLOCK_STAGE;
		int COOL_TIME;
		int USE_TIME;
		short NEED_EXP;
		short GET_EXP;
		short NEED_SP;
		short EXP;
		short EXP_DEFAULT;
		short CRITICAL_DEFAULT;
		short DODGE_DEFAULT;
		short DEF_DEFAULT;
		int U_COIN_A;				//영웅 업그레이드 비용
		int COIN;				//구입 비용
		short RECOVER_SP;
		short POWER_UP;
		short RECOVER_TIME;
		short OIL_TANK;
		short OIL_PUMP;
		short MAX_HP_UP;
		short HERO_ARMOR;
		short CRITICAL2;				
		short DEF_UPGRADE;		
		short CRITICL_UPGRADE;
		short DODGE_UPGRADE;		
		short RATE;			
		short DEF_RATE;	
	};
	
	/**
	 * Player progress record; only the private fields are stored with rnd added, while stageScore,
	 * chapterScore, stageClear, stageStatus, achiement and the counters are stored as plain
	 * values.
	 */
	public static class USERDATA
	{
		boolean bTutorial;
		boolean bGenItem;
		boolean bShowGenItem;
		int nGenItemTime;
		int nGenItemStayTime;
		int[] nGenItemType = new int[2];
		int gem;
		int nKillCount;			//스테이지 클리어시 몇마리를 죽였는지
		int totalKill;
		int totalUseSkill;
		int nPlayTime;			//스테이지 평균 클리어 타임
		int nUpgradeCount;		//스테이지 클리어시 업그레이드 횟수
		int nGetBunusGold;
		
		boolean stageAllClear;
		
		/**
		 * rnd itself is kept unencoded; every encoded field depends on it, so changing rnd without
		 * shifting those fields changes what each getter returns.
		 */
		int rnd;				//저장 값에 더해지는 오프셋
		
		
		/**
		 * Indexed by stage, from 0 to MAX_STAGEPOSDATA - 1 = 76; stageClear and stageStatus use
		 * the same range.
		 */
		int[] stageScore = new int[MAX_STAGEPOSDATA];		
		int[] chapterScore = new int[6];
		
		/**
		 * gold and stage hold value plus rnd and are read back through getGold and getStage rather
		 * than directly.
		 */
		private int gold;
		private int stage;
		
		boolean[][] stageClear = new boolean[MAX_STAGEPOSDATA][3];
		
		private int[] unitLevel = new int[15];
		private int[] heroLevel = new int[MAX_HERODATA];
		private int[] itemCount = new int[MAX_ITEMDATA];
		
		
		byte[] stageStatus = new byte[MAX_STAGEPOSDATA];		
		
		
		private int[] unitOpen = new int[MAX_UNITDATA];
		private int[] heroOpen = new int[MAX_HERODATA];
		boolean bInfinityOpen;
		
		boolean[] achiement = new boolean[MAX_ACHIEVEMENT];
		String strPlayerName;
		
	
		/**
		 * Encoded arrays start at raw 0, so until they are set each level or count getter returns
		 * 0 - rnd, and an open flag reads true only if rnd is -1.
		 */
		public USERDATA()
		{
			
		}
		
		public void setStage(int Stage)
		{
			// With rnd = 37, setStage(5) stores 42 and getStage returns 42 - 37 = 5.
			stage = Stage+rnd;
		}
		
		public int getStage()
		{
			return stage - rnd;
		}
		
		/**
		 * Shifts the stored value by post - pre so that it decodes the same after rnd moves from
		 * pre to post: 42 - 37 + 50 = 55, and 55 - 50 = 5. rnd itself is not changed here, and the
		 * log line prints the encoded value.
		 */
		public void changeStage(int pre, int post)
		{
			stage = stage - pre + post;
			Log.d("TEST", "changeStage stage = "+stage+ "pre = "+pre+ " post = "+post);
		}
		
		public void setGold(int Gold)
		{
			// int arithmetic wraps, so the round trip through setGold and getGold returns the
			// original value even when Gold + rnd overflows.
			gold = Gold+rnd;
		}
		
		public int getGold()
		{
			return gold - rnd;
		}
		
		/**
		 * Decodes first and encodes the sum, so the offset is applied once; a negative nPlusGold
		 * lowers the gold with no floor at 0.
		 */
		public void addGold(int nPlusGold)
		{
			int nCurGold = getGold();
			setGold(nCurGold+nPlusGold);
		}
		
		public void changeGold(int pre, int post)
		{
			// Same re-keying rule as changeStage: it keeps getGold unchanged when rnd moves from
			// pre to post.
			gold = gold - pre + post;
		}		
		
		public int getUnitLevel(int idx)
		{
			// No bounds check, so an idx outside 0 to 14 throws ArrayIndexOutOfBoundsException.
			return unitLevel[idx] - rnd;
		}
		
		public void setUnitLevel(int idx, int nNum)
		{
			unitLevel[idx] = nNum+rnd;
		}
		
		public void changeUnitLevel(int idx, int pre, int post)
		{
			unitLevel[idx] = unitLevel[idx] - pre + post;
		}		
		
		
		
		public int getHeroLevel(int idx)
		{
			// Valid idx range is 0 to MAX_HERODATA - 1 = 27.
			return heroLevel[idx] - rnd;
		}
		
		public void setHeroLevel(int idx, int nNum)
		{
			heroLevel[idx] = nNum+rnd;
		}
		
		public void changeHeroLevel(int idx, int pre, int post)
		{
			heroLevel[idx] = heroLevel[idx] - pre + post;
		}			
		
		public int getItemCount(int idx)
		{
			// Indexed by the ITEM_* codes 0 to 12, which matches MAX_ITEMDATA = 13 entries.
			return itemCount[idx] - rnd;
		}
		
		public void setItemCount(int idx, int nNum)
		{
			itemCount[idx] = nNum+rnd;
		}
		
		public void changeItemCount(int idx, int pre, int post)
		{
			itemCount[idx] = itemCount[idx] - pre + post;
		}				
		
		
		
		public boolean getUnitOpen(int idx)
		{
			// True only when the decoded value is exactly 1; any other decoded value, such as 2 or
			// -1, reads as locked.
			return (unitOpen[idx] - rnd == 1);
		}
		
		public void setUnitOpen(int idx, boolean bOpen)
		{
			int nOpen = 0;
			if(bOpen == true)
			{
				nOpen = 1;
			}
			// Stores only decoded 0 or 1, plus rnd.
			unitOpen[idx] = nOpen+rnd;
		}
		
		public void changeUnitOpen(int idx, int pre, int post)
		{
			// pre and post are old and new rnd offsets, not flag values; the flag stays the same
			// across the offset change.
			unitOpen[idx] = unitOpen[idx] - pre + post;
		}
		
		public boolean getHeroOpen(int idx)
		{
			// Same exact-1 test as getUnitOpen, over the 28 hero slots.
			return (heroOpen[idx] - rnd == 1);
		}
		
		public void setHeroOpen(int idx, boolean bOpen)
		{
			int nOpen = 0;
			if(bOpen == true)
			{
				nOpen = 1;
			}
			heroOpen[idx] = nOpen+rnd;
		}
		
		public void changeHeroOpen(int idx, int pre, int post)
		{
			heroOpen[idx] = heroOpen[idx] - pre + post;
		}				
		
	};
	
	/**
	 * Stage setup record: Unit has MAX_ARMY_INFO + 1 = 12 entries, Boss has MAX_BOSS_CASE = 6, and
	 * Gold and ClearTime each have 3.
	 */
	public static class STAGEAIDATA
	{
		int Stage;
		int[] Production = new int[5];
		int[] Unit = new int[MAX_ARMY_INFO+1];
		int[] Boss = new int[MAX_BOSS_CASE];
		int[] Gold = new int[3];
		int[] ClearTime = new int[3];		
		int[] HP = new int[2];
		int[] COUNT = new int[2];
		
		int Unit_Level;
		int Background;
		int CLEAR_BONUS_GOLD;
		int CLEAR_BONUS_ITEM;
		int MapLength;
		int warMachineTic;
		int nStageClearMessage;
	};
	
	public static class PARTSITEMINFO
	{
		int nType;			
	};
	
	
	
	static public class DRAWSCENEINFO
	{
		public LibGraphics.ANITICKER[] tic = new LibGraphics.ANITICKER[5];
		public int nTic;
		public int nScene;
		public int nType;
		boolean bDraw;
		
		/**
		 * Fills all 5 ticker slots so that callers can use tic[i] without a null check.
		 */
		public DRAWSCENEINFO()
		{
			for(int i=0;i<5;i++)
			{
				tic[i] = new LibGraphics.ANITICKER();
			}			
		}
	};
	
	static public class PLAYERINFO
	{
		float[] nTemp = new float[3];		
		LibGraphics.ANITICKER ticker;
		LibGraphics.ANITICKER[] playerTicker;
		float nRealX;
		float nRealY;
		float nScreenX;
		float nScreenY;
		float nAttLen;
		int nTic;
		
		short nEXP;
		short nDEF;
		int nHP;
		int nMaxHP;		
		
		int nLevel;		
		int nType;
		int nTarget;
		int nHitIdx;
		int nAniIdx;
		int nMotion;
		int nMoveXDir;
		
		byte nDir;
		byte nScene;
		
		int nMinAtt;
		int nMaxAtt;
		int nAttackDir;
		
		boolean bAir;
		boolean bMyTeam;
		
		/**
		 * Allocates the single ticker and all 10 playerTicker entries; the other fields start at
		 * Java defaults (0 or false).
		 */
		public PLAYERINFO()
		{
			ticker = new LibGraphics.ANITICKER();
			playerTicker = new LibGraphics.ANITICKER[10];
			for(int i=0;i<10;i++)
			{
				playerTicker[i] = new LibGraphics.ANITICKER();
			}		
		}
	};
	
	/**
	 * Flat unit record with no arrays; its byte fields, such as Level and Coin, hold at most 127.
	 */
	static public class UNITDATA
	{
		String Name;
		byte Level;
		int N_Resource;
		int N_Resource_1;
		int Drop_gold;
		short GET_EXP;
		int Drop_resource;
		int Drop_rate;
		byte Unit_armor;
		int HP;
		int DEF;
		int A_power1;
		int Atk_Upgrade1;
		int HP_Upgrade1;
		int EXP;
		int A_power2;
		int Atk_Upgrade2;
		int Atk_Upgrade3;
		int HP_Upgrade2;	
		int DEF_DEFAULT;
		int U_coin_a;	
		byte UNLOCK_STAGE;
		byte Effect_index;
		byte Effect_lo;
		int CoolTime;
		byte Coin;
		byte A_type;
		byte KNOCKBACK;
		short NEED_SP;
		short DROP_PART_RATE;
		short DROP_GEM_RATE;
		short KNOCKBACK_RATE;
		byte KNOCKBACK_ATTACK;		
		short DAMAGE;
		short EXP_DEFAULT;
		short STUN_TIME;
		short DEF_UPGRADE;
	}
	
	/**
	 * Flat record for one power part; the *_STRING_IDX fields hold indices rather than text.
	 */
	static public class POWERPARTS
	{
		short NAME_STRING_IDX;
		short INFO_STRING_IDX;
		short TYPE_STRING_IDX;
		short PRICE_GEM;
		int PRICE_GOLD;
		int SELL_GOLD;
		short PART;
		short GRADE;
		short STAT0;
		short STAT0_UPGRADE;
		short STAT1;
		short STAT1_UPGRADE;
		short UPGRADE_GRADE1;
		short UPGRADE_NO;
		short UPGRADE_GEM;
		short TYPE;		
		short LEVEL;
		short MAX_LEVEL;
		short ITEM_GRADE;
	}
	
	/**
	 * Limits are bytes, so each must stay at or below 127.
	 */
	static public final byte MAX_BOSS_CASE = 6;
	static public final byte MAX_BOSS = 1;
	/**
	 * Sizes USERDATA.unitOpen, while unitLevel keeps its own fixed length of 15.
	 */
	static public final byte MAX_UNITDATA = 35;
	static public final byte MAX_HERODATA = 28;
	static public final byte MAX_ENEMY_INFO = 22;	
	static public final byte MAX_ARMY_INFO = 11;

	/**
	 * Sizes USERDATA.stageScore, stageClear and stageStatus, so every stage index must be below
	 * 77.
	 */
	static public final byte MAX_STAGEPOSDATA = 77;
	
	static public final byte MAX_COINPOOL = 50;
	static public final byte MAX_EFFECTPOOL = 50;
	
	static public final byte MAX_PLAYER = 100;

	static public final byte MAX_ACHIEVEMENT = 34;

	/**
	 * Declared as int because 200 is larger than the byte maximum of 127.
	 */
	static public final int MAX_PARTSITEMLSLOT = 200;

	static public final byte MAX_SKILL_ENERGY = 50;
	
	public static class SKILLDATA
	{
		int nOpenCost;
		int nBaseNum;
		int nAddNum;
		int nUpgradeCost;
		int nCoolTime;		
		int nResource;
	};
	
	/**
	 * Non-static inner class, so creating one needs an enclosing CommonHeader instance; its ticker
	 * starts as null.
	 */
	public class ACHIEVEMENTDATA
	{
		boolean bShowComplete;
		boolean bShowStart;
		LibGraphics.ANITICKER ticker;
		int nGetCoin;
		char[] strTitle;
		char[] strDesc;
	};

	/**
	 * Infinity-mode record: 25 skill levels and MAX_ARMY_INFO + 1 = 12 unit levels.
	 */
	public static class INFINITYDATA
	{
		int nScore;
		int[] skillLevel = new int[25];
		int[] nUnitLevel = new int[MAX_ARMY_INFO+1];
	}
	
	/**
	 * Achievement codes cover each value from 0 to 33 exactly once, though not in declaration
	 * order, which matches the 34 entries of USERDATA.achiement.
	 */
	static public final byte TYPE_ACHIEVEMENT_CLEAR_STAGE0 = 0;
	static public final byte TYPE_ACHIEVEMENT_KILL_ZOMBIE_100 = 1;
	static public final byte TYPE_ACHIEVEMENT_NO_UNIT = 2;	
	
	static public final byte TYPE_ACHIEVEMENT_NO_SKILL = 3;
	static public final byte TYPE_ACHIEVEMENT_REBIRTH = 4;
	static public final byte TYPE_ACHIEVEMENT_HERO_NODAMAGE = 5;
	
	static public final byte TYPE_ACHIEVEMENT_KILL_BOSS0 = 6;
	static public final byte TYPE_ACHIEVEMENT_KILL_BOSS1 = 7;
	static public final byte TYPE_ACHIEVEMENT_KILL_BOSS2 = 8;
	static public final byte TYPE_ACHIEVEMENT_KILL_BOSS3 = 9;
	static public final byte TYPE_ACHIEVEMENT_KILL_BOSS4 = 10;
	static public final byte TYPE_ACHIEVEMENT_KILL_BOSS5 = 11;
	
	static public final byte TYPE_ACHIEVEMENT_UNIT_UPGRADE = 12;
	static public final byte TYPE_ACHIEVEMENT_SOLDOUT = 13;
	
	
	static public final byte TYPE_ACHIEVEMENT_HERO_UPGRADE = 14;
	static public final byte TYPE_ACHIEVEMENT_USE_SKILL_100 = 15;
	
	static public final byte TYPE_ACHIEVEMENT_KILL_ZOMBIE_1000 = 16;
	static public final byte TYPE_ACHIEVEMENT_NORMAL_STAGE_ALL_CLEAR = 17;
	static public final byte TYPE_ACHIEVEMENT_HARD_STAGE_ALL_CLEAR = 18;
	
	static public final byte TYPE_ACHIEVEMENT_START_CHALLANGE = 19;
	static public final byte TYPE_ACHIEVEMENT_START_LEGEND = 20;
	static public final byte TYPE_ACHIEVEMENT_CALL_GOD = 21;	
	static public final byte TYPE_ACHIEVEMENT_USE_SELF_DESTRUCT = 22;	
		
	
	static public final byte TYPE_ACHIEVEMENT_START_UPGRADE = 23;
	static public final byte TYPE_ACHIEVEMENT_UPGRADE_MANIA = 24;
	static public final byte TYPE_ACHIEVEMENT_NO_MERCY = 25;
	
	static public final byte TYPE_ACHIEVEMENT_LOVEYOU = 27;
	
	static public final byte TYPE_ACHIEVEMENT_THANKS = 26;
	
	
	static public final byte TYPE_ACHIEVEMENT_RELAX = 28;
	static public final byte TYPE_ACHIEVEMENT_IRON_MAN = 29;
	static public final byte TYPE_ACHIEVEMENT_MASTER = 30;
	
	static public final byte TYPE_ACHIEVEMENT_100LEVEL = 31;
	
	static public final byte TYPE_ACHIEVEMENT_CONDITION_100 = 33;
	

	static public final byte TYPE_ACHIEVEMENT_SPEED_MANIA = 32;

	/**
	 * Item codes 0 to 12 index USERDATA.itemCount and the item tables sized MAX_ITEMDATA.
	 */
	static public final byte ITEM_EMERGENCY_RESOURCES = 0;
	static public final byte ITEM_RECOVER_HP = 1;
	static public final byte ITEM_IRON_AMMO = 2;

	static public final byte ITEM_BODY_ARMOR = 3;
	static public final byte ITEM_RECOVER_BASE = 4;
	static public final byte ITEM_ANTI_ZOMBIE_BOMB = 5;
	

	

	////////////////////////////////////////////////////////////
	/////////////////////어이템//////////////////////////////
	///////////////////////////////////////////////////////////////
	static public final byte ITEM_REBIRTH_KIT = 6;
	static public final byte ITEM_SMALL_POTION = 7;
	static public final byte ITEM_MIDDLE_POTION = 8;
	static public final byte ITEM_LARGE_POTION = 9;
	static public final byte ITEM_SMALL_SPPOTION = 10;	
	static public final byte ITEM_MIDDLE_SPPOTION = 11;
	static public final byte ITEM_LARGE_SPPOTION = 12;
	
	static public final byte MAX_ITEMDATA = 13;
	
	/**
	 * PRICE_GEM and nMax are bytes, so each is limited to 127.
	 */
	static public class ITEMDATA
	{
		String strName;
		byte nType;
		byte nMax;		
		byte PRICE_GEM;
		short nPrice;
		short nStat;
		short nTime;		
	}
	

	////////////////////////////////////////////////////////
	//////////////////스테이지//////////////////////////////
	///////////////////////////////////////////////////////
	public static class STAGEPOSDATA
	{
		short chapter;
		byte OpenStageData[] = new byte[2];
		int x;
		int y;
		boolean bBoss;
		LibGraphics.ANITICKER ticker = new LibGraphics.ANITICKER();
		LibGraphics.ANITICKER ticker2 = new LibGraphics.ANITICKER();
		LibGraphics.ANITICKER[] arrawTicker = new LibGraphics.ANITICKER[2];
		/**
		 * ticker and ticker2 come from field initializers and this loop fills both arrawTicker
		 * slots, so all four tickers exist after construction.
		 */
		public STAGEPOSDATA()
		{
			for(int i=0;i<2;i++)
			{
				arrawTicker[i] = new LibGraphics.ANITICKER();
				
			}
		}
	}	
	
	//////////////////////////////////////////////////////
	/////////////////영웅 스킬/////////////////////////////
	//////////////////////////////////////////////////////
	static public final byte MAX_SURVIVALSKILLDATA = 6;
	
	/**
	 * Non-static inner class that needs an enclosing instance; both ticker fields start as null.
	 */
	public class SURVIVALSKILLDATA
	{
		int nTic;
		int nCount;
		boolean bWork;
		LibGraphics.ANITICKER tikcer;
		LibGraphics.ANITICKER tikcer2;
	}

	////////////////////////////////////////////////////////////
	/////////////////////////파워 파츠//////////////////////////
	///////////////////////////////////////////////////////////
	static public final byte MAX_POWERPARTS = 46;
	/**
	 * Sizes INFINITYUSERDATA.powerPartsDeck at 6 entries.
	 */
	static public final byte MAX_POWERPARTSDECK = 6;
	
	public static class PARTITEMSLOTINFO
	{
		int nType;
		boolean bNew;
		/**
		 * Each slot owns its own ONEPARTSITEMINFO, created with the slot, so slots never share
		 * parts data.
		 */
		ONEPARTSITEMINFO partsItemInfo = new ONEPARTSITEMINFO();
	};
	
	public static class ONEPARTSITEMINFO
	{
		byte partsItemInfoIdx[] = new byte[2];
		short NAME_STRING_IDX;
		byte PART;
		byte GRADE;
		short LEVEL;
	};	

	
	//////////////////////////////////////////////////////////////
	////////////////////////무한모드/////////////////////////////
	////////////////////////////////////////////////////////////
	
	static public final byte MAX_DROP_POWER_PARTS_INFO = 10;
	static public final byte MAX_INFINITY_MODE_SLOT_NUM = 8;
	
	/**
	 * Deck entries start at 0, and open starts as false.
	 */
	static public class INFINITYUSERDATA
	{
		int[] powerPartsDeck = new int[MAX_POWERPARTSDECK];
		boolean open;
	}
	
	public static class ITEMUSE
	{
		/**
		 * Allocated per instance, so each item use animates independently.
		 */
		LibGraphics.ANITICKER ticker = new LibGraphics.ANITICKER();
		int nTic;		
		int nScene;
		float x;
		float y;
		boolean bWork;
	}
	
	///////////////////////////////////////////////////////////////////
	/////////////////////////////스킬 사용////////////////////////////
	/////////////////////////////////////////////////////////////////
	public static class USESKILLDATA
	{
		byte nState;
		int nTic;
		/**
		 * Unlike SLOTDATA, this ticker is not allocated and starts as null.
		 */
		LibGraphics.ANITICKER ticker;
		int nSkillEnergy;
		boolean bCanUse;
	}
	
	public static class SLOTDATA
	{
	
		byte nType;
		/**
		 * Allocated with the slot; nCount is a byte and so holds at most 127.
		 */
		LibGraphics.ANITICKER ticker = new LibGraphics.ANITICKER();
		int nState;
		byte nCount;
		short SP;
		int nTic;
		int nCoolTime;
		int nMaxCoolTime;
		boolean bCanUse;
	}
	
	/**
	 * Map zoom is bounded to the range from 0.6 to 1.4.
	 */
	public static final float MAX_MAP_SCALE = 1.4f;
	public static final float MIN_MAP_SCALE = 0.6f;
	static public final byte MAX_COOL_TIME = 8;
	
	static public final byte MAX_ITEM_SLOT_NUM = 3;
	
	static public class WAVEDATA
	{
		short LEVEL;
		byte BOSS0;
		byte BOSS1;
		byte BOSS2;		
		int STAGE;
		int BACKGROUND;
		int TIME[];
		byte WAVE_ENEMY_IDX[][];
		byte WAVE_ENEMY_COUNT[][];		
		short WAVE_ENEMY_GEN_TIME[][];		
		int BONUS_GOLD;
		int BONUS_TIME;		
		boolean bOKNextWave;
		boolean bOKKillBoss;
		int nextWaveTic;
		int waveCount;
		short enemyGenCount;
		short waveStep;
		int GROUND_RANGE;
		short[] genCount;
		short Total_wave;
		
		public WAVEDATA()
		{
			// With MAX_SLOT_NUM = 6, TIME gets 5 entries and each WAVE_ENEMY_* table gets 5 rows
			// of 3, so wave indices run from 0 to 4.
			TIME = new int[CommonHeader.MAX_SLOT_NUM - 1];
			
			WAVE_ENEMY_IDX = new byte[CommonHeader.MAX_SLOT_NUM-1][3];
			WAVE_ENEMY_COUNT = new byte[CommonHeader.MAX_SLOT_NUM-1][3];
			WAVE_ENEMY_GEN_TIME = new short[CommonHeader.MAX_SLOT_NUM-1][3];					
			
			// Three counters, one per column of the wave enemy tables.
			genCount = new short[3];
		}
	};	
	
	/**
	 * A byte like the other limits here, so it cannot go above 127 unless its type changes.
	 */
	static public final byte MAX_DAMAGEMESSAGE = 30;	
}
