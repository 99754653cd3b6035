/*
 * Lets the user pick one of three radio options and returns the choice as result code 101, 102 or
 * 103 when the back arrow is pressed. The "secretType" intent extra (101 by default) pre-checks
 * the matching button. Each later check change maps the button's position in the group to a code.
 */
package com.selvobex.wmso.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selvobex.wmso.AbstractActivity;
import com.selvobex.wmso.R;

public class IfSecretActivity extends AbstractActivity implements View.OnClickListener {

  private RadioGroup radioGroup;
  private RadioButton[] radioButtons = new RadioButton[3];
  /**
   * Holds the code returned by onClick; it starts at 101 and is overwritten from the intent in
   * initView.
   */
  private int resultCode = 101;
  @Override
  protected void initView() {
    radioGroup = findViewById(R.id.rg_id1);
    radioButtons[0] = findViewById(R.id.rb_id1);
    radioButtons[1] = findViewById(R.id.rb_id2);
    radioButtons[2] = findViewById(R.id.rb_id3);
    findViewById(R.id.iv_back).setOnClickListener(this);
    resultCode = getIntent().getIntExtra("secretType", 101);
    // The extra must be 101 to 103, since it becomes an index into the three-element array.
    radioButtons[resultCode - 101].setChecked(true);
    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The code is the checked button's position among the group's children plus 101. For
        // example, the third child, at index 2, gives 103.
        int i = group.indexOfChild(group.findViewById(checkedId));
        resultCode = i + 101;
      }
    });
  }

  @Override
  protected void initData() {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_if_secret);
    initView();
    initData();
  }

  @Override
  public void onClick(View v) {
    // The choice travels in the result code itself, with no data intent attached.
    setResult(resultCode);
    finish();
  }
}
