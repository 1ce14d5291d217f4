/*
 * Loads unit and item tables from packed raw resources into shared arrays on common, and keeps and
 * draws the battle header's energy bars. The loaders walk a byte buffer through file, whose
 * nLoadFilePos cursor is reset to zero before each table and advanced by every read, so fields
 * must be read in exactly the stored order. addEnergyBar only sets a clamped target value per bar
 * and resets that bar's step counter. drawEnergyBar, called each frame, moves the shown value
 * toward the target with a growing step and clips the bar artwork to the resulting width.
 */
package com.selriza.ArmyVsZombie;

import com.cyvotec.LibOpenGL.LibCommon;
import com.cyvotec.LibOpenGL.LibFile;
import com.cyvotec.LibOpenGL.LibGraphics;

import javax.microedition.khronos.opengles.GL10;

public class Battle {
	LibFile				file;
	LibGraphics         grp;
	GameState			gameState;
	Common              common;
	/**
	 * Multiplier applied to every pixel offset and bar width below, so the layout scales with the
	 * screen.
	 */
	float				nScale;

	/**
	 * Set to true whenever addEnergyBar changes bar type 3.
	 */
	boolean				bBaseDamage;
	/**
	 * Divisor that maps player 0's nRealX onto the position marker drawn at the end of
	 * drawEnergyBar.
	 */
	float				nMapMaxW;
	
	/**
	 * Two tickers that animate header frames 24 and 25 in drawEnergyBar.
	 */
	LibGraphics.ANITICKER headerUITicker[];
	
	/**
	 * Its nTic is used as the vertical position of the oil gauge, its clip box and its numbers, so
	 * they all move together.
	 */
	LibGraphics.MOVINGPOPUP gameUIFooterPopup;
	LibGraphics.SUBDRAWDATA skillProtectShell;
	
	/**
	 * Scratch left edge of the clip box, reassigned for each bar before use.
	 */
	float  	nEnergyBarX;
	/**
	 * Upper limit for bar type 2, both as the clamp in addEnergyBar and as the full width in
	 * drawEnergyBar.
	 */
	int   	nMaxOilTank;

	
	public void loadPowerPartsData()
	{
	}
	
	public void loadUnitData() {
		
		LibCommon.println("loadUnitData~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		
		for(int j=0; j<2; j++) {

			byte[] nBuffer = null;
			
			// ally units in the first pass, enemy units in the second
			if(!common.bInfinity) {
				nBuffer = file.loadFileFromRes(j==0 ? R.raw.dat_a_unit : R.raw.dat_e_unit );	
			}
			
			// The cursor lives on the shared file object, so it must start at zero for each new
			// buffer; the first two 32-bit values are the row and column counts.
			file.nLoadFilePos = 0;
			
			int			nRow = file.fsReadSint32J(nBuffer);
			// column count, not used
			file.fsReadSint32J(nBuffer);
			
			for(int i=0; i<nRow; i++)
			{
				// Enemy rows start at slot 13, so the second pass's row 2 lands in unitData[15]
				// and slots 0 to 12 are left to the first pass.
				int nPos = j*13+i;
				
				// Every field is preceded by a one-byte value that is read and discarded only to
				// keep the cursor aligned.
				file.fsReadSint8(nBuffer);
				// row index, not used
				file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].Name = file.fsReadStringJ(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].HP = file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].A_power1 = file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].A_power2 = file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				// The byte and short casts keep only the low bits, so a stored 300 becomes 44 as a
				// byte.
				common.unitData[nPos].Unit_armor = (byte)file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				
				common.unitData[nPos].A_type = (byte)file.fsReadSint32J(nBuffer);
				
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].N_Resource = file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].N_Resource_1= file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				
				common.unitData[nPos].KNOCKBACK = (byte)file.fsReadSint32J(nBuffer);
				
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].CoolTime = file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				
				common.unitData[nPos].Coin = (byte)file.fsReadSint32J(nBuffer);
				
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].Level = (byte)file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].HP_Upgrade1 = file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].HP_Upgrade2 = file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].Atk_Upgrade1 = file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].Atk_Upgrade2 = file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].Atk_Upgrade3 = file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].U_coin_a = file.fsReadSint32J(nBuffer);
				
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].Effect_lo = (byte)file.fsReadSint32J(nBuffer);
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].Effect_index = (byte)file.fsReadSint32J(nBuffer);
				
				// The two tables differ in their columns here, so each pass must read its own set
				// in order or every later field would be misread.
				if(j==1) {
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].Drop_rate = file.fsReadSint32J(nBuffer);
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].Drop_resource = file.fsReadSint32J(nBuffer);
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].Drop_gold = file.fsReadSint32J(nBuffer);
				}
				else if(j==0) {
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].UNLOCK_STAGE = (byte)file.fsReadSint32J(nBuffer);
				}
				
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].KNOCKBACK_ATTACK = (byte)file.fsReadSint32J(nBuffer);	
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].KNOCKBACK_RATE = (short)file.fsReadSint32J(nBuffer);	
				file.fsReadSint8(nBuffer);
				common.unitData[nPos].STUN_TIME = (short)file.fsReadSint32J(nBuffer);	
				
				if(j==0) {
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].DAMAGE = (short)file.fsReadSint32J(nBuffer);
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].DEF_DEFAULT = file.fsReadSint32J(nBuffer);
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].DEF_UPGRADE = (short)file.fsReadSint32J(nBuffer);	
					
					// Two stored fields are read and dropped here; the enemy branch skips columns
					// the same way.
					file.fsReadSint8(nBuffer);
					file.fsReadSint32J(nBuffer);
					file.fsReadSint8(nBuffer);
					file.fsReadSint32J(nBuffer);
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].NEED_SP = (short)file.fsReadSint32J(nBuffer);	
				}
					
				if(j==1) {
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].DEF_DEFAULT = file.fsReadSint32J(nBuffer);
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].DEF_UPGRADE = (short)file.fsReadSint32J(nBuffer);	
					
					file.fsReadSint8(nBuffer);
					file.fsReadSint32J(nBuffer);
					file.fsReadSint8(nBuffer);
					file.fsReadSint32J(nBuffer);
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].EXP_DEFAULT = (short)file.fsReadSint32J(nBuffer);	
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].GET_EXP = (short)file.fsReadSint32J(nBuffer);	
					file.fsReadSint8(nBuffer);
					file.fsReadSint32J(nBuffer);
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].DROP_GEM_RATE = (short)file.fsReadSint32J(nBuffer);	
					
					file.fsReadSint8(nBuffer);
					common.unitData[nPos].DROP_PART_RATE = (short)file.fsReadSint32J(nBuffer);	
				}
				
			}	
		}

	}
	
	
	public void loadSkillData() {
	}
	
	
	public void loadItemData()
	{
		
		LibCommon.println("loadItemData ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ ");
		
		byte[] nBuffer = file.loadFileFromRes(R.raw.dat_item);
		
		file.nLoadFilePos = 0;
		
		int		nRow = file.fsReadSint32J(nBuffer);
		// column count, not used
		file.fsReadSint32J(nBuffer);
		
		
		for(int i=0; i<nRow; i++)
		{	
			
			// Items are stored from slot 0 with no per-table offset, so nRow must not exceed the
			// length of itemData.
			int nPos = i;
			
			file.fsReadSint8(nBuffer);
			// row index, not used
			file.fsReadSint32J(nBuffer);
			file.fsReadSint8(nBuffer);
			common.itemData[nPos].strName = file.fsReadStringJ(nBuffer);
			file.fsReadSint8(nBuffer);
			common.itemData[nPos].nType = (byte)file.fsReadSint32J(nBuffer);
			
			file.fsReadSint8(nBuffer);
			common.itemData[nPos].nStat = (short)file.fsReadSint32J(nBuffer);
			
			
			file.fsReadSint8(nBuffer);
			common.itemData[nPos].nTime = (short)file.fsReadSint32J(nBuffer);	
			
			file.fsReadSint8(nBuffer);
			common.itemData[nPos].nPrice = (short)file.fsReadSint32J(nBuffer);
			file.fsReadSint8(nBuffer);
			common.itemData[nPos].nMax = (byte)file.fsReadSint32J(nBuffer);
			
			
			
			file.fsReadSint8(nBuffer);
			common.itemData[nPos].PRICE_GEM = (byte)file.fsReadSint32J(nBuffer);
			
		}	
	}
	
	public void addEnergyBar(int type, int nNum) {
		
		
		
		// In infinity mode only types 0 and 4 are forwarded, as gauges 1 and 4, and the normal
		// targets are left untouched.
		if(common.bInfinity) { 
			switch(type) {
			case 0:
				addInfinityGauge(1, nNum);
				break;
			case 4:
				addInfinityGauge(4, nNum);
				break;
			}			
			return;
		}
		
		
		// Each type has its own ceiling; type 4 asks gameState for hero 3's HP at the player's
		// current level of that hero.
		int nMax = 0;
		switch(type) {
		case 0:
			nMax = common.player[0].nMaxHP;
			break;
		case 1:
			nMax = common.player[2].nMaxHP;
			break;
		case 2:
			nMax = nMaxOilTank;
			break;
		case 3:
			nMax = common.player[1].nMaxHP;
			bBaseDamage = true;
			break;
		case 4:
			nMax = gameState.getHeroHP(3, common.userData.getHeroLevel(3));
			break;
		}
		
		
		// The target is clamped to 0..nMax, so with nMax 200 a target of 180 plus 50 becomes 200
		// and 20 minus 50 becomes 0.
		common.nDestEnergy[type] += nNum; 
		
		if(nMax < common.nDestEnergy[type]) {
			common.nDestEnergy[type] = nMax;	
		}
		if(common.nDestEnergy[type] < 0) {
			common.nDestEnergy[type] = 0;	
		}
		
		
		// Restarting the step at zero makes each change begin slowly in drawEnergyBar.
		common.nEnergyBarTic[type] = 0;

		// The direction is fixed here, so with shown 100 and new target 70 the bar animates
		// downward.
		common.bAddEnergy[type] = common.nDestEnergy[type] > common.nNowEnergy[type];
	}
	
	
	
	public void drawEnergyBar(GL10 gl, float POS_Y) {
		float  nNow = 0;
		
		int 	nMax = 0;
		
		
		
		grp.drawAniOneFrame(gl, common.ANI_GAMEUI, grp.lcdW/2, POS_Y, 2, 1);
		
		grp.drawAni(gl, common.ANI_GAMEUI, grp.lcdW/2, POS_Y, 24, headerUITicker[0]);
		grp.drawAni(gl, common.ANI_GAMEUI, grp.lcdW/2, POS_Y, 25, headerUITicker[1]);
		
		
		// Frame 0 of the oil gauge background, drawn before the clipped fill at the same position.
		grp.drawAniOneFrame(gl, common.ANI_GAMEUI, grp.lcdW/2 - 260*nScale, gameUIFooterPopup.nTic - 75*nScale, 12, 0);
			
		
		int nCount = 4;
		
		// the fifth bar is shown only while the protect shell skill is active
		if(skillProtectShell.bWork) nCount++;
		
		
		for(int i=0; i<nCount; i++) {
			
			
		
			// Bars 0 and 1 default to 250 units of width and the rest to 155, with bars 3 and 4
			// overridden below.
			float nMaxBar = i < 2 ? 250*nScale : 155*nScale;
			
			
			switch(i) {
			case 0:	
				nMax = common.player[0].nMaxHP;
				break;
			case 1:
				nMax = common.player[2].nMaxHP;
				break;
			case 2:
				nMax = nMaxOilTank;
				break;
			case 3:
				nMax = common.player[1].nMaxHP;
				
				nMaxBar = 110*nScale;
				break;
			case 4:
				nMax = gameState.getHeroHP(3, common.userData.getHeroLevel(3));
				
				nMaxBar = 250*nScale;
				break;
			}
			
			
			// Rising steps grow by 1 and falling steps by 2, so going from 100 to 70 shows 100,
			// 98, 94, 88, 80, then 70, and each move is clamped to the target.
			if(common.nNowEnergy[i] !=  common.nDestEnergy[i]){
				
				if(common.bAddEnergy[i]) {
					common.nNowEnergy[i] += common.nEnergyBarTic[i] ;
					common.nEnergyBarTic[i]++;
					
					if(common.nNowEnergy[i] > common.nDestEnergy[i]) {
						common.nNowEnergy[i] = common.nDestEnergy[i];
					}
					
				}
				else {
					common.nNowEnergy[i] -= common.nEnergyBarTic[i];
					common.nEnergyBarTic[i] += 2;
					
					if(common.nNowEnergy[i] < common.nDestEnergy[i]) {
						common.nNowEnergy[i] = common.nDestEnergy[i];
					}
				}
			}
			else {
				common.nNowEnergy[i] = common.nDestEnergy[i];
			}
			
			
			 
			// The fill width is proportional, so 50 of 200 on a 250-wide bar at scale 1 gives
			// 62.5.
			nNow = (float)(common.nNowEnergy[i] * nMaxBar / nMax);
			
			
			
			
			
			if(i < 2) {
				
				
				
				switch(i) {
				case 0:
					// Bar 0's left edge moves right by the empty part, so it stays anchored at its
					// right end and empties toward it; bar 1 keeps a fixed left edge and empties
					// from the right.
					nEnergyBarX = grp.lcdW/2 - (388*nScale) + (nMaxBar - nNow);
					break;
				case 1:
					nEnergyBarX = grp.lcdW/2 + (134*nScale);
					break;	
				}
				
				// The whole frame is drawn but only the clipped width nNow shows, which is how the
				// fill length is produced.
				grp.setClip(gl, nEnergyBarX, POS_Y - 20*2*nScale, nNow, nScale*60); 
				 
				grp.drawAniOneFrame(gl, common.ANI_GAMEUI, grp.lcdW/2, POS_Y, 2, 2 + i*2);
				grp.reSetClip(gl);
			} 
			
			
			else if(i == 2) {
				
				
				// This clip is not reset in this branch; the next bar or the reset after the loop
				// clears it.
				grp.setClip(gl, grp.lcdW/2 - 260*nScale - 45*nScale, 8*nScale + (gameUIFooterPopup.nTic - 75*nScale), nNow, nScale*17); 
				grp.drawAniOneFrame(gl, common.ANI_GAMEUI, grp.lcdW/2 - 260*nScale, gameUIFooterPopup.nTic - 75*nScale, 12, 1);
			}
			else if(i==3) {
				// Clears the clip left by bar 2 before bar 3 sets its own.
				grp.reSetClip(gl);
				
				
				nEnergyBarX = grp.lcdW/2 - 50*nScale;
				grp.setClip(gl, nEnergyBarX, POS_Y + 12*nScale, nNow, nScale*10); 
				 
				grp.drawAniOneFrame(gl, common.ANI_GAMEUI, grp.lcdW/2, POS_Y, 2, 6);
			}
			
			else if(i == 4) {
				
				// Bar 4 uses bar 0's geometry and draws frame 8 over it.
				nEnergyBarX = grp.lcdW/2 - (388*nScale) + (nMaxBar - nNow);
				
				grp.setClip(gl, nEnergyBarX, POS_Y - 20*2*nScale, nNow, nScale*60); 
				 
				grp.drawAniOneFrame(gl, common.ANI_GAMEUI, grp.lcdW/2, POS_Y, 2, 8);
				grp.reSetClip(gl);
			}
			
			
		}
		// Also clears bar 3's clip, which its branch leaves set.
		grp.reSetClip(gl);
		
		// Shows the current and maximum oil values beside the oil gauge, separated by frame 10.
		grp.drawNumberZeroBase(gl, grp.lcdW/2 - 230*nScale, gameUIFooterPopup.nTic - 88*nScale, common.nNowEnergy[2], 2, common.ANI_GAMEUI, 8, 15*nScale, 18*nScale, 4, true);
		grp.drawAniOneFrame(gl, common.ANI_GAMEUI, grp.lcdW/2 - 220*nScale, gameUIFooterPopup.nTic - 82*nScale, 8, 10);
		grp.drawNumberZeroBase(gl, grp.lcdW/2 - 150*nScale, gameUIFooterPopup.nTic - 88*nScale, nMaxOilTank, 2, common.ANI_GAMEUI, 8, 15*nScale, 18*nScale, 4, true);
		
		nEnergyBarX = grp.lcdW/2 - 66*nScale;
		grp.setClip(gl, nEnergyBarX, POS_Y + 12*nScale, nNow, nScale*5); 
		
		grp.drawAniOneFrame(gl, common.ANI_GAMEUI, grp.lcdW/2, POS_Y, 2, 6);
		grp.reSetClip(gl);
			
		// The marker slides over 110 units, so with nRealX at half of nMapMaxW it sits at lcdW/2 -
		// 55*nScale + 55*nScale, the screen centre.
		grp.drawAniOneFrame(gl, common.ANI_GAMEUI, grp.lcdW/2 - 55*nScale + 110*nScale * common.player[0].nRealX / nMapMaxW, POS_Y, 2, 7);
		
	}	
	
}
