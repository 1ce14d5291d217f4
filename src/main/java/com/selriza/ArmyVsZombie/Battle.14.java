/*
 * Keeps floating damage numbers and a compact list of battle effects. addDamgeMessage claims the
 * first idle slot of the fixed 30-entry damageMessage pool, and drawAllDamageMessage, run once per
 * frame, moves each active entry through a rising phase and then a shaking phase before freeing
 * the slot. deleteEffect removes one effect by stopping its particle emitter and shifting later
 * entries down. Both message methods return at once when sound.bFX is off.
 */
package com.selriza.ArmyVsZombie;

import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMath;
import com.cyvotec.LibOpenGL.LibMedia;
import com.cyvotec.LibOpenGL.PARTICLEDATA;
import com.cyvotec.LibOpenGL.ParticleEmitter;

import javax.microedition.khronos.opengles.GL10;

public class Battle {
    LibMedia sound;
    LibGraphics grp;
    Common common;
    int nDamageMessageNum;
    DAMAGEMESSAGE[] damageMessage;
    float nScale;
    float nMapTempPos;

    LibGraphics.EFFECTDATA[] effectPool;
    int nEffectPoolNum;

    PARTICLEDATA dmgParticleData;
    ParticleEmitter[] peEffect;
    /**
     * 데미지 메시지 처리 함수
     * @param g gl
     */
    public void drawAllDamageMessage(GL10 g) {if(!sound.bFX) return;
        int i;
        for(i = 0; i < 30; i++) {
            // nScene 0 marks a free slot, 1 rising and 2 shaking.
            switch(damageMessage[i].nScene) {
                case 1:
                    // Map x becomes screen x by subtracting the scroll offset nMapTempPos.
                    float x = damageMessage[i].x - nMapTempPos;
                    float y = damageMessage[i].y;
                    // The rise speed is tic.nTic and drops by one each frame, so from 10 the
                    // number climbs 10+9+…+0 = 55 pixels and turns to phase 2 when tic.nTic hits
                    // -1.
                    damageMessage[i].y -= damageMessage[i].tic.nTic;
                    damageMessage[i].tic.nTic--;
                    damageMessage[i].nTic++;
                    // Type 1 is drawn red, and white is restored right after so other numbers keep
                    // their colour.
                    if(damageMessage[i].nType == 1)
                        grp.setAniColor(255, 0, 0, 255);
                    grp.setAniSize(0.5f);
                    grp.drawNumber(g, x, y, damageMessage[i].nNum, 17, common.ANI_COMMON, 9, 15 * nScale, 30 * nScale);
                    grp.setAlphaF(1);
                    if(damageMessage[i].nType == 1)
                        grp.setAniColor(255, 255, 255, 255);
                    if(damageMessage[i].tic.nTic < 0)
                        damageMessage[i].nScene = 2;
                    break;
                case 2:
                    // tic.nTic counts up from -1 and the slot frees once it passes 20, which takes
                    // 22 frames.
                    damageMessage[i].tic.nTic++;
                    x = damageMessage[i].x - nMapTempPos;
                    // Each frame adds a random offset of LibMath.rnd(5) in a random direction on
                    // each axis to make the number shake.
                    x += LibMath.rnd(5) * (LibMath.rnd(100) < 50 ? 1 : -1);
                    y = damageMessage[i].y;
                    y += LibMath.rnd(5) * (LibMath.rnd(100) < 50 ? 1 : -1);
                    grp.setAniSize(0.5f + (LibMath.rnd(5) / 50f));
                    grp.drawNumber(g, x, y, damageMessage[i].nNum, 17, common.ANI_COMMON, 9, 15 * nScale, 30 * nScale);
                    grp.setAlphaF(1);
                    if(damageMessage[i].tic.nTic > 20)
                        damageMessage[i].nScene = 0;
                    break;
            }
        }
        // Drawing state is reset so later drawing is not tinted or scaled.
        grp.setAlphaF(1);
        grp.setAniColor(256, 256, 256, 256);
        grp.setAniSize(1);
    }

    /**
     * 데미지 메시지 생성 함수
     */
    public void addDamgeMessage(int type, float x, float y, int num) {if(!sound.bFX) return;
        // -1 means every slot is busy, and then the new message is dropped.
        nDamageMessageNum = -1;
        for(int i = 0; i < 30; i++) {
            if(damageMessage[i].nScene == 0) {
                nDamageMessageNum = i;
                break;
            }
        }
        if(nDamageMessageNum != -1) {
            damageMessage[nDamageMessageNum].nScene = 1;
            damageMessage[nDamageMessageNum].nType = type;
            damageMessage[nDamageMessageNum].x = x;
            // The number starts 50*nScale above the hit point.
            damageMessage[nDamageMessageNum].y = y - 50 * nScale;
            damageMessage[nDamageMessageNum].nNum = num;
            damageMessage[nDamageMessageNum].nTic = 0;
            damageMessage[nDamageMessageNum].tic.nTic = 10;
            dmgParticleData.angle = 270;
        }
    }

    /**
     * The returned index lets a caller's loop visit the entry shifted into nNum: with 5 effects,
     * deleting 2 gives 4 and returns 1, so i++ comes back to 2; deleting the last, index 4,
     * returns 4.
     */
    public int deleteEffect(int nNum) {
        int i, nRtn;
        // Lowering the count first makes the loop copy entries nNum+1 through the old last one
        // down by one.
        nEffectPoolNum--;
        if(effectPool[nNum].nParticleIdx != -1) {
            peEffect[effectPool[nNum].nParticleIdx].bWork = false;
            peEffect[effectPool[nNum].nParticleIdx].stopParticleEmitter();
        }
        // Fields are copied one by one, so each array element keeps its own object and its ticker.
        for(i = nNum; i < nEffectPoolNum; i++) {
            effectPool[i].x = effectPool[i + 1].x;
            effectPool[i].y = effectPool[i + 1].y;
            effectPool[i].nType = effectPool[i + 1].nType;
            effectPool[i].nTic = effectPool[i + 1].nTic;
            effectPool[i].nTic2 = effectPool[i + 1].nTic2;
            effectPool[i].nTic3 = effectPool[i + 1].nTic3;
            effectPool[i].bShow = effectPool[i + 1].bShow;
            effectPool[i].nAniIdx = effectPool[i + 1].nAniIdx;
            effectPool[i].ticker.nTic = effectPool[i + 1].ticker.nTic;
            effectPool[i].ticker.nDelay = effectPool[i + 1].ticker.nDelay;
            effectPool[i].nTarget = effectPool[i + 1].nTarget;
            effectPool[i].nParticleIdx = effectPool[i + 1].nParticleIdx;
        }
        nRtn = nNum;
        if(nNum < nEffectPoolNum)
            nRtn = nNum - 1;
        return nRtn;
    }
}
