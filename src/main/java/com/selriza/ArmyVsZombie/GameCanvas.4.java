package com.selriza.ArmyVsZombie;

import android.opengl.GLSurfaceView;
import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMath;
import com.cyvotec.LibOpenGL.LibMedia;
import com.cyvotec.LibOpenGL.PARTICLEDATA;
import com.cyvotec.LibOpenGL.ParticleEmitter;
import javax.microedition.khronos.opengles.GL10;

public class GameCanvas implements GLSurfaceView.Renderer {

	public LibGraphics			grp;
	public Common				common;
	public LibMedia				sound;
	public GameState			gameState;
	
	int							nMenu;
	
	LibGraphics.ANIMATIONINFO	ANI_MENUUI;
	
	float						nInfiMenuPos;
	LibGraphics.ANITICKER		shopTiker;
	
	ParticleEmitter				menuPE;
	
	ParticleEmitter				menuUpgradePE;
	PARTICLEDATA				menuUpgradePED;
	
	LibGraphics.MOVINGPOPUP		subMenuHeader;
	LibGraphics.MOVINGPOPUP		subMenuLeft;
	LibGraphics.MOVINGPOPUP		subMenuRight;
	LibGraphics.MOVINGPOPUP		subMenuFooter;
	
	CommonHeader.PARTITEMSLOTINFO tempPowerParts;
	
	// Draws the infinity-mode power parts inventory sub-menu (equip, upgrade, sell, buy) and handles its touch actions.
public void drawGameInfinitySubMenuInventory(GL10 g, int nType, int nGameScene) {
		// 배경
		grp.drawAni(g, ANI_MENUUI, grp.lcdW / 2, grp.lcdH / 2, 2, grp.aniTicker[1]);
		
		menuPE.update(0.05f);
		menuPE.renderParticles(g, 0);

		grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW + (nInfiMenuPos) * common.nMenuScale, grp.lcdH / 2, 27, 0);
		grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW + (nInfiMenuPos - 1200) * common.nMenuScale, grp.lcdH / 2, 27, 0);
		// The two background strips sit 1200 units apart and the offset wraps past 1300, so the
		// scroll loops with one copy always covering the gap.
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
		
		// Deck slot i is drawn as touch button i*2+1, and each slot shows the icon of the part
		// slot whose index it stores. A value of -1 means the deck slot is empty.
		for (int i = 0; i < 6; i++) {
			grp.drawButton(g, ANI_MENUUI, 7, i * 2 + 1, i * 2 + 2, x, grp.lcdH / 2, 0, false);

			if (common.infinityUserData.powerPartsDeck[i] != -1) {
				// Icon frames come in groups of three grades per part, so the frame is
				// PART*3+GRADE. For example, PART 2 with GRADE 1 gives frame 7.
				grp.drawAniOneFrame(g, ANI_MENUUI, x + grp.getObjX(ANI_MENUUI, 7, i * 2 + 1, 0), grp.lcdH / 2 + grp.getObjY(ANI_MENUUI, 7, i * 2 + 1, 0), 14, common.partsItemSlot[common.infinityUserData.powerPartsDeck[i]].partsItemInfo.PART * 3 + common.partsItemSlot[common.infinityUserData.powerPartsDeck[i]].partsItemInfo.GRADE);
			}		
		}
		
		// Right
		x = grp.movingPopupProc2(subMenuRight);
		grp.drawAniOneFrame(g, ANI_MENUUI, x, grp.lcdH / 2, 8, 3);
		
		y = grp.movingPopupProc2(subMenuFooter);
		grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW / 2, y, 9, 0);
		
		// canEquipPowerParts returning -1 is read as "not in the deck", which shows the equip
		// button rather than the unequip one.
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
			
		case 2:	// 업그레이드
			grp.drawButton(g, ANI_MENUUI, 9, 5, 6, grp.lcdW / 2, y, 0, false);
			
			if (common.partsItemSlot[nMenu].nType != -1) {
				// Past MAX_LEVEL the cost is hidden and frame 11 is shown instead.
				if (common.partsItemSlot[nMenu].partsItemInfo.LEVEL < common.powerPartsInfo[common.partsItemSlot[nMenu].nType].MAX_LEVEL) {
					grp.setAniSize(1.0f);
					// The upgrade gem cost grows with level as UPGRADE_GEM*(LEVEL+1). For example,
					// UPGRADE_GEM 10 at LEVEL 2 costs 30.
					grp.drawNumber(g, grp.lcdW / 2 + 430 * common.nMenuScale, y + 265 * common.nMenuScale, common.powerPartsInfo[common.partsItemSlot[nMenu].nType].UPGRADE_GEM * (common.partsItemSlot[nMenu].partsItemInfo.LEVEL + 1), 18, ANI_MENUUI, 12, 25 * common.nMenuScale, 30 * common.nMenuScale);
					grp.setAniSize(1.0f);
				} else {
					grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW / 2, y, 9, 11);
				}
			}
			
			break;
			
		case 3:	// 판매
			grp.drawButton(g, ANI_MENUUI, 9, 7, 8, grp.lcdW / 2, y, 0, false);
			
			if (common.partsItemSlot[nMenu].nType != -1) {
				grp.setAniSize(1.5f);
				// The sell price uses the same level scaling with SELL_GOLD.
				grp.drawNumber(g, grp.lcdW / 2 + 430 * common.nMenuScale, y + 265 * common.nMenuScale, common.powerPartsInfo[common.partsItemSlot[nMenu].nType].SELL_GOLD * (common.partsItemSlot[nMenu].partsItemInfo.LEVEL + 1), 18, ANI_MENUUI, 11, 20 * common.nMenuScale, 30 * common.nMenuScale);
				grp.setAniSize(1.0f);
			}			
			break;
			
		case 4:	// 구매
			// When bShowGenItem is set, shop entry 0 is the timed item. It has its own button and
			// a fixed price of 5 gems.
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
		
		grp.drawAniOneFrame(g, ANI_MENUUI, x + 458 * common.nMenuScale, grp.lcdH / 2 - 195 * common.nMenuScale - grp.getScrollBarPos(330 * common.nMenuScale), 8, 4);
		
		// Clipping limits the scrolled list to its 330-by-330 panel. It is reset to the full
		// screen after the list is drawn.
		grp.setClip(g, x + 100 * common.nMenuScale, grp.lcdH / 2 - 220 * common.nMenuScale, 330 * common.nMenuScale, 330 * common.nMenuScale);
		
		for (int i = 0; i < grp.getScrollTotalMenu(); i++) {
			float posy = grp.getScrollMenuPos(i);
	
			// Only rows whose position falls inside the visible band are drawn. Each row holds
			// three cells, so the cell index is i*3+j.
			if (posy > grp.lcdH / 2 - 215 * common.nMenuScale && posy < grp.lcdH / 2 + 190 * common.nMenuScale) {
				for (int j = 0; j < 3; j++) {
					// DECK 안에 장착되어 있는지 체크
					int nIdx = i * 3 + j;
					boolean bEquip1 = false;
					
					// Shop entries have no equip state, so in buy mode every cell uses the plain
					// frame.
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
					
					if (nType == 4) {
						if (common.shopPartsList[nIdx] != -1)
						{
							if (common.userData.bShowGenItem && nIdx == 0)
							{
								// The timed item shows the grade of tempPowerParts. Regular shop
								// entries always show grade 0, which is frame PART*3.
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
		
		grp.setClip(g, 0, 0, grp.lcdW, grp.lcdH);

		// The selection counts as present when the chosen shop entry (buy mode) or part slot
		// (other modes) is not -1. Without one, the detail panel is skipped.
		if ((nType == 4 ? (int)common.shopPartsList[nMenu] : common.partsItemSlot[nMenu].nType) != -1)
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
					
					// The remaining time is clamped at 0 so the countdown never shows negative
					// values.
					int nRemain = (int) (common.userData.nGenItemTime * 60 + common.userData.nGenItemStayTime - LibMath.getTime() / 6L);
					if (nRemain < 0)
					{
						nRemain = 0;
					}
					
					int nRemainM = nRemain / 60;
					int nRemainS = nRemain % 60;
							
					// Minutes and seconds are zero-padded to two digits. For example, nRemain 125
					// gives "02 : 05".
					if (nRemainM < 10)
						if (nRemainS < 10)
							strTime = "0" + nRemainM + " : " + "0" + nRemainS;
						else
							strTime = "0" + nRemainM + " : " + nRemainS;
					else
						if (nRemainS < 10)
							strTime = nRemainM + " : " + "0" + nRemainS;
						else
							strTime = nRemainM + " : " + nRemainS;
							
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
					// The timed item takes its name from the powerPartsInfo entry in its first
					// partsItemInfoIdx.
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
				
				// Text colour follows grade 0, 1 or 2. Other grades keep the white set above.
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
			
			// Levels are stored from 0 and shown from 1. Shop entries always show level 1 because
			// bought parts start at level 0.
			String strTemp = common.strDataInfinity.str[125] + " " + (nType == 4 ? 1 : common.partsItemSlot[nMenu].partsItemInfo.LEVEL + 1);
			grp.drawString(g, grp.lcdW / 2 + 114 * common.nMenuScale, y + 193 * common.nMenuScale, strTemp, 16);
	
			grp.setColor(0xFFFFFF);
			grp.fntSetSize(0.6f);
			
			// A part can carry up to two descriptions, one per partsItemInfoIdx entry. An entry of
			// -1 is skipped.
			if (nType == 4)
			{
				if (common.userData.bShowGenItem && nMenu == 0)
				{
					if (tempPowerParts.partsItemInfo.partsItemInfoIdx[0] != -1)
					{
						gameState.getPartsDes(strTemp, tempPowerParts.partsItemInfo.partsItemInfoIdx[0], tempPowerParts.partsItemInfo.LEVEL);	
						grp.drawString(g, grp.lcdW / 2 - 310 * common.nMenuScale, y + 236 * common.nMenuScale, strTemp, 16);
					}
					
					if (tempPowerParts.partsItemInfo.partsItemInfoIdx[1] != -1)
					{
						gameState.getPartsDes(strTemp, tempPowerParts.partsItemInfo.partsItemInfoIdx[1], tempPowerParts.partsItemInfo.LEVEL);	
						grp.drawString(g, grp.lcdW / 2 - 310 * common.nMenuScale, y + 260 * common.nMenuScale, strTemp, 16);
					}
				}
				else
				{
					gameState.getPartsDes(strTemp, common.shopPartsList[nMenu], 0);	
					grp.drawString(g, grp.lcdW / 2 - 310 * common.nMenuScale, y + 236 * common.nMenuScale, strTemp, 16);
				}				
			}
			else
			{
			
				if (common.partsItemSlot[nMenu].partsItemInfo.partsItemInfoIdx[0] != -1)
				{
					gameState.getPartsDes(strTemp, common.partsItemSlot[nMenu].partsItemInfo.partsItemInfoIdx[0], common.partsItemSlot[nMenu].partsItemInfo.LEVEL);	
					grp.drawString(g, grp.lcdW / 2 - 310 * common.nMenuScale, y + 236 * common.nMenuScale, strTemp, 16);
				}
				
				if (common.partsItemSlot[nMenu].partsItemInfo.partsItemInfoIdx[1] != -1)
				{
					gameState.getPartsDes(strTemp, common.partsItemSlot[nMenu].partsItemInfo.partsItemInfoIdx[1], common.partsItemSlot[nMenu].partsItemInfo.LEVEL);	
					grp.drawString(g, grp.lcdW / 2 - 310 * common.nMenuScale, y + 260 * common.nMenuScale, strTemp, 16);
				}
			}
		}

		// The scenes used here are offsets from nGameScene. +2 is the coin shop, +3 is the gem
		// shop and +1 leaves this menu. Closing either shop returns to nGameScene.
		if (common.nScene == nGameScene + 2) {
			// 상점
			if (drawCoinShop(g))
				common.nScene = nGameScene;			
		} else if (common.nScene == nGameScene + 3) {	// 주얼 상점
			if (drawGemShop(g))
				common.nScene = nGameScene;			
		} else {
			// Scene 24 plays the upgrade effect. Once shopTiker passes 90, the icon shrinks from
			// size 3 and fades out over 10 ticks. For example, tic 95 gives size 2.5 and alpha
			// 128.
			if (common.nScene == 24) {	// 업그레이드
				int nIdx = common.partsItemSlot[nMenu].partsItemInfo.PART * 3 + common.partsItemSlot[nMenu].partsItemInfo.GRADE;
				
				// 파워 파츠 업그레이드
				if (shopTiker.nTic > 90) {
					grp.setAniSize(3 - (float)(shopTiker.nTic - 90) / 10.0f);
					grp.setAlpha(256 - (int)((shopTiker.nTic - 90) * 256) / 10);
				}
		
				grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW / 2, grp.lcdH / 2 - 30 * common.nMenuScale, 14, nIdx);
				
				menuPE.renderParticles(g, 0);
				menuUpgradePE.update(0.1f);
				menuUpgradePE.renderParticles(g, 0);
				
				shopTiker.nTic++;
				shopTiker.nDelay++;
				
				// A white fill is drawn over the screen during those last ticks. Alpha is then
				// restored so later drawing is not faded.
				if (shopTiker.nTic > 90) {
					grp.setColor(0xFFFFFF);
					grp.fillRect(g, 0, 0, grp.lcdW, grp.lcdH);
				
					grp.setAlpha(256);
				}
				
				grp.setAniSize(1.0f);
				
				// The level increments only when the effect finishes at tic 100, so the icon drawn
				// during the effect still shows the old state. The popups are also slid back in at
				// this point.
				if (shopTiker.nTic == 100) {
					gameState.setGameScene(g, nGameScene);
					
					grp.setMovingPopup(subMenuLeft, -grp.lcdW / 4, grp.lcdW / 2, 2 * common.nMenuScale, 0, 0, 1);
					grp.setMovingPopup(subMenuRight, grp.lcdW + grp.lcdW / 4, grp.lcdW / 2, 2 * common.nMenuScale, 0, 0, 0);
					grp.setMovingPopup(subMenuFooter, grp.lcdH + grp.lcdH / 4, grp.lcdH / 2, 1 * common.nMenuScale, 0, 0, 0);
					
					common.partsItemSlot[nMenu].partsItemInfo.LEVEL++;
				}
			} 
			
			// Scene 34 plays the purchase effect. Over 20 ticks the icon goes from size 3 to size
			// 1, and its alpha falls with nDelay from 256 to 0.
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
				grp.setAlpha(256 - (int)(shopTiker.nDelay * 256) / 20);
				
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
				// Touch input is handled only while the scene is still nGameScene, so taps during
				// effects or transitions are ignored.
				if (grp.bTouchMenuWork && common.nScene == nGameScene) {
					switch (grp.nTouchMenuIdx) {
					case 0: // 뒤로가기
										
						// Going back slides all four popups off screen and saves base data before
						// the scene changes.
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
					// Touch indices 3 to 8 map to deck slots 0 to 5. Tapping a filled slot scrolls
					// to its row (index/3) and selects it. This is ignored in buy mode.
					case 4: // 덱
					case 5: // 덱
					case 6: // 덱
					case 7: // 덱
					case 8: // 덱					
						if (nType != 4 && common.infinityUserData.powerPartsDeck[grp.nTouchMenuIdx - 3] != -1) {
							grp.setScrollMenuPos(common.infinityUserData.powerPartsDeck[grp.nTouchMenuIdx - 3] / 3);
							
							nMenu = common.infinityUserData.powerPartsDeck[grp.nTouchMenuIdx - 3];
						}
						break;
					case 9: // 액션
						int nIdx;
						switch (nType) {
						case 1: // 장착
							// The tap toggles equip. If the part is not in the deck, it is placed
							// in the deck slot given by its PART. Otherwise that slot is cleared.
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
								// addGem is called with a negative amount to spend gems. If it
								// returns false, the upgrade is not done and the gem shop opens
								// instead.
								if (gameState.addGem(-(common.powerPartsInfo[common.partsItemSlot[nMenu].nType].UPGRADE_GEM * (common.partsItemSlot[nMenu].partsItemInfo.LEVEL + 1)))) {
									gameState.setGameScene(g, nGameScene + 4);
									
									grp.setMovingPopup(subMenuLeft, grp.lcdW / 2, -grp.lcdW / 4, 2 * common.nMenuScale, 0, 0, 0);
									grp.setMovingPopup(subMenuRight, grp.lcdW / 2, grp.lcdW + grp.lcdW / 4, 2 * common.nMenuScale, 0, 0, 1);
									grp.setMovingPopup(subMenuFooter, grp.lcdH / 2, grp.lcdH + grp.lcdH / 4, 1 * common.nMenuScale, 0, 0, 1);
									
									grp.resetTicker(shopTiker);
									grp.setParticleData(menuUpgradePE, menuUpgradePED, null, grp.lcdW / 2, grp.lcdH / 2 - 30 * common.nMenuScale);
									
									// The level checked here is the value before the increment at
									// tic 100.
									if (common.partsItemSlot[nMenu].partsItemInfo.LEVEL == 10)
										gameState.calAchievement(30);
									
									// Achievements 23 and 24 fire only on exactly the 1st and
									// 100th upgrade.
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
							if (common.partsItemSlot[nMenu].nType != -1) {
								if (gameState.addGold(common.powerPartsInfo[common.partsItemSlot[nMenu].nType].SELL_GOLD * (common.partsItemSlot[nMenu].partsItemInfo.LEVEL + 1))) {
									// The part is deleted only after the gold has been credited.
									// setInfinityInventory(3) then rebuilds the sell view.
									gameState.deletePowerParts(nMenu);
									
									setInfinityInventory(3);								
								}
							}						
							break;
							
						case 4: // 구매
							if (common.userData.bShowGenItem && nMenu == 0)	// 아이템 샵
							{
								if (gameState.addGem(-5))
								{
									CommonHeader.ONEPARTSITEMINFO partsItemInfo = new CommonHeader.ONEPARTSITEMINFO();

									// The timed item is copied field by field into a new
									// ONEPARTSITEMINFO, so the stored part does not share its info
									// object with tempPowerParts.
									partsItemInfo.LEVEL	= tempPowerParts.partsItemInfo.LEVEL;			
						
									partsItemInfo.GRADE	= tempPowerParts.partsItemInfo.GRADE;
									
									partsItemInfo.PART	= tempPowerParts.partsItemInfo.PART;
									
									partsItemInfo.NAME_STRING_IDX = tempPowerParts.partsItemInfo.NAME_STRING_IDX;
									
									partsItemInfo.partsItemInfoIdx[0] = tempPowerParts.partsItemInfo.partsItemInfoIdx[0];
									partsItemInfo.partsItemInfoIdx[1] = tempPowerParts.partsItemInfo.partsItemInfoIdx[1];
									
									// If the part cannot be added, the 5 gems already taken are
									// refunded.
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
								if (gameState.addGold(-(common.powerPartsInfo[common.shopPartsList[nMenu]].PRICE_GOLD))) {
									CommonHeader.ONEPARTSITEMINFO partsItemInfo = new CommonHeader.ONEPARTSITEMINFO();

									// Parts bought for gold always start at level 0 and grade 0,
									// with a single description index.
									partsItemInfo.LEVEL	= 0;
						
									partsItemInfo.GRADE	= 0;
									
									partsItemInfo.PART	= (byte)common.powerPartsInfo[common.shopPartsList[nMenu]].PART;
									
									partsItemInfo.NAME_STRING_IDX = common.powerPartsInfo[common.shopPartsList[nMenu]].NAME_STRING_IDX;
									
									partsItemInfo.partsItemInfoIdx[0] = (byte)common.shopPartsList[nMenu];
									partsItemInfo.partsItemInfoIdx[1] = -1;
									
									// If the part cannot be added, the gold already spent is
									// refunded.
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
									
									// Not enough gold opens the coin shop (+2), whereas not enough
									// gems opens the gem shop (+3).
									gameState.setGameScene(g, nGameScene + 2);					
								}
							}
							break;
						}
						break;
						
					default: // 리스트	
						// List cells start at touch index 10, three per visible row, offset by the
						// first visible row from getScrollMenuIdx.
						nIdx = grp.getScrollMenuIdx() * 3 + grp.nTouchMenuIdx - 10;
						if (nMenu != nIdx) {
							nMenu = nIdx;
		
							// Selecting a part clears its bNew mark. Shop entries have no such
							// flag.
							if (nType != 4)
								common.partsItemSlot[nMenu].bNew = false;
						}
						break;
					}
					
					sound.playEffectSound(R.raw.mp3_sfx_button, false);

					// The flag is cleared so that one tap is handled only once.
					grp.bTouchMenuWork = false;
				}
			
		
				grp.getToucButtonIdx();
				
				// After going back, the switch to scene 1 waits until the footer popup has
				// finished sliding out.
				if (common.nScene == nGameScene + 1 && !subMenuFooter.bWork) {
					// 게임 메뉴로
					gameState.setGameScene(g, 1);
				}
			}
		}
	}
}
