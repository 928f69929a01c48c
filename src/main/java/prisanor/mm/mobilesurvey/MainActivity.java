/*
 * Main menu of the app. It offers login and register buttons and four menu entries, and sends
 * logged-out users to LoginActivity. Each onResume calls loadLoginUI, which reads the login state
 * from the DataManager singleton. When the user is logged in, it enables the survey entries,
 * greets the user, caches the uid in the default shared preferences, starts a service and posts
 * the Firebase token to the server's SetRegisterID endpoint. Logout works the other way round: it
 * posts a null registration id for the cached uid, blanks the uid, stops the service, runs a
 * LogoutTask and opens the login screen. A successful task result clears the login flag and
 * refreshes the UI.
 */
package prisanor.mm.mobilesurvey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import java.util.concurrent.atomic.AtomicInteger;

import prisanor.mm.mobilesurvey.constant.ResponseStatus;
import prisanor.mm.mobilesurvey.controller.DataManager;
import prisanor.mm.mobilesurvey.task.LogoutTask;
import prisanor.mm.mobilesurvey.util.GPSTracker;
import prisanor.mm.mobilesurvey.vo.action.LogoutAction;
import prisanor.mm.mobilesurvey.vo.listener.OnResultListener;
import prisanor.mm.mobilesurvey.vo.result.Result;

@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements View.OnClickListener, OnResultListener {

    private static int ID_My_Notification = 1;

    private Button login, register;
    private LinearLayout availableSurvey, mySurvey, takeSurvey, setting;
    private TextView logout, username;

    private GPSTracker gps;
    /**
     * Set by login and never cleared, so later resumes while logged out only disable the survey
     * entries.
     */
    private boolean loginShown = false;
    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Create global configuration and initialize ImageLoader with this
        // configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        // Sets up the process-wide ImageLoader singleton with default settings before any screen
        // opened from here loads images.
        ImageLoader.getInstance().init(config);

        takeSurvey = (LinearLayout) findViewById(R.id.take_survey_button);
        availableSurvey = (LinearLayout) findViewById(R.id.available_survey_button);
        mySurvey = (LinearLayout) findViewById(R.id.my_survey_button);
        setting = (LinearLayout) findViewById(R.id.setting_button);
        login = (Button) findViewById(R.id.login_button);
        register = (Button) findViewById(R.id.register_button);
        logout = (TextView) findViewById(R.id.logout);
        username = (TextView) findViewById(R.id.username);

        takeSurvey.setOnClickListener(this);
        availableSurvey.setOnClickListener(this);
        mySurvey.setOnClickListener(this);
        setting.setOnClickListener(this);
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        logout.setOnClickListener(this);
        username.setOnClickListener(this);

        gps = new GPSTracker(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (gps != null) gps.canGetLocation();
        // Runs on every resume, so coming back from LoginActivity or from a logout refreshes the
        // buttons and the greeting.
        loadLoginUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onClick(View view) {
        // The four menu entries go through startDetailActivity, which checks the login. Login,
        // register and logout act directly. The username view has this listener but matches no
        // branch, so tapping it does nothing.
        if (view == availableSurvey) {
            startDetailActivity(AvailableSurveyActivity.class);
        } else if (view == mySurvey) {
            startDetailActivity(MySurveyActivity.class);
        } else if (view == takeSurvey) {
            startDetailActivity(TakeSurveyActivity.class);
        } else if (view == setting) {
            startDetailActivity(SettingActivity.class);
        } else if (view == login) {
            login();
        } else if (view == register) {
            register();
        } else if (view == logout) {
            confirm_logout();
        }
    }

    public void login() {
        loginShown = true;
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    public void register() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    public void confirm_logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.logout);
        builder.setMessage(R.string.logout_msg);

        // Only the positive button logs out; the negative one just closes the dialog.
        builder.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                logout();
            }
        });

        builder.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.show();

    }

    public void logout() {
        LogoutAction action = new LogoutAction();

        LogoutTask task = new LogoutTask();
        task.setListener(this);

        //Remove this device registration ID from Server
        // Must run before the uid is cleared below. storeRegIdinServer reads the uid from
        // preferences, so the server clears the registration for the logged-in user. A null rid is
        // sent.
        storeRegIdinServer(null);

        //Remove Uid from Shared Preference cache
        SharedPreferences.Editor preferences_editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // The key is blanked rather than removed, so readers that use an empty default get the
        // same value either way.
        preferences_editor.putString("uid", "");
        // commit writes synchronously, so the blank uid is stored before the logout task starts.
        preferences_editor.commit();

        // Stops the service that loadLoginUI started, using the same intent field.
        stopService(intent);
        // The login flag is cleared only when this task reports success through onResult.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, action);

        // LoginActivity opens at once, before the logout task finishes. Because login sets
        // loginShown, the next loadLoginUI will not open it a second time.
        login();
    }

    public void startDetailActivity(Class<?> activity) {
        // Gate for all four menu entries. Without a login, OK on the dialog opens LoginActivity
        // instead of the requested screen.
        if (DataManager.getInstance().isLogin()) {
            Intent intent = new Intent(this, activity);
            startActivity(intent);
        } else {

            // Dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.alert_login_msg);

            builder.setNeutralButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    login();
                }
            });

            builder.show();

        }
    }

    /**
     * Tries the market URI first. If no app handles it, startActivity throws
     * ActivityNotFoundException and the web store page opens instead.
     */
    public void newversionavailable() {

    	AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        alertDialog.setTitle("New Version");
        alertDialog.setMessage("There is a newer version available for download! Please update the app by visiting the Google Play Store.");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() {
              public void onClick( final DialogInterface dialog, final int which ) {

                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            dialog.dismiss();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }


    public void loadLoginUI() {
        // While logged out, LoginActivity opens only if this screen has not opened it yet, so Back
        // from it leaves this screen to browse.
        if (DataManager.getInstance().isLogin()) {
            // Only take-survey and my-survey are toggled. Available-survey and setting stay
            // enabled either way, and startDetailActivity still gates them by login.
            takeSurvey.setEnabled(true);
            mySurvey.setEnabled(true);
            username.setText("Hello, " + DataManager.getInstance().getUsername() + " ");

            //Add uid of this profile to shared preferences cache
            SharedPreferences.Editor preferences_editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            // storeRegIdinServer reads the uid from preferences, so this commit has to come before
            // that call.
            preferences_editor.putString("uid", DataManager.getInstance().getUid());
            preferences_editor.commit();

            // Kept in the intent field so that logout can stop the same service.
            intent = new Intent(this, RegisterActivity.class);
            this.startService(intent);

            // getToken returns null while Firebase has not yet issued a token; in that case a null
            // rid is posted.
            storeRegIdinServer(FirebaseInstanceId.getInstance().getToken());

            // The DataManager message appears as a toast on every resume while the user is logged
            // in.
            Toast.makeText(this,DataManager.getInstance().getMessage(),Toast.LENGTH_LONG).show();

            // Compared against that exact literal; any other message shows only as the toast.
            if (DataManager.getInstance().getMessage().equals("1.4.2")) {
            	newversionavailable();
            }

        } else {
            if (!loginShown) login();
            takeSurvey.setEnabled(false);
            mySurvey.setEnabled(false);
        }
    }

    Intent intent;
    AtomicInteger msgId = new AtomicInteger();

    @Override
    public void onResult(Result result) {

        if (result != null) {

            // Only a SUCCESS status clears the login flag; any other status shows nothing.
            if (result.getResponsestatus() == ResponseStatus.SUCCESS) {
                DataManager.getInstance().setLogin(false);
                // loadLoginUI now takes the logged-out branch. The survey entries are disabled,
                // and because loginShown is already true, the login screen is not opened again.
                loadLoginUI();

                // Dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.alert_success);

                builder.setNeutralButton(R.string.alert_ok, null);

                if (!isFinishing()) builder.show();
            }

        }

    }

    // Share Registration ID with Web App
    private void storeRegIdinServer(String regId) {

    	// Read from preferences rather than DataManager, so the value is whatever loadLoginUI or
    	// logout last committed.
    	String uid = PreferenceManager.getDefaultSharedPreferences(this).getString("uid", "");
        RequestParams params = new RequestParams();
        params.put("id", uid);
        params.put("os_type", "ANDROID");
        params.put("rid", regId);

        // Make RESTful webservice call using AsyncHttpClient object
        AsyncHttpClient client = new AsyncHttpClient();

        // The post runs asynchronously and the caller does not wait for it. The outcome is only
        // logged, and neither callback changes app state.
        client.post(DataManager.getEndpoint() + "/survey/SetRegisterID", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("storeRegIdinServer","Reg Id shared successfully with Web App ");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failures are only logged, with 404 and 500 told apart from every other status
                // code.
                if (statusCode == HttpStatus.SC_NOT_FOUND) {
                    Log.e("storeRegIdinServer","Requested resource not found");
                } else if (statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                    Log.e("storeRegIdinServer","Something went wrong at server end");

                } else {
                    Log.e("storeRegIdinServer","Unexpected Error occcured! [Most common Error: Device might not be connected to Internet or remote server is not up and running], check for other errors as well");
                }
            }
        });
    }
}
