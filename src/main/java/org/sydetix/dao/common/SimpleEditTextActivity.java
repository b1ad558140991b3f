/*
 * Provides an abstract single-field text-entry screen. onCreate inflates the layout and binds
 * views, then sets up the toolbar, the input cell and the subclass views in that order. A text
 * watcher and the options menu together keep the Finish item enabled only while the input is
 * non-empty, unless a subclass overrides allowEmptyInput. Preset text comes from the launching
 * intent's "result" extra. Subclasses supply the title, any extra views and what Finish does,
 * while the toolbar back arrow cancels.
 */
package org.sydetix.dao.common;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.concurrent.TimeUnit;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.telegram.ui.Cells.InputCell;
import io.reactivex.android.schedulers.AndroidSchedulers;

public abstract class SimpleEditTextActivity extends BaseActivity {
    /**
     * Null until onCreateOptionsMenu runs, which is why the text watcher checks it before
     * toggling.
     */
    protected MenuItem finishItem;

    @BindView(R.id.header_bar)
    protected Toolbar mToolbar;

    @BindView(R.id.tv_simple_edittext_top_tips)
    protected TextView mTvTips;

    @BindView(R.id.tv_simple_edittext_bottom_tips)
    protected TextView mTvBottomTips;

    @BindView(R.id.ic_simple_edittext)
    protected InputCell mInputCell;

    @BindView(R.id.tv_simple_edittext_error)
    protected TextView mTvError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_edittext);
        // Must run before the init calls below, since they dereference the bound fields.
        ButterKnife.bind(this);

        initToolbar();
        initInputCell();
        initSubViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mInputCell != null) {
            // Focus the input and show the keyboard once the window has settled
            Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object value) throws Exception {
                            // The timer emits a single Long tick, so the cast holds; the value
                            // itself plays no part in focusing.
                            focusInput((Long) value);

                        }
                        public void focusInput( Long time) throws Exception {
                            mInputCell.requestFocus();
                            showKeyboard(mInputCell.getWrapEditText());
                        }
                    });
        }
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView tvTitle = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        initTitle(tvTitle);
    }

    private void initInputCell() {
        // Passes 32 to the cell's byte-based length limit before any preset text is applied.
        mInputCell.setMaxLengthBytes(32);
        mInputCell.getWrapEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher also fires when initInputCell sets preset text, before the menu
                // exists; finishItem is still null then, so onCreateOptionsMenu computes the
                // initial state. Text is not trimmed here, so typing a single space enables
                // Finish.
                if (!allowEmptyInput() && finishItem != null) {
                    if (TextUtils.isEmpty(s.toString())) {
                        finishItem.setEnabled(false);
                    } else {
                        finishItem.setEnabled(true);
                    }
                }
            }
        });

        Intent data = getIntent();
        if (data != null) {
            // An absent or empty extra leaves the field blank.
            String defaultText = data.getStringExtra("result");
            if (!TextUtils.isEmpty(defaultText)) {
                mInputCell.setText(defaultText);
                // Puts the cursor after the preset text, e.g. after "abc" the caret sits at index
                // 3.
                mInputCell.getWrapEditText().setSelection(mInputCell.getText().length());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_right_btn, menu);
        finishItem = menu.findItem(R.id.toolbar_right_icon);
        finishItem.setIcon(null);
        finishItem.setTitle(R.string.Finish);
        // Whitespace-only text counts as empty here, so Finish is disabled unless
        // allowEmptyInput returns true.
        if (TextUtils.isEmpty(mInputCell.getText().trim())) {
            finishItem.setEnabled(allowEmptyInput());
        } else {
            finishItem.setEnabled(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A null or empty text hides the error view; any other text is shown in it.
     */
    protected void showError(String text) {
        if (mTvError != null) {
            if (TextUtils.isEmpty(text)) {
                mTvError.setVisibility(View.GONE);
            } else {
                mTvError.setText(text);
                mTvError.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The back arrow returns RESULT_CANCELED with no data intent.
                setResult(RESULT_CANCELED, null);
                finish();
                break;
            case R.id.toolbar_right_icon:
                onDoneClicked();
                break;
            default:
                // Unhandled items go to the superclass, and its return value is passed back.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    /**
     * Called when the Finish item is tapped.
     */
    protected abstract void onDoneClicked();

    // When true, the finish item stays enabled even with empty input
    protected boolean allowEmptyInput() {
        return false;
    }


    /**
     * Receives the title view found inside the toolbar, since the action bar's own title is
     * hidden.
     */
    protected abstract void initTitle(TextView tvTitle);

    protected abstract void initSubViews();

}
