/*
 * Runs the battle's on-field pickups and hit effects each frame. drawCoin draws one coinPool entry
 * and moves it through its timed scenes by type: gold, oil, mine, power part and gem. It tests the
 * entry against unit x positions, and on a hit it grants gold, oil, energy, parts or gems, or
 * deals mine damage. Collections and hits queue visuals into fixed pools through addEffectUnitHit
 * and addGetPartsInfo, and drawGetPartsInfo renders that notice queue. Timers advance only while
 * common.nGameSubState is 0, so pickups freeze in place during any other sub-state.
 */
package com.selriza.ArmyVsZombie;

import com.cyvotec.LibOpenGL.LibCommon;
import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMath;
import com.cyvotec.LibOpenGL.LibMedia;
import com.cyvotec.LibOpenGL.ParticleEmitter;

import javax.microedition.khronos.opengles.GL10;

public class Battle {
	LibGraphics grp;
	Common common;
	GameState gameState;
	LibMedia sound;
	CommonHeader.ONEPARTSITEMINFO dropPowerPartsInfo[];
	/**
	 * nMapTempPos is subtracted from a pickup's world x to get its screen x for drawing, while
	 * collision tests use the world x.
	 */
	float nScale, nUnitScale, nInfinityGameUIScale, nGameUIFooterY, nMapTempPos;
	LibGraphics.ANIMATIONINFO ANI_PLAYER[];
	boolean bWorkMine;
	COINDATA coinPool[];
	LibGraphics.EFFECTDATA effectPool[];
	LibGraphics.EFFECTDATA showPartsPool[];
	ParticleEmitter peEffect[];
	/**
	 * Counts of live entries in effectPool (capped at 50) and showPartsPool (capped at 10);
	 * entries are packed from index 0.
	 */
	int nEffectPoolNum, nShowPartsPoolNum;
	/**
	 * nNowOilTank is clamped to nMaxOilTank on every oil pickup; nAddGold and nAddGem accumulate
	 * what was collected.
	 */
	int nNowOilTank, nMaxOilTank, nAddGold, nAddGem;
	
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
		case 0:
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
				if(common.nGameSubState==0) coinPool[i].nTic++;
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
		case 1:
			switch(coinPool[i].nScene){
			case 0:
				if(grp.drawAni(g, ANI_PLAYER[11] , x, coinPool[i].nRealY, 28, coinPool[i].ticker)){
					coinPool[i].nScene++;
					coinPool[i].nTic=0;
				}
				break;
			case 1:
				if(common.nGameSubState==0) coinPool[i].nTic++;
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
		case 2:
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
		case 3:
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
				if(common.nGameSubState==0) coinPool[i].nTic++;
				break;
			// Triggered mine: explodes on the first counted tick above 20. It then damages every
			// enemy whose x lies in area 1 of frame 46, not only the unit that set it off.
			case 1:
				grp.drawAni(g, ANI_PLAYER[11] , x, coinPool[i].nRealY, 47, coinPool[i].ticker);
				if(common.nGameSubState==0){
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
		case 5:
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
				if(common.nGameSubState==0){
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
				if(common.nGameSubState==0){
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
		case 6:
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
				if(common.nGameSubState==0){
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
				if(common.nGameSubState==0){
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
		float y=(float)(140*nInfinityGameUIScale);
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
}
