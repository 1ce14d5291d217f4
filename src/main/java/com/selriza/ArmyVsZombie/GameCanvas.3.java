package com.selriza.ArmyVsZombie;

import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMath;
import com.cyvotec.LibOpenGL.LibMedia;
import com.cyvotec.LibOpenGL.ParticleEmitter;
import javax.microedition.khronos.opengles.GL10;

public class GameCanvas implements GLSurfaceView.Renderer{
	public LibGraphics grp;
	public LibMedia sound;
	public GameState gameState;
	public Common common;
	public Battle battle;
	PointF mapPos;
	int nMenu;
	float nInfiMenuPos;
	LibGraphics.ANIMATIONINFO ANI_MENUUI;
	LibGraphics.MOVINGPOPUP subMenuHeader;
	LibGraphics.MOVINGPOPUP subMenuLeft;
	ParticleEmitter menuPE;
	public void drawWorldMap(GL10 g) {
		grp.setAniSize(common.nMapScale);
		grp.drawAniOneFrame(g, ANI_MENUUI, mapPos.x, mapPos.y,0,0);
		grp.setAlpha(255);
		grp.setAniSize(common.nMapScale/1.4f);
		int[] nTempPos = {-1,-1};
		for(int i=0;i<77;i++) {
			float x = mapPos.x+common.stagePosData[i].x*common.nMapScale;
			float y = mapPos.y-common.stagePosData[i].y*common.nMapScale;

			if(common.userData.stageStatus[i]==2) {
				grp.setAniSize(1);
				if(common.showClearStageInMap.bDraw==false) {
					for(int j=0;j<2;j++) {		
						if(common.stagePosData[i].OpenStageData[j]!=-1) {
							int nColor;
							// OpenStageData holds indices one below the stage they unlock, so +1
							// is needed to index stageStatus and stagePosData; -1 marks an unused
							// link.
							if(common.userData.stageStatus[common.stagePosData[i].OpenStageData[j]+1]==1) {
								nColor = 0x00d50000;
							}else {
								nColor = 0x00808080;
							}
							float xx = mapPos.x+common.stagePosData[common.stagePosData[i].OpenStageData[j]+1].x*common.nMapScale;
							float yy = mapPos.y-common.stagePosData[common.stagePosData[i].OpenStageData[j]+1].y*common.nMapScale;
							grp.drawFillArrow(g,LibMath.Vector2fMake(x, y),LibMath.Vector2fMake(xx, yy), 15*common.nMenuScale*common.nMapScale/2, nColor,
									common.userData.stageStatus[common.stagePosData[i].OpenStageData[j]+1]==1 ? common.stagePosData[i].arrawTicker[j].nTic : 60,60);
							common.stagePosData[i].arrawTicker[j].nTic++;
						}
					}
					grp.setAniSize(common.nMapScale/1.4f);
					grp.drawAniOneFrame(g, ANI_MENUUI, x, y, 5, 0);
					grp.drawAni(g, ANI_MENUUI, x, y, 2, common.stagePosData[i].ticker);
					// Scanning the three clear flags from the highest index down draws only the
					// best one earned, so at most one badge shows per stage.
					for(int j=2;j>=0;j--) {
						if(common.userData.stageClear[i][j]==true) {
							grp.drawAniOneFrame(g, ANI_MENUUI, x, y, 59, j);
							break;
						}
					}
				}else {
					grp.setAniSize(common.nMapScale/1.4f);
					// While the clear effect is showing, every cleared stage except the current
					// one is drawn normally; the current stage plays the effect instead.
					if(i!=common.userData.getStage()) {
						for(int j=0;j<2;j++) {		
							if(common.stagePosData[i].OpenStageData[j]!=-1) {
								int nColor;
								if(common.userData.stageStatus[common.stagePosData[i].OpenStageData[j]+1]==1) {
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
						switch(common.showClearStageInMap.nScene) {
							case 0:{
								if(grp.drawAni(g, ANI_MENUUI, x, y, 49, common.showClearStageInMap.tic[0])) {
									common.showClearStageInMap.nScene++;
								}
								for(int j=0;j<2;j++) {
									if(common.stagePosData[i].OpenStageData[j]!=-1) {
										// The stages this clear unlocks are recorded so the
										// open-stage branch below skips them until the unlock
										// animation has drawn them.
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
											// The effect state resets only when the first target's
											// animation ends, which restarts at scene 0 with the
											// flag cleared.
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
			}else if(common.userData.stageStatus[i]==1) {
				// nTempPos starts at {-1,-1}, so nothing is hidden unless the clear effect filled
				// it during this same pass; this depends on the lower-indexed cleared stage being
				// visited first.
				boolean bDraw = true;
				for(int k=0;k<2;k++) {
					if(nTempPos[k]==i) {
						bDraw = false;
						break;
					}
				}
				if(bDraw==true) {
					if(common.stagePosData[i].bBoss==true) {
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
    	grp.drawNumber(g, grp.lcdW/2+460*common.nMenuScale,grp.lcdH/2-305*common.nMenuScale, common.userData.getGold(),2,ANI_MENUUI,42,25.0f*common.nMenuScale,35.0f*common.nMenuScale);			
	}
	/**
	 * Rebuilds the inventory count for the given tab; types 1-3 count filled slots and type 4
	 * builds the shop list.
	 */
	public void setInfinityInventory(int type) {
		common.nTotalPartsItem = 0;
		common.shopPartsList = new short[200];
		switch(type) {
			case 1:
			case 2:
			case 3:{
				// Counting stops at the first empty slot, so filled slots are taken to be packed
				// from index 0.
				for(int i=0;i<200;i++) {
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
					// Entry 0 is added only when bGenItem is set, ahead of the grade-0 parts.
					common.shopPartsList[common.nTotalPartsItem] = 0;
					common.nTotalPartsItem++;
				}
				for(int i=0;i<46;i++) {
					if(common.powerPartsInfo[i].GRADE==0) {
						common.shopPartsList[common.nTotalPartsItem] = (short) i;
						common.nTotalPartsItem++;
					}
				}
				break;
			}
		}
		// The count never falls below 9, so a grid of at least nine cells is always laid out even
		// when few items exist.
		if(common.nTotalPartsItem<9) {
			common.nTotalPartsItem = 9;
		}
	}
	/**
	 * Draws the item pick screen of the infinity mode, handles its touches, and runs the coin and
	 * gem shop overlays as scenes 52 and 53.
	 */
	public void drawGameInfinitySubMenuItemSelect(GL10 g) {
		grp.drawAni(g, ANI_MENUUI, grp.lcdW/2, grp.lcdH/2, 2, grp.aniTicker[1]);
		menuPE.update(0.05f);
		menuPE.renderParticles(g,0);
		grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW+nInfiMenuPos*common.nMenuScale, grp.lcdH/2, 27, 0);
		// Two copies 1200 apart scroll together; resetting after 1300 wraps them so the strip
		// repeats without a gap.
		grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW+(nInfiMenuPos-1200)*common.nMenuScale, grp.lcdH/2, 27, 0);
		nInfiMenuPos+=0.5;
		if(nInfiMenuPos>1300) {
			nInfiMenuPos = 0;
		}
		grp.drawAniOneFrame(g, ANI_MENUUI, grp.lcdW/2, grp.lcdH/2, 3, 0);
		grp.resetButton();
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
		// Buttons 5-17 are drawn: indices 5-14 are the ten item cells and 15-17 are the three
		// equipped slots.
		for(int i=5;i<18;i++) {
			grp.drawButton(g, ANI_MENUUI, 25, i, i, grp.lcdW/2,nPosY, 0, false);
			if(i < 15) {
    			// Item types 0, 1 and 4 are skipped, so nIconIdx counts only the listed types and
    			// serves as both the icon frame and the string offset.
    			for(int j=idx;j<13;j++) {			
					if(j>1&&j!=4) {
						nIconIdx++;
						if(common.userData.getItemCount(j)>0) {
							idx = j;
							break;
						}
					}
				}
    			// idx can reach 13 when no item remains; the check leaves that cell empty while
    			// nCount still advances.
    			if(common.userData.getItemCount(idx)>0&&idx<13) {			
					float x = grp.lcdW/2 + grp.getObjX(ANI_MENUUI, 25, nCount+5, 0);
					float y = nPosY + grp.getObjY(ANI_MENUUI, 25, nCount+5, 0);
					grp.drawAniOneFrame(g, ANI_MENUUI, x, y, 20, nIconIdx);
					if(nCount==nMenu) {
						grp.fntSetSize(1);
						grp.setColor(0x00ffffff);
						// Names start at string 2 and descriptions at string 126, both offset by
						// the icon index.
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
		grp.drawAni(g, ANI_MENUUI, grp.lcdW/2 + grp.getObjX(ANI_MENUUI, 25, nMenu+5, 0), nPosY + grp.getObjY(ANI_MENUUI, 25, nMenu+5, 0),26, grp.aniTicker[10]);
		for(int i=0;i<3;i++) {
			if(common.itemSlotData[i].nType!=-1) {
				int nIconIdx1 = 0;
				// Maps the equipped type back to its icon frame using the same skip rule as the
				// grid above.
				for(int j=0;j<13;j++) {			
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
							grp.setMovingPopup(subMenuLeft,grp.lcdH/2,-grp.lcdH,2*common.nMenuScale,0.0f, 0, 0);
							grp.setMovingPopup(subMenuHeader,-grp.lcdH/2,grp.lcdH/2,2*common.nMenuScale,0.0f, 0, 1);
							gameState.setGameScene(g,51);
							break;
						}		
						case 1:{
							setCoinShop();
							gameState.setGameScene(g,53);
							break;
						}
						case 2:{
							setCoinShop();
							gameState.setGameScene(g,52);
							break;
						}
						case 3:{
							freeMainMenuRes(g);
							// Starting the run resets the wave to 0; the modulo 96 keeps the index
							// inside the wave table.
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
							// Touch indices 4-13 map to grid cells 0-9; the cell is matched by
							// counting only owned, listed item types.
							nMenu = grp.nTouchMenuIdx-4;
							int idx1 = 0;
							for(int i=0;i<13;i++) {			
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
											// Type 6 is never placed in a slot, and a type already
											// equipped is not added twice; when all three slots
											// are full the touch does nothing.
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
							// Touch indices 14-16 clear equipped slots 0-2.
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
	    	if(common.nScene==51) {
				// After the back touch, the scene changes only once the left popup has finished
				// moving away.
				if(!subMenuLeft.bWork) {
					gameState.setGameScene(g,1);
				}
    		}
		}
	}
}
