/*
 * Steps through the questions of the survey stored in DataManager, one page per question. Each
 * page shows the question's number, its text, a correct or wrong marker and a WebView with the
 * server's result page for that question. onCreate reads the survey once and loads index 0. The
 * prev and next buttons move currentQuestionIndex by one and call loadQuestion, which sets button
 * visibility so normal clicks keep the index inside the array. onResult shows a success dialog
 * that closes the activity, or else the server's message.
 */
package prisanor.mm.mobilesurvey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import prisanor.mm.mobilesurvey.constant.ResponseStatus;
import prisanor.mm.mobilesurvey.controller.DataManager;
import prisanor.mm.mobilesurvey.vo.listener.OnResultListener;
import prisanor.mm.mobilesurvey.vo.model.QuestionDetail;
import prisanor.mm.mobilesurvey.vo.model.SurveyQuestionDetail;
import prisanor.mm.mobilesurvey.vo.result.Result;

public class ShowSurveyResultActivity extends Activity implements View.OnClickListener,OnResultListener{
	private ImageView back;
	private ImageView correct;
	private ImageView wrong;
	private Button prev;
	private Button next;
	private Button[] buttons;

	private TextView ans_correct;

	private TextView questionTitle;
	private TextView questionNo;
	private RelativeLayout questionAns;
	private EditText editText;
	private WebView webview;

	private SurveyQuestionDetail questions;
	private QuestionDetail[] questionsDetail;
	/**
	 * Index into questionsDetail of the question on screen. It is changed only by the prev and
	 * next clicks.
	 */
	private int currentQuestionIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey_result);

		correct = (ImageView) findViewById(R.id.answer_correct);
		wrong = (ImageView) findViewById(R.id.answer_wrong);
		back = (ImageView) findViewById(R.id.back_button);
		prev = (Button) findViewById(R.id.do_survey_prev_button);
		next = (Button) findViewById(R.id.do_survey_next_button);

		back.setOnClickListener(this);
		prev.setOnClickListener(this);
		next.setOnClickListener(this);

		questionAns = (RelativeLayout) findViewById(R.id.question_ans);
		questionNo = (TextView) findViewById(R.id.question_no);
		questionTitle = (TextView) findViewById(R.id.question_title);
		ans_correct = (TextView) findViewById(R.id.ans_correct);
		webview = (WebView) findViewById(R.id.webview);

		// The survey must already be stored in DataManager. questionsDetail is read once here and
		// reused by every loadQuestion call.
		questions= DataManager.getInstance().getQuestions();
		questionsDetail = questions.getQuestions();

		currentQuestionIndex = 0;

		TextView t = (TextView) findViewById(R.id.title);
		t.setText(questions.getTitle());

		loadQuestion();
	}

	@Override
	public void onClick(View v) {
		if(v == back){
			finish();
		}
		if(v == prev){
			// If loadQuestion throws after the decrement, for example because the index fell
			// outside the array, the activity closes instead of staying on a half-loaded page.
			try{
				currentQuestionIndex--;
				loadQuestion();
			}catch(Exception e){
				finish();
			}
		}
		if(v == next){
			// There is no bound check here because next is hidden on the last page, so a visible
			// next never moves the index past length - 1.
			currentQuestionIndex++;
			loadQuestion();
		}
	}

	/**
	 * Shows the question at currentQuestionIndex. The last-page test runs first, so a
	 * single-question survey hides both prev and next.
	 */
	public void loadQuestion(){
		// check whether it is first page/last page -> disable the prev/next button
		if(currentQuestionIndex>=questionsDetail.length-1){
			// last page -> disable next button, and prev too when it is also the first
			prev.setVisibility(currentQuestionIndex<=0 ? View.INVISIBLE : View.VISIBLE);
			next.setVisibility(View.INVISIBLE);
		}else if(currentQuestionIndex<=0){
			// first page -> disable prev button
			prev.setVisibility(View.INVISIBLE);
			next.setVisibility(View.VISIBLE);
		}else{
			// enable both buttons
			prev.setVisibility(View.VISIBLE);
			// Example with 3 questions: index 2 takes the last-page branch, index 0 the first-page
			// branch, and index 1 this branch with both buttons shown.
			next.setVisibility(View.VISIBLE);
		}

		// get the question detail of current section
		QuestionDetail detail = questionsDetail[currentQuestionIndex];
		// For question_no 3 this shows "Q3.".
		questionNo.setText("Q"+detail.getQuestion_no()+".");
		questionTitle.setText(detail.getQuestion());

		// show the correct/wrong answer
		if(detail.isIs_correct()){
			// isIs_correct decides which of the two markers is visible, and exactly one of them is
			// shown.
			correct.setVisibility(View.VISIBLE);
			wrong.setVisibility(View.INVISIBLE);
		}else{
			correct.setVisibility(View.INVISIBLE);
			wrong.setVisibility(View.VISIBLE);
		}

		// clear up the question ans for dynamic loading
		questionAns.removeAllViews();

		// The result URL combines the survey id, this question's number and the user's uid, for
		// example ".../survey/getresult/<id>?qno=3&uid=<uid>". The WebView reloads it on every
		// page change.
		String url = DataManager.getEndpoint()+"/survey/getresult/"+questions.getId()
				+"?qno="+detail.getQuestion_no()
				+"&uid="+DataManager.getInstance().getUid();
		
		webview.setVerticalScrollBarEnabled(true);
		webview.setHorizontalScrollBarEnabled(true);
		// A new client is set on each question load. Returning false keeps link navigation inside
		// the WebView.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false; // let the WebView load the url itself
			}
		});

		openBrowser(url);
	}
	private void openBrowser(final String url) {
		// JavaScript is turned on before each load so that scripts on the result page can run.
		webview.getSettings().setJavaScriptEnabled(true); // enable javascript 

		webview.loadUrl(url);
	}
	/**
	 * Shows a string resource in a dialog whose single OK button only dismisses it.
	 */
	public void alert(int id){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(id);
		builder.setNeutralButton(R.string.alert_ok, null);

		// Show the dialog
		builder.show();
	}
	@Override
	public void onResult(Result result) {
		if(result!=null){
			if(ResponseStatus.SUCCESS == result.getResponsestatus()){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.alert_success);
				// Pressing OK on the success dialog closes this activity.
				builder.setNeutralButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				// Show the dialog
				builder.show();
			}else{
				// For any status other than success, the server's response message is shown and
				// the activity stays open.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(result.getResponsemsg());
				builder.setNeutralButton(R.string.alert_ok, null);

				// Show the dialog
				builder.show();
			}
		}
	}
}
