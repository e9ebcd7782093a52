/*
 * Questionnaire screen. It fills an age spinner with 18 through 80, and on the commit button it
 * gathers the checked channel-type boxes, the qq field, a profession and a gender. At the first
 * missing item it shows a toast and stops. Valid answers mark the questionnaire finished in
 * AppPreferences, hand a CommitQuestionTask to the service manager, and close the screen.
 */
package com.cyvolio.offlinereader.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.ReaderApplication;
import com.cyvolio.offlinereader.prefs.AppPreferences;
import com.cyvolio.offlinereader.view.TitleBar;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class QuestionActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private Spinner ageSpinner;
    /**
     * 63 entries, ages 18 through 80 as strings, filled in onCreate.
     */
    String[] ageItems = new String[63];

    private void submitQuestionnaire(int age, int gender, String profession, String content,
            String qq) {
        // Marked finished only here, once the fields passed and the questionnaire is sent.
        AppPreferences.setFinishInvestigation(true);
        ReaderApplication app = ReaderApplication.getInstance();
        // The screen finishes right after handing off the task, without waiting for its result.
        app.getServiceManager().callAfterReady(new CommitQuestionTask(this, gender, age, profession,
                content, qq));

        Toast.makeText(this, "问卷已经提交，感谢您参与我们的调查。", Toast.LENGTH_LONG).show();
        finish();
    }

    protected void collectAndSubmit() {
        ArrayList<String> contentList = new ArrayList<String>();
        // Looks up R.id.checkbox1 to checkbox12 by reflection. Any failure for one box, such as a
        // missing field, is printed and that box is skipped.
        for (int index = 1; index < 13; index++) {
            try {
                Field idField = R.id.class.getDeclaredField("checkbox" + index);
                // R.id fields are static, so the instance passed to getInt is ignored.
                int id = idField.getInt(new R.id());
                CheckBox checkBox = (CheckBox)findViewById(id);
                if (checkBox.isChecked()) {
                    contentList.add(checkBox.getText().toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (contentList.size() == 0) {
            Toast.makeText(this, "请选择您喜欢的频道类型", Toast.LENGTH_SHORT).show();
            return;
        }

        // Joins the labels with commas; for example, boxes labeled "A" and "B" give "A,B".
        StringBuilder contentBuilder = new StringBuilder();
        int size = contentList.size();
        for (int index = 0; index < size; index++) {
            contentBuilder.append(contentList.get(index));
            if (index != size - 1) {
                contentBuilder.append(",");
            }
        }
        String content = contentBuilder.toString();

        EditText qqText = (EditText)findViewById(R.id.qq_edit);
        String qq = qqText.getText().toString();
        // The age is parsed before the text checks. The spinner holds only numeric strings, so
        // valueOf gets a number.
        int age = Integer.valueOf(ageSpinner.getSelectedItem().toString());
        if (TextUtils.isEmpty(qq)) {
            Toast.makeText(this, "请输入您的qq号，以便中奖联系您", Toast.LENGTH_SHORT).show();
            return;
        }
        EditText professionText = (EditText)findViewById(R.id.profession_edit);
        String profession = professionText.getText().toString();
        if (TextUtils.isEmpty(profession)) {
            Toast.makeText(this, "请输入您的职业", Toast.LENGTH_SHORT).show();
            return;
        }
        // Gender is 0 when the male radio is checked and 1 otherwise, including when neither radio
        // is checked.
        int gender = ((RadioButton)findViewById(R.id.radio_male)).isChecked() ? 0 : 1;

        submitQuestionnaire(age, gender, profession, content, qq);
    }

    @Override
    public void onClick(View v) {
        collectAndSubmit();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.question);
        ageSpinner = (Spinner)findViewById(R.id.age_spiner);

        for (int index = 0; index < 63; index++) {
            ageItems[index] = "" + (18 + index);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, ageItems);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ageSpinner.setAdapter(adapter);
        ageSpinner.requestFocus();

        findViewById(R.id.commit_btn).setOnClickListener(this);

        titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.um_title_want_be_free);
        titleBar.setListener(new QuestionBackCallback(this));
        titleBar.setBackgroundResource(R.color.transparent);
    }

}
