package com.selriza.ArmyVsZombie;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import com.cyvotec.LibOpenGL.LibFile;
import com.cyvotec.LibOpenGL.LibGraphics;
import com.cyvotec.LibOpenGL.LibMath;
import com.cyvotec.LibOpenGL.LibMedia;
import com.cyvotec.LibOpenGL.PARTICLEDATA;
import com.cyvotec.LibOpenGL.ParticleEmitter;
import javax.microedition.khronos.opengles.GL10;

public class GameCanvas implements GLSurfaceView.Renderer 
{
	public Common common;
	public LibGraphics grp;
    public LibFile file;
    public LibMedia sound;
	
    ArmyVsZombieView view;
    
    public GameState gameState;

	boolean bNewGame;
	
	public Context mContext;
	
	public Battle battle;
	
	LibGraphics.SUBDRAWDATA tempSubDrawData;
	
	PARTICLEDATA PED_MENU;
	ParticleEmitter pe;
	
	LibGraphics.ANIMATIONINFO ANI_TEMP;
    public void drawGameTitle( GL10 g )
	{
    	// Frame entry point for the title, menu and ending screens; common.nScene picks what is
    	// drawn and handled this frame.
    	g.glClear( GL10.GL_COLOR_BUFFER_BIT );
    	switch( common.nScene )
    	{
	    	case 0 :
	    	case 10 :
	    	case 999 :
	    		// Load pass: builds the title animation, particles and sub-draw state once, then
	    		// moves on to a drawing scene. Scene 0 goes to 99, 10 goes to 1, and 999 goes to
	    		// 9999 with the popup ticker restarted.
	    		ANI_TEMP = grp.loadAniData( R.raw.gap_title, common.nMenuScale );
	    		grp.loadGID( g, R.raw.gid_title, common.nMenuScale );	
	    		grp.setAniGIDGroupID( ANI_TEMP, 0, R.raw.gid_title );
	    		PED_MENU = grp.loadParticleData( g, R.raw.pdd_bg2 );
	    		pe = new ParticleEmitter(100);
	    		grp.setParticleData( pe, PED_MENU, null, grp.lcdW /2, 0  );
	    		
	    		// Scene changes here must come after the loads above, because every drawing scene
	    		// uses ANI_TEMP and pe.
	    		switch( common.nScene )
	    		{
	    			case 0 :
			    		gameState.setGameScene( g, 99 );
			    		break;
	    			case 10 :
	    				gameState.setGameScene( g, 1 );
	    				break;
	    			case 999 :
	    				gameState.setGameScene( g, 9999 );
	    				grp.resetTicker( common.menuTicker[18] );
	    				break;	    	
	    		}
	    		gameState.releaseLoading();
	    		// Scene 99 reads tempSubDrawData, so it must exist before that scene's first
	    		// frame.
	    		tempSubDrawData = new LibGraphics.SUBDRAWDATA();
	    		break;
	    		
	    		
	    	case 1 :
	    	case 2 :
	    	case 3 :
	    	case 4 :
	    	case 100 :
	    	case 110 :
	    	case 9999 :
	    		grp.setAniSize( 1.3f );
	    		
	    		// Buttons are cleared and then registered again by drawButton each frame. The hit
	    		// test in getToucButtonIdx only sees buttons registered after this call.
	    		grp.resetButton();
	    		grp.drawAniOneFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 9, 0 );
	    		grp.setAniSize( 0.9f );
	    		grp.drawAni( g, ANI_TEMP, grp.lcdW /2 -50*common.nMenuScale, grp.lcdH /2, 0, common.menuTicker[0] );
	    		grp.setAniSize( 1 );
	    		grp.drawAniOneFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 11, 0 );
	    		pe.update(0.1f);
	    		pe.renderParticles( g, 0 );
	    		
	    		for( int i =0; i < 4; i++ )
	    			grp.drawButton( g, ANI_TEMP, 1, i*2+1, i*2+2, grp.lcdW /2, grp.lcdH /2, 0, true );
	    		
	    		// Scene 2 plays the slide-out over 10 ticks. Once the ticker passes 10 it is
	    		// clamped at 10 so the last frame holds, and the scene becomes 3.
	    		if( common.nScene == 2 )
	    		{
	    			grp.drawAniFromToFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 3, 0,1, common.menuTicker[1], 10 );
	    			if( common.menuTicker[1].nTic > 10 )
	    			{
	    				common.menuTicker[1].nTic = 10;
	    				common.nScene = 3;
	    			}
	    		}
	    		else if( common.nScene == 3 || common.nScene == 4 )
	    		{
	    			grp.drawAniOneFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 3, 2 );
	    			if( sound.bSound )
	    				grp.drawButton( g, ANI_TEMP, 4, 4, grp.lcdW /2, grp.lcdH /2, 0, false );
	    			else
	    				grp.drawButton( g, ANI_TEMP, 5, 0, 0, grp.lcdW /2, grp.lcdH /2, 0, false );

	    			grp.drawButton( g, ANI_TEMP, 6, 0, 1, grp.lcdW /2, grp.lcdH /2, 0, false );
	    			
	    			
	    			if( sound.bFX )
	    				grp.drawButton( g, ANI_TEMP, 13, 0, 0, grp.lcdW /2, grp.lcdH /2, 0, false );
	    			else
	    				grp.drawButton( g, ANI_TEMP, 14, 0, 0, grp.lcdW /2, grp.lcdH /2, 0, false );
	    			
	    			// The version text is drawn twice, one pixel apart and in two colours, to give
	    			// it a drop shadow.
	    			grp.setColor( 0x00ffffff );grp.fntSetSize(0.7f);
	    			grp.drawString( g, 9, 9, "Ver 1.0.1 : "+gameState.getUDID(), 0 );
	    			grp.setColor( 0 ); grp.drawString( g, 10, 10, "Ver 1.0.1 : "+gameState.getUDID(), 0 );
	    			grp.fntSetSize(1);
	    		}
	    		
	    		// The popup scenes (4, 9999, 110, 100) share one opening animation driven by
	    		// menuTicker[18]. While the ticker is below 10, scale is tic/10 and alpha is
	    		// tic*15; at tic 5 that is scale 0.5 and alpha 75. At tic 9 the bounce is armed.
	    		// After that, alpha stays at 150 and scale is 1 minus the bounce offset. The
	    		// ticker must be reset before entering a popup, or it opens already settled.
	    		if( common.nScene == 4 )
	    		{
	    			float scale = 1;
	    			LibGraphics.Vector2f center = LibMath.Vector2fMake( grp.lcdW /2, grp.lcdH /2 );
	    			
	    			grp.setColor( 0 );
		    		if( common.menuTicker[18].nTic < 10 )
		    		{
		    			scale = common.menuTicker[18].nTic /10.0f;
	    				grp.setAlpha( common.menuTicker[18].nTic *15 );
		    			if( common.menuTicker[18].nTic == 9 )
		    			{
		    				grp.setBounce( common.BOUNCE_MENUPOPUP, 0.05f*common.nMenuScale, 0.025f*common.nMenuScale );
		    			}
		    		}
		    		else
		    		{
	    				grp.bounceProc( common.BOUNCE_MENUPOPUP );
	    				grp.setAlpha( 150 );
	    				scale = scale - common.BOUNCE_MENUPOPUP.nNow;
		    		}

		    		grp.setAniSize( scale );
		    		grp.fillRect( g,  0, 0, grp.lcdW, grp.lcdH );
		    		// Alpha goes back to opaque so the popup itself is not drawn dimmed.
		    		grp.setAlpha( 256 );
	    			
		    		
		    		//draw popup
		    		common.menuTicker[18].nTic++;
		    		grp.resetButton();
	    			grp.drawAniOneFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 7, 0 );
	    			grp.drawButton( g, ANI_TEMP, 7, 1, 2, grp.lcdW /2, grp.lcdH /2, 0, false );
	    			grp.drawButton( g, ANI_TEMP, 7, 3, 4, grp.lcdW /2, grp.lcdH /2, 0, false );
	    			
	    			grp.fntSetSize( 0.6f );
		    		grp.setColor( 0x00ffffff );
		    		LibGraphics.Vector2f pos;
		    		pos = LibMath.Vector2fMake( grp.lcdW /2, grp.lcdH /2-20*common.nMenuScale );
		    		// The label is moved toward the centre by the same scale as the popup so it
		    		// grows with the art.
		    		pos = LibMath.getPosByScale( pos, center, scale );
		    		grp.drawString( g, pos.x, pos.y, common.strDataCommon.str[0], 17 );
		    		
		    		
					grp.setAniSize( 1 );
					
		    		//check touch
		    		if( grp.bTouchMenuWork )
		    		{
		    			switch( grp.nTouchMenuIdx )
		    			{
		    				case 0 : gameState.setGameScene( g, 3 ); break;
		    				// Before returning to scene 3, this clears infinity mode, resets and
		    				// saves base data, and clears the stage-clear display.
		    				case 1 : 
		    					gameState.setGameScene( g, 3 ); 
		    					gameState.removeInfinityMode();
		    					gameState.resetInfinityData();
		    					gameState.resetBaseData();
		    					gameState.saveBaseData();
		    					common.showClearStageInMap = new CommonHeader.DRAWSCENEINFO();
		    					break;
		    			}
		    			sound.playEffectSound( R.raw.mp3_sfx_button, false);
		    			grp.bTouchMenuWork =false;
		    		}
		    		
	    			grp.getToucButtonIdx();
	    			
	    			// Leaving here skips the main-menu touch handling below, so only the popup's
	    			// buttons react while it is open.
	    			break;	    		
	    		}
	    		
	    		if( common.nScene == 9999 )
	    		{
	    			float scale = 1;
	    			LibGraphics.Vector2f center = LibMath.Vector2fMake( grp.lcdW /2, grp.lcdH /2 );
	    			
	    			grp.setColor( 0 );
		    		if( common.menuTicker[18].nTic < 10 )
		    		{
		    			scale = common.menuTicker[18].nTic /10.0f;
	    				grp.setAlpha( common.menuTicker[18].nTic *15 );
		    			if( common.menuTicker[18].nTic == 9 )
		    			{
		    				grp.setBounce( common.BOUNCE_MENUPOPUP, 0.05f*common.nMenuScale, 0.025f*common.nMenuScale );
		    			}
		    		}
		    		else
		    		{
	    				grp.bounceProc( common.BOUNCE_MENUPOPUP );
	    				grp.setAlpha( 150 );
	    				scale = scale - common.BOUNCE_MENUPOPUP.nNow;
		    		}

		    		grp.setAniSize( scale );
		    		grp.fillRect( g,  0, 0, grp.lcdW, grp.lcdH );
		    		grp.setAlpha( 256 );
	    			
		    		
		    		//draw popup
		    		common.menuTicker[18].nTic++;
		    		grp.resetButton();
	    			grp.drawAniOneFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 7, 0 );
	    			grp.drawButton( g, ANI_TEMP, 7, 5, 6, grp.lcdW /2, grp.lcdH /2, 0, false );
	    			
	    			grp.fntSetSize( 0.8f );
		    		grp.setColor( 0x00ffffff );
		    		LibGraphics.Vector2f pos;
		    		pos = LibMath.Vector2fMake( grp.lcdW /2, grp.lcdH /2-20*common.nMenuScale );
		    		pos = LibMath.getPosByScale( pos, center, scale );
		    		grp.drawString( g, pos.x, pos.y, common.strDataCommon.str[4], 17 );
		    		
		    		
					grp.setAniSize( 1 );
					
					//check touch
		    		if( grp.bTouchMenuWork )
		    		{
		    			switch( grp.nTouchMenuIdx )
		    			{
		    				case 0 : gameState.setGameScene( g, 1 ); break;
		    			}
		    			sound.playEffectSound( R.raw.mp3_sfx_button, false);
		    			grp.bTouchMenuWork =false;
		    		}
		    		
	    			grp.getToucButtonIdx();
	    			
	    			break;	    		
	    		}
	    		
	    		if( common.nScene == 110 )
	    		{
	    			float scale = 1;
	    			LibGraphics.Vector2f center = LibMath.Vector2fMake( grp.lcdW /2, grp.lcdH /2 );
	    			
	    			grp.setColor( 0 );
		    		if( common.menuTicker[18].nTic < 10 )
		    		{
		    			scale = common.menuTicker[18].nTic /10.0f;
	    				grp.setAlpha( common.menuTicker[18].nTic *15 );
		    			if( common.menuTicker[18].nTic == 9 )
		    			{
		    				grp.setBounce( common.BOUNCE_MENUPOPUP, 0.05f*common.nMenuScale, 0.025f*common.nMenuScale );
		    			}
		    		}
		    		else
		    		{
	    				grp.bounceProc( common.BOUNCE_MENUPOPUP );
	    				grp.setAlpha( 150 );
	    				scale = scale - common.BOUNCE_MENUPOPUP.nNow;
		    		}

		    		grp.setAniSize( scale );
		    		grp.fillRect( g,  0, 0, grp.lcdW, grp.lcdH );
		    		grp.setAlpha( 256 );
	    			
		    		
		    		//draw popup
		    		common.menuTicker[18].nTic++;
		    		grp.resetButton();
	    			grp.drawAniOneFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 7, 0 );
	    			grp.drawButton( g, ANI_TEMP, 7, 1, 2, grp.lcdW /2, grp.lcdH /2, 0, false );
	    			grp.drawButton( g, ANI_TEMP, 7, 3, 4, grp.lcdW /2, grp.lcdH /2, 0, false );
	    			
	    			grp.fntSetSize( 0.6f );
		    		grp.setColor( 0x00ffffff );
		    		LibGraphics.Vector2f pos;
		    		pos = LibMath.Vector2fMake( grp.lcdW /2, grp.lcdH /2-20*common.nMenuScale );
		    		pos = LibMath.getPosByScale( pos, center, scale );
		    		grp.drawString( g, pos.x, pos.y, common.strDataCommon.str[2], 17 );
		    		
		    		
					grp.setAniSize( 1 );
					
					//check touch
		    		if( grp.bTouchMenuWork )
		    		{
		    			switch( grp.nTouchMenuIdx )
		    			{
		    				case 0 : 
		    					gameState.removeInfinityMode();
		    					grp.freeAniData( g, ANI_TEMP );
		    					grp.freeGIDResID( g, R.raw.gid_title );
		    					
		    					gameState.setGameState( g, 5 );
		    					gameState.showLoading();
		    					common.bInfinity = true;
		    					break;
		    					
		    				// Starts infinity play directly from wave 0. waveCount is reset before
		    				// loadWaveData, which uses waveCount modulo 96. The loading animation
		    				// is loaded last, after the title resources were freed.
		    				case 1 : 
		    					common.bInfinity = true;
		    					freeMainMenuRes( g );
		    					common.waveData.waveCount = 0;
		    					battle.loadHeroData();
		    					battle.loadUnitData();
		    					gameState.loadInfinityMode();
		    					
		    					battle.loadWaveData( common.waveData.waveCount%96 );
		    					grp.loadGID( g, R.raw.gid_icon_parts, common.nMenuScale, true );
		    					
		    					common.strDataInfinity = file.loadStringData( R.raw.dat_string_update );
		    					gameState.setGameState( g, 8 );
		    					common.bResultShowOpenMessage = false;
		    					common.nOpenUnit[0] = -1;
		    					common.nOpenUnit[1] = -1;
		    					common.ANI_LOADING = grp.loadAniData( R.raw.gap_loading, common.nMenuScale );
		    							
		    					grp.loadGID( g, R.raw.gid_loading, common.nMenuScale );
		    					grp.setAniGIDGroupID( common.ANI_LOADING, 0, R.raw.gid_loading );
		    					break;
		    				
		    			}
		    			sound.playEffectSound( R.raw.mp3_sfx_button, false);
		    			grp.bTouchMenuWork =false;
		    		}
		    		
	    			grp.getToucButtonIdx();
	    			
	    			break;	    		
	    		}
	    		
	    		if( common.nScene == 100 )
	    		{
	    			float scale = 1;
	    			LibGraphics.Vector2f center = LibMath.Vector2fMake( grp.lcdW /2, grp.lcdH /2 );
	    			
	    			grp.setColor( 0 );
		    		if( common.menuTicker[18].nTic < 10 )
		    		{
		    			scale = common.menuTicker[18].nTic /10.0f;
	    				grp.setAlpha( common.menuTicker[18].nTic *15 );
		    			if( common.menuTicker[18].nTic == 9 )
		    			{
		    				grp.setBounce( common.BOUNCE_MENUPOPUP, 0.05f*common.nMenuScale, 0.025f*common.nMenuScale );
		    			}
		    		}
		    		else
		    		{
	    				grp.bounceProc( common.BOUNCE_MENUPOPUP );
	    				grp.setAlpha( 150 );
	    				scale = scale - common.BOUNCE_MENUPOPUP.nNow;
		    		}

		    		grp.setAniSize( scale );
		    		grp.fillRect( g,  0, 0, grp.lcdW, grp.lcdH );
		    		grp.setAlpha( 256 );
	    			
		    		
		    		//draw popup
		    		common.menuTicker[18].nTic++;
		    		grp.resetButton();
	    			grp.drawAniOneFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 7, 0 );
	    			grp.drawButton( g, ANI_TEMP, 7, 5, 6, grp.lcdW /2, grp.lcdH /2, 0, false );
	    			
	    			grp.fntSetSize( 0.6f );
		    		grp.setColor( 0x00ffffff );
		    		LibGraphics.Vector2f pos;
		    		pos = LibMath.Vector2fMake( grp.lcdW /2, grp.lcdH /2-20*common.nMenuScale );
		    		pos = LibMath.getPosByScale( pos, center, scale );
		    		grp.drawString( g, pos.x, pos.y, common.strDataCommon.str[1], 17 );
		    		
		    		
					grp.setAniSize( 1 );
					
		    		//check touch
		    		if( grp.bTouchMenuWork )
		    		{
		    			switch( grp.nTouchMenuIdx )
		    			{
		    				case 0 : gameState.setGameScene( g, 1 ); break;
		    			}
		    			sound.playEffectSound( R.raw.mp3_sfx_button, false);
		    			grp.bTouchMenuWork =false;
		    		}
		    		
	    			grp.getToucButtonIdx();
	    			
	    			break;	    		
	    		}
	    		
	    		
	    		
	    		// Main-menu touch handling runs only when no popup scene returned above.
	    		if( grp.bTouchMenuWork )
	    		{
    				switch( grp.nTouchMenuIdx )
	    			{
		    			case 0 : gameState.setGameScene( g, 5 ); common.bInfinity = false; break;
		    			// Toggles between scenes 1 and 2 and restarts the slide ticker, so the
		    			// panel animates from its first frame.
		    			case 1 : common.nScene = (common.nScene == 1)?2:1; grp.resetTicker( common.menuTicker[1] );  break;
		    			case 2 : 
		    				Intent i = new Intent(android.content.Intent.ACTION_VIEW); 
		    				i.setData(Uri.parse("http://m.facebook.com/examplestudio")); 
		    				mContext.startActivity(i);					
		    				break;
		    			case 3 : 
		    				Intent i2 = new Intent(android.content.Intent.ACTION_VIEW); 
		    				i2.setData(Uri.parse("http://youtu.be/exampleVideo")); 
		    				mContext.startActivity(i2);		
		    				break;
		    			case 4 : 
		    				// Sound on sets music to 0.5 and effects to 1; sound off sets both to
		    				// 0. Options are saved before the background music is restarted or
		    				// stopped.
		    				sound.bSound = !sound.bSound; 
		    				if( sound.bSound )
		    				{
		    					sound.musicVolume = 0.5f;
		    					sound.fxVolume = 1;
		    				}
		    				else
		    					sound.fxVolume = sound.musicVolume = 0;
		    				sound.saveOption();
		    				if( sound.bSound )
		    					sound.playSoundBg( R.raw.mp3_title, true);
		    				else
		    					sound.stopSound();
		    				break;
		    			case 5 : 
		    				// Opens the popup for scene 4. The ticker reset makes the popup play
		    				// its opening animation.
		    				gameState.setGameScene( g, 4 ); 
			    			grp.resetTicker( common.menuTicker[18] );
			    			break;
		    			case 6 : sound.bFX = !sound.bFX; sound.saveOption(); break;
	    			}
	    			// The click sound plays for any touched button, including ones with no case
	    			// here.
	    			sound.playEffectSound( R.raw.mp3_sfx_button, false);
	    			grp.bTouchMenuWork = false;
	    		}
	    		
	    		grp.getToucButtonIdx();
	    		
	    		break;
	    		
	  
    		// Draws the menu once more and flushes it, so the loading screen appears over a full
    		// frame before the title resources are freed. nScene is set to 999, so coming back to
    		// the title reloads the resources and opens popup 9999.
    		case 5 :
    			grp.setAniSize( 1.3f );
	    		
	    		grp.resetButton();
	    		grp.drawAniOneFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 9, 0 );
	    		grp.setAniSize( 0.9f );
	    		grp.drawAni( g, ANI_TEMP, grp.lcdW /2 -50*common.nMenuScale, grp.lcdH /2, 0, common.menuTicker[0] );
	    		grp.setAniSize( 1 );
	    		grp.drawAniOneFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 11, 0 );
	    		pe.update(0.1f);
	    		pe.renderParticles( g, 0 );
	    		
    			for( int i =0; i < 4; i++ )
	    			grp.drawButton( g, ANI_TEMP, 1, i*2+1, i*2+2, grp.lcdW /2, grp.lcdH /2, 0, true );
    			grp.flush( g );
    			gameState.showLoading();
	    		gameState.setGameState( g, 2 );
	    		grp.freeAniData( g, ANI_TEMP );
	    		grp.freeGIDResID( g, R.raw.gid_title );
	    		pe.release();
	    		common.nScene = 999;
	    		common.showClearStageInMap = new CommonHeader.DRAWSCENEINFO();
    			break;
    			
    		case 98 :
    			gameState.setGameScene( g, 97 );
    			// Ending load pass. Both animation tickers are new objects, so the ending always
    			// starts from frame 0.
    			ANI_TEMP = grp.loadAniData( R.raw.gap_ending, common.nMenuScale );
	    		grp.loadGID( g, R.raw.gid_ending, common.nMenuScale );	
	    		grp.setAniGIDGroupID( ANI_TEMP, 0, R.raw.gid_ending );
	    		grp.aniTicker[0] = new LibGraphics.ANITICKER();
	    		grp.aniTicker[1] = new LibGraphics.ANITICKER();
    			break;
    			
    		case 97 :
    			grp.drawAniOneFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 0, 1 );
    			grp.drawAniFromToFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH, 1, 0,1, grp.aniTicker[0], 100 );
    			grp.aniTicker[1].nTic++;
    			grp.setColor( 0 );
    			// Fades in from black over 256 frames, with alpha 256 minus tic; at tic 200, alpha
    			// is 56. Touch is accepted only after the fade has finished.
    			if( grp.aniTicker[1].nTic < 256 )
    			{
	    			grp.setAlpha( 256-grp.aniTicker[1].nTic );
					grp.fillRect( g,  0, 0, grp.lcdW, grp.lcdH );
    			}
    			else
    			{
    				//touch event
    				grp.resetButton();
    				// A single full-screen button, so a tap anywhere counts as index 0.
    				grp.drawEmptyButton( g, 0, 0, grp.lcdW, grp.lcdH, false );
    				if( grp.bTouchMenuWork )
    				{
    					if( grp.nTouchMenuIdx == 0 )
    					{
    						gameState.setGameScene( g, 0 );
    						sound.playSoundBg( R.raw.mp3_title, true );
    					}
    					sound.playEffectSound( R.raw.mp3_sfx_button, false);
    					grp.bTouchMenuWork =false;
    					// ANI_TEMP is freed on any accepted touch. Scene 0 then reloads the title
    					// animation into ANI_TEMP.
    					grp.freeAniData( g, ANI_TEMP );
    				}
    				grp.getToucButtonIdx();
    			}
    			
    			
    			
    			break;
	    		
	    		
			case 99 :
	    		// The tick is incremented before the phase checks. Each phase therefore reaches
	    		// exactly 100 on its 100th frame and then resets the tick.
	    		tempSubDrawData.nTic++;
	    		grp.drawAniOneFrame( g, ANI_TEMP, grp.lcdW /2, grp.lcdH /2, 8, 0 );
	    		switch( tempSubDrawData.scene )
	    		{
		    		case 0 :
		    			// Phase 0 fades in from black; at tick 50, alpha is about 128.
		    			grp.setAlpha( (int)( 256-256*tempSubDrawData.nTic/100 ) );
		    			grp.setColor( 0 );
						grp.fillRect( g,  0, 0, grp.lcdW, grp.lcdH );
						if( tempSubDrawData.nTic == 100 )
						{
							tempSubDrawData.nTic = 0;
							tempSubDrawData.scene++;
						}
		    			break;
		    			
		    		// Phase 1 holds the picture for 100 frames with no overlay.
		    		case 1 : 
		    			
		    			if( tempSubDrawData.nTic == 100 )
						{
							tempSubDrawData.nTic = 0;
							tempSubDrawData.scene++;
						}
		    			break;
		    			
		    		case 2 :
		    			// Phase 2 fades back to black over 100 frames.
		    			grp.setAlpha( (int)( 256*tempSubDrawData.nTic/100 ) );
		    			grp.setColor( 0 );
						grp.fillRect( g,  0, 0, grp.lcdW, grp.lcdH );
						if( tempSubDrawData.nTic == 100 )
						{
							// With a new game or an empty player name, message 8888 is sent and
							// the screen holds black in phase 3. Otherwise it goes straight to
							// scene 1.
							if( bNewGame || common.userData.strPlayerName.compareTo("") == 0 )
							{
								view.armyVsZombieActivity.mHandler.sendEmptyMessage( 8888 );
								tempSubDrawData.scene = 3;
							}
							else
							{
								tempSubDrawData.nTic = 0;
								gameState.setGameScene( g, 1 );
								view.armyVsZombieActivity.mHandler.sendEmptyMessage( 5555 );
							}
						}
		    			break;
		    			
		    		// No code in this method moves phase 3 forward. The screen stays black until
		    		// scene is set to 5.
		    		case 3 : 
		    			grp.setColor( 0 );
						grp.fillRect( g,  0, 0, grp.lcdW, grp.lcdH );
						
		    			break;
		    			
		    		// Phase 5 is the continuation after phase 3. It does the same hand-off to
		    		// scene 1 as the direct path in phase 2.
		    		case 5 : 
						grp.setColor( 0 );
						grp.fillRect( g,  0, 0, grp.lcdW, grp.lcdH );
						tempSubDrawData.nTic = 0;
						gameState.setGameScene( g, 1 );
						view.armyVsZombieActivity.mHandler.sendEmptyMessage( 5555 );

		    			break;
		    			
	    		}
	    		// Restores full opacity so fade alpha does not carry into later drawing.
	    		grp.setAlpha( 256 );
	    		
	    		break;
    	}
	}
    
}
