/*
 * Draws the game-over scene: background and every player first, then, while the hero is in scene
 * 0, the game UI and the hero's current animation. Only when drawAni returns true does the scene
 * change: in infinity mode it goes to 5, or to 3 with the header, footer and item popups reset
 * when powerPartsAddStats[16][0] is positive; otherwise it moves to 1 and the result popup is
 * started.
 */
package com.selriza.ArmyVsZombie;

import com.cyvotec.LibOpenGL.LibCommon;
import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMath;
import com.cyvotec.LibOpenGL.LibMedia;

import javax.microedition.khronos.opengles.GL10;

public class Battle {
	Common common;
	LibGraphics grp;
	GameState gameState;
	LibMedia sound;
	
	LibGraphics.MOVINGPOPUP gameResultPopup;
	
	CommonHeader.DRAWSCENEINFO startMsgInfo;
	
	LibGraphics.ANIMATIONINFO[] ANI_PLAYER;
	LibGraphics.ANIMATIONINFO ANI_BATTLE_TEMP;
	
	float nScale;
	float nFScale;

	
	float nMapMaxW;
	float nGameScreenW;
	float nGameUIHeaderX, nGameUIHeaderY;
	float nGameUIFooterX, nGameUIFooterY;
	LibGraphics.MOVINGPOPUP gameUIHeaderPopup;
	LibGraphics.MOVINGPOPUP gameUIFooterPopup;
	LibGraphics.MOVINGPOPUP gameUIItemPopup;
	
	int nMaxOilTank;
	int nNowOilTank;
	
	CommonHeader.ONEPARTSITEMINFO[] dropPowerPartsInfo;
	LibGraphics.ANITICKER[] tickerUI;
	
	LibGraphics.BOUNCE BOUNCE_ETC0;
	
	int nTempJasonHP;
	byte[] nHeroTempSkillSlotIdx;
	int[] nHeroTempSkillCoolTime;
	
	//에일리언과 변신한다.
	int nTic;
	CommonHeader.DRAWSCENEINFO chageHeroPicture;
	byte nHeroType; // 1일경우 에일리언
	boolean bHeroMujuk;
	int nHeroMujukTic;
	float nMapScreenPosX;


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
			}
		}		
		break;
	}
}
}
