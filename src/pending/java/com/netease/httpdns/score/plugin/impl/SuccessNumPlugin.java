/*
 * Adds to each model's grade a share of the plugin weight in proportion to its success count
 * against the largest count in the list.
 */
package com.netease.httpdns.score.plugin.impl;

import android.text.TextUtils;

import com.netease.httpdns.module.IPModel;
import com.netease.httpdns.score.plugin.IPlugin;
import com.netease.httpdns.score.plugin.PluginManager;

import java.util.List;

public class SuccessNumPlugin implements IPlugin {

    @Override
    public float getWeight() {
        return PluginManager.sSuccessNumPluginScore;
    }

    @Override
    public void run(List<IPModel> ipModels) {
        float max = 0;
        for (IPModel model : ipModels) {
            if (!TextUtils.isEmpty(model.successNum)) {
                max = Math.max(max, Float.parseFloat(model.successNum));
            }
        }

        // With no counts or all counts zero, grades stay as they are and no division by zero
        // happens.
        if (max != 0) {
            // For example, weight 10 and a top count of 4 give 2.5 per success: a model with 2
            // gains 5 and the top one gains 10.
            float weight = getWeight() / max;
            for (IPModel model : ipModels) {
                if (!TextUtils.isEmpty(model.successNum)) {
                    float value = Float.parseFloat(model.successNum);
                    model.grade += value * weight;
                }
            }
        }
    }

    @Override
    public boolean isActivated() {
        return true;
    }
}
