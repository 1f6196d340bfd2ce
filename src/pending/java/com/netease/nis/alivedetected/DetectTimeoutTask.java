/*
 * A TimerTask that fires when detection runs too long. It marks the detector as timed out, stops
 * it, and posts onOverTime through AliveDetector.mainHandler. It then reports the current action
 * as event "2" and, when sampling is enabled, uploads that action's error image through the
 * detector's session.
 */
package com.netease.nis.alivedetected;

import com.netease.nis.alivedetected.util.DetectionUploader;
import com.netease.nis.alivedetected.util.EventReporter;
import com.netease.nis.basesdk.Logger;

import java.util.TimerTask;

/**
 * 检测超时回调任务
 */
public class DetectTimeoutTask extends TimerTask {

  public final AliveDetector detector;

  public DetectTimeoutTask(AliveDetector detector) {
    this.detector = detector;
  }

  @Override
  public void run() {
    AliveDetector.setTimedOut(detector, true);
    detector.stopDetect();
    if (detector.listener != null) {
      // The listener is posted so it runs on the handler's thread rather than the timer thread.
      // Exceptions it throws are printed, not propagated.
      AliveDetector.mainHandler.post(new Runnable() {
        @Override
        public void run() {
          notifyOverTime();
        }
      });
    }
    //上报错误
    try {
      if (detector.cameraPreview != null) {
        ActionType currentAction = detector.cameraPreview.getCurrentAction();
        ActionType selectedAction = detector.currentActionType;
        // The preview's current action is preferred over detector.currentActionType. Nothing is
        // reported when both are null.
        if (selectedAction == null && currentAction == null) {
          return;
        }
        String errorAction =
            currentAction == null ? selectedAction.getActionTip() : currentAction.getActionTip();
        String errorActionId =
            currentAction == null ? detector.currentActionType.getActionID() : currentAction.getActionID();
        EventReporter.getInstance()
            .report("2", AliveDetector.mToken, "", "", errorAction);
        if (DetectionUploader.sampleEnabled) {
          // The action id, parsed to an int, indexes errorPicNames. The passed-action count picks
          // the upload slot, with 0 meaning the avatar.
          if (Integer.parseInt(errorActionId)
              < detector.errorPicNames.length) {
            if (detector.session != null) {
              detector.session.uploadAbnormalImage(detector.imagePath + detector.errorPicNames[
                      Integer.parseInt(errorActionId)],
                  detector.cameraPreview.getCurrentPassedActionCount(), errorAction,
                  detector.context);
            }
          }
        }
      }
    } catch (Exception e) {
      // Parse and upload errors are only logged.
      Logger.e(e.getMessage());
    }
  }

  private void notifyOverTime() {
    try {
      detector.listener.onOverTime();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
