/*
 * Labeled text field built from one of two inflated layouts, with an action icon whose meaning
 * follows the current ActionMode. The field starts unfocusable by touch, so editing begins only
 * through click handlers on the row, the field and the icon. In EDIT mode these handlers enable
 * touch focus, focus the field, put the cursor at the end, show the keyboard and switch to DELETE,
 * whose icon then clears the text. CUSTOM_CLICK_LISTENER hands each such tap to an outside
 * listener instead. Losing focus returns the mode and icon to the default read from XML, and
 * outside focus listeners are called from the field's own focus listener.
 */
package com.ixtatia.mbfa.android.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtatia.mbfa.android.AppStyleables;
import com.ixtatia.mbfa.android.R;

import java.util.Arrays;

@SuppressWarnings("unused")
public class EditTextView extends LinearLayout {

    /**
     * Constant order matters: the constructor picks a layout by the ordinal stored in XML
     * attribute 7, so 0 is NORMAL and 1 is TEXTAREA.
     */
    public enum Layout {
        NORMAL(R.layout.view_edittext), TEXTAREA(R.layout.view_edittext_textarea);
        final int layoutResId;

        Layout(int layoutResId) {
            this.layoutResId = layoutResId;
        }
    }

    /**
     * Chosen by ordinal from attribute 6, like Layout; indicatorResId is the icon for the mode,
     * and CUSTOM_CLICK_LISTENER reuses the edit icon.
     */
    public enum ActionMode {
        EDIT(R.drawable.pen_icon_car_manage), DELETE(R.drawable.delete_icon_car), CUSTOM_CLICK_LISTENER(R.drawable.pen_icon_car_manage);
        final int indicatorResId;

        ActionMode(int indicatorResId) {
            this.indicatorResId = indicatorResId;
        }
    }

    private Layout layout;
    /**
     * actionMode is the live mode read by every click handler; defaultActionMode is the XML value
     * restored on focus loss.
     */
    ActionMode actionMode, defaultActionMode;
    private final int inputType, imeOptions, maxLength;
    private final boolean singleLine;
    private final int lineCount;
    private final boolean readOnly;
    private TextView labelView;
    EditText editText;
    TintableImageView actionButton;
    /**
     * Outside listeners are held here and invoked from the inner views' listeners, rather than
     * registered on the layout itself.
     */
    OnFocusChangeListener focusChangeListener;
    OnClickListener customClickListener;

    public EditTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.EditTextView);
        // An ordinal outside the enum makes List.get throw IndexOutOfBoundsException during
        // inflation.
        layout = Arrays.asList(Layout.values()).get(a.getInt(7, Layout.NORMAL.ordinal()));
        final String messageText = a.getString(9);
        final String hintText = a.getString(10);
        // This local shadows the editText field, which is why the field is written as
        // this.editText below.
        final String editText = a.getString(8);
        defaultActionMode = actionMode = Arrays.asList(ActionMode.values()).get(a.getInt(6, ActionMode.EDIT.ordinal()));
        inputType = a.getInt(4, InputType.TYPE_CLASS_TEXT);
        imeOptions = a.getInt(5, EditorInfo.IME_NULL);
        // The default of -1 means no length limit; only positive values add a LengthFilter.
        maxLength = a.getInt(2, -1);
        singleLine = a.getBoolean(1, true);
        lineCount = a.getInt(0, 1);
        readOnly = a.getBoolean(13, false);
        boolean isEnabled = a.getBoolean(11, true);
        a.recycle();

        // Children exist only after this inflate, so every findViewById below depends on it.
        inflate(getContext(), layout.layoutResId, this);

        setOrientation(VERTICAL);

        // The theme's selectableItemBackground gives the whole row the platform press feedback.
        final int[] attrs1 = new int[]{android.R.attr.selectableItemBackground};
        final TypedArray a1 = getContext().obtainStyledAttributes(attrs1);
        final Drawable backgroundsSelectorButton = a1.getDrawable(0);
        a1.recycle();

        setBackground(backgroundsSelectorButton);

        // The child views are still null here, so the override only changes this layout; a
        // disabled row hides its icon further down instead.
        setEnabled(isEnabled);

        if (isEnabled) {
            // Row tap: in DELETE the field is already editable and only regains focus and the
            // keyboard. In CUSTOM_CLICK_LISTENER the outside listener receives the action button
            // as its view. EDIT and any other value open the field for editing and switch to
            // DELETE.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (actionMode) {
                        case DELETE:
                            EditTextView.this.editText.requestFocus();
                            // Puts the cursor after the last character, or at 0 when the text is
                            // null.
                            EditTextView.this.editText.setSelection(EditTextView.this.editText.getText() == null ? 0 : EditTextView.this.editText.getText().toString().length());
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(EditTextView.this.editText, InputMethodManager.SHOW_IMPLICIT);
                            break;
                        case CUSTOM_CLICK_LISTENER:
                            if (customClickListener != null) {
                                customClickListener.onClick(actionButton);
                            }
                            break;
                        case EDIT:
                        default:
                            EditTextView.this.editText.setFocusableInTouchMode(true);
                            EditTextView.this.editText.requestFocus();
                            EditTextView.this.editText.setSelection(EditTextView.this.editText.getText() == null ? 0 : EditTextView.this.editText.getText().toString().length());
                            imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(EditTextView.this.editText, InputMethodManager.SHOW_IMPLICIT);
                            updateActionMode(ActionMode.DELETE);
                            break;
                    }
                }
            });
        }

        labelView = (TextView) findViewById(android.R.id.message);
        labelView.setText(messageText);

        this.editText = (EditText) findViewById(android.R.id.edit);
        this.editText.setText(editText);
        this.editText.setHint(hintText);
        this.editText.setImeOptions(imeOptions);
        // Touches alone cannot focus the field; the EDIT branches turn touch focus on before
        // requesting focus.
        this.editText.setFocusableInTouchMode(false);
        this.editText.setInputType(inputType);
        this.editText.setHorizontallyScrolling(singleLine);
        if (Layout.TEXTAREA.equals(layout)) {
            // A text area grows from lineCount to lineCount + 10 lines, for example 3 to 13; the
            // normal layout is fixed at exactly lineCount.
            this.editText.setMinLines(lineCount);
            this.editText.setMaxLines(lineCount + 10);
        } else {
            this.editText.setLines(lineCount);
        }
        // Only this exact input type value gets a DecimalKeyListener, which is handed this view.
        if (inputType == 8195) {
            this.editText.setKeyListener(new DecimalKeyListener(this));
        }
        if (maxLength > 0) {
            // This filter array is replaced wholesale by any later setFilters call.
            this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // Read-only fields are disabled and get no input type, so no keyboard opens; long clicks
        // are turned off on the next line as well.
        if (readOnly) {
            this.editText.setEnabled(false);
            this.editText.setInputType(InputType.TYPE_NULL);
        }
        this.editText.setLongClickable(!readOnly);

        // Field tap: DELETE does nothing because the field is already being edited; otherwise the
        // branches match the row handler.
        if (isEnabled) {
            this.editText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (actionMode) {
                        case CUSTOM_CLICK_LISTENER:
                            if (customClickListener != null) {
                                customClickListener.onClick(actionButton);
                            }
                            break;
                        case EDIT:
                            EditTextView.this.editText.setFocusableInTouchMode(true);
                            EditTextView.this.editText.requestFocus();
                            EditTextView.this.editText.setSelection(EditTextView.this.editText.getText() == null ? 0 : EditTextView.this.editText.getText().toString().length());
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(EditTextView.this.editText, InputMethodManager.SHOW_IMPLICIT);
                            updateActionMode(ActionMode.DELETE);
                            break;
                        case DELETE:
                        default:
                            break;
                    }
                }
            });
        }
        this.editText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Asks the parents, such as a scroll container, not to take over this gesture.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if (actionMode != ActionMode.CUSTOM_CLICK_LISTENER) {
                    // callOnClick runs the field's click listener for each touch event delivered
                    // here; in custom mode the tap is left to the normal click handling instead.
                    EditTextView.this.editText.callOnClick();
                }
                // Returning false lets the EditText process the touch itself.
                return false;
            }
        });
        this.editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusChangeListener != null) {
                    focusChangeListener.onFocusChange(v, hasFocus);
                }
                // On focus loss the mode and the icon go back to the XML default, after the
                // outside listener has been told.
                if (!hasFocus) {
                    setActionMode(defaultActionMode);
                    updateActionMode(defaultActionMode);
                }
            }
        });

        actionButton = (TintableImageView) findViewById(android.R.id.button1);

        if (isEnabled) {
            actionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (actionMode) {
                        // Icon tap in DELETE clears the text and keeps the field focused with the
                        // keyboard shown.
                        case DELETE:
                            EditTextView.this.editText.setText("");
                            EditTextView.this.editText.requestFocus();
                            EditTextView.this.editText.setSelection(EditTextView.this.editText.getText() == null ? 0 : EditTextView.this.editText.getText().toString().length());
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(EditTextView.this.editText, InputMethodManager.SHOW_IMPLICIT);
                            break;
                        case CUSTOM_CLICK_LISTENER:
                            if (customClickListener != null) {
                                customClickListener.onClick(actionButton);
                            }
                            break;
                        case EDIT:
                        default:
                            EditTextView.this.editText.setFocusableInTouchMode(true);
                            EditTextView.this.editText.requestFocus();
                            EditTextView.this.editText.setSelection(EditTextView.this.editText.getText() == null ? 0 : EditTextView.this.editText.getText().toString().length());
                            imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(EditTextView.this.editText, InputMethodManager.SHOW_IMPLICIT);
                            updateActionMode(ActionMode.DELETE);
                            break;
                    }
                }
            });
            // Draws the icon for the initial mode; for disabled views the icon is hidden instead.
            updateActionMode(actionMode);
        } else {
            actionButton.setVisibility(GONE);
        }
    }

    public final void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public final void removeTextWatcher(TextWatcher watcher) {
        editText.removeTextChangedListener(watcher);
    }

    /**
     * Unlike setActionMode, this also resizes the icon and swaps its image. EDIT and
     * CUSTOM_CLICK_LISTENER get the edit icon and size, and DELETE gets the square delete size,
     * all with the same padding and accent tint.
     */
    public final void updateActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
        // Only the mode is stored while the icon has not yet been looked up.
        if (this.actionButton != null) {

            final int padding = getResources().getDimensionPixelOffset(R.dimen.editTextViewPaddingActionView);

            switch (actionMode) {
                case EDIT:
                case CUSTOM_CLICK_LISTENER:
                    this.actionButton.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.editTextViewIconEditWidth);
                    this.actionButton.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.editTextViewIconEditHeight);
                    this.actionButton.setPadding(padding, padding, padding, padding);
                    this.actionButton.setImageResource(ActionMode.EDIT.indicatorResId);
                    this.actionButton.setColorFilter(ContextCompat.getColorStateList(actionButton.getContext(), R.color.common_view_accent_pressable_selector));
                    break;
                case DELETE:
                    this.actionButton.getLayoutParams().width = getResources().getDimensionPixelOffset(R.dimen.editTextViewIconDeleteSize);
                    this.actionButton.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.editTextViewIconDeleteSize);
                    this.actionButton.setPadding(padding, padding, padding, padding);
                    this.actionButton.setImageResource(ActionMode.DELETE.indicatorResId);
                    this.actionButton.setColorFilter(ContextCompat.getColorStateList(actionButton.getContext(), R.color.common_view_accent_pressable_selector));
                    break;
            }
        }
    }

    public String getText() {
        // Null when the field holds no Editable; otherwise its current contents as a String.
        return editText.getText() == null ? null : editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public String getLabel() {
        return labelView.getText() == null ? null : labelView.getText().toString();
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public String getHint() {
        return editText.getHint() == null ? null : editText.getHint().toString();
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public ActionMode getActionMode() {
        return actionMode;
    }

    /**
     * Stores the mode only; the icon keeps its look until updateActionMode runs.
     */
    public void setActionMode(ActionMode actionMode) {
        this.actionMode = actionMode;
    }

    public void setFilters(InputFilter[] filters) {
        this.editText.setFilters(filters);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.focusChangeListener = onFocusChangeListener;
    }

    /**
     * Called with the action button as its view, whichever of the row, field or icon was tapped.
     */
    public void setCustomClickListener(OnClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Null checks cover the call made from the constructor before the children are looked up.
        if (editText != null) {
            editText.setEnabled(enabled);
        }
        if (actionButton != null) {
            // Disabling hides the icon entirely rather than greying it.
            actionButton.setVisibility(enabled ? VISIBLE : GONE);
        }
        if (labelView != null) {
            labelView.setEnabled(enabled);
        }
    }
}
