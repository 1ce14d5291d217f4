package com.selriza.ArmyVsZombie;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.widget.ProgressBar;
import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMedia;
import com.cyvotec.LibOpenGL.ParticleEmitter;
import javax.microedition.khronos.opengles.GL10;

public class GameCanvas implements GLSurfaceView.Renderer{

    public    Context        mContext;
    
    public LibGraphics grp;
    public LibMedia sound;
    public Common common;

    public Battle battle;
    public GameState gameState;

    ParticleEmitter menuPE;
    
///////////////////   main menu
    LibGraphics.ANIMATIONINFO    ANI_MENUUI;
    LibGraphics.MOVINGPOPUP        subMenuHeader;
    LibGraphics.MOVINGPOPUP        subMenuFooter;

    float    nInfiMenuPos;

    public void drawInfinityGold(GL10 gl)
    {            
            for(int i=0;i<3;i++)
                grp.drawButton(gl, ANI_MENUUI, 4, i*2, i*2+1, grp.lcdW/2, grp.lcdH/2, 0, false);   

            // Gold and gem counts are drawn at fixed offsets from the screen centre, scaled by
            // nMenuScale.
            grp.drawNumber(gl, grp.lcdW/2+310*common.nMenuScale, grp.lcdH/2-295*common.nMenuScale, common.userData.getGold(), 16, ANI_MENUUI, 11, 20*common.nMenuScale, 30*common.nMenuScale);        
            grp.drawNumber(gl, grp.lcdW/2-60*common.nMenuScale, grp.lcdH/2-290*common.nMenuScale, common.userData.gem, 16, ANI_MENUUI, 12, 25*common.nMenuScale, 30*common.nMenuScale);        
    }
    
    public void drawGameInfinitySubMenuItem(GL10 gl)
    {    
        // Maps each visible shop row i to its item id, so row 0 is item 2 and row 3 is item 6;
        // rows past 9 would read beyond this table.
        final byte itemIdx[] = {2,3,5,6,7,8,9,10,11,12};
        
        grp.setColor(0);
        grp.setAlpha(255);        
        grp.drawAni(gl, ANI_MENUUI, grp.lcdW/2, grp.lcdH/2, 2, grp.aniTicker[1]);  // backimage        

        // Particles move a fixed 0.05 per frame, so their speed follows the frame rate.
        menuPE.update(0.05f);
        menuPE.renderParticles(gl, 0);

        grp.drawAniOneFrame(gl, ANI_MENUUI, grp.lcdW+(nInfiMenuPos)*common.nMenuScale, grp.lcdH/2, 27, 0);
        grp.drawAniOneFrame(gl, ANI_MENUUI, grp.lcdW+(nInfiMenuPos-1200)*common.nMenuScale, grp.lcdH/2, 27, 0);
        
        // Two copies of the frame are drawn 1200 units apart so the scroll looks seamless. The
        // position goes back to 0 once it passes 1300.
        nInfiMenuPos+=0.5f;
        if(nInfiMenuPos > 1300)
            nInfiMenuPos = 0;
        
        grp.setAlpha(50);
        grp.fillRect(gl, 0,    0,     grp.lcdW, grp.lcdH);  // darkImage
        grp.setAlpha(0xff);
        
        grp.resetButton();
        
        float fMenuY;
        
        /////////////////////    main menu
        fMenuY = grp.movingPopupProc2(subMenuHeader);
        for(int i=0;i< 6;i++)
            grp.drawAniOneFrame(gl, ANI_MENUUI, grp.lcdW/2, fMenuY, 5, i*2);

        
        fMenuY = grp.movingPopupProc2(subMenuFooter);
        
        grp.getScrollPosY();
        
        for(int i=0;i< grp.getScrollTotalMenu();i++)
        {
            float    yPos = fMenuY+grp.getScrollMenuPos(i);            

            grp.drawAniOneFrame(gl, ANI_MENUUI, grp.lcdW/2, yPos, 10, 0);
            
            grp.fntSetSize(1.2f);
            grp.setColor(0xFFFFFF);
            // Item names start at string index 2 and item descriptions at 126, both offset by the
            // row index.
            grp.drawString(gl, grp.lcdW/2-254*common.nMenuScale, yPos-37*common.nMenuScale, common.strDataInfinity.str[i+2], 16);

            String str = "x" + common.userData.getItemCount(itemIdx[i]);
            grp.drawString(gl, grp.lcdW/2+130*common.nMenuScale, yPos-37*common.nMenuScale, str , 16);
            grp.fntSetSize(0.7f);
            grp.drawString(gl, grp.lcdW/2-254*common.nMenuScale, yPos+21*common.nMenuScale, common.strDataInfinity.str[i+126], 16);

            grp.drawAniOneFrame(gl, ANI_MENUUI, grp.lcdW/2-326*common.nMenuScale, yPos-10*common.nMenuScale, 20, i);
            
            grp.fntSetSize(1.2f);
            // Items below their cap show a buy button with a price; at the cap the row shows the
            // empty button instead.
            if ( common.userData.getItemCount(itemIdx[i]) < common.itemData[itemIdx[i]].nMax)
            {
                // Row 3 is the only item priced in gems (PRICE_GEM); every other row uses the gold
                // price nPrice.
                if( i == 3)
                {
                    grp.drawButton(gl, ANI_MENUUI, 10, 6, 7, grp.lcdW/2, yPos,0,false);    // button buy
                    str = "" + common.itemData[itemIdx[i]].PRICE_GEM;
                    grp.drawString(gl, grp.lcdW/2+315*common.nMenuScale, yPos+20*common.nMenuScale, str, 16);
                }
                else
                {
                    grp.drawButton(gl, ANI_MENUUI, 10, 4, 5, grp.lcdW/2, yPos,0,false);    // button buy
                    str = "" + common.itemData[itemIdx[i]].nPrice;
                    grp.drawString(gl, grp.lcdW/2+315*common.nMenuScale, yPos+20*common.nMenuScale, str, 16);
                }
            }
            else
                grp.drawButton(gl, ANI_MENUUI, 10, 8, 9, grp.lcdW/2, yPos,0,false);    // button empty
        }
        
        grp.drawAniOneFrame(gl, ANI_MENUUI, grp.lcdW/2, fMenuY, 10, 2);

        grp.drawAniOneFrame(gl, ANI_MENUUI, grp.lcdW/2+445*common.nMenuScale, fMenuY-215*common.nMenuScale-grp.getScrollBarPos(513*common.nMenuScale), 10, 3);

        grp.drawAniOneFrame(gl, ANI_MENUUI, grp.lcdW/2,grp.lcdH/2, 3, 0);


        drawInfinityGold(gl);

        // While a shop overlay is open (sub scene 1 or 2), menu touches are not handled; the
        // overlay returns true to close itself.
        if ( 1 == common.nSubScene )
        {
            if ( drawCoinShop( gl ) )
                common.nSubScene = 0;    
        }
        else if ( 2 == common.nSubScene )
        {
            if ( drawGemShop( gl ) )
                common.nSubScene = 0;    
        }
        else
        {
            if(grp.bTouchMenuWork == true)
            {

                switch(grp.nTouchMenuIdx)
                {
                    case 10:
                        // Index 10 starts the close animation: the footer slides down and the
                        // header slides up. The scene only changes once the footer stops, checked
                        // further below.
                        grp.setMovingPopup(subMenuFooter, grp.lcdH/2, grp.lcdH - grp.getScrollMenuPos(0), 2*common.nMenuScale, 0 , 0, 1);
                        grp.setMovingPopup(subMenuHeader, -grp.lcdH/2, grp.lcdH/2, 2*common.nMenuScale, 0 , 0, 1);
                        break;
                    case 11:
                        setCoinShop();    
                        gameState.setGameSubScene(gl, 2);
                        break;
                    case 12:
                        setCoinShop();    
                        gameState.setGameSubScene(gl, 1);
                        break;
                    default:
                        // Touch indices other than 10 to 12 are read as the row index i, so
                        // nTouchMenuIdx indexes itemIdx directly and must stay below its length of
                        // 10.
                        if(grp.nTouchMenuIdx == 3)    // gem item
                        {
                            if(common.itemData[itemIdx[grp.nTouchMenuIdx]].nMax > common.userData.getItemCount(itemIdx[grp.nTouchMenuIdx]))
                            {
                                // addGem is given a negative amount and its result decides the
                                // purchase; when it returns false the count is left alone and the
                                // gem shop (sub scene 2) opens.
                                if(gameState.addGem(-1* common.itemData[itemIdx[grp.nTouchMenuIdx]].PRICE_GEM ))
                                {
                                    // The count only rises after payment succeeds and is saved
                                    // right away.
                                    common.userData.setItemCount(itemIdx[grp.nTouchMenuIdx], common.userData.getItemCount(itemIdx[grp.nTouchMenuIdx]) + 1);
                                    gameState.saveBaseData();    
                                }
                                else
                                {
                                    setCoinShop();    
                                    gameState.setGameSubScene(gl, 2);
                                }
                            }
                        }
                        else
                        {
                            if(common.itemData[itemIdx[grp.nTouchMenuIdx]].nMax > common.userData.getItemCount(itemIdx[grp.nTouchMenuIdx]))
                            {
                                // Same flow as the gem case but with gold; a failed payment opens
                                // the coin shop (sub scene 1).
                                if(gameState.addGold(-1* common.itemData[itemIdx[grp.nTouchMenuIdx]].nPrice ))
                                {
                                    common.userData.setItemCount(itemIdx[grp.nTouchMenuIdx], common.userData.getItemCount(itemIdx[grp.nTouchMenuIdx]) + 1);                                
                                    gameState.saveBaseData();    
                                }
                                else
                                {
                                    setCoinShop();    
                                    gameState.setGameSubScene(gl, 1);
                                }
                            }
                        }
                        break;
                }    

                // The click sound plays once for any handled touch. The flag is then cleared so
                // one tap is not handled again on the next frame.
                sound.playEffectSound(R.raw.mp3_sfx_button, false);
                grp.bTouchMenuWork    = false;
            }

            grp.getToucButtonIdx();

            // A footer set to type 1 whose animation has finished means the close has completed,
            // so control returns to scene 1.
            if (subMenuFooter.type == 1 && subMenuFooter.bWork == false)
                gameState.setGameScene(gl,1);
        }        
    }

    public void drawGameInfinityMenu( GL10 gl )
    {
        new ProgressBar (mContext);
    }


    public void drawGameInfinityMain(GL10 gl)
    {        
        // Only the colour buffer is cleared before the battle draws itself.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        battle.paint(gl);
    }

}
