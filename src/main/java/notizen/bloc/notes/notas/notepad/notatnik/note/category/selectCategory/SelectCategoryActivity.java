/*
 * Shows the saved categories in a vertical list so the user can pick one, returning it as
 * RESULT_OK with "categoryId" and "categoryName" extras. A button opens AddCategoryActivity for a
 * result, and a RESULT_OK reply reloads the list from CategoryDatabase into the same adapter. One
 * ClickGuard is shared by row selection and both buttons. onCreate must call setupViews before
 * setupListeners, because the listener is attached to the adapter that setupViews creates.
 */
package notizen.bloc.notes.notas.notepad.notatnik.note.category.selectCategory;

import base.BaseActivity;

import util.ClickGuard;
import util.StatusBarHelper;
import util.WindowInsetsHelper;
import database.CategoryDatabase;
import model.CategoryItem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import notizen.bloc.notes.notas.notepad.notatnik.note.R;
import notizen.bloc.notes.notas.notepad.notatnik.note.category.AddCategoryActivity;

public class SelectCategoryActivity extends BaseActivity {

    /**
     * Matched in onActivityResult to recognise the reply from the add-category screen.
     */
    private final static int REQUEST_ADD_CATEGORY = 1;

    private CategoryAdapter categoryAdapter;
    /**
     * Kept for reloads after a category is added. The first load in setupViews uses a separate
     * CategoryDatabase instance.
     */
    private CategoryDatabase categoryRepository;
    private ClickGuard actionGuard;

    private void setupViews() {
        StatusBarHelper.setupWindow(this);
        StatusBarHelper.setStatusBarColor(this, "#FFFFFF");
        actionGuard = new ClickGuard();
        categoryAdapter = new CategoryAdapter();
        ArrayList<CategoryItem> myDataset = new CategoryDatabase(this).getCategories();
        categoryAdapter.setCategories(myDataset);
        RecyclerView recycler = findViewById(R.id.category_list);
        RecyclerView.LayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layout);
        recycler.setAdapter(categoryAdapter);
        categoryRepository = new CategoryDatabase(this);
    }

    /**
     * The exit animation is set right after finish so the screen slides down instead of using the
     * default transition.
     */
    private void finishWithTransition() {
        finish();
        overridePendingTransition(0, R.anim.slide_to_bottom_out);
    }

    private void setupListeners() {
        categoryAdapter.setOnCategorySelectedListener(new CategoryAdapter.OnCategorySelectedListener() {
            @Override
            public void onCategorySelected(int id, String category) {
                // A tap the guard rejects returns here, leaving both the result and the screen
                // untouched.
                if (!actionGuard.canClick()) return;
                Intent data = new Intent();
                data.putExtra("categoryId", id);
                data.putExtra("categoryName", category);
                setResult(Activity.RESULT_OK, data);
                finishWithTransition();
            }
        });
    }

    public void btnClick(View view) {
        if (!actionGuard.canClick()) return;

        if (view.getId() == R.id.btnAddCategory) {
            startActivityForResult(new Intent(this, AddCategoryActivity.class), REQUEST_ADD_CATEGORY);
            overridePendingTransition(R.anim.vertical_from_bottom_in, 0);
            return;
        }

        if (view.getId() == R.id.btnBackCategory) {
            finishWithTransition();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed add triggers a reload; a cancelled add screen leaves the current list
        // as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ADD_CATEGORY) {
            // setCategories swaps the list without notifying, so the full refresh on the next line
            // is what makes the rows update.
            categoryAdapter.setCategories(categoryRepository.getCategories());
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Back uses the same exit path without setting a result, so the caller receives the default
     * cancelled result.
     */
    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setupWindow(this);
        StatusBarHelper.setStatusBarColor(this, "#FFFFFF");
        setContentView(R.layout.activity_select_category);
        WindowInsetsHelper.applyInsets(findViewById(R.id.bg_content));
        setupViews();
        setupListeners();
    }
}
