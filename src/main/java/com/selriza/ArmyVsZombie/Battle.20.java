/*
 * Runs the level-up screen frame by frame as a state machine on common.nSubScene. Substate 0 fades
 * in a dark overlay, shows three cards and a three-reel slot, and applies the tapped card's
 * upgrade. Substate 1 waits for every reel to stop and for a tap. Substate 2 fades the overlay out
 * and hands control back to game substate 0. drawSpinSlot advances the reels on each call, so reel
 * speed is counted per frame, and drawOneCard renders one card from levelupCardType. All of these
 * share the spinSlot, levelup.nTic and popup state.
 */
package com.selriza.ArmyVsZombie;
import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMedia;

import javax.microedition.khronos.opengles.GL10;

public class Battle {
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
	 * Gold and gem amounts won on the slot build up here and are never cleared in this class.
	 */
	int nAddGold, nAddGem;
	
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
					gameState.setGameSubState(g, 0);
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
	
	GameState gameState;
	Common common;
	LibGraphics grp;
	LibMedia sound;
	float nScale, nInfinityGameUIScale;
	
	/**
	 * Holds three reels, each keeping seven cell offsets and types plus its speed and stop flags.
	 */
	SPINSLOT spinSlot[];
	byte levelupCardType[];
	float nGameUIHeaderX, nGameUIFooterX;	
	boolean bGetItemSpinSlot;
	byte nGetItemIdx;
	boolean bHeroMujuk;
	int nHeroMujukTic;
	LibGraphics.MOVINGPOPUP gameUIHeaderPopup, gameUIFooterPopup, gameUIItemPopup, levelupHeaderPopup, levelupFooterPopup;	
	LibGraphics.SUBDRAWDATA levelup; 
	LibGraphics.ANIMATIONINFO ANI_LEVELUP;
	/**
	 * Only entries 0 and 2 are used, one for each side card.
	 */
	LibGraphics.MOVINGPOPUP tempPopup[];
	
}
