/*
 * Shows the game in a GLSurfaceView whose renderer is the GameCanvas and turns touch input into
 * that canvas's press, move and release events. The render mode is on request only, so the view's
 * own thread calls requestRender about every 10 ms; pauseThread and resumeThread park and wake
 * that loop by setting isWait and calling notify. Raw touches are rotated into game coordinates
 * and stored in canvas.common for the first two pointers only. Fling and scroll gestures write
 * velocity and scroll offsets into canvas.grp, and a finger lift clears the scroll offsets again.
 * createShowTextEditor shows the nickname dialog, which moves the game to scene 5.
 */
package com.selriza.ArmyVsZombie;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyvotec.LibOpenGL.LibCommon;

class ArmyVsZombieView extends GLSurfaceView implements SurfaceHolder.Callback,SensorEventListener,Runnable{
	
	Context context;
	public ArmyVsZombie armyVsZombieActivity;
	public GameCanvas canvas;
    public SurfaceHolder mHolder;
    Thread thread;
    boolean isRun,isWait;
	int nArmCase = 0;
	String strArmError = "";
	AlertDialog.Builder dialog;
	boolean bArmCheck;
    String strError;
	EditText edit;
    int pointer_counter;    //값이 1일때 : 한손 터치
		
    public ArmyVsZombieView(ArmyVsZombie armyVsZombieActivity, Context context){
    	super(context);
    	this.context = context;
    	this.armyVsZombieActivity = armyVsZombieActivity;
		mHolder = getHolder();
		mHolder.addCallback(this);  
		
        canvas = new GameCanvas( mHolder,context, this);
        setRenderer(canvas );    //canvas에서 갖고잇는 GLSurfaceView.Renderer로 renderer지정하여 호출되는 role지정
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Every accepted touch is also fed to this detector in onTouchEvent, so GestureListener's
		// fling and scroll values are updated alongside the press, move and release events.
		mGestureDetector = new GestureDetector(new GestureListener());    
		canvas.grp.nScrollVelocity = 50;
		// Frames are drawn only when requested; the thread started below supplies the requests.
		setRenderMode(RENDERMODE_WHEN_DIRTY); //일정 시간 주기로 호출
		
		isRun = true;
		isWait = false;
		// The loop starts at once with isRun true and isWait false. The activity stops and
		// restarts it through pauseThread and resumeThread.
		thread = new Thread(this);
		thread.start();
    }
    
    public boolean onTouchEvent(MotionEvent event)       //화면터치
    {
		final int action = event.getAction();
		int ptrID = event.getPointerId(0);   //0 :첫번째 터치 , 1: 두번째 터치
		pointer_counter = event.getPointerCount();
		// With several pointers down, the pointer index packed into the action bits names the
		// finger that went down or up.
		if(event.getPointerCount() > 1 ){
			ptrID = (action&MotionEvent.ACTION_POINTER_ID_MASK)>>MotionEvent.ACTION_POINTER_ID_SHIFT;
		}
		final int actionMasked = action& MotionEvent.ACTION_MASK;
		
		// Pointers 0 and 1 are handled; any higher one is ignored entirely, including by the
		// gesture detector.
		if ( ptrID < 2 )  //0,1만 터치 값으로 인식. 원터치 투터치만
		{
			mGestureDetector.onTouchEvent(event);
			switch (actionMasked)
			{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_1_DOWN:
			case MotionEvent.ACTION_POINTER_2_DOWN:
				LibCommon.println( "ACTION_DOWN ptrID = " + ptrID );

				try{
					// Swaps and flips the axes: with lcdH 480, a raw touch at (100, 300) becomes x
					// 300 and y 380.
					canvas.common.touchPoint[ptrID].y = canvas.grp.lcdH - event.getX(ptrID);
					canvas.common.touchPoint[ptrID].x = event.getY(ptrID);
					// A touchID of id+1 marks the slot as pressed, and 0 marks it as released, so
					// pointer 0 is stored as 1 rather than 0.
					canvas.common.touchID[ptrID] = ptrID + 1;

					canvas.grp.nVelocityX = 0;   //속도로 다음에 넘어갈때 변수
					canvas.grp.nVelocityY = 0;
				}
				catch(Exception e)
				{
					// If reading the event fails, the slot keeps its last stored point and ID, and
					// the press is still reported at that point.
					canvas.common.touchPoint[ptrID].y = canvas.common.touchPoint[ptrID].y;
					canvas.common.touchPoint[ptrID].x= canvas.common.touchPoint[ptrID].x;
					canvas.common.touchID[ptrID]= canvas.common.touchID[ptrID] ;

					canvas.grp.nVelocityX = 0;
					canvas.grp.nVelocityY = 0;

					LibCommon.println( "MotionEvent.ACTION_DOWN ERROR ptrID = " + ptrID );
				}

				canvas.touchPressEvent(canvas.common.touchPoint[ptrID].x, canvas.common.touchPoint[ptrID].y,ptrID);

				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_2_UP:
			case MotionEvent.ACTION_POINTER_1_UP:
				LibCommon.println( "ACTION_UP ptrID = " + ptrID );

				// Releasing a finger also clears the shared scroll state, so a new drag starts
				// from zero offsets.
				canvas.common.touchID[ptrID]= 0;


				canvas.grp.bScrollBack = false;
				canvas.grp.bScroll = false;
				canvas.grp.nScrollX = 0;
				canvas.grp.nScrollY = 0;
				canvas.touchReleaseEvent(canvas.common.touchPoint[ptrID].x, canvas.common.touchPoint[ptrID].y,ptrID);
				break;
			case MotionEvent.ACTION_MOVE:
				for( int i=0; i<event.getPointerCount(); i++ )
				{
					int id = event.getPointerId(i);
					if ( id < 2 )
					{

						// While slot 0 is released, the primary pointer's coordinates are used
						// instead of a per-id lookup.
						if(canvas.common.touchID[0]==0){
							canvas.common.touchPoint[id].y = canvas.grp.lcdH - event.getX();
							canvas.common.touchPoint[id].x = event.getY();
						}
						else{
							canvas.common.touchPoint[id].y = canvas.grp.lcdH - event.getX(id);
							canvas.common.touchPoint[id].x = event.getY(id);
						}
						canvas.touchMoveEvent(canvas.common.touchPoint[id].x, canvas.common.touchPoint[id].y,id);
					}
				}
				break;
			}
			// Invalidated for every accepted event, in addition to the thread's periodic render
			// requests.
			invalidate();
		}
		return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retval = true;
		// D-pad keys are reported as handled but do nothing; every other key returns false so the
		// system can process it.
		synchronized (mHolder) 
		{
    		switch (keyCode) {
    		case KeyEvent.KEYCODE_DPAD_UP:
    			break;
    		case KeyEvent.KEYCODE_DPAD_DOWN:
    			break;
    		case KeyEvent.KEYCODE_DPAD_LEFT:
    			break;
    		case KeyEvent.KEYCODE_DPAD_RIGHT:
    			break;
    		default:
    			retval = false;
    			break;
    		}
    	}
    	return retval;
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    
    return false;
    }//onKeyUp
    

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
	        float x = event.values[0];
	        float y = event.values[1];
	        float z = event.values[2];
	        break;
	    }
	}

	public void run() {
        while ( isRun ) 
        { 
        	try 
        	{
        		// Requesting about every 10 ms caps the rate at roughly 100 frames per second,
        		// less the time spent drawing.
        		requestRender();
        		Thread.sleep(10);
        	} 
        	catch (InterruptedException e1) 
        	{
        		e1.printStackTrace();
        	}

        	synchronized(this)
        	{
        		// The pause check runs after each frame request, so at most one more frame is
        		// requested after pauseThread.
        		if( isWait )
        		{
        			try{wait();}catch(Exception e){};
        		}
        	}
        }
        
	}
	
	/**
	 * Notify is sent under this object's lock, the same one the loop waits on, so a waiting thread
	 * is woken to recheck the flag.
	 */
	public void pauseThread(){
		isWait=true;
		synchronized( this ) 
		{
			notify();
		}
	}

    public void resumeThread(){
    	isWait=false;
        synchronized(this)
        {
        	notify();
        }
    }

	public void createShowTextEditor()
	{
		dialog = new AlertDialog.Builder( context );
		dialog.setTitle("Type your nickname");
		LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.emoticon, null);  //엔드로이드sw에서 xml을 layout 틀에 inflate하여 확인할수 잇음
		edit = (EditText) layout.findViewById(R.id.EmoticonEditText);

		// Prefills the box with "AvsZ player" by copying its 11 characters into a 100-character
		// buffer.
		char[] strTemp = new char[100];
		String str = "AvsZ player";
		str.getChars(0, str.length(), strTemp, 0 );
		edit.setText(strTemp, 0, str.length() );
		dialog.setPositiveButton(
				"OK" , 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Only OK stores the typed name; both buttons save the base data and
						// switch to scene 5.
						canvas.common.userData.strPlayerName = "" + edit.getText();
						canvas.gameState.saveBaseData();  //db 저장 
						
						canvas.tempSubDrawData.scene = 5;
					}
				});
		dialog.setNegativeButton(
				"Cancel" , 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						canvas.gameState.saveBaseData();  //db 저장 
						canvas.tempSubDrawData.scene = 5;  
					}
				});
		dialog.setView(layout);
		dialog.show();

	}



	private GestureDetector mGestureDetector;

	class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDown(MotionEvent e)  {
			return false;
		}
		
		@Override 
		public boolean onFling(MotionEvent e1,MotionEvent e2,float velocityX,float velocityY){

			if (canvas.grp.screenOrientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				// Scales the fling speed down by nScrollVelocity, which is 50 from the
				// constructor, so a 1000 px/s fling becomes 20.
				canvas.grp.nVelocityX = velocityX * 1.0f/ canvas.grp.nScrollVelocity;
				canvas.grp.nVelocityY = velocityY * 1.0f/ canvas.grp.nScrollVelocity;
			}
			else
			{
				// In portrait the axes are swapped to match the rotated touch coordinates: screen
				// Y speed drives game X, and negated screen X speed drives game Y.
				canvas.grp.nVelocityX = velocityY * 1.0f/ canvas.grp.nScrollVelocity;
				canvas.grp.nVelocityY = -velocityX * 1.0f/ canvas.grp.nScrollVelocity;
			}

			canvas.grp.bScrollWorkingForTouchCancle = true;
			canvas.grp.resetTouchInfo();

			return false;
		}
		
		@Override 
		public void onLongPress(MotionEvent e)  {
		}
		
		@Override 
		public boolean onScroll(MotionEvent e1,MotionEvent e2,float distanceX,float distanceY){

			if( canvas.grp.screenOrientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				// Scroll distances are subtracted so the offset follows the finger, and they
				// accumulate until ACTION_UP resets them to zero.
				canvas.grp.nScrollX -= distanceX;
				canvas.grp.nScrollY -= distanceY;
			}
			else
			{
				// In portrait, the same axis swap as in onFling applies, with the sign of the X
				// distance flipped.
				canvas.grp.nScrollX -= distanceY;
				canvas.grp.nScrollY += distanceX;
			}

			canvas.grp.bScroll = true;
			canvas.grp.bScrollWorkingForTouchCancle = false;
			canvas.grp.resetTouchInfo();
			return false;
		}
		
		@Override 
		public void onShowPress(MotionEvent e)  {
		}
		
		@Override 
		public boolean onSingleTapUp(MotionEvent e)  {
			return false;
		}
	}

}
