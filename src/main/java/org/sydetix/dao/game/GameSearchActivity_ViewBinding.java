/*
 * Connects GameSearchActivity to its layout. The search input gets an editor-action listener that
 * forwards to search and a text watcher that forwards only onTextChanged. The delete icon calls
 * onDeleteKey and the cancel label calls onCancelClick. The views and the watcher are kept here so
 * unbind can detach exactly what was attached. unbind runs once, clears the activity's fields and
 * then removes the listeners.
 */
package org.sydetix.dao.game;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class GameSearchActivity_ViewBinding implements Unbinder {
    private GameSearchActivity target;

    private View searchInputView;

    /**
     * Kept because removeTextChangedListener needs the same instance that was added.
     */
    private TextWatcher searchInputTextWatcher;

    private View deleteIconView;

    private View cancelView;

    public GameSearchActivity_ViewBinding(final GameSearchActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.et_search_input, "field 'mSearchEdit', method 'search', and method 'onTextChanged'");
        target.mSearchEdit = Utils.castView(view, R.id.et_search_input, "field 'mSearchEdit'", EditText.class);
        searchInputView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
                // Returns the activity's result unchanged, so the activity decides whether the
                // action is consumed.
                return target.search(p0, p1, p2);
            }
        });
        // Only onTextChanged is forwarded; the before and after callbacks do nothing.
        searchInputTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onTextChanged(p0, p1, p2, p3);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(searchInputTextWatcher);
        // The delete and cancel handlers take no arguments, and their clicks pass through
        // DebouncingOnClickListener, which ignores a click that follows another too quickly.
        view = Utils.findRequiredView(source, R.id.img_search_del, "field 'mDelIcon' and method 'onDeleteKey'");
        target.mDelIcon = Utils.castView(view, R.id.img_search_del, "field 'mDelIcon'", ImageView.class);
        deleteIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteKey();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_search_cancel, "field 'mCancel' and method 'onCancelClick'");
        target.mCancel = Utils.castView(view, R.id.tv_search_cancel, "field 'mCancel'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClick();
            }
        });
    }

    @Override
    public void unbind() {
        GameSearchActivity target = this.target;
        // Calling unbind a second time throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchEdit = null;
        target.mDelIcon = null;
        target.mCancel = null;

        ((TextView) searchInputView).setOnEditorActionListener(null);
        ((TextView) searchInputView).removeTextChangedListener(searchInputTextWatcher);
        // Both listeners are detached from the stored input view before the references are
        // dropped.
        searchInputTextWatcher = null;
        searchInputView = null;
        deleteIconView.setOnClickListener(null);
        deleteIconView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
