/*
 * Sums the stat bonuses of the equipped power parts by effect type in infinity mode, and draws red
 * HP bars over enemy players from their animation's area 3. The stat table is rebuilt on every
 * call to setPowerPartsAddStats, so it must run before anything reads it. Both methods depend on
 * the shared common, gameState, grp and ANI_PLAYER references being set.
 */
package com.selriza.ArmyVsZombie;

import com.cyvotec.LibOpenGL.LibCommon;
import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.ParticleEmitter;

import javax.microedition.khronos.opengles.GL10;

public class Battle {

	public void setPowerPartsAddStats(){
		// The table is recreated on every call, so outside infinity mode all 30 rows stay zero.
		// Each row is a part TYPE; column 0 sums getPartsStat0 and column 1 sums getPartsStat1.
		common.powerPartsAddStats = new int[30][2];

		if(common.bInfinity){
			// Six deck slots are read; -1 marks an empty slot.
			for (int i = 0; i < 6; i++){
				if(common.infinityUserData.powerPartsDeck[i]!=-1){
					int nLEVEL = common.partsItemSlot[common.infinityUserData.powerPartsDeck[i]].partsItemInfo.LEVEL;
					// Each part holds two effect indices, both scaled by the same LEVEL.
					for (int k=0; k<2;k++){
						int nPowerPartsIdx = common.partsItemSlot[common.infinityUserData.powerPartsDeck[i]].partsItemInfo.partsItemInfoIdx[k];
						//추가 이펙트가 없으면(-1) 번지지 않는다.
						if(nPowerPartsIdx==-1)
							continue;
						common.powerPartsAddStats[common.powerPartsInfo[nPowerPartsIdx].TYPE][0] += gameState.getPartsStat0(nPowerPartsIdx, nLEVEL);
						common.powerPartsAddStats[common.powerPartsInfo[nPowerPartsIdx].TYPE][1] += gameState.getPartsStat1(nPowerPartsIdx, nLEVEL);
					}
				}
			}
				
			for (int k=0; k<30;k++){
				LibCommon.println(" common.powerPartsAddStats["+ k+"] = " + common.powerPartsAddStats[k][0] + " ,, "+common.powerPartsAddStats[k][1]);		
			}

		}
	}
	public void drawHP(GL10 gl, int nPlayerIdx, float x, float y)
	{
		//적일때만 체력 줄이 생긴다.
		if( !common.player[nPlayerIdx].bMyTeam  ){
			if(!common.bInfinity){
				// Outside infinity mode, enemy index 2 never gets a bar.
				if(nPlayerIdx==2)
					return;
			}

			nHPX = grp.getAreaX(ANI_PLAYER[common.player[nPlayerIdx].nAniIdx], 0, 0, 3) + x;
			nHPY = grp.getAreaY(ANI_PLAYER[common.player[nPlayerIdx].nAniIdx], 0, 0, 3) + y;
			// Integer width scales with the HP ratio, so nMaxHP must be nonzero: nHP 50, nMaxHP
			// 200 and an area width of 80 give 20.
			nHPW = common.player[nPlayerIdx].nHP*grp.getAreaW(ANI_PLAYER[common.player[nPlayerIdx].nAniIdx], 0, 0, 3)/common.player[nPlayerIdx].nMaxHP;

			grp.setColor(0xFF0000);
			grp.fillRect(gl, nHPX, nHPY, nHPW, grp.getAreaH(ANI_PLAYER[common.player[nPlayerIdx].nAniIdx], 0, 0, 3));
		}
	}
	public class DAMAGEMESSAGE
	{
		ParticleEmitter.Particle		particle = new ParticleEmitter.Particle();
		int				nType;
		int				nNum;
		float			x;
		float			y;
		LibGraphics.ANITICKER		tic = new LibGraphics.ANITICKER();
		boolean			bShow;
		int 			nTic;
		int				nScene;

	}
	GameState gameState;
	public class SPINSLOT
	{
		boolean			bWork;
		float[]			y  = new float[7];
		byte[]			type= new byte[7]; 
		LibGraphics.ANITICKER		tic;
		boolean			bStop;
		boolean			bMove;
		float			nMoveLen;

	}
	public class COINDATA
	{
		float					nRealX;
		float					nRealY;
		float 					y;
		LibGraphics.ANITICKER 				ticker;
		int 					nTic;
		byte					nType;
		int 					nCoinAddNum;
		int						nScene;
	}
	Common common;
	LibGraphics.ANIMATIONINFO[] ANI_PLAYER;
	LibGraphics grp;
	/**
	 * These hold drawHP's last bar geometry between calls.
	 */
	float  nHPX;
	float  nHPY;
	int nHPW;
}
