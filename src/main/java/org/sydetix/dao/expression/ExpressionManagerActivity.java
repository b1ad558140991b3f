/*
 * Shows the user's saved expressions of the "gif_category" category in a four-column grid. The
 * user can add local images through the image picker, and in edit mode can check items and delete
 * them. The adapter starts with the list read from ExpressionManager. Each add or remove call
 * emits a list that replaces the adapter's list, and that same list is posted on the default
 * EventBus. The click handlers and the adapter share three pieces of state: isEditing,
 * selectedCount and each Expression's flag, where flag 1 marks a checked item. Every subscription
 * goes into one CompositeDisposable, which is cleared in onDestroy.
 */
package org.sydetix.dao.expression;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.db.greendao.bean.Expression;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.module.ImageRequestFactory;
import org.sydetix.foundation.ui.imagepicker.ImagePicker;
import org.sydetix.foundation.ui.imagepicker.model.LocalMedia;
import org.sydetix.foundation.utils.LogUtils;

public class ExpressionManagerActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ExpressionManagerActivity.class.getSimpleName();
    TextView titleView;
    ImageView backButton;
    TextView editButton;
    RecyclerView recyclerView;
    TextView deleteButton;
    View deleteBarLayout;

    ExpressionManagerActivity.ExpressionAdapter adapter;
    private boolean isEditing;
    private int selectedCount;
    /**
     * Holds the add and remove subscriptions so they can be disposed together; once cleared, late
     * results no longer reach the adapter or the views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * One shared error consumer for both add and remove requests. It only logs, so a failed
     * request leaves the grid, edit mode and selection as they were.
     */
    private final Consumer<Throwable> logError = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            Log.e(TAG, "expression request failed", throwable);
        }
    };

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy so that no pending result updates the views of a
        // destroyed activity.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_expression_manager);
        // initViews must run first, because initRecycler uses the recyclerView that initViews
        // looks up.
        initViews();
        initRecycler();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.go_back);
        editButton = (TextView) findViewById(R.id.edit);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        deleteButton = (TextView) findViewById(R.id.delete);
        deleteBarLayout = findViewById(R.id.delete_bar_layout);
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void initRecycler() {
        // The four columns match the screenWidth / 4 cell size that onCreateViewHolder sets.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new ExpressionAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.edit:
                // Edit mode toggles here. In both directions every flag is cleared and
                // selectedCount reset, so entering or leaving edit mode starts with nothing
                // checked. The notifyDataSetChanged inside setAllChecked (when the list is not
                // null) also rebinds the cells, which shows or hides the checkboxes to match
                // isEditing.
                if (isEditing) {
                    isEditing = false;
                    editButton.setText(R.string.Edit);
                    deleteBarLayout.setVisibility(View.GONE);
                } else {
                    isEditing = true;
                    editButton.setText(R.string.Cancel);
                    deleteBarLayout.setVisibility(View.VISIBLE);
                }
                adapter.setAllChecked(false);
                selectedCount = 0;
                break;
            case R.id.delete:
                // selectedCount only prevents a request when nothing is checked. Which items get
                // removed depends on their flag values, not on this counter.
                if (selectedCount > 0) {
                    // removes every expression of the category whose flag is 1 (selected)
                    disposables.add(ExpressionManager.getInstance()
                            .removeByFlag("gif_category", 1)
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<Expression>>() {
                                @Override
                                public void accept(List<Expression> expressions) throws Exception {
                                    // The emitted list replaces the adapter's list, edit mode is
                                    // left, and the same list goes out on the EventBus.
                                    adapter.setExpressions(expressions);
                                    resetEditState();
                                    EventBus.getDefault().post(expressions);
                                }
                            }, logError));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the picked files. Each path not already stored for the current user in
     * "gif_category" is added through its own request. Every successful add replaces the whole
     * adapter list with the list it emits, so after several picks the grid shows whichever list
     * arrived last.
     */
    private ImagePicker.ImagePickerCallback pickListener = new ImagePicker.ImagePickerCallback() {
        @Override
        public void onImagesPicked(List<LocalMedia> resultList) {
            for (int i = 0; i < resultList.size(); i++) {
                if (!ExpressionManager.getInstance()
                        .containsFile(resultList.get(i).path, UserManager.getInstance().getCurrentUin(), "gif_category")) {
                    disposables.add(ExpressionManager.getInstance()
                            .addFile(resultList.get(i).path, null,
                                    UserManager.getInstance().getCurrentUin(), "gif_category")
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<Expression>>() {
                                @Override
                                public void accept(List<Expression> expressions) throws Exception {
                                    adapter.setExpressions(expressions);
                                    resetEditState();
                                    EventBus.getDefault().post(expressions);
                                }
                            }, logError));
                }
            }
        }
    };

    /**
     * Leaves edit mode without touching the flags and without notifying the adapter. Callers run
     * it right after setExpressions, so the rebinding that follows sees isEditing as false and
     * hides the checkboxes.
     */
    private void resetEditState() {
        isEditing = false;
        editButton.setText(R.string.Edit);
        deleteBarLayout.setVisibility(View.GONE);
        selectedCount = 0;
    }

    /**
     * Grid adapter in which position 0 is a fixed add cell and any position p > 0 shows
     * expressions.get(p - 1). For example, with 5 expressions getItemCount returns 6, and position
     * 3 binds index 2.
     */
    private class ExpressionAdapter extends RecyclerView.Adapter {
        List<Expression> expressions;
        int screenWidth;

        ExpressionAdapter() {
            // The first list is read from ExpressionManager when the adapter is built. After that
            // it is replaced only through setExpressions.
            expressions = ExpressionManager.getInstance().getExpressions("gif_category");
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // The screen width in pixels sets the cell size: each cell is a square one quarter
            // that wide. For example, 1080 px gives 270 x 270 cells.
            screenWidth = dm.widthPixels;
        }

        public void setExpressions(List<Expression> expressions) {
            this.expressions = expressions;
            notifyDataSetChanged();
        }

        /**
         * Sets every expression's flag to 1 or 0 and redraws the grid; it does nothing when the
         * list is null. The activity only calls it with false.
         */
        public void setAllChecked(boolean isAll) {
            if (expressions != null) {
                for (Expression expression : expressions) {
                    expression.flag = isAll ? 1 : 0;
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup view = (ViewGroup) getLayoutInflater()
                    .inflate(R.layout.item_expression_manager, parent, false);
            // Replaces the inflated layout's params with a square whose side is screenWidth / 4.
            // The integer division drops any remainder.
            view.setLayoutParams(new ViewGroup.LayoutParams(screenWidth / 4, screenWidth / 4));
            return new ExpressionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ExpressionViewHolder expressionHolder = (ExpressionViewHolder) holder;
            if (position == 0) {
                // the first cell opens the image picker to add new expressions
                expressionHolder.imageView.setImageResource(R.drawable.add_expression);
                // The add cell never shows a checkbox, even in edit mode, and is never counted in
                // selectedCount.
                expressionHolder.checkBox.setVisibility(View.GONE);
                expressionHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception from configuring or opening the picker is only logged, so
                        // the screen stays unchanged. Picked results come back through
                        // pickListener.
                        try {
                            ImagePicker.getInstance().setMultiSelect(true);
                            ImagePicker.getInstance().setCrop(false);
                            ImagePicker.getInstance().setShowCamera(false);
                            ImagePicker.getInstance().openPicker(ExpressionManagerActivity.this, pickListener);
                        } catch (Exception e) {
                            LogUtils.e(TAG, "error.=", e);
                        }
                    }
                });
            } else {
                // Skips past the add cell: adapter position 1 maps to list index 0.
                final int index = position - 1;
                // Items without a local path load from their url as a circle. All others load the
                // local file, with encryptKey passed to the request factory.
                if (TextUtils.isEmpty(expressions.get(index).localPath)) {
                    ImageLoader.getInstance().displayCircle(
                            ExpressionManagerActivity.this, expressions.get(index).url, expressionHolder.imageView, R.drawable.icon_default);
                } else {
                    ImageRequest mode = ImageRequestFactory.createLocal(expressions.get(index).localPath, expressions.get(index).encryptKey);
                    ImageLoader.getInstance().displayModelWithErrorIcon(mode, expressionHolder.imageView, R.drawable.icon_default);
                }
                // The checkbox is redrawn from the item's flag on every bind, because a recycled
                // holder may still carry another item's check state.
                if (isEditing) {
                    expressionHolder.checkBox.setVisibility(View.VISIBLE);
                    if (expressions.get(index).flag == 1) {
                        expressionHolder.checkBox.setChecked(true);
                    } else {
                        expressionHolder.checkBox.setChecked(false);
                    }
                } else {
                    expressionHolder.checkBox.setVisibility(View.GONE);
                }
                if (isEditing) {
                    // The click toggles the checkbox, the item's flag and selectedCount together,
                    // keeping the three in step. For example, checking two items and then
                    // unchecking one leaves selectedCount at 1.
                    expressionHolder.root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (expressionHolder.checkBox.isChecked()) {
                                expressionHolder.checkBox.setChecked(false);
                                expressions.get(index).flag = 0;
                                selectedCount--;
                            } else {
                                expressionHolder.checkBox.setChecked(true);
                                expressions.get(index).flag = 1;
                                selectedCount++;
                            }
                        }
                    });
                } else {
                    // Outside edit mode the listener is cleared, so a recycled holder cannot keep
                    // toggling flags.
                    expressionHolder.root.setOnClickListener(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The extra slot is the add cell, which still shows when the list is null.
            return expressions == null ? 1 : expressions.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // There are two view types, 0 for the add cell and 1 for expressions.
            // onCreateViewHolder ignores the type and inflates the same layout for both.
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Holds the cell root, whose click listener is replaced on each bind, plus the checkbox and
     * image found by id.
     */
    private class ExpressionViewHolder extends RecyclerView.ViewHolder {
        ViewGroup root;
        CheckBox checkBox;
        ImageView imageView;

        ExpressionViewHolder(ViewGroup view) {
            super(view);
            root = view;
            checkBox = (CheckBox) view.findViewById(R.id.selected);
            imageView = (ImageView) view.findViewById(R.id.image);
        }
    }
}
