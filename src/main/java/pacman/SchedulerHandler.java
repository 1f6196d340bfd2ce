/*
 * Coordinates the log pipeline on the storage thread: it saves submitted entries, decides when a
 * batch should run, and applies the outcomes the executor reports back. Every step arrives as a
 * message, so the database work and the running flag are handled on this handler's looper. A run
 * marks and loads a batch, groups it by message type and posts it to the executor thread. The
 * executor answers with success, failure or skipped id lists, then a batch-done message that
 * clears running. A timer message repeats the check every execute interval. A game-over request
 * runs every row of the given types at once, then unregisters their actions.
 */
package pacman;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;

import com.netease.epay.logs.pacman.MirrorPacManAction;
import com.netease.epay.logs.pacman.PacManAction;
import com.netease.epay.logs.pacman.PacManException;

import utils.Utils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

class SchedulerHandler extends Handler {

    private List<String> pendingNames;

    // Cached actions
    private LruCache<String, PacManAction> cache = new LruCache<>(5);
    /**
     * A single static thread, started once, on which every action runs.
     */
    private static final HandlerThread executorThread = PacMan.startThread("samsara");

    private ExecutionHandler executor;
    private PacManConfig config;
    // Boolean telling if accepting external events and action invoking
    private boolean running = false;

    // Time executiing occurs last time
    private long lastExecuteTime = -1;

    // Reference of application context
    private Context context;

    SchedulerHandler(Context context, Looper t, PacManConfig cfg) {
        super(t);
        this.context = context;
        this.config = cfg;
        this.executor = new ExecutionHandler(this, cfg, executorThread.getLooper());
    }

    // Look up an action by action name
    private PacManAction lookupAction(String messageType) {
        // A small LRU cache of 5 sits in front of the shared action map. Misses are not cached, so
        // an action registered later is still found.
        PacManAction a = cache.get(messageType);
        if (a == null) {
            a = PacMan.actions.get(messageType);
            // Android's LruCache rejects null values, so only found actions are stored.
            if (a != null) {
                cache.put(messageType, a);
            }
        }
        return a;
    }

    // Callback when a batch of events are processed
    private void onBatchDone(int param1) {
        if (PacMan.debugEnabled) {
            FilterState.info("PM.St.handler", "onSuccess: " + param1);
        }

        // 1572 marks a game over dispatch
        if (pendingNames != null && !pendingNames.isEmpty() && 1572 == param1) {
            // Only a finished game-over run removes the requested types' actions, from both the
            // cache and the registry. Later entries of those types find no action until the types
            // are registered again.
            for(String name: pendingNames) {
                cache.remove(name);
                PacMan.actions.remove(name);
            }
            pendingNames.clear();
            pendingNames = null;
        }
    }

    // Save an incoming <code>Customize</code>
    private void saveEntry(Customize entry) throws IOException {
        PacManAction action = this.lookupAction(entry.messageType);
        // Mirroring happens once, at save time, and only when the action is already registered.
        // When it returns bytes, the text becomes an empty string because the data column cannot
        // hold null, and the executor later rebuilds the text from the bytes.
        if (action instanceof MirrorPacManAction && entry.rawData == null) {
            MirrorPacManAction mma = (MirrorPacManAction) action;
            byte[] rawData = mma.mirror(entry.data);
            if (rawData != null) {
                entry.rawData = rawData;
                entry.data = "";
            }
        }
        // Save it to the database
        PacManDatabase.getInstance(this.context).insertEntry(entry);
        // Wake up executing thread if saving finished
        checkExecute();
    }

    /**
     * Skipped rows gain 2 on their score and failed rows gain 1, so both sort behind fresh rows,
     * which have score 0, when the next batch is marked.
     */
    private void markSkipped(List<Long> itemIds) {
        // entries without a valid action
        PacManDatabase.getInstance(this.context).updateScore(itemIds, 2);
    }

    private void markFailed(List<Long> itemIds) {
        PacManDatabase.getInstance(this.context).updateScore(itemIds, 1);
    }

    // Group <code>Customize</code> items by action
    private Collection<ActionBatch> groupByMessageType(List<Customize> logs) {
        ActionBatch batch;
        // LinkedHashMap keeps first-seen order: types A, B, A give batch A with entries 1 and 3,
        // then batch B with entry 2. Each type's action is looked up once.
        HashMap<String, ActionBatch> groups = new LinkedHashMap<>();
        for (Customize log : logs) {
            batch = groups.get(log.messageType);
            if (batch == null) {
                batch = new ActionBatch();
                batch.messageType = log.messageType;
                batch.action = lookupAction(batch.messageType);

                groups.put(log.messageType, batch);
            }
            batch.addEntry(log);
        }
        return groups.values();
    }

    private void checkExecute() {
        if (PacMan.debugEnabled) {
            FilterState.debug("PM.St.handler", "checkExecute: " + isRunning());
        }

        // While running is true, no new run starts. Outside the main process no run is started at
        // all: running is set instead, and nothing in this class clears it there, so that process
        // only stores entries.
        if (isDueForExecute() && !isRunning()) {
            if (PacMan.getInstance().isMainProcess()) {
                executeNow();
                if (PacMan.debugEnabled) FilterState.debug("PM.St.handler", "end executeNow");
            } else {
                running = true;
            }
        }
    }

    private void executeNow() {
        if (PacMan.debugEnabled) {
            FilterState.info("PM.St.handler", "-------executeNow-------");
        }
        List<Customize> logs;

        running = true;
        lastExecuteTime = System.currentTimeMillis();

        // Replaces any queued timer, so only one periodic check is pending; it fires
        // executeInterval after this run started.
        if (this.hasMessages(1819)) {
            this.removeMessages(1819);
        }
        this.sendEmptyMessageDelayed(1819, this.config.executeInterval());

        try {
            try {
                // Load errors are reported and treated as an empty batch, which releases running
                // at once.
                logs = PacManDatabase.getInstance(this.context).loadBatch(this.config.batchSize());
            } catch (Exception e) {
                this.config.handleException(PacManException.of(e));
                logs = null;
            }

            if (Utils2.isEmpty(logs)) {
                running = false;
                return;
            }
            // Group actions and notify execute
            Collection<ActionBatch> batches = groupByMessageType(logs);
            // Execute actions
            Message executeMsg = this.executor.obtainMessage(1816, batches);
            executeMsg.sendToTarget();
        } catch (Exception e) {
            this.config.handleException(e);
        }
    }

    private void deleteSent(List<Long> itemIds) {
        // Skips the database call when the id list is missing or empty.
        if (Utils2.isEmpty(itemIds)) return;
        PacManDatabase.getInstance(this.context).deleteEntries(itemIds);
    }

    private void onStart() {
        // Make sure the database is opened
        PacManDatabase.getInstance(this.context);
        // The first check after startup is normally due, because lastExecuteTime still holds -1.
        checkExecute();
    }

    private void handleGameOver(List<String> messageTypes) {
        if (!PacMan.getInstance().isMainProcess()) {
            FilterState.info("PM.St.handler", "Only work in main process!");
            return;
        }
        // Kept until the game-over batch finishes; onBatchDone then unregisters these types.
        pendingNames = new ArrayList<>(messageTypes);

        // The periodic timer is cancelled here; the next executeNow schedules it again.
        this.removeMessages(1819);
        boolean isRunning = isRunning();
        // Drops older queued game-over requests, so only this one is retried.
        this.removeMessages(1821);

        if (isRunning) {
            // While a run is in progress, the request is reposted every second until running
            // clears.
            Message msgGameOverRepeat = this.obtainMessage(1821, messageTypes);
            sendMessageDelayed(msgGameOverRepeat, 1000);
        } else {
            try {
                running = true;
                // Loads rows of these types in any state and tags the batch with 1572, so
                // onBatchDone unregisters the actions once the executor reports back.
                List<Customize> logs = PacManDatabase.getInstance(this.context).loadByMessageTypes(messageTypes);
                if (logs.isEmpty()) {
                    FilterState.info("PM.St.handler", "Nothing should be done when game is over!");
                    running = false;
                    onBatchDone(1572); // no need to wait handler, just clear cache
                    return;
                }
                Collection<ActionBatch> batches = groupByMessageType(logs);
                Message msg = this.executor.obtainMessage(1816, 1572, 0, batches);
                msg.sendToTarget();
            } catch (Exception e) {
                // On failure, running is released so later runs are not blocked; pendingNames
                // stays set.
                running = false;
                this.config.handleException(PacManException.of(e));
            }
        }
    } // handleGameOver

    boolean isRunning() {
        return this.running;
    }

    boolean isDueForExecute() {
        // lastExecuteTime starts at -1, so the first check is due almost at once. With a 60000 ms
        // interval and a last run at time T, a check at T+60001 is due and one at T+60000 is not.
        return (System.currentTimeMillis() - this.lastExecuteTime) > this.config.executeInterval();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        try {
            switch (msg.what) {
                case 1815: // submit
                    saveEntry((Customize) msg.obj);
                    break;
                case 1814: // init
                    onStart();
                    break;
                case 1821: // game over
                    handleGameOver((List<String>) msg.obj);
                    break;
                case 1819: // execute next
                    checkExecute();
                    break;
                case 1820: // batch done
                    // The executor sends this after every batch collection, even when dispatching
                    // failed, so running is always released here.
                    this.running = false;
                    onBatchDone(msg.arg1);
                    break;
                case 1817: // success
                    if (msg.obj instanceof List) {
                        deleteSent((List<Long>) msg.obj);
                    }
                    break;
                case 1818:  // entries exist, fail++
                    if (msg.obj instanceof List) {
                        markFailed((List<Long>) msg.obj);
                    }
                    break;
                case 1822:  // entries exist, but action is invalid, skipped++
                    if (msg.obj instanceof List) {
                        markSkipped((List<Long>) msg.obj);
                    }
                    break;
            }
        } catch (Exception ex) {
            // Exceptions from any case, including bad casts of msg.obj, are passed to the config's
            // handler, and the handler carries on with later messages.
            this.config.handleException(PacManException.of(ex));
        }

    }

}
