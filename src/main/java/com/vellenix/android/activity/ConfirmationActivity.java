/*
 * Shows the result of a submitted recommendation: the recommended person's name, a fixed
 * explanatory text and the total bounty, all read from the Confirmation held by the Model. Tapping
 * the icon or the done button closes the screen and drops the confirmation.
 */
package com.vellenix.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellenix.android.R;
import com.vellenix.android.data.Confirmation;
import com.vellenix.android.data.Person;
import com.vellenix.android.model.Model;

public class ConfirmationActivity extends Activity implements View.OnClickListener {
	private TextView sumUpText, bounty;
	private Confirmation confirmation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirmation);
		// The shared confirmation is consumed once. The model slot is cleared at once, so this
		// field holds the only reference afterwards, and a recreated screen takes it over.
		confirmation = getLastNonConfigurationInstance() != null
				? (Confirmation) getLastNonConfigurationInstance() : Model.getInstance().getConfirmation();
		Model.getInstance().setConfirmation(null);
		sumUpText = (TextView) findViewById(R.id.sumUpText);
		Person p = confirmation.getRecommendation().getPerson();
		String longText = getString(R.string.submission_long_text);
		String sumUpTextString = getString(R.string.confirmation_sum_up_single,
				p.getFullName());
		// The name sentence comes first, then the long text on its own line.
		sumUpTextString += "\n" + longText;
		sumUpText.setText(sumUpTextString);

		bounty = (TextView) findViewById(R.id.bounty);
		bounty.setText(confirmation.getTotalBounty());

		findViewById(R.id.icon).setOnClickListener(this);
		findViewById(R.id.done).setOnClickListener(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Hands the confirmation to the next instance on rotation, since the model slot was
		// already cleared in onCreate.
		return confirmation;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon:
		case R.id.done:
			// finish only schedules the close, so the clearing below still runs.
			finish();
			confirmation.setRecommendation(null);
			Model.getInstance().setConfirmation(null);
			break;

		default:
			break;
		}

	}
}
