/*
 * Shows a settings screen in which a WebView loads the user's messages from the server and a
 * notification row switches the notification setting after a confirmation dialog. Confirming
 * builds a SettingAction with key "notification" and the opposite of the local notificationOn
 * flag, then runs it in a SettingTask on the thread-pool executor. onResult flips the flag and the
 * label only when the response reports success. The flag starts false each time the activity is
 * created.
 */
package prisanor.mm.mobilesurvey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import prisanor.mm.mobilesurvey.constant.ResponseStatus;
import prisanor.mm.mobilesurvey.controller.DataManager;
import prisanor.mm.mobilesurvey.task.SettingTask;
import prisanor.mm.mobilesurvey.vo.action.SettingAction;
import prisanor.mm.mobilesurvey.vo.listener.OnResultListener;
import prisanor.mm.mobilesurvey.vo.result.Result;

public class SettingActivity extends Activity implements View.OnClickListener, OnResultListener{
	private ImageView back;
	private LinearLayout notification;
	private TextView notificationTxt;
	/**
	 * Local record of the notification state. It starts false on every creation, is not loaded
	 * from the server here, and is changed only by a successful result in onResult.
	 */
	private boolean notificationOn = false;

	private WebView webview;
	/**
	 * Title of the last page that finished loading, set in onPageFinished.
	 */
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		back = (ImageView) findViewById(R.id.back_button);
		notification = (LinearLayout) findViewById(R.id.notification_button);

		notificationTxt = (TextView) findViewById(R.id.notification_txt);
		webview = (WebView) findViewById(R.id.webview);

		back.setOnClickListener(this);
		notification.setOnClickListener(this);

		// The messages URL is the endpoint plus "/survey/getmessage/" plus the uid held by
		// DataManager, so a uid must already have been stored, for example by login or
		// registration.
		String url = DataManager.getEndpoint()+"/survey/getmessage/"+DataManager.getInstance().getUid();

		webview.setVerticalScrollBarEnabled(true);
		webview.setHorizontalScrollBarEnabled(true);
		// Returning false lets the WebView load followed links itself rather than handing them
		// off. openBrowser replaces this client with its own.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false; // let the WebView load the url itself
			}
		});

		openBrowser(url);
	}
	private void openBrowser(final String url) {
		webview.getSettings().setJavaScriptEnabled(true); // enable javascript 

		webview.loadUrl(url);
		// This client is set right after loadUrl and replaces the one from onCreate. When loading
		// completes it shows the page title in a toast, and the empty-string prefix turns a null
		// title into the text "null".
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				title = webview.getTitle();
				Toast.makeText(getApplicationContext(), ""+title, Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public void onClick(View v) {
		if(v == back){
			finish();
		}else if(v == notification){
			setNotification();
		}
	}

	/**
	 * Show the alert dialog for user to change the notification setting
	 */
	public void setNotification(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.alert_change_setting);
		builder.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//prepare setting action
				SettingAction settingAction = new SettingAction();
				settingAction.setKey("notification");
				// the state the user is turning to
				settingAction.setValue(notificationOn?"N":"Y");

				//call setting task to perform the setting
				SettingTask settingTask = new SettingTask();
				settingTask.setListener(SettingActivity.this);
				// The task runs on the thread-pool executor and reports back through this
				// activity's onResult.
				settingTask.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						settingAction);
			}
		});
		builder.setNegativeButton(R.string.alert_no, null);
		builder.show();
	}

	@Override
	public void onResult(Result result) {
		if(result!=null){
			if(ResponseStatus.SUCCESS == result.getResponsestatus()){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.alert_success);
				builder.setNeutralButton(R.string.alert_ok, null);
				// The isFinishing guard keeps the dialog off an activity that is closing. The flag
				// and label below still update either way.
				if(!isFinishing()) builder.show();

				// Example: if notificationOn was false, "Y" was sent, so on success the flag
				// becomes true and the label shows notification_on. A second success flips it back
				// to false and notification_off.
				int msg = R.string.notification_off;
				if(!notificationOn){
					msg = R.string.notification_on;
					notificationOn = true;
				}else{
					notificationOn = false;
				}
				
				notificationTxt.setText(msg);
			}else if(!isFinishing()){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(result.getResponsemsg());
				builder.setNeutralButton(R.string.alert_ok, null);

				// Show the dialog
				builder.show();
			}
		}
	}

}
