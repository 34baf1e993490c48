/*
 * Category picker and manager. It lists categories from CategoryDatabase in a drag-reorderable
 * RecyclerView and returns the user's choice to the caller as the extras isAllNotes and
 * categoryId. A single category sends isAllNotes false with its id, "show all" sends true with id
 * 0, and "uncategorized" sends false with id 0. Add and rename open AddCategoryActivity or
 * EditCategoryActivity under request code 1 and reload the list on RESULT_OK. Edit mode can be
 * entered from the edit area or the adapter and left through the edit area or back; it swaps the
 * header and hides the add, edit and bottom controls.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.category;

import base.BaseActivity;

import database.CategoryDatabase;
import database.NoteDatabase;

import drag.ItemTouchCallback;
import drag.OnStartDragListener;

import util.ClickGuard;
import util.StatusBarHelper;
import util.WindowInsetsHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.ui.MyTextView;

public class CategoryActivity extends BaseActivity implements OnStartDragListener {

    private CategoryAdapter adapter;
    private ItemTouchHelper dragHelper;
    private MyTextView titleText;
    private MyTextView selectionLabel;
    private RelativeLayout addButton;
    private ImageView editIcon;
    private LinearLayout bottomBar;
    private ClickGuard guard;
    private CategoryDatabase store;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setupWindow(this);
        StatusBarHelper.setStatusBarColor(this, "#FFFFFF");
        setContentView(2131427361);
        WindowInsetsHelper.applyInsets(findViewById(R.id.rootview));
        initViews();
        setupAdapterListener();
    }

    /**
     * Back first leaves edit mode, and only closes from normal mode. If the adapter reports
     * changes, it returns isAllNotes true with categoryId 0; otherwise the activity closes without
     * setting a result.
     */
    @Override
    public void onBackPressed() {
        if (adapter.isEditMode()) {
            setSelectionMode(false);
        } else {
            if (adapter.hasChanges()) {
                Intent intent = new Intent();
                intent.putExtra("categoryId", 0);
                intent.putExtra("isAllNotes", true);
                setResult(Activity.RESULT_OK, intent);
            }
            finishWithTransition();
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        dragHelper.startDrag(holder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add and rename share request code 1, so a RESULT_OK from either child reloads the whole
        // list from the database. A child that saved nothing sets no result, and the list is left
        // as is.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            adapter.setItems(store.getCategories());
            adapter.notifyDataSetChanged();
        }
    }

    public void btnClick(View view) {
        if (view.getId() == R.id.addArea) {
            if (guard.canClick()) {
                Intent intent = new Intent(this, AddCategoryActivity.class);
                startActivityForResult(intent, 1);
                overridePendingTransition(2130771981, 0);
            }
        } else if (view.getId() == R.id.showAllArea) {
            // Show-all and uncategorized do nothing while edit mode is on.
            if (guard.canClick() && !adapter.isEditMode()) {
                Intent intent = new Intent();
                intent.putExtra("isAllNotes", true);
                intent.putExtra("categoryId", 0);
                setResult(Activity.RESULT_OK, intent);
                finishWithTransition();
            }
        } else if (view.getId() == R.id.showUncategorizedArea) {
            if (guard.canClick() && !adapter.isEditMode()) {
                Intent intent = new Intent();
                intent.putExtra("isAllNotes", false);
                intent.putExtra("categoryId", 0);
                setResult(Activity.RESULT_OK, intent);
                finishWithTransition();
            }
        } else if (view.getId() == R.id.bottomArea) {
            // Mirrors the non-edit branch of onBackPressed, but taps must also pass the guard.
            if (guard.canClick()) {
                if (adapter.hasChanges()) {
                    Intent intent = new Intent();
                    intent.putExtra("categoryId", 0);
                    intent.putExtra("isAllNotes", true);
                    setResult(Activity.RESULT_OK, intent);
                }
                finishWithTransition();
            }
        } else if (view.getId() == R.id.editArea) {
            // The edit area skips the guard, so every tap toggles the mode.
            if (adapter.isEditMode()) {
                setSelectionMode(false);
            } else {
                setSelectionMode(true);
            }
        }
    }

    private void initViews() {
        store = new CategoryDatabase(this);
        NoteDatabase database = new NoteDatabase(this);
        guard = new ClickGuard();

        MyTextView totalCount = findViewById(R.id.categoryTotalNumber);
        RecyclerView categoryList = findViewById(R.id.categoryList);
        categoryList.setNestedScrollingEnabled(false);
        categoryList.setFocusable(false);
        categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The activity serves as both the context and the drag listener for the adapter.
        adapter = new CategoryAdapter(this, this);
        adapter.setItems(store.getCategories());
        categoryList.setAdapter(adapter);

        selectionLabel = findViewById(R.id.selectLabel);
        titleText = findViewById(R.id.titleText);
        editIcon = findViewById(R.id.editIcon);
        addButton = findViewById(R.id.addArea);
        bottomBar = findViewById(R.id.bottomArea);

        // The callback is built on the adapter and the helper is attached to the list; onStartDrag
        // depends on dragHelper being set here.
        ItemTouchCallback dragCallback = new ItemTouchCallback(adapter);
        dragHelper = new ItemTouchHelper(dragCallback);
        dragHelper.attachToRecyclerView(categoryList);

        // The count for argument 0 is appended in parentheses after the string resource, e.g. with
        // 12 notes the text ends in " (12)".
        int totalNoteCount = database.countNotes(0);
        totalCount.setText(getString(2131689653) + " (" + totalNoteCount + ")");
    }

    private void finishWithTransition() {
        finish();
        overridePendingTransition(0, 2130771986);
    }

    /**
     * Both branches notify the adapter so every row redraws in the new mode. Entering edit mode
     * changes the title, shows the selection label and hides the add button, edit icon and bottom
     * bar; leaving it restores all of them.
     */
    private void setSelectionMode(boolean enabled) {
        if (enabled) {
            adapter.setEditMode(true);
            adapter.notifyDataSetChanged();
            titleText.setText(getString(2131689554));
            selectionLabel.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
            editIcon.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
            titleText.setText(getString(2131689522));
            selectionLabel.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            editIcon.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    private void setupAdapterListener() {
        adapter.setItemListener(new CategoryAdapter.ItemListener() {
            @Override
            public void onItemAction(String action, int categoryId, String name) {
                // "select" returns the chosen id with isAllNotes false, "editName" opens the
                // rename screen for that id, and any other action is ignored.
                if (action.equals("select")) {
                    if (guard.canClick()) {
                        Intent intent = new Intent();
                        intent.putExtra("isAllNotes", false);
                        intent.putExtra("categoryId", categoryId);
                        setResult(Activity.RESULT_OK, intent);
                        finishWithTransition();
                    }
                } else if (action.equals("editName")) {
                    if (guard.canClick()) {
                        Intent intent = new Intent(CategoryActivity.this, EditCategoryActivity.class);
                        intent.putExtra("categoryId", categoryId);
                        startActivityForResult(intent, 1);
                        overridePendingTransition(2130771981, 0);
                    }
                }
            }

            @Override
            public void onEditModeRequested() {
                if (!adapter.isEditMode()) {
                    setSelectionMode(true);
                }
            }
        });
    }
}
