/*
 * Runs one sliding-puzzle game inside the main activity. onViewCreated reads the size, title and
 * level from the arguments, builds and shuffles a Board, hands it to the TaquinView and starts a
 * GameSession. When the view reports the board solved, the listener marks the session finished and
 * raises GAME_OVER. onGameEvent then records local bests and progress, queues results in the
 * PuzzleRepository and flushes them through the inherited callback before showing a dialog to go
 * on or replay. Shade clicks and menu actions change or reshuffle the board, lifecycle methods
 * pause, resume and save state, and a sign-in flow started in onStart reports its failures from
 * onActivityResult.
 */
package com.selvirel.fifteenpuzzle.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.selvirel.fifteenpuzzle.GameOverDialog;
import com.selvirel.fifteenpuzzle.R;
import com.selvirel.fifteenpuzzle.model2.Board;
import com.selvirel.fifteenpuzzle.activities.MainActivity;
import com.selvirel.fifteenpuzzle.game.callback.GameCallback;
import com.selvirel.fifteenpuzzle.game.session.GameSession;
import com.selvirel.fifteenpuzzle.model.PuzzleRepository;
import com.selvirel.fifteenpuzzle.utils.PuzzleUtils;
import com.selvirel.fifteenpuzzle.views.TaquinView;
import com.selvirel.fifteenpuzzle.views.board.BoardView;
import com.selvirel.ui.ThemeHelper;

/**
 * Hosts one puzzle board: the seven buttons recolour its tiles, solving it ends the session, and
 * results are saved locally and sent through the callback.
 */
public final class GameFragment extends BaseFragment implements View.OnClickListener, GameCallback {
    /**
     * Most recent game-over dialog, rebuilt on every GAME_OVER event.
     */
    private GameOverDialog dialog;
    /**
     * String resource shown as the action-bar title, read from the arguments with a fallback in
     * onViewCreated.
     */
    private int titleResId;
    //statistic
    private String statisticKey;
    /**
     * Passed to the Board constructor in onViewCreated and created anew each time the view is
     * built.
     */
    private BoardView boardView;
    /**
     * Null after onDestroy, which the solved listener checks before it touches the session.
     */
    private GameSession session;
    // The puzzle grid
    private TaquinView gridView;
    /**
     * Per-theme store of unlocks, counters and pending best results, fetched at the end of
     * onViewCreated, so it is null before then.
     */
    private PuzzleRepository achievements;
    /**
     * Indexes the repository's best-time and best-move arrays and picks the levels unlocked on a
     * win; it reads as 0 when missing from the arguments.
     */
    private int levelIndex;
    /**
     * Board model drawn by gridView, shuffled on creation and again on every NEW_GAME.
     */
    private Board puzzle;
    /**
     * Side length of the grid, so the tile count is boardSize * boardSize - 1; a size of 4 gives
     * the 15 used in messages.
     */
    private int boardSize;
    /**
     * The arguments live in the Bundle so they survive recreation.
     */
    public static GameFragment newInstance(int titleResId, int size, int index) {
        GameFragment fragment = new GameFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read in onViewCreated, which supplies defaults when they
        // are missing.
        args.putInt("key_title", titleResId);
        args.putInt("key_size", size);
        args.putInt("level_index", index);
        fragment.setArguments(args);
        return fragment;
    }

    //Service
    private static int signInRequestCode = 9001;
    /**
     * Refreshed in onStart from the key_googleplay_auto preference, with a null result counted as
     * off.
     */
    private boolean googlePlayAuto = true;
    /**
     * Set when onStart launches sign-in and cleared in onActivityResult, so onStart does not
     * launch a second sign-in while one is still awaiting its result.
     */
    private boolean signInInProgress = false;
    private boolean signInResolving = false;
    private boolean resumeEnabled = true;
    // Board is solved
    private final TaquinView.OnPuzzleSolvedListener gridListener = new TaquinView.OnPuzzleSolvedListener() {
        @Override
        public void onPuzzleSolved() {
            // A solve reported after onDestroy finds the session null and is ignored.
            if (session != null) {
                // The session is marked finished and paused before the event, so the elapsed time
                // passed along is read after the pause.
                session.finished = true;
                session.pause();
                session.callback.onGameEvent(GameEvent.GAME_OVER, session.elapsedTime);
            }
        }
    };

    /**
     * Submits pending achievements and scores.
     */
    private void pushAccomplishments() {
        // Nothing is sent until onViewCreated has fetched the repository.
        if (achievements != null) {

            boolean[] unlocked = achievements.unlocked;
            for (int i = 0; i < unlocked.length; i++) {
                if (unlocked[i])
                    callback.unlockAchievement(getString(R.string.achievement_solve_the_puzzle_3x3));
            }

            // Each key is a string resource id, resolved to the achievement id, and its value is
            // the step count to add; the three solve counters raised in onGameEvent arrive here.
            SparseIntArray counters = achievements.counters;
            for (int i = 0; i < counters.size(); i++) {
                int key = counters.keyAt(i);
                callback.incrementAchievement(getString(key), counters.get(key));
            }
            // Counters are emptied after being sent, so the next push starts from zero.
            counters.clear();

            // Long.MAX_VALUE marks no pending time, and each real entry is submitted, then reset
            // to that marker so it is sent once. Index 1 feeds the 8-puzzle leaderboard, 2 the
            // 15-puzzle, and so on up to 6 for the 63-puzzle, so index 0 is never sent.
            long[] times = achievements.bestTimes;
            if (times[1] != Long.MAX_VALUE) {
                callback.submitScore(getString(R.string.leaderboard_time_8_puzzle), times[1]);
                times[1] = Long.MAX_VALUE;
            }
            if (times[2] != Long.MAX_VALUE) {
                callback.submitScore(getString(R.string.leaderboard_time_15_puzzle), times[2]);
                times[2] = Long.MAX_VALUE;
            }
            if (times[3] != Long.MAX_VALUE) {
                callback.submitScore(getString(R.string.leaderboard_time_24_puzzle), times[3]);
                times[3] = Long.MAX_VALUE;
            }

            if (times[4] != Long.MAX_VALUE) {
                callback.submitScore(getString(R.string.leaderboard_time_35_puzzle), times[4]);
                times[4] = Long.MAX_VALUE;
            }
            if (times[5] != Long.MAX_VALUE) {
                callback.submitScore(getString(R.string.leaderboard_time_48_puzzle), times[5]);
                times[5] = Long.MAX_VALUE;
            }

            if (times[6] != Long.MAX_VALUE) {
                callback.submitScore(getString(R.string.leaderboard_time_63_puzzle), times[6]);
                times[6] = Long.MAX_VALUE;
            }

            // Move counts follow the same scheme, stored as longs but with Integer.MAX_VALUE as
            // the empty marker.
            long[] moves = achievements.bestMoves;
            if (moves[1] != Integer.MAX_VALUE) {
                callback.submitScore(getString(R.string.leaderboard_moves_8_puzzle), moves[1]);
                moves[1] = Integer.MAX_VALUE;
            }
            if (moves[2] != Integer.MAX_VALUE) {
                callback.submitScore(getString(R.string.leaderboard_moves_15_puzzle), moves[2]);
                moves[2] = Integer.MAX_VALUE;
            }
            if (moves[3] != Integer.MAX_VALUE) {
                callback.submitScore(getString(R.string.leaderboard_moves_24_puzzle), moves[3]);
                moves[3] = Integer.MAX_VALUE;
            }

            if (moves[4] != Integer.MAX_VALUE) {
                callback.submitScore(getString(R.string.leaderboard_moves_35_puzzle), moves[4]);
                moves[4] = Integer.MAX_VALUE;
            }
            if (moves[5] != Integer.MAX_VALUE) {
                callback.submitScore(getString(R.string.leaderboard_moves_48_puzzle), moves[5]);
                moves[5] = Integer.MAX_VALUE;
            }

            if (moves[6] != Integer.MAX_VALUE) {
                callback.submitScore(getString(R.string.leaderboard_moves_63_puzzle), moves[6]);
                moves[6] = Integer.MAX_VALUE;
            }

        }
    }

    /**
     * Events carried through GameCallback.onGameEvent: GAME_OVER from the solved listener and
     * NEW_GAME from the replay choices.
     */
    public enum GameEvent {
        GAME_OVER, NEW_GAME
    }

    /**
     * Applies one of the shade indices chosen in onClick to the board, then invalidates the grid
     * so it redraws with the new shade.
     */
    private void setShade(int shade) {
        puzzle.setShade(shade);
        gridView.invalidate();
    }

    /**
     * The time argument is read only for GAME_OVER, which is why the replay paths pass 0 with
     * NEW_GAME.
     */
    @Override
    public void onGameEvent(GameEvent event, long time) {
        switch (event) {
            case NEW_GAME:
                // Skipped while no board exists yet; the board is reshuffled before the grid is
                // invalidated, so the redraw shows the new layout.
                if (puzzle != null) {
                    puzzle.shuffle();
                    session.start();
                    gridView.invalidate();
                    session.resume();
                }
                break;

            case GAME_OVER:

                // The boolean results decide whether the new-best lines are appended to the
                // message below.
                boolean bestTime = PuzzleUtils.saveBestTime(getContext(), boardSize, time);
                boolean bestMoves = PuzzleUtils.saveBestMoves(getContext(), boardSize, puzzle.moveCount);

                // The counters stay in the repository until pushAccomplishments sends and clears
                // them.
                achievements.increment(R.string.achievement_solve_10_puzzles);
                achievements.increment(R.string.achievement_solve_50_puzzles);
                achievements.increment(R.string.achievement_solve_100_puzzles);

                // Unlocks the current level and the next one and saves progress before the pending
                // scores are pushed.
                achievements.unlock(levelIndex);
                achievements.unlock(levelIndex + 1);
                PuzzleUtils.saveProgress(getContext(), achievements);
                int level = levelIndex;
                int moveCount = puzzle.moveCount;

                // Keeps the lower of the pending value and this result for the level, so against
                // the MAX_VALUE marker any first result wins; a pending 95000 and a new 80000
                // leave 80000.
                if (achievements.bestTimes[level] > time) {
                    achievements.bestTimes[level] = time;
                }
                if (achievements.bestMoves[level] > moveCount) {
                    achievements.bestMoves[level] = moveCount;
                }
                // Sends everything pending now, which resets these entries to their empty markers.
                pushAccomplishments();
                // With 42 moves on a 4x4 board the score text is 42, and any new-best line names
                // 15, from 4 * 4 - 1.
                String score = puzzle.moveCount + "";
                String msg = getString(R.string.solve_msg, PuzzleUtils.formatTime(time), score);
                StringBuilder sb = new StringBuilder(msg);
                if (bestTime) {
                    sb.append("\n\n");
                    sb.append(getString(R.string.new_best_score_msg,
                            String.valueOf(boardSize * boardSize - 1)));
                }
                if (bestMoves) {
                    sb.append("\n\n");
                    sb.append(getString(R.string.new_best_move_msg,
                            String.valueOf(boardSize * boardSize - 1)));
                }
                msg = sb.toString();
                // Built with the solve message and an OK button labelled for the next game; the
                // listener is attached afterwards, before show.
                dialog = new GameOverDialog.Builder(getContext())
                        .setContent(msg).showCancel().setOkText(R.string.next_game)
                        .dialog;
                TextView view = (TextView) dialog.dialog.findViewById(R.id.neutral);
                view.setVisibility(View.VISIBLE);
                view.setText(R.string.replay_ok);

                dialog.listener = new GameOverDialog.GameOverListener() {
                    @Override
                    public void onPrimaryAction() {
                        // The guard stops moving on if the fragment was detached or the inherited
                        // callback is gone by the time the player answers.
                        if (getActivity() != null && callback != null) {
                            callback.playNextLevel(levelIndex);
                        }
                    }

                    @Override
                    public void onSecondaryAction() {
                        // Replays the same size and level by reshuffling in place rather than
                        // leaving the fragment.
                        onGameEvent(GameEvent.NEW_GAME, 0);
                    }
                };
                dialog.show();

                break;

            default:
                break;
        }
    }

    /**
     * Both branches reset the title to titleResId, so only the subtitle differs, and a null name
     * removes any earlier subtitle.
     */
    @Override
    public void setSubtitle(String screenName) {
        MainActivity activity = ((MainActivity) getActivity());
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            if (screenName == null) {
                ab.setTitle(titleResId);
                ab.setSubtitle(null);
            } else {
                ab.setTitle(titleResId);
                ab.setSubtitle(screenName);
            }
        }
    }

    /**
     * Returns the host activity, so every getContext call in this class yields null while the
     * fragment is detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Only the sign-in request launched in onStart is handled here; clearing both flags lets
        // the next onStart try again.
        if (requestCode == signInRequestCode) {
            signInResolving = false;
            signInInProgress = false;

            // RESULT_OK needs no action, and each known Games failure code gets its own message.
            if (responseCode != Activity.RESULT_OK) {
                // Bring up an error dialog to alert the user that sign-in failed.
                Activity c = getActivity();
                // No dialog can be shown without an attached activity.
                if (c != null) {
                    Dialog dialog;
                    switch (responseCode) {
                        case GamesActivityResultCodes.RESULT_APP_MISCONFIGURED:
                            dialog = BaseGameUtils.makeSimpleDialog(c, c.getString(R.string.gamehelper_app_misconfigured));
                            break;
                        case GamesActivityResultCodes.RESULT_LICENSE_FAILED:
                            dialog = BaseGameUtils.makeSimpleDialog(c, c.getString(R.string.gamehelper_license_failed));
                            break;
                        case GamesActivityResultCodes.RESULT_SIGN_IN_FAILED:
                            dialog = BaseGameUtils.makeSimpleDialog(c, c.getString(R.string.gamehelper_sign_in_failed));
                            break;
                        default:
                            // Other codes ask Play services for its availability status and its
                            // own error dialog, falling back to a generic sign-in failure message
                            // when it offers none.
                            int errorCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(c);
                            dialog = GooglePlayServicesUtil.getErrorDialog(errorCode, c, requestCode, null);
                            if (dialog == null) {
                                dialog = BaseGameUtils.makeSimpleDialog(c, c.getString(R.string.signin_failure));
                            }
                            break;
                    }
                    dialog.show();
                }
            }
        }
    }

    /**
     * Maps the seven ids in order to shades 0 to 6; any other id returns early, so setShade never
     * receives the initial -1.
     */
    @Override
    public void onClick(View v) {
        int shade = -1;
        switch (v.getId()) {
            case R.id.b1:
                shade = 0;
                break;
            case R.id.b2:
                shade = 1;
                break;
            case R.id.b3:
                shade = 2;
                break;
            case R.id.b4:
                shade = 3;
                break;
            case R.id.b5:
                shade = 4;
                break;
            case R.id.b6:
                shade = 5;
                break;
            case R.id.b7:
                shade = 6;
                break;
            default:
                return;
        }
        setShade(shade);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Adds the game menu items that onOptionsItemSelected handles.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_game, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Inflated without attaching, since the fragment manager adds the returned view; all setup
     * waits for onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game, container, false);
    }

    /**
     * Stops a running timer, then detaches the callback and drops the session, so later solved
     * events do nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (session.timer != null && session.running) {
            session.pause();
        }
        session.callback = null;
        session = null;
    }

    /**
     * Both dialog branches fall through to the shared show call at the end, while unknown items go
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        GameOverDialog dialog;
        if (id == android.R.id.home) {
            if (getActivity() != null)
                getActivity().onBackPressed();
            return true;
        }

        if (id == R.id.action_best_score) {
            // Long.MAX_VALUE means no stored time and keeps the no-best message; the best move
            // count is added only when a time exists and the moves are also recorded.
            long time = PuzzleUtils.getBestTime(getContext(), boardSize);
            String msg = getString(R.string.no_best_score, String.valueOf(boardSize * boardSize - 1));
            if (time != Long.MAX_VALUE) {
                msg = getString(R.string.top_score_for_puzzle, String.valueOf(boardSize * boardSize - 1),
                        PuzzleUtils.formatTime(time));
                int moves = PuzzleUtils.getBestMoves(getContext(), boardSize);
                if (moves != Integer.MAX_VALUE) {
                    String bm = String.valueOf(moves);
                    msg = msg + "\n\n"
                            + getString(R.string.top_move_for_puzzle, String.valueOf(boardSize * boardSize - 1), bm);
                }
            }
            dialog = new GameOverDialog.Builder(getContext())
                    .setTitle(R.string.top_score)
                    .setContent(msg)
                    .setOkText(android.R.string.ok).dialog;
        } else if (id == R.id.action_replay) {
            dialog = new GameOverDialog.Builder(getContext()).setTitle(R.string.replay_title)
                    .setMessage(R.string.replay_msg).setOkText(R.string.replay_ok)
                    .showCancel()
                    .dialog;
            // Confirming reshuffles through NEW_GAME, while cancelling leaves the current game as
            // it is.
            dialog.listener = new GameOverDialog.GameOverListener() {
                @Override
                public void onPrimaryAction() {
                    onGameEvent(GameEvent.NEW_GAME, 0);
                }

                @Override
                public void onSecondaryAction() {

                }
            };
        } else {
            return super.onOptionsItemSelected(item);
        }

        dialog.show();
        return true;
    }

    /**
     * Pauses timing and saves progress each time the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        session.pause();
        if (achievements != null)
            PuzzleUtils.saveProgress(getContext(), achievements);
    }

    /**
     * The app name replaces the level title set in onViewCreated, and the theme name becomes the
     * subtitle.
     */
    @Override
    public void onResume() {
        super.onResume();
        session.resume();
        MainActivity activity = ((MainActivity) getActivity());
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(R.string.app_name);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setSubtitle(ThemeHelper.getThemeName(activity));
            Toolbar v = (Toolbar) activity.findViewById(R.id.toolbar);
            if (v != null)
                v.setNavigationIcon(R.drawable.ic_close_black_24dp);
        }
        if (achievements != null)
            achievements.loadTiles(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // A null stored value counts as off; with auto sign-in on, each onStart after the previous
        // attempt has returned launches sign-in again.
        Boolean ret = PuzzleUtils.getBooleanPref("key_googleplay_auto", Boolean.TRUE, getContext());
        googlePlayAuto = ret != null && ret;
        if (googlePlayAuto && !signInInProgress) {
            signInInProgress = true;
            startActivityForResult(Games.getSignInIntent(), signInRequestCode);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds the game in a fixed order: the session first, then arguments, action bar, grid and
     * shade listeners, then the board, the session start and the repository lookup last.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statisticKey = getString(R.string.p_statistic);
        session = new GameSession(this);

        boardView = new BoardView(getContext());

        if (getArguments() != null) {
            // Defaults are the title_2p string and a 4x4 board; without any arguments these fields
            // keep their field defaults of 0.
            titleResId = getArguments().getInt("key_title", R.string.title_2p);
            boardSize = getArguments().getInt("key_size", 4);
            levelIndex = getArguments().getInt("level_index");
        }
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(titleResId);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        gridView = (TaquinView) view.findViewById(R.id.gridView);
        gridView.solvedListener = gridListener;

        View b1 = view.findViewById(R.id.b1);
        View b2 = view.findViewById(R.id.b2);
        View b3 = view.findViewById(R.id.b3);
        View b4 = view.findViewById(R.id.b4);
        View b5 = view.findViewById(R.id.b5);
        View b6 = view.findViewById(R.id.b6);
        View b7 = view.findViewById(R.id.b7);
        b1.setOnClickListener(GameFragment.this);
        b2.setOnClickListener(GameFragment.this);
        b3.setOnClickListener(GameFragment.this);
        b4.setOnClickListener(GameFragment.this);
        b5.setOnClickListener(GameFragment.this);
        b6.setOnClickListener(GameFragment.this);
        b7.setOnClickListener(GameFragment.this);

        // The board is shuffled before it is handed to the grid, so the first layout drawn is
        // already mixed.
        puzzle = new Board(boardSize, boardView);
        puzzle.shuffle();
        gridView.setPlayingField(puzzle);

        session.start();
        // Fetched last, so the repository is null for anything that runs before this line.
        achievements = PuzzleRepository.getInstance(ThemeHelper.getThemeName(getContext()));

    }
}
