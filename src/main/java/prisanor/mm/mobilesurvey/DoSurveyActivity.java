package prisanor.mm.mobilesurvey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import prisanor.mm.mobilesurvey.constant.QuestionType;
import prisanor.mm.mobilesurvey.constant.ResponseStatus;
import prisanor.mm.mobilesurvey.controller.DataManager;
import prisanor.mm.mobilesurvey.task.SubmitSurveyTask;
import prisanor.mm.mobilesurvey.vo.action.SubmitSurveyAction;
import prisanor.mm.mobilesurvey.vo.listener.OnResultListener;
import prisanor.mm.mobilesurvey.vo.model.AnswerDetail;
import prisanor.mm.mobilesurvey.vo.model.QuestionDetail;
import prisanor.mm.mobilesurvey.vo.model.SubmitAnswerDetail;
import prisanor.mm.mobilesurvey.vo.model.SurveyQuestionDetail;
import prisanor.mm.mobilesurvey.vo.result.DoSurveyResult;
import prisanor.mm.mobilesurvey.vo.result.Result;

/**
 * Takes the survey stored in DataManager. It shows one question per page and submits the answers
 * from the last page.
 */
public class DoSurveyActivity extends Activity implements View.OnClickListener,OnResultListener{
	private ImageView back;
	private Button prev;
	private Button next;
	private Button submit;
	private RadioButton[] buttons;

	private TextView questionTitle;
	private TextView questionNo;
	private RelativeLayout questionAns;
	private EditText editText;

	private SurveyQuestionDetail questions;
	private QuestionDetail[] questionsDetail;
	private int currentQuestionIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do_survey);

		back = (ImageView) findViewById(R.id.back_button);
		prev = (Button) findViewById(R.id.do_survey_prev_button);
		next = (Button) findViewById(R.id.do_survey_next_button);
		submit = (Button) findViewById(R.id.do_survey_submit_button);

		back.setOnClickListener(this);
		prev.setOnClickListener(this);
		next.setOnClickListener(this);
		submit.setOnClickListener(this);

		questionAns = (RelativeLayout) findViewById(R.id.question_ans);
		questionNo = (TextView) findViewById(R.id.question_no);
		questionTitle = (TextView) findViewById(R.id.question_title);

		// The questions are stored in DataManager before this activity starts.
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
			return;
		}
		// The answer on this page is kept before the page is left or the survey is sent.
		saveAnswer();
		if(v == prev){
			currentQuestionIndex--;
			loadQuestion();
		}else if(v == next){
			currentQuestionIndex++;
			loadQuestion();
		}else if(v == submit){
			submitSurvey();
		}
	}

	/**
	 * Shows the question at currentQuestionIndex: a radio button per answer for a MC question,
	 * else a text box. Submit is shown on the last page only.
	 */
	public void loadQuestion(){
		boolean lastPage = currentQuestionIndex>=questionsDetail.length-1;
		prev.setVisibility(currentQuestionIndex<=0 ? View.INVISIBLE : View.VISIBLE);
		next.setVisibility(lastPage ? View.INVISIBLE : View.VISIBLE);
		submit.setVisibility(lastPage ? View.VISIBLE : View.GONE);

		QuestionDetail detail = questionsDetail[currentQuestionIndex];
		questionNo.setText("Q"+detail.getQuestion_no()+".");
		questionTitle.setText(detail.getQuestion());

		// clear up the question ans for dynamic loading
		questionAns.removeAllViews();
		AnswerDetail[] answers = detail.getAnswers();
		if(detail.getType() == QuestionType.MC){
			editText = null;
			RadioGroup group = new RadioGroup(this);
			buttons = new RadioButton[answers.length];
			for(int i=0; i<answers.length; i++){
				buttons[i] = new RadioButton(this);
				buttons[i].setText(answers[i].getTitle());
				group.addView(buttons[i]);
				buttons[i].setChecked(answers[i].isIs_select());
			}
			questionAns.addView(group);
		}else{
			// TEXT and OPEN_END questions have one answer, which holds the typed text.
			editText = new EditText(this);
			editText.setText(answers[0].getInput());
			questionAns.addView(editText);
		}
	}

	/**
	 * Stores the choice or the text of the current page in its answers.
	 */
	private void saveAnswer(){
		AnswerDetail[] answers = questionsDetail[currentQuestionIndex].getAnswers();
		if(editText != null){
			answers[0].setInput(editText.getText().toString());
		}else{
			for(int i=0; i<buttons.length; i++){
				answers[i].setIs_select(buttons[i].isChecked());
			}
		}
	}

	/**
	 * Sends one answer for each question that was answered.
	 */
	public void submitSurvey(){
		ArrayList<SubmitAnswerDetail> answered = new ArrayList<SubmitAnswerDetail>();
		for(QuestionDetail question : questionsDetail){
			for(AnswerDetail answer : question.getAnswers()){
				String input = answer.getInput();
				if(answer.isIs_select() || (input != null && !input.isEmpty())){
					SubmitAnswerDetail submitAnswer = new SubmitAnswerDetail();
					submitAnswer.setQuestion_no(question.getQuestion_no());
					submitAnswer.setAnswer_no(answer.getAnswer_no());
					submitAnswer.setInput(input);
					answered.add(submitAnswer);
				}
			}
		}

		SubmitSurveyAction action = new SubmitSurveyAction();
		action.setId(questions.getId());
		action.setAnswer(answered.toArray(new SubmitAnswerDetail[answered.size()]));

		SubmitSurveyTask task = new SubmitSurveyTask();
		task.setListener(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, action);
	}

	@Override
	public void onResult(Result result) {
		if(result!=null){
			if(ResponseStatus.SUCCESS == result.getResponsestatus()){
				// The next survey's code is taken up by TakeSurveyActivity when it shows again.
				DataManager.getInstance().setNextQuestion(((DoSurveyResult)result).getData().getNext_question());

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.alert_success);
				builder.setNeutralButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				// Show the dialog
				if(!isFinishing()) builder.show();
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
