/*
 * Lazily created singleton that owns the network change monitor and hands a network diagnosis task
 * for one host to the shared DiagnoseEnv through push.
 */
package com.netease.loginapi;

/**
 * 网络诊察
 */
public class NetDiagnoser {

    public static NetDiagnoser instance;

    public static synchronized NetDiagnoser getInstance() {
        if (instance == null) {
            instance = new NetDiagnoser();
        }
        return instance;
    }

    public NetworkChangeMonitor networkMonitor = new NetworkChangeMonitor();

    /**
     * 网络诊察的简化接口
     */
    @Deprecated
    public void diagnose(String hostnameOrIp, String diagnoseReason,
                         Marker2 notifier) {
        DiagnoseEnv.DiagnoseType diagnoseBizType = DiagnoseEnv.DiagnoseType.NETDIAGNO;

        // No context is passed: the cached type is used while the monitor is registered and a
        // value exists, otherwise updateNetworkType's exception path yields 0.
        int networkType = NetworkTypeDetector.getNetworkType(null);
        DiagnoseEnv env = DiagnoseEnv.getInstance();
        ResultHolder notify = new ResultHolder(notifier);
        DiagnoseEnv.DiagnoseStatus status = DiagnoseEnv.getDefaultStatus();
        //sdk没有获取ip的过程，所以此处都传递域名
        DiagnoseRequest diagnoseRequest = new DiagnoseRequest(hostnameOrIp, hostnameOrIp, false);
        env.init();
        String ip = diagnoseRequest.getIp();
        // The type is fixed to NETDIAGNO, so a task is pushed only when the request reports a
        // non-blank IP.
        if (diagnoseBizType.equals(DiagnoseEnv.DiagnoseType.NSINFO) || ip != null && !ip.trim().equals("")) {
            try {
                // Any throwable from building or pushing the task is swallowed, so diagnose never
                // throws from this step.
                env.push(new DiagTask(diagnoseRequest, diagnoseReason, diagnoseBizType, notify, networkType, status, false));
            } catch (Throwable e) {

            }
        }
    }
}
