/*
 * Runs a survey screen that downloads a list of questions, shows one label and one radio group per
 * question, and posts the chosen option texts back to a web service. GetQues starts GetQuetions
 * when the screen opens, and it fills parentLayout and correct_answer in the same order, so the
 * Nth radio group belongs to the Nth stored question. The submit button reads the groups in layout
 * order and pairs each answer with its question's QNo. It then calls SendAnswers, which checks
 * connectivity before running ProcessLogIn. ProcessLogIn1, started through SendAnswers1, posts a
 * fixed "Not Interested" sheet instead and on a "true" reply moves on to InvEntryActivity.
 */
package com.quasavo.parryreward;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.parryreward.log.LogConfig;
import com.quasavo.parryreward.util.Props;
import com.quasavo.parryreward.util.UserFunctions;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyQuiz extends AppCompatActivity
{
	private static final Logger log =LogConfig.getLogger(DailyQuiz.class);
	private Context context;
	private LinearLayout parentLayout;
	private SharedPreferences userPrefer;
	/**
	 * Holds the payload built by the last submission task; each doInBackground replaces it.
	 */
	private JSONObject register_details;
	TextView tit;
	/**
	 * user_answer keeps the chosen option texts in question order; user_answerq keeps "QNo~text"
	 * and user_answerq1 keeps "position~text" counted from 1; correct_answer keeps each downloaded
	 * question's whole JSON text.
	 */
	ArrayList<String> user_answer,correct_answer,user_answerq,user_answerq1;
	/**
	 * Reset to 0 on every submit; ProcessLogIn and ProcessLogIn1 turn it into points.
	 */
	int marks=0;
	/**
	 * qid ends up as the QuizID of the last question parsed, and both submissions send it.
	 */
	String points;	String qid;
	int send=0;
	SharedPreferences.Editor pref_editor;
	String returnscore ;
	String returnpt ;
	String skipct;
	String totalques;

	@Override

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_quiz);
		// The stored user id under Props.UID is read from these preferences by all three
		// background tasks.
		userPrefer = getSharedPreferences(Props.USERPREFERENCES, 0);
		correct_answer = new ArrayList<>();
		user_answer = new ArrayList<>();
		user_answerq = new ArrayList<>();
		user_answerq1 = new ArrayList<>();

		// Context of the quiz
		context = this;
		parentLayout = (LinearLayout) findViewById(R.id.parentLayout);

		marks = 0;
		tit= (TextView) findViewById(R.id.tit);
		tit.setText(R.string.utsav_survey);



		// Runs asynchronously, so the radio groups are not in parentLayout yet when the listeners
		// below are attached.
		GetQues();
		final Button bt = findViewById(R.id.button);




		Button skip = (Button) findViewById(R.id.skip);

		// Leaves without sending anything, because the empty onBackPressed makes this and the
		// result dialog the only ways out.
		skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled so repeated taps cannot start a second submission; it is enabled again
				// on the incomplete-answer, offline and failed-submission paths.
				bt.setEnabled(false);

				// All three lists are cleared so a second tap after a rejected submit rebuilds
				// them from scratch rather than appending to the old entries.
				user_answer.clear();
				user_answerq.clear();
				user_answerq1.clear();

				marks = 0;
				int index = 0;
				Log.e("totalcounnt", String.valueOf(parentLayout.getChildCount()));
				// loop through each item
				for(int i = 0; i < parentLayout.getChildCount(); i++)
				{
					// get the child view
					View view = parentLayout.getChildAt(i);
					if(view instanceof RadioGroup)
					{
						RadioGroup rg = (RadioGroup) view;

						// getCheckedRadioButtonId returns -1 when nothing is checked, and the
						// lookup then yields null.
						int checkedId = rg.getCheckedRadioButtonId();
						RadioButton userAnswer = (RadioButton) findViewById(checkedId);

						// Stops at the first unanswered group, so later answers are not collected.
						// With 3 questions and the second left blank, user_answer holds 1 entry
						// and the size check below rejects the submit.
						if (userAnswer == null)
							break;

						try {

							Log.e("Radio",userAnswer.getText().toString());
							Log.d("Index :",String.valueOf(index));
							Log.d("RGTag :",rg.getTag().toString());

							// index always equals the current list size here, so this appends in
							// layout order.
							user_answer.add(index,userAnswer.getText().toString());
							index++;
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

					}

				}
				Log.e("user_answer", String.valueOf(user_answer));
				Log.e("user_answerq", String.valueOf(user_answerq));


				// With no questions loaded there is nothing to answer, so no empty answer sheet is
				// sent.
				if(correct_answer.isEmpty() || correct_answer.size()>user_answer.size())
				{

					Toast.makeText(context, "Please answer all the questions!!", Toast.LENGTH_SHORT).show();
					bt.setEnabled(true);

				}
				else {


					try {
						int c=1;
						for (int j = 0; j < correct_answer.size(); j++)
						{

							// The stored question JSON is parsed again only to read its QNo. If
							// QNo is missing, getString throws and the catch ends the loop,
							// leaving only the earlier entries in the sheet.
							JSONObject obj = new JSONObject(correct_answer.get(j));

							String qno = obj.getString("QNo");

							// For QNo "7" at position 1 with the answer "Yes", this adds "7~Yes"
							// and the next line adds "1~Yes".
							user_answerq.add(qno+"~"+user_answer.get(j));
							user_answerq1.add(c+"~"+user_answer.get(j));
							c++;
							Log.e("user_answerq", user_answerq.toString());
						}

						}

					 catch (Exception e) {
						e.printStackTrace();
					}

					if(correct_answer.size()<user_answerq.size())
					{
						Toast.makeText(context, "Please answer all the questions!!", Toast.LENGTH_SHORT).show();
						bt.setEnabled(true);
					}
					else
						SendAnswers();
				}


			}

		});

	}


	@Override
	public void onBackPressed() {
		// back navigation is disabled on this screen
	}

	/**
	 * Downloads the questions for the stored user and builds the form. The uid field is read from
	 * preferences when the task object is created.
	 */
	private class GetQuetions extends AsyncTask<String, String, String>
	{
		private ProgressDialog vDialog;
		private String userId, uid=userPrefer.getString(Props.UID,"");
		SharedPreferences.Editor pref_editor;
		public GetQuetions()
		{
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pref_editor =  userPrefer.edit();

		}

		@Override
		protected String doInBackground(String... aurl) {
			// Makes onProgressUpdate show the "Getting Questions.." dialog on the UI thread, and
			// onPostExecute later dismisses that dialog.
			publishProgress("Please Wait...");

			return UserFunctions.getQ(uid);

		}


		@Override
		protected void onPostExecute(String result) {

			try {
				// access the response
				JSONObject jsonResponse = new JSONObject(result);

				// store each questions as a json object
				// inside the Java List interface
				JSONArray jsonarray = jsonResponse.getJSONArray("Questions");

				for(int i = 0; i < jsonarray.length(); i++)
				{

					JSONObject json = jsonarray.getJSONObject(i);

					String quest = json.getString("Question");

					qid = json.getString("QuizID");
					String option = json.getString("QOption");
					// Kept at the same position i as the radio group created next, which the
					// submit handler depends on.
					correct_answer.add(i,json.toString());

					// Options are comma-separated, so "Red,Green,Blue" gives three buttons and an
					// option text containing a comma would be split in two.
					String[] texts = option.split(",");

					// create questions dynamically
					// send the question text, number & options
					createRadioButtons(texts,i,quest);
					// After the loop this holds the question count, e.g. "3" for three questions.
					totalques = String.valueOf(i+1);


				}
				Log.e("correct_answer", String.valueOf(correct_answer));

			}

			catch (JSONException e)
			{
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT).show();
				finish();
			}
			vDialog.dismiss();

		}

		@Override
		protected void onProgressUpdate(String... msg) {
			super.onPreExecute();
			vDialog = new ProgressDialog(DailyQuiz.this);
			vDialog.setMessage("Getting Questions..");
			vDialog.setIndeterminate(false);
			vDialog.setCancelable(false);
			vDialog.show();
		}

	}


	/*******
	 *  The method creates radio buttons
	 *******/

	private void createRadioButtons(String[] texts,int index,String question)
	{

		// create textview to display question text
		TextView textView = new TextView(context);
		// Each question adds two children to parentLayout, a label and then a group. The submit
		// loop skips the labels by testing for RadioGroup.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(params);
		textView.setText("Question: " + question);
		textView.setTextColor(Color.BLACK);

		// add the textview to linearlayout
		parentLayout.addView(textView);

		// create a radiogroup with radiobuttons
		RadioGroup rg = new RadioGroup(context);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		rg.setLayoutParams(params1);

		// add the radiogroup to linarlayout
		parentLayout.addView(rg);
		// The tag is the question's position and is only logged when answers are read.
		rg.setTag(index);

		// create the radiobuttons with options
		for(int i = 0; i < texts.length; i++)
		{
			// create a radiobutton
			RadioButton rb = new RadioButton(context);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			rb.setLayoutParams(params2);

			// set the text
			rb.setText(texts[i]);

			// add the radiobutton to radiogroup
			rg.addView(rb);
		}
	}

	/*******
	 *  The method check the internet connection
	 ********/

	private boolean isOnline(Context context)
	{
		// Returns true as soon as any network reports CONNECTED; a missing service or an empty
		// list gives false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm!=null)
		{
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null)
			{
				for (int i = 0; i < info.length; i++)
				{
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}

		return false;
	}


	/**
	 * Posts the collected answer sheet through UserFunctions.addans1 and, on success, shows the
	 * thank-you dialog.
	 */
	private class ProcessLogIn extends AsyncTask<String, String, String>
	{
		private ProgressDialog vDialog;
		private String userId, deviceId;
		SharedPreferences.Editor pref_editor;

		public ProcessLogIn() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pref_editor =  userPrefer.edit();
			vDialog = new ProgressDialog(DailyQuiz.this);
			vDialog.setMessage("Connecting ...");
			vDialog.setIndeterminate(false);
			vDialog.setCancelable(false);
			vDialog.show();

			vDialog.dismiss();

		}

		@Override
		protected String doInBackground(String... aurl) {
			// The progress dialog that onPostExecute dismisses is the one created in
			// onProgressUpdate from this call.
			publishProgress("Please Wait...");
			String uid=userPrefer.getString(Props.UID,"");
			String result= "";
			// Points are the square of marks above 4 and zero otherwise, so 5 marks gives "25" and
			// 4 gives "0".
			if(marks >4)
			{
				points= String.valueOf(marks*marks);
			}
			else
			{
				points = "0";
			}


			/******
			 * Post details to web service
			 ********/

			register_details = new JSONObject();
			try
			{
				register_details.put("uid", uid);
				register_details.put("QuizID", qid);
				register_details.put("points", points);
				register_details.put("QZResult", String.valueOf(marks));
				// The lists go out in their toString form, for example "[7~Yes, 8~No]" for
				// AnsSheet and "[Yes, No]" for AnsSheet1.
				register_details.put("AnsSheet", user_answerq.toString());
				register_details.put("AnsSheet1", user_answer.toString());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			JSONArray regDetailsArray = new JSONArray();
			regDetailsArray.put(register_details);
			JSONObject regdetails = new JSONObject();
			try
			{
				regdetails.put("RegDetails", regDetailsArray);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			System.out.println("jsonString: " + register_details.toString());
			// Only register_details is sent; the reply text decides the outcome in onPostExecute.
			result = UserFunctions.addans1(register_details.toString());
			System.out.println("result: " + result);


			return result;

		}

		@Override
		protected void onPostExecute(String result) {


			try {

				// Success is a reply of "Success" in any letter case, with surrounding spaces
				// ignored. Any other reply re-enables the submit button so the user can retry.
				if(result.trim().equalsIgnoreCase("Success"))
				{
					Toast.makeText(getApplicationContext(), "Submitted Successfully", Toast.LENGTH_SHORT).show();
					alert("", "");
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Failed to submit"+result, Toast.LENGTH_SHORT).show();
					findViewById(R.id.button).setEnabled(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT).show();
				findViewById(R.id.button).setEnabled(true);

			}

			vDialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(String... msg) {
			super.onPreExecute();
			vDialog = new ProgressDialog(DailyQuiz.this);
			vDialog.setMessage("submitting...");
			vDialog.setIndeterminate(false);
			vDialog.setCancelable(false);
			vDialog.show();
		}

	}
	/**
	 * Posts a declined sheet with QZResult "0" and AnsSheet "Not Interested" through
	 * UserFunctions.addans instead of the answers.
	 */
	private class ProcessLogIn1 extends AsyncTask<String, String, String>
	{
		private ProgressDialog vDialog;
		private String userId, deviceId;
		SharedPreferences.Editor pref_editor;

		public ProcessLogIn1() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pref_editor =  userPrefer.edit();
			vDialog = new ProgressDialog(DailyQuiz.this);
			vDialog.setMessage("Connecting ...");
			vDialog.setIndeterminate(false);
			vDialog.setCancelable(false);
			vDialog.show();

			vDialog.dismiss();

		}

		@Override
		protected String doInBackground(String... aurl) {
			publishProgress("Please Wait...");
			String uid=userPrefer.getString(Props.UID,"");
			String result= "";
			if(marks >4)
			{
				points= String.valueOf(marks*marks);
			}
			else
			{
				points = "0";
			}


			/******
			 * Post details to web service
			 ********/

			register_details = new JSONObject();
			try
			{
				register_details.put("uid", uid);
				register_details.put("points", points);
				register_details.put("QuizID", qid);
				register_details.put("QZResult", "0");
				register_details.put("AnsSheet","Not Interested");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			JSONArray regDetailsArray = new JSONArray();
			regDetailsArray.put(register_details);
			JSONObject regdetails = new JSONObject();
			try
			{
				regdetails.put("RegDetails", regDetailsArray);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			System.out.println("jsonString: " + register_details.toString());
			result = UserFunctions.addans(register_details.toString());
			System.out.println("result: " + result);


			return result;

		}

		@Override
		protected void onPostExecute(String result) {


			try {

				// Unlike ProcessLogIn, this task treats only a trimmed reply of exactly "true" as
				// success.
				if(result.trim().equals("true"))
				{



					pref_editor =  userPrefer.edit();
					// Resets the stored Props.skcount to "0" and commits it before leaving for
					// InvEntryActivity.
					pref_editor.putString(Props.skcount,"0");

					pref_editor.commit();
					Intent dashboard = new Intent(getApplicationContext(), InvEntryActivity.class);

					startActivity(dashboard);
					finish();

				}

				else
				{


					Toast.makeText(getApplicationContext(), "Failed to submit"+result, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Please Try again.Check Data Connection ", Toast.LENGTH_SHORT).show();

			}

			vDialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(String... msg) {
			super.onPreExecute();
			vDialog = new ProgressDialog(DailyQuiz.this);
			vDialog.setMessage("submitting...");
			vDialog.setIndeterminate(false);
			vDialog.setCancelable(false);
			vDialog.show();
		}

	}
	/**
	 * Both parameters are ignored and the message text is fixed. The dialog cannot be cancelled,
	 * so OK is the only way out, and it opens Disclaimer and closes this screen.
	 */
	public void alert(String title, String context)
	{
		final Dialog listDialog= new Dialog(DailyQuiz.this);
		listDialog.setContentView(R.layout.alert_order);
		listDialog.setCancelable(false);

		TextView headgeneral = (TextView) listDialog.findViewById(R.id.head);
		TextView bodygeneral = (TextView) listDialog.findViewById(R.id.body);
		TextView ansgeneral = (TextView) listDialog.findViewById(R.id.ans);


		Button Ok=(Button) listDialog.findViewById(R.id.ok);


		bodygeneral.setText("Congratulations....Thanks for participating in the survey. 100 Utsav points will be credited in your account soon !!!");



		Ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent dashboard1 = new Intent(getApplicationContext(), Disclaimer.class);
				startActivity(dashboard1);
				listDialog.dismiss();
				finish();
			}
		});



		listDialog.show();
	}
	private void SendAnswers()
	{
		// When offline, the button disabled by the submit handler is enabled again so the user can
		// retry.
		if(!isOnline(getApplicationContext()))
		{
			Toast.makeText(getApplicationContext(), "No Intenet Connection found.",Toast.LENGTH_SHORT).show();
			findViewById(R.id.button).setEnabled(true);
		}
		else
		{
			// On Honeycomb and later, the thread pool executor lets this task run alongside other
			// AsyncTasks instead of waiting in the serial queue.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				new ProcessLogIn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else
			{
				new ProcessLogIn().execute();
			}

		}

	}
	private void SendAnswers1()
	{
		// Unlike SendAnswers, this has no button state to restore when offline.
		if(!isOnline(getApplicationContext()))
		{
			Toast.makeText(getApplicationContext(), "No Intenet Connection found.",Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				new ProcessLogIn1().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else
			{
				new ProcessLogIn1().execute();
			}

		}

	}
	private void GetQues()
	{
		// When offline, only a toast is shown; no questions are loaded and any submit is rejected
		// because correct_answer stays empty.
		if(!isOnline(getApplicationContext()))
		{
			Toast.makeText(getApplicationContext(), "No Intenet Connection found.",Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				new GetQuetions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else
			{
				new GetQuetions().execute();
			}

		}

	}



}
