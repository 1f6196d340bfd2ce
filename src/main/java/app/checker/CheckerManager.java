/*
 * Process-wide singleton that connects the two lifecycle components to a configuration. setConfig
 * stores settings. start attaches the primary component with the checker and dispose listener, and
 * the secondary component with the care checker, care listener and delay. stop releases whichever
 * components the config held at that moment enables, so replacing the config between start and
 * stop changes what gets released.
 */
package app.checker;

import android.content.Context;

import primary.PrimaryLifecycle;
import secondary.SecondaryLifecycle;

/**
 * <p>
 *     自检管理器，根据 {@link CheckerConfig} 挂载或释放以下组件:
 *
 *  <ol>
 *  <li>{@link PrimaryLifecycle} 使用检测器与处理监听器进行检测 </li>
 *  <li>{@link SecondaryLifecycle} 使用关注检测器、关注监听器与延时进行检测 </li>
 *  <li>开发者可以根据自己的需求定制检测数据 {@link CheckerConfig} </li>
 *  </ol>
 * </p>
 *
 * @see CheckerConfig
 * @see CheckerSettings.Builder
 *
 */
public class CheckerManager {

    /**
     * Created on the first getInstance call and then reused for the life of the process.
     */
    private static CheckerManager instance;

    private ComponentLifecycle primaryComponent;
    private ComponentLifecycle secondaryComponent;
    private CheckerConfig config;

    private CheckerManager() {
        this.primaryComponent = new PrimaryLifecycle();
        this.secondaryComponent = new SecondaryLifecycle();
    }

    /**
     * The first call builds the instance and later calls return that same object.
     */
    public static CheckerManager getInstance() {
        if (instance == null) {
            instance = new CheckerManager();
        }
        return instance;
    }

    /**
     * 启动入口函数，如果不提供config属性，那么所做检测将为默认行为.
     */
    public void start(Context context) {
        if (context == null) return;
        // Components get the application-wide context rather than whatever context the caller
        // passed in.
        context = context.getApplicationContext();
        // The built default is stored in config, so a later stop releases both components, because
        // both flags default to true.
        if (config == null) {
            // 如果未提供检测配置，那么默认将是使用日志打印输出。
            config = CheckerSettings.Builder.create().build();
        }

        if (config.isCheckEnabled()) {
            primaryComponent.attach(context, config.getChecker(), config.getDisposeListener());
        }

        // The instanceof test lets the code call setDelay, which only SecondaryLifecycle has. If
        // it fails, the care path is not attached at all.
        if (config.isCareEnabled() && secondaryComponent instanceof SecondaryLifecycle) {
            secondaryComponent.attach(context, config.getCareChecker(), config.getCareListener());
            ((SecondaryLifecycle) secondaryComponent).setDelay(config.getDelay());
        }
    }

    /**
     * Without a config, nothing was attached, so there is nothing to release.
     */
    public void stop() {
        if (config == null) return;
        if (config.isCheckEnabled()) {
            primaryComponent.release();
        }
        if (config.isCareEnabled()) {
            secondaryComponent.release();
        }
    }

    /**
     * Affects start only if called before it, because start builds the default only while this is
     * still null.
     */
    public void setConfig(CheckerConfig config) {
        this.config = config;
    }
}
