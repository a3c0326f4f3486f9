/*
 * Pairs a yes-or-no answer on whether a merge is possible with a message explaining the outcome;
 * both fields are public and mutable.
 */
package com.ixtatia.mbfa.android.domain.trip;

public final class MergeCheckResult {

    public boolean mergeable;
    public String resultMessage;

    public MergeCheckResult(boolean mergeable, String resultMessage) {
        this.mergeable = mergeable;
        this.resultMessage = resultMessage;
    }

    @Override
    public String toString() {
        return "MergeCheckResultVO{" +
                "isMergable=" + mergeable +
                ", resultMessage='" + resultMessage + '\'' +
                '}';
    }
}
