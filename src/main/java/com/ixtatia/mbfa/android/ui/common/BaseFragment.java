package com.ixtatia.mbfa.android.ui.common;

import roboguice.fragment.provided.RoboFragment;

/**
 * Base of the app's fragments: RoboGuice injects their members when they are created and their views
 * (@InjectView) once the view is created.
 */
public abstract class BaseFragment extends RoboFragment {
}
