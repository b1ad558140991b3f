/*
 * A numeric keypad view that replaces the system keyboard for one EditText. The constructor reads
 * two styled attributes and then builds a twelve-key grid. setEditText links the field, makes a
 * tap on it show the keypad and turns off the soft keyboard. Key taps edit the field at its
 * cursor: digits are inserted, the decimal key adds at most one point, and the last key deletes
 * the character before the cursor. show and hide toggle visibility with slide animations.
 */
package org.sydetix.dao.setting.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.sydetix.R;
import org.sydetix.dao.setting.util.adapter.KeyboardAdapter;

public class NumKeyBoardView extends RelativeLayout {
    /**
     * The field the keys edit; until setEditText is called, key taps do nothing.
     */
    private EditText targetEditText;
    private GridView gridView;
    private ImageView dismissView;
    private View topLine;
    /**
     * One map per key, holding its label under "name". List position equals grid position, and the
     * click handler relies on that.
     */
    private ArrayList<Map<String, String>> keyItems;
    private Animation showAnimation;
    private Animation hideAnimation;
    Context context;
    /**
     * Passed to KeyboardAdapter and checked again when the decimal key is tapped.
     */
    private boolean decimalEnabled;
    private boolean topLineHidden;

    public NumKeyBoardView(Context context) {
        this(context, null);
    }

    public NumKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The attributes are read before initView because it and initKeys depend on both flags.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumKeyBoardView);
        // By default the decimal key is enabled and the top line is shown.
        decimalEnabled = typedArray.getBoolean(R.styleable.NumKeyBoardView_nkb_decimalEnabled, true);
        topLineHidden = typedArray.getBoolean(R.styleable.NumKeyBoardView_nkb_topLineHidden, false);
        typedArray.recycle();
        initView();
    }

    private void initView() {
        keyItems = new ArrayList<>();
        View view = View.inflate(context, R.layout.layout_key_board, null);
        dismissView = (ImageView) view.findViewById(R.id.iv_dismiss);
        gridView = (GridView) view.findViewById(R.id.gv_keyboard);
        topLine = view.findViewById(R.id.top_line);
        // Has the same effect as hideDecorations, applied at build time.
        if (topLineHidden) {
            dismissView.setVisibility(GONE);
            view.findViewById(R.id.top_line).setVisibility(GONE);
        }
        loadAnimations();
        initKeys();
        setListeners();
        addView(view);
    }

    private void initKeys() {
        // 1 - 9, ".", 0 and the delete key
        for (int i = 1; i < 13; i++) {
            Map<String, String> map = new HashMap<>();
            if (i < 10) {
                map.put("name", String.valueOf(i));
            } else if (i == 10) {
                map.put("name", ".");
            } else if (i == 11) {
                map.put("name", String.valueOf(0));
            } else if (i == 12) {
                map.put("name", "");
            }
            keyItems.add(map);
        }
        KeyboardAdapter adapter = new KeyboardAdapter(context, keyItems, decimalEnabled);
        gridView.setAdapter(adapter);
    }

    private void loadAnimations() {
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
    }

    private void setListeners() {
        dismissView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hide animation starts before the view goes GONE, the same order as hide().
                startAnimation(hideAnimation);
                NumKeyBoardView.this.setVisibility(GONE);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (targetEditText != null) {
                    // The trimmed text is used only to test for emptiness and for a point; edits
                    // go to the live Editable at the cursor.
                    String currentStr = targetEditText.getText().toString().trim();
                    if (position == 11) {
                        //退格键
                        if (!TextUtils.isEmpty(currentStr)) {
                            // Deletes the character before the selection start; nothing happens at
                            // position 0.
                            int index = targetEditText.getSelectionStart();
                            if (index > 0) {
                                Editable editable = targetEditText.getText();
                                editable.delete(index - 1, index);
                            }
                        }

                    } else if (position == 9) {
                        //小数点键
                        if (decimalEnabled && !currentStr.contains(".")) {
                            Editable editable = targetEditText.getText();
                            int index = targetEditText.getSelectionStart();
                            if (index == 0) {
                                editable.insert(index, "0.");
                            } else {
                                editable.insert(index, ".");
                            }
                        }
                    } else {
                        Editable editable = targetEditText.getText();
                        String nowChar = keyItems.get(position).get("name");
                        int index = targetEditText.getSelectionStart();
                        // With a point present and more than five digits before it, digits are
                        // inserted only when the cursor is after the point. For "123456.7" with the
                        // cursor at 2, the key is ignored.
                        if (editable.toString().contains(".") && currentStr.split("\\.")[0].length() > 5) {
                            // integer part is full: only digits after it are accepted
                            if (index > editable.toString().indexOf(".")) {
                                editable.insert(index, nowChar);
                            }

                        } else {
                            editable.insert(index, nowChar);
                        }
                    }
                }
            }
        });
    }

    public void show() {
        // The guard keeps a repeated call from restarting the animation. The view is made visible
        // first so the slide-in can be drawn.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            startAnimation(showAnimation);
        }
    }

    public void hide() {
        if (getVisibility() != GONE) {
            startAnimation(hideAnimation);
            setVisibility(GONE);
        }
    }

    public GridView getGridView() {
        return gridView;
    }

    public ImageView getIvDismiss() {
        return dismissView;
    }

    public void hideDecorations() {
        // Has the same effect as the topLineHidden attribute but can be called at run time; both
        // views are set in initView.
        if (dismissView != null) {
            dismissView.setVisibility(GONE);
        }
        if (topLine != null) {
            topLine.setVisibility(GONE);
        }
    }

    public void setEditText(EditText editText) {
        this.targetEditText = editText;
        // Replaces any click listener already set on the field, so tapping the field reopens the
        // keypad once it is hidden.
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        disableSystemKeyboard(editText);
    }

    private void disableSystemKeyboard(EditText edit) {
        // On API 10 and below the input type is set to TYPE_NULL. Later versions look up
        // setShowSoftInputOnFocus by reflection and pass false; if that lookup or call fails, the
        // error is printed and the soft keyboard stays enabled.
        if (Build.VERSION.SDK_INT <= 10) {
            edit.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(edit, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
