package com.lanvomex.rymdsafari.menu;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvomex.rymdsafari.R;

/**
 * Dialog that lets the user enter a player name, which is returned to the
 * hosting activity.
 * 
 */
public class PlayerNameDialog extends DialogFragment {

	private EditText editableTextField;
	private String initialPlayerName;
	private Typeface type;

	/**
	 * Used when the system recreates the dialog; the text field keeps what was typed.
	 */
	public PlayerNameDialog() {
		this(null, null);
	}

	/**
	 * A null name falls back to "Player1", so the text field is never filled with null.
	 */
	public PlayerNameDialog(String initialPlayerName, Typeface type) {
		this.initialPlayerName = initialPlayerName == null ? "Player1" : initialPlayerName;
		this.type = type;
	}

	// These interface methods are responsible for returning
	// the edited text field from this dialog.
	public interface PlayerNameDialogListener {
		void onFinishPlayerNameDialog(String playerName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.playername_dialog, container);

		editableTextField = (EditText) view.findViewById(R.id.playerNameTextField);
		// Use the given typeface for the button, text field and label
		Button okButton = (Button) view.findViewById(R.id.ok_button);

		okButton.setTypeface(type);
		editableTextField.setTypeface(type);

		TextView playerNameLabel = (TextView) view.findViewById(R.id.playerNameLabel);
		playerNameLabel.setTypeface(type);

		editableTextField.setText(initialPlayerName);
		// A window feature has to be requested before the dialog content is set, and onCreateView
		// runs before that happens.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnPlayerNameToActivity();
			}
		});


		return view;
	}

	/**
	 * Passes the entered player name to the hosting activity and closes the dialog.
	 */
	private void returnPlayerNameToActivity() {
		// Return input text to activity
		PlayerNameDialogListener activity = (PlayerNameDialogListener) getActivity();
		// The hosting activity must implement PlayerNameDialogListener, or this cast throws
		// ClassCastException. The text is passed exactly as typed and may be empty.
		activity.onFinishPlayerNameDialog(editableTextField.getText().toString());


		// Dismisses only after the listener has received the name.
		this.dismiss();
	}
}
