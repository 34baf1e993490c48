/*
 * Shows the guide screen: a vertical list built by GuideAdapter with drag-to-reorder, plus a close
 * button and back handling that leave through the same exit transition. onCreate must run first,
 * because it creates the click guard used by btnClick and the ItemTouchHelper used by onStartDrag.
 * The adapter receives this activity, which implements the drag-start listener.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.checklist.guide;

import base.BaseActivity;
import util.ClickGuard;
import util.StatusBarHelper;
import util.WindowInsetsHelper;
import drag.ItemTouchCallback;
import drag.OnStartDragListener;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;

public class GuideActivity extends BaseActivity
	implements OnStartDragListener
{
	/**
	 * Created in onCreate; btnClick ignores any click for which canClick returns false.
	 */
	private ClickGuard clickDebouncer;
	private ItemTouchHelper itemTouchHelper;
	
	// ── Animation ────────────────────────────────────────────────────────────
	
	private void finishWithAnimation()
	{
		finish();
		// Must follow finish() so the transition applies to this exit; 0 means no enter animation
		// for the screen shown next.
		overridePendingTransition(0, 2130771984);
	}
	
	// ── Click Handling ───────────────────────────────────────────────────────
	
	public void btnClick(View view)
	{
		if(!clickDebouncer.canClick())
			return;
		
		int viewId = view.getId();
		// Only this view id closes the screen; any other id passing the guard does nothing.
		if(viewId == 2131230814)
		{
			finishWithAnimation();
		}
	}
	
	// ── Activity Lifecycle ───────────────────────────────────────────────────
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		StatusBarHelper.setupWindow(this);
		StatusBarHelper.setStatusBarColor(this, "#FFFFFF");
		setContentView(R.layout.activity_guide);
		// Insets are applied to the top bar only.
		WindowInsetsHelper.applyInsets(findViewById(R.id.rltTopBar));
		
		clickDebouncer = new ClickGuard();
		
		GuideAdapter adapter = new GuideAdapter(this);
		RecyclerView recyclerView = findViewById(R.id.rcvList);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		
		// Drag support for the list items
		ItemTouchCallback callback = new ItemTouchCallback(adapter);
		// Kept in a field because onStartDrag needs it after onCreate has returned.
		itemTouchHelper = new ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(recyclerView);
	}
	
	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder)
	{
		itemTouchHelper.startDrag(viewHolder);
	}
	
	@Override
	public void onBackPressed()
	{
		// Back uses the same animated exit as the close button instead of the default finish.
		finishWithAnimation();
	}
}
