package com.selriza.ArmyVsZombie;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMath;
import com.cyvotec.LibOpenGL.LibMedia;
import javax.microedition.khronos.opengles.GL10;

public class GameCanvas implements GLSurfaceView.Renderer {
	public Common common ;
	public LibMedia sound ;
	public LibGraphics grp ;
	public GameState gameState ;
	public Battle battle ;
	
	//maps
	PointF mapPos ;
	boolean bMoveMap = false ;
	boolean bMoveMap2 = false ;
	
	public void touchGameMenu(float x, float y) {
		switch(common.nScene) {
		case 0:
			if(!bMoveMap2) {
				// bMoveMap is cleared right before it is tested, so the inner check always passes
				// on this path.
				bMoveMap = false ;
				switch(common.nSubScene) {
				case 0:
					if(!bMoveMap) {
						/* stage select */								
						if (grp.nTouchMenuIdx == -1 && !common.bResultShowOpenMessage) {
							// Stage indices 1 through 76 are scanned; index 0 of stagePosData and
							// stageStatus is never hit-tested here. Only stages whose status is 1
							// or 2 respond to a touch.
							for (int i = 1; i < 77; i++) {
								float ww = 70 * common.nMenuScale* common.nMapScale;
								float xx = mapPos.x + common.stagePosData[i].x * common.nMapScale - ww / 2;
								// Stage y is subtracted from mapPos.y, so stage data grows upward
								// while screen y grows downward. The hit box is a square of side
								// ww centred on the icon. For example, with both scales at 1.0, ww
								// = 70 and a stage at (100, 50) with mapPos (0, 400) gives a box
								// from (65, 315) to (135, 385).
								float yy = mapPos.y - common.stagePosData[i].y * common.nMapScale - ww / 2;

								// 스테이지 상태가 1 또는 2이고 터치 위치가 스테이지 아이콘 안이라면
								if ((common.userData.stageStatus[i] == 1 || common.userData.stageStatus[i] == 2) && LibMath.isCollision(x, y, xx, yy, ww, ww)){
										// The stage must be set before loadStageData, because that
										// call reads it back through getStage().
										common.userData.setStage(i);
										battle.loadStageData(common.userData.getStage());

										grp.setMovingPopup(movingPopup, -grp.lcdH, grp.lcdH / 2,
												3.0f * common.nMenuScale, 2.0f, 1.0f, 1);

										gameState.setGameSubScene(null, 10);
										grp.resetTicker(common.menuTicker[18]);
										common.nStageDifficult = 1;
								}
							}
						}
					}
					break;
				}
			}
			break;
		}
	}
	
	int nCoinShopScene ;
	LibGraphics.ANITICKER[] coinShopTicker ;
	LibGraphics.MOVINGPOPUP movingPopup ;
	LibGraphics.BOUNCE BOUNCE_COINSHOP ;
	LibGraphics.MOVINGPOPUP movingCoinShop ;
	ArmyVsZombieView view ;
	LibGraphics.ANIMATIONINFO ANI_MENUUI ;
	

	public boolean drawCoinShop(GL10 gl) {
		grp.resetButton();
		
		switch (nCoinShopScene) {
		case 0:
			// 좌우로 나와서.
			float moveCenterX = grp.movingPopupProc2(movingCoinShop);

			if(common.bInfinity){
				grp.drawAniOneFrame(gl, ANI_MENUUI, moveCenterX, grp.lcdH / 2,21, 0);
				
				// 캔슬 버튼 
				grp.drawButton(gl, ANI_MENUUI, 22, 0, 1, moveCenterX, grp.lcdH / 2, 0, false);
				
				// 구매 버튼 5개
				for(int i = 0 ; i < 5 ; i ++){
					// The five buttons are spaced 190 units apart and centred on the popup:
					// offsets -380, -190, 0, 190 and 380, times nMenuScale. Each button uses frame
					// pair (i*2, i*2+1).
					grp.drawButton(gl, ANI_MENUUI, 23, i*2, i*2+1, moveCenterX + (i*190-380)*common.nMenuScale, grp.lcdH / 2, 0,false);
				}
				grp.drawAni(gl, ANI_MENUUI, moveCenterX, grp.lcdH / 2, 24, coinShopTicker[0]);
			}
			else{
				grp.drawAniOneFrame(gl, ANI_MENUUI, moveCenterX, grp.lcdH / 2,26, 0);
				
				// 캔슬 버튼 
				grp.drawButton(gl, ANI_MENUUI, 27, 0, 1, moveCenterX, grp.lcdH / 2, 0, false);
				
				// 구매 버튼 5개
				for(int i = 0 ; i < 5 ; i ++){
					grp.drawButton(gl, ANI_MENUUI, 28, i*2, i*2+1, moveCenterX + (i*190-380)*common.nMenuScale, grp.lcdH / 2, 0,false);
				}
				grp.drawAni(gl, ANI_MENUUI, moveCenterX, grp.lcdH / 2, 29, coinShopTicker[0]);
			}

			// 터치 동작을 하였다면.
			if (grp.bTouchMenuWork) {
				// Touch index 0 is the cancel button and indices 1 to 5 are the five purchase
				// buttons in draw order. Each purchase button maps to purchase type index-1, which
				// is 0 to 4.
				switch (grp.nTouchMenuIdx) {
				case 0:// 팝업 닫기

					// This slides the popup from the centre off to the left, reversing the
					// slide-in set up in setCoinShop.
					grp.setMovingPopup(movingCoinShop, grp.lcdW / 2, -grp.lcdW, 10 * common.nMenuScale, 3.0f, 1.0f, 0);
					break;
				case 1:
					gameState.nPurchasesType = 0 ;
					view.armyVsZombieActivity.askPurchase(gameState.nPurchasesType);
					break;
				case 2:
					gameState.nPurchasesType = 1 ;
					view.armyVsZombieActivity.askPurchase(gameState.nPurchasesType);
					break;
				case 3:
					gameState.nPurchasesType = 2 ;
					view.armyVsZombieActivity.askPurchase(gameState.nPurchasesType);
					break;
				case 4:
					gameState.nPurchasesType = 3 ;
					view.armyVsZombieActivity.askPurchase(gameState.nPurchasesType);
					break;
				case 5:
					gameState.nPurchasesType = 4 ;
					view.armyVsZombieActivity.askPurchase(gameState.nPurchasesType);
					break;
				}
				
				sound.playEffectSound(R.raw.mp3_sfx_button, false);
				
				// The flag is cleared so one touch is handled only once across frames.
				grp.bTouchMenuWork = false;
			}

			// 마우스 메뉴 변화
			grp.getToucButtonIdx();
			break;

		}
		// The caller learns from bEnd when the slide animation has finished, either after opening
		// or after the close started by button 0.
		return movingCoinShop.bEnd;
	}
	
	public boolean drawGemShop(GL10 gl) {
		grp.resetButton();
		
		switch (nCoinShopScene) {
		case 0:
			// 좌우로 나와서.
			float moveCenterX = grp.movingPopupProc2(movingCoinShop);

			grp.drawAniOneFrame(gl, ANI_MENUUI, moveCenterX, grp.lcdH / 2,17, 0);
			
			// 캔슬 버튼 
			grp.drawButton(gl, ANI_MENUUI, 19, 0, 1, moveCenterX, grp.lcdH / 2, 0, false);
			
			// 구매 버튼 5개
			for(int i = 0 ; i < 5 ; i ++){
				grp.drawButton(gl, ANI_MENUUI, 16, i*2, i*2+1, moveCenterX + (i*190-380)*common.nMenuScale, grp.lcdH / 2, 0,false);
			}
			grp.drawAni(gl, ANI_MENUUI, moveCenterX, grp.lcdH / 2, 18, coinShopTicker[0]);


			// 터치 동작을 하였다면.
			if (grp.bTouchMenuWork) {
				switch (grp.nTouchMenuIdx) {
				case 0:// 팝업 닫기
					grp.setMovingPopup(movingCoinShop, grp.lcdW / 2, -grp.lcdW, 10 * common.nMenuScale, 3.0f, 1.0f, 0);
					break;
				case 1:
					// Gem purchase types continue after the coin ones, from 5 to 9. This path only
					// records the type and does not call askPurchase.
					gameState.nPurchasesType = 5 ;
					break;
				case 2:
					gameState.nPurchasesType = 6 ;
					break;
				case 3:
					gameState.nPurchasesType = 7 ;
					break;
				case 4:
					gameState.nPurchasesType = 8 ;
					break;
				case 5:
					gameState.nPurchasesType = 9 ;
					break;
				}
				
				sound.playEffectSound(R.raw.mp3_sfx_button, false);
				
				grp.bTouchMenuWork = false;
			}

			// 마우스 메뉴 변화
			grp.getToucButtonIdx();
			break;

		}
		return movingCoinShop.bEnd;
	}
	
	public void setCoinShop() {
		nCoinShopScene = 0;
		for (int i = 0; i < 5; i++) {
			// Only coinShopTicker[0] is drawn by the shop screens, but all five are recreated each
			// time the shop opens.
			coinShopTicker[i] = new LibGraphics.ANITICKER();
			grp.resetTicker(coinShopTicker[i]);
		}

		BOUNCE_COINSHOP = new LibGraphics.BOUNCE();
		movingCoinShop = new LibGraphics.MOVINGPOPUP();
		// The popup slides in from off-screen left to the screen centre.
		grp.setMovingPopup(movingCoinShop, -grp.lcdW, grp.lcdW / 2, 5 * common.nMenuScale, 3.0f, 1.0f, 1);
	}

	public boolean drawRanking(GL10 gl) {
		grp.resetButton();
		
		
		
		switch (nCoinShopScene) {
		case 0:
			// 좌우로 나와서.
			float moveCenterX = grp.movingPopupProc2(movingCoinShop);
			// Ranking reuses nCoinShopScene and movingCoinShop, so setCoinShop must run before it
			// is shown.
			grp.drawAniOneFrame(gl, ANI_MENUUI, moveCenterX, grp.lcdH / 2,67, 0);
			
			

			// 캔슬 버튼 
			grp.drawButton(gl, ANI_MENUUI, 68, 0, 1, moveCenterX, grp.lcdH / 2, 0, false);
			
			// 랭킹 탭 버튼 3개
			for(int i = 0 ; i < 3 ; i ++){
				grp.drawButton(gl, ANI_MENUUI, 67, i*2+1, i*2+2, moveCenterX, grp.lcdH / 2, 0,false);
			}
			
			grp.drawAniOneFrame(gl, ANI_MENUUI, moveCenterX, grp.lcdH / 2,69,gameState.nRankType);
			
			grp.setColor(0xffffff);
			grp.fntSetSize(0.8f);
			if(!gameState.bNetwork)
			{
				int nNum = 0;
				switch(gameState.nRankType){
				case 0 :
				// Rank types 0 and 1 both show the sum of the six chapter scores, and type 2 shows
				// the kill count.
				case 1 :
					
					for(int i =0 ; i<6 ; i++){
						nNum += common.userData.chapterScore[i];
					}
					break;
				case 2 :
					
					nNum = common.userData.nKillCount;
					break;
				}
				grp.drawString(gl, moveCenterX - 140 * common.nMenuScale, grp.lcdH / 2 - 250 * common.nMenuScale,gameState.strRankData[0][0],17);
				grp.drawString(gl, moveCenterX + 50 * common.nMenuScale, grp.lcdH / 2 - 250 * common.nMenuScale,common.userData.strPlayerName,17);
				grp.drawString(gl, moveCenterX + 320 * common.nMenuScale, grp.lcdH / 2 - 250 * common.nMenuScale,nNum + "",17);
				for(int i=0 ; i<5; ++i){
					
					// Rows 1 to 5 of strRankData are listed 75 units apart, and row 0 holds the
					// player's own rank.
					grp.drawString(gl, moveCenterX - 140 * common.nMenuScale, grp.lcdH / 2 - (110-i*75) * common.nMenuScale,gameState.strRankData[i+1][0],17);
					grp.drawString(gl, moveCenterX + 50 * common.nMenuScale, grp.lcdH / 2 - (110-i*75) * common.nMenuScale,gameState.strRankData[i+1][1],17);
					grp.drawString(gl, moveCenterX + 320 * common.nMenuScale, grp.lcdH / 2 - (110-i*75) * common.nMenuScale,gameState.strRankData[i+1][2],17);
				}
			}
			

			// 터치 동작을 하였다면.
			if (grp.bTouchMenuWork) {
				switch (grp.nTouchMenuIdx) {
				case 0:// 팝업 닫기
					grp.setMovingPopup(movingCoinShop, grp.lcdW / 2, -grp.lcdW, 10 * common.nMenuScale, 3.0f, 1.0f, 0);
					break;
				case 1:// 랭킹스탭1
					
					gameState.nRankType = 0;
					// After a tab change, the text cache is reset so the strings for the new tab
					// are rebuilt.
					gameState.netWorkProc(1);
					grp.resetTextInfo(gl);
					break;
				case 2:// 랭킹스탭2
					gameState.nRankType = 1;
					gameState.netWorkProc(1);
					grp.resetTextInfo(gl);
					
					break;
				case 3:// 랭킹스탭3
					gameState.nRankType = 2;
					gameState.netWorkProc(1);
					grp.resetTextInfo(gl);
					
					break;
				}
				
				sound.playEffectSound(R.raw.mp3_sfx_button, false);
				
				grp.bTouchMenuWork = false;
			}

			// 마우스 메뉴 변화
			grp.getToucButtonIdx();
			break;

		}
		
		return movingCoinShop.bEnd;
	}
}
