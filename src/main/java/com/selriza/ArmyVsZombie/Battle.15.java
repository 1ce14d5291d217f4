/*
 * Runs one frame of the battle's effect pool. Each live entry of effectPool is drawn through grp
 * with its nType picking the animation set, motion and behaviour, then advanced and dropped when
 * its animation or counter runs out. Positions are kept in map coordinates and turned into screen
 * x by subtracting nMapTempPos. Sweeping and homing entries test collisions against the 100
 * common.player slots and change HP, energy bars and motions. A falling entry spawns a follow-up
 * effect that later adds a player. Most moving entries advance their movement and counters only
 * while common.nGameSubState is 0; in any other sub-state they are redrawn in place.
 */
package com.selriza.ArmyVsZombie;
import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMath;
import com.cyvotec.LibOpenGL.LibMedia;
import com.cyvotec.LibOpenGL.ParticleEmitter;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the battle's shared references and the effect pool that drawAllEffect walks each frame;
 * player data is read from common.player, indexed 0 to 99 here.
 */
public class Battle {
	/**
	 * Its color, alpha, size and rotation settings carry over between draws, which is why every
	 * branch that changes one sets it back afterwards.
	 */
	LibGraphics 		grp;
	
	Common				common;
	GameState			gameState;
	LibMedia			sound;
	
	
	
	/**
	 * Read only by the 285/286 branch: 0 draws those types from ANI_PLAYER[11], any other value
	 * from ANI_HIT_EFFECT.
	 */
	byte				nHeroType;
	/**
	 * nScale sizes the floating number effects; nUnitScale sizes movement speeds and hit boxes of
	 * unit-level effects.
	 */
	float				nScale, nUnitScale;
	
	

	
	// Object
	LibGraphics.ANIMATIONINFO ANI_PLAYER[], ANI_HIT_EFFECT;
	/**
	 * Only indices below nEffectPoolNum are live, and the loop rereads that bound on every pass.
	 */
	LibGraphics.EFFECTDATA effectPool[];
	int nEffectPoolNum;
	
	/**
	 * Emitters indexed by an entry's nParticleIdx; here only the homing branches for types 274 and
	 * 276 render them.
	 */
	ParticleEmitter peEffect[];
	
	/**
	 * While its bWork is set, hits on player 0 from types 23 and 24 still lower HP but leave
	 * energy bar 0 untouched.
	 */
	LibGraphics.SUBDRAWDATA skillProtectShell;
	/**
	 * Rendered by type 277 entries and updated by 0.1 per counted frame.
	 */
	ParticleEmitter skillProtectShellParticle;
	
	
	// Map
	float nMapTempPos;	

	/**
	 * Set when player 0 is hit by a type 23 or 24 sweep; nothing in this method clears it.
	 */
	boolean bHeroDamage;
	
	
	
	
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
	  				if(common.nGameSubState == 0)  {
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
	  				if(common.nGameSubState == 0)  {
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
	  				if(common.nGameSubState == 0)  {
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
	  				if(common.nGameSubState == 0)  {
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
	  				if(common.nGameSubState == 0)  {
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
	  				if(common.nGameSubState == 0)  {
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
	  					if(common.nGameSubState == 0) {
	  						effectPool[i].nTic3 = LibMath.turnToFace(
	  								LibMath.Vector2fMake(effectPool[i].x, effectPool[i].y),
	  								LibMath.Vector2fMake(common.player[effectPool[i].nTarget].nRealX, common.player[effectPool[i].nTarget].nRealY), 
		  							effectPool[i].nTic3, effectPool[i].nTic2);
	  						
	  						effectPool[i].x += Math.cos(effectPool[i].nTic3) * 10 * nUnitScale * (effectPool[i].nType == 274 ? 1 : 1);
	  						effectPool[i].y += Math.sin(effectPool[i].nTic3) * 10 * nUnitScale * (effectPool[i].nType == 274 ? 1 : 1);
	  						effectPool[i].nTic2 += 0.002;
	  						
	  						float nOffsetX = (float)(Math.cos(effectPool[i].nTic3) * -20.0f * nUnitScale);
		  					float nOffsetY = (float)(Math.sin(effectPool[i].nTic3) * -20.0f * nUnitScale);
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
					  	
	  					if(common.nGameSubState == 0) {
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
					        	else addHPByHero(effectPool[i].nTarget, -250);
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
	  
}
