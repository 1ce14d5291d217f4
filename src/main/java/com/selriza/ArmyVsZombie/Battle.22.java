/*
 * Draws the tutorial hint overlay and the stage-won result screen, and settles the rewards when a
 * stage is won. drawSceneGameTutorial advances a timed three-phase machine kept in
 * common.tutorialDrawData on every frame and draws a bobbing hint frame with its string for the
 * current step. drawSceneGameWON does its one-time work in scene 0: achievements, gameWonProc for
 * gold and stage unlocks, hero and unit unlocks, best score, and a save. In scene 1 it animates
 * the result panel and handles its two buttons. nBattleTic, nAddGold and nBounsGold must be set
 * before the win screen runs, because the panel displays them.
 */
package com.selriza.ArmyVsZombie;

import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMedia;

import javax.microedition.khronos.opengles.GL10;

public class Battle {
    
    /**
     * Animation set that supplies the result panel, its digit sprites and its two buttons in
     * drawSceneGameWON.
     */
    LibGraphics.ANIMATIONINFO ANI_BATTLE_TEMP;
    
    /**
     * Elapsed battle ticks, where fewer is better: gameWonProc compares them with
     * stageData.ClearTime to pick the time bonus, and the score subtracts them from ClearTime[2].
     */
    int nBattleTic;
    int nNowStage;
    float nGameUIHeaderY;
    float nGameUIFooterY;
    boolean bRetryStage;
    /**
     * Time bonus computed by gameWonProc; the result panel shows it and adds it to nAddGold for
     * the total line.
     */
    int nBounsGold;
    /**
     * Gold gathered during the battle; gameWonProc credits it on first clears and on replays
     * alike.
     */
    int nAddGold;
    /**
     * Bonus multipliers indexed by common.nStageDifficult.
     */
    float[] nAddDifficult;
    /**
     * These three flags are read once on victory to award achievements 2, 3 and 5.
     */
    boolean bUseUnit;
    boolean bUseSkill;
    boolean bHeroNoDamage;
    /**
     * Skill slot types copied back into common.skillSlotData whichever result button is pressed.
     */
    byte[] nHeroTempSkillSlotIdx;
    LibGraphics.MOVINGPOPUP gameUIHeaderPopup;
    LibGraphics.MOVINGPOPUP gameUIFooterPopup;
    LibGraphics.MOVINGPOPUP gameResultPopup;
    LibGraphics.BOUNCE BOUNCE_ETC0;
    LibGraphics grp;
    GameState gameState;
    Common common;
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
    LibMedia sound;
    float nMapTempPos;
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
    float nInfinityGameUIScale;
    float nScale;
    float nFScale;
        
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
						gameState.setGameSubState(g, 0);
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
}
