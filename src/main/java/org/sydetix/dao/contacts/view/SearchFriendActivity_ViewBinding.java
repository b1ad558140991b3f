/*
 * Binds the search screen's views from an inflated layout to fields of a SearchFriendActivity and
 * routes clicks on three of them to the activity's handler methods. The constructor looks up each
 * view by resource id and fails fast if a view is missing or of the wrong type. It keeps the three
 * clickable views so that unbind can later detach their listeners. unbind may run only once: it
 * clears the activity's view fields and the listeners, and a second call throws.
 */
package org.sydetix.dao.contacts.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class SearchFriendActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; null once unbind has run, which is how a repeated unbind is detected.
     */
    private SearchFriendActivity target;

    /**
     * Only views that got a click listener are kept, so that unbind can remove the listener; views
     * bound without a click handler are not stored here.
     */
    private View delIconView;
    private View cancelView;
    private View menuLayoutView;

    public SearchFriendActivity_ViewBinding(final SearchFriendActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException if the id is absent from source or
        // the view is not an EditText; the quoted description goes into that message.
        target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.et_search_friend, "field 'mSearchEdit'", EditText.class);

        // The view is looked up once and then cast, because the same instance is needed both for
        // the field and for the listener below.
        View view = Utils.findRequiredView(source, R.id.img_search_del, "field 'mDelIcon' and method 'clickDelIcon'");
        target.mDelIcon = Utils.castView(view, R.id.img_search_del, "field 'mDelIcon'", ImageView.class);
        delIconView = view;
        // DebouncingOnClickListener ignores a further click that arrives before the main thread
        // catches up, so a fast double tap does not run clickDelIcon twice; the anonymous class
        // holds the final target parameter.
        delIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickDelIcon();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_search_cancel, "field 'mCancel' and method 'clickCancel'");
        target.mCancel = Utils.castView(view, R.id.tv_search_cancel, "field 'mCancel'", TextView.class);
        cancelView = view;
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickCancel();
            }
        });

        target.mSearchList = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'mSearchList'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mNoResultText = Utils.findRequiredViewAsType(source, R.id.search_friend_no_result, "field 'mNoResultText'", TextView.class);

        // Field and handler names differ here: clicks on the mMenuLayout field are routed to
        // clickPhoneView.
        view = Utils.findRequiredView(source, R.id.layout_search_contact_search, "field 'mMenuLayout' and method 'clickPhoneView'");
        target.mMenuLayout = Utils.castView(view, R.id.layout_search_contact_search, "field 'mMenuLayout'", LinearLayout.class);
        menuLayoutView = view;
        menuLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickPhoneView();
            }
        });

        target.mSearchFromPhoneBook = Utils.findRequiredViewAsType(source, R.id.layout_search_fromphonebook, "field 'mSearchFromPhoneBook'", LinearLayout.class);
        target.mPhoneNumberPreview = Utils.findRequiredViewAsType(source, R.id.layout_search_phonepreview, "field 'mPhoneNumberPreview'", LinearLayout.class);
        target.mPhoneText = Utils.findRequiredViewAsType(source, R.id.tv_search_contact_text, "field 'mPhoneText'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchFriendActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first, so a second unbind, even one after an exception further down,
        // hits the null check above.
        this.target = null;

        // Nulling the fields stops the activity from keeping the old view hierarchy reachable
        // after unbinding.
        target.mSearchEdit = null;
        target.mDelIcon = null;
        target.mCancel = null;
        target.mSearchList = null;
        target.mProgressBar = null;
        target.mNoResultText = null;
        target.mMenuLayout = null;
        target.mSearchFromPhoneBook = null;
        target.mPhoneNumberPreview = null;
        target.mPhoneText = null;

        // Listeners are removed because each one captures the activity; a view that outlived the
        // binding would otherwise keep the activity reachable.
        delIconView.setOnClickListener(null);
        delIconView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        menuLayoutView.setOnClickListener(null);
        menuLayoutView = null;
    }
}
