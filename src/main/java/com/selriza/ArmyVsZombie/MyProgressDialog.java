package com.selriza.ArmyVsZombie;

import android.app.ProgressDialog;
import android.content.Context;

// The loading dialog that ArmyVsZombie shows on message 8000 and dismisses on 8001.
public class MyProgressDialog extends ProgressDialog {
	public MyProgressDialog( Context context )
	{
		super( context );
		setMessage( "Loading..." );
	}
}
