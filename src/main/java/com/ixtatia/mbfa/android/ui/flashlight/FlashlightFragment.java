/*
 * Drives the device flashlight through an injected FlashlightController, using a power button and
 * a blink switch. onResume sets up the camera and the torch callback, matches the icon and the
 * switch to the controller's current state, and attaches the listeners only when a flashlight is
 * available. onPause stops any light and unregisters the callback, so the light does not stay on
 * while the screen is hidden. The button toggles blinking or a steady torch depending on the
 * switch, and records the outcome with setPowerState.
 */
package com.ixtatia.mbfa.android.ui.flashlight;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.services.flashlight.FlashlightController;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

public final class FlashlightFragment extends BaseFragment
{

    @InjectView(R.id.flashlightPowerButton)
    ImageButton powerButton;

    @InjectView(R.id.flashlightBlinkSwitch)
    Switch blinkSwitch;

    @Inject
    FlashlightController flashlightService;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching, because the fragment host attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_flashlight, container, false);
        return view;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // stopAll runs only when something is lit, while the callback is always unregistered,
        // matching its registration in onResume.
        if (flashlightService.isBlinking() || flashlightService.isTorchOn())
        {
            flashlightService.stopAll();
        }

        flashlightService.unregisterTorchCallback();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // This setup runs on every resume, pairing with the teardown in onPause.
        flashlightService.initCamera();
        flashlightService.registerTorchCallback();
        flashlightService.refreshNotification();

        // Blinking shows the on icon with the switch checked; otherwise the switch is unchecked
        // and the icon shows whether the steady torch is lit.
        if (flashlightService.isBlinking())
        {
            powerButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.flashlight_on_icon));
            blinkSwitch.setChecked(true);
        }
        else
        {
            // On a later resume the switch listener from the previous resume is still attached, so
            // a change of checked state here also runs it.
            blinkSwitch.setChecked(false);
            if (flashlightService.isTorchOn())
            {
                powerButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.flashlight_on_icon));
            }
            else
            {
                powerButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.flashlight_button_selector));
            }
        }

        if (flashlightService.isFlashlightAvailable())
        {
            powerButton.setEnabled(true);
            powerButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // With the switch checked the button toggles blinking; with it unchecked the
                    // button toggles the steady torch.
                    if (blinkSwitch.isChecked())
                    {
                        if (flashlightService.isBlinking())
                        {
                            flashlightService.stopBlinking();
                            powerButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.flashlight_button_selector));
                            flashlightService.setPowerState(false);
                        }
                        else
                        {
                            flashlightService.startBlinking();
                            powerButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.flashlight_on_icon));
                            flashlightService.setPowerState(true);
                        }
                    }
                    else
                    {
                        if (flashlightService.isTorchOn())
                        {
                            flashlightService.turnTorchOff();
                            powerButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.flashlight_button_selector));
                            flashlightService.setPowerState(false);
                        }
                        else
                        {
                            // The result of turnTorchOn becomes the power state, and the icon
                            // changes only if the torch then reports on, so a failed start leaves
                            // the off icon.
                            flashlightService.setPowerState(flashlightService.turnTorchOn());

                            if (flashlightService.isTorchOn())
                            {
                                powerButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.flashlight_on_icon));
                            }

                        }
                    }
                }
            });

            blinkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Checking the switch turns a lit steady torch into blinking; if the torch is
                    // off, nothing starts until the button is pressed.
                    if (isChecked)
                    {
                        if (flashlightService.isTorchOn() && !flashlightService.isBlinking())
                        {
                            flashlightService.startBlinking();
                        }
                    }
                    else
                    {
                        // Unchecking stops blinking, then relights a steady torch if the torch
                        // still reports on; if relighting fails, the icon and the power state go
                        // back to off.
                        flashlightService.stopBlinking();

                        if (flashlightService.isTorchOn())
                        {
                            if (!flashlightService.turnTorchOn())
                            {
                                powerButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.flashlight_button_selector));
                                flashlightService.setPowerState(false);
                            }

                        }
                    }
                }
            });
        }
        else
        {
            // Without a flashlight the button is disabled, no listeners are attached, and the
            // error dialog is shown on every resume.
            powerButton.setEnabled(false);
            new CustomDialog(getActivity()).configureWithTitleRes(CustomDialog.State.ERROR, R.string
                    .flashlightTextNoDeviceSupport).show();
        }
    }
}
