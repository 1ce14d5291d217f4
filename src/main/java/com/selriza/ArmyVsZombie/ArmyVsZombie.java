/*
 * Runs the game screen and its Google Play in-app billing. onCreate puts an ArmyVsZombieView on
 * screen and registers a USER_PRESENT receiver. onPause, onResume and that receiver together stop
 * and restart the view's render thread and its background music. Other code posts numbered
 * messages to mHandler, which runs them on the UI thread: billing setup, the nickname editor, and
 * showing or hiding the progress dialog. askPurchase sends a purchase request, and
 * DungeonsPurchaseObserver reports the result. A PURCHASED state reaches IAPComplite, which grants
 * gold for the current gameState.nPurchasesType, saves it and starts network step 2.
 */
package com.selriza.ArmyVsZombie;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.example.dungeons.util.BillingService;
import com.example.dungeons.util.Consts;
import com.example.dungeons.util.PurchaseObserver;
import com.example.dungeons.util.ResponseHandler;
import com.cyvotec.LibOpenGL.LibCommon;

public class ArmyVsZombie extends Activity implements View.OnTouchListener{
	ArmyVsZombieView view;
    public  String strID;
    /**
     * True only between onResume and onPause; the unlock receiver checks it so music is never
     * restarted while the activity is in the background.
     */
    boolean bResume;
	private static final String APPID = "YOUR_APP_ID";                 //부여받은 APPID
	private static final String APPKEY = "YOUR_APP_KEY";            //부여받은 APPKEY
    private BillingService mBillingService;
    private DungeonsPurchaseObserver mDungeonsPurchaseObserver;
    private String mItemName;
    private String mSku;
    private ProgressDialog mProgressDialog;
    /** The developer payload to send with a purchase. */
    private String mPayloadContents = null;
    Dialog mDialog;
    String TAG = "TEST";

    private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    private static final int DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID = 3;
    
    /**
     * Created on the first 8000 message and then reused, so 8000 and 8001 show and hide one shared
     * instance.
     */
    public MyProgressDialog  dialog;
    
	private enum Managed { MANAGED, UNMANAGED, SUBSCRIPTION }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState );
    	Log.d("SSUNG", "======================================= onCreate1" );
    	requestWindowFeature(Window.FEATURE_NO_TITLE );
    	view = new ArmyVsZombieView(this, this );
    	view.setOnTouchListener( this );              //화면의 touch listener 설정
    	setContentView( view );
    	// The receiver registered here is removed in onDestroy; a missing unregister would leak it
    	// when the activity is destroyed.
    	IntentFilter userunlock = new IntentFilter(Intent.ACTION_USER_PRESENT);
		registerReceiver(unlockdone, userunlock );          //date turn on 또는 unlock-> (화면이 불케지면) 즉 화면이 켜지는 상황인지 아닌지 감지해서 정보 받기
		view.nArmCase = 0;
		view.bArmCheck = false;
    }
    
	//data turn on 또는 unlock시 화면이 켜지는 인식, 감지
	BroadcastReceiver unlockdone = new BroadcastReceiver()
	{
		public static final String present = "android.intent.action.USER_PRESENT";
		@Override
		public void onReceive(Context ctx, Intent it )
		{   
			// onResume skips music while the lock screen still restricts input; this broadcast
			// arrives after the user unlocks and restarts the track instead.
			if( it.getAction().equals(Intent.ACTION_USER_PRESENT))
			{
				if( bResume )     //bResume resume호출하면 true 
				{
					// A nResIdx of 0 is treated as "no background track chosen", so nothing is
					// played.
					if( view.canvas.sound.nResIdx != 0 )
					{
						view.canvas.sound.playSoundBg( view.canvas.sound.nResIdx, true );    //mp3 재생시키는 부분
					}
				}
			}

		}
	};
	
    public void onConfigurationChanged(Configuration newConfig)
    {
        Log.d("SSUNG", "======================================= onConfigurationChanged" );
        super.onConfigurationChanged(newConfig);
    }
    
	public void onDestroy()
	{
		super.onDestroy();
        unregisterReceiver( unlockdone );
        Log.d("TEST", "onDestroy" );

	}
	
    public void onPause()
    {
    	// Cleared before anything else so a USER_PRESENT broadcast arriving during the pause
    	// cannot restart the music.
    	bResume = false;
        super.onPause();
        view.pauseThread();
        Log.d("TEST", "onPause" );
        view.canvas.sound.releaseSound(true);
    }
    
    public void onResume()
    {
        KeyguardManager km = (KeyguardManager)this.getSystemService(Context.KEYGUARD_SERVICE);

        LibCommon.println( "onResume !!!" );
    	super.onResume();
    	bResume = true;
        view.resumeThread();         //안드로이드 자체에서 resume()일어날때 써레드도 resume
        	
        // While the keyguard is up, music waits for the USER_PRESENT broadcast rather than
        // starting behind the lock screen.
        if( km.inKeyguardRestrictedInputMode() == false )
        {   
        	if( view.canvas.sound.bLoop )   
            {
                view.canvas.sound.playSoundBg( view.canvas.sound.nResIdx, true );   //nResIdx add sound할때 지정해주는 번호
            }
        }
    }

	/**
	 * Returning false leaves the event to the view's own onTouchEvent, where all game touch
	 * handling happens.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
	
	/**
	 * Consumes touches that no view handled, so they are not passed on.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
	    return true;
	}
	
	/**
	 * Back does not close the screen at once; only YES calls killApp, while NO and cancel just
	 * close the dialog.
	 */
	public void onBackPressed() {
		AlertDialog.Builder adb=new AlertDialog.Builder(this);

		adb.setTitle("Warnning!");
		adb.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				killApp();
			}
		});
		adb.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		adb.setCancelable(true);
		adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		adb.setMessage("DO you want to quit?");
		adb.show();

	}

	/**
	 * Images and both sound sets are freed before finishing, because the process is killed right
	 * after and no later lifecycle callback can be relied on for cleanup.
	 */
	public void killApp(){
		view.canvas.grp.freeImageAll();
		view.canvas.sound.releaseSound(true);
		view.canvas.sound.releaseSound(false);
		
		this.moveTaskToBack(true);
		this.finish();
		android.os.Process.killProcess(android.os.Process.myPid()); 
		
	}

    /**
     * Message codes: 5555 sets up billing, 8888 opens the nickname editor, 8000 shows the progress
     * dialog and 8001 hides it. Any exception is swallowed, so a failing step leaves no trace.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                switch (msg.what) {
                case 5555:
                    initIAP();
                	break;
				case 8888:
                    view.createShowTextEditor();
                	break;
				case 8000:
					if( dialog == null )	dialog = new MyProgressDialog( ArmyVsZombie.this );
					dialog.show();
					break;
				case 8001:
					if( dialog != null )	dialog.dismiss();
					break;
                }
            } catch(Exception e){}
        }
    };

	/**
	 * Must run (message 5555) before askPurchase, which dereferences both the observer and the
	 * billing service created here.
	 */
	public void initIAP()
	{
		mDungeonsPurchaseObserver = new DungeonsPurchaseObserver(new Handler());
		mBillingService = new BillingService();
		mBillingService.setContext(this);
	}

	/**
	 * Builds the SKU from idx. For idx 2 this gives "com.selriza.armyvszombie.gold002", and for
	 * idx 1 it gives "...gold01". The log line above prints the form without zero padding.
	 */
	public void askPurchase(int idx)   //itemIdx값
	{
        Log.d( TAG, " sku: " + "com.selriza.armyvszombie.gold" + idx);   
		boolean bOK = true;
        ResponseHandler.register( mDungeonsPurchaseObserver );
        // Both checks run even if the first fails, so both error dialogs can appear. A purchase is
        // sent only when in-app and subscription billing are both reported as supported.
        if (!mBillingService.checkBillingSupported()) {
            showDialog(DIALOG_CANNOT_CONNECT_ID);
            bOK = false;
        }
        if (!mBillingService.checkBillingSupported("subs")) {
            showDialog(DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID);
            bOK = false;
        }

        if( bOK )
		{
			if( idx == 2 )
				mBillingService.requestPurchase( "com.selriza.armyvszombie.gold00" + idx, "inapp", mPayloadContents);
			else
				mBillingService.requestPurchase( "com.selriza.armyvszombie.gold0" + idx, "inapp", mPayloadContents);
		}
	}

    /**
     * Receives billing callbacks through the Handler given in initIAP. A PURCHASED state change is
     * the only path that grants a reward.
     */
    private class DungeonsPurchaseObserver extends PurchaseObserver {
        public DungeonsPurchaseObserver(Handler handler) {
        	super( ArmyVsZombie.this, handler);
        }
        
        @Override
        public void onBillingSupported(boolean supported, String type) {
            Log.i(TAG, "supported: " + supported);
            // A null type is treated as "inapp". A "subs" result shows nothing whether or not it
            // is supported, and any other type shows the subscriptions dialog.
            if (type == null || type.equals("inapp")) {
                if (!supported) {
                    showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
                }
            } else if (!type.equals("subs")) {
                showDialog(DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID);
            }
        }
        
        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
            Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
            // Only PURCHASED grants a reward. The itemId is not checked; the reward comes from
            // gameState.nPurchasesType.
            if (purchaseState == Consts.PurchaseState.PURCHASED) {
                IAPComplite();
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                Consts.ResponseCode responseCode) {
            Log.d(TAG, "***********************************************");
            Log.d(TAG, "*       onRequestPurchaseResponse             *");
            Log.d(TAG, request.mProductId + ": " + responseCode);
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
            	
                Log.d(TAG, "********************** purchase was successfully sent to server");
                
                logProductActivity(request.mProductId, "sending purchase request");
            } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
                Log.d(TAG, "********************** user canceled purchase");
                logProductActivity(request.mProductId, "dismissed purchase dialog");
            } else if (responseCode == Consts.ResponseCode.RESULT_DEVELOPER_ERROR) {
             
            } else {
                Log.d(TAG, "********************* purchase failed");
                logProductActivity(request.mProductId, "request purchase returned " + responseCode);
            }
        }
        
        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                Consts.ResponseCode responseCode) {
            if (responseCode == Consts.ResponseCode.RESULT_OK) {

                Log.d(TAG, "completed RestoreTransactions request");
                // Commits an editor with no changes, so a successful restore writes no data.
                SharedPreferences.Editor edit = getPreferences(Context.MODE_PRIVATE).edit();
                edit.commit();
            } else {
                Log.d(TAG, "RestoreTransactions error: " + responseCode);
            }
        }
    }

    private void prependLogEntry(CharSequence cs) {
    }
    
    private void logProductActivity(String product, String activity) {
    }

    private void editSubscriptions() {
        String packageName = getPackageName();
        Intent i = new Intent (Intent.ACTION_VIEW,
            Uri.parse("market://details?id=" + packageName));
        startActivity(i);

    }
    
	/**
	 * Example: nPurchasesType 2 adds 30000 gold, records a price of 4100 and saves. A type outside
	 * 0 to 4 grants nothing, but nIapType is still copied and netWorkProc(2) still runs.
	 */
	public void IAPComplite()
	{
        
		LibCommon.println(  ">>>>>>>>>>>>>> IAPComplite nPurchasesType = " + view.canvas.gameState.nPurchasesType );
        
		// 구매보상 지급(결제된 목록이 menu에 있는지 확인해야함)
		view.canvas.gameState.nIapType = view.canvas.gameState.nPurchasesType;

		switch( view.canvas.gameState.nPurchasesType )
		{
		case 0:
			view.canvas.gameState.addGold(5000);  //골드 지급
			view.canvas.gameState.nIapPrice = 1100;  //가격
			view.canvas.gameState.saveBaseData();   //db로 로컬save
			break;
			
		case 1:
			view.canvas.gameState.addGold(12500);
			view.canvas.gameState.nIapPrice = 2100;
			view.canvas.gameState.saveBaseData();
			break;
			
		case 2:
			view.canvas.gameState.addGold(30000);
			view.canvas.gameState.nIapPrice = 4100;
			view.canvas.gameState.saveBaseData();
			break;
			
		case 3:
			view.canvas.gameState.addGold(100000);
			view.canvas.gameState.nIapPrice = 11000;
			view.canvas.gameState.saveBaseData();
			break;
			
		case 4:
			view.canvas.gameState.addGold(300000);
			view.canvas.gameState.nIapPrice = 21000;
			view.canvas.gameState.saveBaseData();
			break;	
		}
		// Runs after the switch for every type, including ones that granted nothing.
		view.canvas.gameState.netWorkProc( 2 );   //번호가 2인것과 연결
	}
    private void showPayloadEditDialog() {
    }
}
