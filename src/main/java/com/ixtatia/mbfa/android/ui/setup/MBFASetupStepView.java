/*
 * Renders one numbered step of the setup wizard as a sliding panel: a title, a numbered bullet
 * icon, a content text, an optional action button and info icon, a check mark and a progress bar.
 * Callers configure texts (literal strings or resource ids), click actions and the step number,
 * then call applyState. applyState hides every optional element, collapses the content, and
 * re-shows only what the chosen WizardViewState needs. The bullet drawable is looked up by a name
 * built from the state and step number. Text and click-listener setters only take visible effect
 * on the next applyState, so they should be called before it.
 */
package com.ixtatia.mbfa.android.ui.setup;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.AppStyleables;
import com.ixtatia.mbfa.android.ui.common.view.SlidingContentView;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardAction;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardStepView;
import com.ixtatia.mbfa.android.ui.common.wizard.WizardStepView.WizardViewState;

import java.util.Arrays;

/**
 * A view that implements a step in the app setup.
 */

public class MBFASetupStepView extends SlidingContentView implements
WizardStepView {

	/**
	 * Read only at the end of applyState and only changes the PROGRESS look, so toggling it takes
	 * effect on the next applyState call.
	 */
	private boolean highPriorityModeEnabled; 

	/**
	 * updateBulletIcon joins one of these prefixes, the step number and iconProcessSuffix into a
	 * drawable resource name.
	 */
	public final String inactiveBulletPrefix = "inactive_bullet0";
	public final String activeBulletPrefix = "active_bullet0";
	public final String errorBulletPrefix = "error_bullet0";
	public final String iconProcessSuffix = "_icon_process";

	/**
	 * -1 marks "no resource"; setTextOrResource treats any id of 0 or less as absent, which also
	 * covers the two button ids left at 0.
	 */
	private int titleResId = -1;
	private int textActiveResId = -1;
	private int textProgressResId = -1;
	private int textErrorResId = -1;
	private int textDoneResId = -1;
	private int buttonTextActiveResId;
	private int buttonTextErrorResId;

	/**
	 * A non-empty string here takes precedence over the matching resource id when the text is
	 * applied.
	 */
	private String title;
	private String textActive;
	private String textProgress;
	private String textError;
	private String textDone;
	private String buttonTextActive;
	private String buttonTextError;

	private TextView titleView;
	private TextView progressStepCurrentView;
	private TextView progressStepTotalView;
	private TextView textView;
	private ImageView iconBullet;
	private ImageView iconCheck;
	public ImageView iconInfo;
	private Button button;

	private WizardViewState state = WizardViewState.INACTIVE;

	private int step;

	/**
	 * Constructor for programmatic instantiation
	 */
	public MBFASetupStepView(Context context, int titleResource, int step,
			WizardViewState initialState) {
		super(context);

		this.titleResId = titleResource;
		this.step = step;
		this.state = initialState;

		// onFinishInflate only runs after XML inflation, so a view built here shows its initial
		// state only once applyState is called.
		initViews();
	}

	public MBFASetupStepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				AppStyleables.MBFASetupStepView);

		// Styleable indices: 0 is the state ordinal, 1 the title resource and 2 the step number,
		// which defaults to 0.
		titleResId = a.getResourceId(1, -1);
		step = a.getInt(2, 0);

		// The integer attribute is used as an index into the enum values, so an ordinal outside
		// that range throws instead of falling back to INACTIVE.
		state = Arrays.asList(WizardViewState.values()).get(
				a.getInt(0,
						WizardViewState.INACTIVE.ordinal()));

		a.recycle();

		initViews();
	}

	public void setHighPriorityModeEnabled(boolean highPriorityModeEnabled) {
		this.highPriorityModeEnabled = highPriorityModeEnabled;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Applies the XML-declared state once the child views exist.
		applyState(state);
	}

	private void initViews() {
		// The child layout must be inflated into this view before the findViewById lookups below
		// can succeed.
		inflate(getContext(), R.layout.view_setup_step, this);

		titleView = (TextView) getRootView().findViewById(R.id.title);
		progressStepCurrentView = (TextView) getRootView().findViewById(
				R.id.progress_step_current);
		progressStepTotalView = (TextView) getRootView().findViewById(
				R.id.progress_step_total);
		textView = (TextView) getRootView().findViewById(R.id.text);
		iconBullet = (ImageView) getRootView().findViewById(R.id.icon_bullet);
		iconCheck = (ImageView) getRootView().findViewById(R.id.icon_check);
		iconInfo = (ImageView) getRootView().findViewById(R.id.icon_info);
		button = (Button) getRootView().findViewById(R.id.button);

	}

	public final void hideIcon() {
		setVisibilityIfChanged(iconInfo, View.GONE);
	}

	private void hideProgressBar() {
		setVisibilityIfChanged(findViewById(R.id.progressbar), View.GONE);
	}

	private void updateBulletIcon() {
		String base = "";

		// DONE reuses the inactive bullet; the check icon that applyState shows is what marks a
		// finished step.
		switch (state) {
		case INACTIVE: {
			base = inactiveBulletPrefix;
			break;
		}
		case ACTIVE:
		case PROGRESS: {
			base = activeBulletPrefix;
			break;
		}
		case ERROR: {
			base = errorBulletPrefix;
			break;
		}
		case DONE: {
			base = inactiveBulletPrefix;
			break;
		}
		default: {
		}
		}

		// Example: state ACTIVE with step 3 gives "active_bullet03_icon_process", which is
		// resolved as a drawable in the app's own package.
		String name = base + step + iconProcessSuffix;
		int resId = getContext().getResources().getIdentifier(name,
				"drawable", getContext().getPackageName());

		iconBullet.setImageResource(resId);
	}

	/**
	 * Stores the new state first so updateBulletIcon picks the matching bullet, then resets the
	 * shared elements and shows the parts the state needs.
	 */
	public final void applyState(WizardViewState state) {
		this.state = state;

		// reset texts
		setTextOrResource(titleView, titleResId, title);

		updateBulletIcon();

		// Every optional element is hidden first so each case below only has to switch on what it
		// uses.
		setVisibilityIfChanged(iconCheck, View.GONE);
		hideIcon();

		setVisibilityIfChanged(findViewById(R.id.progress_container), View.GONE);
		setVisibilityIfChanged(button, View.GONE);

		// Collapses the content before the state-specific branch decides whether to reopen it.
		if (opened) {
			closeContent(true /* animated */);
		}

		switch (state) {
		case INACTIVE: {
			hideProgressBar();

			setTextColorRes(titleView,
					R.color.setupStepWidgetTextColorInactive);
			setTextColorRes(textView,
					R.color.setupStepWidgetTextColorInactive);
			setTextOrResource(textView, textDoneResId, textDone);

			setTextSizePx(textView, getResources().getDimension(
					R.dimen.setupStepViewTextSizeContent));
			break;
		}

		case ACTIVE: {
			hideProgressBar();

			setTextColorRes(titleView, R.color.setupStepWidgetTextColorActive);
			setTextColorRes(textView, R.color.setupStepWidgetTextColorActive);
			setTextSizePx(textView, getResources().getDimension(
					R.dimen.setupStepViewTextSizeContent));
			setTextOrResource(textView, textActiveResId, textActive);

			// The button stays hidden unless setButtonListener has attached an action, and its
			// text and background are only set when it is shown.
			showIfClickable(button);
			if (button.getVisibility() == View.VISIBLE) {
				setTextOrResource(button, buttonTextActiveResId,
						buttonTextActive);
				button.setBackgroundResource(R.drawable.actionbutton_background_selector);
			}

			showIfClickable(iconInfo);
			// An active step always expands, even when its text is empty.
			if (!opened) {
				open();
			}

			break;
		}

		case PROGRESS: {
			setTextColorRes(titleView, R.color.setupStepWidgetTextColorActive);
			setTextOrResource(textView, textProgressResId, textProgress);
			setTextColorRes(textView, R.color.setupStepWidgetTextColorActive);
			setTextSizePx(textView, getResources().getDimension(
					R.dimen.setupStepViewTextSizeContent));

			setVisibilityIfChanged(findViewById(R.id.progressbar),
					View.VISIBLE);

			// With neither a progress string nor a progress resource set, the text is empty and
			// the panel stays collapsed.
			if (textView.getText().length() == 0) {
				/*
				 * When there is no text set, there is no need to open the step
				 * and show a frame with empty content.
				 */
				if (opened) {
					closeContent(true /* animated */);
				}
			} else if (!opened) {
				open();
			}
			break;
		}
		case ERROR: {
			hideProgressBar();

			setTextColorRes(titleView, R.color.setupStepWidgetTextColorActive);
			setTextColorRes(textView, R.color.setupStepWidgetTextColorActive);
			setTextOrResource(textView, textErrorResId, textError);
			setTextSizePx(textView, getResources().getDimension(
					R.dimen.setupStepViewTextSizeContent));

			// Same visibility rule as ACTIVE, but with the error label and the info-style
			// background.
			showIfClickable(button);
			if (button.getVisibility() == View.VISIBLE) {
				setTextOrResource(button, buttonTextErrorResId, buttonTextError);
				button.setBackgroundResource(R.drawable.infobutton_background_selector);
			}

			showIfClickable(iconInfo);

			/*
			 * Close and reopen the content
			 */
			if (opened) {
				closeContent(true /* animated */);
				open();
			} else {
				open();
			}
			break;
		}
		case DONE: {
			hideProgressBar();

			setTextColorRes(titleView,
					R.color.setupStepWidgetTextColorInactive);
			setTextColorRes(textView,
					R.color.setupStepWidgetTextColorInactive);
			setTextOrResource(textView, textDoneResId, textDone);
			setTextSizePx(textView, getResources().getDimension(
					R.dimen.setupStepViewTextSizeContent));

			// Only DONE makes the check mark visible; the reset at the top hides it for every
			// other state.
			setVisibilityIfChanged(iconCheck, View.VISIBLE);

			if (textView.getText().length() == 0) {
				/*
				 * When there is no text set, there is no need to open the step
				 * and show a frame with empty content.
				 */
				if (opened) {
					closeContent(true /* animated */);
				}
			} else if (!opened) {
				open();
			}

			break;
		}
		default: {
		}
		}

		// Runs after the switch so the high-priority size and colour override the values the
		// PROGRESS case just set.
		if (highPriorityModeEnabled) {
			switch (state) {
			case PROGRESS:
				setTextSizePx(
						textView,
						getResources()
						.getDimension(
								R.dimen.setupStepViewTextSizeContentHighPriority));
				setTextColorRes(textView,
						R.color.setupStepWidgetTextColorActiveHighPriority);
				break;
			default:
			}
		}
	}

	/**
	 * Precedence is a non-empty string, then a resource id above 0, else an empty text; a null
	 * view is skipped.
	 */
	private <T extends TextView> void setTextOrResource(T view, int resource,
			String text) {
		if (view != null) {
			String finalText = "";

			if (text != null && text.length() > 0) {
				finalText = text;
			} else if (resource > 0) {
				finalText = getResources().getString(resource);
			}

			view.setText(finalText);
		}
	}

	private static <T extends TextView> void setTextColorRes(T view,
			int resource) {
		int color = ContextCompat.getColor(view.getContext(), resource);

		view.setTextColor(color);
	}

	/**
	 * Converts pixels to sp using the density alone; for example, 32 px on a 2.0 density screen
	 * becomes 16 sp, which matches 32 px at the default font scale.
	 */
	private static <T extends TextView> void setTextSizePx(T view, float px) {
		float spValue = px / view.getContext().getResources().getDisplayMetrics().density;
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, spValue);
	}

	/**
	 * Skips setVisibility when the value is already current, and ignores views missing from the
	 * layout.
	 */
	public static void setVisibilityIfChanged(View view, int visibility) {
		if (view != null) {
			if (view.getVisibility() != visibility) {
				view.setVisibility(visibility);
			}
		}
	}

	/**
	 * The view is shown exactly when a click listener is attached, so clearing the listener makes
	 * it hide on the next applyState.
	 */
	private static void showIfClickable(View view) {
		int visibility = view.hasOnClickListeners() ? View.VISIBLE : View.GONE;

		view.setVisibility(visibility);
	}

	public int getStep() {
		return this.step;
	}

	/**
	 * Unlike the text setters, this refreshes the bullet immediately without waiting for
	 * applyState.
	 */
	public void setStep(int step) {
		this.step = step;

		updateBulletIcon();
	}

	public final void setButtonListener(final WizardAction action) {
		bindClickListener(button, action);
	}

	public final void setIconListener(final WizardAction action) {
		bindClickListener(iconInfo, action);
	}

	/**
	 * A null action removes the listener, which in turn hides the button or icon on the next
	 * applyState.
	 */
	private void bindClickListener(View view, final WizardAction action) {
		if (view != null) {
			if (action == null) {
				view.setOnClickListener(null);
			} else {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View view) {
						action.run();
					}
				});
			}
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleResId() {
		return titleResId;
	}

	/**
	 * Clears the literal title so the new resource is what setTextOrResource displays.
	 */
	public void setTitleResId(int titleResource) {
		this.title = null;
		this.titleResId = titleResource;
	}

	public String getTextActive() {
		return textActive;
	}

	public void setTextActive(String text) {
		this.textActive = text;
	}

	public String getTextProgress() {
		return textProgress;
	}

	public void setTextProgress(String text) {
		this.textProgress = text;
	}

	public int getTextActiveResId() {
		return textActiveResId;
	}

	public void setTextActiveResId(int resource) {
		this.textActive = null;
		this.textActiveResId = resource;
	}

	public int getTextProgressResId() {
		return textProgressResId;
	}

	/**
	 * Ids of 0 or less are ignored and leave the current string and id unchanged.
	 */
	public void setTextProgressResId(int resource) {
		if (resource > 0) {
			this.textProgress = null;
			this.textProgressResId = resource;
		}
	}

	public String getTextError() {
		return textError;
	}

	public void setTextError(String textError) {
		this.textError = textError;
	}

	public int getTextErrorResId() {
		return textErrorResId;
	}

	public void setTextErrorResId(int textErrorResId) {
		// As with the progress text, a non-positive id does not replace the current error text.
		if (textErrorResId > 0) {
			this.textError = null;
			this.textErrorResId = textErrorResId;
		}
	}

	public String getTextDone() {
		return textDone;
	}

	public void setTextDone(String textDone) {
		this.textDone = textDone;
	}

	public int getTextDoneResId() {
		return textDoneResId;
	}

	public void setTextDoneResId(int textDoneResId) {
		this.textDone = null;
		this.textDoneResId = textDoneResId;
	}

	public String getButtonTextActive() {
		return buttonTextActive;
	}

	public void setButtonTextActive(String buttonTextActive) {
		this.buttonTextActive = buttonTextActive;
	}

	public int getButtonTextActiveResId() {
		return buttonTextActiveResId;
	}

	public void setButtonTextActiveResId(int buttonTextActiveResId) {
		this.buttonTextActive = null;
		this.buttonTextActiveResId = buttonTextActiveResId;
	}

	public String getButtonTextError() {
		return buttonTextError;
	}

	public void setButtonTextError(String buttonTextError) {
		this.buttonTextError = buttonTextError;
	}

	public int getButtonTextErrorResId() {
		return buttonTextErrorResId;
	}

	public void setButtonTextErrorResId(int buttonTextErrorResId) {
		this.buttonTextError = null;
		this.buttonTextErrorResId = buttonTextErrorResId;
	}

	public WizardViewState getState() {
		return state;
	}

}
