package pacman;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.netease.epay.logs.pacman.PacManAction;

import utils.ProcessUtils;
import utils.Utils2;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <code>PacMan</code> is an event collector. However, <code>PacMan</code> is only responsible
 * for storing the events. Their actual handlings are delegated to <code>Action</code>s.
 *
 *
 * ###Asynchronously to UI
 *
 * Incoming events are saved into SQLite on a separate background thread, and actions are executed on
 * another background thread, so the main thread is not blocked.
 *
 *
 * ###Immediately Dispatch on Game Overs
 *
 * <code>notifyGameOver(String[])</code> dispatches all stored events of the given message types
 * right away, e.g. when the app exits.
 */
public class PacMan {

    private static volatile PacMan instance = null;
    /**
     * Returned by getInstance when nothing was initialised; its null context makes the constructor
     * return early, so it has no handler and submit refuses it.
     */
    private static final PacMan placeholder = new PacMan(null,null);
    public static boolean debugEnabled = false;

    /**
     * Shared by all threads: registerAction writes here, and the scheduler thread reads and
     * removes entries after a game-over dispatch.
     */
    static final Map<String, PacManAction> actions = new ConcurrentHashMap<>();

    private PacManConfig config;

    private static Initializer initializer;
    private Context context;

    private SchedulerHandler handler;

    private PacMan(Context context, PacManConfig cfg) {
        if (context == null) return;
        this.config = cfg;
        this.context = context;
        // Every database write runs on this one worker thread, so the scheduler's state needs no
        // locking.
        this.handler = new SchedulerHandler(this.context, workerThread.getLooper(), cfg);
        // The init message makes the worker thread open the database and run the first execution
        // check.
        this.handler.obtainMessage(1814).sendToTarget(); // init
    }

    /**
     * Static, so this thread exists before any constructor that reads it runs.
     */
    private static final HandlerThread workerThread = startThread("Stomach");

    static HandlerThread startThread(String name) {
        HandlerThread thread = new HandlerThread(name, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        return thread;
    }

    /**
     * Initialize an instance, or return the existing one
     *
     *
     * @param context application context
     * @param cfg configuration object
     */
    public static PacMan init(Context context, PacManConfig cfg) {
        // Double-checked locking; instance is volatile so other threads see a fully built object.
        // Only the first context and config are ever used.
        if (instance == null) {
            synchronized (PacMan.class) {
                if (instance == null) {
                    instance = new PacMan(context, cfg);
                }
            }
        }
        return instance;
    }

    /**
     * Get the initialized instance
     *
     */
    public static PacMan getInstance() {
        // Without init, the initializer gets one chance to call init. If it doesn't, the
        // placeholder is stored and stays, so a later init returns the placeholder.
        if (instance == null) {
            if (initializer != null) {
                synchronized (PacMan.class) {
                    // Runs under the class lock that init also takes; the lock is reentrant, so
                    // init can be called from inside run.
                    initializer.run();
                }
            }
            synchronized (PacMan.class) {
                if (instance == null) {
                    instance = placeholder;
                }
            }
        }
        return instance;
    }

    /**
     * Add action to PacMan. Remember that action lifetime should be no less than PacMan instance.
     *
     * @param messageType target message type
     * @param action action
     *
     * @return true always
     */
    public static boolean registerAction(String messageType, PacManAction action) {
        // A later registration for the same type replaces the earlier one. The scheduler caches
        // lookups, so a replacement may not be seen until the cache entry is evicted.
        actions.put(messageType, action);
        return true;
    }

    /**
     * In case <code>PacMan</code> is initialized in app runtime, <code>Initializer</code> provides a possibility to
     * combine <code>init(Context, PacManConfig)</code> with <code>registerAction(String, action)</code>.
     * Only the first initializer set is kept.
     *
     * @param init <code>Initializer</code> object
     *
     * @see Initializer
     */
    public synchronized static void setInitializer(Initializer init) {
        if (initializer == null) {
            initializer = init;
        }
    }

    /**
     * Initializer builds a readable way to setup PacMan instance
     */
    public interface Initializer {
        /**
         * Fill in your initializing logic here.
         */
        public void run();
    }

    /**
     * Get configurator instance
     *
     */
    PacManConfig getConfig() {
        return config;
    }

    boolean isMainProcess() {
        return ProcessUtils.isMainProcess(context);
    }

    /**
     * Submit an event.
     *
     * @param data data that must NOT be null or empty
     * @param type event type that must NOT be null or empty
     * @return false if no instance was created, true otherwise
     */
    public boolean submit(String type, String data) {
        if (this == placeholder) {
            FilterState.error("PM.Main", "No instance created!!!");
            return false;
        }
        // Empty input is only logged; the event is still sent and saved.
        if (Utils2.isEmpty(data) || Utils2.isEmpty(type)) {
            FilterState.info("PM.Main", "data or messageType is empty! omit!!");
        }
        Message msg = this.handler.obtainMessage(1815, new Customize(data, type)); // submit
        this.handler.sendMessage(msg);
        return true;
    }

    /**
     * Immediately dispatch all events for given message types. Refer to <code>PacMan.submit</code> for more details.
     *
     * @param types list of message types that must NOT empty. Empty array wil lead to a return directly
     *
     * @see PacMan#submit(String, String)
     */
    public void notifyGameOver(String[] types) {
        if (types == null || types.length == 0 || this == placeholder) {
            return;
        }
        // The list is read later on the worker thread, so the caller must not change the array
        // after this call.
        this.handler.obtainMessage(1821, Arrays.asList(types)).sendToTarget(); // game over
    }

}
