/*
 * Displays one fallback instruction page from a FallbackDataVO stored in the fragment arguments.
 * onViewCreated either inflates the page's own content layout or the default layout with its
 * image. It then sets the text, makes the custom view clickable only when a callback exists, and
 * optionally shows an action line whose text depends on whether the user is logged in.
 */
package com.ixtatia.mbfa.android.ui.fallback;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.user.UserService;
import com.ixtatia.mbfa.android.domain.fallback.FallbackDataVO;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public final class FallbackPageFragment extends BaseFragment
{
	@InjectView(android.R.id.text1)
	private TextView titleView;
	@InjectView(R.id.fallback_content)
	private ViewGroup fallbackContent;
	@InjectView(R.id.action) private TextView actionView;

	private FallbackDataVO fallbackData;
	@Inject private UserService userSessionService;

	private FallbackPageCallback callback;

	public static FallbackPageFragment newInstance( @NonNull FallbackDataVO fallbackData )
	{
		final FallbackPageFragment fragment = new FallbackPageFragment();

		final Bundle args = new Bundle();
		// Kept in the arguments so that onViewCreated can read it back under the same key.
		args.putParcelable( FallbackDataVO.DEFAULT_ID, fallbackData );
		fragment.setArguments( args );

		// The callback is a plain field and is not stored in the arguments.
		fragment.callback = null;

		return fragment;
	}

	@Override
	@Nullable
	public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState )
	{
		return inflater.inflate( R.layout.fragment_fallback_page, container, false );
	}

	@Override
	public void onViewCreated( final View view, final Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );

		fallbackData = getArguments().getParcelable( FallbackDataVO.DEFAULT_ID );

		// A positive layout id replaces the default content entirely; imageResId is then not used.
		if( fallbackData.contentLayout > 0 )
		{
			getActivity().getLayoutInflater().inflate( fallbackData.contentLayout, fallbackContent, true );
		}
		else
		{
			getActivity().getLayoutInflater().inflate( R.layout.layout_fallback_default_content, fallbackContent, true );
			if( fallbackData.imageResId > 0 )
			{
				// Searched in the whole fragment view; the null check covers a default layout
				// without an icon view.
				ImageView imageView = (ImageView)view.findViewById( android.R.id.icon );
				if( imageView != null ) imageView.setImageResource( fallbackData.imageResId );
			}
		}

		// Ids of zero or less mean no text, and the title keeps its layout value.
		if( fallbackData.textResId > 0 ) titleView.setText( fallbackData.textResId );

		// Without a callback the custom view is not clickable.
		final View customView = view.findViewById( android.R.id.custom );
		// The custom view may come from either content layout; if neither has one, this is
		// skipped.
		if( customView != null )
		{
			if( callback != null )
			{
				customView.setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
					}
				} );
			}
			else
			{
				customView.setClickable( false );
			}
		}

		if( fallbackData.showExtra )
		{
			actionView.setVisibility( View.VISIBLE );
			// Logged-in users see the setup text, everyone else sees the register text.
			if( userSessionService.isLoggedIn() )
			{
				actionView.setText( R.string.commonFallbackDescriptionSetup );
			}
			else
			{
				actionView.setText( R.string.commonFallbackDescriptionRegister );
			}
		}
	}
}
