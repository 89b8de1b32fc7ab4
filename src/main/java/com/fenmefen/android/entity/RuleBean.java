/*
 * Holds one rule as four strings, rule_name, rule, rule_result and msg, each with a getter and
 * setter and no validation, so any of them can be null. Nothing here links rule_result to rule;
 * each is set on its own.
 */
package com.fenmefen.android.entity;

public class RuleBean {
    private String rule_name;

    public String getRule_name() {
        return rule_name;
    }

    public void setRule_name(String rule_name) {
        this.rule_name = rule_name;
    }

    public String getRule_result() {
        return rule_result;
    }

    public void setRule_result(String rule_result) {
        this.rule_result = rule_result;
    }

    private String rule_result;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    private String msg;
    private String rule;

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }
}
