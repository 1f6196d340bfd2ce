/*
 * Runs stored log entries through their registered actions on the executor thread and reports each
 * entry's outcome back to the scheduler as messages that carry entry ids. The scheduler posts a
 * collection of batches. Each batch is either reported as skipped when its action is invalid, or
 * split into chunks sized by the action's mode and executed chunk by chunk. After all batches, a
 * batch-done message goes back with the caller's arg1 unchanged; the scheduler uses it to clear
 * its running flag.
 */
package pacman;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.epay.logs.pacman.MirrorPacManAction;
import com.netease.epay.logs.pacman.PacManAction;
import com.netease.epay.logs.pacman.PacManException;

import utils.Utils2;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ExecutionHandler extends Handler {

    private SchedulerHandler scheduler;
    private PacManConfig config;

    ExecutionHandler(SchedulerHandler handler, PacManConfig cfg, Looper looper) {
        super(looper);
        this.config = cfg;
        this.scheduler = handler;
    }

    void dispatchBatches(Collection<ActionBatch> batches) {
        for(ActionBatch ab: batches) {
            dispatchBatch(ab);
        }
    }

    /**
     * Copies only the ids before posting, so the caller can clear the entry list right afterwards
     * without changing what the scheduler receives.
     */
    private void sendIds(int msgId, List<Customize> logs) {
        List<Long> ids = new LinkedList<>();
        for(Customize log: logs) {
            ids.add(log.id);
        }
        this.scheduler.obtainMessage(msgId, ids).sendToTarget();
    }

    private void reportSuccess(List<Customize> logs) {
        sendIds(1817, logs);
    }

    private void reportSkipped(List<Customize> logs) {
        sendIds(1822, logs);
    }

    private void reportFailure(List<Customize> logs) {
        sendIds(1818, logs);
    }

    /**
     * Makes one execute call for the whole chunk, and reports that single outcome for every entry
     * in the chunk, including entries left out of the data list.
     */
    private void executeActions(PacManAction action, LinkedList<Customize> logList) {
        if (action == null) return;
        boolean success;
        LinkedList<String> dataList = new LinkedList<>();
        for (Customize item : logList) {
            String dataToExecute = item.data;
            // For a mirror action the stored text is ignored and the payload is rebuilt from the
            // raw bytes; an entry whose rebuilt text is null or empty is not passed to the action.
            if (action instanceof MirrorPacManAction) {
                MirrorPacManAction m = (MirrorPacManAction)action;
                dataToExecute = m.origin(item.rawData);
                if (dataToExecute == null || dataToExecute.length() <= 0) {
                    continue;
                }
            }
            dataList.add(dataToExecute);
        }
        try {
            success = action.execute(dataList);
        } catch (Exception ex) {
            // An exception from the action counts as a failure, so the chunk's entries are still
            // reported rather than dropped.
            this.config.handleException(PacManException.of(ex));
            success = false;
        }
        if (success) reportSuccess(logList); else reportFailure(logList);
        logList.clear();
    }

    void dispatchBatch(ActionBatch batch) {
        // Skip data reporting if action is invalid
        if (Utils2.isInvalid(batch.action)) {
            reportSkipped(batch.entries);
            return;
        }
        final PacManAction a = batch.action;
        int n = a.actionMode();
        // A mode of zero or less means no chunk limit, so the whole batch goes out in one call.
        if (n <= 0) n = Integer.MAX_VALUE;

        // The chunk count is rounded up: 7 entries with a mode of 3 give ceil(2.33) = 3 chunks,
        // holding 3, 3 and 1 entries.
        int actionCount = (int) Math.ceil(batch.entries.size() * 1.0f / n);
        int entryCount = batch.entries.size();
        LinkedList<LinkedList<Customize>> toExecuteLists = new LinkedList<>();
        int actionIndex = 0;

        // Chunk k takes positions k*n through k*n+n-1 and stops at the end of the list; the
        // do-while always builds at least one chunk.
        do {
            final LinkedList<Customize> logItems = new LinkedList<>();
            for (int i = 0; i < n; ++i) {
                int pos = actionIndex * n + i;
                if (pos >= entryCount) {
                    break;
                }
                logItems.add(batch.entries.get(pos));
            }
            toExecuteLists.add(logItems);
            ++actionIndex;
        } while (actionIndex < actionCount);

        for(LinkedList<Customize> logs: toExecuteLists) {
            executeActions(a, logs);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only the execute message is handled; arg1 is 1572 for a game-over run and 0 for a normal
        // one, and it is echoed back unchanged.
        if (msg.what != 1816) return; // execute
        int param1 = msg.arg1; // message is compatible with normal call and game over
        try {
            dispatchBatches((Collection<ActionBatch>) msg.obj);
        } catch (Exception e) {
            // Dispatch errors go to the config's handler so the batch-done message below is still
            // sent; without that message the scheduler would stay marked as running.
            config.handleException(PacManException.of(e));
        }
        this.scheduler.obtainMessage(1820, param1, 0).sendToTarget(); // batch done
    }
}
