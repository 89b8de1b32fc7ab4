// Stand-in for the Baidu face liveness SDK (com.baidu.idl.facelive.api), which no registry serves:
// the settings of one liveness type (the actions asked for, how many of them at random, the score
// threshold).
package com.baidu.idl.facelive.api.entity;

import java.util.ArrayList;
import java.util.List;

public class LivenessValueModel {

    public List<Object> actionList = new ArrayList<>();

    public int actionRandomNumber;

    public double livenessScore;
}
