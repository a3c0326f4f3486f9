/*
 * A row view made up of a title, subtitle, icon, toggle, progress indicator and info action,
 * inflated into itself. The constructor reads the initial values from the CarlocatorItemView
 * styleable and applies them through the same setters that callers use later. When the info action
 * is on, a click anywhere on the row calls infoActionCallback. setEnabled and setActivated pass
 * their state on to the child views. For rows declared with a button, enabling or disabling the
 * row also shows or hides the toggle.
 */
package com.ixtatia.mbfa.android.ui.carlocator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixtatia.mbfa.android.AppStyleables;
import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.ui.common.view.TintableImageView;

public class CarlocatorItemView extends RelativeLayout
{
	private TextView titleView;

	private TextView subtitleView;

	private TintableImageView iconView;

	private ToggleButton toggleButton;

	private View progressBar;

	private View infoActionView;

	/**
	 * Read once from the XML attributes; a row without a button never shows its toggle, even when
	 * it is enabled.
	 */
	private final boolean showButton;

	/**
	 * Called from the row's click listener while the info action is visible.
	 */
	ActionCallback infoActionCallback;

	public CarlocatorItemView( Context context, AttributeSet attrs )
	{
		super( context, attrs );

		// indices into the CarlocatorItemView styleable: title, subtitle, icon, button, info action
		final TypedArray styledAttributes = context.obtainStyledAttributes( attrs, AppStyleables.CarlocatorItemView );
		final String title = styledAttributes.getString( 0 );
		final String subtitle = styledAttributes.getString( 1 );
		// A default of -1 means no icon attribute was given; setIcon then leaves the layout's own
		// image in place.
		final int iconAttribute = styledAttributes.getResourceId( 2, - 1 );
		showButton = styledAttributes.getBoolean( 3, false );
		final boolean hasInfoAction = styledAttributes.getBoolean( 4, false );
		// All values are read before recycle, since the TypedArray may not be used afterwards.
		styledAttributes.recycle();

		// The layout is inflated with this view as its root, so findViewById below finds the
		// children on the row itself.
		inflate( getContext(), R.layout.view_carlocator_item, this );

		titleView = ( TextView ) findViewById( R.id.item_title );
		subtitleView = ( TextView ) findViewById( R.id.item_subtitle );
		iconView = ( TintableImageView ) findViewById( R.id.icon );
		toggleButton = ( ToggleButton ) findViewById( R.id.toggle );
		progressBar = findViewById( R.id.progressbar );
		infoActionView = findViewById( R.id.info_action );

		setTitle( title );
		setSubtitle( subtitle );
		setIcon( iconAttribute );
		setButtonVisibility( showButton );
		setInfoActionVisible( hasInfoAction );
		updateInfoActionClick( hasInfoAction );

		// The progress indicator starts hidden and is only shown through setProgressVisible.
		progressBar.setVisibility( View.GONE );
	}

	/**
	 * Attaches the listener to the whole row, not to the info view; passing false removes it
	 * again.
	 */
	private void updateInfoActionClick( final boolean hasInfoAction )
	{
		if( hasInfoAction )
		{
			setOnClickListener( new View.OnClickListener()
			{
				@Override public void onClick( View v )
				{
					infoActionCallback.onAction();
				}
			} );
		}
		else
		{
			setOnClickListener( null );
		}
	}

	private void setButtonVisibility( final boolean showButton )
	{
		if( showButton )
		{
			toggleButton.setVisibility( View.VISIBLE );
		}
		else
		{
			toggleButton.setVisibility( View.GONE );
		}
	}

	private void setIcon( final int iconAttribute )
	{
		if( iconAttribute != - 1 )
		{
			iconView.setImageResource( iconAttribute );
		}
	}

	public void setTitle( String title )
	{
		titleView.setText( title );
	}

	public void setSubtitle( String subtitle )
	{
		subtitleView.setText( subtitle );

	}

	public final void setProgressVisible( final boolean show )
	{
		progressBar.setVisibility( show ? View.VISIBLE : View.GONE );
	}

	public final void setInfoActionVisible( final boolean show )
	{
		// INVISIBLE keeps the info view's space so the row layout does not shift, unlike the
		// progress bar, which uses GONE.
		infoActionView.setVisibility( show ? View.VISIBLE : View.INVISIBLE );
		updateInfoActionClick( show );
	}

	public String getTitle()
	{
		return titleView.getText().toString();
	}

	public void setTitle( int title )
	{
		titleView.setText( title );
	}

	public String getSubtitle()
	{
		return subtitleView.getText().toString();
	}

	public void setSubtitle( int title )
	{
		subtitleView.setText( title );
	}

	public void setToggleButtonEnabled( boolean enabled )
	{
		// Changes the toggle's checked state, not its enabled state.
		toggleButton.setChecked( enabled );
	}

	@Override
	public void setEnabled( final boolean enabled )
	{
		super.setEnabled( enabled );
		if( titleView != null )
		{
			titleView.setEnabled( enabled );
		}
		if( subtitleView != null )
		{
			subtitleView.setEnabled( enabled );
		}
		if( iconView != null )
		{
			iconView.setEnabled( enabled );
		}
		// Disabling the row hides the toggle and enabling shows it again, but only for rows
		// declared with a button.
		if( toggleButton != null && showButton )
		{
			setButtonVisibility( enabled );
		}
	}

	@Override public void setActivated( final boolean activated )
	{
		super.setActivated( activated );
		if( titleView != null )
		{
			titleView.setActivated( activated );
		}
		if( subtitleView != null )
		{
			subtitleView.setActivated( activated );
		}
		if( iconView != null )
		{
			iconView.setActivated( activated );
		}
		if( toggleButton != null )
		{
			toggleButton.setActivated( activated );
		}
	}

	public ActionCallback getInfoActionCallback()
	{
		return infoActionCallback;
	}

	public void setInfoActionCallback( final ActionCallback infoActionCallback )
	{
		this.infoActionCallback = infoActionCallback;
	}
}
