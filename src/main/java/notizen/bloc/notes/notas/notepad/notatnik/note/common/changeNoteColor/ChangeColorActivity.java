package notizen.bloc.notes.notas.notepad.notatnik.note.common.changeNoteColor;

import base.BaseActivity;
import util.StatusBarHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;

public class ChangeColorActivity extends BaseActivity
{
	private ColorAdapter colorAdapter;

	// ── UI Setup ─────────────────────────────────────────────────────────────

	private void setupColorList()
	{
		// Set status-bar tint color to black
		StatusBarHelper.setStatusBarColor(this, "#000000");

		colorAdapter = new ColorAdapter();
		RecyclerView recyclerView = findViewById(R.id.rcvList);
		// 4 columns grid for color palette
		recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
		recyclerView.setAdapter(colorAdapter);
	}

	// ── Lifecycle ────────────────────────────────────────────────────────────

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changecolor);

		// Order matters: the layout must be set before rcvList is looked up, and the adapter must
		// exist before a listener is attached to it.
		setupColorList();
		listenForColorSelection();
	}

	// ── Actions ──────────────────────────────────────────────────────────────

	/**
	 * Close this activity with the exit animation.
	 */
	private void finishWithAnimation()
	{
		finish();
		overridePendingTransition(0, 2130771982);
	}

	/**
	 * Listen for color selection from the color palette and send result back.
	 */
	private void listenForColorSelection()
	{
		colorAdapter.setOnColorSelectedListener(new ColorAdapter.OnColorSelectedListener() {
			@Override
			public void onColorSelected(String colorName)
			{
				// Pass the selected color name back to the calling activity
				Intent intent = new Intent();
				// The result key is "color"; the value is one of the palette names from
				// ColorAdapter, such as "lightBlue".
				intent.putExtra("color", colorName);
				// Set before finishing so the caller gets RESULT_OK with the extra; Back and the
				// close button finish without setting a result, so the caller sees
				// RESULT_CANCELED.
				setResult(Activity.RESULT_OK, intent);
				finishWithAnimation();
			}
		});
	}

	/**
	 * Handle UI button clicks.
	 */
	public void btnClick(View view)
	{
		if(view.getId() == 2131230947)
			finishWithAnimation();
	}

	@Override
	public void onBackPressed()
	{
		finishWithAnimation();
	}
}
