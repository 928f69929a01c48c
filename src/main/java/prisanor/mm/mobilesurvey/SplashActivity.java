/*
 * Runs at start-up: it stores the upper-cased Android ID as the device ID, checks the network,
 * then logs in by device ID and opens MainActivity. Both steps run as AsyncTasks on the
 * thread-pool executor and report back to the one onResult, which tells them apart by result type.
 * A CheckConnectionResult leads either to login or to a retry/exit dialog, and a GetUserResult
 * fills DataManager's login state. MainActivity opens two seconds after the login result whether
 * or not login succeeded.
 */
package prisanor.mm.mobilesurvey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import java.util.Locale;

import prisanor.mm.mobilesurvey.constant.ResponseStatus;
import prisanor.mm.mobilesurvey.controller.DataManager;
import prisanor.mm.mobilesurvey.task.CheckConnectionTask;
import prisanor.mm.mobilesurvey.task.LoginTask;
import prisanor.mm.mobilesurvey.vo.action.LoginWithDeviceIDAction;
import prisanor.mm.mobilesurvey.vo.listener.OnResultListener;
import prisanor.mm.mobilesurvey.vo.result.CheckConnectionResult;
import prisanor.mm.mobilesurvey.vo.result.GetUserResult;
import prisanor.mm.mobilesurvey.vo.result.Result;

/**
 * The activity for showing the splash screen
 */
public class SplashActivity extends Activity implements OnResultListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		String android_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID); 
		// Upper-casing with Locale.ENGLISH gives the same text whatever the device language is.
		// The ID is stored before checkConnection, so it is in DataManager before any login runs.
		DataManager.getInstance().setDeviceID(android_id.toUpperCase(Locale.ENGLISH));
		
		// check the network is available or not
		checkConnection();
	}
	/**
	 * call the check connection task to check the network status
	 */
	public void checkConnection(){
		CheckConnectionTask con = new CheckConnectionTask(); 
		con.setListener(this);
		con.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}
	@Override
	public void onResult(Result result) {
		if(result!=null){
			if(result instanceof CheckConnectionResult){
				CheckConnectionResult r = ((CheckConnectionResult)result);
				if(r.isOnline()){
					// network available -> start to login by deviceID
					loginWithDeviceID();
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					// The dialog is not cancelable, so it stays until the user picks Retry or
					// Exit.
					builder.setCancelable(false);
					builder.setMessage(R.string.alert_network_unavailable);
					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Retry starts a new check whose result comes back through onResult,
							// so this dialog can reappear until the network is available.
							checkConnection();
						}
					});
					builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Ends the whole process, not just this activity.
							System.exit(0);
						}
					});
					// Show the dialog
					if(!isFinishing()) builder.show();
				}
			}else if(result instanceof GetUserResult){
				GetUserResult r = ((GetUserResult)result);
				// These defaults cover a failed login: DataManager gets an empty uid, username and
				// message with login false, which replaces any earlier values.
				String uid = "";
				String username = "";
				String message = "";
				boolean login_status = false;
				if(ResponseStatus.SUCCESS == r.getResponsestatus()){
					uid = r.getData().getUid();
					username = r.getData().getUsername();
					message = r.getData().getMessage();
					login_status = true;
				}
				
				DataManager.getInstance().setLogin(login_status);
				DataManager.getInstance().setUid(uid);
				DataManager.getInstance().setUsername(username);
				DataManager.getInstance().setMessage(message);

				// MainActivity starts after a fixed 2000 ms delay so the splash stays visible, and
				// finish removes the splash from the back stack.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						//redirect the activity to MainActivity by intent
						Intent intent = new Intent(SplashActivity.this,MainActivity.class);
						startActivity(intent);
						finish();
					}
				}, 2000);
			}
		}
	}

	/**
	 * Login the Mobile Survey with DeviceID of the device
	 */
	public void loginWithDeviceID(){
		// No fields are set on the action here. The device ID was stored in DataManager in
		// onCreate before this call.
		LoginWithDeviceIDAction action = new LoginWithDeviceIDAction();
		LoginTask loginTask = new LoginTask();
		loginTask.setListener(this);
		loginTask.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,
				action);
	}
}
