/*
 * Each broadcast it receives shows a long toast and brings up MyMainActivity.
 */
package com.zalrabex.kids.mode_new.tecno.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zalrabex.kids.mode_new.tecno.MyMainActivity;

public class AlarmReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "时间到了~~~~", Toast.LENGTH_LONG).show();
		
		Intent i = new Intent(context,MyMainActivity.class);
		// Needed because a receiver's context is not an activity, and starting one from it without
		// this flag throws.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

}
