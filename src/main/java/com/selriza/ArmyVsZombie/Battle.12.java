/*
 * Keeps fixed pools for on-screen effects and coin pickups, and runs the timed animations of items
 * used during a battle. addEffect and addEffectNumber append to effectPool through the counter
 * nEffectPoolNum, while addCoin and addCoinMessage claim the first coinPool slot whose nType is -1
 * and deleteCoin frees it again. setItemUse arms an itemUse slot and applies any instant effect,
 * and drawItem, called every frame, moves each armed item through its scenes and clears bWork when
 * the item is done. Tick counters advance only while common.nGameSubState is 0, so a paused game
 * keeps drawing without moving forward.
 */
package com.selriza.ArmyVsZombie;
import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.PARTICLEDATA;
import com.cyvotec.LibOpenGL.ParticleEmitter;

import javax.microedition.khronos.opengles.GL10;

public class Battle {
    
    // 아이템 사용
    CommonHeader.ITEMUSE[] itemUse;
    /**
     * When 0, heal and gauge effects from setItemUse are placed 50 units lower on the hero.
     */
    byte nHeroType;
    /**
     * drawItem takes frames from entries 11 and 12 only.
     */
    LibGraphics.ANIMATIONINFO[] ANI_PLAYER;
    /**
     * Count of filled effectPool entries, which is also the next index to write; nothing here
     * lowers it, so once it reaches 50 every new effect is dropped.
     */
    int nEffectPoolNum;
    /**
     * Subtracted from world x values to get screen x.
     */
    float nMapTempPos;
    float nUnitScale;
    /**
     * Scales header indicator offsets outside infinity mode.
     */
    float nScale;

    /**
     * Only the entry written at index 0 starts with bShow true; later entries start hidden.
     */
    public void addEffect(int nType, float x, float y){
        boolean bFalse = false;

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
                effectPool[nEffectPoolNum].bShow = bFalse;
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
        boolean bFalse = false;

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
                effectPool[nEffectPoolNum].bShow = bFalse;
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
                if(type == 0){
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
                    if(common.nGameSubState == 0){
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
                    if(common.nGameSubState == 0){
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
                    if(common.nGameSubState == 0){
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
                    if(common.nGameSubState == 0){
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
                    if(common.nGameSubState == 0){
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
                        addCoin((byte) 2, itemUse[0].x - 4*nUnitScale, itemUse[0].y, common.itemData[0].nStat);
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
            if(common.nGameSubState == 0){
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
            if(common.nGameSubState == 0){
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
    
    
    
    
    
    /**
     * Indexed up to 49 by the effect adders.
     */
    LibGraphics.EFFECTDATA effectPool[];
    /**
     * A slot with nType -1 is free, and only indices 0 to 49 are scanned.
     */
    COINDATA coinPool[];
    
    // ================ 이펙트 ================
    ParticleEmitter itemParticle;
    /**
     * Template loaded into itemParticle when item 5 hits.
     */
    PARTICLEDATA itemParticleData;
    /**
     * Top y for the timed item indicators drawn by drawItem.
     */
    float nGameUIHeaderY;
    /**
     * Its destPos is the x anchor for indicators in infinity mode.
     */
    LibGraphics.MOVINGPOPUP gameUIHeaderPopup;
    
    
    
    LibGraphics grp;
    
    Common common;
    
    float nInfinityGameUIScale;
}
