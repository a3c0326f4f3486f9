package com.ixtatia.mbfa.android.ui.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.domain.common.info.InfoEntryVO;

/**
 * Fragment for displaying either info dialogs or any other structured contents that can be
 * instantiated as dialogs with a fragment
 */
public final class InfoDialogFragment extends DialogFragment {

    /** The source info entry for setting up the content and layout view of this fragment */
    private InfoEntryVO info;

    /**
     * Creates a new fragment instance as a dialog instance and attaches the {@link InfoEntryVO} to
     * it
     *
     * @param info The source {@link InfoEntryVO} info entry to be used for this fragment
     * @return This method will return a newly instantiated fragment structured as a dialog
     */
    public static InfoDialogFragment newInstance(final InfoEntryVO info) {
        // info is held only in a field, not in the arguments Bundle, so a fragment recreated by
        // the system has none and onCreateView leaves the layout unfilled.
        final InfoDialogFragment fragment = new InfoDialogFragment();
        fragment.info = info;

        return fragment;
    }

    //**********************************************************************************************
    // DialogFragment implementation
    //**********************************************************************************************

    /** Create a new dialog without title bar */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // creating the dialog without title
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must run before the dialog gets its content, which DialogFragment sets after this method
        // returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_info_dialog, container, false);
        if (view != null && info != null) {
            final TextView title = (TextView) view.findViewById(R.id.title);
            final ViewGroup contentPlaceholder = (ViewGroup) view.findViewById(R.id.content_placeholder);
            final Button closeButton = (Button) view.findViewById(R.id.button_close);

            // setting the title text if given
            title.setText(info.title != null ? info.title : "");

            // filling the content: a layout resource, a given view or the default text layout
            final LayoutInflater inflater2 = LayoutInflater.from(getActivity());
            // iconResId is inflated as a layout and takes precedence over a ready-made view and
            // the default text. A given view must not already have a parent, since a view can be
            // attached only once.
            if (info.iconResId > 0) {
                inflater2.inflate(info.iconResId, contentPlaceholder, true);
            } else if (info.view != null) {
                // here we assume that the view was already constructed
                contentPlaceholder.addView(info.view);
            } else {
                // Inflated without attaching so it is added exactly once below; a null detail
                // shows as empty text.
                final ViewGroup frame = (ViewGroup) inflater2.inflate(R.layout.infodialog_default_layout, contentPlaceholder, false);
                final TextView text1 = (TextView) frame.findViewById(android.R.id.text1);

                text1.setText(info.detail != null ? info.detail : "");

                contentPlaceholder.addView(frame);
            }

            // creating the button text and add a listener
            closeButton.setText(info.subtitle);
            // The button label is info.subtitle; a null subtitle gives an empty button.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // cancel() rather than dismiss() makes the fragment receive onCancel as well
                    // as onDismiss.
                    getDialog().cancel();
                }
            });
        }

        return view;
    }

    /** Call super class to pass through standard dialog behavior */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
