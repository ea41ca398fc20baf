package com.garnobex.src;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

/**
 * The text screen. Type "add" answers result code 1, type "change" (filled from "nowtext")
 * answers 2; both carry the extras "text" and "nowcolor", the colour of the chosen swatch.
 */
public class add_text extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_text);
		final boolean change = "change".equals(getIntent().getStringExtra("type"));
		final EditText text = (EditText) findViewById(R.id.text);
		final RadioGroup colors = (RadioGroup) findViewById(R.id.colors);
		if (change)
			text.setText(getIntent().getStringExtra("nowtext"));
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				View swatch = findViewById(colors.getCheckedRadioButtonId());
				Intent data = new Intent();
				data.putExtra("text", text.getText().toString());
				data.putExtra("nowcolor", Color.parseColor((String) swatch.getTag()));
				setResult(change ? 2 : 1, data);
				finish();
			}
		});
	}
}
