/*
 * Shows a claim's voice memos as a list, records new memos, plays them back and deletes selected
 * ones. The claim is loaded from ClaimGateway by the "claim_id" argument and reloaded after each
 * recording or deletion. populateMemoList rebuilds every row from that claim, releasing the old
 * MediaPlayers and creating one new player per memo. The record toggle drives toggleRecording,
 * which checks the microphone setting and the RECORD_AUDIO permission before it starts a
 * once-a-second timer shown in durationText. The edit menu item enters selection mode with a
 * contextual action bar, where tapping rows fills selectedMemos for select-all or delete.
 */
package com.ixtatia.mbfa.android.ui.breakdown.claim;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixtatia.mbfa.android.R;
import com.ixtatia.mbfa.android.application.AppSettings;
import com.ixtatia.mbfa.android.application.services.claim.ClaimGateway;
import com.ixtatia.mbfa.android.application.services.navigation.NavigationService;
import com.ixtatia.mbfa.android.ui.common.BaseFragment;
import com.ixtatia.mbfa.android.ui.common.UiThread;
import com.ixtatia.mbfa.android.ui.common.dialog.CustomDialog;
import com.ixtatia.mbfa.android.ui.common.dialog.DialogCallback;
import com.ixtatia.mbfa.android.ui.common.utils.ActionBarUtils;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils;
import com.ixtatia.mbfa.android.ui.common.utils.DateUtils.DateStyle;
import com.ixtatia.mbfa.android.ui.common.utils.PermissionCallback;
import com.ixtatia.mbfa.android.ui.common.utils.PermissionUtils;
import com.ixtatia.mbfa.android.ui.navigation.NavigationListener;
import com.ixtatia.mbfa.android.ui.navigation.NavigationView;
import com.google.inject.Inject;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.ClaimVO;
import com.caltelix.cc.app.toolkit.ucm.ucm_claim_management.claim.VoiceMemoVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import roboguice.inject.InjectView;

/**
 * Fragment class implementation. Extends BaseFragment.
 */
public final class ClaimVoiceMemoFragment extends BaseFragment
{

    /** ToggleButton claim_memo_record. */
    @InjectView(R.id.claim_memo_record)
    ToggleButton recordToggle;

    /** ViewGroup claim_memo_container. */
    @InjectView(R.id.claim_memo_container)
    private ViewGroup memoContainer;

    /** TextView claim_memo_duration. */
    @InjectView(R.id.claim_memo_duration)
    TextView durationText;

    /**
     * Service of type ClaimGateway.
     */
    @Inject
    ClaimGateway claimService;

    /**
     * claim of type ClaimVO.
     */
    ClaimVO claim;

    /**
     * claimId of type long.
     */
    long claimId;

    /**
     * recording of type boolean.
     */
    boolean recording;

    /**
     * recordStartTime of type long.
     */
    long recordStartTime;

    /**
     * timerHandler of type Handler.
     */
    Handler timerHandler;

    /**
     * playbackHandler of type Handler.
     */
    Handler playbackHandler;

    /**
     * playingItem of type ClaimMemoItemView.
     */
    ClaimMemoItemView playingItem;

    /**
     * players of type List<MediaPlayer>.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    /**
     * selectionMode of type boolean.
     */
    boolean selectionMode;

    /**
     * actionModeCallback of type ActionMode.Callback.
     */
    private ActionMode.Callback actionModeCallback;

    /**
     * actionMode of type ActionMode.
     */
    ActionMode actionMode;

    /**
     * drawerListener of type NavigationListener.
     */
    private NavigationListener drawerListener;

    /** List<VoiceMemoVO> selectedMemos. */
    List<VoiceMemoVO> selectedMemos;

    /**
     * dialog of type CustomDialog.
     */
    CustomDialog dialog;

    /**
     * Inject to access the app settings.
     */
    @Inject
    private AppSettings settings;

    /**
     * memo comparator sorting VoiceMemoVO by date, newest first.
     */
    private Comparator<VoiceMemoVO> memoComparator = new Comparator<VoiceMemoVO>()
    {
        @Override
        public int compare(final VoiceMemoVO o1, final VoiceMemoVO o2)
        {
            // Negating the date comparison puts later dates first: if o1 was recorded after o2,
            // compareTo is positive, the negation makes it negative, and o1 sorts ahead.
            return -o1.getRecordedDate().compareTo(o2.getRecordedDate());
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_breakdown_claim_memo, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        // getArguments() must be non-null here; if the "claim_id" key is missing, getLong returns
        // 0.
        claimId = arguments.getLong("claim_id");

        // The claim is read once here. resetRecording and the delete confirmation read it again,
        // so the list reflects the gateway's current memos after those changes.
        claim = claimService.getClaim(claimId);

        // Set has option menu
        setHasOptionsMenu(true);

        // Contextual action mode for selecting memos
        actionModeCallback = new ActionMode.Callback()
        {
            @Override
            public boolean onCreateActionMode(final ActionMode mode, final Menu menu)
            {
                // The contextual bar reuses the fragment's menu resource, moves select-all into
                // the overflow and shows it. The toolbar stays hidden while the mode lasts and is
                // shown again in onDestroyActionMode.
                mode.getMenuInflater().inflate(R.menu.breakdown_claim_menu, menu);
                menu.findItem(R.id.action_select).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                menu.findItem(R.id.action_select).setVisible(true);
                ActionBarUtils.hideToolbar(getActivity());
                return true;
            }

            @Override
            public boolean onPrepareActionMode(final ActionMode mode, final Menu menu)
            {
                ActionBarUtils.tintActionModeBar(getActivity());

                // Runs on every invalidate, so the title count and the delete item's visibility
                // follow selectedMemos. The mode is started only from onOptionsItemSelected, after
                // selectedMemos has been created, so the list is not null here.
                mode.setTitle(getString(R.string.claimVoiceMemoTextNumberChoosen, Integer
                        .toString(selectedMemos.size())));
                if (selectedMemos.size() > 0)
                {
                    menu.findItem(R.id.action_delete).setVisible(true);

                }
                else
                {
                    menu.findItem(R.id.action_delete).setVisible(false);
                }

                return true;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, final MenuItem item)
            {
                // Select-all replaces the selection with every memo of the claim. Invalidate then
                // updates the title count, and the rebuild makes each row's checkbox show as
                // checked.
                if (item.getItemId() == R.id.action_select)
                {
                    // Select all memos
                    selectedMemos.clear();

                    for (VoiceMemoVO memo : claim.getVoiceMemos())
                    {
                        selectedMemos.add(memo);
                    }

                    actionMode.invalidate();
                    populateMemoList();
                }
                else if (item.getItemId() == R.id.action_delete)
                {
                    // Deletion waits for the user to confirm in a question dialog that has a
                    // cancel button. On confirm the gateway deletes the selection (the call is
                    // skipped when nothing is selected), the claim is reloaded and the list is
                    // rebuilt.
                    dialog = new CustomDialog(getActivity(), new DialogCallback()
                    {
                        @Override
                        public void onConfirmed()
                        {
                            // Delete memos in selectedMemos list
                            if (selectedMemos.size() > 0)
                            {
                                claimService.deleteVoiceMemos(selectedMemos);
                            }
                            selectionMode = false;

                            claim = claimService.getClaim(claimId);
                            populateMemoList();
                            // Calling onDestroyActionMode directly finishes the mode, shows the
                            // toolbar again and leaves selection mode.
                            onDestroyActionMode(actionMode);
                        }
                    });

                    dialog.titleResId = R.string.commonDelete;
                    dialog.showCancelButton = true;
                    dialog.configureWithTitleRes(CustomDialog.State.QUESTION,
                                                 R.string.claimVoiceMemoTextConfirmDelete);
                    dialog.show();
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(final ActionMode mode)
            {
                // Rebuilding the list after leaving selection mode swaps the checkboxes back to
                // play buttons and creates new players.
                ActionBarUtils.showToolbar(getActivity());
                mode.finish();
                selectionMode = false;
                populateMemoList();
            }
        };

        // The first build of the list runs before the record listener is attached.
        populateMemoList();

        recordToggle
                .setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView,
                                                 final boolean isChecked)
                    {
                        // Every check change of the record toggle ends up here, whether the user
                        // tapped it or the code called setChecked.
                        toggleRecording(isChecked);
                    }
                });
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
    {
        // Of the items in the shared menu resource, only the edit item is made visible here; it
        // enters selection mode.
        inflater.inflate(R.menu.breakdown_claim_menu, menu);
        MenuItem item = menu.findItem(R.id.action_edit);
        item.setVisible(true);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        if (item.getItemId() == R.id.action_edit)
        {
            stopPlayback();
            selectionMode = true;

            // A new, empty selectedMemos must exist before the rebuild and before startActionMode,
            // because the rows and onPrepareActionMode both read it.
            selectedMemos = new ArrayList<VoiceMemoVO>();
            populateMemoList();

            // The returned mode is kept so that row clicks, resetRecording and the drawer listener
            // can invalidate or finish it.
            actionMode = getActivity().startActionMode(actionModeCallback);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with the registration in onResume, so the listeners added on each resume do not
        // pile up.
        unregisterDrawerListener();

        // An active recording ends on pause: the toggle is unchecked, recording stops for this
        // claim, and resetRecording reloads the claim so the new memo appears.
        if (recordToggle.isChecked())
        {
            recordToggle.setChecked(false);
            claimService.stopRecording(claimId);
            resetRecording();
        }

        stopPlayback();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        getActivity().setTitle(R.string.claimVoiceMemoTextTitle);

        // The navigation action is captured once, at resume time. The listener below tests this
        // saved value, not the action that is current when the drawer opens.
        final NavigationService.Action lastAction = ((NavigationView)getActivity())
                .getNavigationManager().currentAction;
        drawerListener = new NavigationListener()
        {
            @Override
            public void onVisible()
            {
                // Close the contextual action bar after a claim navigation action
                if (lastAction != null && lastAction.toString().startsWith("CLAIM"))
                {
                    if (actionMode != null)
                    {
                        actionMode.finish();
                    }
                }
            }

            @Override
            public void onHidden()
            {
            }
        };

        ((NavigationView)getActivity()).addListener(drawerListener);

    }

    /**
     * toggle recording function.
     * 
     * @param shouldRecord of type boolean
     * @return void
     */
    synchronized void toggleRecording(final boolean shouldRecord)
    {
        // While recording, any toggle change stops it, and recording becomes false only inside
        // resetRecording. Because the method is synchronized, the check and the setting of
        // recording cannot interleave with other synchronized calls on this fragment.
        if (recording)
        {
            claimService.stopRecording(claimId);
            resetRecording();
        }
        else
        {
            if (shouldRecord)
            {
                // When AppSettings.toggleFlag returns false for the microphone preference key, the
                // toggle goes back to unchecked and an error dialog is shown; no permission is
                // requested.
                if (!settings.toggleFlag(R.string.prefkeySettingMicrophone, false))
                {
                    recordToggle.setChecked(false);
                    new CustomDialog(getActivity()).showMicrophoneDeniedError().show();
                }
                else
                {

                    // 2349 is the request code for the audio recording permission
                    if (!PermissionUtils.requestPermissionsFromFragment(this,
                                                                        2349,
                                                                        Manifest.permission.RECORD_AUDIO))

                    {
                        // if permission is granted
                        stopPlayback();
                        // A false result from requestPermissionsFromFragment is taken as the
                        // permission already being held. Otherwise the request goes out with code
                        // 2349, which onRequestPermissionsResult matches.
                        if (!recording)
                        {
                            claimService.clearAffinityClaims(claim.getTitle());

                            // Keeps the screen on while recording; resetRecording clears the flag.
                            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            recordStartTime = System.currentTimeMillis();
                            recording = true;

                            // The timer runs once right away, then reposts itself every 1000 ms on
                            // timerHandler. Once resetRecording sets recording to false, the next
                            // run does nothing and stops scheduling itself.
                            timerHandler = new Handler();
                            UiThread.runOnMainThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (recording)
                                    {
                                        // Elapsed milliseconds become "mm:ss". For example, 75,000
                                        // ms gives 1 minute and 75 − 60 = 15 seconds, so "01:15".
                                        // Minutes are not wrapped, so 3,725,000 ms shows "62:05".
                                        final int millis = (int)(System.currentTimeMillis() - recordStartTime);

                                        final String time =
                                            String.format(Locale.US, "%02d:%02d",
                                                          TimeUnit.MILLISECONDS.toMinutes(millis),
                                                          TimeUnit.MILLISECONDS.toSeconds(millis)
                                                              - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                                                  .toMinutes(millis)));

                                        durationText.setText(time);
                                        timerHandler.postDelayed(this, 1000);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults)
    {
        switch (requestCode)
        {
            // This code must match the request code passed in toggleRecording; any other code goes
            // to the base class.
            case 2349:

                PermissionUtils
                        .handlePermissionResult(permissions,
                                                grantResults,
                                                new PermissionCallback()
                                                {
                                                    @Override
                                                    public void onPermissionsGranted()
                                                    {

                                                        // On grant the record toggle is set to checked,
                                                        // which reaches toggleRecording through its listener
                                                        // if the checked state changes.
                                                        recordToggle.setChecked(true);
                                                    }

                                                    @Override
                                                    public void onPermissionDenied(final String permission)
                                                    {
                                                        // On denial, PermissionUtils shows its denied dialog
                                                        // for the named permission.
                                                        PermissionUtils
                                                                .showPermissionDeniedDialog(getActivity(),
                                                                                            permission);
                                                    }
                                                });
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * add memo item to memoContainer.
     * 
     * @return void
     */
    final void populateMemoList()
    {
        // Playback is stopped and every earlier MediaPlayer is released before the rows are
        // cleared, because each rebuild creates new players for the new rows.
        stopPlayback();
        releasePlayers();
        memoContainer.removeAllViews();

        final List<VoiceMemoVO> list = claim.getVoiceMemos();
        // Sorts the list returned by getVoiceMemos, newest first, using memoComparator.
        Collections.sort(list, memoComparator);

        // Titles count down from the list size, so the oldest memo is number 1. With three memos
        // A, B, C, newest first, they get 3, 2 and 1. A null entry gets no row but still lowers
        // the counter, so its number goes unused.
        int index = list.size();

        for (final VoiceMemoVO memo : list)
        {
            if (memo == null)
            {
                index--;
                continue;
            }

        	// Each row view is built with the application context.
        	final ClaimMemoItemView memoItem =
        			new ClaimMemoItemView(getActivity().getApplicationContext());

            memoItem.setTitle(getString(R.string.claimExportVoiceMemoFilenameTemplate, index));
            // The date text is the default-style date, then " | ", then the hour and minute, both
            // taken from the recorded date.
            memoItem.setDate(DateUtils.formatDate(getActivity(), memo.getRecordedDate(), DateStyle.DEFAULT).concat(" | ")
                                     .concat(DateUtils.formatDate(getActivity(), memo.getRecordedDate(), DateStyle.HOUR_MINUTE)));
            // The row's starting duration text comes from formatDuration applied to
            // getDurationSeconds.
            memoItem.setDuration(formatDuration(memo.getDurationSeconds()));

            if (selectionMode)
            {

                // In selection mode the play button is hidden and the checkbox is shown. The
                // checkbox is disabled and not clickable, so only the row click below changes it,
                // which keeps it in step with selectedMemos.
                memoItem.toggleButton.setVisibility(View.GONE);
                memoItem.checkBox.setVisibility(View.VISIBLE);

                memoItem.checkBox.setClickable(false);
                memoItem.checkBox.setEnabled(false);

                final CheckBox box = (CheckBox)memoItem.findViewById(R.id.claim_item_memo_checkbox);

                // Rows rebuilt during selection, for example after select-all, start checked if
                // their memo is already selected; contains uses VoiceMemoVO.equals.
                if (selectedMemos.contains(memo))
                {
                    box.setChecked(true);
                }

                memoItem.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        // Flips the checkbox, then adds the memo or removes it; removal compares
                        // entries by reference.
                        box.setChecked(!box.isChecked());

                        if (box.isChecked())
                        {
                            // Add memo to selectedMemos list
                            selectedMemos.add(memo);
                            actionMode.invalidate();
                        }
                        else
                        {
                            // Remove memo from selectedMemos list
                            for (int index = 0; index < selectedMemos.size(); index++)
                            {
                                if (selectedMemos.get(index) == memo)
                                {
                                    selectedMemos.remove(index);
                                }
                            }

                            actionMode.invalidate();

                            // Unchecking the last selected memo finishes the action mode, which
                            // runs onDestroyActionMode and leaves selection mode.
                            if (selectedMemos.size() == 0)
                            {
                                actionMode.finish();
                            }
                            else
                            {
                                actionMode.invalidate();
                            }
                        }

                        // Refresh the contextual action bar while memos are selected
                        if (selectedMemos.size() != 0)
                        {
                            actionMode.invalidate();
                        }
                    }
                });

            }
            else
            {
                // In playback rows the seek bar's maximum is set from getDurationSeconds.
                final SeekBar bar = (SeekBar)memoItem.findViewById(R.id.claim_item_memo_seekbar);
                bar.setMax(memo.getDurationSeconds());

                // Each player is added to players before it is prepared, so releasePlayers frees
                // it even if preparation fails.
                final MediaPlayer player = new MediaPlayer();
                players.add(player);

                try
                {
                    player.setDataSource("file:///" + memo.getDescription());
                    player.prepare();
                }
                catch (final IOException e)
                {
                    // the memo stays unplayable
                }

                final ToggleButton button =
                        (ToggleButton)memoItem.findViewById(R.id.claim_item_memo_button);

                button.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView,
                                                 final boolean isChecked)
                    {
                        // Any change first switches off the row that is playing, so starting one
                        // memo stops the one that was playing before.
                        stopPlayback();
                        if (isChecked)
                        {
                            // Playback starts only when nothing is being recorded; otherwise the
                            // row's toggle is switched back off.
                            if (!recording)
                            {
                                // start playback if
                                // nothing is being
                                // recorded
                                try
                                {
                                    // playingItem is set before start so that stopPlayback can
                                    // reach this row.
                                    playingItem = memoItem;

                                    player.start();
                                }
                                catch (final IllegalStateException e)
                                {
                                    // player was not prepared
                                }

                                // initialize and run
                                // playback timer
                                playbackHandler = new Handler();
                                // The progress loop runs once right away, then reposts itself
                                // every 10 ms on playbackHandler. Only while the button is checked
                                // does it update the bar and the accent-coloured time. When the
                                // player has stopped playing, it unchecks the button, which runs
                                // the off branch.
                                UiThread.runOnMainThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        if (button.isChecked())
                                        {
                                            // publish progress
                                            final int pos =
                                                player
                                                        .getCurrentPosition();
                                            // getCurrentPosition reports the position in
                                            // milliseconds.
                                            bar.setProgress(pos);
                                            memoItem
                                                    .setDuration(formatDuration(player.getCurrentPosition()));
                                            memoItem.setDurationColor(ContextCompat.getColor(getActivity(),
                                                                                             R.color.appAccentColor));

                                            if (!player.isPlaying())
                                            {
                                                button.setChecked(false);
                                            }
                                        }

                                        playbackHandler.postDelayed(this, 10);
                                    }
                                });
                            }
                            else
                            {
                                memoItem.setToggle(false);
                            }
                        }
                        else
                        {
                            // stop playback if toggle
                            // is in off state
                            playingItem = null;
                            // When switched off, the duration goes back to the dark colour. A
                            // paused player keeps its position on the bar; a player that has
                            // already finished resets the bar to 0.
                            memoItem
                                    .setDurationColor(ContextCompat.getColor(getActivity(),
                                                                             R.color.commonTextColorDark));

                            if (player.isPlaying())
                            {
                                player.pause();
                                bar.setProgress(player.getCurrentPosition());
                            }
                            else
                            {
                                bar.setProgress(0);
                            }
                        }
                    }
                });
            }

            // The counter drops after each added row, giving the next, older memo the next lower
            // number.
            memoContainer.addView(memoItem);
            index--;
        }
    }

    /**
     * stop audio playback.
     * 
     * @return void
     */
    final void stopPlayback()
    {
        // Does nothing when no row is playing. Otherwise it relies on the row's setToggle(false)
        // to switch its play button off.
        if (playingItem != null)
        {
            playingItem.setToggle(false);
        }
    }

    /**
     * reset audio recording.
     * 
     * @return void
     */
    private void resetRecording()
    {
        // Clears the keep-screen-on flag that was set when recording began.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The claim is reloaded and the list rebuilt so the new recording shows. Setting recording
        // to false stops the timer loop at its next run, and the display goes back to "00:00".
        claim = claimService.getClaim(claimId);
        populateMemoList();
        recording = false;
        durationText.setText("00:00");

        // Any selection is cleared, and an open contextual bar is invalidated so its count is
        // refreshed.
        if (selectedMemos != null && !selectedMemos.isEmpty())
        {
            selectedMemos.clear();
        }

        if (actionMode != null)
        {
            actionMode.invalidate();
        }
    }

    /**
     * format duration.
     * 
     * @param duration of type int
     * @return String
     */
    static String formatDuration(final int duration)
    {
        // The argument is treated as milliseconds. For example, 3,725,000 gives 1 hour, 62 % 60 =
        // 2 minutes and 3725 − 3720 = 5 seconds, so "01:02:05".
        return String.format(Locale.US, "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(duration),
                TimeUnit.MILLISECONDS.toMinutes(duration) % 60,
                TimeUnit.MILLISECONDS.toSeconds(duration)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }

    /**
     * Unregister the drawer listener from the navigation view
     */
    private void unregisterDrawerListener()
    {
        // drawerListener is null until the first onResume, so this check lets onPause and
        // onDestroy call the method even if nothing was registered.
        if (drawerListener != null)
        {
            ((NavigationView)getActivity()).removeListener(drawerListener);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // onDestroy removes the listener again and releases every player left from the last
        // rebuild.
        unregisterDrawerListener();
        releasePlayers();
    }

    /**
     * Release all memo players.
     */
    private void releasePlayers()
    {
        // Each player is released and the list is then cleared, so the next rebuild starts empty
        // and never reuses a released player.
        for (MediaPlayer p : players)
        {
            p.release();
        }
        players.clear();
    }

}
